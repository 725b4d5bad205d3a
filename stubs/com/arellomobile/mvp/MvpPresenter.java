package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Stand-in for Moxy's MvpPresenter: holds a view state that records the calls made to the view
 * and forwards them to the attached views. The view state comes from the class named after the
 * presenter class with "$$ViewStateProvider" appended; superclasses are tried in turn.
 */
public abstract class MvpPresenter<View extends MvpView> {
    private final MvpViewState<View> mViewState;

    public MvpPresenter() {
        mViewState = createViewState();
    }

    /**
     * Returns the view state, which implements View.
     */
    @SuppressWarnings("unchecked")
    public View getViewState() {
        return (View) mViewState;
    }

    public void attachView(View view) {
        mViewState.attachView(view);
    }

    public void detachView(View view) {
        mViewState.detachView(view);
    }

    @SuppressWarnings("unchecked")
    private MvpViewState<View> createViewState() {
        Class<?> presenterClass = getClass();
        while (presenterClass != null && presenterClass != MvpPresenter.class) {
            String name = presenterClass.getName() + "$$ViewStateProvider";
            Class<?> providerClass;
            try {
                providerClass = Class.forName(name, true, presenterClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                presenterClass = presenterClass.getSuperclass();
                continue;
            }
            try {
                ViewStateProvider provider = (ViewStateProvider) providerClass.getDeclaredConstructor().newInstance();
                return (MvpViewState<View>) provider.getViewState();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + name, e);
            }
        }
        throw new IllegalStateException("No $$ViewStateProvider found for " + getClass().getName());
    }
}
