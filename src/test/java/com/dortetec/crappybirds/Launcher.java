/*
 * Finds the app's launcher activity through the package manager and builds it with Robolectric's
 * full setup (create, start, resume, visible). It then walks the view tree depth-first from the
 * content root, printing each text view's class and text, and each other leaf view that has an id
 * with its resource entry name.
 */
package com.dortetec.crappybirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, in Robolectric, and prints what its first screen shows.
 * Run it with: mvn -q test -Dtest=Launcher (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This gives null when the manifest declares no launcher activity for the package, and the
        // next line then fails with a NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Buttons are TextViews, so they print with their label.
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Groups are never printed themselves, only their descendants, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID) {
            System.out.println(view.getClass().getSimpleName() + ": " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}
