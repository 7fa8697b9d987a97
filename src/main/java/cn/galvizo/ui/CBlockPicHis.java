/*
 * Shows the price history of one stock as a bar chart in one of seven periods. It draws a series
 * over the bars, a volume band, and a swipeable page of sub-indicator areas chosen from tab
 * strips. writeRequest sends the period, the bar count and the span of counts already held;
 * readResponse decodes the bit-packed reply into HisRecord bars, which insertItem keeps sorted by
 * count in dataList, and then posts a PicHisReloadRunnable with a delay. loadData first tries a
 * MemoryCache snapshot under getCacheKey, which restores bars and state without asking the server.
 * The tabs, indicatorCodes, indicatorAreas and the pager share one index space, so initParamArrays
 * must run before setupIndicatorPages and setupParamLayouts, and StockUtil.indicatorCode carries
 * the selected code between them.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.ctrl.CHorizontalScrollView;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.CTrlPicAreaAbstract;
import cn.galvizo.ctrl.CTrlPicBottomTime;
import cn.galvizo.ctrl.CTrlPicIndArea;
import cn.galvizo.ctrl.CTrlPicPopArea;
import cn.galvizo.ctrl.CTrlPichisArea;
import cn.galvizo.ctrl.CTrlStatisticsDiffArea;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.ConfigSnapshot;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.QuoteSnapshot;
import cn.galvizo.model.StockQuote;
import cn.galvizo.widget.block.BlockItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CBlockPicHis extends CBlockPic {
   /**
    * Height of the header band, shared by every instance because it is static. onBeforeDraw resets
    * it to three times the ascent of size-13 text, and hitTest and triggerEnter measure their
    * touch bands from viewTop with it.
    */
   private static float headerHeight = 28.0F;
   private final float zoomStep;
   private final boolean showCrosshair;
   private final float minBarWidth;
   /**
    * Notice dialog content, built anew by clickAt each time a tap lands near a bar that carries a
    * notice.
    */
   protected CBlockInfoText infoText;
   /**
    * Notice marker image; setStatisticsVisibility uses half of its bitmap width as the right
    * padding of the statistics area.
    */
   BitmapDrawable noticeDrawable;
   /**
    * Bars in ascending order of count; insertItem keeps that order and indexOfItem relies on it.
    * The same Vector is handed to picArea, and copyFrom makes two blocks hold one instance, so an
    * insertion or removal through either shows in both.
    */
   Vector<HisRecord> dataList;
   /**
    * Pixels per bar. onKeyDown steps it among 2, 4, 6 and 10; page size, indexToX and toPixel
    * divide or multiply by it, and it is part of the cache key.
    */
   int barWidth;
   /**
    * Narrowest bar width that data has been requested for. writeRequest asks for screen width
    * divided by this value as a bar count, so narrowing bars below it forces a full reload in
    * onKeyDown; resetData sets it back to barWidth.
    */
   int lastBarWidth;
   /**
    * Period code as in periodCodes. Values under 100 give bars keyed by day; 100 to 103 give
    * minute bars whose count also holds the time of day.
    */
   public byte period;
   /**
    * Chart mode. getTypeKey adds 4 when it is 1, and updateTitle shows the fund indicator names
    * only when it is 0. Stock and page changes that rebuild the tabs set it back to 1.
    */
   public int chartMode;
   /**
    * Series drawn over the bars in picArea. Its parameter count decides how many per-bar values
    * readResponse reads into intValues, and its parameters enter the cache key.
    */
   private MaSeries statsHelper;
   /**
    * Code of the selected sub-indicator, numbered like indicatorCodes and the switch in
    * setupIndicatorPages; it is written into the request and is part of the cache key.
    */
   protected byte indicatorType;
   /**
    * Drawer of the selected indicator page, taken from its CTrlPicIndArea. It may be null, and
    * each use in this class checks for that.
    */
   protected PicIndicator subIndicator;
   /**
    * Drawer of the volume band, created on the first selectIndicator as a PicHisVolumeScale.
    * getRequestLength, writeRequest and readResponse use it directly, so selectIndicator must have
    * run before the first request.
    */
   protected PicIndicator mainIndicator;
   /**
    * Integer read from the reply when the mark or fund flag is set. It is handed to picArea as its
    * threshold and restored from the cache.
    */
   protected int mainIndicatorParam;
   /**
    * Zero for the normal chart. When non-zero, the request leaves out the indicator fields, bars
    * carry only a close, and the title reads 净值曲线; resetNetValueMode puts it back to zero.
    */
   protected byte netValueMode;
   /**
    * Parameter values from each reply: group1Values for statsHelper, group2Values for the volume
    * drawer and group3Values for the sub-indicator. A slot is filled only when its presence bit is
    * set.
    */
   int[] group1Values;
   int[] group2Values;
   int[] group3Values;
   /**
    * Smallest and largest bar count received in a full reply. writeRequest sends both back, and
    * the cache snapshot stores them.
    */
   int minDataValue;
   int maxDataValue;
   protected CSubTitleBar subTitleBar;
   /**
    * Period names and codes in matching order. The subtitle bar builds its seven tabs in the same
    * order, so tab i stands for periodCodes[i].
    */
   protected static String[] periodLabels = new String[]{"日线", "周线", "月线", "5分钟", "15分钟", "30分钟", "60分钟"};
   protected static byte[] periodCodes = new byte[]{0, 1, 2, 100, 101, 102, 103};
   /**
    * Subtitle bar columns: 2 on screens narrower than 540 pixels, otherwise 3.
    */
   protected int subTitleColumns;
   /**
    * Indicator codes of the three tab groups. The order of each array is the order of its tabs,
    * and a code's position in indicatorCodes is also its pager page.
    */
   private byte[] statParamCodes;
   private byte[] group1ParamCodes;
   private byte[] group2ParamCodes;
   /**
    * Static counters of how often each tip has been posted while the process lives. Slot 0 is the
    * volume-mark tip and slots 1 to 6 are the fund indicators; readResponse posts a tip only while
    * its count is below maxShownCounts, which is 1 for every slot.
    */
   private static int[] shownCounts = new int[7];
   private static int[] maxShownCounts = new int[]{1, 1, 1, 1, 1, 1, 1};
   /**
    * While false, updateSelectedParam selects the group header but does not call selectParamTab.
    * selectParamTab clears it around its own call to updateSelectedParam, so the two do not call
    * each other again.
    */
   public boolean autoScrollParam;
   /**
    * Canvas from the last drawContent, which toggleTestPriceArea reuses to redraw at once.
    */
   private Canvas drawCanvas;
   /**
    * Child index chosen in the tab strips when StockUtil.indicatorCode is not positive.
    */
   private int selectedGroup1Index;
   /**
    * Furthest x offset selectParamTab has scrolled a tab strip to. copyFrom takes it from the
    * other block, and onDraw applies it once while pendingScroll is set.
    */
   private int scrollOffset2;
   private boolean pendingScroll;
   ViewPager indicatorPager;
   /**
    * Price area, volume area and date axis, found by bindViews; refreshPicArea binds them on
    * demand while picArea is still null.
    */
   CTrlPichisArea picArea;
   CTrlPicIndArea volumeArea;
   CTrlPicBottomTime bottomTimeArea;
   private LayoutInflater layoutInflater;
   private ViewListPagerAdapter indicatorAdapter;
   /**
    * CTrlPicIndArea pages, one for each entry of indicatorCodes and in the same order; the pager
    * adapter shows this list.
    */
   List indicatorAreas;
   private byte[] indicatorCodes;
   private int[] indicatorIndexes;
   private TextView group1NameView;
   private TextView group2NameView;
   private TextView group3NameView;
   private TextView group3RightArrow;
   private LinearLayout indAreaLayout;
   LinearLayout group1Layout;
   LinearLayout group2Layout;
   LinearLayout group3Layout;
   private boolean group3Padded;
   /**
    * Adjustment type, written as the second request field and appended to the cache key; it starts
    * as TYPE_XIA.
    */
   protected Direction cqType;
   /**
    * Tag of the last tapped tab, which is an index into indicatorCodes. It is -1 before any tap,
    * and copyFrom copies it.
    */
   private int selectedParamIndex;
   // 应答标志 0x40：资金类指标的数据，画过期提示并显示资金指标说明
   boolean fundFlag;
   // 应答标志 0x80：成交量标记，显示成交量指标说明
   boolean markFlag;
   // 数据或股票变了，统计区需要重算
   boolean statsDirty;
   // 主图下方是否显示成交量区
   boolean volumeShown;
   // 图上方标题的高度，顶部按钮区的右边界
   float titleHeight;
   /**
    * clickAt treats a tap near minVolume and within 50 pixels to the left of this x as a button
    * press.
    */
   int buttonRight;

   /**
    * Sets the defaults and calls initParamArrays, so indicatorCodes exists before any tab or page
    * code indexes it. initParamArrays reads goodsInfo, so the super constructor must already have
    * set it. Bars start empty at width 6 in the daily period, and snapshots come from the shared
    * MemoryCache.
    */
   public CBlockPicHis(Context context) {
      super(context);
      this.zoomStep = 1.15F;
      this.showCrosshair = true;
      this.minBarWidth = 4.0F;
      this.infoText = null;
      this.noticeDrawable = (BitmapDrawable)this.getResources().getDrawable(R.drawable.estock_img_notice_point);
      this.dataList = new Vector();
      this.barWidth = 6;
      this.lastBarWidth = 6;
      this.period = 0;
      this.chartMode = 1;
      this.statsHelper = new MaSeries(this);
      this.indicatorType = 0;
      this.subIndicator = null;
      this.mainIndicator = null;
      this.mainIndicatorParam = 0;
      this.netValueMode = 0;
      this.group1Values = new int[7];
      this.group2Values = new int[7];
      this.group3Values = new int[7];
      this.minDataValue = 0;
      this.maxDataValue = 0;
      this.subTitleBar = null;
      byte columns;
      if(StockUtil.getScreenWidth() < 540) {
         columns = 2;
      } else {
         columns = 3;
      }

      this.subTitleColumns = columns;
      this.statParamCodes = new byte[]{29, 30, 31};
      this.group1ParamCodes = new byte[]{2, 3, 4, 5, 6, 7, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 26, 21, 25, 27};
      this.group2ParamCodes = new byte[]{9, 10, 8, 11, 12, 32};
      this.autoScrollParam = true;
      this.drawCanvas = null;
      this.selectedGroup1Index = 0;
      this.scrollOffset2 = 0;
      this.pendingScroll = false;
      this.picArea = null;
      this.indicatorAreas = new ArrayList();
      this.indicatorCodes = null;
      this.indicatorIndexes = null;
      this.cqType = Direction.TYPE_XIA;
      this.selectedParamIndex = -1;
      this.autoSelect = true;
      this.initParamArrays();
      this.setCache(MemoryCache.getInstance());
   }

   /**
    * Inflation form with the same defaults as the one-argument constructor; a default changed in
    * one must also be changed in the other.
    */
   public CBlockPicHis(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.zoomStep = 1.15F;
      this.showCrosshair = true;
      this.minBarWidth = 4.0F;
      this.infoText = null;
      this.noticeDrawable = (BitmapDrawable)this.getResources().getDrawable(R.drawable.estock_img_notice_point);
      this.dataList = new Vector();
      this.barWidth = 6;
      this.lastBarWidth = 6;
      this.period = 0;
      this.chartMode = 1;
      this.statsHelper = new MaSeries(this);
      this.indicatorType = 0;
      this.subIndicator = null;
      this.mainIndicator = null;
      this.mainIndicatorParam = 0;
      this.netValueMode = 0;
      this.group1Values = new int[7];
      this.group2Values = new int[7];
      this.group3Values = new int[7];
      this.minDataValue = 0;
      this.maxDataValue = 0;
      this.subTitleBar = null;
      byte columns;
      if(StockUtil.getScreenWidth() < 540) {
         columns = 2;
      } else {
         columns = 3;
      }

      this.subTitleColumns = columns;
      this.statParamCodes = new byte[]{29, 30, 31};
      this.group1ParamCodes = new byte[]{2, 3, 4, 5, 6, 7, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 26, 21, 25, 27};
      this.group2ParamCodes = new byte[]{9, 10, 8, 11, 12, 32};
      this.autoScrollParam = true;
      this.drawCanvas = null;
      this.selectedGroup1Index = 0;
      this.scrollOffset2 = 0;
      this.pendingScroll = false;
      this.picArea = null;
      this.indicatorAreas = new ArrayList();
      this.indicatorCodes = null;
      this.indicatorIndexes = null;
      this.cqType = Direction.TYPE_XIA;
      this.selectedParamIndex = -1;
      this.autoSelect = true;
      this.initParamArrays();
      this.setCache(MemoryCache.getInstance());
   }

   /**
    * Binary search by count over the sorted dataList; returns the index of the bar with the same
    * count, or -1. Example: counts 10, 20, 30 and a search for 20: mid 1 matches at once. A search
    * for 25 moves low to 2, then high to 1, and gives -1.
    */
   private int indexOfItem(HisRecord item) {
      int high = this.dataList.size() - 1;
      int low = 0;
      int mid;
      while(low <= high) {
         mid = (low + high) / 2;
         int time = ((HisRecord)this.dataList.elementAt(mid)).count;
         if(item.count == time) {
            return mid;
         }

         if(item.count > time) {
            low = mid + 1;
            continue;
         }

         high = mid - 1;
      }

      return -1;
   }

   /**
    * Linear scan that returns the last index holding value, or -1. Each code array it is used on
    * holds each code once, so the last match is the only one.
    */
   private static int indexOfByte(byte[] values, byte value) {
      int index = -1;

      for(int i = 0; i < values.length; ++i) {
         if(values[i] == value) {
            index = i;
         }
      }

      return index;
   }

   /**
    * Applies the visibility to a view group itself and to every descendant, depth first; a leaf
    * view just gets it. Callers here pass 0 (View.VISIBLE) or 8 (View.GONE).
    */
   private void setVisibilityRecursive(View view, int visibility) {
      if(view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         group.setVisibility(visibility);

         for(int i = 0; i < group.getChildCount(); ++i) {
            this.setVisibilityRecursive(group.getChildAt(i), visibility);
         }
      } else {
         view.setVisibility(visibility);
      }

   }

   /**
    * Static bridges that let the listener classes reach the private refresh, tab and layout
    * methods.
    */
   static void callRefreshPicArea(CBlockPicHis his, float left) {
      his.refreshPicArea(left);
   }

   /**
    * Notes the indicator shown before the tap, so that a change of indicatorType can be detected
    * after selectParamTab has updated it.
    */
   static void callSelectParamTab(CBlockPicHis his, View view) {
      byte shown = his.indicatorType;
      his.selectParamTab(view);
      if(his.indicatorType != shown) {
         // A reply still on its way answers the indicator shown before: it is dropped, so that it
         // is not kept under the tapped one, which is asked for when its page settles.
         his.cancelRequest();
      }
   }

   /**
    * Formats each value into a right-hand label with a QuoteCell of the given format, using the
    * stock code as market and the last close as threshold. The left labels come from the area's
    * drawer for the cursor bar when it lies between scrollOffset and the end of the data, and
    * otherwise for the last bar. Example: with 100 bars, scrollOffset 10 and cursor 40 it uses bar
    * 40; with cursor -1 it uses bar 99. With a null area the labels are built and then dropped.
    */
   private void setAreaLabels(long[] values, short format, CTrlPicAreaAbstract area) {
      int count = 0;
      QuoteCell text = new QuoteCell(this.paint);
      text.digits = 13;
      text.market = this.goodsInfo.code;
      text.threshold = this.goodsInfo.lastClose;
      text.type = format;
      ArrayList labels = new ArrayList();

      for(int i = 0; i < values.length; ++i) {
         text.value = values[i];
         labels.add(new BlockItem(-1, text.getText(), text.getColor()));
      }

      if(area != null) {
         area.setRightLabels(labels);
         PicIndicator indicator = area.getPicDrawer();
         if(indicator != null) {
            if(this.dataList != null) {
               count = this.dataList.size();
            }

            int last = count - 1;
            area.setLeftLabels(indicator.buildMenuItems(format, this.cursorIndex >= this.scrollOffset && this.cursorIndex < count ? this.cursorIndex : last));
         }
      }

   }

   // Inserts the item in time order, replacing an item with the same time.
   private int insertItem(HisRecord item) {
      // Each pass checks the low end, the high end and the middle, so appends and inserts at the
      // front finish on the first pass; it returns the item's new index. Example: counts 10, 20,
      // 30 and item 25: neither end matches, and mid 1 holds 20, so low becomes 2. On the next
      // pass 25 is below the 30 at low, so it is inserted there, giving 10, 20, 25, 30 and index
      // 2.
      int low = 0;
      int high = this.dataList.size() - 1;
      if(high >= 0) {
         low = 0;
         while(low <= high) {
            int lowTime = ((HisRecord)this.dataList.elementAt(low)).count;
            if(item.count == lowTime) {
               this.dataList.setElementAt(item, low);
               return low;
            }

            if(item.count < lowTime) {
               this.dataList.insertElementAt(item, low);
               return low;
            }

            int highTime = ((HisRecord)this.dataList.elementAt(high)).count;
            if(item.count == highTime) {
               this.dataList.setElementAt(item, high);
               return high;
            }

            if(item.count > highTime) {
               this.dataList.insertElementAt(item, high + 1);
               return high + 1;
            }

            int mid = (low + high) / 2;
            int midTime = ((HisRecord)this.dataList.elementAt(mid)).count;
            if(item.count == midTime) {
               this.dataList.setElementAt(item, mid);
               return mid;
            }

            if(item.count > midTime) {
               low = mid + 1;
               continue;
            }

            high = mid - 1;
         }

         return -1;
      }

      // An empty list just takes the item at index 0.
      this.dataList.addElement(item);
      return low;
   }

   /**
    * Refreshes the labels of the shown indicator page from timeAxisBackup and redraws it. It then
    * gives every page the new left axis x and text size, so pages swiped to later line up too.
    */
   private void updateIndicatorAreas(float left) {
      if(this.indicatorAreas != null) {
         CTrlPicIndArea current = this.currentIndicatorArea();
         if(current != null && this.timeAxisBackup != null) {
            this.setAreaLabels(this.timeAxisBackup, current.getIndex(), current);
            current.invalidate();
         }

         int size = this.indicatorAreas.size();

         for(int i = 0; i < size; ++i) {
            CTrlPicIndArea area = (CTrlPicIndArea)this.indicatorAreas.get(i);
            if(area != null) {
               area.setAxisX(left);
               area.resetTextSize();
            }
         }
      }

   }

   /**
    * Highlights the tapped tab and makes its indicator current. Every tab in the tapped strip and
    * in the other two strips is reset to white with no background, and the widths of the tabs left
    * of the tapped one are summed into offset. The tag gives selectedParamIndex, which indexes
    * indicatorCodes and indicatorAreas. The drawer, label style, highlight flag and type are
    * copied from that page, and the pager moves to it.
    */
   private void selectParamTab(View view) {
      new Paint().setTextSize((float)this.getResources().getDimensionPixelSize(R.dimen.hisbottombar_textsize));
      ViewGroup parent = (ViewGroup)view.getParent();
      CHorizontalScrollView scrollView;
      int offset;
      int index;
      if(parent != null) {
         if(parent.getParent() != null && parent.getParent() instanceof CHorizontalScrollView) {
            scrollView = (CHorizontalScrollView)parent.getParent();
         } else {
            scrollView = null;
         }

         boolean beforeSelected = true;
         offset = 0;
         index = -1;

         // Widths are added only until the tapped tab is reached. Example: with tabs of 60 pixels
         // each, a tap on the fourth tab gives an offset of 180.
         for(int i = 0; i < parent.getChildCount(); ++i) {
            TextView child = (TextView)parent.getChildAt(i);
            child.setSelected(false);
            child.setTextColor(Color.WHITE);
            child.setBackgroundDrawable(null);
            if(view != null && (view == parent.getChildAt(i) || view.equals(parent.getChildAt(i)))) {
               beforeSelected = false;
               index = i;
            }

            offset = beforeSelected ? child.getWidth() + offset : offset;
         }

         if(!parent.equals(this.group1Layout) && this.group1Layout != null) {
            for(int i = 0; i < this.group1Layout.getChildCount(); ++i) {
               TextView child = (TextView)this.group1Layout.getChildAt(i);
               child.setSelected(false);
               child.setTextColor(Color.WHITE);
               child.setBackgroundDrawable(null);
            }
         }

         if(!parent.equals(this.group2Layout) && this.group2Layout != null) {
            for(int i = 0; i < this.group2Layout.getChildCount(); ++i) {
               TextView child = (TextView)this.group2Layout.getChildAt(i);
               child.setSelected(false);
               child.setTextColor(Color.WHITE);
               child.setBackgroundDrawable(null);
            }
         }

         if(!parent.equals(this.group3Layout) && this.group3Layout != null) {
            for(int i = 0; i < this.group3Layout.getChildCount(); ++i) {
               TextView child = (TextView)this.group3Layout.getChildAt(i);
               child.setSelected(false);
               child.setTextColor(Color.WHITE);
               child.setBackgroundDrawable(null);
            }
         }
      } else {
         offset = 0;
         index = -1;
         scrollView = null;
      }

      TextView tab = (TextView)view;
      tab.setSelected(true);
      tab.setTextColor(this.getResources().getColor(R.color.orange));
      tab.setBackgroundResource(R.drawable.param_item_bg);
      this.selectedParamIndex = ((Integer)view.getTag()).intValue();
      if(this.selectedParamIndex >= 0) {
         // A tag at or past the end of indicatorCodes is met by rebuilding the code arrays and
         // pages from the current goodsInfo and Level-2 state before indexing.
         if(this.selectedParamIndex < 0 || this.selectedParamIndex >= this.indicatorCodes.length) {
            this.initParamArrays();
            this.setupIndicatorPages();
         }

         StockUtil.indicatorCode = this.indicatorCodes[this.selectedParamIndex];
         CTrlPicIndArea area;
         // The page list is read only when a pager exists. Without one, the tap changes
         // StockUtil.indicatorCode but not the drawers.
         if(this.indicatorPager != null) {
            area = (CTrlPicIndArea)this.indicatorAreas.get(this.selectedParamIndex);
         } else {
            area = null;
         }

         if(area != null) {
            this.subIndicator = area.getPicDrawer();
            this.textStyle = area.getIndex();
            this.autoScroll = area.isHighlighted();
            this.indicatorType = area.getLevel();
            // autoScrollParam is cleared so that updateSelectedParam only syncs the group header
            // and does not call back into this method.
            this.autoScrollParam = false;
            this.updateSelectedParam();
            this.autoScrollParam = true;
            this.indicatorPager.setCurrentItem(this.selectedParamIndex);
         }
      }

      // The strip scrolls only forward, past the furthest offset reached so far, and never for the
      // first tab.
      if(scrollView != null && index > 0 && this.scrollOffset2 < offset) {
         scrollView.setPendingScrollX(offset);
         this.scrollOffset2 = offset;
      }

   }

   static void callUpdateIndicatorAreas(CBlockPicHis his, float left) {
      his.updateIndicatorAreas(left);
   }

   static void callSelectGroupTab(CBlockPicHis his, View view) {
      his.selectGroupTab(view);
   }

   /**
    * Finds the chart children and wires their painters and zoom listeners; each zoom listener gets
    * both zoom buttons. Areas missing from the layout are skipped. The left axis of the price and
    * volume areas comes from calcTextWidth.
    */
   public final void bindViews() {
      this.picArea = (CTrlPichisArea)this.findViewById(R.id.e_pichis_content);
      if(this.picArea != null) {
         this.picArea.setAxisX(this.calcTextWidth());
         this.picArea.setItems(this.dataList);
      }

      this.volumeArea = (CTrlPicIndArea)this.findViewById(R.id.e_picind_volumn);
      if(this.volumeArea != null) {
         this.volumeArea.setAxisX(this.calcTextWidth());
         this.volumeArea.setPicDrawer(this.mainIndicator);
      }

      CTrlPicPopArea popArea = (CTrlPicPopArea)this.findViewById(R.id.e_pic_up_frame);
      if(popArea != null) {
         popArea.setAreaRenderer(new PicHisPopupPainter(this, popArea));
      }

      ImageView zoomOut = (ImageView)this.findViewById(R.id.c_zoom_out);
      ImageView zoomIn = (ImageView)this.findViewById(R.id.c_zoom_in);
      if(zoomOut != null) {
         zoomOut.setOnClickListener(new ZoomOutListener(this, zoomOut, zoomIn));
      }

      if(zoomIn != null) {
         zoomIn.setOnClickListener(new ZoomInListener(this, zoomOut, zoomIn));
      }

      this.bottomTimeArea = (CTrlPicBottomTime)this.findViewById(R.id.e_pic_time);
      if(this.bottomTimeArea != null) {
         this.bottomTimeArea.setAreaRenderer(new PicHisDateAxisPainter(this));
      }

   }

   /**
    * Pushes the current bars, price levels, bar width, drawers, period and mark flag into the
    * price area, and resets the volume area's drawer and mode. pushDataToAreas then sets the axis
    * labels before the redraw, so the labels match the data drawn. Without a price area nothing is
    * refreshed.
    */
   private void refreshPicArea(float left) {
      if(this.picArea == null) {
         this.bindViews();
      }

      if(this.picArea != null) {
         this.picArea.resetTextSize();
         this.picArea.setAxisX(left);
         this.picArea.setItems(this.dataList);
         this.picArea.setPriceRange(this.pixelLevels);
         this.picArea.setBarSpacing((float)this.barWidth);
         this.picArea.setPicDrawer(this.statsHelper);
         this.picArea.setMode(3);
         this.picArea.setDisplayMode(this.chartMode);
         this.picArea.setThreshold(this.mainIndicatorParam);
         this.picArea.setPriceScale(this.period);
         this.picArea.setShowNote(this.markFlag);
         if(this.volumeArea != null) {
            this.volumeArea.setPicDrawer(this.mainIndicator);
            this.volumeArea.resetTextSize();
            this.volumeArea.setMode(1);
            this.volumeArea.invalidate();
         }

         this.pushDataToAreas();
         this.picArea.invalidate();
      }

   }

   /**
    * Switches the visible tab strip by the text of the tapped header: 指标 shows group1, 主力 shows
    * group2 and 经典 shows group3. The other two strips are hidden recursively and the other headers
    * unselected. Any other text only marks the view selected.
    */
   private void selectGroupTab(View view) {
      TextView tab = (TextView)view;
      view.setSelected(true);
      if(tab.getText().equals("主力")) {
         if(this.group1NameView != null) {
            this.group1NameView.setSelected(false);
         }

         if(this.group3NameView != null) {
            this.group3NameView.setSelected(false);
         }

         View group1 = this.findViewById(R.id.group1);
         if(group1 != null) {
            this.setVisibilityRecursive(group1, 8);
         }

         View group2 = this.findViewById(R.id.group2);
         if(group2 != null) {
            this.setVisibilityRecursive(group2, 0);
            group2.setSelected(true);
         }

         View group3 = this.findViewById(R.id.group3);
         if(group3 != null) {
            this.setVisibilityRecursive(group3, 8);
         }
      } else if(tab.getText().equals("指标")) {
         if(this.group2NameView != null) {
            this.group2NameView.setSelected(false);
         }

         if(this.group3NameView != null) {
            this.group3NameView.setSelected(false);
         }

         View group1 = this.findViewById(R.id.group1);
         if(group1 != null) {
            this.setVisibilityRecursive(group1, 0);
            group1.setSelected(true);
         }

         View group2 = this.findViewById(R.id.group2);
         if(group2 != null) {
            this.setVisibilityRecursive(group2, 8);
         }

         View group3 = this.findViewById(R.id.group3);
         if(group3 != null) {
            this.setVisibilityRecursive(group3, 8);
         }
      } else if(tab.getText().equals("经典")) {
         if(this.group1NameView != null) {
            this.group1NameView.setSelected(false);
         }

         if(this.group2NameView != null) {
            this.group2NameView.setSelected(false);
         }

         View group3 = this.findViewById(R.id.group3);
         if(group3 != null) {
            this.setVisibilityRecursive(group3, 0);
            group3.setSelected(true);
         }

         View group2 = this.findViewById(R.id.group2);
         if(group2 != null) {
            this.setVisibilityRecursive(group2, 8);
         }

         View group1 = this.findViewById(R.id.group1);
         if(group1 != null) {
            this.setVisibilityRecursive(group1, 8);
         }
      }

   }

   /**
    * Builds indicatorCodes from group1ParamCodes, then group2ParamCodes when Level-2 applies,
    * then statParamCodes, with indicatorIndexes as the identity mapping.
    */
   private void initParamArrays() {
      // restricted is 1 for index codes and for stocks where isHkStock() is true; these never get
      // the Level-2 group. Example: with Level-2 there are 21 + 6 + 3 = 30 codes; without it there
      // are 21 + 3 = 24, and statParamCodes start at index 21.
      int i = 0;
      int length = this.group1ParamCodes.length;
      int restricted = !this.goodsInfo.isIndexCodeFlag() && !this.goodsInfo.isHkStock() ? 0 : 1;
      if(StockUtil.hasLevel2 && restricted == 0) {
         int total = length + this.group2ParamCodes.length + this.statParamCodes.length;
         this.indicatorCodes = new byte[total];
         this.indicatorIndexes = new int[total];
         for(; i < total; ++i) {
            if(i < length) {
               this.indicatorCodes[i] = this.group1ParamCodes[i];
            } else if(i < length + this.group2ParamCodes.length) {
               this.indicatorCodes[i] = this.group2ParamCodes[i - length];
            } else {
               this.indicatorCodes[i] = this.statParamCodes[i - length - this.group2ParamCodes.length];
            }

            this.indicatorIndexes[i] = i;
         }

         return;
      }

      int total = length + this.statParamCodes.length;
      this.indicatorCodes = new byte[total];
      this.indicatorIndexes = new int[total];
      for(; i < total; ++i) {
         if(i < length) {
            this.indicatorCodes[i] = this.group1ParamCodes[i];
         } else if(i < total) {
            this.indicatorCodes[i] = this.statParamCodes[i - length];
         }

         this.indicatorIndexes[i] = i;
      }

   }

   /**
    * Creates one CTrlPicIndArea page for each indicatorCodes entry, in the same order, then
    * attaches the pager adapter and the page indicator. Each page gets a drawer chosen by code, a
    * highlight flag and a label format from the switches below, its code as level (read back as
    * indicatorType) and its position as selection. Old pages are cleared first, so repeated calls
    * replace the list. With no pager in the layout the list stays empty.
    */
   private void setupIndicatorPages() {
      if(this.indicatorCodes != null && this.indicatorCodes.length != 0) {
         if(this.indicatorAreas != null && this.indicatorAreas.size() > 0) {
            this.indicatorAreas.clear();
         }

         int length = this.indicatorCodes.length;
         this.indicatorPager = (ViewPager)this.findView(R.id.ind_pager);
         if(this.indicatorPager != null) {
            this.layoutInflater = ((Activity)this.getContext()).getLayoutInflater();
            int[] layouts = new int[length];
            for(int i = 0; i < length; ++i) {
               layouts[i] = R.layout.cstock_goods_ind;
            }

            for(int i = 0; i < layouts.length; ++i) {
               CTrlPicIndArea area = (CTrlPicIndArea)this.layoutInflater.inflate(layouts[i], null);
               PicIndicator indicator;
               // The case numbers here must stay in step with the three ParamCodes arrays. A code
               // without a case gets a null drawer.
               switch(this.indicatorCodes[i]) {
               case 2:
                  indicator = new PicHisVolume(this);
                  break;
               case 3:
                  indicator = new MacdSeries(this);
                  break;
               case 4:
                  indicator = new KdjSeries(this);
                  break;
               case 5:
                  indicator = new PicHisRsi(this);
                  break;
               case 6:
                  indicator = new PicHisWr(this);
                  break;
               case 7:
                  indicator = new PicHisVr(this);
                  break;
               case 8:
                  indicator = new FundFlowIndicator(this);
                  break;
               case 9:
                  indicator = new FundGameIndicator(this);
                  break;
               case 10:
                  indicator = new BigOrderRatioSeries(this);
                  break;
               case 11:
                  indicator = new ChipConcentrationSeries(this);
                  break;
               case 12:
                  indicator = new SuperCapitalSeries(this);
                  break;
               case 13:
                  indicator = new DmiSeries(this);
                  break;
               case 14:
                  indicator = new DmaSeries(this);
                  break;
               case 15:
                  indicator = new PicHisTrix(this);
                  break;
               case 16:
                  indicator = new BrarIndicator(this);
                  break;
               case 17:
                  indicator = new CrSeries(this);
                  break;
               case 18:
                  indicator = new ObvSeries(this);
                  break;
               case 19:
                  indicator = new AsiIndicator(this);
                  break;
               case 20:
                  indicator = new EmvSeries(this);
                  break;
               case 21:
                  indicator = new PicHisSar(this);
                  break;
               case 22:
                  indicator = new CciSeries(this);
                  break;
               case 23:
                  indicator = new PicHisRoc(this);
                  break;
               case 24:
                  indicator = new MtmSeries(this);
                  break;
               case 25:
                  indicator = new BollIndicator(this);
                  break;
               case 26:
                  indicator = new PsySeries(this);
                  break;
               case 27:
                  indicator = new FslSeries(this);
                  break;
               case 28:
                  indicator = new McstSeries(this);
                  break;
               case 29:
                  indicator = new BuySellIndicator(this);
                  break;
               case 30:
                  indicator = new LongTengSiHaiSeries(this);
                  break;
               case 31:
                  indicator = new PicHisSignal(this);
                  break;
               case 32:
                  indicator = new PicHisRetailFund(this);
                  break;
               default:
                  indicator = null;
                  break;
               }

               area.setPicDrawer(indicator);
               boolean compact;
               // The highlight flag is copied into autoScroll when the page is selected.
               switch(this.indicatorCodes[i]) {
               case 2:
                  compact = true;
                  break;
               case 3:
                  compact = false;
                  break;
               case 4:
                  compact = true;
                  break;
               case 5:
                  compact = true;
                  break;
               case 6:
                  compact = true;
                  break;
               case 7:
                  compact = false;
                  break;
               case 8:
                  compact = false;
                  break;
               case 9:
                  compact = false;
                  break;
               case 10:
                  compact = false;
                  break;
               case 11:
                  compact = false;
                  break;
               case 12:
                  compact = false;
                  break;
               case 13:
                  compact = true;
                  break;
               case 14:
                  compact = true;
                  break;
               case 15:
                  compact = true;
                  break;
               case 16:
                  compact = true;
                  break;
               case 17:
                  compact = true;
                  break;
               case 18:
                  compact = false;
                  break;
               case 19:
                  compact = false;
                  break;
               case 20:
                  compact = false;
                  break;
               case 21:
                  compact = false;
                  break;
               case 22:
                  compact = false;
                  break;
               case 23:
                  compact = false;
                  break;
               case 24:
                  compact = false;
                  break;
               case 25:
                  compact = false;
                  break;
               case 26:
                  compact = false;
                  break;
               case 27:
                  compact = false;
                  break;
               case 28:
                  compact = false;
                  break;
               case 29:
                  compact = false;
                  break;
               case 30:
                  compact = true;
                  break;
               case 31:
                  compact = true;
                  break;
               case 32:
                  compact = true;
                  break;
               default:
                  compact = false;
                  break;
               }

               area.setHighlighted(compact);
               byte code = this.indicatorCodes[i];
               int labelType = 5;
               // labelType becomes the area's index. It is used as the QuoteCell format of the
               // area's labels and as textStyle for drawLabel in drawOverlay. Codes without a case
               // keep 5.
               switch(code) {
               case 2:
                  labelType = 27;
                  break;
               case 3:
                  labelType = -100;
                  break;
               case 4:
                  labelType = -100;
                  break;
               case 5:
                  labelType = -100;
                  break;
               case 6:
                  labelType = -100;
                  break;
               case 7:
                  labelType = -100;
                  break;
               case 8:
                  labelType = -101;
                  break;
               case 9:
                  labelType = -102;
                  break;
               case 10:
                  labelType = -103;
                  break;
               case 11:
                  labelType = -103;
                  break;
               case 12:
                  labelType = -103;
                  break;
               case 13:
                  labelType = -103;
                  break;
               case 14:
                  labelType = -103;
                  break;
               case 15:
                  labelType = -103;
                  break;
               case 16:
                  labelType = -103;
                  break;
               case 17:
                  labelType = -103;
                  break;
               case 18:
                  labelType = -103;
                  break;
               case 19:
                  labelType = -103;
                  break;
               case 20:
                  labelType = -103;
                  break;
               case 21:
                  labelType = -103;
                  break;
               case 22:
                  labelType = -103;
                  break;
               case 23:
                  labelType = -103;
                  break;
               case 24:
                  labelType = -103;
                  break;
               case 25:
                  labelType = -103;
                  break;
               case 26:
                  labelType = -103;
                  break;
               case 27:
                  labelType = -103;
                  break;
               case 28:
                  labelType = -103;
                  break;
               case 29:
                  labelType = -100;
                  break;
               case 30:
                  labelType = -103;
                  break;
               case 31:
                  labelType = -103;
                  break;
               case 32:
                  labelType = -103;
                  break;
               default:
                  break;
               }

               area.setIndex((short)labelType);
               area.setLevel(this.indicatorCodes[i]);
               area.setSelection(i);
               area.setAxisX(this.calcTextWidth());
               area.resetTextSize();
               // Three zero values give each new page its first right labels, and left labels from
               // its drawer, before any data exists.
               this.setAreaLabels(new long[3], area.getIndex(), area);
               this.indicatorAreas.add(area);
            }

            // The change listener on the page indicator is how swiping to a page selects its
            // indicator.
            this.indicatorAdapter = new ViewListPagerAdapter(this.indicatorAreas);
            this.indicatorPager.setAdapter(this.indicatorAdapter);
            this.indicatorPager.requestLayout();
            CBlockPageIndicator pageIndicator = (CBlockPageIndicator)this.findView(R.id.e_pichis_indicator);
            if(pageIndicator != null) {
               pageIndicator.setViewPager(this.indicatorPager);
               pageIndicator.setOnPageChangeListener(new PicHisPageChangeListener(this));
            }

            return;
         }
      }

   }

   /**
    * Flips the price area between gone and visible, and swaps the arrow icon to match. It then
    * redraws on the canvas saved by drawContent, which also uses this visibility to decide whether
    * the volume band shows on small screens.
    */
   final void toggleTestPriceArea() {
      int hidden = 8;
      ViewGroup area = (ViewGroup)this.findViewById(R.id.testpricearea_his);
      if(area != null) {
         boolean show;
         if(area.getVisibility() == 8) {
            show = true;
         } else {
            show = false;
         }

         area.setVisibility(show ? 0 : hidden);
         ViewGroup parent = (ViewGroup)area.getParent();
         if(parent != null) {
            TextView button = (TextView)parent.findViewById(R.id.e_upanddown_area_btn);
            if(button != null) {
               button.setCompoundDrawablesWithIntrinsicBounds(0, show ? R.drawable.expandup : R.drawable.expanddown, 0, 0);
            }
         }

         this.drawContent(this.drawCanvas);
         this.invalidate();
      }

   }

   /**
    * The price area and its arrow button both toggle the area. resetData and initView call this
    * again, and each call replaces the listeners.
    */
   private void bindToggleListeners() {
      ViewGroup area = (ViewGroup)this.findViewById(R.id.testpricearea_his);
      if(area != null) {
         area.setOnClickListener(new PicHisTogglePriceListener(this));
      }

      TextView button = (TextView)this.findViewById(R.id.e_upanddown_area_btn);
      if(button != null) {
         button.setOnClickListener(new PicHisTogglePriceAltListener(this));
      }

   }

   /**
    * Builds the three tab strips from an inflated layout and puts them into the param area,
    * replacing its old children. Tab widths are measured text widths: narrowWidth, the width of
    * MACD, for the 21 indicator tabs, and wideWidth, the width of a five-character string, for the
    * others. Headers, arrow labels and arrow listeners are bound after the strips, and
    * updateSelectedParam then highlights the tab of the current indicator code.
    */
   private void setupParamLayouts() {
      this.indAreaLayout = (LinearLayout)this.findViewById(R.id.pind_area);
      this.indAreaLayout.setBackgroundColor(Color.BLACK);
      Paint paint = new Paint();
      paint.setTextSize((float)this.getResources().getDimensionPixelSize(R.dimen.hisbottombar_textsize));
      int wideWidth = (int)paint.measureText("长虹长虹1");
      int narrowWidth = (int)paint.measureText("MACD");
      if(this.indAreaLayout != null) {
         ViewGroup group = (ViewGroup)((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.cstock_kline_param, null);
         this.group1Layout = null;
         int restricted;
         if(!this.goodsInfo.isHkStock() && !this.goodsInfo.isIndexCodeFlag()) {
            restricted = 0;
         } else {
            restricted = 1;
         }

         if(group != null) {
            this.group1Layout = (LinearLayout)group.findViewById(R.id.group1_KLineParam);
            if(this.group1Layout != null) {
               String[] names = new String[]{"VOL", "MACD", "KDJ", "RSI", "WR", "VR", "DMI", "DMA", "TRIX", "BRAR", "CR", "OBV", "ASI", "EMV", "CCI", "ROC", "MTM", "PSY", "SAR", "BOLL", "FSL"};

               // Tab i carries tag i, which is also its position in indicatorCodes, because
               // group1ParamCodes come first there and in the order of these names.
               for(int i = 0; i < names.length; ++i) {
                  TextView item = new TextView(this.getContext());
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                  params.width = narrowWidth;
                  params.gravity = 17;
                  item.setTag(Integer.valueOf(i));
                  item.setText(names[i]);
                  item.setLayoutParams(params);
                  item.setTextColor(Color.WHITE);
                  item.setTextSize(14.0F);
                  item.setSelected(false);
                  item.setGravity(Gravity.CENTER);
                  item.setOnClickListener(new PicHisClickHandler(this));
                  this.group1Layout.addView(item);
               }
            }

            this.group2Layout = (LinearLayout)group.findViewById(R.id.group2_KLineParam);
            // The 主力 strip is filled only with Level-2 and a stock that is not restricted; its
            // names follow the order of group2ParamCodes.
            if(StockUtil.hasLevel2 && restricted == 0 && this.group2Layout != null) {
               String[] names = new String[]{"资金博弈", "大单比率", "资金流变", "筹码聚散", "超级资金", "散户资金"};

               for(int i = 0; i < names.length; ++i) {
                  TextView item = new TextView(this.getContext(), null, 0);
                  item.setTag(Integer.valueOf(i));
                  item.setText(names[i]);
                  item.setTextColor(Color.WHITE);
                  item.setTextSize(23.0F);
                  item.setTextSize(14.0F);
                  item.setGravity(Gravity.CENTER);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                  params.width = wideWidth;
                  params.gravity = 17;
                  item.setLayoutParams(params);
                  item.setSelected(false);
                  item.setOnClickListener(new PicHisClickHandler(this));
                  this.group2Layout.addView(item);
               }
            }

            this.group3Layout = (LinearLayout)group.findViewById(R.id.group3_KLineParam);
            if(this.group3Layout != null) {
               String[] names = new String[]{"按部就班", "龙腾四海", "趋势顶底"};

               for(int i = 0; i < names.length; ++i) {
                  TextView item = new TextView(this.getContext());
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                  params.width = wideWidth;
                  params.gravity = 17;
                  // Tags skip the group1 codes and, when present, the Level-2 codes. Example:
                  // without Level-2 the third tab gets 21 + 2 = 23, the index of statParamCodes[2]
                  // in indicatorCodes; with Level-2 it gets 29.
                  item.setTag(Integer.valueOf((StockUtil.hasLevel2 && restricted == 0 ? this.group2ParamCodes.length : 0) + i + this.group1ParamCodes.length));
                  item.setText(names[i]);
                  item.setLayoutParams(params);
                  item.setTextColor(Color.WHITE);
                  item.setTextSize(14.0F);
                  item.setGravity(Gravity.CENTER);
                  item.setSelected(false);
                  item.setOnClickListener(new PicHisClickHandler(this));
                  this.group3Layout.addView(item);
               }
            }

            this.indAreaLayout.removeAllViews();
            this.indAreaLayout.addView(group);
            this.group1NameView = (TextView)this.findViewById(R.id.group_name_id_1);
            this.group1NameView.setTextSize(15.0F);
            this.group1NameView.setText("指标");
            this.group1NameView.setSelected(true);
            this.group1NameView.setOnClickListener(new PicHisClickListener(this));
            this.group2NameView = (TextView)this.findViewById(R.id.group_name_id_2);
            this.group2NameView.setTextSize(15.0F);
            this.group2NameView.setText("主力");
            this.group2NameView.setVisibility(View.GONE);
            // For restricted stocks the container of the 主力 strip is hidden as well and the
            // indicator group is shown. A Level-2 indicator left selected is replaced by code 3,
            // whose page uses MacdSeries.
            if(this.goodsInfo.isIndexCodeFlag() || this.goodsInfo.isHkStock()) {
               this.group2NameView.setVisibility(View.GONE);
               ViewParent parent = this.group2Layout.getParent();
               if(parent != null && parent instanceof View) {
                  ((View)parent).setVisibility(View.GONE);
               }

               this.selectGroupTab(this.group1NameView);
               if(this.isOtherParamSelected()) {
                  this.selectIndicator((byte)3);
               }
            }

            this.group2NameView.setOnClickListener(new PicHisClickListener(this));
            this.group3NameView = (TextView)this.findViewById(R.id.group_name_id_3);
            this.group3NameView.setTextSize(15.0F);
            this.group3NameView.setText("经典");
            this.group3NameView.setVisibility(View.GONE);
            this.group3NameView.setOnClickListener(new PicHisClickListener(this));
            TextView group1Left = (TextView)this.findViewById(R.id.group1_leftArrow);
            TextView group1Right = (TextView)this.findViewById(R.id.group1_rightArrow);
            CHorizontalScrollView scroll1 = (CHorizontalScrollView)this.group1Layout.getParent();
            if(scroll1 != null) {
               scroll1.setLabels(group1Left, group1Right);
               group1Left.setSelected(true);
            }

            TextView group2Left = (TextView)this.findViewById(R.id.group2_leftArrow);
            TextView group2Right = (TextView)this.findViewById(R.id.group2_rightArrow);
            CHorizontalScrollView scroll2 = (CHorizontalScrollView)this.group2Layout.getParent();
            if(scroll2 != null) {
               scroll2.setLabels(group2Left, group2Right);
               group2Left.setSelected(true);
            }

            TextView group3Left = (TextView)this.findViewById(R.id.group3_leftArrow);
            this.group3RightArrow = (TextView)this.findViewById(R.id.group3_rightArrow);
            CHorizontalScrollView scroll3 = (CHorizontalScrollView)this.group3Layout.getParent();
            if(scroll3 != null) {
               scroll3.setLabels(group3Left, this.group3RightArrow);
               // In landscape the left arrow of the 经典 strip starts unselected.
               if(CStock.instance.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                  group3Left.setSelected(false);
               } else {
                  group3Left.setSelected(true);
               }
            }

            // Each arrow listener gets both arrows of its strip and a width: narrowWidth for the
            // first two strips and wideWidth for the third.
            group1Left.setOnClickListener(new PicHisScrollLeftAlignListener(this, group1Right, group1Left, narrowWidth));
            group1Right.setOnClickListener(new PicHisScrollRightAlignListener(this, group1Right, group1Left, narrowWidth));
            group2Left.setOnClickListener(new PicHisScrollLeftExtraListener(this, group2Right, group2Left, narrowWidth));
            group2Right.setOnClickListener(new PicHisScrollRightExtraListener(this, group2Right, group2Left, narrowWidth));
            group3Left.setOnClickListener(new PicHisScrollLeftGuardedListener(this, this.group3RightArrow, group3Left, wideWidth));
            this.group3RightArrow.setOnClickListener(new PicHisScrollRightGuardedListener(this, this.group3RightArrow, group3Left, wideWidth));
            // Without Level-2, the 主力 header and strip are removed from the inflated group.
            if(this.isSimpleMode()) {
               group.removeView(this.group2NameView);
               group.removeView((ViewGroup)this.findView(R.id.group2));
            }

            this.updateSelectedParam();
         }
      }

   }

   // 简版（没有 Level-2 权限）不显示“主力”一组
   private boolean isSimpleMode() {
      return !StockUtil.hasLevel2;
   }

   /**
    * True when indicatorType is one of the Level-2 codes. Callers use it to fall back to another
    * indicator when that group is not available.
    */
   private boolean isOtherParamSelected() {
      boolean selected = false;
      byte[] codes = this.group2ParamCodes;
      int length = codes.length;

      for(int i = 0; i < length; ++i) {
         if(this.indicatorType == codes[i]) {
            selected = true;
            break;
         }
      }

      return selected;
   }

   /**
    * Selects the group and tab matching StockUtil.indicatorCode. When no code is set, the tab is
    * chosen by selectedGroup1Index. This method always returns null.
    */
   final TextView updateSelectedParam() {
      // The 指标 header is the default group; the branches below replace it when the code belongs to
      // another group.
      TextView groupView = (TextView)this.findView(R.id.group_name_id_1);
      TextView paramView;
      found: {
         // With a code set, the group comes from the code array that holds it. The tab comes from
         // the strip whose tag indexes that code in indicatorCodes. A found tab leaves the
         // labelled block with paramView set.
         if(StockUtil.indicatorCode > 0) {
            if(indexOfByte(this.group1ParamCodes, StockUtil.indicatorCode) >= 0) {
               LinearLayout layout = (LinearLayout)this.findView(R.id.group1_KLineParam);
               if(layout != null && layout.getChildCount() > 0) {
                  for(int i = 0; i < layout.getChildCount(); ++i) {
                     paramView = (TextView)layout.getChildAt(i);
                     if(paramView != null && ((Integer)paramView.getTag()).intValue() < this.indicatorCodes.length && this.indicatorCodes[((Integer)paramView.getTag()).intValue()] == StockUtil.indicatorCode) {
                        break found;
                     }
                  }

                  paramView = null;
               } else {
                  paramView = null;
               }
            } else if(indexOfByte(this.group2ParamCodes, StockUtil.indicatorCode) >= 0) {
               groupView = (TextView)this.findView(R.id.group_name_id_2);
               LinearLayout layout = (LinearLayout)this.findView(R.id.group2_KLineParam);
               if(layout != null && layout.getChildCount() > 0) {
                  for(int i = 0; i < layout.getChildCount(); ++i) {
                     paramView = (TextView)layout.getChildAt(i);
                     if(paramView != null && this.indicatorCodes[((Integer)paramView.getTag()).intValue()] == StockUtil.indicatorCode) {
                        break found;
                     }
                  }

                  paramView = null;
               } else {
                  paramView = null;
               }
            } else if(indexOfByte(this.statParamCodes, StockUtil.indicatorCode) >= 0) {
               groupView = (TextView)this.findView(R.id.group_name_id_3);
               LinearLayout layout = (LinearLayout)this.findView(R.id.group3_KLineParam);
               if(layout != null && layout.getChildCount() > 0) {
                  for(int i = 0; i < layout.getChildCount(); ++i) {
                     paramView = (TextView)layout.getChildAt(i);
                     if(paramView != null && this.indicatorCodes[((Integer)paramView.getTag()).intValue()] == StockUtil.indicatorCode) {
                        break found;
                     }
                  }

                  paramView = null;
               } else {
                  paramView = null;
               }
            } else {
               paramView = null;
            }
         } else {
            // With no code set, the tab at selectedGroup1Index in the first strip is used, or else
            // its first tab. With Level-2, a tab at the same index in the second strip takes
            // precedence.
            if(this.group1Layout != null && this.group1Layout.getChildCount() > this.selectedGroup1Index) {
               paramView = (TextView)this.group1Layout.getChildAt(this.selectedGroup1Index);
            } else if(this.group1Layout != null && this.group1Layout.getChildCount() > 0) {
               paramView = (TextView)this.group1Layout.getChildAt(0);
            } else {
               paramView = null;
            }

            if(StockUtil.hasLevel2 && this.group2Layout != null && this.group2Layout.getChildCount() > this.selectedGroup1Index) {
               paramView = (TextView)this.group2Layout.getChildAt(this.selectedGroup1Index);
            }
         }
      }

      // The group header is selected even when no tab was found. The tab is selected only while
      // autoScrollParam is true.
      if(groupView != null) {
         this.selectGroupTab(groupView);
      }

      if(paramView != null && this.autoScrollParam) {
         this.selectParamTab(paramView);
      }

      return null;
   }

   /**
    * Widens the price levels and the volume axis values to long and hands them to the price and
    * volume areas as right labels, with formats 2 and 27. The volume labels use viewAxisBackup,
    * which is the unpadded axis when the volume drawer has one line.
    */
   private void pushDataToAreas() {
      int i = 0;
      if(this.priceLevels != null && this.picArea != null) {
         long[] values = new long[this.priceLevels.length];

         for(int k = 0; k < values.length; ++k) {
            values[k] = this.priceLevels[k];
         }

         this.setAreaLabels(values, (short)2, this.picArea);
      }

      if(this.viewAxisBackup != null && this.volumeArea != null) {
         long[] values = new long[this.viewAxisBackup.length];

         for(; i < values.length; ++i) {
            values[i] = this.viewAxisBackup[i];
         }

         this.setAreaLabels(values, (short)27, this.volumeArea);
      }

   }

   /**
    * Sets the price, volume and sub-indicator ranges for the last page of bars, which drawContent
    * draws. The price range spans the highest maxValue and the lowest sumValue of those bars,
    * widened by statsHelper's range in normal mode. The volume and sub-indicator ranges come from
    * their drawers, or 0 to 100 when a drawer has no value. minX and maxX are refreshed before and
    * after.
    */
   final void computeVisibleRange() {
      long indMax = 100L;
      long indMin = 0L;
      CStock.instance.getOrientation();
      this.minX = this.calcTextWidth();
      this.maxX = this.clipRect.right;
      int size = this.dataList.size();
      // Example: a chart width of 600, minX 60 and barWidth 6 gives (600 − 60 + 1) / 6 = 90
      // visible bars.
      this.pageSize = (int)(CStock.instance.getScreenWidth() - this.minX + 1.0F) / this.barWidth;
      // pageSize is taken from the screen width here; drawContent later recomputes it from maxX.
      int start = size - this.pageSize;
      if(start < 0) {
         start = 0;
      }

      int low = 0;
      int high = 0;

      for(int i = start; i < size; ++i) {
         HisRecord item = (HisRecord)this.dataList.elementAt(i);
         if(i == start || high < item.maxValue) {
            high = item.maxValue;
         }

         if(i == start || low > item.sumValue) {
            low = item.sumValue;
         }
      }

      if(this.netValueMode == 0) {
         this.statsHelper.computeRange(start, size);
         if(this.statsHelper.hasValue) {
            if(high < (int)this.statsHelper.maxVal) {
               high = (int)this.statsHelper.maxVal;
            }

            if(low > (int)this.statsHelper.minVal) {
               low = (int)this.statsHelper.minVal;
            }
         }
      }

      long volMax;
      long volMin;
      if(this.mainIndicator != null) {
         this.mainIndicator.computeRange(start, size);
         if(this.mainIndicator.hasValue) {
            volMax = this.mainIndicator.maxVal;
            volMin = this.mainIndicator.minVal;
         } else {
            volMin = 0L;
            volMax = 100L;
         }
      } else {
         volMin = 0L;
         volMax = 100L;
      }

      if(this.subIndicator != null) {
         this.subIndicator.computeRange(start, size);
         if(this.subIndicator.hasValue) {
            indMax = this.subIndicator.maxVal;
            indMin = this.subIndicator.minVal;
         }
      }

      // A narrow range at a high level is opened up to 30 units. Example: low 20000, high 20010:
      // the span of 10 is under 30, and 20000 * 3 / 1000 = 60 exceeds 30, so the top becomes
      // 20030. A low of 5000 gives 15, so its range is kept.
      this.setPixelRange(high - low < 30 && low * 3 / 1000 > 30 ? low + 30 : high, low);
      this.setTimeAxis(indMax, indMin);
      this.setTimeRange(volMax, volMin);
      CStock.instance.getOrientation();
      this.minX = this.calcTextWidth();
      this.maxX = this.clipRect.right;
   }

   private void resetNetValueMode() {
      StockQuote.isDisabledFlag();
      this.netValueMode = 0;
   }

   /**
    * While scrolling, selects the visible page: cursorIndex goes to the last bar and
    * secondCursorIndex to the first bar shown. Otherwise both are cleared to -1. Example: 200
    * bars, measured width 602, minX 60, barWidth 6: (602 - 2 - 60) / 6 = 90, so scrollOffset is
    * 110 and the selection runs from 110 to 199.
    */
   private void updateVisibleIndexes() {
      if(this.scrolling) {
         int size;
         if(this.dataList == null) {
            size = 0;
         } else {
            size = this.dataList.size();
         }

         this.scrollOffset = size - (int)(this.getMeasuredWidth() - 2 - this.minX) / this.barWidth;
         if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }

         --size;
         this.cursorIndex = size;
         this.secondCursorIndex = this.scrollOffset;
      } else {
         this.cursorIndex = -1;
         this.secondCursorIndex = -1;
      }

   }

   /**
    * Raises the top by 0.14999998 of the span before building the axis. Example: max 1000, min 0:
    * 1000 + 149.99998 truncates to 1149.
    */
   private static long[] computeUpperBounds(long max, long min) {
      return makeAxis((long)((max - min) * 0.14999998F + max), min);
   }

   /**
    * Prepares for a fresh request. fundFlag is set, so the reply handler keeps subMode at 0, and
    * lastBarWidth follows barWidth. With clear the bars are dropped; otherwise they stay but lose
    * their first four indicator values, which the next reply fills again. Ranges are then
    * recomputed, and for restricted stocks a selected Level-2 indicator is replaced by code 3.
    */
   private void resetData(boolean clear) {
      this.fundFlag = true;
      this.lastBarWidth = this.barWidth;
      this.group1Values[0] = this.group1Values[1] = this.group1Values[2] = this.group1Values[3] = this.group1Values[4] = 0;
      if(this.dataList != null && clear) {
         this.dataList.removeAllElements();
      }

      // super.resetState runs here rather than this.resetState, which would call back into this
      // method.
      super.resetState();
      this.subMode = 0;
      this.group3Values[0] = this.group3Values[1] = this.group3Values[2] = this.group3Values[3] = -1;
      this.minDataValue = 0;
      this.maxDataValue = 0;
      int size = this.dataList.size();

      for(int i = 0; i < size; ++i) {
         HisRecord item = (HisRecord)this.dataList.elementAt(i);
         item.volumes[0] = item.volumes[1] = item.volumes[2] = item.volumes[3] = 0L;
      }

      this.computeVisibleRange();
      this.bindToggleListeners();
      if((this.goodsInfo.isHkStock() || this.goodsInfo.isIndexCodeFlag()) && this.isOtherParamSelected()) {
         this.selectIndicator((byte)3);
      }

   }

   /**
    * Adds 0.14999998 of the span as padding: split evenly above and below when min is non-zero,
    * all above when min is zero. Example: max 100, min 20 gives about 7.5 on each side, so 107 and
    * 12; max 100, min 0 gives 114 and 0.
    */
   private static long[] computePaddedBounds(long max, long min) {
      float padding = (max - min) * 0.14999998F;
      long top;
      if(min != 0.0F && ((int)(min - 0.0F) != 0 || (int)(max - 0.0F) == 0)) {
         top = (long)(max + padding / 2.0F);
         min = (long)(min - padding / 2.0F);
      } else {
         top = (long)(max + padding);
      }

      return makeAxis(top, min);
   }

   /**
    * Reloads without dropping bars: resetData(false), then resetLoad, loaded set to false, and
    * loadData, which requests data at once when no snapshot is cached.
    */
   static void reload(CBlockPicHis his) {
      byte code = StockUtil.indicatorCode;
      byte type = his.indicatorType;
      his.resetData(false);
      his.resetLoad();
      his.loaded = false;
      his.loadData();
   }

   /**
    * Shows or hides the statistics switch. When it is shown and both cursors lie on valid bars, it
    * summarises the bars between them. The summary gives start and end time, the highest maxValue,
    * the lowest sumValue, the last close, total volume from the volume drawer, change, change
    * percent and amplitude, written into the statistics area in two columns.
    */
   private void setStatisticsVisibility(int visibility) {
      View switchView = this.findViewById(R.id.c_statistics_switch);
      if(switchView != null) {
         switchView.setVisibility(visibility);
         if(visibility == 0) {
            View button = this.findViewById(R.id.c_statistics_btn);
            if(button != null) {
               button.setOnClickListener(new PicHisCancelListener(this));
            }

            int count;
            if(this.dataList == null) {
               count = 0;
            } else {
               count = this.dataList.size();
            }

            // The statistics panel fills only with a valid selection. A negative secondCursorIndex
            // is treated as no selection.
            if(count != 0 && this.cursorIndex >= 0 && this.secondCursorIndex >= 0 && this.cursorIndex < count && this.secondCursorIndex < count) {
               int from;
               // The two cursors may come in either order: from is the smaller and to the larger.
               if(this.cursorIndex > this.secondCursorIndex) {
                  from = this.secondCursorIndex;
               } else {
                  from = this.cursorIndex;
               }

               int to;
               if(this.cursorIndex > this.secondCursorIndex) {
                  to = this.cursorIndex;
               } else {
                  to = this.secondCursorIndex;
               }

               QuoteSnapshot summary = new QuoteSnapshot();
               int size = this.dataList.size();
               if(to > size) {
                  to = size;
               }

               this.pageSize = (int)(CStock.instance.getScreenWidth() - this.minX + 1.0F) / this.barWidth;
               if(from < 0) {
                  from = 0;
               }

               if(from > size) {
                  from = to;
               }

               int low = 0;
               HisRecord first = null;
               HisRecord last = null;
               int high = 0;

               for(int i = from; i <= to; ++i) {
                  HisRecord item = (HisRecord)this.dataList.elementAt(i);
                  if(i == from) {
                     first = item;
                  }

                  if(i == to) {
                     last = item;
                  }

                  if(i == from || high < item.maxValue) {
                     high = item.maxValue;
                  }

                  if(i == from || low > item.sumValue) {
                     low = item.sumValue;
                  }
               }

               if(first != null) {
                  summary.setStartTime(first.count);
               }

               if(last != null) {
                  summary.setEndTime(last.count);
               }

               // The reference close is that of the bar before the range; when the range starts at
               // bar 0, the first bar's minValue is used instead.
               if(from - 1 >= 0 && from - 1 < to + 1) {
                  summary.setPreClose(((HisRecord)this.dataList.elementAt(from - 1)).lastValue);
               } else {
                  summary.setPreClose(first.minValue);
               }

               summary.setHigh(high);
               summary.setLow(low);
               summary.setClose(last.lastValue);
               if(this.mainIndicator != null) {
                  // The end passed to computeRange is one past the last bar, as in
                  // computeVisibleRange, which passes the list size.
                  ++to;
                  this.mainIndicator.computeRange(from, to);
                  if(this.mainIndicator.hasValue) {
                     summary.setTotalVolume(this.mainIndicator.sumVal);
                  }
               }

               CTrlStatisticsDiffArea area = (CTrlStatisticsDiffArea)this.findViewById(R.id.goods_statistics_content);
               if(area != null) {
                  QuoteCell text = new QuoteCell(this.paint);
                  text.digits = 1;
                  text.market = this.goodsInfo.code;
                  text.type = 2;
                  text.threshold = summary.getPreClose();
                  area.setAxisOffset(this.minX);
                  Bitmap bitmap;
                  if(this.noticeDrawable == null) {
                     bitmap = null;
                  } else {
                     bitmap = this.noticeDrawable.getBitmap();
                  }

                  // The top padding leaves room for the price area's text row; the right padding
                  // is half the notice marker width.
                  area.setPadding(0, (int)(this.picArea != null ? this.picArea.getTextHeight() : 0.0F), bitmap == null ? 0 : bitmap.getWidth() / 2, 0);
                  int[][] colors = new int[5][2];
                  String[][] texts = new String[4][2];
                  texts[0][0] = "起始时间:" + summary.getStartTime();
                  colors[0][0] = StockUtil.textColor;
                  texts[1][0] = "结束时间:" + summary.getEndTime();
                  colors[1][0] = StockUtil.textColor;
                  text.value = summary.getHigh();
                  texts[2][0] = "最高价:" + text.getText();
                  colors[2][0] = text.getColor();
                  text.value = summary.getLow();
                  texts[3][0] = "最低价:" + text.getText();
                  colors[3][0] = text.getColor();
                  text.value = summary.getTotalVolume();
                  text.type = 5;
                  texts[0][1] = "总成交量:" + text.getText();
                  colors[0][1] = text.getColor();
                  text.value = summary.getClose() - summary.getPreClose();
                  text.type = 41;
                  texts[2][1] = "涨跌:" + text.getText();
                  colors[2][1] = text.getColor();
                  text.type = 42;
                  // Change percent is kept in units of 1/10000 of the reference and rounded half
                  // away from zero. Example: reference 1000, close 1050: 10000 * 50 / 1000 = 500,
                  // plus 0.5 truncates to 500. A close of 949 gives -510 - 0.5 = -510.5, truncated
                  // to -510.
                  if(text.threshold > 0) {
                     float ratio = 10000.0F * (summary.getClose() - text.threshold) / text.threshold;
                     if(ratio < 0.0F) {
                        ratio -= 0.5F;
                     } else if(ratio > 0.0F) {
                        ratio += 0.5F;
                     }

                     text.value = (int)ratio;
                  } else {
                     text.value = 0L;
                  }

                  texts[1][1] = "涨跌幅:" + text.getText();
                  colors[1][1] = text.getColor();
                  text.type = 46;
                  // Amplitude uses the low as base, in the same units. Example: high 1100 and low
                  // 1000 give 1000. The plus sign is stripped from its text.
                  if(summary.getLow() > 0) {
                     float ratio = 10000.0F * (summary.getHigh() - summary.getLow()) / summary.getLow();
                     if(ratio < 0.0F) {
                        ratio -= 0.5F;
                     } else if(ratio > 0.0F) {
                        ratio += 0.5F;
                     }

                     text.value = (int)ratio;
                  } else {
                     text.value = 0L;
                  }

                  texts[3][1] = "震幅:" + text.getText().replace("+", "");
                  colors[3][1] = text.getColor();
                  area.setColors(colors);
                  area.setTextsWithSize(texts, 14.0F);
               }

               return;
            }
         }
      }

   }

   /**
    * Sets the title prefix: 净值曲线 in net value mode, a fund indicator name when chartMode is 0 and
    * indicatorType is 8 to 12, and K线 otherwise. Without a stock name, the code is formatted
    * through a QuoteCell, or the stock symbol is used for warrants. The chartMode 0 branches still
    * append stockName.
    */
   @Override
   public final void updateTitle() {
      if(this.goodsInfo != null && this.goodsInfo.stockName != null && this.goodsInfo.stockName.length() != 0) {
         if(this.netValueMode == 0) {
            if(this.chartMode == 0) {
               if(this.indicatorType == 9) {
                  this.setTitleText("资金博弈-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 10) {
                  this.setTitleText("大单比率-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 8) {
                  this.setTitleText("资金流变-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 12) {
                  this.setTitleText("超级资金-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 11) {
                  this.setTitleText("筹码聚散-" + this.goodsInfo.stockName);
               } else {
                  this.setTitleText("K线-" + this.goodsInfo.stockName);
               }
            } else {
               this.setTitleText("K线-" + this.goodsInfo.stockName);
            }
         } else {
            this.setTitleText("净值曲线-" + this.goodsInfo.stockName);
         }
      } else if(this.goodsInfo != null) {
         QuoteCell text = new QuoteCell(this.paint);
         text.digits = 0;
         text.market = this.goodsInfo.code;
         text.threshold = this.goodsInfo.lastClose;
         text.type = -2;
         text.value = this.goodsInfo.code;
         String title = text.getText();
         if(this.goodsInfo.isWarrantCode()) {
            title = this.goodsInfo.stockSymbol;
         }

         if(this.netValueMode == 0) {
            if(this.chartMode == 0) {
               if(this.indicatorType == 9) {
                  this.setTitleText("资金博弈-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 10) {
                  this.setTitleText("大单比率-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 8) {
                  this.setTitleText("资金流变-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 12) {
                  this.setTitleText("超级资金-" + this.goodsInfo.stockName);
               } else if(this.indicatorType == 11) {
                  this.setTitleText("筹码聚散-" + this.goodsInfo.stockName);
               } else {
                  this.setTitleText("K线-" + this.goodsInfo.stockName);
               }
            } else {
               this.setTitleText("K线-" + title);
            }
         } else {
            this.setTitleText("净值曲线-" + title);
         }
      }

   }

   /**
    * Calls super.goHome() in both branches and reports true.
    */
   @Override
   public final boolean goHome() {
      StockQuote.isDisabledFlag();
      if(StockQuote.isFundCode((long)this.goodsInfo.code)) {
         super.goHome();
      } else {
         super.goHome();
      }

      return true;
   }

   @Override
   public final void onDataUpdate() {
      super.onDataUpdate();
   }

   /**
    * Must equal the number of bytes writeRequest writes. The fixed fields are six ints, six bytes
    * and a short, 27 + 4 + 1 = 32 bytes. Normal mode adds the statsHelper and volume drawer data,
    * one byte for indicatorType, the sub drawer's data, and 8 bytes for the two count ints.
    */
   @Override
   public final int getRequestLength() {
      int size = 27;
      if(this.netValueMode == 0) {
         int withMa = this.statsHelper.getDataSize() + 27;
         StockUtil.clearState();
         size = withMa + this.mainIndicator.getDataSize() + 1;
         if(this.subIndicator != null) {
            size += this.subIndicator.getDataSize();
         }

         size += 8;
      }

      size += 4;
      return size + 1;
   }

   @Override
   public final short getDataType() {
      return 21215;
   }

   @Override
   protected final float toPixel(float x) {
      return (x - this.barWidth / 2 - this.minX) / this.barWidth;
   }

   /**
    * Deep-copies the bars so that the cached snapshot and the live list do not share HisRecord
    * objects. Null entries are dropped.
    */
   protected final Vector copyItems(Vector items) {
      int size;
      if(items == null) {
         size = 0;
      } else {
         size = items.size();
      }

      Vector copy = new Vector();

      for(int i = 0; i < size; ++i) {
         HisRecord item = (HisRecord)items.elementAt(i);
         if(item != null) {
            HisRecord duplicate = new HisRecord(this);
            duplicate.copyFrom(item);
            copy.addElement(duplicate);
         }
      }

      return copy;
   }

   @Override
   public final void initView() {
      this.setupIndicatorPages();
      this.bindViews();
      this.setupParamLayouts();
      super.initView();
      this.setOnLongClickListener(new BlockLongClickListener(this));
      this.setupSubTitleBar();
      this.refreshPriceViews();
      this.bindToggleListeners();
   }

   /**
    * Builds the volume axis from the volume drawer's line count. With 0 lines the base class
    * builds it; with 1 the drawn axis is padded upward and an unpadded copy is kept for labels;
    * with 2 the padded axis serves both. Other counts leave both unchanged.
    */
   @Override
   protected final void setTimeRange(long max, long min) {
      if(this.mainIndicator != null) {
         switch(this.mainIndicator.getLineCount()) {
         case 0:
            super.setTimeRange(max, min);
            break;
         case 1:
            this.viewTimeAxis = computeUpperBounds(max, min);
            this.viewAxisBackup = makeAxis(max, min);
            break;
         case 2:
            this.viewTimeAxis = computeUpperBounds(max, min);
            this.viewAxisBackup = this.viewTimeAxis;
            break;
         default:
            break;
         }
      }

   }

   /**
    * Decides whether the volume band shows, saves the canvas, recomputes the ranges and lets the
    * base class draw, then places the page at the end of the data. On small screens the band hides
    * while the price area is visible; in landscape it always hides.
    */
   @Override
   protected final void drawContent(Canvas canvas) {
      ViewGroup priceArea = (ViewGroup)this.findView(R.id.testpricearea_his);
      if(priceArea != null) {
         if(!CStock.instance.isLargeScreen()) {
            if(priceArea.getVisibility() != 8) {
               this.setGridShown(false);
            } else {
               this.setGridShown(true);
            }
         } else {
            this.setGridShown(true);
         }
      }

      if(CStock.instance.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
         this.setGridShown(false);
      }

      this.drawCanvas = canvas;
      this.computeVisibleRange();
      super.drawContent(canvas);
      int size = this.dataList.size();
      if(this.maxX == 0.0F) {
         this.maxX = this.clipRect.right;
      }

      // Example: maxX 602, minX 60 and barWidth 6 give a page of 90 bars. With 200 bars
      // scrollOffset becomes 110; with 50 bars it stays 0.
      this.pageSize = (int)(this.maxX - 2.0F - this.minX) / this.barWidth;
      this.scrollOffset = size - this.pageSize;
      if(this.scrollOffset < 0) {
         this.scrollOffset = 0;
      }

   }

   /**
    * Draws the cursor's vertical line inside one area, from below its text row to its bottom. It
    * draws only while not dragging and when the cursor lies between scrollOffset and count.
    */
   public final void drawCursorLine(Canvas canvas, CTrlPicAreaAbstract area, int count) {
      if(!this.isDragging()) {
         Paint paint = new Paint();
         if(this.cursorIndex >= this.scrollOffset && this.cursorIndex < count) {
            float x = this.indexToX(this.cursorIndex - this.scrollOffset);
            paint.setColor(StockUtil.lineColor);
            paint.setAntiAlias(false);
            float top = area.getPaddingTop();
            canvas.drawLine(x, area.getTextHeight() + top, x, (float)area.getBottom(), paint);
         }
      }

   }

   /**
    * Wraps each note to the width from left to maxX and keeps the first note whose lines fit
    * between top and bottom; when none fits, only the background is filled. The lines are centred
    * vertically as a block and each line horizontally. Example: a height of 60 and a line height
    * of 15 allow 4 lines.
    */
   protected final void drawNotes(Canvas canvas, String[] notes, float left, float top, float right, float bottom) {
      if(notes != null && notes.length != 0) {
         this.paint.setColor(StockUtil.backgroundColor);
         this.setTextSize(this.paint, 13.0F);
         this.paint.setAntiAlias(true);
         this.paint.setStyle(Paint.Style.FILL);
         float lineHeight = -this.paint.ascent() + 1.0F;
         Vector lines = new Vector();

         for(int i = 0; i < notes.length; ++i) {
            this.wrapText(notes[i], lines, this.maxX - left);
            if(lines.size() <= (int)((bottom - top) / lineHeight)) {
               break;
            }

            lines.removeAllElements();
         }

         int size = lines.size();
         canvas.drawRect(left, top, right, bottom, this.paint);
         this.paint.setColor(StockUtil.textColor);
         this.paint.setTextAlign(Paint.Align.LEFT);

         for(int i = 0; i < size; ++i) {
            float y = i * lineHeight + ((top + bottom) / 2.0F - size * lineHeight / 2.0F - this.paint.ascent() + 1.0F);
            String line = (String)lines.elementAt(i);
            if(line != null) {
               float width = this.paint.measureText(line);
               canvas.drawText((String)lines.elementAt(i), (this.maxX + left - width) / 2.0F, y, this.paint);
            }
         }

         return;
      }
   }

   /**
    * Selects the indicator, restores the period saved in StockUtil.savedPeriod, reselects its
    * subtitle tab and clears the bars, so the next load starts empty.
    */
   public final void showIndicator(CBlock owner, byte type) {
      this.parentBlock = owner;
      this.autoSelect = true;
      this.selectIndicator(type);
      this.period = (byte)StockUtil.savedPeriod;
      this.setupSubTitleBar();
      this.resetData(true);
   }

   public final void setCqType(Direction type) {
      this.cqType = type;
   }

   /**
    * Writes the request in the order getRequestLength counts. The bar count is screen width over
    * lastBarWidth, for example 720 / 6 = 120. The first and last counts held (0 when the list is
    * empty) tell the server what is already present. Normal mode appends the drawers' parameters,
    * indicatorType and the min and max counts.
    */
   @Override
   public final void writeRequest(DataOutputStream stream) {
      try {
         int last = 0;
         stream.writeInt(StockUtil.protocolVersion);
         stream.writeByte(this.cqType.getCode());
         Log.d("[" + this.getClass().getSimpleName() + "]", " m_bCQType : " + (int)this.cqType.getCode());
         stream.writeInt(this.goodsInfo.code);
         stream.writeByte(this.barMode);
         stream.writeByte(this.subMode);
         stream.writeInt(this.goodsInfo.amountValue.getBits());
         stream.writeInt(this.goodsInfo.volume.getBits());
         stream.writeByte(this.netValueMode);
         stream.writeByte(this.period);
         stream.writeShort((short)(CStock.instance.getScreenWidth() / this.lastBarWidth));
         int first;
         if(this.dataList.size() > 0) {
            first = ((HisRecord)this.dataList.firstElement()).count;
            last = ((HisRecord)this.dataList.lastElement()).count;
         } else {
            first = 0;
         }

         Log.d("[" + this.getClass().getSimpleName() + "]", " first data : " + first);
         stream.writeInt(first);
         Log.d("[" + this.getClass().getSimpleName() + "]", " last data : " + last);
         stream.writeInt(last);
         stream.writeByte(0);
         if(this.netValueMode == 0) {
            this.statsHelper.writeData(stream);
            StockUtil.clearState();
            this.mainIndicator.writeData(stream);
            stream.writeByte(this.indicatorType);
            if(this.subIndicator != null) {
               this.subIndicator.writeData(stream);
            }

            stream.writeInt(this.minDataValue);
            stream.writeInt(this.maxDataValue);
         }
      } catch (Exception e) {
      }

   }

   /**
    * A full refresh runs initView. Otherwise the same setup runs without the base initView and the
    * toggle listeners, with a black background and a layout request added.
    */
   @Override
   public final void onRefresh(boolean full) {
      if(full) {
         this.initView();
      } else {
         this.setBackgroundColor(Color.BLACK);
         this.setupIndicatorPages();
         this.bindViews();
         this.setupParamLayouts();
         this.setOnLongClickListener(new BlockLongClickListener(this));
         this.setupSubTitleBar();
         this.refreshPriceViews();
         this.requestLayout();
      }

   }

   /**
    * Taps in the button band and taps outside the upper price area are reported as handled. A tap
    * in the upper price area looks for a notice at the tapped bar and up to two bars to each side,
    * and opens it in a news dialog; that path reports false.
    */
   @Override
   protected final boolean clickAt(float x, float y) {
      boolean handled = false;
      // The button band reaches from titleHeight + 20 above minVolume to 20 below it, and covers
      // the 50 pixels left of buttonRight.
      if(y > this.minVolume - this.titleHeight - 20.0F && y < this.minVolume + 20.0F && x > this.buttonRight - 50 && x < this.buttonRight) {
         handled = true;
      } else if(!(y > (this.minY * 3.0F + this.maxY) / 4.0F * 0.9 + 30.0) && !(y < this.minY)) {
         int index = (int)this.toPixel(x) + this.scrollOffset;
         NoticeEntry notice;
         if(this.dataList != null && index < this.dataList.size()) {
            int offset = 0;
            // Each offset checks the bar to the right first, then the one to the left. The search
            // stops once index + offset passes the end of the list. Example: tapped bar 50 with a
            // notice only on 49: offset 0 finds nothing, then offset 1 checks 51 and then 49.
            while(true) {
               if(offset >= 3 || this.dataList == null || index + offset >= this.dataList.size()) {
                  notice = null;
                  break;
               }

               if(index + offset < this.dataList.size() && index + offset >= 0) {
                  HisRecord item = (HisRecord)this.dataList.elementAt(index + offset);
                  if(item.snapshot != null) {
                     notice = item.snapshot;
                     break;
                  }
               }

               if(index - offset >= 0 && index - offset < this.dataList.size()) {
                  HisRecord item = (HisRecord)this.dataList.elementAt(index - offset);
                  if(item.snapshot != null) {
                     notice = item.snapshot;
                     break;
                  }
               }

               ++offset;
            }
         } else {
            notice = null;
         }

         if(notice != null && CStockManager.instance.currentBlock != null) {
            this.infoText = new CBlockInfoText(this.getContext());
            int count;
            if(this.goodsInfo.levels != null) {
               count = this.goodsInfo.levels.length;
            } else {
               count = 0;
            }

            // The dialog opens at the notice whose timestamp matches, or at the first notice.
            int noticeIndex = 0;
            if(notice != null && count > 0) {
               for(int i = 0; i < count; ++i) {
                  if(this.goodsInfo.levels[i].timestamp == notice.timestamp) {
                     noticeIndex = i;
                     break;
                  }
               }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.infoText.setLayoutParams(params);
            this.infoText.setOrientation(LinearLayout.VERTICAL);
            this.infoText.initItems(this.parentBlock, this.goodsInfo.levels, noticeIndex, "个股新闻");
            this.infoText.currentItem = notice;
            this.infoText.goodsInfo = this.goodsInfo;
            this.infoText.itemTitle = notice.text;
            this.infoText.resetState();
            this.infoText.buildLayout(true);
            BlockViews.showAsDialog(this.infoText);
         }
      } else {
         handled = true;
      }

      return handled;
   }

   /**
    * True only when both the chart mode and the indicator match.
    */
   @Override
   protected final boolean isOptionOn(int mode, byte type) {
      return this.chartMode == mode && this.indicatorType == type;
   }

   /**
    * Decodes one reply. A reply for another stock or period is skipped, apart from the
    * rescheduling at the end. Flag bits decide which parts follow: 4 carries data, 8 a new last
    * close and name, 0x80 and 0x40 set markFlag and fundFlag, 0x20 limits bars to closes, 0x10
    * ends the stream, and 2 asks for a reconnect with a longer delay. The chosen delay always goes
    * to PicHisReloadRunnable, even after an exception.
    */
   @Override
   public final boolean readResponse(DataInputStream stream, HttpSocketThread thread) {
      int delay = 100000;
      try {
         int code = stream.readInt();
         int scaleVolume;
         // Volumes of codes that are none of index, future, fund or stock are multiplied by 100
         // below.
         if(!StockQuote.isIndexCode(code) && !StockQuote.isFuture(code) && !StockQuote.isFundCode((long)code) && !StockQuote.isStockCode(code)) {
            scaleVolume = 1;
         } else {
            scaleVolume = 0;
         }

         byte period = stream.readByte();
         boolean resetMode = this.fundFlag;
         if(code == this.goodsInfo.code && period == this.period) {
            // Default step between minute bars when the reply sends no step of its own: 5, 15, 30
            // or 60 minutes, and 1 for other periods.
            int minutes = 1;
            switch(this.period) {
            case 100:
               minutes = 5;
               break;
            case 101:
               minutes = 15;
               break;
            case 102:
               minutes = 30;
               break;
            case 103:
               minutes = 60;
               break;
            default:
               break;
            }

            // A flags byte of 0 carries nothing past the header: the bars stay as they are and the
            // standard delay is used.
            byte flags = stream.readByte();
            if(flags != 0) {
               if((flags & 4) != 0) {
                  if((flags & 8) != 0) {
                     this.barMode = 0;
                     this.goodsInfo.lastClose = stream.readInt();
                     this.goodsInfo.stockName = StockUtil.readString(stream);
                     CStockManager.instance.currentBlock.goodsInfo = this.goodsInfo;
                     // The views are refreshed through a runnable posted to the handler, and the
                     // stock is added to the recent list with its new name.
                     this.handler.post(new PicHisRefreshRunnable(this));
                     StockUtil.addRecentStock(this.goodsInfo.code, this.goodsInfo.stockName, "");
                  }

                  if((flags & 0x80) != 0) {
                     this.markFlag = true;
                  } else {
                     this.markFlag = false;
                  }

                  if((flags & 0x40) != 0) {
                     this.fundFlag = true;
                  } else {
                     this.fundFlag = false;
                  }

                  // resetMode starts as the fundFlag from before this reply and also becomes true
                  // when the flag changed while bars are held. It keeps subMode at 0 below.
                  resetMode = this.dataList.size() > 0 && resetMode != this.fundFlag ? true : resetMode;
                  if(this.markFlag || this.fundFlag) {
                     this.mainIndicatorParam = stream.readInt();
                  }

                  // Notices are read as id and time pairs and replace goodsInfo.levels; a negative
                  // count is rejected with an IOException.
                  int noticeCount = stream.readInt();
                  if(noticeCount < 0) {
                     throw new IOException("invalid notice count: " + noticeCount);
                  }

                  if(this.goodsInfo != null) {
                     this.goodsInfo.levels = null;
                  }

                  ArrayList notices = new ArrayList();
                  for(int i = 0; i < noticeCount; ++i) {
                     int noticeId = stream.readInt();
                     long noticeTime = stream.readLong();
                     notices.add(new NoticeEntry(this.goodsInfo.code, noticeTime, noticeId, "", ""));
                  }

                  if(this.goodsInfo != null) {
                     this.goodsInfo.levels = (NoticeEntry[])notices.toArray(new NoticeEntry[notices.size()]);
                  }

                  int closeOnly;
                  if((flags & 0x20) != 0) {
                     closeOnly = 1;
                  } else {
                     closeOnly = 0;
                  }

                  BitstreamDecoder decoder = new BitstreamDecoder(stream);
                  // A set bit carries new amount and volume values, decoded against the previous
                  // ones.
                  if((byte)decoder.readBits(1, true) == 1) {
                     this.goodsInfo.amountValue = decoder.readLongValue(BitstreamDecoder.unsigned12x16x24Codes, this.goodsInfo.amountValue);
                     this.goodsInfo.volume = decoder.readLongValue(BitstreamDecoder.constUnsigned12x16x24Codes, this.goodsInfo.volume);
                  }

                  // Each parameter slot has a presence bit, and slots not sent stay 0. The counts
                  // come from the drawers: statsHelper's parameter count, and the volume drawer's
                  // count plus one.
                  this.group1Values[0] = this.group1Values[1] = this.group1Values[2] = this.group1Values[3] = this.group1Values[4] = 0;
                  this.group2Values[0] = this.group2Values[1] = this.group2Values[2] = this.group2Values[3] = this.group2Values[4] = 0;
                  this.group3Values[0] = this.group3Values[1] = this.group3Values[2] = this.group3Values[3] = 0;
                  byte indicatorKind = 0;
                  int indicatorCount = 0;
                  int maCount = this.statsHelper.getParams().length;
                  int volumeCount = this.mainIndicator.getParams().length + 1;
                  if(closeOnly == 0) {
                     for(int i = 0; i < maCount; ++i) {
                        if((byte)decoder.readBits(1, true) != 0) {
                           this.group1Values[i] = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
                        }
                     }

                     StockUtil.clearState();

                     for(int i = 0; i < volumeCount; ++i) {
                        if((byte)decoder.readBits(1, true) != 0) {
                           this.group2Values[i] = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
                        }
                     }

                     // An 8-bit indicator kind comes first; if it is non-zero, a 3-bit count plus
                     // one follows. Example: a count field of 6 gives 7 values, which fits
                     // group3Values; a field of 7 gives 8 and is rejected.
                     indicatorKind = (byte)decoder.readBits(8, true);
                     if(indicatorKind != 0) {
                        indicatorCount = decoder.readBits(3, true) + 1;
                        if(indicatorCount > this.group3Values.length) {
                           throw new IOException("invalid indicator count: " + indicatorCount);
                        }

                        for(int i = 0; i < indicatorCount; ++i) {
                           if((byte)decoder.readBits(1, true) != 0) {
                              this.group3Values[i] = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
                           }
                        }
                     }
                  }

                  // A set scale bit multiplies every price by 10.
                  int itemCount = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
                  if(itemCount > 0) {
                     int scale;
                     if((byte)decoder.readBits(1, true) == 0) {
                        scale = 1;
                     } else {
                        scale = 10;
                     }

                     // Per-slot previous values for delta decoding: maBase for the statsHelper
                     // values, volumeBase and indicatorBase for the packed volume and indicator
                     // values.
                     short time = 0;
                     int[] maBase = new int[5];
                     PackedNumber[] indicatorBase = new PackedNumber[5];
                     PackedNumber[] volumeBase = new PackedNumber[5];
                     if(indicatorCount > indicatorBase.length) {
                        throw new IOException("invalid indicator count: " + indicatorCount);
                     }

                     int price = 0;
                     int day = 0;

                     for(int n = 0; n < itemCount; ++n) {
                        HisRecord item = new HisRecord(this);
                        // Day periods code each date as a day number based on the previous bar's.
                        // Minute periods code the day the same way, plus a time that restarts at 0
                        // on each new day and advances by the step sent or by the period's
                        // minutes.
                        if(this.period < 100) {
                           day = decoder.readValue(BitstreamDecoder.unsigned7x12x16Codes, new Integer(day), false);
                           item.count = StockUtil.addDaysToDate(day);
                        } else {
                           int itemDay = decoder.readValue(BitstreamDecoder.unsigned4x8Raw16Codes, new Integer(day), false);
                           int date = StockUtil.addDaysToDate(itemDay);
                           if(itemDay != day) {
                              time = 0;
                           } else {
                              itemDay = day;
                           }

                           time = StockUtil.addTime(time, (byte)decoder.readBits(1, true) != 0 ? (short)decoder.readValue(BitstreamDecoder.constUnsigned4x8Raw16Codes, null, false) : (short)minutes);
                           // Example: date 20240105 at time 935 gives (240105 * 10000) + 935 =
                           // 2401050935. From 2022 on this passes a signed int, so the value is
                           // read as unsigned and the server gets the same four bytes.
                           item.count = (date - 20000000) * 10000 + time;
                           day = itemDay;
                        }

                        // A set bit means the item only updates the indicator values of an existing bar.
                        byte indicatorOnly = (byte)decoder.readBits(1, true);
                        // The first price is absolute; later ones are decoded with the previous
                        // bar's close as base.
                        if(indicatorOnly == 0) {
                           if(n == 0) {
                              price = decoder.readValue(BitstreamDecoder.unsigned8x16x24Codes, null, false);
                           } else {
                              price = decoder.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, new Integer(price), false);
                           }

                           item.lastValue = price * scale;
                           // Net value bars keep the unscaled price in the other three fields.
                           if(this.netValueMode != 0) {
                              item.sumValue = price;
                              item.maxValue = price;
                              item.minValue = price;
                           }

                           // Two bits give the flag: the second picks magnitude 1 or 2, and the
                           // first leaves it positive when set and negates it when clear.
                           byte rising = (byte)decoder.readBits(1, true);
                           if((byte)decoder.readBits(1, true) == 0) {
                              item.flag = 2;
                           } else {
                              item.flag = 1;
                           }

                           if(rising == 0) {
                              item.flag = (byte)-item.flag;
                           }

                           if(closeOnly == 0) {
                              // With the range bit, the high and the low are decoded with the
                              // close as base and the open with the low as base. So sumValue holds
                              // the low and minValue the open, as drawOverlay labels them. Without
                              // the bit, all three equal the close.
                              if((byte)decoder.readBits(1, true) != 0) {
                                 item.maxValue = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16CodesSecond, new Integer(price), false) * scale;
                                 int low = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16CodesSecond, new Integer(price), true);
                                 item.sumValue = low * scale;
                                 item.minValue = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16CodesSecond, new Integer(low), false) * scale;
                              } else {
                                 int close = item.lastValue;
                                 item.sumValue = close;
                                 item.maxValue = close;
                                 item.minValue = close;
                              }

                              // The first bar's statsHelper values are decoded with its close as
                              // base; later ones use the same slot of the previous bar.
                              for(int k = 0; k < maCount; ++k) {
                                 int value;
                                 if(n == 0) {
                                    value = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16CodesSecond, new Integer(price), false);
                                 } else {
                                    value = decoder.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, new Integer(maBase[k]), false);
                                 }

                                 maBase[k] = value;
                                 item.intValues[k] = value * scale;
                              }

                              StockUtil.clearState();

                              // Volume values are chained per slot from bar to bar through
                              // volumeBase.
                              for(int k = 0; k < volumeCount; ++k) {
                                 new PackedNumber();
                                 PackedNumber value;
                                 if(n == 0) {
                                    value = decoder.readLongValue(BitstreamDecoder.quantityCodes, null);
                                    volumeBase[k] = new PackedNumber();
                                 } else {
                                    value = decoder.readLongValue(BitstreamDecoder.quantityCodes, volumeBase[k]);
                                 }

                                 volumeBase[k] = value;
                                 if(scaleVolume != 0) {
                                    item.longValues[k] = value.toLong() * 100L;
                                 } else {
                                    item.longValues[k] = value.toLong();
                                 }
                              }
                           }
                        }

                        if(closeOnly == 0) {
                           // The min/max times are sent back in writeRequest. A minimum or
                           // maximum of 0 counts as not yet set (a minute bar from 2022 on is
                           // negative as a signed int).
                           if(this.minDataValue == 0 || this.minDataValue > item.count) {
                              this.minDataValue = item.count;
                           }

                           if(this.maxDataValue == 0 || this.maxDataValue < item.count) {
                              this.maxDataValue = item.count;
                           }

                           // Indicator values use a codec chosen by kind: one set for the first
                           // bar, and a delta set based on indicatorBase for the rest.
                           for(int k = 0; k < indicatorCount; ++k) {
                              new PackedNumber();
                              PackedNumber value;
                              if(n == 0) {
                                 if(indicatorKind == 2) {
                                    value = decoder.readLongValue(BitstreamDecoder.quantityCodes, null);
                                 } else if(indicatorKind == 3) {
                                    value = decoder.readLongValue(BitstreamDecoder.signed12x16x20Codes, null);
                                 } else if(indicatorKind == 7) {
                                    value = decoder.readLongValue(BitstreamDecoder.unsigned17Codes, null);
                                 } else if(indicatorKind == 8) {
                                    value = decoder.readLongValue(BitstreamDecoder.signed13x16Codes, null);
                                 } else if(indicatorKind == 9) {
                                    value = decoder.readLongValue(BitstreamDecoder.signed13x16Codes, null);
                                 } else if(indicatorKind != 10 && indicatorKind != 11 && indicatorKind != 12 && indicatorKind != 32) {
                                    value = decoder.readLongValue(BitstreamDecoder.signed14x17Codes, null);
                                 } else {
                                    value = decoder.readLongValue(BitstreamDecoder.signed13x16Codes, null);
                                 }

                                 indicatorBase[k] = new PackedNumber();
                              } else if(indicatorKind == 2) {
                                 value = decoder.readLongValue(BitstreamDecoder.quantityCodes, indicatorBase[k]);
                              } else if(indicatorKind == 3) {
                                 value = decoder.readLongValue(BitstreamDecoder.signed12x16x20Codes, indicatorBase[k]);
                              } else if(indicatorKind == 7) {
                                 value = decoder.readLongValue(BitstreamDecoder.signed3x6x10x14CodesSecond, indicatorBase[k]);
                              } else if(indicatorKind == 8) {
                                 value = decoder.readLongValue(BitstreamDecoder.signed8x11x14Codes, indicatorBase[k]);
                              } else if(indicatorKind == 9) {
                                 value = decoder.readLongValue(BitstreamDecoder.signed8x11x14Codes, indicatorBase[k]);
                              } else if(indicatorKind != 10 && indicatorKind != 11 && indicatorKind != 12 && indicatorKind != 32) {
                                 value = decoder.readLongValue(BitstreamDecoder.signed8x11x13CodesSecond, indicatorBase[k]);
                              } else {
                                 value = decoder.readLongValue(BitstreamDecoder.signed8x11x14Codes, indicatorBase[k]);
                              }

                              if(indicatorKind == 2) {
                                 if(scaleVolume != 0) {
                                    item.volumes[k] = value.toLong() * 100L;
                                 } else {
                                    item.volumes[k] = value.toLong();
                                 }
                              } else {
                                 item.volumes[k] = value.toLong();
                              }

                              indicatorBase[k] = value;
                              // Some kinds derive or fix extra slots after each value. Kind 3 sets
                              // slot 2 to twice slot 0 minus slot 1 (50 and 30 give 40). Kind 4
                              // sets 3 × slot 0 − 2 × slot 1 (60 and 50 give 80). Kinds 22, 30 and
                              // 31 fix level values. These slots are rewritten on every pass, so
                              // the last pass decides them.
                              if(indicatorKind == 3) {
                                 item.volumes[2] = (item.volumes[0] - item.volumes[1]) * 2L;
                              } else if(indicatorKind == 4) {
                                 item.volumes[2] = item.volumes[0] * 3L - item.volumes[1] * 2L;
                              } else if(indicatorKind == 22) {
                                 item.volumes[1] = 100000L;
                                 item.volumes[2] = -100000L;
                              } else if(indicatorKind == 30) {
                                 StockUtil.clearState();
                                 item.volumes[1] = 20000L;
                                 item.volumes[2] = 50000L;
                                 item.volumes[3] = 80000L;
                              } else if(indicatorKind == 31) {
                                 StockUtil.clearState();
                                 item.volumes[6] = 90000L;
                                 item.volumes[5] = 80000L;
                                 item.volumes[4] = 20000L;
                                 item.volumes[3] = 10000L;
                              }
                           }
                        }

                        // Full bars are inserted, or replace the bar with the same count.
                        // Indicator-only items update the values of an existing bar and are
                        // dropped when no bar matches.
                        if(indicatorOnly == 0) {
                           this.insertItem(item);
                        } else {
                           int index = this.indexOfItem(item);
                           if(index >= 0) {
                              HisRecord existing = (HisRecord)this.dataList.elementAt(index);
                              int length = 0;
                              if(existing.volumes != null) {
                                 length = existing.volumes.length;
                              }

                              for(int k = 0; k < length; ++k) {
                                 existing.volumes[k] = item.volumes[k];
                              }
                           }
                        }
                     }

                     int size = this.dataList.size();

                     // Each bar takes the first notice whose rank equals its count. Notices
                     // earlier than the first bar attach to it, and notices later than the last
                     // bar attach to the last.
                     for(int i = 0; i < size; ++i) {
                        HisRecord item = (HisRecord)this.dataList.elementAt(i);
                        if(item != null) {
                           for(int k = 0; k < noticeCount; ++k) {
                              if(this.goodsInfo.levels[k].rank == item.count || i == 0 && item.count > this.goodsInfo.levels[k].rank || i == size - 1 && item.count < this.goodsInfo.levels[k].rank) {
                                 item.snapshot = this.goodsInfo.levels[k];
                                 break;
                              }
                           }
                        }
                     }

                     // The stock's last close follows the close of the newest bar.
                     HisRecord lastItem = (HisRecord)this.dataList.lastElement();
                     if(lastItem != null) {
                        this.goodsInfo.lastClose = lastItem.lastValue;
                     }
                  }
               }

               // Bit 0x10 ends the stream with subMode 0. Otherwise subMode becomes 1 unless
               // resetMode holds, and bit 2 requests a reconnect with a delay of 190500 instead of
               // 100000.
               if((flags & 0x10) != 0) {
                  this.subMode = 0;
                  thread.finished = true;
                  delay = 100000;
               } else {
                  this.subMode = 1;
                  if(resetMode) {
                     this.subMode = 0;
                  }

                  if((flags & 2) != 0) {
                     thread.reconnect = true;
                     delay = 190500;
                  } else {
                     delay = 100000;
                  }
               }
            } else {
               delay = 100000;
            }

            this.loaded = true;
         } else {
            delay = 100000;
         }

         // The volume-mark tip is posted at most once while the process lives, only for indicator
         // 2 in chart mode 0 and only when the stock has levels.
         if(this.markFlag && this.chartMode == 0 && this.netValueMode == 0 && this.goodsInfo.hasLevels && shownCounts[0] < maxShownCounts[0] && this.indicatorType == 2) {
            ++shownCounts[0];
            this.handler.postDelayed(new PicHisLoadRunnable(this), 100L);
         }

         if(this.fundFlag && this.indicatorType >= 8 && this.goodsInfo.hasLevels) {
            // Fund tips use slot indicatorType - 7, and slot 6 for code 32. Example: indicatorType
            // 10 gives slot 3 and tip 217.
            int slot = this.indicatorType - 7;
            if(this.indicatorType == 32) {
               slot = 6;
            }

            if(slot < shownCounts.length && slot < maxShownCounts.length && shownCounts[slot] < maxShownCounts[slot]) {
               ++shownCounts[slot];
               int tipId = 0;
               if(this.indicatorType == 9) {
                  tipId = 216;
               } else if(this.indicatorType == 10) {
                  tipId = 217;
               } else if(this.indicatorType == 8) {
                  tipId = 215;
               } else if(this.indicatorType == 12) {
                  tipId = 221;
               } else if(this.indicatorType == 11) {
                  tipId = 222;
               } else if(this.indicatorType == 32) {
                  tipId = 223;
               }

               if(tipId != 0) {
                  this.handler.postDelayed(new PicHisLoadCodeRunnable(this, tipId), 100L);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.handler.post(new PicHisReloadRunnable(this, delay));
      return true;
   }

   /**
    * A drag still in progress when the block stops loses its cursor flag.
    */
   @Override
   public final void onStop() {
      if(this.isDragging()) {
         this.hasCursor = false;
      }

   }

   /**
    * Also empties dataList, the same Vector that the price area and any block copied from this one
    * hold.
    */
   @Override
   public final void clearViews() {
      super.clearViews();
      if(this.dataList != null) {
         this.dataList.removeAllElements();
      }

   }

   /**
    * Delegates to resetData(true), which calls super.resetState itself.
    */
   @Override
   protected final void resetState() {
      this.resetData(true);
   }

   /**
    * Example: indicatorType 3, period 100, chartMode 1: 3000000 + 100000 + 4 = 3100004; chartMode
    * 0 gives 3100000.
    */
   @Override
   public final int getTypeKey() {
      return this.chartMode == 1 ? this.indicatorType * 1000000 + this.period * 1000 + 4 : this.indicatorType * 1000000 + this.period * 1000;
   }

   /**
    * Restores a cached snapshot for the same stock code: bars, modes, parameters, ranges, flags,
    * quote fields and revision, then redraws. The cache gets a deep copy of the bars back, because
    * readResponse keeps changing the live list taken out. A snapshot for another stock is not
    * applied but still counts as loaded, so no progress dialog appears. A first load with no
    * snapshot shows the dialog and requests data.
    */
   @Override
   public final void loadData() {
      Cache cache = this.getCache();
      int loaded;
      if(cache != null) {
         Object cached = cache.get(this.getCacheKey(), SerializableCodec.getInstance());
         ConfigSnapshot snapshot;
         if(cached != null && cached instanceof ConfigSnapshot) {
            snapshot = (ConfigSnapshot)cached;
         } else {
            snapshot = null;
         }

         if(snapshot != null) {
            StockQuote cachedStock = snapshot.getQuote();
            if(cachedStock != null && cachedStock.code == this.goodsInfo.code) {
               this.dataList = snapshot.getItems();
               snapshot.setItems(this.copyItems(this.dataList));
               this.chartMode = snapshot.getSize();
               this.period = snapshot.getKindCode();
               this.mainIndicatorParam = snapshot.getCode();
               this.indicatorType = snapshot.getLevelCode();
               this.group3Values = snapshot.getCols();
               this.group1Values = snapshot.getIds();
               this.group2Values = snapshot.getRows();
               this.minDataValue = snapshot.getTop();
               this.maxDataValue = snapshot.getBottom();
               this.barMode = snapshot.getMode();
               this.markFlag = snapshot.isReady();
               this.fundFlag = snapshot.isEnabled();
               this.subMode = snapshot.getFlag();
               this.goodsInfo.volume = cachedStock.volume;
               this.goodsInfo.amountValue = cachedStock.amountValue;
               this.goodsInfo.lastClose = cachedStock.lastClose;
               this.goodsInfo.levels = cachedStock.levels;
               this.revision = snapshot.revision;
               this.computeVisibleRange();
            }

            this.updateTitle();
            loaded = 1;
         } else {
            loaded = 0;
         }

         this.updateIndicatorAreas(this.minX);
         this.refreshPicArea(this.minX);
         this.invalidate();
      } else {
         loaded = 0;
      }

      this.updateTitle();
      if(needsReload(this.pendingRevision) || isStale(this.pendingRevision) && loaded == 0 || needsReload(this.revision)) {
         this.requestData();
      }

      this.updateToolbar();
      if(!this.loaded && loaded == 0) {
         if(this.progressDialog == null) {
            this.createProgressDialog();
         }

         this.progressDialog.setMessage("正在请求数据...");
         this.progressDialog.show();
         ProgressDialog dialog = this.progressDialog;
         this.requestData();
      }

   }

   /**
    * Builds the sub-indicator axis like setTimeRange, but pads both sides when the minimum is
    * non-zero. timeAxisBackup feeds the labels of the indicator pages.
    */
   @Override
   protected final void setTimeAxis(long max, long min) {
      if(this.subIndicator != null) {
         switch(this.subIndicator.getLineCount()) {
         case 0:
            super.setTimeAxis(max, min);
            break;
         case 1:
            this.timeAxis = computePaddedBounds(max, min);
            this.timeAxisBackup = makeAxis(max, min);
            break;
         case 2:
            this.timeAxis = computePaddedBounds(max, min);
            this.timeAxisBackup = this.timeAxis;
            break;
         default:
            break;
         }
      }

   }

   /**
    * Draws the labels of the three series for the cursor bar, or for the last bar when the cursor
    * is off the page. It then draws the cursor lines across all bands and a box with the date or
    * time, prices and change.
    */
   @Override
   protected final void drawOverlay(Canvas canvas) {
      int size = this.dataList.size();
      int index = size - 1;
      if(this.cursorIndex >= this.scrollOffset && this.cursorIndex < size) {
         index = this.cursorIndex;
      }

      if(this.netValueMode == 0) {
         this.setTextSize(this.paint, 12.0F);
         // Each label row sits in the middle of the gap above its band.
         float maY = (this.minY + this.viewTop - this.paint.ascent()) / 2.0F + this.paint.ascent() / 8.0F;
         this.statsHelper.drawLabel(canvas, this.clipRect.left + 2, maY, index, (short)2);
         float indY;
         if(this.volumeShown) {
            this.paint.setColor(StockUtil.gridColor);
            canvas.drawLine(0.0F, this.minValue, this.getRight() - 1, this.minValue, this.paint);
            float volY = (this.maxY + this.minValue - this.paint.ascent()) / 2.0F + this.paint.ascent() / 8.0F;
            this.mainIndicator.drawLabel(canvas, this.clipRect.left + 2, volY, index, (short)27);
            indY = (this.maxValue + this.minVolume - this.paint.ascent()) / 2.0F + this.paint.ascent() / 8.0F;
         } else {
            indY = (this.maxY + this.minVolume - this.paint.ascent()) / 2.0F + this.paint.ascent() / 8.0F;
         }

         if(this.subIndicator != null) {
            this.subIndicator.drawLabel(canvas, this.clipRect.left + 2, indY, index, this.textStyle);
         }
      }

      if(this.cursorIndex >= this.scrollOffset && this.cursorIndex < size) {
         float x = this.indexToX(this.cursorIndex - this.scrollOffset);
         this.paint.setColor(StockUtil.lineColor);
         this.paint.setAntiAlias(false);
         this.hasCursor = true;
         canvas.drawLine(x, this.minY, x, this.maxY, this.paint);
         canvas.drawLine(x, 1.0F + this.minValue, x, this.maxValue, this.paint);
         canvas.drawLine(x, this.minVolume, x, this.maxVolume, this.paint);
         this.setTextSize(this.paint, 13.0F);
         float boxWidth = this.minX - this.clipRect.left + 24.0F;
         float boxLeft = this.minX;
         // The box moves to the right edge when the cursor lies in the left half of the bars.
         // Example: scrollOffset 110 and 200 bars give a midpoint of 155, so a cursor at 120 puts
         // the box on the right.
         if(this.cursorIndex < (this.scrollOffset + size) / 2) {
            boxLeft = this.maxX - boxWidth - 1.0F;
         }

         float boxTop = 1.0F + this.minY;
         int rows;
         // Six rows in normal mode; three in net value mode (time, close and change).
         if(this.netValueMode == 0) {
            rows = 6;
         } else {
            rows = 3;
         }

         this.paint.setAntiAlias(false);
         this.paint.setColor(StockUtil.fillColor ^ 0x3a000000);
         this.paint.setStyle(Paint.Style.FILL);
         canvas.drawRoundRect(new RectF(boxLeft, boxTop - 1.0F, boxLeft + boxWidth, (-this.paint.ascent() - 0.8F) * 2.0F * rows + boxTop), 6.0F, 6.0F, this.paint);
         this.paint.setColor(StockUtil.lineColor ^ 0x3a000000);
         this.paint.setStyle(Paint.Style.STROKE);
         canvas.drawRoundRect(new RectF(boxLeft, boxTop - 1.0F, boxLeft + boxWidth - 1.0F, rows * ((-this.paint.ascent() - 0.8F) * 2.0F) + boxTop), 6.0F, 6.0F, this.paint);
         this.paint.setStyle(Paint.Style.FILL);
         this.paint.setAntiAlias(true);
         float y = boxTop - (this.paint.ascent() - 3.0F);
         if(this.period < 100) {
            StockUtil.drawTextAt(canvas, "日期", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
         } else {
            StockUtil.drawTextAt(canvas, "时间", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
         }

         y -= this.paint.ascent() + 1.5F;
         HisRecord item = (HisRecord)this.dataList.elementAt(this.cursorIndex);
         // The low four decimal digits of count feed getPageLabel, and the mask reads count as
         // unsigned so large minute counts stay positive. Example: a minute bar ending in 0935
         // shows 9:35.
         StockUtil.drawTextAt(canvas, this.getPageLabel((int) ((item.count & 0xFFFFFFFFL) % 10000)), boxLeft + boxWidth - 1.0F, y, Paint.Align.RIGHT, StockUtil.lineColor, 13.0F, this.paint);
         y -= this.paint.ascent() + 1.5F;
         QuoteCell text = new QuoteCell(this.paint);
         text.digits = 13;
         text.market = this.goodsInfo.code;
         // The change reference is the previous bar's close, or this bar's open at bar 0.
         if(this.cursorIndex > 0) {
            text.threshold = ((HisRecord)this.dataList.elementAt(this.cursorIndex - 1)).lastValue;
         } else {
            text.threshold = item.minValue;
         }

         text.type = 0;
         if(this.netValueMode == 0) {
            StockUtil.drawTextAt(canvas, "开盘", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
            y -= this.paint.ascent() + 1.5F;
            text.value = item.minValue;
            text.draw(canvas, boxLeft + boxWidth - 1.0F, y, Paint.Align.RIGHT);
            y -= this.paint.ascent() + 1.5F;
            StockUtil.drawTextAt(canvas, "最高", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
            y -= this.paint.ascent() + 1.5F;
            text.value = item.maxValue;
            text.draw(canvas, boxLeft + boxWidth - 1.0F, y, Paint.Align.RIGHT);
            y -= this.paint.ascent() + 1.5F;
            StockUtil.drawTextAt(canvas, "最低", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
            y -= this.paint.ascent() + 1.5F;
            text.value = item.sumValue;
            text.draw(canvas, boxLeft + boxWidth - 1.0F, y, Paint.Align.RIGHT);
            y -= this.paint.ascent() + 1.5F;
         }

         StockUtil.drawTextAt(canvas, "收盘", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
         y -= this.paint.ascent() + 1.5F;
         text.value = item.lastValue;
         text.draw(canvas, boxLeft + boxWidth - 1.0F, y, Paint.Align.RIGHT);
         y -= this.paint.ascent() + 1.5F;
         StockUtil.drawTextAt(canvas, "涨跌幅", boxLeft + 2.0F, y, Paint.Align.LEFT, StockUtil.lineColor, 13.0F, this.paint);
         y -= this.paint.ascent() + 1.5F;
         text.type = 42;
         if(text.threshold > 0) {
            float ratio = 10000.0F * (item.lastValue - text.threshold) / text.threshold;
            String message = " float value : " + ratio;
            if(ratio < 0.0F) {
               ratio -= 0.5F;
            } else if(ratio > 0.0F) {
               ratio += 0.5F;
            }

            text.value = (int)ratio;
         } else {
            text.value = 0L;
         }

         text.draw(canvas, boxLeft + boxWidth - 1.0F, y, Paint.Align.RIGHT);
      } else {
         this.hasCursor = false;
      }

   }

   /**
    * Records Level-2, market category and isHkCode before the base update, and resets the bars for
    * a new stock. It rebuilds tabs and pages when any of those changed or the stock passes
    * isHkCode. After a rebuild the indicator is reselected (the default one when Level-2 was lost
    * while a Level-2 code was selected), chartMode returns to 1, and the pager jumps without
    * animation to the last page holding the code.
    */
   @Override
   public final void onDataChanged(StockQuote quote) {
      this.fundFlag = true;
      boolean level2 = StockUtil.hasLevel2;
      short marketType = this.goodsInfo.getCategory();
      boolean altCode = StockQuote.isHkCode((long)this.goodsInfo.code);
      int code = this.goodsInfo.code;
      super.onDataChanged(quote);
      // another stock: its own bars are asked for from the start
      if(code != this.goodsInfo.code) {
         this.resetData(true);
      }
      short newMarketType = this.goodsInfo.getCategory();
      boolean newAltCode = StockQuote.isHkCode((long)this.goodsInfo.code);
      this.resetNetValueMode();
      boolean newLevel2 = StockUtil.hasLevel2;
      if(level2 != newLevel2 || marketType != newMarketType || newMarketType == 11 && newAltCode != altCode || StockQuote.isHkCode((long)this.goodsInfo.code)) {
         this.initParamArrays();
         // autoScrollParam is off while the strips are rebuilt, so their updateSelectedParam only
         // selects the group; the pages are rebuilt afterwards.
         this.autoScrollParam = false;
         this.setupParamLayouts();
         this.autoScrollParam = true;
         this.setupIndicatorPages();
         if(!newLevel2 && this.isOtherParamSelected()) {
            this.showIndicator(this.parentBlock, StockUtil.defaultIndicator);
         } else {
            this.showIndicator(this.parentBlock, this.indicatorType);
         }

         this.chartMode = 1;
         int page = -1;

         for(int i = 0; i < this.indicatorCodes.length; ++i) {
            if(this.indicatorType == this.indicatorCodes[i]) {
               page = i;
            }
         }

         if(this.indicatorPager != null && page >= 0) {
            this.indicatorPager.setCurrentItem(page, false);
         }
      }

      if(!this.autoScrollParam) {
         this.autoScrollParam = true;
      }

      this.updateSelectedParam();
      this.statsDirty = true;
   }

   /**
    * Changes the period only when it differs: it saves it globally, clears the bars and loads
    * again. Always returns true.
    */
   protected final boolean setPeriod(byte period) {
      if(period != this.period) {
         this.period = period;
         StockUtil.savedPeriod = period;
         this.resetData(true);
         this.loadData();
      }

      return true;
   }

   /**
    * Claims touches in the header band, from two header heights above viewTop to one below it.
    * Example: viewTop 100, headerHeight 30: y from 40 to 130.
    */
   @Override
   protected final boolean hitTest(float x, float y) {
      return y > this.viewTop - headerHeight * 2.0F && y < this.viewTop + headerHeight ? true : super.hitTest(x, y);
   }

   /**
    * Copies view state from another history block: tab strip offset, indicator, mode, period, tab
    * index and cursors. dataList is assigned after showIndicator, whose resetData(true) clears
    * this block's own list, so the source bars survive and both blocks then share one Vector.
    * Returns false for other block types or when the base copy fails.
    */
   @Override
   public final boolean copyFrom(CBlock block) {
      boolean copied;
      if(block instanceof CBlockPicHis) {
         if(super.copyFrom(block)) {
            this.scrollOffset2 = ((CBlockPicHis)block).scrollOffset2;
            this.pendingScroll = true;
            this.showIndicator(block.parentBlock, ((CBlockPicHis)block).indicatorType);
            this.chartMode = ((CBlockPicHis)block).chartMode;
            this.period = ((CBlockPicHis)block).period;
            StockUtil.savedPeriod = this.period;
            this.selectedParamIndex = ((CBlockPicHis)block).selectedParamIndex;
            this.setupSubTitleBar();
            // lastBarWidth is kept no wider than barWidth, so the next request covers a full page
            // at the current width.
            if(this.lastBarWidth > this.barWidth) {
               this.lastBarWidth = this.barWidth;
            }

            this.dataList = ((CBlockPicHis)block).dataList;
            this.subMode = 0;
            super.onDataUpdate();
            this.scrolling = ((CBlockPicHis)block).scrolling;
            this.cursorIndex = ((CBlockPicHis)block).cursorIndex;
            this.secondCursorIndex = ((CBlockPicHis)block).secondCursorIndex;
            if(this.scrolling) {
               this.setStatisticsVisibility(0);
            }

            copied = true;
         } else {
            copied = false;
         }
      } else {
         copied = false;
      }

      return copied;
   }

   /**
    * Returns the screen y of the param area's top minus the height of the current page. It needs a
    * pager, because currentIndicatorArea returns null without one.
    */
   @Override
   public final float getLeftWidthRatio() {
      View area = this.findViewById(R.id.pind_area);
      int[] location = new int[2];
      area.getLocationOnScreen(location);
      return location[1] - this.currentIndicatorArea().getHeight();
   }

   /**
    * Returns the screen y 10 pixels below the bottom of the param area.
    */
   @Override
   public final float getRightWidthRatio() {
      View area = this.findViewById(R.id.pind_area);
      int[] location = new int[2];
      area.getLocationOnScreen(location);
      int top = location[1];
      return area.getHeight() + top + 10;
   }

   /**
    * A cursor change shows the statistics area again and fills it anew.
    */
   @Override
   public final void onCursorChanged() {
      this.setStatisticsVisibility(0);
   }

   /**
    * Refreshes the price, volume and current page labels for the new cursor bar; a negative cursor
    * clears hasCursor.
    */
   @Override
   protected final void onCursorMoved() {
      this.pushDataToAreas();
      CTrlPicIndArea area = this.currentIndicatorArea();
      this.setAreaLabels(this.timeAxisBackup, area.getIndex(), area);
      if(this.cursorIndex < 0) {
         this.hasCursor = false;
      } else {
         this.hasCursor = true;
      }

   }

   /**
    * After a stock or page change has set statsDirty during a selection, resets the selection to
    * the visible bars and fills the statistics once.
    */
   protected final void refreshStatsIfNeeded() {
      if(this.statsDirty && this.scrolling) {
         this.updateVisibleIndexes();
         this.statsDirty = false;
         this.setStatisticsVisibility(0);
      }

   }

   /**
    * The new series takes the current parameters; with indicator 2 selected, selectIndicator(2)
    * runs again.
    */
   public final void recreateStatsHelper() {
      // the parameters may have changed (the settings call this): the chart is not loaded for them
      this.loaded = false;
      this.statsHelper = new MaSeries(this);
      if(this.indicatorType == 2) {
         this.selectIndicator((byte)2);
      }

   }

   /**
    * Returns the page the pager shows, or null without a pager or page list.
    */
   public final CTrlPicIndArea currentIndicatorArea() {
      return this.indicatorPager != null && this.indicatorAreas != null ? (CTrlPicIndArea)this.indicatorAreas.get(this.indicatorPager.getCurrentItem()) : null;
   }

   /**
    * Ends the drag, resets or clears the cursors, and hides the statistics switch (4 is
    * View.INVISIBLE).
    */
   public final void hideAndRefresh() {
      this.endDrag();
      this.updateVisibleIndexes();
      this.setStatisticsVisibility(4);
      this.invalidate();
   }

   public final byte getChartType() {
      return this.indicatorType;
   }

   public final int getSubType() {
      return this.chartMode;
   }

   /**
    * Lays out the drawing bands before each draw. viewRight is one line of size-13 text and
    * headerHeight three ascents. viewLeft, the header padding, is at least titleHeight and at
    * least one large-text line plus viewRight. In portrait the clip rect leaves out the subtitle
    * bar, the visible price area and the expand bar above, and the param area below.
    */
   @Override
   protected final void onBeforeDraw() {
      View paramArea = this.findViewById(R.id.pind_area);
      this.setTextSize(this.paint, 13.0F);
      this.viewRight = this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top;
      headerHeight = -this.paint.ascent() * 3.0F;
      if(this.netValueMode == 0) {
         this.setTextSize(this.paint, StockUtil.textSize * 2);
      } else {
         this.setTextSize(this.paint, StockUtil.textSize * 3 / 2);
      }

      int minHeader = (int)(this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top + this.viewRight);
      this.viewLeft = this.getPaddingTop() + this.viewRight * 3.0F + StockUtil.topPadding;
      if(this.viewLeft < this.titleHeight) {
         this.viewLeft = this.titleHeight;
      }

      if(this.viewLeft < minHeader) {
         this.viewLeft = minHeader;
      }

      int left;
      int top;
      int right;
      int bottom;
      int bottomGap;
      if(CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
         this.drawRect.set(0, 0, 0, 0);
         left = this.getPaddingLeft();
         int height;
         if(this.subTitleBar != null) {
            height = this.subTitleBar.getHeight();
            ViewGroup priceArea = (ViewGroup)this.findViewById(R.id.testpricearea_his);
            if(priceArea != null) {
               height = (priceArea.getVisibility() == 8 ? 0 : priceArea.getHeight()) + height;
            }

            ViewGroup expandArea = (ViewGroup)this.findViewById(R.id.e_upanddown_area);
            if(expandArea != null) {
               height += expandArea.getHeight();
            }
         } else {
            height = 0;
         }

         top = this.drawRect.bottom + height + 1;
         right = this.getWidth() - 1;
         bottom = this.getBottom() - this.getPaddingBottom() - this.getTop() - (paramArea == null ? 0 : paramArea.getHeight());
         bottomGap = (int)this.viewRight;
      } else {
         this.drawRect.set(0, 0, 0, 0);
         left = this.drawRect.right;
         top = this.getPaddingTop() + 1;
         right = this.getRight() - this.getLeft() - 1;
         bottom = this.getBottom() - this.getPaddingBottom() - (int)this.viewRight;
         bottomGap = paramArea == null ? 0 : paramArea.getHeight();
      }

      int clipBottom = bottom - bottomGap;
      this.clipRect.set(left, top, right, clipBottom);
      // Outside landscape (orientation 2), the clip top moves down 2 pixels.
      if(this.getResources().getConfiguration().orientation != 2) {
         this.clipRect.top = this.clipRect.top + 2;
      }

      if(this.headerView != null) {
         this.headerView.setPadding(0, (int)this.viewLeft, 0, 0);
         this.viewTop = this.headerView.getHeight() - this.getPaddingBottom();
      } else {
         this.viewTop = this.clipRect.top;
      }

      this.viewBottom = this.clipRect.bottom - 1;
      if(this.netValueMode == 0) {
         // With the volume band, the price band takes 1.2 of half the height and the rest is split
         // between volume and indicator. Example: viewTop 0, viewBottom 620, viewRight 20: half is
         // 290; price runs 22 to 369, volume 389 to 494.5, indicator 516.5 to 619. Without the
         // band, price takes two thirds (22 to 412.3) and the indicator 435.3 to 619.
         if(this.volumeShown) {
            float half = (this.viewBottom - this.viewTop - this.viewRight * 2.0F) / 2.0F;
            this.minY = this.viewTop + this.viewRight + 2.0F;
            this.maxY = (float)(this.minY + half * 1.2 - 1.0);
            this.minValue = this.maxY + this.viewRight;
            this.maxValue = (this.viewBottom - this.minValue - this.viewRight) / 2.0F + this.minValue;
            this.minVolume = this.maxValue + this.viewRight + 2.0F;
            this.maxVolume = this.viewBottom - 1.0F;
         } else {
            float split = (this.viewTop + this.viewBottom * 2.0F) / 3.0F;
            this.minY = this.viewTop + this.viewRight + 2.0F;
            this.maxY = split - 1.0F;
            this.minValue = this.maxValue = this.maxY;
            this.minVolume = split + this.viewRight + 2.0F;
            this.maxVolume = this.viewBottom - 1.0F;
         }
      } else {
         // Net value mode gives the whole height to prices.
         this.minY = this.viewTop + 1.0F;
         this.maxY = this.viewBottom - 1.0F;
         this.minVolume = this.maxY;
         this.maxVolume = this.maxY;
      }

   }

   /**
    * Each call flips the price area.
    */
   @Override
   public final void onPausePic() {
      this.toggleTestPriceArea();
   }

   @Override
   protected final int getItemCount() {
      return this.dataList == null ? 0 : this.dataList.size();
   }

   /**
    * Builds the seven period tabs once, in periodCodes order, then selects the tab of the current
    * period: 0 to 2 directly, and 100 to 103 as tabs 3 to 6 (102 gives 5). It returns early when
    * the layout has no subtitle bar.
    */
   protected final void setupSubTitleBar() {
      if(this.subTitleBar == null) {
         this.subTitleBar = (CSubTitleBar)this.findView(R.id.e_hisbtnsubtitle);
         if(this.subTitleBar == null) {
            return;
         }

         this.subTitleBar.setPageSize(7);
         TextView tab = this.createTitleView("日线", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeZeroListener(this));
         this.subTitleBar.addItem(tab);
         tab = this.createTitleView("周线", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeOneListener(this));
         this.subTitleBar.addItem(tab);
         tab = this.createTitleView("月线", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeTwoListener(this));
         this.subTitleBar.addItem(tab);
         tab = this.createTitleView("5分", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeHundredListener(this));
         this.subTitleBar.addItem(tab);
         tab = this.createTitleView("15分", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeHundredOneListener(this));
         this.subTitleBar.addItem(tab);
         tab = this.createTitleView("30分", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeHundredTwoListener(this));
         this.subTitleBar.addItem(tab);
         tab = this.createTitleView("60分", 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
         tab.setOnClickListener(new PicHisTypeHundredThreeListener(this));
         this.subTitleBar.addItem(tab);
         this.subTitleBar.layoutItems();
      }

      if(this.subTitleBar.getChildCount() > 6) {
         if(this.period == 0) {
            this.subTitleBar.selectIndex(0);
         } else if(this.period == 1) {
            this.subTitleBar.selectIndex(1);
         } else if(this.period == 2) {
            this.subTitleBar.selectIndex(2);
         } else if(this.period >= 100 && this.period <= 103) {
            this.subTitleBar.selectIndex(this.period - 100 + 3);
         }
      }

   }

   /**
    * Makes type the current indicator. It ensures a volume drawer exists and finds the page
    * holding the code. When the type, pager or page differs, it sets StockUtil.indicatorCode,
    * copies that page's drawer, label style and flag, moves the pager and syncs the tabs. A code
    * missing from indicatorCodes, or a missing pager, leaves indicatorType unchanged.
    */
   protected final void selectIndicator(byte type) {
      int selected = 0;
      if(this.mainIndicator == null) {
         this.mainIndicator = new PicHisVolumeScale(this);
      }

      int index = -1;

      // The last matching position wins; each code occurs once, so it is the only match.
      for(int i = 0; i < this.indicatorCodes.length; ++i) {
         if(type == this.indicatorCodes[i]) {
            index = i;
         }
      }

      if(this.indicatorType != type || this.indicatorPager == null || index != this.indicatorPager.getCurrentItem()) {
         if(this.indicatorCodes != null) {
            if(index != -1) {
               StockUtil.indicatorCode = this.indicatorCodes[index];
               CTrlPicIndArea area = null;
               if(this.indicatorPager != null && this.indicatorAreas != null) {
                  area = (CTrlPicIndArea)this.indicatorAreas.get(index);
               }

               if(area != null) {
                  this.subIndicator = area.getPicDrawer();
                  this.textStyle = area.getIndex();
                  this.autoScroll = area.isHighlighted();
                  this.indicatorType = area.getLevel();
                  this.indicatorPager.setCurrentItem(index);
                  selected = 1;
               }

               if(selected != 0) {
                  this.indicatorType = type;
                  StockUtil.indicatorCode = this.indicatorType;
                  this.updateSelectedParam();
               }
            }
         } else {
            this.indicatorType = type;
         }
      }

   }

   @Override
   protected final void drawDetail(Canvas canvas) {
   }

   /**
    * Claims touches above the header, from y 0 to headerHeight + 20 above viewTop. Example:
    * viewTop 100, headerHeight 30 gives 0 to 50.
    */
   @Override
   public final boolean triggerEnter(float x, float y) {
      return y > 0.0F && y < this.viewTop - headerHeight - 20.0F ? true : super.triggerEnter(x, y);
   }

   /**
    * Opens quote in the current goods block, which gets a new StockQuote with the code and name
    * and then reloads. The block takes this block's goods type under the conditions below, with
    * 创业板 as the name for type -14. For goods types 20, 19, 12 and 13 with a fund or isHkCode code,
    * this block switches to indicator 2.
    */
   @Override
   protected final void pushStockToBlock(StockQuote quote) {
      CBlock block = CStockManager.instance.currentBlock;
      if(block != null && quote != null && block instanceof CBlockGoods) {
         block.onDataChanged(new StockQuote(quote.code, quote.stockName));
         if(quote.isYear2001To2003()) {
            ((CBlockGoods)block).goodsType = this.goodsType;
            ((CBlockGoods)block).goodsTypeName = this.goodsTypeName;
         } else if(this.goodsType > 0) {
            ((CBlockGoods)block).goodsType = this.goodsType;
            ((CBlockGoods)block).goodsTypeName = this.goodsTypeName;
         } else if(this.goodsType == -14) {
            ((CBlockGoods)block).goodsType = this.goodsType;
            ((CBlockGoods)block).goodsTypeName = "创业板";
         }

         if((this.goodsType == 20 || this.goodsType == 19 || this.goodsType == 12 || this.goodsType == 13) && (StockQuote.isFundCode((long)quote.code) || StockQuote.isHkCode((long)quote.code)) && this.indicatorType != 2) {
            this.selectIndicator((byte)2);
         }

         block.loaded = false;
         block.goHome();
         block.loadData();
      }

   }

   /**
    * Records whether the volume band shows, which onBeforeDraw and drawOverlay use, and shows the
    * volume area or sets it to gone.
    */
   @Override
   protected final void setGridShown(boolean shown) {
      this.volumeShown = shown;
      if(this.volumeArea != null) {
         this.volumeArea.setVisibility(shown ? 0 : 8);
      }

   }

   /**
    * Indicator 2 with no parent block; its page uses PicHisVolume.
    */
   public final void showDefaultIndicator() {
      this.showIndicator((CBlock)null, (byte)2);
   }

   /**
    * Same as onDataChanged, except that there is no reset for a new stock and the isHkCode test
    * uses the passed code.
    */
   @Override
   public final void onPageChanged(int code) {
      this.fundFlag = true;
      boolean level2 = StockUtil.hasLevel2;
      short marketType = this.goodsInfo.getCategory();
      boolean altCode = StockQuote.isHkCode((long)this.goodsInfo.code);
      super.onPageChanged(code);
      short newMarketType = this.goodsInfo.getCategory();
      boolean newAltCode = StockQuote.isHkCode((long)this.goodsInfo.code);
      this.resetNetValueMode();
      boolean newLevel2 = StockUtil.hasLevel2;
      if(level2 != newLevel2 || marketType != newMarketType || newMarketType == 11 && newAltCode != altCode || StockQuote.isHkCode((long)code)) {
         this.initParamArrays();
         this.autoScrollParam = false;
         this.setupParamLayouts();
         this.autoScrollParam = true;
         this.setupIndicatorPages();
         if(!newLevel2 && this.isOtherParamSelected()) {
            this.showIndicator(this.parentBlock, StockUtil.defaultIndicator);
         } else {
            this.showIndicator(this.parentBlock, this.indicatorType);
         }

         this.chartMode = 1;
         int page = -1;

         for(int i = 0; i < this.indicatorCodes.length; ++i) {
            if(this.indicatorType == this.indicatorCodes[i]) {
               page = i;
            }
         }

         if(this.indicatorPager != null && page >= 0) {
            this.indicatorPager.setCurrentItem(page, false);
         }
      }

      if(!this.autoScrollParam) {
         this.autoScrollParam = true;
      }

      this.updateSelectedParam();
      this.statsDirty = true;
   }

   @Override
   protected final void applyTitle(String title) {
      super.applyTitle(title);
   }

   /**
    * Concatenates the base key, chartMode, period, indicatorType, barWidth, the two parameter
    * counts, each parameter, the protocol version and the cqType code, with no separators between
    * the leading numbers. Example: statsHelper parameters 5 and 10 and sub-indicator parameters
    * 12, 26 and 9 add -5-10-12-26-9 before the version.
    */
   @Override
   public final String getCacheKey() {
      int index = 0;
      int indParamCount;
      if(this.subIndicator != null && this.subIndicator.getParams() != null) {
         indParamCount = this.subIndicator.getParams().length;
      } else {
         indParamCount = 0;
      }

      int maParamCount;
      if(this.statsHelper != null && this.statsHelper.getParams() != null) {
         maParamCount = this.statsHelper.getParams().length;
      } else {
         maParamCount = 0;
      }

      StringBuffer buffer = new StringBuffer();
      if(maParamCount > 0) {
         short[] params = this.statsHelper.getParams();
         for(int i = 0; i < maParamCount; ++i) {
            buffer.append("-" + (int)params[i]);
         }
      }

      if(indParamCount > 0) {
         short[] params = this.subIndicator.getParams();
         for(; index < indParamCount; ++index) {
            buffer.append("-" + (int)params[index]);
         }
      }

      StringBuffer suffix = buffer.append(StockUtil.protocolVersion).append(this.cqType.getCode());
      return super.getCacheKey() + this.chartMode + this.period + this.indicatorType + this.barWidth + indParamCount + maParamCount + suffix.toString();
   }

   /**
    * Splits a four-digit value at the hundreds, using '/' for day periods and ':' for minute
    * periods and padding the low part to two digits. Example: 935 in a minute period gives 9:35.
    */
   @Override
   protected final String getPageLabel(int value) {
      return this.period < 100 ? String.valueOf(value / 100) + '/' + StockUtil.padLeft(value % 100, 2) : String.valueOf(value / 100) + ':' + StockUtil.padLeft(value % 100, 2);
   }

   @Override
   protected final float indexToX(int index) {
      // Returns the centre of the bar slot. Example: minX 60, barWidth 6 and index 2 give 75.
      return this.minX + this.barWidth * index + this.barWidth / 2;
   }

   /**
    * After the base draw, applies a pending tab-strip scroll once to whichever of the first two
    * strips is shown. In landscape the 经典 strip gets right padding once: the distance from its
    * visible right edge to the screen edge, less the arrow width. Example: screen 1280, right edge
    * 1100, arrow 40: padding 140.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if(this.pendingScroll) {
         int offset = this.scrollOffset2;
         if(this.group1Layout != null && this.group2Layout != null) {
            if(this.group1NameView != null && this.group1NameView.isSelected()) {
               ((View)this.group1Layout.getParent()).scrollTo(offset, 0);
            } else if(this.group2NameView != null && this.group2NameView.isSelected()) {
               ((View)this.group2Layout.getParent()).scrollTo(offset, 0);
            }
         }

         this.pendingScroll = false;
      }

      if(this.group3Layout != null && !this.group3Padded && this.getResources().getConfiguration().orientation == 2) {
         Rect rect = new Rect();
         this.group3Layout.getGlobalVisibleRect(rect);
         if(rect.right > 0) {
            this.group3Padded = true;
            int padding = StockUtil.getScreenWidth() - rect.right;
            int rightPadding = this.group3RightArrow != null ? padding - this.group3RightArrow.getWidth() : padding;
            this.group3Layout.setPadding(0, 0, rightPadding, 0);
         }
      }

   }

   /**
    * Zoom keys with no cursor step barWidth through 2, 4, 6 and 10; other widths do not move.
    * Narrowing below lastBarWidth reloads everything, because more bars fit than were requested.
    * Example: going from 6 to 4 with lastBarWidth 6 sets it to 4 and requests screen width / 4
    * bars. With a cursor, zoom keys go to the base class, and the listed keys end a drag in
    * progress.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      if(keyCode != StockUtil.keyZoomIn && keyCode != StockUtil.keyZoomOut) {
         if((keyCode == StockUtil.idxA || keyCode == StockUtil.idxB || keyCode == StockUtil.keyZoomIn || keyCode == StockUtil.keyZoomOut || keyCode == StockUtil.keyClose || keyCode == 35) && this.isDragging()) {
            this.hideAndRefresh();
            return handled;
         }
      } else if(this.cursorIndex < 0) {
         int oldWidth = this.barWidth;
         if(keyCode == StockUtil.keyZoomIn) {
            if(this.barWidth == 2) {
               this.barWidth = 4;
            } else if(this.barWidth == 4) {
               this.barWidth = 6;
            } else if(this.barWidth == 6) {
               this.barWidth = 10;
            }
         } else if(keyCode == StockUtil.keyZoomOut) {
            if(this.barWidth == 10) {
               this.barWidth = 6;
            } else if(this.barWidth == 6) {
               this.barWidth = 4;
            } else if(this.barWidth == 4) {
               this.barWidth = 2;
            }
         }

         if(this.barWidth != oldWidth) {
            if(this.lastBarWidth > this.barWidth) {
               this.lastBarWidth = this.barWidth;
               this.subMode = 0;
               this.loaded = false;
               this.loadData();
            }

            this.computeVisibleRange();
            this.updateIndicatorAreas(this.minX);
            this.refreshPicArea(this.minX);
            this.invalidate();
         }

         return handled;
      }

      handled = super.onKeyDown(keyCode, event);
      return handled;
   }

   /**
    * The param area gets each touch first; the chart handles only the touches it leaves.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      View paramArea = this.findViewById(R.id.pind_area);
      boolean handled;
      if(paramArea != null && paramArea.onTouchEvent(event)) {
         Log.d("[CBlockPicHis]", "scroll onTouchEvent...");
         handled = true;
      } else {
         handled = super.onTouchEvent(event);
      }

      return handled;
   }

   public final void setSubType(int mode) {
      this.chartMode = mode;
   }
}
