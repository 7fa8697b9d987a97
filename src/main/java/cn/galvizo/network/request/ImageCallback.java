package cn.galvizo.network.request;

/**
 * Marker type passed through by ImageLoader; it declares no methods.
 */
public interface ImageCallback {
}
