package com.fg.dieta;

import static com.fg.dieta.TestSupport.idleUntil;
import static com.fg.dieta.TestSupport.ids;
import static com.fg.dieta.TestSupport.seed;
import static com.fg.dieta.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adroitandroid.chipcloud.ChipCloud;
import com.fg.dieta.ktln.MenuActivity;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6: the lists of the drawer screen, and the queries getRef() builds for them. */
@RunWith(RobolectricTestRunner.class)
public class MenuListTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static List<Integer> range(int from, int downTo) {
        List<Integer> ids = new ArrayList<>();
        for (int id = from; id >= downTo; id--) ids.add(id);
        return ids;
    }

    private static String label(MenuActivity activity) {
        return ((TextView) activity.findViewById(R.id.textFilter)).getText().toString();
    }

    @Test
    public void startShowsTheTwentyNewestArticlesAsRows() throws Exception {
        seed(25);
        MenuActivity activity = start();
        idleUntil(() -> activity.getKonstArts().size() == 20);
        assertEquals(range(25, 6), ids(activity));
        assertEquals("Свежие", label(activity));
        ListView list = activity.findViewById(R.id.listvsd);
        View row = list.getChildAt(0);
        assertEquals("Статья 25", ((TextView) row.findViewById(R.id.textView19)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.textView18)).getText().toString());
        assertEquals("250 ", ((TextView) row.findViewById(R.id.textView20)).getText().toString());
        assertEquals("16 11.26".length(), ((TextView) row.findViewById(R.id.textView27)).getText().length());
    }

    @Test
    public void comingBackToTheAppShowsEachArticleOnce() throws Exception {
        seed(25);
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();
        idleUntil(() -> activity.getKonstArts().size() == 20 && !activity.isLoad());
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> ((ListView) activity.findViewById(R.id.listvsd)).getChildCount() > 0);
        assertEquals(range(25, 6), ids(activity));
        assertEquals(20, ((ListView) activity.findViewById(R.id.listvsd)).getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextOlderPageOfFreshAndOfACategory() throws Exception {
        seed(45);
        MenuActivity activity = start();
        ListView list = activity.findViewById(R.id.listvsd);
        list.setSelection(17);
        // The page is read off the main thread, but the rows change on it alone: whenever the main
        // thread is between two tasks, the list view knows every row that its adapter holds.
        for (int i = 0; i < 500 && activity.getKonstArts().size() < 40; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
            assertEquals(activity.getKonstArts().size(), list.getCount());
        }
        idleUntil(() -> activity.getKonstArts().size() == 40);
        assertEquals(range(45, 6), ids(activity));

        list.setSelection(0);
        chooseChip(activity, "Диеты");
        List<Integer> evens = new ArrayList<>();
        for (int id = 44; id >= 2; id -= 2) evens.add(id);
        idleUntil(() -> ids(activity).equals(evens.subList(0, 20)));
        list.setSelection(17);
        idleUntil(() -> ids(activity).equals(evens));
    }

    @Test
    public void aShortListComesToRestAfterItsLastPage() throws Exception {
        seed(3);
        MenuActivity activity = start();
        View progress = activity.findViewById(R.id.progressBar2);
        // Two rows fit, so the list's layout reaches its end and asks once for the next, empty page.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isLoad() || progress.getVisibility() == View.VISIBLE);
            Thread.sleep(20);
        }
        assertEquals(List.of(3, 2, 1), ids(activity));
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
        seed(45);
        MenuActivity activity = start();
        ((ListView) activity.findViewById(R.id.listvsd)).setSelection(17);
        idleUntil(() -> activity.getKonstArts().size() == 40);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.include);
        // A pull shows the spinner and calls the layout's listener, as the gesture's end does.
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        assertEquals(range(45, 26), ids(activity));
    }

    /** Opens the filter panel with its label, as a user does, and taps the chip with the given label. */
    private static void chooseChip(MenuActivity activity, String category) throws Exception {
        activity.findViewById(R.id.textFilter).performClick();
        idleUntil(() -> activity.findViewById(R.id.chip_cloudwer) != null && activity.findViewById(R.id.chip_cloudwer).isShown());
        ChipCloud chips = activity.findViewById(R.id.chip_cloudwer);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            if (chip.getText().toString().equals(category)) chip.performClick();
        }
    }

    @Test
    public void aChosenCategoryFiltersTheListAndDeselectingItGoesBackToFresh() throws Exception {
        seed(45);
        MenuActivity activity = start();
        chooseChip(activity, "Фитнес");
        List<Integer> odds = new ArrayList<>();
        for (int id = 45; id >= 7; id -= 2) odds.add(id);
        idleUntil(() -> ids(activity).equals(odds));
        assertEquals("Фитнес", label(activity));
        idleUntil(() -> activity.findViewById(R.id.chip_cloudwer) == null || !activity.findViewById(R.id.chip_cloudwer).isShown());

        chooseChip(activity, "Фитнес");
        idleUntil(() -> ids(activity).equals(range(45, 26)));
    }

    @Test
    public void searchListsTitlesFromTheTypedTextOnAndRefusesOneCharacter() throws Exception {
        seed(25);
        MenuActivity activity = start();
        EditText search = activity.findViewById(R.id.autoCompleteTextView1);
        search.setText("С");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Поиск больше 1 символа", ShadowToast.getTextOfLatestToast());

        search.setText("Статья 2");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> ids(activity).equals(List.of(2, 20, 21, 22, 23, 24, 25, 3, 4, 5)));
    }

    @Test
    public void drawerPopularListsTheMostViewed() throws Exception {
        seed(25);
        MenuActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_pop, 0);
        idleUntil(() -> activity.getKonstArts().size() == 25);
        assertEquals(range(25, 1), ids(activity));
        assertEquals("Популярные", label(activity));
    }
}
