/*
 * Drives the app's first launch in Robolectric. The launch intent starts StartActivity, which
 * finishes and hands off to MainActivity, whose first start stores its preferences and shows a
 * language picker that back does not close. The first test records both screens through show,
 * which prints each visible text and renders the view tree to a PNG under target. The second test
 * checks that pausing and resuming MainActivity leaves no extra picker open.
 */
package com.zenlenix.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.prayertimes.utility.PreferencesShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Job 1: the launcher opens MainActivity, whose first start asks for the language. Run alone
 * (README's start command) it prints what the screen shows and draws it to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherOpensMainActivityWhoseFirstStartAsksForTheLanguage() throws Exception {
        // The launch intent is looked up the way a launcher would, so this also checks which
        // activity the manifest makes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenlenix.prayertimes");
        // setup() runs create, start and resume; by then StartActivity must be finishing and must
        // have queued MainActivity as its next activity.
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the forwarded intent keeps whatever StartActivity put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        PreferencesShared prefs = new PreferencesShared(main);
        // On a first start, before any language is chosen, acm reads "1" and ajm reads "0".
        assertEquals("1", prefs.getString("acm"));
        assertEquals("0", prefs.getString("ajm"));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Back must not dismiss the picker, so the language cannot be skipped.
        picker.onBackPressed();
        assertTrue("the picker cannot be cancelled", picker.isShowing());
        // Both screens are captured while the picker is still up, before the choice changes any
        // texts.
        show("MainActivity", main.getWindow().getDecorView());
        show("Language picker", picker.getWindow().getDecorView());

        // Choosing the English image and then done stores "E" under ml and relabels MainActivity's
        // buttons in English without recreating the activity.
        picker.findViewById(R.id.img_eng).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals("E", prefs.getString("ml"));
        assertEquals("Masjid (Admin)", ((TextView) main.findViewById(R.id.btn_admin_two)).getText().toString());
        assertEquals("Show My Masjid", ((TextView) main.findViewById(R.id.btn_user_two)).getText().toString());
    }

    /** Leaving the app while the picker is open and coming back still leaves one picker to close. */
    @Test
    public void pickerShownOnceWhenTheFirstStartIsResumed() {
        // Walking the controller through pause, stop, restart and resume repeats the start-up
        // steps that could show the picker a second time.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().restart().resume();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Done is pressed without choosing a language, and every dialog Robolectric saw shown must
        // then be closed, so a second picker left open fails the loop.
        picker.findViewById(R.id.btn_done).performClick();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        // With no choice made, ml ends up as "D".
        assertEquals("D", new PreferencesShared(main.get()).getString("ml"));
    }

    /** Prints the texts a screen shows and draws it to target/NAME.png. */
    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + " ==");
        printTexts(root);
        // The width is exactly 480 pixels and the height may grow up to 800, so short content
        // gives a smaller bitmap, for example 480 by 640; the measured size sets both the layout
        // and the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Spaces become underscores, so "Language picker" is written to
        // target/Language_picker.png; the target directory must already exist or opening the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name.replace(' ', '_') + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first and prints each visible TextView, buttons and edit texts
     * included, with its class name. Visibility is checked only on the TextView itself, so texts
     * inside a hidden layout are still printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
