/*
 * Tells Moxy how to create and inject the single MainPresenter field of MenuActivity. The
 * framework reads the field list, asks the activity to provide the presenter, and then binds it
 * back into the activity.
 */
package com.fg.dieta.ktln

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MenuActivity$$PresentersBinder` : PresenterBinder<MenuActivity>(){
    public override fun getPresenterFields(): List<PresenterField<MenuActivity>> {
        val presenters = ArrayList<PresenterField<MenuActivity>>(1)
        presenters.add(mainPresenterBinder())
        return presenters
    }
    inner class mainPresenterBinder : PresenterField<MenuActivity>("mainPresenter",
        null, MainPresenter::class.java)
    {
        override fun bind(target: MenuActivity, presenter: MvpPresenter<*>) {
            // The cast expects the framework to pass the presenter built by providePresenter.
            target.mainPresenter = presenter as MainPresenter
        }

        public override fun providePresenter(activity: MenuActivity): MvpPresenter<*> {
            return activity.provideMainPresenter()
        }
    }
}
