// Stand-in for the pull-to-refresh widget (com.handmark.pulltorefresh.library, a changed fork): a small working
// replacement. Pulling down at the top refreshes, pulling up at the end loads more. OnRefreshListener.onRefresh()
// and onLoad() run on a worker thread, then onRefreshView()/onLoadView() get their result on the UI thread.
// Mode (setMode or the XML attribute "mode"): 1 = pull down only, 2 = pull up only, 3 = both (the default).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.peldalio.chocolate.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		boolean onRefresh();

		void onRefreshView(boolean message);

		boolean onLoad();

		void onLoadView(boolean message);
	}

	static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	static final int MODE_PULL_UP_TO_LOAD = 0x2;
	static final int MODE_BOTH = 0x3;

	private static final int IDLE = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private static final String PULL_DOWN_LABEL = "下拉刷新";
	private static final String RELEASE_REFRESH_LABEL = "松开刷新";
	private static final String REFRESHING_LABEL = "正在刷新...";
	private static final String PULL_UP_LABEL = "上拉加载更多";
	private static final String RELEASE_LOAD_LABEL = "松开加载更多";
	private static final String LOADING_LABEL = "正在加载...";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private T refreshableView;
	LoadingLayout headerLayout;
	LoadingLayout footerLayout;
	private OnRefreshListener onRefreshListener;
	private int mode = MODE_BOTH;
	private int state = IDLE;
	private int touchSlop;
	private float pullThreshold;
	private float initialY;
	private boolean beingDragged;
	private boolean pullingDown;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_BOTH);
			if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
				refreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
			}
			if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
				headerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
				footerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
			}
			if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
				int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, 0);
				headerLayout.setTextColor(color);
				footerLayout.setTextColor(color);
			}
			a.recycle();
		}
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** Builds the scrolling view and puts headerLayout/footerLayout into it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/** Starts a refresh as a pull-down would, once the caller's code has returned to the looper. */
	public final void setRefreshing(boolean doScroll) {
		// doScroll is never read here, while in the library true makes the header scroll smoothly
		// into view.
		if (state != IDLE) {
			return;
		}
		state = REFRESHING;
		headerLayout.show(REFRESHING_LABEL, true);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				runTask(true);
			}
		});
	}

	final boolean isPullDownEnabled() {
		return (mode & MODE_PULL_DOWN_TO_REFRESH) != 0;
	}

	final boolean isPullUpEnabled() {
		return (mode & MODE_PULL_UP_TO_LOAD) != 0;
	}

	final boolean isIdle() {
		return state == IDLE;
	}

	/** Starts a load-more, as pulling up at the end of the list does. */
	final void startLoading() {
		if (state != IDLE || !isPullUpEnabled()) {
			return;
		}
		state = LOADING;
		footerLayout.show(LOADING_LABEL, true);
		runTask(false);
	}

	private void startRefreshing() {
		state = REFRESHING;
		headerLayout.show(REFRESHING_LABEL, true);
		runTask(true);
	}

	private void runTask(final boolean refresh) {
		final OnRefreshListener listener = onRefreshListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				if (listener != null) {
					result = refresh ? listener.onRefresh() : listener.onLoad();
				}
				final boolean message = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						state = IDLE;
						headerLayout.hide();
						footerLayout.hide();
						if (listener != null) {
							if (refresh) {
								listener.onRefreshView(message);
							} else {
								listener.onLoadView(message);
							}
						}
					}
				});
			}
		}, refresh ? "PullToRefresh-refresh" : "PullToRefresh-load").start();
	}

	private boolean startDragIfReady(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && isPullDownEnabled() && isReadyForPullDown()) {
			beingDragged = true;
			pullingDown = true;
		} else if (dy < -touchSlop && isPullUpEnabled() && isReadyForPullUp()) {
			beingDragged = true;
			pullingDown = false;
		}
		return beingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state != IDLE) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				startDragIfReady(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != IDLE) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged && !startDragIfReady(ev.getY())) {
				return true;
			}
			// Only the label follows the finger here; the library also scrolls the view by the
			// pull distance so that the header slides in.
			boolean far = Math.abs(ev.getY() - initialY) >= pullThreshold;
			if (pullingDown) {
				headerLayout.show(far ? RELEASE_REFRESH_LABEL : PULL_DOWN_LABEL, false);
			} else {
				footerLayout.show(far ? RELEASE_LOAD_LABEL : PULL_UP_LABEL, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(ev.getY() - initialY) >= pullThreshold;
				if (release && pullingDown) {
					startRefreshing();
				} else if (release) {
					startLoading();
				} else {
					headerLayout.hide();
					footerLayout.hide();
				}
			}
			return true;
		}
		return false;
	}
}
