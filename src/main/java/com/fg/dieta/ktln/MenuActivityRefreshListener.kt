/*
 * Handles pull-to-refresh by clearing the list and paging position. The emptied list is redrawn on
 * the main thread, and items are reloaded on the IO dispatcher.
 */
package com.fg.dieta.ktln

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuActivityRefreshListener(private val activity: MenuActivity):SwipeRefreshLayout.OnRefreshListener{
    override fun onRefresh() {
        Log.i("i23reshing", "start: "+activity.refreshLayout!!.isRefreshing)
        // Acts only while the layout reports refreshing; otherwise the callback does nothing.
        if (activity.refreshLayout!!.isRefreshing) {
            activity.page = 0
            activity.lastIndex = 0
            activity.konstArts.clear()

            GlobalScope.launch(Dispatchers.Main) {
                activity.adapter!!.notifyDataSetChanged()
            }
            GlobalScope.launch(Dispatchers.IO) {
                activity.getItems()
            }
        }
    }
}
