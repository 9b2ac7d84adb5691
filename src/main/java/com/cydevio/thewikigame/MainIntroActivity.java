/*
 * Shows a five-slide intro with a black navigation bar and vibration feedback. Skipping just
 * closes it and returns to the screen beneath. Finishing resets the showcase tutorials, opens
 * NewGameActivity and then closes. MainActivity launches it on first start and from its help
 * drawer item.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MainIntroActivity extends AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setNavigationBarColor exists only from API 21, so older devices keep their default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setNavigationBarColor(Color.parseColor("#000000"));
        }

        // Slides appear in the order they are added. Each takes a title, a description, an image
        // and a background color.
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.title_intro),
                getString(R.string.desc_intro),
                R.drawable.slide1_photo,
                ContextCompat.getColor(this, R.color.introSlide1Primary)
        ));
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.title_slide2),
                getString(R.string.desc_slide2),
                R.drawable.ic_earth_white_48dp,
                ContextCompat.getColor(this, R.color.introSlide2)
        ));
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.title_slide3),
                getString(R.string.desc_slide3),
                R.drawable.ic_link_white_48dp,
                ContextCompat.getColor(this, R.color.introSlide3)
        ));
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.title_slide4),
                getString(R.string.desc_slide4),
                R.drawable.ic_lightbulb_outline_white_48dp,
                ContextCompat.getColor(this, R.color.introSlide4)
        ));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.title_slide5),
                getString(R.string.desc_slide5),
                R.drawable.ic_attach_money_black_24dp,
                ContextCompat.getColor(this, R.color.introSlide5)
        ));

        setSeparatorColor(Color.parseColor("#F5F5F5"));

        // Turns on the library's vibration feedback, with 50 passed as its intensity.
        setVibrate(true);
        setVibrateIntensity(50);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Calling finish() after the base handler returns to whichever activity launched the
        // intro, without starting a game.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Clears the remembered shown state of every MaterialShowcaseView so those tutorial hints
        // display again in the new game.
        MaterialShowcaseView.resetAll(this);
        startActivity(new Intent(MainIntroActivity.this, NewGameActivity.class));
        // Finishing after starting NewGameActivity takes the intro off the back stack, so Back
        // from the game does not return here.
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
