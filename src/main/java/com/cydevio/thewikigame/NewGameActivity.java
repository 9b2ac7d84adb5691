package com.cydevio.thewikigame;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * This class:
 *  - Connect the views of the new game layout XML to the globally accessible variable,
 *  - Shuffle the articles,
 *  - Implement onClickListeners for buttons
 */
public class NewGameActivity extends AppCompatActivity {

    /**
     * The walkthrough sequence is registered under this id, so changing the string makes the
     * library treat it as a different walkthrough.
     */
    public static final String SHOWCASE_ID = "New_Game_Walkthrough";

    /**
     * The extra that is passed to bring up the WebView
     */
    public static final String EXTRA_GAME = "com.armadeal.thewikigame.START_ARTICLE";

    /**
     * Wikipedia API query returning two random articles; the language prefix is formatted in.
     */
    public final String WIKI_RANDOM_API_ENDPOINT = "https://%s.wikipedia.org/w/api.php?action=query&format=json&list=random&rnnamespace=0&rnlimit=2";

    /**
     * A String to store the prefix which specifies the language,
     * it is needed for the "HardSwitch" (the switch to use real Wikipedia articles)
     * ex. en, es
     */
    String languagePrefix;

    /**
     * Set-up the new_game_activity layout's views, buttons and switches
     */
    ImageButton swapButton;
    TextView startArticleView;
    TextView targetArticleView;
    TextView startAliasView;
    TextView targetAliasView;
    Button shuffleButton;
    ImageButton startFab;
    Button shareButton;
    Switch hardSwitch;

    /**
     * The different topicLists that the articles
     * will be shuffled from
     */
    private String[][] topicLists;
    /**
     * Entry i names the topic of topicLists[i], so the topic_alias array must keep the same order
     * and have at least as many entries as topicLists has lists.
     */
    private String[] topicAliases;

    /**
     * The ProgressDialog that is displayed while loading the hard articles
     */
    ProgressDialog progressDialog;

    /**
     * Animations for adding text and making buttons appear
     */
    Animation startFadeIn;
    Animation targetFadeIn;
    Animation showButtonAnimation;
    Animation hideButtonAnimation;

    /**
     * Bind the different values to global variables and initialize action listeners
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);

        /**
         * Load the list of Topics from the /res/array values.
         */
        topicLists = new String[][]{getResources().getStringArray(R.array.countries), getResources().getStringArray(R.array.figures),
                getResources().getStringArray(R.array.books), getResources().getStringArray(R.array.animals),
                getResources().getStringArray(R.array.diseases), getResources().getStringArray(R.array.fruits),
                getResources().getStringArray(R.array.vegetables)};

        /**
         * Load the list of Topic's aliases from the /res/array values.
         */
        topicAliases = getResources().getStringArray(R.array.topic_alias);

        /**
         * Load the language prefix from the /res/string values.
         */
        languagePrefix = getString(R.string.wikipedia_lang_prefix);

        /**
         * Set-up the layout toolbar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /**
         * Bind the different views, buttons and switches to their global variable
         */
        shuffleButton = findViewById(R.id.shuffle);
        startFab = findViewById(R.id.fab);
        shareButton = findViewById(R.id.share_game);

        swapButton = findViewById(R.id.swap_btn);
        startArticleView = findViewById(R.id.starting_article_textview);
        targetArticleView = findViewById(R.id.target_article_textview);
        startAliasView = findViewById(R.id.starting_alias_textview);
        targetAliasView = findViewById(R.id.target_alias_textview);

        hardSwitch = findViewById(R.id.is_harder_switch);


        /**
         * Fade-in animations used for adding textViews onto the screen
         */
        startFadeIn = new AlphaAnimation(0, 1);
        // Both fade-ins last 500 ms. Each Animation instance is shared by every view it is set on,
        // so one start() animates all of them together.
        startFadeIn.setDuration(500);

        targetFadeIn = new AlphaAnimation(0, 1);
        targetFadeIn.setDuration(500);


        /**
         * animate in the play button
         */
        showButtonAnimation = new ScaleAnimation(0,1,0,1, 85,85);
        // Both scale animations pivot at the absolute pixel point 85,85 rather than at the view's
        // centre, and last 100 ms.
        showButtonAnimation.setDuration(100);

        hideButtonAnimation = new ScaleAnimation(1,0,1,0, 85,85);
        hideButtonAnimation.setDuration(100);


