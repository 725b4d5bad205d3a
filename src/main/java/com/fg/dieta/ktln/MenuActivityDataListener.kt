/*
 * Handles callbacks that deliver loaded KonstArt batches for the menu screen. Each batch is
 * appended to the activity's list, and the last item's id is recorded as the paging cursor.
 * Loading flags and spinners are then cleared. Adapter and view updates run on the main
 * dispatcher.
 */
package com.fg.dieta.ktln

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.fg.dieta.KonstArt
import com.fg.dieta.R
import com.fg.dieta.listeners.ListenerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuActivityDataListener(private val activity: MenuActivity):ListenerData {
    /**
     * Only hides the spinner and resets the loading and refresh state; no items are added.
     */
    override fun LastIndex(i: Int) {
        val progress: ProgressBar = activity.findViewById<ProgressBar>(R.id.progressBar2)
        progress.visibility = View.INVISIBLE
        activity.isLoad = false
        if (activity.refreshLayout!!.isRefreshing) {
            activity.refreshLayout!!.isRefreshing =false
        }
    }

    override fun getDataFromFirestore(ls: List<KonstArt>) {
        activity.isLoad = false
        // The cursor becomes -1 when the batch is empty or ends on the same id as before, so a
        // batch ending at id 40 twice gives -1; otherwise it is the batch's last id.
        activity.curentIndexLast = if (ls.isEmpty() || activity.curentIndexLast == ls[ls.size - 1].id) {
            -1
        } else {
            ls[ls.size - 1].id
        }
        Log.i("getD34store", "curentIndexLast: " + activity.curentIndexLast + "  - " + activity.isLoad)
        for (k in ls) {
            activity.konstArts.add(k)
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.adapter!!.notifyDataSetChanged()

            // On a fresh start, such as after a filter change, the list jumps back to its first
            // row.
            if (activity.isStart && activity.adapter!!.count > 0) {
                activity.listView.setSelection(0) //scroll to top
            }
            if (activity.refreshLayout!!.isRefreshing) {
                activity.refreshLayout!!.isRefreshing = false
            }

            val progress = activity.findViewById<ProgressBar>(R.id.progressBar2)
            progress.visibility = View.INVISIBLE
        }
    }
}
