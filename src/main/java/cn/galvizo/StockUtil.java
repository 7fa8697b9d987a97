/*
 * Holds the app's shared state as static fields: settings, login and session values, server
 * addresses, list contents, indicator parameters and drawing colours. Alongside these are
 * stateless helpers for Canvas drawing, number, date and time formatting, and length-prefixed
 * strings on data streams. Helpers that touch the device reach the running activity through
 * CStock.instance. Several of them (screen size, APN lookup, dialling, default stock loading) use
 * it without a null check, so it must be set before they run. The watch list (selectedStocks) and
 * the recently viewed list (recentStocks) are Vectors of Choice looked up by id through
 * indexOfStockId. Indicator parameters flow from indicatorDefaults into indicatorValues and then
 * into indicatorList, one IntListPacket per indicator.
 */
package cn.galvizo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import cn.galvizo.bitstream.Database;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Choice;
import cn.galvizo.model.IntListPacket;
import cn.galvizo.model.ListTypeParser;
import cn.galvizo.model.ModelEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Every field and method is static, so the class is used without creating instances; ProxyPrefix
 * is a static nested holder of constants.
 */
public final class StockUtil {

    public static int typeA = 1;
    /**
     * isSpecialVersion compares this value, not typeA; with the initial 1 it returns false.
     */
    public static int typeB = 1;
    public static String platformType = "AndroidPhone";
    public static String downloadUrl = "http://wap.example/l2/eStockL2.apk";
    public static String lastHost = null;
    public static ModelEntry currentEntry = null;
    public static HashMap cacheMap = new HashMap();
    public static int listType = 0;
    public static int pageCount = 0;
    public static boolean listFlag = false;
    public static int pageIndex = 0;
    public static int rowCount = 0;
    public static int colCount = 0;
    public static int rowIndex = 0;
    public static int colIndex = 0;
    public static int scrollPos = 0;
    public static boolean hideFlag = false;
    protected static boolean protectedFlag = false;
    public static boolean loadingFlag = false;
    public static boolean readyFlag = false;
    public static boolean dirtyFlag = false;
    /**
     * updateProxyState sets 0 when it chose a WAP gateway or saw a gateway-like default proxy
     * host, and 1 otherwise.
     */
    public static int networkMode = 1;
    public static String proxyUrl = "http://10.0.0.172:80";
    public static boolean hasMessage = false;
    /**
     * Counted as bound only when exactly 11 characters long: isPhoneBound and loadStockList both
     * test length 11, and isPhoneBound needs it non-null.
     */
    public static String phoneNumber = "";
    public static int userId = 0;
    public static int lineType = 1;
    /**
     * A non-zero level together with an 11-character phoneNumber makes loadStockList set needSync
     * after merging a refreshed list.
     */
    public static short vipLevel = 0;
    public static String deviceId = "";
    public static int maxItems = 5;
    public static boolean boundFlag = false;
    public static boolean loginFlag = false;
    /**
     * isNotFlagged tests the bit with value 4. The whole value, written as a decimal string, is
     * the second argument that writeEncodedString and stringByteLength pass to Database.trade, so
     * changing it changes the encoded output and its length.
     */
    public static int flags = 0;
    public static int terminalType = 0;
    public static boolean extraEnabled = false;
    public static int tabCount = 4;
    public static String lastPhone = "";
    public static int lastTab = 0;
    public static int lastIndex = 0;
    public static boolean showTip = true;
    protected static int protectedCount = 0;
    public static int gridCols = 2;
    public static int gridRows = 2;
    public static int listIndex = 0;
    public static short protocolVersion = 101;
    public static short protocolSubVersion = 117;
    public static short serviceCode;
    public static short quoteCode;
    public static short listCode;
    public static boolean quoteEnabled;
    public static boolean marketEnabled;
    public static short detailCode;
    public static short loginCode;
    public static short resetCode;

    static {
        // The assignments run top to bottom, so the later one wins for each code: quoteCode ends
        // at 1503, listCode at 909, loginCode at 2303 and resetCode at 1603. Because this block
        // precedes the later field initialisers, commentIconId is assigned 909.
        serviceCode = 1005;
        quoteCode = 9503;
        listCode = 9603;
        serviceCode = 1005;
        quoteCode = 1503;
        listCode = 909;
        quoteEnabled = true;
        marketEnabled = true;
        detailCode = 909;
        loginCode = 9703;
        resetCode = 9403;
        loginCode = 2303;
        resetCode = 1603;
    }

