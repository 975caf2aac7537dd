/*
 * Shows one advert row on the main screen. The constructor looks up the clickable container,
 * image, title and keyword strip once, and each bind fills them from the first entry of the
 * model's advert list. Tapping the row opens an in-app web page for that entry's address. The
 * picture reloads only when its name changes, and each keyword becomes its own styled label.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.main.AdvertWebViewActivity;
import com.cyvetix.cultour.model.MainAdvert;
import com.cyvetix.cultour.utils.ImageLoader;

public class AdvertHolder extends ItemViewHolder<MainAdvert> {
    private RelativeLayout clickView;
    private ImageView advertImage;
    private TextView advertTitle;
    private LinearLayout advertWordLayout;

    public AdvertHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
        clickView = (RelativeLayout) findView(R.id.click_view);
        advertImage = (ImageView) findView(R.id.advert_image);
        advertTitle = (TextView) findView(R.id.advert_title);
        advertWordLayout = (LinearLayout) findView(R.id.advert_word);
    }

    @Override
    public void bind(final MainAdvert model, int position) {
        // The listener captures this bind's model, so after the holder is rebound a tap opens the
        // new advert, not the old one.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertWebViewActivity.class);
                intent.putExtra("url","http://" + model.getAd().get(0).getURL());
                context.startActivity(intent);
            }
        });
        com.ab.f.i.c("aaa",model.getAd().get(0).getADWORD());
        // The image tag holds the picture name last requested for this view. A rebind with the
        // same name skips the reload, so recycling does not restart the download or flash the
        // placeholder.
        if (advertImage.getTag() == null) {
            advertImage.setTag(null);
            ImageLoader.getInstance().loadWithPlaceholder("https://admin.travelsite.example/Attachment/" + model.getAd().get(0).getS_PIC(), R.drawable.image_loading, advertImage);
            advertImage.setTag(model.getAd().get(0).getS_PIC());
        } else {
            if (!advertImage.getTag().equals(model.getAd().get(0).getS_PIC())) {
                advertImage.setTag(null);
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.travelsite.example/Attachment/" + model.getAd().get(0).getS_PIC(), R.drawable.image_loading, advertImage);
                advertImage.setTag(model.getAd().get(0).getS_PIC());
            }
        }
        advertTitle.setText(model.getAd().get(0).getTITLE());
        // Both '|' and a space separate keywords, so "A|B C" becomes ["A", "B", "C"]. Doubled
        // separators or an empty string yield empty entries, and each of those still becomes a
        // label.
        final String[] adWord = model.getAd().get(0).getADWORD().replace("|", " ").split(" ");
        // Clearing first keeps labels from piling up when the holder is rebound.
        advertWordLayout.removeAllViews();
        for (String str : adWord) {
            TextView textView = new TextView(context);
            textView.setText(str);
            textView.setTextColor(Color.parseColor("#f85e24"));
            textView.setBackground(context.getResources().getDrawable(R.drawable.shape_radius_orange_8dp));
            // The single-argument text size is in scaled pixels, while the padding and margin
            // below are raw pixels.
            textView.setTextSize(14);
            textView.setPadding(6, 3, 6, 3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 8, 0);
            textView.setLayoutParams(params);
            advertWordLayout.addView(textView);
        }
    }
}
