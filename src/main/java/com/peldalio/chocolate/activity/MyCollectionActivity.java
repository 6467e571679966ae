/*
 * Shows the user's collected posts in a pull-to-refresh list, paged through
 * CustomApp.app.jv_web.collectList. The listener callbacks work in pairs. onRefresh and onLoad
 * fetch a page into postDailyList. onRefreshView and onLoadView then read that shared field to
 * replace or extend list and redraw the adapter. A Handler switches between the data and no-data
 * layouts by message code. Tapping a post records its index and opens
 * ReduceEveryDayDetailActivity. On return, onResume drops that post when
 * ReduceEveryDayDetailActivity.isDeleteCollection is set.
 */
package com.peldalio.chocolate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.ReduceEveryDayAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.PostDaily;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity implements
		OnTopLeftBtnListener, PullToRefreshBase.OnRefreshListener {

	private PullToRefreshListView my_collection_refresh_view;
	private LinearLayout layout_have_data, layout_no_date, layout_no_network;
	private ListView listViewMyCollection;

	/**
	 * Most recent page returned by collectList, shared between the fetch and view callbacks; null
	 * means the fetch returned nothing.
	 */
	private ArrayList<PostDaily> postDailyList;
	/**
	 * Adapter's backing list, changed in place so notifyDataSetChanged shows the new contents.
	 */
	private ArrayList<PostDaily> list = new ArrayList<PostDaily>();

	private ReduceEveryDayAdapter adapter;

	private Handler handler;
	
	//点击条目的下标
	private int item;
	
	//首次onResume时不处理取消收藏后的列表更新
	private boolean isCanFresh=true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set false here so the first onResume after creation only re-arms the flag and skips the
		// deletion check.
		isCanFresh=false;
		setTopCenterTitle(getResources().getString(R.string.my_collection));
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		setContentXml(R.layout.activity_my_collection);
		my_collection_refresh_view = (PullToRefreshListView) this
				.findViewById(R.id.my_collection_refresh_view);
		layout_have_data = (LinearLayout) findViewById(R.id.layout_have_data_my_collection);
		layout_no_date = (LinearLayout) findViewById(R.id.layout_no_data_my_collection);
		layout_no_network = (LinearLayout) findViewById(R.id.layout_no_network_my_collection);
		listViewMyCollection = my_collection_refresh_view.getRefreshableView();
		my_collection_refresh_view.setOnRefreshListener(this);
		adapter = new ReduceEveryDayAdapter(MyCollectionActivity.this, list,
				true);
		listViewMyCollection.setAdapter(adapter);

		listViewMyCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(MyCollectionActivity.this,
						ReduceEveryDayDetailActivity.class);
				// The adapter index is position minus one. Tapping the first post gives position
				// 1, index 0, and that index is also kept in item for onResume.
				PostDaily post = (PostDaily) adapter.getItem(position - 1);
				item=position-1;
				intent.putExtra("id", post.getPostId());
				intent.putExtra("changeTag", 1);
				startActivity(intent);

			}
		});

		// With a network, the data layout is shown and the view is put into its refreshing state.
		// Without one, only the no-network layout shows and nothing is fetched here.
		if (Utils.checkNetworkConnection(MyCollectionActivity.this)) {
			layout_have_data.setVisibility(View.VISIBLE);
			layout_no_network.setVisibility(View.GONE);
			layout_no_date.setVisibility(View.GONE);
			my_collection_refresh_view.setRefreshing(false);
		} else {
			layout_no_date.setVisibility(View.GONE);
			layout_have_data.setVisibility(View.GONE);
			layout_no_network.setVisibility(View.VISIBLE);
		}

		// The no-network layout is never touched here. Codes 1 and 4 show the data layout; codes 2
		// and 3 show the no-data layout.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// 表示有数据
					layout_have_data.setVisibility(View.VISIBLE);
					layout_no_date.setVisibility(View.GONE);
				} else if (msg.what == 2) {
					// 表示没有数据
					layout_have_data.setVisibility(View.GONE);
					layout_no_date.setVisibility(View.VISIBLE);
				} else if (msg.what == 3) {
					// 获取的时候，没有数据
					layout_have_data.setVisibility(View.GONE);
					layout_no_date.setVisibility(View.VISIBLE);
				} else if (msg.what == 4) {
					layout_have_data.setVisibility(View.VISIBLE);
					layout_no_date.setVisibility(View.GONE);
				}
			}
		};

	}

	@Override
	public void onTopLeftBtnListener() {
		this.finish();

	}

	// 下拉刷新
	@Override
	public boolean onRefresh() {
		boolean loaded = false;
		// First page: up to 10 posts, with "0" as the starting id.
		postDailyList = CustomApp.app.jv_web.collectList(10, "0");
		if (postDailyList != null) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			loaded = true;
		} else {
			// 表示没有数据
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		// True for any non-null result, including an empty page.
		return loaded;
	}

	// 刷新后的操作
	@Override
	public void onRefreshView(boolean message) {
		// A null result sends code 2 and an empty result sends code 3. Only a non-empty page
		// changes list, so an empty refresh hides the layout without clearing old items.
		if (postDailyList == null) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		} else if (postDailyList.size() == 0) {
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
			// The list is cleared before adding, so repeated pulls replace the first page instead
			// of stacking it.
			list.clear();
			list.addAll(postDailyList);
			adapter.notifyDataSetChanged();
		}
	}

	// 上拉加载
	@Override
	public boolean onLoad() {
		boolean loaded = false;
		// The id of the last shown post is the paging cursor. With 10 posts loaded, the tenth
		// post's getId starts the next page of 10. With an empty list no request is made.
		int size = list.size();

		if (size >= 1) {
			postDailyList = CustomApp.app.jv_web.collectList(10, list
					.get(size - 1).getId());
		}
		if (postDailyList != null) {
			loaded = true;
		}
		return loaded;
	}

	// 上拉加载后
	@Override
	public void onLoadView(boolean message) {
		// 获取的时候，网络不佳，加载失败
		if (postDailyList == null) {
			// A null page gives an error toast and an empty page gives the nodata toast; only a
			// non-empty page is appended.
			Toast.makeText(MyCollectionActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
		} else if (postDailyList.size() == 0) {
			Constant.getToast(MyCollectionActivity.this, getResources()
					.getString(R.string.nodata));
		} else {
			list.addAll(postDailyList);
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// item is the index stored on the last tap. If the third post was opened (item 2) and the
		// detail screen set isDeleteCollection, that post is removed. When this empties the list,
		// the no-data layout replaces the data layout instead of redrawing the adapter.
		if(isCanFresh){
			if(ReduceEveryDayDetailActivity.isDeleteCollection){
				if(list.size()==0){
					layout_no_date.setVisibility(View.VISIBLE);
					layout_have_data.setVisibility(View.GONE);
				}else{
					list.remove(item);
					if(list.size()==0){
						layout_no_date.setVisibility(View.VISIBLE);
						layout_have_data.setVisibility(View.GONE);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}
		}else{
			isCanFresh=true;
		}
	}

}
