/*
 * Host for a hand run of the app (Android itself is not here): Robolectric starts MerayogApp and
 * the launcher activity that the manifest declares, against the API replacement, follows the
 * screens the app opens and prints what the last one shows. Run by the README's start command.
 */
package com.garrotec.merayog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartApp extends AppHarness {

    @Test
    public void run() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        while (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
            screen = follow(screen);
        }
        long until = System.currentTimeMillis() + 2000;
        waitFor("the screen to settle", () -> System.currentTimeMillis() > until);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title:  " + screen.getTitle());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
