/*
 * Read-only detail screen for one crowd-sourced resource, started through start() with an "id" and
 * a "status". Behind a loading dialog it requests the resource's JSON and parses it into a
 * Resource. It then fills the texts, the coordinates and the image carousel, and only after that
 * enables the top buttons. The status decides whether edit and submit or revise are offered.
 * Submitting checks completeness first, then posts every field. On a "1" reply it sets the
 * "canMyResourceRefresh" preference and finishes. The resource, photoUrls and spotName fields are
 * filled by network callbacks and read later by click handlers, and the title bar fades in as the
 * page scrolls.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.d.h;
import com.ab.d.i;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.ImageDigitalCycleView;
import com.cyvetix.cultour.widget.MyScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只读众源界面
 */

public class ResourceReadActivity extends BaseSubActivity implements View.OnClickListener,MyScrollView.OnScrollListener {

	private MyScrollView scrollView;
	private RelativeLayout topLayout;
	private RelativeLayout emptyPhotoLayout;
	private ImageDigitalCycleView cycleView;
	private TextView spotNameText,spotTypeText,spotAddressText,descriptionText,descriptionDetailText;
	private TextView latitudeText,longitudeText;
	private ImageButton backButton;
	private TextView titleText,topRightText,impressionText,descriptionLabelText;
	private TextView topSubmitText; //提交众源按钮
	private TextView topReviseText; //象外修正按钮
	private String resourceId;
	private String status;
	private String spotName;
	/**
	 * Stays null until the detail request succeeds. The top buttons stay disabled until then, so
	 * click handlers that dereference it are not reachable earlier.
	 */
	private Resource resource;
	private Intent intent;
	/**
	 * Set to true by parseResourceDetail unless all three DESC fields are empty and JIESHAO is not
	 * blank. Nothing in this class sets it back to false. openCollectionEditor passes its negation
	 * on.
	 */
	private boolean isIncomplete;
	private ArrayList<String> photoUrls; //该参数在回调函数中赋值,在多个回调函数中共用
	private b_2 detailLoadingDialog; //进入众源详情界面的加载进度

	@Override
	protected int getLayoutId() {
		return R.layout.activity_resource_read;
	}

