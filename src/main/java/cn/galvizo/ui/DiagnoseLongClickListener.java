/*
 * Long-click listener for a diagnose block that consumes every long press by returning true and
 * does nothing else.
 */
package cn.galvizo.ui;

import android.view.View;

final class DiagnoseLongClickListener implements View.OnLongClickListener {
   final CBlockDiagnose owner;

   DiagnoseLongClickListener(CBlockDiagnose owner) {
      this.owner = owner;
   }

   public final boolean onLongClick(View view) {
      return true;
   }
}