    /**
     * There are 75 entries. initIndicators reads the first 27 as nine groups of three for
     * indicators 0 to 8. It reads the remaining 48 as twelve groups of four for indicators 9 to
     * 20, and each group is trimmed to that indicator's count in indicatorCounts.
     */
    public static int[] indicatorDefaults = {
        5, 10, 20, 5, 10, 0, 26, 12, 9, 9,
        3, 3, 6, 12, 0, 10, 0, 0, 24, 11,
        12, 5, 0, 0, 5, 10, 0, 14, 6, 0,
        0, 10, 50, 10, 0, 12, 20, 0, 0, 26,
        0, 0, 0, 26, 5, 10, 20, 14, 9, 0,
        0, 14, 0, 0, 0, 12, 6, 0, 0, 6,
        6, 0, 0, 12, 0, 0, 0, 10, 2, 20,
        0, 26, 20, 0, 0
    };
    /**
     * Indexed by indicator number. The 23 names exceed the 21 counts: entries 21 and 22 are
     * reached only through buildIndicator, which gives them a single fixed value.
     */
    private static final String[] indicatorNames = {
        "K线均线", "成交量均线", "MACD", "KDJ", "RSI", "WR", "VR", "资金流变", "大单比率", "DMI", 
        "DMA", "TRIX", "BRAR", "CR", "EMV", "CCI", "ROC", "MTM", "PSY", "SAR", 
        "BOLL", "按部就班", "龙腾四海"
    };
    /**
     * How many parameters each of the 21 indicators keeps from its group of three or four. For
     * example, index 0 keeps 3 and index 5 keeps 1.
     */
    private static final int[] indicatorCounts = {3, 2, 3, 3, 2, 1, 1, 1, 2, 2, 3, 2, 1, 4, 2, 1, 2, 2, 1, 3, 2};
    /**
     * Same length as indicatorDefaults, which resetIndicators copies in element by element before
     * rebuilding indicatorList.
     */
    public static int[] indicatorValues = new int[75];
    /**
     * Rebuilt from scratch by initIndicators, holding one IntListPacket per indicator, 21 in all
     * when given 75 values.
     */
    public static Vector indicatorList = new Vector();
    public static int indicatorIndex = 0;
    public static int indicatorMode;
    public static int indicatorPos = 0;
    public static int indicatorSel = 0;
    public static Vector stockList = new Vector();
    /**
     * The watch list, as Choice entries unique by id. loadStockList merges new ids into it, and
     * updateEntry renames entries in place.
     */
    public static Vector selectedStocks = new Vector();
    /**
     * Most recent first, at most 20 entries, unique by id; addRecentStock maintains the order, cap
     * and persistence.
     */
    public static Vector recentStocks = new Vector();
    /**
     * Filled only while empty, by loadTabs, so a second call keeps the first set of tabs.
     */
    public static Vector tabList = new Vector();
    public static HashMap tabMap = new HashMap();
    /**
     * Colours here and below are packed ARGB ints in the form Paint.setColor takes, written as
     * signed decimals.
     */
    public static int colorRise = -16711423;
    public static int colorFall = -16760459;
    public static int colorFlat = -10987173;
    public static int colorWhite = -1;
    public static int colorBlack = -16777216;
    public static int colorGridGray = -13422028;
    public static int colorShadow = -1438613376;
    public static int colorYellow = -256;
    public static int colorDarkGreen = -403175;
    public static int colorCyan = -16711681;
    public static int colorTeal = -16758895;
    public static int colorGreater = -1237980;
    public static int colorLess = -16711840;
    public static int colorEqual = -1;
    public static int colorYellowDeep = -256;
    public static int colorCyanLight = -16711681;
    public static int colorWhiteAlt = -1;
    public static int colorYellowAlt = -256;
    public static int colorMagenta = -65281;
    public static int colorPurple = -14425867;
    public static int colorOrange = -17477;
    public static int colorSlate = -9580040;
    public static int[] barColors = {-2423066, -256, -14051134, -16724480};
    public static int[] barColorsAlt = {-2423066, -4567502, -14051134, -16724480};
    // a colour for each line the indicator settings offer: 5 MA lines, the volume and 4 VMA lines
    public static int[] lineColors = {-1, -256, -40705, -40864, -16711681};
    public static int[] volumeColors = {-1, -40705, -1, -256, -16711681};
    public static int[] maColors = {-1, -16711840, -1};
    public static int[] macdColors = {-1, colorYellow, -1};
    public static int colorBlueDeep = -16711681;
    public static int colorBlue = -16752385;
    public static int[] klineColors = {-1, -256, -40705, -46800, -16711681};
    public static int colorPinkGray = -2039584;
    public static int colorGrayDark = -8355712;
    public static int colorBrown = -12566464;
    public static int colorYellowPale = -22016;
    public static int sortOrder = 0;
    /**
     * resetIndicators restores exactly these starting values for this block of fields, from idxA
     * through offsetB.
     */
    public static int idxA = 19;
    public static int idxB = 20;
    public static int idxC = 21;
    public static int idxD = 22;
    public static int offsetA = -5;
    public static int idxE = 23;
    public static int countA = 4;
    public static int offsetB = -8;
    /**
     * Indexed by market number; positions 23 to 29 are empty strings, so a lookup there yields no
     * label.
     */
    public static String[] marketNames = {"沪深Ａ股", "上证Ａ股", "上证Ｂ股", "深证Ａ股", "深证Ｂ股", "上证基金", "深证基金", "上证债券", "深证债券", "中小板", "权证", "指数", "自选行情", "最近浏览", "概念板块", "行业板块", "地区板块", "开放基金", "板块资金", "股指期货", "香港H股", "香港主板", "重点指数", "", "", "", "", "", "", "", "全球指数", "上证退市", "深证退市", "上海期货", "大连期货", "郑州期货", "中国概念", "外盘期货", "外汇", "期货集合", "申万指数"};
    /**
     * The letter groups of phone keypad keys 2 through 9, in key order.
     */
    public static String[] keyboardLetters = {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
    public static String[] payTypes = {"短信缴费", "年卡缴费", "邮局汇款", "银行付款", "网上银行", "神州行卡密缴费"};
    public static String[] tabNames = {"财经", "数据", "大盘", "个股", "行业", "综合"};
    public static float textSizeSp = 13.0F;
    public static int fontSize = 17;
    public static int queryMode = 0;
    public static int pageStep = 1;
    public static int pageLimit = 2;
    public static int pageBase = 2;
    public static int loadMode = 1;
    public static int saveMode = 0;
    public static int syncMode = 1;
    public static int resetMode = 0;
    public static int retryLimit = 1;
    public static int retryDelay = 1;
    public static int retryStep = 2;
    public static int defaultIndex = -1;
    public static String serverHostA = "http://203.0.113.56:80";
    public static String serverHostB = "http://203.0.113.56:80";
    public static String serverHostC = "http://203.0.113.57:80";
    public static String serverHostD = "http://203.0.113.57:80";
    /**
     * Field initialisers copy the reference at class load, so later assignments to serverHostA do
     * not change currentServer, serverUrl or loginServerName.
     */
    public static String currentServer = serverHostA;
    public static Vector pendingTasks = new Vector();
    public static boolean ready = true;
    public static int wifiMode = 2;

    static {
        ready = true;
    }

    static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    public static int apnIndex = 0;
    public static byte netType = 1;
    public static int netStatus = -1;
    public static int netCount = 0;
    public static boolean connected = false;
    public static boolean roaming = false;
    public static int colorGrayBg = -12303292;
    public static String pendingMessage = "";
    public static boolean pendingFlag = false;
    public static String sessionKey = "";
    public static String sessionToken = "";
    public static String sessionInfo = "";
    public static String lastError = null;
    public static boolean usingPassword = true;
    public static boolean codeVisible;
    public static int bindCount = 0;
    public static final Vector historyList = new Vector();
    public static final Vector favoriteList = new Vector();
    public static final Vector serverAddresses = new Vector();
    public static int visibleCount = 0;
    public static int hiddenCount = 0;
    public static boolean hiddenFlag = false;
    public static int loginState = 0;
    public static CategoryItem selectedCategory = null;
    public static CategoryItem pendingCategory = null;
    public static byte queryDir = -1;
    public static boolean autoRefresh = true;
    /**
     * Taken once, when the class is first initialised, in milliseconds since the epoch.
     */
    public static long startTime = (new Date()).getTime();
    public static byte minLevel = 3;
    public static byte maxLevel = 3;
    public static int statusCode = 0;
    public static String hostName = "";
    public static String selectedAccount = "";
    public static String signature = "";
    public static String defaultCode = "-1";
    public static String userName = "";
    public static String accountLabel = "";
    public static int retryTimes = 2;
    public static String summary = "";
    public static String defaultName = "理财";
    public static long[] timestamps = null;
    public static int sortIndex = 0;
    public static int currentPage = 0;
    /**
     * Consumed by loadStockList: when set, the incoming list is merged into selectedStocks instead
     * of being cleared, and the flag is reset to false.
     */
    public static boolean needRefresh = false;
    public static boolean needSync = false;
    public static boolean firstRun = true;
    public static String titleText = "";
    /**
     * Set by the first loadStockList call that reaches the default entries, so those three
     * defaults are appended only once per process.
     */
    public static boolean headerAdded = false;
    public static int pageNumber = 1;
    public static boolean hasError = false;
    public static String errorText = "";
    /**
     * Cached result of isNetworkConnected, returned unchanged when neither Wi-Fi nor mobile
     * reports CONNECTED or when the activity is absent.
     */
    public static boolean networkOk = false;

    // ---- Members shared across the app ----

    // The "Setting" record, in CStock.loadSettings/saveSettings slot order. Slot 3 is phoneNumber
    // above; slot 4 (shortName) holds the 6-character login password that goes with it.
    public static int quoteMode = 0;
    public static int homeLayout = 1;
    public static String shortName = "";
    public static int accountLevel = 0;
    public static int serverIndex = 0;
    public static short accountType = 0;
    public static String accountName = "";
    public static int lastMode = 0;
    public static int tradeMode = 1;
    public static int tradeSubMode = 1;
    public static boolean showHint = true;
    public static Vector stockCodes = new Vector();
    public static int updateCounter = 0;
    public static int shortcutCount = 0;
    public static Vector accounts = new Vector();
    public static int limitCount = 0;
    public static boolean autoLogin = false;
    public static boolean hasLevel2 = false;
    public static boolean settingsChanged = false;
    public static int quoteModeCollapsed = 0;
    public static int quoteModeTab = 1;
    public static int homePageGrid = 0;
    public static int homePageDefault = 1;
    public static int mainStyle1 = 0;
    public static int mainStyle2 = 2;
    public static int mainStyle3 = 1;

    // The "MySets" and "Keys" records
    public static int textSize = 17;
    public static int chartMode = 1;
    public static int refreshInterval = 10;
    public static int sortMode = 0;
    public static int lineStyle = 0;
    public static int barStyle = 0;
    public static int syncFlag = 0;
    public static boolean setsDirty = false;
    public static boolean keysDirty = false;
    public static int keysVersion = 0;
    public static int keyEscape = KeyEvent.KEYCODE_BACK;
    public static int keyClose = KeyEvent.KEYCODE_BACK;
    public static int keyZoomIn = KeyEvent.KEYCODE_ZOOM_IN;
    public static int keyZoomOut = KeyEvent.KEYCODE_ZOOM_OUT;

    // Servers. serverAddresses above holds the quote hosts, proxyUrl the WAP gateway.
    public static String serverUrl = serverHostA;
    public static String baseUrl = "http://203.0.113.10";
    // Addresses that the code names, kept here so that they can be pointed at other servers.
    public static String serverListUrl = "http://203.0.113.10/hy/serverlist.txt";
    public static String indexUrl = "http://m.quotes.example/returnJson/indexV3.aspx";
    public static String quoteHost = "203.0.113.94";
    public static String crashLogUrl = "http://203.0.113.57/hy2/dumplog.aspx";
    public static String messageCenterUrl = baseUrl + "/Info/center/index.htm";
    public static String loginServerName = serverHostA;
    public static String targetUrl = "";
    public static String infoUrl = "";
    public static String lastInfoUrl = "";
    public static String updateUrl = "";
    public static String updateInfoJson = "";
    public static Vector serverUrls = new Vector();
    public static Vector siteSpeeds = new Vector();
    public static Vector hostList = new Vector();
    public static long[] deviceIds = null;
    public static int selectedSiteIndex = 0;
    public static boolean siteChecked = false;
    public static boolean serverConnected = false;
    public static boolean speedTestEnabled = false;
    public static boolean remoteListEnabled = true;
    public static boolean networkChanged = false;
    public static boolean singleExchange = false;
    public static short primaryDataType = 0;
    // Requests for the notice lists (type 400) use the same command as the info lists; the type
    // goes in the request body.
    public static short commentIconId = listCode;
    // The home channel index ("listType" channels), replaced by CStockManager.loadConfig.
    public static ListTypeParser listTypes = new ListTypeParser();

    // Login, account and registration
    public static boolean loggedIn = false;
    public static int sessionId = 0;
    public static boolean sessionReady = false;
    public static boolean sessionChanged = false;
    public static int userType = 0;
    public static int userLevel = 0;
    public static boolean authorized = false;
    public static String loginName = "";
    public static String loginPassword = "";
    public static String loginInfo = null;
    public static int loginAttempts = 0;
    public static boolean loginOptionChanged = false;
    public static boolean rememberPassword = false;
    public static boolean userChanged = false;
    public static boolean syncPending = false;
    public static boolean offlineMode = false;
    public static boolean needRelogin = false;
    public static boolean passwordChanged = false;
    public static int legacyUserType = 0;
    public static boolean isLegacyVersion = false;
    public static String stockAccount = "";
    public static String accountPassword = "";
    public static String customerId = "";
    public static String accountId = "";
    public static int accountMode = 0;
    public static int accountIndex = 0;
    public static int bindState = 0;
    public static int tradeType = 0;
    public static int mode = 0;
    public static String userAccount = "";
    public static boolean serviceFlag = false;
    public static boolean scorePaid = false;
    public static String expiryInfo = null;
    public static String guid = "";
    public static int registerState = 0;
    public static int registerCount = 0;
    public static int registerIndex = 0;
    public static String registerPhone = "";
    public static String registerTime = "";
    public static boolean registerEnabled = false;
    public static boolean dirty = false;

    // Channel, version and update
    public static int channelId = 0;
    public static String channel = "";
    public static String releaseInfo = "";
    public static int marketId = 0;
    public static int localVersion = 310;
    public static boolean hasUpdate = false;
    public static boolean forceUpdate = false;
    public static boolean checkedUpdate = false;
    public static boolean updateEnabled = true;
    public static boolean uAndMeEnabled = true;
    public static boolean showTradeEntry = false;
    public static boolean useNewUi = true;
    public static boolean cloudMode = false;
    public static boolean featureEnabled = false;
    public static boolean extendedMode = true;
    public static String aboutOpenText = "";
    public static String productName = "";

    // Screen and navigation state
    public static int firstView = 0;
    public static int firstViewMinute = 0;
    public static int firstViewKline = 1;
    public static int piccurStyle = 0;
    public static int piccurStyle1 = 0;
    public static int piccurStyle2 = 1;
    public static int menuStyle = 0;
    public static int textMenuStyle = 1;
    public static int menuMode = 1;
    public static int defaultMenuMode = 0;
    public static int runMode = 0;
    public static int pagerMode = 0;
    public static int viewMode = 0;
    public static int subTitleMode = 0;
    public static int titleBarStyle = 0;
    public static int titleBarMode = 0;
    public static int theme = 0;
    public static int themeDefault = 0;
    public static int themeAlt = 1;
    public static int defaultMode = 0;
    public static int webCacheMode = WebSettings.LOAD_DEFAULT;
    public static int gridColumns = 5;
    public static int popupColumns = 4;
    public static int clickCount = 0;
    public static int selectedId = 0;
    public static int currentGoodsId = 0;
    public static int autoReturn = 0;
    public static int showPendingList = 0;
    public static int pendingDone = 0;
    public static int infoIndex = 0;
    public static int unregisteredTipCount = 0;
    public static String messageCount = "-1";
    public static boolean forceReady = false;
    public static boolean keyNavigation = false;
    public static boolean navigating = false;
    public static boolean paused = false;
    public static boolean needsRestore = false;
    public static boolean widgetStarted = false;
    public static boolean loaded = false;
    public static boolean dataLoaded = false;
    public static boolean dataChanged = false;
    public static boolean goodsChanged = false;
    public static boolean defaultStocks = false;
    public static boolean stockListChanged = false;
    public static boolean stockListLoaded = false;
    public static Object currentConfig = null;
    public static Object defaultConfig = null;
    public static String pendingTel = null;
    public static String emptyValue = "您没有成功推荐用户！";

    // Watch list sync
    public static int syncState = 0;
    public static boolean syncDone = false;
    public static boolean zxgReady = false;
    public static int syncTokenHigh = 0;
    public static int syncTokenLow = 0;
    public static int savedTokenHigh = 0;
    public static int savedTokenLow = 0;
    public static int sortVersion = 0;
    public static int sortFlag = 0;
    public static int savedVersion = 0;
    public static int savedFlag = 0;
    public static int selectedStocksState = 0;
    public static HashMap stockNames = new HashMap();

    // Charts
    public static byte indicatorCode = 0;
    public static byte defaultIndicator = 0;
    public static int savedPeriod = 1;
    public static int selectedKlineType = 0;
    public static int selectedGroup = 0;
    public static byte klineKey = 1;
    public static byte forceKey = 0;
    public static byte klineDefaultMode = 0;
    public static byte klineLockedMode = 0;
    public static byte chartType = 0;
    public static byte lockedChartType = 0;
    public static byte hisPeriodsA = 0;
    public static byte hisPeriodsB = 0;
    public static byte historyPeriod = 0;
    public static byte historyPeriodAlt = 0;
    public static byte historyPeriodAll = 0;
    public static byte historyPeriodDefault = 0;

    // Location
    public static String currentCity = "";
    public static String currentProvince = "";
    public static String locationInfo = "";
    public static int locatedLatitudeE6 = 0;
    public static int locatedLongitudeE6 = 0;

    // Layout sizes
    public static int titleTextSize = 17;
    public static int smallTextSize = 13;
    public static int buttonTextSize = 15;
    public static int topOffset = 0;
    public static int topPadding = 0;
    public static int margin = 0;
    public static int rowHeight = 20;
    public static int titleMargin = 0;
    public static int TYPE_ITEM = 0;
    public static int TYPE_TITLE = 1;

    // Colours
    public static int backgroundColor = -16777216;
    public static int listBackgroundColor = -16777216;
    public static int textColor = -1;
    public static int secondaryTextColor = -8355712;
    public static int titleColor = -256;
    public static int titleTextColor = -1;
    public static int subTitleColor = -8355712;
    public static int labelColor = -4144960;
    public static int valueColor = -256;
    public static int codeColor = -16711681;
    public static int highlightColor = -256;
    public static int selectedTextColor = -256;
    public static int emptyTextColor = -8355712;
    public static int descColor = -4144960;
    public static int linkColor = -16711681;
    public static int tipTextColor = -256;
    public static int buttonTextColor = -1;
    public static int accentColor = -256;
    public static int headerColor = -8355712;
    public static int footerColor = -12566464;
    public static int itemColor = -4144960;
    public static int rowTitleColor = -1;
    public static int noteColor = -8355712;
    public static int colorFooterText = -8355712;
    public static int defaultColor = -1;
    public static int defaultRow1Color = -1;
    public static int defaultRow2Color = -4144960;
    public static int defaultRow3Color = -8355712;
    public static int colorName = -1;
    public static int colorPrimary = -1;
    public static int colorDefault = -1;
    public static int colorNeutral = -1;
    public static int colorGray = -8355712;
    public static int colorSpecial = -256;
    public static int colorAsk = -16711681;
    public static int colorVolume = -256;
    public static int colorBuy = -65536;
    public static int colorSell = -16711936;
    public static int colorNoteBg = -12566464;
    public static int colorCursor = -1;
    public static int colorCursorFill = -16777216;
    public static int colorCurve = -1;
    public static int colorFirstLine = -1;
    public static int colorSecondLine = -256;
    public static int colorNetFlow = -256;
    public static int gridColor = -8388608;
    public static int lightGridColor = -12582912;
    public static int BORDER_COLOR = -8388608;
    public static int COLOR_LINE = -8355712;
    public static int lineColor = -4144960;
    public static int avgLineColor = -256;
    public static int priceLineColor = -1;
    public static int flowLineColor = -256;
    public static int flowLabelColor = -4144960;
    public static int downBarColor = -11207428;
    public static int fillColor = -16777216;
    public static int popupBgColor = -16777216;
    public static int popupTextColor = -1;
    public static int dimColor = -8355712;
    public static int noDataColor = -8355712;
    public static int highColor = -65536;
    public static int VC_DEFAULT = -1;
    public static int[] colorIndicators = {-1, -256, -65281, -16711936, -16711681};
    public static int[] dmiColors = {-1, -256, -65281, -16711936};
    public static int[] fundColors = {-1, -256, -65281, -16711681};
    public static int[] retailFundColors = {-1, -256, -65281, -16711681};
    public static int[] superFundColors = {-1, -256, -65281, -16711681};
    public static int[] chipColors = {-1, -256, -65281, -16711681};
    public static int[] levelColors = {-65536, -256, -16711936, -16711681};


    /**
     * Returns the width of text measured at the new size rather than an end coordinate, or x
     * itself when paint, canvas or text is null. Only the paint's style is restored afterwards.
     * Colour, text size and alignment stay on the shared paint, so later draws with it inherit
     * them.
     */
    public static float drawTextAt(Canvas canvas, String text, float x, float y, android.graphics.Paint.Align align, int color, float size, Paint paint) {
        if(paint == null || canvas == null || text == null) {
        	return x;
        }
        android.graphics.Paint.Style style = paint.getStyle();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(color);
        Context context = CStock.instance;
        // The size is in sp, so it follows the user's font scale. When
        // the activity is absent, the system display metrics are used instead.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics());
        if(size != paint.getTextSize()) {
        	paint.setTextSize(size);
        }
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(style);
        return paint.measureText(text);
    }
    
    /**
     * Turns a day count from 1 January 1980, in the local time zone, into a yyyymmdd int. For
     * example, 0 gives 19800101, 31 gives 19800201, and 366 gives 19810101 because 1980 is a leap
     * year.
     */
    public static int addDaysToDate(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1980);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date1 = calendar.getTime();
        // Multiplying by 24L promotes the product to long, so day counts beyond about 24 days do
        // not overflow int milliseconds.
        date1.setTime(date1.getTime() + i * 24L * 3600L * 1000L);
        calendar.setTime(date1);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
    }

