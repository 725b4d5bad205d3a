/*
 * Any click hands the held activity to its own shareApp.
 */
package com.fg.dieta.ktln

import android.view.View

class MenuActivityShareClickListener(private val activity: MenuActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        activity.shareApp(activity)
    }
}
