/*
 * Runnable that, when run, clicks the owning listener's block menu button if one is set.
 */
package cn.galvizo.ui;

final class ClickRunner
        implements Runnable
{
    final CBlockClickListener owner;

    ClickRunner(CBlockClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (owner.block.menuButton != null)
            owner.block.menuButton.performClick();
    }
}
