/*
 * Provides a draggable badge that shows a text, such as the cycle period, and passes its button
 * click to a listener. setPeiod writes the text and moves the badge near the screen centre, and
 * onTouchEvent moves it with the finger. Both go through setTranslation, which keeps the badge
 * within the screen bounds.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;

public class CycleLivePopView extends FrameLayout {
    private TextView tv;
    private float touchStartX;
    private float touchStartY;
    private CycleLivePopViewListener cycleLivePopViewListener;

    public CycleLivePopView(Context context) {
        super(context);
        initView(context);
    }

    public CycleLivePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CycleLivePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_cycle_live_pop_layout, this, true);
        tv = findViewById(R.id.cc_cycle_live_pop_tv);
        Button btn = findViewById(R.id.cc_cycle_live_pop_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before the button is clicked, because the
                // listener is used here without a null check.
                cycleLivePopViewListener.showExitDialog();
            }
        });
    }

    protected void setListener(CycleLivePopViewListener cycleLivePopViewListener){
        this.cycleLivePopViewListener = cycleLivePopViewListener;
    }

    protected void setPeiod(String time){
        tv.setText(time);
        // Centres a box of 85 dp on the screen. The badge's measured size is not used here, so the
        // badge is centred only if it has that size.
        int translationX = (Tools.getScreenWidth() - Tools.dipToPixel(85)) / 2;
        int translationY = (Tools.getScreenHeight() - Tools.dipToPixel(85)) / 2;
        setTranslation(translationX, translationY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // The delta is measured in the view's own coordinates, which shift as the view
                // moves. Each MOVE therefore adds only the finger movement since the badge last
                // moved, not the movement since ACTION_DOWN.
                float tranX = currentX - touchStartX;
                float tranY = currentY - touchStartY;
                // getX() returns the layout left position plus the current translation.
                setTranslation(getX() + tranX, getY() + tranY);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the MOVE stream coming to this view.
        return true;
    }

    private void setTranslation(float transitionX, float transitionY) {
        // Clamps to the range 0 to screen size minus view size. For a 1080 px screen and a 200 px
        // wide view, x stays within 0..880. The upper clamp runs last, so it wins when the view is
        // wider than the screen.
        transitionX = transitionX < 0 ? 0 : transitionX;
        transitionY = transitionY < 0 ? 0 : transitionY;
        transitionX = transitionX > (Tools.getScreenWidth() - getWidth()) ? Tools.getScreenWidth() - getWidth() : transitionX;
        transitionY = transitionY > (Tools.getScreenHeight() - getHeight()) ? Tools.getScreenHeight() - getHeight() : transitionY;
        setTranslationX(transitionX);
        setTranslationY(transitionY);
    }

    public interface CycleLivePopViewListener{
        void showExitDialog();
    }
}
