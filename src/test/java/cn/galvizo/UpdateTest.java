package cn.galvizo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.galvizo.level2.CStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the app's start: the prompt, the download and its install, a forced update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@After
	public void release() throws Exception {
		StandIns.web.release.put("version", "310").put("forced", "false").put("msg", "当前版本");
		StockUtil.forceUpdate = false;
	}

	/** Starts the app while the web stand-in offers version 311, and answers its prompt with 更新. */
	private static Object[] updateTo311(boolean forced) throws Exception {
		StandIns.start();
		StandIns.web.release.put("version", "311").put("forced", String.valueOf(forced)).put("msg", "3.1.1：新增价格预警提醒");
		CStock stock = Ui.home();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(prompt).getTitle().toString());
		assertEquals("3.1.1：新增价格预警提醒", shadowOf(prompt).getMessage().toString());
		return new Object[] {stock, prompt};
	}

	/** Waits for the install of the downloaded package, and returns the package file. */
	private static File installed() throws Exception {
		Intent[] install = {null};
		Ui.waitFor(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && "application/vnd.android.package-archive".equals(intent.getType())) {
				install[0] = intent;
			}
			return install[0] != null;
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		return new File(install[0].getData().getPath());
	}

	@Test
	public void thePromptOffersTheNewVersionAndItsDownloadIsInstalled() throws Exception {
		// the device can store the package
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Object[] started = updateTo311(false);
		AlertDialog prompt = (AlertDialog) started[1];
		assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File file = installed();
		// the download's progress closes once the installer is opened
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		Ui.waitFor(() -> !progress.isShowing());
		assertEquals("app.apk", file.getName());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("PK package app.apk"));
		assertFalse(((CStock) started[0]).isFinishing());
	}

	@Test
	public void aForcedUpdateCannotBeDeclinedAndWithoutStorageOpensTheDownloadPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Object[] started = updateTo311(true);
		AlertDialog prompt = (AlertDialog) started[1];
		assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(prompt).isCancelable());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the old version closes and the browser opens the release's download page
		Ui.waitFor(() -> ((CStock) started[0]).isFinishing());
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(StandIns.web.base() + "/download/app.apk", page.getDataString());
	}
}
