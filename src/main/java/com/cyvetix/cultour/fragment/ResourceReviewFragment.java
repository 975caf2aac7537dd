/*
 * Lists the member's destination resources, keeping only entries whose STATUS is "1", and opens
 * the reader screen for a tapped entry. initContent binds the adapter to the resources list and
 * calls loadData, whose dialog callback starts fetchResourceList. The reply goes through
 * parseResourceList and replaces the list contents before the adapter is refreshed. It sends the
 * same request as the editable list but filters the other way and offers no delete.
 */
package com.cyvetix.cultour.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ResourceAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.ResourceReadActivity;
import com.cyvetix.cultour.model.Resource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceReviewFragment extends BaseFragment {

	private ListView listView;
	private ResourceAdapter adapter;
	private List<Resource> resources;
	private com.ab.b.b_2 loadingDialog;

	@Override
	protected void initContent() {
		resources = new ArrayList<Resource>();
		adapter = new ResourceAdapter(activity, resources,
				R.layout.myresource_grid_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ResourceReadActivity.start(activity,
						resources.get(position).getId(), resources
						.get(position).getStatus());
			}
		});
		loadData();

	}

	@Override
	protected View createContentView() {
		View view = View.inflate(activity, R.layout.fragment_resource_review,
				null);
		listView = (ListView) view.findViewById(R.id.lv_resource);
		return view;
	}

	private void loadData() {
		// Nothing is requested here; the fetch waits for this listener's a() to call it.
		loadingDialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {

			@Override
			public void a() {
				fetchResourceList();
			}
		});
	}

	private void fetchResourceList() {
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "newMyDestination");
		params.a("memberId", MyApplication.userId);
		String url = "http://tourapp.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?";
		MyApplication.abHelper.a(url, params, new com.ab.d.i() {

			@Override
			public void a(int statusCode, String content) {
				List<Resource> newResourceList = parseResourceList(content);
				// Cleared first, so an empty or unparsable reply leaves the list empty rather than
				// stale.
				resources.clear();
				if (newResourceList.size() > 0) {
					resources.addAll(newResourceList);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void b() {

			}

			@Override
			public void c() {
				// The dialog is dismissed only while isResumed() is true.
				if (loadingDialog.isResumed()) {
					loadingDialog.dismiss();
				}

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				com.cyvetix.cultour.utils.CommonUtils.showToastText(activity, error.getMessage());
			}
		});
	}

	/**
	 * Every entry is read for STATUS, but only matching entries need KINDNAME, ID and a non-empty
	 * pics array. A JSONException stops the loop and returns what was parsed so far. Example:
	 * statuses "1", "0", "1" give the first and third entries.
	 */
	protected List<Resource> parseResourceList(String content) {
		List<Resource> newResourceList = new ArrayList<Resource>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray array = obj.getJSONArray("MyDestinationDetail");
			for (int i = 0; i < array.length(); i++) {
				Resource resource = new Resource();
				JSONObject resObj = array.getJSONObject(i);
				// only entries with STATUS "1" are listed
				if ("1".equals(resObj.getString("STATUS"))) {
					resource.setKindname(resObj.getString("KINDNAME"));
					resource.setStatus(resObj.getString("STATUS"));
					resource.setId(resObj.getString("ID"));
					JSONObject tempObj = resObj.getJSONArray("pics")
							.getJSONObject(0);
					resource.setLitpic(tempObj.getString("P_PIC"));
					resource.setTime(tempObj.getString("P_DATE"));
					newResourceList.add(resource);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newResourceList;
	}

}
