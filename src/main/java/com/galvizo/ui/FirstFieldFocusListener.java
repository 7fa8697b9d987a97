/*
 * Moves the cursor to the end of the old-password field whenever its focus changes, on gain or
 * loss, so typing continues after the existing text.
 */
package com.galvizo.ui;

import android.view.View;

/**
 * 第一个密码字段焦点变化时将光标移到末尾
 */
final class FirstFieldFocusListener implements View.OnFocusChangeListener {
    final ModFySerectExtendsSWGuiBase base;

    FirstFieldFocusListener(ModFySerectExtendsSWGuiBase base) {
        this.base = base;
    }

    public final void onFocusChange(View view, boolean focused) {
        String text = base.oldPasswordInput.getText().toString();
        if (text != null && text.length() > 0) {
            base.oldPasswordInput.setSelection(text.length());
        }
    }
}
