/*
 * Builds a block that shows one ListView of text rows and turns each row into an action through a
 * click listener. Each setup...Menu method writes a label array and a code array of matching
 * order, binds the labels with setItems and hands the codes to a listener. copyFrom moves this
 * list state from another CBlockList, then uses blockType to rebuild the subtitle tabs or the
 * title and to click the tab that matches. showConfirm and the show...Dialog methods build
 * AlertDialogs whose buttons are handled by small listener classes that receive this block. All
 * instances share the static messages vector.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.BuildOptions;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The block owns exactly one ListView, and every menu method below refills that same list rather
 * than creating a new one.
 */
public class CBlockList extends CBlock {
    /**
     * Created in the constructors and never replaced, so the setup methods and copyFrom can use it
     * without a null check.
     */
    ListView listView;

    /**
     * Labels of the rows now shown; setItems stores this reference, and the codes array at the
     * same index holds the action for that row.
     */
    protected String[] items;
    /**
     * Kept in a field so that copyFrom can pass it to another block; the board, market and block
     * menus reuse it instead of building a new one.
     */
    protected AdapterView.OnItemClickListener itemClickListener;
    /**
     * Horizontal alignment of the row text, passed to the adapter in setItems.
     */
    protected int gravity;
    /**
     * A drawable resource id used as the kind of block; copyFrom compares it with several
     * R.drawable ids to pick which tabs or title to build.
     */
    protected int blockType;
    /**
     * Row layout for the adapter; it must contain a view with id r_column1, because setItems binds
     * to that id.
     */
    protected int layoutRes;
    /**
     * Per-row action codes parallel to items; entries a menu does not assign stay at the array
     * default of 0.
     */
    protected short[] codes;
    /**
     * Holds the last dialog built by showConfirm so that copyFrom can dismiss the dialog of the
     * source block.
     */
    protected AlertDialog dialog;
    /** 标题栏样式 */
    protected int titleMode = 0;
    /** 默认选中的子标题项 */
    protected TextView infoSubTitleItem = null;
    /**
     * Tab of the market group that copyFrom marks as selected before clicking the tab that matches
     * the block type.
     */
    protected TextView marketSubTitleItem = null;
    /** 保存的实时消息 */
    protected static Vector messages = new Vector();

