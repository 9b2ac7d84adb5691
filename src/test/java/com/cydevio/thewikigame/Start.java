/*
 * Prints what the app shows at launch instead of asserting anything. It asks the package manager
 * for the launcher intent and builds MainActivity with that intent. It then walks the whole view
 * tree for drawer item names and reports any activity that MainActivity started by itself.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric launches the app as the launcher would and prints what the main screen
 * shows. Not a test; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The printed class comes from the manifest's launcher entry, while the screen built below
        // is always MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Launcher activity: " + launch.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Play button: " + ((Button) main.findViewById(R.id.start_btn)).getText());
        StringBuilder drawer = new StringBuilder();
        // Starts at the decor view, the root of the whole window, so views outside the content
        // layout are searched too.
        collect(main.getWindow().getDecorView(), drawer);
        System.out.println("Drawer:" + drawer);
        // Null when MainActivity started nothing during setup.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("Opened next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }

    private static void collect(View view, StringBuilder out) {
        // Matches the drawer library's name id and appends each name found in brackets, in
        // depth-first tree order.
        if (view.getId() == com.mikepenz.materialdrawer.R.id.material_drawer_name)
            out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
