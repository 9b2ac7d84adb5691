/*
 * Runs one game round in a WebView. It loads the start article from mobile Wikipedia, turns each
 * new page title into a step on the Game passed in by intent, and charges score for steps and
 * elapsed seconds. Once a title matches the target, it ends with a success dialog. The
 * WebViewClient keeps navigation inside the view and stops any non-Wikipedia load, while the
 * WebChromeClient's title callback records steps and checks for the target. The first finished
 * page load closes the loading dialog, records the start step and sets the game's time base; this
 * must happen before any title can be stored as a step. finishGame hands a completed game to the
 * summary screen.
 */
package com.cydevio.thewikigame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.util.Random;
import java.util.regex.Pattern;

import library.minimize.com.chronometerpersist.ChronometerPersist;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog loadingDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChronometerPersist chronometer;
    private TextView stepsCountView;
    private TextView pageTitleView;
    private TextView targetPageView;
    private ProgressBar progressBar;
    private FabSpeedDial gameMenu;
    private RelativeLayout rootLayout;
    private ReadLaterArticles readLaterArticles;

    public boolean isGameStarted = false;
    public boolean isPageLoading = false;

    /**
     * Values of the game's start and target topics; currentArticle is the cleaned title of the
     * latest page whose title arrived.
     */
    String targetArticle;
    String currentArticle;
    String startArticle;

    AlertDialog alertDialog;
    AlertDialog successDialog;
    AlertDialog quitDialog;

    Chronometer elapsedTimeChronometer;
    Game game;

    /**
     * Set once the target title is reached. From then on, quitting goes to the summary instead of
     * the quit dialog, and showSuccessDialog does nothing more.
     */
    boolean gameCompleted;

    private int randomOffset;
    public final String SHOWCASE_ID = "Webview_Walkthrough";
    /**
     * Name of the private preferences file handed to the chronometer wrapper in onCreate.
     */
    private final String sharedPrefsName = "com.cydevio.thewikigame.sharedprefs_chronometer";

    /**
     * Set when the player chooses to keep browsing after winning; the back key then ends the game
     * at once instead of going back in the page history.
     */
    public boolean forceBackKeyClose;

    public WebViewActivity() {
        gameCompleted = false;
        randomOffset = (int) Math.sin(new Random().nextInt()) * 1000;
        forceBackKeyClose = false;
    }

    public static boolean isWikipediaUrl(String url) {
        if (Pattern.compile("^https?\\:\\/\\/([\\w\\.]+)wikipedia.org\\/wiki\\/(.+\\_?)+").matcher(url).find() &&
                !URLUtil.isFileUrl(url))
            return true;

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Language subdomain used to build the start URL at the end of onCreate.
        String wikipediaLangPrefix = getString(R.string.wikipedia_lang_prefix);

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the scripts that onPageFinished injects to hide page elements.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        alertDialog = new AlertDialog.Builder(this).create();
        successDialog = new AlertDialog.Builder(this).create();
        quitDialog = new AlertDialog.Builder(this).create();
        gameMenu = findViewById(R.id.game_menu);
        elapsedTimeChronometer = findViewById(R.id.elapsed_time_chronometer);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        rootLayout = findViewById(R.id.activity_web_view_relative_layout);
        readLaterArticles = new ReadLaterArticles(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        chronometer = ChronometerPersist.getInstance(elapsedTimeChronometer,
                getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE));

        stepsCountView = findViewById(R.id.steps_count_textview);
        pageTitleView = findViewById(R.id.page_title_textview);
        targetPageView = findViewById(R.id.target_page_textview);
        progressBar = findViewById(R.id.progressBar);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A reload goes through the same callbacks. While refreshing, onReceivedTitle
                // records no step or win and onPageStarted skips its initial progress mark;
                // onPageFinished ends the refresh.
                swipeRefreshLayout.setRefreshing(true);
                webView.reload();
            }
        });

        // Lets long titles scroll inside their text view.
        pageTitleView.setMovementMethod(new ScrollingMovementMethod());
        targetPageView.setMovementMethod(new ScrollingMovementMethod());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The same key passes the game on to GameSummaryActivity in finishGame.
        game = getIntent().getParcelableExtra(NewGameActivity.EXTRA_GAME);
        // The topics' values, not their aliases, are what get loaded and matched.
        startArticle = game.getStart().getValue();
        targetArticle = game.getTarget().getValue();
        targetPageView.setText(targetArticle);

        loadingDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.loading_progress_dialog));

        if (TextUtils.isEmpty(targetArticle) ||
                targetArticle.equals(" ") ||
                targetArticle == null) {
            this.finish();
        }

        // The start article counts as step 1 before any page loads; each later new title adds one
        // through onStepAdded.
        setStepCount(1);
        // The clock is held until the first page finishes loading or until the walkthrough's last
        // item is dismissed.
        chronometer.pauseChronometer();

        gameMenu.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                switch (menuItem.getItemId()) {
                    case R.id.game_menu_quit:
                        // Once the target has been reached, quitting skips the confirmation and
                        // opens the summary.
                        if (gameCompleted) {
                            finishGame();
                        } else {
                            showQuitDialog();
                        }
                        break;

                    case R.id.game_menu_report:
                        sendReport();
                        break;

                    case R.id.game_menu_read_later:
                        // Checked with an article built from only the current URL and title; the
                        // stored entry also carries the game's path and the current time. The
                        // toast below is shown whether or not the article was newly added.
                        if (!readLaterArticles.isInList(
                                new Article(webView.getUrl(), currentArticle))) {
                            addArticleReadLater(
                                    new Article(webView.getUrl(), currentArticle, game.getPath(), System.currentTimeMillis())
                            );
                        }
                        Toast.makeText(getApplicationContext(), String.format(
                                getString(R.string.article_was_added_to_read_later),
                                currentArticle
                        ), Toast.LENGTH_LONG).show();
                        break;

                    case R.id.game_menu_find:
                        // Opens the WebView's find-in-page search with an empty query and the
                        // keyboard shown.
                        webView.showFindDialog("", true);

                    default:
                        break;
                }

                return false;
            }
        });

        // Lifts the menu above the navigation bar by the bar's height plus half the menu's own
        // height.
        gameMenu.setPadding(gameMenu.getPaddingLeft(),
                gameMenu.getPaddingTop(),
                gameMenu.getPaddingRight(),
                Util.getNavigationBarSize(WebViewActivity.this).y +
                        gameMenu.getHeight() / 2);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this view rather than handed to another app, so
                // onPageStarted can vet it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished load gets past this check, because the dialog is
                // dismissed here. It starts the timer, unless the walkthrough holds it, records the
                // start article as the first step with its final URL, and sets the game timestamp
                // that the summary uses as time zero.
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    if (new MaterialShowcaseSequence(WebViewActivity.this, SHOWCASE_ID).hasFired())
                        chronometer.startChronometer();
                    game.addStep(game.getStart().getValue(), System.currentTimeMillis(), url);
                    game.setTimestamp(System.currentTimeMillis());
                }

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                // Runs after every finished load, including reloads; each script hides one page
                // element, the header container and the element with id wlm-banner.
                webView.loadUrl("javascript:(function() { document.getElementsByClassName('header-container')[0].style.display='none'; })()");
                webView.loadUrl("javascript:(function() { document.getElementById('wlm-banner').style.display='none'; })()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Util.toastError(getBaseContext(), description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any page outside Wikipedia is halted as soon as it starts, which keeps the
                // player on article pages.
                if (!isWikipediaUrl(url)) {
                    webView.stopLoading();
                } else {
                    // A small initial value marks a started load; it is skipped while the loading
                    // dialog or the pull-to-refresh spinner already shows progress.
                    if (!loadingDialog.isShowing() && !swipeRefreshLayout.isRefreshing())
                        progressBar.setProgress(10);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every title is cleaned and kept as currentArticle, even during a refresh, for
                // the report and read-later actions.
                currentArticle = cleanTitle(title);
                if (!swipeRefreshLayout.isRefreshing()) {
                    pageTitleView.setText(cleanTitle(title));
                    // A step is added only once the game holds a step (the start step added when
                    // the first page finishes). It must also differ from the last step's name, so
                    // a repeated title for the same page adds nothing.
                    if (game.getSteps().size() != 0 &&
                            !cleanTitle(title).equals(game.getSteps().get(game.getSteps().size() - 1).getName())) {
                        game.addStep(cleanTitle(title), System.currentTimeMillis(), view.getUrl());
                        onStepAdded();
                    }
                    // Both sides are lowercased and trimmed, so a title of Albert Einstein matches
                    // a target of "albert einstein ".
                    if (titlesMatch(cleanTitle(title).toLowerCase().trim(), targetArticle.toLowerCase().trim())) {
                        showSuccessDialog();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A finished load resets the bar to 0 so it shows empty rather than full.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        elapsedTimeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The chronometer ticks about once a second, so each running second costs 49
                // points; a full minute costs 2940.
                game.addScore(-49);
            }
        });

        webView.loadUrl(String.format("https://%s.m.wikipedia.org/wiki/", wikipediaLangPrefix) + startArticle);

        showWalkthrough();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the loading dialog here keeps it from outliving the activity when no page
        // finished loading.
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action of the back key is handled; other keys and actions go to the
        // default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (forceBackKeyClose) {
                            finishGame();
                            return true;
                        }
                        // Back walks the page history first; only at the first page does it ask to
                        // quit.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            showQuitDialog();
                        }
                        return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean titlesMatch(String title, String targetArticle) {
        // Only a distance of 0 passes, so after the caller's lowercasing and trimming the two
        // titles must be equal.
        return (Util.levenshteinDistance(title, targetArticle) < 1);
    }

    private void onStepAdded() {
        // Each new article costs 2500 points, so three moves cost 7500 on top of the per-second
        // charge. The label is redrawn from the game's own count.
        game.incrementNumSteps();
        game.addScore(-2500);
        stepsCountView.setText(String.format("%d%s", game.getNumsteps(),
                getString(R.string.step_suffix)));
    }

    private void setStepCount(int steps) {
        game.setNumsteps(steps);
        stepsCountView.setText(String.format("%d%s", steps,
                getString(R.string.step_suffix)));
    }

    private String cleanTitle(String title) {
        // Keeps the text before the first occurrence of the Wikipedia title suffix resource. split
        // treats that resource as a regular expression, and a title without the suffix comes back
        // whole, only trimmed.
        return title.split(getString(R.string.wikipedia_title_suffix))[0].trim();
    }

    private void sendReport() {
        // Builds a plain-text block of key=value lines with the game's state and the device. It
        // then opens a chooser for a mailto intent that carries the block as the body.
        String reportInfo = String.format("- %s -\n\n\n", getString(R.string.email_report_info_header));
        reportInfo += String.format("target_article=%s\n", targetArticle);
        reportInfo += String.format("current_article=%s\n", currentArticle);
        reportInfo += String.format("current_url=%s\n", webView.getUrl());
        reportInfo += String.format("step_count=%s\n", game.getNumsteps());
        reportInfo += String.format("current_steps=%s\n", game.getStepsAsJson());
        reportInfo += String.format("current_score=%s\n", game.getScore());
        reportInfo += String.format("game_timestamp=%s\n", game.getTimestamp());
        reportInfo += String.format("timestamp=%s\n", System.currentTimeMillis());
        reportInfo += String.format("device=%s_%s\n\n\n", Build.MANUFACTURER, Build.PRODUCT);
        reportInfo += String.format("- %s -\n", getString(R.string.email_report_end_of_info).toUpperCase());
        reportInfo += "\n\n";
        reportInfo += getString(R.string.email_report_provide_details);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "reports@wikigame.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.the_wiki_game_report));
        emailIntent.putExtra(Intent.EXTRA_TEXT, reportInfo);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.game_menu_report)));
    }

    private void showSuccessDialog() {
        // The guard means a win is handled once: the clock stops, a short sound plays at low
        // volume, and the dialog offers to keep browsing or finish.
        if (!gameCompleted) {
            gameCompleted = true;
            chronometer.pauseChronometer();
            // The player is released in whichever button handler runs, or when the dialog is
            // cancelled.
            final MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.ta_da);
            player.setVolume(0.08F, 0.08F);
            player.start();

            successDialog.setTitle(getString(R.string.success_dialog_title));
            successDialog.setMessage(String.format(getString(R.string.success_dialog_message),
                    targetArticle, stepsCountView.getText()));
            successDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.success_dialog_continue),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continuing keeps the game on this screen with the back key set to
                            // finish it, and clears the title bar.
                            forceBackKeyClose = true;
                            pageTitleView.setText("");
                            player.release();
                        }
                    });
            successDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    getString(R.string.success_dialog_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishGame();
                            player.release();
                        }
                    });
            successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    player.release();
                }
            });

            if (!isFinishing())
                successDialog.show();
        }
    }

    public void showQuitDialog() {
        quitDialog.setTitle(getString(R.string.quit_dialog_title));
        quitDialog.setMessage(getString(R.string.quit_dialog_description));
        // The positive slot carries the negative label and only closes the dialog; the negative
        // slot, labelled positive, ends the game.
        quitDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.quit_dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        quitDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.quit_dialog_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finishGame();
                    }
                });
        quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        quitDialog.show();
    }

    public void addArticleReadLater(Article article) {
        readLaterArticles.addArticle(article);
    }

    private void showWalkthrough() {
        // The timer is stopped while the walkthrough shows; the listener on the last item starts
        // it again when that item is dismissed.
        chronometer.stopChronometer();

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        config.setMaskColor(getResources().getColor(R.color.colorAccent));
        config.setRenderOverNavigationBar(true);

        // The same SHOWCASE_ID is checked in onPageFinished to decide whether the walkthrough has
        // already run.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setConfig(config);

        sequence.addSequenceItem(targetPageView,
                getString(R.string.walkthrough_target_article),
                getString(R.string.walkthrough_confirm)
        );

        sequence.addSequenceItem(pageTitleView,
                getString(R.string.walkthrough_current_article),
                getString(R.string.walkthrough_confirm)
        );

        sequence.addSequenceItem(elapsedTimeChronometer,
                getString(R.string.walkthrough_chronometer),
                getString(R.string.walkthrough_confirm)
        );

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        chronometer.startChronometer();
                    }

                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                    }
                }).setContentText(R.string.walkthrough_step_counter)
                .setDismissText(R.string.walkthrough_confirm)
                .setTarget(stepsCountView)
                .setMaskColour(getResources().getColor(R.color.colorAccent))
                .build()
        );

        sequence.start();
    }

    private void finishGame() {
        // RESULT_OK is returned whether the game was won or quit; only a won game opens the
        // summary before this activity finishes.
        setResult(RESULT_OK);
        if (gameCompleted) {
            Intent intent = new Intent(getBaseContext(), GameSummaryActivity.class);
            intent.putExtra(NewGameActivity.EXTRA_GAME, game);
            startActivity(intent);
        }
        finish();
    }
}
