/*
 * Encodes a chart kind in one int by adding field constants, and decodes it again by masking;
 * ChartDataSetInfo uses the decoders to choose min/max and value handling. BUILTINTYPES lists the
 * combinations offered for each primary type, and getIndexOfBuildInTypes maps a packed value back
 * to its row and column.
 */
package chart.data;

/**
 * Chart type bit layout:
 *   bits 0-7   (mask 0xff):     primary type: bar, bench, line, area, pie,
 *                               radar, gauge, surface, scatter, bubble, stock
 *   bits 8-11  (mask 0xf00):    sub type
 *   bits 12-15 (mask 0xf000):   effect, 2D -> 0x0000, 3D -> 0x1000
 *   bits 16-23 (mask 0xff0000): series type, 1v -> 0, 2v -> 1, 3v -> 2, 4v -> 3
 */
public class ChartTypeInfo {
	public static final int TYPE_MASK = 0xff;
	public static final int TYPE_BAR = 0;
	public static final int TYPE_BENCH = 1;
	public static final int TYPE_LINE = 2;
	public static final int TYPE_AREA = 3;
	public static final int TYPE_PIE = 4;
	public static final int TYPE_RADAR = 5;
	public static final int TYPE_GAUGE = 6;
	public static final int TYPE_SURFACE = 7;
	public static final int TYPE_SCATTER = 8;
	public static final int TYPE_BUBBLE = 9;
	public static final int TYPE_STOCK = 10;

	/**
	 * Sub type values are reused across chart families, so their meaning depends on the primary
	 * type: 0x100 is percent for bars, straight line for scatter, HLC for stock and bar for gauge.
	 */
	public static final int SUBTYPE_MASK = 0xf00;
	public static final int SUBTYPE_NORMAL = 0x0;
	public static final int SUBTYPE_STACK = 0x0;
	public static final int SUBTYPE_PERCENT = 0x100;
	public static final int SUBTYPE_SIDEBYSIDE = 0x200;
	public static final int SUBTYPE_ARRAY = 0x300;
	public static final int SUBTYPE_NO_LINE = 0x0;
	public static final int SUBTYPE_STRAIGHT_LINE = 0x100;
	public static final int SUBTYPE_CURVE_LINE = 0x200;
	public static final int SUBTYPE_OHLC = 0x0;
	public static final int SUBTYPE_HLC = 0x100;
	public static final int SUBTYPE_OC = 0x200;
	public static final int SUBTYPE_DAIL = 0x000;
	public static final int SUBTYPE_BAR = 0x100;
	public static final int SUBTYPE_BALL = 0x200;

	public static final int EFFECT_MASK = 0xf000;
	public static final int EFFECT_2D = 0x000;
	public static final int EFFECT_3D = 0x1000;

	public static final int SERIESTYPE_MASK = 0xff0000;
	/**
	 * 1V is zero, so a type built without an explicit series type counts as single-value.
	 */
	public static final int SERIESTYPE_1V = 0x000;
	public static final int SERIESTYPE_2V = 0x010000;
	public static final int SERIESTYPE_3V = 0x020000;
	public static final int SERIESTYPE_4V = 0x030000;

