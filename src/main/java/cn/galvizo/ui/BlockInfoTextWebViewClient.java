package cn.galvizo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class BlockInfoTextWebViewClient extends WebViewClient {
    final CBlockInfoText text;

    BlockInfoTextWebViewClient(CBlockInfoText text) {
        this.text = text;
    }

    /**
     * Returns true only when one of the schemes consumed the URL. A parse error in the objc or
     * showgoods branch is printed and yields false, so the caller then loads the URL normally.
     */
    private boolean handleUrlScheme(String url) {
        if (url != null) {
            if (url.startsWith("objc://callExt")) {
                // query: stype&marketid&coid&sname
                try {
                    int start = url.indexOf("?");
                    if (start < url.length() && start > 0) {
                        String[] args = url.substring(start + 1).split("&");
                        int stype = Integer.valueOf(args[0]).intValue();
                        int marketid = Integer.valueOf(args[1]).intValue();
                        String coid = URLDecoder.decode(args[2], "utf-8");
                        String sname = URLDecoder.decode(args[3], "utf-8");
                        this.text.requestInfo(stype, marketid, coid, sname);
                        return true;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("showgoods:")) {
                try {
                    // The whole URL is decoded before splitting, so the code and name are split on
                    // '|' as plain text; showgoods:600000|Name gives code 600000 and name "Name".
                    url = URLDecoder.decode(url, "utf-8");
                    int pos = url.indexOf(":");
                    if (pos < url.length() && pos > 0) {
                        String[] parts = url.substring(pos + 1).trim().split("[|]");
                        int code = Integer.valueOf(parts[0]).intValue();
                        String name = parts[1];
                        // Codes from 2000000 to 2999999 open a CBlockBKDetail built from the
                        // cstock_bk_lenovo layout and return before the goods block is created.
                        if (code / 1000000 == 2) {
                            CBlockBKDetail infoText = (CBlockBKDetail) CBlockInfoText.createBlock(R.layout.cstock_bk_lenovo);
                            infoText.initView();
                            infoText.parentBlock = this.text;
                            infoText.onDataChanged(new StockQuote(code, parts[1]));
                            CBlockInfoText.showBlock((ViewGroup) infoText);
                            return true;
                        } else {
                            // A code below 1000000 gets 1000000 added when code % 100000 is 3, or
                            // when StockQuote.getCategory gives none of 1, 2, 5, 7 or 10. For
                            // example, 600003 becomes 1600003. Codes of 3000000 and above stay
                            // unchanged.
                            code = code / 1000000 <= 0 && (code % 100000 == 3 || StockQuote.getCategory(code)
                                    != 1 && StockQuote.getCategory(code) != 2 && StockQuote.getCategory(code) != 5
                                    && StockQuote.getCategory(code) != 7 && StockQuote.getCategory(code) != 10)
                                    ? code + 1000000 : code;
                        }
                        CBlockGoods block = this.text.createGoodsBlock(this.text);
                        block.onDataChanged(new StockQuote(code, name));
                        CBlockInfoText.showBlock((ViewGroup) block);
                        return true;
                    }
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            } else if (url.contains(":")) {
                // parts2[0] is the scheme; for sms, the text after the first colon becomes the
                // smsto: address, so sms:10086 opens a message to 10086.
                String[] parts2 = url.split(":");
                if (parts2.length > 1 && (parts2[0].equals("tel") || parts2[0].equals("sms"))) {
                    Intent intent;
                    if (parts2[0].equals("tel")) {
                        intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                        this.text.getContext().startActivity(intent);
                    } else if (parts2[0].equals("sms")) {
                        intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + parts2[1]));
                        // The message body is preset to a fixed one-letter text.
                        intent.putExtra("sms_body", "A");
                        this.text.getContext().startActivity(intent);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A consumed scheme stops here; otherwise the URL is loaded into the same view and false
        // is returned.
        if (handleUrlScheme(url)) {
            return true;
        }
        view.loadUrl(url);
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // pendingCategory is set on every page start, including tel: URLs, but pendingTel is
        // cleared and the superclass notified only for URLs without "tel:".
        StockUtil.pendingCategory = this.text.currentInfo;
        if (!url.toLowerCase().contains("tel:")) {
            StockUtil.pendingTel = null;
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The block is told the load finished before the superclass callback runs.
        this.text.onLoadFinished();
        super.onPageFinished(view, url);
    }
}
