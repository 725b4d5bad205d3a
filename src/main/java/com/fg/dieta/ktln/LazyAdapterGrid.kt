/*
 * Feeds an adapter view with one row per KonstArt, filling in the title, like count, compact view
 * count, relative time and picture from the list passed in. The like icon reads a per-article
 * "like"+id preference that this class never writes. Tapping share first checks registration. A
 * registered user gets the article's image loaded by Ion, written to a cache PNG and sent with the
 * article text through a share chooser. Anyone else triggers listenerRegistr.onclick(-1).
 */
package com.fg.dieta.ktln

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.fg.dieta.FirestoreDB
import com.fg.dieta.KonstArt
import com.fg.dieta.R
import com.fg.dieta.listeners.MyListener
import com.koushikdutta.ion.Ion

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat

/**
 * articles is kept by reference, so changes to the caller's list show up after
 * notifyDataSetChanged.
 */
class LazyAdapterGrid(private val activity: Activity, articles: ArrayList<KonstArt>,  private val listenerRegistr: MyListener) : BaseAdapter() {
    private var articles: ArrayList<KonstArt>
    private var cnt: Context?=null
    /**
     * Holds the bitmap from the most recent share load; each share tap overwrites it.
     */
    private var bm: Bitmap? = null
    private val firestoreDB =FirestoreDB(null)
    init {
        cnt=activity.applicationContext

        this.articles=articles
        // Stores the inflater in the companion field that all adapters share, so each new adapter
        // overwrites it.
        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
    override fun getCount(): Int {
        return articles.size
    }

    /**
     * Returns the position itself rather than the article, so getItem cannot be used to fetch a
     * KonstArt.
     */
    override fun getItem(position: Int): Any {

        return position
    }

    override fun getItemId(position: Int): Long {

        return position.toLong()
    }
    /**
     * Divides by 1000 while the value is at least 1000 and counts the steps to pick a suffix. For
     * 1234567 it divides twice to 1.234567, formats that as "1.23" and adds "M", giving "1.23 M".
     * 999 stays "999 " with a trailing space, and commas from the locale's decimal separator
     * become dots.
     */
    private fun formatValue(count:Float):String{

        var value=count
        val suffix = arrayOf("", "K", "M", "B", "T", "P", "E")
        var suffixNum = 0

        while (value/1000>=1) {
            value /= 1000f
            suffixNum++
        }
        val formatted = DecimalFormat("#.##").format(value)

        return String.format("%s %s",formatted,suffix[suffixNum]).replace(",",".")
    }
    override fun getView(position:Int,convertView:View?,parent: ViewGroup?):View{
        var vi = convertView
        // Reuses the recycled row when one is given; otherwise inflates a new row without
        // attaching it to parent.
        if (vi == null)
            vi = inflater!!.inflate(R.layout.row, null)
        val title = vi!!.findViewById<TextView>(R.id.textView19)
        val title1 = vi.findViewById<TextView>(R.id.textView17)
        val like = vi.findViewById<TextView>(R.id.textView18)
        val view = vi.findViewById<TextView>(R.id.textView20)
        val time = vi.findViewById<TextView>(R.id.textView27)
        val bit = vi.findViewById<ImageView>(R.id.img_r)
        val icon = vi.findViewById<ImageView>(R.id.imageView19)
        val share = vi.findViewById<ImageView>(R.id.imageView22)
        val likeImg = vi.findViewById<ImageView>(R.id.imageView20)
        val inf = vi.findViewById<ImageView>(R.id.imageView7)
        // A time of 0 means none is known, so the label is left blank.
        time.text= if(articles[position].time!=0L) convertLongToTime(articles[position].time) else ""

        title.text = articles[position].title
        // The preference default "0" means not liked; any other stored value shows the filled like
        // icon.
        likeImg.setImageResource(if (cnt!!.getPref("like"+articles[position].id)=="0")R.drawable.ic_action_unlike else R.drawable.ic_action_like)
        like.text = articles[position].like.toString()
        // view is converted to Float only so that formatValue can divide it.
        view.text = formatValue(articles[position].view.toFloat())

        inf.setOnClickListener {
        }

        share.setOnClickListener {
            if(cnt!!.isRegistr){
                // The row's picture (Ion has it cached) is fetched into bm and goes with the share.
                Ion.with(activity).load(articles[position].image).asBitmap().setCallback { _, b -> bm = b; share(this.articles[position],this.bm) }
            }else {
                listenerRegistr.onclick(-1)
            }

        }
       // Loads the picture without a circle crop into the row's image view through setImage.
       activity.setImage(articles[position].image,bit,false)

        return vi
    }

    private fun saveImage(bitmap: Bitmap): Uri? {
        val imagesFolder = File(activity.cacheDir, "images")
        var uri: Uri? = null
        try {

            imagesFolder.mkdirs()
            // Every share writes the same file name, so each new share replaces the previous
            // image.
            val file = File(imagesFolder, "shared_image.png")

            val stream = FileOutputStream(file)
            // PNG is lossless, so the quality argument 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
            stream.flush()
            stream.close()
            // The URI goes through FileProvider with this authority so that the receiving app can
            // read the file from private cache.
            uri = FileProvider.getUriForFile(activity, "com.fg.womenhistory.fileprovider", file)
        } catch (e: IOException) {
            Log.d("Fabric", "IOException while trying to write file for sharing: " + e.message)
        }

        // Null when writing the file failed with an IOException.
        return uri
    }

    private fun share(article: KonstArt, bm: Bitmap?) {
        val packageName = activity.packageName
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_SUBJECT, article.title)
        // The text is the article body followed by the app name and a Play Store link built from
        // this package name.
        share.putExtra(Intent.EXTRA_TEXT,article.txt
                +"\n"+"Приложение " + activity.resources.getString(R.string.app_name) + " : https://play.google.com/store/apps/details?id=" + packageName )
        if (bm != null) {
            // The image is attached only when a bitmap was loaded.
            share.putExtra(Intent.EXTRA_STREAM, saveImage(bm))
        }
        activity.startActivity(
                Intent.createChooser(share, "Поделится"))
    }
    companion object {
        /**
         * One inflater for the whole class, set in init and read with !! in getView.
         */
        private var inflater: LayoutInflater? = null
    }

}
