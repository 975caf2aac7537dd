/*
 * Shows a list of comments, each row with avatar, author, post time and text, reusing inflated
 * rows through a holder kept in the view tag. getView fills the holder from the comment at the
 * given position and loads the avatar through the shared ImageLoader, adding a fixed host prefix
 * only to upload paths.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private List<Comment> comments;
    private Context context;
    /**
     * Scratch reference to the comment being bound; every getView call overwrites it, so it
     * carries nothing between calls.
     */
    private Comment currentComment;
    private ImageLoader imageLoader;

    public CommentListAdapter(Context context, List<Comment> comments)
    {
        this.context = context;
        this.comments = comments;
        // The image loader singleton is fetched once and shared by all rows.
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // First use of a row: inflate against the parent without attaching, look up the four child
        // views once and keep them in the tag so recycled rows skip the lookups.
        if (convertView== null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.pinglun_list_item, parent, false);
            viewHolder = new CommentViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.author = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        currentComment = comments.get(position);
        String url = currentComment.getImageUrl();
        viewHolder.time.setText("发表于："+currentComment.getTime());
        viewHolder.content.setText(currentComment.getContent());
        viewHolder.author.setText(currentComment.getAuthor());
        // URLs containing the upload folder marker are treated as relative and get the host
        // prefix; any other value is used unchanged.
        if(url.contains("XiuXiuUpload"))
        imageLoader.displayWithDefault("http://tour-guide.example/" + currentComment.getImageUrl(), viewHolder.avatar);
        else
        imageLoader.displayWithDefault(currentComment.getImageUrl(), viewHolder.avatar);

        return convertView;
    }
    /**
     * Holds one row's child views so a recycled row is rebound without findViewById.
     */
    static class CommentViewHolder{
        TextView author;
        TextView content;
        ImageView avatar;
        TextView time;
    }
}