    /**
     * Picks a color by comparing value with reference: greater, less or equal.
     */
    public static int compareColor(int value, int reference) {
        if (value > reference) {
            return colorGreater;
        }
        return value < reference ? colorLess : colorEqual;
    }
    
    /**
     * Only the nullness of vector is checked; its contents are never read. Indices outside 0 to 22
     * give null. Index 21 gets the single value 5 and index 22 the single value 8. Other valid
     * indices get a status and label, but setValues is not called for them.
     */
    public static IntListPacket buildIndicator(Vector vector, int i) {
        IntListPacket result = null;
        if (vector != null) {
            IntListPacket packet = new IntListPacket();
            packet.setStatus(i);
            if (i < indicatorNames.length && i >= 0) {
                packet.setLabel(indicatorNames[i]);
                switch (i) {
                    case 21:
                        packet.setValues(new int[]{5});
                        break;
                    case 22:
                        packet.setValues(new int[]{8});
                        break;
                    default:
                        break;
                }
                result = packet;
            }
        }
        return result;
    }
    
    /**
     * Long.MIN_VALUE has no positive counterpart, so negating it gives it back unchanged.
     */
    public static long absLong(long j) {
        return j < 0L ? -j : j;
    }
    
    /**
     * Renames the entry with this id in both the watch list and the recent list. A list that lacks
     * the id is left as it is, and updateEntry's checks on name and code apply to each list.
     */
    public static void updateNames(int id, String name, String code) {
        updateEntry(selectedStocks, id, name, code);
        updateEntry(recentStocks, id, name, code);
    }
    
