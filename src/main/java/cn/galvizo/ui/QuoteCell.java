/*
 * Renders one quote field as colored text. A caller fills the public fields, with type choosing
 * how value is read and shown, then calls draw. draw builds the text with getText and paints it
 * through StockUtil.drawTextAt, using the Paint given at construction. getText turns value, scaled
 * according to type, into codes, prices, percentages, amounts or fixed labels, using StockQuote
 * and StockUtil for market-aware formatting. getColor gives the color for the current type by the
 * same branch order that draw repeats inline, so a color change made in one of them is not seen by
 * the other.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;
import cn.galvizo.model.StockQuote;

/**
 * The fields are public and mutable and no other state is kept, so one instance can serve many
 * cells if the fields are reset before each draw.
 */
public final class QuoteCell
{
  /**
   * Market code passed to each StockQuote formatter; getText also tests it with isFundCode for
   * type -1, and formatValue uses it to pick the scaling.
   */
  public int market = 0;
  /**
   * Read only by types 30 and 1004, where time % 10000 / 100 / 3 selects an optional suffix in
   * getText.
   */
  public int time = 0;
  /**
   * Selects the text branch in getText and the color branch in getColor and draw; a type that no
   * text branch names gives "---".
   */
  public short type = 0;
  /**
   * Compared with value through compareColor for the first color group, and by a plain
   * greater-than test for type 16.
   */
  public int threshold = 0;
  /**
   * Raw number whose scale depends on type: a code for types -1 and -2, hundredths for the percent
   * types such as 42, 91 and 92, and thousandths for -100.
   */
  public long value = 0L;
  /**
   * Its sign picks the label for type -11 and the color for -11; for types 27 and -8 it sets the
   * symbol and the symbol's color. getText only tests whether it is above zero.
   */
  public byte direction = 0;
  /**
   * Combined with value only for types -9, -10 and -11, as reference + value and reference -
   * value.
   */
  public long reference = 0L;
  /**
   * Forwarded to drawTextAt; in getText a non-zero value adds a plus sign to positive type 41
   * values and shortens type 19 percentages of 1000 or more to one decimal.
   */
  public int digits = 0;

  /**
   * Set once by the constructor; when null, draw returns without drawing, and for types 27 and -8
   * draw recolors it before drawing a symbol.
   */
  Paint paint = null;
  /**
   * Read only for type 2: false cuts the text at its first '.', so "12.30" becomes "12".
   */
  public boolean trimZeros = true;
  /**
   * Read only for type -2 codes that pass isHkCode: 4 keeps the last four digits of value, and any
   * other number keeps five.
   */
  public int codeLength = 4;

  public QuoteCell(Paint textPaint)
  {
     paint = textPaint;
  }

  // Values of other markets are rounded to hundredths; index, future and fund codes stay unscaled.
  private String formatValue(long value, int market)
  {
     // Example for a market outside all four groups: 12345 becomes (50 + 12345) / 100 = 123, which
     // StockUtil.formatAmount then formats.
     if ((!StockQuote.isIndexCode(market)) && (!StockQuote.isFuture(market)) && (!StockQuote.isFundCode((long)market)) && (!StockQuote.isStockCode(market)))
         value = (50 + value) / 100;

     else if (StockQuote.isStockCode(market))
     {
         // Convertible bonds lose one digit with rounding, so 1234 becomes (5 + 1234) / 10 = 123;
         // other stock codes reach formatAmount unchanged.
         if (StockQuote.isConvertibleBond(market))
             value = (5 + value) / 10;
         return StockUtil.formatAmount(value);
     }

     return StockUtil.formatAmount(value);
  }

