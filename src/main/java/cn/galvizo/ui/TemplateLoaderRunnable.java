/*
 * Reads the raw template resource into textZxg.htmlTemplate as UTF-8 text. The buffer is sized
 * from available() and filled by a single read call. On an IOException the error is printed and
 * htmlTemplate keeps its earlier value.
 */
package cn.galvizo.ui;

import cn.galvizo.hy.main.R;

import java.io.IOException;
import java.io.InputStream;

final class TemplateLoaderRunnable implements Runnable {
    final CBlockInfoTextZXG textZxg;

    TemplateLoaderRunnable(CBlockInfoTextZXG textZxg) {
        this.textZxg = textZxg;
    }

    @Override
    public final void run() {
        InputStream inStream = this.textZxg.getResources().openRawResource(R.raw.template);
        try {
            byte[] buf = new byte[inStream.available()];
            inStream.read(buf);
            inStream.close();
            this.textZxg.htmlTemplate = new String(buf, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
