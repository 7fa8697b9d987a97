/*
 * CheckItemClickListener and SelectItemClickListener pass the tapped row's position here.
 */
package com.galvizo.trade.table;

// 表格项目被选中事件的事件回调
public interface OnItemSelectedListener
{
    void onItemSelected(int index);
}
