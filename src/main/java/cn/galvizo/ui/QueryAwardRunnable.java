/*
 * Runnable that dismisses the award block's progress dialog if one exists, then shows a confirm
 * with code 101 and the stored text.
 */
package cn.galvizo.ui;

final class QueryAwardRunnable
  implements Runnable
{
  QueryAwardRunnable(CBlockQueryAward award, String text)
  {
    this.award = award;
    this.text = text;
  }

  @Override
  public final void run()
  {
    if (this.award.progressDialog != null)
      this.award.progressDialog.dismiss();
    this.award.showConfirm(101, this.text, (short)0, "");
  }

  final CBlockQueryAward award;
  private final String text;
}
