/*
 * Dialog that shows one recipe's title, text and image from a KonstrRecept and lets the user
 * resize the text, share it or close the dialog. The constructor only stores the activity and
 * recipe and builds an ImageLoader. All views are looked up and filled in onCreate, which the
 * dialog runs when first shown. The image goes through ImageLoader.DisplayImage, and sharing is
 * started from the host activity rather than the dialog.
 */
package com.fg.dieta;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AlertContent extends Dialog {

    private Activity activity;
    /**
     * Current text size passed to setTextSize, which reads a bare float as scaled pixels; it
     * starts at 19 and changes in steps of 0.5.
     */
    private float sizeText;
    TextView text_cv, title_cv;
    ImageView image_cv;
    private ImageView image;
    private TextView tvText, title;
    private boolean isLoad = false;

    private KonstrRecept pos;
    float text_size;
    private ArrayList<String> menu;
    SQLHelp help;
    SQLiteDatabase db;
    SQLiteDatabase dbart;
    String st;
    Bitmap bitmap;

    Intent intent;
    private static final String LOG_TAG = null;
    private ImageLoader imageLoader;

    public AlertContent(Activity activity, KonstrRecept pos) {
        super(activity, R.style.AppTheme);
        this.activity = activity;
        this.sizeText = 19;
        this.pos = pos;
        this.imageLoader = new ImageLoader(activity);

    }

    private void showRecipe() {
        text_cv.setText(pos.text);
        title_cv.setText(pos.title);
        // pos.image is handed to ImageLoader as the source for image_cv, and fetching and setting
        // the picture happen inside that class.
        imageLoader.DisplayImage(pos.image,image_cv);
    }

    private void shareContent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, pos.title);
        // Joins title and text with a space and a newline, so 'Soup' and 'Boil water' become 'Soup
        // \nBoil water'.
        sendIntent.putExtra(Intent.EXTRA_TEXT, pos.getTitle() +" \n"+ pos.getText());
        sendIntent.setType("text/plain");

        // Launched through the stored activity, and startActivity throws ActivityNotFoundException
        // if no installed app accepts the send.
        this.activity.startActivity(sendIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the window a translucent black background so the screen behind stays partly
        // visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#86000000")));
        setContentView(R.layout.contentview);

        title_cv = this.findViewById(R.id.textViewtitlecontent);
        text_cv = this.findViewById(R.id.textViewtextcontent);
        image_cv = this.findViewById(R.id.imageViewcontent);

        // Lets long recipe text scroll inside its TextView.
        text_cv.setMovementMethod(new ScrollingMovementMethod());

        // Must run after the findViewById calls, because showRecipe writes to those fields.
        showRecipe();

        View textSizePlus = this.findViewById(R.id.imageView3);
        textSizePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit, so from 19 four taps give 21.
                sizeText = sizeText + 0.5f;
                text_cv.setTextSize(sizeText);
            }
        });

        View textSizeMinus = this.findViewById(R.id.imageView4);
        textSizeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no lower limit, so 38 taps from the starting 19 bring the size to 0.
                sizeText = sizeText - 0.5f;
                text_cv.setTextSize(sizeText);
            }
        });

        View imageViewShare= this.findViewById(R.id.imageView5);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();

            }
        });

        // Both this text view and imageView2 close the dialog.
        View closeDialog= this.findViewById(R.id.textView3);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View closeDialog2= this.findViewById(R.id.imageView2);
        closeDialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
