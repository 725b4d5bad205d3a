package com.arellomobile.mvp.viewstate.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

/**
 * Stand-in for Moxy's StateStrategy: decides which commands a view state keeps. currentState is
 * the list of kept commands, in the order they are replayed to a view that attaches.
 */
public interface StateStrategy {
    /**
     * Called before the command is applied to the attached views (also when none is attached).
     */
    <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand);

    /**
     * Called after the command has been applied to at least one attached view.
     */
    <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand);
}
