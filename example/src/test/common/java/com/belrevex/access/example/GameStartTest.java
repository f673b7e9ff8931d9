/*
 * Opens the game under Robolectric with native graphics on a 360x640 dp mdpi screen, presses the
 * buttons listed in the "buttons" system property, and then reports on whichever activity ended on
 * top. It prints the visible texts of that screen and draws its decor view into a PNG file, so the
 * run shows what a player would see.
 */
package com.belrevex.access.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the game screen, presses the buttons named in -Dbuttons (comma-separated, none
 * by default), prints the texts of the screen on top and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GameStartTest {

    @Test
    public void start() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // An unset property gives "", which splits into one empty name, and the trim check skips
        // it.
        for (String name : System.getProperty("buttons", "").split(",")) {
            if (!name.trim().isEmpty()) {
                game.press(name.trim());
                Screens.settle();
            }
        }
        // This is an SDK screen if a pressed button opened one, otherwise the game itself.
        Activity top = Screens.top(game);
        View decor = top.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        Screens.texts(decor, texts);
        System.out.println("screen " + top.getClass().getSimpleName() + ":\n" + texts);
        // The decor view only has a size once layout has run, and Bitmap.createBitmap throws on a
        // zero width or height.
        int w = decor.getWidth(), h = decor.getHeight();
        assertTrue(w > 0 && h > 0);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is under "basedir" when that property is set, else under the current directory,
        // and the target folder must already exist for FileOutputStream to open the file.
        File png = new File(System.getProperty("basedir", "."), "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }
}