    /**
     * Resets the fields before building the list, so the null check below always creates a new
     * ListView; every menu shows centred rows from clist_view until changed.
     */
    public CBlockList(Context context) {
        super(context);
        listView = null;
        items = null;
        codes = null;
        itemClickListener = null;
        gravity = Gravity.CENTER;
        blockType = 0;
        layoutRes = R.layout.clist_view;

        if (listView == null)
            listView = new ListView(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        // A cache colour hint of 0 keeps the list transparent while it scrolls, so the block
        // background stays visible behind the rows.
        listView.setCacheColorHint(0);
        addView(listView);
    }

    /**
     * Same setup as the single-argument constructor, for blocks created from an XML layout with
     * attributes.
     */
    public CBlockList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = null;
        items = null;
        codes = null;
        itemClickListener = null;
        gravity = Gravity.CENTER;
        blockType = 0;
        layoutRes = R.layout.clist_view;

        if (listView == null)
            listView = new ListView(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        listView.setCacheColorHint(0);
        addView(listView);
    }

    /** 设置标题栏样式（装入标题布局） */
    protected final void setTitleMode(int mode) {
        titleMode = mode;
        // The title bar is looked up by id only when no bar is set yet, and only a CTitleBar is
        // accepted; if none is found the mode is still stored but nothing is inflated.
        if (titleBar == null) {
            View view = findView(R.id.cstock_title);
            if (view instanceof CTitleBar) {
                titleBar = (CTitleBar) view;
            }
        }
        if (titleBar != null) {
            // Inflates cstock_title on every call, then lets applyTitleBar fill the freshly built
            // bar.
            titleBar.inflateLayout(R.layout.cstock_title);
            applyTitleBar(titleBar);
        }
    }

    /** 子标题项被点击：选中它，显示列表 */
    protected final void showMenu(View item) {
        // With no subtitle bar the tap still makes the list visible; only the tab highlight is
        // skipped.
        if (subTitleBar != null) {
            subTitleBar.selectView(item);
        }
        listView.setVisibility(View.VISIBLE);
    }

    /** 提示框的按钮文字：类型 1 有两个按钮，其余只有“确定” */
    protected final String[] getButtonTexts(short type) {
        // showConfirm adds a negative button only when this returns two texts, so type 1 is the
        // only type that gets a second button.
        if (type == 1) {
            return new String[]{"\u786e\u5b9a", "\u53d6\u6d88"};
        }
        return new String[]{"\u786e\u5b9a"};
    }

    /** 提示框各按钮的监听（关闭提示框） */
    protected final DialogInterface.OnClickListener[] getButtonListeners(short type, String title) {
        if (type == 1) {
            // Both buttons only dismiss; showConfirm may swap the first one for a memo listener.
            return new DialogInterface.OnClickListener[]{new DialogDismissClickListener(this),
                    new DialogDismissClickListener(this)};
        }
        return new DialogInterface.OnClickListener[]{new DialogDismissClickListener(this)};
    }

    /** “关于”页 */
    protected final void showSettingsDialog() {
        openAbout();
    }

    /** 网络设置：代理服务器设置框 */
    protected final void showAlerts() {
        // Posting defers building the proxy dialog to the handler's message queue instead of
        // running it inside the caller.
        handler.post(new ProxySettingsRunnable(this));
    }

    /** 保存并应用设置项的对象 */
    protected final CStock getPrefs() {
        // Returns the shared CStock singleton rather than a copy, so changes made through it
        // affect the whole app.
        return CStock.instance;
    }

    /** 重新生成首页（首页设置改变后） */
    protected static void refreshMain() {
        // The null check makes this a no-op when no CStockManager exists yet.
        if (CStockManager.instance != null) {
            CStockManager.instance.refreshContent();
        }
    }

    /** 备忘页的默认文字：本块的标题 */
    protected final String getDefaultText() {
        return titleText;
    }

    /** 打开资讯栏目列表：标题 title，栏目 names[0]，代码 codes[0] */
    static void showOptions(String title, String[] names, short[] codes) {
        // Only the first name and the first code are used; empty arrays throw
        // ArrayIndexOutOfBoundsException, and a null manager instance throws NullPointerException.
        CBlockListInfo info = new CBlockListInfo(CStock.instance);
        info.setRequest(CStockManager.instance.currentBlock, names[0], codes[0]);
        info.setTitleText(title);
        showBlock(info);
    }

    private RadioGroup createRadioGroup() {
        // Wrap-content group shared by the three radio dialogs below.
        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return radioGroup;
    }

    public static boolean isAvailable() {
        return true;
    }

    @Override
    public final void onRefreshData() {
        super.onRefreshData();
    }

    protected final void setItems(ListView list, int gravity,
                                  final String aitems[]) {
        // A null list returns early and leaves items unchanged; a null label array throws
        // NullPointerException when its length is read.
        if (list == null)
            return;

        items = aitems;

        int length = aitems.length;
        // Each label becomes a one-entry map under key r_column1, which the adapter copies into
        // the view R.id.r_column1; for example, labels {A, B} give two maps and two rows.
        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
        for (int i = 0; i < length; i++) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put("r_column1", aitems[i]);
            listItems.add(listItem);
        }

        BlackTextSimpleAdapter adapter = new BlackTextSimpleAdapter(this,
                getContext(), listItems, layoutRes, new String[]{"r_column1"},
                new int[]{R.id.r_column1});
        adapter.setGravity(gravity);
        adapter.notifyDataSetChanged();
        list.setAdapter(adapter);
    }

