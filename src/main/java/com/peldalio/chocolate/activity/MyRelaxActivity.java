/*
 * Lists the user's relaxation plans with pull-to-refresh paging from
 * CustomApp.app.jv_web.getMyRelaxList. onRefresh and onLoad fetch a page into getList, and
 * onRefreshView and onLoadView read it to replace or extend list before handing it to the
 * RelaxPlanAdapter. Each of these four callbacks first checks the network. Every onResume clears
 * the list and, with a network, starts a new refresh. Tapping a plan marks it read and opens a
 * screen chosen by its service code.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.RelaxPlanAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyRelaxActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, OnTopLeftBtnListener {

	private Context context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Adapter's backing list, changed in place and handed back through adapter.notify.
	 */
	private List<DesSolutionDetail> list = new ArrayList<DesSolutionDetail>();
	private RelaxPlanAdapter adapter;
	private LinearLayout noDataLL;
	/**
	 * Most recent page fetched, shared between the fetch and view callbacks; null means the fetch
	 * returned nothing.
	 */
	private List<DesSolutionDetail> getList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentXml(R.layout.activity_my_relax);
		// 设置标题
		setTopCenterTitle(getResources().getString(R.string.my_relax));
		// 设置左按钮图片
		setTopLeftImage(R.drawable.info_back_img);
		// 左键点击监听
		setLeftBtnListener(this);

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		pullListView.setOnRefreshListener(this);
		listView = pullListView.getRefreshableView();
		noDataLL = (LinearLayout) findViewById(R.id.no_data);
		adapter = new RelaxPlanAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Recolours the tapped row at once, alongside setRead on the item.
				TextView tv = (TextView) v
						.findViewById(R.id.plan_name);
				tv.setTextColor(context.getResources().getColor(
						R.color.relax_plan_readed_color));
				DesSolutionDetail dsd = (DesSolutionDetail) parent
						.getItemAtPosition(position);
				// 标示为被点击过
				dsd.setRead(true);
				// "JigsawService" opens PuzzleActivity and "DehazeService" opens
				// ClearPictureIndexAcitivty. Any other code opens BreathIndexActivity with its
				// RelaxationTraining. A plan whose code Utils.isNotNull rejects opens
				// RelaxPlanDetailActivity with the plan itself.
				if (Utils.isNotNull(dsd.getServiceCode())) {
					if (dsd.getServiceCode().equals("JigsawService")) {
						Intent i = new Intent(context, PuzzleActivity.class);
						i.putExtra("flag", false);
						context.startActivity(i);
					} else if (dsd.getServiceCode().equals("DehazeService")) {
						RelaxationTraining rt = null;
						// The loop keeps the last entry in Constant.relaxList whose code matches.
						// If none matches, rt stays null and is still put into the bundle.
						for (RelaxationTraining r : Constant.relaxList) {
							if (r.getCode().equals(dsd.getServiceCode()))
								rt = r;
						}
						Intent intent = new Intent(context,
								ClearPictureIndexAcitivty.class);
						Bundle b = new Bundle();
						b.putSerializable("rt", rt);
						intent.putExtra("bundle", b);
						intent.putExtra("flag", false);
						context.startActivity(intent);
					} else {
						RelaxationTraining rt = null;
						for (RelaxationTraining r : Constant.relaxList) {
							if (r.getCode().equals(dsd.getServiceCode()))
								rt = r;
						}
						// With no matching training, the tap opens nothing.
						if (rt != null) {
							Intent intent = new Intent(context,
									BreathIndexActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("rt", rt);
							intent.putExtra("bundle", b);
							intent.putExtra("flag", false);
							context.startActivity(intent);
						}
					}
				} else {
					Intent intent = new Intent(context,
							RelaxPlanDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("dsd", dsd);
					intent.putExtra("bundle", b);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onTopLeftBtnListener() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Old items are dropped so a return to this screen reloads from the first page instead of
		// showing stale plans.
		if (list != null) {
			list.clear();
			adapter.notify(list);
		}
		if (Utils.checkNetworkConnection(context)) {
			pullListView.setRefreshing(false);
		} else {
			Toast.makeText(context,
					getResources().getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/****************************** 实现方法 ***********************************************/

	@Override
	public boolean onRefresh() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			// First page: up to 10 plans, starting from 0.
			getList = CustomApp.app.jv_web.getMyRelaxList(10, 0);
			if (getList != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onRefreshView(boolean message) {
		if (Utils.checkNetworkConnection(context)) {
			// A null page gives an error toast. An empty page hides the list and shows the no-data
			// layout, and a non-empty page shows the list again.
			if (getList == null) {
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT)
						.show();
			} else if (getList.size() == 0) {
				// An empty first page hides the list; a later page with plans shows it again.
				pullListView.setVisibility(View.GONE);
				noDataLL.setVisibility(View.VISIBLE);
			} else {
				pullListView.setVisibility(View.VISIBLE);
				noDataLL.setVisibility(View.GONE);
				// The list is cleared before adding, so a repeated refresh replaces the first page
				// instead of duplicating it.
				list.clear();
				list.addAll(getList);
				adapter.notify(list);
			}
		}
	}

	@Override
	public boolean onLoad() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			int size = list.size();
			// The last plan's id, parsed as an int, is the paging cursor: a last id of "37"
			// requests getMyRelaxList(10, 37). A non-numeric id throws NumberFormatException. With
			// an empty list no request is made.
			if (size >= 1) {
				getList = CustomApp.app.jv_web.getMyRelaxList(10,
						Integer.parseInt(list.get(size - 1).getId()));
			}
			if (getList != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onLoadView(boolean message) {
		if (Utils.checkNetworkConnection(context)) {
			if (getList == null) {
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT)
						.show();
			} else if (getList.size() != 0) {
				list.addAll(getList);
				adapter.notify(list);
			}
		}
	}

}
