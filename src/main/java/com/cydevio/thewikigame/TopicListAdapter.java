/*
 * Shows a list of topics, each as its value with an alias line below when one exists. The row
 * whose value equals the one passed in as other is disabled so it can't be picked. The list can be
 * replaced, cleared, extended at an index or shuffled. Only update and clear notify the view, so
 * after add, setTopics or shuffle the caller must call notifyDataSetChanged.
 */
package com.cydevio.thewikigame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class TopicListAdapter extends BaseAdapter {
    private SelectTopicActivity activity;
    /**
     * Value of the row to disable; it is compared with equals, so matching is exact and
     * case-sensitive.
     */
    private String selectedValue;
    private ArrayList<Topic> topics;

    public TopicListAdapter(SelectTopicActivity activity, String other, ArrayList<Topic> topics) {
        this.activity = activity;
        this.selectedValue = other;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Topic topic = (Topic) getItem(position);

        TopicViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.topic_listitem, parent, false);
            viewHolder = new TopicViewHolder();
            viewHolder.valueView = convertView.findViewById(R.id.listitem_value);
            viewHolder.aliasView = convertView.findViewById(R.id.listitem_alias);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) convertView.getTag();
        }

        viewHolder.valueView.setText(topic.getValue());

        // Recycled rows may have had the alias hidden, so visibility is set in both branches; GONE
        // also drops the alias's space from the row.
        if (TextUtils.isEmpty(topic.getAlias())) {
            viewHolder.aliasView.setVisibility(View.GONE);
        } else {
            viewHolder.aliasView.setVisibility(View.VISIBLE);
            viewHolder.aliasView.setText(topic.getAlias());
        }

        return convertView;
    }

    static class TopicViewHolder {
        TextView valueView;
        TextView aliasView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Topic topic = (Topic) getItem(position);
        return !topic.getValue().equals(selectedValue);
    }

    /**
     * Stores the given list itself, so later add and shuffle calls change the caller's list too.
     */
    public void update(ArrayList<Topic> filteredTopicList) {
        this.topics = filteredTopicList;
        notifyDataSetChanged();
    }

    public void clear() {
        // Starts a fresh mutable list rather than emptying the old one, so the list handed in
        // earlier is left untouched and a following add at index 0 still works.
        this.topics = new ArrayList<>(0);
        this.notifyDataSetChanged();
    }

    public void add(ArrayList<Topic> topicsToAdd, int index) {
        this.topics.addAll(index, topicsToAdd);
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    public void shuffle() {
        Collections.shuffle(this.topics);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
