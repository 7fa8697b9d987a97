package com.galvizo.trade.handlers.impl;

/**
 * 市场代码表的处理者: StockMarketLoader装入代码表(raw/stkmarket)后设为TradeSession.marketHandler
 */
public final class MarketDataHandler {
}
