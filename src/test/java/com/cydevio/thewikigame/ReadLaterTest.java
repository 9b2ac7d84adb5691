/*
 * Plays the Cat-to-Dog game through the helpers in WebViewActivityTest, visits Cat and then Lion,
 * and chooses read later twice while on Lion. It then checks that the read-later screen holds one
 * row and that tapping it opens Lion's mobile Wikipedia address with a view intent.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadLaterTest {

    @Test
    public void anArticleKeptFromTheGameMenuShowsOnceAndOpens() {
        WebViewActivity game = WebViewActivityTest.play();
        WebViewActivityTest.visit(game, "Cat");
        WebViewActivityTest.visit(game, "Lion");
        WebViewActivityTest.choose(game, R.id.game_menu_read_later);
        // Choosing the same article a second time must not add a second row; the count of 1 below
        // checks that.
        WebViewActivityTest.choose(game, R.id.game_menu_read_later);
        assertEquals("Lion was added to read later", ShadowToast.getTextOfLatestToast());

        ReadLaterActivity readLater = Robolectric.buildActivity(ReadLaterActivity.class).setup().get();
        ListView list = (ListView) readLater.findViewById(R.id.read_later_list);
        assertEquals(1, list.getCount());
        // The row's text2 holds the game's path, Cat → Dog, not the name of the kept article.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("Cat → Dog", row.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(readLater).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://en.m.wikipedia.org/wiki/Lion", open.getDataString());
    }
}
