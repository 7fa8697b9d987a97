// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.core;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