    @Override
    public final boolean showConfirm(int show, String msg, short color,
                                     String title) {
        // Returns false only when button texts or listeners are missing; when the activity is not
        // active no dialog is built and the method still returns true.
        boolean isShown = true;

        String buttons[] = null;
        DialogInterface.OnClickListener listeners[] = null;

        if (CStock.instance.activityActive) {
            // The colour argument selects the button set, so a colour of 1 gives two buttons and
            // any other value gives one.
            buttons = getButtonTexts(color);
            listeners = getButtonListeners(color, title);

            // For show values 1 and 3 with two buttons, the positive button opens the memo
            // handling instead of just dismissing.
            if ((show == 1 || show == 3) && listeners.length > 1) {
                listeners[0] = new MemoDialogClickListener(this);
            }

            // getButtonTexts and getButtonListeners always return new arrays, so the first branch
            // is reached only if those methods change.
            if (buttons == null || listeners == null) {
                isShown = false;
            } else {
                AlertDialog.Builder dailogBuilder = new AlertDialog.Builder(
                        getContext());
                dailogBuilder.setMessage(msg)
                        .setTitle("\u6e29\u99a8\u63d0\u793a").setCancelable(true)
                        .setPositiveButton(buttons[0], listeners[0]);
                if (buttons.length == 2 && listeners.length == 2) {
                    dailogBuilder.setNegativeButton(buttons[1], listeners[1]);
                }
                // The dialog is stored before it is shown so that copyFrom can close it later
                // through this field.
                dialog = dailogBuilder.create();
                // The dismiss listener is attached after create and before show, so it also runs
                // when the user closes the dialog with back or a tap outside, which
                // setCancelable(true) allows.
                dialog.setOnDismissListener(new BlockListDismissListener(this));
                dialog.show();
            }
        }

        return isShown;
    }

    @Override
    public final void onRelease() {
    }

