/*
 * Shows one article (a KonstArt) in a full-screen dialog fragment: a pager of its images, its
 * title and text, like and view counts, and, for admins, controls to edit the text, pick a
 * category, add a gallery image and save. The article comes in through the constructor or
 * Companion.newInstance. onCreateView fills the views and wires every click listener, and onStart
 * asks FirestoreDB to count one more view. Adding an image runs through a permission request, the
 * gallery picker and onActivityResult, then an upload whose URL is appended to lsImages. Saving
 * copies lsImages into saveList, and newItem writes the article. newItem first fetches a new id
 * when the article's id is 0. The listeners all change the shared konstArt in place, and a back
 * press dismisses the dialog.
 */
package com.fg.dieta.ktln;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fg.dieta.FirestoreDB;
import com.fg.dieta.KonstArt;
import com.fg.dieta.PrefHelper;
import com.fg.dieta.R;
import com.fg.dieta.alerts.AlertCategory;
import com.fg.dieta.alerts.AlertEditText;
import com.fg.dieta.fragments.MyFragmentPagerAdapter;
import com.fg.dieta.listeners.ChangeTextArticleListener;
import com.fg.dieta.listeners.ListenerBack;
import com.fg.dieta.listeners.MyListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("deprecation")
public final class FramentAlert extends DialogFragment { // Fragment Dialog :))

    /**
     * Static holder for the path lookup and the factory, reached as FramentAlert.Companion.
     */
    public static final Companion Companion = new Companion();

    private static final String LOG_TAG = null;

    /**
     * Context stored in onAttach. Toasts, the permission check, the path lookup and sharing all
     * read it, so none of them can run before the fragment is attached.
     */
    Context cont;
    /**
     * Request code used both for the storage permission request and for the gallery picker, so
     * onRequestPermissionsResult and onActivityResult can each match on this single value.
     */
    private static final int PICK_FROM_GALLERY = 1;

    private ViewPager viewPager;

    private InterstitialAd mInterstitialAd;

    /**
     * Created anew in every onCreateView. checkViewIncrement in onStart relies on it already being
     * set, which holds because onCreateView runs before onStart.
     */
    FirestoreDB firestoreDB;

    private ProgressBar progressBar;
    private ImageView imIsFav;
    /**
     * Assigned near the end of onCreateView. The edit button reads it only when clicked, so
     * AlertEditText receives the assigned listener.
     */
    private ChangeTextArticleListener textArticleListener;

    private String temp_title;
    private String temp_text;
    private float text_size;
    private String temp_rubr;
    private String temp_image;

    private int[] layouts;

    private MyFragmentPagerAdapter pagerAdapter;
    private ImageView tvMinus;
    private ImageView tvPlus;
    private TextView tvText;
    private float sizeText;
    private TextView tvIndicator;

    private ImageView image;

    private ImageView image_cv;
    private TextView title_cv;
    private TextView text_cv;
    private Bitmap bitmap;
    private boolean isLoad;
    private String title_str;
    private Bitmap bm;

    private boolean status;
    private String url_image;

    /**
     * The article on show and edit target. The like, category, text and upload listeners change it
     * in place, and newItem writes it out. onCreateView needs it non-null: a null reaches one of
     * the NullPointerException branches there.
     */
    KonstArt konstArt;
    private TextView text;
    private TextView title;
    private boolean isSt;

    /**
     * Image URLs in pager order. onCreateView rebuilds the list from the article's image map, and
     * each successful upload appends to it. It is also the list handed to the pager adapter.
     */
    List<String> lsImages;
    /**
     * Rebuilt on every confirmed save as 1-based string keys mapped to URLs, then set as the
     * article's image map.
     */
    HashMap<String, Object> saveList;
    /**
     * Index of the page last selected in the pager, set by onPageSelected.
     */
    private int pos;

    public final ImageView getImage_cv() {
        return this.image_cv;
    }

    public final TextView getText_cv() {
        return this.text_cv;
    }

    public final TextView getTitle_cv() {
        return this.title_cv;
    }

    public final boolean isSt() {
        return this.isSt;
    }

    /**
     * Called from onStart, so the view count goes up each time the fragment is started, including
     * a restart after being stopped. The article id is passed as a string, e.g. id 7 becomes "7".
     */
    private void checkViewIncrement() {
        FirestoreDB firestoreDB = this.firestoreDB;
        if(firestoreDB!=null){
            firestoreDB.addIncrementView(konstArt.getId() + "");
        }else {
            throw new NullPointerException();
        }
    }
    /**
     * Only dismisses the dialog; no ad is shown. The dialog's back-press override calls it.
     */
    private void displayInterstitial() {
        dismiss();
    }

