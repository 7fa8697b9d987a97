/*
 * When the result dialog closes, unchecks every stock in the search block's results so the next
 * display starts with none checked.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.model.Choice;

final class SearchDismissListener implements DialogInterface.OnDismissListener {
    SearchDismissListener(SearchResultTask resultTask) {
        owner = resultTask;
    }

    final SearchResultTask owner;
    public void onDismiss(DialogInterface dialoginterface) {
        for (Choice aChoice: owner.owner.stocks)
            aChoice.checked = false;
    }

}