        /**
         * Add onClickListeners to the startArticle and targetArticle views. They will
         * open the selectTopicActivity as a result.
         */

        startArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3000 means the start article is being picked; onActivityResult and
                // launchTopicPicker both depend on this value.
                launchTopicPicker(3000);
            }
        });

        targetArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3001 means the target article is being picked.
                launchTopicPicker(3001);
            }
        });

        startFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame();
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleArticles();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGame(buildShareUrl());
            }
        });

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapArticles();
            }
        });

        hardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on or off reshuffles: checked loads two random Wikipedia
                // articles, unchecked runs the local list shuffle.
                shuffleArticles();
            }
        });


        if (Util.isRTL(Locale.getDefault())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // setLayoutDirection needs API 17, hence the version guard. Start is forced
                // right-to-left and target left-to-right.
                startArticleView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                targetArticleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Fills both articles on first display, so the screen never opens empty.
        shuffleArticles();

        showWalkthrough();

    }

    /**
     * Starts SelectTopicActivity for results. Supplies the text of the other article
     * as an intent extra
     *
     * @param requestCode - the request code identifying which article is being chosen
     */
    private void launchTopicPicker(int requestCode) {
        Intent intent = new Intent(this, SelectTopicActivity.class);
        // The picker receives the text of the opposite article: picking the start (3000) sends the
        // target, and picking the target sends the start.
        intent.putExtra("_OTHER_ARTICLE", requestCode == 3000
                ? targetArticleView.getText()
                : startArticleView.getText());

        startActivityForResult(intent, requestCode);
    }

    /**
     * Assembles the intent for sharing the selected topics as a share intent.
     * Creates and launches a share activity for that intent.
     *
     * @param shareUrl the URL to the game as an App link.
     */
    private void shareGame(String shareUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, getString(R.string.share_text) + "\n" + "<a href='" + shareUrl + "'>" + shareUrl + "</a>");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + "\n" + shareUrl);

        // Request code 1000 has no branch in onActivityResult, so returning from the share chooser
        // changes nothing.
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_chooser_title)), 1000);
    }

    /**
     * Utility method to return the app link url for the selected topics. Used when
     * sharing a game to social media.
     *
     * @return The app link URL
     */
    private String buildShareUrl() {
        return "thewikigame://play?start=" + Uri.encode(startArticleView.getText().toString()) +
                "&target=" + Uri.encode(targetArticleView.getText().toString());
    }

    /**
     * When the SelectTopicActivity returns the selected topic, check the resultID
     * to determine which of the articles was changed and update it.
     * @param requestCode - the resultID from either selectStart or selectTarget activity
     * @param resultCode - the code returned is the method selectTopicActivity finished successfully
     * @param data - the intent that passes the article term as an extra
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Coming back from a game (2000) always deals a new pair, whatever the result code.
        if (requestCode == 2000) {
            shuffleArticles();
        }

        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                // The picker must return both "_VALUE" and "_ALIAS" extras. A missing extra yields
                // null text.
                startArticleView.setText(data.getStringExtra("_VALUE"));
                startAliasView.setText(data.getStringExtra("_ALIAS"));

                //Turn the hard switch off without triggering a reshuffle:
                hardSwitch.setOnCheckedChangeListener(null);
                hardSwitch.setChecked(false);
                // This must match the listener set in onCreate, or the switch stops reshuffling
                // after an article has been picked.
                hardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        shuffleArticles();
                    }
                });
            }
        }

        if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                targetArticleView.setText(data.getStringExtra("_VALUE"));
                targetAliasView.setText(data.getStringExtra("_ALIAS"));

                //Turn the hard switch off without triggering a reshuffle:
                hardSwitch.setOnCheckedChangeListener(null);
                hardSwitch.setChecked(false);
                hardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        shuffleArticles();
                    }
                });
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }



    /**
     * The progress dialog that indicates to the user that a hard article set was started
     */
    private void showLoadingDialog(){
        // The dialog is indeterminate and stays up until showRandomArticles dismisses it.
        progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.loading_harder), true);
    }


    /**
     * Checked switch: network load. Otherwise an animated local shuffle scheduled on one Handler.
     * Timeline in ms: start spins 10–498, start settles at 510, target spins 1010–1498, target
     * settles at 1620, buttons return at 1640.
     */
    private void shuffleArticles() {

        if (hardSwitch.isChecked()) {
            startRandomArticleLoad();
        } else {

            /**
             * This animation creates two repeating signals for both the start and target articles and
             * stops at the chosen time for each article.
             */
            try {

                /**
                 * Disable the buttons during the shuffle
                 */
                setImageButtonEnabled(false);
                // Shuffle, play and the switch stay disabled until the 1640 ms runnable, so a
                // second shuffle or load cannot overlap this one's timers.
                shuffleButton.setEnabled(false);
                hardSwitch.setEnabled(false);

                /**
                 * Set the textFields to one line to prevent the views from resizing
                 */
                startArticleView.setSingleLine(true);

                /**
                 * A random number generator to create the pseudorandom article pairings
                 */
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

                /**
                 * Begin picking a topic
                 */
                final int startListIndex = random.nextInt(topicLists.length);
                // Only the chosen strings are kept. The spinner below shuffles the lists in place,
                // so indices into them do not stay valid.
                final String startTitle = topicLists[startListIndex][random.nextInt(topicLists[startListIndex].length)];

                /**
                 *  After a starting term is chosen, pick the target article until the
                 *  specific pair is avoided
                 */
                final int targetListIndex = random.nextInt(topicLists.length);
                // Only the word index is redrawn; the target list stays fixed. The loop ends only
                // once that list yields a title different from the start title.
                int targetWordIndex = random.nextInt(topicLists[targetListIndex].length);
                while (startTitle.equals(topicLists[targetListIndex][targetWordIndex])) {
                    // Seeding a SecureRandom adds to its existing state rather than resetting it.
                    random.setSeed((System.nanoTime()));
                    targetWordIndex = random.nextInt(topicLists[targetListIndex].length);
                }
                final String targetTitle = topicLists[targetListIndex][targetWordIndex];

                final Handler handler = new Handler();

                // ctr runs 10, 12, …, 498, which gives 245 text changes 2 ms apart ending before
                // the final start title lands at 510 ms.
                for (int ctr = 10; ctr < 500; ctr = ctr + 2) {
                    final int listIndex = random.nextInt(topicLists.length);
                    // This reorders the shared topicLists entry in place. The shuffle only changes
                    // order, never contents.
                    shuffleArray(topicLists[listIndex]);
                    startArticleView.setText(topicLists[listIndex][random.nextInt(topicLists[listIndex].length)]);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startArticleView.setText(topicLists[listIndex][random.nextInt(topicLists[listIndex].length)]);
                        }
                    }, ctr);
                }

                // 510 ms is after the last spinner tick at 498 ms, so no queued tick can overwrite
                // the chosen title.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startArticleView.setSingleLine(false);

                        startArticleView.setText(startTitle);

                        // Uses the list index from the original draw, which the in-place shuffles
                        // do not change.
                        startAliasView.setText(topicAliases[startListIndex]);

                        startAnimations(startFadeIn, startArticleView, startAliasView);

                        revealTextViews(startArticleView);
                    }
                }, 510);

                /**
                 * If the start article had to be single line, the target article must be single line as well.
                 */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs at 1000 ms, after the start has settled. Its inner delays are
                        // relative to this moment, so ticks fall at 1010–1498 ms.
                        targetArticleView.setSingleLine(true);
                        for (int ctr = 10; ctr < 500; ctr = ctr + 2) {
                            final int listIndex = random.nextInt(topicLists.length);
                            targetArticleView.setText(topicLists[listIndex][random.nextInt(topicLists[listIndex].length)]);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    targetArticleView.setText(topicLists[listIndex][random.nextInt(topicLists[listIndex].length)]);
                                }
                            }, ctr);
                        }
                    }
                }, 1000);

                // 1620 ms is after the last target tick at 1498 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        /**
                         * Allow the target article to display as multiple line
                         */
                        targetArticleView.setSingleLine(false);

                        /**
                         *  Set the chosen article
                         */
                        targetArticleView.setText(targetTitle);


                        // Like the start alias, this is indexed by the list the target title was
                        // drawn from.
                        targetAliasView.setText(topicAliases[targetListIndex]);

                        /**
                         *  Animate-in the target article
                         */
                        startAnimations(targetFadeIn, targetArticleView, targetAliasView);
                        revealTextViews(targetArticleView);
                    }
                }, 1620);

                /**
                 * after the list has been chosen, return the buttons to an enabled state
                 */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scheduled 20 ms after the target settles, so play only reappears once
                        // both titles are final.
                        setImageButtonEnabled(true);
                        shuffleButton.setEnabled(true);
                        hardSwitch.setEnabled(true);

                    }
                }, 1640);
            } catch (Exception ex) {
                // Any exception during setup starts the whole shuffle again from the top.
                shuffleArticles();
            }


        }
    }


    public void startGame() {

        // A target whose text is exactly one space counts as no article chosen, and the tap does
        // nothing.
        if (!(targetArticleView.getText().toString().equals(" "))) {
            if (!(Util.checkInternetConnection(this))) {
                Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                Game game = new Game();
                game.setStart(new Topic(startArticleView.getText().toString(), startAliasView.getText().toString()));
                game.setTarget(new Topic(targetArticleView.getText().toString(), targetAliasView.getText().toString()));
                // Every game starts from a score of 100000.
                game.setScore(100000);
                intent.putExtra(EXTRA_GAME, game);
                startActivityForResult(intent, 2000);
            }
        }
    }

    public void swapArticles() {
        // The start topic is copied before it is overwritten, so the values can be exchanged.
        Topic tempTopic = new Topic(startArticleView.getText().toString(), startAliasView.getText().toString());

        startArticleView.setText(targetArticleView.getText());
        startAliasView.setText(targetAliasView.getText());
        targetArticleView.setText(tempTopic.getValue());
        targetAliasView.setText(tempTopic.getAlias());

        // 180 degrees about the button's own centre, linear over 200 ms.
        RotateAnimation animate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animate.setDuration(200);
        animate.setInterpolator(new LinearInterpolator());

        swapButton.startAnimation(animate);

        // The start fade-in is reused for all four views, so they fade in together.
        startAnimations(startFadeIn, startArticleView, startAliasView, targetArticleView, targetAliasView);
    }

    public void shuffleArray(String[] array) {
        // This is fully qualified because this package has its own class named Random, which an
        // unqualified name would resolve to.
        java.util.Random rnd = new java.util.Random();
        // Fisher–Yates: i counts down from length-1 to 1 and swaps with an index in [0, i]. For
        // length 3, i=2 picks from 0..2, then i=1 picks from 0..1. Arrays of length 0 or 1 are
        // left unchanged.
        for (int i = array.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            String temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    private void startRandomArticleLoad(){
        // Each call starts a new task. Its result lands on the UI thread in onPostExecute.
        new RandomArticleTask().execute();
    }

    private class RandomArticleTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog opens on the UI thread before the request begins, and every outcome path
            // dismisses it.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null on any failure, and showRandomArticles treats null as a network error.
            String result = null;

            URL url;
            HttpURLConnection urlConnection = null;

            try {
                /* Forming a valid URL */
                url = new URL(String.format(WIKI_RANDOM_API_ENDPOINT, languagePrefix));
                urlConnection = (HttpURLConnection) url.openConnection();

                /* Read the input from  API service */
                BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with "\n". The trailing newline is harmless to the JSON
                    // parser.
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                result = stringBuilder.toString();
            } catch (Exception e) {
                // Every exception is caught here, so the task always reaches onPostExecute.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Runs on both success and failure paths once a connection exists.
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultJsonString) {
            showRandomArticles(resultJsonString);
        }

        /**
         * @param resultJsonString a JSONObject string containing the two random articles
         */
        protected void showRandomArticles(String resultJsonString) {

            // Dismissed first, so the dialog closes on every path below.
            progressDialog.dismiss();

            /**
             * Handle network errors
             */
            if (resultJsonString == null) {
                Toast.makeText(getBaseContext(), getString(R.string.error_toast_message), Toast.LENGTH_SHORT).show();
                // Unchecking fires the switch listener, which falls back to a local shuffle.
                hardSwitch.setChecked(false);
            } else {
                /**
                 * @property queryJsonObject is the full json response stored in a JSONObject
                 * @property resultListJsonObject is the "query" portion of the JSON
                 * @property articleListJsonArray is the array of the 2 chosen random articles
                 */
                try {
                    JSONObject queryJsonObject = new JSONObject(resultJsonString);
                    JSONObject resultListJsonObject = queryJsonObject.getJSONObject("query");
                    // The response must hold query.random with at least two entries (the URL
                    // requests rnlimit=2). Fewer entries throw JSONException, which the catch
                    // handles.
                    JSONArray articleListJsonArray = resultListJsonObject.getJSONArray("random");

                    /**
                     * Set the text of the startArticle to the first random Wikipedia article,
                     * the alias is initialized as empty since we don't have any aliases when choosing random articles
                     */
                    startArticleView.setText(((JSONObject) articleListJsonArray.get(0)).getString("title"));
                    // Random articles carry no alias, so the old list alias is cleared.
                    startAliasView.setText("");

                    /**
                     * Set the text of the targetArticle to the second random Wikipedia article,
                     * the alias is initialized as empty since we don't have any aliases when choosing random articles
                     */
                    targetArticleView.setText(((JSONObject) articleListJsonArray.get(1)).getString("title"));

                    /**
                     * Animate-in the textView's to their chosen text value
                     */
                    revealTextViews(startArticleView, targetArticleView);
                    targetAliasView.setText("");

                    /**
                     * Play an animation that fades in the textFields
                     */
                    startAnimations(startFadeIn, startArticleView, targetArticleView);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), getString(R.string.error_toast_message), Toast.LENGTH_SHORT).show();
                    // A malformed response is handled the same way as a network failure.
                    hardSwitch.setChecked(false);
                }
            }
        }
    }


    private void showWalkthrough(){

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view
        config.setMaskColor(getResources().getColor(R.color.colorAccent));
        config.setRenderOverNavigationBar(true);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setConfig(config);

        // Items play in the order they are added: start, target, shuffle, play.
        sequence.addSequenceItem(startArticleView,
                getString(R.string.walkthrough_start_article), getString(R.string.walkthrough_confirm));

        sequence.addSequenceItem(targetArticleView,
                getString(R.string.walkthrough_target_article_newgame), getString(R.string.walkthrough_confirm));

        sequence.addSequenceItem(shuffleButton,
                getString(R.string.walkthrough_shuffle), getString(R.string.walkthrough_confirm));


        sequence.addSequenceItem(startFab,
                getString(R.string.walkthrough_start), getString(R.string.walkthrough_confirm));

        sequence.start();

    }
    /**
     * Set the ImageButton to be clickable or not.
     *
     * @param enabled if the input is true, the buttons become enabled, if false they become disabled.
     */
    public void setImageButtonEnabled(boolean enabled) {

        if (enabled) {
            // Enabling restores clickability and visibility as well as playing the scale-in.
            startFab.setClickable(true);
            startAnimations(showButtonAnimation, startFab);
            startFab.setVisibility(View.VISIBLE);
        } else {
            startFab.setClickable(false);
            startAnimations(hideButtonAnimation, startFab);
            // GONE removes the button from layout, not just from view, while it is disabled.
            startFab.setVisibility(View.GONE);
        }
    }


    /**
     * Make a value animator that animates the height of a view.
     *
     * @param start the starting height in pixels
     * @param end the final height in pixels
     * @param view the view that needs to be animated
     * @return the value animator
     */
    private ValueAnimator createHeightAnimator(int start, int end, final View view) {
        // Each animated value is written straight into the view's layout height in pixels.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;

                view.setLayoutParams(layoutParams);
            }
        });

        return animator;
    }

    /**
     * Use a valueAnimator to start a specific animation on the view to make it appear
     * without looking bizarre out of place.
     * @param views - an array or sequence of views to be animated simultaneously
     */
    private void revealTextViews(final TextView... views) {
        for (final TextView textView : views){

            // A view with no laid-out lines ends the loop, so views after it are not revealed
            // either.
            if (textView.getLineCount() == 0){
                break;
            }

            // An UNSPECIFIED spec in both directions measures the view's natural height, which
            // becomes the animation's end value.
            textView.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                    View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );

            // Collapsing to zero first makes the view grow from nothing once it is visible.
            textView.getLayoutParams().height = 0;
            textView.setVisibility(View.VISIBLE);

            ValueAnimator animator = createHeightAnimator(0, textView.getMeasuredHeight(), textView);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Returning to WRAP_CONTENT lets the view resize for later text instead of
                    // keeping the fixed animated height.
                    textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Begin the animation of the view's passed into the function
     * @param anim - the animation that needs to be simultaneously animated onto multiple views
     * @param views - the list of views that need to be animated simultaneously
     */
    private void startAnimations(Animation anim, View... views)
    {
        for (View view : views) {
            // The same Animation object is attached to every view, so one start() drives them all.
            view.setAnimation(anim);
        }

        anim.start();
    }
}
