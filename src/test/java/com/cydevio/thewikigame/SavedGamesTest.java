/*
 * Checks how finished games are stored, flagged as route records, listed, opened and deleted. It
 * goes through the summary, history and stored-game screens, and also straight through
 * DatabaseHelper. The won helper builds the games, and summarize hands one to GameSummaryActivity
 * in the same extra the game screen uses; showing the summary also stores the game. The database
 * field reads the store the activities write, so getAllGames and isRecord see what the screens
 * saved.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {

    /**
     * The history test expects no games before it inserts any, so each test relies on starting
     * with an empty store.
     */
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /** A won game from start to target: two steps, 95 s apart. */
    private static Game won(String start, String target, int score) {
        // The arguments 1000, 2 and false come back from the store as the timestamp, the step
        // count and the record flag, as aStoredGameComesBackWhole checks.
        Game game = new Game(new Topic(start, "Animal"), new Topic(target, "Country"), 1000, 2, false);
        game.addStep(start, 1000, "https://en.m.wikipedia.org/wiki/" + start);
        // 96000 − 1000 = 95000 ms is the elapsed time the summary shows as 01:35.
        game.addStep(target, 96000, "https://en.m.wikipedia.org/wiki/" + target);
        game.setScore(score);
        return game;
    }

    private static GameSummaryActivity summarize(Game game) {
        Intent intent = new Intent().putExtra(NewGameActivity.EXTRA_GAME, game);
        return Robolectric.buildActivity(GameSummaryActivity.class, intent).setup().get();
    }

    @Test
    public void summaryStoresTheGameAndMovesTheRecord() {
        // The first game on the Cat-to-France route is stored with 90000 points.
        summarize(won("Cat", "France", 90000));
        // 95000 beats the stored 90000, so this summary shows the new-record badge and the record
        // flag moves to this game.
        GameSummaryActivity better = summarize(won("Cat", "France", 95000));
        assertEquals(View.VISIBLE, better.findViewById(R.id.new_record_sum).getVisibility());
        assertEquals("01:35\n2 steps!", ((TextView) better.findViewById(R.id.time_steps_sum_caption)).getText().toString());
        assertEquals(2, ((ListView) better.findViewById(R.id.game_summary_steps_list)).getCount());
        // Advances the main looper by nine seconds, so the score text has reached its final value
        // before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("95,000", ((TextView) better.findViewById(R.id.start_target_sum)).getText().toString());

        // Index 0 is the 95000 game, which is both the newest and the highest on this route, so
        // this check does not tell the two orders apart.
        List<Game> route = database.getAllGames("Cat", "France");
        assertEquals(95000, route.get(0).getScore());
        assertTrue(route.get(0).isRecord());
        // The 90000 game lost its record flag when the better game was stored.
        assertFalse(route.get(1).isRecord());

        // A game of over an hour, stored and opened again.
        Game slow = won("Lion", "Japan", 1000);
        // Moving the last step to 3701000 ms makes the game last 3700000 ms, that is 1 h 1 min 40
        // s. With an hour in it, the time shows as 1:01:40, with no leading zero on the hours.
        slow.getSteps().get(1).setTimestamp(3701000);
        GameSummaryActivity summary = summarize(slow);
        assertEquals("1:01:40\n2 steps!", ((TextView) summary.findViewById(R.id.time_steps_sum_caption)).getText().toString());
        ListView steps = (ListView) summary.findViewById(R.id.game_summary_steps_list);
        View row = steps.getAdapter().getView(1, null, steps);
        // The step row gives the time since the start in the same format as the caption.
        assertEquals("1:01:40", ((TextView) row.findViewById(R.id.step_time_list_item)).getText().toString());
        // The stored-game screen reads the game from its own extra key and must give the same
        // caption as the summary.
        Intent open = new Intent().putExtra(GameViewActivity.INTENT_EXTRA_PARCELABLE_GAME, slow);
        GameViewActivity stored = Robolectric.buildActivity(GameViewActivity.class, open).setup().get();
        assertEquals("1:01:40\n2 steps!", ((TextView) stored.findViewById(R.id.time_steps_sum_caption)).getText().toString());
    }

    @Test
    public void historyListsTheGamesNewestFirstAndOpensOne() {
        // With no games stored, the empty-history view is shown.
        GameHistoryActivity empty = Robolectric.buildActivity(GameHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_games_history).getVisibility());

        Game record = won("Cat", "France", 90000);
        record.setRecord(true);
        database.insertGame(record);
        database.insertGame(won("Lion", "Japan", 80000));
        GameHistoryActivity history = Robolectric.buildActivity(GameHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.game_history_list);
        // Games start at position 1 and come newest first: Lion, inserted last, comes before Cat.
        assertEquals("Lion → Japan", ((Game) list.getItemAtPosition(1)).getPath());
        assertEquals("Cat → France", ((Game) list.getItemAtPosition(2)).getPath());
        // A row recycled from the record game, as the ListView hands it on when it scrolls.
        View recycled = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.is_record_game_list_item).getVisibility());
        // Binding the non-record Lion game into the record's row must set the badge back to GONE;
        // a bind that only ever set VISIBLE would leave it showing.
        recycled = list.getAdapter().getView(1, recycled, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.is_record_game_list_item).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(GameViewActivity.class.getName(), open.getComponent().getClassName());
        // The game reaches GameViewActivity as a Parcelable extra and keeps its path.
        assertEquals("Lion → Japan", open.<Game>getParcelableExtra(GameViewActivity.INTENT_EXTRA_PARCELABLE_GAME).getPath());
    }

    @Test
    public void deletingTheRecordPassesItsFlagOnAndTheHistoryReloads() {
        // Three games on one route, each scoring higher than the one before, so the last one,
        // 95000, ends up as the record.
        summarize(won("Cat", "France", 80000));
        summarize(won("Cat", "France", 90000));
        summarize(won("Cat", "France", 95000));
        GameHistoryActivity history = Robolectric.buildActivity(GameHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.game_history_list);
        // Position 1 is the newest game, the 95000 record.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(history).getNextStartedActivity();
        GameViewActivity stored = Robolectric.buildActivity(GameViewActivity.class, open).setup().get();

        ListView steps = (ListView) stored.findViewById(R.id.game_summary_steps_list);
        // Tapping the second step opens that step's address, the France article.
        steps.performItemClick(null, 1, 1);
        assertEquals("https://en.m.wikipedia.org/wiki/France", shadowOf(stored).getNextStartedActivity().getDataString());

        // Deleting asks first; the positive button of the dialog confirms.
        stored.findViewById(R.id.delete_game_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work left on the main looper before the activity and the database are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(stored.isFinishing());
        List<Game> route = database.getAllGames("Cat", "France");
        assertEquals(2, route.size());
        assertEquals(90000, route.get(0).getScore());
        // With the record deleted, the flag passes to the best game left, 90000 over 80000.
        assertTrue(route.get(0).isRecord());

        // Delivers the stored screen's result code to the history as if that screen had returned,
        // which makes the history reload.
        shadowOf(history).receiveResult(open, shadowOf(stored).getResultCode(), null);
        // Subtracting header and footer views counts only the game rows; two remain.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aGameIsARecordOnlyWhenItBeatsItsRoute() {
        // With no game on the route yet, any score is a record, even 10.
        assertTrue(database.isRecord(won("Cat", "France", 10)));
        database.insertGame(won("Cat", "France", 90000));
        // A tie with the stored 90000 is not a record, so the score must be strictly higher.
        assertFalse(database.isRecord(won("Cat", "France", 90000)));
        assertFalse(database.isRecord(won("Cat", "France", 80000)));
        // Records are kept per start-and-target pair: Cat to Japan has no games, so 10 wins.
        assertTrue(database.isRecord(won("Cat", "Japan", 10)));
    }

    @Test
    public void aStoredGameComesBackWhole() {
        Game game = won("Cat", "France", 90000);
        game.setRecord(true);
        database.insertGame(game);
        // Only one game is stored, so index 0 is that game.
        Game stored = database.getAllGames().get(0);
        assertEquals(game.getId(), stored.getId());
        assertEquals(game.getPath(), stored.getPath());
        assertEquals("Country", stored.getTarget().getAlias());
        assertEquals(1000, stored.getTimestamp());
        assertEquals(2, stored.getNumsteps());
        assertEquals(90000, stored.getScore());
        assertTrue(stored.isRecord());
        // The steps are compared through their JSON form.
        assertEquals(game.getStepsAsJson(), stored.getStepsAsJson());
    }
}
