/*
 * Lets the user pick a server site from a downloaded list, time each candidate and log in through
 * the chosen address. requestServerList fetches StockUtil.serverListUrl; onStringRequestSuccess
 * parses its JSON into RecordDetail rows in siteList and copies complete rows into
 * StockUtil.accounts, while onStringRequestError rebuilds siteList from those accounts or from the
 * local list. Both paths end in updateSiteList, which posts the refresh to handler. The speed test
 * sends one request per row, and its callbacks write the elapsed time into the matching row's note
 * and send message 1 to uiHandler. Login runs only when serverAddress is non-empty, and startLogin
 * points StockUtil at that single address before connecting.
 */
package com.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.galvizo.AccountInfo;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.RecordDetail;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwSiteSelection extends SWGuiBase implements View.OnClickListener {

    /**
     * Found lazily in setupViews; its checked state is reset from StockUtil.speedTestEnabled on
     * every call.
     */
    protected CheckBox siteCheckBox = null;
    String serverAddress = "";
    private Button loginButton;
    private Button siteButton;
    private ListView siteListView = null;
    private double lastSpeed = 0;
    /**
     * Set to true whenever a speed test starts; nothing in this class sets it back.
     */
    boolean speedTesting = false;
    /**
     * Raw list of RecordDetail rows, handed to SiteListAdapter in bindViews; later code clears and
     * refills this same object instead of replacing it, then refreshes through updateSiteList.
     */
    public List siteList = new ArrayList();
    public boolean loading = false;
    /**
     * Parallel to siteList: index i holds the queue and request for row i. Both arrays are rebuilt
     * by each startSpeedTest, and the speed callbacks find a row by comparing the finished request
     * to these entries by identity.
     */
    protected RequestQueue[] speedManagers = null;
    protected CacheKeyedRequest[] speedRequests = null;
    /**
     * When true, a successful list download starts a speed test straight away.
     */
    public boolean autoSpeedTest = false;
    private CountdownThread menu = null;
    boolean menuVisible = false;
    public PopupWindow sitePopup = null;
    public boolean loginRequested = false;
    RadioButton siteRadio;
    SiteListAdapter siteAdapter = null;
    private String pingTime;
    boolean busy = false;
    /**
     * Target of message 1 sent by both speed callbacks.
     */
    Handler uiHandler = new SiteSelectionHandler(this);
    // 登录进行中、已完成
    boolean loginStarting = false;
    boolean loginFinished = false;
    // 站点选择被取消（弹出框被关闭），保持原来的站点
    public boolean cancelled = false;

    public SwSiteSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwSiteSelection(Context context) {
        super(context);
    }

    private void startSpeedTest() {
        Log.e(SwSiteSelection.class.getSimpleName(), "***************getSpeed**********");
        if (siteList.size() > 0) {
            speedManagers = new RequestQueue[siteList.size()];
            speedRequests = new CacheKeyedRequest[siteList.size()];
            for (int i = 0; i < siteList.size(); i++) {
                try {
                    // Sleeps 100 ms before each enqueue on the calling thread, so five sites hold
                    // it for about half a second.
                    Thread.sleep(100);
                } catch (Exception e) {
                    System.out.println("tmp>>>>e = " + e.getMessage());
                }
                speedManagers[i] = new RequestQueue();
                speedRequests[i] = new CacheKeyedRequest();
                speedRequests[i].setUrl("http://"
                        + ((RecordDetail) siteList.get(i)).getDescription() + "/hy/serverlist.txt");
                speedRequests[i].setSuccessCallback(this, "onRequestSpeedSuccess");
                speedRequests[i].setErrorCallback(this, "onStringRequestSpeedError");
                speedManagers[i].enqueue(speedRequests[i]);
            }
        }
    }

    /**
     * Posts SiteListReadyRunnable to handler, so the refresh runs on the handler's thread whatever
     * thread called this; both parse paths finish here.
     */
    final void updateSiteList() {
        handler.post(new SiteListReadyRunnable(this));
    }

    /**
     * Points StockUtil at serverAddress alone and starts the connection. The connected flag,
     * address index and address list are reset, so the list ends up holding just this one address
     * at index 0. With login info and a connected network, CStockManager is reset and
     * connectServer runs; with login info but no network, HttpSocketThread is disabled and a
     * message is shown; without login info only the content is refreshed.
     */
    final void startLogin() {
        boolean networkReady = false;
        StockUtil.serverConnected = false;
        StockUtil.serverIndex = 0;
        StockUtil.serverAddresses.clear();
        if (serverAddress.contains("http://")) {
            StockUtil.serverUrl = serverAddress;
        } else {
            StockUtil.serverUrl = "http://" + serverAddress;
        }
        // The list gets the address as given, without the prefix added above.
        StockUtil.serverAddresses.add(serverAddress);
        // Marks the login as in progress and not finished before any connection attempt.
        loginFinished = false;
        loginStarting = true;
        if (hasLoginInfo()) {
            if (!isNetworkConnected()) {
                HttpSocketThread.enabled = false;
                onNetworkUnavailable();
            } else {
                networkReady = true;
            }
            if (networkReady) {
                CStockManager.reset();
                connectServer();
            }
        } else {
            CStockManager.instance.refreshContent();
        }
    }

    /** 网络不通时提示 */
    private void onNetworkUnavailable() {
        CStock.instance.showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
    }

    /** 用选中的站点连接：按网络状态准备连接，再进入首页，首页的请求发往新站点 */
    private void connectServer() {
        CStock.instance.initConnection();
        CStockManager.instance.refreshContent();
    }

    /** 菜单栏“确定”：选了站点时用它登录 */
    final void onSiteAction() {
        // Same guard as the login button, but the site popup is left open here.
        if (serverAddress != null && serverAddress.length() > 0) {
            loginRequested = true;
            startLogin();
        }
    }

    /** 在菜单栏上添加按钮（图标在上，文字在下） */
    final View addMenuItem(int icon, String text) {
        // The icon is the top compound drawable, so it sits above the text. The button is returned
        // even when toolbar is null, so the caller can still attach a listener.
        Button button = new Button(getContext());
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setText(text);
        if (toolbar != null) {
            toolbar.addView(button);
        }
        return button;
    }

    /**
     * True as soon as any network reports CONNECTED; false when the connectivity service or its
     * array is null, or when none is connected.
     */
    private boolean isNetworkConnected() {
        boolean isConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager
                    .getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnect = true;
                        break;
                    }
                }
            }
        }
        return isConnect;
    }

    /**
     * Splits "host:port" at the first colon and trims both parts. Examples: "host:8081" gives
     * ["host", "8081"]; "host" gives ["host", "80"]; null or blank gives ["", ""]; "a:b:c" gives
     * ["a", "b:c"].
     */
    public static String[] splitHostPort(String hostPort) {
        String[] ret;
        if (hostPort == null || hostPort.trim().length() == 0) // hostPort内容为空(hostPort = "")，对url与path赋值为""
        {
            ret = new String[]{"", ""};
        } else {
            int colon = hostPort.indexOf(":");
            if (colon == -1) // hostPort中没有":"。对url赋值为hostPort的内容，path赋值为"80"
            {
                ret = new String[]{hostPort.trim(), "80"};
            } else {
                ret = new String[]{hostPort.substring(0, colon).trim(),
                        hostPort.substring(colon + 1).trim(),};
            }
        }
        return ret;
    }

    /** 作为页面显示（系统设置的站点选择）：装入视图 */
    @Override
    public final void initView() {
        setupViews();
    }

    /** 页面的数据：站点列表 */
    @Override
    public final void requestData() {
        requestServerList();
    }

    /**
     * Runs the base initView, then hides the title bar, toolbar and scroll text. The checkbox is
     * looked up once, but its state and listener are set again on every call, so a fresh
     * CheckChangeListener replaces the old one each time.
     */
    public final void setupViews() {
        super.initView();
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (scrollText != null) {
            scrollText.setVisibility(View.GONE);
        }
        // 在选择服务器列表下添加复选框
        if (siteCheckBox == null) {
            siteCheckBox = (CheckBox) findViewById(R.id.checkbox_site);
        }
        if (StockUtil.speedTestEnabled) {
            siteCheckBox.setChecked(true);
        } else {
            siteCheckBox.setChecked(false);
        }
        siteCheckBox
                .setOnCheckedChangeListener(new CheckChangeListener(this));
    }

    /**
     * Rebuilds the toolbar with a single "确定" item wired to SiteActionClickListener; clearing the
     * items first keeps repeated calls from stacking buttons.
     */
    protected final void showMenu() {
        if (menu != null) {
            menu.elapsedSeconds = 97;
        }
        menuVisible = true;
        if (toolbar != null) {
            toolbar.clearItems();
            View footerMenuItem = addMenuItem(R.drawable.caidan,
                    "确定");
            SiteActionClickListener siteActionClickListener = new SiteActionClickListener(this);
            footerMenuItem.setOnClickListener(siteActionClickListener);
        }
    }


    /**
     * Cancelling is disabled on both the builder and the dialog, so the user must choose one of
     * the two buttons: "匿名登录" goes to ResetConfigDialogListener and "退出程序" to
     * DisconnectDialogListener. The dialog is shown before it is returned.
     */
    public final AlertDialog showLoginFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle("登录失败");
        builder.setMessage("您的登录账号密码在其他地方被修改，请重新登录！");
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setButton("匿名登录", new ResetConfigDialogListener(this));
        dialog.setButton2("退出程序", new DisconnectDialogListener(this));
        dialog.show();
        return dialog;
    }

    /**
     * Shows or dismisses the progress dialog, then asks for StockUtil.serverListUrl. The dialog is
     * dismissed when loading is already true; otherwise it is created if missing and shown with
     * progressMessage. The answer arrives in onStringRequestSuccess or onStringRequestError, named
     * by string.
     */
    public final void requestServerList() {
        if (loading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            if (progressDialog == null) {
                createProgressDialog();
            }
            if (progressMessage != null && progressDialog != null) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
                onProgressShown();
            }
        }
        Log.d(SwSiteSelection.class.getSimpleName(), "-------------222");
        Log.e(SwSiteSelection.class.getSimpleName(), "下载serverlist-----------" + "onStockZDRequest");
        CacheKeyedRequest cacheKeyedRequest = new CacheKeyedRequest();
        String url = StockUtil.serverListUrl;
        cacheKeyedRequest.setUrl(url);
        // When remote lists are disabled and the URL is the default server list path, no request
        // is sent: onStringRequestError(null) builds the list from saved accounts or the local
        // list right away.
        if (!StockUtil.remoteListEnabled && url.contains("hy/serverlist.txt")) {
            onStringRequestError(null);
            return;
        } else {
            cacheKeyedRequest.setSuccessCallback(this, "onStringRequestSuccess");
        }
        cacheKeyedRequest.setErrorCallback(this, "onStringRequestError");
        RequestQueue.getInstance().enqueue(cacheKeyedRequest);
    }

    @Override
    public final boolean copyFrom(CBlock otherBlock) {
        // Accepts only another SwSiteSelection; any other block returns false without reaching
        // super.copyFrom.
        return (otherBlock instanceof SwSiteSelection) && super.copyFrom(otherBlock);
    }

    /**
     * Binds the two buttons to onClick and creates the list view and its adapter once, over
     * siteList. If siteList is still empty at this point a "服务器连接失败" dialog is shown; the final
     * notify makes rows added before binding appear.
     */
    @Override
    public final void bindViews() {
        super.bindViews();
        // 登录按钮
        loginButton = (Button) findView(cn.galvizo.hy.main.R.id.btn_login);
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
        // 测速按钮
        siteButton = (Button) findView(R.id.btn_site);
        if (siteButton != null) {
            siteButton.setOnClickListener(this);
        }
        // 站点列表
        if (siteListView == null) {
            siteListView = (ListView) findView(cn.galvizo.hy.main.R.id.lv_site);
            if (siteListView != null) {
                // A zero cache color hint keeps the transparent background while the list scrolls.
                siteListView.setBackgroundColor(0); // 透明
                siteListView.setCacheColorHint(0);
            }
        }
        if (siteListView != null && siteAdapter == null) {
            siteAdapter = new SiteListAdapter(this, siteList);
            siteListView.setAdapter(siteAdapter);
        }
        if (siteList.size() == 0) {
            showMessageDialog("服务器连接失败", "关闭");
        }
        if (siteAdapter != null) {
            siteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the base class read the response, then posts RefreshSiteRunnable to handler after every
     * response, whether or not anything changed, and returns the base result.
     */
    @Override
    public final boolean readResponse(DataInputStream reader, HttpSocketThread socket) {
        boolean updated = super.readResponse(reader, socket);
        RefreshSiteRunnable refreshSiteRunnable = new RefreshSiteRunnable(this);
        handler.post(refreshSiteRunnable);
        return updated;
    }

    /**
     * The login path also closes the site popup if it is showing; the site button starts a speed
     * test.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(loginButton)) {
            // 登录
            if (serverAddress != null && serverAddress.length() > 0) {
                loginRequested = true;
                startLogin();
                if (sitePopup != null && sitePopup.isShowing()) {
                    sitePopup.dismiss();
                }
            }
        } else if (v.equals(siteButton)) {
            // 测速
            speedTesting = true;
            startSpeedTest();
        }
    }

    /**
     * Only posts ConnectFailRunnable; the failed request is not inspected.
     */
    public void onRequestError(CacheKeyedRequest request) {
        handler.post(new ConnectFailRunnable(this));
    }

    /**
     * Null or empty results are ignored. Otherwise CancelTaskRunnable is only posted to handler,
     * while startLogin runs at once on the calling thread.
     */
    public void onRequestLoginSuccess(CacheKeyedRequest request) {
        if (request == null || request.getResult() == null
                || ((String) request.getResult()).length() == 0
                || ((String) request.getResult()).length() <= 0) {
        } else {
            handler.post(new CancelTaskRunnable(this));
            startLogin();
        }

    }

    /**
     * Records how long a speed request took. Row j is chosen when speedRequests[j] is this exact
     * request object and the request URL contains the row's description; its note becomes the
     * elapsed time as a string, for example "135" for a 135 ms answer. The outer loop repeats this
     * search once per row and sends message 1 to uiHandler each time, so three sites yield three
     * messages per result.
     */
    public void onRequestSpeedSuccess(CacheKeyedRequest request) {
        if (request == null || request.getResult() == null
                || ((String) request.getResult()).length() == 0) {
            return;
        } else {
            long time = request.getElapsedTime();
            String url = request.getUrl();
            String content = (String) request.getResult();
            for (int i = 0; i < siteList.size(); i++) {
                for (int j = 0; j < siteList.size(); j++) {
                    if (speedRequests[j] != null && speedRequests[j] == request) {
                        RecordDetail d = (RecordDetail) siteList.get(j);
                        if (url.contains(d.getDescription())) {
                            if (content != null && content.length() > 0) {
                                pingTime = String.valueOf(time);
                                d.setNote(pingTime);
                            }
                        }
                    }
                }
                Message msgUpdate = uiHandler.obtainMessage(1);
                msgUpdate.sendToTarget();
            }
        }
    }

    /**
     * Fallback when the list download fails, or when requestServerList skips it. Saved
     * StockUtil.accounts take precedence; only when there are none is the list from
     * getLocalServerList parsed. updateSiteList runs at the end in every case, even after a parse
     * error.
     */
    public void onStringRequestError(CacheKeyedRequest request) {
        Log.d(SwSiteSelection.class.getSimpleName(), "onStringRequestError        download     hy/serverlist.txt" + request);
        if (request != null) {
            Log.d(SwSiteSelection.class.getSimpleName(), "onStringRequestError        download     " + request.getUrl());
        }
        if (StockUtil.accounts != null && StockUtil.accounts.size() > 0) {
            siteList.clear();
            // Turns each account back into a row, reversing the mapping used when parsing:
            // key=name, value=url:path, type=password, description=token:label, unit=host,
            // source=port:user. Example: lbip "host" was saved as url "host" and path "80", so it
            // comes back as "host:80".
            for (int i = 0; i < StockUtil.accounts.size(); i++) {
                AccountInfo info = (AccountInfo) StockUtil.accounts.get(i);
                String url = info.getUrl() + ":" + info.getPath();
                String name = info.getName();
                String type = info.getToken() + ":" + info.getLabel();
                String description = info.getPassword();
                String unit = info.getPort() + ":" + info.getUser();
                String source = info.getHost();
                RecordDetail d = new RecordDetail();
                d.setKey(name);
                d.setValue(url);
                d.setType(description);
                d.setDescription(type);
                d.setUnit(source);
                d.setSource(unit);
                siteList.add(d);
            }
        } else {
            String json = getLocalServerList();
            // Cuts from the first "[" to the last "]", so text around the array is ignored; with
            // no "[" the substring throws and is caught below.
            int datalstar = json.indexOf("[");
            int dataEnd = json.lastIndexOf("]");
            try {
                JSONArray initJsonArry = new JSONArray(json.substring(datalstar, dataEnd + 1));
                // Old rows and accounts are cleared only when the new array has entries, so an
                // empty array keeps the previous list.
                if (initJsonArry.length() > 0) {
                    siteList.clear();
                    StockUtil.accounts.clear();
                }

                for (int i = 0; i < initJsonArry.length(); i++) {
                    JSONObject job = initJsonArry.getJSONObject(i);
                    String server = job.getString("server");
                    JSONObject serverobj = new JSONObject(server);
                    String lbname = serverobj.getString("lbname");
                    String lbip = serverobj.getString("lbip");
                    String infoname = serverobj.getString("infoname");
                    String infoip = serverobj.getString("infoip");
                    String tradename = serverobj.getString("tradename");
                    String tradeip = serverobj.getString("tradeip");
                    RecordDetail d = new RecordDetail();
                    d.setKey(lbname);
                    d.setValue(lbip);
                    d.setType(infoname);
                    d.setDescription(infoip);
                    d.setUnit(tradename);
                    d.setSource(tradeip);
                    // Rows that RecordDetail's equals finds already present are skipped, and so
                    // are not saved as accounts either.
                    if (!siteList.contains(d)) {
                        siteList.add(d);
                        // Only rows with all three addresses non-empty become accounts; incomplete
                        // rows still appear in the list.
                        if (!lbip.equals("") && !infoip.equals("")
                                && !tradeip.equals("")) {
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setName(lbname);
                            // Each address is split by splitHostPort: lbip into url and path,
                            // infoip into token and label, tradeip into port and user.
                            String[] infos = SwSiteSelection
                                    .splitHostPort(lbip);
                            accountInfo.setUrl(infos[0]);
                            accountInfo.setPath(infos[1]);
                            accountInfo.setPassword(infoname);
                            String[] last = SwSiteSelection
                                    .splitHostPort(infoip);
                            accountInfo.setToken(last[0]);
                            accountInfo.setLabel(last[1]);
                            accountInfo.setHost(tradename);
                            last = SwSiteSelection.splitHostPort(tradeip);
                            accountInfo.setPort(last[0]);
                            accountInfo.setUser(last[1]);
                            StockUtil.accounts.add(accountInfo);
                        }
                    }
                }
            } catch (Exception e) {
                System.out
                        .println("SwSiteSelection类中onStringRequestError()取本地severlist.txt出错!");
            }
        }

        updateSiteList();
        return;
    }

    /**
     * Handles a failed timing request the same way as onRequestSpeedSuccess: if the failed request
     * still carries a non-empty result, its elapsed time is stored in the matching row. A null or
     * empty result returns at once and the row keeps its previous note.
     */
    public void onStringRequestSpeedError(CacheKeyedRequest request) {
        if (request == null || request.getResult() == null
                || ((String) request.getResult()).length() == 0) {
            return;
        } else {
            long time = request.getElapsedTime();
            String url = request.getUrl();
            String content = (String) request.getResult();
            for (int i = 0; i < siteList.size(); i++) {
                for (int j = 0; j < siteList.size(); j++) {
                    if (speedRequests[j] != null && speedRequests[j] == request) {
                        RecordDetail d = (RecordDetail) siteList.get(j);
                        if (url.contains(d.getDescription())) {
                            if (content != null && content.length() > 0) {
                                pingTime = String.valueOf(time);
                                d.setNote(pingTime);
                            }
                        }
                    }
                }
                Message msgUpdate = uiHandler.obtainMessage(1);
                msgUpdate.sendToTarget();
            }
        }
    }

    /**
     * Handles a downloaded list; a null or empty result posts ServerListLoader instead. Only a
     * response from StockUtil.serverListUrl is parsed here; any other URL goes to
     * super.onStringRequestSuccess.
     */
    @Override
    public void onStringRequestSuccess(CacheKeyedRequest request) {
        Log.d(SwSiteSelection.class.getSimpleName(), "onStringRequestSuccess        download     hy/serverlist.txt");
        if (request == null || request.getResult() == null
                || ((String) request.getResult()).length() == 0) {
            handler.post(new ServerListLoader(this));
            return;
        } else {
            String content = (String) request.getResult();
            // 解析站点列表
            String serveurl = StockUtil.serverListUrl;
            if (serveurl.equals(request.getUrl())) {
                if (content != null && content.length() > 0) {
                    JSONArray initJsonArry;
                    try {
                        // Same parse as the fallback path: the JSON array is cut out between the
                        // first "[" and the last "]", and each element's "server" value is read as
                        // text and parsed again as a JSON object.
                        int datalstar = content.indexOf("[");
                        int dataEnd = content.lastIndexOf("]");
                        initJsonArry = new JSONArray(content.substring(datalstar, dataEnd + 1));
                        if (initJsonArry.length() > 0) {
                            siteList.clear();
                            StockUtil.accounts.clear();
                        }
                        for (int i = 0; i < initJsonArry.length(); i++) {
                            JSONObject job = initJsonArry.getJSONObject(i);
                            String server = job.getString("server");
                            JSONObject serverobj = new JSONObject(server);
                            String lbname = serverobj.getString("lbname");
                            String lbip = serverobj.getString("lbip");
                            String infoname = serverobj.getString("infoname");
                            String infoip = serverobj.getString("infoip");
                            String tradename = serverobj.getString("tradename");
                            String tradeip = serverobj.getString("tradeip");
                            RecordDetail d = new RecordDetail();
                            d.setKey(lbname);
                            d.setValue(lbip);
                            d.setType(infoname);
                            d.setDescription(infoip);
                            d.setUnit(tradename);
                            d.setSource(tradeip);
                            if (!siteList.contains(d)) {
                                siteList.add(d);
                                if (!lbip.equals("") && !infoip.equals("")
                                        && !tradeip.equals("")) {
                                    AccountInfo accountInfo = new AccountInfo();
                                    accountInfo.setName(lbname);
                                    String[] infos = SwSiteSelection
                                            .splitHostPort(lbip);
                                    accountInfo.setUrl(infos[0]);
                                    accountInfo.setPath(infos[1]);
                                    accountInfo.setPassword(infoname);
                                    String[] last = SwSiteSelection
                                            .splitHostPort(infoip);
                                    accountInfo.setToken(last[0]);
                                    accountInfo.setLabel(last[1]);
                                    accountInfo.setHost(tradename);
                                    last = SwSiteSelection.splitHostPort(tradeip);
                                    accountInfo.setPort(last[0]);
                                    accountInfo.setUser(last[1]);
                                    StockUtil.accounts.add(accountInfo);
                                }
                            }
                        }

                        // 列表为空时用已保存的服务器信息重建列表
                        if (StockUtil.accounts != null
                                && StockUtil.accounts.size() > 0
                                && siteList != null
                                && siteList.size() == 0) {
                            siteList.clear();
                            for (int i = 0; i < StockUtil.accounts.size(); i++) {
                                AccountInfo info = (AccountInfo) StockUtil.accounts.get(i);
                                String url = info.getUrl() + ":" + info.getPath();
                                String name = info.getName();
                                String type = info.getToken() + ":" + info.getLabel();
                                String description = info.getPassword();
                                String unit = info.getPort() + ":" + info.getUser();
                                String source = info.getHost();
                                RecordDetail d = new RecordDetail();
                                d.setKey(name);
                                d.setValue(url);
                                d.setType(description);
                                d.setDescription(type);
                                d.setUnit(source);
                                d.setSource(unit);
                                siteList.add(d);
                            }
                        }

                        // Timing starts only after the list is final, since startSpeedTest sizes
                        // its arrays from siteList.
                        if (siteList != null && siteList.size() > 0 && autoSpeedTest) {
                            speedTesting = true;
                            startSpeedTest();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateSiteList();
                }
            } else {
                super.onStringRequestSuccess(request);
            }
        }
    }

    /**
     * Sets the title text to "站点选择" after the base title setup, when a title bar exists.
     */
    @Override
    protected final void initTitle() {
        super.initTitle();
        if (titleBar != null) {
            TextView t = (TextView) titleBar.findViewById(cn.galvizo.hy.main.R.id.title_text);
            t.setText("站点选择");
        }
    }

}
