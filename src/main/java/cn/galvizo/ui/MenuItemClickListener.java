/*
 * Dispatches a menu tap using the action code stored at the tapped position. Action 0 opens login.
 * Codes outside the memo set {1,2,3,4,6,7,11} go to single-purpose handlers, and any code with no
 * branch does nothing. A memo code is first mapped to a memo type, a subtype and a default text,
 * and then one memo page is built with list as its parent and shown.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.system.CBlockChangePwd;

// Menu handler: login, payment list, font/settings dialogs, home-page choice,
// password change, and memo pages for actions 1, 2, 3, 4, 6, 7 and 11.

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockList list;
    /**
     * Needs an entry for every position the menu can report, because position is used as an index
     * without any check.
     */
    private final short[] actions;

    MenuItemClickListener(CBlockList list, short[] actions) {
        this.list = list;
        this.actions = actions;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (actions[position] == 0) {
            CBlockLogin loginBlock = (CBlockLogin) CBlock.createBlock(R.layout.cstock_login);
            loginBlock.setPreviousBlock(list);
            CBlockList.showBlock(loginBlock);
        } else if (actions[position] != 1 && actions[position] != 2 &&
                   actions[position] != 3 && actions[position] != 4 &&
                   actions[position] != 6 && actions[position] != 7 &&
                   actions[position] != 11) {
            if (actions[position] == 5) {
                // A user who is not authorized and has account type 0 gets a prompt to register by
                // SMS instead of the payment list. A user who is authorized, or who has a nonzero
                // account type, goes straight to the list.
                if (!StockUtil.authorized && StockUtil.accountType == 0) {
                    list.showConfirm(1,
                            "为了保障您的权利，软件缴费前要先使用短信注册，以获取您的相关权限。",
                            (short) 1, "");
                } else {
                    CBlockList dlistBlock = (CBlockList) CBlock.createBlock(R.layout.cstock_dlist);
                    dlistBlock.parentBlock = list;
                    dlistBlock.setBackgroundColor(StockUtil.backgroundColor);
                    dlistBlock.setupPaymentMenu();
                    CBlockList.isAvailable();
                    CBlockList.showBlock(dlistBlock);
                }
            } else if (actions[position] == 8) {
                list.showFontDialog();
            } else if (actions[position] == 15) {
                CBlockList.refreshMain();
            } else if (actions[position] == 10) {
                // Item order matters: index 0 (classic grid) and index 1 (default home) become
                // homeLayout 0 and 1 in HomePageChoiceClickListener.
                CharSequence[] items = {"经典九宫格", "默认主页"};
                AlertDialog.Builder builder = new AlertDialog.Builder(list.getContext());
                builder.setTitle("主页设置");
                builder.setItems(items, new HomePageChoiceClickListener(this));
                builder.create().show();
            } else if (actions[position] == 9) {
                list.showSettingsDialog();
            } else if (actions[position] == 13) {
                CBlockChangePwd changePwdBlock = (CBlockChangePwd) CBlock.createBlock(R.layout.cstock_changpwd);
                changePwdBlock.parentBlock = list;
                CBlockList.showBlock(changePwdBlock);
            }
        } else {
            // These defaults stay in place unless a branch overrides them, so action 11 keeps type
            // and subtype 0 and only fills in the text.
            int memoType = 0;
            int memoSubType = 0;
            String defaultText = "";
            if (actions[position] == 1) {
                memoType = 207;
            } else if (actions[position] == 2) {
                memoType = 208;
            } else if (actions[position] == 3) {
                // Type 601 is chosen unless the phone number has exactly 11 characters and
                // accountType is positive; for example, a 10-character number gives 601 even when
                // accountType is 1.
                if (StockUtil.phoneNumber.length() != 11 || StockUtil.accountType <= 0) {
                    memoType = 601;
                    memoSubType = 0;
                    defaultText = "";
                } else {
                    memoType = 600;
                    memoSubType = 0;
                    defaultText = "";
                }
            } else if (actions[position] == 4) {
                memoType = 102;
            } else if (actions[position] == 6) {
                memoType = 104;
            } else if (actions[position] == 7) {
                // Action 7 is the only action that sets a subtype (116) and a built-in text, which
                // is a table of shortcut codes.
                memoType = 105;
                memoSubType = 116;
                defaultText = "快捷键：显示软件快捷键操作方式\n0   回主菜单\n06  自选股\n60  沪深A股涨幅\n61  上证A股涨幅\n62  上证B股涨幅\n63  深证A股涨幅\n64  深证B股涨幅\n65  上证基金涨幅\n66  深证基金涨幅\n67  上证债券\n68  深圳债券\n69  中小板\n610 权证排名\n登录后在任何页面点击\"搜索股票\"输入快捷键，都可以进入相对应的操作页面。";
            } else if (actions[position] == 11) {
                defaultText = list.getDefaultText();
                memoType = 0;
                memoSubType = 0;
            }
            // Action 1 uses the memo layout with registration
            if (actions[position] != 1) {
                // The two branches call setupBlock and showBlock in the same way; only the
                // inflated layout differs.
                CBlockMemo memoBlock = (CBlockMemo) CBlock.createBlock(R.layout.cstock_memo);
                memoBlock.setupBlock(list, memoType, memoSubType, defaultText);
                CBlockList.showBlock(memoBlock);
            } else {
                CBlockMemo memoBlock = (CBlockMemo) CBlock.createBlock(R.layout.cstock_memo_withreg);
                memoBlock.setupBlock(list, memoType, memoSubType, defaultText);
                CBlockList.showBlock(memoBlock);
            }
        }
    }
}
