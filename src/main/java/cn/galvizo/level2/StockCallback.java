/*
 * Two-method callback: ScreenStateReceiver calls onUpdate on screen-on and onRefresh on
 * screen-off.
 */
package cn.galvizo.level2;

public interface StockCallback
{
    public abstract void onUpdate();

    public abstract void onRefresh();
}
