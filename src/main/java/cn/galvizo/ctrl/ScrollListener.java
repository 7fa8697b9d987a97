package cn.galvizo.ctrl;

/**
 * 
 * the listener of <ScrollListView>
 * 固定一列信息，右边显示滚动信息
 */
public interface ScrollListener
{
}