  // Types without an assigned color yield -1.
  public final int getColor()
  {
     // Follows the same branch order as draw, which picks its colors inline and never calls this
     // method.
     int result = -1;

     // There are three top-level groups. The first gives the code color for -2. The second uses
     // compareColor against threshold for the listed types. The third is an inner chain for every
     // type except 5, 1029, -5, -6 and 71 to 90, and those excluded types fall to the final else.
     if (type == -2)
         result = StockUtil.codeColor;

     else if (((type == 0) || (type == 1) || (type == 3) || (type == 4) || (type == 2) || ((type >= 51) && (type <= 70)) || (type == 39) || (type == 94)))
         result = StockUtil.compareColor((int)value, threshold);

     else if (((type != 5) && (type != 1029) && (type != -5) && (type != -6) && ((type < 71) || (type > 90))))
     {
         // In this inner chain, a type matched by no branch leaves result at -1; type 8 is an
         // example.
         if ((type == 6) || (type == 992))
             result = StockUtil.colorGray;

         else if ((type == 990) || (type == 991) || (type == 995))
             result = StockUtil.colorFlat;

         else if ((type == 994) || (type == 993))
             result = StockUtil.colorAsk;

         else if ((type == 20) || (type == 21) || (type == 26))
         {
             // Only the sign of value decides: 0 gives colorFlat and -3 gives colorLess.
             if (value == 0L)
                 result = StockUtil.colorFlat;
             else if (value > 0L)
                 result = StockUtil.colorGreater;

             else
                 result = StockUtil.colorLess;

         }

         else if ((type == 22) || (type == 24) || (type == 25))
             result = StockUtil.colorFlat;

         else if (type == -105)
             result = StockUtil.colorGray;

         else if (type == -104)
             result = StockUtil.colorNeutral;

         else if ((type == -9) || (type == -10) || (type == -11))
             if (type == -11)
                 result = StockUtil.compareColor(direction, 0);

             else
                 result = StockUtil.colorFlat;

         else if ((type == 27) || (type == -8))
         {
             result = StockUtil.colorNeutral;
         }
         else if (type == 41)
             result = StockUtil.compareColor((int)value, 0);

         else if ((type == 42) || (type == 93) || (type == 46) || (type == 48) || (type == -7) || (type == 1003))
             result = StockUtil.compareColor((int)value, 0);

         else if (type == 91)
             result = StockUtil.colorNeutral;

         else if (type == 92)
             result = StockUtil.colorNeutral;

         else if (type == 40)
             result = StockUtil.colorNeutral;

         else if (type == 1000)
             result = StockUtil.colorFlat;

         else if ((type == 1006) || (type == 1007) || (type == 1008) || (type == 1012))
             result = StockUtil.colorNeutral;

         else if ((type == 29) || (type == 1010) || (type == 1009))
             result = StockUtil.colorGray;

         else if ((type == 28) || (type == 1001) || (type == 1002))
             result = StockUtil.compareColor((int)value, 0);

         else if ((type == 30) || (type == 1004) || (type == 1005))
             result = StockUtil.compareColor((int)value, 0);

         else if (type == 97)
             result = StockUtil.colorGreater;

         else if (type == 98)
             result = StockUtil.colorSpecial;

         else if (type == 99)
             result = StockUtil.colorLess;

         else if ((type == -100) || (type == 1011) || (type == 7))
             result = StockUtil.colorDefault;

         else if ((type == 12) || (type == 13) || (type == 14) || (type == 16) || (type == 17) || (type == 18) || (type == 19))
         {
             // This is the default for types 12, 13, 14 and 17; only 16, 18 and 19 replace it.
             result = StockUtil.colorDefault;

             // For 18 and 19, zero counts as not positive and gives colorLess. Type 16 gives
             // colorGreater only above threshold, so value 5 with threshold 5 gives colorLess.
             if ((type == 18) || (type == 19))
                 result = value > 0L ? StockUtil.colorGreater : StockUtil.colorLess;

             else if (type == 16)
                 if (value > (long)threshold)
                     result = StockUtil.colorGreater;
                 else
                     result = StockUtil.colorLess;

         }
     }

     else if (type == -6)
         result = StockUtil.compareColor((int)value, 0);

     else
         if (type == 1029)
             result = StockUtil.colorLess;

         else if (type == -5)
             result = StockUtil.colorGreater;

         else
             result = StockUtil.colorNeutral;

     return result;
  }

  /**
   * Draws getText() at (x, y) with the given alignment, forwarding digits and paint to
   * StockUtil.drawTextAt; a type matched by no branch draws nothing.
   */
  public final void draw(Canvas canvas, float x, float y, Paint.Align align)
  {
      // A null paint ends the call before getText is evaluated.
      if (paint == null)
        return;
      // Besides the types that getColor compares against threshold, 49 and 50 also take that
      // comparison color here.
      if (type == -2)
          StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.codeColor, digits, paint);

