/*
 * Holds one date row in a RecyclerView: the constructor looks up its date TextView once, and
 * setTime writes the given text into that view.
 */
package com.cyvetix.cultour.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvetix.cultour.R;

public class DateHolder extends RecyclerView.ViewHolder{
    private TextView timeText;
    public DateHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.tv_date);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }
}
