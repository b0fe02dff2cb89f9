/*
 * Launches LogInRegistrationActivity against the Backend rule under Robolectric with native
 * graphics. It waits until the launcher either finishes or has put a screen in its content frame,
 * then lays the window out at 720 by 1280. It prints the visible texts and field hints and saves a
 * PNG screenshot to target/start.png.
 */
package com.lanvelor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * README's start command (mvn -q test -Dtest=Start): starts the backend replacement, opens the
 * launcher under Robolectric, prints the texts its screen shows and writes target/start.png.
 * Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + backend.root);
        LogInRegistrationActivity launcher = Robolectric.buildActivity(LogInRegistrationActivity.class).setup().get();
        // The launcher's work is asynchronous, so the test waits for its outcome. Finishing means
        // the launcher moved on to another activity, and a fragment in the frame means it chose a
        // screen.
        Backend.waitUntil(() -> launcher.isFinishing()
                || launcher.getSupportFragmentManager().findFragmentById(R.id.frm_loginRegistrationContent) != null);
        View root = launcher.getWindow().getDecorView();
        // No real window sizes the views here, so the decor view is measured and laid out at an
        // exact size before printing or drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("The launcher shows:");
        print(root);
        Bitmap screenshot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // try-with-resources closes the file even if compress fails; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView. Fields print their hint in
        // brackets, and other text views print only when they have text.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
