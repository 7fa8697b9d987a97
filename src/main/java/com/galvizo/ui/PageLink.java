/*
 * Holds the title, url and summary of a link on a forward page. equals and hashCode use only the
 * title, so two links with equal titles count as the same entry in sets and maps.
 */
package com.galvizo.ui;

final class PageLink
{
	public String title;
	public String url;
	public String summary;
	final SWForwardPage page;

	public PageLink(SWForwardPage page, String title, String url, String summary)
	{
		this.page = page;
		this.title = title;
		this.url = url;
		this.summary = summary;
	}

	public final boolean equals(Object o)
	{
		if ((o == null) || (!(o instanceof PageLink)))
			return false;
		return this.title.equals(((PageLink)o).title);
	}

	public final int hashCode()
	{
		return String.valueOf(this.title).hashCode();
	}

	public final String toString()
	{
		return this.title;
	}
}
