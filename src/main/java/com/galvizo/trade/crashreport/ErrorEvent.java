/*
 * Carries one error into ErrorManager.postError, where kind, value and extra become a Message's
 * what, arg1 and arg2; ErrorMessageHandler branches on kind and, for CTRL_ERR, on value, a code
 * such as 100 or 105.
 */
package com.galvizo.trade.crashreport;

public final class ErrorEvent {
	static final byte NETWORK_ERR = 0;
	static final byte CTRL_ERR = 1;
	static final byte CLIENT_MESSAGE = 3;
	private int kind = -1;
	private int value = -1;
	private String message = null;
	private int extra = -1;

	public ErrorEvent() {
	}

	public ErrorEvent(byte kind) {
		this.kind = NETWORK_ERR;
	}

	public ErrorEvent(int value) {
		this.kind = CTRL_ERR;
		this.value = value;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final int getValue() {
		return this.value;
	}

	public final int getKind() {
		return this.kind;
	}

	public final int getExtra() {
		return this.extra;
	}
}
