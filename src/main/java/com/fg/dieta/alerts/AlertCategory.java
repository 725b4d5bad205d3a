/*
 * Shows a category picker dialog: the labels in the rubr string array become chips, chips whose
 * label contains the given category are preselected, and later selection changes reach the
 * listener as a chip index, or -1 on deselection. The isLoad flag separates preselection from user
 * taps, so the listener hears only about choices made after the dialog has built its chips.
 */
package com.fg.dieta.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.a;
import com.fg.dieta.R;
import com.fg.dieta.listeners.MyListener;

import java.util.ArrayList;

public class AlertCategory extends Dialog {

    private static final String LOG_TAG = null;
    String st;
    private boolean isLoad = false;
    private Activity activity;
    private ImageView image;
    private MyListener myListenerCateg;
    private TextView title, tvText;
    private float sizeText;
    private ArrayList<String> menu;
    private String cat,arr[];

    public AlertCategory(Activity activity,String category, MyListener myListenerCateg) {

        super(activity, R.style.AppThemeAlert);
        this.activity = activity;
        this.myListenerCateg = myListenerCateg;
        this.cat=category;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#86000000")));
        setContentView(R.layout.frag_filter);
        ChipCloud chipCloudwer = findViewById(R.id.chip_cloudwer);
        Log.i("PageFilterw", "onCreateView: ");
        arr = activity.getResources().getStringArray(R.array.rubr);
        ChipCloud.b_2 builder = new ChipCloud.b_2();
        builder.a(chipCloudwer);
        builder.a(arr);
        builder.a(new a() {
            @Override
            public void chipDeselected(int i) {
                // -1 means no category; the deselected index is only logged, not passed on.
                if (myListenerCateg != null && isLoad) {
                    myListenerCateg.onclick(-1);
                }
                Log.i("arrTag_uncheck ", i + "");
            }

            @Override
            public void chipSelected(int i) {
                Log.i("arrTag_", i + "");
                if (myListenerCateg != null && isLoad) {
                    myListenerCateg.onclick(i);
                }

            }
        });
        builder.a();


        // Matching is a case-insensitive substring test, so category "soup" selects both "Soups"
        // and "Fish soup"; every match is selected, not just the first. isLoad is still false
        // here, so selection callbacks raised by these calls are not forwarded.
        if (cat != null && !isLoad) {
            for (int i = 0; i < arr.length; i++) {
                Log.i("onCr4te", "onCreate: " + cat + "  " + arr[i]);
                if (arr[i].toLowerCase().contains(cat.toLowerCase())) {
                    Log.i("onCr4te", "add: " + cat + "  " + arr[i]);
                    chipCloudwer.setSelectedChip(i);
                }
            }
            isLoad = true;
        }else isLoad=true;



    }
    }
