package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Moxy's ViewCommands: the commands a view state keeps. Each command's strategy
 * (made once per strategy class, with its no-arg constructor) decides what is kept.
 */
public class ViewCommands<View extends MvpView> {
    private final List<ViewCommand<View>> mState = new ArrayList<>();
    private final Map<Class<? extends StateStrategy>, StateStrategy> mStrategies = new HashMap<>();

    public void beforeApply(ViewCommand<View> viewCommand) {
        getStrategy(viewCommand).beforeApply(mState, viewCommand);
    }

    public void afterApply(ViewCommand<View> viewCommand) {
        getStrategy(viewCommand).afterApply(mState, viewCommand);
    }

    /**
     * Applies every kept command to the view, in order. A copy is walked, so commands added
     * meanwhile are not applied here.
     */
    void reapply(View view) {
        for (ViewCommand<View> command : new ArrayList<>(mState)) {
            command.apply(view);
        }
    }

    private StateStrategy getStrategy(ViewCommand<View> viewCommand) {
        Class<? extends StateStrategy> type = viewCommand.getStrategyType();
        StateStrategy strategy = mStrategies.get(type);
        if (strategy == null) {
            try {
                strategy = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create strategy " + type.getName(), e);
            }
            mStrategies.put(type, strategy);
        }
        return strategy;
    }
}
