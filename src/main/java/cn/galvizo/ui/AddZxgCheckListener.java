/*
 * Keeps a row's Choice, the adapter's checked array and the owner's delete and select-all buttons
 * in step when a row checkbox toggles.
 */
package cn.galvizo.ui;

import android.widget.CompoundButton;

import cn.galvizo.model.Choice;

/**
 * 自选股列表复选框状态改变监听器
 */
final class AddZxgCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AddZxgAdapter adapter;
    private final Choice choice;
    private final int position;

    AddZxgCheckListener(AddZxgAdapter adapter, Choice choice, int position)
    {
        this.adapter = adapter;
        this.choice = choice;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        choice.selected = isChecked;
        // The delete button is disabled only when this box was just unchecked and the owner
        // reports no checked stock. Any check enables it and calls setSelectAllText(true).
        if(!choice.selected && !adapter.owner.hasCheckedStock()){
            adapter.owner.deleteButton.setClickable(false);//设置删除按钮不可用
            adapter.owner.deleteButton.setSelected(true);//设置删除按钮不可用
        }else{
            adapter.owner.deleteButton.setClickable(true);//设置删除按钮可用
            adapter.owner.deleteButton.setSelected(false);//设置删除按钮可用
            adapter.owner.setSelectAllText(true);
        }
        adapter.checked[position] = isChecked;
        boolean rowsChecked[] = adapter.checked;
        // The loop ANDs every entry, so one false anywhere makes the result false. For example,
        // [true, false, true] gives false. An empty array leaves it true.
        boolean allChecked = true;
        int i = 0;
        //全部选中时更新全选按钮
        while(i < rowsChecked.length) {
            boolean rowChecked = rowsChecked[i];
            if(!rowChecked || !allChecked)
                allChecked = false;
            else
                allChecked = true;
            i++;
        }
        // Only when every row is ticked does the select-all text switch with
        // setSelectAllText(false).
        if(allChecked)
            adapter.owner.setSelectAllText(false);
    }
}
