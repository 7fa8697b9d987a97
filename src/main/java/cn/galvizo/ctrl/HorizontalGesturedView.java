/*
 * A horizontal scroll view that, like HorizontalGestureView, turns off over-scroll through
 * reflection and keeps a linked gestureView in step with it. Each draw first copies this view's
 * scroll offsets onto gestureView, and each invalidate also invalidates it, so the two scroll as
 * one.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class HorizontalGesturedView extends HorizontalScrollView {
    private HorizontalGestureView gestureView;

    public HorizontalGesturedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 通过反射关闭越界滚动效果
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Method method = HorizontalGesturedView.class.getMethod("setOverScrollMode", int.class);
                if (method != null) {
                    method.invoke(this, new Integer(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The copy happens before super.draw, so the linked view is positioned for the same frame.
        if (gestureView != null)
            gestureView.scrollTo(getScrollX(), getScrollY());
        super.draw(canvas);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (gestureView != null)
            gestureView.invalidate();
    }
}
