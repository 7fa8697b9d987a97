/*
 * Builds a scrolling data table as a LinearLayout whose child views are looked up by ID in
 * bindViews, so bindViews must run before setHeaders, setData or the loading helpers. Each row is
 * a list: its first value fills a fixed left column, its last value can fill a fixed right column,
 * and the values between fill a middle grid under headers created by setHeaders. setData clears
 * all state through resetData, builds the three column areas, then sizes every left row, right
 * row, header and middle cell from measured text so they line up. The scroll callbacks keep the
 * three vertical scrollers at one offset and the header and body horizontal scrollers at one
 * offset, and the middle scroller's callback asks the load-more listener for more rows. Row
 * selection uses one CheckBox or RadioButton per row, kept in lists whose index matches the row
 * number.
 */
package com.galvizo.trade.table;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 可滚动的表格, 带固定列功能
 * 
 */
public class CScrollTable extends LinearLayout implements OnHorizontalScrollListener, OnScrollChangedListener
{

  /**
   * Static, so a change through the static setters affects every table instance; setHeaders and
   * setData apply the left and right margins to each header and middle cell.
   */
  private static int cellLeftMargin = 15;

  private static int cellRightMargin = 15;

  /**
   * Pixels added to each measured column width, both for the middle columns in cellWidths and for
   * the fixed left and right columns.
   */
  private static int cellPadding = 10;

  /**
   * Pixels added to the computed row height when the fixed rows and middle cells are sized.
   */
  private static int cellVerticalPadding = 10;

  int pendingRows = 0;
  private OnActionListener loadMoreListener;
  OnDismissListener itemClickListener;
  OnItemSelectedListener selectionListener;
  OnStateChangeListener dataListener;

  /**
   * When true, the middle scroller's callback fires the load-more listener; when false it shows a
   * no-more-data toast instead.
   */
  public boolean hasMore = false;// 是否还有更多数据

  // -----------------------------------------
  // 所有的行数据
  private List rows = new ArrayList();

  private TextView firstTitleView = null; // 第一个列的标题


  private TextView lastTitleView = null; // 最后一个列的标题

  private LinearLayout headerContainer = null; // 中间的标题行容器
  private int headerBackground = R.drawable.ctrade_table_header_bg; // 其他列标题行的背景
  /**
   * TextViews built by setHeaders. Entry j titles middle column j, and addColumn measures entry j
   * for every row, so a row must not have more middle values than there are headers.
   */
  private List headerViews = new ArrayList(); // 其他的标题

  /**
   * Per row, the middle cell views in column order. addColumn inserts them at the row number, and
   * paintRowBackground and the sizing pass in setData read them.
   */
  List rowViews = new ArrayList();

  /**
   * addRow adds one control per row, so the list index equals the row number; the selection
   * getters and bulk check methods below walk these lists.
   */
  private List checkBoxes = new ArrayList(); // 所有的行checkbox,都要注册一个listener
  List radioButtons = new ArrayList(); // 所有的行的radiobutton,都要注册一个listener


  LinearLayout leftList = null; // 左滚动列
  private LinearLayout middleList = null; // 中间滚动
  LinearLayout rightList = null; // 最右滚动

  // -------------------------------------
  private ObservableScrollView leftScroll = null;// 左侧的第一个scroll view
  private ObservableHorizontalScrollView topScroll = null; // 上面的scroll view
  private ObservableScrollView rightScroll = null;// 右侧的第一个scroll view

  private ObservableScrollView middleScroll = null; // 中间可滚动区域
  private ObservableHorizontalScrollView middleHorizontalScroll = null;

  private boolean reloading = false;

  private TextView addMoreText = null;// 加载文字
  private ProgressBar loadingBar = null;// 加载时显示的进度条
  private LinearLayout addMoreLayout = null; // 整个加载区域

  boolean lastColumnEnabled = false;// 是否需要显示最后一列
  boolean firstTitleEnabled = false;// 是否显示第一个标题

  /**
   * A negative or out-of-range value means no lookup. The index counts from the row's first value,
   * so it includes the fixed-column values.
   */
  private int highlightRow = -1;// 决定中间数据文字颜色的列号
  private int titleTextSize = 16; // 字体大小
  /**
   * -1 means unset for both fields; applyRowBackground prefers the color, then the resource, then
   * headerBackground. Because -1 is also the int of opaque white, passing white to
   * setRowBackgroundColor counts as unset.
   */
  private int rowBackgroundRes = -1; // 标题的背景图
  private int rowBackgroundColor = -1; // 标题的背景色
  private int headerColor = Color.YELLOW; // 标题颜色
  private int cellTextSize = 16; // 数据单元的字体大小
  /**
   * While it stays Color.WHITE it means no override, and resolveTextColor falls back to black.
   */
  private int selectedTextColor = Color.WHITE; // 单元格默认文本颜色

  private int rowGap = 3; // 行间隔
  int scrollOffset = 0;

  /**
   * setRadioMode and setCheckMode each turn the other off, so those two are never both true.
   * setExclusiveMode(true) clears both, but a later call to either one does not clear
   * exclusiveMode.
   */
  private boolean radioMode = false; // 是否是radio选择模式
  private boolean checkMode = false; // 是否是checkbox选择模式
  private boolean exclusiveMode = false; // 是否互斥模式(不能和check或者radio模式一起使用)
  private boolean useCellColor = false; // 是否启用单元格颜色

  private String firstTitle = null;
  private String lastTitle = null;

  /**
   * Integer pixel width per middle column: the widest measured header or value text plus
   * cellPadding. addColumn grows it and resetData clears it.
   */
  Vector cellWidths = new Vector(); // 每一列的宽度
  /**
   * Read from the default display on the first setData and reused after that.
   */
  private int screenWidth = 0;// 屏幕宽度
  /**
   * Cleared when a load-more request fires and set again at the end of setData, so only one
   * request goes out per delivered data set.
   */
  private boolean canLoadMore = true; // 能否加载更多

