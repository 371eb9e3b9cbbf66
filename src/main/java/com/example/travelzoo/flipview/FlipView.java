/*
 * Keeps at most three child views from the adapter: the current page, added last so it draws on
 * top, over its hidden neighbours. showPage rebuilds them whenever the page or the data changes.
 * onInterceptTouchEvent takes a gesture once it passes the touch slop. onTouchEvent then slides
 * the current view through translate, which shows the neighbour being uncovered, or hands movement
 * at either end to the OverFlipper from setOverFlipMode. On release it either flips through flipTo
 * or springs back, and dispatchDraw lets the overflipper paint over the pages.
 */
package com.example.travelzoo.flipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.ixtabex.shangzu.R;

/**
 * Shows one page of its adapter at a time, its neighbours laid out behind it. Dragging along its orientation (vertical unless the
 * layout says horizontal) past a quarter of a page, or a fling, flips to the next or previous page
 * and reports it to the OnFlipListener; dragging past the first or last page goes through the
 * OverFlipper of the over-flip mode and is reported to the OnOverFlipListener.
 */
public class FlipView extends FrameLayout {

	public interface OnFlipListener {
		void onFlippedToPage(FlipView v, int position, long id);
	}

	public interface OnOverFlipListener {
		void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
				float flipDistancePerPage);
	}

	/**
	 * Orientation attribute value meaning vertical; any other value makes the view horizontal.
	 */
	private static final int VERTICAL = 0;
	/**
	 * In pixels per second, the unit computeCurrentVelocity(1000) produces.
	 */
	private static final int MIN_FLING_VELOCITY = 500;

	private final boolean vertical;
	private final int touchSlop;
	private ListAdapter adapter;
	/**
	 * previousView is null on the first page and nextView on the last; all three are null when
	 * there is no adapter or it is empty.
	 */
	private View currentView;
	private View previousView;
	private View nextView;
	private int currentPage;
	private OnFlipListener onFlipListener;
	private OnOverFlipListener onOverFlipListener;
	private OverFlipMode overFlipMode;
	private OverFlipper overFlipper;
	/**
	 * Read only by showPage; when both are set and a next page exists, peakNext wins.
	 */
	private boolean peakNext;
	private boolean peakPrevious;
	private VelocityTracker velocityTracker;
	/**
	 * Finger positions along the flip axis: at the down event, and at the previous move. distance
	 * is measured from downPosition, over-flip steps from lastPosition.
	 */
	private float downPosition;
	private float lastPosition;
	/**
	 * Once true, onInterceptTouchEvent steals the rest of the gesture from the children.
	 */
	private boolean dragging;
	/**
	 * Signed running over-flip offset, positive when pulling past the first page; while it is
	 * non-zero, a release springs back instead of flipping.
	 */
	private float overFlip;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamps the page into the new range. Example: on page 9 of 10 with the count dropping
			// to 4, page 3 is shown. With count 0 the min gives -1 and the max lifts it to 0,
			// where showPage returns early.
			showPage(Math.max(0, Math.min(currentPage, adapter.getCount() - 1)));
		}

		@Override
		public void onInvalidated() {
			// Leaves currentPage as it was, so a later onChanged rebuilds around the same page.
			removeAllViews();
			currentView = previousView = nextView = null;
		}
	};

	public FlipView(Context context) {
		this(context, null);
	}

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipView);
		// A missing attribute defaults to VERTICAL; any other value gives a horizontal view.
		vertical = a.getInt(R.styleable.FlipView_orientation, VERTICAL) == VERTICAL;
		// The attribute is used as an index into OverFlipMode.values(), so it follows the enum's
		// declaration order; a value outside that range throws.
		setOverFlipMode(OverFlipMode.values()[a.getInt(R.styleable.FlipView_overFlipMode, 0)]);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the old adapter so its changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must be non-null, or this call throws.
		adapter.registerDataSetObserver(observer);
		// A new adapter always starts on its first page.
		showPage(0);
	}

	public void setOnFlipListener(OnFlipListener onFlipListener) {
		this.onFlipListener = onFlipListener;
	}

	public void setOnOverFlipListener(OnOverFlipListener onOverFlipListener) {
		this.onOverFlipListener = onOverFlipListener;
	}

	public void setOverFlipMode(OverFlipMode overFlipMode) {
		this.overFlipMode = overFlipMode;
		this.overFlipper = OverFlipperFactory.create(this, overFlipMode);
	}

	/** Whether a new page briefly shows a glimpse of the next one. */
	public void peakNext(boolean peak) {
		peakNext = peak;
	}

	/** Whether a new page briefly shows a glimpse of the previous one. */
	public void peakPrevious(boolean peak) {
		peakPrevious = peak;
	}

	/**
	 * Lays out the page with its neighbours behind it, hidden until a drag shows the one it moves
	 * towards.
	 */
	private void showPage(int page) {
		// Each call rebuilds from scratch, asking the adapter for up to three fresh views.
		removeAllViews();
		currentView = previousView = nextView = null;
		currentPage = page;
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Neighbours are added before the current page so that currentView, added last, draws
		// above them.
		if (page > 0) {
			previousView = addPage(page - 1);
		}
		if (page < adapter.getCount() - 1) {
			nextView = addPage(page + 1);
		}
		currentView = addPage(page);
		currentView.setVisibility(VISIBLE);
		// The peek offset is a tenth of the page. On a 1000 px tall vertical view, peakNext shifts
		// the page to -100, uncovering the next page, and peakPrevious shifts it to +100. Before
		// the first layout the size is 0, so there is no peek.
		float peak = (peakNext && nextView != null) ? -pageSize() / 10f : (peakPrevious && previousView != null) ? pageSize() / 10f : 0;
		if (peak != 0) {
			// Shifts at once, then after a 300 ms delay animates back to rest over 600 ms.
			translate(peak);
			(vertical ? currentView.animate().translationY(0) : currentView.animate().translationX(0)).setDuration(600)
					.setStartDelay(300);
		}
	}

	private View addPage(int page) {
		// No view is passed for reuse, so the adapter builds a new one each time.
		View view = adapter.getView(page, null, this);
		// Pages start hidden; showPage makes the current one visible and translate shows the
		// neighbour being uncovered.
		view.setVisibility(INVISIBLE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	private void flipTo(int page) {
		// Rebuilding centres the new page: flipping forward from page 2 of 5 lays out pages 2 and
		// 4 behind page 3.
		showPage(page);
		if (onFlipListener != null) {
			// Called after the views are rebuilt, with the adapter's id for the new page.
			onFlipListener.onFlippedToPage(this, page, adapter.getItemId(page));
		}
	}

	private float pageSize() {
		return vertical ? getHeight() : getWidth();
	}

	private float position(MotionEvent ev) {
		return vertical ? ev.getY() : ev.getX();
	}

	/**
	 * Only currentView moves. A positive distance (dragging down or right) shows previousView, a
	 * negative one shows nextView, and zero hides both.
	 */
	private void translate(float distance) {
		if (currentView == null) {
			return;
		}
		if (vertical) {
			currentView.setTranslationY(distance);
		} else {
			currentView.setTranslationX(distance);
		}
		if (previousView != null) {
			previousView.setVisibility(distance > 0 ? VISIBLE : INVISIBLE);
		}
		if (nextView != null) {
			nextView.setVisibility(distance < 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Records the starting point even when a child goes on to take the tap, so the slop
			// test below measures from the real down point.
			downPosition = lastPosition = position(ev);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the drag passes touchSlop, the rest of the gesture is routed to onTouchEvent.
			if (Math.abs(position(ev) - downPosition) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no page to show, the touch is declined and no velocity tracker is started.
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		// One tracker per gesture; it is released on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float pos = position(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event, so interception never happened.
			downPosition = lastPosition = pos;
			break;
		case MotionEvent.ACTION_MOVE:
			// delta is the step since the last event and feeds the overflipper; distance is the
			// offset from the down point and places a normal drag.
			float delta = pos - lastPosition;
			lastPosition = pos;
			float distance = pos - downPosition;
			boolean previous = distance > 0;
			// On the first page a forward pull (positive) is an over-flip, and on the last page a
			// backward pull is. With a single page, both directions count as over-flip.
			if ((previous && currentPage == 0) || (!previous && currentPage == adapter.getCount() - 1)) {
				// The overflipper accumulates the step; in rubber-band mode on a 900 px page the
				// result stays within ±300.
				overFlip = overFlipper.calculate(delta, overFlip, pageSize());
				// Only the rubber band moves the page itself; other modes leave the page still and
				// draw their effect in dispatchDraw.
				if (overFlipMode == OverFlipMode.RUBBER_BAND) {
					translate(overFlip);
				}
				if (onOverFlipListener != null) {
					// Passes the size of the over-flip, with its direction given separately in
					// previous.
					onOverFlipListener.onOverFlip(this, overFlipMode, previous, Math.abs(overFlip), pageSize());
				}
				// Asks for a redraw so dispatchDraw can paint the overflipper's effect.
				invalidate();
			} else {
				// The drag can reverse through the down point, and translate then switches which
				// neighbour it shows.
				translate(distance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
			float moved = pos - downPosition;
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			// A cancel never flips. On a 1200 px page, releasing after 301 px flips, and so does a
			// short drag released faster than 500 px/s.
			boolean flip = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& (Math.abs(moved) > pageSize() / 4 || Math.abs(velocity) > MIN_FLING_VELOCITY);
			// An over-flip always springs back, however fast the release; overFlipEnded lets the
			// overflipper release its effect.
			if (overFlip != 0) {
				overFlip = 0;
				overFlipper.overFlipEnded();
				translate(0);
				invalidate();
			} else if (flip && moved < 0 && currentPage < adapter.getCount() - 1) {
				flipTo(currentPage + 1);
			} else if (flip && moved > 0 && currentPage > 0) {
				flipTo(currentPage - 1);
			} else {
				// Too short, too slow, or no page in that direction: the page returns to rest.
				translate(0);
			}
			break;
		}
		// Consumes every event while there is a page, so the gesture stays with this view.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the effect sits over the pages; a true return keeps
		// requesting frames until the effect finishes.
		if (overFlipper.draw(canvas)) {
			invalidate();
		}
	}

	boolean isVertical() {
		return vertical;
	}
}
