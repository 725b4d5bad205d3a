package com.arellomobile.mvp;

import com.arellomobile.mvp.presenter.PresenterField;

import java.util.List;

/**
 * Stand-in for Moxy's PresenterBinder: lists the presenter fields of one container class. The
 * subclass is named after the container class with "$$PresentersBinder" appended.
 */
public abstract class PresenterBinder<PresentersContainer> {
    public abstract List<PresenterField<PresentersContainer>> getPresenterFields();
}