  /**
   * Kept after its first show and never cleared here, so the no-more-data toast appears at most
   * once per table.
   */
  private Toast toast = null; // 提示
  /**
   * Created by the first setColorRule call; while it is null, resolveTextColor skips rule
   * matching.
   */
  private ConditionMapper colorMapper = null; // 颜色映射表。
  private RelativeLayout middleTitles = null; // 中间的标题

  /**
   * Raw ARGB int set as the background of every row view built by addRow, addColumn and
   * addFixedRightRow.
   */
  int rowBackground = -3289651; // 每行的背景
  int altRowColor = -9343640;

  /**
   * First row index used by the building loops in setData; resetData sets it to 0 just before
   * those loops run.
   */
  int startRow = 0; // 开始显示的行

  /**
   * Widest text measured in the left column, title included, in pixels; the left column width is
   * this value plus cellPadding.
   */
  int maxTitleWidth = 0; // 第一列最宽的宽度

  /**
   * Picks a text color for a value. It starts from black, or from selectedTextColor if that was
   * changed from white, then returns whatever colorMapper.match gives for the value's text with
   * line breaks removed, using that color as the fallback. With no mapper and the default white
   * setting the result is black. A null value is matched as the text "null".
   */
  private int resolveTextColor(Object obj)
  {
    String nextValue = String.valueOf(obj).replaceAll("\n", "");
    int tc = Color.BLACK;

    if (selectedTextColor != Color.WHITE)
      tc = selectedTextColor;
    if (colorMapper != null)
      tc = colorMapper.match(nextValue, tc);
    return tc;
  }

  /**
   * Creates no child views; bindViews has to be called once the child layout with the expected IDs
   * exists.
   */
  public CScrollTable(Context context)
  {
    super(context);
  }

