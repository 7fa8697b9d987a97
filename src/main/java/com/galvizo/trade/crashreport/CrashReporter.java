/*
 * Records an uncaught exception as an XML report in the app's cache directory, built by
 * CrashReportBuilder from app, device and network details, then kills the process. Later,
 * startUpload sends that file from a new thread through CrashLogUploader, which reads it with
 * readLog and removes it with deleteLog. setContext must run before any of these, because each of
 * them uses the stored context.
 */
package com.galvizo.trade.crashreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

import com.galvizo.trade.network.ActiveNetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

/**
 * 将未捕获的异常记录到缓存文件，然后结束进程
 * 
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	String errorType;
	String osVersion;
	String networkType;
	String deviceModel;
	String appName;
	String packageName;
	String versionName;
	String category;
	String deviceId;
	String clientVersion;
	String channel;
	Context context;
	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one set of report
	 * fields and one context.
	 */
	private static CrashReporter instance;

	private CrashReporter() {
	}

	public static synchronized CrashReporter getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new CrashReporter();
			return instance;
		}
	}

	/**
	 * Compresses the whole array in memory; finish writes the gzip trailer before the bytes are
	 * taken out. Any failure is printed and the method returns null.
	 */
	static byte[] gzip(byte[] output) {
		ByteArrayOutputStream baoStream = null;
		GZIPOutputStream out = null;
		byte[] bytes = null;
		try {
			baoStream = new ByteArrayOutputStream();
			out = new GZIPOutputStream(baoStream);
			out.write(output);
			out.finish();
			out.close();
			bytes = baoStream.toByteArray();
			baoStream.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Only WIFI is checked; a device that reports no WIFI network info is not on WIFI.
	 */
	static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return activeNetInfo != null && activeNetInfo.isConnected();
	}

	/**
	 * A fixed file under the context's cache directory; readLog, deleteLog and the crash writer
	 * all use this same path.
	 */
	private String getLogPath() {
		return this.context.getCacheDir()+"/" + "bugErroor.txt";
	}

	public final void setContext(Context ctx) {
		this.context = ctx;
	}

	public final void startUpload() {
		Thread uploadThread = new Thread(new CrashLogUploader(this));
		uploadThread.start();
	}

	/**
	 * Joins the file's lines with their line breaks dropped. A missing file or any read error
	 * gives an empty string, which the uploader treats as nothing to send.
	 */
	public final String readLog() {
		String result = "";
		try {
			File logfile = new File(getLogPath());
			if (logfile.isFile() && logfile.exists()) {
				InputStreamReader reader = new InputStreamReader(
						new FileInputStream(logfile), "UTF-8");
				BufferedReader bufferedreader = new BufferedReader(reader);
				String linestr;
				while ((linestr = bufferedreader.readLine()) != null) {
					result = result + linestr;
				}
				reader.close();
			}
		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true when the file existed at the check and delete was called on it.
	 */
	public final boolean deleteLog() {
		boolean result = false;
		File logfile = new File(getLogPath());
		if (logfile.isFile() && logfile.exists()) {
			logfile.delete();
			result = true;
		}
		return result;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// A failure here is only printed. Fields set before it keep their new values and the rest
		// keep what they already held (null on the first crash), so the report is still written.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			ApplicationInfo ai = manager.getApplicationInfo(
					context.getPackageName(), 0);
			appName = context.getPackageManager()
					.getApplicationLabel(ai).toString();
			packageName = info.packageName;
			osVersion = android.os.Build.VERSION.RELEASE;
			deviceModel = android.os.Build.MODEL;
			clientVersion = "1.0.0";
			versionName = info.versionName;
			// A null or empty channel is reported as "unknow".
			channel = (StockUtil.channel == null || StockUtil.channel.length() == 0) ? "unknow" : StockUtil.channel;
			deviceId = CStock.currentDeviceId();
			errorType = "android crash error";
			category = String.valueOf(10);
			networkType = isWifi(context) ? "WIFI" : new ActiveNetworkInfo(context)
					.networkName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Writer infowriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(infowriter);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String errorstack = infowriter.toString();
		String logstring = "";
		try {
			new CrashReportBuilder();
			logstring = CrashReportBuilder.toCrashXml(appName, packageName,
					osVersion, deviceModel, clientVersion, versionName, channel,
					deviceId, errorType, errorstack, category, networkType);

		} catch (Exception e) {
			// If the report cannot be built, nothing is written and the process is killed at once.
			e.printStackTrace();
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}
		FileOutputStream trace;
		try {
			// The file is opened without append, so only the latest crash is kept; write errors
			// are ignored so that the kill below still happens.
			trace = new FileOutputStream(getLogPath());
			OutputStreamWriter outWriter = null;
			outWriter = new OutputStreamWriter(trace, "UTF-8");
			outWriter.write(logstring);
			outWriter.flush();
			outWriter.close();
			trace.close();
		} catch (Exception e) {
		}
		// Ends the process instead of passing the exception on to another handler.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
