/*
 * A horizontal scroll view that turns off over-scroll through reflection on API level 9 and above.
 * It never handles its own touches, so it moves only when scrolled from code.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class HorizontalGestureView extends HorizontalScrollView {

    public HorizontalGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 通过反射关闭越界滚动效果
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Method method = HorizontalGestureView.class.getMethod("setOverScrollMode", int.class);
                if (method != null) {
                    // Value 2 is OVER_SCROLL_NEVER; any reflection failure is printed and ignored.
                    method.invoke(this, new Integer(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 不处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
