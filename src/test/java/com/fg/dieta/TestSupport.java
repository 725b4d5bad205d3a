package com.fg.dieta;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fg.dieta.ktln.MenuActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** What the tests share: a fresh server, this machine's clock, waiting for the app's loads. */
public final class TestSupport {
    public static final long DAY = 24L * 60 * 60 * 1000;

    private TestSupport() {
    }

    /** Empties the Firestore and Auth stand-ins (one per process) and sets Robolectric's 1970 clock to now. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{FirebaseFirestore.class, FirebaseAuth.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
    }

    /** Runs the main looper until the condition holds; the app loads on Dispatchers.IO. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 60_000_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        } while (System.nanoTime() < deadline);
        fail("timed out");
    }

    public static KonstArt article(int id, String category, int view) {
        KonstArt art = new KonstArt();
        art.id = id;
        art.title = "Статья " + id;
        art.txt = "Текст " + id;
        art.image = "file:///nonexistent/" + id + ".png";
        art.category = category;
        art.view = view;
        art.time = System.currentTimeMillis() - id * DAY;
        return art;
    }

    /** Writes articles 1..count into the store, each in category "Диеты" when even, else "Фитнес". */
    public static void seed(int count) {
        for (int id = 1; id <= count; id++) {
            put(article(id, id % 2 == 0 ? "Диеты" : "Фитнес", 10 * id));
        }
    }

    /** Writes the article into the store's "article" collection under its id. */
    public static void put(KonstArt art) {
        FirebaseFirestore.getInstance().collection("article").document(String.valueOf(art.id)).set(art);
    }

    /** The ids of the articles the list holds, in its order. */
    public static List<Integer> ids(MenuActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (KonstArt art : activity.getKonstArts()) ids.add(art.id);
        return ids;
    }

    /** Starts the launcher activity as Android does and waits for its first page. */
    public static MenuActivity start() throws InterruptedException {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar2);
        idleUntil(() -> !activity.isLoad() && progress.getVisibility() != View.VISIBLE);
        return activity;
    }
}
