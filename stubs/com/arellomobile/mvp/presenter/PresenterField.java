package com.arellomobile.mvp.presenter;

import com.arellomobile.mvp.MvpPresenter;

/**
 * Stand-in for Moxy's PresenterField: one presenter field of a container, which can make the
 * presenter and store it in the container.
 */
public abstract class PresenterField<PresentersContainer> {
    private final String tag;
    private final String presenterId;
    private final Class<? extends MvpPresenter<?>> presenterClass;

    protected PresenterField(String tag, String presenterId, Class<? extends MvpPresenter<?>> presenterClass) {
        this.tag = tag;
        this.presenterId = presenterId;
        this.presenterClass = presenterClass;
    }

    public String getTag() {
        return tag;
    }

    /**
     * May be null.
     */
    public String getPresenterId() {
        return presenterId;
    }

    public Class<? extends MvpPresenter<?>> getPresenterClass() {
        return presenterClass;
    }

    /**
     * Stores the presenter in the container's field.
     */
    public abstract void bind(PresentersContainer container, MvpPresenter<?> presenter);

    /**
     * Makes the presenter for this field.
     */
    public abstract MvpPresenter<?> providePresenter(PresentersContainer container);
}
