/*
 * Checked IOException subtype, with or without a message, raised for inflate failures.
 */
package cn.elnolio;

import java.io.IOException;

public final class InflateException extends IOException {
	public InflateException() {
	}

	public InflateException(String message) {
		super(message);
	}
}
