/*
 * Decides which block view the stock screen shows. It moves block views in and out of a shared
 * frame's content area and tracks the current block, the menu block and partner blocks so that
 * back navigation can return to them. The static helpers showFrame, showBlock and placeView build
 * or reuse a frame. enterBlock, goBack and returnToMenu switch between blocks and call their
 * lifecycle hooks in a fixed order. The manager also sends requests for the home list
 * configuration, the exchange list, the update check and a rolling news feed, with replies routed
 * by method name to the static instance registered in the constructor. Those callbacks parse the
 * replies into StockUtil fields and the CBlock clock fields. The constructor must therefore run
 * before any request is sent, and destroy cancels the queues, stops the polling threads and clears
 * the views.
 */
package cn.galvizo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.galvizo.cache.FileCache;
import cn.galvizo.model.ListTypeParser;
import cn.galvizo.model.NewsParser;
import cn.galvizo.model.BlockInfo;
import cn.galvizo.model.Channel;
import cn.galvizo.model.StockQuote;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.uandme.CBlockBeforeEnterUMe;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockBKDetail;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockMenu2;
import cn.galvizo.ui.CBlockPager;

import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.session.EntrustDialogManager;
import com.galvizo.ui.CBlockGoldHy;
import com.galvizo.ui.SWWebViewPage;
import com.galvizo.ui.SwCBlockSalesNetwork;
import com.galvizo.ui.UrlConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CStockManager {
    
    /**
     * Set by the constructor to the most recently built manager. The static request methods
     * register it as the callback target, and placeView writes currentBlock through it.
     */
    public static CStockManager instance = null;
    
    /** 基本块 */
    public CBlock currentBlock = null;
    
    /** 用于跳转 */
    public ViewGroup currentContainer = null;
    
    /** 基本块（菜单） */
    public CBlockMenu menuBlock = null;
    
    /**
     * Layout of the last block shown. showBlock stores the inflated block layout id here, and
     * placeView overwrites it with the placed block's layout type.
     */
    public static int layoutId = R.layout.cstock_main;
    
    public SWWebViewPage webPage = null;
    
    public static int requestCount = 0;
    
    /**
     * Replaced as a whole by onRollInfoSuccess with the parsed news list. A reply that fails to
     * parse keeps the previous map.
     */
    public TreeMap rollInfoMap = new TreeMap();
    
    /**
     * Channel picked in onStringRequestSuccess as the source of the rolling news request.
     */
    public Channel rollMenuItem = null;
    
    /**
     * Copied from each info reply's updateDate. Once it is non-empty, it changes only when a reply
     * carries that field.
     */
    public static String lastUpdateDate = "";
    
    public static int updateFlag = 0;
    
    /**
     * Its URL is the base to which onBengbengInfoSuccess appends the mobile, yyb and khh
     * parameters. Because the base comes from here and not from the request, parameters from
     * earlier rounds never pile up in the URL.
     */
    private Channel worker;
    
    /**
     * Last exchange JSON that parsed without error. requestExchanges reads its v field back and
     * sends it with the next request.
     */
    public static String exchangeJson = "";
    
    /**
     * Passed unchanged to showUpdatePrompt when a newer level is reported.
     */
    private String channel;
    
    /**
     * Cleared by destroy and set again each time the index configuration arrives.
     */
    protected boolean ready = true;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager. destroy
     * removes the poll and roll tasks from it.
     */
    protected Handler handler = new Handler();
    
    /** 状态 */
    private boolean active = true;
    
    /**
     * Per-manager queue, separate from the shared RequestQueue.getInstance() used by the static
     * request methods. destroy cancels it.
     */
    private RequestQueue requestQueue = new RequestQueue();
    
    /**
     * Holds only the rolling news request. Every enqueue into this queue in this class is preceded
     * by cancelAll, so at most one such request waits at a time.
     */
    private RequestQueue rollQueue = new RequestQueue();
    
    /** 轮询线程 */
    private HttpSocketThread pollThread;
    
    /** 消息线程 */
    private HttpSocketThread rollThread;
    
    /** 轮询任务 */
    private Runnable pollTask;
    
    /** 消息任务 */
    private Runnable rollTask;
    
    private Activity activity;
    
    /**
     * Id of the last info reply. It starts at 0 and becomes -1 after a reply without n_id.
     */
    private int lastNewsId = 0;
    
    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * context. Building a manager replaces the static instance, so callbacks registered afterwards
     * reach this object.
     */
    public CStockManager(Context context) {
        
        activity = (Activity) context;
        CStockManager.instance = this;
        try {
            StockUtil.loaded = true;
        } catch (Exception ex) {
        }
        
    }
    
    /**
     * 在默认框架布局中显示指定布局的块
     */
    public static View showFrame(int layoutId) {
        // Uses cstock_frame as the outer frame and puts the given layout inside its content area.
        return CStockManager.showBlock(R.layout.cstock_frame, layoutId);
    }
    
    
    /**
     * Replaces the activity content with frameId, inflates blockId into the frame's e_blockcontent
     * area and prepares the c_block view found there. It returns that block, or null.
     */
    public static View showBlock(int frameId, int blockId) {
    	
        // Nothing can be shown before the CStock activity exists.
        if (CStock.instance == null) {
            return null;
        }
        
        // Only the goods group layout gets the second orientation value and keeps the window
        // flags. Every other layout also clears FLAG_FULLSCREEN.
        if (blockId != R.layout.cstock_goods_group) {
            CStock.instance.setRequestedOrientation(1);
            CStock.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            CStock.instance.setRequestedOrientation(4);
        }
        
        LayoutInflater layoutinflater = CStock.instance.getLayoutInflater();
        // The frame must be set before the lookup below, so that e_blockcontent belongs to the new
        // frame and not to the previous screen.
        CStock.instance.setContentView(frameId);
        
        LinearLayout blockView = (LinearLayout) ((ViewGroup) CStock.instance
        		.findViewById(R.id.frame)).findViewById(R.id.e_blockcontent);
        
        // With attachToRoot set to true, inflate returns blockView itself. The c_block search
        // below therefore covers the whole content area.
        View view = layoutinflater.inflate(blockId, blockView, true);
        
        // Records the block layout so that other code can tell which screen is up.
        layoutId = blockId;
        CStock.instance.onContentChanged();
        CBlock cblock = (CBlock) view.findViewById(R.id.c_block);
        
        if (cblock != null) {
            cblock.requestLayout();
            cblock.setBlockLayout(blockId);
            cblock.setLayoutId(frameId);
            // container is the first child of the activity's content view, which is the frame root
            // just set. Navigation code later compares these containers to decide how to switch
            // blocks.
            cblock.container = (ViewGroup) ((ViewGroup) CStock.instance.findViewById(android.R.id.content)).getChildAt(0);
        }
        
        // Null when the inflated layout has no view with id c_block.
        return cblock;
    }
    
    /**
     * Re-hosts an already built view in a fresh frame. It restores the frame layout of the block
     * the view carries, detaches the view from its old parent and adds it to the frame's content
     * area. It returns the view, or null when either the view or the activity is missing.
     */
    public static View placeView(View view) {
        
        if (CStock.instance == null || view == null) {
            return null;
        }
        
        // Pagers take the second orientation value. Any other view forces the first value and also
        // writes it into the current configuration.
        if (view instanceof CBlockPager) {
            CStock.instance.setRequestedOrientation(4);
        } else {
            CStock.instance.setRequestedOrientation(1);
            (CStock.instance.getResources()).getConfiguration().orientation = 1;
        }
        
        // The block is either the view itself or a descendant with id c_block.
        CBlock cblock = null;
        if (view instanceof CBlock) {
            cblock = (CBlock) view;
        } else if (view instanceof ViewGroup) {
            cblock = (CBlock) view.findViewById(R.id.c_block);
        }
        
        if (cblock != null) {
            // Reuses the frame layout that showBlock stored through setLayoutId. A view without a
            // block falls back to the default frame.
            CStock.instance.setContentView(cblock.getLayoutId());
            // Refreshes the container to the new frame root, because the old frame has just been
            // replaced.
            cblock.container = (ViewGroup) ((ViewGroup) CStock.instance.findViewById(android.R.id.content)).getChildAt(0);
            instance.currentBlock = cblock;
        } else {
            CStock.instance.setContentView(R.layout.cstock_frame);
        }
        LinearLayout blockView = (LinearLayout) ((ViewGroup) CStock.instance.findViewById(R.id.frame))
                .findViewById(R.id.e_blockcontent);
        
        // When the view wraps a CBlockGoldHy that has a parent, only that block is moved into the
        // frame and its wrapper is left out.
        View cblockgoldhy = null;
        android.view.ViewParent viewparent = null;
        if (view instanceof ViewGroup) {
            cblockgoldhy = view.findViewById(R.id.c_block);
            if (cblockgoldhy != null && (cblockgoldhy instanceof CBlockGoldHy)) {
                viewparent = ((CBlockGoldHy) cblockgoldhy).getParent();
                if (viewparent != null && (viewparent instanceof ViewGroup)) {
                    ((ViewGroup) viewparent).removeView(cblockgoldhy);
                }
            }
        }
        // Android rejects adding a child that still has a parent, so the view is detached from its
        // old one first.
        android.view.ViewParent parent = view.getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(view);
        }
        
        // The gold block is added alone only when it was detached above. Otherwise the whole view
        // goes in.
        if (cblockgoldhy != null && viewparent != null
                && (cblockgoldhy instanceof CBlockGoldHy)) {
            blockView.addView(cblockgoldhy);
        } else {
            blockView.addView(view);
        }
        
        // Looks up c_block in the new content, so it finds the block even when the view was a
        // plain wrapper. onDetachBlock runs before onResume, and the layout type becomes the new
        // layoutId.
        CBlock block = (CBlock) CStock.instance.findViewById(R.id.c_block);
        
        if (block != null) {
            block.requestLayout();
            block.onDetachBlock();
            block.onResume();
            layoutId = block.getLayoutType();
        }
        CStock.instance.onContentChanged();
        
        return view;
    }
    
    /** ==================== 数据请求 =================== */
    public static void loadConfig(String data) {
        // Null or empty data leaves the previous StockUtil.listTypes in place.
        if (data != null && data.length() != 0) {
            ListTypeParser parser = new ListTypeParser();
            parser.parse(data);
            StockUtil.listTypes = parser;
        }
    }
    
    /**
     * Returns the JSON's v field, or an empty string when it is absent. When an Exchanges array is
     * present, it rebuilds StockUtil.exchangeList from it. Any exception is swallowed. If one
     * happens inside the loop, the list stays partly filled, exchangeJson keeps its old value, and
     * the version read so far is still returned.
     */
    private static String parseExchanges(String json) {
        String version = "";
        try {
            JSONObject joVersion = new JSONObject(json);
            if (joVersion.has("v")) {
                version = joVersion.getString("v");
            }
            if (joVersion.has("Exchanges")) {
                JSONArray exchanges = joVersion.getJSONArray("Exchanges");
                // Clearing happens only when the Exchanges key exists, so a reply without it keeps
                // the old list.
                StockUtil.exchangeList.clear();
                int i, count = exchanges.length();
                for (i = 0; i < count; i++) {
                    JSONObject jo = exchanges.getJSONObject(i);
                    BlockInfo stock = new BlockInfo(jo);
                    StockUtil.exchangeList.add(stock);
                }
            }
            // Reached only when every step above succeeded, so exchangeJson always holds JSON that
            // parsed in full.
            exchangeJson = json;
        } catch (Exception ex) {
        }
        return version;
    }
    
    /**
     * Maps the update reply onto StatusInfo. version goes to level, url to message, msg to detail,
     * and forced to resolved. A missing key throws JSONException, which makes the result null.
     */
    private static StatusInfo parseVersionInfo(String json) {
        
        StatusInfo versionInfo = null;
        
        JSONObject joVersinInfo;
        try {
            joVersinInfo = new JSONObject(json);
            versionInfo = new StatusInfo();
            String version = joVersinInfo.getString("version");
            String url = joVersinInfo.getString("url");
            String forced = joVersinInfo.getString("forced");
            String msg = joVersinInfo.getString("msg");
            // A non-numeric version throws NumberFormatException. The JSONException catch below
            // does not cover it, so it propagates to the caller.
            versionInfo.level = Integer.parseInt(version);
            versionInfo.message = url;
            versionInfo.detail = msg;
            
            // Only the exact lowercase string true sets resolved. Any other value, including TRUE,
            // leaves it false.
            if (forced.equals("true")) {
                versionInfo.resolved = true;
            } else {
                versionInfo.resolved = false;
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            versionInfo = null;
        }
        
        return versionInfo;
    }
    
    public static void prepare() {
        
    }
    
    public static void reset() {
        
    }
    
    /**
     * 请求首页列表配置
     */
    public static void requestIndex() {
        // A session id of 0 is replaced by a fixed fallback id. The day parameter comes from
        // CBlock.currentDate, and the reply goes to onStringRequestSuccess.
        int sessionId = StockUtil.sessionId;
        if (sessionId == 0) {
            sessionId = 820150152;
        }
        CacheKeyedRequest request = new CacheKeyedRequest();
        request.setUrl(StockUtil.indexUrl + "?dwSessionID="
                + sessionId + "&day=" + CBlock.currentDate);
        request.setSuccessCallback(instance, "onStringRequestSuccess");
        RequestQueue.getInstance().enqueue(request);
    }
    
    public static void requestExchanges() {
        String q = "";
        // With cached exchange JSON, the request carries that JSON's version. For example, a
        // cached reply without v yields the query "?v=" with an empty value. Without a cache, no
        // query is added.
        if (exchangeJson != null && exchangeJson.length() > 0) {
            String vexchanges = parseExchanges(exchangeJson);
            // parseExchanges also repopulates StockUtil.exchangeList from the cache, so the list
            // is filled before the network reply arrives.
            q = "?v=" + vexchanges;
        }
        CacheKeyedRequest request = new CacheKeyedRequest();
        Log.e("CStockManager", "StartDownLoadGoodsExchanges    qh.json");
        request.setUrl(UrlConstants.qhJsonUrl + q);
        request.setSuccessCallback(instance, "onExchangesRequestSuccess");
        request.setErrorCallback(instance, "onExchangesRequestError");
        FileCache cache;
        // With an activity present, the cache is told whether the SD card is mounted. Otherwise
        // the two-argument constructor is used, with a null context.
        if (CStock.instance != null) {
            cache = new FileCache(CStock.instance, "info/", CStock.isSdCardMounted());
        } else {
            cache = new FileCache(CStock.instance, "info/");
        }
        request.setFlags(0xf4);
        // The reply is also handed to the file cache under the info/ path.
        request.setListener(cache);
        RequestQueue.getInstance().enqueue(request);
    }
    
    public static void requestUpdate() {
        CacheKeyedRequest request = new CacheKeyedRequest();
        // Both timeouts are 5000 ms. The Version value in the query is the same 310 that
        // onUpdateRequestSuccess compares the reported level against.
        request.socketTimeout = 5000;
        request.connectTimeout = 5000;
        request.setUrl(StockUtil.serverUrl
                + "/hy2/ForcedUpdate/R.aspx?Version=310&t=1");
        request.setSuccessCallback(instance, "onUpdateRequestSuccess");
        request.setErrorCallback(instance, "onUpdateRequestError");
        RequestQueue.getInstance().enqueue(request);
    }
    
    /** ==================== 事件响应 ================= */
    public final void destroy() {
        
        // The flags are cleared and the pending poll and roll tasks removed before the queues and
        // threads are stopped, so that no task re-arms work while shutdown runs.
        if (handler != null) {
            ready = false;
            handler.removeCallbacks(pollTask);
            active = false;
            handler.removeCallbacks(rollTask);
        }
        
        if (requestQueue != null) {
            requestQueue.cancelAll();
        }
        
        if (rollQueue != null) {
            rollQueue.cancelAll();
        }
        
        // stopPoll also stops CBlock's shared refresh thread.
        stopPoll();
        stopRoll();
        
        // The menu block's container is emptied and dropped when it has one. Only when it has none
        // is the menu block itself emptied and set to null.
        if (menuBlock != null) {
        	menuBlock.clearViews();
            
            if (menuBlock.container != null) {
            	menuBlock.container.clearDisappearingChildren();
            	menuBlock.container.removeAllViewsInLayout();
            	menuBlock.container.destroyDrawingCache();
            	menuBlock.container = null;
            } else if (menuBlock != null) {
            	menuBlock.clearDisappearingChildren();
            	menuBlock.removeAllViewsInLayout();
            	menuBlock.destroyDrawingCache();
            	menuBlock = null;
            }
        }
        
        // Works through the static instance, then drops the current block after emptying both the
        // block and its container.
        if (instance.currentBlock != null) {
        	instance.currentBlock.clearViews();
            
            if (instance.currentBlock != null) {
                
                if (instance.currentBlock.container != null) {
                	instance.currentBlock.container.clearDisappearingChildren();
                	instance.currentBlock.container.removeAllViewsInLayout();
                	instance.currentBlock.container.destroyDrawingCache();
                	instance.currentBlock.container = null;
                }
                
                instance.currentBlock.clearDisappearingChildren();
                instance.currentBlock.removeAllViewsInLayout();
                instance.currentBlock.destroyDrawingCache();
                
                instance.currentBlock = null;
            }
        }
        
        // Emptying the shared block stack means that later back navigation starts with no history.
        if (CBlock.blockStack != null) {
        	CBlock.blockStack.removeAllElements();
        }
    }
    
    /**
     * 显示指定的块或视图容器，并将其设为当前块
     */
    public final void enterBlock(ViewGroup group) {
        // The outgoing block gets onDestroyView before anything is rearranged. A null group does
        // nothing.
        if (group != null) {
            if (currentBlock != null) {
                currentBlock.onDestroyView();
            }
            currentContainer = group;
            LinearLayout blockView = (LinearLayout) CStock.instance.findViewById(R.id.e_blockcontent);
            // A CBlock target takes one of four paths. With a different container, that container
            // becomes the content. With no container, a frame is built through placeView. With the
            // same container and a different shown block, the shown block is swapped in place.
            // Otherwise the target is only re-laid out.
            if (group instanceof CBlock) {
                CBlock shown = (CBlock) CStock.instance.findViewById(R.id.c_block);
                if (shown != null) {
                    shown.onDestroyView();
                }
                CBlock block = (CBlock) group;
                if (shown != null && shown.container != null && block.container != null
                        && !shown.container.equals(block.container)) {
                    // 目标块使用另一个容器
                    if (block instanceof CTrade && block.container != null) {
                        // A CTrade block is moved into its own container's content area, after
                        // being detached from any old parent, before that container becomes the
                        // activity content.
                        LinearLayout content = (LinearLayout) block.container.findViewById(R.id.e_blockcontent);
                        if (content != null) {
                            content.removeAllViews();
                            if (block != null) {
                                ViewParent parent = block.getParent();
                                if (parent != null && parent instanceof ViewGroup) {
                                    ((ViewGroup) parent).removeView(block);
                                }
                            }
                            content.addView(block);
                        }
                    }
                    // onEnter runs only for CTrade, and only after its container is on screen.
                    // initView then follows for every block on this path.
                    CStock.instance.setContentView(block.container);
                    if (block instanceof CTrade) {
                        block.onEnter();
                    }
                    block.initView();
                } else if (block.container == null) {
                    // A block with no container gets a frame from placeView, which also sets its
                    // container and makes it the instance's current block.
                    placeView(block);
                    block.initView();
                } else if (blockView != null && shown != null && !shown.equals(group)) {
                    if (currentBlock != null) {
                        ViewParent parent = currentBlock.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            // Going from a grid block to a CBlockBeforeEnterUMe block clears the
                            // whole content area. In other cases only the wrapper that held the
                            // current block is removed.
                            if (currentBlock instanceof CBlockGrid && block instanceof CBlockBeforeEnterUMe) {
                                ((ViewGroup) parent).removeView(currentBlock);
                                blockView.removeAllViews();
                            } else {
                                ((ViewGroup) parent).removeView(currentBlock);
                                blockView.removeView((ViewGroup) parent);
                            }
                        } else {
                            blockView.removeView(currentBlock);
                        }
                    }
                    // The block is added only when it has no parent, because adding a view that
                    // still has one would fail.
                    if (block.getParent() == null) {
                        blockView.removeView(block);
                        blockView.addView(block);
                    }
                    block.requestLayout();
                    // On this path the block keeps its built views and gets onRefreshData instead
                    // of initView.
                    block.onRefreshData();
                } else {
                    block.requestLayout();
                    block.initView();
                }
                // Every CBlock path ends with loadData. When the old and new blocks share the same
                // partner, the old block's views are cleared so that only one of them holds
                // content.
                block.loadData();
                if (currentBlock != null && block != null && !currentBlock.equals(block)
                        && block.partner != null && block.partner.equals(currentBlock.partner)) {
                    currentBlock.clearViews();
                }
                currentBlock = block;
            } else if (blockView != null) {
                blockView.removeAllViews();
                blockView.addView(group);
                CBlock block = (CBlock) group.findViewById(R.id.c_block);
                if (block != null) {
                    block.requestLayout();
                    block.initView();
                    block.loadData();
                    if (currentBlock != null && block != null && !currentBlock.equals(block)
                            && block.partner != null && block.partner.equals(currentBlock.partner)) {
                        currentBlock.clearViews();
                    }
                    currentBlock = block;
                }
            }
            // Requests a collection after views have been dropped, which the JVM may ignore.
            System.gc();
        }
    }
    
    /**
     * 离开欢迎页，按首页布局设置打开首页菜单块
     */
    public final void refreshContent() {
        // 启动已完成：此后回到界面时恢复当前块，数字和字母键交给当前块
        StockUtil.keyNavigation = true;
        // Worked mapping: homeLayout 1 gives cstock_main, 2 gives cstock_home3, and any other
        // value, such as 0 or 3, gives cstock_gridmain.
        int home;
        if (StockUtil.homeLayout == 1) {
            home = R.layout.cstock_main;
        } else if (StockUtil.homeLayout == 2) {
            home = R.layout.cstock_home3;
        } else {
            home = R.layout.cstock_gridmain;
        }
        if (currentBlock != null) {
            currentBlock.onDestroyView();
        }
        // The block returned for the chosen layout must be a CBlockMenu, or the cast throws. It
        // becomes both the menu block and the current block before placeView puts it on screen,
        // and then initView, onShow and loadData run in that order.
        menuBlock = (CBlockMenu) CBlock.createBlock(home);
        currentBlock = menuBlock;
        placeView(menuBlock);
        menuBlock.initView();
        menuBlock.onShow();
        menuBlock.loadData();
    }
    
    /**
     * 回到菜单块
     */
    public final void returnToMenu() {
        // The activity content is reset first. With a menu block, forceShow makes display redraw
        // it. Without one, the current block is hidden and currentBlock becomes null, so the
        // redraw below is skipped.
        CStock.instance.resetContent();
        if (menuBlock != null) {
            currentBlock = menuBlock;
            menuBlock.forceShow = true;
            menuBlock.display();
        } else if (currentBlock != null) {
            currentBlock.onHide();
            currentBlock = menuBlock;
        }
        if (currentBlock != null) {
            currentBlock.requestLayout();
            currentBlock.postInvalidate();
        }
    }
    
    public final void goBackIfReady() {
        
        // Reloads only when goBack reports there is nothing further back, for example when the
        // menu is already current, and only when StockUtil.autoRefresh is on.
        if (goBack()) {
            if (currentBlock != null && StockUtil.autoRefresh) {
            	currentBlock.loadData();
            }
        }
    }
    
    /**
     * 返回到上一个块，如果不存在任何块，则返回true，否则返回false
     */
    public final boolean goBack() {
        // stop stays false while a previous block is reached. It becomes true when there is no
        // block or partner to return to, for example when currentBlock is already the menu block.
        boolean stop = false;
        if (currentBlock != null && currentBlock != menuBlock) {
            
            // The partner's blockId is captured before the link is cleared. It is later passed to
            // setIndex when the partner is rebuilt.
            CBlock partner = currentBlock.partner;
            int index = -1;
            if (partner != null) {
                index = partner.blockId;
            }
            currentBlock.partner = null;
            // 清除界面现存内容
            currentBlock.clearViews();
            
            // A partner in the same container is restored in place. A partner in another container
            // means the user is going back to a menu or detail level. With no container or no
            // partner, the menu block is shown.
            if (currentBlock.container != null && partner != null) {
                // 如果父容器不为空
                if (currentBlock.container.equals(partner.container)) {
                    // 如果指向同一父容器
                    
                    // 移除当前块及其伙伴块
                    currentBlock.container.removeView(currentBlock);
                    currentBlock.container.removeView(partner);
                    
                    // 如果当前块还在某个视图容器中，则从中移除
                    android.view.ViewParent viewparent = currentBlock.getParent();
                    // When the current block sat inside a wrapper, the partner takes its place in
                    // that wrapper and the wrapper is re-hosted. Otherwise the partner itself is
                    // re-hosted.
                    if (viewparent != null && (viewparent instanceof ViewGroup)) {
                        ((ViewGroup) viewparent).removeView(currentBlock);
                        ((ViewGroup) viewparent).removeView(partner);
                        ((ViewGroup) viewparent).addView(partner);
                        partner.onResume();
                        placeView((ViewGroup) viewparent);
                    } else {
                        placeView(partner);
                    }
                    
                    // The old container is emptied after the partner has moved out. CTrade and
                    // SwCBlockSalesNetwork partners get onEnter before becoming current.
                    currentBlock.container.removeAllViews();
                    if (partner != null
                            && (partner instanceof CTrade || partner instanceof SwCBlockSalesNetwork)) {
                        partner.onEnter();
                    }
                    currentBlock = partner;
                    currentBlock.onShow();
                    
                    // 切换到伙伴块
                    enterBlock(partner);
                    
                } else {
                    // 指向不同容器，说明将回到菜单层或详情层
                    if (partner != null) {
                        
                        if (currentBlock != null) {
                            currentBlock.onDestroyView();
                        }
                        
                        if (partner.container != null) {
                            
                            // 弹出一层，回到菜单层或详情层
                            CBlock sview = (CBlock) partner.container.findViewById(R.id.c_block);
                            // Handles the case where no block is found, or the block found is not
                            // a menu.
                            if (sview == null || !(sview instanceof CBlockMenu)) {
                            	
                                if (sview != null && sview instanceof CBlockBKDetail) {
                                    sview.copyFrom(sview);
                                    enterBlock(sview);
                                    return stop;
                                } else {
                                    
                                    // 将当前转储到菜单层或详情层
                                    partner.onDestroyView();
                                    partner.container.removeAllViews();
                                    partner.container.removeView(partner);
                                    partner.clearViews();
                                    android.view.ViewParent viewparent = partner.getParent();
                                    if (viewparent != null
                                            && (viewparent instanceof ViewGroup)) {
                                        partner.container
                                                .removeView((ViewGroup) viewparent);
                                        placeView((ViewGroup) viewparent);
                                    } else {
                                        placeView(partner);
                                        
                                    }
                                    partner.initView();
                                    partner.restorable = false;
                                    partner.onReturnFromBackground();
                                    partner.onShow();
                                    enterBlock(partner);
                                    
                                    // Restores the partner's position using the blockId captured
                                    // before the partner link was cleared.
                                    partner.setIndex(index);
                                    currentBlock = partner;
                                }
                            } else {
                                
                                // 本层为菜单块
                                sview.onDestroyView();
                                sview.onShow();
                                sview.onHide();
                                currentBlock = menuBlock;
                                // 菜单块所在的框架已不在界面上，重新显示菜单块
                                currentBlock.display();
                                return stop;
                            }
                            
                        } else if (currentBlock != null) {
                        	currentBlock.onDestroyView();
                        	currentBlock.onHide();
                        	currentBlock = menuBlock;
                        	// 刷新自选列表
                        	 ((CBlockMenu)currentBlock).refreshZxgGrid();
                        	currentBlock.onShow();
                            
                        } else {
                            stop = true;
                        }
                        
                    } else {
                        stop = true;
                    }
                }
                
            } else {
                // Without a container or without a partner, the current block is hidden and the
                // menu is displayed.
                if (currentBlock != null) {
                    
                    currentBlock.onDestroyView();
                    currentBlock.onHide();
                    
                    // A menu being left is marked forceShow and restorable so that it redraws when
                    // shown again. Only a first-level menu, not a CBlockMenu2, refreshes its
                    // favourites grid.
                    if (currentBlock instanceof CBlockMenu) {
                        currentBlock.forceShow = true;
                        currentBlock.restorable = true;
                        
                        // 只有一级菜单才需要刷新自选列表
                        if (!(currentBlock instanceof CBlockMenu2)) {
                        	((CBlockMenu) currentBlock).refreshZxgGrid();
                        }
                        
                    }
                    currentBlock = menuBlock;
                    currentBlock.display();
                    
                } else {
                    stop = true;
                }
            }
        } else if (currentBlock == null || currentBlock == menuBlock) {
            if (currentBlock != null) {
                currentBlock.onDestroyView();
                if (currentBlock != menuBlock) {
                    currentBlock.onShow();
                    currentBlock.onHide();
                    currentBlock = menuBlock;
                    ((CBlockMenu) currentBlock).refreshZxgGrid();
                    stop = false;
                } else {
                    stop = true;
                }
            } else {
                stop = true;
            }
        } else {
            stop = true;
        }
        System.gc();
        return stop;
    }
    
    /**
     * 停止轮询任务
     */
    public final void stopTasks() {
        stopPoll();
    }
    
    /**
     * Marks a live poll thread as finished and detaches its block without waiting for it to end.
     * It then asks CBlock's shared refresh thread to stop and resets the poll index to 0.
     */
    public final void stopPoll() {
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.finished = true;
            pollThread.block = null;
            pollThread = null;
        }
        if (CBlock.refreshThread != null && CBlock.refreshThread.isAlive()) {
        	CBlock.refreshThread.stopRequested = true;
        	CBlock.refreshThread = null;
        	CBlock.pollIndex = 0;
        }
    }
    
    public final void stopRoll() {
        // Only a live roll thread is told to finish, and its block reference is dropped.
        if (rollThread != null && rollThread.isAlive()) {
            rollThread.finished = true;
            rollThread.block = null;
            pollThread = null;
        }
    }
    
    // ==============================新的数据请求=========================
    
    /**
     * 解析提示信息，并重新组建请求url
     */
    public final void onBengbengInfoSuccess(CacheKeyedRequest request) {
        // Handles the info reply. It records the news id and update date, moves the CBlock clock
        // from the server time, sets the session by date, rebuilds the request URL with account
        // parameters, and posts a new title and content to the current block. Every exception
        // inside is swallowed, so a malformed reply can leave these steps partly applied.
        if (request != null) {
            String json = (String) request.createClient();
            if (json != null && !json.equals("")) {
                boolean updated = true;
                try {
                    // A single object such as {...} is wrapped as [{...}] so that both forms are
                    // read through the first array element.
                    if (!json.startsWith("[")) {
                        json = "[" + json + "]";
                    }
                    JSONArray list = new JSONArray(json);
                    if (list.length() > 0) {
                        JSONObject info = list.getJSONObject(0);
                        String title = null;
                        String content = null;
                        
                        if (info.has("n_title")) {
                            title = info.getString("n_title");
                        }
                        if (info.has("n_content")) {
                            content = info.getString("n_content");
                        }
                        
                        String lastDate = null;
                        if (info.has("updateDate")) {
                            lastDate = info.getString("updateDate");
                        }
                        String serverTime = null;
                        if (info.has("serverTime")) {
                            serverTime = info.getString("serverTime");
                        }
                        // A missing n_id counts as -1. For example, two replies in a row without
                        // n_id mark the first as new when the stored id is 0, and mark the second
                        // as not updated.
                        int newId = -1;
                        if (info.has("n_id")) {
                            newId = info.getInt("n_id");
                        }
                        if (lastNewsId != newId) {
                            // 新的关注信息
                        } else {
                            updated = false;
                        }
                        lastNewsId = newId;
                        // While lastUpdateDate is empty, it takes the reply's date or an empty
                        // string. After that, a reply without updateDate keeps the stored value.
                        if (lastUpdateDate == null
                                || lastUpdateDate.length() == 0) {
                            if (lastDate == null) {
                                lastDate = "";
                            }
                            lastUpdateDate = lastDate;
                        } else if (lastDate != null) {
                            lastUpdateDate = lastDate;
                        }
                        StockUtil.dataLoaded = true;
                        
                        // Assumes the CStock activity exists whenever this reply arrives.
                        CStock.instance.refreshStatus();
                        
                        // 解析当前服务器时间
                        if (serverTime != null) {
                            // The server time is read in 24-hour form. A parse failure leaves the
                            // CBlock clock untouched.
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            try {
                                
                                Date currentTime = format.parse(serverTime);
                                format = new SimpleDateFormat(
                                        "yyyy-MM-dd hh:mm:ss");
                                String datestr = "onBengbengInfoError date : "
                                        + format.format(currentTime);
                                
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "HHmmss");
                                    // HHmmss parsed as an int drops leading zeros. For example,
                                    // 09:30:05 becomes 93005, and the date becomes an eight-digit
                                    // yyyyMMdd number.
                                    int time = Integer.parseInt(sdf
                                            .format(currentTime));
                                    sdf = new SimpleDateFormat("yyyyMMdd");
                                    int date = Integer.parseInt(sdf
                                            .format(currentTime));
                                    
                                    // The previous time shifts back one step. On the first reply,
                                    // prevTime is 0 and is set equal to currentTime, so both hold
                                    // the same value.
                                    CBlock.prevTime = CBlock.currentTime;
                                    CBlock.currentTime = time;
                                    
                                    if (CBlock.prevTime == 0) {
                                        CBlock.prevTime = CBlock.currentTime;
                                    }
                                    
                                    if (instance != null
                                            && instance.currentBlock != null) {
                                        instance.currentBlock.onDataUpdate();
                                    }
                                    StockQuote.setSessionByDate(date);
                                    
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // optionType stays -3 and optionContent stays null when the reply omits
                        // them.
                        int optionType = -3;
                        String optionContent = null;
                        
                        if (info.has("optionType")) {
                            optionType = info.getInt("optionType");
                        }
                        if (info.has("optionContent")) {
                            optionContent = info.getString("optionContent");
                        }
                        
                        // 重新组建url
                        String url = worker.getUrl();
                        Object callback = EntrustDialogManager.callback;
                        Activity activity = this.activity;
                        EntrustDialogManager manager = new EntrustDialogManager();
                        // Appends the phone number, account type and user code to the worker
                        // channel URL.
                        url = new StringBuffer(url)
                                .append(String
                                        .format("&mobile=%s&yyb=%d&khh=%s",
                                                StockUtil.phoneNumber,
                                                EntrustDialogManager
                                                        .getAccountType(),
                                                EntrustDialogManager
                                                        .getUserCode(activity)))
                                .toString();
                        request.setUrl(url);
                        
                        // 有新的内容时在当前块上显示
                        if (title != null && content != null) {
                            // The message is posted only when both title and content exist and the
                            // news id has changed. It then runs on the current block's handler.
                            if (updated) {
                                if (instance != null
                                        && instance.currentBlock != null) {
                                    instance.currentBlock.handler
                                            .post(new BlockRunnable(this, title, content, optionType, optionContent));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
    
    
    public final void onExchangesRequestError(CacheKeyedRequest request) {
        
        Log.d("CStockManager", "onExchangesRequestError   --------  "
                + (request == null ? null : request.getUrl()));
        // While retries remain, the request waits 500 ms on the calling thread, increments its
        // retry count and is requeued on the shared queue. Once retries are exhausted, the count
        // is reset to 0 so that a later enqueue starts fresh.
        if (request != null && request.canRetry()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            request.setRetryCount(request.getRetryCount() + 1);
            RequestQueue.getInstance().enqueue(request);
        } else {
            request.setRetryCount(0);
        }
    }
    
    public final void onExchangesRequestSuccess(CacheKeyedRequest request) {
        
        Log.e("CStockManager", "onExchangesRequestError   --------  "
                + (request == null ? null : request.getUrl()));
        
        // A null or empty body changes nothing. Otherwise parseExchanges refreshes exchangeList
        // and exchangeJson from the reply.
        if (request != null && request.createClient() != null
                && ((String) request.createClient()).length() != 0) {
            
            String str = (String) request.createClient();
            if (str != null && str.length() > 0) {
                
                parseExchanges(str);
            }
        }
    }
    
    public final void onRollInfoError(CacheKeyedRequest request) {
        // Retries like the exchange error handler, but through rollQueue. That queue is cancelled
        // first so that only this request remains in it.
        if (request != null && request.canRetry()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            request.setRetryCount(request.getRetryCount() + 1);
            if (rollQueue != null) {
                rollQueue.cancelAll();
                rollQueue.enqueue(request);
            }
        } else {
            request.setRetryCount(0);
        }
    }
    
    public final void onRollInfoSuccess(CacheKeyedRequest request) {
        // A successful parse resets the retry count and replaces rollInfoMap. A JSONException
        // keeps the old map.
        String content = (String) request.createClient();
        if (content != null && !content.equals("")) {
            try {
                request.setRetryCount(0);
                NewsParser.getInstance();
                rollInfoMap = NewsParser
                        .parseNewsList((String) request.createClient());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 字符请求成功事件
     */
    public final void onStringRequestSuccess(CacheKeyedRequest request) {
        // Stores the parsed list types and hands the raw data to the activity. A CBlockMenu2 menu
        // block is refreshed, and then the rolling news request is rebuilt from the new
        // configuration.
        if (request != null && request.createClient() != null
                && ((String) request.createClient()).length() != 0) {
            String data = (String) request.createClient();
            if (data != null && data.length() > 0) {
                ListTypeParser parser = new ListTypeParser();
                parser.parse(data);
                StockUtil.listTypes = parser;
                
                if (CStock.instance != null) {
                    CStock.instance.onIndexLoaded(data);
                }
                
                if (menuBlock != null
                        && menuBlock instanceof CBlockMenu2) {
                    menuBlock.onRefreshData();
                }
                
                ready = true;
                active = true;
                if (ready) {
                    // 实时消息请求
                    Channel item = null;
                    Map map = StockUtil.listTypes.getTypes();
                    if (map != null) {
                        Vector rollVector = (Vector) map.get("listType");
                        if (rollVector != null && rollVector.size() > 0) {
                            // Takes the first channel under listType whose name contains 实时消息 or
                            // whose URL contains swweb/news.ashx?flag=6. Non-matching entries
                            // reset item to null, so item is null when nothing matches.
                            for (int j = 0, count = rollVector.size(); j < count; j++) {
                                item = (Channel) rollVector.elementAt(j);
                                if (item.getName().contains("实时消息")
                                        || item.getUrl().contains(
                                                "swweb/news.ashx?flag=6")) {
                                    break;
                                } else {
                                    item = null;
                                }
                            }
                        }
                    }
                    if (item != null) {
                        Object callback = EntrustDialogManager.callback;
                        Activity activity = this.activity;
                        EntrustDialogManager manager = new EntrustDialogManager();
                        rollMenuItem = item;
                        CacheKeyedRequest rollRequest = new CacheKeyedRequest();
                        String url = String.valueOf(item.getUrl());
                        // Builds the same mobile, yyb and khh suffix that onBengbengInfoSuccess
                        // appends.
                        url = new StringBuilder(url)
                                .append("&mobile=").append(StockUtil.phoneNumber)
                                .append("&yyb=")
                                .append(EntrustDialogManager.getAccountType())
                                .append("&khh=")
                                .append(EntrustDialogManager.getUserCode(activity))
                                .toString();
                        rollRequest.setUrl(url);
                        // The request gets a refresh time of 120 and has stop() called before it
                        // is queued. The roll queue is cancelled first, so that only this one
                        // request waits in it.
                        rollRequest.setRefreshTime(120);
                        rollRequest.stop();
                        rollRequest.setSuccessCallback(instance,
                                "onRollInfoSuccess");
                        rollRequest.setErrorCallback(instance,
                                "onRollInfoError");
                        
                        if (rollQueue != null) {
                            rollQueue.cancelAll();
                            rollQueue.enqueue(rollRequest);
                        }
                        
                    }
                }
            }
            
        }
    }
    
    public final void onUpdateRequestError(CacheKeyedRequest request) {
        String info = "onUpdateRequestError [Errorupdate info ] == "
                + (String) request.createClient();
        // Retries like the other error handlers. After the last retry, an alert saying no update
        // information was found is shown, but only if the current block is attached.
        if (request != null && request.canRetry()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            request.setRetryCount(request.getRetryCount() + 1);
            RequestQueue.getInstance().enqueue(request);
        } else {
            request.setRetryCount(0);
            if (currentBlock != null && currentBlock.isAttached()) {
                currentBlock.showAlert("温馨提示", "未检测到更新信息。", "确定");
            }
        }
    }
    
    public final void onUpdateRequestSuccess(CacheKeyedRequest request) {
        String info = "[Successupdate info ] == "
                + (String) request.createClient();
        
        // Every outcome except a newer level without a prompt ends in an alert on an attached
        // current block. A missing or unparsable reply gives the "no update information" alert,
        // and a level of 310 or lower gives the "already latest" alert. For example, a reported
        // level of 310 fails 310 < 310 and shows the latter.
        if (request != null && request.createClient() != null
                && ((String) request.createClient()).length() != 0) {
            String json = (String) request.createClient();
            // The raw reply is kept in StockUtil.updateInfoJson whether or not it parses.
            StockUtil.updateInfoJson = json;
            StatusInfo versionInfo = parseVersionInfo(json);
            
            if (versionInfo == null) {
                if (currentBlock != null && currentBlock.isAttached()) {
                    currentBlock.showAlert("温馨提示", "未检测到更新信息。", "确定");
                }
            } else {
                int level = versionInfo.level;
                // forceUpdate comes from the forced flag, and downloadUrl from the url field that
                // parseVersionInfo stored in message.
                StockUtil.forceUpdate = versionInfo.resolved;
                if (310 < level) {
                    String detail = versionInfo.detail;
                    StockUtil.hasUpdate = true;
                    StockUtil.downloadUrl = versionInfo.message;
                    // In both the forced and the optional case, a local version at or above the
                    // reported level clears hasUpdate and returns without a prompt.
                    if (!StockUtil.forceUpdate) {
                        if (StockUtil.localVersion >= level) {
                            StockUtil.hasUpdate = false;
                            return;
                        }
                    } else if (StockUtil.localVersion >= level) {
                        StockUtil.hasUpdate = false;
                        return;
                    }
                    
                    if (currentBlock != null) {
                        // The prompt is shown whether or not the current block is attached, unlike
                        // the alerts.
                        currentBlock.showUpdatePrompt(
                        		102, detail, (short) 0, channel);
                    }
                } else if (currentBlock != null && currentBlock.isAttached()) {
                    currentBlock.showAlert("温馨提示", "您已经是最新版本。", "确定");
                }
            }
        } else {
            if (currentBlock != null && currentBlock.isAttached()) {
                currentBlock.showAlert("温馨提示", "未检测到更新信息。", "确定");
            }
            
        }
    }

    // ---- stock screens ----
    /** 显示选项（随 MySets 记录保存和读回） */
    public static int displayOption = 0;

    // ---- news and info ----
    /**
     * 当前块的上级块换了之后（如返回到新建的系统分组），进入当前块的上级块
     */
    public final void updateView() {
        // Does nothing unless both the current block and its parent block exist. When they do,
        // enterBlock makes the parent block current.
        if (currentBlock != null && currentBlock.parentBlock != null) {
            enterBlock(currentBlock.parentBlock);
        }
    }

}
