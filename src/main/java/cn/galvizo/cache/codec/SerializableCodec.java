package cn.galvizo.cache.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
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
        ObjectInputStream ois = new ObjectInputStream(is);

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
        oos.close();
    }
}
