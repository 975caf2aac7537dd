/*
 * Binds a list of strings into rows of a caller-supplied layout and colours each row's text, using
 * one colour for the row at the selected position and another for all other rows. The selection
 * starts empty and changes only through setSelectedPosition, and each row picks its colour as
 * getView rebinds it.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvetix.cultour.R;

import java.util.List;

/**
 * 更改文字颜色后的适配器
 */
public class ColorTextAdapter extends ArrayAdapter<String> {

  private Context context;
  private int layoutResId;
  private int normalColor;
  private int pressedColor;
  /**
   * Starts at -1, which matches no row because positions start at 0.
   */
  private int selectedPosition;

  public ColorTextAdapter(Context context, int layoutResId, List<String> objects,int textNormalColor,int textPressedColor) {
    super(context, layoutResId, objects);

    initFields(context, layoutResId,textNormalColor,textPressedColor);
  }

  private void initFields(Context context, int layoutResId,int textNormalColor,int textPressedColor) {

    this.context = context;
    this.layoutResId = layoutResId;
    this.normalColor = textNormalColor;
    this.pressedColor = textPressedColor;
    this.selectedPosition = -1;
  }

  /**
   * Reuses convertView when one is given and finds its TextView through the tag it stored when the
   * row was inflated.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    String text = getItem(position);
    View view;
    ViewHolder holder;

    if (convertView == null) {
      view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
      holder = new ViewHolder();
      holder.textView = (TextView) view.findViewById(R.id.tv);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }

    holder.textView.setText(text);

    if (position == selectedPosition) {
      // Both colour fields hold colour resource ids, which getColor resolves, not ready ARGB
      // values.
      holder.textView.setTextColor(context.getResources().getColor(pressedColor));
    } else {
      holder.textView.setTextColor(context.getResources().getColor(normalColor));
    }

    return view;
  }

  /**
   * Only stores the index and does not redraw anything, so rows already on screen keep their old
   * colour until the list rebinds them.
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  class ViewHolder {
    TextView textView;
  }
}
