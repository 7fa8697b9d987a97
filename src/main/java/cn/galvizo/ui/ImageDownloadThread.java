package cn.galvizo.ui;

import cn.galvizo.StockUtil;

/**
 * Image download background thread.
 * 
 * Downloads an advertisement image off the calling thread.
 */
final class ImageDownloadThread extends Thread {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;
    
    /**
     * Image filename for download (without extension)
     */
    private final String imageName;

    /**
     * Constructor for creating a new image download thread.
     * 
     * @param welcome reference to the welcome block
     * @param imageName the image filename to download
     */
    ImageDownloadThread(CBlockWelcome welcome, String imageName) {
        super();
        this.welcome = welcome;
        this.imageName = imageName;
    }

    /**
     * Main thread execution method.
     * Downloads advertisement image from the server in background.
     */
    @Override
    public final void run() {
        // Download ad image from hardcoded server URL
        this.welcome.downloadAdImage(
            StockUtil.baseUrl + "/hy/android_h/" + this.imageName + ".png",
            String.valueOf(this.imageName)
        );
    }
}
