/*
 * Collects a guide application (guide number, work years, description and a guide-card photo) and
 * sends it in two steps. Tapping submit runs isInputValid, then uploadImage posts the guide-card
 * photo as a multipart form. A successful upload stores the returned URL in guideCardPhotoUrl and
 * calls submitGuide, which posts the form fields with that URL. The isIdCardPick flag is shared
 * between onClick and pickCallback and decides which path field and image view a picked photo
 * fills.
 */
package com.cyvetix.cultour.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.f.d_2;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.InnerEditText;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.util.List;

/**
 * 成为导游
 */

public class BecomeGuideActivity  extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView searchView;
    private InnerEditText idNumberEdit;
    private InnerEditText guideNumberEdit;
    private InnerEditText workYearEdit;
    private InnerEditText personalDescEdit;
    private ImageView idCardPhotoView;
    private ImageView guideCardPhotoView;

    /**
     * Created on each submit and kept in a field so the upload callbacks can dismiss it.
     */
    private LoadingDialog uploadDialog;
    /**
     * The path fields stay empty until a pick succeeds; isInputValid treats an empty
     * guideCardPhotoPath as a missing photo.
     */
    private String idCardPhotoPath = "";
    private String guideCardPhotoPath = "";
    private String placeholderText = "";
    /**
     * Filled only by a successful upload and read by submitGuide, which runs only after it is set.
     */
    private String guideCardPhotoUrl = "";

    /**
     * Set just before each pick, because both image views share one callback that reads this flag.
     */
    private boolean isIdCardPick = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_become_guide;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        searchView = (TextView) findView(R.id.tv_search);
        idNumberEdit = (InnerEditText) findView(R.id.et_id_number);
        guideNumberEdit = (InnerEditText) findView(R.id.et_guide_number);
        workYearEdit = (InnerEditText) findView(R.id.et_work_year);
        personalDescEdit = (InnerEditText) findView(R.id.iet_personal_description);
        idCardPhotoView = (ImageView) findView(R.id.iv_idcard_photo);
        guideCardPhotoView = (ImageView) findView(R.id.iv_guidecard_photo);

        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);
        backButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        // The title bar's text view doubles as the submit button; initData gives it the label
        // "提交".
        searchView.setVisibility(View.VISIBLE);
        idCardPhotoView.setOnClickListener(this);
        guideCardPhotoView.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        titleView.setText("成为导游");
        searchView.setText("提交");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_idcard_photo:
                // This must be set before pickPhoto; otherwise the callback would store the photo
                // in whichever field the previous tap chose.
                isIdCardPick = true;
                PhotoUtils.pickPhoto(pickCallback);

                break;
            case R.id.iv_guidecard_photo:
                isIdCardPick = false;
                PhotoUtils.pickPhoto(pickCallback);

                break;
            case R.id.tv_search:
                if (isInputValid()) {
                    // Only the guide-card photo is uploaded here; the application itself is sent
                    // from the upload callback.
                    uploadDialog = showLoadingWithMessage("照片上传中...");

                    uploadImage(guideCardPhotoPath);

                }

                break;
        }
    }



    private GalleryFinal.OnHanlderResultCallback pickCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (isIdCardPick) {
                // Only the first returned photo is used; an empty result list would throw here.
                idCardPhotoPath = resultList.get(0).getPhotoPath();
                File file = new File(idCardPhotoPath);
                ImageLoader.getInstance().displayFile(file, R.drawable.image_loading, idCardPhotoView);
            } else {
                guideCardPhotoPath = resultList.get(0).getPhotoPath();
                File file = new File(guideCardPhotoPath);
                ImageLoader.getInstance().displayFile(file, R.drawable.image_loading, guideCardPhotoView);
            }


        }
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            DialogUtils.showToast("选取失败，请重新选取");
        }
    };

    /**
     * Checks the fields in a fixed order and toasts only the first one missing. For example, with
     * a guide number but no photo it shows "请填写导游证照片" and returns false. The ID number field is
     * not checked.
     */
    private boolean isInputValid() {
        boolean isValid = false;
        if (TextUtils.isEmpty(guideNumberEdit.getText().toString().trim())) {
            DialogUtils.showToast("请填写导游编号");

        } else if (TextUtils.isEmpty(guideCardPhotoPath)) {
            DialogUtils.showToast("请填写导游证照片");

        } else if (TextUtils.isEmpty(workYearEdit.getText().toString().trim())) {
            DialogUtils.showToast("请填写工作年限");

        }  else if (TextUtils.isEmpty(personalDescEdit.getText().toString().trim())) {
            DialogUtils.showToast("请填写个人描述");

        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * photoPath is the local file sent as the image part of the upload.
     */
    private void uploadImage(final String photoPath) {
        // The timestamp comes from d_2.a with the pattern yyyyMMddHHmmss and is sent as the
        // datetime part.
        String dateTime = d_2.a("yyyyMMddHHmmss");

        File imgFile = new File(photoPath);
        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "0")
                .addFormDataPart("datetime", dateTime)
                .addFormDataPart("fileName", imgFile.getName(), RequestBody.create(MediaType.parse("image/*"), imgFile))
                .build();

        ApiManager.getInstance().postImage(requestBody, new retrofit2.Callback<ImageInfo>() {
            @Override
            public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response) {
                ImageInfo info = response.body();
                // Retrofit gives a null body when the response is not successful or cannot be
                // converted. In that case the flow stops here and submitGuide is not called.
                if (info == null) {
                    if (uploadDialog.isResumed()) uploadDialog.dismiss();
                    CommonUtils.showToastText(BecomeGuideActivity.this, "网络访问出错...");
                    return;
                }

                    guideCardPhotoUrl = info.getImgurl();


                // The upload dialog is closed before submitGuide opens its own loading dialog.
                if (uploadDialog.isResumed()) uploadDialog.dismiss();

                submitGuide();
            }


            @Override
            public void onFailure(Call<ImageInfo> call, Throwable t) {
                // A failed upload closes the upload dialog and shows a message; the user can submit again.
                if (uploadDialog.isResumed()) uploadDialog.dismiss();
                CommonUtils.showToastText(BecomeGuideActivity.this, "网络访问出错...");
            }
        }, null);
    }

    /**
     * Posts the "becomeGuide" action with the user id, two empty strings, the trimmed guide
     * number, the uploaded photo URL, the trimmed work years and the untrimmed description. Only a
     * reply body of exactly "1" counts as success.
     */
    private void submitGuide() {
        final LoadingDialog dialogFragment = showLoadingWithMessage("信息上传中...");

        ApiClient.getInstance().getAjaxApi().postGuideApplication("becomeGuide", MyApplication.userId, "", "", guideNumberEdit.getText().toString().trim(), guideCardPhotoUrl, workYearEdit.getText().toString().trim(), personalDescEdit.getText().toString()).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (dialogFragment.isResumed()) dialogFragment.dismiss();

                // A null body gets the network-error toast; any other text besides "1" gets the
                // retry toast.
                if (response.body() == null) {
                    CommonUtils.showToastText(BecomeGuideActivity.this, "网络访问出错...");
                } else if (response.body().equals("1")) {
                    DialogUtils.showToast("您的信息已上传成功， 请耐心等待审核");
                } else {
                    DialogUtils.showToast("上传失败， 请重新尝试");

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request only logs and closes the dialog, without a toast.
                t.printStackTrace();
                if (dialogFragment.isResumed()) dialogFragment.dismiss();

            }
        });
    }
}
