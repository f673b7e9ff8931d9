/*
 * Builds the demo's MainActivity, or with -Dscreen=login the login activity it starts, then prints
 * every visible text view and renders the whole window to a PNG. The test passes only if the
 * printed text contains the demo's enter-game label.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.access.account.test.MainActivity;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the account demo (test/MainActivity, the launcher of the demo manifest), prints its screen
 * and writes target/screenshot.png: mvn -B -pl 002_account test -Dtest=DemoScreenTest
 * (-Dscreen=login: taps its login button and shows the login screen instead).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DemoScreenTest {

    @Test
    public void showsTheDemo() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login button's click only records an intent, so the login activity is built by hand
        // from that intent.
        if ("login".equals(System.getProperty("screen"))) {
            activity.findViewById(ResUtils.getViewId("login")).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(HLAccountActivity.class, intent).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        print(decor, screen);
        System.out.println("account demo screen:\n" + screen);
        // NATIVE graphics mode gives real pixels. The qualifiers fix the screen at 360x640 dp at
        // mdpi, so the bitmap comes out 360x640 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // basedir points at the module folder when Maven runs the test; otherwise the file is
        // written relative to the current directory.
        File png = new File(System.getProperty("basedir", "."), "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
        assertTrue(screen.toString().contains("进入游戏"));
    }

    private static void print(View view, StringBuilder out) {
        // A hidden view skips its whole subtree. Any TextView subclass with text, such as a Button
        // or an EditText, prints as a line "  [SimpleName] text".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
