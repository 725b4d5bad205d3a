/*
 * Asks the user to confirm logging out: one button just closes the dialog, the other reports code
 * 1 to the listener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fg.dieta.R;
import com.fg.dieta.listeners.MyListener;

import java.util.ArrayList;

public class AlertLogOut extends Dialog {

    private static final String LOG_TAG = null;
    Bitmap bitmap;
    SQLiteDatabase dbart,db;
    ImageView image_cv;
    Intent intent;
    TextView title_cv,text_cv;
    String st;
    float text_size;
    private boolean isLoad = false;
    private Activity activity;
    private ImageView image;
    private MyListener myListener;
    private TextView title, tvText;
    private float sizeText;
    private ArrayList<String> menu;


    /**
     * myListener is called only from the confirm button, with the fixed value 1.
     */
    public AlertLogOut(Activity activity, MyListener myListener) {

        super(activity, R.style.AppThemeAlert);
        this.activity = activity;
        this.myListener = myListener;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#86000000")));
        setContentView(R.layout.alert_logout);


        // Cancel path: nothing is reported to the listener.
        findViewById(R.id.button6).setOnClickListener(view -> {
            dismiss();
        });
        // The dialog stays open after reporting 1; the listener, or the caller holding this
        // dialog, has to dismiss it. A null listener throws here, since no check is made.
        findViewById(R.id.button5).setOnClickListener(view -> {
            myListener.onclick(1);

        });


    }
}
