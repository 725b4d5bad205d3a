/*
 * Lets the user edit an article's title and body in a dialog. The fields are filled from the
 * KonstArt passed in; the close icon discards edits, while the save icon writes both fields back
 * into that same object, clears its rub value and hands it to the listener before dismissing.
 */
package com.fg.dieta.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fg.dieta.KonstArt;
import com.fg.dieta.R;
import com.fg.dieta.listeners.ChangeTextArticleListener;

import java.util.ArrayList;

public class AlertEditText extends Dialog {

    private static final String LOG_TAG = null;
    Bitmap bitmap;
    SQLiteDatabase dbart;
    ImageView image_cv;

    TextView title_cv,text_cv;
    String st;
    float text_size;
    Intent intent;
    private boolean isLoad = false;
    private Activity activity;
    private ImageView image;
    private ChangeTextArticleListener textArticleListener;
    private EditText edText, edTitle;
    private TextView title, tvText;
    private float sizeText;
    private ArrayList<String> menu;
    private String cat;
    private KonstArt konstArt;


    /**
     * konstArt must be non-null, since its rub is read at once and its text and title fill the
     * fields in onCreate.
     */
    public AlertEditText(Activity activity, ChangeTextArticleListener textArticleListener, KonstArt konstArt) {

        super(activity, R.style.AppThemeAlert);
        this.activity = activity;
        this.textArticleListener = textArticleListener;
        this.konstArt=konstArt;
        this.cat=konstArt.rub;


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#86000000")));
        setContentView(R.layout.alert_edit_text);
        edTitle = findViewById(R.id.editText3);
        edText = findViewById(R.id.editText4);
        edText.setText(konstArt.getTxt());
        edTitle.setText(konstArt.getTitle());


        findViewById(R.id.imageView13).setOnClickListener(view -> {
            dismiss();
        });
        findViewById(R.id.imageView16).setOnClickListener(view -> {
           String title= edTitle.getText().toString();
            String text= edText.getText().toString();
            konstArt.setTxt(text);
            konstArt.setTitle(title);
            // Saving always empties rub, whatever category the article had on entry.
            konstArt.setRub("");
            // The listener receives the caller's own object, now carrying the edited strings,
            // rather than a new one.
            textArticleListener.save(konstArt);

            dismiss();

        });


    }
}
