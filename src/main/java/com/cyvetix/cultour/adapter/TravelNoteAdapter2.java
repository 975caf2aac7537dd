/*
 * Drives a RecyclerView of one travel note built from Visitable items, with date headers and
 * content entries interleaved in a single list. Content items get a TravelNoteHolder, which
 * receives the item list and this adapter as its DualIntListener; all other items get a
 * DateHolder. Drag moves arrive through onDualInt, which reorders the list, animates the move and
 * reports it to OnItemMoveCallback. updateProgress pushes an item's progress value into its row if
 * that row is on screen.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.DualIntListener;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.holder.DateHolder;
import com.cyvetix.cultour.holder.TravelNoteHolder;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.widget.CircleProgress;

import java.util.Collections;
import java.util.List;

public class TravelNoteAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DualIntListener {

  private Context context;
  private List<Visitable> items;
  private OnItemMoveCallback callback;
  TravelNoteHolder.NoteClickListener itemClickListener;
  /**
   * Holds the last progress view looked up by updateProgress; it is reassigned on every call that
   * finds a visible content row.
   */
  private CircleProgress progressView;

  public TravelNoteAdapter2(Context context, List<Visitable> datas,TravelNoteHolder.NoteClickListener itemClickListener,
      OnItemMoveCallback callBackItemMove) {
    this.context = context;
    this.items = datas;
    callback= callBackItemMove;
    this.itemClickListener=itemClickListener;

  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    // Type 2 gets the content layout, and every other type gets the date header layout, matching
    // the values from getItemViewType.
    if (viewType == 2) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.dairy_image_item2, parent, false);
      holder = new TravelNoteHolder(parent.getContext(),itemView,items,itemClickListener,this);

    } else {
      View itemView = LayoutInflater.from(context).inflate(R.layout.diary_everyday_header_item, parent, false);
      holder = new DateHolder(itemView);
    }
    return holder;
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The casts depend on getItemViewType: a DateHolder row must hold a DayHeader and any other
    // row a TravelNoteContent, or a ClassCastException follows.
    if(holder instanceof DateHolder){
      ((DateHolder) holder).setTime(((DayHeader) items.get(position)).getDate());
    } else{
      ((TravelNoteHolder) holder).bind((TravelNoteContent) items.get(position), position,((TravelNoteHolder) holder));
    }
  }

  // 内容条目为 2，日期头部条目为 1
  @Override public int getItemViewType(int position) {
    if (items.get(position) instanceof TravelNoteContent) {
      return 2;
    } else return 1;
  }


  @Override
  public int getItemCount() {
    return items.size();
  }



  @Override
  public void onDualInt(int fromPosition, int toPosition) {
    // Moves the item one step at a time so the items in between each shift by one. For example,
    // moving from 1 to 3 swaps 1 with 2, then 2 with 3, giving the original order 0, 2, 3, 1.
    // Equal positions change nothing but are still notified and reported.
    if (fromPosition < toPosition) {
      for (int i = fromPosition; i < toPosition; i++) {
        Collections.swap(items, i, i + 1);
      }
    } else {
      for (int i = fromPosition; i > toPosition; i--) {
        Collections.swap(items, i, i - 1);
      }
    }
    // The list is already reordered when notifyItemMoved runs, so any rebind sees the new order;
    // the callback comes last with the same two positions.
    notifyItemMoved(fromPosition, toPosition);
    callback.onItemMove(fromPosition,toPosition);
  }


  public interface OnItemMoveCallback {
    void onItemMove(int fromPosition,int toPosition);
  }


  /**
   * <p>
   *
   * @param mListView   控制条目布局的容器
   * @param position 数据索引号
   */
  public void updateProgress(RecyclerView mListView, int position) {
    //position -普通条目数据对应的索引号
    // Date headers are items too, so this index is already the adapter position.

    //第一条索引号
    int firstVis = mListView.getChildAdapterPosition(mListView.getChildAt(0));
    //获得最后一条索引号
    int lastVis = firstVis + mListView.getChildCount() - 1;

    // Child indexes are offset from adapter positions by the adapter position of the first child.
    if (position >= firstVis && position <= lastVis) {
      // For example, with firstVis 4, adapter position 6 is child 2.
      View itemView = mListView.getChildAt(position - firstVis);
      Visitable visitable= items.get(position);
      if (itemView != null && visitable instanceof TravelNoteContent) {
        TravelNoteContent item=(TravelNoteContent)visitable;
          int progress = (int) item.getProgress();
          progressView = (CircleProgress) itemView.findViewById(R.id.progress);
          // Progress of zero or less leaves the view as it is. Values from 1 to 99 show the ring
          // with that value, and exactly 100 sets the value and then hides the ring.
          if(progress>0&&progressView!=null){
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(progress);
            if(progress==100){
              progressView.setVisibility(View.GONE);
            }
            Log.i("TravelNoteContent","进度----"+progress);

          }

      }
    }
  }

  public interface ContentMarker {
  }

  public interface  HeaderMarker{

  }
}
