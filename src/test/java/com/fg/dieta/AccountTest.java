/*
 * Robolectric tests that drive MenuActivity through its drawer menu, drawer header, sign-in and
 * log-out dialogs and the article dialog. Each test starts from the state TestSupport.reset
 * prepares. It seeds Firestore documents and preferences directly, acts through views, and waits
 * with idleUntil. Then it checks the preferences, stored documents and header texts. The helpers
 * write and read users/{email}/like/{id} and article/{id} documents, which are the same paths the
 * app's like and favourites features work on.
 */
package com.fg.dieta;

import static com.fg.dieta.TestSupport.article;
import static com.fg.dieta.TestSupport.idleUntil;
import static com.fg.dieta.TestSupport.ids;
import static com.fg.dieta.TestSupport.put;
import static com.fg.dieta.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fg.dieta.alerts.AlertLogOut;
import com.fg.dieta.alerts.AlertSignIn;
import com.fg.dieta.ktln.ExtensionsKt;
import com.fg.dieta.ktln.MenuActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8, 9 and 11: favourites, the sign-in dialog, sign-out, and the like in the article view. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The account the tests treat as signed in once it sits in the "email" preference.
     */
    private static final String EMAIL = "reader@mail.example";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static String pref(String key) {
        return ExtensionsKt.getPref(RuntimeEnvironment.getApplication(), key);
    }

    private static void setPref(String key, String value) {
        ExtensionsKt.setPref(RuntimeEnvironment.getApplication(), key, value);
    }

    private static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    /**
     * Stores the whole article under the user's like subcollection, keyed by its id as text; liked
     * reads the same path.
     */
    private static void like(String email, KonstArt art) {
        db().collection("users").document(email).collection("like").document(String.valueOf(art.id)).set(art);
    }

    /**
     * getResult is called without waiting, so the read task must already be complete when get()
     * returns.
     */
    private static DocumentSnapshot liked(String email, int id) {
        return db().collection("users").document(email).collection("like").document(String.valueOf(id)).get().getResult();
    }

    /**
     * Reads the live like counter of the article document itself, not the copy kept in a user's
     * like subcollection.
     */
    private static int likes(int id) {
        return db().collection("article").document(String.valueOf(id)).get().getResult().toObject(KonstArt.class).like;
    }

    private static NavigationView nav(MenuActivity activity) {
        return activity.findViewById(R.id.nav_view);
    }

    private static String header(MenuActivity activity, int id) {
        return ((TextView) nav(activity).getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the newest dialog has the given type and is showing, so a dialog left over from
     * an earlier step is never returned.
     */
    private static Dialog latestDialog(Class<? extends Dialog> type) throws Exception {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the sign-in dialog and taps the given button. */
    private static void submit(Dialog dialog, String email, String password, int button) {
        ((EditText) dialog.findViewById(R.id.editText2)).setText(email);
        ((EditText) dialog.findViewById(R.id.editText)).setText(password);
        // The tests tap button3 first for a new account and button4 later to sign in again with
        // the same one.
        dialog.findViewById(button).performClick();
    }

    /**
     * ID tokens are JWTs whose parts are base64url text without padding, so the token built below
     * uses the same encoding.
     */
    private static String base64url(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void favouritesListTheUsersLikesNewestFirstAndAskStrangersToSignIn() throws Exception {
        // The likes are written in the order 3, 1, 2, another account has its own like, and one
        // article sits in the main list. The favourites list must still come out as exactly 1, 2,
        // 3.
        for (int id : new int[]{3, 1, 2}) like(EMAIL, article(id, "Диеты", 0));
        like("other@mail.example", article(4, "Диеты", 0));
        put(article(9, "Фитнес", 0));
        MenuActivity activity = start();
        // The normal list must finish loading first, so the favourites tap starts from ids [9].
        idleUntil(() -> ids(activity).equals(List.of(9)));
        nav(activity).getMenu().performIdentifierAction(R.id.nav_fav, 0);
        // With no email preference, the favourites item opens the sign-in dialog instead of
        // loading. Backing out of that dialog leaves the list as it was.
        latestDialog(AlertSignIn.class).onBackPressed();
        assertEquals(List.of(9), ids(activity));

        // Once the email is set, the same item loads only this account's like documents. The wait
        // also requires that isLoad is false, so the list is complete and not caught mid-load.
        setPref("email", EMAIL);
        nav(activity).getMenu().performIdentifierAction(R.id.nav_fav, 0);
        idleUntil(() -> ids(activity).equals(List.of(1, 2, 3)) && !activity.isLoad());
        assertEquals("Избранное", ((TextView) activity.findViewById(R.id.textFilter)).getText().toString());
        assertEquals(3, ((ListView) activity.findViewById(R.id.listvsd)).getAdapter().getCount());
    }

    @Test
    public void signInDialogRegistersSignsInWithEmailAndWithGoogleAndSyncsLikes() throws Exception {
        // Each account gets one like, so each later sign-in can be proven by its like{id}
        // preference turning "1".
        like(EMAIL, article(5, "Диеты", 0));
        like("gina@mail.example", article(6, "Диеты", 0));
        // Storage permissions granted earlier, so the only screen started for a result is Google's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity activity = start();
        nav(activity).getHeaderView(0).performClick();
        Dialog dialog = latestDialog(AlertSignIn.class);
        // A three-character password is refused with a toast and nothing is stored; "0" is the
        // signed-out value of the email preference.
        submit(dialog, EMAIL, "123", R.id.button3);
        assertEquals(activity.getString(R.string.pasw_have_more), ShadowToast.getTextOfLatestToast());
        assertEquals("0", pref("email"));

        // A long enough password closes the dialog, stores the email and puts it into the drawer
        // header.
        submit(dialog, EMAIL, "secret1", R.id.button3);
        idleUntil(() -> !dialog.isShowing());
        assertEquals(EMAIL, pref("email"));
        assertEquals(EMAIL, header(activity, R.id.tvEmail));

        // Signed out again on this device: the favourites item offers the dialog, sign in with the account.
        ExtensionsKt.clearPref(activity);
        // clearPref signs this device out again. The favourites item then offers the dialog again,
        // and button4 signs in with the account that already exists.
        nav(activity).getMenu().performIdentifierAction(R.id.nav_fav, 0);
        Dialog again = latestDialog(AlertSignIn.class);
        submit(again, EMAIL, "secret1", R.id.button4);
        // The sign-in is only finished once the account's stored likes have reached the
        // preferences, which is why the wait is on like5 rather than on the dialog.
        idleUntil(() -> "1".equals(pref("like5")));
        assertFalse(again.isShowing());
        assertEquals(EMAIL, header(activity, R.id.tvEmail));

        ExtensionsKt.clearPref(activity);
        nav(activity).getHeaderView(0).performClick();
        Dialog google = latestDialog(AlertSignIn.class);
        // The user taps the button inside Google's SignInButton.
        ((ViewGroup) google.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // Tapping the Google button starts a screen for a result; that same intent is answered
        // further down.
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The token has no signature check (alg none) and carries the email, name and picture
        // claims that the header and the photo preference are later compared with.
        String token = base64url("{\"alg\":\"none\"}") + "." + base64url("{\"email\":\"gina@mail.example\",\"name\":\"Gina\","
                + "\"picture\":\"file:///nonexistent/gina.png\"}") + ".sig";
        // The expiration is now plus 3600 seconds, written in seconds since the epoch.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"tokenId\":\"" + token + "\",\"email\":\"gina@mail.example\","
                + "\"displayName\":\"Gina\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"obfuscatedIdentifier\":\"gina\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // The result extras carry the account and a success status under the keys the sign-in
        // client reads.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, data);
        // The Google path syncs the second account's like6 in the same way. It also fills the
        // header name and email and stores the picture claim in the "photo" preference.
        idleUntil(() -> "1".equals(pref("like6")));
        assertFalse(google.isShowing());
        assertEquals("Gina", header(activity, R.id.textView9));
        assertEquals("gina@mail.example", header(activity, R.id.tvEmail));
        assertEquals("file:///nonexistent/gina.png", pref("photo"));
    }

    @Test
    public void signOutConfirmClearsPrefsAndResetsTheHeader() throws Exception {
        // The signed-in state is made from preferences alone, including a like flag that sign-out
        // must reset.
        setPref("email", EMAIL);
        setPref("name", "Reader");
        setPref("like5", "1");
        MenuActivity activity = start();
        assertEquals("Reader", header(activity, R.id.textView9));

        nav(activity).getHeaderView(0).performClick();
        Dialog logOut = latestDialog(AlertLogOut.class);
        // button5 confirms the sign-out in AlertLogOut.
        logOut.findViewById(R.id.button5).performClick();
        // A device without Play services: GMS shows its "not supported" dialog; the back key cancels it,
        // which fails Google's sign-out task, and the app's completion listener signs out.
        latestDialog(AlertDialog.class).onBackPressed();
        // After sign-out, both email and like5 are back to "0", and the header shows the guest
        // prompt with an empty email line.
        idleUntil(() -> !logOut.isShowing());
        assertEquals("0", pref("email"));
        assertEquals("0", pref("like5"));
        assertEquals("Войдите в аккаунт", header(activity, R.id.textView9));
        assertEquals("", header(activity, R.id.tvEmail));
    }

    @Test
    public void theLikeInTheArticleViewTogglesAndNeedsAnAccount() throws Exception {
        // The article has 10 views and 4 likes, so a like must raise the counter to 5 and an
        // unlike must bring it back to 4.
        KonstArt art = article(7, "Диеты", 10);
        art.like = 4;
        put(art);
        MenuActivity activity = start();
        ListView list = activity.findViewById(R.id.listvsd);
        idleUntil(() -> list.getChildCount() == 1);
        // The row is tapped with its adapter id, the same way a real tap reaches the list's item
        // listener.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        // The article view is a DialogFragment added under the tag "fragment_edit_name".
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        DialogFragment view = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        ImageView like = view.getView().findViewById(R.id.imageView20);
        // The drawable's resource id tells the liked and unliked states apart.
        assertEquals(R.drawable.ic_action_unlike, shadowOf(like.getDrawable()).getCreatedFromResId());

        // Without a real email the tap only shows a toast, and no like document appears under the
        // "0" account.
        like.performClick();
        assertEquals(activity.getString(R.string.notregistration), ShadowToast.getTextOfLatestToast());
        assertFalse(liked("0", 7).exists());

        setPref("email", EMAIL);
        // A like writes users/{email}/like/7, raises the article's counter and sets like7 to "1";
        // the wait is on that preference because the writes finish asynchronously.
        like.performClick();
        idleUntil(() -> "1".equals(pref("like7")));
        assertTrue(liked(EMAIL, 7).exists());
        assertEquals(5, likes(7));
        TextView count = view.getView().findViewById(R.id.textView18);
        assertEquals("5", count.getText().toString());
        assertEquals(R.drawable.ic_action_like, shadowOf(like.getDrawable()).getCreatedFromResId());

        // A second tap undoes all three effects: the document is deleted, the counter drops and
        // like7 returns to "0".
        like.performClick();
        idleUntil(() -> "0".equals(pref("like7")));
        assertFalse(liked(EMAIL, 7).exists());
        assertEquals(4, likes(7));
        assertEquals("4", count.getText().toString());
        assertEquals(R.drawable.ic_action_unlike, shadowOf(like.getDrawable()).getCreatedFromResId());
    }
}
