/*
 * Base for fragments: onCreateView inflates the layout through xUtils injection and caches the
 * host activity as context, then onViewCreated calls the subclass init. The viewInjected flag
 * covers subclasses that override onCreateView without calling super: their views are injected
 * into the existing view in onViewCreated instead. onDestroy unsubscribes the subscription
 * composite if one exists.
 */
package com.elrolor.cjp.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;

import org.xutils.x;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {

    public abstract void init();
    protected Context context;
    private CompositeSubscription subscriptions;

    private boolean viewInjected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        viewInjected = true;
        // context is set here, so it stays null until the view is created.
        context = getActivity();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!viewInjected){
            x.view().inject(this, getView());
        }
        init();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Fragments have no overridePendingTransition, so the slide is applied through the host
        // activity right after the launch.
        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
            }
        }
    }
}
