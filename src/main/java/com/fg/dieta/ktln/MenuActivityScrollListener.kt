/*
 * Starts the next page load when the list scrolls near its end. The load is guarded so only one
 * runs at a time, and none runs while isMy is set.
 */
package com.fg.dieta.ktln

import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.ProgressBar
import com.fg.dieta.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuActivityScrollListener(private val activity: MenuActivity): AbsListView.OnScrollListener{
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        val lastVisiblePosition: Int = activity.listView.lastVisiblePosition
        val count: Int = activity.listView.count

        Log.i(
            "onScro434",
            "START: " + lastVisiblePosition + "  : " + count + " isLoad : " + activity.isLoad + " curentIndexLast : " + activity.lastIndex
        )
        // Fires when the second-to-last row is the last visible one, for example with 20 rows and
        // last visible position 18.
        if (lastVisiblePosition == count - 2) {
            if (!activity.isLoad && !activity.isMy) {
                Log.i("onScro434", "onScroll: 333")

                // isLoad is set before the load is launched and is cleared by the data listener,
                // which blocks repeated triggers from further scroll events.
                activity.isLoad = true
                activity.isStart = false
                val progress = activity.findViewById<ProgressBar>(R.id.progressBar2)
                progress.visibility = View.VISIBLE
                GlobalScope.launch(Dispatchers.IO) {
                    activity.getItems()
                }


            }
        }

    }

}
