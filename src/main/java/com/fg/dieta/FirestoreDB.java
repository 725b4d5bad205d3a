package com.fg.dieta;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fg.dieta.listeners.ListenerBack;
import com.fg.dieta.listeners.ListenerData;
import com.fg.dieta.listeners.MyListener;
import com.google.firebase.firestore.a0;
import com.google.firebase.firestore.b_2;
import com.google.firebase.firestore.c0;
import com.google.firebase.firestore.g_2;
import com.google.firebase.firestore.h;
import com.google.firebase.firestore.l;
import com.google.firebase.firestore.m;
import com.google.firebase.firestore.o;
import com.google.firebase.firestore.y;
import com.google.firebase.firestore.z;
import com.google.firebase.storage.b0;
import com.google.firebase.storage.c_2;
import com.google.firebase.storage.i0;
import com.google.firebase.storage.j;

import d.a.b.a.h.e_2;
import d.a.b.a.h.f_2;
import d.a.b.a.h.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirestoreDB {
    private final App application = App.getInstance();
    private final PrefHelper prefHelper = new PrefHelper();
    private MyListener listenFirestore;
    private b_2 likeUserRef, articleRef;
    private boolean isMyList;
    /**
     * Field initializers run before the constructor body, so db exists when settings are applied.
     */
    private m db = m.f();
    private c_2 storage = c_2.g();
    private j storageRef = storage.e();

    public FirestoreDB(MyListener listenFirestore) {
        o.b_2 settings = new o.b_2();
        settings.a(true);
        // Settings are applied before this constructor makes any collection reference.
        db.a(settings.a());

        likeUserRef = db.a("users");
        articleRef = db.a("article");

        this.listenFirestore = listenFirestore;
    }

    /**
     * Performs a blocking network read, so it must not be called on the main thread. Returns null
     * on IOException, and also when the stream does not decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {

            return null;
        }
    }

    /**
     * Toggles the favourite flag for the stored email. onclick gets -1 on removal or when the
     * email is "0", and 1 after an add completes. A failed lookup only logs.
     */
    public void actionLike(MyListener listenFirestore, KonstArt data) {
        String ermail = prefHelper.getPreference("email");
        if (!ermail.equals("0")) {
            Log.i("sdff", "actionLike: " + ermail);
            // Document ids are the numeric article id as a string, e.g. 42 gives "42".
            g_2 query = likeUserRef.b(ermail).a("like").b(data.getId() + "");
            query.b()
                    .a((e_2<h>) task -> {
                        if (task.e()) {
                            h document = task.b();
                            // An existing document takes the removal branch; onclick(-1) fires
                            // without waiting for that write.
                            if (document.a()) {
                                db.a("users").b(ermail).a("like").b(data.getId() + "").a();
                                listenFirestore.onclick(-1);
                                articleRef.b(data.getId() + "").a("like", l.a(-1));
                                Toast.makeText(application.getApplicationContext(), "Удалено из избранного", 1).show();
                            } else {

                                Log.d("qqqqqwee", "No such document");
                                Map<String, Object> datapost = new HashMap<>();
                                datapost.put("like", true);
                                // Set before the write so the stored object carries like = 1.
                                data.setLike(1);
                                query.a(data)
                                        .a((e_2<Void>) task1 -> {

                                            Log.d("qqqqqwee", "isload task1 ");
                                            listenFirestore.onclick(1);
                                            articleRef.b(data.getId() + "").a("like", l.a(1));
                                            Toast.makeText(application.getApplicationContext(), "Добавлено в избранное", 1).show();
                                        });
                            }
                        } else {
                            Log.d("qqqqqwee", "get failed with ", task.a());
                        }
                    });


        } else
            listenFirestore.onclick(-1);
    }

    /**
     * Writes under the article id as a string; the outcome is only logged.
     */
    public void addContent(KonstArt kontentArt) {
        articleRef
                .b(kontentArt.id + "")
                .a(kontentArt, c0.c())
                .a((e_2<Void>) task ->

                        Log.i("sdfsdf", "onComplete: " + task.e()))
                .a((f_2) e -> Log.i("sdfsdf", "onFailure: " + e.getMessage()));
    }

    /**
     * A null path does nothing. Decoding and compressing run on the calling thread.
     */
    public void addImageFire(String imp, String name, KonstArt art) {
        if (imp != null) {
            Uri file = Uri.fromFile(new File(imp));

            BitmapFactory.Options bmOptions;
            bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap resized = BitmapFactory.decodeFile(imp, bmOptions);
            // The longer side becomes 560, e.g. 1120x840 gives 560x420.
            resized = getResizedBitmap(resized, 560);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] data = baos.toByteArray();

            Log.i("addImageArticle", "addle: " + data.length / 100);

            // The object is stored under images_art/ plus the caller's name.
            b0 uploadTask = storageRef.a("images_art/" + name).a(data);

            uploadTask.a_7(exception ->
                    Log.i("addImageArticle", "Exception: " + exception.getMessage())

            );
            uploadTask.a_5((d.a.b.a.h.g_2<i0.b_2>) taskSnapshot -> {
                // Handle successful uploads on complete
                Log.i("addImageArticle", "addImageArticle: " + taskSnapshot.b().g());
                // art receives the URL only after both callbacks fire, well after this method
                // returns.
                storageRef.a("images_art/" + name).g().a((d.a.b.a.h.g_2<Uri>) uri1 -> {

                    Log.d("dsdsds", "onSuccess: uri= " + uri1.toString());
                    art.setImage(uri1.toString());
                });
            });
        }

    }

    public void addIncrementView(String id) {
        articleRef.b(id).a("view", l.a(1));
    }

    /**
     * The listener is always called once. A failed query delivers the empty list, the same as no
     * matches.
     */
    public void getCategoryArticle(ListenerData listener, String rubr, int newItem) {
        Log.i("getFreshArticle", "rubr: " + rubr);
        List<KonstArt> konstArts = new ArrayList<>();

        k<a0> query =  articleRef
                .a("id",  y.a.DESCENDING)
                .c("id", newItem)
                .a("category", rubr)
                .a(10).a();

        query.a((e_2<a0>) task -> {
            if (task.e()) {
                for (z document : task.b()) {
                    KonstArt konstArt = document.a(KonstArt.class);
                    konstArts.add(konstArt);
                }
                Log.d("sssdf", konstArts.size() + "");

                listener.getDataFromFirestore(konstArts);
            } else {
                listener.getDataFromFirestore(konstArts);
                Log.d("sssdf", "Error getting documents: ", task.a());
            }
        });
    }

    public void getFreshArticle(ListenerData listener, int newItem, String rubr) {
        Log.i("getFreshArticle", "g23le: " + newItem);
        List<KonstArt> konstArts = new ArrayList<>();
        k<a0> query;
        // A null rubr leaves out the category condition.
        if(rubr ==null)
         query = db.a("article")
                .a("id",  y.a.DESCENDING)
                .b("id", newItem)
                .a(10)
                .a();
        else
            query = articleRef
                    .a("id",  y.a.DESCENDING)
                    .b("id", newItem)
                    .a("category", rubr)
                    .a(10).a();

        query
                .a((e_2<a0>) task -> {

                    if (task.e()) {
                        for (z document : task.b()) {
                            KonstArt konstArt = document.a(KonstArt.class);
                            konstArts.add(konstArt);
                        }
                        Log.d("sssdf", konstArts.size() + "");

                        listener.getDataFromFirestore(konstArts);
                    } else {
                        listener.getDataFromFirestore(konstArts);
                        Log.d("sssdf", "Error getting documents: ", task.a());
                    }
                });
    }
    /**
     * onclick receives the id of the single document returned. An empty result calls nothing. On
     * failure, the completion and failure callbacks both run, so onclick(0) can arrive twice.
     */
    public void getLastIndex(MyListener listenFirestore) {
        Log.i("getLastIndex", "newItem: " );
        articleRef
                .a("id",  y.a.DESCENDING)
                .a(1).a().a((e_2<a0>) task -> {
                    Log.i("xdfsf", "getLastIndex: "+task);

                    if(task.e()) {
                        for (z document : task.b()) {
                            KonstArt konstArt = document.a(KonstArt.class);
                            Log.i("xdfsf", "konstArt: "+konstArt.getId());
                            listenFirestore.onclick(konstArt.getId());
                        }
                    }else{
                        Log.d("1233f", "Error getting documents: ", task.a());
                        listenFirestore.onclick(0);
                    }



        }).a((f_2) e->{

            listenFirestore.onclick(0);
        });
    }

    /**
     * Reads the "like" collection under the user document keyed by the stored email.
     */
    public void getMyArticle(ListenerData listener) {
        Log.i("getMyArticle", "g23le: " );
        List<KonstArt> konstArts = new ArrayList<>();
        String ermail = prefHelper.getPreference("email");
        likeUserRef.b(ermail)
                .a("like")
                .a()
                        .a((e_2<a0>) task -> {

                            if (task.e()) {
                                for (z document : task.b()) {
                                    KonstArt konstArt = document.a(KonstArt.class);
                                    konstArts.add(konstArt);
                                }
                                Log.d("sssdf", konstArts.size()+"");

                                listener.getDataFromFirestore(konstArts);
                            } else {
                                listener.getDataFromFirestore(konstArts);
                                Log.d("sssdf", "Error getting documents: ", task.a());
                            }
                        });
    }

   /**
    * Ordered by "view" descending; the listener gets an empty list on failure.
    */
   void getPopArticle(ListenerData listener) {
        Log.i("getMyArticle", "g23le: " );
        List<KonstArt> konstArts = new ArrayList<>();

        k<a0> query = articleRef
                .a("view", y.a.DESCENDING)
                .a(60)
                .a();

        query
                .a((e_2<a0>) task ->

        {

            if (task.e()) {
                for (z document : task.b()) {
                    KonstArt konstArt = document.a(KonstArt.class);
                    konstArts.add(konstArt);
                }
                Log.d("sssdf", konstArts.size() + "");

                listener.getDataFromFirestore(konstArts);
            } else {
                listener.getDataFromFirestore(konstArts);
                Log.d("sssdf", "Error getting documents: ", task.a());
            }
        });
    }

    /**
     * The longer side becomes maxSize, and smaller images are scaled up. Casts truncate, e.g.
     * 1000x300 at 560 gives 560x168. A square image takes the else branch and becomes maxSize by
     * maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Same callback contract as the other list queries: one call, empty on failure.
     */
    public void getSearchArticle(ListenerData listener, String text) {
        Log.i("getMyArticle", "g23le: "+text );
        List<KonstArt> konstArts = new ArrayList<>();
        articleRef
                .a("title")
                .a(new Object[]{text})
                .a(10).a()


            .a((e_2<a0>) task -> {
                if (task.e()){
                    Log.i("getMyArticle", "task: "+task.b().size());
                    for (z document : task.b()) {
                        KonstArt konstArt = document.a(KonstArt.class);
                        konstArts.add(konstArt);

                    }
                    Log.d("sssdf", konstArts.size() + "");

                    listener.getDataFromFirestore(konstArts);
                } else {
                    listener.getDataFromFirestore(konstArts);
                    Log.d("sssdf", "Error getting documents: ", task.a());
                }

        });
    }

    /**
     * The document id is articleCounter as a string; the caller gets the task to observe
     * completion.
     */
    public k<Void> incrementCounter(final int articleCounter) {
        return db.a("article")
                .b(String.valueOf(articleCounter))
                .a("like", l.a(1));

    }

    public void uploadImageGetURL(String uri, ListenerBack listenerBack) {

        // Decoding and compressing run off the main thread inside doInBackground.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... integers) {
                BitmapFactory.Options bmOptions;
                bmOptions = new BitmapFactory.Options();

                Bitmap resized =  BitmapFactory.decodeFile(uri, bmOptions);

                Log.d("uploadImageGetURL", "bitmap: uri= " + resized);

                // A file that does not decode produces no callback at all.
                if (resized != null) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] data = baos.toByteArray();

                    Log.i("addImageArticle", "addle: " + resized);

                    // A random UUID without hyphens gives 32 hex characters plus ".jpg".
                    String names = UUID.randomUUID().toString().replace("-", "") + ".jpg";

                    b0 uploadTask = storageRef.a("images_art/" + names).a(data);

                    // Upload failure reports through error; success reports the download URL
                    // through back. If fetching the URL fails, neither is called.
                    uploadTask.a_7(exception -> {
                                listenerBack.error(exception.getMessage());
                                Log.i("addImageArticle", "Exception: " + exception.getMessage());
                            }
                    );
                    uploadTask.a_5((d.a.b.a.h.g_2<i0.b_2>) taskSnapshot -> {

                        // Handle successful uploads on complete
                        storageRef.a("images_art/" + names).g().a((d.a.b.a.h.g_2<Uri>) uri1 -> {

                            Log.d("dsdsds", "onSuccess: uri= " + uri1.toString());

                            listenerBack.back(uri1.toString());
                        });
                    });
                }
return null;            }
        }.execute();
    }
}
