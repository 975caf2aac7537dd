/*
 * Lists diary content entries, each with an optional picture, its text and a checkbox showing its
 * select status. bindItem picks the picture source and the checkbox state from the entry.
 * setItemChecked changes the checkbox directly on a row already on screen, without rebinding it.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.SelectDiaryContent;
import com.cyvetix.cultour.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class SelectDiaryAdapter extends BaseListAdapter<SelectDiaryContent> {
    public SelectDiaryAdapter(Context context, List<SelectDiaryContent> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        SelectDiaryContent content = data.get(position);
        ImageView iv = (ImageView) holder.findView(R.id.iv_content);
        // Made visible first because a reused row may have been hidden by an earlier entry that
        // had no picture.
        iv.setVisibility(View.VISIBLE);
        // A remote URL is used before a local path; when neither is set, the picture is hidden.
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            ImageLoader.getInstance().loadWithPlaceholder(content.getImageUrl(),
                    R.drawable.img, iv);
        } else if (!TextUtils.isEmpty(content.getImagePath())) {
            File file = new File(content.getImagePath());
            ImageLoader.getInstance().displayFile(file, R.drawable.img, iv);
        } else {
            iv.setVisibility(View.GONE);
        }

        CheckBox cb = (CheckBox) holder.findView(R.id.cb_status);
        // A status of 1 leaves the box unchecked; any other value, such as 0, shows it checked.
        if (content.getSelectStatus() != 1) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        holder.setText(R.id.tv_content, content.getContent());

    }

    public void setItemChecked(ListView listView, int position, boolean isCheck) {
        // getChildAt counts only the rows currently attached, so position is an index among the
        // visible children. When no child exists at that index, nothing changes.
        View itemView = listView.getChildAt(position);
        if (itemView != null ) {
            CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_status);
            cb.setChecked(isCheck);
        }
    }
}
