/*
 * Shows the result of a just-finished game, stores it and updates the record flags. It then plays
 * a timed sequence: confetti, a fade-out of the route text, and a count-up of the score in the
 * same view. An interstitial ad is loaded at start, reloaded each time one closes, and shown on
 * back press if it is ready. The game arrives as a Parcelable extra from NewGameActivity.
 */
package com.cydevio.thewikigame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.daasuu.cat.CountAnimationTextView;
import com.github.jinatonic.confetti.CommonConfetti;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GameSummaryActivity extends Activity {

    private CountAnimationTextView startTargetView;
    private TextView timeStepsCaption;
    private TextView pointsCaption;
    private TextView newRecordCaption;
    private ListView stepsList;
    InterstitialAd interstitialAd;

    private Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_summary);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads so another ad is ready for the next back press.
                loadInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Runs when a tap on the ad leaves the app, passing the base context to
                // Util.incrementDonation.
                Util.incrementDonation(getBaseContext());
            }
        });
        loadInterstitialAd();

        final ViewGroup container = findViewById(R.id.sum_container);
        startTargetView = findViewById(R.id.start_target_sum);
        timeStepsCaption = findViewById(R.id.time_steps_sum_caption);
        pointsCaption = findViewById(R.id.points_caption_game_sum);
        newRecordCaption = findViewById(R.id.new_record_sum);
        stepsList = findViewById(R.id.game_summary_steps_list);

        game = getIntent().getParcelableExtra(NewGameActivity.EXTRA_GAME);

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // If the helper reports a record, this game is flagged, and the first stored game for the
        // same start and target has its flag cleared and is updated. This runs before insertGame,
        // so the lookup cannot return the new game itself.
        if (dbHelper.isRecord(game)) {
            game.setRecord(true);
            List<Game> routeGames = dbHelper.getAllGames(game.getStart().getValue(), game.getTarget().getValue());
            if (routeGames.size() != 0) {
                Game lastRecord = routeGames.get(0);
                lastRecord.setRecord(false);
                dbHelper.updateGame(lastRecord);
            }
        }
        // The game is stored with the record flag already set above, so the saved row matches what
        // is shown.
        dbHelper.insertGame(game);

        startTargetView.setText(game.getPath());
        // Elapsed time is the last step's timestamp minus the game's start time, shown as mm:ss
        // or h:mm:ss; 95000 ms gives 01:35. The game needs at least one step here, or get(-1)
        // throws.
        timeStepsCaption.setText(String.format("%s\n%s%s!",
                DateUtils.formatElapsedTime((game.getSteps().get(game.getSteps().size() - 1).getTimestamp() - game.getTimestamp()) / 1000),
                game.getNumsteps(),
                getString(R.string.step_suffix)));

        final StepAdapter stepAdapter = new StepAdapter(this, (ArrayList<Step>) game.getSteps(), game);
        stepsList.setAdapter(stepAdapter);

        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);

        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);

        Handler handler = new Handler();

        if (game.isRecord())
            newRecordCaption.setVisibility(View.VISIBLE);

        // Timings run from creation: confetti starts at 1 s and streams for 8 s, the route text
        // fades out over 0.5 s from 2.5 s, and at 3 s the same view counts up the score.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonConfetti.rainingConfetti(container, new int[]{Color.GREEN, Color.CYAN, Color.RED, Color.YELLOW, Color.MAGENTA, Color.parseColor("#FF3D00")}).stream(8000);
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTargetView.startAnimation(fadeOut);
            }
        }, 2500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counts from 0 to the score over 5 s with thousands grouping, so a score of
                // 100000 ends as 100,000.
                startTargetView.setAnimationDuration(5000);
                startTargetView.setDecimalFormat(new DecimalFormat("###,###"));
                startTargetView.countAnimation(0, game.getScore());
                pointsCaption.setVisibility(View.VISIBLE);
                pointsCaption.startAnimation(fadeIn);
            }
        }, 3000);
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E1EFCB906606CCD9D6436C1F7D662AE8")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Finishes whether or not an ad was shown, and an ad that has not loaded is skipped.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        finish();
    }
}
