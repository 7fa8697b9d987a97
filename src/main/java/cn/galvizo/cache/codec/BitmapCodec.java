/*
 * Codec that turns streams into Android Bitmaps through BitmapFactory and writes Bitmaps back as
 * PNG. getInstance lazily creates one shared instance.
 */
package cn.galvizo.cache.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

public final class BitmapCodec implements Codec {

    private static int quality = 100;

    private static BitmapCodec instance;

    public static BitmapCodec getInstance() {
        if (instance == null) {
            instance = new BitmapCodec();
        }
        return instance;
    }


    @Override
    public final Object decode(InputStream inputstream) {
        return BitmapFactory.decodeStream(inputstream);
    }


    @Override
    public final void encode(OutputStream outputstream, Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // PNG is lossless, so the quality of 100 has no effect; a non-Bitmap object fails the cast
        // with ClassCastException.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputstream);
    }

}
