/*
 * The walk holds one intent at a time. Each screen is built from the current intent and idled,
 * then drawn if still open. The next intent is the first start recorded by the application shadow
 * that names a component. The walk ends when no such start remains or after ten screens.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.WebServiceStandIn;

/**
 * Starts the app from its launcher, follows each activity it starts and saves a PNG of every
 * screen under target/screens. Run by the README's start command; the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        WebServiceStandIn.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
        // The cap of ten ends the walk even when screens keep starting one another.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // The class comes from the intent's component, so only intents naming a class can be
            // followed.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Idling runs work posted during setup so the drawn screen shows its settled state.
            shadowOf(activity.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // A screen that finished during setup is logged only, with nothing drawn.
            if (!activity.isFinishing()) {
                // The bitmap takes the decor view's laid-out size; native graphics mode makes draw
                // produce real pixels.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen " + screen + ": " + type.getSimpleName() + " -> " + png);
            } else {
                System.out.println("Screen " + screen + ": " + type.getSimpleName() + " (finished at once)");
            }
            // Starts are read from the application shadow so a start by any activity is seen;
            // intents without a component are skipped.
            do {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
        }
    }
}
