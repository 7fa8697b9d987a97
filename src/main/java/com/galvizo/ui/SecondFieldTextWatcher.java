/*
 * Mirrors the new-password field into base.newPassword after every edit, so that field holds the
 * current text; the other two TextWatcher callbacks are required by the interface but empty.
 */
package com.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SecondFieldTextWatcher implements TextWatcher {
    final ModFySerectExtendsSWGuiBase base;

    SecondFieldTextWatcher(ModFySerectExtendsSWGuiBase base) {
        this.base = base;
    }

    public final void afterTextChanged(Editable text) {
        base.newPassword = text.toString();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
