/*
 * Consumes every long click on the products page by returning true, so no default long-press
 * action runs.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 禁用长按

final class ProductsLongClickListener implements View.OnLongClickListener {

    final CBlockProductsCenter center;

    ProductsLongClickListener(CBlockProductsCenter center) {
        this.center = center;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
