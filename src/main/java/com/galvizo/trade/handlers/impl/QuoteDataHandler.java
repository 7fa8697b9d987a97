package com.galvizo.trade.handlers.impl;

/**
 * 委托行情(523)的处理者: StockMarketLoader初始化时设为TradeSession.quoteHandler
 */
public final class QuoteDataHandler {
}
