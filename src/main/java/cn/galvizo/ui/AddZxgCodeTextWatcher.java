/*
 * Watches the code input and submits it automatically once its length and character check pass.
 */
package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galvizo.StockUtil;

final class AddZxgCodeTextWatcher implements TextWatcher {
    final CBlockAddZXG owner;

    AddZxgCodeTextWatcher(CBlockAddZXG owner) {
        this.owner = owner;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
        // Every edit is mirrored into the static presetInput, including edits that do not trigger
        // a submit.
        CBlockAddZXG.presetInput = editable.toString();
        //输入满4位或6位且格式符合时自动提交
        if (editable.toString() != null && editable.toString().length() == 4) {
            if (StockUtil.isLetters(editable.toString())) {
                //隐藏键盘
                owner.hideEditBox();
                // The edit box is hidden before submitInput runs.
                owner.submitInput();
            }
        } else if (editable.toString() != null && editable.toString().length() == 6) {
            if (StockUtil.isDigits(editable.toString())) {
                //隐藏键盘
                owner.hideEditBox();
                owner.submitInput();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
