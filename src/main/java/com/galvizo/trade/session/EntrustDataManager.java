/*
 * Loads entrust records page by page and publishes them. requestEntrust turns a key=value
 * condition string into a request record and sends it with the current start offset. onRequest
 * appends each reply's records to one shared list and, while the reply header flags more data,
 * requests the next page itself. When paging ends or a request fails, the six-character stock
 * codes in the list go to StockUtil and the callback learns the outcome.
 */
package com.galvizo.trade.session;

import cn.galvizo.StockUtil;
import cn.galvizo.model.Choice;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.BaseRequest;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.RequestListener;
import com.galvizo.trade.cache.RequestQueue;
import com.galvizo.trade.cache.TradeRequestDispatcher;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.ctrls.packet.HandshakeHandler;
import com.galvizo.trade.ctrls.packet.ResponseDecoder;
import com.galvizo.trade.debug.DebugDialogs;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.h.market.CodeEntry;
import com.galvizo.trade.h.market.MessageParser;
import com.galvizo.trade.util.NumberUtil;

import java.util.Iterator;
import java.util.Vector;

public final class EntrustDataManager implements RequestListener {
    public static EntrustDataManager instance = null;
    public EntrustRefreshCallback callback;
    /**
     * Action of the last requestEntrust call, reused for follow-up pages.
     */
    int requestId = -1;
    /**
     * Offset sent with each request; set to the number of records already held when another page
     * is needed, and reset to 0 by clearEntrust.
     */
    public int startIndex = 0;
    private boolean waitingConfirm = false;
    private Vector entrustRecords = new Vector();

    public static EntrustDataManager getInstance() {
        if (instance == null) {
            instance = new EntrustDataManager();
        }
        return instance;
    }

    /**
     * Does nothing without a callback. Only records whose code string has six characters become
     * choices; for special entry types the id gets 1000000 added, so an int code 123 becomes
     * 1000123.
     */
    private void notifyEntrustList(boolean success) {
        if (this.callback != null) {
            Vector tmpChoices = new Vector();
            Iterator iT = this.entrustRecords.iterator();
            while (iT.hasNext()) {
                DataRecord entry = (DataRecord) iT.next();
                String stock = entry.getString(8105);
                if (stock != null && stock.length() == 6) {
                    CodeEntry ce = TradeSession.entryTable.findEntry(stock);
                    tmpChoices.add(new Choice((ce == null || !ce.isSpecialType()) ? entry.getInt(8105) : entry.getInt(8105) + 1000000, entry.getString(8106)));
                }
            }
            StockUtil.stockListChanged = true;
            StockUtil.loadStockList(tmpChoices);
            this.callback.refresh(success);
        }
    }

    /**
     * Conditions are '&'-separated key=value pairs, each split at its first '='; "3=ab&5=c=d"
     * gives key 3 with ab and key 5 with c=d. Pairs without '=' or with a key not above 0 are
     * dropped.
     */
    public final void requestEntrust(int action, String entrustCondition) {
        this.requestId = action;
        DataRecord args = new DataRecord();
        if (entrustCondition != null && entrustCondition.trim().length() > 0) {
            String[] entrusts = entrustCondition.split("\\&");
            if (entrusts != null && entrusts.length > 0) {
                for (int i = 0; i < entrusts.length; i++) {
                    int index = entrusts[i].indexOf("=");
                    if (index != -1) {
                        int key = NumberUtil.toInt(entrusts[i].substring(0, index));
                        String value = entrusts[i].substring(index + 1);
                        if (key > 0) {
                            args.putValue(key, value);
                        }
                    }
                }
            }
        }
        Vector argv = new Vector();
        argv.add(args);
        TradeRequestDispatcher.getInstance().sendStaticRequest(action, this, argv, this.startIndex);
    }

    /**
     * The request leaves the queue first, on success and on failure alike. The local requestId is
     * the reply's sequence number, used to find the cached decoder; it is not the action field.
     */
    @Override // com.galvizo.trade.cache.RequestListener
    public final boolean onRequest(BaseRequest request) {
        RequestQueue.getInstance().remove(request);
        String methodName = request.getMethodName();
        int requestId = request.getRequestSeq();
        if (methodName.equals("entrust")) {
            HandshakeHandler req = (HandshakeHandler) request;
            // A failed request adds one record holding the remark, clears lastResult, shows an
            // error dialog and notifies the callback with false.
            if (!req.isSuccess()) {
                DataRecord newRecord = new DataRecord();
                newRecord.putValue(4444, req.remark);
                Vector newEntrustRecords = new Vector();
                newEntrustRecords.add(newRecord);
                this.entrustRecords.addAll(newEntrustRecords);
                EmMethod.lastResult = false;
                if (newEntrustRecords.size() > 0) {
                    String outString = EmMethod.replaceVariables("", (DataRecord) newEntrustRecords.get(0));
                    MessageParser persePop = new MessageParser();
                    persePop.parseFields(outString);
                    CTrade.errorManager.showMessageDialog("系统提示", outString, "确定").setOnDismissListener(new EntrustDismissListener(this));
                }
                notifyEntrustList(false);
                return true;
            }
            // With no cached decoder, the reply is dropped without notifying the callback.
            ResponseDecoder manager = CTrade.packetRegistry.getCachedDecoder(requestId);
            if (manager != null) {
                DataRecord refmh = manager.header;
                Vector entrustRecords2 = manager.records;
                if (refmh != null) {
                    refmh.putValue(4444, req.remark);
                    // '1' marks that more records follow
                    this.waitingConfirm = refmh.parseByte(8390) == 49;
                }
                // Records are appended to those already held, so results build up across pages
                // until clearEntrust runs.
                this.entrustRecords.addAll(entrustRecords2);
                if (this.waitingConfirm) {
                    // fetch the next page starting after the records received so far
                    this.startIndex = this.entrustRecords.size();
                    requestEntrust(this.requestId, "");
                } else {
                    notifyEntrustList(true);
                }
            }
            DebugDialogs.getInstance().showResponseDump(requestId, manager);
        }
        return true;
    }

    /**
     * Needed before a new query, because requestEntrust sends startIndex and onRequest appends to
     * the existing list.
     */
    public final void clearEntrust() {
        this.waitingConfirm = false;
        this.startIndex = 0;
        this.entrustRecords.clear();
    }

    /**
     * Returns the list field itself, so it changes as pages arrive.
     */
    public final Vector getEntrustList() {
        return this.entrustRecords;
    }
}