      else if (((type == 0) || (type == 1) || (type == 3) || (type == 4) || (type == 2) || ((type >= 51) && (type <= 70)) || (type == 39) || (type == 94) || (type == 50) || (type == 49)))
          StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.compareColor((int)value, threshold), digits, paint);

      else if (((type != 5) && (type != 1029) && (type != -5) && (type != -6) && ((type < 71) || (type > 90))))
      {
          // Inner chain for every type except 5, 1029, -5, -6 and 71 to 90. Type -105 gets a fixed
          // suffix appended to its text, and -9 and -10 are drawn 10 units left of x.
          if ((type == 6) || (type == 992))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorGray, digits, paint);

          else if ((type == 990) || (type == 991) || (type == 995))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorFlat, digits, paint);

          else if ((type == 994) || (type == 993))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorAsk, digits, paint);

          else if ((type == 20) || (type == 21))
          {
              // The sign of value picks the color, as in getColor; type 26 is drawn with the
              // neutral color further down.
              int c = value == 0L ? StockUtil.colorFlat : value > 0L ? StockUtil.colorGreater : StockUtil.colorLess;
              StockUtil.drawTextAt(canvas, getText(), x, y, align, c, digits, paint);
          }

          else if ((type == 22) || (type == 24) || (type == 25))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorFlat, digits, paint);

          else if (type == -105)
              StockUtil.drawTextAt(canvas, getText() + "亿", x, y, align, StockUtil.colorGray, digits, paint);

          else if ((type == -104) || (type == -101) || (type == -103) || (type == 26) || (type == -102))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorNeutral, digits, paint);

          else if ((type == -9) || (type == -10) || (type == -11))
              StockUtil.drawTextAt(canvas, getText(), type == -11 ? x : x - 10.0F, y, align, type == -11 ? StockUtil.compareColor(direction, 0) : StockUtil.colorFlat, digits, paint);

          else if ((type == 27) || (type == -8))
          {
              // drawSymbol takes no color argument, so the paint is colored by the sign of
              // direction first.
              paint.setColor(StockUtil.compareColor(direction, 0));
              // The symbol sits 5 left of x and half a row height less 4 below y.
              StockUtil.drawSymbol(canvas, direction, x - 5.0F, y + StockUtil.rowHeight / 2 - 4.0F, paint);
              // The text goes 10 left of x in the neutral color, after the symbol.
              StockUtil.drawTextAt(canvas, getText(), x - 10.0F, y, align, StockUtil.colorNeutral, digits, paint);
          }
          else if (type == 41)
          {
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.compareColor((int)value, 0), digits, paint);
          }
          else if ((type == 42) || (type == 93) || (type == 46) || (type == 48) || (type == -7) || (type == 1003))
          {
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.compareColor((int)value, 0), digits, paint);
          }
          else if (type == 91)
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorNeutral, digits, paint);

          else if (type == 92)
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorNeutral, digits, paint);

          else if (type == 40)
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorNeutral, digits, paint);

          else if (type == 1000)
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorFlat, digits, paint);

          else if ((type == 1006) || (type == 1007) || (type == 1008) || (type == 1012))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorNeutral, digits, paint);

          else if ((type == 29) || (type == 1010) || (type == 1009))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorGray, digits, paint);

          else if ((type == 28) || (type == 1001) || (type == 1002))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.compareColor((int)value, 0), digits, paint);

          else if ((type == 30) || (type == 1004) || (type == 1005))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.compareColor((int)value, 0), digits, paint);

          else if ((type == 97) || (type == 99) || (type == 98))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, type == 97 ? StockUtil.colorGreater : type == 98 ? StockUtil.colorSpecial : type == 99 ? StockUtil.colorLess : StockUtil.colorDefault, digits, paint);

          else if ((type == -100) || (type == 1011) || (type == 7))
              StockUtil.drawTextAt(canvas, getText(), x, y, align, StockUtil.colorDefault, digits, paint);

          else if ((type == 12) || (type == 13) || (type == 14) || (type == 16) || (type == 17) || (type == 18) || (type == 19))
          {
              // Same rule as getColor's last inner group: the default color, replaced by the sign
              // of value for 18 and 19 and by the threshold test for 16.
              int c = StockUtil.colorDefault;
              if ((type == 18) || (type == 19))
                  c = value > 0L ? StockUtil.colorGreater : StockUtil.colorLess;
              else if (type == 16)
                  if (value > (long)threshold)
                      c = StockUtil.colorGreater;
                  else
                      c = StockUtil.colorLess;

              StockUtil.drawTextAt(canvas, getText(), x, y, align, c, digits, paint);
          }
      }
      else
      {
          // Reached only by 5, 1029, -5, -6 and 71 to 90: -6 compares value with zero, 1029 and -5
          // use fixed colors, and the rest are neutral.
          int c = type == -6 ? StockUtil.compareColor((int)value, 0) : type == 1029 ? StockUtil.colorLess : type == -5 ? StockUtil.colorGreater : StockUtil.colorNeutral;
          StockUtil.drawTextAt(canvas, getText(), x, y, align, c, digits, paint);
      }
  }

  /**
   * Builds the cell text from type, value and the other fields. Each branch assigns result once,
   * type 31 yields StockQuote.noneText, and a type that no branch names yields "---".
   */
  public final String getText()
  {
      String result = null;

      // Types -1 and -2 treat value as a code. Type -1 tests market, not value, to choose between
      // a prefix plus the last four digits and the last six digits alone; for example, 1600519
      // keeps 600519.
      if (type == -1)
      {
          if (StockQuote.isFundCode((long)market))
              result = "股指" + StockUtil.padLeft((int)value % 10000, 4);

          else
              result = StockUtil.padLeft((int)value % 1000000, 6);
      }
      else if (type == -2)
          if (StockQuote.isFundCode(value))
              result = "IF" + StockUtil.padLeft((int)value % 10000, 4);

          else if (StockQuote.isHkCode(value))
          {
              // For codes passing isHkCode, codeLength 4 keeps value % 10000 and other lengths
              // keep value % 100000. When value / 1000000 equals 3 the "H" prefix is used, so
              // 3000700 with codeLength 4 becomes "H" plus padLeft(700, 4).
              if (codeLength == 4)
              {
                  if (value / 1000000L == 3L)
                      result = "H" + StockUtil.padLeft((int)value % 10000, 4);

                  else
                      result = "HK" + StockUtil.padLeft((int)value % 10000, 4);
              }
              else if (value / 1000000L == 3L)
                  result = "H" + StockUtil.padLeft((int)value % 100000, 5);

              else
                  result = "HK" + StockUtil.padLeft((int)value % 100000, 5);

          }

          else
              result = StockUtil.padLeft((int)value % 1000000, 6);

      else if (((type == 0) || (type == 1) || (type == 3) || (type == 4) || (type == 2) || (type == 61) || (type == 62) || (type == 63) || (type == 64) || (type == 65) || (type == 66) || (type == 67) || (type == 68) || (type == 69) || (type == 70) || (type == 60) || (type == 59) || (type == 58) || (type == 57) || (type == 56) || (type == 55) || (type == 54) || (type == 53) || (type == 52) || (type == 51) || (type == 39) || (type == 50) || (type == 49) || (type == 991)))
      {
          // This calls StockQuote.formatValue, not this class's private formatValue.
          result = StockQuote.formatValue((int)value, market);
          // When the text has no '.', or has one at index 0, it stays whole.
          if ((!trimZeros) && (type == 2))
              result = result.substring(0, result.indexOf(".") > 0 ? result.indexOf(".") : result.length());
      }
      else if (type == 27)
          result = formatValue(value, market);

      else if ((type == 1029) || (type == -5) || (type == -6))
          result = StockQuote.formatAmountValue(value, market);

      else if ((type == 81) || (type == 82) || (type == 83) || (type == 84) || (type == 85) || (type == 86) || (type == 87) || (type == 88) || (type == 89) || (type == 90) || (type == 80) || (type == 79) || (type == 78) || (type == 77) || (type == 76) || (type == 75) || (type == 74) || (type == 73) || (type == 72) || (type == 71))
          result = formatValue(value, market);

      else if (type == 5)
          result = formatValue(value, market);

      else if (type == 6)
          result = StockUtil.formatAmount(value / 1000L);

      else if ((type == 20) || (type == 21))
          result = StockUtil.formatAmount(value);

      else if ((type == 22) || (type == 24) || (type == 25))
          result = String.valueOf(value);

      else if ((type == -105) || (type == -101))
          result = StockQuote.formatVolume((int)value, market);

      else if (type == -102)
          result = StockQuote.formatQuantity((int)value, market);

      else if (type == -104)
          result = StockQuote.formatHundredths((int)(value / 1000L), market);

      else if ((type == -103) || (type == 26))
          result = StockQuote.formatQuantity((int)value, market);

      else if ((type == -9) || (type == -10) || (type == -11))
      {
          // Type -9 shows reference + value, -10 shows reference - value, and -11 picks one of the
          // fixed labels. For example, reference 10 and value 3 give "13" for -9 and "7" for -10.
          String label = "";
          int sum = (int)(reference + value);
          int difference = (int)(reference - value);
          switch (type)
          {
              case -9:
                  label = String.valueOf(sum);
                  break;
              case -10:
                  label = String.valueOf(difference);
                  break;
              case -11:
                  // The order matters: a sum of 0 is tested before a difference of 0. Next come
                  // value 0 (sum equal to difference) and value above 0 (sum above difference),
                  // each split on whether direction is above 0. A negative value takes the last
                  // pair.
                  if (sum == 0)
                      label = "双平";
                  else if (difference == 0)
                      label = "双开";
                  else if (sum == difference)
                  {
                      if (direction > 0)
                          label = "多换";
                      else
                          label = "空换";
                  }
                  else if (sum > difference)
                      if (direction > 0)
                          label = "多开";
                      else
                          label = "空开";
                  else if (direction > 0)
                      label = "空平";
                  else
                      label = "多平";
          }
            result = label;
      }
      else if (type == -8)
          result = StockQuote.formatAmountValue(value, market);

      else if (type == 41)
      {
          String sign = "";
          // The plus sign appears only when digits is non-zero and value is positive; no sign is
          // added here for negative values.
          if ((digits != 0) && (value > 0L))
              sign = "+";
          result = sign + StockQuote.formatPrice((int)value, market);
      }
      else if ((type == 42) || (type == 93) || (type == 46) || (type == 48) || (type == -7) || (type == 1003))
      {
          // Percent in hundredths with an explicit sign: 1234 gives "+12.34%" (type 42 gets no
          // "+"), -1234 gives "-12.34%", and 0 gets no sign.
          String sign = "";
          int absValue = 0;
          if (value > 0L)
          {
              absValue = (int)value;
              if (type != 42)
                  sign = "+";
          }
          else if (value < 0L)
          {
              absValue = -(int)value;
              sign = "-";
          }
          if ((absValue >= 1000) && (digits != 0))
              result = sign + String.valueOf(absValue / 100) + '.' + StockUtil.padLeft(absValue % 100, 2) + '%';

          else
              result = sign + String.valueOf(absValue / 100) + '.' + StockUtil.padLeft(absValue % 100, 2) + '%';

      }
      else
          if ((type == 91) || (type == 92) || (type == 994))
              result = String.valueOf(value / 100L) + '.' + StockUtil.padLeft((int)value % 100, 2) + '%';

          else if (type == 40)
              result = String.valueOf(value / 100L) + '.' + StockUtil.padLeft((int)value % 100, 2);

          else if (type == 1000)
              result = String.valueOf(value / 10000L) + '-' + StockUtil.padLeft((int)value % 10000 / 100, 2) + '-' + StockUtil.padLeft((int)value % 100, 2);

          else if ((type == 1006) || (type == 1007) || (type == 1008))
              result = StockUtil.formatAmount(value);

          else if (type == 1012)
              result = StockUtil.formatAmount(value);

          else if ((type == 29) || (type == 1010) || (type == 1009))
              result = StockUtil.formatAmount(value);

          else if ((type == 28) || (type == 1001) || (type == 1002))
          {
              // Zero shows "--"; otherwise the formatVolume text keeps at most three characters
              // after its first '.', so "1.23456" becomes "1.234".
              if (value == 0L)
              {
                  result = "--";
              }
              else
              {
                  String volumeText = StockUtil.formatVolume(value);
                  int index = volumeText.indexOf(".");
                  if (index + 4 >= volumeText.length())
                      index = volumeText.length();
                  else
                      index += 4;
                  result = volumeText.substring(0, index);
              }
          }
          else if (type == 1005)
              result = StockQuote.formatPrice((int)value * 10, 600000);

          else if ((type == 30) || (type == 1004))
          {
              // Types 30 and 1004, like 1005 above, format value times 10 as a price for the fixed
              // market 600000 rather than the cell's market, then add a suffix chosen from time.
              result = StockQuote.formatPrice((int)value * 10, 600000);

              // time % 10000 / 100 / 3 must be 1 to 4 for a suffix. Time 653 gives 6 / 3 = 2 and
              // the second suffix, and 1230 gives 12 / 3 = 4 and the fourth; 0 or anything above 4
              // adds nothing.
              switch (time % 10000 / 100 / 3)
              {
                  case 1:
                      result += "①";
                      break;
                  case 2:
                      result += "②";
                      break;
                  case 3:
                      result += "③";
                      break;
                  case 4:
                      result += "④";
                      break;
              }
          }
          else if ((type == 97) || (type == 98) || (type == 99) || (type == 1011) || (type == 7))
              result = String.valueOf(value);

          else
              if (type == -100)
              {
                  // Value is in thousandths and is rounded to hundredths; e.g. 12345 gives "12.35"
                  // and -12345 gives "-12.35". A remainder of 995 or more carries into the
                  // integer part.
                  if (value >= 0L)
                      result = String.valueOf((value + 5L) / 10L / 100L) + '.' + StockUtil.padLeft((int)((value + 5L) / 10L % 100L), 2);

                  else
                      result = '-' + String.valueOf((-value + 5L) / 10L / 100L) + '.' + StockUtil.padLeft((int)((-value + 5L) / 10L % 100L), 2);

              }

              else if ((type == 12) || (type == 13) || (type == 14) || (type == 16) || (type == 17) || (type == 18) || (type == 19))
              {
                  // Type 19 is a signed percent in hundredths; 16, 17 and 18 drop the sign and
                  // show tenths; 12, 13 and 14 print value as it is.
                  if (type == 19)
                  {
                      int absValue = 0;
                      String sign = "";
                      if (this.value > 0L)
                    {
                          absValue = (int)value;
                    }
                      else
                    {
                          absValue = -(int)value;
                          // Only a negative value gets "-"; zero prints without a sign.
                          if (absValue != 0)
                              sign = "-";

                    }

                      // Non-zero digits shortens values of 1000 or more to one truncated decimal,
                      // so 1234 gives "12.3%", while digits 0 gives "12.34%".
                      if ((absValue >= 1000) && (digits != 0))
                          result = sign + String.valueOf(absValue / 100) + '.' + StockUtil.padLeft(absValue % 100 / 10, 1) + '%';
                      else
                          result = sign + String.valueOf(absValue / 100) + '.' + StockUtil.padLeft(absValue % 100, 2) + '%';

                  }
                  else if ((type == 18) || (type == 16) || (type == 17))
                  {
                      int absValue = 0;

                      if (value >= 0L)
                          absValue = (int)value;
                      else
                          absValue = -(int)value;

                      // Both -123 and 123 give "12.3".
                      result = String.valueOf(absValue / 10) + '.' + StockUtil.padLeft(absValue % 10, 1);
                  }

                  else
                      result = String.valueOf(value);

              }

        else if (type == 990)
            result = String.valueOf(value);

        else if (type == 992)
            result = String.valueOf(value / 100L) + '.' + StockUtil.padLeft((int)value % 100, 2) + '亿';

        else if (type == 993)
            result = String.valueOf(value / 100L) + '.' + StockUtil.padLeft((int)value % 100, 2) + "万亿";

        else if (type == 995)
            result = String.valueOf(value / 100L) + '.' + StockUtil.padLeft((int)value % 100, 2);

        else if (type == 31)
            result = StockQuote.noneText;

        else
            result = "---";

      return result;
  }
}
