/*
 * Checks small helpers. These are the donation amount counted from ad clicks, a seeded Random's
 * repeatability and bound check, edit distance, and the path arrow that turns for right-to-left
 * locales.
 */
package com.cydevio.thewikigame;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void donateShowsTheAmountOfTheCountedAdClicks() {
        // Three counted clicks must read 0.10$; the test fixes the amount shown, not the rate per
        // click.
        for (int click = 0; click < 3; click++)
            Util.incrementDonation(RuntimeEnvironment.getApplication());
        MyDonationActivity donation = Robolectric.buildActivity(MyDonationActivity.class).setup().get();
        assertEquals("0.10$",
                ((TextView) donation.findViewById(R.id.amount_donated_textview)).getText().toString());
    }

    @Test
    public void randomRepeatsForTheSameSeedAndRefusesABoundBelowOne() {
        // Random here is the class in this package, since java.util.Random is not imported; two
        // instances with one seed must give the same values, each in [0, 7).
        Random first = new Random(42), second = new Random(42);
        for (int i = 0; i < 100; i++) {
            int value = first.nextInt(7);
            assertEquals(value, second.nextInt(7));
            assertTrue(value >= 0 && value < 7);
        }
        // A bound of 0 or below must throw IllegalArgumentException; reaching fail means a number
        // came back.
        for (int bound : new int[]{0, -3}) {
            try {
                first.nextInt(bound);
                fail("nextInt(" + bound + ") gave a number");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void editDistance() {
        assertEquals(0, Util.levenshteinDistance("cat", "cat"));
        assertEquals(1, Util.levenshteinDistance("cat", "cut"));
        // Inserting the r costs 1.
        assertEquals(1, Util.levenshteinDistance("cat", "cart"));
        assertEquals(3, Util.levenshteinDistance("", "cat"));
        // kitten to sitting: substitute k→s, substitute e→i and insert g, 3 edits.
        assertEquals(3, Util.levenshteinDistance("kitten", "sitting"));
    }

    @Test
    public void pathArrowFollowsTheWritingDirection() {
        // iw is the language code Java's Locale uses for Hebrew.
        assertTrue(Util.isRTL(new Locale("iw")));
        assertFalse(Util.isRTL(Locale.ENGLISH));
        Game game = new Game(new Topic("Cat", ""), new Topic("Dog", ""), 0, 1, false);
        // getPath follows the default locale at the time it is called, so under Hebrew the arrow
        // points left.
        Locale.setDefault(new Locale("iw"));
        assertEquals("Cat ← Dog", game.getPath());
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("Cat → Dog", game.getPath());
    }
}
