/*
 * Shows the member's destination resources in a list, opening one on tap and deleting one on long
 * press after confirmation. initContent binds the adapter to the resources list and calls
 * loadData, whose dialog callback runs fetchResourceList. The reply goes through parseResourceList
 * and replaces the list contents before the adapter is notified. A delete whose reply body is "1"
 * calls fetchResourceList again so the removal shows, and both requests share the loadingDialog
 * field.
 */
package com.cyvetix.cultour.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.ResourceAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.ResourceReadActivity;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditableResourceReviewFragment extends BaseFragment {

	private ListView listView;
	private ResourceAdapter adapter;
	private List<Resource> resources;
	/**
	 * Assigned in loadData and again in the delete request's b(); each c() dismisses whatever this
	 * field holds at that moment.
	 */
	private com.ab.b.b_2 loadingDialog;
	/**
	 * Cleared the first time a non-empty list arrives, so the long-press hint toast shows at most
	 * once per fragment instance.
	 */
	private boolean tipShown = true;

	@Override
	protected void initContent() {
		// listView is only assigned in createContentView, so that method must have run before this
		// one.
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
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion happens only from the confirm callback a(), since b() is empty;
				// returning true consumes the long press so the item click does not also fire.
				ConfirmDialog.show(activity, "您确定要删除吗？",
						new com.ab.b.a_2.a_3() {

							@Override
							public void a() {
								deleteResource(resources.get(position).getId());
							}

							@Override
							public void b() {
							}
						});
				return true;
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
		// The fetch is not started here but from the listener's a().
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
		MyApplication.abHelper.a(url, params,
				new com.ab.d.i() {

					@Override
					public void a(int statusCode, String content) {
						List<Resource> newResourceList = parseResourceList(content);
						// Cleared before the size check, so an empty reply or a parse failure
						// leaves the list empty rather than stale.
						resources.clear();
						if (newResourceList.size() > 0) {
							if (tipShown) {
								tipShown = false;
								CommonUtils.showToastText(activity,
										"小技巧：长按可删除一篇众源");
							}
							resources.addAll(newResourceList);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void b() {

					}

					@Override
					public void c() {
						if (loadingDialog.isResumed()) {
							loadingDialog.dismiss();
						}

					}

					@Override
					public void a(int statusCode, String content,
							Throwable error) {
						CommonUtils.showToastText(activity, error.getMessage());
					}
				});
	}

	/**
	 * A JSONException, such as a missing key or an empty pics array, is printed and the entries
	 * parsed so far are returned. Example: statuses "0", "2", "1", "0" give two resources, because
	 * the loop ends at the third entry.
	 */
	protected List<Resource> parseResourceList(String content) {
		List<Resource> newResourceList = new ArrayList<Resource>();
		List<Integer> intList = new ArrayList<Integer>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray array = obj.getJSONArray("MyDestinationDetail");
			for (int i = 0; i < array.length(); i++) {
				Resource resource = new Resource();
				JSONObject resObj = array.getJSONObject(i);
				// entries from the first one with STATUS "1" on are not listed
				if ("1".equals(resObj.getString("STATUS"))) {
					return newResourceList;
				}
				resource.setKindname(resObj.getString("KINDNAME"));
				resource.setStatus(resObj.getString("STATUS"));
				resource.setId(resObj.getString("ID"));
				JSONObject tempObj = resObj.getJSONArray("pics").getJSONObject(
						0);
				resource.setLitpic(tempObj.getString("P_PIC"));
				resource.setTime(tempObj.getString("P_DATE"));
				newResourceList.add(resource);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newResourceList;
	}

	/**
	 * Only a reply body of exactly "1" counts as deleted and refreshes the list; any other body or
	 * a request error shows the failure toast and leaves the list unchanged.
	 */
	private void deleteResource(String id) {
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "deleteDestinationById");
		params.a("destiId", id);
		String url = "http://tourapp.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?";
		MyApplication.abHelper.a(url, params,
				new com.ab.d.i() {

					@Override
					public void a(int statusCode, String content) {
						if ("1".equals(content)) {
							CommonUtils.showToastText(activity, "删除成功");
							// 刷新列表
							fetchResourceList();
						} else {
							CommonUtils.showToastText(activity, "删除失败");
						}
					}

					@Override
					public void b() {
						// Replaces the shared dialog so that c() below dismisses this one.
						loadingDialog = showLoadingDialog();
					}

					@Override
					public void c() {
						if (loadingDialog.isResumed()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void a(int statusCode, String content,
							Throwable error) {
						CommonUtils.showToastText(activity, "删除失败");
					}
				});
	}
}
