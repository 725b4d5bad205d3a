/*
 * Robolectric tests for the order in which the back key closes things, the recipe dialog and its
 * database, and the presenter's view state. They also cover the rules the article lists rest on:
 * date labels, short view counts, bitmap resizing, chip preselection and end-of-list detection.
 * framesUntil draws the window by hand in 16 ms steps so the drawer's slide can move forward, and
 * the other tests wait with idleUntil. Several tests build dialogs, panels or listeners directly,
 * so each rule is checked apart from the rest of the screen.
 */
package com.fg.dieta;

import static com.fg.dieta.TestSupport.DAY;
import static com.fg.dieta.TestSupport.article;
import static com.fg.dieta.TestSupport.idleUntil;
import static com.fg.dieta.TestSupport.put;
import static com.fg.dieta.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import com.adroitandroid.chipcloud.ChipCloud;
import com.fg.dieta.alerts.AlertCategory;
import com.fg.dieta.alerts.PageFilter;
import com.fg.dieta.ktln.ExtensionsKt;
import com.fg.dieta.ktln.MenuActivity;
import com.fg.dieta.ktln.MenuActivityDataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 15-18 (exit, recipe dialog, recipe database, MVP wiring) and the rules the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndRulesTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static boolean shown(MenuActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown needs the view and all its parents to be visible, so a panel hidden through its
        // container counts as not shown.
        return view != null && view.isShown();
    }

    /** The chip panel's labels that are selected. */
    private static List<String> selectedChips(ChipCloud chips) {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            if (chip.isSelected()) selected.add(chip.getText().toString());
        }
        return selected;
    }

    private static void tapChip(ChipCloud chips, String label) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            // Every chip whose label matches is tapped; if none matches, nothing is tapped.
            if (chip.getText().toString().equals(label)) chip.performClick();
        }
    }

    /** Robolectric draws no frames, and the drawer slides only as frames are drawn: draws them as Android does. */
    private static void framesUntil(MenuActivity activity, BooleanSupplier condition) {
        View screen = activity.getWindow().getDecorView();
        // The canvas matches the window's size, so each draw covers the whole screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // There are at most 100 steps of 16 ms, about 1.6 s of frames, before the assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        assertTrue("no frame got there", condition.getAsBoolean());
    }

    @Test
    public void backClosesTheDrawerThenTheFilterThenAsksToExit() throws Exception {
        MenuActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // textView2 opens the drawer.
        activity.findViewById(R.id.textView2).performClick();
        framesUntil(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
        // The first back closes the drawer and shows no dialog.
        activity.onBackPressed();
        framesUntil(activity, () -> !drawer.isDrawerVisible(GravityCompat.START));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        activity.findViewById(R.id.textFilter).performClick();
        idleUntil(() -> shown(activity, R.id.chip_cloudwer));
        // The second back hides the filter panel, again without a dialog.
        activity.onBackPressed();
        idleUntil(() -> !shown(activity, R.id.chip_cloudwer));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The third back, with nothing left open, shows AlertExit.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AlertExit && exit.isShowing());
        // button8 only closes the prompt; button7, tapped further down, finishes the activity.
        exit.findViewById(R.id.button8).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.button7).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recipeDialogShowsZoomsSharesAndCloses() throws Exception {
        MenuActivity activity = start();
        File picture = new File(activity.getCacheDir(), "recipe.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KonstrRecept recipe = new KonstrRecept();
        recipe.title = "Борщ";
        recipe.text = "Свёкла, капуста";
        recipe.image = Uri.fromFile(picture).toString();
        // The dialog is built from the activity and a recipe whose image is a local PNG.
        AlertContent dialog = new AlertContent(activity, recipe);
        dialog.show();
        TextView title = dialog.findViewById(R.id.textViewtitlecontent);
        TextView text = dialog.findViewById(R.id.textViewtextcontent);
        ImageView image = dialog.findViewById(R.id.imageViewcontent);
        assertEquals("Борщ", title.getText().toString());
        assertEquals("Свёкла, капуста", text.getText().toString());
        // The picture loads asynchronously, so the test waits for a drawable.
        idleUntil(() -> image.getDrawable() != null);

        // After two taps on imageView3 the text is 20 sp. One tap on imageView4 then takes 0.5 sp
        // off, leaving 19.5 sp.
        dialog.findViewById(R.id.imageView3).performClick();
        dialog.findViewById(R.id.imageView3).performClick();
        assertEquals(sp(activity, 20f), text.getTextSize(), 0.01f);
        dialog.findViewById(R.id.imageView4).performClick();
        assertEquals(sp(activity, 19.5f), text.getTextSize(), 0.01f);

        dialog.findViewById(R.id.imageView5).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Борщ", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the title, a space, a line break and then the text.
        assertEquals("Борщ \nСвёкла, капуста", share.getStringExtra(Intent.EXTRA_TEXT));

        // textView3 and imageView2 both close the dialog, so it is shown again between the two
        // checks.
        dialog.findViewById(R.id.textView3).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.imageView2).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Converts sp to pixels with the device's metrics, because getTextSize returns pixels.
     */
    private static float sp(MenuActivity activity, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void openingTheRecipeDatabaseCreatesItsTable() throws Exception {
        MenuActivity activity = start();
        // Asking for a writable database creates the myDBrecept file and its com_recept table on
        // first use.
        SQLiteDatabase db = new SQLHelp(activity).getWritableDatabase();
        assertTrue(activity.getDatabasePath("myDBrecept").exists());
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(com_recept)", null)) {
            while (cursor.moveToNext()) columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        assertEquals(List.of("_id", "title", "image", "text"), columns);
        db.close();
    }

    @Test
    public void commandsToThePresentersViewStateReachTheActivity() throws Exception {
        MenuActivity activity = start();
        assertNotNull(activity.getMainPresenter());
        // A command sent through the presenter's view state must reach the activity, which then
        // keeps the index.
        activity.getMainPresenter().getViewState().lastIndex(7);
        assertEquals(7, activity.getLastIndex());
    }

    @Test
    public void dateLabelsAreTodayYesterdayOrTheDate() {
        long now = System.currentTimeMillis();
        assertEquals("Сегодня", ExtensionsKt.convertLongToTime(now));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("Вчера", ExtensionsKt.convertLongToTime(yesterday.getTimeInMillis()));
        // A year before yesterday falls on the same day of the year but must not be labelled
        // yesterday.
        yesterday.add(Calendar.YEAR, -1);
        assertNotEquals("Вчера", ExtensionsKt.convertLongToTime(yesterday.getTimeInMillis()));
        Calendar older = Calendar.getInstance();
        // The format is day, month and two-digit year, so 5 March 2020 gives "05 03.20".
        older.set(2020, Calendar.MARCH, 5, 12, 0);
        assertEquals("05 03.20", ExtensionsKt.convertLongToTime(older.getTimeInMillis()));
    }

    @Test
    public void rowsShowViewCountsInShortFormEvenWithACommaLocale() throws Exception {
        // The articles get ids 3, 2 and 1 with these view counts, and the test expects row 0 to be
        // id 3. So 1534000 reads "1.53 M", 1534 reads "1.53 K" and 999 keeps a trailing space.
        int[] views = {1534000, 1534, 999};
        for (int i = 0; i < views.length; i++) {
            KonstArt art = article(3 - i, "Диеты", views[i]);
            put(art);
        }
        Locale locale = Locale.getDefault();
        // The Russian locale writes decimals with a comma, yet the labels must still use a point.
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            MenuActivity activity = start();
            ListView list = activity.findViewById(R.id.listvsd);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 3; i++) shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView20)).getText().toString());
            assertEquals(List.of("1.53 M", "1.53 K", "999 "), shown);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void resizingMakesTheLongerSideMaxSize() {
        FirestoreDB db = new FirestoreDB(null);
        // At a maximum of 560, the 1000 px side becomes 560, a factor of 0.56, so the 300 px side
        // becomes 168.
        Bitmap wide = db.getResizedBitmap(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888), 560);
        assertEquals(List.of(560, 168), List.of(wide.getWidth(), wide.getHeight()));
        Bitmap tall = db.getResizedBitmap(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888), 560);
        assertEquals(List.of(168, 560), List.of(tall.getWidth(), tall.getHeight()));
    }

    @Test
    public void filterPanelPreselectsExactlyTheCurrentCategoryWithoutCallingItsListener() throws Exception {
        // Even ids are "Диеты" and odd ids are "Фитнес", so the "Диеты" filter leaves two
        // articles.
        for (int id = 1; id <= 4; id++) {
            KonstArt art = article(id, id % 2 == 0 ? "Диеты" : "Фитнес", id);
            put(art);
        }
        MenuActivity activity = start();
        // First the panel alone with a listener of our own (in the app such a call would reopen the panel without end).
        List<Integer> calls = new ArrayList<>();
        PageFilter panel = new PageFilter();
        // The category is set before the panel is attached; preselecting the chip must not call
        // the listener.
        panel.setCategory("Диеты");
        panel.setListener(calls::add);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, panel).commitNow();
        assertEquals(List.of("Диеты"), selectedChips(panel.getView().findViewById(R.id.chip_cloudwer)));
        assertEquals(List.of(), calls);

        activity.findViewById(R.id.textFilter).performClick();
        idleUntil(() -> shown(activity, R.id.chip_cloudwer));
        // With no filter chosen yet, no chip is selected.
        assertEquals(List.of(), selectedChips(activity.findViewById(R.id.chip_cloudwer)));
        tapChip(activity.findViewById(R.id.chip_cloudwer), "Диеты");
        // The wait covers the panel closing and the filtered list finishing its load.
        idleUntil(() -> !shown(activity, R.id.chip_cloudwer) && activity.getKonstArts().size() == 2 && !activity.isLoad());

        activity.findViewById(R.id.textFilter).performClick();
        idleUntil(() -> shown(activity, R.id.chip_cloudwer));
        // Opening the panel again preselects the category that is now in force.
        assertEquals(List.of("Диеты"), selectedChips(activity.findViewById(R.id.chip_cloudwer)));
    }

    @Test
    public void categoryDialogPreselectsBySubstringAndReportsOnlyTaps() throws Exception {
        MenuActivity activity = start();
        List<Integer> calls = new ArrayList<>();
        // The upper-case fragment "ДИЕТ" still preselects "Диеты", so the match ignores case.
        AlertCategory dialog = new AlertCategory(activity, "ДИЕТ", calls::add);
        dialog.show();
        ChipCloud chips = dialog.findViewById(R.id.chip_cloudwer);
        assertEquals(List.of("Диеты"), selectedChips(chips));
        assertTrue(calls.isEmpty());
        tapChip(chips, "Фитнес");
        // Only the tap reports a value, once, with 4.
        assertEquals(List.of(4), calls);
    }

    @Test
    public void aPageEndingAtThePreviousLastIdOrEmptyMarksTheEnd() throws Exception {
        MenuActivity activity = start();
        MenuActivityDataListener listener = new MenuActivityDataListener(activity);
        // The id of a page's last article becomes curentIndexLast, here 5.
        listener.getDataFromFirestore(List.of(article(9, "Диеты", 0), article(5, "Диеты", 0)));
        assertEquals(5, activity.getCurentIndexLast());
        // A page ending at the same id as the previous last, 5, sets -1 to mark the end.
        listener.getDataFromFirestore(List.of(article(5, "Диеты", 0)));
        assertEquals(-1, activity.getCurentIndexLast());
        listener.getDataFromFirestore(List.of(article(3, "Диеты", 0)));
        // After the page [3], an empty page marks the end with -1 as well.
        listener.getDataFromFirestore(List.of());
        assertEquals(-1, activity.getCurentIndexLast());
    }
}
