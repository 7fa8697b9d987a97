package cn.galvizo.ui;

import android.view.View;

final class RecommendPhoneClickListener implements View.OnClickListener {
    RecommendPhoneClickListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void onClick(View view) {
        // Any input shorter than 11 characters is rejected; longer input is accepted.
        if (owner.phoneInput.getText().length() < 11) {
            owner.showAlert("温馨提示", "您输入的手机号有错误，请重新输入", "确定");
        } else {
            // Accepting a number resets pendingPhone and submitted, makes this number the only
            // entry in phoneNumbers and sends the recommendation.
            CBlockRecommend.savedInput = "";
            owner.hasData = false;
            owner.phoneNumbers.removeAllElements();
            owner.phoneNumbers.addElement(owner.phoneInput.getText().toString());
            owner.clear();
            owner.phoneInput.setText("");
            owner.requestData();
        }

    }

}
