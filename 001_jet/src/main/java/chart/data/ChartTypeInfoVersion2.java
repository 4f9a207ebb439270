/*
 * Packs a chart's kind into one int bit field and offers helpers to read it back. The primary type
 * sits in the low byte, the primary subtype in bits 8-15, the secondary subtype in bits 16-23, the
 * axis type in bits 24-27 and the 2D/3D effect in bits 28-31. Each instance holds one packed value
 * and a multi-page flag. The static getters isolate a field by AND-ing with the matching mask, and
 * the is... predicates test only the primary-type byte. BUILTINTYPES lists the predefined
 * combinations, and getRowandCol maps a packed value back to its row and column there.
 */
package chart.data;

public final class ChartTypeInfoVersion2 implements Cloneable
{
  /**
   * The -1 initializer never shows, because the default constructor delegates to the two-argument
   * one, which always overwrites this field.
   */
  private int chartType = -1;
  private boolean multiPaper = false;

  //primary/secondary type
  public static final int TYPE_MASK = 0xFF;
  public static final int TYPE_BAR = 0x00;
  public static final int TYPE_BENCH = 0x01;
  public static final int TYPE_LINE = 0x02;
  public static final int TYPE_AREA = 0x03;
  public static final int TYPE_PIE = 0x04;

  public static final int TYPE_BAR_LINE = 0x05; //combined chart
  public static final int TYPE_LINE_LINE = 0x06;
  public static final int TYPE_BAR_AREA = 0x07;
  public static final int TYPE_STOCK = 0x08;
  public static final int TYPE_RADAR = 0x09;
  public static final int TYPE_SCATTER = 0x0A;
  public static final int TYPE_BUBBLE = 0x0B;

  //2D & 3D 
  public static final int EFFECT_MASK = 0xF0000000;
  public static final int EFFECT_2D = 0x00000000;
  public static final int EFFECT_3D = 0x10000000;

  //Subtype
  public static final int SUBTYPE_MASK = 0x0000FF00;
  /**
   * STACK is zero, so a value with no subtype bits reads as stacked, and OR-ing SUBTYPE_STACK into
   * a value changes nothing.
   */
  public static final int SUBTYPE_STACK = 0x00000000 ;
  public static final int SUBTYPE_PERCENT = 0x00000100;
  public static final int SUBTYPE_SIDEBYSIDE = 0x00000200;
  public static final int SUBTYPE_ARRAY = 0x00000300;

  //Subtype only applies to the secondary data.Only for combination charts.
  public static final int SUBTYPE_MASK2 = 0x00FF0000;
  public static final int SUBTYPE_STACK2 = 0x00000000 ;
  public static final int SUBTYPE_PERCENT2 = 0x00010000;
  public static final int SUBTYPE_SIDEBYSIDE2 = 0x00020000;
  public static final int SUBTYPE_ARRAY2 = 0x00030000;

  //AxisType
  public static final int AXISTYPE_MASK = 0x0F000000;
  public static final int AXISTYPE_1Y = 0x00000000;
  public static final int AXISTYPE_2Y = 0x01000000;

