/*
 * Opens the buy or sell entrust form as a dialog for a given code and account, and asks for a
 * login first when needed. startEntrust checks its inputs, records the action in pendingAction and
 * the code and account in entrustData. It then either shows the login prompt or calls
 * entrustWithValidCredentials, which builds the form control, makes it current, fills it and wraps
 * it in a sized dialog. This state lives in static fields shared with the prompt's button
 * listeners. The remaining helpers read login details and saved preferences, returning an empty
 * string or 0 when these are absent.
 */
package com.galvizo.trade.session;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.galvizo.level2.CStock;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.ctrls.ui.CtrlFactory;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.main.CTrade;

public final class EntrustDialogManager {
    /**
     * Code and account record handed to the form control; replaced on each accepted startEntrust
     * call.
     */
    private static DataRecord entrustData = new DataRecord();
    public static EntrustCallbackMarker callback;
    /**
     * Set by the constructor and by startEntrust; entrustWithValidCredentials reads it, so a
     * manager must exist first.
     */
    public static EntrustDialogManager instance = null;
    public CtrlFactory ctrlFactory = null;
    public static boolean loggedIn = false;
    /**
     * The one shared entrust dialog; both prompt buttons close it, and each new form replaces it.
     */
    public static AlertDialog dialog = null;
    public static String pendingCode = "";
    public static String pendingAccount = "";
    /**
     * -1 means none; startEntrust sets 1117 for direction 1 and 1113 for direction 2, and
     * createDialog resets it.
     */
    public static int pendingAction = -1;
    /** 已保存登录信息(trade_custom_info) */
    public static boolean customSaved = false;

    public EntrustDialogManager() {
        instance = this;
    }

    public static int getAccountType() {
        if (TradeSession.loginInfo != null) {
            return TradeSession.loginInfo.accountType;
        }
        return 0;
    }

    /**
     * Returns null without a trade instance. The dialog is shown before the content is measured
     * with unspecified specs, which gives the content's natural size. On a 5-inch screen 1080 px
     * wide, content of 400 by 500 gives a 700 by 800 window; on such screens narrower than 480 px,
     * the default size stays.
     */
    private static AlertDialog createDialog(String title, View contentView) {
        if (CTrade.instance == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CTrade.instance.getContext());
        builder.setTitle(title);
        AlertDialog alertDlg = builder.create();
        alertDlg.setView(contentView, 0, 0, 0, 0);
        alertDlg.show();
        contentView.measure(0, 0);
        // Widen the dialog depending on screen size and the pending action.
        if (CTrade.screenInches < 6.5d) {
            if (CTrade.screenWidth >= 720) {
                alertDlg.getWindow().setLayout(contentView.getMeasuredWidth() + 300, contentView.getMeasuredHeight() + 300);
            } else if (CTrade.screenWidth >= 480) {
                alertDlg.getWindow().setLayout(contentView.getMeasuredWidth() + 200, contentView.getMeasuredHeight() + 300);
            }
        } else if (11101 == pendingAction || 11102 == pendingAction) {
            alertDlg.getWindow().setLayout(contentView.getMeasuredWidth() + 100, contentView.getMeasuredHeight() + 300);
        } else {
            alertDlg.getWindow().setLayout(contentView.getMeasuredWidth(), contentView.getMeasuredHeight() + 300);
        }
        // Callers that test pendingAction after this call see -1.
        pendingAction = -1;
        return alertDlg;
    }

    /**
     * Creates the preferences from the given context if needed; the other preference getters use
     * CStock.instance instead.
     */
    public static String getUserCode(Context context) {
        if (CTrade.userPrefs == null) {
            CTrade.userPrefs = context.getSharedPreferences("user_info", 0);
        }
        return CTrade.userPrefs.contains("UserCode") ? CTrade.userPrefs.getString("UserCode", "") : "";
    }

    /**
     * Sends an empty condition at the manager's current start offset.
     */
    public static void requestAction(int action) {
        EntrustDataManager.getInstance().requestEntrust(action, "");
    }

    public static void setAccountCode(String account) {
        // A blank or null input keeps the previous account.
        if (account != null && account.trim().length() > 0) {
            pendingAccount = account;
        }
    }