    /**
     * Chooses between a WAP gateway and a direct connection. It sets proxyUrl and networkMode from
     * the active network's APN name and the system default proxy host. The context only gates the
     * call: the APN is read through CStock.instance.
     */
    public static void updateProxyState(Context context) {
        String str = "";
        if(context != null) {
            String apn = getNetworkExtraInfo();
            // getNetworkExtraInfo returns "no" when there is no active network, which matches no
            // prefix, so str stays empty in that case as well.
            if("".equals(apn) || apn == null) {
            	str = "";
            } else {
            	apn = apn.toLowerCase();
            	// The APN is lower-cased first, so for example "CMWAP" matches the mobile prefix
            	// and selects the first gateway address.
            	if(apn.startsWith(ProxyPrefix.trade) || apn.startsWith(ProxyPrefix.mobile) || apn.startsWith(ProxyPrefix.unicom)) {
            		str = "http://10.0.0.172:80";
            	} else if(apn.startsWith(ProxyPrefix.telecom)) {
            		str = "http://10.0.0.200:80";
            	}
            }
            
            String proxyHost = android.net.Proxy.getDefaultHost();
            // A default proxy host containing "10.0" also selects proxy mode even if the APN
            // matched nothing. In that case proxyUrl is set to the empty str.
            if(str.length() > 1 || proxyHost != null && proxyHost.contains("10.0")) {
            	proxyUrl = str;
            	StockUtil.networkMode = 0;
            } else {
            	StockUtil.networkMode = 1;
            }
            // For these platformType values, direct mode is forced back whenever an APN gateway
            // was chosen. proxyUrl still keeps the gateway string set just above.
            if((platformType.equals("XT882") || platformType.equals("XT883") || platformType.toLowerCase().contains("moto")) && str.length() > 1) {
            	StockUtil.networkMode = 1;
            }
        }
    }
    
