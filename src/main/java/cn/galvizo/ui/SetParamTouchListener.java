/*
 * Any touch focuses the view and opens the edit box for the first number field with arguments 1
 * and 6, consuming the event.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

final class SetParamTouchListener implements View.OnTouchListener {
    SetParamTouchListener(CBlockSetParam setParam) {
        owner = setParam;  
    }

    final CBlockSetParam owner;
  
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        owner.showEditBox(owner.num1Edit, 1, 6);
        return true;
    }

}
