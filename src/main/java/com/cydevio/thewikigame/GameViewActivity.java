/*
 * Shows one stored game passed in as a Parcelable extra: its route, elapsed time and step count,
 * the steps list, and an animated score. Tapping a step opens its URL with whatever app handles
 * ACTION_VIEW. The delete button asks for confirmation, removes the game, passes the record flag
 * to another game on the same route if needed, then finishes. The reveal is timed on one Handler,
 * so the route and caption fade in before the route text turns into the score counter.
 */
package com.cydevio.thewikigame;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daasuu.cat.CountAnimationTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only view of a stored game, opened from the history list. Deleting it returns
 * RESULT_CANCELED so the list reloads.
 */
public class GameViewActivity extends AppCompatActivity {

    /**
     * Extra key under which GameHistoryActivity passes the Game to open.
     */
    public static final String INTENT_EXTRA_PARCELABLE_GAME = "com.cydevio.thewikigame.GameViewActivity.EXTRA_PARCELABLE_GAME";
    private CountAnimationTextView startTargetView;
    private TextView timeStepsCaption;
    private TextView pointsCaption;
    private ListView stepsList;
    private Button deleteButton;
    /**
     * Kept as a field because the delete dialog's callback uses it after onCreate returns.
     */
    private DatabaseHelper dbHelper;

    private Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_view);

        game = getIntent().getParcelableExtra(INTENT_EXTRA_PARCELABLE_GAME);

        startTargetView = findViewById(R.id.start_target_sum);
        timeStepsCaption = findViewById(R.id.time_steps_sum_caption);
        pointsCaption = findViewById(R.id.points_caption_game_sum);
        stepsList = findViewById(R.id.game_summary_steps_list);
        deleteButton = findViewById(R.id.delete_game_btn);
        dbHelper = new DatabaseHelper(this);

        startTargetView.setText(game.getPath());
        int lastIndex = game.getSteps().size() - 1;
        // With no steps lastIndex is -1, so the caption is left as the layout sets it. Otherwise
        // the elapsed time is the last step's timestamp minus the game start, in seconds; 3725000
        // ms shows as 1:02:05.
        if (lastIndex != -1) {
            String time = DateUtils.formatElapsedTime((game.getSteps().get(lastIndex).getTimestamp() - game.getTimestamp()) / 1000);
            timeStepsCaption.setText(String.format("%s\n%d%s!", time, game.getNumsteps(), getString(R.string.step_suffix)));
        }

        final StepAdapter adapter = new StepAdapter(this, (ArrayList<Step>) game.getSteps(), game);
        stepsList.setAdapter(adapter);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(GameViewActivity.this)
                        .setTitle(R.string.confirm_delete_title)
                        .setMessage(R.string.confirm_delete_message)
                        .setPositiveButton(R.string.delete_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When a record is deleted, the record flag passes to the first
                                // game getAllGames returns for the same start and target. This
                                // lookup runs after deleteGame, so it finds the best game left.
                                dbHelper.deleteGame(game);
                                // Reads the record flag from the passed-in copy, which still holds
                                // it after the stored row is deleted.
                                if (game.isRecord()) {
                                    List<Game> routeGames = dbHelper.getAllGames(game.getStart().getValue(), game.getTarget().getValue());
                                    if (routeGames.size() != 0) {
                                        Game newRecord = routeGames.get(0);
                                        newRecord.setRecord(true);
                                        dbHelper.updateGame(newRecord);
                                    }
                                }
                                // GameHistoryActivity reloads its list on RESULT_CANCELED.
                                setResult(RESULT_CANCELED);
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog and nothing is deleted.
                                dialog.dismiss();
                            }
                        }).show();

                // Colours the delete button after show(), because AlertDialog buttons only exist
                // once the dialog is shown.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.md_red_500));
            }
        });

        // Enables the list and its clicks so steps can be tapped.
        stepsList.setEnabled(true);
        stepsList.setClickable(true);
        stepsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Step item = (Step) adapter.getItem(position);
                // Each tap opens the step's URL through an implicit ACTION_VIEW intent, leaving
                // this screen on the back stack.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                startActivity(intent);
            }
        });

        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);

        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);

        Handler handler = new Handler();
        // The same fadeIn animation object runs on both views at once, so they appear together at
        // 0.5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTargetView.setVisibility(View.VISIBLE);
                startTargetView.startAnimation(fadeIn);

                timeStepsCaption.setVisibility(View.VISIBLE);
                timeStepsCaption.startAnimation(fadeIn);
            }
        }, 500);

        // Fades the route out over 0.5 s starting at 2.5 s, ending as the score count begins at 3
        // s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTargetView.startAnimation(fadeOut);
            }
        }, 2500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count runs 2 s here, shorter than on the summary screen, from 0 to the
                // stored score with thousands grouping.
                startTargetView.setAnimationDuration(2000);
                startTargetView.setDecimalFormat(new DecimalFormat("###,###"));
                startTargetView.countAnimation(0, game.getScore());
                pointsCaption.setVisibility(View.VISIBLE);
                pointsCaption.startAnimation(fadeIn);
            }
        }, 3000);
    }
}