  public CScrollTable(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Builds the fixed left cell for one row, appends it to container and returns it so setData can
   * give all left rows one common size. A null container returns null before any control is
   * created. In check or radio mode the row starts with a CheckBox or RadioButton, which is also
   * appended to checkBoxes or radioButtons. The value's text is split on line breaks into one
   * single-line TextView per line, so "600\nABC" becomes two stacked lines.
   */
  private LinearLayout addRow(LinearLayout container,
      final Object nextValue, final int rowNumber)
  { /* 左侧的标题行 */
    if (container == null)
      return null;
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    lp.bottomMargin = rowGap;
    final LinearLayout rowLayout = new LinearLayout(getContext());
    rowLayout.setLayoutParams(lp);
    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    // Left gravity keeps the selection control at the start of the row; without a control the text
    // is centered.
    if (checkMode || radioMode)
      rowLayout.setGravity(Gravity.LEFT);
    else
      rowLayout.setGravity(Gravity.CENTER);

    rowLayout.setBackgroundColor(rowBackground);

    // A click anywhere on the row reports rowNumber through SelectItemClickListener.
    rowLayout.setOnClickListener(new SelectItemClickListener(this,rowNumber));
    if (checkMode)
    {

      LayoutParams clp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      CheckBox checkBox = new CheckBox(getContext());
      checkBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      checkBox.setLayoutParams(clp);
      checkBox.setOnCheckedChangeListener(new RowCheckChangeListener(this,rowNumber));
      rowLayout.addView(checkBox);
      this.checkBoxes.add(checkBox);// 添加到数组中
    }
    else if (radioMode)
    {

      LayoutParams clp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      RadioButton checkBox = new RadioButton(getContext());
      checkBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      checkBox.setLayoutParams(clp);
      checkBox.setOnCheckedChangeListener(new RowRadioChangeListener(this,rowNumber));
      rowLayout.addView(checkBox);
      this.radioButtons.add(checkBox);// 添加到数组中
    }

    String firstTStr = String.valueOf(nextValue).toString();
    String[] arr = firstTStr.split("\n");

    LinearLayout vSubLayout = new LinearLayout(getContext());
    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    vSubLayout.setLayoutParams(lp);
    vSubLayout.setOrientation(VERTICAL);
    vSubLayout.setGravity(Gravity.CENTER);
    // The last list entry is the control created a few lines above for this same row, so each text
    // line's handler gets this row's own control, or null when that mode is off.
    final CheckBox fcb = (CheckBox) (checkMode ? this.checkBoxes.get(this.checkBoxes.size() - 1) : null);
    final RadioButton frb = (RadioButton) (radioMode ? this.radioButtons.get(this.radioButtons.size() - 1) : null);
    for (int j = 0; j < arr.length; j++)
    {

      if (checkMode || radioMode)
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
      else
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
      TextView firstT = new TextView(getContext());
      firstT.setLayoutParams(lp);
      firstT.setText(arr[j]);
      firstT.setTextSize(cellTextSize);
      firstT.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      // Only the first line is highlighted: it gets resolveTextColor of the whole value when
      // useCellColor is set, otherwise a fixed blue. Later lines are black.
      if (j == 0)
      {
        if (useCellColor)
          firstT.setTextColor(resolveTextColor(nextValue));
        else
          firstT.setTextColor(Color.rgb(28, 127, 176));
      }
      else
        firstT.setTextColor(Color.BLACK);
      firstT.setClickable(true);

      firstT.setSingleLine();
      // The text views are clickable, so taps on them reach this handler, which receives the row's
      // control and number, rather than the row's own handler.
      firstT.setOnClickListener(new CheckItemClickListener(this,fcb,frb,rowNumber));

      vSubLayout.addView(firstT);
    }

    rowLayout.addView(vSubLayout);
    container.addView(rowLayout);
    return rowLayout;

  }

  /**
   * An explicit color wins, then an explicit resource, then headerBackground. This is used for
   * headerContainer and both fixed titles.
   */
  private void applyRowBackground(View firstTitleView)
  {
    if (rowBackgroundColor != -1)
      firstTitleView.setBackgroundColor(rowBackgroundColor);
    else
    {
      if (rowBackgroundRes != -1)
        firstTitleView.setBackgroundResource(rowBackgroundRes);
      else
        firstTitleView.setBackgroundResource(headerBackground);
    }

  }

  /**
   * Builds one middle row from values, appends it to container and stores its cell views in
   * rowViews at rowNumber, which must not exceed the current rowViews size. It also widens
   * cellWidths for each column whose header or value text is wider than the width recorded so far.
   */
  private void addColumn(LinearLayout container, ArrayList values,
      int rowNumber)
  { if(container==null&&values==null) return;
    Object val = null;
    int tc;
    // One text color serves the whole middle row: black when the value at highlightRow is null,
    // otherwise resolveTextColor of that value. If highlightRow is out of range, val stays null
    // and resolveTextColor sees the text "null".
    if (highlightRow >= 0 && highlightRow < values.size()
        && (val = values.get(highlightRow)) == null)
      tc = Color.BLACK;
    else
      tc = resolveTextColor(val);
    // Middle values skip index 0 when the left column is on and the last index when the right
    // column is on. For a row [name, a, b, c, action] with both on, indices 1 to 3 become columns
    // 0 to 2.
    int fromValueNumber = this.firstTitleEnabled ? 1 : 0;
    int toValueNumber = values.size();
    if (this.lastColumnEnabled)
    {
      toValueNumber = values.size() - 1;
    }
    List rv = new ArrayList();
    // 生成一行新的记录视图
    LinearLayout middleRow = new LinearLayout(this.getContext());
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    middleRow.setLayoutParams(lp);
    lp.bottomMargin = this.rowGap;
    middleRow.setBackgroundColor(rowBackground);
    middleRow.setOrientation(LinearLayout.HORIZONTAL);
    middleRow.setGravity(Gravity.CENTER);
    middleRow.setClickable(true);
    middleRow.setOnClickListener(new SelectItemClickListener(this,rowNumber));
    int colno = 0;

    for (int valueNumber = fromValueNumber; valueNumber < toValueNumber; valueNumber++)
    {
      TextView headerT = (TextView) this.headerViews.get(colno);
      TextPaint paint = headerT.getPaint();
      // Widths are measured with the header's paint, so values are measured at the header text
      // size, not at cellTextSize.
      int hw = (int) paint.measureText(headerT.getText().toString());

      String valStr = String.valueOf(values.get(valueNumber));
      int valw = (int) paint.measureText(valStr);
      // For multi-line values the widest line counts, because each line is drawn separately.
      if (valStr.indexOf("\n") != -1)
      {
        String[] vals = valStr.split("\n");
        valw = 0;
        for (int vNo = 0; vNo < vals.length; vNo++)
        {
          int vw = (int) paint.measureText(vals[vNo]);
          if (vw > valw)
            valw = vw;
        }
      }

      if (hw >= valw)
        valw = hw;

      // Stored widths already include cellPadding while valw does not. With 110 stored (100 + 10),
      // a value 105 wide leaves 110 in place, and one 115 wide stores 125.
      if (cellWidths.size() > colno && valw > (Integer) cellWidths.get(colno))
        cellWidths.set(colno, valw + cellPadding);// 重新计算长度
      if (cellWidths.size() <= colno)
        cellWidths.add(colno, valw + cellPadding);
      Object val1 = values.get(valueNumber);
      View valTv = null;
      LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
      // A ViewGroup value is placed in the row as the cell itself instead of being wrapped in a
      // TextView.
      if (val1 instanceof ViewGroup)
      {
        valTv = (ViewGroup) val1;
        valTv.setLayoutParams(vlp);
        middleRow.addView((ViewGroup) valTv);// 中间的数据
      }
      else
      {
        valTv = new TextView(this.getContext());
        ((TextView) valTv).setLayoutParams(vlp);
        if (val1 instanceof Double)
        {
          double dv = NumberUtil.toDouble(String.valueOf(val1));
          ((TextView) valTv).setText(new BigDecimal(dv).setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString());
        }
        else
          ((TextView) valTv).setText(String.valueOf(val1));
        ((TextView) valTv).setTextSize(cellTextSize);
        ((TextView) valTv).setGravity(Gravity.CENTER);
        middleRow.addView(valTv);// 中间的数据
      }

      if (valTv != null)
      {
        // TextView cells take the row color as text color and LinearLayout cells take it as
        // background; other ViewGroups keep their own look.
        if (valTv instanceof TextView)
        {
          ((TextView) valTv).setTextColor(tc);
        }
        else if (valTv instanceof LinearLayout)
        {
          ((LinearLayout) valTv).setBackgroundColor(tc);
        }
        rv.add(colno, valTv);
      }

      colno++;
    }
    container.addView(middleRow);
    // rowViews.add(int, ...) needs rowNumber to be at most the list size. This holds because
    // setData adds rows in increasing order from 0 after resetData.
    this.rowViews.add(rowNumber, rv);
  }

  /**
   * 设置某一行所有单元的背景色
   */
  void paintRowBackground(int rowNumber, int color)
  {
    if (firstTitleEnabled)
      leftList.getChildAt(rowNumber).setBackgroundColor(color);
    if (lastColumnEnabled)
      rightList.getChildAt(rowNumber).setBackgroundColor(color);
    List rowV = (List) rowViews.get(rowNumber);
    LinearLayout cell = null;
    for (int j = 0; j < rowV.size(); j++)
    {
      if (rowV.get(j) instanceof TextView)
        cell = (LinearLayout) ((View) rowV.get(j)).getParent();
      else if (rowV.get(j) instanceof LinearLayout)
        cell = (LinearLayout) rowV.get(j);
      if (cell != null)
        cell.setBackgroundColor(color);
    }
  }

  /**
   * 设置单元格左边距
   * 
   * @param cellLeftMargin
   *            the cellLeftMargin to set
   */
  public static void setCellLeftMargin(int cellLeftMargin)
  {
    CScrollTable.cellLeftMargin = cellLeftMargin;
  }

  /**
   * Setter
   * 
   * @param cellRightMargin
   *            the cellRightMargin to set
   */
  public static void setCellRightMargin(int cellRightMargin)
  {
    CScrollTable.cellRightMargin = cellRightMargin;
  }

  /**
   * Extra pixels of height per text line, chosen by screen. Below 6.5 inches, 720x1280 gives 10;
   * otherwise a height above 888 gives 8, 481 to 888 gives 5, and up to 480 gives 2. Those three
   * height ranges cover every height, so 3 is returned only for screens of 6.5 inches or more. For
   * example, a 5-inch screen 1920 pixels high gets 8.
   */
  private static int getRowPadding()
  {
    if (CTrade.screenInches< 6.5)
      {
          if (CTrade.screenHeight==1280&&CTrade.screenWidth==720)
            return 10;
        if (CTrade.screenHeight > 888){
            return 8;
        }else if (CTrade.screenHeight > 480 && CTrade.screenHeight <= 888){
            return 5;
        }else if (CTrade.screenHeight <= 480){
            return 2;
        }
      }

    return 3;
  }

  /**
   * Looks up every child view by ID and registers this table as listener on all five scrollers.
   * Fields stay null for IDs that are not found, and setData, setHeaders and setLoadingVisible
   * rely on what is found here. Scroll bars are turned off on the left, middle vertical and top
   * scrollers; the right vertical and middle horizontal scrollers keep their own setting.
   */
  public final void bindViews()
  {
    firstTitleView = (TextView) findViewById(R.id.sz_tv_firsttitle);
    lastTitleView = (TextView) findViewById(R.id.sz_tv_lasttitle);
    headerContainer = (LinearLayout) findViewById(R.id.sz_ll_othertitles);
    this.middleTitles = (RelativeLayout) findViewById(R.id.rl_middle_titles);
    leftList = (LinearLayout) findViewById(R.id.sz_ll_leftlist);
    middleList = (LinearLayout) findViewById(R.id.sz_ll_middlelist);
    rightList = (LinearLayout) findViewById(R.id.sz_ll_rightlist);

    leftScroll = (ObservableScrollView) findViewById(R.id.sz_sv_leftscroll);
    if (leftScroll != null)
    {
      this.leftScroll.setScrollListener(this);
      leftScroll.setVerticalScrollBarEnabled(false);
    }
    rightScroll = (ObservableScrollView) findViewById(R.id.sz_sv_rightscroll);
    if (rightScroll != null)
      this.rightScroll.setScrollListener(this);
    topScroll = (ObservableHorizontalScrollView) findViewById(R.id.sz_hsv_TopScroll);
    if (topScroll != null)
    {
      this.topScroll.setScrollListener(this);
      topScroll.setHorizontalScrollBarEnabled(false);
    }
    middleHorizontalScroll = (ObservableHorizontalScrollView) findViewById(R.id.sz_hsv_middlescroll);
    if (middleHorizontalScroll != null)
      this.middleHorizontalScroll.setScrollListener(this);

    middleScroll = (ObservableScrollView) findViewById(R.id.sz_sv_middlescroll);
    if (middleScroll != null)
    {
      this.middleScroll.setScrollListener(this);
      middleScroll.setVerticalScrollBarEnabled(false);
    }
    addMoreLayout = (LinearLayout) findViewById(R.id.sz_ll_addmore);
    loadingBar = (ProgressBar) findViewById(R.id.sz_pb_progressbar);
    addMoreText = (TextView) findViewById(R.id.sz_tv_addmore);
  }

  /**
   * Only the load-more text changes at once; the headers and fixed titles pick up the new size the
   * next time setHeaders or setData runs.
   */
  public final void setTitleTextSize(int newTS)
  {
    titleTextSize = newTS;
    if (addMoreText != null)
      addMoreText.setTextSize(newTS);
  }

  /**
   * Only the middle scroller counts. With more data, a listener and no request pending, it calls
   * the listener, blocks further requests until setData runs, shows the loading views and counts
   * the request. With no more data and a listener set, it shows a toast once.
   */
  @Override
  public final void onScrollViewReady(ScrollView sc)
  {// 加载更多
    if (sc.equals(this.middleScroll))
    {
      if (this.hasMore)
      {

        if (loadMoreListener != null && canLoadMore)
        {
          loadMoreListener.onAction();
          canLoadMore = false;// 不能加载更多
          setLoadingVisible(true);
          loadCount++;
        }
      }
      else if (this.loadMoreListener != null && toast == null)
      {
        toast = Toast.makeText(getContext(), "没有更多数据了......",
            Toast.LENGTH_SHORT);
        toast.show();
      }
    }
  }

  /**
   * Copies the horizontal offset between the header scroller and the body scroller so the headers
   * stay over their columns.
   */
  @Override
  public final void onHorizontalScrolled(ObservableHorizontalScrollView sc,
      int scrollOffset)
  {
    CTrade.instance.resetDelay();
    if (sc.equals(topScroll))
      middleHorizontalScroll.scrollTo(scrollOffset,
          middleHorizontalScroll.getScrollY());
    else if (sc.equals(middleHorizontalScroll))
      topScroll.scrollTo(scrollOffset, topScroll.getScrollY());
  }

  /**
   * Whichever vertical scroller moved, the other two are set to the same y offset, keeping left,
   * middle and right rows aligned; each keeps its own x offset.
   */
  @Override
  public final void onVerticalScrolled(ObservableScrollView sc,
      int scrollOffset)
  {
    CTrade.instance.resetDelay();
    if (sc.equals(leftScroll))
    {
      middleScroll.scrollTo(middleScroll.getScrollX(), scrollOffset);
      rightScroll.scrollTo(rightScroll.getScrollX(), scrollOffset);
    }
    else if (sc.equals(rightScroll))
    {
      middleScroll.scrollTo(middleScroll.getScrollX(), scrollOffset);
      leftScroll.scrollTo(leftScroll.getScrollX(), scrollOffset);
    }
    else if (sc.equals(middleScroll))// 逆向联动
    {
      leftScroll.scrollTo(leftScroll.getScrollX(), scrollOffset);
      rightScroll.scrollTo(rightScroll.getScrollX(), scrollOffset);
    }
  }

  public final void setLoadMoreListener(OnActionListener fireLoadListener)
  {
    this.loadMoreListener = fireLoadListener;
  }

  public final void setItemClickListener(OnDismissListener e)
  {
    this.itemClickListener = e;
  }

  public final void setSelectionListener(OnItemSelectedListener l)
  {
    this.selectionListener = l;
  }

  public final void setDataListener(OnStateChangeListener dl)
  {
    this.dataListener = dl;
  }

  /**
   * Also turns the left column on; setData applies the title text.
   */
  public final void setFirstTitle(String ft)
  {
    this.firstTitle = ft;
    this.firstTitleEnabled = true;
  }

  /**
   * 设置颜色规则.
   * 
   * @param fieldName
   *            --字典项
   * @param markers
   *            --标记值
   * @param color
   *            --要设置的颜色值
   */
  public final void setColorRule(final String fieldName,
      final String[] markers, final int color)
  {
    if (fieldName == null || markers == null)
      return;
    if (colorMapper == null)
      colorMapper = new ConditionMapper();
    colorMapper.addRules(fieldName, markers, color);
  }

  /**
   * Counts load-more requests; resetData does not clear it.
   */
  int loadCount = 0;

  /**
   * Rebuilds the whole table from data. resetData first drops the previous rows, views, selections
   * and column widths, and rows then takes the list's elements, not the list itself. bindViews
   * must have run first, and the Context must be an Activity for the screen width lookup.
   */
  public final void setData(List data)
  { // 可以重新设置数据
    resetData();
    if (data != null)
      rows.addAll(data);

    // 固定左侧列---------------------------------------------------------------------------------------------------
    int maxFixHeight = 0; // 最高的一行高度
    // Without headers the middle area is hidden, and the code below stretches the left column to
    // fill the width.
    if (headerViews.size() == 0)
    {
      middleTitles.setVisibility(View.GONE);
      middleScroll.setVisibility(View.GONE);
    }
    else
    {
      middleTitles.setVisibility(View.VISIBLE);
      middleScroll.setVisibility(View.VISIBLE);
    }
    if (firstTitleEnabled)
    {
      if (leftList != null)
      {
        leftList.setVisibility(View.VISIBLE);
        if (headerViews.size() == 0)
        {
          // The casts expect leftList to sit inside a FrameLayout and leftScroll and
          // firstTitleView inside RelativeLayouts.
          FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) leftList.getLayoutParams();
          flp.width = LayoutParams.MATCH_PARENT;
          leftList.setLayoutParams(flp);
        }
      }
      if (leftScroll != null)
      {
        leftScroll.setVisibility(View.VISIBLE);
        if (headerViews.size() == 0)
        {
          RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) leftScroll.getLayoutParams();
          rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          leftScroll.setLayoutParams(rlp);
        }
      }
      if (firstTitleView != null)
      {
        firstTitleView.setVisibility(View.VISIBLE);
        firstTitleView.setGravity(Gravity.CENTER);
        if (headerViews.size() == 0)
        {
          RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) firstTitleView.getLayoutParams();
          rlp.width = LayoutParams.MATCH_PARENT;
          rlp.height = LayoutParams.MATCH_PARENT;
          firstTitleView.setLayoutParams(rlp);
        }
      }
      if (firstTitle == null)
        firstTitle = "";
      firstTitleView.setText(firstTitle);
      firstTitleView.setClickable(true);// 表头可以响应点击事件
      firstTitleView.setTextSize(titleTextSize);
      firstTitleView.setTextColor(headerColor);
      applyRowBackground(firstTitleView);
    

