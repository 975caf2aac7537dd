/*
 * One screen both creates a group and edits an existing one, chosen by the "for_create" intent
 * extra, which defaults to create. Submitting validates the input, disables the submit button and,
 * when a new picture is needed, uploads it first; the upload reply stores the image URL and then
 * calls createGroup or editGroup by the same mode flag. localImagePath and groupImageUrl are the
 * shared state that decide whether an upload happens: picking a picture sets the first and clears
 * the second. Each request path re-enables the submit button when its reply or failure arrives.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import cn.finalteam.galleryfinal.c_2;

import com.ab.f.d_2;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.RoundImageView;

import retrofit2.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCreateActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView submitButton;

    private RoundImageView groupImage;
    private EditText groupNameEdit;
    /**
     * Path of the picture picked from the gallery; empty until the user picks one.
     */
    private String localImagePath;
    /**
     * Server URL of the group picture: from the intent when editing, from the upload reply
     * otherwise, and cleared to empty on each new pick.
     */
    private String groupImageUrl;
    private String groupName;
    private String groupId;
    private boolean forCreate = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        submitButton = (TextView) findView(R.id.tv_search);
        groupImage = (RoundImageView) findView(R.id.group_image_set);
        groupNameEdit = (EditText) findView(R.id.group_name_set);
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Must run before the mode check below, since it sets forCreate and, for edits, the name
        // and image shown in the fields.
        loadIntentExtras();
        if (forCreate) {
            titleView.setText("创建群组");
            submitButton.setText("创建");
        } else {
            titleView.setText("修改群资料");
            submitButton.setText("修改");
            groupNameEdit.setText(groupName);
            ImageLoader.getInstance().displayWithPlaceholderFallback(groupImageUrl, R.drawable.image_loading, groupImage);
        }
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        groupImage.setOnClickListener(this);
        disallowQuotes(groupNameEdit);

    }

    /**
     * Group id, image URL and name are read only in edit mode; in create mode they stay null.
     */
    private void loadIntentExtras() {
        forCreate = getIntent().getBooleanExtra("for_create", true);
        if (!forCreate) {
            groupId = getIntent().getStringExtra("group_id");
            groupImageUrl = getIntent().getStringExtra("group_image");
            groupName = getIntent().getStringExtra("group_name");
        }
    }

    /**
     * Drops an insertion only when the whole inserted text is one curly quote or the pair of them;
     * returning null keeps any other input, so pasted text that merely contains such quotes
     * passes. setFilters replaces any filters the field already had.
     */
    public static void disallowQuotes(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().equals("“") || source.toString().equals("”") || source.toString().equals("“”")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                if (forCreate) { // 创建群组
                    // In create mode groupImageUrl is empty until an upload succeeds, so the first
                    // submit uploads; if the upload worked but creating failed, a retry reuses the
                    // stored URL and goes straight to createGroup.
                    if (checkCreateInput()){
                        groupName = groupNameEdit.getText().toString();
                        submitButton.setEnabled(false);
                        if (TextUtils.isEmpty(groupImageUrl)) {// 没有群组图标时，先上传群组图标
                            uploadGroupImage();
                        } else {
                            createGroup();
                        }
                    }
                } else {// 编辑群资料
                    if (checkEditInput()) {
                        groupName = groupNameEdit.getText().toString();
                        submitButton.setEnabled(false);
                        // Without a newly picked picture the URL from the intent is kept and only
                        // the edit request is sent.
                        if (TextUtils.isEmpty(localImagePath)) {
                            editGroup();
                        } else {
                            uploadGroupImage();
                        }
                    }
                }
                break;
            case R.id.group_image_set:
                PhotoUtils.openGallery(imageSelectListener);
                break;
        }
    }

    /**
     * Uses only the first picked result: its path becomes localImagePath, the old URL is cleared
     * so the next submit uploads again, and the file is previewed in the group image view. An
     * empty result list changes nothing.
     */
    private c_2.a_2 imageSelectListener = new c_2.a_2() {
        @Override
        public void a(int reqeustCode, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
            if (resultList.size() > 0) {
                cn.finalteam.galleryfinal.b.b_2 info = resultList.get(0);
                localImagePath = info.a();
                groupImageUrl = "";
                File file = new File(localImagePath);
                ImageLoader.getInstance().displayFile(file, R.drawable.image_loading, groupImage);
            }
        }

        @Override
        public void a(int requestCode, String errorMsg) {

        }
    };

    private void uploadGroupImage() {
        String fileName;
        String datetime = d_2.a("yyyyMMddHHmmss");
        File file = new File(localImagePath);
        fileName = file.getName();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "0")
                .addFormDataPart("datetime", datetime)
                .addFormDataPart("fileName", fileName, RequestBody.create(MediaType.parse("image/*"), file)).build();
        ApiManager.getInstance().postImage(body, new retrofit2.Callback<ImageInfo>() {
            @Override
            public void onResponse(retrofit2.Call<ImageInfo> call, Response<ImageInfo> response) {
                // An unsuccessful status or empty body is routed to onFailure, so every error
                // takes the one path that re-enables the button and shows a toast.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new RuntimeException("HTTP " + response.code()));
                    return;
                }
                ImageInfo info = response.body();
                // The URL is stored before the follow-up request, which sends it as Group_Pic.
                groupImageUrl = info.getImgurl();
                if (forCreate)
                    createGroup();
                else
                    editGroup();
            }

            @Override
            public void onFailure(retrofit2.Call<ImageInfo> call, Throwable t) {
                t.printStackTrace();
                submitButton.setEnabled(true);
                CommonUtils.showToastText(GroupCreateActivity.this, "网络访问出错...");
            }
        }, null);
    }

    private void createGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "CreateGroup");
        params.put("Group_Name", groupName);
        params.put("Group_Pic", groupImageUrl);
        // The current user's id is sent as the group's creator.
        params.put("CreateUserId", MyApplication.userId);
        ApiClient.getInstance().getAjaxApi().postGroupAction(params)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                        submitButton.setEnabled(true);
                        // A null response.body() counts as a network error. Any other value except
                        // "-1" counts as success and closes the screen.
                        if (response.body() == null) {
                            CommonUtils.showToastText(GroupCreateActivity.this, "网络访问出错...");
                        } else if (!response.body().equals("-1")) {
                            CommonUtils.showToastText(GroupCreateActivity.this, "恭喜，创建群组成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        submitButton.setEnabled(true);
                        CommonUtils.showToastText(GroupCreateActivity.this, "创建群组失败， 请重新创建！");
                    }
                });
    }

    private void editGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "EditGroup");
        params.put("Group_Name", groupName);
        params.put("Group_Pic", groupImageUrl);
        params.put("Id", groupId);
        ApiClient.getInstance().getAjaxApi().postGroupUpdate(params)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                        if (response.body() == null) {
                            submitButton.setEnabled(true);
                            CommonUtils.showToastText(GroupCreateActivity.this, "网络访问出错...");
                        } else {
                            submitButton.setEnabled(true);
                            // Only the body "1" counts as success; the new name and picture URL
                            // then go back to the caller with RESULT_OK under the same keys this
                            // screen reads on entry.
                            if (response.body().equals("1")) {
                                CommonUtils.showToastText(GroupCreateActivity.this, "修改成功！");
                                Intent intent = new Intent();
                                intent.putExtra("group_name", groupName);
                                intent.putExtra("group_image", groupImageUrl);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                CommonUtils.showToastText(GroupCreateActivity.this, "修改资料失败， 请重新上传！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        submitButton.setEnabled(true);
                        CommonUtils.showToastText(GroupCreateActivity.this, "数据出错， 请重新上传！");
                    }
                });
    }

    /**
     * Checks the picture first, then the name, and toasts for the first thing missing. A name of
     * only spaces passes, since TextUtils.isEmpty checks length alone.
     */
    private boolean checkCreateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(localImagePath)) {
            CommonUtils.showToastText(this, "请完善群图标");
        } else if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
            CommonUtils.showToastText(this, "请完善群名称");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Only the name is required here, because an edit may keep the existing picture.
     */
    private boolean checkEditInput() {
        boolean isValid = true;
        if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
            CommonUtils.showToastText(this, "请完善群名称");
            isValid = false;
        }
        return isValid;
    }
}