  /**
   * Row r holds exactly the combinations whose primary type equals r: row 0 is TYPE_BAR, row 5 is
   * TYPE_BAR_LINE and row 11 is TYPE_BUBBLE. For example, SUBTYPE_SIDEBYSIDE | TYPE_BAR |
   * EFFECT_3D is 0x10000200 and sits at [0][3].
   */
  public static final int[][] BUILTINTYPES = 
      { {
        SUBTYPE_SIDEBYSIDE | TYPE_BAR | EFFECT_2D,
        SUBTYPE_STACK      | TYPE_BAR | EFFECT_2D,
        SUBTYPE_PERCENT    | TYPE_BAR | EFFECT_2D,
        SUBTYPE_SIDEBYSIDE | TYPE_BAR | EFFECT_3D,
        SUBTYPE_STACK      | TYPE_BAR | EFFECT_3D,
        SUBTYPE_PERCENT    | TYPE_BAR | EFFECT_3D,
        SUBTYPE_ARRAY      | TYPE_BAR | EFFECT_3D 
      },
      { 
        SUBTYPE_SIDEBYSIDE | TYPE_BENCH | EFFECT_2D,
        SUBTYPE_STACK      | TYPE_BENCH | EFFECT_2D,
        SUBTYPE_PERCENT    | TYPE_BENCH | EFFECT_2D,
        SUBTYPE_SIDEBYSIDE | TYPE_BENCH | EFFECT_3D,
        SUBTYPE_STACK      | TYPE_BENCH | EFFECT_3D,
        SUBTYPE_PERCENT    | TYPE_BENCH | EFFECT_3D,
        SUBTYPE_ARRAY      | TYPE_BENCH | EFFECT_3D 
      },
      {
        TYPE_LINE  |  SUBTYPE_ARRAY   | EFFECT_2D,
        TYPE_LINE  |  SUBTYPE_STACK   | EFFECT_2D,
        TYPE_LINE  |  SUBTYPE_PERCENT | EFFECT_2D,
        TYPE_LINE  |  SUBTYPE_ARRAY   | EFFECT_3D
      },
      { 
        TYPE_AREA  |  SUBTYPE_ARRAY   | EFFECT_2D,
        TYPE_AREA  |  SUBTYPE_STACK   | EFFECT_2D,
        TYPE_AREA  |  SUBTYPE_PERCENT | EFFECT_2D,
        TYPE_AREA  |  SUBTYPE_ARRAY   | EFFECT_3D,
        TYPE_AREA  |  SUBTYPE_STACK   | EFFECT_3D,
        TYPE_AREA  |  SUBTYPE_PERCENT | EFFECT_3D
      },
      { 
        TYPE_PIE | SUBTYPE_SIDEBYSIDE | EFFECT_2D,
        TYPE_PIE | SUBTYPE_SIDEBYSIDE | EFFECT_3D
      },
      { 
        TYPE_BAR_LINE  |  SUBTYPE_SIDEBYSIDE  |  SUBTYPE_ARRAY2  |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_LINE  |  SUBTYPE_STACK       |  SUBTYPE_ARRAY2  |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_LINE  |  SUBTYPE_PERCENT     |  SUBTYPE_ARRAY2  |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_LINE  |  SUBTYPE_SIDEBYSIDE  |  SUBTYPE_STACK2  |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_LINE  |  SUBTYPE_STACK       |  SUBTYPE_STACK2  |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_LINE  |  SUBTYPE_PERCENT     |  SUBTYPE_STACK2  |  AXISTYPE_2Y  |  EFFECT_2D
      },
      { 
        TYPE_LINE_LINE   |  SUBTYPE_ARRAY  |  SUBTYPE_ARRAY2  |  AXISTYPE_2Y  |  EFFECT_2D
      },
      { 
        TYPE_BAR_AREA  |  SUBTYPE_SIDEBYSIDE  |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_AREA  |  SUBTYPE_STACK       |  AXISTYPE_2Y  |  EFFECT_2D,
        TYPE_BAR_AREA  |  SUBTYPE_PERCENT     |  AXISTYPE_2Y  |  EFFECT_2D
      },
      { 
        TYPE_STOCK | SUBTYPE_SIDEBYSIDE  | EFFECT_2D,
        TYPE_STOCK | SUBTYPE_ARRAY       | EFFECT_2D
      },
      { 
        TYPE_RADAR | SUBTYPE_SIDEBYSIDE  | EFFECT_2D
      },
      { 
        TYPE_SCATTER | SUBTYPE_ARRAY       | EFFECT_2D,
        TYPE_SCATTER | SUBTYPE_STACK       | EFFECT_2D,
        TYPE_SCATTER | SUBTYPE_SIDEBYSIDE  | EFFECT_2D
      },
      { 
        TYPE_BUBBLE | SUBTYPE_ARRAY  | EFFECT_2D
      } };