      TextPaint paint2 = firstTitleView.getPaint();
      // resetData zeroed maxTitleWidth, so the title text width is always the starting value here.
      if (maxTitleWidth == 0) maxTitleWidth = (int) paint2.measureText(firstTitle);
      LinearLayout recentRow = null; // 最新增加的行
      Vector rows = new Vector(); // 所有的行
      for (int i = startRow; i < this.rows.size(); i++)
      { // 处理第一列
        ArrayList currentRow = (ArrayList) this.rows.get(i);
        recentRow = addRow(leftList, currentRow.get(0), i);
        String firstTStr = String.valueOf(currentRow.get(0));
        // A blank first value is measured as a fixed placeholder text, which gives empty cells a
        // minimum width.
        if(firstTStr.trim().length()==0)firstTStr="测试测试";
        String[] ftArr = firstTStr.split("\n");
        int fw = 0;
        for (int k = 0; k < ftArr.length; k++)
        {
          fw = (int) (paint2.measureText(ftArr[k])); // 第一列,左侧的长度
          if (this.maxTitleWidth < fw)
            this.maxTitleWidth = fw;
        }
        Paint.FontMetrics fontMetrics = paint2.getFontMetrics();
        // Height per line is ceil(descent - top) plus getRowPadding, multiplied by the line count.
        // With descent - top of 21.3 and padding 5, a line is 27 and two lines are 54.
        int fh = (int) Math.ceil(fontMetrics.descent - fontMetrics.top)+ getRowPadding();
        fh = (int) ((fh) * ftArr.length); // 每行文字都要计算高度
        if (fh > maxFixHeight)
          maxFixHeight = fh;
        rows.add(recentRow);

      }
      if (checkMode || radioMode)
      {
        // Leaves room for the row's CheckBox or RadioButton, using the width of three characters.
        this.maxTitleWidth += paint2.measureText("啦啦啦");
      }

