/*
 * Shows culture topics in a RecyclerView, each row with a cover image, a name and a description.
 * Tapping a row opens NormalWebViewActivity on a keyword page for that topic. onCreateViewHolder
 * inflates a row into a CultureViewHolder, and onBindViewHolder fills it from the list entry at
 * that position. The image view's tag remembers the LITPIC last requested, so a recycled row skips
 * reloading the same picture.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.NormalWebViewActivity;
import com.cyvetix.cultour.model.MainCulture;
import com.cyvetix.cultour.utils.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CultureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and only read here; the item count and each bind follow the caller's list
     * as it currently stands.
     */
    private ArrayList<MainCulture.CultureListBean> datas;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Safe to cast since inflateHolder always builds a CultureViewHolder.
        bindHolder((CultureViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    public CultureAdapter(Context context, ArrayList<MainCulture.CultureListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public CultureViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView adds the row itself and the parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list_culture, parent, false);
        return new CultureViewHolder(itemView);
    }

    public void bindHolder(CultureViewHolder holder, final int position) {
        // No tag yet means this view has never had a picture requested.
        if (holder.coverImage.getTag() == null) {
            holder.coverImage.setTag(null);
            // LITPIC is always treated as a file name under the fixed upload folder here; unlike
            // the route adapters, there is no full-address branch.
            ImageLoader.getInstance().loadWithPlaceholder("https://static.travelportal.example/Themes/Scripts/utf8-net/net/upload/image/" + datas.get(position).getLITPIC(), R.drawable.image_loading,
                    holder.coverImage);
            // The tag lets the next bind of this recycled view skip an identical request.
            holder.coverImage.setTag(datas.get(position).getLITPIC());
        } else {
            // The view was recycled, so the picture reloads only when this entry's LITPIC differs
            // from the one last requested.
            if (!holder.coverImage.getTag().equals(datas.get(position).getLITPIC())) {
                holder.coverImage.setTag(null);
                ImageLoader.getInstance().loadWithPlaceholder("https://static.travelportal.example/Themes/Scripts/utf8-net/net/upload/image/" + datas.get(position).getLITPIC(), R.drawable.image_loading,
                        holder.coverImage);
                holder.coverImage.setTag(datas.get(position).getLITPIC());
            }
        }
        holder.attrNameText.setText(datas.get(position).getATTRNAME());
        holder.descriptionText.setText(datas.get(position).getDESCRIPTION());
        // The whole row container, not just the image, is the tap target.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, NormalWebViewActivity.class);
                    // The page URL carries three query values: ID, the topic name URL-encoded as
                    // UTF-8 so spaces and Chinese characters survive, and TEMPSPOTATTID.
                    intent.putExtra("url", "http://mobile.travelportal.example/Sys/KeyWord.html?Id="
                            + datas.get(position).getID()
                            +"&name="+ URLEncoder.encode(datas.get(position).getATTRNAME(), "UTF-8")
                            +"&cultureId="+ datas.get(position).getTEMPSPOTATTID());
                    context.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this branch is not expected to run; if it did,
                    // no screen would open.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Caches the four child views of a culture row after one lookup each.
     */
    public class CultureViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView attrNameText;
        private LinearLayout clickView;
        private TextView descriptionText;

        public CultureViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.image_culture);
            attrNameText = (TextView) itemView.findViewById(R.id.culture_name);
            clickView = (LinearLayout) itemView.findViewById(R.id.click_view);
            descriptionText = (TextView) itemView.findViewById(R.id.culture_descroption);
        }
    }
}
