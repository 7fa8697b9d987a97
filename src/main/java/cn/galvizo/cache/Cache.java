/*
 * Abstract key-value store whose get and put take a codec for decoding and encoding stored
 * objects.
 */
package cn.galvizo.cache;

import cn.galvizo.cache.codec.Codec;

public abstract class Cache {

    public abstract Object get(final String key, Codec decoder);


    public abstract void remove(final String key);


    public abstract void put(final String key, final Object object, Codec encoder);
}