    /**
     * Swaps the window animation for the bottom-sheet style once the dialog window exists. Without
     * a dialog, for example when the fragment is not shown as a dialog, the method throws.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        if(dialog!=null){
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
                }
            }
        }else {
            throw new NullPointerException();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Fabric", "onActivityResult: " + resultCode + "  : " + data + "  requestCode " + requestCode);
        // Only a RESULT_OK reply under PICK_FROM_GALLERY is handled.
        if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            // The upload's success and error callbacks hide this bar again. A result without a
            // picture's data leaves it showing.
            progressBar.setVisibility(View.VISIBLE);
            Log.i("Fabric", "onActivityResult: OK");

            String path = "";

            // A RESULT_OK reply with no Intent at all throws rather than returning quietly.
            if (data == null) {
                throw new NullPointerException();
            }

            // The ClipData is only logged; the picked image is read from getData below.
            ClipData clipData = data.getClipData();
            Log.i("Fabric", "onActivityResult: clipData " + clipData);
            // The upload runs when the result carries the picture's URI in getData(), as a single
            // pick does with or without ClipData; the file path is taken from it.
            if (data.getData() != null) {
                Uri Image_Uri = data.getData();

                // Turns the content URI into a file path through the media "_data" column. The
                // upload works from that path, not from the URI.
                path = Companion.getRealPathFromUri(cont, Image_Uri);
                // Upload callbacks. On success the URL replaces the article's main image and is
                // appended as the last pager page. On failure nothing is added.
                ListenerBack listener = new ListenerBack() {
                    @Override
                    public void back(String url) {
                        Log.i("Fabric", "back: url " + url);
                        // Each upload overwrites the article's single image field, so after two
                        // uploads it holds the second URL.
                        konstArt.setImage(url);
                        lsImages.add(url);
                        MyFragmentPagerAdapter adapter;
                        if(pagerAdapter!=null){
                            adapter = pagerAdapter;
                            if(adapter!=null){
                                 // The new page sits at the end of the pager. The indicator text
                                 // keeps its old total until the next page change.
                                 adapter.notifyDataSetChanged();
                                 if(progressBar!=null){
                                     progressBar.setVisibility(View.GONE);
                                 }else {
                                     throw new NullPointerException();
                                 }

                            }else {
                                throw new NullPointerException();
                            }
                        }else {
                            throw new NullPointerException();
                        }

                    }

                    @Override
                    public void error(String error) {
                        // No page is added; the progress bar goes and the user sees the error.
                        Log.i("Fabric", "back: error " + error);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(cont, error, Toast.LENGTH_LONG).show();

                    }
                };

                FirestoreDB firestoreDB = this.firestoreDB;
                if(firestoreDB!=null){
                    // The upload reports back through the listener above. Its success branch hides
                    // the progress bar only when the pager adapter is present.
                    firestoreDB.uploadImageGetURL(path, listener);
                    Log.i("Fabric", "onActivityResult: " + path);
                }else {
                    throw new NullPointerException();
                }
            }
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored for the listeners and helpers that run after attach.
        cont = context;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so the save dialog always finds a map to clear.
        saveList = new HashMap();
        // The theme makes the dialog cover the whole screen with no title bar.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    /**
     * Builds the dialog with the theme set in onCreate. It overrides back press so that pressing
     * back goes through displayInterstitial and dismisses the fragment.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        if(activity!=null){
            int theme = getTheme();
            return new Dialog(activity, theme) {
                public void onBackPressed() {
                    Log.i("Fabric", "onBackPressed: ");
                    FramentAlert.this.displayInterstitial();
                }
            };
        }else {
            throw new NullPointerException();
        }
    }

    /**
     * Builds the article screen and wires every control. The chain of null checks makes the method
     * throw unless konstArt, the host activity and the views are all present. On success it
     * returns the inflated view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imShare;
        ImageView imEdit;
        ImageView imSave;
        TextView categBt;
        TextView textView;
        TextView text_like;
        // Local preference store, read here to pick the initial like icon and written by the like
        // callback.
        final PrefHelper helper = new PrefHelper();
        firestoreDB = new FirestoreDB(null);
        // Category names from resources; AlertCategory returns an index into this array.
        final String[] stringArray = this.getResources().getStringArray(R.array.rubr);

        this.lsImages = new ArrayList<>();
        FragmentActivity activity = this.getActivity();
        @SuppressLint("ResourceType")
        View view = inflater.cloneInContext(new ContextThemeWrapper(activity, R.style.AppTheme)).inflate(R.layout.full_view, container);
        ViewPager pager = view.findViewById(R.id.flip_lay);
        progressBar = view.findViewById(R.id.progressBar);
        ImageView imAddImg = view.findViewById(R.id.imageView10);
        categBt = view.findViewById(R.id.textView14);
        text_like = view.findViewById(R.id.textView18);
        textView = view.findViewById(R.id.textView20);
        imShare = view.findViewById(R.id.imageView22);
        imSave = view.findViewById(R.id.imageView8);
        imEdit = view.findViewById(R.id.imageView7);
        ImageView imLike = view.findViewById(R.id.imageView20);
        mInterstitialAd = new InterstitialAd(getContext());
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        } else {
            throw new NullPointerException();
        }
        new AdRequest.Builder().build();
        tvIndicator = view.findViewById(R.id.textView25);
        this.text = view.findViewById(R.id.textView24);
        this.title = view.findViewById(R.id.textView23);
        this.image = view.findViewById(R.id.imageView26);
        // Counts, title and text are filled only when an article is present.
        if (this.konstArt != null) {
            String count;
            KonstArt konstr = this.konstArt;
            if(konstr!=null){
                 konstr = this.konstArt;
                 if(konstr!=null){
                     count = String.valueOf(konstr.getLike());
                 }else {
                     throw new NullPointerException();
                 }
            }else {
                count = "0";
            }
            text_like.setText(count);

            String viewCount;
            konstr = this.konstArt;
            if(konstr!=null){
                konstr = this.konstArt;
                if(konstr!=null){
                    viewCount = String.valueOf(konstr.getView());
                    textView.setText(viewCount);
                    TextView titleView = this.title;
                    if(titleView!=null){
                        konstr = this.konstArt;
                        if(konstr!=null){
                            titleView.setText(konstr.getTitle());
                            TextView textField = this.text;
                            if(textField!=null){
                                KonstArt art = this.konstArt;
                                if(art!=null){
                                    textField.setText(art.getTxt());
                                }else {
                                    throw new NullPointerException();
                                }
                            }else {
                                throw new NullPointerException();
                            }
                        }else {
                            throw new NullPointerException();
                        }
                    }else {
                        throw new NullPointerException();
                    }
                }else {
                    throw new NullPointerException();
                }
            }else {
                throw new NullPointerException();
            }

        }



        activity = this.getActivity();
        if(activity!=null){
            // The save, edit, add-image and category controls are shown only when isAdmin says so
            // for the host activity. INVISIBLE hides them but keeps their space in the layout.
            imSave.setVisibility(ExtensionsKt.isAdmin(activity) ? View.VISIBLE : View.INVISIBLE);
            activity = this.getActivity();
            if(activity!=null){
                imEdit.setVisibility(ExtensionsKt.isAdmin(activity) ? View.VISIBLE : View.INVISIBLE);
                activity = this.getActivity();
                if(activity!=null){
                    imAddImg.setVisibility(ExtensionsKt.isAdmin(activity) ? View.VISIBLE : View.INVISIBLE);
                    activity = this.getActivity();
                    if(activity!=null){
                        categBt.setVisibility(ExtensionsKt.isAdmin(activity) ? View.VISIBLE : View.INVISIBLE);
                        KonstArt konstr;
                        if (this.konstArt != null) {
                            konstr = this.konstArt;
                            if(konstr!=null){
                                konstr = this.konstArt;
                                if(konstr!=null){
                                    // A null category keeps whatever label the layout gave the
                                    // button.
                                    if (konstr.getCategory() != null) {
                                        konstr = this.konstArt;
                                        if(konstr!=null){
                                            categBt.setText(konstr.getCategory());
                                        }else {
                                            throw new NullPointerException();
                                        }
                                    }
                                }else {
                                    throw new NullPointerException();
                                }
                            }else {
                                throw new NullPointerException();
                            }
                        }

                        konstr = this.konstArt;
                        if(konstr!=null){
                            konstr = this.konstArt;
                            if(konstr!=null){
                                // A stored "0" shows the unliked icon, and so does a key never
                                // stored, which reads "0" too. Any other value shows the liked icon.
                                imLike.setImageResource("0".equals(helper.getPreference("like" + konstr.getId())) ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);
                                // Opens the text editor on the current article. When the editor
                                // saves, it reports back through textArticleListener.
                                imEdit.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View it) {
                                        (new AlertEditText(FramentAlert.this.getActivity(), FramentAlert.this.textArticleListener, FramentAlert.this.konstArt)).show();
                                    }
                                });
                                // Opens the category picker, passing the article's author. An
                                // index of -1 means nothing was chosen and nothing changes.
                                // Otherwise, e.g. index 2, the third name from the array becomes
                                // both the article's category and the button label.
                                categBt.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View it) {
                                        MyListener categoryListener = new MyListener() {
                                            public final void onclick(int index) {
                                                if (index != -1) {
                                                    KonstArt art = FramentAlert.this.konstArt;
                                                    if(art!=null){
                                                        art.setCategory(stringArray[index]);
                                                        categBt.setText(stringArray[index]);
                                                    }else {
                                                        throw new NullPointerException();
                                                    }
                                                }

                                            }
                                        };
                                        FragmentActivity hostActivity = FramentAlert.this.getActivity();
                                        KonstArt art = FramentAlert.this.konstArt;
                                        if(art!=null){
                                            String autor = art.autor;
                                            (new AlertCategory(hostActivity, autor, categoryListener)).show();
                                        }else {
                                            throw new NullPointerException();
                                        }
                                    }
                                });
                                // Loads the stored image URLs into lsImages. A null or empty map
                                // leaves the list empty and the pager shows no pages.
                                KonstArt imagesArt = this.konstArt;
                                if(imagesArt!=null){
                                    Map<String, Object> lsImgs = imagesArt.getLsImg();
                                    if (lsImgs != null) {
                                        if (!lsImgs.isEmpty()) {
                                            // Pages appear in the map's own iteration order, and
                                            // each value becomes a page through toString.
                                            for (Map.Entry<String, Object> entry : lsImgs.entrySet()) {
                                                String key = entry.getKey();
                                                Object lvl = entry.getValue();
                                                System.out.println(key + "/" + lvl);
                                                List images = this.lsImages;
                                                if(images!=null){
                                                    images.add(lvl.toString());
                                                }else {
                                                    throw new NullPointerException();
                                                }
                                            }
                                        }
                                    }

                                    TextView indic = this.tvIndicator;
                                    if(indic!=null){
                                        List imageList = this.lsImages;
                                        if(imageList!=null){
                                            // The indicator starts on page one of the total, e.g.
                                            // "1/3" for three images, or "1/0" when there are
                                            // none.
                                            indic.setText("1/" + imageList.size());
                                            FragmentManager fm = this.getChildFragmentManager();
                                            List adapterImages = this.lsImages;
                                            if(adapterImages!=null){
                                                // The adapter is kept in a field so the upload
                                                // callback can notify it when a URL is appended.
                                                this.pagerAdapter = new MyFragmentPagerAdapter(fm, adapterImages);
                                                pager.setAdapter(this.pagerAdapter);
                                                // Likes need a registered user; everyone else gets a
                                                // toast and nothing changes. The like is toggled
                                                // through actionLike, which calls the listener with
                                                // -1 when the like was removed and with another
                                                // value when it was added.
                                                imLike.setOnClickListener(new View.OnClickListener() {
                                                    public final void onClick(View v) {
                                                        MyListener listener = new MyListener() {
                                                            public final void onclick(int index) {
                                                                // The icon, local count and stored flag are all set
                                                                // from the single index the server action returns.
                                                                imLike.setImageResource(index == -1 ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);
                                                                KonstArt art = FramentAlert.this.konstArt;
                                                                if(art!=null){
                                                                    KonstArt likeSource = FramentAlert.this.konstArt;
                                                                    KonstArt likeTarget;
                                                                    if (index == -1) {
                                                                        if(likeSource!=null){
                                                                            likeTarget = likeSource;
                                                                            likeSource = FramentAlert.this.konstArt;
                                                                            if(likeSource!=null){
                                                                                // A withdrawn like takes one from the local count,
                                                                                // e.g. 5 becomes 4; a new like adds one below.
                                                                                int likeCount = likeTarget.getLike() - 1;
                                                                                likeTarget = likeSource;
                                                                                likeTarget.setLike(likeCount);
                                                                            }else {
                                                                                throw new NullPointerException();
                                                                            }
                                                                        }else {
                                                                            throw new NullPointerException();
                                                                        }
                                                                    } else {
                                                                        if(likeSource!=null){
                                                                            likeTarget = likeSource;
                                                                            likeSource = FramentAlert.this.konstArt;
                                                                            if(likeSource!=null){
                                                                                // A new like adds one to the local count, e.g. 5
                                                                                // becomes 6.
                                                                                int likeCount = likeSource.getLike() + 1;
                                                                                likeTarget.setLike(likeCount);
                                                                            }else {
                                                                                throw new NullPointerException();
                                                                            }
                                                                        }else {
                                                                            throw new NullPointerException();
                                                                        }
                                                                    }
                                                                }else {
                                                                    throw new NullPointerException();
                                                                }

                                                                KonstArt keyArt = FramentAlert.this.konstArt;
                                                                if(keyArt!=null){
                                                                    // The key is "like" plus the article id, e.g.
                                                                    // "like42". The flag stored here chooses the icon
                                                                    // the next time this article opens.
                                                                    String prefKey = "like" + keyArt.getId();
                                                                    String prefValue;
                                                                    if (index == -1) {
                                                                        prefValue = "0";
                                                                    } else {
                                                                        prefValue = "1";
                                                                    }

                                                                    helper.setPreference(prefKey, prefValue);
                                                                    KonstArt likeText = FramentAlert.this.konstArt;
                                                                    if(likeText!=null){
                                                                        // Only the local counter text changes; the
                                                                        // server-side count is left to actionLike.
                                                                        text_like.setText(String.valueOf(likeText.getLike()));
                                                                    }else {
                                                                        throw new NullPointerException();
                                                                    }

                                                                }else {
                                                                    throw new NullPointerException();
                                                                }

                                                            }
                                                        };
                                                        if (helper.isRegistr()) {
                                                            FirestoreDB db = FramentAlert.this.firestoreDB;
                                                            if(db!=null){
                                                                db.actionLike(listener, FramentAlert.this.konstArt);
                                                            }else {
                                                                throw new NullPointerException();
                                                            }
                                                        } else {
                                                            Toast.makeText(FramentAlert.this.cont, FramentAlert.this.getResources().getString(R.string.notregistration), Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                });
                                                // Asks for confirmation before writing the article.
                                                // setCancelable(false) stops back or an outside tap
                                                // from closing the prompt, so only a button answers
                                                // it.
                                                imSave.setOnClickListener(new View.OnClickListener() {
                                                    public final void onClick(View it) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(cont));
                                                        builder.setMessage("Сохранить изменения ?");
                                                        builder.setCancelable(false);
                                                        builder.setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
                                                            public final void onClick(DialogInterface dialog, int id) {
                                                                HashMap map = FramentAlert.this.saveList;
                                                                if (map != null) {
                                                                    // Cleared first so that images removed since a
                                                                    // previous save leave no stale keys behind.
                                                                    map.clear();

                                                                    for(int index = 0; index < FramentAlert.this.lsImages.size(); ++index) {
                                                                        HashMap target = FramentAlert.this.saveList;
                                                                        if(target!=null){
                                                                            // Keys are 1-based positions, so ["a", "b"] becomes
                                                                            // {"1": "a", "2": "b"}.
                                                                            target.put(String.valueOf(index + 1), FramentAlert.this.lsImages.get(index));
                                                                        }else {
                                                                            throw new NullPointerException();
                                                                        }
                                                                    }

                                                                    map = FramentAlert.this.saveList;
                                                                    if(map!=null){
                                                                        // With no images the map stays empty: nothing is
                                                                        // written and the dialog stays open.
                                                                        if (!map.isEmpty()) {
                                                                            KonstArt art = FramentAlert.this.konstArt;
                                                                            if(art!=null){
                                                                                art.setLsImg(saveList);
                                                                                // newItem writes the article and dismisses the
                                                                                // dialog once the write has been issued.
                                                                                FramentAlert.this.newItem();
                                                                            }else {
                                                                                throw new NullPointerException();
                                                                            }
                                                                        }
                                                                    }else {
                                                                        throw new NullPointerException();
                                                                    }
                                                                } else {
                                                                    throw new NullPointerException();
                                                                }
                                                            }
                                                        });
                                                        // Cancelling only closes the prompt; edits stay in
                                                        // memory.
                                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                            public final void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        AlertDialog alertDialog = builder.create();
                                                        alertDialog.show();
                                                    }
                                                });
                                                // Shares the article's title and text, plus the bm
                                                // bitmap when one is set.
                                                imShare.setOnClickListener(new View.OnClickListener() {
                                                    public final void onClick(View it) {
                                                        FramentAlert.this.share(FramentAlert.this.konstArt, FramentAlert.this.bm);
                                                    }
                                                });
                                                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                    public void onPageScrollStateChanged(int state) {
                                                    }

                                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                    }

                                                    // Keeps pos and the indicator in step with the
                                                    // visible page: position 0 of 4 shows "1/4".
                                                    public void onPageSelected(int position) {
                                                        Log.i("onPageSelected", "onPageSelected: " + position);
                                                        FramentAlert.this.pos = position;
                                                        TextView indicator = FramentAlert.this.tvIndicator;
                                                        if(indicator!=null){
                                                            indicator.setText(String.valueOf(position + 1) + "/" + FramentAlert.this.lsImages.size());
                                                        }else {
                                                            throw new NullPointerException();
                                                        }
                                                    }
                                                });
                                                // Copies the edited title and text into the shared
                                                // article and stamps its author and current time,
                                                // then refreshes the two text views. Nothing is
                                                // written to Firestore here; that happens only
                                                // through the save button.
                                                this.textArticleListener = new ChangeTextArticleListener() {
                                                    public final void save(KonstArt konstr) {
                                                        long now = System.currentTimeMillis();
                                                        KonstArt art = FramentAlert.this.konstArt;
                                                        if(art!=null){
                                                            art.setAutor("sample_author");
                                                            art = FramentAlert.this.konstArt;
                                                            if(art!=null){
                                                                art.setTime(now);
                                                                art = FramentAlert.this.konstArt;
                                                                if(art!=null){
                                                                    art.setTxt(konstr.getTxt());
                                                                    art = FramentAlert.this.konstArt;
                                                                    if(art!=null){
                                                                        art.setTitle(konstr.getTitle());
                                                                        FramentAlert.this.text.setText(konstr.getTxt());
                                                                        FramentAlert.this.title.setText(konstr.getTitle());
                                                                        Log.i("textArticleListener", "save: " + konstr.title + "  " + konstr.getTxt());
                                                                    }else {
                                                                        throw new NullPointerException();
                                                                    }
                                                                }else {
                                                                    throw new NullPointerException();
                                                                }
                                                            }else {
                                                                throw new NullPointerException();
                                                            }
                                                        }else {
                                                            throw new NullPointerException();
                                                        }

                                                    }
                                                };
                                                // Adds an image from the gallery. If read access is
                                                // missing, permission is asked for first. Otherwise
                                                // the picker opens at once, and its result arrives
                                                // in onActivityResult with PICK_FROM_GALLERY.
                                                imAddImg.setOnClickListener(new View.OnClickListener() {
                                                    public final void onClick(View it) {
                                                        KonstArt art = FramentAlert.this.konstArt;
                                                        if(art!=null){
                                                            Log.i("sddf", "onCreateView: " + art.image);

                                                            try {
                                                                Context context = cont;
                                                                if(context!=null){
                                                                    // Only the read permission is checked, but both read
                                                                    // and write are requested. The fragment asks, so the
                                                                    // answer comes back to its onRequestPermissionsResult,
                                                                    // which checks PICK_FROM_GALLERY.
                                                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                                        FragmentActivity hostActivity = FramentAlert.this.getActivity();
                                                                        if(hostActivity!=null){
                                                                            FramentAlert.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_FROM_GALLERY);
                                                                        }else {
                                                                            throw new NullPointerException();
                                                                        }

                                                                    } else {
                                                                        Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                                        FramentAlert.this.startActivityForResult(pictureIntent, PICK_FROM_GALLERY);
                                                                    }
                                                                }else {
                                                                    throw new NullPointerException();
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }else {
                                                            throw new NullPointerException();
                                                        }

                                                    }
                                                });
                                                return view;
                                            }else {
                                                throw new NullPointerException();
                                            }
                                        }else {
                                            throw new NullPointerException();
                                        }
                                    }else {
                                        throw new NullPointerException();
                                    }
                                }else {
                                    throw new NullPointerException();
                                }
                            }else {
                                throw new NullPointerException();
                            }
                        }else {
                            throw new NullPointerException();
                        }
                    }else {
                        throw new NullPointerException();
                    }
                }else {
                    throw new NullPointerException();
                }
            }else {
                throw new NullPointerException();
            }
        }else {
            throw new NullPointerException();
        }
    }

    /**
     * Writes the article to Firestore and closes the dialog. A non-zero id is written as is. An id
     * of 0 makes it fetch the last stored index first and take the next number, e.g. last index 41
     * gives id 42. An index of -1 from that lookup means nothing is written and the dialog stays
     * open.
     */
    final void newItem() {
        KonstArt konstArt = this.konstArt;
        if(konstArt!=null){
            KonstArt current = this.konstArt;
            if(current!=null){
                if (current.getId() != 0) {
                    // An existing article is overwritten under its own id without any index
                    // lookup.
                    firestoreDB.addContent(this.konstArt);
                    this.dismiss();
                    return;
                }
            }else {
                throw new NullPointerException();
            }
        }

        Log.i("asssd", "newItem: ");
        // the next free id comes from the last index stored in Firestore
        MyListener listener = new MyListener() {
            public final void onclick(int id) {
                if (id != -1) {
                    Log.i("newItem", "id: " + id);
                    KonstArt konstArt = FramentAlert.this.konstArt;
                    if(konstArt!=null){
                        konstArt.setId(id + 1);
                        Log.i("newItem", "id: " + id);
                        FirestoreDB firestoreDB = FramentAlert.this.firestoreDB;
                        if(firestoreDB!=null){
                            firestoreDB.addContent(FramentAlert.this.konstArt);
                            FramentAlert.this.dismiss();
                        }else {
                            throw new NullPointerException();
                        }

                    }else {
                        throw new NullPointerException();
                    }
                }
            }
        };
        FirestoreDB db = this.firestoreDB;
        if(db!=null){
            db.getLastIndex(listener);
        }else {
            throw new NullPointerException();
        }

    }

