/*
 * Shows the stored click count converted into a dollar amount. When the key is absent, the count
 * defaults to 0 and the screen shows zero.
 */
package com.cydevio.thewikigame;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class MyDonationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_donation);

        TextView donatedTextView = findViewById(R.id.amount_donated_textview);
        int userClickCount = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("com.cydevio.thewikigame.PREF_USER_CLICK_COUNT", 0);
        // Each click counts as 0.032; 25 clicks give 0.80, rounded to cents.
        double donated = userClickCount * 0.032;
        // The format uses the device's default locale, so the decimal separator may differ. For
        // example, 0 clicks shows 0.00$.
        donatedTextView.setText(String.format("%.2f$", donated));
    }
}
