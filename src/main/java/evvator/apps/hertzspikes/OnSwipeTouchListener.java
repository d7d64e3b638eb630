/*
 * Sends every touch on a view through a GestureDetector, whose fling handler decides whether the
 * gesture was an upward or a downward swipe. The two hook methods are empty here, so a subclass
 * that overrides them gives a swipe its effect. Nothing fires unless the object is set as the
 * view's touch listener.
 */
package evvator.apps.hertzspikes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a vertical fling on a view into onSwipeTop or onSwipeBottom. Before each call the swipe's
 * vertical distance in pixels is stored: SWIPE_TOP_DISTANSE is negative (upwards),
 * SWIPE_BOTTOM_DISTANSE positive (downwards).
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    public float SWIPE_TOP_DISTANSE, SWIPE_BOTTOM_DISTANSE;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector never saw the down event, and then no distance
                // can be measured, so the fling is left unhandled.
                if (e1 == null) {
                    return false;
                }
                float distanceY = e2.getY() - e1.getY();
                // A fling counts only when it moves further vertically than horizontally, so a tie
                // is rejected; dy -120 with dx 40 becomes a top swipe that stores -120.
                if (Math.abs(distanceY) <= Math.abs(e2.getX() - e1.getX())) {
                    return false;
                }
                // Screen y grows downwards, so a negative distance means upwards; 0 never gets
                // here, because abs(dy) must exceed abs(dx).
                if (distanceY < 0) {
                    SWIPE_TOP_DISTANSE = distanceY;
                    onSwipeTop();
                } else {
                    SWIPE_BOTTOM_DISTANSE = distanceY;
                    onSwipeBottom();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
