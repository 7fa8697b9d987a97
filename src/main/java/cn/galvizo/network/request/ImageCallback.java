package cn.galvizo.network.request;

/**
 * Told by ImageLoader when the picture it was asked for has come.
 */
public interface ImageCallback {
	void imageLoaded(android.graphics.drawable.Drawable drawable, String url);
}
