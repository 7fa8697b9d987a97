/*
 * Request whose response body is decoded straight into a Bitmap, which is held as its value and
 * cached through the PNG BitmapCodec.
 */
package cn.galvizo.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import cn.galvizo.cache.codec.BitmapCodec;
import cn.galvizo.cache.codec.Codec;

public final class BitmapRequest extends Request {


    @Override
    protected final void onResponse(final HttpResponse response) {
        try {
            InputStream is = response.getEntity().getContent();
            // available() counts only the bytes readable without blocking, so bodyLength can be
            // less than the full body.
            bodyLength = is.available();
            // decodeStream returns null for data it cannot decode, and that null becomes the
            // value.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            cachedValue = bmp;

        } catch (final Throwable t) {
            // Lets checked exceptions from reading the entity leave onResponse, which declares
            // none.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final Codec getRequestBody() {
        return BitmapCodec.getInstance();
    }

    // Rethrows the throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
