package cn.garteno.acg.common.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * An activity that finishes when the user swipes right from its left edge.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private float downX = -1;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts within 20dp of the left edge can swipe back.
                downX = event.getX() < 20 * density ? event.getX() : -1;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0 && event.getX() - downX > 100 * density
                        && Math.abs(event.getY() - downY) < event.getX() - downX) {
                    downX = -1;
                    finish();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
