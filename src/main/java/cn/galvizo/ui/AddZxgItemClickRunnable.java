/*
 * Replays a click on the stored row layout through performClick, which runs that row's click
 * listener again. It does nothing when the layout is null.
 */
package cn.galvizo.ui;

import android.widget.LinearLayout;

/**
 * 延迟重新执行列表项点击
 */
final class AddZxgItemClickRunnable implements Runnable {
    final AddZxgItemClickListener item;
    private final LinearLayout layout;

    AddZxgItemClickRunnable(AddZxgItemClickListener item, LinearLayout layout) {
        this.item = item;
        this.layout = layout;
    }

    @Override
    public final void run(){
        if(layout != null)
            layout.performClick();
    }
}
