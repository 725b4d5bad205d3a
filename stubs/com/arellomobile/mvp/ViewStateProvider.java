package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Stand-in for Moxy's ViewStateProvider: makes the view state of one presenter class. The
 * subclass is named after the presenter class with "$$ViewStateProvider" appended.
 */
public abstract class ViewStateProvider {
    public abstract MvpViewState<? extends MvpView> getViewState();
}