  /**
   * Default Constructor.
   */
  public ChartTypeInfoVersion2()
  {
    // BUILTINTYPES[0][0] is a side-by-side 2D bar, 0x00000200, on a single page.
    this(BUILTINTYPES[0][0], false);
  }

  /**
   * Parameterized Constructor.
   *
   * @param chartType Type of the chart
   * @param multiPaper indicates whether the chart is Multiple to a Page or not
   */
  public ChartTypeInfoVersion2(int chartType, boolean multiPaper)
  {
    this.chartType = chartType;
    this.multiPaper = multiPaper;
  }

  /**
   * Returns the chart type
   *
   * @return chartType
   */
  public int getChartType()
  {
    return chartType;
  }

  /**
   * Set chart Type
   *
   * @param chartType
   */
  public void setChartType(int chartType)
  {
    this.chartType = chartType;
  }

  /**
   * Set the MultiPaper is true or false
   *
   * @param multiPaper
   */
  public void setMultiPaper(boolean multiPaper)
  {
    this.multiPaper = multiPaper;
  }

  /**
   * Get the flag whether one chart has multiple pages or not
   *
   * @return <code> true</code> if MultiPaper is true.
   */
  public boolean isMultiPaper()
  {
    return this.multiPaper;
  }

  /**
   * Reads only the low type byte, so effect, subtype and axis bits never affect the answer; only
   * types 5, 6 and 7 count as combined.
   */
  public boolean isCombinedChart()
  {
    switch (getPrimType(chartType))
    {
      case TYPE_BAR_LINE:
      case TYPE_LINE_LINE:
      case TYPE_BAR_AREA:
        return true;
      default:
        return false;
    }
  }

  /**
   * Provide Standard Clone Implementation
   */
  @Override
  public Object clone()
  {
    // Builds a new instance instead of calling super.clone(), so no CloneNotSupportedException can
    // arise. Both fields are primitives, so the copy shares nothing with the original.
    return new ChartTypeInfoVersion2(this.chartType, this.multiPaper);
  }

  /**
   * For example, 0x01030005 & 0xFF gives 5, which is TYPE_BAR_LINE.
   */
  public static int getPrimType(int chartType)
  {
    return chartType & TYPE_MASK;
  }

  public static int getSubType(int chartType)
  {
    return chartType & SUBTYPE_MASK;
  }

  public static int getSubType2(int chartType)
  {
    return chartType & SUBTYPE_MASK2;
  }

  public static int getEffect(int type)
  {
    return type & EFFECT_MASK;
  }

  public static int getAxisType(int type)
  {
    return type & AXISTYPE_MASK;
  }

  /**
   * Scans row by row and compares the whole packed int, so subtype2, axis and effect bits must all
   * match. It returns the first hit, or {-1, -1} when the value is not a built-in combination;
   * 0x10000200 yields {0, 3}. A fresh array is built on every call.
   */
  public static int[] getRowandCol(int chartTypeID)
  {
    int[] rowandcol = new int[2];
    rowandcol[0] = -1;//row
    rowandcol[1] = -1;//col

    for (int r = 0; r < BUILTINTYPES.length; r++)
    {
      for (int c = 0; c < BUILTINTYPES[r].length; c++)
      {
        if (chartTypeID == BUILTINTYPES[r][c])
        {
          rowandcol[0] = r;
          rowandcol[1] = c;
          return rowandcol;
        }
      }
    }

    return rowandcol;
  }

  public boolean isStockChart()
  {
    if (getPrimType(chartType) == TYPE_STOCK)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isBubbleChart()
  {
    if (getPrimType(chartType) == TYPE_BUBBLE)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isScatterChart()
  {
    if (getPrimType(chartType) == TYPE_SCATTER)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * True for the three combined types plus scatter, bubble and stock; every other primary type,
   * including pie and radar, gives false.
   */
  public boolean isMultiDataChart()
  {
    return isCombinedChart() || isScatterChart() || isBubbleChart() || isStockChart();
  }
}
