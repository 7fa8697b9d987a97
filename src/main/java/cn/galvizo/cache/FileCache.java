/*
 * Stores each cached object as one file named by its key under a per-cache directory, using the
 * supplied codec to turn objects into bytes and back. The directory is resolved and created once
 * in the constructor: on external storage when that is requested and reachable, otherwise in the
 * app's cache directory. Get, put and remove are synchronized on the instance, so one cache object
 * serializes its own file access. I/O errors are printed and swallowed, which leaves get returning
 * null.
 */
package cn.galvizo.cache;

import android.content.Context;
import android.os.Environment;

import cn.galvizo.cache.codec.Codec;
import cn.galvizo.level2.CStock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCache extends Cache {

    private String directory;
    private boolean useExternalStorage = true;

    public FileCache(Context context, String cacheDirectory) {
        // The storage choice defaults to the result of CStock.isSdCardMounted().
        this(context, cacheDirectory, CStock.isSdCardMounted());
    }

    public FileCache(Context context, String cacheDirectory, boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
        this.directory = this.resolveDirectory(context, cacheDirectory);
    }

    // Falls back to the app cache directory when external storage is unused or unavailable.
    private String resolveDirectory(Context context, String cacheDirectory) {
        String baseDir = "";
        if (this.useExternalStorage) {
            try {
                baseDir += Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception e) {
            }
        }
        // baseDir is still empty when external storage was skipped or getExternalStorageDirectory
        // threw.
        if (baseDir == null || baseDir.equals("")) {
            baseDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        }
        // For example, external root /storage/emulated/0 with cacheDirectory "img" gives
        // /storage/emulated/0/SWStock/img.
        baseDir += "/SWStock/" + cacheDirectory;

        // Creates any missing parents; if this fails, later puts end in their catch blocks and get
        // finds no file.
        new File(baseDir).mkdirs();
        return baseDir;
    }

    @Override
    public final synchronized Object get(final String key, Codec decoder) {
        final File file = new File(this.directory + "/" + key);
        BufferedInputStream is = null;
        Object object = null;

        try {
            // A missing file yields null without touching the decoder, so a CompositeCache moves
            // on to its next cache.
            if (file.exists()) {
                is = new BufferedInputStream(new FileInputStream(file));
                object = decoder.decode(is);

            }
        } catch (final FileNotFoundException ignore) {
            ignore.printStackTrace();

        } catch (final IOException ignore) {
            ignore.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException igore) {
                }
            }
        }

        return object;
    }

    @Override
    public final synchronized void remove(final String key) {
        final File file = new File(this.directory + "/" + key);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public final synchronized void put(final String id, final Object object, Codec encoder) {
        final File file = new File(this.directory + "/" + id);
        BufferedOutputStream os = null;

        try {

            // createNewFile does nothing when the file exists; the FileOutputStream below
            // truncates it, so a put overwrites the earlier entry.
            file.createNewFile();
            // The file is deleted when the virtual machine terminates normally, so entries last
            // only for the current process.
            file.deleteOnExit();

            os = new BufferedOutputStream(new FileOutputStream(file));
            encoder.encode(os, object);


        } catch (final FileNotFoundException ignore) {
            ignore.printStackTrace();

        } catch (final IOException ignore) {
            ignore.printStackTrace();

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
