/*
 * Lets the user pick a province from a searchable list grouped by first letter, and returns the
 * choice to the caller with result code 20 and the extras "provincename" and "provinceid". With
 * "fromMain" false, the list is built from the province list held by DataTransfer. With it true,
 * the list comes from JSON cached in preferences under "PROVINCE", or, when nothing is cached,
 * from the server; the server reply is cached and then parsed. buildSortedList assigns each entry
 * a group letter and sorts the entries. filterList narrows the shown rows as the search text
 * changes, and emptying the search box rebuilds the full list from the same source.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.f.c_2;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbLetterFilterListView;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.CityListAdapter2;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.widget.CenteredEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份选择列表
 * 
 */
public class ProvinceListActivity extends BaseActivity implements View.OnClickListener, AbLetterFilterListView.OnLetterTouchListener {

	private ListView listView;
	private TextView titleView;
	private ImageButton backButton;
	private RelativeLayout topLayout;
	private CenteredEditText searchEditText = null;
	private AbLetterFilterListView letterView;
	private TextView selectedLetterView;

	private CityListAdapter2 adapter;
	/**
	 * Result code sent back with the chosen province; leaving through the back button finishes
	 * without setting it.
	 */
	private final int resultCode = 20;
	private final String searchActivityAction = "com.cyvetix.cultour.main.SearchCityActivity";

	/**
	 * Backing list for the adapter; parseProvinces refills it in place, while the non-main path
	 * replaces it with a fresh list from buildSortedList.
	 */
	private List<Destination> provinces = null;
	private DataTransfer dataTransfer = DataTransfer.getInstance();