	@Override
	protected void initViews() {
		cycleView= (ImageDigitalCycleView) findView(R.id.cycle_view);
		spotNameText= (TextView) findView(R.id.spot_name);
		spotTypeText= (TextView) findView(R.id.spot_type);
		spotAddressText= (TextView) findView(R.id.spot_address);
		descriptionText= (TextView) findView(R.id.spot_description);
		descriptionDetailText= (TextView) findView(R.id.spot_description_detail);
		latitudeText= (TextView) findView(R.id.spot_location_latitude);
		longitudeText= (TextView) findView(R.id.spot_location_longitude);
		emptyPhotoLayout= (RelativeLayout) findView(R.id.re_rl);
		backButton=(ImageButton)findView(R.id.back);
		titleText= (TextView) findView(R.id.tv_title);
		topLayout=(RelativeLayout)findView(R.id.top);
		topRightText=(TextView)findView(R.id.top_right);
		topSubmitText=(TextView)findView(R.id.top_submit);
		topReviseText=(TextView)findView(R.id.top_revise);
		topRightText.setVisibility(View.GONE);
		topSubmitText.setVisibility(View.GONE);
		topReviseText.setVisibility(View.GONE);
		impressionText= (TextView) findView(R.id.impression);  //游玩印象text
		descriptionLabelText= (TextView) findView(R.id.description); //景点介绍text
		scrollView=(MyScrollView)findView(R.id.resource_read_msv);
		ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);

	}

	@Override
	protected void initData() {
		titleText.setText("众源详情");
		backButton.setOnClickListener(this);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		// The bar starts fully transparent, and onScroll raises its alpha as the carousel scrolls
		// away.
		topLayout.getBackground().setAlpha(0);
		titleText.setAlpha(0);
		scrollView.setOnScrollListener(this);
		photoUrls=new ArrayList<>();
		getIntentData();
		// Statuses "2", "0" and "-1" show the edit and submit buttons. Every other value,
		// including a missing extra (null), shows only the revise button.
		if("2".equals(status)||"0".equals(status)||"-1".equals(status)){
			topRightText.setVisibility(View.VISIBLE);
			topSubmitText.setVisibility(View.VISIBLE);
		}else{
			topReviseText.setVisibility(View.VISIBLE);
		}
		topRightText.setOnClickListener(this);
		topSubmitText.setOnClickListener(this);
		topReviseText.setOnClickListener(this);
		//加载众源详情前,避免出现bug先屏蔽按钮点击
		topRightText.setEnabled(false);
		topSubmitText.setEnabled(false);
		topReviseText.setEnabled(false);

		// The detail request is started from the dialog's callback. The request listener's c()
		// later dismisses this dialog, which is why it is kept in a field.
		detailLoadingDialog = showLoadingWithCallback(new b_2.a_2() {
			@Override
			public void a() {
				loadResourceDetail(resourceId);
			}
		});
	}

	private void getIntentData(){
		intent=getIntent();
		resourceId=intent.getStringExtra("id");
		status=intent.getStringExtra("status");
	}

	//加载众源详情
	private void loadResourceDetail(String id){
		h params = new h();
		params.a("action", "MyDestinationDetail");
		params.a("id",id);
		MyApplication.abHelper.a("http://tourism.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?",params,new i() {
			@Override
			public void a(int statusCode, String content) {
				Resource parsed = parseResourceDetail(content);
				// A null result means the JSON did not parse. The user gets a toast and the
				// buttons stay disabled.
				if (parsed == null) {
					DialogUtils.showToast("众源详情加载失败");
					return;
				}
				resource = parsed;
				// This fires a second, independent request whose only effect is to fill spotName.
				loadSpotDetail(resource.getScenceId());
				spotNameText.setText(resource.getKindname());
				if("4".equals(resource.getKindtype())){
					spotTypeText.setText("景区");
				}else {
					spotTypeText.setText("景点");
					impressionText.setText("景点印象");
					descriptionLabelText.setText("景点介绍");
				}
				spotAddressText.setText(resource.getAddress());
				// Every line break gets eight spaces after it and the text gets eight in front, so
				// each paragraph is indented. For example "a\nb" becomes "        a\n        b".
				String description=resource.getDescription().replace("\n","\n        ");
				descriptionText.setText("        "+description);
				// The three DESC parts are joined with indented line breaks, so each part starts
				// its own indented paragraph.
				String descriptionDetail=resource.getFirstDesc().replace("\n","\n        ")+"\n        "
						+resource.getSecondDesc().replace("\n","\n        ")+"\n        "
						+resource.getThirdDesc().replace("\n","\n        ");
				descriptionDetailText.setText("        "+descriptionDetail);
				String point=resource.getGeography();
				LatLng latLng=CommonUtils.parsePoint(point);
				// Coordinates are shown to three decimals, so 116.40739 is displayed as "116.407".
				longitudeText.setText(String.format("%.3f",latLng.longitude));
				latitudeText.setText(String.format("%.3f",latLng.latitude));

				ImageDigitalCycleView.OnImageLoadListener mImageCycleViewListener= new ImageDigitalCycleView.OnImageLoadListener() {
					@Override
					public void loadImage(String imageURL, ImageView imageView) {
						ImageLoader.getInstance().display(imageURL,imageView);
					}
				};
					// This replaces the shared photoUrls field that openCollectionEditor,
					// isResourceComplete and submitResource read later.
					photoUrls=resource.getPhotoUrls();
					cycleView.setImages(photoUrls,mImageCycleViewListener);
					//如果只有一张图片,不需要轮播
					if(photoUrls.size()==1){
						cycleView.stopAutoScroll();
					}else {
						cycleView.startAutoScroll();
					}
				topRightText.setEnabled(true);
				topSubmitText.setEnabled(true);
				topReviseText.setEnabled(true);
			}

			@Override
			public void b() {

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				DialogUtils.showToast("众源详情加载失败，请检查网络");
			}

			@Override
			public void c() {
				detailLoadingDialog.dismiss();
			}
		});
	}
	private Resource parseResourceDetail(String content){
		// The empty-photo layout is hidden before parsing. The picture loop shows it again only
		// when the first picture entry is empty.
		emptyPhotoLayout.setVisibility(View.GONE);
		Resource resourceDetail=new Resource();
		ArrayList<String> photoUrls=new ArrayList<>();
		try {
			// Only the first element of "MyDestinationDetail" is used. A missing array, element or
			// key throws JSONException, and the method then returns null.
			JSONArray jsonArray=new JSONObject(content).getJSONArray("MyDestinationDetail");
			JSONObject jsonObject=jsonArray.getJSONObject(0);
			JSONArray picArray=jsonObject.getJSONArray("pics");
			resourceDetail.setId(resourceId);
			resourceDetail.setKindname(jsonObject.getString("KINDNAME"));
			resourceDetail.setAddress(jsonObject.getString("ADDRESS"));
			resourceDetail.setDescription(jsonObject.getString("DESCRIPTION"));
			resourceDetail.setDescriptionDetail(jsonObject.getString("JIESHAO"));
			resourceDetail.setKindtype(jsonObject.getString("KINDTYPE"));
			resourceDetail.setGeography(jsonObject.getString("GEOGRAPHY"));
			resourceDetail.setAreaId(jsonObject.getString("AREAIDS"));
			resourceDetail.setPhoneNum(jsonObject.getString("MEMBERMOBILE"));
			resourceDetail.setScenceId(jsonObject.getString("PID"));
			String url=jsonObject.getString("LITPIC");
			// Any value containing "http" is kept as is. Anything else is treated as a relative
			// name and prefixed with the upload base address, and the pictures below are handled
			// the same way.
			if(url.contains("http")){
				resourceDetail.setLitpic(jsonObject.getString("LITPIC"));
			}else{
				resourceDetail.setLitpic("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/"+jsonObject.getString("LITPIC"));
			}
			resourceDetail.setFirstDesc(jsonObject.getString("DESC1"));
			resourceDetail.setSecondDesc(jsonObject.getString("DESC2"));
			resourceDetail.setThirdDesc(jsonObject.getString("DESC3"));
			// The empty branch covers the single case that leaves isIncomplete unchanged: all
			// three DESC fields empty and JIESHAO non-blank. Every other combination sets it to
			// true.
			if(TextUtils.isEmpty(resourceDetail.getFirstDesc())&&TextUtils.isEmpty(resourceDetail.getSecondDesc())
					&&TextUtils.isEmpty(resourceDetail.getThirdDesc())&&!TextUtils.isEmpty(resourceDetail.getDescriptionDetail().trim())){

			}else{
				isIncomplete=true;
			}
			//相对路径的图片补全为完整地址
			for(int index=0;index<picArray.length();index++){
				JSONObject picObject=picArray.getJSONObject(index);
				if(index==0&&TextUtils.isEmpty(picObject.getString("P_PIC"))){
					emptyPhotoLayout.setVisibility(View.VISIBLE);
				}
				// Pictures with an empty P_PIC are skipped, so photoUrls can hold fewer entries
				// than the pics array.
				if(TextUtils.isEmpty(picObject.getString("P_PIC"))){

				}else{
					if(picObject.getString("P_PIC").contains("http")){
						photoUrls.add(picObject.getString("P_PIC"));
					}else{
						photoUrls.add("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/"+picObject.getString("P_PIC"));
					}
				}
			}
			resourceDetail.setPhotoUrls(photoUrls);
		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}
		return resourceDetail;
	}
	public static void start(Context context,String id,String status){
		Intent intent=new Intent(context,ResourceReadActivity.class);
		intent.putExtra("id",id);
		intent.putExtra("status",status);
		context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_right:

				openCollectionEditor();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.top_submit:
				// Submission needs a description, all three DESC parts and at least three photos,
				// as checked in isResourceComplete.
				if(isResourceComplete())
					submitResource();
				else
					DialogUtils.showToast("您不符合提交条件，请完善众源信息");
				break;
			case R.id.top_revise:
				ScenicSpotSuggestActivity.startByResource(this,resource);
				break;
		}
	}
	private void openCollectionEditor(){
		// Status "1" blocks editing. Every other status opens the editor with the loaded resource
		// and photos.
		if ("1".equals(status)) {
			DialogUtils.showToast("审核通过的众源不能编辑");
		} else {
			ResourceCollectionActivity.start(mActivity,resource,photoUrls,!isIncomplete,resourceId);
		}
	}
	private boolean isResourceComplete(){
		return (!TextUtils.isEmpty(resource.getDescription()))&&!TextUtils.isEmpty(resource.getFirstDesc())
				&&(!TextUtils.isEmpty(resource.getSecondDesc()))&&(!TextUtils.isEmpty(resource.getThirdDesc()))&&photoUrls.size()>=3;
	}
	private void submitResource(){
		final LoadingDialog mDialog = showLoading();
		mDialog.setMessage("信息上传中...");
		// For kindtype "5" with no spot name yet, the name is requested again. That request is
		// asynchronous, so this submission still sends whatever spotName holds right now.
		if (resource.getKindtype().equals("5")&&TextUtils.isEmpty(spotName)){
			loadSpotDetail(resource.getScenceId());
		}
		h params = new h();
		params.a("destiId",resourceId);
		params.a("action", "EditDestinationByPerson");
		params.a("destiName", resource.getKindname());
		params.a("kindType", resource.getKindtype());
		params.a("location", CommonUtils.formatLatLng(CommonUtils.parsePoint(resource.getGeography())));
		params.a("address", resource.getAddress());
		// After removing spaces, AREAIDS must have at least two comma-separated parts. For
		// example, "11, 1101, 110105" gives three parts. With kindtype "4", three parts make the
		// third the countryId. Other kindtypes take the third part only when there are four parts,
		// and in every other case countryId is sent as null.
		String[] areaIds=resource.getAreaId().replace(" ","").split(",");
		String provinceId = areaIds[0];
		String cityId = areaIds[1];
		String countryId = null;
		if (resource.getKindtype().equals(String.valueOf(4))) {
			countryId = (areaIds.length == 3)?areaIds[2]:null;

		} else {
			countryId = (areaIds.length == 4)?areaIds[2]:null;
		}
		params.a("provinceId", provinceId);
		params.a("cityId", cityId);
		params.a("countryId", countryId);
		params.a("description", resource.getDescription());
		StringBuilder builder = new StringBuilder();
		builder.append(resource.getFirstDesc()).append(resource.getSecondDesc()).append(resource.getThirdDesc());
		params.a("content", builder.toString());
		// The upload base is stripped from the cover and photo URLs, so the server gets back the
		// relative names it sent. Full URLs from elsewhere pass through unchanged.
		params.a("litpic",resource.getLitpic().replace("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/",""));
		params.a("firstDesc",resource.getFirstDesc());
		params.a("secondDesc",resource.getSecondDesc());
		params.a("thirdDesc",resource.getThirdDesc());
		StringBuilder pics=new StringBuilder();
		// Photos are sent comma-separated, for example "a.jpg,b.jpg,c.jpg". Reading index 0 relies
		// on the three-photo minimum checked before submitResource is called.
		pics.append(photoUrls.get(0).replace("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/",""));
		for(int index=1;index<photoUrls.size();index++){
			pics.append(",");
			String photoUrl=photoUrls.get(index).replace("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/","");
			pics.append(photoUrl);
		}
		params.a("pics",pics.toString());
		params.a("mobile",resource.getPhoneNum());
		params.a("issave", "0");
		params.a("memberId", MyApplication.userId);
		if (resource.getKindtype().equals("5")){
			params.a("scenceName",spotName);
			params.a("scenceId",resource.getScenceId());
		}
		httpClient.b("http://tourism.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
			@Override
			public void a(int statusCode, String content) {
				com.ab.f.i.b(ResourceCollectionDetailActivity.class, content);
				// Only a body of exactly "1" counts as success. Any other body keeps the screen
				// open without a message.
				if (content.equals("1")) {
					PreferenceUtils.putBoolean(mActivity, "canMyResourceRefresh", true);
					finish();
				}
			}
			@Override
			public void b() {

			}
			@Override
			public void a(int statusCode, String content, Throwable error) {
				DialogUtils.showToast("上传失败 : " + content);
			}
			@Override
			public void c() {
				// The dialog is dismissed only while it is resumed.
				if(mDialog.isResumed()){
					mDialog.dismiss();
				}
			}
		});
	}
	private void loadSpotDetail(String scenceId) {
		h params = new h();
		params.a("action", "SpotDetail");
		params.a("spotId", scenceId);
		MyApplication.abHelper.a("http://tourism.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
			@Override
			public void a(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					JSONObject detailObject = object.getJSONObject("SpotDetail");
					// On a parse error the exception is swallowed and spotName keeps its previous
					// value. Network failures are ignored as well.
					spotName = detailObject.getString("KINDNAME");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void b() {
			}
			@Override
			public void a(int statusCode, String content, Throwable error) {
			}
			@Override
			public void c() {
			}
		});
	}

	//随滑动距离渐变标题栏透明度
	@Override
	public void onScroll(int scrollY) {
		// Alpha grows in proportion to scroll within the carousel height. For example, scrollY 100
		// on a 400-pixel header gives 0.25, which is background alpha 63. Scroll positions outside
		// 0 to the header height leave the alpha as it was.
		int headHeight = cycleView.getHeight();
		if( scrollY <= headHeight && scrollY >= 0)
		{
			float scrollPercent = (float) scrollY
					/ headHeight;
			int alpha = (int)(255*scrollPercent);
			topLayout.getBackground().setAlpha(alpha);
			titleText.setAlpha(scrollPercent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the shared DataTransfer flag is set, the detail is reloaded and the flag is cleared
		// so this happens once. The preference is also set, so the resource list can refresh as
		// well.
		if(DataTransfer.getInstance().getIsRefreshResourceRead()){
			loadResourceDetail(resourceId);
			DataTransfer.getInstance().setIsRefreshResourceRead(false);
			PreferenceUtils.putBoolean(mActivity, "canMyResourceRefresh", true);
		}
	}
}
