package cn.galvizo;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** What a user does in the trade module's screens and dialogs. */
final class TradeUi {

	private TradeUi() {
	}

	/** From the home screen with the phone bound (the account area's job), taps 委托交易 and waits for the login form. */
	static void enterTrade() throws Exception {
		Ui.home();
		StockUtil.phoneNumber = "13800000000";
		StockUtil.boundFlag = true;
		Ui.tap("委托交易");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "交易密码：") != null);
	}

	/** Logs in on the login form that shows and waits for the trade menu. */
	static void loggedIn() throws Exception {
		logIn("310000001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
	}

	static void logIn(String account, String password) throws Exception {
		type(Ui.screen(), "账号：", account);
		type(Ui.screen(), "交易密码：", password);
		Ui.tap("登录");
	}

	/** Types into the input whose label is `label` under `scope`. */
	static void type(View scope, String label, String text) throws Exception {
		Ui.waitFor(() -> Ui.find(scope, label) != null);
		EditText edit = edit((View) Ui.find(scope, label).getParent());
		assertNotNull(label, edit);
		edit.setText(text);
	}

	/** The edit field under the view. */
	static EditText edit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = edit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog that shows, waiting for one. */
	static View dialog() throws Exception {
		Ui.waitFor(TradeUi::dialogShowing);
		return shownDialog();
	}

	static View shownDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static boolean dialogShowing() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	static List<String> dialogTexts() throws Exception {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(dialog(), texts);
		return texts;
	}

	/** Taps the text `text` in the dialog that shows. */
	static void tapDialog(String text) throws Exception {
		TextView view = Ui.find(dialog(), text);
		assertNotNull(text, view);
		view.performClick();
		StandIns.runUntil(() -> false, 100);
	}

	/** The user touches the screen (lists then select nothing until tapped). */
	static void touchMode() throws Exception {
		((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation")
				.invoke(null)).setInTouchMode(true);
	}
}
