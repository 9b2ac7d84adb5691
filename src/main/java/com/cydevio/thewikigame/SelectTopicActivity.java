package com.cydevio.thewikigame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Topic picker opened by NewGameActivity: lists the topics of every topic list with the alias of
 * its list, filters them by the search field, and returns the tapped one as "_VALUE" and "_ALIAS".
 * The row of the other article ("_OTHER_ARTICLE") is disabled.
 */
public class SelectTopicActivity extends AppCompatActivity {

    private ArrayList<Topic> topics = new ArrayList<>();
    private TopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);

        // The same lists, in the same order, as NewGameActivity's topicLists, so topic_alias
        // names each of them.
        int[] topicLists = {R.array.countries, R.array.figures, R.array.books, R.array.animals,
                R.array.diseases, R.array.fruits, R.array.vegetables};
        String[] topicAliases = getResources().getStringArray(R.array.topic_alias);
        for (int i = 0; i < topicLists.length; i++)
            for (String value : getResources().getStringArray(topicLists[i]))
                topics.add(new Topic(value, topicAliases[i]));

        CharSequence other = getIntent().getCharSequenceExtra("_OTHER_ARTICLE");
        adapter = new TopicListAdapter(this, other == null ? null : other.toString(), topics);

        ListView listView = findViewById(R.id.topic_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = (Topic) adapter.getItem(position);
                Intent result = new Intent();
                result.putExtra("_VALUE", topic.getValue());
                result.putExtra("_ALIAS", topic.getAlias());
                setResult(RESULT_OK, result);
                finish();
            }
        });

        ((EditText) findViewById(R.id.search_topic)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase(Locale.getDefault());
                ArrayList<Topic> filtered = new ArrayList<>();
                for (Topic topic : topics)
                    if (topic.getValue().toLowerCase(Locale.getDefault()).contains(query))
                        filtered.add(topic);
                adapter.update(filtered);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
