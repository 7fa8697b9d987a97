/*
 * One entry of a CBlockLenovo tree: a magnitude in value, its sign in positive, a label and
 * optional child entries.
 */
package cn.galvizo.ui;

final class LenovoItemEntry {
   final CBlockLenovo lenovo;
   protected LenovoItemEntry[] children;
   protected short value;
   protected boolean positive;
   protected String text;

   LenovoItemEntry(CBlockLenovo lenovo) {
      this.lenovo = lenovo;
      this.value = 0;
      this.positive = false;
      this.text = "";
      this.children = null;
   }
}