	/**
	 * Row i holds the types whose primary type is i, in TYPE order from bar to stock. The fields
	 * sit in separate bit ranges, so adding them equals OR-ing them: TYPE_STOCK + SERIESTYPE_4V +
	 * SUBTYPE_OHLC + EFFECT_2D is 0x3000A. A type that omits a field takes 0 for it, so radar is
	 * 2D with sub type 0.
	 */
	public static final int[][] BUILTINTYPES = {
		//----- BarChart
		{   (TYPE_BAR + SERIESTYPE_1V + SUBTYPE_SIDEBYSIDE + EFFECT_2D),
			(TYPE_BAR + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_2D),
			(TYPE_BAR + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_2D),
			(TYPE_BAR + SERIESTYPE_1V + SUBTYPE_SIDEBYSIDE + EFFECT_3D),
			(TYPE_BAR + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_3D),
			(TYPE_BAR + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_3D),

			(TYPE_BAR + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_3D),
		},
		//----- BenchChart
		{   (TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_SIDEBYSIDE + EFFECT_2D),
			(TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_2D),
			(TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_2D),
			(TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_SIDEBYSIDE + EFFECT_3D),
			(TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_3D),
			(TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_3D),

			(TYPE_BENCH + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_3D),
		},
		//----- LineChart
		{   (TYPE_LINE + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_2D),
			(TYPE_LINE + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_2D),
			(TYPE_LINE + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_2D),

			(TYPE_LINE + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_3D),

		},
		//----- AreaChart
		{   (TYPE_AREA + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_2D),
			(TYPE_AREA + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_2D),
			(TYPE_AREA + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_2D),
			(TYPE_AREA + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_3D),
			(TYPE_AREA + SERIESTYPE_1V + SUBTYPE_NORMAL + EFFECT_3D),
			(TYPE_AREA + SERIESTYPE_1V + SUBTYPE_PERCENT + EFFECT_3D),

		},
		//----- PieChart
		{   (TYPE_PIE + SERIESTYPE_1V + EFFECT_2D),
			(TYPE_PIE + SERIESTYPE_1V + EFFECT_3D),

		},
		//----- RadarChart
		{   (TYPE_RADAR + SERIESTYPE_1V),

		},
		//----- GaugeChart
		{   (TYPE_GAUGE + SERIESTYPE_1V + SUBTYPE_DAIL + EFFECT_2D),
			(TYPE_GAUGE + SERIESTYPE_1V + SUBTYPE_BAR + EFFECT_2D),
			(TYPE_GAUGE + SERIESTYPE_1V + SUBTYPE_BALL + EFFECT_2D),

		},
		//----- SurfaceChart
		{   (TYPE_SURFACE + SERIESTYPE_1V + SUBTYPE_ARRAY + EFFECT_3D),

		},
		//----- ScatterChart
		{   (TYPE_SCATTER + SERIESTYPE_2V + SUBTYPE_NO_LINE + EFFECT_2D),
			(TYPE_SCATTER + SERIESTYPE_2V + SUBTYPE_STRAIGHT_LINE + EFFECT_2D),
			(TYPE_SCATTER + SERIESTYPE_2V + SUBTYPE_CURVE_LINE + EFFECT_2D),

		},
		//----- BubbleChart
		{   (TYPE_BUBBLE + SERIESTYPE_3V),

		},
		//----- StockChart
		{   (TYPE_STOCK + SERIESTYPE_2V + SUBTYPE_OC + EFFECT_2D),
			(TYPE_STOCK + SERIESTYPE_3V + SUBTYPE_HLC + EFFECT_2D),
			(TYPE_STOCK + SERIESTYPE_4V + SUBTYPE_OHLC + EFFECT_2D),

		},
	};

	/**
	 *get the prime chart type
	 */
	public static int getPrimType(int chartType) {
		// For 0x1103, masking gives primary type 3, which is TYPE_AREA.
		return (chartType & TYPE_MASK);
	}

	public static int getSubType(int chartType) {
		// For 0x1103 this gives 0x100. The result is not shifted, so it is compared with the
		// SUBTYPE constants directly.
		return (chartType & SUBTYPE_MASK);
	}

	/**
	 * find the chart effect
	 */
	public static int getEffect(int chartType) {

		// Returns 0x1000 for 3D and 0 for 2D, unshifted, so it compares directly with EFFECT_2D
		// and EFFECT_3D.
		return (chartType & EFFECT_MASK);
	}

	/**
	 * get series type
	 */
	public static int getSeriesType(int chartType) {

		// Also unshifted: a 4V type returns 0x30000, which matches SERIESTYPE_4V.
		return (chartType & SERIESTYPE_MASK);
	}

    /**
     *get index of builtin types
     * @return  int[2]: 0 ---first dimesion, 1 --- second dimesion
     */
    public static int[] getIndexOfBuildInTypes(int chartType) {
      // {-1, -1} is returned when no builtin entry equals chartType exactly, including a known
      // type with extra bits set.
      int[] result = {
          -1, -1};

      for (int i = 0; i < BUILTINTYPES.length; i++) {
        int[] allDimension = BUILTINTYPES[i];
        for (int j = 0; j < allDimension.length; j++) {
          if (chartType == allDimension[j]) {
            result[0] = i;
            result[1] = j;
            // break leaves only the inner loop, but all entries are distinct, so no later row can
            // match and overwrite the result.
            break;
          }
        }
      }
        return result;
    }
}
