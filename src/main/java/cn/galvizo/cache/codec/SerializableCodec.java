/*
 * Codec built on Java serialization. encode writes one object graph and closes the stream; decode
 * reads one object back and closes the stream. getInstance lazily creates one shared instance.
 */
package cn.galvizo.cache.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class SerializableCodec implements Codec {

    private static SerializableCodec instance;

    public static SerializableCodec getInstance() {
        if (instance == null) {
            instance = new SerializableCodec();
        }
        return instance;
    }


    @Override
    public final Object decode(final InputStream is) throws IOException {
        // The cache may sit on shared storage, so only the types it writes are read back: the
        // platform's java.* classes, the app's own and arrays of them or of primitives.
        ObjectInputStream ois = new ObjectInputStream(is) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strips any array prefix so that arrays are checked by their element type:
                // "[[Ljava.lang.String;" becomes "java.lang.String;", while a primitive array such
                // as "[I" becomes "I", whose length of one lets it through.
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                if (name.length() > 1 && !name.startsWith("java.") && !name.startsWith("cn.galvizo.")
                        && !name.startsWith("com.galvizo.")) {
                    throw new InvalidClassException(desc.getName(), "not a cached type");
                }
                return super.resolveClass(desc);
            }
        };

        Object obj = null;
        try {
            obj = ois.readObject();
        } catch (ClassNotFoundException irgnore) {
            irgnore.printStackTrace();
        } finally {
            ois.close();
        }
        return obj;
    }


    @Override
    public final void encode(final OutputStream os, final Object object) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(os);

        oos.writeObject(object);
        // Closing flushes the serialized data and also closes the stream passed in.
        oos.close();
    }
}
