/*
 * Lists the user's emergency contacts from the server, showing at most the first two. The list is
 * reloaded on every onResume, so it reflects changes made on the add or settings screens. Tapping
 * a row opens the settings screen with that contact and the list size. The add button opens the
 * add screen below two contacts; at two, it offers a dialog to launch or download the guards app.
 */
package com.fenbedor.sdk.guards.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.adapter.EmergencyContactAdapter;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.AppUtils;
import com.fenbedor.sdk.guards.util.PrefsUtils;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.Contact;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.TypeModel;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.view.CommonTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急联系人列表
 */
public class EmergencyContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView tipText;
	private ListView listView;
	private EmergencyContactAdapter adapter;
	/**
	 * Starts empty so the add button works before the first load. After a successful load it holds
	 * at most two entries.
	 */
	private List<Contact> contacts = new ArrayList<>();
	private View addWrapper;
	private RelativeLayout noDataLayout;
	private CommonTipDialog limitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenbedor_activity_emergency_contacts);
		setTitleText(getString(R.string.fenbedor_emergency_contacts));
		initViews();
		// Listeners are set once here; data loading is left to onResume.
		initListeners();
	}

	private void initViews() {
		tipText = (TextView) findViewById(R.id.tv_ac_emergency_contact);
		listView = (ListView) findViewById(R.id.lv_ac_emergency_contact);
		addWrapper = findViewById(R.id.tv_wrapper);
		noDataLayout = (RelativeLayout) findViewById(R.id.layout_for_no_data);
	}

	/** 获取紧急联系人列表 */
	private void loadContacts() {
		ApiClient.getContactList(this,false , new ResultCallback<HttpResultModel>() {
			@Override
			public void onError(String message) {
				ToastUtil.show(EmergencyContactsActivity.this, getString(R.string.fenbedor_request_fail));
			}

			@Override
			public void onSuccess(HttpResultModel model) {
				// Needs both a non-null list and a SUCCESS flag; otherwise the previous contacts
				// stay in memory and the empty view is shown.
				if ((model.getContacts() != null) && (model.getIsSuccess() == HttpResultModel.SUCCESS)) {
						contacts = model.getContacts();
						// The count is recorded before trimming. Example: 3 from the server stores
						// 3 here and in "emer_num", but only 2 are listed.
						UserInfo.getInstance().setContactsNum(contacts.size());
						// An empty list leaves "emer_num" unchanged and shows the empty view;
						// contacts is now empty, so the add button opens the add screen.
						if (contacts.size()>0) {
							noDataLayout.setVisibility(View.GONE);
							PrefsUtils.putInt(EmergencyContactsActivity.this, "emer_num", contacts.size());
							if(contacts.size()>2){
								// Removes from the end down to index 2, keeping indices 0 and 1.
								// Going backwards avoids index shifts; for size 4 it removes index
								// 3, then index 2.
								for(int i=contacts.size()-1;i>=2;i--){
									contacts.remove(i);
								}
							}
							adapter = new EmergencyContactAdapter(contacts, EmergencyContactsActivity.this);
							noDataLayout.setVisibility(View.GONE);
							listView.setAdapter(adapter);
						} else
						showNullView(new TypeModel(TypeModel.Type.ContentNUll), noDataLayout);
				} else {
						if( !TextUtils.isEmpty(model.getError()))
							ToastUtil.show(EmergencyContactsActivity.this, model.getError());
						else
							ToastUtil.show(EmergencyContactsActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
						showNullView(new TypeModel(TypeModel.Type.ContentNUll), noDataLayout);
				}
			}
		});
	}

	private void initListeners() {
		listView.setOnItemClickListener(this);
		addWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the list is trimmed, this holds exactly when two contacts are shown.
				if(contacts.size()>=2){
                    limitDialog = new CommonTipDialog(EmergencyContactsActivity.this, getString(R.string.fenbedor_emergency_contacts_limit_tip), new CommonTipDialog.ConfirmListener() {

                        @Override
                        public void onSure() {
                            // If the guards app is installed, its launch intent opens in a new
                            // task. Otherwise the download URI from UserInfo is opened for
                            // viewing.
                            if (AppUtils.isGuardsInstalled(EmergencyContactsActivity.this)) {
								Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.fenbedor_guards_package_name));
								launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(launchIntent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(UserInfo.getInstance().getAppDownloadUri()));
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onCancel() {
                            limitDialog.cancel();
                        }
                    });
                    limitDialog.setCancelable(true);
                    limitDialog.setButtonTexts("不了，谢谢", "去下载");
                    limitDialog.show();
				} else {
					Intent intent=new Intent(EmergencyContactsActivity.this, AddEmergencyContactsActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, EmergencyContactsSettingActivity.class);
		Bundle bundle = new Bundle();
		// position indexes the trimmed list, and the size passed is the trimmed count (at most 2),
		// not the server total.
		bundle.putSerializable("model", contacts.get(position));
		bundle.putInt("size", contacts.size());// 将紧急联系人数量传递过去
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public static void start(final Context context) {
		context.startActivity(new Intent(context, EmergencyContactsActivity.class));
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadContacts();
	}
}
