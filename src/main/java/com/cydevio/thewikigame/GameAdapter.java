/*
 * Feeds a ListView with one row per Game, showing its path, how long ago it was played, its
 * grouped score and a record icon. The adapter keeps the caller's list by reference, so sort and
 * reverse reorder that same list in place and then tell the view to redraw. setDataSource swaps in
 * a new list.
 */
package com.cydevio.thewikigame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameAdapter extends BaseAdapter {

    private Context context;
    private List<Game> items;
    private LayoutInflater inflater;

    public GameAdapter(Context context, List<Game> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids change when the list is sorted or reversed.
        return position;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView pathView;
        TextView timeAgoView;
        TextView scoreView;
        ImageView recordIcon;
    }

    public void setDataSource(List<Game> dataSource) {
        items = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Game game = (Game) getItem(position);
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // attached as the tag. Otherwise the tag set here earlier is reused.
        if (view == null) {
            view = this.inflater.inflate(R.layout.game_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.pathView = view.findViewById(R.id.path_game_list_item);
            viewHolder.timeAgoView = view.findViewById(R.id.time_ago_game_list_item);
            viewHolder.scoreView = view.findViewById(R.id.score_game_list_item);
            viewHolder.recordIcon = view.findViewById(R.id.is_record_game_list_item);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        viewHolder.pathView.setText(game.getPath());
        viewHolder.timeAgoView.setText(Util.getTimeAgo(game.getTimestamp(), this.context));
        // Groups thousands, for example 100000 becomes 100,000 with the default locale's
        // separator.
        viewHolder.scoreView.setText(new DecimalFormat("###,###").format(game.getScore()));
        // Both branches are needed because a recycled row may still show the icon from an earlier
        // record game.
        if (game.isRecord()) viewHolder.recordIcon.setVisibility(View.VISIBLE);
        else viewHolder.recordIcon.setVisibility(View.GONE);
        return view;
    }

    public void sort(Comparator<Game> comparator) {
        Collections.sort(this.items, comparator);
        this.notifyDataSetChanged();
    }

    public void reverse() {
        Collections.reverse(this.items);
        this.notifyDataSetChanged();
    }
}
