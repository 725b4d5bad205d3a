package com.arellomobile.mvp;

/**
 * Stand-in for Moxy's MvpView: marker interface for the views a presenter talks to.
 */
public interface MvpView {
}
