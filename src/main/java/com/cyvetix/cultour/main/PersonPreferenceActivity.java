/*
 * Lets a user view and edit personal preference tags in eleven multi-select tag groups and upload
 * them. initData fetches the user's saved preference string, then the option catalogue, and only
 * after both succeed builds the tag layouts and reselects the saved options. Groups are matched by
 * position in the catalogue and tied to layouts by type codes 100 to 1100, which the adapters,
 * listener and save path all rely on. On upload, the selected option IDs are gathered, sorted and
 * sent as one comma-separated string. The page closes only when the server answers "1".
 */
package com.cyvetix.cultour.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.FlowLayoutAdapter;
import com.cyvetix.cultour.adapter.FlowTagAdapter;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.PersonInfo;
import com.cyvetix.cultour.model.Preference;
import com.cyvetix.cultour.model.QuestionMarkUserInfoBean;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.MutiSelectableFlowLayout;
import com.cyvetix.cultour.widget.TagFlowLayout;
import com.cyvetix.cultour.widget.TagView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class PersonPreferenceActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private Button uploadButton;
    private TextView titleView;

    // 用户已保存的偏好
    private String userPreferences;

    // 个人偏好-----------------👇
    private MutiSelectableFlowLayout jobLayout;     // 职业
    private MutiSelectableFlowLayout typeLayout;     // 个性
    private MutiSelectableFlowLayout likesLayout;    //兴趣爱好
    private MutiSelectableFlowLayout planLayout;    // 出行安排
    private MutiSelectableFlowLayout descriptionLayout; // 个人形容词
    private MutiSelectableFlowLayout marryLayout; // 是否已婚
    private MutiSelectableFlowLayout educationLayout; // 教育程度
    private MutiSelectableFlowLayout costLayout; // 消费观念
    private MutiSelectableFlowLayout hasBeenToLayout; // 去过的地方
    private MutiSelectableFlowLayout knowLayout; // 了解程度
    private MutiSelectableFlowLayout placeLayout; // 所在地

    /**
     * Filled by position in applyPreferences. Being static, they keep earlier values across
     * instances until overwritten. Tag positions in each layout index directly into these lists.
     */
    private static List<Preference.PreferencesBean.SubprefBean> jobPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> typePrefs;
    private static List<Preference.PreferencesBean.SubprefBean> likePrefs;
    private static List<Preference.PreferencesBean.SubprefBean> planPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> descriptionPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> marryPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> educationPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> costPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> hasBeenToPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> knowPrefs;
    private static List<Preference.PreferencesBean.SubprefBean> placePrefs;

    // 个人偏好-----------------👆
    private LinkedHashMap<Integer, MutiSelectableFlowLayout> layoutsByType;
    private TagFlowLayout.OnTagClickListener tagClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_preference;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);

        backButton = (ImageButton) findView(R.id.ib_back);
        backButton.setOnClickListener(this);

        uploadButton = (Button) findView(R.id.bt_upload);
        uploadButton.setOnClickListener(this);

        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText("个人偏好");

        // 个人偏好-----------------👇
        jobLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_job);
        typeLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_type);
        likesLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_personal_likes);
        planLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_plan);
        descriptionLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_description);
        marryLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_marry);
        educationLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_education);
        costLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_cost);
        hasBeenToLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_has_been_to);
        knowLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_know);
        placeLayout = (MutiSelectableFlowLayout) findViewById(R.id.msfl_place);
        // 个人偏好-----------------👆
    }

    @Override
    protected void initData() {

        // Starts the request chain: user info, then catalogue, then layout setup.
        loadUserInfo();

    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(){
        // The dialog stays open across both requests. On the success path it is closed in
        // loadPreferences, and it is closed only if it is resumed.
        loadingDialog = showLoading();
        ApiClient.getInstance().getAjaxApi().getPersonInfo(MyApplication.userId)
                .enqueue(new Callback<PersonInfo>() {
                    @Override
                    public void onResponse(Call<PersonInfo> call, Response<PersonInfo> response) {
                        if (response.body() == null) {
                            if (loadingDialog.isResumed()) {
                                loadingDialog.dismiss();
                            }
                            CommonUtils.showToastText(PersonPreferenceActivity.this, "网络访问出错...");
                        } else {
                            // Expects at least one member; an empty member list throws here. Only
                            // the first member's preference string is used.
                            PersonInfo.MemberBean memberBean = response.body().getMember().get(0);
                            userPreferences = memberBean.getPREFERENCES();
                            // Chained so that userPreferences is set before restoreSelections
                            // reads it.
                            loadPreferences();
                        }
                    }
                    @Override
                    public void onFailure(Call<PersonInfo> call, Throwable t) {
                        // On failure the catalogue is never requested, so layouts stay empty and
                        // layoutsByType stays null.
                        if (loadingDialog.isResumed()) {
                            loadingDialog.dismiss();
                        }
                        CommonUtils.showToastText(PersonPreferenceActivity.this, "网络访问出错...");
                    }
                });
    }


    /**
     * 加载个人偏好
     */
    private void loadPreferences(){
       ApiClient.getInstance().getAjaxApi().getPreferences()
               .enqueue(new Callback<Preference>() {
                   @Override
                   public void onResponse(Call<Preference> call, Response<Preference> response) {
                       if (loadingDialog.isResumed()) {
                           loadingDialog.dismiss();
                       }
                       if (response.body() == null) {
                           CommonUtils.showToastText(PersonPreferenceActivity.this, "网络访问出错...");
                       } else {
                           applyPreferences(response.body());
                       }
                   }

                   // Closes the dialog without a message, and the layouts are never set up.
                   @Override
                   public void onFailure(Call<Preference> call, Throwable throwable) {
                       if (loadingDialog.isResumed()) {
                           loadingDialog.dismiss();
                       }
                   }
               });
    }

    /**
     * 按顺序保存各类偏好选项
     */
    private void applyPreferences(Preference preference) {
        // 个人偏好---------👇
        for (int i = 0; i < preference.getPreferences().size(); i++) {
            Preference.PreferencesBean preferencesBean = preference.getPreferences().get(i);
            List<Preference.PreferencesBean.SubprefBean> subpref = preferencesBean.getSubpref();
            switch (i) {
                case 0:
                    jobPrefs = subpref;
                    break;
                case 1:
                    typePrefs = subpref;
                    break;
                case 2:
                    likePrefs = subpref;
                    break;
                case 3:
                    planPrefs = subpref;
                    break;
                case 4:
                    descriptionPrefs = subpref;
                    break;
                case 5:
                    marryPrefs = subpref;
                    break;
                case 6:
                    educationPrefs = subpref;
                    break;
                case 7:
                    costPrefs = subpref;
                    break;
                case 8:
                    hasBeenToPrefs = subpref;
                    break;
                case 9:
                    knowPrefs = subpref;
                    break;
                case 10:
                    placePrefs = subpref;
                    break;
            }
        }
        // 个人偏好---------👆
        setupLayouts();
    }

    /**
     * 开始布局
     */
    private void setupLayouts() {
        // These codes must match the ones given to FlowTagAdapter below and the cases in
        // saveSelections.
        layoutsByType = new LinkedHashMap<>();
        layoutsByType.put(100, jobLayout);
        layoutsByType.put(200, typeLayout);
        layoutsByType.put(300, likesLayout);
        layoutsByType.put(400, planLayout);
        layoutsByType.put(500, descriptionLayout);
        layoutsByType.put(600, marryLayout);
        layoutsByType.put(700, educationLayout);
        layoutsByType.put(800, costLayout);
        layoutsByType.put(900, hasBeenToLayout);
        layoutsByType.put(1000, knowLayout);
        layoutsByType.put(1100, placeLayout);

        // The listener is created first so that every layout gets the same non-null instance.
        initTagClickListener();
        for (MutiSelectableFlowLayout layout : layoutsByType.values()) {
            layout.setOnTagClickListener(tagClickListener);
        }
        // A null list reaches the adapter as-is when the catalogue had fewer groups.
        jobLayout.setAdapter(new FlowTagAdapter(jobPrefs, 100));
        typeLayout.setAdapter(new FlowTagAdapter(typePrefs, 200));
        likesLayout.setAdapter(new FlowTagAdapter(likePrefs, 300));
        planLayout.setAdapter(new FlowTagAdapter(planPrefs, 400));
        descriptionLayout.setAdapter(new FlowTagAdapter(descriptionPrefs, 500));
        marryLayout.setAdapter(new FlowTagAdapter(marryPrefs, 600));
        educationLayout.setAdapter(new FlowTagAdapter(educationPrefs, 700));
        costLayout.setAdapter(new FlowTagAdapter(costPrefs, 800));
        hasBeenToLayout.setAdapter(new FlowTagAdapter(hasBeenToPrefs, 900));
        knowLayout.setAdapter(new FlowTagAdapter(knowPrefs, 1000));
        placeLayout.setAdapter(new FlowTagAdapter(placePrefs, 1100));

        // Likes and descriptions allow up to 3 picks; each other group allows 1.
        jobLayout.setMaxSelectCount(1);
        typeLayout.setMaxSelectCount(1);
        likesLayout.setMaxSelectCount(3);
        planLayout.setMaxSelectCount(1);
        descriptionLayout.setMaxSelectCount(3);
        marryLayout.setMaxSelectCount(1);
        educationLayout.setMaxSelectCount(1);
        costLayout.setMaxSelectCount(1);
        hasBeenToLayout.setMaxSelectCount(1);
        knowLayout.setMaxSelectCount(1);
        placeLayout.setMaxSelectCount(1);

        // Runs after the adapters are set so that selected indexes refer to loaded options.
        restoreSelections();
    }


    private void initTagClickListener() {
        tagClickListener = new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The casts hold because every layout set up here is a MutiSelectableFlowLayout
                // with a FlowTagAdapter. The type code tells which group was tapped.
                FlowLayoutAdapter adapter = ((MutiSelectableFlowLayout) parent).getAdapter();
                int type = ((FlowTagAdapter) adapter).getType();

                // The tapped view sits inside a TagView, which is passed on instead of the view
                // itself.
                TagView tagview = (TagView) view.getParent();

                onTagClicked(type, tagview, position, parent);
                return false;
            }
        };
    }

    private void onTagClicked(int type, TagView tagView, int positon, FlowLayout parent) {
    }


    /**
     * 恢复之前选中的
     */
    private void restoreSelections() {
        // The server value wins; the local copy is used only when the server string is empty.
        String questionMarkUserInfo = userPreferences;
        if (TextUtils.isEmpty(questionMarkUserInfo)) {
            questionMarkUserInfo = PreferenceUtils.getString(getApplicationContext(), "QuestionMarkUserInfo");
        }
        // 设置偏好
        if (!TextUtils.isEmpty(questionMarkUserInfo)) {
            // Every ID is tried against every group, and IDs not in a group are skipped. Example:
            // "3,15" checks IDs "3" and "15" in each of the eleven groups.
            String[] splitStr = questionMarkUserInfo.split(",");
            selectTags(splitStr, jobPrefs, jobLayout);
            selectTags(splitStr, typePrefs, typeLayout);
            selectTags(splitStr, likePrefs, likesLayout);
            selectTags(splitStr, planPrefs, planLayout);
            selectTags(splitStr, descriptionPrefs, descriptionLayout);
            selectTags(splitStr, marryPrefs, marryLayout);
            selectTags(splitStr, educationPrefs, educationLayout);
            selectTags(splitStr, costPrefs, costLayout);
            selectTags(splitStr, hasBeenToPrefs, hasBeenToLayout);
            selectTags(splitStr, knowPrefs, knowLayout);
            selectTags(splitStr, placePrefs, placeLayout);
        }
    }

    /**
     * Returns quietly on any null argument, such as a group missing from the catalogue.
     */
    private void selectTags(String[] strings, List<Preference.PreferencesBean.SubprefBean> prefList, MutiSelectableFlowLayout layout) {
        if (strings == null) {
            return;
        }
        if (prefList == null) {
            return;
        }
        if (layout == null) {
            return;
        }
        for (String string : strings) {
            int index = indexOfId(prefList, string);
            i.a(MemberDataActivity.class, "index = " + index);
            if (index != -1) {
                layout.selectItem(index);
            }
        }
    }


    /**
     * Linear search by exact string match on the option ID. It returns the first match, or -1 if
     * there is none or the list is empty.
     */
    private int indexOfId(List<Preference.PreferencesBean.SubprefBean> prefList, String id) {
        int index = -1;
        for (int i = 0; i < prefList.size(); i++) {
            Preference.PreferencesBean.SubprefBean subpref = prefList.get(i);
            if (subpref.getID().equals(id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 保存已选中的数据
     */
    private void saveSelections() {
        // Without layouts there is nothing to read, so the request is sent with the previously
        // saved string.
        if (layoutsByType == null) {
            submitPreferences();
            return;
        }
        QuestionMarkUserInfoBean questionMarkUserInfoBean = new QuestionMarkUserInfoBean();
        for (MutiSelectableFlowLayout layout : layoutsByType.values()) {
            // Selected positions, used as indexes into the group list for this layout's type code.
            Queue<Integer> selectItems = layout.getSelectItems();
            int type = ((FlowTagAdapter) layout.getAdapter()).getType();

            ArrayList<Preference.PreferencesBean.SubprefBean> results = new ArrayList<>();
            // Each case turns positions into option beans for its group. The switch covers all
            // eleven codes registered in setupLayouts.
            switch (type) {
                case 100:
                    for (Integer index : selectItems) {
                        results.add(jobPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setJob(results);
                    break;
                case 200:
                    for (Integer index : selectItems) {
                        results.add(typePrefs.get(index));
                    }
                    questionMarkUserInfoBean.setType(results);
                    break;
                case 300:
                    for (Integer index : selectItems) {
                        results.add(likePrefs.get(index));
                    }
                    questionMarkUserInfoBean.setLike(results);
                    break;
                case 400:
                    for (Integer index : selectItems) {
                        results.add(planPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setPlan(results);
                    break;
                case 500:
                    for (Integer index : selectItems) {
                        results.add(descriptionPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setDescription(results);
                    break;
                case 600:
                    for (Integer index : selectItems) {
                        results.add(marryPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setIsMarry(results);
                    break;
                case 700:
                    for (Integer index : selectItems) {
                        results.add(educationPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setEducation(results);
                    break;
                case 800:
                    for (Integer index : selectItems) {
                        results.add(costPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setCost(results);
                    break;

                case 900:
                    for (Integer index : selectItems) {
                        results.add(hasBeenToPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setHasBeenTo(results);
                    break;
                case 1000:
                    for (Integer index : selectItems) {
                        results.add(knowPrefs.get(index));
                    }
                    questionMarkUserInfoBean.setKnow(results);
                    break;
                case 1100:
                    for (Integer index : selectItems) {
                        results.add(placePrefs.get(index));
                    }
                    questionMarkUserInfoBean.setPlace(results);
                    break;
            }
        }
        // The request body comes from buildPreferencesString, which reads the layouts again.
        submitPreferences();
    }

    /**
     * 提交 用户个人偏好
     */
    private void submitPreferences() {
        // Sends the user id and the preference string as form fields.
        String completeStr = "正在保存...";
        loadingDialog = showLoadingWithMessage(completeStr);
        Map<String, String> map = new HashMap<>();
        map.put("id", MyApplication.userId);
        map.put("preferences", buildPreferencesString());
        ApiClient.getInstance().getAjaxApi().updateMemberPreferences(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (loadingDialog.isResumed()) {
                            loadingDialog.dismiss();
                        }
                        if (response.body() == null) {
                            CommonUtils.showToastText(PersonPreferenceActivity.this, "网络访问出错...");
                        } else {
                            String result = response.body();
                            // The success toast appears only for "1", and the page closes only
                            // then.
                            if (result.equals("1")) {
                                CommonUtils.showToastText(PersonPreferenceActivity.this, "保存成功");
                                finish();
                            } else {
                                // Any body other than "1" keeps the page open so the user can
                                // retry.
                                CommonUtils.showToastText(PersonPreferenceActivity.this, "保存失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On network failure the page stays open as well.
                        if (loadingDialog.isResumed()) {
                            loadingDialog.dismiss();
                        }
                        CommonUtils.showToastText(PersonPreferenceActivity.this, "网络访问出错...");
                    }
                });
    }

    /**
     * 将选中的对象格式化成字符串
     */
    private String buildPreferencesString() {
        // Falls back to the saved string when layouts are missing or nothing is selected. So
        // clearing every tag resends the old value instead of an empty one.
        String questionMarkUserInfo = userPreferences;

        List<Integer> results = new ArrayList<>();
        if (layoutsByType != null) {
            for (MutiSelectableFlowLayout layout : layoutsByType.values()) {
                Queue<Integer> selectItems = layout.getSelectItems();
                // Reads options from each adapter, so no type switch is needed here.
                List<Preference.PreferencesBean.SubprefBean> dataList = ((FlowTagAdapter) layout.getAdapter()).getDatas();

                for (Integer index : selectItems) {
                    String s = dataList.get(index).getID();
                    // IDs must be numeric strings; any other value throws NumberFormatException.
                    results.add(Integer.valueOf(s));
                }
            }

            // Ascending order. Example: picks 12, 3 and 7 give "3,7,12".
            Collections.sort(results, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1 - o2;
                }
            });

            // The comma join runs only when at least one tag is selected.
            if (results.size() > 0) {
                StringBuilder sb=new StringBuilder();
                sb.append(results.get(0));
                for (int i = 1; i < results.size(); i++) {
                    sb.append(",")
                            .append(results.get(i));
                }
                questionMarkUserInfo = sb.toString();
            }
        }
        return questionMarkUserInfo;
    }

    @Override
    public void onClick(View v) {
        // Back closes the page without saving, and upload starts the save.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_upload:
                saveSelections();
                break;
        }

    }
}
