/*
 * Shows the read-later articles stored by ReadLaterArticles as two-line rows of title and game
 * path. The stored order is oldest first, so it is reversed to show the newest on top. A tap opens
 * that article's URL through an ACTION_VIEW intent. The reversed list is final so the click
 * listener can use it, and its positions match the adapter rows.
 */
package com.cydevio.thewikigame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the articles kept to read later, newest first, each with the path of its game. A tap
 * opens the article in whatever app handles ACTION_VIEW.
 */
public class ReadLaterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_later);

        final List<Article> articles = new ReadLaterArticles(this).getArticles();
        // The list is reversed in place before the rows are built, so row i and articles.get(i)
        // are the same article.
        Collections.reverse(articles);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Article article : articles) {
            Map<String, String> row = new HashMap<>();
            row.put("title", article.getTitle());
            row.put("path", article.getPath());
            rows.add(row);
        }

        ListView listView = findViewById(R.id.read_later_list);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "path"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the reversed list: with A, B and C stored in that order, row 0
                // is C.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(articles.get(position).getUrl())));
            }
        });
    }
}
