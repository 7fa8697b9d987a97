/*
 * Moves the cursor to the end of the new-password field whenever its focus changes, on gain or
 * loss, so typing continues after the existing text.
 */
package com.galvizo.ui;

import android.view.View;

final class SecondFieldFocusListener implements View.OnFocusChangeListener {
    final ModFySerectExtendsSWGuiBase base;

    SecondFieldFocusListener(ModFySerectExtendsSWGuiBase base) {
        this.base = base;
    }

    public final void onFocusChange(View view, boolean focused) {
        String text = base.newPasswordInput.getText().toString();
        if (text != null && text.length() > 0) {
            base.newPasswordInput.setSelection(text.length());
        }
    }
}
