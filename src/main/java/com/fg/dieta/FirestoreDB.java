/*
 * Handles the app's Firestore and Firebase Storage work for articles: paged, category, popularity
 * and title queries, a per-user favourites subcollection under users keyed by the stored email,
 * server-side like and view counters, and JPEG uploads that yield a download URL. Each call starts
 * an asynchronous task and returns at once. Results come back through listener callbacks, and the
 * list queries hand ListenerData an empty list when the query fails. The constructor enables
 * offline persistence on the shared Firestore instance before taking the users and article
 * references the other methods use.
 */
package com.fg.dieta;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fg.dieta.listeners.ListenerBack;
import com.fg.dieta.listeners.ListenerData;
import com.fg.dieta.listeners.MyListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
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
    /**
     * Used only to get an application context for toasts shown from callbacks.
     */
    private final App application = App.getInstance();
    /**
     * Supplies the user's email under the key "email", and actionLike treats the value "0" as no
     * user.
     */
    private final PrefHelper prefHelper = new PrefHelper();
    /**
     * Set by the constructor, but actionLike and getLastIndex take their own listener parameter,
     * which shadows this field.
     */
    private MyListener listenFirestore;
    private CollectionReference likeUserRef, articleRef;
    private boolean isMyList;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    private StorageReference storageRef = storage.getReference();

    public FirestoreDB(MyListener listenFirestore) {
        FirebaseFirestoreSettings.Builder settings = new FirebaseFirestoreSettings.Builder();
        // Keeps a local cache of documents so reads can still be answered offline.
        settings.setPersistenceEnabled(true);
        db.setFirestoreSettings(settings.build());

        likeUserRef = db.collection("users");
        articleRef = db.collection("article");

        this.listenFirestore = listenFirestore;
    }

    /**
     * Blocks on network I/O, so on Android it must run off the main thread. Any IOException,
     * including a malformed URL, yields null, and so does a response that BitmapFactory cannot
     * decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {

            return null;
        }
    }

    /**
     * Toggles the article in the user's favourites. An existing users/{email}/like/{id} document
     * is deleted, the listener gets -1 and the article's like count drops by one. Otherwise a copy
     * of the article is written there, the listener gets 1 and the count rises by one. With email
     * "0" the listener gets -1 and nothing is read or written.
     */
    public void actionLike(MyListener listenFirestore, KonstArt data) {
        String email = prefHelper.getPreference("email");
        if (!email.equals("0")) {
            Log.i("sdff", "actionLike: " + email);
            // Document ids are article ids as text, so article 42 maps to like/42 here and to
            // article/42 for the counter.
            DocumentReference query = likeUserRef.document(email).collection("like").document(data.getId() + "");
            query.get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // The delete, the listener call and the decrement are all issued
                                // at once, without waiting for the delete to finish.
                                db.collection("users").document(email).collection("like").document(data.getId() + "").delete();
                                listenFirestore.onclick(-1);
                                articleRef.document(data.getId() + "").update("like", FieldValue.increment(-1));
                                Toast.makeText(application.getApplicationContext(), "Удалено из избранного", Toast.LENGTH_LONG).show();
                            } else {

                                Log.d("qqqqqwee", "No such document");
                                Map<String, Object> datapost = new HashMap<>();
                                datapost.put("like", true);
                                // Set before the write so the stored object carries like = 1;
                                // the article's own count is put back once set() has taken it.
                                int likes = data.getLike();
                                data.setLike(1);
                                query.set(data)
                                        .addOnCompleteListener(task1 -> {

                                            Log.d("qqqqqwee", "isload task1 ");
                                            listenFirestore.onclick(1);
                                            articleRef.document(data.getId() + "").update("like", FieldValue.increment(1));
                                            Toast.makeText(application.getApplicationContext(), "Добавлено в избранное", Toast.LENGTH_LONG).show();
                                        });
                                data.setLike(likes);
                            }
                        } else {
                            // A failed read is only logged, and the listener is not called.
                            Log.d("qqqqqwee", "get failed with ", task.getException());
                        }
                    });


        } else
            listenFirestore.onclick(-1);
    }

    public void addContent(KonstArt kontentArt) {
        // Merging keeps any stored fields the object does not set, and the outcome is only logged.
        articleRef
                .document(kontentArt.id + "")
                .set(kontentArt, SetOptions.merge())
                .addOnCompleteListener(task ->

                        Log.i("sdfsdf", "onComplete: " + task.isSuccessful()))
                .addOnFailureListener(e -> Log.i("sdfsdf", "onFailure: " + e.getMessage()));
    }

    /**
     * A null path, or a file that does not decode, does nothing. Decoding and compressing run on
     * the calling thread.
     */
    public void addImageFire(String path, String name, KonstArt art) {
        if (path != null) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap resized = BitmapFactory.decodeFile(path, bmOptions);
            if (resized == null) return;
            // The longest side becomes 560, so a 1120x840 photo becomes 560x420.
            resized = getResizedBitmap(resized, 560);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 80, which has no alpha channel.
            resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] data = baos.toByteArray();

            Log.i("addImageArticle", "addle: " + data.length / 100);

            // Any file already stored under this name is replaced.
            UploadTask uploadTask = storageRef.child("images_art/" + name).putBytes(data);

            uploadTask.addOnFailureListener(exception ->
                    Log.i("addImageArticle", "Exception: " + exception.getMessage())

            );
            uploadTask.addOnSuccessListener(taskSnapshot -> {
                // Handle successful uploads on complete
                Log.i("addImageArticle", "addImageArticle: " + taskSnapshot.getMetadata().getName());
                // Only the in-memory art receives the URL; this method neither writes it back to
                // Firestore nor tells the caller when it is set.
                storageRef.child("images_art/" + name).getDownloadUrl().addOnSuccessListener(uri1 -> {

                    Log.d("dsdsds", "onSuccess: uri= " + uri1.toString());
                    art.setImage(uri1.toString());
                });
            });
        }

    }

    /**
     * The server applies the increment, so concurrent views from different devices all count.
     */
    public void addIncrementView(String id) {
        articleRef.document(id).update("view", FieldValue.increment(1));
    }

    /**
     * Returns up to 10 articles of category rubr, highest id first, starting at newItem and
     * including it. Combining the category equality with the id range and order needs a composite
     * index in Firestore.
     */
    public void getCategoryArticle(ListenerData listener, String rubr, int newItem) {
        Log.i("getFreshArticle", "rubr: " + rubr);
        List<KonstArt> konstArts = new ArrayList<>();

        Task<QuerySnapshot> query =  articleRef
                .orderBy("id",  Query.Direction.DESCENDING)
                .whereLessThanOrEqualTo("id", newItem)
                .whereEqualTo("category", rubr)
                .limit(10).get();

        query.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                for (QueryDocumentSnapshot document : task.getResult()) {
                    KonstArt konstArt = document.toObject(KonstArt.class);
                    konstArts.add(konstArt);
                }
                Log.d("sssdf", konstArts.size() + "");

                listener.getDataFromFirestore(konstArts);
            } else {
                // The listener is always called, and on failure it receives the empty list.
                listener.getDataFromFirestore(konstArts);
                Log.d("sssdf", "Error getting documents: ", task.getException());
            }
        });
    }

    /**
     * Pages through articles with an id below newItem, highest first, up to 10 at a time, and a
     * null rubr covers every category. The bound is exclusive, so passing the lowest id of the
     * previous page, say 41, starts the next page at 40 or below with no repeats.
     */
    public void getFreshArticle(ListenerData listener, int newItem, String rubr) {
        Log.i("getFreshArticle", "g23le: " + newItem);
        List<KonstArt> konstArts = new ArrayList<>();
        Task<QuerySnapshot> query;
        if(rubr ==null)
         query = db.collection("article")
                .orderBy("id",  Query.Direction.DESCENDING)
                .whereLessThan("id", newItem)
                .limit(10)
                .get();
        else
            query = articleRef
                    .orderBy("id",  Query.Direction.DESCENDING)
                    .whereLessThan("id", newItem)
                    .whereEqualTo("category", rubr)
                    .limit(10).get();

        query
                .addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            KonstArt konstArt = document.toObject(KonstArt.class);
                            konstArts.add(konstArt);
                        }
                        Log.d("sssdf", konstArts.size() + "");

                        listener.getDataFromFirestore(konstArts);
                    } else {
                        listener.getDataFromFirestore(konstArts);
                        Log.d("sssdf", "Error getting documents: ", task.getException());
                    }
                });
    }
    /**
     * Reports the highest article id through onclick, and a failed query reports 0.
     */
    public void getLastIndex(MyListener listenFirestore) {
        Log.i("getLastIndex", "newItem: " );
        articleRef
                .orderBy("id",  Query.Direction.DESCENDING)
                .limit(1).get().addOnCompleteListener(task -> {
                    Log.i("xdfsf", "getLastIndex: "+task);

                    if(task.isSuccessful()) {
                        // The loop sees at most one document, so an empty collection succeeds
                        // without reporting anything.
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            KonstArt konstArt = document.toObject(KonstArt.class);
                            Log.i("xdfsf", "konstArt: "+konstArt.getId());
                            listenFirestore.onclick(konstArt.getId());
                        }
                    }else{
                        Log.d("1233f", "Error getting documents: ", task.getException());
                        listenFirestore.onclick(0);
                    }



        }).addOnFailureListener(e->{

            listenFirestore.onclick(0);
        });
    }

    /**
     * Lists the user's saved favourite copies from users/{email}/like, whose like field holds the
     * 1 written by actionLike rather than the live count. Unlike actionLike, it does not screen
     * out the "0" email, so that value reads users/0/like.
     */
    public void getMyArticle(ListenerData listener) {
        Log.i("getMyArticle", "g23le: " );
        List<KonstArt> konstArts = new ArrayList<>();
        String email = prefHelper.getPreference("email");
        likeUserRef.document(email)
                .collection("like")
                .get()
                        .addOnCompleteListener(task -> {

                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    KonstArt konstArt = document.toObject(KonstArt.class);
                                    konstArts.add(konstArt);
                                }
                                Log.d("sssdf", konstArts.size()+"");

                                listener.getDataFromFirestore(konstArts);
                            } else {
                                listener.getDataFromFirestore(konstArts);
                                Log.d("sssdf", "Error getting documents: ", task.getException());
                            }
                        });
    }

   /**
    * Returns up to 60 articles by view count, highest first, and Firestore leaves out documents
    * that lack a view field.
    */
   void getPopArticle(ListenerData listener) {
        Log.i("getMyArticle", "g23le: " );
        List<KonstArt> konstArts = new ArrayList<>();

        Task<QuerySnapshot> query = articleRef
                .orderBy("view", Query.Direction.DESCENDING)
                .limit(60)
                .get();

        query
                .addOnCompleteListener(task ->

        {

            if (task.isSuccessful()) {
                for (QueryDocumentSnapshot document : task.getResult()) {
                    KonstArt konstArt = document.toObject(KonstArt.class);
                    konstArts.add(konstArt);
                }
                Log.d("sssdf", konstArts.size() + "");

                listener.getDataFromFirestore(konstArts);
            } else {
                listener.getDataFromFirestore(konstArts);
                Log.d("sssdf", "Error getting documents: ", task.getException());
            }
        });
    }

    /**
     * Scales so the longer side equals maxSize, keeping the aspect ratio and truncating the other
     * side; smaller images are enlarged. A portrait 600x900 gives 373x560, and a square takes the
     * else branch and becomes maxSize on both sides.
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

    public void getSearchArticle(ListenerData listener, String text) {
        Log.i("getMyArticle", "g23le: "+text );
        List<KonstArt> konstArts = new ArrayList<>();
        // Orders by title and starts at the first title not sorting before text, so it returns the
        // next 10 titles alphabetically rather than only matches; "Sa" can return both "Salad" and
        // "Soup".
        articleRef
                .orderBy("title")
                .startAt(new Object[]{text})
                .limit(10).get()


            .addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    Log.i("getMyArticle", "task: "+task.getResult().size());
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        KonstArt konstArt = document.toObject(KonstArt.class);
                        konstArts.add(konstArt);

                    }
                    Log.d("sssdf", konstArts.size() + "");

                    listener.getDataFromFirestore(konstArts);
                } else {
                    listener.getDataFromFirestore(konstArts);
                    Log.d("sssdf", "Error getting documents: ", task.getException());
                }

        });
    }

    /**
     * Adds one like to article/{articleCounter} and returns the task so the caller can react to
     * the result.
     */
    public Task<Void> incrementCounter(final int articleCounter) {
        return db.collection("article")
                .document(String.valueOf(articleCounter))
                .update("like", FieldValue.increment(1));

    }

    /**
     * Decodes the file at uri on a background thread, uploads it as a full-size JPEG under a
     * random name, and passes the download URL to listenerBack.back, while an upload failure goes
     * to error. If the file does not decode, or the URL lookup fails, no callback is made.
     */
    public void uploadImageGetURL(String uri, ListenerBack listenerBack) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                Bitmap resized =  BitmapFactory.decodeFile(uri, bmOptions);

                Log.d("uploadImageGetURL", "bitmap: uri= " + resized);

                if (resized != null) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] data = baos.toByteArray();

                    Log.i("addImageArticle", "addle: " + resized);

                    // A UUID with its hyphens removed plus .jpg keeps uploads from overwriting one
                    // another.
                    String names = UUID.randomUUID().toString().replace("-", "") + ".jpg";

                    UploadTask uploadTask = storageRef.child("images_art/" + names).putBytes(data);

                    uploadTask.addOnFailureListener(exception -> {
                                listenerBack.error(exception.getMessage());
                                Log.i("addImageArticle", "Exception: " + exception.getMessage());
                            }
                    );
                    // Firebase task listeners added without an executor run on the main thread, so
                    // listenerBack is called there.
                    uploadTask.addOnSuccessListener(taskSnapshot -> {

                        // Handle successful uploads on complete
                        storageRef.child("images_art/" + names).getDownloadUrl().addOnSuccessListener(uri1 -> {

                            Log.d("dsdsds", "onSuccess: uri= " + uri1.toString());

                            listenerBack.back(uri1.toString());
                        });
                    });
                }
return null;            }
        }.execute();
    }
}
