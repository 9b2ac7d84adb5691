/*
 * Main menu screen: on first launch it opens the intro, then fades in the background, loads a
 * banner and an interstitial ad, and builds a navigation drawer. The Play button and the
 * interstitial's close callback both lead to startNewGame. A loaded ad is therefore shown first
 * and the game opens after the ad closes; otherwise the game opens at once. The interstitial field
 * is shared by onCreate, the ad listener and loadInterstitialAd, and each close reloads it so the
 * next Play press can show a fresh ad.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any use. It is reloaded after every close so a later Play press
     * can show another ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Set from preferences in onCreate. It is true when the stored flag is absent.
     */
    public boolean isFirstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Checking if first start
        new Runnable() {
            @Override
            public void run() {
                // run() is called directly, so this block executes synchronously inside onCreate,
                // not on a separate thread.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // A missing key defaults to true, so a fresh install counts as a first start.
                // Writing false below means this branch fires only once per install.
                isFirstStart = preferences.getBoolean(getString(R.string.first_start_prefs), true);
                if (isFirstStart) {
                    // startActivity does not block, so onCreate carries on and builds the main
                    // screen underneath the intro.
                    Intent i = new Intent(MainActivity.this, MainIntroActivity.class);
                    startActivity(i);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(getString(R.string.first_start_prefs), false);
                    editor.apply();
                }
            }
        }.run();

        //Rate dialog + background anim.
        Util.showRateDialog(this);
        ImageView bg = findViewById(R.id.bg);

        // Opacity goes from 0 to 1 over 1000 ms, so the background fades in once each time the
        // screen is created.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        bg.setAnimation(fadeIn);
        fadeIn.start();

        //Ads initialize
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        //Ads
        interstitialAd = new InterstitialAd(this);
        // The banner is loaded a single time here, with its own request.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E1EFCB906606CCD9D6436C1F7D662AE8")
                .build();
        adView.loadAd(adRequest);

        // The ad unit id has to be set before the first loadInterstitialAd call below.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reload first so the next Play press has an ad ready, then continue into the game
                // the user asked for.
                loadInterstitialAd();
                startNewGame();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app through the ad is counted via Util.incrementDonation.
                Util.incrementDonation(getBaseContext());
            }
        });
        loadInterstitialAd();

        //Play btn
        Button playBtn = findViewById(R.id.start_btn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If interstitial ad loaded, show it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // No ad is ready, so the game starts immediately instead of waiting for
                    // onAdClosed. Play therefore always leads to a game.
                    startNewGame();
                }
            }
        });

        //Locale
        HashSet<Locale> supportedLocales = new HashSet<>();
        supportedLocales.add(new Locale("iw"));
        supportedLocales.add(Locale.ENGLISH);
        // Declared final because the drawer click listener below captures it for item 5.
        final LanguageSwitcherImpl languageSwitcher = new LanguageSwitcherImpl(this);
        languageSwitcher.setSupportedLocales(supportedLocales);

        //Drawer items
        PrimaryDrawerItem historyItem = new PrimaryDrawerItem().withIdentifier(1).withName(R.string.title_section1)
                .withIcon(R.drawable.ic_history_black_24dp).withSelectable(false);
        PrimaryDrawerItem donateItem = new PrimaryDrawerItem().withIdentifier(2).withName(R.string.title_section2)
                .withIcon(R.drawable.ic_attach_money_black_24dp).withSelectable(false);
        PrimaryDrawerItem readLaterItem = new PrimaryDrawerItem().withIdentifier(3).withName(R.string.read_later_title)
                .withIcon(R.drawable.ic_bookmark_black_24dp).withSelectable(false);
        SecondaryDrawerItem helpItem = new SecondaryDrawerItem().withIdentifier(4).withName(R.string.title_section3)
                .withIcon(R.drawable.ic_help_outline_black_24dp).withSelectable(false);
        SecondaryDrawerItem language = new SecondaryDrawerItem().withIdentifier(5).withName(R.string.title_section4)
                .withIcon(R.drawable.ic_language_black_24dp).withSelectable(false);

        //Build drawer
        new DrawerBuilder()
                .withActivity(this)
                .addDrawerItems(
                        historyItem,
                        new DividerDrawerItem(),
                        donateItem,
                        new DividerDrawerItem(),
                        readLaterItem
                )
                .addStickyDrawerItems(
                        helpItem,
                        language
                )
                .withFullscreen(true)
                .withStickyFooterShadow(false)
                .withStickyFooterDivider(true)
                .withSelectedItem(-1)
                .withToolbar(findViewById(R.id.toolbar))
                .withAccountHeader(new AccountHeaderBuilder().withActivity(this).build())
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                        // The identifiers 1 to 5 set on the items above select the branch, so
                        // changing an item's identifier means changing its case too. getIdentifier
                        // returns a long, which is narrowed to int here.
                        switch ((int) iDrawerItem.getIdentifier()) {
                            case 1:
                                startActivity(new Intent(getBaseContext(), GameHistoryActivity.class));
                                break;

                            case 2:
                                startActivity(new Intent(getBaseContext(), MyDonationActivity.class));
                                break;

                            case 3:
                                startActivity(new Intent(getBaseContext(), ReadLaterActivity.class));
                                break;

                            case 4:
                                // The help item reopens the intro and leaves the first-start flag
                                // untouched.
                                startActivity(new Intent(getBaseContext(), MainIntroActivity.class));
                                break;

                            case 5:
                                languageSwitcher.showChangeLanguageDialog(getSupportFragmentManager());
                                break;

                            default:
                                break;
                        }
                        // Returning false does not consume the click, so the drawer's own default
                        // handling still runs.
                        return false;
                    }
                })
                .build();

        //Set play btn text
        playBtn.setText(getString(R.string.play_button));

    }

    /**
     * Builds a fresh request on every call. It is called once from onCreate and again after each
     * ad close.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E1EFCB906606CCD9D6436C1F7D662AE8")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Shared end point of the Play button when no ad is loaded and of the ad close callback.
     */
    private void startNewGame() {
        startActivity(new Intent(MainActivity.this, NewGameActivity.class));
    }
}
