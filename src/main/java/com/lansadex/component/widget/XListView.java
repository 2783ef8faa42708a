package com.lansadex.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.CommonUtils;

import java.util.Date;

/**
 * ListView with a pull-down refresh header and a pull-up load-more footer. It is its own scroll
 * listener and forwards each event to the listener given through setOnScrollListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private float lastRawY = -1;

	private Context context;

	private Scroller scroller; // used for scroll back
	private OnScrollListener outerScrollListener; // user's scroll listener

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	//上拉刷新属性的状态监听器
	private XListViewListener listener;

	// -- header view
	private XListViewHeader headerView;
	// header view content, use it to calculate the Header's height. And
	// hide it when disable pull refresh.
	RelativeLayout headerContent;
	private TextView headerTime;
	int headerHeight;
	private boolean refreshing = false;
	private boolean footerAdded = false;
	// -- footer view
	private XListViewFooter footerView;
	private boolean loading;

	// total list items, used to detect is at the bottom of listview.
	private int totalItemCount;

	// for mScroller, scroll back from header or footer.
	private int scrollMode;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 初始化列表
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context, new DecelerateInterpolator());

		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Must run after headerTime is looked up just above.
		updateTime();
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!pullRefreshEnable) { // disable, hide the content
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			// As setPullLoadEnable(true) ends a load more, this ends a refresh and hides the header.
			refreshing = false;
			resetHeaderHeight();
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		//如果不可以启用上拉加载功能
		if (!pullLoadEnable) {
			footerView.hide();
			footerView.setOnClickListener(null);
			setFooterDividersEnabled(false);
		} else {
			loading = false;
			footerView.show();
			footerView.setState(0); // normal
			// both "pull up" and "click" will invoke load more.
			setFooterDividersEnabled(true);
			footerView.setOnClickListener(new FooterClickListener(this));
		}
	}


	/**
	 * set last refresh time
	 */
	public void updateTime() {
		String dateStr = CommonUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
		if(TextUtils.isEmpty(dateStr)) {
			headerTime.setText(dateStr);
		}else {
			String str = getResources().getString(R.string.msg_update_time,dateStr);
			headerTime.setText(str);
		}
		
		
	}

	private void notifyLoadMore() {
		if (outerScrollListener instanceof LoadMoreListener)
			((LoadMoreListener) outerScrollListener).onScrolling(this);
	}

	private void updateHeaderHeight(float delta) {
		// The drag changes the visible header height. Any height above headerHeight means a
		// release will refresh.
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
		if (pullRefreshEnable && !refreshing) { // 未处于刷新状态，更新箭头
			if (headerView.getVisiableHeight() > headerHeight) {
				headerView.setState(1); // ready
			} else {
				headerView.setState(0); // normal
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		//如果高度为0
		if (height == 0)
			return;

		// 正在刷新且头部未完全显示时不处理
		if (refreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		// scrollMode tells computeScroll what to animate: 0 is the header height, 1 is the footer
		// margin.
		scrollMode = 0;
		// Animates from the current height to finalHeight over 400 ms.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}

	private void updateFooterMargin(float delta) {
		//得到底部的外边距
		int bottomMargin = footerView.getBottomMargin();
		// delta is positive when pulling up, because onTouchEvent negates the drag.
		bottomMargin += (int) delta;
		if (pullLoadEnable && !loading) {
			//边距超过50时进入准备加载状态
			if (bottomMargin > 50) { 
				footerView.setState(1); // ready
			} else {
				footerView.setState(0); // normal
			}
		}
		footerView.setBottomMargin(bottomMargin);
	}

	private void resetFooterMargin() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollMode = 1;
			// Animates the margin back to 0 over 400 ms.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	/**
	 * Reached by a footer click or by a release past 50 px. loading stays true until
	 * setPullLoadEnable(true) clears it.
	 */
	final void startLoadMore() {
		loading = true;
		footerView.setState(2); // loading
		//如果有监听器则更新时间并通知加载更多
		if (listener != null) {
			updateTime();
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// -1 means no previous position. The first move after a reset therefore has a delta of 0,
		// even when ACTION_DOWN went to a child.
		if (lastRawY == -1) {
			lastRawY = event.getRawY();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags are divided by 1.8 to add resistance. For example, a 90 px move changes the
			// header by 50 px.
			final float deltaY = event.getRawY() - lastRawY;
			lastRawY = event.getRawY();
			//如果第一个视图向上偏移的时候,主要处理头部
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8f);
				Log.d("XListView", "deltaY"+deltaY+" ----  "+1.8f);
				notifyLoadMore();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterMargin(-deltaY / 1.8f);
			}
			break;
		default:
			// Any other action ends the gesture. A release past the thresholds starts a refresh or
			// a load more, then the header or footer animates back.
			lastRawY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				//使用刷新头部
				if (pullRefreshEnable && headerView.getVisiableHeight() > headerHeight) {
					refreshing = true;
					headerView.setState(2); // refreshing
					//如果有监听器则更新时间并通知刷新
					if (listener != null) {
						updateTime();
						listener.onRefresh();
					}
				}
				//恢复头部
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				//使用加载更多
				if (pullLoadEnable && footerView.getBottomMargin() > 50 && !loading) {
					startLoadMore();
				}
				//重置底部边距
				resetFooterMargin();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Applies each scroller step to the header or footer according to scrollMode, and redraws
		// until the scroll finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyLoadMore();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener. The super class keeps this view as its listener, so onScroll
		// can record totalItemCount before forwarding.
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Needed by onTouchEvent to tell when the last item is showing.
		this.totalItemCount = totalItemCount;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Runs on every scroll. Load more is turned off when all items fit on screen. Otherwise it
		// is turned back on if it was off, which also clears loading and resets the footer to normal.
		if(visibleItemCount == totalItemCount && totalItemCount > 0 && footerView != null) {
			setPullLoadEnable(false);
		}else if(footerView != null && !pullLoadEnable){
			setPullLoadEnable(true);
		}
	}
	
	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

}
