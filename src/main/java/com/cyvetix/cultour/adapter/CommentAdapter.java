/*
 * Shows comment beans as rows with the author's avatar, nickname, time, text, a star rating and
 * the first tag's scene description and picture. Rows are recycled through a CommentViewHolder
 * stored in the view tag, and every field is rebound on each getView. All tag data comes from the
 * first TYPETAG entry, so each comment must carry at least one.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.MyComment;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.MyRatingBar;
import com.cyvetix.cultour.widget.RatioImageView;

import java.math.BigDecimal;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<MyComment.CommentBean> comments;
    /**
     * Overwritten on every getView call, so it only holds the row bound most recently.
     */
    private MyComment.CommentBean currentComment;
    private ImageLoader imageLoader;

    public CommentAdapter(Context context, List<MyComment.CommentBean> comments) {
        this.context = context;
        this.comments = comments;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_pinglun_list_item, viewGroup, false);
            holder = new CommentViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv);
            holder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.rb_comment);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.commentObject = (TextView) convertView.findViewById(R.id.comment_object);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        currentComment = comments.get(position);
        String avatarUrl = currentComment.getLITPIC();
        // 吐槽url
        String comImage = currentComment.getTYPETAG().get(0).getSCENCEPIC();
        holder.time.setText("发表于：" + currentComment.getADDTIME());
        holder.content.setText(currentComment.getCONTENT());
        holder.nickname.setText(currentComment.getNICKNAME());
        // A missing comment object or an empty SCORE1 gives zero stars; any other SCORE1 must
        // parse as a float, or parseFloat throws.
        if (currentComment.getTYPETAG().get(0).getComment() == null) {
            holder.ratingBar.setStar(0f);
        } else {
            if ("".equals(currentComment.getTYPETAG().get(0).getComment().getSCORE1())) {
                holder.ratingBar.setStar(0f);
            } else {
                // Halves the score and rounds half up to a whole number of stars, e.g. "7" gives
                // 3.5 and then 4, while "6" gives 3.
                BigDecimal scaledScore = new BigDecimal(Float.parseFloat(currentComment.getTYPETAG().get(0).getComment().getSCORE1()) / 2).setScale(0, BigDecimal.ROUND_HALF_UP);

                holder.ratingBar.setStar(Float.parseFloat(String.valueOf(scaledScore)));
            }
        }

        // The tag name labels what the comment is about and is set only when present.
        if (currentComment.getTYPETAG().get(0).getNAME() != null) {
            holder.commentObject.setText(currentComment.getTYPETAG().get(0).getNAME());
        }

        // Avatar paths containing XiuXiuUpload get the site host prefixed; anything else goes to
        // the loader as given.
        if (avatarUrl.contains("XiuXiuUpload")) {
            imageLoader.displayWithDefault("http://tourism-site.example/" + currentComment.getLITPIC(), holder.avatar);
        } else {
            imageLoader.displayWithDefault(currentComment.getLITPIC(), holder.avatar);
        }

        // These two views are looked up on every bind rather than cached at inflation like the
        // others.
        holder.sceneDesc = (TextView) convertView.findViewById(R.id.scenic_des);
        holder.sceneDesc.setText(currentComment.getTYPETAG().get(0).getSCENCEDESC());
        holder.sceneImage = (RatioImageView) convertView.findViewById(R.id.comment_image);
        String picUrl = currentComment.getTYPETAG().get(0).getSCENCEPIC();
        // With an empty SCENCEPIC no load is started and the image is cleared.
        if (TextUtils.isEmpty(picUrl)) {
            holder.sceneImage.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            // Values without "http" are treated as file names in the upload image directory and
            // prefixed with it; full URLs are used as is, with a loading drawable as placeholder.
            if (!picUrl.contains("http")) {
                ImageLoader.getInstance().displayWithPlaceholderFallback("https://admin.tourism-site.example/Themes/Scripts/utf8-net/net/upload/image/"
                        + currentComment.getTYPETAG().get(0).getSCENCEPIC(), R.drawable.image_loading, holder.sceneImage);
            } else {
                ImageLoader.getInstance().displayWithPlaceholderFallback(currentComment.getTYPETAG().get(0).getSCENCEPIC(), R.drawable.image_loading, holder.sceneImage);
            }
        }
        return convertView;
    }

    static class CommentViewHolder {
        ImageView avatar;
        TextView nickname;
        MyRatingBar ratingBar;
        TextView time;
        TextView content;
        TextView commentObject;
        RelativeLayout container;

        TextView sceneDesc;
        RatioImageView sceneImage;
    }
}
