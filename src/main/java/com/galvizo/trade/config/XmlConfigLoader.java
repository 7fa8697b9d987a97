/*
 * Reads Android XML resources with a pull parser and turns them into shared registries of control
 * and layout definitions. Theme rules go into ThemeManager, request and response packet layouts
 * keyed by business id go into PacketRegistry, and screen controls, inputs and action lists go
 * into CtrlFactory. Each parse method walks the events once: it builds a parent object on a start
 * tag and fills it from attributes, then attaches children or registers the parent on the matching
 * end tag, using string markers to remember which kind of element opened last. The instance
 * methods need the singleton created with a Context first; each opens a bundled resource, hands it
 * to a static parser and closes it afterwards. Parse and I/O errors are printed, and whatever was
 * registered before the error stays in the returned registry.
 */
package com.galvizo.trade.config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataItem;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.ctrls.packet.PacketRegistry;
import com.galvizo.trade.ctrls.ui.CtrlFactory;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml文件加载类
 * 
 */
public final class XmlConfigLoader {
    /**
     * 单例
     */
    private static XmlConfigLoader instance = null;
    /**
     * 上下文句柄
     */
    private Context context = null;

    /**
     * 构造函数, 私有化
     * 
     * @param context 上下文
     */
    private XmlConfigLoader(Context context) {
        super();
        // The context is kept for the life of the singleton and is used only to open XML resources
        // in getXmlVersion, getTheme, getTransBusiness and getRes.
        this.context = context;
    }

    /**
     * 返回xml文件中属性值->int
     * 
     * @param parser XmlPullParser
     * @param name attribute name
     * @param defaultValue default return value
     * @return if the attribute is absent then return defaultValue
     */
    private static int getIntAttribute(XmlPullParser parser, String name, int defaultValue) {
        // A missing attribute leaves defaultValue unchanged. A present attribute is passed to
        // NumberUtil.toInt, so how text that is not a number is handled depends on that helper.
        // For example, an absent id with default -1 returns -1.
        int value = defaultValue;
        String valStr = null;
        // The null namespace asks for the attribute by its plain local name, as every attribute
        // lookup in this class does.
        valStr = parser.getAttributeValue(null, name);
        if (valStr != null) {
            value = NumberUtil.toInt(valStr);
        }
        return value;
    }