    // copy contents from 'src'
    @Override
    public final boolean copyFrom(CBlock src) {
        // Returns false when src is not a CBlockList or when the base copy fails; in both cases no
        // list field is changed.
        boolean ret = false;
        if (src instanceof CBlockList) {
            if (!super.copyFrom(src))
                return false;

            // specific things for block-list
            CBlockList data = (CBlockList) src;

            // The arrays and the listener are shared by reference with src, so later changes to
            // src's arrays show up in this block too.
            items = data.items;
            itemClickListener = data.itemClickListener;
            gravity = data.gravity;
            codes = data.codes;
            blockType = data.blockType;

            // The rows are rebuilt only when the source had items; otherwise the list keeps its
            // current adapter.
            if (listView != null && items != null) {
                setItems(listView, gravity, items);
                listView.setOnItemClickListener(itemClickListener);
            }

            // The copied blockType decides the branch: the info tab group, the wtjy order list,
            // dialog cleanup, or the market tab group.
            final int type = blockType;
            TextView switched = null;

            if (type == R.drawable.gszb || type == R.drawable.jpzx
                    || type == R.drawable.cpjl || type == R.drawable.nbskt
                    || type == R.drawable.kefu_del_phone) {
                setTitleMode(4);
                blockType = type;

                // If no subtitle view is found, the tabs are skipped but the title mode is already
                // set.
                CSubTitleBar bar = (CSubTitleBar) findView(R.id.cstock_subtitle);
                subTitleBar = bar;
                if (bar != null) {
                    // Four tabs with a page size of 4 fit on one page of the bar.
                    subTitleBar.setPageSize(4);
                    bar.clearItems();

                    TextView jpzx = createSubTitleItem("\u7cbe\u54c1\u8d44\u8baf");
                    jpzx.setMaxLines(1);
                    jpzx.setOnClickListener(new ListRefreshClickListener(this));
                    // Both jpzx and kefu_del_phone open the first tab, so two block types share
                    // one tab.
                    if (type == R.drawable.jpzx || type == R.drawable.kefu_del_phone)
                        switched = jpzx;
                    bar.addItem(jpzx);

                    TextView gszb = createSubTitleItem("\u80a1\u5e02\u76f4\u64ad");
                    gszb.setMaxLines(1);
                    gszb.setOnClickListener(new ListLiveRoomClickListener(this));
                    if (type == R.drawable.gszb)
                        switched = gszb;
                    bar.addItem(gszb);

                    TextView cpjl = createSubTitleItem("\u5b9e\u65f6\u6d88\u606f");
                    cpjl.setMaxLines(1);
                    cpjl.setOnClickListener(new ListMessageClickListener(this));
                    if (type == R.drawable.cpjl)
                        switched = cpjl;
                    bar.addItem(cpjl);

                    TextView nbskt = createSubTitleItem("\u57f9\u8bad");
                    nbskt.setMaxLines(1);
                    nbskt.setOnClickListener(new ListToolbarClickListener(this));
                    if (type == R.drawable.nbskt)
                        switched = nbskt;
                    bar.addItem(nbskt);

                    bar.setPadding(0, 1, 0, 1);
                    bar.layoutItems();

                    // performClick runs the chosen tab's click listener as if it were tapped, so
                    // its content loads right after the bar is laid out; when no type matched,
                    // switched stays null and nothing is clicked.
                    if (infoSubTitleItem != null)
                        infoSubTitleItem.setSelected(true);

                    if (switched != null)
                        switched.performClick();
                }
            } else if (type == R.drawable.wtjy) {
                blockType = type;

                // The title view is cast and used without a null check, so the layout inflated by
                // setTitleMode must contain title_text.
                setTitleMode(4);

                ((TextView) findView(R.id.title_text)).setText("\u59d4\u6258\u4ea4\u6613");

                // names and actions are parallel, and TelOrderItemClickListener receives the
                // action by row. With BuildOptions.enabled, the extra row comes first with action 2,
                // and the other two keep actions 0 and 1.
                String names[] = null;
                short actions[] = null;
                if (BuildOptions.enabled) {
                    names = new String[]{"\u5728\u7ebf\u59d4\u6258", "\u7535\u8bdd\u59d4\u6258",
                            "\u7f51\u9875\u59d4\u6258"};
                    actions = new short[]{2, 0, 1};
                } else {
                    names = new String[]{"\u7535\u8bdd\u59d4\u6258", "\u7f51\u9875\u59d4\u6258"};
                    actions = new short[]{0, 1};
                }

                // The rows are bound before the listener is attached, and the listener gets the
                // actions array, not the labels.
                setItems(listView, Gravity.CENTER, names);
                listView.setOnItemClickListener(new TelOrderItemClickListener(
                        this, actions));
            } else if (blockType >= 2130838202
                    && blockType <= 2130838205
                    || type == R.drawable.tjhy) {
                // The only work in this branch is closing a confirmation left open on the source
                // block and clearing its reference, so the old dialog does not stay on screen.
                if (((CBlockList) src).dialog != null) {
                    ((CBlockList) src).dialog.dismiss();
                    ((CBlockList) src).dialog = null;
                }
            } else if (type == R.drawable.dpfx || type == R.drawable.zdpm
                    || type == R.drawable.zlzj || type == R.drawable.bkjc) {
                // Six tabs with a page size of 6; only the first four can be chosen by block type,
                // while the fund and future tabs act only when tapped.
                final int bt = type;

                blockType = bt;

                subTitleBar = (CSubTitleBar) findView(R.id.cstock_subtitle);
                if (subTitleBar != null) {
                    subTitleBar.clearItems();
                    subTitleBar.setPageSize(6);

                    TextView dpfx = createSubTitleItem("\u5927\u76d8");
                    dpfx.setOnClickListener(new ListGridClickListener(this));
                    if (bt == R.drawable.dpfx)
                        switched = dpfx;
                    subTitleBar.addItem(dpfx);

                    TextView zlzj = createSubTitleItem("\u8d44\u91d1");
                    // Adding the tab before setting its listener is harmless, because the listener
                    // is read only when the tab is clicked.
                    subTitleBar.addItem(zlzj);
                    zlzj.setOnClickListener(new ZlzjSwitchClickListener(this));
                    if (bt == R.drawable.zlzj)
                        switched = zlzj;

                    TextView zdpm = createSubTitleItem("\u6da8\u8dcc");
                    subTitleBar.addItem(zdpm);
                    zdpm.setOnClickListener(new ZdpmSwitchClickListener(this));
                    if (bt == R.drawable.zdpm)
                        switched = zdpm;

                    TextView bkjc = createSubTitleItem("\u677f\u5757");
                    bkjc.setOnClickListener(new BkjcSwitchClickListener(this));
                    if (bt == R.drawable.bkjc)
                        switched = bkjc;
                    subTitleBar.addItem(bkjc);

                    TextView fund = createSubTitleItem("\u57fa\u91d1");
                    fund.setOnClickListener(new StockGridOpenListener(this));
                    subTitleBar.addItem(fund);

                    TextView future = createSubTitleItem("\u671f\u8d27");
                    future.setOnClickListener(new BlockGridOpenListener(this));
                    subTitleBar.addItem(future);

                    subTitleBar.setPadding(0, 1, 0, 1);
                    subTitleBar.layoutItems();

                    if (marketSubTitleItem != null)
                        marketSubTitleItem.setSelected(true);

                    if (switched != null)
                        switched.performClick();
                }
            }

            // Returns true for any CBlockList source whose base copy succeeded, even when no
            // branch matched the block type.
            ret = true;
        }

        return ret;
    }

