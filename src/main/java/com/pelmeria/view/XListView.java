/*
 * Extends ListView with touch-driven pulls. onTouchEvent divides vertical drags by OFFSET_RADIO
 * and applies them to the refresh header container's height or the footer content's bottom margin.
 * On release it may start a refresh or load, then springs back through a Scroller that
 * computeScroll applies frame by frame. mPullRefreshing and mPullLoading stay true until the
 * caller calls stopRefresh or stopLoadMore. The list registers itself as its own scroll listener
 * and forwards events to any listener set from outside. The second header's ViewFlipper rotates
 * pictures on a posted Runnable while the view is attached.
 */
package com.pelmeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import com.pelmeria.edu.R;

/**
 * 支持下拉刷新、上拉加载更多的 ListView。
 * 固定添加两个头部：第 0 行为下拉刷新头部，第 1 行为头条图片头部（默认隐藏），
 * 所以列表数据总是从 position 2 开始（各页面点击事件均按 position - 2 取数据）。
 * 底部“查看更多”在 setPullLoadEnable(true) 后显示，点击或上拉到底松开即加载更多。
 */
public class XListView extends ListView implements OnScrollListener {

	/** 刷新、加载更多的回调，均在 UI 线程调用 */
	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}

	/**
	 * Shared by the header and the footer: NORMAL below the threshold, READY past it, LOADING
	 * while waiting on the listener.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	/**
	 * Tells computeScroll whether the running Scroller drives the header height or the footer
	 * margin. Only one spring-back is tracked at a time.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400; // 回弹时长（毫秒）
	private final static int PULL_LOAD_MORE_DELTA_DP = 50; // 上拉超过该距离松开即加载更多
	private final static int HEADER_HEIGHT_DP = 60; // 布局读取失败时的刷新头部高度
	/**
	 * Drag distance is divided by this value, so a 90 px finger move changes the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拖动阻尼
	private final static int ROTATE_DURATION = 180;

	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * -1 means no gesture is being tracked; the next touch event seeds it.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener; // 外部设置的滚动监听
	private IXListViewListener mListener;

	// 下拉刷新头部
	private LinearLayout mHeaderView; // 加入 ListView 的外层
	private LinearLayout mHeaderContainer; // 高度随下拉变化
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderViewHeight; // 超过该高度松开即刷新
	private int mHeaderState = STATE_NORMAL;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 头条图片头部（第二个头部，默认隐藏）：图片轮播，下方显示当前图片的标题
	private final static int PIC_FLIP_INTERVAL = 4000; // 头条图片轮换间隔（毫秒）
	private LinearLayout mPicHeaderView;
	private View mHeaderPic;
	private ViewFlipper mPicFlipper;
	private TextView mPicTitle;
	private List<String> mPicTitles = new ArrayList<String>();
	/**
	 * Each run advances one picture, shows that picture's title and reposts itself. It stops only
	 * through removeCallbacks. Title index i must match flipper child i.
	 */
	private Runnable mPicFlip = new Runnable() {
		@Override
		public void run() {
			mPicFlipper.showNext();
			mPicTitle.setText(mPicTitles.get(mPicFlipper.getDisplayedChild()));
			postDelayed(this, PIC_FLIP_INTERVAL);
		}
	};

	// 加载更多底部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * A bottom margin in pixels past which releasing the finger loads more; it is set from 50 dp.
	 */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// super is called because this class's own setOnScrollListener only stores an outside
		// listener, so the list always reports scroll events to itself.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		float density = context.getResources().getDisplayMetrics().density;
		// For example, 50 dp at density 2.0 gives 100.5, which truncates to 100 px.
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density + 0.5f);

		// 下拉刷新头部：外层 wrap_content，内层容器高度从 0 开始
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		// Height 0 hides the header container; after this, only drags and the Scroller change it.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_text);
		View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		// This is the content's layout height from the XML. wrap_content and match_parent are
		// negative constants, so the 60 dp fallback applies to them.
		mHeaderViewHeight = headerContent.getLayoutParams().height;
		if (mHeaderViewHeight <= 0) {
			mHeaderViewHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);
		}
		// fillAfter keeps the arrow pointing where its last rotation ended.
		mRotateUpAnim = rotate(0.0f, -180.0f);
		mRotateDownAnim = rotate(-180.0f, 0.0f);

		// 头条图片头部：图片默认 GONE，外层高度为 0，但始终占据 position 1
		mPicHeaderView = new LinearLayout(context);
		mHeaderPic = inflater.inflate(R.layout.xlistview_header_pic, mPicHeaderView, false);
		mHeaderPic.setVisibility(View.GONE);
		mPicHeaderView.addView(mHeaderPic);
		mPicFlipper = (ViewFlipper) mHeaderPic.findViewById(R.id.xlistview_header_viewflipper);
		mPicTitle = (TextView) mHeaderPic.findViewById(R.id.xlistview_header_title);
		// 头部不可选中，点击图片时自行转给 OnItemClickListener（position 1）
		mHeaderPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports position 1 with its item id, so the item click listener sees the picture
				// header at its list index.
				performItemClick(mPicHeaderView, 1, getItemIdAtPosition(1));
			}
		});

		// 加载更多底部：内容默认 GONE，调用 setPullLoadEnable(true) 后显示
		mFooterView = new LinearLayout(context);
		mFooterContent = inflater.inflate(R.layout.xlistview_footer, mFooterView, false);
		mFooterView.addView(mFooterContent);
		mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the same canPullLoad guard as a pull.
				startLoadMore();
			}
		});

		// 头部、底部均不可选中，不会触发 onItemClick；须在 setAdapter 之前添加
		addHeaderView(mHeaderView, null, false);
		addHeaderView(mPicHeaderView, null, false);
		// The footer stays in the list even when its content is hidden, so getCount always
		// includes it, and isAtBottom depends on that.
		addFooterView(mFooterView, null, false);
	}

	private static Animation rotate(float from, float to) {
		// The arrow rotates about its own center.
		Animation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(ROTATE_DURATION);
		anim.setFillAfter(true);
		return anim;
	}

	/** 是否允许下拉刷新（默认允许；未设置监听时不会出现刷新头部） */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling collapses the header at once, without animation, and drops any refresh in
		// progress.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/** 是否允许加载更多（默认不允许），不允许时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			// Re-enabling during a load keeps the footer in its loading state.
			setFooterState(mPullLoading ? STATE_LOADING : STATE_NORMAL);
		} else {
			// Disabling clears mPullLoading, so a later stopLoadMore call does nothing.
			mPullLoading = false;
			setFooterBottomMargin(0);
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 是否显示头条图片头部（默认不显示） */
	public void setPicVisible(boolean visible) {
		mHeaderPic.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 头条图片头部的高度（像素） */
	public void setHeadPicHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderPic.getLayoutParams();
		lp.height = height;
		mHeaderPic.setLayoutParams(lp);
	}

	/** 依次添加一张头条图片及其标题；多于一张时轮流显示 */
	public void setHeadPicSource(Context context, ImageView image, String title) {
		// The image and its title are appended together, which keeps mPicTitles index i in step
		// with flipper child i.
		mPicFlipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mPicTitles.add(title);
		// Only the first title is shown immediately; later titles appear as the flipper advances.
		if (mPicTitles.size() == 1) {
			mPicTitle.setText(title);
		}
		startPicFlip();
	}

	private void startPicFlip() {
		// Removing first keeps at most one pending Runnable, so adding pictures or reattaching
		// never speeds up the rotation.
		removeCallbacks(mPicFlip);
		// With a single picture there is nothing to rotate.
		if (mPicTitles.size() > 1) {
			postDelayed(mPicFlip, PIC_FLIP_INTERVAL);
		}
	}

	/** 当前显示的头条图片的序号（按添加顺序，从 0 开始） */
	public int getPicPosition() {
		return mPicFlipper.getDisplayedChild();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPicFlip();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting Runnable while the view is off screen; onAttachedToWindow
		// starts it again.
		removeCallbacks(mPicFlip);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 刷新结束，头部收回 */
	public void stopRefresh() {
		// Ignored unless a refresh is active, so a stray call does not disturb a header that is
		// being dragged.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Springs the header back from its resting height to 0.
			resetHeaderHeight();
		}
	}

	/** 通知 setAdapter 传入的适配器数据已变（列表持有的是加了头部、底部的包装） */
	public void notifyDataSetChanged() {
		((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}

	/** 加载更多结束，底部恢复“查看更多” */
	public void stopLoadMore() {
		// Only a load in progress is ended; the footer's visibility is not changed here.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 设置头部显示的上次更新时间，如“刚刚” */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private boolean canPullRefresh() {
		// Without a listener there is no one to call, so pulling does nothing.
		return mEnablePullRefresh && mListener != null;
	}

	private boolean canPullLoad() {
		// Also false during a load, so the footer cannot fire a second onLoadMore before
		// stopLoadMore.
		return mEnablePullLoad && mListener != null && !mPullLoading;
	}

	private void startRefresh() {
		// Prevents a second onRefresh while one is still running.
		if (mPullRefreshing || !canPullRefresh()) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!canPullLoad()) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		mListener.onLoadMore();
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0 so an upward drag cannot produce a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Repeating the same state is skipped, so the arrow animation is not restarted on every
		// move event.
		if (state == mHeaderState) {
			return;
		}
		boolean loading = state == STATE_LOADING;
		// Clears any running rotation before the next one starts or before the arrow is hidden.
		mHeaderArrow.clearAnimation();
		mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHeaderArrow.startAnimation(mRotateUpAnim); // 箭头转向上
		} else if (state == STATE_NORMAL && mHeaderState == STATE_READY) {
			mHeaderArrow.startAnimation(mRotateDownAnim); // 箭头转回向下
		}
		mHeaderHint.setText(loading ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		// delta is negative on an upward drag; setHeaderVisibleHeight clamps the sum.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While a refresh is running, the header keeps its loading state however far it is
		// dragged. Otherwise, with a 120 px threshold, a height of 130 gives READY and 110 gives
		// NORMAL.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0); // 下拉时保持在顶部
	}

	/** 头部回弹：刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Returns when the header is already hidden, or when it is refreshing and not pulled past
		// its resting height. For example, a refreshing header at 200 with a 120 threshold
		// animates by -80 back to 120.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller carries the height as its y value from height to finalHeight, and
		// computeScroll copies it into the layout.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0 so an overshooting spring or a downward drag never gives a negative margin.
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		// The loading text reuses the header's loading string. Unlike setHeaderState, this runs in
		// full every time, even when the state is unchanged.
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		setFooterBottomMargin(margin);
		// For example, with mPullLoadDelta at 100, a margin of 120 shows the ready hint. The
		// margin itself stays until release.
		setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private boolean isAtBottom() {
		// getCount includes both headers and the footer, so this is true only when the footer row
		// is the last visible one.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position when no DOWN event was recorded for this gesture.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header gets the drag first. The list must be at its top, and either the header
			// is already open or the finger moves down; an open header lets upward moves shrink
			// it.
			if (canPullRefresh() && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (canPullLoad() && isAtBottom()
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so an upward drag, which has a negative delta, grows the
				// margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next gesture starts fresh.
			mLastY = -1;
			// 松开：超过临界距离则刷新/加载更多，然后回弹
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				startRefresh();
			}
			// The spring-back runs after the check, so when a refresh has started the header
			// settles at its resting height instead of 0.
			resetHeaderHeight();
			if (getFooterBottomMargin() > mPullLoadDelta) {
				// startLoadMore applies its own guard, so a release during a load does nothing.
				startLoadMore();
			}
			resetFooterHeight();
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks still work during
		// pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the chain of
		// postInvalidate calls.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored rather than registered, so the list itself stays the real listener and forwards
		// to this one.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
