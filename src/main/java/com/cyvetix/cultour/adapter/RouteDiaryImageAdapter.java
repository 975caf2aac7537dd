/*
 * Shows the entries of a route diary as a RecyclerView list, creating RouteDiaryContentViewHolder
 * rows from the dairy_image_item layout and handing each its entry and position to bind.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.holder.RouteDiaryContentViewHolder;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;

import java.util.List;

/**
 * 旅行日记编辑adapter.
 */
public class RouteDiaryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The same list object is also given to every holder, so holders and adapter see the same
     * entries.
     */
    private List<RouteDiaryNoteContent> contents;

    public RouteDiaryImageAdapter(Context context, List<RouteDiaryNoteContent> list) {
        this.context = context;
        this.contents = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dairy_image_item, parent, false);
        return new RouteDiaryContentViewHolder(context, view, contents);
    }

    /**
     * The cast holds because onCreateViewHolder creates only that holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RouteDiaryContentViewHolder) holder).bind(contents.get(position), position);
    }


    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return contents.size();
    }


}
