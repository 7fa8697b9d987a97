/*
 * A memo block whose credential callback writes the login block's help text into errorMessage
 * instead of showing any dialog. It reaches that login block through the MemoRunnable that created
 * it.
 */
package cn.galvizo.ui;

import android.content.Context;

final class HintMemo extends CBlockMemo {
	
	final MemoRunnable owner;

	HintMemo(MemoRunnable parent, Context context) {
		super(context);
		owner = parent;
	}
	@Override
	protected final void onCredentialsReady(String specialUsername, String specialPassword) {
		// With both values non-empty, equal values append one of them and different values append
		// both, joined by a fixed word. With only one non-empty, that one is appended. With
		// neither, the message is cleared to the empty string.
		if (specialUsername.length() != 0 && specialPassword.length() != 0) {
			if (specialUsername.equals(specialPassword)) {
				owner.owner.errorMessage = "如果您尚未获取密码或忘记密码，请编辑短信发送A到"+specialUsername;
			} else {
				owner.owner.errorMessage = "如果您尚未获取密码或忘记密码，请编辑短信发送A到"+specialUsername+"或"+specialPassword;
			}
		} else if (specialUsername.length() != 0) {
			owner.owner.errorMessage = "如果您尚未获取密码或忘记密码，请编辑短信发送A到"+specialUsername;
		} else if (specialPassword.length() != 0) {
			owner.owner.errorMessage = "如果您尚未获取密码或忘记密码，请编辑短信发送A到"+specialPassword;
		} else {
			owner.owner.errorMessage = "";
		}
	}
	
	@Override
	public final boolean showConfirm(int inputStatus, String input, short id, String text) {
		// The hint memo never shows a dialog: false for every call.
		return false;
	}
	
}
