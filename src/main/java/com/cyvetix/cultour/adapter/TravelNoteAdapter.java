/*
 * Lists locally saved travel diaries. Each row shows a cover image, a title and a date inside a
 * box whose height follows the screen width. getView reuses convertView and keeps a ViewHolder in
 * its tag; the holder caches child views by id in a SparseArray. The context passed in must be a
 * ShowAllLocalDiaryActivity, because the constructor casts it to read the screen width.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ShowAllLocalDiaryActivity;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 行程游记列表适配器
 */
public class TravelNoteAdapter extends BaseAdapter {

    /**
     * The starting 1440 is always replaced in the constructor before any row is drawn.
     */
    private int screenWidth = 1440;

    private final List<TravelNoteTitle> titles;

    public TravelNoteAdapter(Context context, List<TravelNoteTitle> title) {
        titles = title;
        // Any other kind of context makes this cast throw ClassCastException.
        screenWidth = ScreenUtils.getInstance().getScreenWidth((ShowAllLocalDiaryActivity)context);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        return getTitle(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public TravelNoteTitle getTitle(int position) {
        return titles.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and given a holder only when there is no view to recycle; a
        // recycled view brings its holder back through its tag.
        if (view == null) {
           view = LayoutInflater.from(parent.getContext()).inflate(R.layout.strategy_listview_item,parent,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // After the first bind of a row, each findView call returns the cached view without
        // searching the tree.
        ImageView ivImg = (ImageView)holder.findView(R.id.image);
        TextView tvCheck = (TextView)holder.findView(R.id.tv_check);
        TextView tvTitle = (TextView)holder.findView(R.id.title);
        TextView tvAuthor = (TextView)holder.findView(R.id.author);
        TextView tvDate = (TextView)holder.findView(R.id.date);

        RelativeLayout containRl = (RelativeLayout)holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // Height is 0.56 of the screen width minus 10dp, e.g. a 1440 px screen where 10dp equals
        // 30 px gives (1440 - 30) * 0.56 = 789 px.
        lp.height = (int)((screenWidth - CommonUtils.dipToPxApp(10.0F)) * 0.56);
        containRl.setLayoutParams(lp);

        TravelNoteTitle item = getTitle(i);
        // Shows the img drawable until the online cover arrives.
        ImageLoader.getInstance().loadWithPlaceholder(item.getDiaryCoverOnline(), R.drawable.img, ivImg);
        // The check and author labels in the shared layout are hidden for diaries.
        tvCheck.setVisibility(View.GONE);
        tvAuthor.setVisibility(View.GONE);
        tvTitle.setText(item.getDiaryName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // getDate is read as milliseconds since the epoch and shown as yyyy/MM/dd, e.g.
        // 2020/05/01.
        tvDate.setText(format.format(new Date(item.getDate())));

        return view;
    }

    /**
     * Caches child views of one row by id, so each id is looked up once per row.
     */
    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        private final View itemView;
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
        public View findView(int id) {
            View view;
            // A null lookup result is stored but fails this check, so it is searched for again on
            // the next call.
            if (views.get(id) != null) {
                view = views.get(id);
            } else {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
