/*
 * Keeps a reference to a web view page and implements EntrustCallbackMarker, declaring no methods
 * of its own.
 */
package com.galvizo.ui;

import com.galvizo.trade.session.EntrustCallbackMarker;

final class WebPageCallback
implements EntrustCallbackMarker
{
	final SWWebViewPage webPage;

	WebPageCallback(SWWebViewPage webPage)
	{
		this.webPage = webPage;
	}
}
