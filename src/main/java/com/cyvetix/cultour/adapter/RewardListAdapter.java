/*
 * Shows a history of reward entries in a ListView-style list, recycling row views and caching
 * their child lookups in a CellViewHolder kept in the view's tag. Each row shows a time label,
 * subject or blank text, one of two icons chosen by STATUS, and the amount. Time labels come from
 * formatTime, which parses a wrapped millisecond value and labels it as today, yesterday, another
 * year or this year.
 */
package com.cyvetix.cultour.adapter;

import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.RewardBean;
import com.cyvetix.cultour.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 奖励历史列表Adapter.
 */
public class RewardListAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount and getView read it directly.
     */
    private final List<RewardBean> rewardList;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("");
    /**
     * Used only for times outside the current year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public RewardListAdapter(final List<RewardBean> rewardList) {
        this.rewardList = rewardList;
    }

    @Override
    public int getCount() {
        return rewardList.size();
    }

    @Override
    public Object getItem(int position) {
        return getReward(position);
    }

    public RewardBean getReward(int position) {
        return rewardList.get(position);
    }

    /**
     * The position serves as id, so ids follow list order rather than entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder holder;
        // A row is inflated only when no recycled view is given; a reused view already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reward_list, parent, false);
            holder = new CellViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }

        final RewardBean item = getReward(position);
        final TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        tvTime.setText(formatTime(item.getADDTIME()));

        final TextView tvUse = (TextView) holder.findView(R.id.tv_use);

        // STATUS 1 shows the subject and the first icon; any other value blanks the text and shows
        // the second icon.
        if (item.getSTATUS() == 1) {
            tvUse.setText(item.getSUBJECT());
        } else {
            tvUse.setText("");
        }

        final RoundImageView roundImageView = (RoundImageView) holder.findView(R.id.circle_image_view);
        roundImageView.setImageResource(item.getSTATUS() == 1 ? R.drawable.ic_alipay : R.drawable.ic_wechat);

        final TextView tvMoney = (TextView) holder.findView(R.id.tv_money);
        tvMoney.setText(item.getMONEY() + "");
        return convertView;
    }

    /**
     * Strips every '/', 'Date(' and ')' and parses what is left as epoch milliseconds, so
     * "/Date(123)/" becomes 123. Any other leftover non-digit character makes Long.valueOf throw
     * NumberFormatException, and a null input throws at the first replace.
     */
    private String formatTime(String strDate) {
        strDate = strDate.replace("/", "");
        strDate = strDate.replace("Date(", "");
        strDate = strDate.replace(")", "");
        Long lTime = Long.valueOf(strDate);
        String ret;
        Date date = new Date(lTime);
        // Checks run from most to least specific; a time in an earlier or later year gets the full
        // yyyy-MM-dd date.
        if (DateUtils.isToday(lTime)) {
            ret = String.format("%s %s", MyApplication.appContext.getString(R.string.today), timeFormat.format(date));
        } else if (isYesterday(lTime)) {
            ret = String.format("%s %s", MyApplication.appContext.getString(R.string.yesterday), timeFormat.format(date));
        } else if (!isThisYear(lTime)) {
            ret = String.format("%s %s", dateFormat.format(date), timeFormat.format(date));
        } else {
            ret = String.format("%s %s", dateTimeFormat.format(date), timeFormat.format(date));
        }
        return ret;
    }

    /**
     * Compares local calendar fields: same year and month, and a day of month one less than
     * today's, so when today is the 15th a time on the 14th matches.
     */
    private boolean isYesterday(long when) {
        Time then = new Time();
        then.set(when);
        int thenYear = then.year;
        int thenMonth = then.month;
        int thenMonthDay = then.monthDay;

        then.set(System.currentTimeMillis());
        return (thenYear == then.year) && (thenMonth == then.month) && (thenMonthDay == then.monthDay - 1);
    }

    /**
     * True when the value's local calendar year equals the current one.
     */
    private boolean isThisYear(long when) {
        Time time = new Time();
        time.set(when);

        int thenYear = time.year;
        time.set(System.currentTimeMillis());
        return (thenYear == time.year);
    }
}
