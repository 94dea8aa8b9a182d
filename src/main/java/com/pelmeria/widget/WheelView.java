/*
 * Draws a vertical wheel of text rows from a WheelAdapter and, after a drag or fling, settles the
 * nearest row on the centre band. Touches go through a GestureDetector into doScroll, which moves
 * the shared offset and changes currentItem whenever a whole row is crossed, telling the change
 * listeners. Fling and snap motion come from a Scroller that the animation runnable steps on the
 * main handler about every 16 ms, feeding each step into doScroll. A stopped scroller that leaves
 * a non-zero offset leads to a snap, and a finished snap ends the session for the scroll
 * listeners.
 */
package com.pelmeria.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚轮选择控件：竖排的文字行，可拖动、甩动，停下时中间一行对准当前项。
 * 行文字取自 WheelAdapter；循环时越过末项回到首项。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 400;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** 各行相对当前项向下移动的像素 */
	private int offset;
	private boolean scrolling;
	/**
	 * Last scroller y already applied; fling and snap reset it to 0 because both start their
	 * scroller at 0.
	 */
	private int lastY;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private final GestureDetector gestures;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	// 滚动动画的每一帧
	private final Runnable animation = new Runnable() {
		public void run() {
			// Only the change since the previous frame is passed on, so doScroll sees the same
			// deltas as a finger drag.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastY);
				lastY = y;
				handler.postDelayed(this, 16);
			} else if (offset != 0) {
				snap();
			} else if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				handler.removeCallbacks(animation);
				startScrolling();
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is the previous y minus the current y, so a downward drag becomes a positive
				// offset change.
				doScroll((int) -dy);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastY = 0;
				// The y range is open-ended, so the scroller never cuts the fling short; the
				// non-cyclic end limits come from doScroll.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				runAnimation();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Set directly rather than through changeItem, so the change listeners hear nothing of
		// this reset.
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// The animation runnable reads this field each frame, so after the swap it sees a finished
		// scroller and moves on to snap.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 当前项的文字 */
	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	/** 选中某项；循环时下标按项数折回，否则限制在首末项之间 */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		offset = 0;
		// For three items, cyclic -1 becomes (-1 % 3 + 3) % 3 = 2, and non-cyclic 7 is held at 2.
		changeItem(cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int item) {
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, item);
			}
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** 行向下移动 delta 像素；每移过一行，当前项换为上一项（向上则为下一项） */
	private void doScroll(int delta) {
		int count = count();
		if (count == 0) {
			return;
		}
		offset += delta;
		// Division truncates toward zero and % keeps the sign, so with 40-pixel rows an offset of
		// 53 moves to item current - 1 with offset 13, and -53 moves to current + 1 with offset
		// -13.
		int item = currentItem - offset / itemHeight;
		offset %= itemHeight;
		if (cyclic) {
			item = (item % count + count) % count;
		} else {
			// The first item can't move further down and the last can't move further up; with a
			// single item both limits apply and offset becomes 0.
			if (item <= 0) {
				item = 0;
				offset = Math.min(offset, 0);
			}
			if (item >= count - 1) {
				item = count - 1;
				offset = Math.max(offset, 0);
			}
		}
		changeItem(item);
		invalidate();
	}

	/** 对准最近的一行 */
	private void snap() {
		int distance = -offset;
		// Moves on to the next row once more than half of it has passed: with 40-pixel rows,
		// offset 27 scrolls 13 more to finish the row, while offset 13 scrolls 13 back.
		if (offset > itemHeight / 2) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			distance = -itemHeight - offset;
		}
		lastY = 0;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		runAnimation();
	}

	private void runAnimation() {
		handler.removeCallbacks(animation);
		handler.post(animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		int action = event.getAction();
		// A release not consumed as a fling still needs the animation runnable, which snaps or,
		// with offset 0, ends the scrolling session.
		if (!gestures.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			runAnimation();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = adapter == null ? -1 : adapter.getMaximumLength();
		// Allows for at least six characters, each counted as one text size wide; a null adapter
		// or all-null items give -1, so six is used.
		int width = (int) (Math.max(max, 6) * paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		int centerY = getHeight() / 2;
		paint.setColor(0x33FF8C1E);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// One extra row beyond each end of the visible five is drawn, so rows sliding in with the
		// offset appear.
		for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// ascent is negative, so subtracting half of descent plus ascent lowers the baseline
			// until the text sits centred on its row.
			float y = centerY + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}
}
