/*
 * Collects credentials for three sign-in routes and forwards them to a ListenerSignIn: email
 * registration, email sign-in and Google sign-in. Both email buttons run the same length and "@"
 * checks, show a toast on failure, and on success show the progress bar before calling the
 * listener. The dialog never hides the bar or dismisses itself, so the listener side must end the
 * wait once its result arrives. Touches outside a focused text field close the soft keyboard.
 */
package com.fg.dieta.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fg.dieta.PrefHelper;
import com.fg.dieta.R;
import com.fg.dieta.listeners.ListenerSignIn;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;

public class AlertSignIn extends Dialog {

    private static final String LOG_TAG = null;
    Bitmap bitmap;
    ImageView image_cv;

    TextView title_cv,text_cv;
    private boolean isLoad = false;
    private Activity activity;
    private ImageView image;
    private ListenerSignIn listenerSignIn;
    private TextView title, tvText;
    private float sizeText;
    private ArrayList<String> menu;
    private PrefHelper helper;
    private ProgressBar bar;

    public AlertSignIn(Activity activity, ListenerSignIn listenerSignIn) {

        super(activity, R.style.AppThemeAlert);
        this.activity = activity;
        this.listenerSignIn = listenerSignIn;
        helper=new PrefHelper();

    }

    // Hides the soft keyboard when touching outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();

        // Only finger-up and move events are checked, so a press alone never hides the keyboard;
        // WebView-based inputs are left alone.
        if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Turns the raw screen position into the field's parent coordinates: for a field at
            // screen x 100 with left 20, a touch at raw x 90 gives 90 + 20 - 100 = 10, left of 20,
            // so the keyboard is hidden.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];

            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        return super.dispatchTouchEvent( ev );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#86000000")));
        setContentView(R.layout.alert_sign);
        SignInButton signInButton =findViewById(R.id.sign_in_button);
          bar=findViewById(R.id.progressBar);

        EditText edText=findViewById(R.id.editText2);
        EditText editTextPassword=findViewById(R.id.editText);
        Button button3=findViewById(R.id.button3);
        Button button4=findViewById(R.id.button4);

        // The bar starts hidden and is shown only once a request is sent.
        bar.setVisibility(View.INVISIBLE);

        button3.setOnClickListener(v->{

            String password = editTextPassword.getText().toString();
            String email = edText.getText().toString();
            if(email.length()>4&&email.contains("@")){
                if(password.length()>4){
                    bar.setVisibility(View.VISIBLE);
                    listenerSignIn.RegEmail(email, password);

                }else
                    Toast.makeText(activity, activity.getResources().getString(R.string.pasw_have_more),Toast.LENGTH_LONG).show();


            }else
                Toast.makeText(activity, activity.getResources().getString(R.string.email_have_more),Toast.LENGTH_LONG).show();


        });
        // Same checks as the register button; only the listener method differs.
        button4.setOnClickListener(v->{

            String password = editTextPassword.getText().toString();
            String email = edText.getText().toString();
            if(email.length()>4&&email.contains("@")){
                if(password.length()>4){
                    bar.setVisibility(View.VISIBLE);
                    listenerSignIn.SignEmail(email, password);

                }else
                    Toast.makeText(activity, activity.getResources().getString(R.string.pasw_have_more),Toast.LENGTH_LONG).show();


            }else
                Toast.makeText(activity, activity.getResources().getString(R.string.email_have_more),Toast.LENGTH_LONG).show();

        });

        // Google sign-in skips field validation and only shows the bar before handing off.
        signInButton.setOnClickListener(v->
        {
            bar.setVisibility(View.VISIBLE);
            listenerSignIn.SignGoogle(); });


    }
}
