/*
 * Runnable that sets the given button to INVISIBLE, which hides it while keeping its layout space.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.Button;

final class MenuHideButtonTask implements Runnable {
    private final Button button;
    final CBlockMenu menu;

    MenuHideButtonTask(CBlockMenu menuBlock, Button hiddenButton) {
        menu = menuBlock;
        button = hiddenButton;
    }

    @Override
    public final void run() {
        button.setVisibility(View.INVISIBLE);
    }
}
