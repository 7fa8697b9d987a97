/*
 * Holds cached objects in a HashMap, with a parallel list of keys in first-insertion order that
 * drives eviction and substring removal. Codecs are ignored because objects are stored as given.
 * getInstance lazily creates one shared instance, while the public constructor also allows
 * separate ones.
 */
package cn.galvizo.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import cn.galvizo.cache.codec.Codec;

public final class MemoryCache extends Cache {

    private Map entries = null;

    private static MemoryCache instance;

    private List keys = null;

    public MemoryCache() {
        this.entries = new HashMap();
        keys = new ArrayList();
    }

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    @Override
    public final Object get(final String key, Codec decoder) {
        Object o = this.entries.get(key);
        if (o == null) {
            return null;
        }
        return o;
    }


    @Override
    public final void remove(final String key) {
        entries.remove(key);
        keys.remove(key);
    }


    // Evicts the oldest key once more than 80 keys are held.
    @Override
    public final void put(final String key, final Object object, Codec encoder) {
        // The check runs before the insert, so the list tops out at 81 keys. It also runs when the
        // key is already stored, which evicts the oldest entry even though nothing new is added.
        if (keys != null && keys.size() > 80) {
            String f = (String) keys.remove(0);
            if (f != null) {
                entries.remove(f);
            }

        }
        this.entries.put(key, object);
        // Re-putting an existing key keeps its original position, so an update does not refresh
        // its age.
        if (!keys.contains(key)) {
            keys.add(key);
        }
    }


    public final int clearAll() {
        int count = entries == null ? 0 : entries.size();
        if (entries != null) {
            entries.clear();
        }
        if (keys != null) {
            keys.clear();
        }

        return count;
    }


    public final int removeContaining(String key) {
        int count = 0;
        if (keys != null) {
            // Matches are gathered first and removed afterwards, because remove changes keys while
            // its iterator is open; matching is a plain substring test, so "quote" hits both
            // "quote1" and "oldquote".
            Vector remote = new Vector();
            Iterator it = keys.iterator();
            String lkey;
            while (it.hasNext()) {
                lkey = (String) it.next();
                if (lkey.contains(key)) {
                    remote.add(lkey);
                }
            }
            Iterator rem = remote.iterator();
            while (rem.hasNext()) {
                remove((String) rem.next());
                count++;
            }
        }

        return count;
    }
}
