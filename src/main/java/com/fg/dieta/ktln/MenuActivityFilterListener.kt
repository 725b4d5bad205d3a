/*
 * Applies a chosen category filter. It resets paging state and the list, shows the spinner,
 * updates the filter label, and then starts a new load on the IO dispatcher.
 */
package com.fg.dieta.ktln

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.fg.dieta.R
import com.fg.dieta.listeners.MyListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuActivityFilterListener(private val activity: MenuActivity):MyListener {
    override fun onclick(i: Int) {
        activity.openHideFilter()
        activity.isMy = false
        activity.page = 0
        activity.lastIndex=0
        activity.isStart=true
        activity.konstArts.clear()


        GlobalScope.launch(Dispatchers.Main) {
            activity.adapter!!.notifyDataSetChanged()
            val progress = activity.findViewById<ProgressBar>(R.id.progressBar2)
            progress.visibility = View.VISIBLE
        }
        // Index -1 means no category; an empty rubStr then shows the default label instead of a
        // category name.
        activity.rubStr = if(i!=-1) activity.arrRub[i] else ""
        val tv = activity.findViewById<TextView>(R.id.textFilter)
        tv.text = if(activity.rubStr.isEmpty()) activity.resources.getString(R.string.menu_fresh) else activity.rubStr

        // Launched last, so the reset page, index and filter are already set when the load starts.
        GlobalScope.launch(Dispatchers.IO) {
            activity.getItems()
        }

    }

}