    /**
     * Writes the bitmap as PNG to images/shared_image.png in the cache folder, overwriting the
     * previous share, and returns a FileProvider content URI that other apps can read. An
     * IOException is logged and null is returned. The quality argument has no effect, since PNG is
     * lossless.
     */
    private Uri saveImage(Bitmap bm) {
        Uri bmpUri = null;
        Context con = cont;
        if(con!=null){
            File cacheDir = con.getCacheDir();
            File imagesFolder = new File(cacheDir, "images");

            try {
                // mkdirs returns false when the folder already exists; the result is not needed
                // because the file is opened next anyway.
                imagesFolder.mkdirs();
                File file = new File(imagesFolder, "shared_image.png");
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                Context context = cont;
                if(context!=null){
                    bmpUri = FileProvider.getUriForFile(context, "com.vk.narodrecept.fileprovider", file);
                }else {
                    throw new NullPointerException();
                }
            } catch (IOException e) {
                Log.d("Fabric", "IOException while trying to write file for sharing: " + e.getMessage());
            }


        }else {
            throw new NullPointerException();
        }


        return bmpUri;
    }

    /**
     * Sends the article through the system chooser as ACTION_SEND with an image MIME type. The
     * subject is the title. The text is the article body followed by the app name and a Play Store
     * link built from this package's name. The image stream is added only when a bitmap is given,
     * and then it may be null if saveImage failed.
     */
    private void share(KonstArt con, Bitmap img) {
        String packName;
        Context context = cont;
        if(context!=null){
            packName = context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            if(con!=null){
                intent.putExtra(Intent.EXTRA_SUBJECT, con.getTitle());
                String body = con.getTxt() + "\nПриложение ";
                Context resContext = cont;
                if(resContext!=null){
                    String appName = resContext.getResources().getString(R.string.app_name);
                    // For a package named p the link ends in "details?id=p", so it always points
                    // at the installed app's own listing.
                    String extraText = body + appName + " : https://play.google.com/store/apps/details?id=" + packName;
                    intent.putExtra(Intent.EXTRA_TEXT, extraText);
                    if (img != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, this.saveImage(img));
                    }

                    Context chooserContext = cont;
                    if(chooserContext!=null){
                        chooserContext.startActivity(Intent.createChooser(intent, "Поделится"));
                    }else {
                        throw new NullPointerException();
                    }

                }else {
                    throw new NullPointerException();
                }

            }else {
                throw new NullPointerException();
            }

        }else {
            throw new NullPointerException();
        }

    }

    /**
     * Plain-text share of title and body, started straight from the fragment without a chooser.
     */
    private void shareContent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        KonstArt art = konstArt;
        if(art!=null){
            i.putExtra(Intent.EXTRA_SUBJECT, art.title);
            i.putExtra(Intent.EXTRA_TEXT, konstArt.title + " \n" + konstArt.txt);
            i.setType("text/plain");
            startActivity(i);
        }else {
            throw new NullPointerException();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PICK_FROM_GALLERY) {
            // Only the first result is checked, which is read storage, the first permission in the
            // request. A grant opens the picker straight away; a denial is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                this.startActivityForResult(pictureIntent, PICK_FROM_GALLERY);
            } else {
                Log.i("onRequsionsResult", "he didn`t allow the app to access gallery and you wont: ");
            }
        }

    }

    /**
     * Flips the article's favourite flag in the local SQLite table com_mag, matching the row by
     * _id. Then it mirrors the new value in the object and the icon. 0 becomes 1, and any other
     * value, e.g. 1 or 2, becomes 0.
     */
    private void updateIsFav() {
        FragmentActivity activity = this.getActivity();
        if(activity!=null){
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath("myDB3.db"), null);
            StringBuilder st = (new StringBuilder()).append("UPDATE ").append("com_mag").append(" SET ").append("isfav").append(" = ");
            KonstArt konstr = konstArt;
            int fav;
            if(konstr!=null){
                fav = konstr.isfav == 0 ? 1 : 0;
                st.append(fav).append(" WHERE `_id`= '");
                konstr = konstArt;
                if(konstr!=null){
                    st.append(konstr.id).append("'");
                    String sql = st.toString();
                    db.execSQL(sql);

                    konstr = konstArt;
                    // The in-memory flag is updated only after execSQL returns, so a failed update
                    // leaves object and icon unchanged.
                    konstr.setIsfav(fav);
                    imIsFav.setImageResource(fav == 0 ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);
                }else {
                    throw new NullPointerException();
                }
            }else {
                throw new NullPointerException();
            }
        }else {
            throw new NullPointerException();
        }

    }

    public void onResume() {
        super.onResume();
    }

    /**
     * super.onStart runs first so the dialog is shown before the view count is sent.
     */
    public void onStart() {
        super.onStart();
        checkViewIncrement();
    }

    public final void setImage_cv(final ImageView image_cv) {
        this.image_cv = image_cv;
    }

    public final void setSt(boolean isSt) {
        this.isSt = isSt;
    }

    public final void setText_cv(final TextView text_cv) {
        this.text_cv = text_cv;
    }

    public final void setTitle_cv(final TextView title_cv) {
        this.title_cv = title_cv;
    }



    @SuppressWarnings("deprecation")
    public FramentAlert(KonstArt konstr) {
        this.konstArt = konstr;
    }

    public FramentAlert() {
    }

    public static final class Companion {
        private Companion() {
        }

        // Resolves a content URI to a file path through the "_data" column
        public final String getRealPathFromUri(Context context, Uri contentUri) {
            Cursor cursor = null;
            // Only the "_data" column is requested, and the first row is read. An empty result
            // makes getString throw rather than return null.
            String[] proj = new String[]{"_data"};

            if(context!=null){
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    if(contentUri!=null){
                        cursor = contentResolver.query(contentUri, proj, null, null, null);
                        if(cursor!=null){
                            // Throws IllegalArgumentException when the provider has no "_data"
                            // column.
                            int columnIndex = cursor.getColumnIndexOrThrow("_data");
                            cursor.moveToFirst();
                            return cursor.getString(columnIndex);
                        }else {
                            throw new NullPointerException();
                        }


                    }else {
                        throw new NullPointerException();
                    }

                } finally {
                    // The cursor is closed on every path, including when getString throws.
                    if (cursor != null) {
                        cursor.close();

                    }
                }
            }else {
                throw new NullPointerException();
            }
        }

        /**
         * The article travels through the constructor, not the Bundle. The arguments carry only an
         * "id" entry of "1".
         */
        public final FramentAlert newInstance(KonstArt konstr) {
            Bundle args = new Bundle();
            args.putString("id", "1");
            FramentAlert fragment = new FramentAlert(konstr);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
