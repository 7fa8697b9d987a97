/*
 * Debug viewers for trade packets. When enabled is set, each public method renders a DataRecord,
 * an encoded request or a decoded response as "name(id len:width):value" lines in a scrolling
 * TextView inside an AlertDialog. Field names and widths come from PacketRegistry's layout
 * definitions: header fields use one definition and repeated records use the per-subCode one. All
 * views are built on CTrade.instance's context, so it must be set.
 */
package com.galvizo.trade.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.packet.PacketRegistry;
import com.galvizo.trade.ctrls.packet.RequestEncoder;
import com.galvizo.trade.ctrls.packet.ResponseDecoder;
import com.galvizo.trade.main.CTrade;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class DebugDialogs {

    /**
     * 开关：是否打印包信息
     */
    public static boolean enabled = false;// 默认为false



    private static DebugDialogs instance = null;

    private DebugDialogs() {
    }

    public static DebugDialogs getInstance() {
        if (instance == null)
            instance = new DebugDialogs();
        return instance;

    }



    /**
     * Builds, shows and returns a dialog whose whole content is the given view; no buttons are
     * added, so it is closed by cancelling it, such as with the back key.
     */
    private static AlertDialog showDialog(String title, View view, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;


    }


    /**
     * 显示数据包
     */
    public static void showRecordDump(int subCode, DataRecord record) {
        // The flag is checked first, so with dumps off nothing is built, not even the timestamp.
        if (!enabled)
            // 不需要dump。
            return;
        if (record == null)
            return;
        // The timestamp is milliseconds since the epoch, not a formatted time.
        StringBuffer strMsg = new StringBuffer("时间:" + System.currentTimeMillis() + " ms\n");
        strMsg.append("单个记录：\n");
        // Walks every entry of the record's map. Each key is cast to Integer to read its value
        // through getString, so a key of any other type throws ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) record.getMap().entrySet()) {
            strMsg.append("(" + entry.getKey() + "):" + record.getString(((Integer) entry.getKey()).intValue()) + "\n");
        }

        // The TextView sits inside a ScrollView so that long dumps can scroll within the dialog.
        TextView tView = new TextView(CTrade.instance.getContext());
        tView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        tView.setText(strMsg.toString());

        ScrollView sView = new ScrollView(CTrade.instance.getContext());
        sView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        sView.addView(tView);

        // The title is a fixed prefix plus the subCode.
        showDialog("数据包：" + subCode, sView, CTrade.instance.getContext());
    }

    /**
     * 显示请求报文
     */
    public static void showRequestDump(int subCode, RequestEncoder request) {
        if (!enabled)
            // 不需要dump。
            return;
        if (request == null)
            return;

        // Without a header definition nothing is shown, even when the request has records.
        CtrlInfo headerDef = PacketRegistry.getInstance().getHeaderDef();
        if (headerDef == null) {
            return;
        }
        Vector<LayoutNode> header_nodes = headerDef.getChildren();

        // 单个记录：
        StringBuffer singleBuffer = new StringBuffer("请求-- 时间:" + System.currentTimeMillis() + " ms\n");
        singleBuffer.append("单个记录：\n");
        DataRecord header = request.header;
        Vector<DataRecord> records = request.records;

        // Prints one header line per layout node, in node order; for example, a node named code
        // with id 5 and min width 6 holding 600000 prints "code(5 len:6):600000".
        if (header_nodes != null && header != null) {
            for (int i = 0; i < header_nodes.size(); i++) {
                LayoutNode node = header_nodes.get(i);
                singleBuffer.append(node.getNodeName() + "(" + node.getNodeId() + " len:" + node.getMinWidth() + "):"
                        + header.getString(node.getNodeId()) + "\n");
            }
        }
        // 多个记录
        StringBuffer moreBuffer = new StringBuffer("多个记录：\n");

        if (records != null) {
            // Record fields are named by the request definition for this subCode; if that
            // definition or its nodes are missing, the records section stays empty but the dialog
            // is still shown.
            CtrlInfo requestDef = PacketRegistry.getInstance().getRequestDef(subCode);
            if (requestDef != null) {
                Vector<LayoutNode> request_nodes = requestDef.getChildren();

                if (request_nodes != null) {

                    // Each record prints every node of the definition in order, then a blank line,
                    // so two records with three nodes give eight lines.
                    for (int j = 0; j < records.size(); j++) {
                        DataRecord record = records.get(j);
                        for (int k = 0; k < request_nodes.size(); k++) {

                            LayoutNode node = request_nodes.get(k);
                            moreBuffer.append(node.getNodeName() + "(" + node.getNodeId() + " len:" + node.getMinWidth()
                                    + "):" + record.getString(node.getNodeId()) + "\n");

                        }
                        moreBuffer.append("\n");
                    }
                }

            }
        }
        TextView tView = new TextView(CTrade.instance.getContext());
        tView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // The header section and the records section are joined by a separator line.
        tView.setText(singleBuffer.toString() + "----------分割线----------\n" + moreBuffer.toString());

        ScrollView sView = new ScrollView(CTrade.instance.getContext());
        sView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        sView.addView(tView);
        // The title is the header definition's node name, a colon and the subCode.
        showDialog(headerDef.getNodeName() + ":" + subCode, sView, CTrade.instance.getContext());
    }

    /**
     * 显示响应报文
     */
    public static void showResponseDump(int subCode, ResponseDecoder response) {
        if (!enabled)
            // 不需要dump。
            return;
        if (response == null)
            return;

        // Mirrors showRequestDump, except that the header layout comes from getBodyDef and the
        // record layout from getResponseDef.
        CtrlInfo headerDef = PacketRegistry.getInstance().getBodyDef();
        if (headerDef == null) {
            return;
        }
        Vector<LayoutNode> header_nodes = headerDef.getChildren();

        // 单个记录：
        StringBuffer singleBuffer = new StringBuffer("响应-- 时间:" + System.currentTimeMillis() + " ms\n");
        singleBuffer.append("单个记录：\n");
        DataRecord header = response.header;
        Vector<DataRecord> records = response.records;

        // Header lines are printed only when the body definition has nodes and the response has a
        // header.
        if (header_nodes != null && header != null) {
            for (int i = 0; i < header_nodes.size(); i++) {
                LayoutNode node = header_nodes.get(i);
                singleBuffer.append(node.getNodeName() + "(" + node.getNodeId() + " len:" + node.getMinWidth() + "):"
                        + header.getString(node.getNodeId()) + "\n");
            }
        }
        // 多个记录
        StringBuffer moreBuffer = new StringBuffer("多个记录：\n");

        if (records != null) {
            // As for requests, a missing response definition leaves the records section empty.
            CtrlInfo requestDef = PacketRegistry.getInstance().getResponseDef(subCode);
            if (requestDef != null) {
                Vector<LayoutNode> request_nodes = requestDef.getChildren();

                if (request_nodes != null) {

                    // Records print in their order in the response, one block each.
                    for (int j = 0; j < records.size(); j++) {
                        DataRecord record = records.get(j);
                        for (int k = 0; k < request_nodes.size(); k++) {

                            LayoutNode node = request_nodes.get(k);
                            moreBuffer.append(node.getNodeName() + "(" + node.getNodeId() + " len:" + node.getMinWidth()
                                    + "):" + record.getString(node.getNodeId()) + "\n");

                        }
                        moreBuffer.append("\n");
                    }
                }

            }
        }
        TextView tView = new TextView(CTrade.instance.getContext());
        tView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        tView.setText(singleBuffer.toString() + "----------分割线----------\n" + moreBuffer.toString());

        ScrollView sView = new ScrollView(CTrade.instance.getContext());
        sView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        sView.addView(tView);
        // Uses the same title form as requests: the body definition's name, a colon and the
        // subCode.
        showDialog(headerDef.getNodeName() + ":" + subCode, sView, CTrade.instance.getContext());

    }

}
