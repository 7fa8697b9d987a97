/*
 * Checks a server manifest for newer versions of three XML resource files and an image set,
 * downloads them, and hands the bytes to static fields on CTrade. parseUpdateXml fetches
 * update.xml and fills the items map with one UpdateItem per resource name, along with error
 * descriptions, site rows and page versions. checkUpdate must run after that parse, which it
 * starts itself. It compares each item with the version in the bundled XML or in the manifest
 * cached from an earlier run, downloads what is newer, caches the bytes and rewrites the cached
 * manifest when anything changed. downloadResource and releaseClient share one lazily created HTTP
 * client.
 */
package com.galvizo.trade.session;

import android.content.Context;
import android.util.Xml;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.PacketReader;
import com.galvizo.trade.cache2.ByteReader;
import com.galvizo.trade.cache2.ByteWriter;
import com.galvizo.trade.cache2.CustomStore;
import com.galvizo.trade.config.XmlConfigLoader;
import com.galvizo.trade.ctrls.constants.ImageCache;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.network.HttpClientWrapper;
import com.galvizo.trade.network.ActiveNetworkInfo;
import com.galvizo.trade.util.NumberUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ResourceUpdater
{
    /**
     * Set on each manifest parse from the class element's ver_debug attribute, true only for the
     * exact string true; when set, the cached-manifest branch of checkUpdate downloads every entry
     * whatever its version.
     */
    public static boolean verDebug = false;

    /**
     * Set on each manifest parse from the ui_debug attribute, true only for the exact string true.
     */
    public static boolean uiDebug = false;

    /**
     * Created on the first checkUpdate call and reloaded on every call; image entries are
     * downloaded through it.
     */
    public static ImageCache imageLoader = null;

    private static ResourceUpdater instance = null;

    /**
     * Entries from the latest manifest, keyed by the i element's name (res, theme,
     * TransBusinessEx, images, or any other name listed); cleared only after the manifest download
     * succeeds.
     */
    private HashMap items = new HashMap();

    /**
     * Error texts from the manifest's error section, keyed by name; this map is never cleared, so
     * entries from earlier parses stay and checkUpdate copies them onto matching items.
     */
    private HashMap descriptions = new HashMap();

    /**
     * Created on demand by downloadResource and closed and nulled by releaseClient, so a download
     * after a release builds a new client.
     */
    HttpClientWrapper httpClient = null;

    public static ResourceUpdater getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceUpdater();
        }
        return instance;
    }

    /**
     * Reads one record in the order writeItem writes it: int version, url string, description
     * string. Any read failure prints the trace and returns null, which the caller stores as that
     * key's value.
     */
    private UpdateItem parseItem(ByteReader reader)
    {
        UpdateItem item = null;
        try
        {
            int version = reader.readInt();
            String url = reader.readString();
            String description = reader.readString();
            item = new UpdateItem(this, version, url, description);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns null when the store file is missing, the updatedata entry is absent or opening
     * fails; otherwise a map with the four fixed keys, any of whose values may be null when its
     * record could not be read.
     */
    private HashMap loadCachedItems(Context context)
    {
        HashMap items = null;

        if (CustomStore.exists(context, "emstock.db"))
        {
            CustomStore store = null;
            try
            {
                store = CustomStore.open(context, "emstock.db", "resdata");

                byte[] data = store.get("updatedata");
                if (data != null)
                {
                    items = new HashMap();

                    ByteReader reader = new ByteReader("", data);

                    // The key order must match the order checkUpdate writes the records in.
                    items.put("res", parseItem(reader));
                    items.put("theme", parseItem(reader));
                    items.put("TransBusinessEx", parseItem(reader));
                    items.put("images", parseItem(reader));

                    reader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closing in finally releases the store on both success and failure.
                if (store != null)
                {
                    store.close();
                }
            }
        }
        return items;
    }

    /**
     * Writes nothing for a null item or writer, so the stored data then holds fewer than four
     * records.
     */
    private static void writeItem(ByteWriter writer, UpdateItem item)
    {
        if (writer != null && item != null)
        {
            try
            {
                writer.writeInt(item.version);
                writer.writeString(item.url);
                writer.writeString(item.description);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the old entry before putting the buffer as wrapped by ByteWriter.writeBytes; every
     * failure is swallowed, so the key can end up with no entry at all.
     */
    private static void saveToCache(String key, byte[] buffer, Context context)
    {
        if (key != null && buffer != null)
        {
            try
            {
                CustomStore store = CustomStore.open(context, "emstock.db", "resdata");

                store.remove(key);
                new ByteWriter();
                ByteWriter writer = new ByteWriter();
                writer.writeBytes(buffer);
                store.put(key, writer.buffer.toByteArray());

                store.close();
                writer.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns null for a null url, when there is no context or no active network (no request is
     * sent), for a status of 400 or above, or on IOException; other exceptions reach the caller.
     */
    private byte[] downloadResource(String url)
    {
        byte[] data = null;

        if (url != null)
        {
            try
            {
                HttpGet method = new HttpGet(url);
                Context context = CTrade.instance.getContext();
                if (context != null && ActiveNetworkInfo.isConnected(context))
                {
                    if (httpClient == null)
                    {
                        httpClient = new HttpClientWrapper(context);
                    }

                    HttpResponse response = httpClient.execute(method);

                    // For example, a 404 or 500 returns null here before the client is released,
                    // so the open client is reused by the next call.
                    if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST)
                    {
                        return null;
                    }

                    String tmp = "";
                    // The match ignores case and can fall anywhere in the url, so a url ending in
                    // theme.xml takes this path, while update.xml matches none of the three names
                    // and is read as plain text.
                    if (url.toLowerCase().contains("res.xml") || url.toLowerCase().contains("theme.xml")
                            || url.toLowerCase().contains("transbusinessex.xml"))
                    {
                        InputStream inputStream = response.getEntity().getContent();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();

                        int read = 0;
                        // The body is copied one byte at a time until read returns -1, so the
                        // whole response sits in memory before decoding.
                        while ((read = inputStream.read()) != -1)
                        {
                            buf.write(read);
                        }

                        PacketReader reader = new PacketReader();
                        byte[] inputData = buf.toByteArray();
                        buf.toByteArray();
                        ByteArrayInputStream bais = new ByteArrayInputStream(inputData, 0, inputData.length);
                        DataInputStream dis = new DataInputStream(bais);
                        // The body is decoded with PacketReader's string format rather than as
                        // plain text.
                        tmp = reader.readString(dis);
                    }
                    else
                    {
                        tmp = HttpClientWrapper.readBody(response);
                    }

                    releaseClient();
                    
                    // The string is encoded with the platform default charset, so callers get
                    // bytes rather than the raw response.
                    data = tmp.getBytes();
                }
            }
            catch (IOException e)
            {
                return null;

            }
        }

        return data;
    }

    /**
     * Does nothing when no client is open, so it can be called more than once.
     */
    private void releaseClient()
    {
        if (httpClient != null)
        {
            httpClient.close();
            httpClient = null;
        }
    }

    /**
     * Returns the stored bytes for key, which are the ByteWriter output from saveToCache, or null
     * when the store file is missing, the key is absent or opening fails.
     */
    private static byte[] loadFromCache(String key, Context context)
    {
        byte[] data = null;

        if (CustomStore.exists(context, "emstock.db"))
        {
            CustomStore store = null;
            try
            {
                store = CustomStore.open(context, "emstock.db", "resdata");

                data = store.get(key);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (store != null)
                {
                    store.close();
                }
            }
        }
        return data;
    }

    /**
     * Returns an empty string when everything succeeded; otherwise it gives the manifest parse
     * error, a newline-terminated description for each resource whose download failed, and any
     * exception message, joined together.
     */
    public final String checkUpdate(String serverUrl, Context context)
    {
        String ret = "";

        if (imageLoader == null)
        {
            imageLoader = ImageCache.getInstance();
        }

        imageLoader.reload();

        // A non-empty result here means the parse failed; the later steps still run on whatever
        // items the parse left.
        ret = parseUpdateXml(serverUrl, true);

        // Descriptions from the error section replace each item's own error attribute only when
        // the parse succeeded and both maps have entries; for example, an error-section res entry
        // replaces the res item's description.
        if (ret.length() == 0 && this.items.size() > 0 && this.descriptions.size() > 0)
        {
            if (this.items.containsKey("res") && this.descriptions.containsKey("res"))
            {
                ((UpdateItem) this.items.get("res")).description = (String) this.descriptions.get("res");
            }

            if (this.items.containsKey("theme") && this.descriptions.containsKey("theme"))
            {
                ((UpdateItem) this.items.get("theme")).description = (String) this.descriptions.get("theme");
            }

            if (this.items.containsKey("TransBusinessEx") && this.descriptions.containsKey("TransBusinessEx"))
            {
                ((UpdateItem) this.items.get("TransBusinessEx")).description = (String) this.descriptions.get("TransBusinessEx");
            }

            if (this.items.containsKey("images") && this.descriptions.containsKey("images"))
            {
                ((UpdateItem) this.items.get("images")).description = (String) this.descriptions.get("images");
            }
        }

        try
        {
            // A null map means no manifest has been cached, so each version is compared with the
            // one bundled in the app's XML resources.
            HashMap mapOld = loadCachedItems(context);

            // Cleared first so that the flag records only downloads made in this call.
            CTrade.instance.updated = false;

            if (mapOld == null)
            {
                if (this.items.get("res") != null)
                {
                    // For example, a bundled res version of 3 and a server version of 5 trigger a
                    // download; on failure only the description is appended, and CTrade.resXml is
                    // left as it was.
                    if (XmlConfigLoader.getInstance(context).getXmlVersion(R.xml.res) < (((UpdateItem) this.items.get("res")).version))
                    {
                        byte[] data = downloadResource(((UpdateItem) this.items.get("res")).url);
                        if (data != null && data.length > 0)
                        {
                            String message = "界面版本:" + ((UpdateItem) this.items.get("res")).version;
                            CTrade.logUpdate();
                            CTrade.resXml = data;
                            saveToCache("res", CTrade.resXml, context);
                            CTrade.instance.updated = true;
                        }
                        else
                        {
                            ret = ret + ((UpdateItem) this.items.get("res")).description + "\n";
                        }
                    }
                }

                if (this.items.get("theme") != null)
                {
                    if (XmlConfigLoader.getInstance(context).getXmlVersion(R.xml.theme) < ((UpdateItem) this.items.get("theme")).version)
                    {
                        byte[] data = downloadResource(((UpdateItem) this.items.get("theme")).url);
                        if (data != null && data.length > 0)
                        {
                            String message = "主题版本:" + ((UpdateItem) this.items.get("theme")).version;
                            CTrade.logUpdate();
                            CTrade.themeXml = data;
                            saveToCache("theme", CTrade.themeXml, context);
                            CTrade.instance.updated = true;
                        }
                        else
                        {
                            ret = ret + ((UpdateItem) this.items.get("theme")).description + "\n";
                        }
                    }
                }

                if (this.items.get("TransBusinessEx") != null)
                {
                    if (XmlConfigLoader.getInstance(context).getXmlVersion(R.xml.transbusinessex) < ((UpdateItem) this.items.get("TransBusinessEx")).version)
                    {
                        byte[] data = downloadResource(((UpdateItem) this.items.get("TransBusinessEx")).url);
                        if (data != null && data.length > 0)
                        {
                            String message = "业务版本:" + ((UpdateItem) this.items.get("TransBusinessEx")).version;
                            CTrade.logUpdate();
                            CTrade.transXml = data;
                            saveToCache("TransBusinessEx", CTrade.transXml, context);
                            CTrade.instance.updated = true;
                        }
                        else
                        {
                            ret = ret + ((UpdateItem) this.items.get("TransBusinessEx")).description + "\n";
                        }
                    }
                }

                // On this first-run path the images are downloaded whenever the map has entries,
                // with no version check.
                if (this.items.get("images") != null)
                {
                    HashMap mapImages = ((UpdateItem) this.items.get("images")).images;
                    if (mapImages.size() > 0)
                    {
                        String message = "图片版本:" + ((UpdateItem) this.items.get("images")).version;
                        CTrade.logUpdate();
                        CTrade.instance.updated = true;
                        Iterator<Map.Entry<Integer, String>> it = mapImages.entrySet().iterator();
                        while (it.hasNext())
                        {
                            Map.Entry<Integer, String> pairs = it.next();
                            imageLoader.downloadImage(pairs.getKey(), pairs.getValue());
                        }
                    }
                }
            }
            else
            {
                // Here oldItem holds the entry just parsed from the server and newItem the cached
                // one. isNewerThan is also true when there is no cached entry; for example, server
                // 7 against cached 6 downloads, while 6 against 6 loads the cached bytes.
                UpdateItem oldItem = (UpdateItem) this.items.get("res");
                UpdateItem newItem = (UpdateItem) mapOld.get("res");
                boolean updateRes = verDebug;
                if (!updateRes)
                {
                    // A missing server entry gives false unless verDebug is set, so the cached
                    // bytes are used.
                    updateRes = oldItem != null && oldItem.isNewerThan(newItem);
                }

                if (updateRes)
                {
                    byte[] data = null;

                    if (oldItem != null)
                    {
                        data = downloadResource(oldItem.url);
                    }

                    if (data != null && data.length > 0)
                    {
                        String message = "界面版本:" + (newItem != null ? String.valueOf(newItem.version) : "") + "更新至" + oldItem.version;
                        CTrade.logUpdate();
                        CTrade.resXml = data;
                        saveToCache("res", CTrade.resXml, context);
                        CTrade.instance.updated = true;
                    }
                    else
                    {
                        // A failed download falls back to the bytes cached by an earlier run,
                        // which may be null if none were ever saved.
                        CTrade.resXml = loadFromCache("res", context);
                        ret = ret + (oldItem != null ? oldItem.description + "\n" : "");
                    }
                }
                else
                {
                    CTrade.resXml = loadFromCache("res", context);
                }

                oldItem = (UpdateItem) this.items.get("theme");
                newItem = (UpdateItem) mapOld.get("theme");
                updateRes = verDebug;
                if (!updateRes)
                {
                    updateRes = oldItem != null && oldItem.isNewerThan(newItem);
                }

                if (updateRes)
                {
                    byte[] data = null;
                    if (oldItem != null)
                    {
                        data = downloadResource(oldItem.url);
                    }

                    if (data != null && data.length > 0)
                    {
                        String message = "主题版本:" + (newItem != null ? String.valueOf(newItem.version) : "") + "更新至" + oldItem.version;
                        CTrade.logUpdate();

                        CTrade.instance.updated = true;

                        CTrade.themeXml = data;
                        saveToCache("theme", CTrade.themeXml, context);
                    }
                    else
                    {
                        CTrade.themeXml = loadFromCache("theme", context);
                        ret = ret + (oldItem != null ? oldItem.description + "\n" : "");
                    }
                }
                else
                {
                    CTrade.themeXml = loadFromCache("theme", context);
                }

                oldItem = (UpdateItem) this.items.get("TransBusinessEx");
                newItem = (UpdateItem) mapOld.get("TransBusinessEx");
                updateRes = verDebug;
                if (!updateRes)
                {
                    updateRes = oldItem != null && oldItem.isNewerThan(newItem);
                }

                if (updateRes)
                {
                    byte[] data = null;
                    if (oldItem != null)
                    {
                        data = downloadResource(oldItem.url);
                    }

                    if (data != null && data.length > 0)
                    {
                        String message = "业务版本:" + (newItem != null ? String.valueOf(newItem.version) : "") + "更新至" + oldItem.version;
                        CTrade.logUpdate();
                        CTrade.transXml = data;
                        saveToCache("TransBusinessEx", CTrade.transXml, context);
                        CTrade.instance.updated = true;
                    }
                    else
                    {
                        CTrade.transXml = loadFromCache("TransBusinessEx", context);
                        ret = ret + (oldItem != null ? oldItem.description + "\n" : "");
                    }
                }
                else
                {
                    CTrade.transXml = loadFromCache("TransBusinessEx", context);
                }

                // Images have no cached fallback: they are downloaded again only when the server
                // version is newer or verDebug is set.
                oldItem = (UpdateItem) this.items.get("images");
                newItem = (UpdateItem) mapOld.get("images");
                updateRes = verDebug;
                if (!updateRes)
                {
                    updateRes = oldItem != null && oldItem.isNewerThan(newItem);
                }

                if (updateRes)
                {
                    if (oldItem != null)
                    {
                        HashMap mapImages = oldItem.images;
                        if (mapImages.size() > 0)
                        {
                            String version = "";
                            if (newItem != null)
                            {
                                version = String.valueOf(newItem.version);
                            }

                            String message = "图片版本:" + version + "更新至" + oldItem.version;
                            CTrade.logUpdate();
                            CTrade.instance.updated = true;

                            Iterator<Map.Entry<Integer, String>> it = mapImages.entrySet().iterator();
                            while (it.hasNext())
                            {
                                Map.Entry<Integer, String> pairs = it.next();
                                imageLoader.downloadImage(pairs.getKey(), pairs.getValue());
                            }
                        }
                    }
                }
            }

            // When anything was downloaded, the server entries replace the cached manifest, so the
            // next call compares against these versions.
            if (CTrade.instance.updated)
            {
                CTrade.logUpdate();

                if (this.items != null)
                {
                    try
                    {
                        CustomStore store = CustomStore.open(context, "emstock.db", "resdata");

                        store.remove("updatedata");

                        new ByteWriter();
                        ByteWriter writer = new ByteWriter();

                        writeItem(writer, (UpdateItem) this.items.get("res"));
                        writeItem(writer, (UpdateItem) this.items.get("theme"));
                        writeItem(writer, (UpdateItem) this.items.get("TransBusinessEx"));
                        writeItem(writer, (UpdateItem) this.items.get("images"));

                        writer.buffer.close();

                        store.put("updatedata", writer.buffer.toByteArray());

                        store.close();
                        writer.close();
                    }
                    catch (Exception e)
                    {
                    }
                }

                // Reset after saving, so code reading the flag after this method returns sees
                // false.
                CTrade.instance.updated = false;
            }

            releaseClient();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = ret + e.getMessage();
        }
        return ret;
    }

    /**
     * Returns an empty string when updates are disabled, when the manifest download returns null,
     * or when parsing succeeds; otherwise it returns the exception message. When parseItem is
     * false, only the class debug flags and the site list are read.
     */
    public final String parseUpdateXml(String serverUrl, boolean parseItem)
    {
        String ret = "";

        if (!StockUtil.updateEnabled)
        {
            return ret;
        }

        try
        {
            // only the first matching Android item is taken
            boolean itemFound = false;
            // serverUrl is joined directly to the file name, so it must already end with a
            // separator.
            byte[] data = downloadResource(serverUrl + "update.xml");
            if (data == null)
            {
                return "";
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(data);

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(bais, "UTF-8");

            String currentItem = null;
            String currentName = null;
            String currentPos = null;
            boolean updateNode = false;
            boolean updateScreen = false;
            boolean updateSiteList = false;
            // Only items and resultRows are reset; descriptions and CTrade.instance.itemVersions
            // keep entries from earlier parses.
            this.items.clear();
            CTrade.instance.resultRows.clear();

            // XmlPullParser's END_DOCUMENT is 1 and START_TAG is 2; only start tags are handled,
            // so end tags never reset flags, and updateSiteList stays on for the rest of the
            // document once set.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next())
            {
                switch (eventType)
                {
                case 2:
                    if ("class".equals(parser.getName()))
                    {
                        String debug = parser.getAttributeValue(null, "ver_debug");
                        if (debug != null && debug.equals("true"))
                        {
                            verDebug = true;
                        }
                        else
                        {
                            verDebug = false;
                        }

                        debug = parser.getAttributeValue(null, "ui_debug");
                        if (debug != null && debug.equals("true"))
                        {
                            uiDebug = true;
                        }
                        else
                        {
                            uiDebug = false;
                        }
                    }
                    else if ("sitelist".equals(parser.getName()))
                    {
                        updateSiteList = true;
                    }
                    else if ("site".equals(parser.getName()))
                    {
                        if (updateSiteList)
                        {
                            String siteUrl = parser.getAttributeValue(null, "ip");
                            String siteName = parser.getAttributeValue(null, "title");

                            // Each site row holds the title in column 0 and the ip address in
                            // column 1.
                            DataRecord record = new DataRecord();
                            record.putValue(0, siteName);
                            record.putValue(1, siteUrl);
                            CTrade.instance.resultRows.add(record);
                        }
                    }
                    else if ("error".equals(parser.getName()))
                    {
                        if (parseItem)
                        {
                            updateNode = true;
                        }
                    }
                    else if ("screen".equals(parser.getName()))
                    {
                        if (parseItem)
                        {
                            updateScreen = true;
                        }
                    }
                    else if ("item".equals(parser.getName()))
                    {
                        if (parseItem)
                        {
                            // After the first matching item, every later item element sets
                            // currentItem to null, so its i and s children are not taken as
                            // entries.
                            if (itemFound)
                            {
                                currentItem = null;
                                break;
                            }

                            String item = parser.getAttributeValue(null, "name");

                            String platform = parser.getAttributeValue(null, "platform");

                            // A missing platform attribute throws here, which stops the parse and
                            // returns the exception message.
                            if (platform.equals("android") && item.equals("Aphone"))
                            {
                                // The dir value becomes the path segment of every url built for
                                // this item's entries.
                                currentPos = parser.getAttributeValue(null, "dir");
                                currentItem = parser.getName();
                                itemFound = true;
                            }
                            else
                            {
                                currentItem = null;
                                break;
                            }
                        }
                    }
                    else if ("i".equals(parser.getName()))
                    {
                        if (parseItem)
                        {
                            // Inside the matching item, each i becomes an entry whose url is
                            // serverUrl + dir + "/" + path; for example, dir android and path
                            // res.xml give serverUrl followed by android/res.xml.
                            if (currentItem != null)
                            {
                                currentName = parser.getAttributeValue(null, "name");
                                int version = NumberUtil.parseInt(parser.getAttributeValue(null, "ver"));
                                String filename = parser.getAttributeValue(null, "path");
                                String description = parser.getAttributeValue(null, "error");

                                UpdateItem item = new UpdateItem(this, version, serverUrl + currentPos + "/" + filename, description);

                                this.items.put(currentName, item);
                                // These flags are cleared, and currentItem stays set until another
                                // item element, so error and screen sections are read only before
                                // the matching item or after a later item element.
                                updateNode = false;
                                updateScreen = false;
                            }

                            if ((updateNode) && (currentItem == null))
                            {
                                String name = parser.getAttributeValue(null, "name");
                                String descript = parser.getAttributeValue(null, "descript");
                                // An error-section entry with no descript attribute is skipped
                                // rather than stored as null.
                                if (descript != null)
                                {
                                    this.descriptions.put(name, descript);
                                }
                            }

                            if ((updateScreen) && (currentItem == null))
                            {
                                String pageName = parser.getAttributeValue(null, "name");

                                int pageVersion = NumberUtil.parseInt(parser.getAttributeValue(null, "ver"));
                                // A version that parses to 0 is not recorded, so the page keeps
                                // any version stored earlier.
                                if (pageVersion != 0)
                                {
                                    CTrade.instance.itemVersions.put(pageName, pageVersion);
                                }
                            }
                        }
                    }
                    else if (("s".equals(parser.getName())) && (parseItem))
                    {
                        // s elements add image links only while the current entry is the one named
                        // images; that entry must already exist, so the images i element has to
                        // come before its s children.
                        if ((currentItem != null) && (currentName != null) && (currentName.equals("images")))
                        {
                            int id = NumberUtil.parseInt(parser.getAttributeValue(null, "name"));
                            String filename = parser.getAttributeValue(null, "path");

                            UpdateItem item = (UpdateItem) this.items.get(currentName);

                            String link = serverUrl + currentPos + "/" + filename;
                            // Image ids are stored as Integer keys, and a repeated id replaces the
                            // earlier link.
                            item.images.put(Integer.valueOf(id), link);
                        }

                    }

                }
            }

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            ret = ret + e.getMessage();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ret = ret + e.getMessage();
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            ret = ret + e.getMessage();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = ret + e.getMessage();
        }

        // Closes the client in case a download left it open, for example after a status of 400 or
        // above.
        releaseClient();
        return ret;
    }
}
