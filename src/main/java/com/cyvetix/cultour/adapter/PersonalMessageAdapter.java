/*
 * Binds personal messages into rows showing the title, the content, a relative send time and an
 * unread marker.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.PersonalMessage;
import com.cyvetix.cultour.utils.DateUtils2;

import java.util.List;

/**
 * 个人中心消息adapter
 */

public class PersonalMessageAdapter extends BaseListAdapter<PersonalMessage>{
    public PersonalMessageAdapter(Context context, List<PersonalMessage> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        // An empty or null title falls back to a fixed default heading.
        if (TextUtils.isEmpty(datas.get(position).getTITLE())) {
            holder.setText(R.id.tv_message_titile, "通知");
        } else {
            holder.setText(R.id.tv_message_titile, datas.get(position).getTITLE());
        }
        holder.setText(R.id.tv_message_content, datas.get(position).getCONTENT());
        // Elapsed seconds between now and ADDTIME, which is parsed with the given date pattern.
        Long msgSeconds = System.currentTimeMillis() / 1000 - DateUtils2.parseToSeconds(datas.get(position).getADDTIME(), "yyyy/MM/dd HH:mm:ss");
        // Buckets by integer division: under 60 s shows as just now, under an hour as minutes,
        // under a day as hours, under 7 days as days, and anything older shows the raw ADDTIME.
        // E.g. 5400 s gives 5400 / 3600 = 1, so one hour. A future ADDTIME gives a negative value
        // and lands in the first bucket.
        if (msgSeconds / 60 <= 0) {
            holder.setText(R.id.tv_message_time, "刚刚");
        } else if (msgSeconds / 60 > 0 && msgSeconds / 3600 <= 0) {
            holder.setText(R.id.tv_message_time, msgSeconds / 60 + "分钟前");
        } else if (msgSeconds / 3600 > 0 && (msgSeconds / (24 * 3600)) <= 0) {
            holder.setText(R.id.tv_message_time, msgSeconds / 3600 + "小时前");
        } else if (msgSeconds / (24 * 3600) > 0 && (msgSeconds / (24 * 3600)) < 7) {
            holder.setText(R.id.tv_message_time, msgSeconds / (24 * 3600) + "天前");
        } else {
            holder.setText(R.id.tv_message_time, datas.get(position).getADDTIME());
        }

        ImageView readView = holder.findView(R.id.iv_never_read);
        // Only an ISREAD of "1" hides the unread marker; any other value, null included, shows it.
        if ("1".equals(datas.get(position).getISREAD())) {
            readView.setVisibility(View.GONE);
        } else {
            readView.setVisibility(View.VISIBLE);
        }
    }
}