      LinearLayout.LayoutParams lp;
      RelativeLayout.LayoutParams flp;
      // With middle headers or a right column, the left column gets a fixed width; otherwise it
      // fills the parent.
      if (this.headerViews.size() > 0 || lastColumnEnabled)
      { // 说明有标题列
        lp = new LinearLayout.LayoutParams(this.maxTitleWidth + cellPadding, cellVerticalPadding + maxFixHeight); // 统一加上padding
        flp = new RelativeLayout.LayoutParams(this.maxTitleWidth + cellPadding, LayoutParams.WRAP_CONTENT);
      }
      else
      {// 说明没有标题列,至少有左侧的行
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellVerticalPadding + maxFixHeight);
        flp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      }

      lp.bottomMargin = rowGap;
      // Every left row gets the same size, so rows of unequal text height still line up with the
      // middle and right rows. A taller height found later in the right column is not applied to
      // these rows.
      for (int i = 0; i < rows.size(); i++)
          ((LinearLayout) rows.get(i)).setLayoutParams(lp);
      firstTitleView.setLayoutParams(flp);
    }
    else
    {
      if (leftList != null)
        leftList.setVisibility(View.GONE);
      if (leftScroll != null)
        leftScroll.setVisibility(View.GONE);
      if (firstTitleView != null)
        firstTitleView.setVisibility(View.GONE);
    }// 处理固定右侧列------------------------------------------------------------------------------------
    int fixLastWidth = 0;
    if (lastColumnEnabled)
    {
      if (rightList != null)
        rightList.setVisibility(View.VISIBLE);
      if (rightScroll != null)
        rightScroll.setVisibility(View.VISIBLE);
      if (lastTitleView != null)
        lastTitleView.setVisibility(View.VISIBLE);

      if (lastTitle == null)
        lastTitle = "";
      lastTitleView.setText(lastTitle);
      lastTitleView.setTextSize(titleTextSize);
      lastTitleView.setTextColor(headerColor);
      lastTitleView.setClickable(true);
      applyRowBackground(lastTitleView);
      lastTitleView.setOnClickListener(new NoOpClickListener(this));

      TextPaint paint2 = lastTitleView.getPaint();
      // The right column width starts at the title's text width, or its measured width if that is
      // larger, and grows to the widest value.
      fixLastWidth = (int) paint2.measureText(lastTitle);

      if (lastTitleView.getMeasuredWidth() > fixLastWidth)
        fixLastWidth = lastTitleView.getMeasuredWidth();

      LinearLayout prevRow = null; // 上一次增加的
      Vector rows = new Vector();
      for (int i = startRow; i < this.rows.size(); i++)
      { // 处理最后一列
        ArrayList currentRow = (ArrayList) this.rows.get(i);
        Object nextValue = currentRow.get(currentRow.size() - 1);
        prevRow = addFixedRightRow(rightList, nextValue);
        rows.add(prevRow);
        String pttStr = null;
        // Only String values are measured; any other value, such as a ButtonItem, is measured as
        // the placeholder text.
        if (nextValue instanceof String)
          pttStr = String.valueOf(nextValue);
        if(pttStr==null||pttStr.trim().length()==0)pttStr="测试测试";
        int ftext_width = (int) paint2.measureText(pttStr);
        if (fixLastWidth >= ftext_width)
          ftext_width = fixLastWidth;
        Paint.FontMetrics fontMetrics = paint2.getFontMetrics();
        // Right cells are single-line, so one line height is used.
        int fh = (int) Math.ceil(fontMetrics.descent - fontMetrics.top)+ getRowPadding();
        if (fh > maxFixHeight)
          maxFixHeight = fh;
        fixLastWidth = ftext_width;
      }

      // All right rows and the right title share one width: the widest text plus cellPadding.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fixLastWidth + cellPadding, cellVerticalPadding + maxFixHeight);
      lp.bottomMargin = rowGap;
      for (int i = 0; i < rows.size(); i++)
      {
        ((LinearLayout) rows.get(i)).setLayoutParams(lp);
      }
      RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lastTitleView.getLayoutParams();
      rlp.width = fixLastWidth + cellPadding;
      lastTitleView.setLayoutParams(rlp);
    }
    else
    {
      if (rightList != null)
        rightList.setVisibility(View.GONE);
      if (rightScroll != null)
        rightScroll.setVisibility(View.GONE);
      if (lastTitleView != null)
        lastTitleView.setVisibility(View.GONE);
    }
    // ----------------------------------------------------------------------------------------------
    int fixWidth = 0;
    if (firstTitleEnabled)
    {
      fixWidth += maxTitleWidth + cellPadding + 0;
    }
    if (lastColumnEnabled)
    {
      fixWidth += cellPadding + fixLastWidth;
    }
    // 中间的数据
    for (int i = startRow; i < this.rows.size(); i++)
    {
      ArrayList currentRow = (ArrayList) this.rows.get(i);
      addColumn(middleList, currentRow, i);
    }
    // 中间标题
    TextPaint paint = new TextPaint();
    // TextPaint.setTextSize takes pixels, unlike TextView.setTextSize; this paint only sets the
    // row height when no fixed column produced one.
    paint.setTextSize(cellTextSize);
    if (maxFixHeight == 0)
    {
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      maxFixHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
      maxFixHeight += getRowPadding();
    }

    for (int j = 0; j < headerViews.size(); j++)
    {
      // With no data rows, cellWidths is empty and the header text width is used instead.
      if (cellWidths.size() == 0)
        fixWidth += (int) (((TextView) headerViews.get(j)).getPaint().measureText(((TextView) headerViews.get(j)).getText().toString()));
      else
        fixWidth += (Integer) cellWidths.get(j);

    }
    // The cast requires the table's Context to be an Activity; the width is cached for later
    // calls.
    if (screenWidth == 0)
      screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
    int lastColumnWidth; // 每一列平分的剩余宽度
    // A 1080-pixel screen with 780 pixels used and 3 headers gives each middle column 100 extra
    // pixels. When the used width already reaches the screen width, or there are no headers,
    // nothing is added.
    if (screenWidth <= fixWidth || this.headerViews.size() == 0)
      lastColumnWidth=0;
    else
     lastColumnWidth = (screenWidth - fixWidth) / this.headerViews.size(); 

    for (int j = 0; j < headerViews.size(); j++)
    {
      int cellw = 0;
      if (cellWidths.size() == 0)
        cellw = (int) (((TextView) headerViews.get(j)).getPaint().measureText(((TextView) headerViews.get(j)).getText().toString()));
      else
        cellw = (Integer) cellWidths.get(j);

      // The header width matches its column's cell width below, so the headers stay over their
      // cells.
      LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(cellw+lastColumnWidth,LayoutParams.MATCH_PARENT);
      hlp.leftMargin = cellLeftMargin;
      hlp.rightMargin = cellRightMargin;
      ((TextView) headerViews.get(j)).setLayoutParams(hlp);
    }

    // 处理行
    for (int i = startRow; i < rowViews.size(); i++)
    {
      List rowV = (List) rowViews.get(i);
      for (int j = 0; j < rowV.size(); j++)
      {
        // Every middle cell gets its column width plus the shared extra, and the fixed-column row
        // height, which aligns the middle grid with the left and right rows.
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams((Integer) cellWidths.get(j) + lastColumnWidth, maxFixHeight + cellVerticalPadding);
        vlp.leftMargin = cellLeftMargin;
        vlp.rightMargin = cellRightMargin;
        ((View) rowV.get(j)).setLayoutParams(vlp);
      }
    }
    // Ends any pending load-more state so the next scroll callback can request more.
    setLoadingVisible(false);
    canLoadMore = true;
  }

  /**
   * Builds the fixed right cell for one value, appends it to fixRow and returns it for later
   * sizing, or returns null when fixRow is null. A ButtonItem becomes a padded TextView with the
   * item's text, background resource and click listener; any other value is shown as white
   * single-line text.
   */
  private LinearLayout addFixedRightRow(LinearLayout fixRow, Object nextValue)
  { /* 右侧的标题行 */
    if (fixRow == null)
      return null;
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    lp.bottomMargin = rowGap;
    final LinearLayout rowLayout = new LinearLayout(getContext());
    rowLayout.setLayoutParams(lp);
    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    rowLayout.setGravity(Gravity.CENTER);
    rowLayout.setBackgroundColor(rowBackground);
    if (nextValue instanceof ButtonItem)
    { // 处理按钮行
      ButtonItem bi = (ButtonItem) nextValue;
      lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      TextView tv = new TextView(getContext());
      tv.setLayoutParams(lp);
      tv.setPadding(10, 5, 10, 5);

      if (bi.text != null)
        tv.setText(bi.text);

      tv.setBackgroundResource(bi.backgroundResId);
      tv.setTextSize(cellTextSize);
      tv.setTextColor(Color.WHITE);
      tv.setGravity(Gravity.CENTER);
      tv.setSingleLine();
      tv.setOnClickListener(bi.listener);
      rowLayout.addView(tv);
      fixRow.addView(rowLayout);
    }
    else
    { // 处理普通文字行
      lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      TextView firstT = new TextView(getContext());
      firstT.setLayoutParams(lp);
      firstT.setText(String.valueOf(nextValue));
      firstT.setTextSize(cellTextSize);
      firstT.setTextColor(Color.WHITE);
      firstT.setGravity(Gravity.CENTER);
      firstT.setSingleLine();
      rowLayout.addView(firstT);
      fixRow.addView(rowLayout);
    }

    return rowLayout;
  }

  /**
   * Turning radio mode on turns check mode off. The nested call passes false, so the two setters
   * do not keep calling each other.
   */
  public final void setRadioMode(boolean radio)
  {

    this.radioMode = radio;
    if (this.radioMode)
      setCheckMode(false);
  }

  /**
   * Replaces all header views; nothing happens before bindViews has found headerContainer, or when
   * headers is null. Header i titles middle column i, and setData later sets each header's width.
   */
  public final void setHeaders(String[] headers)
  {
    if (headerContainer == null || headers == null)
      return;

    this.headerViews.clear();
    headerContainer.removeAllViews();// 先移除子节点
    headerContainer.removeAllViewsInLayout();

    applyRowBackground(headerContainer);
    TextView tv = null;

    LayoutParams lp = null;
    for (int i = 0; i < headers.length; i++)
    {
      LinearLayout container = headerContainer;
      String h = (String) headers[i];

      if (container != null)
      {
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT);
        lp.leftMargin = cellLeftMargin;
        lp.rightMargin = cellRightMargin;
        tv = new TextView(this.getContext());
        tv.setLayoutParams(lp);
        tv.setText(String.valueOf(h));
        tv.setTextSize(titleTextSize);
        tv.setTextColor(headerColor);
        tv.setClickable(true);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new NoOpClickListener(this));
        headerViews.add(i, tv);
        container.addView(tv);

      }
    }
  }

  public final void setRowBackgroundRes(int rowBackgroundRes)
  {
    this.rowBackgroundRes = rowBackgroundRes;
  }

  /**
   * Sets the fixed right column's title and turns that column on.
   */
  public final void setFirstTitleText(String lastColumnName)
  {
    this.lastTitle = lastColumnName;
    this.lastColumnEnabled = true;
  }

  public final void setCheckMode(boolean checkMode)
  {
    this.checkMode = checkMode;
    if (this.checkMode)
      setRadioMode(false);
  }

  /**
   * Switching exclusive mode on turns both selection modes off.
   */
  public final void setExclusiveMode(boolean exclusiveMode)
  {
    this.exclusiveMode = exclusiveMode;
    if (this.exclusiveMode)
    {
      setCheckMode(false);
      setRadioMode(false);
    }
  }

  public final boolean isCheckMode()
  {
    return this.checkMode;
  }

  public final void setRowBackgroundColor(int newColor)
  {
    rowBackgroundColor = newColor;
  }

  public final void setHeaderColor(int headerColor)
  {
    this.headerColor = headerColor;
  }

  public final boolean isRadioMode()
  {
    return this.radioMode;
  }

  public final boolean isExclusiveMode()
  {
    return this.exclusiveMode;
  }

  public final void setHasMore(boolean hasMore)
  {
    this.hasMore = hasMore;
  }

  /**
   * In radio mode, returns the row number of the first checked RadioButton; in check mode, the
   * first checked CheckBox. It returns -1 when nothing is checked, there are no rows, or neither
   * mode is on. The check branch goes through getCheckedIndexes, whose radio branch calls back
   * here; the two modes are never both on, so the calls do not loop.
   */
  public final int getSelectedIndex()
  {
    if (this.radioMode)
    {
      int count = this.radioButtons.size();
      if (count == 0)
        return -1;
      for (int i = 0; i < count; i++)
      {
        if (((RadioButton) this.radioButtons.get(i)).isChecked())
          return i;
      }
      return -1;
    }
    else if (this.checkMode)
    {
      int[] checkedIndexes = getCheckedIndexes();
      if (checkedIndexes != null && checkedIndexes.length > 0)
      {
        return checkedIndexes[0];
      }
      return -1;
    }
    return -1;
  }

  public final void setCellTextSize(int cellTextSize)
  {
    this.cellTextSize = cellTextSize;
  }

  /**
   * INVISIBLE keeps the space of the loading views reserved in the layout. Both views must have
   * been found by bindViews.
   */
  public final void setLoadingVisible(boolean visible)
  {
    if (visible)
    {
      loadingBar.setVisibility(View.VISIBLE);
      addMoreText.setVisibility(View.VISIBLE);
    }
    else
    {
      loadingBar.setVisibility(View.INVISIBLE);
      addMoreText.setVisibility(View.INVISIBLE);
    }
  }

  public final void setSelectedTextColor(int selectedTextColor)
  {
    this.selectedTextColor = selectedTextColor;
  }

  public final void setUseCellColor(boolean useCellColor)
  {
    this.useCellColor = useCellColor;
  }

  /**
   * In check mode, counts the checked boxes, allocates an array of exactly that size and fills it
   * with their row numbers, so states [on, off, on] give {0, 2}. No rows gives null, and none
   * checked gives an empty array. In radio mode it wraps getSelectedIndex and returns null for -1;
   * in any other mode it returns null.
   */
  public final int[] getCheckedIndexes()
  {
    if (this.checkMode)
    {
      int count = this.checkBoxes.size();
      if (count == 0)
        return null;
      int syes = 0;
      for (int i = 0; i < count; i++)
        if (((CheckBox) this.checkBoxes.get(i)).isChecked())
        {
          syes++;
        }
      int[] yess = new int[syes];
      int c = 0;
      for (int i = 0; i < count; i++)
      {
        if (((CheckBox) this.checkBoxes.get(i)).isChecked())
        {
          yess[c++] = i;
        }
      }
      return yess;
    }
    else if (this.radioMode)
    {
      int sindex = this.getSelectedIndex();
      if (sindex == -1)
        return null;
      return new int[] { sindex };
    }
    return null;
  }

  public final void setRowGap(int rowGap)
  {
    this.rowGap = rowGap;
  }

  /**
   * True only in check mode when at least one box exists and the loop reaches the last box without
   * finding a checked one; an empty list or any other mode gives false.
   */
  public final boolean isNoneChecked()
  {
    if (this.checkMode)
    {
      int count = this.checkBoxes.size();
      for (int i = 0; i < count; i++)
      {
        if (((CheckBox) this.checkBoxes.get(i)).isChecked())
        {
          break;
        }
        if (i == count - 1)
          return true;
      }
    }

    return false;
  }

  /**
   * True only in check mode when there is at least one box and every box is checked: [on, on]
   * returns true at the second box, while [on, off] breaks and returns false.
   */
  public final boolean isAllChecked()
  {
    if (this.checkMode)
    {
      int count = this.checkBoxes.size();
      for (int i = 0; i < count; i++)
      {
        if (!((CheckBox) this.checkBoxes.get(i)).isChecked())
        {
          break;
        }
        if (i == count - 1)
          return true;
      }
    }

    return false;
  }

  /**
   * Works only in check mode; each box whose state changes notifies its RowCheckChangeListener.
   */
  public final void checkAll()
  {
    if (this.checkMode)
    {
      int count = this.checkBoxes.size();
      for (int i = 0; i < count; i++)
        ((CheckBox) this.checkBoxes.get(i)).setChecked(true);
    }
  }

  public final void uncheckAll()
  {
    if (this.checkMode)
    {
      int count = this.checkBoxes.size();
      for (int i = 0; i < count; i++)
        ((CheckBox) this.checkBoxes.get(i)).setChecked(false);
    }
  }

  /**
   * The buttons sit in separate row layouts rather than in a RadioGroup, so this loop does the
   * unchecking. An index outside the list leaves every button unchecked.
   */
  public final void selectRadio(int index)
  {
    if (this.radioMode)
    {
      for (int i = 0; i < this.radioButtons.size(); i++)
      {
        RadioButton rd = (RadioButton) this.radioButtons.get(i);
        if (i != index)
          rd.setChecked(false);// 重置选中状态
        else
          rd.setChecked(true);
      }
    }
  }

  /**
   * Clears the rows, cell views, selection controls, column widths and widest-title value, and
   * removes the row views from the three lists. Headers, titles, modes, listeners, hasMore and
   * loadCount are kept.
   */
  public final void resetData()
  {
    this.startRow = 0;
    scrollOffset = 0;
    rows.clear();
    rowViews.clear();
    checkBoxes.clear();
    radioButtons.clear();
    cellWidths.clear(); // 列宽缓存
    maxTitleWidth = 0;
    if (leftList != null)
    {
      leftList.removeAllViews();
      leftList.removeAllViewsInLayout();
    }
    if (rightList != null)
    {
      rightList.removeAllViews();
      rightList.removeAllViewsInLayout();
    }
    if (this.middleList != null)
    {
      middleList.removeAllViews();
      middleList.removeAllViews();
    }
    reloading = false;
  }

  public final void setHighlightRow(int highlightRow)
  {
    this.highlightRow = highlightRow;
  }

  /**
   * Turns the right column on and keeps the current title; setData shows an empty title if none
   * was set.
   */
  public final void enableLastColumn()
  {
    this.lastColumnEnabled = true;
  }

  /**
   * Counts the rows currently held, which are the ones last given to setData unless resetData has
   * run since.
   */
  public final int getRowCount()
  {
    return rows == null ? 0 : rows.size();
  }

  public final int getScrollOffset()
  {
    return scrollOffset;
  }
}
