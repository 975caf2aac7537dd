/*
 * Shows and edits the signed-in member's profile in a list backed by the seven-slot infoValues
 * array: slot 0 head image path, 1 nickname, 2 sex, 3 birthday, 4 email, 5 mobile, 6 area name.
 * Startup reads provinces and cities from city.json, then fetches the member record, and only
 * after it arrives fetches the preference catalogue into static option lists. Row taps open
 * pickers and dialogs that write back into infoValues and refresh the adapter; email and phone
 * changes need a code from sendVerificationCode, whose countdown thread and CountdownHandler share
 * the volatile countdownSeconds. Tags picked in the questionnaire dialog become the joined ID
 * string from buildPreferencesString. Saving posts every slot as one form map, then either
 * finishes or, when is_safe was passed, hands a UserModel to DispatchActivity.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.ab.d.h;
import com.ab.f.l;
import com.fenbedor.sdk.guards.activity.DispatchActivity;
import com.fenbedor.sdk.guards.model.UserModel;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.ab.SharedPreferencesUtil;
import com.cyvetix.cultour.adapter.FlowLayoutAdapter;
import com.cyvetix.cultour.adapter.FlowTagAdapter;
import com.cyvetix.cultour.adapter.ProfileInfoAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.CachePaths;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.image.ImagePickerDialog;
import com.cyvetix.cultour.adapter2.StringListener;
import com.cyvetix.cultour.model.HeaderBitmap;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.PersonInfo;
import com.cyvetix.cultour.model.Preference;
import com.cyvetix.cultour.model.ProvinceInfo;
import com.cyvetix.cultour.model.QuestionMarkUserInfoBean;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.ImageCompressor;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.MutiSelectableFlowLayout;
import com.cyvetix.cultour.widget.TagFlowLayout;
import com.cyvetix.cultour.widget.TagView;

import retrofit2.Response;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Also acts as the callback target of the birthday picker through the interface method
 * a(timePickerView, millseconds) further down, which is why `this` is handed to the picker
 * builder.
 */
public class MemberDataActivity extends BaseSubActivity implements View.OnClickListener, com.jzxiang.pickerview.d.a_2 {
    /**
     * Reads infoValues and headerImage directly, so every change to a slot must be followed by
     * notifyDataSetChanged to show up.
     */
    private ProfileInfoAdapter infoAdapter;
    private TextView titleView;
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private ImageButton addButton;
    /**
     * The header's right-hand text view, reused here as the save button; its id is tv_search,
     * which is why onClick switches on R.id.tv_search.
     */
    private TextView saveButton;
    private ListView listView;

    /**
     * Formats picked birthdays as yyyy-MM-dd using the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 90 × 365 days in milliseconds: 32850 days × 86,400,000 ms = 2,838,240,000,000; leap days are
     * not counted.
     */
    private long maxBirthAgeMillis = 2838240000000L;//90年
    /**
     * 17 × 365 = 6205 days, × 86,400,000 ms = 536,112,000,000.
     */
    private long minBirthAgeMillis = 536112000000L;//17年
    private com.jzxiang.pickerview.a_2.a_3 datePicker;
    /**
     * Points at the code button of the most recently opened edit dialog; it is reassigned each
     * time showEditDialog runs, and the countdown handler updates whichever button is stored here.
     */
    private Button verifyButton;
    /**
     * Rebuilt on every sendVerificationCode call; a countdown thread already running reads this
     * field each tick, so it posts to the newest instance.
     */
    private CountdownHandler handler;

    /**
     * 验证邮箱/手机
     */
    private int verifyMode = 0;
    /**
     * 邮箱验证码发送的次数
     */
    private int emailSendCount = 0;
    /**
     * Successful phone sends; sendVerificationCode refuses once this exceeds 5. Both counters live
     * only as long as this activity instance.
     */
    private int phoneSendCount = 0;
    /**
     * Address typed when the email code was requested; it, not the current text, is what gets
     * written to slot 4 after the code matches.
     */
    private String email = "";
    /**
     * Holds the response content of the last successful email send, which the dialog's confirm
     * button compares with what the user typed.
     */
    private String emailCode = "";
    private String phone = "";
    private String phoneCode = "";
    /**
     * 发送验证码后的倒计时
     */
    private volatile int countdownSeconds = 0;
    /**
     * Kept so a second successful send does not start another thread while one is still counting.
     */
    private Thread countdownThread;
    /**
     * Fixed seven slots indexed as in saveProfile's key switch; the array instance is shared with
     * infoAdapter, so slots are updated in place rather than replaced.
     */
    private String[] infoValues = new String[7];
    /**
     * 省份
     */
    private NumberPicker provincePicker;
    /**
     * Province and city pickers live in the location dialog's view and are reassigned every time
     * showLocationDialog inflates it.
     */
    private NumberPicker cityPicker;
    /**
     * These four lists are parallel by province index: provinceNames.get(i), provinceIds.get(i),
     * cityNames.get(i) and cityIds.get(i) all describe the same province, and the city arrays
     * share their indexes too.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> provinceIds = new ArrayList<>();
    private List<String[]> cityNames = new ArrayList<>();
    private List<String[]> cityIds = new ArrayList<>();
    /**
     * Reused across saves; each save overwrites the same keys instead of building a new map.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private HeaderBitmap headerImage;
    /**
     * Comma-joined provinceId,cityId sent as areaid on save, while slot 6 keeps the readable
     * province,city name.
     */
    private String areaId = "";

