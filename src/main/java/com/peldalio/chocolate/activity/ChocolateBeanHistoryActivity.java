/*
 * Shows the user's chocolate bean history in a pull-to-refresh list, padded with blank rows up to
 * eleven. The list view calls onRefresh or onLoad to fetch a page, then onRefreshView or
 * onLoadView with the result. The fetch step stores the page in pullList, and the view step merges
 * it into list, which backs the adapter. A refresh replaces everything with fifteen records from
 * offset 0. A load asks for fifteen more after the id of the last real row and appends them.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.ChocolateBeanHistoryAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.ChocolateBeanHistory;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取巧克力豆历史的页面
 *
 */
public class ChocolateBeanHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener
{
	private List<ChocolateBeanHistory> list = new ArrayList<ChocolateBeanHistory>();
	private List<ChocolateBeanHistory> pullList = new ArrayList<ChocolateBeanHistory>();
	// The real rows (padding left out) as onLoad found them; onLoadView puts them back in list.
	private List<ChocolateBeanHistory> realRows = new ArrayList<ChocolateBeanHistory>();
	private PullToRefreshListView pullListView;
	private ListView listView;
	private ChocolateBeanHistoryAdapter adapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.chocolate_bean_history);
		context = this;
		setTopLeftImage(R.drawable.info_back_img);
		setTopCenterTitle(getResources().getString(R.string.chocolate_bean));
		setLeftBtnListener(new OnTopLeftBtnListener()
		{
			@Override
			public void onTopLeftBtnListener()
			{
				finish();
			}
		});
		init();
	}

	// 初始化方法
	private void init()
	{
		pullListView = (PullToRefreshListView) findViewById(R.id.chocolate_bean_history_list);
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		
		if(Utils.checkNetworkConnection(context))
		{
			// Only with a connection and a still-empty list is the pull view set refreshing. The
			// list is always empty at this point, so the padding below fills all eleven rows.
			if (list != null && list.size() == 0)
			{
				pullListView.setRefreshing(false);
			}
		}
		//如果没有达到最多，则填白色值
		int size=list.size();
		if(size<=11)
		{
			// Adds blank entries until there are eleven rows. On first start this adds eleven
			// blanks, and with eleven or more real rows nothing is added.
			for (int i = 0; i < 11-size; i++)
			{
				ChocolateBeanHistory cbh=new ChocolateBeanHistory();
				list.add(cbh);
			}
		}
		adapter = new ChocolateBeanHistoryAdapter(context, list);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onRefresh()
	{
		// Returns true only when the connection check passed and the first page came back
		// non-null. Without a connection, pullList keeps whatever value it held before.
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context))
		{
			pullList = CustomApp.app.jv_web.getChocolateBeanHistory(15,0);
			if (pullList != null)
				loaded = true;
		}
		return loaded;
	}

	@Override
	public void onRefreshView(boolean message)
	{
		if (Utils.checkNetworkConnection(context))
		{
			// When pullList is null, the old rows, padding included, are kept and only the padding
			// check and mode are redone.
			if (pullList != null)
			{
				list.clear();
				list.addAll(pullList);
			}
			
			int size=list.size();
			//如果没有达到最多，则填白色值
			if(size<=11)
			{
				// Mode value 1 is set while the rows fit within eleven, and 3 once there are more.
				// A refresh that returns exactly eleven records still gets 1.
				pullListView.setMode(1);
				for (int i = 0; i < 11-size; i++)
				{
					ChocolateBeanHistory cbh=new ChocolateBeanHistory();
					list.add(cbh);
				}
			}else
			{
				pullListView.setMode(3);
			}
			
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onLoad()
	{
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context))
		{
			realRows=new ArrayList<ChocolateBeanHistory>();
			// Blank padding rows have no id and are left out. Otherwise the last row would be
			// a blank, and its id could not serve as the paging cursor. The adapter's list is
			// left alone on this worker thread.
			for (ChocolateBeanHistory cb : list)
			{
				if(Utils.isNotNull(cb.getId()))
					realRows.add(cb);
			}
			int size=realRows.size();
			if(size>=1)
			{
				// The last real row's id is parsed as an int and passed as the paging cursor, so a
				// non-numeric id throws NumberFormatException. With no real rows, no request is
				// made and pullList keeps its earlier value.
				pullList = CustomApp.app.jv_web.getChocolateBeanHistory(15,Integer.parseInt(realRows.get(size-1).getId()));
			}
			
			
			if (pullList != null)
			{
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onLoadView(boolean message)
	{
		if (Utils.checkNetworkConnection(context))
		{
			// Null means the last fetch failed, and an empty page means there are no further
			// records. In both cases list and its padding stay as they were.
			if(pullList==null)
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			else if(pullList.size()==0)
				Constant.getToast(context, getResources().getString(R.string.nodata));
			else
			{
				// New rows go after the real rows; the padding is dropped only now.
				list.clear();
				list.addAll(realRows);
				list.addAll(pullList);
				int size=list.size();
				if(size<=11)
				{
					for (int i = 0; i < 11-size; i++)
					{
						ChocolateBeanHistory cbh=new ChocolateBeanHistory();
						list.add(cbh);
					}
				}
				adapter.notify(list);
			}
				
			
		}
	}
}
