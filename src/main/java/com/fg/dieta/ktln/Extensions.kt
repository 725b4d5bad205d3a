/*
 * Adds helpers on Context, Activity and Bitmap for a private string preference store, registration
 * and admin checks, date labels, the app version and image loading. Every preference helper opens
 * the same "MyPrefs" file, and getPref returns "0" for a missing key. The email checks therefore
 * read an unset key as not registered and not admin, and the day check reads it as a new day.
 * Images load through Ion and can first pass through MenuActivity.createCircleBitmap before they
 * are shown.
 */
package com.fg.dieta.ktln

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.text.format.DateUtils
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.fg.dieta.R

import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.bitmap.Transform

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A missing key comes back as "0", never null, so callers compare against "0" rather than checking
 * for null.
 */
fun Context.getPref(key: String): String{
    val shared = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    return shared.getString(key, "0")!!
}
fun Context.setPref(key: String, data: String){
    val shared = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    val editor = shared.edit()
    editor.putString(key, data)
    editor.apply()
}
fun Context.clearPref(){
    val shared = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    val editor = shared.edit()
    // Removes every key, including email and the per-article like flags, so isRegistr and isAdmin
    // turn false afterwards.
    editor.clear()
    editor.apply()
}
val Activity.isAdmin: Boolean
    get() {
        // The admin list stands once, in Context.isAdmin.
        return (this as Context).isAdmin
    }
fun Context.setThem(){
}
val Context.isRegistr:Boolean
    get(){
        // A user counts as registered only when the stored email contains "@"; the "0" default
        // fails this test.
        return getPref("email").contains("@")
    }
val Context.currentDate: String get(){
    // The yyyy-MM-dd pattern gives one string per day in the default time zone, which isNextDay
    // compares with the stored "first" value.
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(Date())}

val Context.isAdmin: Boolean
    get() {
        // Exact, case-sensitive match of the stored email against three fixed addresses; an unset
        // email ("0") matches none of them.
        return (getPref("email")=="admin.one@mail.example")||(getPref("email")=="admin.two@mail.example")||(getPref("email")=="admin.three@mail.example")
    }
fun Bitmap.createCircleBitmap(): Bitmap {
    val output = Bitmap.createBitmap(this.width,
            this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)

    val paint = Paint()
    val rect = Rect(0, 0, this.width, this.height)

    paint.isAntiAlias = true

    // The circle is centred and its radius is the smaller half-size. A 100x60 bitmap gets radius
    // 30, so the whole circle lies inside it.
    val halfWidth = this.width/2
    val halfHeight =  this.height/2;
    canvas.drawCircle(halfWidth.toFloat(),
            halfHeight.toFloat(), Math.min(halfWidth, halfHeight).toFloat(), paint)
    // SRC_IN keeps the source bitmap's pixels only where the opaque circle was drawn, so
    // everything outside the circle stays transparent.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)

    return output
}
fun Context.ver(): String {
        // Falls back to "." when the package lookup throws NameNotFoundException.
        var versionName = "."
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = pInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }
fun Activity.setImage(img: String, view: ImageView,isCircle:Boolean=false) {
    val myAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)
    // The launcher icon shows as a placeholder until loading ends, and the fade_out animation runs
    // as the image enters.
    Ion.with(this).load(img).withBitmap().placeholder(R.mipmap.ic_launcher_round).animateIn(myAnim).transform(
        object : Transform {
            override fun transform(b: Bitmap): Bitmap {
                // Each loaded bitmap passes through here; when isCircle is false it is returned
                // unchanged.
                if(isCircle)return MenuActivity.createCircleBitmap(b)
                else
                    return b
            }

            override fun key(): String {
                return ""
            }
        }

    ).intoImageView(view)
}
fun Context.isNextDay():Boolean{
    // True when the stored "first" value differs from today's date string, which includes the case
    // where it was never set.
    return getPref("first")!=currentDate

}
/**
 * time is in epoch milliseconds: today gives a fixed today label, the previous calendar day gives
 * a yesterday label, and any other day gives the dd MM.yy date.
 */
fun convertLongToTime(time: Long): String {

    if(DateUtils.isToday(time)) {
        return  "Сегодня"
    }else {
        val date = Date(time)
        val calendarYesterday = Calendar.getInstance()
        // Subtracting one day also rolls the year back on the first of January, so comparing both
        // YEAR and DAY_OF_YEAR still finds yesterday.
        calendarYesterday.add(Calendar.DAY_OF_YEAR, -1)

        val calendarArticle = Calendar.getInstance()
        calendarArticle.time = date
        return if (calendarYesterday.get(Calendar.YEAR) == calendarArticle.get(Calendar.YEAR) &&
            calendarYesterday.get(Calendar.DAY_OF_YEAR) == calendarArticle.get(Calendar.DAY_OF_YEAR)) {
            "Вчера"
        }else {
            val format = SimpleDateFormat("dd MM.yy")
            format.format(date)
        }
    }
}
