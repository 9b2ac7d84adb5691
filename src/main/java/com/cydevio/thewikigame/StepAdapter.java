/*
 * Feeds a game's list of steps to an Android list view, one row per step, showing the article
 * name, its position as n/total and the time since the game's timestamp. Rows are inflated once
 * and then recycled. A holder kept in each row's tag means the three text views are looked up only
 * when a row is first inflated.
 */
package com.cydevio.thewikigame;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StepAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Step> steps;
    private Game game;

    /**
     * Keeps the caller's list itself, so getCount and getView always read its current contents;
     * game only supplies the reference time for the elapsed column.
     */
    public StepAdapter(Context context, ArrayList<Step> items, Game game) {
        this.context = context;
        this.steps = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.game = game;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a row slot rather than a particular step.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Step currentStep = (Step) getItem(position);

        StepViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summary_step_list_item, parent, false);
            viewHolder = new StepViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.step_name_list_item);
            viewHolder.indexView = convertView.findViewById(R.id.step_index_list_item);
            viewHolder.timeView = convertView.findViewById(R.id.step_time_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StepViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(currentStep.getName());

        // Step indexes are zero-based, so the step at index 2 of a five-step list reads 3/5.
        viewHolder.indexView.setText(String.format("%d/%d",
                currentStep.getStepIndex() + 1, steps.size()));

        // The first row is pinned to 00:00. Other rows show the time elapsed since
        // game.getTimestamp(), so a difference of 95000 ms displays as "01:35" and one of
        // 3700000 ms as "1:01:40".
        if (position == 0) {
            viewHolder.timeView.setText("00:00");
        } else {
            viewHolder.timeView.setText(DateUtils.formatElapsedTime((currentStep.getTimestamp() - game.getTimestamp()) / 1000));
        }

        return convertView;
    }


    /**
     * Caches a row's three text views in its tag so recycled rows skip the lookups.
     */
    static class StepViewHolder {
        TextView nameView;
        TextView indexView;
        TextView timeView;
    }
}
