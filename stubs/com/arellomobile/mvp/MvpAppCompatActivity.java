package com.arellomobile.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Moxy's MvpAppCompatActivity: in onCreate it fills the presenter fields listed by
 * the class named after the activity class with "$$PresentersBinder" appended, and attaches the
 * activity to each presenter. In onDestroy it detaches the activity again. An activity without
 * such a class gets no presenters.
 */
public class MvpAppCompatActivity extends AppCompatActivity {
    private final List<MvpPresenter<MvpView>> mPresenters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindPresenters();
    }

    @Override
    protected void onDestroy() {
        for (MvpPresenter<MvpView> presenter : mPresenters) {
            presenter.detachView((MvpView) this);
        }
        mPresenters.clear();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void bindPresenters() {
        PresenterBinder<Object> binder = findBinder();
        if (binder == null) {
            return;
        }
        for (PresenterField<Object> field : binder.getPresenterFields()) {
            MvpPresenter<?> presenter = field.providePresenter(this);
            field.bind(this, presenter);
            MvpPresenter<MvpView> mvpPresenter = (MvpPresenter<MvpView>) presenter;
            mvpPresenter.attachView((MvpView) this);
            mPresenters.add(mvpPresenter);
        }
    }

    @SuppressWarnings("unchecked")
    private PresenterBinder<Object> findBinder() {
        String name = getClass().getName() + "$$PresentersBinder";
        Class<?> binderClass;
        try {
            binderClass = Class.forName(name, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            return (PresenterBinder<Object>) binderClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }
}
