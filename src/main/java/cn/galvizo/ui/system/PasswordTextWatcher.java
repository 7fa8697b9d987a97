/*
 * Copies the password input into the register block's lastSecret after every edit, so lastSecret
 * matches the field's text after each change. The before-change and on-change callbacks do
 * nothing.
 */
package cn.galvizo.ui.system;

import android.text.Editable;
import android.text.TextWatcher;

// Password input text change tracking

final class PasswordTextWatcher implements TextWatcher {

    final CBlockSystemRegister register;

    PasswordTextWatcher(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        register.lastSecret = s.toString();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }
}
