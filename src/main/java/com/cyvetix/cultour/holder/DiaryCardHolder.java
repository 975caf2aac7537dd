/*
 * Fills a recommendation card on the main screen from a model's command entry. Bind sizes the card
 * from the screen height, loads the cover and author picture, writes the title, counts and author
 * line, and hides the author parts for spot and area entries. The holder registers itself as the
 * click listener and keeps the last bound model in a field. onClick reads whatever bind stored
 * most recently and opens a screen chosen by the entry's type.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.DiaryCardModel;
import com.cyvetix.cultour.model.HomeCommand;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.widget.PluginImageView;
import com.cyvetix.cultour.widget.RoundImageView;

public class DiaryCardHolder extends ItemViewHolder<DiaryCardModel> implements View.OnClickListener {
    TextView titleView;
    TextView readCountView;
    TextView praiseCountView;
    TextView commentCountView;
    CardView cardView;
    private DiaryCardModel model;
    /**
     * This value holds only until the constructor reads the real height. The constructor casts
     * context, so the holder must be created from MainContentActivity.
     */
    private int screenHeight = 1440;

    public DiaryCardHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
        screenHeight = ScreenUtils.getInstance().getScreenHeight((MainContentActivity) context);

    }

    @Override
    public void bind(final DiaryCardModel model, int position) {
        this.model = model;
        HomeCommand.StrategyListBean command = model.getCommand();
        PluginImageView ivPic = (PluginImageView) findView2(R.id.iv_pic);
        RoundImageView roundImageHead = (RoundImageView) findView2(R.id.round_image_head);
        View viewBg = findView2(R.id.view_bg);
        TextView tvName = (TextView) findView2(R.id.tv_name);
        titleView = (TextView) findView2(R.id.diary_card_title);
        readCountView = (TextView) findView2(R.id.tv_read_count);
        praiseCountView = (TextView) findView2(R.id.tv_praise_count);
        commentCountView = (TextView) findView2(R.id.tv_comment_count);
        cardView = (CardView) findView2(R.id.diary_cardview);
        TextView tvUserName = (TextView) findView2(R.id.tv_user_name);
        // Card height is 56% of the screen height, so 1440 px gives 806 px. The cover is 33dp
        // shorter; at 3x density that is 806.4 minus 99, giving 707 px.
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        lp.height = (int) (screenHeight * 0.56);
        cardView.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = ivPic.getLayoutParams();
        lp2.height = (int) (screenHeight * 0.56 - CommonUtils.dipToPxApp(33));
        ivPic.setLayoutParams(lp2);
        // initialized is inherited state, and the title shows only when it is set.
        if (initialized) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The tag records the cover name last requested for this view, so a rebind with the same
        // cover skips the reload.
        if (ivPic.getTag() == null) {
            ivPic.setTag(null);
            // A cover value containing "http" is used as a full address; any other value is
            // treated as a file name under the upload path.
            if (command.getPIC().contains("http")) {
                ImageLoader.getInstance().loadWithPlaceholder(command.getPIC(), R.drawable.image_loading, ivPic);
            } else {
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + command.getPIC(), R.drawable.image_loading, ivPic);
            }
            ivPic.setTag(command.getPIC());
        } else {
            if (!ivPic.getTag().equals(command.getPIC())) {
                ivPic.setTag(null);
                if (command.getPIC().contains("http")) {
                    ImageLoader.getInstance().loadWithPlaceholder(command.getPIC(), R.drawable.image_loading, ivPic);
                } else {
                    ImageLoader.getInstance().loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + command.getPIC(), R.drawable.image_loading, ivPic);
                }
                ivPic.setTag(command.getPIC());
            }
        }
        // An author ID selects the avatar. A picture containing "http" loads directly, a non-empty
        // relative one is appended to the site root, and an empty one leaves the view as it was.
        // With no ID, the default head image is shown.
        if (!TextUtils.isEmpty(command.getMID())) {
            String litpic = command.getMPIC();
            if (!TextUtils.isEmpty(litpic) && litpic.contains("http")) {
                ImageLoader.getInstance().

                        displayWithPlaceholderOptions(litpic, R.drawable.default_head, roundImageHead);
            } else if (!TextUtils.isEmpty(litpic)) {
                ImageLoader.getInstance().

                        displayWithPlaceholderFallback("http://travelsite.example/" + litpic, R.drawable.default_head, roundImageHead);
            }
        } else {
            ImageLoader.getInstance().displayResource(R.drawable.default_head, roundImageHead);
        }

        tvName.setText(command.getTITLE());
        // An empty count string shows zero; otherwise the raw value gets the same unit suffix.
        if (command.getREAL_READCOUNT().isEmpty()) {
            readCountView.setText("0次");
        } else {
            readCountView.setText(command.getREAL_READCOUNT() + "次");
        }
        if (command.getREAL_ZANCOUNT().isEmpty()) {
            praiseCountView.setText("0次");
        } else {
            praiseCountView.setText(command.getREAL_ZANCOUNT() + "次");
        }
        if (command.getREAL_COMMENTCOUNT().isEmpty()) {
            commentCountView.setText("0条");
        } else {
            commentCountView.setText(command.getREAL_COMMENTCOUNT() + "条");
        }
        String author;
        // Without an author ID, the line shows only the prefix.
        if (TextUtils.isEmpty(command.getMID())) {
            author = "BY: ";
        } else {
            author = "BY: " + command.getMNAME();
        }
        tvUserName.setText(author);
        // Spot and area entries hide the author name, avatar and its background. Every other type
        // shows them again, so a recycled card does not keep the previous entry's visibility.
        if (command.getTYPE().equals("spot") || command.getTYPE().equals("area")) {
            tvUserName.setVisibility(View.GONE);
            roundImageHead.setVisibility(View.GONE);
            viewBg.setVisibility(View.GONE);
        } else {
            tvUserName.setVisibility(View.VISIBLE);
            roundImageHead.setVisibility(View.VISIBLE);
            viewBg.setVisibility(View.VISIBLE);
        }
        contentView.setOnClickListener(this);
    }

    public View findView2(int id) {
        return findView(id);
    }

    @Override
    public void onClick(View v) {
        // This reads the model stored by the last bind, so a tap acts on the entry currently
        // shown.
        HomeCommand.StrategyListBean item = model.getCommand();
        String id = item.getPRODUCTID();
        String name = item.getTITLE();
        String time = item.getTIME();
        String readNum = item.getREADCOUNT();
        // The type picks the screen. "strategy" opens the diary reader, "spot" opens the spot
        // screen by ID, and "area" starts the scenic area screen. Any other type, null included,
        // opens the plan detail by route ID. The reader and plan screens receive READCOUNT, while
        // the card itself shows REAL_READCOUNT.
        if ("strategy".equals(item.getTYPE())) {
            Intent intent;
            intent = new Intent(context, TravelDiaryReadActivity.class);
            intent.putExtra("diaryname", name);
            intent.putExtra("add_time", time);
            intent.putExtra("read_count", readNum);
            intent.putExtra("from_my_dirary", false);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if ("spot".equals(item.getTYPE())) {
            Intent intent = new Intent(context, JingdianActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("isBaidu", false);
            context.startActivity(intent);
        } else if ("area".equals(item.getTYPE())) {
            ScenicSpotActivity.start(context, id, name);
        } else {
            Intent intent = new Intent(context, TravelPlanDetailActivity.class);
            intent.putExtra("routeId", id);
            intent.putExtra("readcount", readNum);
            context.startActivity(intent);
        }
    }
}
