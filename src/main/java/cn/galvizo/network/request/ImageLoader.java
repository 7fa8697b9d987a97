/*
 * Loads a Drawable for a URL through a BitmapRequest on the shared RequestQueue. The request is
 * backed by a composite of the memory cache and a file cache, and the loader also keeps soft
 * references to drawables it built earlier. loadDrawable enqueues a request on every call and
 * returns the softly held drawable while it is still alive, else null. Registered callbacks are
 * answered from onImageSuccess once the task posts success.
 */
package cn.galvizo.network.request;

import android.graphics.drawable.Drawable;

import cn.galvizo.level2.CStock;
import cn.galvizo.cache.CompositeCache;
import cn.galvizo.cache.FileCache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.request.BitmapRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ImageLoader {
	private HashMap softCache = new HashMap();
	private HashMap callbacks = new HashMap();

	public final Drawable loadDrawable(String url, ImageCallback callback) {
		BitmapRequest task = new BitmapRequest();
		task.setUrl(url);
		CompositeCache cc = new CompositeCache();
		cc.addCache(MemoryCache.getInstance());

		// Passes CStock.isSdCardMounted() only when a CStock instance exists; otherwise the
		// two-argument constructor is used.
		FileCache fc = CStock.instance != null ? new FileCache(CStock.instance, "imagecache",
				CStock.isSdCardMounted()) : new FileCache(CStock.instance, "imagecache");

		cc.addCache(fc);
		task.setListener(cc);
		// 252 leaves bits 1 and 2 clear, so the cache is both consulted and written. Bit 8 skips
		// the network on a hit, and bit 4 falls back to the cache if the request fails.
		task.setFlags(252);
		task.setSuccessCallback(this, "onImageSuccess");
		// Callbacks are kept in a list per request key, so every load of the same URL is answered.
		List list = (List) callbacks.get(task.getRequestKey());
		if (list == null) {
			list = new ArrayList();
			callbacks.put(task.getRequestKey(), list);
		}
		list.add(callback);
		RequestQueue.getInstance().enqueue(task);
		// The soft-cache check comes after enqueueing, so even when a drawable is returned here
		// the callback is still called when the task succeeds.
		if (softCache.containsKey(task.getRequestKey())) {
			SoftReference softRef = (SoftReference) softCache.get(task.getRequestKey());
			Drawable drawable = (Drawable) softRef.get();
			if (drawable != null) {
				return drawable;
			}
		}
		return null;
	}

	/** 图片取到：留在软引用表中，交给请求时的回调 */
	public final void onImageSuccess(BitmapRequest task) {
		Object bitmap = task.getResult();
		// Removing the list means the next load of this key starts a new one. If the result is not
		// a Bitmap, these callbacks are dropped without being called.
		List list = (List) callbacks.remove(task.getRequestKey());
		if (bitmap instanceof android.graphics.Bitmap) {
			Drawable drawable = new android.graphics.drawable.BitmapDrawable((android.graphics.Bitmap) bitmap);
			softCache.put(task.getRequestKey(), new SoftReference(drawable));
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ImageCallback callback = (ImageCallback) list.get(i);
					if (callback != null) {
						callback.imageLoaded(drawable, task.getUrl());
					}
				}
			}
		}
	}
}
