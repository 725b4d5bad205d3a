/*
 * Supplies the view state for MainPresenter: each getViewState call returns a new MainView$$State.
 */
package com.fg.dieta.ktln;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MainPresenter$$ViewStateProvider extends ViewStateProvider {
   @Override
   public MvpViewState<? extends MvpView> getViewState() {
      return new MainView$$State();
   }
}
