/*
 * Stand-in for the wheel library's WheelVerticalView: the vertical wheel. A drag moves by as many
 * items as rows dragged; a tap on the row above or below the current item moves to it.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class WheelVerticalView extends AbstractWheel {
    private float downY;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() == 3) {
            View current = getChildAt(1);
            float dragged = downY - event.getY();
            if (Math.abs(dragged) > current.getHeight() / 2f) {
                setCurrentItem(getCurrentItem() + Math.round(dragged / current.getHeight()));
            } else if (event.getY() < current.getTop()) {
                setCurrentItem(getCurrentItem() - 1);
            } else if (event.getY() > current.getBottom()) {
                setCurrentItem(getCurrentItem() + 1);
            }
        }
        return true;
    }
}
