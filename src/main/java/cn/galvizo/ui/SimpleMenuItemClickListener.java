/*
 * Dispatches a menu tap using the action code at the tapped position. It has more dialog actions
 * than MenuItemClickListener and does not check registration before opening the payment list.
 * Codes that are not memo codes either call a list method or open the payment list, and unknown
 * codes do nothing. For memo codes, a memo page is inflated before the code is inspected; its
 * type, subtype and text are then filled in, and it is shown under list.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

// Menu handler: login, payment list, font/home/stock-home/settings/refresh-rate dialogs,
// alerts, and memo pages for actions 1, 2, 3, 4, 6, 7 and 11.

final class SimpleMenuItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockList list;
    /**
     * Indexed by list position without a check, so it must cover every position the menu can
     * report.
     */
    private final short[] actions;

    SimpleMenuItemClickListener(CBlockList list, short[] actions) {
        this.list = list;
        this.actions = actions;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int subType;
        String defaultText;
        if (actions[position] == 0) {
            CBlockLogin blockLogin = (CBlockLogin) CBlockList.createBlock(R.layout.cstock_login);
            blockLogin.setPreviousBlock(list);
            CBlockList.showBlock(blockLogin);
        } else if (actions[position] != 1 && actions[position] != 2 && actions[position] != 3 && actions[position] != 4 && actions[position] != 6 && actions[position] != 7 && actions[position] != 11) {
            if (actions[position] == 5) {
                CBlockList blockList = (CBlockList) CBlockList.createBlock(R.layout.cstock_dlist);
                blockList.parentBlock = list;
                blockList.setBackgroundColor(StockUtil.backgroundColor);
                blockList.setupPaymentMenu();
                CBlockList.isAvailable();
                CBlockList.showBlock(blockList);
            } else if (actions[position] == 8) {
                list.showFontDialog();
            } else if (actions[position] == 10) {
                list.showHomePageDialog();
            } else if (actions[position] == 16) {
                list.showStockHomeDialog();
            } else if (actions[position] == 9) {
                list.showSettingsDialog();
            } else if (actions[position] == 12) {
                list.showAlerts();
            } else if (actions[position] == 13) {
                list.showRefreshRateDialog();
            }
        } else {
            // Created up front, so one plain memo layout serves every memo action, including
            // action 1, and every branch reaches the same setupBlock call.
            CBlockMemo blockMemo = (CBlockMemo) CBlockList.createBlock(R.layout.cstock_memo);
            int textId = 0;
            subType = 0;
            defaultText = "";
            if (actions[position] == 1) {
                textId = 207;
            } else if (actions[position] == 2) {
                textId = 208;
            } else if (actions[position] == 3) {
                // Exactly 11 characters together with a positive accountType selects 600; anything
                // else, for example an empty phone number, selects 601.
                if (StockUtil.phoneNumber.length() != 11 || StockUtil.accountType <= 0) {
                    textId = 601;
                } else {
                    textId = 600;
                }
            } else if (actions[position] == 4) {
                textId = 102;
            } else if (actions[position] == 6) {
                textId = 104;
            } else if (actions[position] == 7) {
                textId = 105;
                subType = 116;
                defaultText = "快捷键：显示软件快捷键操作方式\n0   回主菜单\n06  自选股\n60  沪深A股涨幅\n61  上证A股涨幅\n62  上证B股涨幅\n63  深证A股涨幅\n64  深证B股涨幅\n65  上证基金涨幅\n66  深证基金涨幅\n67  上证债券\n68  深圳债券\n69  中小板\n610 权证排名\n登录后在任何页面点击\"搜索股票\"输入快捷键，都可以进入相对应的操作页面。";
            } else if (actions[position] == 11) {
                // Action 11 leaves the type and subtype at 0 and takes its text from the list.
                defaultText = list.getDefaultText();
                textId = 0;
            }
            blockMemo.setupBlock(list, textId, subType, defaultText);
            CBlockList.showBlock(blockMemo);
        }
    }
}
