/*
 * Robolectric tests of the new-game screen: dealing two topics from the resource lists, swapping
 * them, picking a target through SelectTopicActivity, hard mode loading random titles, the share
 * link, the guards on Play, and the first-visit walkthrough. Every HTTPS request gets an
 * in-process connection whose body is wikipediaAnswer, and AsyncTasks run inline, so a load
 * finishes as soon as the main looper idles. Each test sets wikipediaAnswer before turning hard
 * mode on. The 1700 ms idles let delayed work posted to the main looper run before the assertions.
 */
package com.cydevio.thewikigame;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

    /** The answer of the stand-in for the Wikipedia API; every https request gets it. */
    static String wikipediaAnswer;

    static {
        // URL accepts a stream handler factory only once per JVM, which is why it is set in a
        // static block. Returning null for other protocols leaves them on the default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public InputStream getInputStream() {
                        // The same body is returned for any HTTPS URL, whatever its query.
                        // wikipediaAnswer must be set before a request is made, or getBytes fails
                        // on null.
                        return new ByteArrayInputStream(wikipediaAnswer.getBytes());
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    private NewGameActivity newGame;

    @Before
    public void open() {
        // Must run before the activity is built, so that any AsyncTask it starts runs on the
        // calling thread instead of a background pool.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        newGame = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1700));
    }

    private String text(int id) {
        return ((TextView) newGame.findViewById(id)).getText().toString();
    }

    private String aliasOf(String title) {
        // The same seven lists in the same order as the topic_alias array, so a title found in
        // list i has alias i. A title in none of them gives null.
        int[] lists = {R.array.countries, R.array.figures, R.array.books, R.array.animals,
                R.array.diseases, R.array.fruits, R.array.vegetables};
        for (int i = 0; i < lists.length; i++)
            if (Arrays.asList(newGame.getResources().getStringArray(lists[i])).contains(title))
                return newGame.getResources().getStringArray(R.array.topic_alias)[i];
        return null;
    }

    private void assertDealtFromTheLists() {
        // The two dealt topics must differ, and each alias must match the list its title came
        // from.
        assertNotEquals(text(R.id.starting_article_textview), text(R.id.target_article_textview));
        assertEquals(aliasOf(text(R.id.starting_article_textview)), text(R.id.starting_alias_textview));
        assertEquals(aliasOf(text(R.id.target_article_textview)), text(R.id.target_alias_textview));
    }

    private void turnHardModeOn(String answer) {
        wikipediaAnswer = answer;
        ((Switch) newGame.findViewById(R.id.is_harder_switch)).setChecked(true);
        // Idling runs the switch's change handling and, through the inline executor, the
        // random-title load.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void shuffleDealsTwoTitlesWithTheirAliasesAndSwapExchangesThem() {
        assertDealtFromTheLists();
        String start = text(R.id.starting_article_textview), startAlias = text(R.id.starting_alias_textview);
        String target = text(R.id.target_article_textview), targetAlias = text(R.id.target_alias_textview);
        newGame.findViewById(R.id.swap_btn).performClick();
        assertEquals(Arrays.asList(target, targetAlias, start, startAlias), Arrays.asList(text(R.id.starting_article_textview),
                text(R.id.starting_alias_textview), text(R.id.target_article_textview), text(R.id.target_alias_textview)));
    }

    @Test
    public void pickingTheTargetFillsItAndTurnsHardModeOff() {
        // The first random title becomes the start (Penguin) and the second becomes the target.
        turnHardModeOn("{\"query\":{\"random\":[{\"title\":\"Penguin\"},{\"title\":\"Alpha\"}]}}");
        newGame.findViewById(R.id.target_article_textview).performClick();
        Intent pick = shadowOf(newGame).getNextStartedActivity();
        assertEquals(SelectTopicActivity.class.getName(), pick.getComponent().getClassName());

        SelectTopicActivity picker = Robolectric.buildActivity(SelectTopicActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.topic_list);
        EditText search = (EditText) picker.findViewById(R.id.search_topic);
        // Filtering ignores case, so "PENGU" leaves only Penguin. Its row is disabled because
        // Penguin is the start article, passed to the picker as the other article.
        search.setText("PENGU");
        assertEquals(1, list.getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        search.setText("no such topic");
        assertEquals(0, list.getCount());
        // A row recycled from a topic without alias shows the alias of the next one.
        TopicListAdapter topics = (TopicListAdapter) list.getAdapter();
        // Feeds the adapter directly to test row reuse: "Alpha" has an empty alias and "Dolphin"
        // has one.
        topics.update(new ArrayList<>(Arrays.asList(new Topic("Alpha", ""), new Topic("Dolphin", "Animal"))));
        // The view built for Alpha, with an empty alias, is passed in as convertView for Dolphin,
        // whose alias must then be visible again.
        View row = topics.getView(1, topics.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.listitem_alias).getVisibility());
        // Typing filters the full topic list again, replacing the manual list, and "dolph" leaves
        // Dolphin alone at position 0.
        search.setText("dolph");
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());

        // Hands the picker's result code and intent to NewGameActivity as if the picker had
        // returned.
        shadowOf(newGame).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals("Penguin", text(R.id.starting_article_textview));
        assertEquals("Dolphin", text(R.id.target_article_textview));
        assertEquals("Animal", text(R.id.target_alias_textview));
        // The start keeps Penguin from hard mode, the picked target brings its alias with it, and
        // picking turns hard mode off.
        assertFalse(((Switch) newGame.findViewById(R.id.is_harder_switch)).isChecked());
    }

    @Test
    public void hardModeLoadsRandomTitlesAndFallsBackOnAMalformedAnswer() {
        turnHardModeOn("{\"query\":{\"random\":[{\"title\":\"Alpha\"},{\"title\":\"Beta\"}]}}");
        // Titles from the random answer carry empty aliases.
        assertEquals(Arrays.asList("Alpha", "", "Beta", ""), Arrays.asList(text(R.id.starting_article_textview),
                text(R.id.starting_alias_textview), text(R.id.target_article_textview), text(R.id.target_alias_textview)));

        ((Switch) newGame.findViewById(R.id.is_harder_switch)).setChecked(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1700));
        // An answer with no "random" array must show the error toast, turn the switch back off and
        // deal topics from the lists again.
        turnHardModeOn("{\"query\":{}}");
        assertEquals(newGame.getString(R.string.error_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) newGame.findViewById(R.id.is_harder_switch)).isChecked());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertDealtFromTheLists();
    }

    @Test
    public void shareStartsAChooserWithTheLink() {
        ((TextView) newGame.findViewById(R.id.starting_article_textview)).setText("Pride and Prejudice");
        ((TextView) newGame.findViewById(R.id.target_article_textview)).setText("AT&T");
        newGame.findViewById(R.id.share_game).performClick();
        Intent chooser = shadowOf(newGame).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(newGame.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The space is encoded as %20 and the & as %26, so the link keeps exactly two query
        // parameters.
        assertEquals(newGame.getString(R.string.share_text) + "\nthewikigame://play?start=Pride%20and%20Prejudice&target=AT%26T",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playOpensTheGameOnlyWithATargetAndAConnection() {
        String target = text(R.id.target_article_textview);
        ((TextView) newGame.findViewById(R.id.target_article_textview)).setText(" ");
        newGame.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(newGame).getNextStartedActivity());

        ((TextView) newGame.findViewById(R.id.target_article_textview)).setText(target);
        ConnectivityManager connectivity = newGame.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network the connection check fails, so Play shows the no-connection toast
        // instead of starting the game.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        newGame.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(newGame).getNextStartedActivity());
        assertEquals(newGame.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        newGame.findViewById(R.id.fab).performClick();
        Intent play = shadowOf(newGame).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        Game game = play.getParcelableExtra(NewGameActivity.EXTRA_GAME);
        assertEquals(text(R.id.starting_article_textview), game.getStart().getValue());
        assertEquals(target, game.getTarget().getValue());
        // A new game is expected to start with a score of 100000.
        assertEquals(100000, game.getScore());
    }

    static MaterialShowcaseView showcase(Activity activity) {
        // Showcase views are added as direct children of the window's decor view, so a shallow
        // search finds them.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MaterialShowcaseView)
                return (MaterialShowcaseView) decor.getChildAt(i);
        return null;
    }

    /** Reads the content text of a showcase, then dismisses it. */
    static String dismiss(MaterialShowcaseView showcase) {
        // Relies on the showcase layout: its first child is a box holding the content text at
        // index 0 and the dismiss button at index 1.
        ViewGroup box = (ViewGroup) showcase.getChildAt(0);
        String content = ((TextView) box.getChildAt(0)).getText().toString();
        box.getChildAt(1).performClick();
        // Gives the dismissal 600 ms of looper time so that the next showcase item, if any, is
        // shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return content;
    }

    @Test
    public void walkthroughShowsOnTheFirstVisitOnly() {
        assertEquals(newGame.getString(R.string.walkthrough_start_article), dismiss(showcase(newGame)));
        // The three dismissals after the first make four items in all, after which no showcase may
        // remain.
        for (int item = 1; item < 4; item++)
            dismiss(showcase(newGame));
        assertNull(showcase(newGame));

        NewGameActivity second = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1700));
        // A second visit within the same test shows no walkthrough, because the first visit's
        // showcase state is still in preferences.
        assertNull(showcase(second));
    }
}
