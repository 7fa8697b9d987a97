package cn.galvizo.model;

/**
 * 当前条目的占位类型：只作为 StockUtil.currentEntry 的类型，没有成员被使用。
 */
public final class ModelEntry
{
}
