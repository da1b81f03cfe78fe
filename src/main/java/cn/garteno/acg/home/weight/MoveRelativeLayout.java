/*
 * Slides its content horizontally between scroll x 0 and the width of a chosen moveView, and sets
 * itself GONE when a hide finishes. Touches are intercepted once a horizontal move passes the
 * touch slop and are then fed to a GestureDetector: onScroll drags the content, clamped to that
 * range, a fast rightward fling hides, and a tap toggles. When the finger lifts after a drag, the
 * scroll snaps to the end on the same side of halfWidth. Animated moves run through a Scroller
 * that computeScroll advances, and completeScroll settles the final position and applies a pending
 * hide.
 */
package cn.garteno.acg.home.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class MoveRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener,
        View.OnTouchListener {

    /**
     * Only its measured width is used; it sets the scroll range.
     */
    private View moveView;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int moveViewWidth;
    /**
     * Raw screen x of the last ACTION_DOWN, compared against later moves to detect a drag.
     */
    private int downX;
    private int touchSlop;
    /**
     * True from smoothScrollTo until completeScroll or onScroll ends the animation.
     */
    private boolean smoothScrolling;

    /**
     * All constructors set up scroller, gestureDetector, touchSlop and the touch listener through
     * the three-argument constructor.
     */
    public MoveRelativeLayout(Context context) {
        this(context, null);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Moves shorter than this slop are not treated as drags.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, this);
        // Long press is off, so a finger held still before dragging still produces onScroll calls.
        gestureDetector.setIsLongpressEnabled(false);
        // The layout listens to its own touches, so onTouch receives whatever reaches this view
        // after interception.
        setOnTouchListener(this);
    }

    public void setMoveView(View moveView) {
        this.moveView = moveView;
        // The size of moveView is read later, in a posted task.
        getRawLocation();

    }
    private void getRawLocation() {
        // Posted so it runs after layout, when getLeft and getRight are valid; until then
        // moveViewWidth and halfWidth are 0. Example: left 100 and right 400 give width 300 and
        // halfWidth 150.
        post(new Runnable() {
            @Override
            public void run() {
                lastLeft = initialLeft = moveView.getLeft();
                lastRight = initialRight = moveView.getRight();
                moveViewWidth = initialRight - initialLeft;
                halfWidth = moveViewWidth / 2;
                Log.i("MoveRelativeLayout","dotCurrentLeft "+lastLeft+" "+lastRight);
            }
        });
    }
    /**
     * These four edges are written only by the posted task in getRawLocation.
     */
    private int lastLeft;
    private int lastRight;
    private int initialLeft;
    private int initialRight;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is stored and forwarded here because a child may consume it, and the
                // detector needs the DOWN to measure later scroll distances.
                downX = (int) ev.getRawX();
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance from the down point counts.
                int diff = Math.abs((int) ev.getRawX() - downX);
                if (diff > touchSlop) {
                    // Returning true takes the rest of the gesture from the children, so later
                    // events reach onTouch.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every event goes to the detector first, which calls onScroll, onSingleTapUp or onFling.
        gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (scrolling) {
                // Example with width 300 and halfWidth 150: release at scrollX 200 slides to 300
                // and stays shown; release at 100 slides to 0 and hides.
                if (getScrollX() > halfWidth) {
                    hiding = false;
                    smoothScrollTo(moveViewWidth, 0);
                } else {
                    hiding = true;
                    smoothScrollTo(0, 0);
                }
                scrolling = false;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current offset until the animation ends.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            // Keep on drawing until the animation has finished.
            postInvalidate();
        } else {
            // Done with scroll, clean up state.
            completeScroll();
            Log.i("MoveRelativeLayout", "mScroller.isFinished -----" + scroller.isFinished());
        }
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // Decides by visibility, so a view that is VISIBLE but mid-slide is hidden.
        if (getVisibility() == VISIBLE) {
            hide(animate);
        } else {
            show(animate);
        }
    }

    private boolean hiding;

    public void hide(boolean animate) {
        // Read by completeScroll, which sets GONE once the scroll rests at an end.
        hiding = true;
        if (animate) {
            smoothScrollTo(0, 0);
        } else {
            // Any running animation is stopped first so it cannot move the view after the jump.
            completeScroll();
            scrollTo(0, 0);
        }
    }

    private void show(boolean animate) {
        // Made visible before scrolling so the slide-in is drawn.
        setVisibility(VISIBLE);
        int dest = moveViewWidth;
        if (animate) {
            smoothScrollTo(dest, 0);
        } else {
            completeScroll();
            scrollTo(dest, 0);
        }
    }

    /**
     * 平滑滚动
     */
    private void smoothScrollTo(int x, int y) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int dx = x - scrollX;
        int dy = y - scrollY;
        // Already at the target, so no animation runs; completeScroll still applies a pending
        // hide.
        if (dx == 0 && dy == 0) {
            completeScroll();
        } else {
            smoothScrolling = true;
            // Duration scales with distance over the full width, capped at 400 ms. Example: width
            // 300 and dx -150 give 0.5 * 400 = 200 ms.
            int duration = (int) ((float) Math.abs(dx) / moveViewWidth * 400);
            duration = Math.min(duration, 400);
            Log.i("MoveRelativeLayout", "smoothScrollTo " + scrollX + " " + dx + " " + duration);
            scroller.startScroll(scrollX, scrollY, dx, dy, duration);
            // invalidate leads to a redraw, which calls computeScroll and starts the animation
            // frames.
            invalidate();
        }
    }

    /**
     * 滚动结束
     */
    private void completeScroll() {
        if (smoothScrolling) {
            // Aborting jumps the scroller to its final position, which is then applied below.
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            Log.i("MoveRelativeLayout", "completeScroll " + oldX + " " + x);
            // The view is set GONE only if it rests at either end while hiding is set; the flag is
            // then cleared.
            if ((x == 0 || x == moveViewWidth) && hiding) {
                setVisibility(GONE);
                hiding = false;
            }
        } else {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if ((x == 0 || x == moveViewWidth) && hiding) {
                setVisibility(GONE);
                hiding = false;
            }
        }
        // Cleared in every case, so a later call does not abort an animation that has already
        // ended.
        smoothScrolling = false;
    }

    /**
     * Names the action for the log line in onScroll; other actions give "".
     */
    private String actionName(int action) {
        String text = "";
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                text = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                text = "ACTION_UP";
                break;
            case MotionEvent.ACTION_DOWN:
                text = "ACTION_DOWN";
                break;
        }

        return text;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("MoveRelativeLayout", "------------------onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("MoveRelativeLayout", "------------------onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("MoveRelativeLayout", "------------------onSingleTapUp");
        // A tap toggles between shown and hidden with animation.
        toggle();
        return false;
    }

    private boolean scrolling;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Tells onTouch that ACTION_UP ends a drag and must snap to an end.
        scrolling = true;
        if (smoothScrolling) {
            // A drag takes over from any running slide animation.
            scroller.forceFinished(true);
            smoothScrolling = false;
        }
        int scrollX = getScrollX();
        Log.i("MoveRelativeLayout", "------------------onScroll " + scrollX + " " + distanceX + " " + actionName(e2.getAction()));
        // distanceX is positive when the finger moves left, so the scroll grows. Example: scrollX
        // 100, distanceX 250 and width 300 give 350, clamped to 300.
        int destX = (int) (scrollX + distanceX);
        if (destX > moveViewWidth) {
            scrollTo(moveViewWidth, 0);
        } else if (destX < 0) {
            scrollTo(0, 0);
        } else {
            scrollTo((int) (scrollX + distanceX), 0);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.i("MoveRelativeLayout", "------------------onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("MoveRelativeLayout", "------------------onFling velocityX " + velocityX);
        // Only a rightward fling faster than 1000 hides. scrolling is cleared so the following
        // ACTION_UP does not snap against the hide.
        if (velocityX > 1000) {
            scrolling = false;
            hide(true);
        }
        return false;
    }

    /**
     * Half of moveViewWidth, the snap threshold used on finger up.
     */
    private int halfWidth;

}