	/**
	 * Read once from the launching intent; it picks the data source both at startup and whenever
	 * the search box is emptied.
	 */
	private boolean fromMain = false;
	private String cachedJson;
	private final String provinceKey = "PROVINCE";

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);

		fromMain = getIntent().getBooleanExtra("fromMain", false);

		titleView = (TextView) findViewById(R.id.top_title);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		selectedLetterView = (TextView) findViewById(R.id.tv_show_selected_letter);
		letterView = (AbLetterFilterListView) findViewById(R.id.letterView);
		letterView.setOnTouchingLetterChangedListener(this);

		topLayout = (RelativeLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

		titleView.setText("省份切换");

		// An empty header row shifts every adapter item down one list position, which the click
		// handler undoes.
		TextView tv = new TextView(mActivity);
		listView.addHeaderView(tv);

		searchEditText = (CenteredEditText) findViewById(R.id.editText);

		// In the main path the list starts empty and no adapter is set until parseProvinces runs,
		// so filterList returns early until then.
		if (!fromMain) {
			provinces = buildSortedList(dataTransfer.getProvinceList());
			adapter = new CityListAdapter2(mActivity, provinces);
			listView.setAdapter(adapter);
		} else {
			provinces = new ArrayList<Destination>();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the empty header; position 1 maps to adapter item 0.
				if (position < 1) {
					return;
				}
				// 省份选择完成返回
				Intent intent = new Intent();
				intent.setAction(searchActivityAction);
				Destination destination = (Destination) adapter.getItem(position - 1);
				intent.putExtra("provincename", destination.getName());
				intent.putExtra("provinceid", destination.getId());
				setResult(resultCode, intent);
				finish();
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs only for non-blank text; text of only spaces trims to empty here,
				// and afterTextChanged reacts only to a fully empty box, so the shown list stays
				// as it is.
				String str = searchEditText.getText().toString().trim();
				int len = str.length();
				if (len > 0) {
					filterList(str);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box restores the unfiltered list; provinces is cleared first
				// because parseProvinces appends to it and would otherwise duplicate every entry.
				if (s.toString().isEmpty()) {
					provinces.clear();
					if (fromMain) {
						cachedJson = PreferenceUtils.getString(mActivity, provinceKey);
						if (cachedJson != null) {
							parseProvinces(cachedJson);
						}
					} else {
						provinces = buildSortedList(dataTransfer.getProvinceList());
						adapter = new CityListAdapter2(mActivity, provinces);
						listView.setAdapter(adapter);
					}
				}
			}
		});

		// With nothing cached, a loading dialog is shown, and the callback passed to it only calls
		// loadProvincesFromServer.
		if (fromMain) {
			String json = PreferenceUtils.getString(mActivity, provinceKey);
			if (json != null) {
				parseProvinces(json);
			} else {
				loadingDialog = showLoadingWithCallback(new b_2.a_2() {
					@Override
					public void a() {
						loadProvincesFromServer();
					}
				});

			}
		}
	}

	/**
	 * Builds new Destination copies holding only name and id, so the input list is never modified;
	 * parseProvinces relies on this when it passes provinces in and then refills that same list.
	 */
	private List<Destination> buildSortedList(List<Destination> originList) {
		List<Destination> sortedList = new ArrayList<Destination>();

		c_2 characterParser = c_2.a();

		for (int i = 0; i < originList.size(); i++) {
			Destination d1 = new Destination();
			d1.setName(originList.get(i).getName());
			d1.setId(originList.get(i).getId());

			String str1 = "";
			// 重庆的拼音单独指定
			if (originList.get(i).getName().equals("重庆")) {
				str1 = "chongqing";
			} else {
				str1 = characterParser.b(originList.get(i).getName());
			}
			// The first character of the string, upper-cased, becomes the group letter; for "重庆"
			// the fixed string "chongqing" gives "C", and any character outside A–Z is grouped
			// under "#".
			String sortString1 = str1.substring(0, 1).toUpperCase();

			if (sortString1.matches("[A-Z]")) {
				d1.setFirstLetter(sortString1.toUpperCase());
			} else {
				d1.setFirstLetter("#");
			}

			sortedList.add(d1);
		}

		// Sorting uses Destination's own ordering; an empty input gives an empty list.
		Collections.sort(sortedList);
		return sortedList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterList(String filterStr) {
		c_2 characterParser = c_2.a();

		List<Destination> filterDateList = new ArrayList<Destination>();
		if (!TextUtils.isEmpty(filterStr)) {
			for (Destination student : provinces) {
				String name = student.getName();

				String str1 = "";
				if ("重庆".equals(name)) {
					str1 = "chongqing";
				} else {
					str1 = characterParser.b(name);
				}
				// A name matches if it contains the typed text, or if the string from
				// characterParser.b (or "chongqing" for 重庆) starts with it; typing "chong", for
				// example, keeps 重庆.
				if (name.contains(filterStr) || str1.startsWith(filterStr)) {
					filterDateList.add(student);
				}
			}

		}

		// 根据a-z进行排序
		Collections.sort(filterDateList);
		// Until an adapter exists (the main path before data arrives), the filtered result is
		// discarded.
		if (adapter == null) {
			return;
		}
		adapter.updateData(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				ProvinceListActivity.this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Posts action=SwitchProvince; the raw reply is stored under provinceKey before parsing, so
	 * later openings and an emptied search box read it from preferences.
	 */
	private void loadProvincesFromServer() {
		h params = new h();
		params.a("action", "SwitchProvince");
		MyApplication.abHelper.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
			@Override
			public void b() {

			}

			@Override
			public void a(int statusCode, String t, Throwable error) {
			}

			@Override
			public void a(int statusCode, String content) {
				PreferenceUtils.putString(mActivity, provinceKey, content);
				parseProvinces(content);
			}

			@Override
			public void c() {
				// Dismisses the dialog created in onCreate when no cached JSON was found.
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Expects an object whose "ProvinceList" array holds items with "ID" and "KINDNAME"; items are
	 * appended to provinces, so callers must clear it first to avoid duplicates.
	 */
	private void parseProvinces(String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);
			JSONArray jsonarr = jsonobj.getJSONArray("ProvinceList");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject obj = jsonarr.getJSONObject(i);
				Destination d = new Destination();
				d.setId(obj.getString("ID"));
				d.setName(obj.getString("KINDNAME"));
				provinces.add(d);
			}

			// Sorting into a new list and copying it back keeps provinces the same object while
			// its contents become the sorted copies.
			List<Destination> list = buildSortedList(provinces);
			provinces.clear();
			provinces.addAll(list);

			adapter = new CityListAdapter2(mActivity, provinces);
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			// On malformed JSON only the stack trace is printed and the adapter is not replaced;
			// any items parsed before the error stay in provinces.
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchingLetterChanged(char letter) {
		// The touched letter stays visible in the overlay until onTouchingStopped reports that
		// movement has ended.
		selectedLetterView.setVisibility(View.VISIBLE);
		selectedLetterView.setText(String.valueOf(letter));
	}

	@Override
	public void onTouchingStopped(boolean isStopMove) {
		if (isStopMove) {
			selectedLetterView.setVisibility(View.GONE);
		}
	}

}
