package cn.galvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crash report and the share, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CrashShareTest {

	@Test
	public void aCrashLeavesItsLogWhichTheNextStartUploads() throws Exception {
		Ui.home();
		int uploaded = StandIns.web.crashLogs.size();
		// a thread of the app dies: the handler the start installed writes the log
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("行情线程出错");
		});
		thread.start();
		thread.join();
		File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bugErroor.txt");
		assertTrue(log.length() > 0);
		// the process is gone; the next start sends the log (the gzipped report between the
		// boundaries) and drops it
		Ui.home();
		Ui.waitFor(() -> StandIns.web.crashLogs.size() > uploaded && !log.exists());
		byte[] body = StandIns.web.crashLogs.get(uploaded);
		String head = "--FOO\r\n", tail = "\r\n--FOO--\r\n";
		assertEquals(head, new String(body, 0, head.length(), StandardCharsets.UTF_8));
		assertEquals(tail, new String(body, body.length - tail.length(), tail.length(), StandardCharsets.UTF_8));
		byte[] gzip = Arrays.copyOfRange(body, head.length(), body.length - tail.length());
		String report = new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(report, report.startsWith("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><crashes><crash>"
				+ "<applicationname>示例证券</applicationname><bundleidentifier>cn.galvizo.hy.main</bundleidentifier>"));
		assertTrue(report, report.contains("<network>MOBILE</network><logversion>1.0.0</logversion><appversion>3.1.0</appversion>"));
		assertTrue(report, report.contains("<log>java.lang.IllegalStateException: 行情线程出错"));
		assertTrue(report, report.endsWith("</log></crash></crashes>"));
	}
}
