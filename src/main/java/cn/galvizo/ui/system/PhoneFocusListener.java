/*
 * Moves the phone input's cursor to the end of its text on every focus change, gained or lost,
 * because hasFocus is never checked. Empty text is left as it is.
 */
package cn.galvizo.ui.system;

import android.view.View;

// Phone input focus → move cursor to end

final class PhoneFocusListener implements View.OnFocusChangeListener {

    final CBlockSystemRegister register;

    PhoneFocusListener(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String text = register.phoneInput.getText().toString();
        if (text != null && text.length() > 0) {
            register.phoneInput.setSelection(text.length());
        }
    }
}
