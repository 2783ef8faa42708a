/*
 * Stacks a loading header, the list and a loading footer vertically. Negative top and bottom
 * padding hide the header and footer, and pulling scrolls the whole layout to reveal one of them.
 * onInterceptTouchEvent uses the list's position and the drag direction to decide whether to take
 * the gesture. onTouchEvent then scrolls by half the finger distance. Releasing past the loading
 * height calls startRefreshing, which holds the view open until onRefreshComplete. Subclasses
 * supply the list through createRefreshableView.
 */
package com.lansadex.component.widget.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上下拉刷新容器：刷新头、列表、加载尾依次竖排。刷新头和加载尾不在列表内（不占列表的position），
 * 平时由负的上下内边距藏在可见区外，拉动时整体滚动把它们露出来。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/* 拉动距离与滚动距离之比 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	private final TextView footerText;
	private final ProgressBar footerProgress;
	/* 刷新头、加载尾的高度，露出超过它即松开刷新 */
	private final int loadingHeight;
	/**
	 * Minimum movement before a drag counts as a pull, so small moves still reach the list.
	 */
	private final int touchSlop;

	private OnPullDownRefreshListener<T> listener;

	/**
	 * Y of the down event; the pull distance is measured from here.
	 */
	private float initialY;
	private boolean beingDragged;
	/* 正在拉动或刷新的方向：1下拉，-1上拉，0无 */
	private int pullDirection;
	/**
	 * While true, every touch is refused, so the list neither scrolls nor starts another pull
	 * until onRefreshComplete.
	 */
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp. It is the height of the header and footer, the hiding padding, and the release
		// distance.
		loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerProgress = new ProgressBar(context);
		headerText = new TextView(context);
		addView(createLoadingLayout(context, headerProgress, headerText));

		// Runs inside the base constructor, before any subclass field initializers, so an
		// implementation can rely only on the context.
		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the list all the room left over by the two loading rows.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		footerProgress = new ProgressBar(context);
		footerText = new TextView(context);
		addView(createLoadingLayout(context, footerProgress, footerText));

		// Negative padding pushes the header above the top edge and the footer below the bottom
		// edge; scrolling reveals them.
		setPadding(0, -loadingHeight, 0, -loadingHeight);
		resetLoadingViews();
	}

	/**
	 * 子类创建被包裹的列表
	 */
	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * OnRefreshListener同时接收上拉加载更多；只实现OnPullDownRefreshListener时只能下拉
	 */
	public void setOnRefreshListener(OnPullDownRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		refreshableView.setOnItemClickListener(l);
	}

	/**
	 * 刷新或加载结束，回到静止状态
	 */
	public void onRefreshComplete() {
		refreshing = false;
		pullDirection = 0;
		// Scrolling back to 0 hides whichever loading row was showing.
		scrollTo(0, 0);
		resetLoadingViews();
	}

	private LinearLayout createLoadingLayout(Context context, ProgressBar progress, TextView text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		// The progress bar is half the row height (30 dp by default), and the text sits a quarter
		// of the row height from it.
		int size = loadingHeight / 2;
		layout.addView(progress, new LayoutParams(size, size));
		text.setTextColor(0xff666666);
		text.setPadding(size / 2, 0, 0, 0);
		layout.addView(text);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		return layout;
	}

	private void resetLoadingViews() {
		headerText.setText("下拉刷新");
		headerProgress.setVisibility(View.GONE);
		footerText.setText("上拉加载更多");
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * 列表在顶部（或为空）时可以下拉
	 */
	private boolean isReadyForPullDown() {
		ListAdapter adapter = refreshableView.getAdapter();
		// An empty list counts as being at the top, so it can always be refreshed.
		if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		// At the top means position 0 is the first child and it has not scrolled above the list's
		// top padding.
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	/**
	 * 列表到底（或为空）且监听器能加载更多时可以上拉
	 */
	private boolean isReadyForPullUp() {
		// Pull-up needs the wider OnRefreshListener; a plain down listener, or none, disables it.
		if (!(listener instanceof OnRefreshListener)) {
			return false;
		}
		ListAdapter adapter = refreshableView.getAdapter();
		int count = refreshableView.getChildCount();
		if (adapter == null || adapter.isEmpty() || count == 0) {
			return true;
		}
		// At the bottom means the last adapter item is visible and its bottom edge is within the
		// bottom padding.
		return refreshableView.getLastVisiblePosition() == adapter.getCount() - 1
				&& refreshableView.getChildAt(count - 1).getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a refresh nothing is intercepted, and touches stay with the list.
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			// The direction is chosen once, when movement first passes the slop. A move the list
			// is not ready for leaves the gesture with the list.
			if (!beingDragged && Math.abs(dy) > touchSlop) {
				if (dy > 0 && isReadyForPullDown()) {
					pullDirection = 1;
					beingDragged = true;
				} else if (dy < 0 && isReadyForPullUp()) {
					pullDirection = -1;
					beingDragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		// Returning true moves the rest of the gesture from the list into onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 点在列表外（如列表很短时的空白处）也从这里开始拉
			initialY = ev.getY();
			// Claiming the down event makes later moves arrive here when no child took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				// Until a direction is chosen, the interception checks decide; while they return
				// false, the move is not handled.
				return onInterceptTouchEvent(ev);
			}
			float dy = ev.getY() - initialY;
			// 只在开始拉动的方向上移动
			int distance = Math.max(0, (int) (dy * pullDirection / FRICTION));
			// A negative scroll reveals the header and a positive one the footer: pullDirection 1
			// with distance 75 gives scrollY -75.
			scrollTo(0, -distance * pullDirection);
			// With loadingHeight 180 px (60 dp at density 3), a drag of 360 px reaches the release
			// point.
			boolean release = distance >= loadingHeight;
			if (pullDirection > 0) {
				headerText.setText(release ? "松开刷新" : "下拉刷新");
			} else {
				footerText.setText(release ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				// Releasing at or past the loading height starts a refresh; anything shorter
				// springs back to rest.
				if (Math.abs(getScrollY()) >= loadingHeight) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 停在露出刷新头（或加载尾）的位置并通知监听器
	 */
	private void startRefreshing() {
		refreshing = true;
		// Holds the scroll at exactly the row height so the header or footer shows in full.
		scrollTo(0, -loadingHeight * pullDirection);
		if (pullDirection > 0) {
			headerText.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onPullDownToRefresh(this);
			}
		} else {
			// This branch follows only a pull-up, which isReadyForPullUp allowed only while the
			// listener was an OnRefreshListener, so the cast below matches that check.
			footerText.setText("正在加载...");
			footerProgress.setVisibility(View.VISIBLE);
			((OnRefreshListener<T>) listener).onPullUpToRefresh(this);
		}
	}
}
