/*
 * Lists past results for the test whose code arrives in the Intent, in a pull-to-refresh list.
 * Refreshing and loading each work in two steps: onRefresh or onLoad fetches a page of 10 into
 * pageList, and onRefreshView or onLoadView reads pageList to update the shared list and adapter.
 * A null pageList means the fetch failed. Tapping a row opens TestResultDetailActivity with that
 * row's result text, receive time and score.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.TestHistoryAdapter;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TestHistoryActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, OnTopLeftBtnListener {
	private String title;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Backing data of adapter. A refresh replaces its contents and a load appends to them.
	 */
	private List<HeartTest> list = new ArrayList<HeartTest>();
	private TestHistoryAdapter adapter;
	private LinearLayout noDataLL;
	private Context context;
	/**
	 * Page handed from a fetch callback to its view callback. It is null after a failed fetch, and
	 * it keeps its old value if onLoad skips the request.
	 */
	private List<HeartTest> pageList;
	/**
	 * Test code from the Intent that limits the history to one test.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_test_history);
		context = this;
		pullListView = (PullToRefreshListView) findViewById(R.id.test_history_listview);
		pullListView.setOnRefreshListener(this);
		listView = pullListView.getRefreshableView();
		noDataLL = (LinearLayout) findViewById(R.id.no_data);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		code = intent.getStringExtra("code");

		setTopCenterTitle(title);
		
		// Titles of 7 or more characters get font size 18.
		if(title.length() >= 7){
			setTopCenterTitleSize(18);
		}
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);

		// The list is set refreshing only when a network connection exists. Otherwise a toast is
		// shown and the list stays empty.
		if (Utils.checkNetworkConnection(context)) {
			pullListView.setRefreshing(false);
		} else {
			Toast.makeText(context, getResources().getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		}

		// The adapter holds this same list, so list changes followed by adapter.notify update the
		// rows.
		adapter = new TestHistoryAdapter(context, list, "");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HeartTest ht = (HeartTest) parent.getItemAtPosition(position);
				Intent intent = new Intent(context,
						TestResultDetailActivity.class);
				// The date extra is passed here so the detail screen shows the result's own date,
				// cut to its first 10 characters.
				intent.putExtra("testResult", ht.getResult().getContent());
				intent.putExtra("date", ht.getReceiveTime());
				intent.putExtra("score", ht.getResult().getValue());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onTopLeftBtnListener() {
		finish();
	}

	@Override
	public boolean onRefresh() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			// Refresh always fetches the first 10 entries. pageList carries the result to
			// onRefreshView.
			pageList = CustomApp.app.jv_web.getHistoryList(10, 0, code);
			if (pageList != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onRefreshView(boolean message) {
		// The network is checked again. Without it, the fetched page is not applied.
		if (Utils.checkNetworkConnection(context)) {
			if(pageList == null){
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			}else if (pageList.size() == 0) {
				// An empty first page hides the list and shows the no-data layout.
				pullListView.setVisibility(View.GONE);
				noDataLL.setVisibility(View.VISIBLE);
			} else {
				// A refresh replaces the rows rather than appending to them.
				list.clear();
				list.addAll(pageList);
				adapter.notify(list);
			}
		}
	}

	@Override
	public boolean onLoad() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			int size = list.size();
			// The last row's resultId is the paging cursor and must parse as an integer. With no
			// rows, no request is made and pageList keeps its previous value.
			if (size >= 1) {
				pageList = CustomApp.app.jv_web.getHistoryList(10,
						Integer.parseInt(list.get(size - 1).getResultId()), code);
			}
			if (pageList != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onLoadView(boolean message) {
		if (Utils.checkNetworkConnection(context)) {
			// A failed load shows an error toast, and an empty page leaves the list as it is.
			if (pageList == null) {
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			} else if (pageList.size() == 0) {
				// 没有新数据
			} else {
				// Appends the next page after the existing rows.
				list.addAll(pageList);
				adapter.notify(list);
			}
		}
	}
}
