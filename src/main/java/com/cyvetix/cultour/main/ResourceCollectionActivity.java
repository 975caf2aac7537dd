/*
 * Runs the first step of collecting a place: the user enters a name, picks exactly one type
 * (scenic area, code 4, or attraction, code 5), a map location, a province/city/district and, for
 * attractions, the scenic area it belongs to, plus a phone number. Starting state comes either
 * from intent extras (an existing Resource being edited, or a preset scenic area and phone) or
 * from a single cached draft row read on a background executor. Typing the name runs a destination
 * search that fills the autocomplete list. Child pickers report back through onActivityResult into
 * shared fields that validation, submission and draft saving all read. On Next, a forced search
 * checks for an existing entry with the same name before the form is validated and handed to a
 * detail activity.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.e_2;
import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.DestinationAdapter3;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.base.SimpleTextWatcher;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.District;
import com.cyvetix.cultour.model.ProvinceData;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.model.ResourceCollectionBaseInfoModel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DestinationLookup;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 资源采集第一步
 */
public class ResourceCollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the parsed entries of the latest search response only; showSearchResults clears it
     * before each parse.
     */
    private List<Destination> destinations = new ArrayList<>();
    private ImageView ivSelectLocation;//选择地理位置的按钮
    /**
     * Request codes started here and routed back by onActivityResult; each picker's result is read
     * only under its own code.
     */
    private final int REQUEST_LOCATION = 200;//选择地理位置的请求码
    private final int REQUEST_PCD = 201;
    private final int REQUEST_BELONG_TO = 202;

    /**
     * True once a point is known (from the draft, an incoming resource or the map picker). It
     * decides whether opening the map passes the current coordinates, and it makes the location
     * callback skip reverse geocoding.
     */
    private Boolean hasLocation = false;

    /**
     * Required by validation whenever the attraction type is chosen; passed on with type 5 and
     * replaced with null for type 4.
     */
    private String scenicId;//所属景区Id
    private String scenicName;//所属景区名称

    /**
     * Starts at 18 and is replaced by the "zoomlevel" the map picker returns, so reopening the map
     * keeps the user's last zoom.
     */
    private float zoomLevel = 18;
    private TextView tvSelectLocation;// 选择地理位置


    private TextView tvSelectCityLocation;//选择省市区

    private ImageView ivSelectCityLocation;

    private TextView tvPublicComment;
    private Button btNext;
    /**
     * Mirrors the stored preference; true until the user has agreed once.
     */
    private boolean showLicense;//是否显示协议的标记

    /**
     * Null until a location is known. Formatted for validation and submission and written as WKT
     * in the draft; the location click dereferences it whenever hasLocation is true.
     */
    private LatLng latLng;

    private AutoCompleteTextView nameInput;
    private EditText phoneInput;

    /**
     * The three region fields use null for "not chosen". Validation requires only the province;
     * city and district may stay null.
     */
    private ProvinceData province;
    private City city;


    private District district;

    /**
     * Its selected state doubles as the flag for whether a parent scenic area applies: checking
     * the scenic-area box clears it, and onBelongToClick reads it.
     */
    private TextView tvBelongTo;
    private ImageView ivBelongTo;

    private CheckBox scenicSpotCheckBox; // 景区
    private CheckBox attractionsCheckBox; // 景点


    private DestinationAdapter3 destinationAdapter;
    /**
     * Set when the user picks a dropdown item. Setting the text fires the watcher, so the next
     * non-forced search, or a response already in flight, is dropped once and the flag is reset.
     */
    private boolean skipSearch;

    private ReverseGeoCodeResult.AddressComponent addressComponent;//地址详情
    /**
     * True only after an existing resource is loaded. The next map opening then sends that
     * resource's city name once and clears the flag.
     */
    private boolean cityPending = false;//是否使用传入资源的城市名
    /**
     * Taken from the "startDetailActivity2" extra. When true, draft restore is skipped and
     * submission goes to ResourceCollectionDetailActivity2.
     */
    private boolean fromDetail = false;//是否从信息详情页跳转而来

    /**
     * Non-null only when started with a resource. Its descriptions are forwarded on submit, and
     * its presence picks openDetailActivity.
     */
    private Resource resource;//用于保存景点信息
    private ArrayList<String> photoUrls;

    private String litpic;
    /**
     * Set when the coordinates come from an incoming resource; forwarded unchanged to the detail
     * activity.
     */
    private boolean locationFixed = false;

    private String destiId;

    private LoadingDialog locationLoadingDialog;

    /**
     * Runs the LitePal reads and writes off the UI thread; their UI updates come back through
     * runOnUiThread.
     */
    private ExecutorService executor = ThreadPools.threadPool;

    private String locationName;


    /**
     * Stopped both when a fix arrives and when the user backs out; the back path checks it for
     * null first.
     */
    private LocationClient locationClient;


    //定位回调
    private BDLocationListener locationListener = new BDLocationListener() {

        // Stops the client first so only one fix is handled. When no location is known yet and the
        // fix passes isLocationValid, the point is reverse geocoded and the map picker opens
        // centred on it at zoom 18, with the resulting city name.
        @Override
        public void onReceiveLocation(BDLocation location) {
            //停止定位
            locationClient.stop();
            if (!hasLocation) {
                if (!isLocationValid(location)) {
                    return;
                }
                // Captured as final so the later geocoder callback can read the same coordinates.
                final LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
                i.c("cccc", String.valueOf(location.getLatitude()));
                GeoCoder geoCoder = GeoCoder.newInstance();
                OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // Reverse geocoding is asynchronous, so the loading dialog is dismissed
                        // only here, once the address result is back.
                        locationLoadingDialog.dismiss();
                        Intent intent = new Intent(ResourceCollectionActivity.this, ResourceCollectionLocationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("longitude", String.valueOf(target.longitude));
                        bundle.putString("latitude", String.valueOf(target.latitude));
                        bundle.putFloat("zoomLevel", 18);
                        // Every occurrence of 省, 市 and 区 is removed, not only a trailing one; for
                        // example "广州市" becomes "广州".
                        bundle.putString("city", reverseGeoCodeResult.getAddressDetail().city.replace("省", "").replace("市", "").replace("区", ""));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_LOCATION);
                    }

                };
                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
            }
        }
    };

    /**
     * 判断定位是否成功
     */
    private boolean isLocationValid(BDLocation location) {
        // Only the listed type codes count as failures, each showing the toast named by its string
        // resource (codes 63 and 66 share one). Any other code is accepted as a usable fix.
        int locType = location.getLocType();
        if (locType == 167) {
            DialogUtils.showToastById(R.string.BdLocationFailed);
            return false;
        } else if (locType == 63 || locType == 66) {
            DialogUtils.showToastById(R.string.BdLocationNetWorkFailed);
            return false;
        } else if (locType == 62) {
            DialogUtils.showToastById(R.string.BdLocationPermissionFailed);
            return false;

        } else {
            return true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initViews must come first because extras write into the views, and the
        // checkbox listeners must already be attached so setChecked updates the belong-to label.
        // loadInitialData reads fromDetail, so it must run after readIntentExtras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_collection);
        photoUrls = new ArrayList<String>();
        initViews();
        showLicenseDialog();
        readIntentExtras();
        loadInitialData();
    }


    /**
     * 显示许可协议对话框
     */
    private void showLicenseDialog() {
        // Defaults to true, so the dialog shows until the user has tapped agree once.
        showLicense = PreferenceUtils.getBoolean(MyApplication.appContext, "showResourceCollectionLicense", true);

        if (showLicense) {
            final WebView webView = getLicenseWebView();

            // The dialog cannot be dismissed by back or an outside tap. Cancel calls cancel(),
            // which fires the cancel listener and finishes the activity, so declining leaves this
            // screen. Agree only stores the flag.
            AlertDialog dialog = DialogUtils.createDialogBuilder(this)
                    .setTitle("许可协议")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //同意后下次不再提示
                            PreferenceUtils.putBoolean(MyApplication.appContext, "showResourceCollectionLicense", false);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ResourceCollectionActivity.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .setView(webView)
                    .create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    }

    /**
     * 初始化webview
     *
     * @return webview
     */
    private WebView getLicenseWebView() {
        // Reuses a WebView held by DataTransfer when there is one; otherwise it inflates the
        // dialog layout and loads the bundled protocol page at 70% text zoom.
        WebView outterWebView = DataTransfer.dataTransfer.getWebView();
        if (outterWebView == null) {
            View oWebView = ViewUtils.inflateLayout(R.layout.dialog_resource_collection_liscene
            );
            final WebView innerWebView = (WebView) oWebView.findViewById(R.id.web_view);


            innerWebView.loadUrl("file:///android_asset/userProtocol_ResourceCollection.html");
            WebSettings settings = innerWebView.getSettings();
            settings.setTextZoom(70);
            outterWebView = innerWebView;
        }
        // A view can have only one parent, so a reused WebView is detached from its old container
        // before the dialog adds it.
        if (outterWebView.getParent() != null) {
            ((ViewGroup) outterWebView.getParent()).removeView(outterWebView);
        }
        return outterWebView;
    }


    /**
     * Wires every clickable view to this activity's onClick, which tells them apart by id.
     */
    private void initViews() {
        alignIcons();
        initTitleBar();

        nameInput = (AutoCompleteTextView) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);

        tvBelongTo = (TextView) findViewById(R.id.tv_belong_to);
        // Starts selected, so choosing a parent scenic area is enabled until the scenic-area box
        // is checked.
        tvBelongTo.setSelected(true);

        tvBelongTo.setOnClickListener(this);

        ivBelongTo = (ImageView) findViewById(R.id.iv_belong_to);
        ivBelongTo.setOnClickListener(this);

        tvPublicComment = (TextView) findViewById(R.id.public_comment);
        tvPublicComment.setOnClickListener(this);

        // Shows the title-bar action as "我要修改"; onClick opens SuggestSearchSpotActivity for it.
        tvPublicComment.setVisibility(View.VISIBLE);
        tvPublicComment.setText("我要修改");

        scenicSpotCheckBox = (CheckBox) findViewById(R.id.cb_scenic_spot);
        attractionsCheckBox = (CheckBox) findViewById(R.id.cb_attractions);
        initCheckBoxes();


        tvSelectLocation = (TextView) findViewById(R.id.tv_select_location);
        tvSelectLocation.setOnClickListener(this);
        tvSelectCityLocation = (TextView) findViewById(R.id.tv_select_city_location);
        tvSelectCityLocation.setOnClickListener(this);
        ivSelectLocation = (ImageView) findViewById(R.id.iv_select_location);
        ivSelectLocation.setOnClickListener(this);
        ivSelectCityLocation = (ImageView) findViewById(R.id.iv_select_city_location);
        ivSelectCityLocation.setOnClickListener(this);
        btNext = (Button) findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);


    }

    private void initCheckBoxes() {
        // Checking one box unchecks the other, so at most one stays checked; unchecking a box
        // leaves the other alone.
        attractionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking attraction unchecks the scenic box, which also fires that box's
                // listener with false and re-enables the belong-to label. Here the label text goes
                // back to the chosen scenic name, or to the prompt when none is set.
                if (isChecked) {
                    scenicSpotCheckBox.setChecked(false);
                    if (scenicName == null) {
                        tvBelongTo.setText("选择所属景区");
                    } else {
                        tvBelongTo.setText(scenicName);
                    }
                }
            }
        });

        scenicSpotCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the scenic-area box disables the belong-to control (gray, not selected)
                // and replaces its text with a notice. Unchecking re-enables it but leaves the
                // notice until attraction is checked.
                if (isChecked) {
                    attractionsCheckBox.setChecked(false);
                    tvBelongTo.setText("众源景区不需要选择所属景区");
                }
                tvBelongTo.setSelected(!isChecked);
                tvBelongTo.setTextColor(isChecked ? Color.GRAY : Color.BLACK);
                ivBelongTo.setSelected(!isChecked);
            }
        });
    }


    private void initTitleBar() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.back);
        ibBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.top_title);
        tvTitle.setText("众源采集");
    }

    /**
     * 确保每一步的提示图标位于对应步骤区域的中间
     */
    private void alignIcons() {
        // Widths are only known after layout, so the margin is computed in a posted runnable.
        final ImageView ivNormal = (ImageView) findViewById(R.id.iv_normal);
        ImageView ivDetail = (ImageView) findViewById(R.id.iv_detail);
        final ImageView ivCommit = (ImageView) findViewById(R.id.iv_commit);
        final TextView tvNormal = (TextView) findViewById(R.id.tv_normal);
        TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
        final TextView tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvNormal.post(new Runnable() {
            @Override
            public void run() {
                int tvNormalWidth = tvNormal.getWidth();
                int ivNormalWidth = ivNormal.getWidth();
                RelativeLayout.LayoutParams ivNormalParams = (RelativeLayout.LayoutParams) ivNormal.getLayoutParams();
                // Half the width difference, rounded: text 120 px and icon 41 px give (79 / 2) +
                // 0.5 = 40.0, so a 40 px left margin. The commit icon gets the same rule as a
                // right margin.
                ivNormalParams.leftMargin = (int) ((tvNormalWidth - ivNormalWidth) / 2.0f + 0.5);
                ivNormal.requestLayout();

                int tvCommitWidth = tvCommit.getWidth();
                int ivCommitWidth = ivCommit.getWidth();
                RelativeLayout.LayoutParams ivCommitParams = (RelativeLayout.LayoutParams) ivCommit.getLayoutParams();
                ivCommitParams.rightMargin = (int) ((tvCommitWidth - ivCommitWidth) / 2.0f + 0.5);
                ivCommit.requestLayout();
            }
        });
    }

    /**
     * The text watcher is attached only here, after readIntentExtras. The name set from an
     * incoming resource therefore does not start a search, but a name restored from the draft
     * does.
     */
    private void loadInitialData() {
        initSearchInput();

        if (!fromDetail) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    restoreCachedInfo();
                }
            });
        }
    }


    private void restoreCachedInfo() {
        // Reads every row, but only the first is used; each save deletes all rows first, so
        // normally there is at most one.
        List<ResourceCollectionBaseInfoModel> models = DataSupport.where("1 = 1").find
                (ResourceCollectionBaseInfoModel.class);
        if (models != null && models.size() != 0) {
            final ResourceCollectionBaseInfoModel model = models.get(0);
            // The query runs on the executor, so all view updates are posted back to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String name = model.getName();
                    nameInput.setText(name);
                    scenicId = model.getBelongToScenicId();
                    scenicName = model.getBelongToScenicName();
                    tvBelongTo.setText(scenicName);
                    int type = model.getType();
                    // Type 4 checks the scenic box and 5 the attraction box; any other value, such
                    // as the -1 saveDraft writes, leaves both unchecked.
                    if (type == 4) {
                        scenicSpotCheckBox.setChecked(true);
                    } else if (type == 5) {
                        attractionsCheckBox.setChecked(true);
                    }

                    if (model.getLocation() == null) {
                        latLng = null;
                    } else {
                        hasLocation = true;
                        latLng = CommonUtils.parsePoint(model.getLocation());
                    }

                    locationName = model.getLocationName();
                    tvSelectLocation.setText(locationName);
                    // Each region object is rebuilt from the model, then dropped to null when its
                    // id is null. This keeps "not chosen" as null for validation and
                    // hasEnteredData.
                    province = new ProvinceData(model);
                    city = new City(model);
                    district = new District(model);
                    if (province.getId() == null) {
                        province = null;
                    }
                    if (city.getId() == null) {
                        city = null;
                    }
                    if (district.getID() == null) {
                        district = null;
                    }
                    String provinceName = province == null ? "" : province.getAllname();
                    String cityName = city == null ? "" : city.getAllName();
                    String districtName = district == null ? "" : district.getALLNAME();
                    // Missing parts become empty strings, so the label may hold extra spaces, e.g.
                    // "P  " when only a province is set.
                    tvSelectCityLocation.setText(provinceName + " " + cityName + " " + districtName);
                    phoneInput.setText(model.getPhoneNumber());
                }
            });
        }
    }

    /**
     * 读取Activity传入的值进行初始化
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key is present for every start that passes a resource, whatever its boolean.
            // This branch expects a non-null resource whose area id list has at least two entries.
            if (extras.containsKey("startDetailActivity2")) {
                fromDetail = extras.getBoolean("startDetailActivity2");
                resource = extras.getParcelable("resource");
                photoUrls = extras.getStringArrayList("photoUrls");
                litpic = resource.getLitpic();
                destiId = extras.getString("destiId");
                nameInput.setText(resource.getKindname());
                // Spaces are removed and the list is split on commas. The first entry is the
                // province and the second the city. A district is read from the third entry only
                // when the list has three entries for type 4, or four entries for other types.
                String[] areaIds = resource.getAreaId().replace(" ", "").split(",");
                String provinceId = areaIds[0];
                String cityId = areaIds[1];
                String districtId = null;
                if (resource.getKindtype().equals(String.valueOf(4))) {
                    scenicSpotCheckBox.setChecked(true);
                    if (areaIds.length == 3) {
                        districtId = areaIds[2];
                    }

                } else {
                    if (areaIds.length == 4) {
                        districtId = areaIds[2];
                    }
                    attractionsCheckBox.setChecked(true);
                    scenicId = resource.getScenceId();
                    i.c("kkk", scenicId);
                    // The resource carries only the parent scenic id, so its display name is
                    // fetched separately and shown when the request returns.
                    loadSpotDetail(scenicId);
                }

                // The region lookup calls back asynchronously; until it does, the region fields
                // keep their previous values.
                DestinationLookup.loadById(provinceId, cityId,
                        districtId, new DestinationLookup.DestinationListener() {
                            @Override
                            public void onResult(ProvinceData provinceData, City city1, District district1) {
                                province = provinceData;
                                city = city1;
                                district = district1;
                                tvSelectCityLocation.setText(formatRegionName(provinceData, city1, district1));
                            }
                        }
                );
                tvSelectLocation.setText(resource.getAddress());
                locationName = resource.getAddress();
                latLng = CommonUtils.parsePoint(resource.getGeography());
                // Marks the coordinates as known and fixed. The resource's own city is used the
                // first time the map opens.
                cityPending = true;
                locationFixed = true;
                hasLocation = true;

                phoneInput.setText(resource.getPhoneNum());
            } else {
                // Both keys must be present to preselect the attraction type. The static start
                // always adds both, so this runs even when their values are null.
                if (extras.containsKey("scenceName") && extras.containsKey("scenceId")) {
                    attractionsCheckBox.setChecked(true);
                    scenicName = extras.getString("scenceName");
                    scenicId = extras.getString("scenceId");
                    tvBelongTo.setText(scenicName);
                }
                if (extras.containsKey("phoneNum")) {
                    String phoneNum = extras.getString("phoneNum");
                    phoneInput.setText(phoneNum);
                }
            }
        }
    }

    /**
     * Requests the SpotDetail action for the given id. The override that receives the status and
     * content reads SpotDetail.KINDNAME into scenicName and the label; a JSON error is printed and
     * leaves both unchanged.
     */
    private void loadSpotDetail(final String scenceId) {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "SpotDetail");
        params.a("spotId", scenceId);
        MyApplication.abHelper.a("http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params,
                new com.ab.d.i() {
                    //加载完成
                    @Override
                    public void a(int statusCode, String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            JSONObject object1 = object.getJSONObject("SpotDetail");
                            scenicName = object1.getString("KINDNAME");
                            tvBelongTo.setText(scenicName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {

                    }
                });
    }


    /**
     * 初始化搜索输入框
     */
    private void initSearchInput() {
        initAutoComplete();


        // Only non-blank trimmed text triggers a search; clearing the field sends nothing.
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchDestination(keyword, searchListener, false);
                }
            }
        });
    }

    /**
     * @param keyword       搜索关键字
     * @param responseListener 回调
     * @param focusSearch   无论如何都搜索
     */
    private void searchDestination(String keyword, e_2
            responseListener, boolean focusSearch) {
        // A forced search ignores skipSearch. Otherwise a set flag makes this call send nothing
        // and reset the flag, so one skip is used per dropdown pick. Only the first page of 10
        // results is requested.
        if (focusSearch || !skipSearch) {
            if (!TextUtils.isEmpty(keyword)) {
                com.ab.d.h params = new com.ab.d.h();
                params.a("action", "DestinationSearch");
                params.a("Keyword", keyword);
                params.a("pageIndex", "1");
                params.a("pageSize", "10");
                httpClient.a("http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params,
                        responseListener);
            }
        } else {
            skipSearch = false;
        }
    }

    /**
     * Shared by every non-forced search. An error shows the throwable's message as a toast.
     */
    e_2 searchListener = new EmptyRequestCallback() {
        @Override
        public void a(int statusCode, String content, Throwable throwable) {
            CommonUtils.showToastText(mActivity, throwable.getMessage());
        }

        @Override
        public void a(int statusCode, String content) {
            // If the user picked an item while this request was in flight, its results are dropped
            // so the dropdown does not reopen over the choice.
            if (!skipSearch) {
                showSearchResults(content);
            } else {
                skipSearch = false;
            }
        }
    };

    /**
     * 初始化自动补全输入框
     */
    private void initAutoComplete() {
        destinationAdapter = new DestinationAdapter3(null);
        destinationAdapter.setHint("以下景点已采集,请勿重复");
        nameInput.setAdapter(destinationAdapter);
        // A threshold of 1 lets the dropdown show after a single character.
        nameInput.setThreshold(1);
        nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                skipSearch = true;
            }
        });
    }

    private void showSearchResults(String content) {
        // Both lists are cleared before parsing, so stale entries never mix with the new ones.
        destinations.clear();
        destinationAdapter.clearItems();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray themeDesti = jsonObject.getJSONArray("ThemeDesti");
            for (int i = 0; i < themeDesti.length(); i++) {
                JSONObject jsonObjectItem = themeDesti.getJSONObject(i);
                // Every listed key must exist, or getString throws. The loop then stops, and the
                // adapter gets nothing, because names are added only after the whole array is
                // parsed.
                String kindType = jsonObjectItem.getString("KINDTYPE");
                Destination destination = new Destination();
                destination.setScenicSpotId(jsonObjectItem.getString("ID"));
                destination.setScenicSpotName(jsonObjectItem.getString("KINDNAME"));
                destination.setKindType(kindType);
                destination.setImageName(jsonObjectItem.getString("LITPIC"));
                destination.setContent(jsonObjectItem.getString("DESCRIPTION"));
                destination.setAllName(jsonObjectItem.getString("ALLNAME"));
                destination.setLa(CommonUtils.parsePoint(jsonObjectItem.getString("LONLAT")));
                destination.setPoints(jsonObjectItem.getString("LONLAT"));
                JSONObject comment = jsonObjectItem.getJSONObject("comment");
                destination.setCommentNum(comment.getString("NUM"));
                destination.setCommentScore(comment.getString("SCORE1"));
                destination.setUrl(jsonObjectItem.getString("URL"));
                destination.setScreen360(jsonObjectItem.getString("SCENE360"));

                destinations.add(destination);
            }
            for (Destination data : destinations) {
                String scenicName = data.getScenicSpotName();
                destinationAdapter.addItem(scenicName);
            }
            // The adapter is set again after its items change, and the dropdown is forced open.
            nameInput.setAdapter(destinationAdapter);
            nameInput.showDropDown();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Each icon calls onClick with its matching text view, so both share one code path.
        switch (v.getId()) {
            case R.id.back:
                onBackClicked();
                break;
            case R.id.public_comment:
                Intent intent = new Intent(mActivity, SuggestSearchSpotActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_next:
                // Validation runs first so a bad form sends no request; the forced search then
                // checks the name through confirmListener.
                if (isFormValid()) {
                    String keyword = nameInput.getText().toString().trim();
//                    点击下一步时再发起网络请求，对当前景点名称进行核实，是否已经被采集
                    searchDestination(keyword, confirmListener, true);
                }
                break;
            case R.id.tv_belong_to:
                onBelongToClick();
                break;
            case R.id.iv_belong_to:
                onClick(tvBelongTo);
                break;
            case R.id.tv_select_location: {
                // With a known point, the map receives the current coordinates and zoom. The city
                // is the pending resource city once, otherwise the last reverse-geocoded city with
                // the same suffix stripping. Without a point, the map opens with no extras.
                if (hasLocation) {
                    Intent intent1 = new Intent(this, ResourceCollectionLocationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("longitude", String.valueOf(latLng.longitude));
                    bundle.putString("latitude", String.valueOf(latLng.latitude));
                    bundle.putFloat("zoomLevel", zoomLevel);
                    if (cityPending && city != null) {
                        bundle.putString("city", city.getName());
                        cityPending = false;
                    } else if (addressComponent != null) {
                        bundle.putString("city", addressComponent.city.replace("省", "").replace("市", "").replace("区", ""));
                    }
                    intent1.putExtras(bundle);
                    startActivityForResult(intent1, REQUEST_LOCATION);
                } else {
                    Intent intent1 = new Intent(this, ResourceCollectionLocationActivity.class);
                    startActivityForResult(intent1, REQUEST_LOCATION);
                }
            }
            break;
            case R.id.iv_select_location:
                onClick(tvSelectLocation);
                break;
            case R.id.tv_select_city_location:
                // The region picker receives the current selections and point so it can start from
                // them.
                ResourceCollectionPCDActivity.start(this, REQUEST_PCD, province, city, district, latLng);
                break;
            case R.id.iv_select_city_location:
                onClick(tvSelectCityLocation);
                break;
        }
    }

    private void onBelongToClick() {
        // Selected means the attraction type applies and the scenic-area picker opens; otherwise
        // the user is only told a scenic area needs no parent.
        boolean selected = tvBelongTo.isSelected();
        if (selected) {
            BelongToActivity.start(this, REQUEST_BELONG_TO);
        } else {
            DialogUtils.showToast("景区不需要录入所属景区");
        }
    }


    private boolean isFormValid() {
        // Gathers the current field values; null region objects become null ids, which validation
        // rejects only for the province.
        String destiName = nameInput.getText().toString().trim();
        boolean isScenicSpot = scenicSpotCheckBox.isChecked();
        boolean isAttractions = attractionsCheckBox.isChecked();
        String location = CommonUtils.formatLatLng(latLng);
        String address = locationName;
        String areaId1 = province == null ? null : province.getId();
        String areaId2 = city == null ? null : city.getId();
        String areaId3 = district == null ? null : district.getID();
        String phoneNum = phoneInput.getText().toString().trim();

        return validateForm(destiName, isScenicSpot, isAttractions, location, address, areaId1,
                areaId2, areaId3, phoneNum, scenicName, scenicId);
    }

    e_2 confirmListener = new EmptyRequestCallback() {

        // Created when the request starts and dismissed when it ends, so the field carries it
        // between the two callbacks.
        private LoadingDialog loadingDialog;

        @Override
        public void a(int statusCode, String content) {
            String name = nameInput.getText().toString().trim();
            // An exact name match asks the user whether to collect again; confirming submits, and
            // cancelling does nothing. Without a match the form is submitted directly.
            if (containsScenicName(content, name)) {
                DialogUtils.showDialog(ResourceCollectionActivity.this, "该景区[" + name + "]" +
                                "信息已经采集，是否继续采集该景区[" + name + "]信息", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitForm();
                            }
                        }, "取消", null);
            } else {
                submitForm();
            }

        }

        @Override
        public void b() {
            loadingDialog = showLoading();
            loadingDialog.setMessage("请求服务器返回结果");
        }

        @Override
        public void c() {
            loadingDialog.dismiss();
        }

        @Override
        public void a(int statusCode, String content, Throwable error) {
            // The toast shows the failed response content next to the message.
            DialogUtils.showToast("服务器请求失败 : " + content);
        }
    };

    private boolean containsScenicName(String content, String name) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray themeDesti = jsonObject.getJSONArray("ThemeDesti");
            for (int i = 0; i < themeDesti.length(); i++) {
                JSONObject jsonObjectItem = themeDesti.getJSONObject(i);
                String kindName = jsonObjectItem.getString("KINDNAME");
                // Plain equality between the trimmed input and the server's KINDNAME, so case or
                // spacing differences count as no match.
                if (!TextUtils.isEmpty(name) && name.equals(kindName)) {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON also ends here, so submission goes ahead without the duplicate prompt.
        return false;
    }

    private void submitForm() {
        // Validated again because fields may have changed while the duplicate check was running.
        if (isFormValid()) {
            String destiName = nameInput.getText().toString().trim();
            boolean isScenicSpot = scenicSpotCheckBox.isChecked();
            boolean isAttractions = attractionsCheckBox.isChecked();
            String location = CommonUtils.formatLatLng(latLng);
            String address = locationName;
            String areaId1 = province == null ? null : province.getId();
            String areaId2 = city == null ? null : city.getId();
            String areaId3 = district == null ? null : district.getID();
            String phoneNum = phoneInput.getText().toString().trim();
            // Three routes: an edit started with startDetailActivity2 true goes to
            // ResourceCollectionDetailActivity2 with the resource's descriptions; another incoming
            // resource goes to openDetailActivity; a fresh entry goes to the plain detail start.
            // Type 4 always sends null scenic name and id.
            if (fromDetail) {
                if (isScenicSpot) {
                    ResourceCollectionDetailActivity2.start(this, destiName, 4, location, address, areaId1
                            , areaId2, areaId3, phoneNum, null, null, resource.getDescription(),
                            resource.getDescriptionDetail(), photoUrls,destiId);
                } else {
                    ResourceCollectionDetailActivity2.start(this, destiName, 5, location, address, areaId1
                            , areaId2, areaId3, phoneNum, scenicName, scenicId, resource.getDescription(),
                            resource.getDescriptionDetail(), photoUrls,destiId);
                }
            } else {
                if (resource != null) {
                    openDetailActivity(isScenicSpot, destiName, location, address, areaId1, areaId2,
                            areaId3, phoneNum);
                    // Returns before the draft is replaced, so submitting a loaded resource leaves
                    // any cached draft as it was.
                    return;
                } else {
                    if (isScenicSpot) {
                        ResourceCollectionDetailActivity.start(this, destiName, 4, location, address, areaId1
                                , areaId2, areaId3, phoneNum, null, null, locationFixed);
                    } else {
                        ResourceCollectionDetailActivity.start(this, destiName, 5, location, address, areaId1
                                , areaId2, areaId3, phoneNum, scenicName, scenicId,locationFixed);
                    }
                }
            }

            // Deleting all rows before saving keeps the table at a single draft row, which is all
            // restoreCachedInfo reads.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    DataSupport.deleteAll(ResourceCollectionBaseInfoModel.class, "1=1");
                    saveDraft();
                }
            });
        }
    }

    /**
     * Same as the fresh-entry start but also forwards the resource's three description parts,
     * photos, destiId and cover image; the caller must make sure resource is non-null.
     */
    private void openDetailActivity(boolean isScenicSpot, String destiName, String location,
                                    String address, String areaId1, String areaId2, String areaId3, String phoneNum) {
        if (isScenicSpot) {
            ResourceCollectionDetailActivity.start(this, destiName, 4, location, address, areaId1
                    , areaId2, areaId3, phoneNum, null, null, resource.getDescription(),
                    resource.getFirstDesc(), resource.getSecondDesc(), resource.getThirdDesc(), photoUrls,
                    destiId, litpic,locationFixed);
        } else {
            ResourceCollectionDetailActivity.start(this, destiName, 5, location, address, areaId1
                    , areaId2, areaId3, phoneNum, scenicName, scenicId, resource.getDescription(),
                    resource.getFirstDesc(), resource.getSecondDesc(), resource.getThirdDesc(), photoUrls, destiId, litpic,
                    locationFixed);
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. Required: a name, exactly one
     * type, both location and address, a province id, a phone number accepted by
     * CommonUtils.isMobileNumber and, unless the scenic-area type is chosen, a non-null scenicId
     * field.
     */
    private boolean validateForm(String destiName, boolean isScenicSpot, boolean isAttractions,
                                 String location, String address, String provinceId, String cityId,
                                 String districtId, String phoneNum, String belongToScenicName,
                                 String belongToScenicId) {
        if (TextUtils.isEmpty(destiName)) {
            DialogUtils.showToast("请输入景点名称");
            return false;
        } else if ((isScenicSpot == false && isAttractions == false) || (isScenicSpot && isAttractions)) {
            DialogUtils.showToast("请选择当前采集的景区/景点类型");
            return false;
        } else if (TextUtils.isEmpty(location) || TextUtils.isEmpty(address)) {
            DialogUtils.showToast("获取景点详细信息失败");
            return false;
        } else if (TextUtils.isEmpty(provinceId)) {
            DialogUtils.showToast("获取景点区域位置失败");
            return false;
        } else if (!CommonUtils.isMobileNumber(phoneNum)) {
            DialogUtils.showToast("请输入正确的手机号码");
            return false;
        } else if (!isScenicSpot && scenicId == null) {
            DialogUtils.showToast("录入景点信息需要选择所属景区");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, so backing out of a picker changes nothing.
        if (data != null) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case REQUEST_LOCATION:
                    // Set before the result code is checked, so any location result that carries
                    // data marks the point as known.
                    hasLocation = true;
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            ReverseGeoCodeResult result = (ReverseGeoCodeResult) extras.get("result");
                            // The map picker returns the zoom under "zoomlevel", with a lowercase
                            // l.
                            zoomLevel = (Float) extras.get("zoomlevel");
                            locationName = result.getAddress();
                            latLng = result.getLocation();
                            tvSelectLocation.setText(locationName);
                            ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                            addressComponent = result.getAddressDetail();
                            // The region objects come from the map picker itself.
                            // formatAddressDetail then overwrites the province's display name from
                            // the same address, so this assignment must happen first.
                            province = (ProvinceData) extras.get("provinceData");
                            city = (City) extras.get("city");
                            district = (District) extras.get("district");
                            zoomLevel = (Float) extras.get("zoomlevel");
                            // Cleared so later map openings use this address's city instead of the
                            // loaded resource's.
                            cityPending = false;
                            tvSelectCityLocation.setText(formatAddressDetail(addressDetail));
                            break;
                        case 999://解析地址失败，要求用户手动选择地址
                            DialogUtils.showToast("解析地理位置失败, 请尝试手动选择地址信息");
                            // Keeps the picked point and address but clears all region data and
                            // the label; validation then blocks submission until a province is
                            // picked by hand.
                            result = (ReverseGeoCodeResult) extras.get("result");
                            locationName = result.getAddress();
                            latLng = result.getLocation();
                            tvSelectLocation.setText(locationName);
                            addressComponent = null;
                            province = null;
                            city = null;
                            district = null;
                            tvSelectCityLocation.setText("");
                            break;
                        default:
                            break;
                    }
                    break;
                case REQUEST_PCD:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // Replaces all three region fields at once; the picker's result is
                            // expected to include at least province and city, which
                            // formatRegionName dereferences.
                            province = (ProvinceData) extras.get("provinceData");
                            city = (City) extras.get("city");
                            district = (District) extras.get("district");
                            tvSelectCityLocation.setText(formatRegionName(province, city, district));
                            break;
                        default:
                            break;
                    }
                    break;
                case REQUEST_BELONG_TO:
                    if (resultCode == Activity.RESULT_OK) {
                        scenicName = extras.getString("scenceName");
                        scenicId = extras.getString("scenceId");
                        i.c("jsja", scenicName);
                        tvBelongTo.setText(scenicName);
                    }
                    break;
                default:
                    i.a(ResourceCollectionActivity.class, "未处理的Activity返回值 requestCode = " +
                            requestCode);
                    break;
            }
        }
    }

    /**
     * When province and city are equal, only the city is shown and it also becomes the province's
     * display name. Example: "广东省", "广州市", "天河区" gives "广东省 广州市 天河区"; "北京市", "北京市", "朝阳区" gives
     * "北京市 朝阳区". The province field must be non-null.
     */
    private String formatAddressDetail(ReverseGeoCodeResult.AddressComponent addressDetail) {
        StringBuilder sb = new StringBuilder();
        if (!addressDetail.province.equals(addressDetail.city)) {
            sb.append(addressDetail.province);
            sb.append(" ");
            province.setAllname(addressDetail.province);
        } else {
            province.setAllname(addressDetail.city);
        }
        sb.append(addressDetail.city);
        sb.append(" ");
        sb.append(addressDetail.district);
        return sb.toString();
    }

    /**
     * Uses the same rule as formatAddressDetail but reads the model objects; province and city
     * must be non-null. Without a district the result ends in a trailing space, e.g. "广东省 广州市 ".
     */
    private String formatRegionName(ProvinceData provinceData1, City city1, District district1) {

        String provinceName = provinceData1.getAllname();
        String cityName = city1.getAllName();

        StringBuilder sb = new StringBuilder();

        if (!provinceName.equals(cityName)) {
            sb.append(provinceName);
            sb.append(" ");
        }

        sb.append(cityName);
        sb.append(" ");

        if (district1 != null) {
            String districtName = district1.getALLNAME();
            sb.append(districtName);
        }


        return sb.toString();
    }

    private void onBackClicked() {
        // Hides the keyboard and stops any location request before asking whether to keep the
        // draft.
        hideKeyboard();

        if (locationClient != null) {
            locationClient.stop();
        }


        confirmExit();
    }

    private void confirmExit() {
        // Nothing entered means no dialog; otherwise "是" replaces the draft on the executor and
        // then finishes, and "否" deletes the draft on the UI thread and finishes.
        if (!hasEnteredData()) {
            finish();
        } else {
            DialogUtils.showDialog(this, "是否缓存数据?", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            DataSupport.deleteAll(ResourceCollectionBaseInfoModel.class, "1=1");
                            saveDraft();
                            finish();
                        }
                    });
                }
            }, "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataSupport.deleteAll(ResourceCollectionBaseInfoModel.class, "1=1");
                    finish();
                }
            });
        }
    }

    private void saveDraft() {
        ResourceCollectionBaseInfoModel model = new ResourceCollectionBaseInfoModel();
        model.setName(nameInput.getText().toString().trim());
        // Stays -1 when neither box is checked. Attraction is tested first, though the checkbox
        // listeners keep the two boxes from both being checked.
        int type = -1;
        if (attractionsCheckBox.isChecked()) {
            type = 5;
        } else if (scenicSpotCheckBox.isChecked()) {
            type = 4;
        }
        model.setType(type);
        model.setBelongToScenicId(scenicId);
        model.setBelongToScenicName(scenicName);
        model.setLocation(CommonUtils.formatPointWkt(latLng));
        model.setLocationName(locationName);
        // Each non-null region object copies its own fields into the model; null ones leave theirs
        // unset, and restoreCachedInfo then reads those as "not chosen".
        if (district != null) {
            district.writeToModel(model);
        }
        if (city != null) {
            city.writeToModel(model);
        }
        if (province != null) {
            province.writeToModel(model);
        }
        model.setPhoneNumber(phoneInput.getText().toString().trim());
        model.save();
    }

    /**
     * 是否已录入任何数据
     */
    public boolean hasEnteredData() {
        // Any non-empty value counts, including a region or point restored from the draft with no
        // typing.
        String name = nameInput.getText().toString().trim();
        String phoneNum = phoneInput.getText().toString().trim();
        boolean jingDian = attractionsCheckBox.isChecked();
        boolean jingQu = scenicSpotCheckBox.isChecked();
        return !TextUtils.isEmpty(name) || jingDian || jingQu
                || !TextUtils.isEmpty(scenicId) || !TextUtils.isEmpty(scenicName)
                || latLng != null || province != null
                || city != null || district != null || !TextUtils.isEmpty(phoneNum);
    }

    @Override
    public void onBackPressed() {
        // With data, back goes through the keep-draft dialog; otherwise the default back behaviour
        // finishes at once.
        if (hasEnteredData()) {
            onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @param context    context
     * @param scenceName 景区名字
     * @param scenceId   景区id
     */
    public static void start(Context context, String scenceName, String
            scenceId, String phoneNum) {
        // Always adds all three extras, even null ones, so readIntentExtras preselects the
        // attraction type and reads the phone.
        Intent starter = new Intent(context, ResourceCollectionActivity.class);
        starter.putExtra("scenceName", scenceName);
        starter.putExtra("scenceId", scenceId);
        starter.putExtra("phoneNum", phoneNum);
        context.startActivity(starter);
    }

    public static void start(Context context, Resource resource, ArrayList<String> photoUrls,
                         boolean startDetailActivity2, String destiId) {
        // The "startDetailActivity2" key is always added, so readIntentExtras takes the edit
        // branch either way; the boolean only decides whether submission goes to
        // ResourceCollectionDetailActivity2.
        Intent starter = new Intent(context, ResourceCollectionActivity.class);
        starter.putExtra("resource", resource);
        starter.putStringArrayListExtra("photoUrls", photoUrls);
        starter.putExtra("startDetailActivity2", startDetailActivity2);
        starter.putExtra("destiId", destiId);
        context.startActivity(starter);
    }
}
