/*
 * Moves the cursor to the end of the confirm-password field whenever its focus changes, on gain or
 * loss, so typing continues after the existing text.
 */
package com.galvizo.ui;

import android.view.View;

final class ThirdFieldFocusListener implements View.OnFocusChangeListener {
    final ModFySerectExtendsSWGuiBase base;

    ThirdFieldFocusListener(ModFySerectExtendsSWGuiBase base) {
        this.base = base;
    }

    public final void onFocusChange(View view, boolean focused) {
        String text = base.confirmPasswordInput.getText().toString();
        if (text != null && text.length() > 0) {
            base.confirmPasswordInput.setSelection(text.length());
        }
    }
}
