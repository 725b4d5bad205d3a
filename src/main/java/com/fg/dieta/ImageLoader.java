package com.fg.dieta;

import android.app.Activity;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

/**
 * Loads a picture into a view; Ion does the work.
 */
public class ImageLoader {
    private final Activity activity;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public void DisplayImage(String url, ImageView view) {
        Ion.with(activity).load(url).intoImageView(view);
    }
}
