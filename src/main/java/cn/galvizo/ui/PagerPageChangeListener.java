/*
 * Page-change listener that records the latest scrolled page index. Once scrolling settles, it
 * refreshes the pager and selects that page if it differs from currentIndex.
 */
package cn.galvizo.ui;

final class PagerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final CBlockPager pager;
    int position;

    PagerPageChangeListener(CBlockPager pagerBlock) {
        pager = pagerBlock;
        position = 0;
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
        // onPageScrolled reports the leftmost visible page, so position ends on the page where the
        // scroll settled.
        position = i;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // Switch pages only once scrolling has come to rest on a new page
        if (i == 0 && position != pager.currentIndex) {
            pager.onRefreshAll();
            pager.currentIndex = position;
            pager.selectPage(pager.currentIndex, true);
        }
    }
}
