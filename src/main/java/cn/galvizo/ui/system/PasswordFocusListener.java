/*
 * Moves the password cursor to the end of its text on every focus change, gained or lost, because
 * hasFocus is never checked. Empty text leaves the selection unchanged.
 */
package cn.galvizo.ui.system;

import android.view.View;

// Password input focus → move cursor to end

final class PasswordFocusListener implements View.OnFocusChangeListener {

    final CBlockSystemRegister register;

    PasswordFocusListener(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String text = register.secretInput.getText().toString();
        if (text != null && text.length() > 0) {
            register.secretInput.setSelection(text.length());
        }
    }
}
