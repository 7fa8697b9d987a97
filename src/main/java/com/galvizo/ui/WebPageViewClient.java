/*
 * Web view client that catches app-specific link schemes and adds account parameters to links.
 * shouldOverrideUrlLoading chooses its path by the block CStockManager currently shows. In
 * CBlockHyFinanceNew every link loads in place. In CBlockGoldHy a window=new link opens in an
 * extra WebView. Anywhere else handleUrl is tried first, and other links get encoded trade fields
 * and version fields before the base class loads them. The load lifecycle overrides only call
 * through to the base class.
 */
package com.galvizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Base64;
import cn.galvizo.model.StockQuote;
import cn.galvizo.ui.WebPageChromeClient;
import cn.galvizo.ui.BlockWebViewClient;
import cn.galvizo.ui.CBlockGoods;

import com.galvizo.trade.session.EntrustDialogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class WebPageViewClient extends BlockWebViewClient
{
  final SWWebViewPage webPage;

  protected WebPageViewClient(SWWebViewPage webPage)
  {
    super(webPage);
    this.webPage = webPage;
  }

  /**
   * Returns true when the URL was handled here. A null URL returns false, and a failed parse in
   * the trade or showgoods paths also returns false after printing the trace.
   */
  protected final boolean handleUrl(String url)
  {
    boolean bool = false;
    if (url != null)
    {
      if (url.startsWith("objc://callExt"))
      {
        // the page's calls (login, trade, getParam, flushmsgnum) are taken only from the app's own pages
        if (!this.webPage.isOnOwnSite())
          return true;
        if (url.contains("objc://callExt?login&"))
        {
          this.webPage.ensureLoggedIn();
          // The created instance is not kept; the calls that follow are static.
          new EntrustDialogManager();
          EntrustDialogManager.setAccountCode(url.substring(1 + url.indexOf("&")));
          bool = true;
        }
        else if (url.equals("objc://callExt?flushmsgnum"))
        {
          this.webPage.flushMessages();
          bool = true;
        }
        else if (url.startsWith("objc://callExt?getParam"))
        {
          // getParam needs exactly four &-separated parts: the prefix, a callback name, a first
          // argument and a template whose placeholder words are replaced.
          String[] parts = url.split("&");
          if ((parts != null) && (parts.length == 4))
          {
            this.webPage.ensureLoggedIn();
            new EntrustDialogManager();
            String userId = EntrustDialogManager.getUserId();
            String accountType = "" + EntrustDialogManager.getAccountType();
            String userCode = EntrustDialogManager.getUserCode(this.webPage.getContext());
            String tradeCode = EntrustDialogManager.getTradeCode();
            String clientId = StockUtil.accountName;
            // Replacements run in the order written. For example, the template zjzh,yyb,platform
            // becomes the user id, the account type and android.
            parts[3] = parts[3].replace("zjzh", userId).replace("yyb", accountType).replace("khh", userCode).replace("version", "310").replace("certno", tradeCode).replace("clientid", clientId).replace("platform", "android");
            // the answer is run as script: the callback must be a plain name, and the arguments, unescaped, must stay in their quotes
            if (parts[1].matches("[A-Za-z_$][\\w$]*") && Uri.decode(parts[2] + parts[3]).matches("[^'\\\\\\r\\n]*"))
              this.webPage.webView.loadUrl("javascript:" + parts[1] + "(" + "'" + parts[2] + "'," + "'" + parts[3] + "')");
          }
          // Reported as handled even when the part count or the checks fail, so such URLs never
          // reach the base class.
          bool = true;
        }
        else
        {
          try
          {
            int queryStart = url.indexOf("?");
            if ((queryStart < url.length()) && (queryStart > 0))
            {
              String[] args = url.substring(queryStart + 1).split("&");
              int category = Integer.parseInt(args[0]);
              int tradeType = Integer.parseInt(args[1]);
              String stkCode = URLDecoder.decode(args[2], "utf-8");
              String price = URLDecoder.decode(args[3], "utf-8");
              this.webPage.requestTrade(category, tradeType, stkCode, price);
              bool = true;
            }
          }
          catch (UnsupportedEncodingException e)
          {
            e.printStackTrace();
          }
          catch (RuntimeException e)
          {
            e.printStackTrace();
          }
        }
      }
      else if (url.startsWith("showgoods:"))
      {
        try
        {
          // The whole URL is decoded first, then the text after the first colon is split on |. For
          // example, showgoods:123|Name opens a goods block for code 123 named Name. A missing
          // name or a non-numeric code throws and returns false.
          String decodedUrl = URLDecoder.decode(url, "utf-8");
          int colon = decodedUrl.indexOf(":");
          if ((colon < decodedUrl.length()) && (colon > 0))
          {
            String[] goods = decodedUrl.substring(colon + 1).trim().split("[|]");
            int goodsCode = Integer.parseInt(goods[0]);
            String goodsName = goods[1];
            CBlockGoods goodsBlock = this.webPage.createGoodsBlock(this.webPage);
            goodsBlock.onDataChanged(new StockQuote(goodsCode, goodsName));
            SWWebViewPage.showBlock(goodsBlock);
            bool = true;
          }
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
        catch (RuntimeException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        // Any other scheme goes to the base class, and its result becomes the answer.
        bool = super.handleUrl(url);
      }
    }
    return bool;
  }

  public final void onLoadResource(WebView view, String url)
  {
    super.onLoadResource(view, url);
  }

  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
  }

  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean bool = true;
    // For CBlockHyFinanceNew every link is loaded in the same view and true is returned, so the
    // WebView does not load it a second time.
    if ((CStockManager.instance != null) && (CStockManager.instance.currentBlock != null) && ((CStockManager.instance.currentBlock instanceof CBlockHyFinanceNew)))
    {
      if (view != null)
        view.loadUrl(url);
    }
    else if ((CStockManager.instance != null) && (CStockManager.instance.currentBlock != null) && ((CStockManager.instance.currentBlock instanceof CBlockGoldHy)))
    {
      // links asking for a new window are opened in an extra WebView inside the container
      if ((url != null) && (url.length() > 0) && (url.contains("window=new")))
      {
        // The container is taken from the current CBlockGoldHy only while the page has none; after
        // that it is reused.
        if ((((CBlockGoldHy)CStockManager.instance.currentBlock).webContainer != null) && (this.webPage.container == null))
          this.webPage.container = ((CBlockGoldHy)CStockManager.instance.currentBlock).webContainer;
        if (this.webPage.container != null)
        {
          // The new window is built on CStock.instance with this page's clients and added to the
          // container once loading starts. Returning true keeps the original view from following
          // the link.
          WebView newWindow = new WebView(CStock.instance);
          WebSettings settings = newWindow.getSettings();
          settings.setCacheMode(StockUtil.webCacheMode);
          settings.setJavaScriptEnabled(true);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
          {
            // If getSettings gave null, false is returned and the WebView loads the link itself.
            if (settings == null) {
              return false;
            }
            // enable Web Storage: localStorage, sessionStorage
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(CStock.instance != null
                ? CStock.instance.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath() : "");
            // This replaces the StockUtil cache mode set above: normal loading when the network is
            // available, cached copies first when it is not.
            if ((CStock.instance != null) && (CStock.instance.isNetworkAvailable())) {
              settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
              settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB application cache.
            settings.setAppCacheMaxSize(10485760L);
            settings.setAllowFileAccess(true);
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(CStock.instance != null
                ? CStock.instance.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath() : "");
          }
          newWindow.setWebChromeClient(new WebPageChromeClient(this.webPage));
          newWindow.setWebViewClient(new WebPageViewClient(this.webPage));
          newWindow.getTitle();
          newWindow.loadUrl(url);
          this.webPage.container.addView(newWindow);
          return bool;
        }
      }
      // Links without window=new, or with no container, return false so this block's WebView loads
      // them itself.
      bool = false;
    }
    else
    {
      // the app's own links (objc://, showgoods:, tel:) are handled as written, before parameters are added
      if (handleUrl(url))
        return bool;
      String pageUrl = this.webPage.resolveUrl(url);
      // a link off the app's own site is opened as it is: the trade account (certno/fundno) goes to the app's own pages only
      if (!SWWebViewPage.isOwnSite(pageUrl))
        return super.shouldOverrideUrlLoading(view, pageUrl);
      new EntrustDialogManager();
      String userId = EntrustDialogManager.getUserId();
      String tradeCode = EntrustDialogManager.getTradeCode();
      if (userId == null)
        userId = "";
      if (tradeCode == null)
        tradeCode = "";
      // istradelogin is 1 whenever the encoded user id is non-empty, otherwise 0.
      String encodedUserId = Base64.encode(userId.getBytes());
      String encodedTradeCode = Base64.encode(tradeCode.getBytes());
      int tradeLoggedIn;
      if (encodedUserId.equals(""))
        tradeLoggedIn = 0;
      else
        tradeLoggedIn = 1;
      // Parameters are added only once. A URL with no query gets all five. One with a query but no
      // sysversion gets the last three. One that already has sysversion is left as it is.
      if (!pageUrl.contains("?"))
        pageUrl = pageUrl + "?certno=" + encodedTradeCode + "&fundno=" + encodedUserId + "&sysversion=" + SWWebViewPage.getSysVersion() + "&version=" + SWWebViewPage.getAppVersion(this.webPage.getContext()) + "&istradelogin=" + tradeLoggedIn;
      else if (!pageUrl.contains("&sysversion="))
        pageUrl = pageUrl + "&sysversion=" + SWWebViewPage.getSysVersion() + "&version=" + SWWebViewPage.getAppVersion(this.webPage.getContext()) + "&istradelogin=" + tradeLoggedIn;
      if (!pageUrl.startsWith("objc://"))
        EntrustDialogManager.pendingCode = pageUrl;
      bool = super.shouldOverrideUrlLoading(view, pageUrl);
    }
    return bool;
  }
}
