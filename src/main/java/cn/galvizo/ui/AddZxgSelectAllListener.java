/*
 * Applies owner.selectAllCleared to every watchlist Choice's selected flag. It sets the delete
 * button's enabled state and the select-all icon from the same value, then tells the adapter to
 * rebind rows.
 */
package cn.galvizo.ui;

import android.view.View;

import java.util.Vector;

import cn.galvizo.model.Choice;

/**
 * 全选按钮点击监听器
 */
final class AddZxgSelectAllListener implements View.OnClickListener {
    final CBlockAddZXG owner;

    AddZxgSelectAllListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
       // The same flag decides the delete button's state here and the value written into every
       // Choice below.
       if(owner.selectAllCleared){
            owner.deleteButton.setClickable(false);//设置删除按钮不可用
            owner.deleteButton.setSelected(true);//设置删除按钮不可用
        }else{
            owner.deleteButton.setClickable(true);//设置删除按钮可用
            owner.deleteButton.setSelected(false);//设置删除按钮可用
        }
        owner.setSelectAllText(owner.selectAllCleared);//设置全选按钮图标
        // Null entries are skipped, and the loop treats zxgStocks as a Vector of Choice.
        for(Choice choice : (Vector<Choice>) owner.zxgStocks){
            if(choice != null){
                choice.selected = owner.selectAllCleared;
            }
        }
        if(owner.adapter != null){
            // notifyDataSetChanged rebuilds adapter.checked, and each re-rendered row reads the
            // new choice.selected into its checkbox.
            owner.adapter.notifyDataSetChanged();
        }
    }
}
