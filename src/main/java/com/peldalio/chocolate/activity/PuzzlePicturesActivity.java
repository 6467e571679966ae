/*
 * Shows pages of puzzle pictures in a pull-to-refresh list and opens a detail screen for a tapped
 * picture. Each pull and each load runs in two steps: onRefresh or onLoad fetches five items into
 * the shared pullList and reports success, then onRefreshView or onLoadView reads pullList to
 * update the screen. The view step therefore has to follow its fetch. A refresh replaces the shown
 * items, while a load appends to them.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.PuzzlePicturesAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.MyPicture;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图图片列表页面
 */
public class PuzzlePicturesActivity extends BaseActivity implements OnTopLeftBtnListener,PullToRefreshBase.OnRefreshListener{
	private Context context;
	private ListView listView;
	private PullToRefreshListView pullListView;
	//数据为空时
	private LinearLayout noPuzzlePictureLL;
	/**
	 * The adapter is built over this same object, so refreshes clear and refill it in place
	 * instead of replacing it.
	 */
	private List<MyPicture> list = new ArrayList<MyPicture>();
	private PuzzlePicturesAdapter adapter;
	//返回的数据
	private List<MyPicture> pullList = new ArrayList<MyPicture>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_puzzle_pictures);
		context = this;
		this.setTopLeftImage(R.drawable.info_back_img);
		this.setTopCenterTitle(getResources().getString(R.string.puzzle_pictures));
		this.setLeftBtnListener(this);
		init();
	}

	private void init() {
		pullListView = (PullToRefreshListView) findViewById(R.id.picturesListView);
		noPuzzlePictureLL = (LinearLayout) findViewById(R.id.no_puzzle_picture_ll);
		pullListView.setOnRefreshListener(this);
		listView = pullListView.getRefreshableView();
		// 判断是否有网络连接，有则自动下拉，没有则不下拉
		if (Utils.checkNetworkConnection(context) && list.size() == 0) {
			// Starts a refresh at once when online, so the first page loads without a manual pull.
			pullListView.setRefreshing(false);
		}
		adapter = new PuzzlePicturesAdapter(list, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// getItemAtPosition goes through the ListView's own adapter, so header rows added
				// by the pull-to-refresh view do not shift the index.
				MyPicture mp = (MyPicture) adapterView.getItemAtPosition(position);
				Intent intent = new Intent(context, PuzzlePictureDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mp", mp);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 点击返回按钮
	 */
	@Override
	public void onTopLeftBtnListener() {
		finish();
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public boolean onRefresh() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			// Start id 0 is passed here, where onLoad passes the id of the last shown item.
			pullList = CustomApp.app.jv_web.getPicturesList(5, 0);
			if (pullList != null) {
				loaded = true;
			}
		}
		return loaded;
	}
	@Override
	public void onRefreshView(boolean message) {
		// Nothing on screen changes if the device is offline at this point, even when the fetch
		// succeeded.
		if (Utils.checkNetworkConnection(context)) {
			// 如果数据为空则提示; a failed request is reported and the shown list stays.
			if (pullList == null) {
				Constant.getToast(context, getResources().getString(R.string.error));
			} else if (pullList.size() == 0) {
				// 提示图
				noPuzzlePictureLL.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.GONE);
			} else {
				noPuzzlePictureLL.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);
				// The items are cleared and refilled rather than reassigned, which keeps the
				// adapter's reference to list valid.
				list.clear();
				list.addAll(pullList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 上拉加载
	 */
	@Override
	public boolean onLoad() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			int size = list.size();
			// Paging uses the last item's id, which must parse as an integer or parseInt throws;
			// an empty list sends no request.
			if (size >= 1) {// 如果该List集合不为空
				// 用最后一条的id判断下一页
				pullList = CustomApp.app.jv_web.getPicturesList(5,Integer.parseInt(list.get(size - 1).getId()));
			}
			if (pullList != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onLoadView(boolean message) {
		if (Utils.checkNetworkConnection(context)) {
			// An empty page means there is nothing more, so only a toast is shown; a failed
			// request is reported.
			if (pullList == null) {
				Constant.getToast(context, getResources().getString(R.string.error));
			} else if (pullList.size() != 0) {
				// New items go after the current ones, then the adapter is handed the grown list.
				list.addAll(pullList);
				adapter.notify(list);
			} else {
				Constant.getToast(context, getResources().getString(R.string.nodata));
			}
		}

	}
}
