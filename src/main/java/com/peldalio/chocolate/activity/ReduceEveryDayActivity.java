/*
 * Shows a pull-to-refresh list of daily posts. onRefresh fetches the first page of 10 and onLoad
 * fetches the next 10 after the last shown post; both store the page in listPostDaily.
 * onRefreshView and onLoadView then read that field, so each view call relies on its fetch having
 * run first. A refresh replaces the shown list and a load appends to it. Each non-empty page is
 * also cached as JSON under "reduce_day_message_cache". Tapping a row opens the detail screen for
 * that post's id.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.ReduceEveryDayAdapter;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.PostDaily;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;

public class ReduceEveryDayActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, OnTopLeftBtnListener{
	
	private PullToRefreshListView pullRefreshReduceEveryDay;
	private ListView listViewReduceEveryDay;
	/**
	 * Page from the most recent fetch; it is null when a fetch failed.
	 */
	private ArrayList<PostDaily> listPostDaily;
	private ReduceEveryDayAdapter adapter;
	/**
	 * This is the adapter's backing list, so it is changed in place and never reassigned.
	 */
	private ArrayList<PostDaily> list = new ArrayList<PostDaily>();
	private LinearLayout layoutNoEveryDayMesg;
	private Context context;
	

	private ImageView imageFlag;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_everyday);
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		setTopCenterTitle("每日减压");
		context = this;
	
		gson =  new Gson();

		pullRefreshReduceEveryDay = (PullToRefreshListView) findViewById(R.id.reduce_everyday_refresh_view);
		pullRefreshReduceEveryDay.setOnRefreshListener(this);
		listViewReduceEveryDay = pullRefreshReduceEveryDay.getRefreshableView();
		listPostDaily = new ArrayList<PostDaily>();
		
		adapter = new ReduceEveryDayAdapter(this, list, false);
		listViewReduceEveryDay.setAdapter(adapter);
		
		listViewReduceEveryDay.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PostDaily post = (PostDaily) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, ReduceEveryDayDetailActivity.class);
				intent.putExtra("jpush", "");
				intent.putExtra("id", post.getId());
				startActivity(intent);
				//阅读之后显示为已读
				post.setReadCount("");
				adapter.notifyDataSetChanged();
			}
		});
		
		layoutNoEveryDayMesg = (LinearLayout) findViewById(R.id.layout_no_every_message);
		if(Utils.checkNetworkConnection(context)) {
			// The view only enters its refreshing state when a network is present; otherwise the
			// list stays empty and a toast is shown.
			pullRefreshReduceEveryDay.setRefreshing(false);
		}
		else {
			Toast.makeText(context, getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onRefresh() {
		boolean loaded = false;
		if(Utils.checkNetworkConnection(context)) {
			// "0" asks for the first page, so a refresh always starts from the newest posts.
			listPostDaily = CustomApp.app.jv_web.getPostDailys(10, "0");
			if (null != listPostDaily) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onRefreshView(boolean message) {
		if(Utils.checkNetworkConnection(context)) {
			// A null page shows an error toast, and an empty page leaves the shown list unchanged.
			if(listPostDaily == null){
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			}else if(listPostDaily.size() != 0){
					layoutNoEveryDayMesg.setVisibility(View.GONE);
					pullRefreshReduceEveryDay.setVisibility(View.VISIBLE);
					list.clear();
					list.addAll(listPostDaily);
					adapter.notifyDataSetChanged();
				// The shown list (this page) is cached. onLoadView caches it again once a page is
				// appended.
				String json = gson.toJson(listPostDaily);// 将列表转换成json字符串缓存
				CustomApp.app.pr.saveString("reduce_day_message_cache",json);
			}
		}
	}

	@Override
	public boolean onLoad() {
		boolean loaded = false;
		if(Utils.checkNetworkConnection(context)) {
		// The id of the last shown post is the cursor for the next page of 10, and the fetch runs
		// only when at least one post is shown.
		int size=list.size();
		if(size>=1)
		listPostDaily = CustomApp.app.jv_web.getPostDailys(10, list.get(size - 1).getId());
			// This check also runs when no fetch was made, testing whatever listPostDaily already
			// holds.
			if (null != listPostDaily) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onLoadView(boolean message) {
		if(Utils.checkNetworkConnection(context)) {
			if(listPostDaily == null){
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			}else if(listPostDaily.size() != 0){
					list.addAll(listPostDaily);
					adapter.notify(list);
					// Here the whole combined list is cached, not just the new page, so the cache
					// follows what is shown.
					String json = gson.toJson(list);// 将列表转换成json字符串缓存
					CustomApp.app.pr.saveString("reduce_day_message_cache",json);
			}
		}
	}
	@Override
	public void onTopLeftBtnListener() {
		finish();
	}
}
