/*
 * Robolectric tests for the article dialog FramentAlert and the actions around it: opening a row,
 * the share buttons, the feedback mail and an admin writing or editing articles. The helpers read
 * the article collection back from Firestore and open rows the way a tap does. They also drive the
 * edit, category and save-confirmation dialogs in the order the app shows them. launch empties the
 * intents that MenuActivity starts while it is created, so each test only sees the intents its own
 * taps start. Gallery is a content provider that answers a picked image URI with the path of a
 * file in the cache.
 */
package com.fg.dieta;

import static android.os.Looper.getMainLooper;
import static com.fg.dieta.TestSupport.article;
import static com.fg.dieta.TestSupport.idleUntil;
import static com.fg.dieta.TestSupport.put;
import static com.fg.dieta.TestSupport.seed;
import static com.fg.dieta.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.adroitandroid.chipcloud.ChipCloud;
import com.fg.dieta.alerts.AlertSignIn;
import com.fg.dieta.ktln.ExtensionsKt;
import com.fg.dieta.ktln.FramentAlert;
import com.fg.dieta.ktln.MenuActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10, 12, 13, 14: the article view (FramentAlert), sharing, feedback and the admin editor. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Signing in with this address is expected to make addPost visible.
     */
    private static final String ADMIN = "admin.one@mail.example";
    /** The extras of the system's permission screen: the permissions asked for, and its answers. */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Signs in through the email preference alone, which is what the app reads; no dialog takes
     * part.
     */
    private static void signIn(String email) {
        ExtensionsKt.setPref(RuntimeEnvironment.getApplication(), "email", email);
    }

    private static KonstArt stored(int id) {
        // getResult is read at once, so the task must already be complete when get() returns.
        return FirebaseFirestore.getInstance().collection("article").document(String.valueOf(id)).get().getResult().toObject(KonstArt.class);
    }

    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        // Ordering by id makes the expected lists ascending, such as [1, 2].
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance().collection("article").orderBy("id").get().getResult()) {
            ids.add(doc.toObject(KonstArt.class).id);
        }
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static NavigationView nav(MenuActivity activity) {
        return activity.findViewById(R.id.nav_view);
    }

    /** Starts the app and drops what onCreate started: its storage permission request. */
    private static MenuActivity launch() throws Exception {
        MenuActivity activity = start();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Both queues are now empty, because each loop above pops intents until it gets null: one
        // loop for intents started for a result and one for plain starts.
        return activity;
    }

    private static ListView rows(MenuActivity activity, int count) throws Exception {
        ListView list = activity.findViewById(R.id.listvsd);
        // The wait needs both the list size and at least one laid-out row, so that getChildAt(0)
        // in the callers is not null.
        idleUntil(() -> activity.getKonstArts().size() == count && list.getChildCount() > 0);
        return list;
    }

    /** The article dialog that is showing, or null. */
    private static FramentAlert shown(MenuActivity activity) {
        // Running pending transactions and idling the main looper makes a show or dismiss take
        // effect before the tag lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return (FramentAlert) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    /** Taps the list row as a user does and returns the article dialog it opens. */
    private static FramentAlert open(MenuActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listvsd);
        // Both the position and the id are the row index here.
        list.performItemClick(list.getChildAt(row), row, row);
        FramentAlert alert = shown(activity);
        assertNotNull(alert);
        return alert;
    }

    /** Edits title and text through the edit icon's AlertEditText and its save icon. */
    private static void editText(View article, String title, String text) {
        article.findViewById(R.id.imageView7).performClick();
        // The edit dialog is taken to be the one the edit icon has just shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText3)).setText(title);
        ((EditText) edit.findViewById(R.id.editText4)).setText(text);
        edit.findViewById(R.id.imageView16).performClick();
    }

    /** The save icon, then the positive button of its "Сохранить изменения ?" dialog. */
    private static void confirmSave(View article) {
        article.findViewById(R.id.imageView8).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Сохранить изменения ?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the save's posted work run before the test reads Firestore.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tappingARowOpensTheArticleCountsAViewAndBackClosesIt() throws Exception {
        // The article has 41 views. Opening it counts one more, so the dialog shows 41 while the
        // stored document becomes 42.
        KonstArt art = article(7, "Диеты", 41);
        art.like = 3;
        // LinkedHashMap keeps insertion order; two pictures give a pager of 2 pages and the
        // counter "1/2".
        art.lsImg = new LinkedHashMap<>(Map.of("1", "file:///nonexistent/a.png"));
        art.lsImg.put("2", "file:///nonexistent/b.png");
        put(art);
        MenuActivity activity = launch();
        rows(activity, 1);

        FramentAlert alert = open(activity, 0);
        View view = alert.requireView();
        assertEquals("Статья 7", text(view, R.id.textView23));
        assertEquals("Текст 7", text(view, R.id.textView24));
        assertEquals("3", text(view, R.id.textView18));
        assertEquals("41", text(view, R.id.textView20));
        assertEquals("1/2", text(view, R.id.textView25));
        assertEquals(2, ((ViewPager) view.findViewById(R.id.flip_lay)).getAdapter().getCount());
        assertEquals(42, stored(7).view);

        // Back on the dialog removes the fragment, so the tag lookup finds nothing.
        alert.getDialog().onBackPressed();
        assertNull(shown(activity));
    }

    /** The started intent, unwrapped from a chooser, is an ACTION_SEND naming the app's store page. */
    private static Intent nextSend(MenuActivity activity) {
        // Each call takes the next started intent, so the calls must follow the order in which the
        // shares happen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.fg.dieta"));
        return intent;
    }

    @Test
    public void theArticleRowDrawerAndHeaderShareButtonsSendAndARowAsksAStrangerToSignIn() throws Exception {
        // A real PNG in the cache gives the row's share a file to attach.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KonstArt art = article(1, "Диеты", 10);
        art.image = Uri.fromFile(picture).toString();
        put(art);
        MenuActivity activity = launch();
        View rowShare = rows(activity, 1).getChildAt(0).findViewById(R.id.imageView22);
        // Without a sign-in, the row's share button opens AlertSignIn and starts no intent.
        rowShare.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertSignIn);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        signIn("reader@mail.example");
        rowShare.performClick();
        // The row share starts its intent later, so the test waits for it instead of reading it at
        // once.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent row = nextSend(activity);
        assertEquals("Статья 1", row.getStringExtra(Intent.EXTRA_SUBJECT));
        // The row's picture goes with it, as a file of the app's cache shared through its FileProvider.
        Uri stream = row.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fg.womenhistory.fileprovider", stream.getAuthority());
        // The article dialog's share sends the article text, not only the title.
        open(activity, 0).requireView().findViewById(R.id.imageView22).performClick();
        Intent article = nextSend(activity);
        assertEquals("Статья 1", article.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(article.getStringExtra(Intent.EXTRA_TEXT).startsWith("Текст 1"));
        // The drawer's share item and the header's share icon each start one more send.
        nav(activity).getMenu().performIdentifierAction(R.id.nav_share, 0);
        nextSend(activity);
        nav(activity).getHeaderView(0).findViewById(R.id.imawe8).performClick();
        nextSend(activity);
    }

    @Test
    public void drawerSendStartsAMailWithAppNameAndVersion() throws Exception {
        MenuActivity activity = launch();
        nav(activity).getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The feedback goes out as a mailto SENDTO. Its subject is the app name, ": " and the
        // version, which is 1.0 in this build.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Диета: 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The gallery: answers every query's "_data" column with the path of cache/photo.jpg. */
    public static class Gallery extends ContentProvider {
        /**
         * query and the test use the same path, so the provider hands back the very file the test
         * writes.
         */
        static File photo() {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There is a single "_data" column and one row, whatever the URI, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{photo().getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAdminWritesANewArticleWithTextCategoryAndAGalleryImage() throws Exception {
        // One article is already stored, so the new article must be saved as id 2.
        seed(1);
        // When nobody is signed in, addPost stays hidden.
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.addPost).getVisibility());
        // Every address of Extensions.kt is an admin, for the activity and for any other context alike.
        for (String admin : new String[]{"admin.two@mail.example", "admin.three@mail.example"}) {
            signIn(admin);
            // Each pass launches a new activity, so visibility is decided afresh for each admin
            // address.
            assertEquals(View.VISIBLE, launch().findViewById(R.id.addPost).getVisibility());
            assertTrue(ExtensionsKt.isAdmin(RuntimeEnvironment.getApplication()));
        }
        signIn(ADMIN);
        // The test uses start and not launch, because the permission request it makes must be
        // answered below.
        MenuActivity activity = start();
        // The user turns down the storage permissions that the app asks for at its start.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        View add = activity.findViewById(R.id.addPost);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        FramentAlert alert = shown(activity);
        View view = alert.requireView();
        // A new article has no pictures, so the counter reads "1/0".
        assertEquals("1/0", text(view, R.id.textView25));

        editText(view, "Новая статья", "Новый текст");
        assertEquals("Новая статья", text(view, R.id.textView23));
        // textView14 opens the category chips, where the chip at index 2 is "Рецепты".
        view.findViewById(R.id.textView14).performClick();
        ChipCloud chips = ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloudwer);
        chips.getChildAt(2).performClick();
        assertEquals("Рецепты", text(view, R.id.textView14));
        ShadowDialog.getLatestDialog().dismiss();

        // With no picture, the test expects the save to store nothing and the dialog to stay open.
        confirmSave(view);
        assertEquals(List.of(1), storedIds());
        assertTrue(alert.getDialog().isShowing());

        // A green JPEG gives the upload real bytes to copy.
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(Gallery.photo())) {
            green.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        // Without the storage permission the tap asks for it; the user grants it, which opens the gallery.
        view.findViewById(R.id.imageView10).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(NAMES);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The answer pairs the asked names with granted results, matching the grant made just
        // before.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, asked)
                .putExtra(RESULTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A single picture comes back as the result's data alone.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        ViewPager pager = view.findViewById(R.id.flip_lay);
        // The picked picture becomes the pager's only page.
        idleUntil(() -> pager.getAdapter().getCount() == 1);

        // With a picture the save goes through: the dialog closes and article 2 is stored.
        confirmSave(view);
        assertNull(shown(activity));
        assertEquals(List.of(1, 2), storedIds());
        KonstArt saved = stored(2);
        assertEquals("Новая статья", saved.title);
        assertEquals("Новый текст", saved.txt);
        assertEquals("Рецепты", saved.category);
        assertEquals(1, saved.lsImg.size());
        // lsImg holds the uploaded copy's URI under "1". Its path must point to a non-empty file
        // inside an images_art folder.
        File uploaded = new File(Uri.parse((String) saved.lsImg.get("1")).getPath());
        assertTrue(uploaded.getParent().endsWith("images_art") && uploaded.length() > 0);
    }

    @Test
    public void savingAnExistingArticleMergesItUnderItsOwnId() throws Exception {
        // Articles 1 and 5 are stored, and the test expects row 0 to be article 5.
        seed(1);
        KonstArt art = article(5, "Диеты", 10);
        art.lsImg = new LinkedHashMap<>(Map.of("1", "file:///nonexistent/5.png"));
        put(art);
        signIn(ADMIN);
        MenuActivity activity = launch();
        rows(activity, 2);

        View view = open(activity, 0).requireView();
        editText(view, "Статья 5, исправленная", "Текст 5");
        // Saving an existing article writes under its own id, so the ids stay [1, 5]. Fields that
        // were not edited, the category and the picture, keep their stored values.
        confirmSave(view);
        assertNull(shown(activity));
        assertEquals(List.of(1, 5), storedIds());
        KonstArt saved = stored(5);
        assertEquals("Статья 5, исправленная", saved.title);
        assertEquals("Диеты", saved.category);
        assertEquals("file:///nonexistent/5.png", saved.lsImg.get("1"));
    }
}
