/*
 * Opens the share activity from the info block's own context, passing the article title in the
 * "content" extra.
 */
package cn.galvizo.ui;

import android.content.Intent;
import android.view.View;

import cn.galvizo.level2.CShareAty;

/**
 * 资讯正文的"分享到微博"：打开分享界面，分享文字为资讯标题。
 */
final class ShareClickListener implements View.OnClickListener {
    final CBlockInfoText text;

    ShareClickListener(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.text.getContext(), CShareAty.class);
        // The title is read when the click happens, so the title shared is whatever the block
        // holds at that moment.
        intent.putExtra("content", this.text.itemTitle);
        this.text.getContext().startActivity(intent);
    }
}
