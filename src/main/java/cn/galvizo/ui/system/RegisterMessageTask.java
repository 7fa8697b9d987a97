/*
 * Runnable that shows the given message in an alert with a fixed title and button. A null message
 * shows nothing.
 */
package cn.galvizo.ui.system;

// 显示注册返回的消息

final class RegisterMessageTask implements Runnable {

    private final String message;
    final CBlockSystemRegister register;

    RegisterMessageTask(CBlockSystemRegister register, String msg) {
        this.register = register;
        this.message = msg;
    }

    @Override
    public final void run() {
        if (message != null) {
            register.showAlert("温馨提示", message, "确定");
        }
    }
}
