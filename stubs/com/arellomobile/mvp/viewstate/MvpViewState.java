package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Moxy's MvpViewState: the subclass implements View, records each call as a command
 * in mViewCommands and forwards it to the views in mViews. A view that attaches gets the kept
 * commands replayed.
 */
public abstract class MvpViewState<View extends MvpView> {
    protected ViewCommands<View> mViewCommands = new ViewCommands<>();
    protected Set<View> mViews = new LinkedHashSet<>();

    protected boolean hasNotView() {
        return mViews.isEmpty();
    }

    /**
     * Attaching a view that is already attached does nothing.
     */
    public void attachView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (mViews.contains(view)) {
            return;
        }
        // Added before the replay, so calls the view makes while replaying reach it too.
        mViews.add(view);
        mViewCommands.reapply(view);
    }

    public void detachView(View view) {
        mViews.remove(view);
    }
}
