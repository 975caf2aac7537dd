/*
 * Binds diary comments to rows showing the commenter's avatar, an HTML-styled name line, the time
 * and the text. Taps on the reply text or icon become callbacks to the listener set by
 * setOnReplyClickListener. One click listener serves every row: each bind stores the row's
 * position as the tag of both reply views, and the listener reads that tag to look up the comment.
 * Names are HTML-escaped before being wrapped in font tags and parsed with Html.fromHtml.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.DiaryComment;

import java.util.List;

/**
 * <游记评论adapter>
 *
 */
public class DiaryCommentAdapter extends BaseListAdapter<DiaryComment> {

    private OnReplyClickListener replyListener;

    /**
     * Taps do nothing while no reply listener is set.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (replyListener != null) {
                int position = (Integer) v.getTag();
                replyListener.onReplyClick(getItem(position), position);
            }
        }
    };

    /**
     * Reused across binds to build the name markup. It is emptied before each use, so text from a
     * previously bound row never carries over.
     */
    private final StringBuilder textBuilder = new StringBuilder();

    public DiaryCommentAdapter(Context context, List<DiaryComment> mlists, int layoutId) {
        super(context, mlists, layoutId);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final int position) {

        String headUrl = mDatas.get(position).getUSERMESSAGE().getLITPIC();
        // Avatar values containing XiuXiuUpload get the site root prefixed; any other value is
        // passed on as the full URL.
        if (headUrl.contains("XiuXiuUpload")) {
            holder.setRoundImageUrl(R.id.iv_head, "http://travelsite.example/" + headUrl);
        } else {
            holder.setRoundImageUrl(R.id.iv_head, headUrl);
        }

        String userName = mDatas.get(position).getUSERMESSAGE().getNICKNAME();
        String revertName = mDatas.get(position).getTOUSERMESSAGE().getNICKNAME();
        String name = TextUtils.htmlEncode(userName);
        // With a reply target, the line reads commenter, a reply label, then the target, each in
        // its own colour. Without one, it is just the escaped commenter name with no markup.
        if (!TextUtils.isEmpty(revertName)) {
            textBuilder.delete(0, textBuilder.length());
            name = textBuilder
                    .append("<font color='#4b5b7b'>")
                    .append(TextUtils.htmlEncode(String.valueOf(userName)))
                    .append("</font>")
                    .append("<font color='#00a9ff'>")
                    .append(" 回复 ")
                    .append("</font>")
                    .append("<font color='#4b5b7b'>")
                    .append(TextUtils.htmlEncode(revertName))
                    .append("</font>")
                    .toString();
        }

        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        tvName.setText(Html.fromHtml(name));
        holder.setText(R.id.tv_time, mDatas.get(position).getADDTIME());
        holder.setText(R.id.tv_message_content, mDatas.get(position).getCONTENT());

        View tvReply = holder.findView(R.id.tv_reply);
        View ivReply = holder.findView(R.id.iv_reply);
        tvReply.setTag(position);
        ivReply.setTag(position);

        tvReply.setOnClickListener(clickListener);
        ivReply.setOnClickListener(clickListener);
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        replyListener = listener;
    }

    /**
     * <回复按钮点击监听>
     */
    public interface OnReplyClickListener {

        void onReplyClick(DiaryComment tobeReplyComment, int position);
    }
}
