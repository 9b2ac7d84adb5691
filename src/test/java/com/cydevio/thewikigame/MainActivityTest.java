/*
 * Robolectric tests of the main screen: the first start and its intro, Play and each drawer entry
 * opening its screen, the intro's skip and done buttons, the switch to Hebrew and its effect on
 * layout direction, and when the rate dialog appears. Drawer entries are found by walking the view
 * tree for the drawer's name views, and are tapped by clicking their nearest ancestor that has a
 * click listener. Preferences written during a test stay in place for the activities built later
 * in the same test, and the assertions depend on that.
 */
package com.cydevio.thewikigame;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        // setup drives the activity through create, start and resume, so its views and drawer
        // exist when the test reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity or null once none are left.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The drawer's entries, in order, as the views that show their names. */
    private static List<TextView> drawerEntries(MainActivity main) {
        List<TextView> entries = new ArrayList<>();
        collect(main.getWindow().getDecorView(), entries);
        return entries;
    }

    private static void collect(View view, List<TextView> out) {
        // Each drawer entry shows its name in a view with this id, and the depth-first walk
        // collects them in display order.
        if (view.getId() == com.mikepenz.materialdrawer.R.id.material_drawer_name)
            out.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static void tap(TextView entry) {
        View row = entry;
        // The name view has no listener of its own, so the walk climbs to the first ancestor that
        // has one, stopping when the parent is no longer a View.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View)
            row = (View) row.getParent();
        row.performClick();
        // Runs the work posted to the main looper so the click's effects, such as a started
        // activity, are recorded before the test checks them.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheScreenAndOpensTheIntroOnce() {
        MainActivity main = start();
        assertEquals("Play", ((Button) main.findViewById(R.id.start_btn)).getText().toString());
        List<String> names = new ArrayList<>();
        for (TextView entry : drawerEntries(main))
            names.add(entry.getText().toString());
        // The later tests reach entries by index (4 is Language), so this fixed order matters to
        // them.
        assertEquals("[History, Donate, Read later, Help, Language]", names.toString());
        assertEquals(MainIntroActivity.class.getName(), nextStarted(main));

        // A second start in the same test starts no intro, because the first start's state is
        // still in preferences.
        assertNull(nextStarted(start()));
    }

    @Test
    public void playAndEachDrawerEntryOpenItsScreen() {
        MainActivity main = start();
        // Discards the intro intent queued by the first start, so the next read returns Play's
        // intent.
        nextStarted(main);
        main.findViewById(R.id.start_btn).performClick();
        assertEquals(NewGameActivity.class.getName(), nextStarted(main));
        // Four screens for the first four entries; Help is expected to open the intro, and the
        // fifth entry, Language, opens a dialog instead.
        Class<?>[] screens = {GameHistoryActivity.class, MyDonationActivity.class, ReadLaterActivity.class, MainIntroActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(drawerEntries(main).get(i));
            assertEquals(screens[i].getName(), nextStarted(main));
        }
    }

    @Test
    public void introSkipClosesAndDoneOpensANewGame() {
        AppIntro intro = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(intro.isFinishing());

        // Seeds the showcase library's preferences so the test can check that Done empties them.
        getApplicationPrefs().edit().putBoolean(NewGameActivity.SHOWCASE_ID, true).apply();
        intro = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        intro.onDonePressed(null);
        assertEquals(NewGameActivity.class.getName(), nextStarted(intro));
        assertTrue(intro.isFinishing());
        assertTrue(getApplicationPrefs().getAll().isEmpty());
    }

    private static android.content.SharedPreferences getApplicationPrefs() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("material_showcaseview_prefs", 0);
    }

    @Test
    public void languageDialogSwitchesToHebrew() {
        MainActivity main = start();
        tap(drawerEntries(main).get(4));
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(LanguageSwitcherImpl.class.getName());
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView languages = dialog.getListView();
        // Picks position 1 when English is listed first and position 0 otherwise.
        int hebrew = "English".equals(languages.getItemAtPosition(0).toString()) ? 1 : 0;
        languages.performItemClick(null, hebrew, hebrew);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Comparing through Locale rather than a literal keeps the check right whichever Hebrew
        // code the JVM reports.
        assertEquals(new Locale("iw").getLanguage(), Locale.getDefault().getLanguage());
        NewGameActivity newGame = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        // After the switch, the start article view is expected to lay out right-to-left while the
        // target view stays left-to-right.
        assertEquals(View.LAYOUT_DIRECTION_RTL, newGame.findViewById(R.id.starting_article_textview).getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_LTR, newGame.findViewById(R.id.target_article_textview).getLayoutDirection());
    }

    @Test
    public void rateDialogShowsOnceItsConditionsAreMet() throws Exception {
        // AppRate keeps the context of its first call in a static field, which outlives the
        // application of an earlier test.
        java.lang.reflect.Field singleton = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clears the static instance so AppRate is rebuilt with this test's application.
        singleton.set(null, null);
        // Five launches meet the launch count, but the install date is still today, so no dialog
        // may appear yet.
        for (int launch = 0; launch < 5; launch++)
            start();
        assertNull(ShadowDialog.getLatestDialog());
        // android-rate reads the install date against the real clock, so the test moves it back.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).apply();
        // The sixth launch meets both conditions, so the rate dialog has to appear.
        MainActivity main = start();
        assertEquals(main.getString(hotchemi.android.rate.R.string.rate_dialog_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
