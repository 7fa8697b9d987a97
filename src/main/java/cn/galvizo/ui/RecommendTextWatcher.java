/*
 * Copies the phone input's text into the static savedInput on every change, so the value is shared
 * by all recommend blocks; the other two callbacks are empty.
 */
package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class RecommendTextWatcher implements TextWatcher {
    RecommendTextWatcher(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int afterContextMenu) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CBlockRecommend.savedInput = owner.phoneInput.getText();
    }

}
