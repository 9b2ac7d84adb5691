/*
 * Drives the game screen in Robolectric without a real browser. play opens it on a Cat-to-Dog
 * game, visit replays the WebView callbacks of a page load, and choose picks an item of the game
 * menu popup. The three helpers are static, so ReadLaterTest reuses them. The tests check step
 * counting and scoring, the win and the hand-off to the summary, which URLs load, quitting,
 * reporting, the back key, and the first-game walkthrough that holds the timer.
 */
package com.cydevio.thewikigame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Set afresh by open before each test.
     */
    private WebViewActivity activity;
    private WebView webView;

    /** Opens the game screen as NewGameActivity does, from Cat to Dog. */
    static WebViewActivity play() {
        // Robolectric's MediaPlayer plays only the sounds it is told of; the success sound is one.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Game game = new Game();
        game.setStart(new Topic("Cat", "Animal"));
        game.setTarget(new Topic("Dog", "Animal"));
        // The game starts with 100000 points, from which steps and time are taken.
        game.setScore(100000);
        // The game goes in the extra key that GameSummaryActivity also reads.
        Intent intent = new Intent().putExtra(NewGameActivity.EXTRA_GAME, game);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Loads an article as the WebView would: page started, page finished, then its title. */
    static void visit(WebViewActivity activity, String article) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        String url = "https://en.m.wikipedia.org/wiki/" + article;
        // Calls the clients the activity installed on the WebView, in the order a real load would.
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebViewClient().onPageFinished(webView, url);
        // A device keeps the page's address after the scripts that onPageFinished loads.
        shadow.pushEntryToHistory(url);
        shadow.getWebChromeClient().onReceivedTitle(webView, article + " - Wikipedia");
        // Runs what the callbacks posted to the main looper, so counts and score are current when
        // visit returns.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the game menu and chooses one of its items. */
    static void choose(WebViewActivity activity, int item) {
        activity.findViewById(R.id.game_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the item, as a user's tap would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
    }

    @Before
    public void open() {
        activity = play();
        webView = (WebView) activity.findViewById(R.id.webView);
        // The screen loads the start article's mobile address as soon as it is built.
        assertEquals("https://en.m.wikipedia.org/wiki/Cat", shadowOf(webView).getLastLoadedUrl());
    }

    private String stepCount() {
        return ((TextView) activity.findViewById(R.id.steps_count_textview)).getText().toString();
    }

    @Test
    public void eachNewArticleIsAStepAndTheTargetWins() {
        // The first visit, to the start article itself, is step 1.
        visit(activity, "Cat");
        assertEquals(1, activity.game.getSteps().size());
        assertEquals("1 steps", stepCount());

        int score = activity.game.getScore();
        visit(activity, "Lion");
        // Visiting Lion twice makes only one step, because a repeat of the current article is not
        // counted.
        visit(activity, "Lion");
        assertEquals(2, activity.game.getSteps().size());
        assertEquals("Lion", activity.game.getSteps().get(1).getName());
        assertEquals("2 steps", stepCount());
        // The step to Lion cost 2500 points.
        assertEquals(score - 2500, activity.game.getScore());
        Chronometer chronometer = (Chronometer) activity.findViewById(R.id.elapsed_time_chronometer);
        // One timer tick costs 49 more points: 2500 + 49 = 2549.
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
        assertEquals(score - 2549, activity.game.getScore());

        // Reaching Dog, the target, shows the success dialog, whose neutral button leads to the
        // summary.
        visit(activity, "Dog");
        assertTrue(activity.successDialog.isShowing());
        activity.successDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSummaryActivity.class.getName(), summary.getComponent().getClassName());
        Game won = summary.getParcelableExtra(NewGameActivity.EXTRA_GAME);
        // The won game carries three steps: Cat, Lion and Dog.
        assertEquals(3, won.getSteps().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyWikipediaArticlesAreLoaded() {
        visit(activity, "Cat");
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
        // A page outside Wikipedia leaves the progress bar at 0, while a Wikipedia article sets it
        // to 10.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.com/", null);
        assertEquals(0, progress.getProgress());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://en.m.wikipedia.org/wiki/Lion", null);
        assertEquals(10, progress.getProgress());
        assertTrue(WebViewActivity.isWikipediaUrl("https://en.m.wikipedia.org/wiki/Cat"));
        assertFalse(WebViewActivity.isWikipediaUrl("https://example.com/wiki/Cat"));
        // Only /wiki/ article paths count; index.php on the same host does not.
        assertFalse(WebViewActivity.isWikipediaUrl("https://en.m.wikipedia.org/w/index.php"));
    }

    @Test
    public void quitAsksBeforeItEndsTheGame() {
        visit(activity, "Cat");
        // Quit only shows the dialog; the screen stays open until the dialog is answered.
        choose(activity, R.id.game_menu_quit);
        assertTrue(activity.quitDialog.isShowing());
        assertFalse(activity.isFinishing());
        // Here the negative button ends the game, and no other screen is started.
        activity.quitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reportStartsAMailChooserWithTheGame() {
        visit(activity, "Cat");
        choose(activity, R.id.game_menu_report);
        // The report goes out wrapped in a chooser, with the mail intent as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail body holds key=value lines, with the target article and the current steps as
        // JSON.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("target_article=Dog\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("current_steps=" + activity.game.getStepsAsJson()));
    }

    @Test
    public void backWalksThePageHistoryThenAsksToQuit() {
        visit(activity, "Cat");
        // With page history behind it, back calls goBack once and does not ask to quit.
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.quitDialog.isShowing());

        // With no page to go back to, back shows the quit dialog instead.
        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.quitDialog.isShowing());
    }

    /** The points that three seconds on the shown screen cost, one tick of the timer 49. */
    private static int pointsLostIn3s(WebViewActivity game) {
        // Dispatches a visible window, so the screen counts as shown for the three seconds.
        game.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        int before = game.game.getScore();
        // Advances the main looper's clock by three seconds, running the timer ticks due in that
        // span.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return before - game.game.getScore();
    }

    @Test
    public void walkthroughShowsOnTheFirstGameOnlyAndHoldsTheTimer() {
        visit(activity, "Cat");
        // On the first game the walkthrough is up and holds the timer, so no points are lost.
        assertEquals(0, pointsLostIn3s(activity));
        // The first walkthrough item carries the target-article text.
        assertEquals(activity.getString(R.string.walkthrough_target_article),
                NewGameActivityTest.dismiss(NewGameActivityTest.showcase(activity)));
        // Three more items make four in all, and after them no showcase is left.
        for (int item = 1; item < 4; item++)
            NewGameActivityTest.dismiss(NewGameActivityTest.showcase(activity));
        assertNull(NewGameActivityTest.showcase(activity));
        // With the walkthrough over, the timer runs and points are lost.
        assertTrue(pointsLostIn3s(activity) > 0);

        // A second game shows no walkthrough, since it was shown through once, and its timer runs
        // at once.
        WebViewActivity second = play();
        visit(second, "Cat");
        assertTrue(pointsLostIn3s(second) > 0);
        assertNull(NewGameActivityTest.showcase(second));
    }
}
