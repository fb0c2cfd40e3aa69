/*
 * Base presenter that holds its view and gets the view's context as an RxLifecycle
 * LifecycleProvider when the context is one, or null otherwise.
 */
package com.elrolor.cjp.common.manager;

import com.trello.rxlifecycle.LifecycleProvider;
import com.elrolor.cjp.common.base.BaseView;

public class BasePresenter<T extends BaseView> {
    protected T mView;

    public BasePresenter(T view) {
        this.mView = view;
    }

    /**
     * Callers must handle null, which comes back whenever the view's context does not implement
     * LifecycleProvider.
     */
    protected <E> LifecycleProvider<E> getActivityLifecycleProvider() {
        if (mView.getContext() != null && mView.getContext() instanceof LifecycleProvider) {
            return (LifecycleProvider<E>) mView.getContext();
        } else {
            return null;
        }
    }
}