    /**
     * Five training rows, each paired in order with codes 316 to 320; the listener gets both
     * arrays, and any earlier listener is replaced.
     */
    protected final void setupLearnMenu() {
        items = new String[]{"\u65b0\u624b\u5165\u95e8", "\u4e2d\u7ea7\u57f9\u8bad",
                "\u9ad8\u7ea7\u63d0\u5347", "\u529f\u80fd\u63a8\u8350", "\u535a\u58eb\u7b54\u7591"};
        gravity = Gravity.CENTER;
        codes = new short[]{316, 317, 318, 319, 320};

        setItems(listView, gravity, items);

        itemClickListener = new TrainItemClickListener(this, items, codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Six payment rows whose codes follow the same order, for example row 2 maps to code 202.
     */
    protected final void setupPaymentMenu() {
        items = new String[]{"\u5e74\u5361\u5145\u503c", "\u8d2d\u4e70\u5e74\u5361",
                "\u77ed\u4fe1\u7f34\u8d39", "\u90ae\u5c40\u6c47\u6b3e", "\u94f6\u884c\u4ed8\u6b3e",
                "\u7f51\u4e0a\u94f6\u884c"};
        gravity = Gravity.CENTER;
        codes = new short[]{1, 202, 201, 203, 204, 205};

        setItems(listView, gravity, items);

        itemClickListener = new BlockCardItemClickListener(this, codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    protected final void setupAccountMenu() {
        // Picks one of eight label sets from registerEnabled, whether a user id is set,
        // buildNumber and channelId. For example, with registration on, userId 5 and another
        // channel, it shows six rows with codes {0,1,13,4,5,9}; channel 553 drops the row with
        // code 4.
        setTitleMode(5);

        if (StockUtil.registerEnabled) {
            // The buildNumber check applies only in the registration branch, and the channel
            // override below replaces items without consulting it.
            if (StockUtil.userId > 0 && BuildOptions.buildNumber != 633) {
                items = new String[]{"\u5207\u6362\u8d26\u53f7", "\u7528\u6237\u6ce8\u518c",
                        "\u4fee\u6539\u5bc6\u7801", "\u8f6f\u4ef6\u5347\u7ea7", "\u8f6f\u4ef6\u7f34\u8d39",
                        "\u5173\u4e8e"};
            } else {
                items = new String[]{"\u7528\u6237\u767b\u5f55", "\u7528\u6237\u6ce8\u518c",
                        "\u4fee\u6539\u5bc6\u7801", "\u8f6f\u4ef6\u5347\u7ea7", "\u8f6f\u4ef6\u7f34\u8d39",
                        "\u5173\u4e8e"};
            }
            // Every variant keeps codes the same length as items: 6 and 6, 5 and 5, 5 and 5, 4 and
            // 4.
            codes = new short[]{0, 1, 13, 4, 5, 9};
            if (StockUtil.channelId == 553) {
                if (StockUtil.userId > 0) {
                    items = new String[]{"\u5207\u6362\u8d26\u53f7", "\u7528\u6237\u6ce8\u518c",
                            "\u4fee\u6539\u5bc6\u7801", "\u8f6f\u4ef6\u7f34\u8d39", "\u5173\u4e8e"};
                } else {
                    items = new String[]{"\u7528\u6237\u767b\u5f55", "\u7528\u6237\u6ce8\u518c",
                            "\u4fee\u6539\u5bc6\u7801", "\u8f6f\u4ef6\u7f34\u8d39", "\u5173\u4e8e"};
                }
                codes = new short[]{0, 1, 13, 5, 9};
            }
        } else {
            if (StockUtil.userId > 0) {
                items = new String[]{"\u5207\u6362\u8d26\u53f7", "\u4fee\u6539\u5bc6\u7801",
                        "\u8f6f\u4ef6\u5347\u7ea7", "\u8f6f\u4ef6\u7f34\u8d39", "\u5173\u4e8e"};
            } else {
                items = new String[]{"\u7528\u6237\u767b\u5f55", "\u4fee\u6539\u5bc6\u7801",
                        "\u8f6f\u4ef6\u5347\u7ea7", "\u8f6f\u4ef6\u7f34\u8d39", "\u5173\u4e8e"};
            }
            // Without registration the row with code 1 is absent, so the codes shift to
            // {0,13,4,5,9}.
            codes = new short[]{0, 13, 4, 5, 9};
            if (StockUtil.channelId == 553) {
                if (StockUtil.userId > 0) {
                    items = new String[]{"\u5207\u6362\u8d26\u53f7", "\u4fee\u6539\u5bc6\u7801",
                            "\u8f6f\u4ef6\u7f34\u8d39", "\u5173\u4e8e"};
                } else {
                    items = new String[]{"\u7528\u6237\u767b\u5f55", "\u4fee\u6539\u5bc6\u7801",
                            "\u8f6f\u4ef6\u7f34\u8d39", "\u5173\u4e8e"};
                }
                codes = new short[]{0, 13, 5, 9};
            }
        }

        gravity = Gravity.CENTER;
        setItems(listView, gravity, items);

        itemClickListener = new MenuItemClickListener(this, codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    protected final void setupHomeMenu() {
        items = new String[]{"\u4e3b\u9875\u8bbe\u7f6e", "\u80a1\u7968\u9996\u9875",
                "\u5b57\u4f53\u8bbe\u7f6e", "\u7f51\u7edc\u8bbe\u7f6e", "\u5237\u65b0\u9891\u7387"};
        // Five settings rows mapped in order to codes {10,16,8,12,13}.
        codes = new short[]{10, 16, 8, 12, 13};
        gravity = Gravity.CENTER;
        setItems(listView, gravity, items);

        itemClickListener = new SimpleMenuItemClickListener(this, codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    protected final void showRefreshRateDialog() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView prompt = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        prompt.setLayoutParams(layoutParams);
        prompt.setTextColor(StockUtil.textColor);
        prompt.setTextSize(StockUtil.fontSize);
        // The prompt shows the allowed range, and the three-character LengthFilter limits the
        // entry to at most three digits.
        prompt.setText("刷新频率范围：6-999秒");

        ymEditBox editBox = ymEditBox.create(getContext(), 1,
                true);
        InputFilter[] filters = {new InputFilter.LengthFilter(3)};
        editBox.getEditText().setFilters(filters);
        editBox.setShortLimit();
        editBox.getEditText().setTextSize(StockUtil.fontSize);
        editBox.getEditText().setMaxLines(1);
        // The box is prefilled with the current interval and the cursor is placed after the last
        // character.
        editBox.getEditText().setText(StockUtil.refreshInterval + "");
        if (editBox.getEditText() != null) {
            if (editBox.getEditText().getText() != null) {
                editBox.getEditText().setSelection(
                        editBox.getEditText().getText().length());
            }
        }

        layout.addView(prompt);
        layout.addView(editBox);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("刷新频率设置");
        builder.setView(layout);

        // The dialog has no builder buttons; confirmation comes only from the edit box's confirm
        // listener.
        AlertDialog dialog = builder.create();
        dialog.show();

        // The listener is attached after show and receives both the edit box and the dialog, so it
        // can read the value and act on the dialog.
        editBox.setConfirmListener(new CountInputConfirmClickListener(
                this, editBox, dialog));
    }

    protected final void showHomePageDialog() {
        RadioGroup radioGroup = createRadioGroup();
        RadioButton rb1 = new RadioButton(getContext());
        rb1.setText("经典九宫格");
        rb1.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioButton rb2 = new RadioButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rb2.setText("默认主页");
        rb2.setLayoutParams(layoutParams);

        // special radio linkers
        rb1.setOnCheckedChangeListener(new RadioPairCheckedListener(this, rb1, rb2));
        rb2.setOnCheckedChangeListener(new InvertedRadioPairCheckedListener(
                this, rb1, rb2));

        radioGroup.addView(rb1);
        radioGroup.addView(rb2);
        // Set checked state
        rb1.setChecked(StockUtil.homeLayout == StockUtil.homePageGrid);
        rb2.setChecked(StockUtil.homeLayout == StockUtil.homePageDefault);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("主页设置");
        builder.setView(radioGroup);
        builder.setPositiveButton("确定", new RadioChoiceConfirmClickListener(this, rb1, rb2));
        builder.setNegativeButton("取消", new DialogDismissClickListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected final void showStockHomeDialog() {
        RadioGroup radioGroup = createRadioGroup();
        RadioButton rb1 = new RadioButton(getContext());
        rb1.setText("分时图/分时博弈");
        rb1.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioButton rb2 = new RadioButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rb2.setText("k线图/操盘线");
        rb2.setLayoutParams(layoutParams);

        // special radio linkers
        rb1.setOnCheckedChangeListener(new RadioPairSyncCheckedListener(this, rb1, rb2));
        rb2.setOnCheckedChangeListener(new InvertedRadioPairSyncCheckedListener(
                this, rb1, rb2));

        radioGroup.addView(rb1);
        radioGroup.addView(rb2);

        // Set checked state
        rb1.setChecked(StockUtil.firstView == StockUtil.firstViewMinute);
        rb2.setChecked(StockUtil.firstView == StockUtil.firstViewKline);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("股票首页");
        builder.setView(radioGroup);
        builder.setPositiveButton("确定", new SecondRadioChoiceConfirmClickListener(
                this, rb1, rb2));
        builder.setNegativeButton("取消", new DialogCloseClickListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected final void showFontDialog() {
        RadioGroup radioGroup = createRadioGroup();

        RadioButton rb1 = new RadioButton(getContext());
        rb1.setText("大字体");
        rb1.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioButton rb2 = new RadioButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rb2.setText("小字体");
        rb2.setLayoutParams(layoutParams);
        RadioButton rb3 = new RadioButton(getContext());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rb3.setText("默认字体");
        rb3.setLayoutParams(layoutParams3);

        radioGroup.addView(rb1);
        radioGroup.addView(rb2);
        radioGroup.addView(rb3);
        // The group listener is set before the buttons are checked, so checking one of them below
        // can reach it.
        radioGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(
                this, rb1, rb2, rb3));

        // Set checked state
        rb1.setChecked(StockUtil.fontSize == 19);
        rb2.setChecked(StockUtil.fontSize == 15);
        rb3.setChecked(StockUtil.fontSize == 17);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("字体设置");
        builder.setView(radioGroup);
        builder.setPositiveButton("确定", new ModeSelectListener(this, rb1, rb2, rb3));
        builder.setNegativeButton("取消", new DialogDismissListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected final void setupBoardMenu() {
        items = new String[]{"\u677f\u5757\u8d44\u91d1", "\u6caa\u6df1\uff21\u80a1",
                "\u4e0a\u8bc1\uff21\u80a1", "\u6df1\u8bc1\uff21\u80a1", "\u521b\u4e1a\u677f",
                "\u4e2d\u5c0f\u677f", "\u6743\u8bc1", "\u4e0a\u8bc1\uff22\u80a1",
                "\u6df1\u8bc1\uff22\u80a1", "\u4e0a\u8bc1\u57fa\u91d1", "\u6df1\u8bc1\u57fa\u91d1",
                "\u4e0a\u8bc1\u503a\u5238", "\u6df1\u8bc1\u503a\u5238"};
        gravity = Gravity.CENTER;
        int count = items.length;
        // Local codes shadows the field until the assignment below; codes[1] is never set and
        // stays 0.
        short[] codes = new short[count];
        codes[0] = 18;
        codes[2] = 1;
        codes[3] = 3;
        codes[4] = -14;
        codes[5] = 9;
        codes[6] = 10;
        codes[7] = 2;
        codes[8] = 4;
        codes[9] = 5;
        codes[10] = 6;
        codes[11] = 7;
        codes[12] = 8;

        setItems(listView, gravity, items);

        this.codes = codes;

        // A listener that already exists, for example one taken over by copyFrom, is kept together
        // with the codes it was built with.
        if (itemClickListener == null)
            itemClickListener = new MainFundItemListener(this, items,
                    codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    protected final void setupMarketMenu() {
        items = new String[]{"沪深Ａ股(60)", "中小板(69)", "创业板(30)",
                "上证Ａ股(61)", "深证Ａ股(63)", "股指期货(619)", "香港A+H", "香港主板(999)",
                "上证Ｂ股(62)", "深证Ｂ股(64)", "上证基金(65)", "深证基金(66)", "上证债券(67)",
                "深证债券(68)", "权证(610)",};
        gravity = Gravity.CENTER;
        setItems(listView, gravity, items);

        int count = items.length;
        // Fifteen rows; codes[0] is never set and stays 0, and the numbers in the labels are
        // display text only.
        short[] codes = new short[count];
        codes[1] = 9;
        codes[2] = -14;
        codes[3] = 1;
        codes[4] = 3;
        codes[5] = 19;
        codes[6] = 20;
        codes[7] = 21;
        codes[8] = 2;
        codes[9] = 4;
        codes[10] = 5;
        codes[11] = 6;
        codes[12] = 7;
        codes[13] = 8;
        codes[14] = 10;

        this.codes = codes;

        // As in the board menu, an existing listener is reused, so the new codes reach it only
        // when none existed.
        if (itemClickListener == null)
            itemClickListener = new GridItemClickListener(this, items, codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    protected final void setupBlockMenu() {
        items = new String[]{"板块全景", "概念板块", "行业板块", "地区板块",};
        // Four block rows mapped in order to codes 18, 14, 15 and 16.
        short codes[] = new short[]{18, 14, 15, 16};
        gravity = Gravity.CENTER;
        setItems(listView, gravity, items);

        this.codes = codes;

        if (itemClickListener == null)
            itemClickListener = new OpenGridItemClickListener(this, codes);
        listView.setOnItemClickListener(itemClickListener);
    }

    protected final void setupMainMenu() {
        items = new String[]{"主力资金", "今日要闻", "交易提示", "发行上市",
                "名家点金", "跑马场", "板块监控", "业绩预测", "行业研究",
                "数据统计", "基金与理财"};
        gravity = Gravity.CENTER;
        setItems(listView, gravity, items);

        // set matched action codes
        short[] codes = new short[]{315, 301, 302, 303, 304, 305, 306, 307, 308, 309};

        this.codes = codes;

        // Unlike the board, market and block menus, this one always replaces the listener with one
        // built from the current labels and codes.
        itemClickListener = new ListCategoryItemClickListener(this, items, codes);
        listView.setOnItemClickListener(itemClickListener);
    }
}
