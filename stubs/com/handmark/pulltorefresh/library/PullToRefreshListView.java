// Stand-in for the pull-to-refresh widget's PullToRefreshListView (com.handmark.pulltorefresh.library): a ListView
// with the refresh header as its first header view and the load footer as its last footer view. Besides pulling up,
// scrolling down so that the end of the list shows also loads more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private int lastFirstVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(headerLayout, null, false);
		lv.addFooterView(footerLayout, null, false);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean scrolledDown = firstVisibleItem > lastFirstVisible;
				lastFirstVisible = firstVisibleItem;
				// The hidden footer has no height, so the last data row counts as the end.
				int end = totalItemCount - ((ListView) view).getFooterViewsCount();
				if (scrolledDown && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= end && isIdle()) {
					startLoading();
				}
			}
		});
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		if (lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		int lastIndex = lv.getCount() - 1 - lv.getFooterViewsCount();
		if (lv.getChildCount() == 0 || lastIndex < lv.getFirstVisiblePosition()) {
			return true;
		}
		if (lv.getLastVisiblePosition() < lastIndex) {
			return false;
		}
		View last = lv.getChildAt(lastIndex - lv.getFirstVisiblePosition());
		return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
