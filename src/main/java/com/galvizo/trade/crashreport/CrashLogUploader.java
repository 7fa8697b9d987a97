/*
 * Background job started by CrashReporter.startUpload. It reads the saved crash log, gzips it,
 * wraps it in one multipart boundary pair and POSTs it to StockUtil.crashLogUrl, either directly
 * or through the device's default proxy. Errors are only printed, and a non-empty log file is
 * deleted afterwards whatever the outcome.
 */
package com.galvizo.trade.crashreport;

import cn.galvizo.StockUtil;

import android.net.Proxy;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class CrashLogUploader implements Runnable {
	final CrashReporter owner;

	CrashLogUploader(CrashReporter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String logstring = this.owner.readLog();
		OutputStream output = null;
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		String uploadUrl = StockUtil.crashLogUrl;
		// An empty string, which readLog returns for a missing or unreadable file, skips the
		// upload and leaves deleteLog uncalled.
		if (logstring.length() > 0) {
			try {
				String proxyHost = Proxy.getDefaultHost();
				// When a default proxy is set and WIFI is not connected, the request goes to the
				// proxy's host and port, and X-Online-Host carries the real target without its
				// scheme.
				if (proxyHost != null && !CrashReporter.isWifi(this.owner.context)) {
					URL url = new URL( "http://" + proxyHost + ":"
							  + Proxy.getDefaultPort());
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestProperty("X-Online-Host", uploadUrl.replace("http://",""));
				} else {
					URL url = new URL(uploadUrl);
					connection = (HttpURLConnection) url.openConnection();
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setReadTimeout(60000);
				connection.setConnectTimeout(60000);
				connection.setRequestMethod("POST");
				connection.addRequestProperty("Accept-Encoding", "gzip");
				connection.setRequestProperty("Charsert", "UTF-8");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + "--FOO");
				StringBuffer sb = new StringBuffer();
				// Buffer holds the gzip body plus 2048 bytes of room for the boundaries.
				byte[] gzipByte = CrashReporter.gzip(new String(logstring.getBytes(), "UTF-8").getBytes());
				byte[] newByte = new byte[2048 + gzipByte.length];
				int copyIndex = 0;
				// The body is "--FOO\r\n" (7 bytes), then the gzip data, then "\r\n--FOO--\r\n"
				// (11 bytes); for 500 gzip bytes copyIndex ends at 518, inside the 2548-byte
				// buffer.
				sb.append("--");
				sb.append("FOO");
				sb.append("\r\n");
				String s = sb.toString();
				String temp = new String(s.getBytes(), "UTF-8");
				byte[] tempByte = temp.getBytes();
				for (int i = 0; i < tempByte.length; i++) {
					newByte[copyIndex++] = tempByte[i];
				}
				String first = new String(logstring.getBytes(), "UTF-8");
				tempByte = gzipByte;
				for (int i = 0; i < tempByte.length; i++) {
					newByte[copyIndex++] = tempByte[i];
				}
				sb = new StringBuffer();
				sb.append("\r\n");
				sb.append("--");
				sb.append("FOO");
				sb.append("--");
				sb.append("\r\n");
				s = sb.toString();
				s = new String(s.getBytes(), "UTF-8");
				tempByte = s.getBytes();
				for (int i = 0; i < tempByte.length; i++) {
					newByte[copyIndex++] = tempByte[i];
				}
				output = connection.getOutputStream();
				dos = new DataOutputStream(output);
				// Only the first copyIndex bytes are sent, so the unused tail of the buffer never
				// goes out.
				dos.write(newByte, 0, copyIndex);
				dos.close();
				if (connection.getResponseCode() == 200) {
					System.out.println("上传成功！");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This runs after a failed upload or an exception too, so a failed send is not
				// repeated from the same file.
				this.owner.deleteLog();
			}
		}
	}
}
