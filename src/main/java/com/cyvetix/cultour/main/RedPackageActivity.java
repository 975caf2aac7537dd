/*
 * Shows the current user's red packets in a list. initData binds an empty list to
 * RedPackageAdapter, opens a loading dialog and requests action getRedpacket with
 * MyApplication.userId as mid. A non-empty reply is appended to that same list and the adapter is
 * notified; an empty or missing reply only shows a toast.
 */
package com.cyvetix.cultour.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.RedPackageAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.RedPackage;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPackageActivity extends BaseSubActivity implements View.OnClickListener {

	// 顶部
	private ImageButton backButton;
	private RelativeLayout topLayout;
	private TextView titleView;

	private ListView listView;
	/**
	 * Shared with the adapter; rows appear by adding to this list and calling
	 * notifyDataSetChanged, not by replacing the list.
	 */
	private List<RedPackage> redPackages;
	private RedPackageAdapter adapter;

	private LoadingDialog loadingDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_redpackage;
	}

	@Override
	protected void initViews() {
		backButton = (ImageButton) findView(R.id.ib_back);
		topLayout = (RelativeLayout) findView(R.id.top);
		titleView = (TextView) findView(R.id.tv_title);
		listView = (ListView) findView(R.id.redpackage_list);

		ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);

		backButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleView.setText("我的红包");

		redPackages = new ArrayList<>();
		adapter = new RedPackageAdapter(mActivity, redPackages, R.layout.redpackage_item);
		adapter.setFragmentManager(getFragmentManager());
		listView.setAdapter(adapter);

		// The dialog must be assigned before loadRedPackages runs, because both of its callbacks
		// read it.
		loadingDialog = showLoadingWithMessage("数据加载中");
		loadRedPackages();
	}

	private void loadRedPackages() {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("action", "getRedpacket");
		paramsMap.put("mid", MyApplication.userId);
		ApiClient.getInstance().getAjaxApi().getRedPackages(paramsMap).enqueue(new Callback<List<RedPackage>>() {

			@Override
			public void onResponse(Call<List<RedPackage>> call, Response<List<RedPackage>> reponse) {
				List<RedPackage> packages = reponse.body();
				if (packages == null || packages.size() == 0) {
					DialogUtils.showToast("没有数据~");
				} else {
					// Appends rather than replaces, so each successful load adds to the rows
					// already shown.
					redPackages.addAll(packages);
					adapter.notifyDataSetChanged();
				}

				// The dialog is dismissed only while it reports being resumed; otherwise both
				// callbacks leave it open.
				if (loadingDialog.isResumed()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Call<List<RedPackage>> call, Throwable t) {
				if (loadingDialog.isResumed()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				RedPackageActivity.this.finish();
				break;
			default:
				break;
		}
	}
}