    /**
     * Preference ID string from the server's member record; when non-empty it takes priority over
     * the locally stored questionnaire answers.
     */
    private String savedPreferences;
    /**
     * When true the email row is removed, shifting later rows up by one, so the item click handler
     * uses a different position table.
     */
    private boolean isSpot = false;
    /**
     * Set from the is_safe extra; on a successful save it switches the exit path to
     * DispatchActivity instead of just finishing.
     */
    private boolean isSafe = false;
    /**
     * Latitude and longitude from the starting intent are only forwarded to DispatchActivity.
     */
    private double latitude = 0;
    private double longitude = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.member_data_activity;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.mListView);
        addButton = (ImageButton) findView(R.id.ib_add);
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        saveButton = (TextView) findView(R.id.tv_search);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Colors the header bar and shows the save text; the transparent status bar call runs
        // after the color is set on topLayout.
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleView.setText("账户资料");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        ViewUtils.setStatusBarTransparent(this,topLayout,10,true);
        // Intent extras must be read before the adapter is built, because isSpot decides both the
        // adapter's layout and whether the email row is removed.
        Intent intent = getIntent();
        isSpot = intent.getBooleanExtra("is_spot",false);
        isSafe = intent.getBooleanExtra("is_safe",false);
        latitude = intent.getDoubleExtra("latitude",0);
        longitude = intent.getDoubleExtra("longitude",0);
        headerImage = new HeaderBitmap();
        infoAdapter = new ProfileInfoAdapter(this, infoValues, headerImage,isSpot);
        if (isSpot) {
            infoAdapter.removeEmailItem();
        }
        listView.setAdapter(infoAdapter);
        // Adapter positions are mapped to actions by two tables, one per row layout; the
        // infoValues slot each action writes does not move, only the row position does.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // In the spot layout there is no email row, so phone sits at position 4 and
                 // location at 5.
                 if (isSpot) {
                     switch (position) {
                         case 0://选择上传图片
                             ImagePickerDialog.showImagePicker(MemberDataActivity.this);
                             break;
                         case 1://昵称
                             // Reset to 0 because verifyMode keeps its value from the last edit
                             // dialog; without this a nickname dialog would show the code fields
                             // of an earlier email or phone edit.
                             verifyMode = 0;
                             showEditDialog(position, R.layout.person_pop, "昵称", "昵称");
                             break;
                         case 2://性别
                             showSexDialog();
                             break;
                         case 3://出生年月
                             showBirthdayPicker();
                             break;
                         case 4://手机号
                             verifyMode = 2;
                             // Passes 5, not the row position 4, because the dialog writes
                             // infoValues[position] and the phone lives in slot 5 regardless of
                             // the missing email row.
                             showEditDialog(5, R.layout.person_pop, "手机号", "手机号");
                             break;
                         case 5://所在地
                             showLocationDialog();
                             break;
                         case 6://向导信息
                             // guideMsgDic is only set when the member record carried guide data;
                             // otherwise applyPersonInfo removes the last row, so this branch does
                             // nothing.
                             if (guideMsgDic != null) {
                                 Intent i = new Intent(mActivity, GuiderMessageActivity.class);
                                 i.putExtra("guiderMsg", guideMsgDic);
                                 startActivity(i);
                             }
                             break;
                     }
                 } else {
                    switch (position) {
                        case 0://选择上传图片
                            ImagePickerDialog.showImagePicker(MemberDataActivity.this);
                            break;
                        case 1://昵称
                            verifyMode = 0;
                            showEditDialog(position, R.layout.person_pop, "昵称", "昵称");
                            break;
                        case 2://性别
                            showSexDialog();
                            break;
                        case 3://出生年月
                            showBirthdayPicker();
                            break;
                        case 4://邮箱
                            verifyMode = 1;
                            showEditDialog(position, R.layout.person_pop, "邮    箱", "邮箱");
                            break;
                        case 5://手机号
                            verifyMode = 2;
                            showEditDialog(position, R.layout.person_pop, "手机号", "手机号");
                            break;
                        case 6://所在地
                            showLocationDialog();
                            break;
                        case 7://向导信息
                            if (guideMsgDic != null) {
                                Intent i = new Intent(mActivity, GuiderMessageActivity.class);
                                i.putExtra("guiderMsg", guideMsgDic);
                                startActivity(i);
                            }
                            break;
                    }
                 }
            }
        });
        // The loading dialog opened here is dismissed in loadPreferences or on an error in
        // loadPersonInfo, so it stays up across both network calls.
        loadingDialog = showLoading();
        // Reads city.json synchronously on the calling thread before the member request is queued,
        // so the location lists are filled by the time the user can open the location dialog.
        loadCityData();
        loadPersonInfo();
    }

    /**
     * 加载省份，城市
     */
    private void loadCityData() {
        // Reads the whole asset in 1024-char chunks as UTF-8, then parses it with Gson into
        // ProvinceInfo.
        StringBuilder sb = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open("city.json");
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
            char[] chars = new char[1024];
            int len;
            while ((len = reader.read(chars)) != -1) {
                sb.append(chars, 0, len);
            }
            inputStream.close();
            Gson gson = new Gson();
            ProvinceInfo info = gson.fromJson(sb.toString(), ProvinceInfo.class);
            List<ProvinceInfo.ProvinceListBean> listBeen = info.getProvinceList();
            // For each province, the name and ID are appended to the province lists and two
            // same-length arrays hold its cities' names and IDs, keeping all four lists aligned by
            // province index.
            for (int i = 0; i < info.getProvinceList().size(); i++) {
                ProvinceInfo.ProvinceListBean bean = listBeen.get(i);
                String provinceName = bean.getALLNAME();
                provinceNames.add(provinceName);
                provinceIds.add(bean.getID());
                List<ProvinceInfo.ProvinceListBean.CITYSBean> citys = bean.getCITYS();
                String[] cityNameArr = new String[citys.size()];
                String[] cityIdArr = new String[citys.size()];
                for (int j = 0; j < citys.size(); j++) {
                    ProvinceInfo.ProvinceListBean.CITYSBean city = citys.get(j);
                    String cityName = city.getALLNAME();
                    cityNameArr[j] = cityName;
                    cityIdArr[j] = city.getID();
                }
                cityIds.add(cityIdArr);
                cityNames.add(cityNameArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照或者相册选择图片后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely, leaving the current head image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is handled as a camera capture: the crop screen gets a fixed path
                // under CachePaths.cultourDir and replies with request code 2.
                case 0:
                    Intent cameraIntent = new Intent(this, HeaderViewCropActivity.class);
                    cameraIntent.putExtra("path_name", CachePaths.cultourDir + "images/image.jpg");
                    startActivityForResult(cameraIntent, 2);
                    break;
                case 1:
                    // Request code 1 is a gallery pick: the returned URI is turned into a file
                    // path by PhotoUtils before going to the same crop screen.
                    Intent galleryIntent = new Intent(this, HeaderViewCropActivity.class);
                    String path = PhotoUtils.getImagePath(this, data.getData());
                    galleryIntent.putExtra("path_name", path);
                    startActivityForResult(galleryIntent, 2);
                    break;

                // Request code 2 is the crop result, carrying the cropped bitmap as bytes plus the
                // image file name, which are decoded and uploaded.
                case 2:
                    byte[] bytes = data.getByteArrayExtra("header_image");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    String imagePath = data.getStringExtra("image_name");
                    uploadHeaderImage(imagePath, bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 压缩头像并上传到服务器
     */
    private void uploadHeaderImage(String imagePath, final Bitmap headerBitmap) {
        // The timestamp is taken once, before compression starts, and goes into the datetime form
        // part.
        final String dateTime = com.ab.f.d_2.a("yyyyMMddHHmmss");
        new ImageCompressor(imagePath, headerBitmap, new StringListener() {
            @Override
            public void onValue(String imageUrlCompressed) {
                File bitmapFile = new File(imageUrlCompressed);
                okhttp3.RequestBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Filedata", "0")
                        .addFormDataPart("datetime",dateTime)
                        .addFormDataPart("fileName",bitmapFile.getName(), okhttp3.RequestBody.create(MediaType.parse("image/*")
                                        , bitmapFile)
                               )
                        .build();
                ApiManager.getInstance().uploadImage(multipartBody, new retrofit2.Callback<ImageInfo>() {
                    @Override
                    public void onResponse(retrofit2.Call<ImageInfo> call, Response<ImageInfo> response) {
                        // A null body counts as a failed upload, so slot 0 keeps the previous
                        // image path.
                        if (response.body() == null) {
                            CommonUtils.showToastText(MemberDataActivity.this.mActivity,"图片上传失败，请重试");
                            return;
                        }
                        // Removes the fixed host prefix from the returned image URL before storing
                        // it in slot 0; that stored value is what saveProfile later sends as
                        // litpic.
                        infoValues[0] = response.body().getImgurl().replace("http://travel-portal.example","");
                        infoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ImageInfo> call, Throwable t) {
                        CommonUtils.showToastText(MemberDataActivity.this.mActivity,"图片上传失败，请重试");
                    }
                },null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                // Shown before saveProfile so its callbacks can dismiss it; the dialog reference
                // is replaced, so the save's callbacks close this one.
                loadingDialog = showLoadingWithMessage("保存中");
                saveProfile();
                break;
            case R.id.ib_add:
                showQuestionnaire();
                break;
        }
    }

    /**
     * 保存个人资料
     */
    private void saveProfile() {
        // Builds the request in a fixed order: preference IDs, member id, then one entry per
        // infoValues slot.
        String preferences = buildPreferencesString();
        requestParams.put("id", MyApplication.userId);
        requestParams.put("preferences", preferences);
        // Slot 6 holds the readable name for display, but the server expects IDs, so the slot is
        // swapped to areaId just for the loop and restored right after.
        String areaName = infoValues[6];
        infoValues[6] = areaId;
        String key = "";
        // Maps slot i to its form key, for example slot 5 becomes mobile and slot 6 becomes
        // areaid, so adding a slot means adding a case here too.
        for (int i = 0; i < infoValues.length; i++) {
            switch (i) {
                case 0://头像
                    key = "litpic";
                    break;
                case 1://昵称
                    key = "nickname";
                    break;
                case 2://性别
                    key = "sex";
                    break;
                case 3://出生年月
                    key = "birthday";
                    break;
                case 4://邮箱
                    key = "email";
                    break;
                case 5://手机号
                    key = "mobile";
                    break;
                case 6://所在地
                    key = "areaid";
                    break;
            }
            requestParams.put(key, infoValues[i]);
        }
        infoValues[6] = areaName;
        ApiClient.getInstance()
                .getAjaxApi()
                .postMemberInfoUpdate(requestParams)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                        // Only a body exactly equal to "1" counts as success; any other body,
                        // including an empty one, shows the failure toast.
                        if (response.body() != null && response.body().equals("1")) {
                            // In is_safe mode a saved profile without a phone number stays on this
                            // screen with a prompt instead of moving on.
                            if(isSafe){
                            /* 提交用户信息成功 跳转DispatchActivity */
                                if(TextUtils.isEmpty(infoValues[5])){
                                    CommonUtils.showToastText(MemberDataActivity.this.mActivity,"请完善你的手机号");
                                } else {
                                    // Gender defaults to male and changes only when slot 2 reads
                                    // exactly 女; an empty or unknown value stays male.
                                    int gender=UserModel.MALE;
                                    if(!TextUtils.isEmpty(infoValues[2])){
                                        if(infoValues[2].equals("男")){
                                            gender = UserModel.MALE;
                                        }else if(infoValues[2].equals("女")){
                                            gender = UserModel.FEMALE;
                                        }
                                    }
                                    Intent intent = new Intent(MemberDataActivity.this,DispatchActivity.class);
                                    // The phone passed to UserModel comes from the stored mobile
                                    // preference, not from slot 5.
                                    UserModel userModel = new UserModel(MyApplication.userId,
                                            SharedPreferencesUtil.getString(MemberDataActivity.this,"mobile"),
                                            MyApplication.userName, gender);
                                    intent.putExtra("user_model_key",userModel);
                                    intent.putExtra("register",true);
                                    intent.putExtra("latitude",latitude);
                                    intent.putExtra("longitude",longitude);
                                    // DispatchActivity gets the user model, the register flag and
                                    // the coordinates, and this screen finishes right after
                                    // starting it.
                                    startActivityForResult(intent,0);
                                    finish();
                                }
                            }else{
                                CommonUtils.showToastText(mActivity, "信息修改成功");
                                finish();
                            }
                        } else {
                            CommonUtils.showToastText(mActivity, "信息修改失败");
                        }
                        // The success path dismisses only when the dialog is resumed, while
                        // onFailure dismisses it directly.
                        if (loadingDialog.isResumed()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        CommonUtils.showToastText(mActivity, "信息修改失败");
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 拼接 preferences 字符串
     */
    private String buildPreferencesString() {
        // Falls back in order: server-saved string, then the locally stored QuestionMarkUserInfo
        // value, then an empty string.
        String preferences = savedPreferences;
        if (TextUtils.isEmpty(preferences)) {
            preferences = SharedPreferencesUtil.getString(getApplicationContext(), "QuestionMarkUserInfo");
            if (TextUtils.isEmpty(preferences)) {
                preferences = "";
            }
        }
        List<Integer> totalIds = new ArrayList<>();
        // optionLayouts stays null until the questionnaire dialog has been opened once, so before
        // that the fallback string is returned unchanged.
        if (optionLayouts != null) {
            for (MutiSelectableFlowLayout mutiSelectableFlowLayout : optionLayouts.values()) {
                Queue<Integer> selectItems = mutiSelectableFlowLayout.getSelectItems();
                List<Preference.PreferencesBean.SubprefBean> datas = ((FlowTagAdapter) mutiSelectableFlowLayout.getAdapter()).getDatas();
                for (Integer selectItem : selectItems) {
                    // Maps each selected index back to its option's ID; IDs must parse as integers
                    // or Integer.valueOf throws NumberFormatException.
                    String id = datas.get(selectItem.intValue()).getID();
                    totalIds.add(Integer.valueOf(id));
                }
            }
            // Sorted ascending so the result does not depend on selection order, e.g. selections
            // with IDs 305, 102, 110 give "102,110,305".
            Collections.sort(totalIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1 - o2;
                }
            });
            // If the dialog is open but nothing is selected, the earlier fallback string is kept
            // rather than being cleared.
            if (totalIds.size() > 0) {
                StringBuilder sb = new StringBuilder(totalIds.get(0) + "");
                for (int i = 1; i < totalIds.size(); i++) {
                    sb.append(",").append(totalIds.get(i));
                }
                preferences = sb.toString();
            }
        }
        return preferences;
    }

    /**
     * 选择性别
     */
    private void showSexDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.sex_select, null);
        NumberPicker sexPicker = (NumberPicker) view.findViewById(R.id.sex_picker);
        // The starting value comes from the stored sex preference, not from slot 2, so the picker
        // shows 女 only if that stored value is exactly 女.
        boolean isFemale = SharedPreferencesUtil.getString(MyApplication.appContext, "sex").equals("女");
        int value = isFemale ? 1 : 0;
        final String[] sexes = new String[]{"男", "女"};
        sexPicker.setDisplayedValues(sexes);
        // Index 0 maps to 男 and 1 to 女, matching the order of the sexes array.
        sexPicker.setMaxValue(1);
        sexPicker.setMinValue(0);
        sexPicker.setValue(value);
        hideSelectionDivider(sexPicker);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setTitle("选择性别").setNegativeButton("取消", null).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm writes the choice both to the stored sex preference and to slot
                        // 2, keeping the next dialog's starting value in step.
                        SharedPreferencesUtil.putString(MyApplication.appContext, "sex", sexPicker.getValue() == 0 ? "男" : "女");
                        infoValues[2] = sexes[sexPicker.getValue()];
                        infoAdapter.notifyDataSetChanged();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showLocationDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.select_province_city,null);
        provincePicker = (NumberPicker) view.findViewById(R.id.province_picker);
        cityPicker = (NumberPicker) view.findViewById(R.id.city_picker);
        setupProvincePickers();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setTitle("选择所在地").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both picker values are indexes into the parallel lists, so the chosen city is
                // cityNames.get(province)[city].
                int currentProvinceIndex = provincePicker.getValue();
                int currentCityIndex = cityPicker.getValue();
                // For example province index 2 and city index 0 produce
                // "provinceName,firstCityName" for display and "provinceId,firstCityId" as areaId.
                infoValues[6] = provinceNames.get(currentProvinceIndex) + "," + cityNames.get(currentProvinceIndex)[currentCityIndex];
                areaId = provinceIds.get(currentProvinceIndex) + "," + cityIds.get(currentProvinceIndex)[currentCityIndex];
                infoAdapter.notifyDataSetChanged();
            }
        });
        // Makes the dialog view one and a half screen widths wide, e.g. 1620 px on a 1080 px wide
        // screen.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getScreenWidth(mActivity) * 3 / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Must run after the two pickers are looked up in the new view; the province picker starts at
     * index 0, so the city picker is filled with province 0's cities to match.
     */
    private void setupProvincePickers() {
        String[] provinceNameArr = new String[provinceNames.size()];
        provinceNames.toArray(provinceNameArr);
        provincePicker.setDisplayedValues(provinceNameArr);
        provincePicker.setMaxValue(provinceNames.size() - 1);
        provincePicker.setMinValue(0);
        hideSelectionDivider(provincePicker);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String[] cityNameArr = cityNames.get(newVal);
                // Clearing the displayed values first lets the range change without clashing with
                // the old array, since NumberPicker rejects a displayed array shorter than its
                // range.
                cityPicker.setDisplayedValues(null);
                cityPicker.setMaxValue(cityNameArr.length - 1);
                cityPicker.setMinValue(0);
                cityPicker.setDisplayedValues(cityNameArr);
            }
        });
        cityPicker.setDisplayedValues(cityNames.get(0));
        cityPicker.setMaxValue(cityNames.get(0).length - 1);
        cityPicker.setMinValue(0);
        hideSelectionDivider(cityPicker);
    }

    /**
     * Fetches the member record by MyApplication.userId; the preference catalogue is requested
     * only after a non-null record is applied, so the two requests run one after the other.
     */
    private void loadPersonInfo() {
        ApiClient.getInstance().getAjaxApi().getPersonInfo(MyApplication.userId).enqueue(new retrofit2.Callback<PersonInfo>() {
            @Override
            public void onResponse(retrofit2.Call<PersonInfo> call, Response<PersonInfo> response) {
                // A null body ends the chain here: the preferences are not loaded and the
                // questionnaire option lists keep whatever values they had.
                if (response.body() == null) {
                    if (loadingDialog.isResumed()) {
                        loadingDialog.dismiss();
                    }
                    CommonUtils.showToastText(MemberDataActivity.this, "网络访问出错...");
                } else {
                    applyPersonInfo(response.body());
                    loadPreferences();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PersonInfo> call, Throwable t) {
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showToastText(MemberDataActivity.this, "网络访问出错...");
            }
        });
    }

    /**
     * Closes the loading dialog opened in initData, then fills the static option lists from the
     * response.
     */
    private void loadPreferences() {
        ApiClient.getInstance().getAjaxApi().getPreferences().enqueue(new retrofit2.Callback<Preference>() {
            @Override
            public void onResponse(retrofit2.Call<Preference> call, Response<Preference> response) {
                if(loadingDialog.isResumed()){
                    loadingDialog.dismiss();
                }
                if (response.body() == null) {
                    CommonUtils.showToastText(MemberDataActivity.this, "网络访问出错...");
                } else {
                    applyPreferences(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Preference> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Static, so these lists outlive this activity and keep the last loaded catalogue for later
     * instances; each holds the options of one questionnaire category.
     */
    private static List<Preference.PreferencesBean.SubprefBean> jobOptions;
    private static List<Preference.PreferencesBean.SubprefBean> typeOptions;
    private static List<Preference.PreferencesBean.SubprefBean> likeOptions;
    private static List<Preference.PreferencesBean.SubprefBean> planOptions;
    private static List<Preference.PreferencesBean.SubprefBean> descriptionOptions;
    private static List<Preference.PreferencesBean.SubprefBean> marryOptions;
    private static List<Preference.PreferencesBean.SubprefBean> educationOptions;
    private static List<Preference.PreferencesBean.SubprefBean> costOptions;
    private static List<Preference.PreferencesBean.SubprefBean> hasBeenToOptions;
    private static List<Preference.PreferencesBean.SubprefBean> knowOptions;
    private static List<Preference.PreferencesBean.SubprefBean> placeOptions;

    /**
     * Assigns categories by their position in the response: entry 0 becomes jobOptions up to entry
     * 10 for placeOptions. Entries past index 10 are ignored, and if fewer arrive, the later lists
     * keep their earlier values.
     */
    private void applyPreferences(Preference body) {
        for (int i = 0; i < body.getPreferences().size(); i++) {
            Preference.PreferencesBean preferencesBean = body.getPreferences().get(i);
            List<Preference.PreferencesBean.SubprefBean> subpref = preferencesBean.getSubpref();
            switch (i) {
                case 0:
                    jobOptions = subpref;
                    break;
                case 1:
                    typeOptions = subpref;
                    break;
                case 2:
                    likeOptions = subpref;
                    break;
                case 3:
                    planOptions = subpref;
                    break;
                case 4:
                    descriptionOptions = subpref;
                    break;
                case 5:
                    marryOptions = subpref;
                    break;
                case 6:
                    educationOptions = subpref;
                    break;
                case 7:
                    costOptions = subpref;
                    break;
                case 8:
                    hasBeenToOptions = subpref;
                    break;
                case 9:
                    knowOptions = subpref;
                    break;
                case 10:
                    placeOptions = subpref;
                    break;
            }
        }
    }

    private void applyPersonInfo(PersonInfo body) {
        // Only the first member in the list is used; an empty member list makes get(0) throw.
        PersonInfo.MemberBean memberBean = body.getMember().get(0);
        String headUrl = memberBean.getLITPIC();
        String nickName = memberBean.getNICKNAME();
        String sex = memberBean.getSEX();
        String birthDate = memberBean.getBIRTHDAY();
        String email = memberBean.getEMAIL();
        String mobile = memberBean.getMOBILE();
        // Keeps the server's preference IDs so both buildPreferencesString and restoreSelections
        // prefer them over the local copy.
        savedPreferences = memberBean.getPREFERENCES();
        String location = memberBean.getAREANAME();
        infoValues[0] = headUrl;
        infoValues[1] = nickName;
        infoValues[2] = sex;
        infoValues[3] = birthDate;
        infoValues[4] = email;
        infoValues[5] = mobile;
        areaId = memberBean.getAREAID();
        // An empty area name is replaced by a fixed placeholder pair so slot 6 still has a
        // province,city shaped value.
        if (TextUtils.isEmpty(location)) {
            infoValues[6] = "银河,地球";
        } else {
            infoValues[6] = location;
        }
        // Without guide data the last row is removed; guideMsgDic is assigned only when data
        // exists, so the click handler's null check keeps that row action from running.
        if (memberBean.getGuideMsgDic() == null) {
            infoAdapter.removeLastItem();
        } else {
            guideMsgDic = memberBean.getGuideMsgDic();
        }
        infoAdapter.notifyDataSetChanged();
    }

    private TagFlowLayout.OnTagClickListener tagClickListener;
    private MutiSelectableFlowLayout jobLayout;
    private MutiSelectableFlowLayout typeLayout;
    private MutiSelectableFlowLayout likeLayout;
    private MutiSelectableFlowLayout planLayout;
    private MutiSelectableFlowLayout descriptionLayout;
    private MutiSelectableFlowLayout marryLayout;
    private MutiSelectableFlowLayout educationLayout;
    private MutiSelectableFlowLayout costLayout;
    private MutiSelectableFlowLayout hasBeenToLayout;
    private MutiSelectableFlowLayout knowLayout;
    private MutiSelectableFlowLayout placeLayout;
    /**
     * Keys 100 to 1100 are the same type codes given to each FlowTagAdapter; the insertion order
     * is kept, so iteration visits categories from job to place.
     */
    private LinkedHashMap<Integer, MutiSelectableFlowLayout> optionLayouts;
    private PopupDialog questionnaireDialog;

    private PersonInfo.MemberBean.GuideMsgDicBean guideMsgDic;

    /**
     * Builds a fresh dialog view each time, so all layouts, adapters and the optionLayouts map are
     * rebuilt and earlier on-screen selections are replaced by restored ones.
     */
    private void showQuestionnaire() {
        View view = View.inflate(mActivity, R.layout.dialog_questionnaire, null);
        questionnaireDialog = ConfirmDialog.show(view);
        bindQuestionnaireViews(view);
        Button complete = (Button) view.findViewById(R.id.bt_complete);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestionnaire();
            }
        });
    }

    private void bindQuestionnaireViews(View view) {
        jobLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_job);
        typeLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_type);
        likeLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_personal_likes);
        planLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_plan);
        descriptionLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_description);
        marryLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_marry);
        educationLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_education);
        costLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_cost);
        hasBeenToLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_has_been_to);
        knowLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_know);
        placeLayout = (MutiSelectableFlowLayout) view.findViewById(R.id.msfl_place);
        // The map is rebuilt here, so buildPreferencesString and submitQuestionnaire read only the
        // layouts of the dialog opened last.
        optionLayouts = new LinkedHashMap<>();
        optionLayouts.put(100, jobLayout);
        optionLayouts.put(200, typeLayout);
        optionLayouts.put(300, likeLayout);
        optionLayouts.put(400, planLayout);
        optionLayouts.put(500, descriptionLayout);
        optionLayouts.put(600, marryLayout);
        optionLayouts.put(700, educationLayout);
        optionLayouts.put(800, costLayout);
        optionLayouts.put(900, hasBeenToLayout);
        optionLayouts.put(1000, knowLayout);
        optionLayouts.put(1100, placeLayout);
        initTagClickListener();
        for (MutiSelectableFlowLayout mutiSelectableFlowLayout : optionLayouts.values()) {
            mutiSelectableFlowLayout.setOnTagClickListener(tagClickListener);
        }
        // Each adapter needs its option list loaded by applyPreferences; if the catalogue has not
        // arrived yet, these static lists are still null or hold an earlier catalogue.
        jobLayout.setAdapter(new FlowTagAdapter(jobOptions, 100));
        typeLayout.setAdapter(new FlowTagAdapter(typeOptions, 200));
        likeLayout.setAdapter(new FlowTagAdapter(likeOptions, 300));
        planLayout.setAdapter(new FlowTagAdapter(planOptions, 400));
        descriptionLayout.setAdapter(new FlowTagAdapter(descriptionOptions, 500));
        marryLayout.setAdapter(new FlowTagAdapter(marryOptions, 600));
        educationLayout.setAdapter(new FlowTagAdapter(educationOptions, 700));
        costLayout.setAdapter(new FlowTagAdapter(costOptions, 800));
        hasBeenToLayout.setAdapter(new FlowTagAdapter(hasBeenToOptions, 900));
        knowLayout.setAdapter(new FlowTagAdapter(knowOptions, 1000));
        placeLayout.setAdapter(new FlowTagAdapter(placeOptions, 1100));
        // Likes and description allow three selections each; every other category allows one.
        jobLayout.setMaxSelectCount(1);
        typeLayout.setMaxSelectCount(1);
        likeLayout.setMaxSelectCount(3);
        planLayout.setMaxSelectCount(1);
        descriptionLayout.setMaxSelectCount(3);
        marryLayout.setMaxSelectCount(1);
        educationLayout.setMaxSelectCount(1);
        costLayout.setMaxSelectCount(1);
        hasBeenToLayout.setMaxSelectCount(1);
        knowLayout.setMaxSelectCount(1);
        placeLayout.setMaxSelectCount(1);
        // Must run after the adapters are set, because selections are made by index into each
        // adapter's option list.
        restoreSelections();
    }

    private void restoreSelections() {
        // Uses the same priority as buildPreferencesString: the server string first, then the
        // local QuestionMarkUserInfo value.
        String questionMarkUserInfo = savedPreferences;
        if (TextUtils.isEmpty(questionMarkUserInfo)) {
            questionMarkUserInfo = SharedPreferencesUtil.getString(getApplicationContext(), "QuestionMarkUserInfo");
        }
        if (!TextUtils.isEmpty(questionMarkUserInfo)) {
            // Every saved ID is tried against every category; an ID belongs to just one list, so
            // the other lists find no match and skip it.
            String[] ids = questionMarkUserInfo.split(",");
            selectTags(ids, jobOptions, jobLayout);
            selectTags(ids, typeOptions, typeLayout);
            selectTags(ids, likeOptions, likeLayout);
            selectTags(ids, planOptions, planLayout);
            selectTags(ids, descriptionOptions, descriptionLayout);
            selectTags(ids, marryOptions, marryLayout);
            selectTags(ids, educationOptions, educationLayout);
            selectTags(ids, costOptions, costLayout);
            selectTags(ids, hasBeenToOptions, hasBeenToLayout);
            selectTags(ids, knowOptions, knowLayout);
            selectTags(ids, placeOptions, placeLayout);
        }
    }

    /**
     * Does nothing if any argument is null, which covers categories whose option list was never
     * loaded.
     */
    private void selectTags(String[] selectIds, List<Preference.PreferencesBean.SubprefBean> originalList, MutiSelectableFlowLayout parent) {
        if ((selectIds != null) && (originalList != null) && (parent != null)) {
            int length = selectIds.length;
            for (int i = 0; i < length; i++) {
                String id = selectIds[i];
                // For example, with ids ["102","305"] and 102 at index 4 of this list, item 4 is
                // selected and 305 finds no match here.
                int index = indexOfPreference(originalList, id);
                com.ab.f.i.a(MemberDataActivity.class, "index = " + index);
                if (index != -1) {
                    parent.selectItem(index);
                }
            }
        }
    }

    /**
     * Linear search returning the index of the first option whose ID equals the given string, or
     * -1 when none match.
     */
    private int indexOfPreference(List<Preference.PreferencesBean.SubprefBean> list, String id) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            Preference.PreferencesBean.SubprefBean subprefBean = list.get(i);
            if (subprefBean.getID().equals(id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initTagClickListener() {
        // Reads the category's type code from the clicked layout's adapter and treats the clicked
        // view's parent as the TagView; returning false leaves the click to the layout.
        tagClickListener = new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                FlowLayoutAdapter adapter = ((MutiSelectableFlowLayout) parent).getAdapter();
                int type = ((FlowTagAdapter) adapter).getType();
                TagView tagView = (TagView) view.getParent();
                onTagClicked(type, tagView, position, parent);
                return false;
            }
        };
    }

    private void onTagClicked(int type, TagView tagView, int position, FlowLayout parent) {

    }

    /**
     * For each category layout, the selected indexes are mapped to option objects and stored in
     * the bean field that matches the adapter's type code.
     */
    private void submitQuestionnaire() {
        QuestionMarkUserInfoBean bean = new QuestionMarkUserInfoBean();
        for (MutiSelectableFlowLayout mutiSelectableFlowLayout : optionLayouts.values()) {
            Queue<Integer> selectItems = mutiSelectableFlowLayout.getSelectItems();
            int type = ((FlowTagAdapter) mutiSelectableFlowLayout.getAdapter()).getType();
            ArrayList<Preference.PreferencesBean.SubprefBean> list = new ArrayList<>();
            // The type code chosen here must match the one given to that layout's adapter in
            // bindQuestionnaireViews, or its selections land in the wrong field.
            switch (type) {
                case 100:
                    //job
                    for (Integer selectItem : selectItems) {
                        list.add(jobOptions.get(selectItem.intValue()));
                    }
                    bean.setJob(list);
                    break;
                case 200:
                    //type
                    for (Integer selectItem : selectItems) {
                        list.add(typeOptions.get(selectItem.intValue()));
                    }
                    bean.setType(list);
                    break;
                case 300:
                    //personal likes
                    for (Integer selectItem : selectItems) {
                        list.add(likeOptions.get(selectItem.intValue()));
                    }
                    bean.setLike(list);
                    break;
                case 400:
                    //plan
                    for (Integer selectItem : selectItems) {
                        list.add(planOptions.get(selectItem.intValue()));
                    }
                    bean.setPlan(list);
                    break;
                case 500:
                    //description
                    for (Integer selectItem : selectItems) {
                        list.add(descriptionOptions.get(selectItem.intValue()));
                    }
                    bean.setDescription(list);
                    break;
                case 600:
                    //marry
                    for (Integer selectItem : selectItems) {
                        list.add(marryOptions.get(selectItem.intValue()));
                    }
                    bean.setIsMarry(list);
                    break;
                case 700:
                    //education
                    for (Integer selectItem : selectItems) {
                        list.add(educationOptions.get(selectItem.intValue()));
                    }
                    bean.setEducation(list);
                    break;
                case 800:
                    //cost
                    for (Integer selectItem : selectItems) {
                        list.add(costOptions.get(selectItem.intValue()));
                    }
                    bean.setCost(list);
                    break;
                case 900:
                    //has been to
                    for (Integer selectItem : selectItems) {
                        list.add(hasBeenToOptions.get(selectItem.intValue()));
                    }
                    bean.setHasBeenTo(list);
                    break;
                case 1000:
                    //know
                    for (Integer selectItem : selectItems) {
                        list.add(knowOptions.get(selectItem.intValue()));
                    }
                    bean.setKnow(list);
                    break;
                case 1100:
                    //place
                    for (Integer selectItem : selectItems) {
                        list.add(placeOptions.get(selectItem.intValue()));
                    }
                    bean.setPlace(list);
                    break;
            }
        }
        saveQuestionnaire(bean);
    }

    /**
     * Stores the joined ID string from buildPreferencesString under QuestionMarkUserInfo, which
     * both later saves and restoreSelections read when the server string is empty.
     */
    private void saveQuestionnaire(QuestionMarkUserInfoBean bean) {
        SharedPreferencesUtil.putString(getApplicationContext(), "QuestionMarkUserInfo", buildPreferencesString());
        // Dismisses only while the dialog is attached to a fragment manager.
        if (questionnaireDialog != null && questionnaireDialog.getFragmentManager() != null) {
            questionnaireDialog.dismiss();
        }
    }

    /**
     * position is the infoValues slot to write, not necessarily the row tapped; verifyMode must be
     * set by the caller before this runs, since both buttons read it.
     */
    private void showEditDialog(final int position, int resViewID, String tag1, String tag2) {
        View view = LayoutInflater.from(this).inflate(resViewID, null);
        final EditText mEditText = (EditText) view.findViewById(R.id.et_text);
        TextView tv = (TextView) view.findViewById(R.id.tv_tag);
        TextView tvYzm = (TextView) view.findViewById(R.id.tv_yzm);
        LinearLayout yzmLayout = (LinearLayout) view.findViewById(R.id.ll_yzm);
        final EditText mEtYzm = (EditText) view.findViewById(R.id.et_text_yam);
        verifyButton = (Button) view.findViewById(R.id.btn_yzm);
        // Validates the typed value before anything is sent: email mode checks emptiness and l.d,
        // phone mode checks emptiness and CommonUtils.isMobileNumber. Email then starts the
        // countdown and sends at once, while phone first checks that the number is not already
        // taken.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyMode == 1) {
                    email = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        CommonUtils.showToastText(getApplicationContext(), "邮箱不能为空");
                        return;
                    }
                    if (!l.d(email)) {
                        CommonUtils.showToastText(getApplicationContext(), "邮箱格式不对");
                        return;
                    }
                    countdownSeconds = 60;
                    sendVerificationCode(email);
                } else if (verifyMode == 2) {
                    phone = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showToastText(getApplicationContext(), "手机号不能为空");
                        return;
                    }
                    if (!CommonUtils.isMobileNumber(phone)) {
                        CommonUtils.showToastText(getApplicationContext(), "手机号格式不对");
                        return;
                    }
                    checkPhoneAndSend(phone);
                }
            }
        });
        View divider = view.findViewById(R.id.view1);
        // Nickname edits need no code, so the code label, input row and divider are hidden.
        if (verifyMode == 0) {
            tvYzm.setVisibility(View.GONE);
            yzmLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        tv.setText(tag1 + ": ");
        // The positive button is created with a null listener and given its real click handler
        // after show(), because getButton returns the button only once the dialog is shown and
        // this handler keeps the dialog open when input is rejected.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).setTitle("修改" + tag2).setNegativeButton("取消", null).setPositiveButton("确定", null).create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyMode == 1) {
                    String yzmCode = mEtYzm.getText().toString().trim();
                    if (TextUtils.isEmpty(yzmCode)) {
                        CommonUtils.showToastText(getApplicationContext(), "验证码不能为空");
                    } else if (position == 4) {
                        if (yzmCode.equals(emailCode)) {
                            CommonUtils.showToastText(getApplicationContext(), "邮箱验证成功");
                            infoValues[position] = email;
                            countdownSeconds = 0;
                            alertDialog.dismiss();
                        } else {
                            CommonUtils.showToastText(getApplicationContext(), "验证码错误");
                        }
                    }
                } else if (verifyMode == 2) {
                    String yzmCode = mEtYzm.getText().toString().trim();
                    if (TextUtils.isEmpty(yzmCode)) {
                        CommonUtils.showToastText(getApplicationContext(), "验证码不能为空");
                    } else if (position == 5) {
                        if (yzmCode.equals(phoneCode)) {
                            CommonUtils.showToastText(getApplicationContext(), "手机验证成功");
                            infoValues[position] = phone;
                            countdownSeconds = 0;
                            alertDialog.dismiss();
                        } else {
                            CommonUtils.showToastText(getApplicationContext(), "验证码错误");
                        }
                    }
                } else {
                    // An empty nickname returns early, leaving the dialog open and the slot
                    // unchanged.
                    if (position == 1) {
                        String text = mEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        infoValues[position] = text;
                        alertDialog.dismiss();
                    }
                }
                // Runs after every branch except the empty-nickname return, including failed code
                // checks, where it just redraws unchanged data.
                infoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void checkPhoneAndSend(final String number) {
        ApiClient.getInstance().getAjaxApi().getMemberByPhone("checkPhone", number).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // A body of "1" means the number is already registered, so no code is sent; any
                // other non-null body starts a 60-second countdown and sends the code to the phone
                // field.
                if (response.body() == null) {
                    CommonUtils.showToastText(MemberDataActivity.this, "网络访问出错...");
                } else if (response.body().equals("1")) {
                    CommonUtils.showToastText(getApplicationContext(), "抱歉该手机号已存在");
                    return;
                } else {
                    countdownSeconds = 60;
                    sendVerificationCode(MemberDataActivity.this.phone);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                CommonUtils.showToastText(getApplicationContext(), t.getMessage());
            }
        });
    }

    /**
     * Static with a weak reference so pending countdown messages do not hold the activity;
     * msg.what carries the seconds left.
     */
    private static final class CountdownHandler extends Handler {
        WeakReference<MemberDataActivity> activityRef = null;

        private CountdownHandler(MemberDataActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            MemberDataActivity memberDataActivity = this.activityRef.get();
            // A positive count shows the seconds left on the button, and 0 re-enables it with its
            // original label.
            if (msg.what > 0) {
                memberDataActivity.verifyButton.setText("重新发送(" + msg.what + "s)");
            } else {
                memberDataActivity.verifyButton.setEnabled(true);
                memberDataActivity.verifyButton.setText("获取验证码");
            }
        }
    }

    /**
     * The picker gets three time values: now minus maxBirthAgeMillis, the current time, and now
     * minus minBirthAgeMillis, e.g. 90 and 17 years of 365 days before the present.
     */
    private void showBirthdayPicker() {
        datePicker = new com.jzxiang.pickerview.a_2.a_3();
        datePicker.a(com.jzxiang.pickerview.c.a_2.YEAR_MONTH_DAY)
                .a(this)
                .a(System.currentTimeMillis() - maxBirthAgeMillis)
                .b(System.currentTimeMillis())
                .c(System.currentTimeMillis() - minBirthAgeMillis)
                .a(getResources().getColor(R.color.new_blue_title))
                .a("选择出生年月")
                .a()
                .show(getSupportFragmentManager(), "year_month_day");
    }

    @Override
    public void a(com.jzxiang.pickerview.a_2 timePickerView, long millseconds) {
        String birthDay = formatDate(millseconds);
        infoValues[3] = birthDay;
        infoAdapter.notifyDataSetChanged();
    }

    private String formatDate(long millseconds) {
        Date date = new Date(millseconds);
        String dateString = dateFormat.format(date);
        return dateString;
    }

    /**
     * Finds NumberPicker's private mSelectionDivider field by reflection and replaces it with a
     * drawable in the new_blue_title color; if the field is not found, the picker is left
     * unchanged.
     */
    private void hideSelectionDivider(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.new_blue_title)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void sendVerificationCode(String text) {
        // A new handler is created on the calling thread, so countdown messages are handled on
        // that thread's looper.
        handler = new CountdownHandler(this);
        h params = new h();
        if (verifyMode == 1) {
            // The check runs before the count grows and uses "greater than", so sends stop only
            // once six have succeeded.
            if (emailSendCount > 5) {
                CommonUtils.showToastText(this, "邮箱已超过最大发送次数，请稍候！");
                return;
            }
            params.a("action", "sendFromEmail");
            params.a("email", text);
        } else if (verifyMode == 2) {
            if (phoneSendCount > 5) {
                CommonUtils.showToastText(this, "短信已超过最大发送次数，请稍候！");
                return;
            }
            params.a("action", "newSendFromMobile");
            params.a("phone", phone);
            // Phone mode also sends a key made by CommonUtils.md5 of the phone field plus a fixed
            // suffix; note it uses the phone field, not the text argument.
            params.a("key", CommonUtils.md5(phone + "YOUR_SIGN_SALT"));
        }
        // The loading dialog opened here is dismissed in the callback's c method.
        loadingDialog = showLoading();
        httpClient.a("http://travel-portal.example/wyw.app/Sys/Ajax/MobileMemberHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {
            }

            @Override
            public void c() {
                loadingDialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(getApplicationContext(), error.getMessage());
            }

            @Override
            public void a(int statusCode, String content) {
                // The response content must be numeric or parseInt throws; zero or less counts as
                // a failed send, and a positive value is kept as the expected code.
                int count = Integer.parseInt(content);
                if (count <= 0) {
                    CommonUtils.showToastText(getApplicationContext(), "发送失败，请重新发送！");
                } else {
                    if (verifyMode == 1) {
                        emailSendCount += 1;
                        emailCode = content;
                    } else if (verifyMode == 2) {
                        phoneSendCount += 1;
                        phoneCode = content;
                    }
                    // The button stays disabled until the countdown handler receives 0.
                    verifyButton.setEnabled(false);
                    // If a countdown is still running, it keeps counting from the countdownSeconds
                    // value just set to 60, so no second thread is started.
                    if (countdownThread != null && countdownThread.isAlive()) {
                        return;
                    }
                    countdownThread = new Thread() {
                        public void run() {
                            // Starting from 60, posts 60, 59 and so on down to 0 about one second
                            // apart, 61 messages in all, then exits once the value drops to -1.
                            while (countdownSeconds >= 0) {
                                handler.sendEmptyMessage(countdownSeconds);
                                countdownSeconds--;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    countdownThread.start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the province, city and request data held by this instance; the static option
        // lists are not cleared here and remain for later instances.
        cityNames.clear();
        cityIds.clear();
        provinceNames.clear();
        provinceIds.clear();
        requestParams.clear();
    }
}
