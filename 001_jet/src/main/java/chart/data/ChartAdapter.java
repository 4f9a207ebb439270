/*
 * One static method maps an old type code to one or two new codes. It splits the old code into
 * primary type, subtype, secondary subtype and effect, then adds the new constants for that
 * primary type. Only the 3D effect stays 3D; every other old effect becomes 2D. Combined old types
 * yield two codes, all others one.
 */
package chart.data;

/**
 * Converts chart type codes of the old encoding (ChartTypeInfoVersion2) to the current one
 * (ChartTypeInfo).
 */
public class ChartAdapter {

	/**
	 * Converts an old chart type code.
	 * @return one type for a plain chart, two (primary, secondary) for a combined chart
	 */
	public static int[] convertVersion2ToVersion3(int oldType) {
		int type = ChartTypeInfoVersion2.getPrimType(oldType);
		// the bar/bench/line/area/pie type numbers and the subtype values are the same in both encodings
		int sub = ChartTypeInfoVersion2.getSubType(oldType);
		// The shift moves the secondary subtype down to where the primary subtype sits, so it can
		// be added to a plain line or area type.
		int sub2 = ChartTypeInfoVersion2.getSubType2(oldType) >> 8;
		int effect = ChartTypeInfoVersion2.getEffect(oldType) == ChartTypeInfoVersion2.EFFECT_3D
				? ChartTypeInfo.EFFECT_3D : ChartTypeInfo.EFFECT_2D;

		switch (type) {
			case ChartTypeInfoVersion2.TYPE_PIE:
				// A pie keeps only its effect; the old subtype is dropped.
				return new int[] {ChartTypeInfo.TYPE_PIE + ChartTypeInfo.SERIESTYPE_1V + effect};

			// combined charts: the secondary subtype moves down to the subtype field
			case ChartTypeInfoVersion2.TYPE_BAR_LINE:
				return new int[] {ChartTypeInfo.TYPE_BAR + sub + effect, ChartTypeInfo.TYPE_LINE + sub2 + effect};
			case ChartTypeInfoVersion2.TYPE_LINE_LINE:
				return new int[] {ChartTypeInfo.TYPE_LINE + sub + effect, ChartTypeInfo.TYPE_LINE + sub2 + effect};
			case ChartTypeInfoVersion2.TYPE_BAR_AREA:
				return new int[] {ChartTypeInfo.TYPE_BAR + sub + effect, ChartTypeInfo.TYPE_AREA + sub2 + effect};

			// old stock: side by side is high-low-close, array is open-high-low-close
			case ChartTypeInfoVersion2.TYPE_STOCK:
				// Stock is always 2D, whatever the old effect. The array subtype adds the open
				// value, so it needs four values per point instead of three.
				if (sub == ChartTypeInfoVersion2.SUBTYPE_ARRAY)
					return new int[] {ChartTypeInfo.TYPE_STOCK + ChartTypeInfo.SERIESTYPE_4V + ChartTypeInfo.SUBTYPE_OHLC + ChartTypeInfo.EFFECT_2D};
				return new int[] {ChartTypeInfo.TYPE_STOCK + ChartTypeInfo.SERIESTYPE_3V + ChartTypeInfo.SUBTYPE_HLC + ChartTypeInfo.EFFECT_2D};

			case ChartTypeInfoVersion2.TYPE_RADAR:
				// Radar and bubble take no subtype and no effect.
				return new int[] {ChartTypeInfo.TYPE_RADAR + ChartTypeInfo.SERIESTYPE_1V};

			// old scatter: array is without line, stack is straight line, side by side is curved line
			case ChartTypeInfoVersion2.TYPE_SCATTER: {
				int line;
				if (sub == ChartTypeInfoVersion2.SUBTYPE_ARRAY)
					line = ChartTypeInfo.SUBTYPE_NO_LINE;
				else if (sub == ChartTypeInfoVersion2.SUBTYPE_SIDEBYSIDE)
					line = ChartTypeInfo.SUBTYPE_CURVE_LINE;
				else
					line = ChartTypeInfo.SUBTYPE_STRAIGHT_LINE;
				return new int[] {ChartTypeInfo.TYPE_SCATTER + ChartTypeInfo.SERIESTYPE_2V + line + ChartTypeInfo.EFFECT_2D};
			}

			case ChartTypeInfoVersion2.TYPE_BUBBLE:
				return new int[] {ChartTypeInfo.TYPE_BUBBLE + ChartTypeInfo.SERIESTYPE_3V};

			// The old primary type number is reused unchanged, with one value per point.
			default:
				// bar, bench, line, area
				return new int[] {type + ChartTypeInfo.SERIESTYPE_1V + sub + effect};
		}
	}
}
