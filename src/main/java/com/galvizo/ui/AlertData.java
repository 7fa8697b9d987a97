/*
 * Holds one SWAlert together with its priority, action, title and content.
 */
package com.galvizo.ui;

final class AlertData {
	final SWAlert alert;
	int priority;
	String action;
	String title;

	String content;
	
	AlertData(final SWAlert swAlert) {
		this.alert = swAlert;
	}
}
