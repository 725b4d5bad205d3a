/*
 * A dialog themed by AppThemeAlert that keeps the activity it was given, shows alert_exit over a
 * translucent black window, and wires button8 to dismiss alone and button7 to dismiss and then
 * finish that activity.
 */
package com.fg.dieta;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Asks whether to leave the app: confirm finishes the activity, cancel only dismisses.
 */
public class AlertExit extends Dialog {

    private Activity activity;

    public AlertExit(Activity activity) {

        super(activity, R.style.AppThemeAlert);
        this.activity = activity;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first hex pair is alpha, so the black backdrop stays partly see-through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#86000000")));
        setContentView(R.layout.alert_exit);

        findViewById(R.id.button8).setOnClickListener(view -> {
            dismiss();
        });
        findViewById(R.id.button7).setOnClickListener(view -> {
            dismiss();
            activity.finish();
        });


    }
}