    /**
     * Draws a 9-row shape of horizontal lines centred on x, starting at y and going down. Each row
     * spans x minus j to x plus j. A positive direction grows j from 0 to 4 (0,0,1,1,2,2,3,3,4),
     * giving a triangle pointing up. A negative direction shrinks j from 4 to 0, pointing down.
     * Zero gives a diamond of 0,1,2,3,4,3,2,1,0.
     */
    public static void drawSymbol(Canvas canvas, byte direction, float x, float y, Paint paint) {
        for(int i = 0; i < 9; i++) {
            int j;
            if(direction > 0) {
                j = i / 2;
            } else if(direction < 0) {
                j = (8 - i) / 2;
            } else {
                if(i <= 4) {
                    j = i;
                } else {
                    j = 8 - i;
                }
            }
            canvas.drawLine(x - j, i + y, x + j, i + y, paint);
        }
    }

    public static void drawLineColor(Canvas canvas, float x1, float y1, float x2, float y2, int color, Paint paint) {
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * A non-empty string is first transformed by Database.trade, keyed on flags, and then written
     * length-prefixed. An empty string is written as a bare zero length. stringByteLength applies
     * the same transform, so the two stay in step.
     */
    public static void writeEncodedString(DataOutputStream dataOutputStream, String s) {
        if(s.length() > 0) {
            s = Database.trade(s, flags + "");
        }
        writeString(dataOutputStream, s);
    }
    
    /**
     * With needRefresh set, ids in vector that are missing from selectedStocks are appended there,
     * and vector keeps its contents. Otherwise vector is emptied. Then, on the first call only,
     * the activity prepares its default stocks and three default Choice entries are appended to
     * vector, not to selectedStocks. A non-Choice element ends the call quietly, possibly after a
     * partial merge.
     */
    public static void loadStockList(Vector vector) {
        if(vector != null) {
            try {
                if(needRefresh) {
                    needRefresh = false;
                    for(int i = 0; i < vector.size(); i++) {
                        int j = ((Choice)vector.get(i)).id;
                        int pos = indexOfStockId(selectedStocks, j);
                        if(pos < 0) {
                            selectedStocks.add((Choice)vector.get(i));
                        }
                    }
                    // Only an 11-character phone number with a non-zero vipLevel asks for a sync
                    // after the merge.
                    if(phoneNumber != null && phoneNumber.length() == 11 && vipLevel != 0) {
                        needSync = true;
                    }
                } else {
                    vector.removeAllElements();
                }
                if(headerAdded) {
                    return;
                }
                headerAdded = true;
                loadingFlag = true;
                // Needs CStock.instance set; this is the one step here that uses the activity.
                CStock.instance.prepareDefaultStocks();
                vector.addElement(new Choice(1, "上证指数"));
                vector.addElement(new Choice(1399001, "深证成指"));
                vector.addElement(new Choice(1000562, "宏源证券"));
                return;
            }catch (ClassCastException classcastexception) {
            	return;
            }
        }
    }
    
    /**
     * Changes only an existing entry, and only when the new name is longer than one character. For
     * example, a name of "A" is ignored. The code is replaced only when it is non-empty, so a
     * rename with an empty code keeps the old code.
     */
    private static void updateEntry(Vector vector, int id, String name, String code) {
        int j = indexOfStockId(vector, id);
        if(j >= 0 && name != null && name.length() > 1) {
            ((Choice)vector.elementAt(j)).name = name;
            if(code != null && code.length() > 0) {
                ((Choice)vector.elementAt(j)).code = code;
            }
        }
    }

    /**
     * Rebuilds indicatorList from a flat parameter array. It assumes at least 27 values, with the
     * remainder a multiple of four. The 75-slot indicatorValues fits this, giving 21 packets.
     */
    public static void initIndicators(int values[]) {
        if(values != null) {
            indicatorList.removeAllElements();
            for(int i = 0; i < 27; i += 3) {
                int group[] = new int[3];
                for(int j = 0; j < 3; j++) {
                    // For indicator 0, the defaults 5, 10 and 20 are copied and all three are
                    // kept, since its count is 3.
                    group[j] = values[i + j];
                }
                if(i % 3 == 0) {
                    IntListPacket intlistpacket = new IntListPacket();
                    intlistpacket.setStatus(i / 3);
                    intlistpacket.setValues(copyIndicatorValues(i / 3, group));
                    intlistpacket.setLabel(indicatorNames[i / 3]);
                    indicatorList.addElement(intlistpacket);
                }
            }
            for(int k = 27; k < values.length; k += 4) {
                int group[] = new int[4];
                for(int l = 0; l < 4; l++) {
                    // With the defaults, k = 27 takes 14, 6, 0 and 0 for indicator 9 (DMI). Its
                    // count of 2 keeps only 14 and 6.
                    group[l] = values[k + l];
                }
                if((k - 27) % 4 == 0) {
                    IntListPacket intlistpacket1 = new IntListPacket();
                    intlistpacket1.setStatus((k - 27) / 4 + 9);
                    intlistpacket1.setValues(copyIndicatorValues((k - 27) / 4 + 9, group));
                    intlistpacket1.setLabel(indicatorNames[(k - 27) / 4 + 9]);
                    indicatorList.addElement(intlistpacket1);
                }
            }
        }
    }

    public static boolean isSupported() {
        return true;
    }
    
    /**
     * Accepts only ASCII 0 to 9. Null or empty gives false, and so do "12a", "-5" and full-width
     * digits.
     */
    public static boolean isDigits(String s) {
        int i = 0;
        if(s != null) {
            i = s.length();
        }
        if(i == 0 || s == null) {
            return false;
        }
        for(int j = 0; j < i; j++) {
            char c = s.charAt(j);
            if(c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims or zero-fills the group to the parameter count of the indicator at index. An index outside
     * indicatorCounts yields an empty array.
     */
    private static int[] copyIndicatorValues(int index, int values[]) {
        int count = 0;
        if(index >= 0 && index < indicatorCounts.length) {
            count = indicatorCounts[index];
        }
        int result[] = new int[count];
        for(int k = 0; k < count; k++) {
            if(k < values.length) {
                result[k] = values[k];
            }
        }
        return result;
    }
    
    public static int getMaxCount() {
        return 10;
    }
    
    /**
     * Reports the current display's height in pixels through the activity's window manager, so
     * CStock.instance must be set.
     */
    public static int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        CStock.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }
    
    /**
     * Same lookup as getScreenHeight, returning the width in pixels.
     */
    public static int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        CStock.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Adds deltaSeconds to a time packed as hhmmss. For example, 93000 plus 90 gives 93130. The hour
     * has no 24-hour wrap, so 235959 plus 1 gives 240000.
     */
    public static int addTimeInt(int time, int deltaSeconds) {
        int hour = time / 10000;
        int minute = time % 10000 / 100;
        int second = time % 100;
        // A negative delta also works while the total stays non-negative. For example, 93000 minus
        // 90 gives 34110 seconds, which is 92830.
        int totalSeconds = hour * 3600 + minute * 60 + second + deltaSeconds;
        int newHour = totalSeconds / 3600;
        int newMinute = totalSeconds % 3600 / 60;
        int newSecond = totalSeconds % 60;
        return newHour * 10000 + newMinute * 100 + newSecond;
    }
    
    /**
     * The number of bytes writeEncodedString emits for s: a 2-byte length plus 2 bytes per
     * character of the transformed string. An empty s gives 2. s must not be null.
     */
    public static int stringByteLength(String s) {
        if(s.length() > 0) {
            s = Database.trade(s, flags + "");
        }
        return byteLength(s);
    }
    
    // Rounds the amount into 万 / 亿 units with a few decimals.
    public static String formatAmount(long amount) {
        String sign = "";
        // Zero also enters this branch, but the amount == 0 case below prints "0" without the sign.
        if(amount <= 0L) {
            amount = -amount;
            sign = "-";
        }
        String text;
        long rounded;
        // Below 10000 the plain number is printed, for example "-42" or "0".
        if(amount < 10000L) {
            if(amount != 0L) {
                text = sign + amount;
            } else {
                text = amount + "";
            }
        } else if(amount < 0x186a0L) {
            long roundedTens = (5L + amount) / 0xaL;
            text = sign + (roundedTens / 1000L) + '.';
            text = text + padLeft((int)(roundedTens % 1000L), 3);
            text = text + "万";
        } else if(amount < 0xf4240L) {
            rounded = (50L + amount) / 100L;
            text = sign + (rounded / 100L) + ".";
            text = text + padLeft((int)(rounded % 100L), 2);
            text = text + "万";
        } else if(amount < 0x989680L) {
            rounded = (500L + amount) / 1000L;
            text = sign + (rounded / 10L) + ".";
            text = text + padLeft((int)(rounded % 10L), 1);
            text = text + "万";
        } else if(amount < 0x5f5e100L) {
            rounded = (5000L + amount) / 10000L;
            text = sign + rounded;
            text = text + "万";
        } else if(amount < 0x3b9aca00L) {
            rounded = (500000L + amount) / 1000000L;
            text = sign + (rounded / 100L) + ".";
            text = text + padLeft((int)(rounded % 100L), 2);
            text = text + "亿";
        } else if(amount < 0x2540be400L) {
            rounded = (500000L + amount) / 1000000L;
            text = sign + (rounded / 100L) + ".";
            text = text + padLeft((int)(rounded % 100L), 2);
            text = text + "亿";
        } else if(amount < 0x174876e800L) {
            rounded = (5000000L + amount) / 10000000L;
            text = sign + (rounded / 10L) + ".";
            text = text + padLeft((int)(rounded % 10L), 1);
            text = text + "亿";
        } else {
            rounded = (50000000L + amount) / 0x5f5e100L;
            text = sign + rounded;
            text = text + "亿";
        }
        return text;
    }

    /**
     * True while the bit with value 4 is clear. For example, flags 3 gives true and flags 5 gives
     * false.
     */
    public static boolean isNotFlagged() {
        return (flags & 4) != 4;
    }
    
    /**
     * Adds leading zeros up to width characters. A value already that wide comes back unchanged:
     * padLeft(7, 3) is "007" and padLeft(1234, 3) is "1234".
     */
    public static String padLeft(int value, int width) {
        String s = String.valueOf(value);
        for(int i = s.length(); i < width; i++) {
            s = '0' + s;
        }
        return s;
    }
    
    public static void clearState() {
    }
    
    public static boolean isOffline() {
        return false;
    }
    
    public static boolean isLocked() {
        return false;
    }
    
    /**
     * Boxes typeB and checks it against a one-element list, so the result is true only when typeB
     * equals 553.
     */
    public static boolean isSpecialVersion() {
        int itemValue = new Integer(553);
        return Arrays.asList(new Integer[] {
            itemValue
        }).contains(typeB);
    }
    
    public static boolean isExpired() {
        return false;
    }
    
    public static boolean isBlocked() {
        return false;
    }
    
    // Formats a value scaled by 1000000 as a decimal string.
    public static String formatVolume(long j) {
        String s = "";
        if(1000000L == 0L) {
            s = "";
        }else if(j == 0L) {
            s = "0";
        } else {
            s = new String("");
            if(j < 0L) {
                j = -j;
                s = s + '-';
            }
            // The loop finds the fewest decimals that show the value exactly. For example, 1500000
            // stops at i = 1 and prints "1.5". 50000 stops at i = 2 and prints "0.05". 1234567
            // runs to i = 6 and prints "1.234567". Whole multiples such as 2000000 skip the loop
            // and print "2".
            if(j % 1000000L != 0L) {
                long l1 = 100000L;
                for(int i = 1; l1 > 0L; i++) {
                    if(j % l1 == 0L) {
                        s = s + (j / 1000000L) + "." + padLeft( (int) (j/l1%(1000000L/ l1)), i);
                        break;
                    }
                    l1 /= 10L;
                }

            }else{
                s = s + j / 1000000L;
            }
        }
        return s;
    }
    
    /**
     * Reads the form writeString produces: a signed 16-bit length followed by that many 2-byte
     * chars. A negative length yields "". A read failure prints the trace and returns "", leaving
     * the stream partly consumed.
     */
    public static String readString(DataInputStream datainputstream) {
        String s = "";
        try {
            short word0 = datainputstream.readShort();
            if(word0 >= 0) {
                char ac[] = new char[word0];
                for(short word1 = 0; word1 < word0; word1++) {
                    ac[word1] = datainputstream.readChar();
                }
    
                return new String(ac);
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
            return s;
        }
        return s;
    }
    
    /**
     * Adds minutes to a time packed as hhmm. For example, 930 plus 45 gives 1015, and 2350 plus 20
     * wraps past midnight to 10, meaning 00:10. Unlike addTimeInt, the hour wraps at 24, but only
     * when the minutes overflow.
     */
    public static short addTime(short word0, short word1) {
        int i = word0 / 100;
        int j = word0 % 100;
        j += word1;
        if(j >= 60) {
            i += j / 60;
            j %= 60;
            if(i >= 24) {
                i %= 24;
            }
        }
        return (short)(i * 100 + j);
    }

    // Wi-Fi connected sets the flag, mobile data alone clears it, otherwise it keeps its last value.
    public static boolean isNetworkConnected() {
        if (CStock.instance != null) {
            ConnectivityManager connectivity = (ConnectivityManager) CStock.instance
                    .getSystemService("connectivity");
            try {
                NetworkInfo info = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A null Wi-Fi NetworkInfo leaves state null, so the check falls through to the
                // mobile test. If mobile info is also null, state stays null and networkOk is not
                // touched.
                NetworkInfo.State state = info != null ? info.getState() : null;
                if (NetworkInfo.State.CONNECTED == state) {
                    networkOk = true;
                }else {
                    info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if(info != null) {
                        state = info.getState();
                    }
                    if(NetworkInfo.State.CONNECTED == state) {
                        networkOk = false;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return networkOk;
    }
    
    /**
     * Returns the active network's extra info, usually the APN name. It returns "no" when there is
     * no active network, and can return null when the network carries no extra info. It needs
     * CStock.instance set.
     */
    private static String getNetworkExtraInfo() {
		String type = "no";
		ConnectivityManager connectivityManager = (ConnectivityManager) CStock.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				type = info.getExtraInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

    /**
     * Writes a 16-bit length and then each char as 2 bytes, for byteLength(s) bytes in all. A
     * string longer than 32767 chars casts to a negative length, so no chars follow, and
     * readString reads it back as "". A null s is caught and nothing is written.
     */
    public static void writeString(DataOutputStream dataoutputstream, String s)
    {
        try
        {
            char ac[] = s.toCharArray();
            short word0 = (short)ac.length;
            dataoutputstream.writeShort(word0);
            for(short word1 = 0; word1 < word0; word1++)
            {
                dataoutputstream.writeChar(ac[word1]);
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Fills tabList once, from maps keyed by Integer 1 for the id and by R.id.text_tab_goodsum for
     * the title. A non-empty tabList makes the call a no-op. A missing key or wrong type is caught
     * and printed, leaving tabList filled up to that element.
     */
    public static void loadTabs(Vector vector) {
        try {
            if (tabList != null && tabList.size() == 0) {
                for (int i = 0; i < vector.size(); i++) {
                    HashMap hashmap1 = (HashMap) vector.get(i);

                    Choice choice = new Choice(((Integer) hashmap1.get(Integer
                            .valueOf(1))).intValue(),
                            (String) hashmap1.get(Integer
                                    .valueOf(R.id.text_tab_goodsum)));
                    tabList.add(choice);
                }

                return;
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * True only for a non-null, non-empty string of ASCII letters a to z and A to Z. Digits,
     * spaces and full-width letters give false.
     */
    public static boolean isLetters(String s) {
        byte result = 0;
        int length = 0;

        if(s != null) {
            length = s.length();
        }

        if(length != 0 && s != null) {
            for(int i = 0; i < length; i++) {
                char ch = s.charAt(i);
                if((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z'))
                    return result == 1;
            }

            result = 1;
        }
        return result==1;
    }

    /**
     * Returns 0 both for "0" and for null, blank or non-numeric input such as "abc", so callers
     * cannot tell the two apart.
     */
    public static int parseIntSafe(String s) {
        int l = 0;
        try {
            l = Integer.parseInt(s);
        } catch(Exception exception) {}
        return l;
    }
    
    /**
     * phoneNumber must be non-null; the length is read without a check.
     */
    public static boolean isPhoneBound() {
        return (phoneNumber.length() == 11) && boundFlag;
    }

    public static int phoneByteLength() {
        return stringByteLength(phoneNumber);
    }

    /**
     * Bytes that writeEncodedString writes for stockAccount.
     */
    public static int stockAccountLength() {
        return stringByteLength(stockAccount);
    }
    
    public static void dialNumber(String s) {
        s = s.replace(":", "://");
        
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setFlags(0x20000000);
        intent.setData(Uri.parse(s));
        CStock.instance.startActivity(intent);
    }

    /**
     * Matches writeString's output: 2 bytes of length plus 2 per char. For example, "abc" gives 8.
     * s must not be null.
     */
    public static int byteLength(String s) {
        return s.toCharArray().length * 2 + 2;
    }
    
    /**
     * Leaves recentStocks and selectedStocks null rather than empty. indexOfStockId and
     * updateEntry tolerate that, but addRecentStock needs a new recentStocks Vector assigned
     * before it runs.
     */
    public static void clearLists() {
        loadingFlag = false;
        readyFlag = false;
        dirtyFlag = false;
        if (recentStocks != null) {
            recentStocks.removeAllElements();
            recentStocks = null;
        }
        if (selectedStocks != null) {
            selectedStocks.removeAllElements();
            selectedStocks = null;
        }
    }
    
    /**
     * Restores the 75 defaults and rebuilds the indicator list. The server address list gets four
     * quoteHost entries when it does not hold quoteHost yet.
     */
    public static void resetIndicators() {
        // Copies element by element into the existing array, so code holding a reference to
        // indicatorValues sees the reset values.
        for(int i = 0; i < indicatorDefaults.length; i++)
            indicatorValues[i] = indicatorDefaults[i];

        initIndicators(indicatorValues);
        if (serverAddresses != null && !serverAddresses.contains(quoteHost)) {
            serverAddresses.addElement(quoteHost);
            serverAddresses.addElement(quoteHost);
            serverAddresses.addElement(quoteHost);
            serverAddresses.addElement(quoteHost);
        }
        sortOrder = 0;
        idxA = 19;
        idxB = 20;
        idxC = 21;
        idxD = 22;
        offsetA = -5;
        idxE = 23;
        countA = 4;
        offsetB = -8;
        return;
    }

    /**
     * Moves or inserts the stock at the front of the recent list, keyed by id, and trims the list
     * to 20 by dropping the last entry. For example, a 20-entry list given a new id grows to 21,
     * then loses its oldest entry. The watch list entry is renamed too. The list is then saved
     * under "ZJNAME" when the activity exists.
     */
    public static synchronized void addRecentStock(int id, String name, String code) {
        int j = indexOfStockId(recentStocks, id);
        if (j >= 0)
            recentStocks.removeElementAt(j);
        Choice choice = new Choice(id, name, code);
        recentStocks.add(0, choice);
        if (recentStocks.size() > 20)
            recentStocks.removeElement(recentStocks.lastElement());
        updateEntry(selectedStocks, id, name, code);
        if (CStock.instance != null)
            CStock.instance.saveList("ZJNAME", recentStocks);
    }

    /**
     * Linear scan returning the first position whose Choice id matches, or -1 for a null Vector or
     * a missing id. Elements that are not Choice throw ClassCastException.
     */
    public static int indexOfStockId(Vector vector, int id) {
        if(vector != null) {
            Choice choice = null;
            for(int i = 0; i < vector.size(); i++) {
                choice = (Choice) vector.elementAt(i);
                if(choice.id == id) {
                    return i;
                }
            }

        }
        return -1;
    }
    
    /**
     * Leaves the paint in STROKE style and the given colour, so later draws with the same paint
     * inherit both.
     */
    public static void drawStrokeRect(Canvas canvas, float a, float b, float c, float d, int color, Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(a, b, c, d, paint);
    }
    
    /**
     * Leaves the paint in FILL style and the given colour, so later draws with the same paint
     * inherit both.
     */
    public static void fillRect(Canvas canvas, float a, float b, float c, float d, int color, Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(a, b, c, d, paint);
    }

    /**
     * Lower-case APN name prefixes that select a WAP proxy in updateProxyState: the mobile and
     * unicom ones use 10.0.0.172, the telecom one 10.0.0.200.
     */
    public static final class ProxyPrefix {
        public static final String mobile = "cmwap";
        public static final String unicom = "uniwap";
        /**
         * Tested together with the mobile and unicom prefixes, so this prefix selects the same
         * gateway as they do.
         */
        public static final String trade = "3gwap";
        public static final String telecom = "ctwap";
    }

    // ---- news and info ----
    /** 自选股新闻正文接口（CBlockInfoTextZXG） */
    public static String newsApiUrl = "http://bj.stockapp.finance.qq.com/emoX/";
    /** 期货交易所及其合约（qh.json，BlockInfo）；不是 stockList（按代码查名称的 Choice 表） */
    public static Vector exchangeList = new Vector();

    // ---- account ----
    /** 支付网关（ioType 3 的请求发往这里） */
    public static String payGatewayUrl = "http://wap.99bill.com/szx_wap/wapgatewaypaydispatch.do";

}
