/*
 * Fills the guide application layout with one member's guide data and locks it for viewing.
 * initViews hides the ID-card rows and disables the remaining inputs. initData then fills the
 * guide number, years and description from the extra and loads the guide card picture into its
 * view.
 */
package com.cyvetix.cultour.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.PersonInfo;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.InnerEditText;

/**
 * 向导信息
 * Shows, read only, the guide application a member sent from BecomeGuideActivity: guide card number,
 * years of work, description and the guide card photo. The data comes in "guiderMsg" from the
 * member data screen; the ID-card rows of the application form are not part of it and stay hidden.
 */
public class GuiderMessageActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private InnerEditText idNumberEdit;
    private InnerEditText guideNumberEdit;
    private InnerEditText workYearEdit;
    private InnerEditText personalDescEdit;
    private ImageView idCardPhotoView;
    private ImageView guideCardPhotoView;

    @Override
    protected int getLayoutId() {
        // This is the application form's layout, so every id looked up in initViews must exist in
        // it.
        return R.layout.activity_become_guide;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        idNumberEdit = (InnerEditText) findView(R.id.et_id_number);
        guideNumberEdit = (InnerEditText) findView(R.id.et_guide_number);
        workYearEdit = (InnerEditText) findView(R.id.et_work_year);
        personalDescEdit = (InnerEditText) findView(R.id.iet_personal_description);
        idCardPhotoView = (ImageView) findView(R.id.iv_idcard_photo);
        guideCardPhotoView = (ImageView) findView(R.id.iv_guidecard_photo);

        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);
        backButton.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden rows take no space in the layout.
        idNumberEdit.setVisibility(View.GONE);
        idCardPhotoView.setVisibility(View.GONE);
        // Disabled rather than hidden: the values stay visible but cannot be edited.
        guideNumberEdit.setEnabled(false);
        workYearEdit.setEnabled(false);
        personalDescEdit.setEnabled(false);
    }

    @Override
    protected void initData() {
        titleView.setText("向导信息");
        PersonInfo.MemberBean.GuideMsgDicBean guiderMsg =
                (PersonInfo.MemberBean.GuideMsgDicBean) getIntent().getSerializableExtra("guiderMsg");
        // Without the extra, the rows stay as the layout leaves them and no picture is requested.
        if (guiderMsg != null) {
            // The guide card number comes from getGuideIDCard, and the years of work come from
            // getTerm.
            guideNumberEdit.setText(guiderMsg.getGuideIDCard());
            workYearEdit.setText(guiderMsg.getTerm());
            personalDescEdit.setText(guiderMsg.getDescription());
            // The loading drawable stays in the photo view until the card attachment arrives.
            ImageLoader.getInstance().displayWithPlaceholder(guiderMsg.getGuideIDCardAttach(), R.drawable.image_loading, guideCardPhotoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
