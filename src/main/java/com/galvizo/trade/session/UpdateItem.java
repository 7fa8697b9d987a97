/*
 * Holds one manifest entry: version, download url, failure description and, for images, an
 * id-to-url map.
 */
package com.galvizo.trade.session;

import java.util.HashMap;

public final class UpdateItem
{
    final ResourceUpdater owner;
    public int version = 0;
    public String url = null;
    public String description = "";
    public HashMap images = new HashMap();

    public UpdateItem(ResourceUpdater updater, int version, String url, String description)
    {
        this.owner = updater;
        this.version = version;
        this.url = url;
        if (description != null)
            this.description = description;
    }

    /**
     * True when other is null or this version is strictly greater; equal versions give false.
     */
    public final boolean isNewerThan(UpdateItem other)
    {
        return (other == null) || (this.version > other.version);
    }
}
