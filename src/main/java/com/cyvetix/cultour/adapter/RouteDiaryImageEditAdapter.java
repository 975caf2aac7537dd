/*
 * Backs an editable route diary list. Rows are RouteDiaryItemViewHolder instances that report
 * clicks through a SelectionCallback; drag moves reorder the entry list in place and are forwarded
 * to a DualIntCallback; updateProgress refreshes an upload progress ring on a visible row without
 * rebinding it.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.DualIntCallback;
import com.cyvetix.cultour.adapter2.DualIntListener;
import com.cyvetix.cultour.adapter2.SelectionCallback;
import com.cyvetix.cultour.holder.RouteDiaryItemViewHolder;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.widget.CircleProgress;

import java.util.Collections;
import java.util.List;

/**
 * 旅行日记编辑adapter.
 */
public class RouteDiaryImageEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DualIntListener {

    private Context context;
    private SelectionCallback itemClickListener;
    private List<RouteDiaryNoteContent> contents;
    private DualIntCallback itemMoveListener;
    /**
     * Holds only the progress view most recently found by updateProgress.
     */
    private CircleProgress progressView;

    public RouteDiaryImageEditAdapter(Context context, List<RouteDiaryNoteContent> list, DualIntCallback itemMoveCallBack, SelectionCallback itemClickListener) {
        this.context = context;
        this.contents = list;
        this.itemClickListener = itemClickListener;
        this.itemMoveListener = itemMoveCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dairy_image_item2, parent, false);
        return new RouteDiaryItemViewHolder(context, view, itemClickListener);
    }

    /**
     * The holder is also passed to its own bind call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RouteDiaryItemViewHolder) holder).bind(contents.get(position), position,(RouteDiaryItemViewHolder)holder);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }


    /**
     * Moves the entry from from to to by neighbour swaps; from 4 to 1 swaps (4,3), (3,2), (2,1).
     * The view is notified, then the same pair is forwarded so the owner sees the reordered list.
     */
    @Override
    public void onDualInt(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(contents, i, i+1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(contents, i, i-1);
            }
        }
        notifyItemMoved(from, to);
        itemMoveListener.onDualInt(from,to);
    }

    // 显示进度条
    public void updateProgress( RecyclerView mListView, int position){

        // Child indexes are offset from adapter positions by the adapter position of the first child.
        int firstVis = mListView.getChildAdapterPosition(mListView.getChildAt(0));
        // With first visible adapter position 3, position 5 maps to child index 2; a position
        // above the first visible row gives null, as does one past the last child, and then
        // nothing changes.
        View view = position >= firstVis ? mListView.getChildAt(position - firstVis) : null;
        if(view!=null){
            RouteDiaryNoteContent item = contents.get(position);
            // Progress is cast to int, so 99.6 becomes 99; zero or less leaves the ring as it is,
            // and exactly 100 shows it and then hides it at once.
            int progress=(int)item.getUploadImageProgress();
            progressView=(CircleProgress) view.findViewById(R.id.progress);
            if(progress>0&&progressView!=null){
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(progress);
                if(progress==100){
                    progressView.setVisibility(View.GONE);
                }
                Log.i("RouteDiaryNoteContent",""+progress);
            }
        }
    }
}
