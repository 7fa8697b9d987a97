/*
 * Turns the result of a suggestion submit into an alert. "0" shows a failure message, "1" shows a
 * success message, and any other text is shown as it is. A null result does nothing, so the
 * progress indicator stays up.
 */
package cn.galvizo.ui.system;

import cn.galvizo.bargain.StringCallback;

// 提交建议结果

final class SuggestResultListener implements StringCallback {

    final CBlockSuggest suggest;

    SuggestResultListener(CBlockSuggest suggest) {
        this.suggest = suggest;
    }

    @Override
    public final void onResult(String result) {
        if (result != null) {
            suggest.dismissProgress();
            if (result.equals("0")) {
                suggest.showAlert("提示", "提交失败，请稍后再试！", "确定");
            } else if (result.equals("1")) {
                suggest.showAlert("提示", "提交成功！感谢您的建议，我们会尽快处理！", "确定");
            } else {
                suggest.showAlert("提示", result, "确定");
            }
        }
    }
}
