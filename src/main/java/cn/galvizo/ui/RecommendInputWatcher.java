/*
 * Copies the phone input's text into the static savedInput on every change, so all recommend
 * blocks share it; the before and after callbacks do nothing.
 */
package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class RecommendInputWatcher implements TextWatcher {
    RecommendInputWatcher(CBlockRecommend recommend) {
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