    public final void startEntrust(int accountType, int tradeDirection, String code, String account, EntrustCallbackMarker callback2) {
        // Any failed check, such as an account type other than 2 or a blank code, returns without
        // effect.
        if (CTrade.instance != null && accountType == 2 && ((tradeDirection == 1 || tradeDirection == 2) && !code.trim().equals("") && code.trim().length() != 0 && !account.trim().equals("") && account.trim().length() != 0)) {
            instance = this;
            if (tradeDirection == 1) {
                pendingAction = 1117;
            }
            if (tradeDirection == 2) {
                pendingAction = 1113;
            }
            if (entrustData != null && entrustData.size() > 0) {
                entrustData.clear();
            }
            DataRecord dr = new DataRecord();
            dr.putValue(8202, code);
            dr.putValue(8201, account);
            entrustData = dr;
            pendingAccount = account;
            if (entrustData.size() != 0) {
                callback = callback2;
                // When the user is not logged in or vip mode is on, the user is asked to log in
                // first and the form is not opened here.
                if (!loggedIn || CTrade.vipMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CTrade.instance.getContext());
                    builder.setTitle("系统提示").setMessage("本功能需要先登录普通交易后使用，确认要登录普通交易吗？").setCancelable(false).setPositiveButton("确定", new EntrustConfirmListener(this));
                    builder.setNegativeButton("取消", new EntrustCancelListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    entrustWithValidCredentials(pendingAction);
                    CTrade.instance.handleEvent("zxg", null);
                }
            }
        }
    }

    private static void entrustWithValidCredentials(int action) {
        boolean showDialog = false;
        if (!loggedIn) {
            return;
        }
        // Clears EmActionManager before building the form, then returns early when the action has
        // no control info.
        EmActionManager.getInstance().clearAll();
        instance.ctrlFactory = CtrlFactory.getInstance();
        CtrlInfo info = instance.ctrlFactory.findItem(action);
        if (info == null) {
            return;
        }
        CtrlFactory ctrlFactory = instance.ctrlFactory;
        EmBaseCtrl emBaseCtrl = CtrlFactory.createCtrl(CTrade.instance.getContext(), info.getSource());
        if (emBaseCtrl != null) {
            emBaseCtrl.bindData(info);
            emBaseCtrl.register();
            final EmClassCtrl previousCtrl = CTrade.currentCtrl;
            // The created control must be an EmClassCtrl for this cast; the previous current
            // control is kept for the dismiss listener below.
            CTrade.currentCtrl = (EmClassCtrl) emBaseCtrl;
            emBaseCtrl.applyStyle();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            emBaseCtrl.applyLayoutParams(params);
            emBaseCtrl.onShow();
            // entrustData is passed only when it holds values, and always before onEnter runs.
            if (entrustData.size() > 0) {
                emBaseCtrl.setDataHolder(entrustData);
            }
            emBaseCtrl.onEnter();
            if (1113 == pendingAction || 1117 == pendingAction) {
                showDialog = true;
            }
            if (showDialog) {
                // A shared dialog that is already showing is closed before it is replaced.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                dialog = createDialog(emBaseCtrl.getDisplayName(), emBaseCtrl);
                emBaseCtrl.setDialog(dialog);
                EntrustCallbackMarker entrustCallbackMarker = callback;
            }
            // createDialog above leaves pendingAction at -1, so this branch runs only when the
            // first one did not.
            if (11101 == pendingAction || 11102 == pendingAction) {
                String quickType = "快速买入";
                if (11102 == pendingAction) {
                    quickType = "快速卖出";
                }
                emBaseCtrl.setDialog(createDialog(quickType, emBaseCtrl));
            }
            // the trade screen's own control is current again once the dialog closes
            if (emBaseCtrl.getDialog() != null) {
                // The restore is skipped if another control became current in the meantime, so
                // that newer control is kept.
                emBaseCtrl.getDialog().setOnDismissListener(d -> {
                    if (CTrade.currentCtrl == emBaseCtrl) {
                        CTrade.currentCtrl = previousCtrl;
                    }
                });
            }
        }
    }

    public static String getIdentityCard() {
        if (CTrade.userPrefs == null) {
            CTrade.userPrefs = CStock.instance.getSharedPreferences("user_info", 0);
        }
        return CTrade.userPrefs.contains("IdentityCard") ? CTrade.userPrefs.getString("IdentityCard", "") : "";
    }

    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    public static void savePhoneNumber(String phone) {
        if (CTrade.userPrefs == null) {
            CTrade.userPrefs = CStock.instance.getSharedPreferences("user_info", 0);
        }
        CTrade.userPrefs.edit().putString("PhoneNumber", phone).commit();
    }

    /**
     * Empty when there is no login info or its trade code is empty.
     */
    public static String getTradeCode() {
        if (TradeSession.loginInfo != null && TradeSession.loginInfo.tradeCode.length() > 0) {
            return TradeSession.loginInfo.tradeCode;
        }
        return "";
    }

    public static String getAccount() {
        if (CTrade.userPrefs == null) {
            CTrade.userPrefs = CStock.instance.getSharedPreferences("user_info", 0);
        }
        return CTrade.userPrefs.contains("Account") ? CTrade.userPrefs.getString("Account", "") : "";
    }

    public static String getUserId() {
        if (TradeSession.loginInfo != null && TradeSession.loginInfo.account.length() > 0) {
            return TradeSession.loginInfo.account;
        }
        return "";
    }
}
