/*
 * A horizontal pager of three children laid side by side: a left tab 60 percent of the width, a
 * full-width body, and a right tab 80 percent wide. Page 1, the body, is shown at start. A drag
 * moves the content with the finger. On release, a fast fling or the scroll position picks a page,
 * and scrollToPage animates there with a Scroller. computeScroll steps that animation and commits
 * the new page when it ends.
 */
package com.ixtevex.parenthelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixtevex.parenthelper.NewsMainActivity;
import com.ixtevex.parenthelper.R;

public class SlidingMenuView extends ViewGroup {
	public static String TAG = "SlidingMenuView";
	private float downX;
	private float downY;	
	private View leftTab;
	private View body;
	private View rightTab;
	private int currentPage;
	/**
	 * Target page of a running animation, or -1; computeScroll copies it into currentPage once the
	 * scroller finishes.
	 */
	private int pendingPage = -1;
	private boolean touchPending;
	/**
	 * 0 while idle; 1 once a horizontal move past the touch slop has started a drag, or when a
	 * touch lands during an animation.
	 */
	public int touchState = 0;
	private boolean locked = false;	
	private int touchSlop;
	/**
	 * Sum of the three children's widths, set in onLayout and used to cap how far scrollToPage may
	 * go.
	 */
	int contentWidth = 0;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	public static boolean dragging = false;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scroller  = new Scroller(getContext());
		this.currentPage = 1;
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		this.touchSlop = configuration.getScaledTouchSlop();
		// Delayed so the left tab's width is read after layout has had time to run; before layout
		// its width is 0.
		postDelayed(new ScrollToTabRunnable(this), 50L);
	}

	/**
	 * Turned on while pages move, and turned off when the move ends in computeScroll or when the
	 * touch is released.
	 */
	private void enableChildDrawingCache() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.setDrawingCacheEnabled(true);
		}
	}

	private void disableChildDrawingCache() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.setDrawingCacheEnabled(false);
		}
	}

	public final void scrollToPage(int whichPage) {
		enableChildDrawingCache();
		// Clamps to a valid child index, so a request out of range goes to the first or last page.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		boolean changingPages = whichPage != this.currentPage;
		this.pendingPage = whichPage;
		View focusedChild = getFocusedChild();
		if (focusedChild != null && changingPages) {
			if (focusedChild == getChildAt(this.currentPage)) {
				focusedChild.clearFocus();
			}
		}
		int newX = 0;
		for (int i = 0; i < whichPage; i++) {
			newX += getChildAt(i).getWidth();
		}
		// Caps the position so the right edge never scrolls past the content. At width 480 the
		// children are 288, 480 and 384, so contentWidth is 1152; page 2 sums to 768 but is capped
		// at 672, and page 1 gives 288.
		newX = Math.min(this.contentWidth - getWidth(), newX);
		int delta = newX - getScrollX();
		// The duration is two milliseconds per pixel, so moving from 288 to 672 takes 768 ms.
		this.scroller.startScroll(getScrollX(), 0, delta, 0,
				Math.abs(delta) * 2);
		invalidate();
		// This is published on the activity right away, while currentPage changes only when
		// computeScroll sees the animation end.
		NewsMainActivity.channelPanelState = whichPage;
	}

	public final boolean isSecondPageShown() {
		// Uses the committed page, which lags behind scrollToPage until its animation finishes.
		return this.currentPage == 1;
	}
	
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			int x = this.scroller.getCurrX();
			int y = this.scroller.getCurrY();
			scrollTo(x, y);
		} else if (this.pendingPage != -1) {
			// The animation is over, so the page is committed and the drawing caches turned on for
			// it are released.
			this.currentPage = Math.max(0,
					Math.min(this.pendingPage, getChildCount() - 1));
			this.pendingPage = -1;
			disableChildDrawingCache();
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		int x = getScrollX();
		super.dispatchDraw(canvas);
		canvas.translate(x, 0.0F);
	}

	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Focus moving past the edge switches pages instead.
		if (direction == View.FOCUS_LEFT) {
			if (this.currentPage > 0) {
				scrollToPage(this.currentPage - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (this.currentPage < getChildCount() - 1) {
				scrollToPage(this.currentPage + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setFocusable(true);
			child.setClickable(true);
		}
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.locked) {
			return true;
		}
		int action = event.getAction();
		// Once a drag has started, later moves go straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (this.touchState != 0)) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			this.touchPending = true;
			// A touch that lands while an animation is still running starts in drag state, so the
			// gesture is taken at once.
			this.touchState = this.scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x - this.downX);
			int yDiff = (int) Math.abs(y - this.downY);
			boolean xMoved = xDiff > this.touchSlop;
			boolean yMoved = yDiff > this.touchSlop;
			// Movement past the slop in either direction cancels a pending long press on the
			// current page; only horizontal movement starts a drag.
			if (xMoved || yMoved) {
				if (xMoved) {
					this.touchState = 1;
					enableChildDrawingCache();
					dragging = true;
				}
				if (this.touchPending) {
					this.touchPending = false;
					getChildAt(this.currentPage).cancelLongPress();
				}
				dragging = false;
				break;
			}	
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			disableChildDrawingCache();
			this.touchState = 0;
			this.touchPending = false;
			break;
		}	
		// Returning true takes the rest of the gesture away from the children.
		return this.touchState != 0;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are placed left to right in fixed order using the sizes from onMeasure, which
		// is where they are looked up by id.
		int leftTabWidth = this.leftTab.getMeasuredWidth();
		int bodyWidth = this.body.getMeasuredWidth();
		int rightTabWidth = this.rightTab.getMeasuredWidth();
		this.leftTab.layout(0, 0, leftTabWidth, this.leftTab.getMeasuredHeight());
		this.body.layout(leftTabWidth, 0, leftTabWidth + bodyWidth, this.body.getMeasuredHeight());
		this.rightTab.layout(leftTabWidth + bodyWidth, 0, leftTabWidth + bodyWidth + rightTabWidth, this.rightTab.getMeasuredHeight());
		this.contentWidth = leftTabWidth + bodyWidth + rightTabWidth;
	}

	protected void onMeasure(int widthSpecification,
			int heightSpecification) {
		super.onMeasure(widthSpecification, heightSpecification);
		this.leftTab = findViewById(R.id.left_sliding_tab);
		// The left tab gets 60 percent of the offered width and the right tab 80 percent: with 480
		// that is 288 and 384, while the body takes the full 480.
		this.leftTab.measure(MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthSpecification) * 0.6),
				MeasureSpec.getMode(widthSpecification)), heightSpecification);
		this.body = findViewById(R.id.sliding_body);
		this.body.measure(widthSpecification, heightSpecification);
		this.rightTab = findViewById(R.id.right_sliding_tab);
		this.rightTab.measure(MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthSpecification) * 0.8),
				MeasureSpec.getMode(widthSpecification)), heightSpecification);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (this.locked) {
			return true;
		}
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int yDiff = (int) Math.abs(y - this.downY);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!this.scroller.isFinished())
				this.scroller.abortAnimation();
			this.downX = x;
			this.downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Motion is followed only during a drag, and only while vertical drift since the last
			// event stays within 10 pixels; downX and downY move with each event, so xDiff is the
			// step since the last event.
			if (yDiff <= 10 && this.touchState == 1) {
				int xDiff = (int) (this.downX - x);
				this.downX = x;
				this.downY = y;
				if (xDiff < 0) {
					// A finger moving right scrolls left, but only while more than 100 pixels
					// remain before the left edge, and never below 0.
					if (getScrollX() > 100) {
						xDiff = Math.max(-getScrollX(), xDiff);
						scrollBy(xDiff, 0);
					}
				} else if (xDiff > 0) {
					// This is the room left before the last child's right edge reaches the view's
					// right edge; scrolling right needs more than 100 of it.
					int maxScrollX = getChildAt(getChildCount() - 1).getRight()
							- getScrollX() - getWidth();
					if (maxScrollX > 100) {
						xDiff = Math.min(maxScrollX, xDiff);
						scrollBy(xDiff, 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.touchState == 1) {
				this.velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) this.velocityTracker.getXVelocity();
				// A fling faster than 1000 pixels per second moves one page: rightward to the
				// previous page, leftward to the next.
				if (velocityX > 1000 && this.currentPage > 0) {
					scrollToPage(this.currentPage - 1);
				} else if (velocityX < -1000
						&& this.currentPage < getChildCount() - 1) {
					scrollToPage(this.currentPage + 1);
				} else {
					// Snap to a page based on the current scroll position.
					int childCount = getChildCount();
					int scrollX = getScrollX();
					int minWidth = 0;
					int offset = 0;
					int childIndex = 0;
					// Each child whose threshold the scroll position has passed adds one page.
					// With widths 288, 480 and 384 and scrollX 300: child 0's threshold is 144,
					// which is passed, so offset becomes 288 and index 1; child 1's is 288 + 240 =
					// 528 and child 2's is 288 + 192 = 480, neither passed; page 1 is chosen.
					for (int i = 0; i < childCount; i++) {
						int childWidth = getChildAt(i).getWidth();
						int maxWidth = offset + childWidth / 2;
						if (i != 0) {
							childWidth = getChildAt(i - 1).getWidth();
						}
						minWidth -= childWidth;
						if (scrollX <= minWidth || scrollX >= maxWidth) {
							offset += childWidth;
							childIndex++;
						}
					}
					scrollToPage(childIndex);
				}
				// The tracker is recycled only after a drag ends in release; other gestures keep
				// it for the next touch.
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			this.touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			this.touchState = 0;
			break;
		}
		// Always consumes the event, so a touch that reaches this view stays with it.
		return true;
	}

	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	    // postInvalidate, unlike invalidate, may be called from any thread.
	    postInvalidate();	
	}
}
