package com.fg.dieta;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fg.dieta.ktln.MenuActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start (README): does the host's part. It writes a few articles into the Firestore stand-in,
 * starts MenuActivity through the manifest's App, lets its loading finish, prints the rows the list
 * shows and saves a PNG of the screen to target/start.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String[] titles = {"Овсянка на завтрак", "Зелёный чай и обмен веществ", "Салат из свёклы", "Сколько пить воды", "Белок после тренировки"};
        String[] categories = {"Питание", "Здоровье", "Рецепты", "Здоровье", "Фитнес"};
        long day = 24L * 60 * 60 * 1000;
        // Robolectric's clock starts in 1970: set it to this machine's.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "article.png");
        Bitmap green = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int i = 0; i < titles.length; i++) {
            KonstArt art = new KonstArt();
            art.id = i + 1;
            art.title = titles[i];
            art.txt = "Текст статьи «" + titles[i] + "».";
            art.category = categories[i];
            art.image = Uri.fromFile(picture).toString();
            art.like = 3 * i;
            art.view = 1530 * i * i + 7;
            art.time = System.currentTimeMillis() - (titles.length - 1 - i) * day;
            FirebaseFirestore.getInstance().collection("article").document(String.valueOf(art.id)).set(art);
        }
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listvsd);
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println(activity.getString(R.string.app_name) + ": " + ((TextView) activity.findViewById(R.id.textFilter)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.textView19)).getText()
                    + " | likes " + ((TextView) row.findViewById(R.id.textView18)).getText()
                    + " | views " + ((TextView) row.findViewById(R.id.textView20)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.textView27)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
