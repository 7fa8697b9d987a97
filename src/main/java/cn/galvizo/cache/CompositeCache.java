/*
 * Chains several caches behind the Cache interface. Reads stop at the first cache, in insertion
 * order, that returns a non-null value, while removes and puts go to every added cache.
 */
package cn.galvizo.cache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import cn.galvizo.cache.codec.Codec;

public final class CompositeCache extends Cache {


    /**
     * Holds Cache instances; the one added earlier is consulted first on get.
     */
    List caches = new LinkedList();


    @Override
    public final Object get(final String key, Codec codec) {
        Iterator i = this.caches.iterator();
        Object o;
        while (i.hasNext()) {
            o = ((Cache) i.next()).get(key, codec);
            if (o != null) {
                return o;
            }
        }
        // Also the result when no cache has been added.
        return null;
    }


    public final void addCache(final Cache cache) {
        this.caches.add(cache);
    }


    @Override
    public final void remove(final String key) {
        Iterator i = this.caches.iterator();
        while (i.hasNext()) ((Cache) i.next()).remove(key);
    }


    @Override
    public final void put(final String key, final Object object, Codec encoder) {
        Iterator i = this.caches.iterator();
        while (i.hasNext()) ((Cache) i.next()).put(key, object, encoder);
    }
}
