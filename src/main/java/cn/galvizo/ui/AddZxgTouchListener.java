package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 搜索输入框触摸监听器
 * 拦截触摸事件，显示软键盘并设置键盘完成按钮的回调
 */
final class AddZxgTouchListener implements View.OnTouchListener {
    final CBlockAddZXG owner;

    AddZxgTouchListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Marks that the box was touched; the done listener resets it to an empty string.
        CBlockAddZXG.presetInput = "true";//点击后标记为true
        // The keyboard (created the first time) shows again after a search has put it away.
        owner.showEditBox(owner.inputEdit, 0, 6);
        if(owner.editBox != null){
            owner.editBox.setConfirmListener(new AddZxgTouchClickListener(this));
        }
        view.requestFocus();

        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        return true;
    }

}
