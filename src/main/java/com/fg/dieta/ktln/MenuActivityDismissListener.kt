/*
 * Dialog dismiss listener shared as a singleton; it only logs the dismissal.
 */
package com.fg.dieta.ktln

import android.content.DialogInterface
import android.util.Log

object MenuActivityDismissListener: DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface?) {
        Log.i("setOnDi23tener", "start: ")
    }
}
