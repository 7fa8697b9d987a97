package com.galvizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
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

  protected WebPageViewClient(SWWebViewPage paramSWWebViewPage)
  {
    super(paramSWWebViewPage);
    this.webPage = paramSWWebViewPage;
  }

  protected final boolean handleUrl(String paramString)
  {
    boolean bool = false;
    if (paramString != null)
    {
      if (paramString.startsWith("objc://callExt"))
      {
        if (paramString.contains("objc://callExt?login&"))
        {
          Object localObject1 = EntrustDialogManager.instance;
          this.webPage.ensureLoggedIn();
          new EntrustDialogManager();
          EntrustDialogManager.setAccountCode(paramString.substring(1 + paramString.indexOf("&")));
          bool = true;
        }
        else if (paramString.equals("objc://callExt?flushmsgnum"))
        {
          this.webPage.flushMessages();
          bool = true;
        }
        else if (paramString.startsWith("objc://callExt?getParam"))
        {
          String[] arrayOfString = paramString.split("&");
          if ((arrayOfString != null) && (arrayOfString.length == 4))
          {
            Object localObject2 = EntrustDialogManager.instance;
            this.webPage.ensureLoggedIn();
            new EntrustDialogManager();
            String str3 = EntrustDialogManager.getUserId();
            String str4 = "" + EntrustDialogManager.getAccountType();
            String str5 = EntrustDialogManager.getUserCode(this.webPage.getContext());
            String str6 = EntrustDialogManager.getTradeCode();
            String str7 = StockUtil.accountName;
            arrayOfString[3] = arrayOfString[3].replace("zjzh", str3).replace("yyb", str4).replace("khh", str5).replace("version", "310").replace("certno", str6).replace("clientid", str7).replace("platform", "android");
            this.webPage.webView.loadUrl("javascript:" + arrayOfString[1] + "(" + "'" + arrayOfString[2] + "'," + "'" + arrayOfString[3] + "')");
          }
          bool = true;
        }
        else
        {
          try
          {
            int i = paramString.indexOf("?");
            if ((i < paramString.length()) && (i > 0))
            {
              String[] arrayOfString2 = paramString.substring(i + 1).split("&");
              int j = Integer.valueOf(arrayOfString2[0]).intValue();
              int k = Integer.valueOf(arrayOfString2[1]).intValue();
              String str10 = URLDecoder.decode(arrayOfString2[2], "utf-8");
              String str11 = URLDecoder.decode(arrayOfString2[3], "utf-8");
              this.webPage.requestTrade(j, k, str10, str11);
              bool = true;
            }
          }
          catch (UnsupportedEncodingException localUnsupportedEncodingException2)
          {
            localUnsupportedEncodingException2.printStackTrace();
          }
          catch (RuntimeException localRuntimeException2)
          {
            localRuntimeException2.printStackTrace();
          }
        }
      }
      else if (paramString.startsWith("showgoods:"))
      {
        try
        {
          String str8 = URLDecoder.decode(paramString, "utf-8");
          int n = str8.indexOf(":");
          if ((n < str8.length()) && (n > 0))
          {
            String[] arrayOfString1 = str8.substring(n + 1).trim().split("[|]");
            int m = Integer.valueOf(arrayOfString1[0]).intValue();
            String str9 = arrayOfString1[1];
            CBlockGoods localCBlockGoods = this.webPage.createGoodsBlock(this.webPage);
            localCBlockGoods.onDataChanged(new StockQuote(m, str9));
            SWWebViewPage.showBlock(localCBlockGoods);
            bool = true;
          }
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException1)
        {
          localUnsupportedEncodingException1.printStackTrace();
        }
        catch (RuntimeException localRuntimeException1)
        {
          localRuntimeException1.printStackTrace();
        }
      }
      else
      {
        bool = super.handleUrl(paramString);
      }
    }
    return bool;
  }

  public final void onLoadResource(WebView paramWebView, String paramString)
  {
    super.onLoadResource(paramWebView, paramString);
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    boolean bool = true;
    if ((CStockManager.instance != null) && (CStockManager.instance.currentBlock != null) && ((CStockManager.instance.currentBlock instanceof CBlockHyFinaceNew)))
    {
      if (paramWebView != null)
        paramWebView.loadUrl(paramString);
    }
    else if ((CStockManager.instance != null) && (CStockManager.instance.currentBlock != null) && ((CStockManager.instance.currentBlock instanceof CBlockGoldHy)))
    {
      // links asking for a new window are opened in an extra WebView inside the container
      if ((paramString != null) && (paramString.length() > 0) && (paramString.contains("window=new")))
      {
        if ((((CBlockGoldHy)CStockManager.instance.currentBlock).webContainer != null) && (this.webPage.container == null))
          this.webPage.container = ((CBlockGoldHy)CStockManager.instance.currentBlock).webContainer;
        if (this.webPage.container != null)
        {
          WebView localWebView = new WebView(CStock.instance);
          WebSettings localWebSettings = localWebView.getSettings();
          localWebSettings.setCacheMode(StockUtil.webCacheMode);
          localWebSettings.setJavaScriptEnabled(true);
          if (Build.VERSION.SDK_INT >= 7)
          {
            if (localWebSettings == null) {
              return false;
            }
            // enable Web Storage: localStorage, sessionStorage
            localWebSettings.setDomStorageEnabled(true);
            localWebSettings.setAppCacheEnabled(true);
            localWebSettings.setAppCachePath(CStock.instance != null
                ? CStock.instance.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath() : "");
            if ((CStock.instance != null) && (CStock.instance.isNetworkAvailable())) {
              localWebSettings.setCacheMode(-1);
            } else {
              localWebSettings.setCacheMode(1);
            }

            localWebSettings.setAppCacheMaxSize(10485760L);
            localWebSettings.setAllowFileAccess(true);
            localWebSettings.setDatabaseEnabled(true);
            localWebSettings.setDatabasePath(CStock.instance != null
                ? CStock.instance.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath() : "");
          }
          localWebView.setWebChromeClient(new WebPageChromeClient(this.webPage));
          localWebView.setWebViewClient(new WebPageViewClient(this.webPage));
          localWebView.getTitle();
          localWebView.loadUrl(paramString);
          this.webPage.container.addView(localWebView);
          return bool;
        }
      }
      bool = false;
    }
    else
    {
      // the app's own links (objc://, showgoods:, tel:) are handled as written, before parameters are added
      if (handleUrl(paramString))
        return bool;
      String str1 = this.webPage.resolveUrl(paramString);
      Object localObject = EntrustDialogManager.instance;
      CStock localCStock = CStock.instance;
      new EntrustDialogManager();
      String str3 = EntrustDialogManager.getUserId();
      String str4 = EntrustDialogManager.getTradeCode();
      if (str3 == null)
        str3 = "";
      if (str4 == null)
        str4 = "";
      byte[] arrayOfByte1 = str3.getBytes();
      byte[] arrayOfByte2 = str4.getBytes();
      String str5 = Base64.encode(arrayOfByte1);
      String str6 = Base64.encode(arrayOfByte2);
      int i;
      if (str5.equals(""))
        i = 0;
      else
        i = 1;
      if (!str1.contains("?"))
        str1 = str1 + "?certno=" + str6 + "&fundno=" + str5 + "&sysversion=" + SWWebViewPage.getSysVersion() + "&version=" + SWWebViewPage.getAppVersion(this.webPage.getContext()) + "&istradelogin=" + i;
      else if (!str1.contains("&sysversion="))
        str1 = str1 + "&sysversion=" + SWWebViewPage.getSysVersion() + "&version=" + SWWebViewPage.getAppVersion(this.webPage.getContext()) + "&istradelogin=" + i;
      if (!str1.startsWith("objc://"))
        EntrustDialogManager.pendingCode = str1;
      bool = super.shouldOverrideUrlLoading(paramWebView, str1);
    }
    return bool;
  }
}
