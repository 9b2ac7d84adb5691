/*
 * Lists every stored game in the reverse of the order the database helper returns, and opens
 * GameViewActivity for a tapped game. When there are no games, only the empty message is shown and
 * no adapter is attached. Spacer header and footer views pad the list by the status bar and
 * navigation bar heights.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class GameHistoryActivity extends AppCompatActivity {

    private DatabaseHelper dbHelper;
    private GameAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_history);

        ListView listView = findViewById(R.id.game_history_list);
        emptyView = findViewById(R.id.no_games_history);
        dbHelper = new DatabaseHelper(this);

        // The adapter keeps this list, so reversing it reorders the helper's returned list
        // directly.
        adapter = new GameAdapter(this, dbHelper.getAllGames());
        if (adapter.getCount() == 0)
            this.emptyView.setVisibility(View.VISIBLE);
        else {
            reverseGameList();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the spacer header, so real games start at 1 and are shifted
                    // back by one for the adapter.
                    if (position != 0) {
                        Game game = (Game) adapter.getItem(position - 1);
                        Intent intent = new Intent(getBaseContext(), GameViewActivity.class);
                        intent.putExtra(GameViewActivity.INTENT_EXTRA_PARCELABLE_GAME, game);
                        // Started for a result so that a deletion there brings control back to
                        // onActivityResult for a reload.
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
        TextView spacerFooter = new TextView(this);
        TextView spacerHeader = new TextView(this);
        spacerFooter.setHeight(Util.getNavigationBarSize(this).y);
        spacerHeader.setHeight(Util.getStatusBarHeight(this));
        // The footer is not selectable but the header is, which is why clicks at position 0 are
        // filtered out.
        listView.addFooterView(spacerFooter, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(spacerHeader);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GameViewActivity sets RESULT_CANCELED after a delete, and coming back with the back key
        // gives it too, so both reload. The list is reversed again to keep the same order.
        if (resultCode == RESULT_CANCELED) {
            this.adapter.setDataSource(this.dbHelper.getAllGames());
            reverseGameList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_history_menu, menu);
        return true;
    }

    private void reverseGameList() {
        adapter.reverse();
    }
}