    /**
     * 解析theme.xml文件，生成CtrlInfo对象
     * 
     * @param parser <code>XmlPullParser</code> object
     */
    public static ThemeManager parseTheme(XmlPullParser parser) {
        // ThemeManager is a shared instance, so rules from this parse are added to whatever it
        // already holds, and that same instance is returned to the caller.
        ThemeManager t = ThemeManager.getInstance();

        try {
            // The current class, item and i element live across loop iterations so that an end tag
            // can link a child to the parent opened before it. Each is replaced when a new element
            // of its kind starts and is not cleared when it ends.
            CtrlInfo info = null;
            LayoutNode item = null;
            LayoutNode ext = null;
            int eventType = parser.getEventType();
            // These markers hold the name of the last element of each kind that opened. sTagClass
            // and sTagItem keep their value once set, while sTagExt goes back to null when an i
            // element closes.
            String sTagClass = null;
            String sTagItem = null;
            String sTagExt = null;

            // getEventType starts at the parser's current position, so a fresh parser begins at
            // START_DOCUMENT. Each pass handles one event and advances with next() at the bottom
            // until END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("class".equals(parser.getName())) {
                        sTagClass = parser.getName();
                        // Absent numeric attributes become -1. For example, <class id="5"
                        // type="x"> gives a CtrlInfo with id 5, type "x" and a data_id of -1.
                        int id = getIntAttribute(parser, "id", -1);
                        String idname = parser.getAttributeValue(null, "id_name");
                        String type = parser.getAttributeValue(null, "type");
                        int dataId = getIntAttribute(parser, "data_id", -1);
                        info = new CtrlInfo(id, idname, type);
                        // data_id is stored through setSpacing, the same setter parseRes uses for
                        // a class's data_id.
                        info.setSpacing(dataId);
                    } else if ("item".equals(parser.getName())) {
                        sTagItem = parser.getName();

                        // An item's attributes are copied into LayoutNode setters whose names
                        // often differ from the attribute. len goes to setMinWidth, base_id to
                        // setColSpan, target_ids to setRowSpans, compared_ids to setGridSpans and
                        // group to setDataKey.
                        int id = getIntAttribute(parser, "id", -1);
                        int scope_id = getIntAttribute(parser, "scope_id", -1);
                        int len = getIntAttribute(parser, "len", -1);
                        String type = parser.getAttributeValue(null, "type");
                        String id_name = parser.getAttributeValue(null, "id_name");
                        String value = parser.getAttributeValue(null, "value");
                        String targets = parser.getAttributeValue(null, "targets");

                        String target_ids = parser.getAttributeValue(null, "target_ids");
                        String compared_ids = parser.getAttributeValue(null, "compared_ids");
                        int base_id = getIntAttribute(parser, "base_id", -1);
                        String base_attr = parser.getAttributeValue(null, "base_attr");
                        String compared_attr = parser.getAttributeValue(null, "compared_attr");
                        String attrs = parser.getAttributeValue(null, "attrs");

                        String group = parser.getAttributeValue(null, "group");
                        String size = parser.getAttributeValue(null, "size");
                        String action = parser.getAttributeValue(null, "action");
                        // A new LayoutNode replaces the previous item here. It is attached to the
                        // current class only when its end tag arrives, so its own i children are
                        // already in place by then.
                        item = new LayoutNode();

                        item.setNodeId(id);
                        item.setChoices(targets);
                        item.setRowSpans(target_ids);
                        item.setAttrs(attrs);
                        item.setScopeId(scope_id);
                        item.setSource(type);
                        item.setBounds(size);
                        item.setColSpan(base_id);
                        item.setGridSpans(compared_ids);
                        item.setNodeName(id_name);
                        item.setMinWidth(len);
                        item.setDataField(base_attr);
                        item.setOnClick(action);
                        item.setDataSource(compared_attr);
                        item.setTag(value);
                        item.setDataKey(group);

                    } else if ("i".equals(parser.getName())) {
                        // An i element becomes a child of the item opened last. It keeps rule
                        // through setTitle and keys through setOptions, and otherwise mirrors the
                        // item's id, name, type and value fields.
                        sTagExt = parser.getName();

                        int id = getIntAttribute(parser, "id", -1);
                        String id_name = parser.getAttributeValue(null, "id_name");
                        String type = parser.getAttributeValue(null, "type");
                        String value = parser.getAttributeValue(null, "value");
                        String rule = parser.getAttributeValue(null, "rule");

                        int base_id = getIntAttribute(parser, "base_id", -1);
                        String base_attr = parser.getAttributeValue(null, "base_attr");
                        String keys = parser.getAttributeValue(null, "keys");

                        ext = new LayoutNode();
                        ext.setNodeId(id);
                        ext.setNodeName(id_name);
                        ext.setTitle(rule);
                        ext.setSource(type);
                        ext.setTag(value);
                        ext.setColSpan(base_id);
                        ext.setOptions(keys);
                        ext.setDataField(base_attr);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("class".equals(parser.getName())) {
                        // The class is registered on its end tag, after all of its items have
                        // closed and been attached to it.
                        t.addRule(info);
                    } else if ("item".equals(parser.getName())) {
                        // Items are attached to the class whose start tag came last. An item that
                        // closes while info is still null is dropped.
                        if (sTagClass.equals("class")) {
                            if (info != null) {
                                info.addChild(item);
                            }
                        }
                    } else if ("i".equals(parser.getName())) {
                        // The finished i element is added to the most recently opened item, or
                        // dropped if no item exists yet.
                        if (sTagItem.equals("item")) {
                            if (item != null) {
                                item.addChild(ext);
                            }
                        }
                        // Clearing sTagExt sends text that follows to the item branch instead of
                        // renaming this i element again.
                        sTagExt = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // As in parseRes, sTagItem stays "item" once set, so later non-whitespace text
                    // outside an i element overwrites the last item's id_name wherever it appears.
                    if ("i".equals(sTagExt)) {
                        // Non-whitespace text inside an i element is set after the id_name
                        // attribute and replaces it. For example, <i id_name="a">b</i> ends with
                        // node name "b".
                        if (ext != null && !parser.isWhitespace()) {
                            ext.setNodeName(parser.getText());
                        }
                    } else if ("item".equals(sTagItem)) {
                        if (item != null && !parser.isWhitespace()) {
                            item.setNodeName(parser.getText());
                        }
                    }
                    break;
                }

                // next() moves to the following event. An XmlPullParserException or IOException
                // thrown here or above ends the loop and goes to the catch blocks.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 取得XmlConfigLoader类唯一实例对象
     * 
     * @param context 上下文句柄
     * @return 类实例对象
     */
    public static XmlConfigLoader getInstance(Context context) {
        // Only the first call creates the instance, so the Context passed then is the one kept.
        // Later calls return the same object and ignore their argument.
        if (instance == null) {
            instance = new XmlConfigLoader(context);
        }
        return instance;
    }

    /**
     * 解析transbusiness.xml文件, 转化为PacketRegistry对象
     * 
     * @param parser <code>XmlPullParser</code> object
     */
    public static PacketRegistry parseTransBusiness(XmlPullParser parser) {

        // PacketRegistry is also a shared instance, so this parse registers into it and returns
        // that same object.
        PacketRegistry packetRegistry = PacketRegistry.getInstance();
        try {

            // sTagRoot holds the name of the section opened last: a common block, an extend block,
            // business, request or response. It decides where each finished item goes and is not
            // reset on end tags, so after </request> it still reads "request" until another
            // section opens.
            int eventType = parser.getEventType();
            CtrlInfo requestInfo = null;
            CtrlInfo responseInfo = null;
            LayoutNode item_text = null;
            String sTagRoot = null;
            String sTagItem = null;
            CtrlInfo commonRequestInfo = null;
            CtrlInfo commonResponseInfo = null;
            // iBusinessId carries the id from the business start tag to its end tag, where both
            // definitions are registered under it. A business without an id attribute registers
            // under -1.
            int iBusinessId = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // The common request and response blocks each get their own CtrlInfo. These
                    // are handed to setHeaderDef and setBodyDef when the blocks close.
                    if ("common_request".equals(parser.getName())) {
                        sTagRoot = parser.getName();
                        commonRequestInfo = new CtrlInfo();
                    }

                    else if ("common_response".equals(parser.getName()))
                    {
                        sTagRoot = parser.getName();

                        commonResponseInfo = new CtrlInfo();
                    } else if ("request_extend".equals(parser.getName())) {
                        // Extend blocks create nothing of their own. Their items are added as
                        // extend items to the request or response definition already built in the
                        // same business. If the extend block comes before the request or response
                        // tag, that definition is still null from the business start and the items
                        // are dropped.
                        sTagRoot = parser.getName();

                    } else if ("response_extend".equals(parser.getName())) {
                        sTagRoot = parser.getName();
                    } else if ("business".equals(parser.getName())) {
                        sTagRoot = parser.getName();
                        // Clearing both definitions at each business start keeps one business's
                        // request or response from being registered again under the next id when
                        // that business lacks its own.
                        requestInfo = null;
                        responseInfo = null;

                        iBusinessId = getIntAttribute(parser,
                                "id", -1);
                    } else if ("request".equals(parser.getName())) {
                        sTagRoot = parser.getName();

                        requestInfo = new CtrlInfo();
                    } else if ("response".equals(parser.getName())) {
                        sTagRoot = parser.getName();

                        responseInfo = new CtrlInfo();
                    } else if ("item".equals(parser.getName())) {
                        sTagItem = parser.getName();

                        // An item becomes a LayoutNode describing one field. value becomes the
                        // node id, datatype the source, name the node name, datalen the minimum
                        // width, len_id the row height, dataid the spacing and declen the indent.
                        int value = getIntAttribute(parser,
                                "value", -1);
                        int datalen = getIntAttribute(parser,
                                "datalen", -1);
                        int dataid = getIntAttribute(parser,
                                "dataid", -1);
                        String name = parser.getAttributeValue(null, "name");
                        String datatype = parser.getAttributeValue(null, "datatype");
                        // declen defaults to 0 rather than -1. For example, datalen="8" with no
                        // declen gives setMinWidth(8) and setIndent(0).
                        int iDecLen = getIntAttribute(parser,
                                "declen", 0);
                        int len_id = getIntAttribute(parser,
                                "len_id", -1);
                        item_text = new LayoutNode();
                        item_text.setNodeId(value);
                        item_text.setSource(datatype);
                        item_text.setNodeName(name);
                        item_text.setMinWidth(datalen);
                        item_text.setRowHeight(len_id);
                        item_text.setSpacing(dataid);
                        item_text.setIndent(iDecLen);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("business".equals(parser.getName())) {
                        // Request and response are registered when the business closes. If a
                        // business has no request or response tag, null is registered for it
                        // under this id.
                        packetRegistry.registerRequestDef(iBusinessId, requestInfo);
                        packetRegistry.registerResponseDef(iBusinessId, responseInfo);
                    } else if ("item".equals(parser.getName())) {
                        if ("request".equals(sTagRoot)) {
                            if (requestInfo != null) {
                                requestInfo.addChild(item_text);
                            }
                        } else if ("response".equals(sTagRoot)) {
                            if (responseInfo != null) {
                                responseInfo.addChild(item_text);
                            }
                        } else if ("request_extend".equals(sTagRoot)) {
                            if (requestInfo != null) {
                                requestInfo.addExtendItem(item_text);
                            }
                        } else if ("response_extend".equals(sTagRoot)) {
                            if (responseInfo != null) {
                                responseInfo.addExtendItem(item_text);
                            }
                        } else if ("common_request".equals(sTagRoot)) {
                            if (commonRequestInfo != null) {
                                commonRequestInfo.addChild(item_text);
                            }
                        } else if ("common_response".equals(sTagRoot)) {
                            if (commonResponseInfo != null) {
                                commonResponseInfo.addChild(item_text);
                            }
                        }

                    } else if ("common_request".equals(parser.getName())) {
                        // The common definitions are handed over only when their block closes,
                        // after all of their items are in place.
                        packetRegistry.setHeaderDef(commonRequestInfo);
                    } else if ("common_response".equals(parser.getName())) {
                        packetRegistry.setBodyDef(commonResponseInfo);
                    }

                    break;
                case XmlPullParser.TEXT:
                    if ("item".equals(sTagItem)) {
                        // Non-whitespace text takes the place of the name attribute. For example,
                        // <item name="a">b</item> leaves node name "b".
                        if (item_text != null && !parser.isWhitespace()) {
                            item_text.setNodeName(parser.getText());
                        }
                    }
                    break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a parse or I/O error, the stack trace is printed and the registry is returned with
        // the businesses registered up to that point.
        return packetRegistry;
    }

    /**
     * 解析Res.xml
     * 
     * @param parser <code>XmlPullParser</code> object
     * @return 解析得到的CtrlFactory
     */
    public static CtrlFactory parseRes(XmlPullParser parser) {

        // CtrlFactory is shared. Each finished class is added to it with addItem, and the same
        // instance is returned.
        CtrlFactory ctrlfactory = CtrlFactory.getInstance();

        try {
            CtrlInfo info = null;
            LayoutNode item = null;
            DataItem input = null;
            LayoutNode ext = null;
            // action_id and action keep the values from the last action element read for the
            // android platform. They are passed to the current class when an action element
            // closes.
            int action_id = -1;
            String action = null;
            int eventType = parser.getEventType();
            // class_tag names the outer context (class, input or actionlist). item_tag names the
            // last item or action opened, and ext_tag marks an open i element. End tags use these
            // markers to pick where a child goes.
            String class_tag = null;
            String item_tag = null;
            String ext_tag = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // A class becomes one CtrlInfo built from its attributes. Items, inputs and
                    // actions inside it are attached as they close, and the class goes to the
                    // factory on its own end tag.
                    if ("class".equals(parser.getName())) {
                        class_tag = parser.getName();

                        int id = getIntAttribute(parser, "id", -1);
                        String id_name = parser.getAttributeValue(null, "id_name");
                        String type = parser.getAttributeValue(null, "type");
                        String direct = parser.getAttributeValue(null, "direct");
                        // The stored focus is the attribute minus one. focus="1" gives 0, and a
                        // missing focus gives 0 - 1 = -1.
                        int focus = getIntAttribute(parser, "focus", 0) - 1;
                        String actionClass = parser.getAttributeValue(null, "action");
                        int actionId = getIntAttribute(parser, "action_id", -1);
                        int dataId = getIntAttribute(parser, "data_id", -1);
                        int column = getIntAttribute(parser, "column", -1);
                        int theme_id = getIntAttribute(parser, "theme_id", -1);
                        // 按屏幕分辨率选择主题id, 未配置时按常见分辨率取默认值
                        Integer _themeId = (Integer) CTrade.instance.themeIdMap.get(CTrade.screenHeight + "_" + CTrade.screenWidth);
                        // The theme id comes from CTrade.instance.themeIdMap, keyed by height and
                        // width such as "800_480". Only when that map has no entry does the fixed
                        // list below apply. For example, an 854 by 480 screen gets 9005 and a 1280
                        // by 720 screen gets 9004. A 1000 by 600 screen matches no size, is below
                        // 1500 and falls to the last branch for 9001.
                        if (_themeId == null) {
                            if (CTrade.screenHeight <= 480)
                                theme_id = 9001;
                            else if (CTrade.screenHeight == 800 && CTrade.screenWidth == 480)
                                theme_id = 9000;
                            else if (CTrade.screenHeight == 854 && CTrade.screenWidth == 480)
                                theme_id = 9005;
                            else if (CTrade.screenHeight == 888 && CTrade.screenWidth == 480)
                                theme_id = 9005;
                            else if (CTrade.screenHeight == 960 && CTrade.screenWidth == 540)
                                theme_id = 9006;
                            else if (CTrade.screenHeight == 1280 && CTrade.screenWidth == 720)
                                theme_id = 9004;
                            else if (CTrade.screenHeight == 1280 && CTrade.screenWidth == 800)
                                theme_id = 9003;
                            else if (CTrade.screenHeight >= 1500)
                                theme_id = 9007;
                            else
                                theme_id = 9001;
                        } else
                            theme_id = _themeId.intValue();
                        String queryAll = parser.getAttributeValue(null, "queryAll");
                        String relative = parser.getAttributeValue(null, "relative");
                        String tabletype = parser.getAttributeValue(null, "tabletype");
                        String fixedtitle = parser.getAttributeValue(null, "fixedtitle");
                        // colorcolumn and rangecolumn are stored minus one, and absent values
                        // become -1. For example, colorcolumn="3" is stored as 2.
                        int colorcolumn = getIntAttribute(parser, "colorcolumn", 0) - 1;
                        int rangecolumn = getIntAttribute(parser, "rangecolumn", 0) - 1;
                        String align = parser.getAttributeValue(null, "align");
                        int borderwidth = getIntAttribute(parser, "borderwidth", -1);
                        String bordercolor = parser.getAttributeValue(null, "bordercolor");
                        String showerror = parser.getAttributeValue(null, "showerror");
                        String structtype = parser.getAttributeValue(null, "structtype");
                        String isencrypt = parser.getAttributeValue(null, "isencrypt");
                        String group = parser.getAttributeValue(null, "group");
                        String fillheight = parser.getAttributeValue(null, "fillheight");
                        // col and row default to 1, so setRowCount and setColCount receive 1 when
                        // these attributes are missing.
                        int col = getIntAttribute(parser, "col", 1);
                        int row = getIntAttribute(parser, "row", 1);
                        int exitsys = getIntAttribute(parser, "exitsys", -1);
                        String showtype = parser.getAttributeValue(null, "showtype");
                        String stringconfirm = parser.getAttributeValue(null, "confirmstring");
                        String colorconfirm = parser.getAttributeValue(null, "confirmcolor");
                        String fixedcolorable = parser.getAttributeValue(null, "fixedcolorable");
                        int iMaxSubmitnum = getIntAttribute(parser, "maxsubmitnum", -1);
                        int iSysId = getIntAttribute(parser, "sysid", 1);
                        // Several attributes go into setters with other names. confirmstring goes
                        // to setValueName, confirmcolor to setColor, bordercolor to setTextColor,
                        // borderwidth to setLineSpacing, showtype to setHref, data_id to
                        // setSpacing and focus to setPadding.
                        info = new CtrlInfo(id, id_name, type);

                        info.setOrientation(direct);
                        info.setRowCount(row);
                        info.setColCount(col);
                        info.setExitSys(exitsys);
                        info.setQueryAll(queryAll);
                        info.setColumnIndex(column);
                        info.setValueName(stringconfirm);
                        info.setColor(colorconfirm);
                        info.setGravity(align);
                        info.setDataKey(group);
                        info.setStructType(structtype);
                        info.setPadding(focus);
                        info.setFixedColorable(fixedcolorable);
                        info.setTextColor(bordercolor);
                        info.setLineSpacing(borderwidth);
                        info.setAction(actionClass);
                        info.setShowError(showerror);
                        info.setActionId(actionId);
                        info.setSpacing(dataId);
                        info.setThemeId(theme_id);
                        info.setRelative(relative);
                        info.setIsEncrypt(isencrypt);
                        info.setTableType(tabletype);
                        info.setFixedTitle(fixedtitle);
                        info.setColorColumn(colorcolumn);
                        info.setRangeColumn(rangecolumn);
                        info.setFillHeight(fillheight);
                        info.setHref(showtype);
                        info.setMaxSubmitNum(iMaxSubmitnum);
                        // The tag name is stored on each built object, so it records whether it
                        // came from a class, item, input or i element.
                        info.setTagName("class");

                    } else if ("item".equals(parser.getName())) {
                        item_tag = parser.getName();

                        int id = getIntAttribute(parser, "id", -1);
                        int len = getIntAttribute(parser, "len", -1);
                        String type = parser.getAttributeValue(null, "type");
                        String flag = parser.getAttributeValue(null, "flag");
                        // Item focus defaults to 1 before the subtraction, so an item without
                        // focus stores 0, unlike a class (-1) or an input (-2) without it.
                        int focus = getIntAttribute(parser, "focus", 1) - 1;
                        String id_name = parser.getAttributeValue(null, "id_name");
                        String value = parser.getAttributeValue(null, "value");
                        String actionClass = parser.getAttributeValue(null, "action");
                        int actionId = getIntAttribute(parser, "action_id", -1);
                        int below_id = getIntAttribute(parser, "below_id", -1);
                        int above_id = getIntAttribute(parser, "above_id", -1);
                        String position = parser.getAttributeValue(null, "position");
                        String fixed = parser.getAttributeValue(null, "fixed");
                        String visiable = parser.getAttributeValue(null, "visiable");
                        String width = parser.getAttributeValue(null, "width");
                        String height = parser.getAttributeValue(null, "height");
                        String inputtype = parser.getAttributeValue(null, "inputtype");
                        String successinfo = parser.getAttributeValue(null, "successinfo");
                        int decimalLen = getIntAttribute(parser, "decimallen", 0);
                        String targets = parser.getAttributeValue(null, "targets");
                        String align = parser.getAttributeValue(null, "align");
                        int maxlen = getIntAttribute(parser, "maxlen", -1);
                        String group = parser.getAttributeValue(null, "group");
                        String direct = parser.getAttributeValue(null, "direct");
                        String editable = parser.getAttributeValue(null, "editable");
                        String focusable = parser.getAttributeValue(null, "focusable");
                        String showtype = parser.getAttributeValue(null, "showtype");
                        String text = parser.getAttributeValue(null, "text");
                        String oper = parser.getAttributeValue(null, "oper");
                        String alias_name = parser.getAttributeValue(null, "alias_name");
                        String layout = parser.getAttributeValue(null, "layout");
                        // A new item replaces the previous one. On its end tag it goes to the
                        // class or to the input, depending on class_tag.
                        item = new LayoutNode();

                        // width and height are passed together as raw attribute strings to
                        // setPercentages.
                        item.setPercentages(width, height);
                        item.setNodeId(id);
                        item.setIconPath(alias_name);
                        item.setClickable(focusable);
                        item.setCaption(inputtype);
                        item.setChoices(targets);
                        item.setDescription(flag);
                        item.setDataKey(group);
                        item.setTooltip(successinfo);
                        item.setSource(type);
                        item.setScrollable(oper);
                        item.setHref(showtype);
                        item.setPadding(focus);
                        item.setGravity(align);
                        item.setNodeName(id_name);
                        item.setMinWidth(len);
                        item.setExtra(text);
                        item.setOrientation(direct);
                        item.setMaxLength(maxlen);
                        item.setTag(value);
                        item.setOnClick(actionClass);
                        item.setActionId(actionId);
                        item.setDividerSize(below_id);
                        item.setCellHeight(above_id);
                        item.setPosition(position);
                        item.setAutoSize(fixed);
                        item.setVisible(visiable);
                        item.setHint(editable);
                        item.setIndent(decimalLen);
                        item.setFillMode(layout);
                        item.setTagName("item");

                    } else if ("input".equals(parser.getName())) {
                        // An input reuses class_tag, so items that close inside it are attached to
                        // the input instead of the class. The input itself is handed to the class
                        // when it closes.
                        class_tag = parser.getName();

                        int id = getIntAttribute(parser, "id", -1);
                        int decimalLen = getIntAttribute(parser, "decimallen", 0);
                        String id_name = parser.getAttributeValue(null, "id_name");
                        String type = parser.getAttributeValue(null, "type");
                        String width = parser.getAttributeValue(null, "width");
                        String height = parser.getAttributeValue(null, "height");
                        String inputtype = parser.getAttributeValue(null, "inputtype");
                        String lastlabel = parser.getAttributeValue(null, "lastlabel");
                        int maxlen = getIntAttribute(parser, "maxlen", -1);
                        int len = getIntAttribute(parser, "len", -1);
                        String actionClass = parser.getAttributeValue(null, "action");
                        int actionId = getIntAttribute(parser, "action_id", -1);
                        String action_exp = parser.getAttributeValue(null, "action_exp");
                        // action_id is read twice: as a number for setActionId and as raw text for
                        // setActionIdText.
                        String action_id_text = parser.getAttributeValue(null, "action_id");
                        String displayAll = parser.getAttributeValue(null, "displayAll");
                        String required = parser.getAttributeValue(null, "required");
                        String checked = parser.getAttributeValue(null, "checked");
                        String text = parser.getAttributeValue(null, "text");
                        String direct = parser.getAttributeValue(null, "direct");
                        int dataid = getIntAttribute(parser, "data_id", -1);
                        String loadsite = parser.getAttributeValue(null, "loadsite");
                        int theme_id = getIntAttribute(parser, "theme_id", -1);
                        int redirect_id = getIntAttribute(parser, "redirect_id", -1);
                        int action_target_id = getIntAttribute(parser, "action_target_id", -1);
                        int success_focus_id = getIntAttribute(parser, "success_focus_id", -1);
                        int failed_focus_id = getIntAttribute(parser, "failed_focus_id", -1);
                        String success_action = parser.getAttributeValue(null, "success_action");
                        String failed_action = parser.getAttributeValue(null, "failed_action");
                        String success_action_targets = parser.getAttributeValue(null, "success_action_targets");
                        String failed_action_targets = parser.getAttributeValue(null, "failed_action_targets");
                        String action_target_attr = parser.getAttributeValue(null, "action_target_attr");
                        // Input focus defaults to -1 before subtracting, so a missing focus is
                        // stored as -2 and focus="2" as 1. The raw focus string is also kept
                        // through setFocusValue.
                        int focus = getIntAttribute(parser, "focus", -1) - 1;
                        String sFocus = parser.getAttributeValue(null, "focus");
                        String singleline = parser.getAttributeValue(null, "singleline");
                        String focusable = parser.getAttributeValue(null, "focusable");
                        String layout = parser.getAttributeValue(null, "layout");
                        String visiable = parser.getAttributeValue(null, "visiable");
                        int value_id = getIntAttribute(parser, "value_id", -1);
                        String showerror = parser.getAttributeValue(null, "showerror");
                        String btnlabel = parser.getAttributeValue(null, "btnlabel");
                        String align = parser.getAttributeValue(null, "align");
                        String ext_align = parser.getAttributeValue(null, "ext_align");
                        String successinfo = parser.getAttributeValue(null, "successinfo");
                        String group = parser.getAttributeValue(null, "group");
                        String ext_text = parser.getAttributeValue(null, "ext_text");
                        int ext_id = getIntAttribute(parser, "ext_id", -1);
                        int alias_id = getIntAttribute(parser, "alias_id", -1);
                        int frequency = getIntAttribute(parser, "frequency", -1);
                        String alias_name = parser.getAttributeValue(null, "alias_name");
                        int datediff = getIntAttribute(parser, "datediff", 0);
                        String dateformat = parser.getAttributeValue(null, "dateformat");
                        String split = parser.getAttributeValue(null, "split");
                        String splitexpress = parser.getAttributeValue(null, "splitexpress");
                        String express = parser.getAttributeValue(null, "express");
                        int left_id = getIntAttribute(parser, "left_id", -1);
                        int right_id = getIntAttribute(parser, "right_id", -1);
                        String position = parser.getAttributeValue(null, "position");
                        String firstlabel = parser.getAttributeValue(null, "firstlabel");
                        String second_lastlabel = parser.getAttributeValue(null, "lastlabel");
                        String showtype = parser.getAttributeValue(null, "showtype");
                        // An input becomes a DataItem built from id, id_name and type. The
                        // remaining attributes are set one by one below, many through setters
                        // named differently from the attribute, such as left_id through
                        // setCellPadding and right_id through setCellWidth.
                        input = new DataItem(id, id_name, type);

                        input.setPercentages(width, height);
                        input.setExtText(ext_text);
                        input.setExtId(ext_id);
                        input.setFirstLabel(firstlabel);
                        input.setLastLabel(second_lastlabel);
                        input.setAliasId(alias_id);
                        input.setFrequency(frequency);
                        input.setIconPath(alias_name);
                        input.setExtAlign(ext_align);
                        input.setCellPadding(left_id);
                        input.setCellWidth(right_id);
                        input.setPosition(position);
                        input.setHref(showtype);
                        input.setTooltip(successinfo);
                        input.setSuccessAction(success_action);
                        input.setFailedAction(failed_action);
                        input.setSuccessActionTargets(success_action_targets);
                        input.setFailedActionTargets(failed_action_targets);
                        input.setSuccessFocusId(success_focus_id);
                        input.setFailedFocusId(failed_focus_id);
                        input.setCaption(inputtype);
                        input.setLastLabel(lastlabel);
                        input.setMaxLength(maxlen);
                        input.setGravity(align);
                        input.setBtnLabel(btnlabel);
                        input.setActionExp(action_exp);
                        input.setMinWidth(len);
                        input.setShowError(showerror);
                        input.setValueId(value_id);
                        input.setAction(actionClass);
                        input.setActionIdText(action_id_text);
                        input.setActionId(actionId);
                        input.setIndent(decimalLen);
                        input.setRequired(required);
                        input.setDisplayAll(displayAll);
                        input.setExtra(text);
                        input.setSpacing(dataid);
                        input.setLoadSite(loadsite);
                        input.setThemeId(theme_id);
                        input.setChecked(checked);
                        input.setClickable(focusable);
                        input.setOrientation(direct);
                        input.setRedirectId(redirect_id);
                        input.setPadding(focus);
                        input.setFocusValue(sFocus);
                        input.setVisible(visiable);
                        input.setActionTargetId(action_target_id);
                        input.setActionTargetAttr(action_target_attr);
                        input.setSingleLine(singleline);
                        input.setFillMode(layout);
                        input.setDataKey(group);
                        input.setDateDiff(datediff);
                        input.setDateFormat(dateformat);
                        input.setSplit(split);
                        input.setSplitExpress(splitexpress);
                        input.setExpress(express);
                        input.setTagName("input");

                    }

                    else if ("i".equals(parser.getName())) {
                        // An i element keeps only id, id_name and value. On its end tag, it is
                        // added to the item opened last.
                        ext_tag = parser.getName();

                        int id = getIntAttribute(parser, "id", -1);
                        String id_name = parser.getAttributeValue(null, "id_name");
                        String value = parser.getAttributeValue(null, "value");
                        ext = new LayoutNode();
                        ext.setNodeId(id);
                        ext.setNodeName(id_name);
                        ext.setTag(value);
                        ext.setTagName("i");

                    } else if ("actionlist".equals(parser.getName())) {
                        // actionlist changes only class_tag, so action elements that close inside
                        // it are stored on the current class.
                        class_tag = parser.getName();

                    } else if ("action".equals(parser.getName())) {
                        item_tag = parser.getName();

                        String platform = parser.getAttributeValue(null, "platform");
                        // An action's id and action text are read only when platform is missing or
                        // equals "android". For an action with another platform, the stored values
                        // from the previous action are left as they were.
                        if (platform == null || (platform != null && platform.equals("android"))) {
                            action_id = getIntAttribute(parser, "id", -1);
                            action = parser.getAttributeValue(null, "action");
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if ("class".equals(parser.getName())) {
                        // A class is added to the factory on its end tag, with its items, inputs
                        // and actions already attached.
                        ctrlfactory.addItem(info);
                    }

                    else if ("item".equals(parser.getName())) {
                        // class_tag also holds "input" or "actionlist". When an input closes it
                        // is set back to "class", so later items in the same class go to the
                        // class.
                        if (class_tag.equals("class")) {
                            if (info != null) {
                                info.addChild(item);
                            }
                        }

                        else if (class_tag.equals("input")) {
                            if (input != null) {
                                input.addChild(item);
                            }
                        }
                    }

                    else if ("input".equals(parser.getName())) {
                        // Inputs are kept as children of the class, except when info.getSource()
                        // returns "table". In that case the DataItem is not attached anywhere in
                        // this method.
                        if (info != null) {
                            if (!"table".equals(info.getSource()))
                                info.addChild(input);
                        }
                        class_tag = "class";
                    }

                    else if ("i".equals(parser.getName())) {
                        // The closed i element is added to the item opened last. ext_tag is then
                        // cleared, so following text is read as item text again.
                        if (item_tag.equals("item")) {
                            if (item != null) {
                                item.addChild(ext);
                            }
                        }
                        ext_tag = null;

                    }

                    else if ("action".equals(parser.getName())) {
                        // An action is stored on the current class as an id and action pair
                        // through putAttribute, only while class_tag is actionlist.
                        if (class_tag.equals("actionlist")) {
                            if (info != null) {
                                info.putAttribute(action_id, action);
                            }
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    // The item marker is never cleared, so after the first item every
                    // non-whitespace text node outside an i element replaces the current item's
                    // id_name, even text outside an item.
                    if ("i".equals(ext_tag)) {
                        // Text inside an i element replaces its id_name. For example, <i
                        // id_name="x">Buy</i> ends with node name "Buy".
                        if (ext != null && !parser.isWhitespace()) {
                            ext.setNodeName(parser.getText());
                        }
                    }

                    else if ("item".equals(item_tag)) {
                        if (item != null && !parser.isWhitespace()) {
                            item.setNodeName(parser.getText());
                        }
                    }
                    break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Errors are printed, and the factory is returned with the classes added before the
        // failure.
        return ctrlfactory;
    }

    /**
     * 取得xml文件版本号
     * 
     * @param resId xml资源id
     * @return 版本号
     */
    public final int getXmlVersion(int resId) {
        // The resource is opened as an XmlResourceParser, which the finally block closes however
        // the loop ends.
        XmlResourceParser parser = context.getResources().getXml(resId);
        // -1 is returned when no class_all or root element carries a version, or when parsing
        // fails before one is found.
        int version = -1;
        int eventType = -1;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("class_all".equals(parser.getName())) {
                        // The version is written into both eventType and version. eventType is set
                        // again by parser.next() at the end of the pass, so the loop goes on. If
                        // several class_all or root tags carry a version, the last one read is
                        // returned.
                        eventType = getIntAttribute(parser,
                                "version", -1);
                        version = eventType;
                    } else if ("root".equals(parser.getName())) {
                        eventType = getIntAttribute(parser,
                                "version", -1);
                        version = eventType;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                default:
                    break;
                }

                // Every other event is skipped, and the loop reads the whole document even after a
                // version is found.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }

        // A version found before a later parse error is still returned, since errors are only
        // printed.
        return version;
    }

    /**
     * 返回默认的theme.xml文件解析生成的ThemeManager
     * 
     * @return 信息对象
     */
    public final ThemeManager getTheme() {
        // Opens the bundled theme resource, parses it into the shared ThemeManager, and closes the
        // parser even when parsing throws.
        XmlResourceParser parser = context.getResources().getXml(R.xml.theme);
        try {
            return parseTheme(parser);
        } finally {
            parser.close();
        }
    }

    /**
     * 返回默认的transbusiness.xml文件解析生成的PacketRegistry
     * 
     * @return 业务请求与应答的注册表
     */
    public final PacketRegistry getTransBusiness() {
        // The business definitions come from the transbusinessex resource. The parser is closed
        // after parsing, whether or not it throws.
        XmlResourceParser parser = context.getResources().getXml(R.xml.transbusinessex);
        try {
            return parseTransBusiness(parser);
        } finally {
            parser.close();
        }
    }

    /**
     * 返回默认的res.xml文件解析生成的CtrlFactory
     * 
     * @return 显示CtrlInfo
     */
    public final CtrlFactory getRes() {
        // Parses the bundled res resource into the shared CtrlFactory and closes the parser
        // afterwards. Each call parses again into that same factory.
        XmlResourceParser parser = context.getResources().getXml(R.xml.res);

        try {
            return parseRes(parser);
        } finally {
            parser.close();
        }
    }

}
