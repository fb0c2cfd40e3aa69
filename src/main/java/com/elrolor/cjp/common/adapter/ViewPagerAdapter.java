/*
 * Pager adapter over a fixed list of prebuilt views, used as a guide sequence. Each page is added
 * to and removed from the container by position, and the page object is the view itself. When the
 * last page is instantiated, its start button is wired to record in UserPrefs that the guide was
 * shown, then open BeginActivity and finish the hosting activity. The state-saving and update
 * hooks are empty.
 */
package com.elrolor.cjp.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.BeginActivity;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    //界面列表
    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position rather than by the passed object. Both refer to the same view, since
        // instantiateItem returns views.get(position).
        container.removeView(views.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        if (position == views.size() - 1) {
            // Searches the whole container, so it finds the first btn_start among the attached
            // pages. The button must exist there, or setOnClickListener throws a
            // NullPointerException.
            Button btn_start = (Button) container.findViewById(R.id.btn_start);
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first-start flag is written before navigation finishes this activity.
                    markGuideShown();
                    openBeginActivity();
                }
            });
        }
        return views.get(position);
    }

    private void openBeginActivity() {
        Intent intent = new Intent(activity, BeginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private void markGuideShown() {
        UserPrefs.getInstance().setFirstStart(false);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page identity is the view itself, which matches what instantiateItem returns.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

}
