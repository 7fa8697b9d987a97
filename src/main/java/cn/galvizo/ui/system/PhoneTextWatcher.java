/*
 * Copies the phone input into the register block's lastPhone after every edit, so lastPhone
 * matches the field's text after each change. The other two callbacks do nothing.
 */
package cn.galvizo.ui.system;

import android.text.Editable;
import android.text.TextWatcher;

// Phone input text change tracking

final class PhoneTextWatcher implements TextWatcher {

    final CBlockSystemRegister register;

    PhoneTextWatcher(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        register.lastPhone = s.toString();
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
