/*
 * Feeds old type codes, each built by adding type, subtype and effect constants, through
 * convertVersion2ToVersion3. Each resulting code is turned back into its display name through the
 * chart property table, so every assertion states which new types an old code becomes and in what
 * order.
 */
package chart.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.datastream.JetChartPropertyValues;

import org.junit.jupiter.api.Test;

/**
 * Old (version 2) chart type codes are converted as DSChartDataLoader723 does when a report holds
 * only the single "Type" property, and the converted codes are looked up by name as it does.
 */
class ChartAdapterTest {

    private static String[] names(int oldType) {
        // A combined old code yields one code per part, which is why the result is an array.
        int[] types = ChartAdapter.convertVersion2ToVersion3(oldType);
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++)
            names[i] = (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(Integer.valueOf(types[i]));
        return names;
    }

    @Test
    void combinedTypesGiveTwoTypes() {
        // Bar with line gives two types with the bar first. When the 3-D effect is added, both
        // parts come out as 3-D types.
        assertArrayEquals(new String[] {"Clustered Bar 2-D", "Line 2-D"}, names(ChartTypeInfoVersion2.TYPE_BAR_LINE
                + ChartTypeInfoVersion2.SUBTYPE_SIDEBYSIDE + ChartTypeInfoVersion2.SUBTYPE_ARRAY2));
        assertArrayEquals(new String[] {"Stacked Bar 3-D", "100% Stacked Area 3-D"}, names(ChartTypeInfoVersion2.TYPE_BAR_AREA
                + ChartTypeInfoVersion2.SUBTYPE_STACK + ChartTypeInfoVersion2.SUBTYPE_PERCENT2 + ChartTypeInfoVersion2.EFFECT_3D));
    }

    @Test
    void singleTypesKeepTheirKindAndStyle() {
        // The subtype picks the style within a kind. For a stock chart, SIDEBYSIDE gives
        // high-low-close, and ARRAY gives the form that adds the open.
        assertArrayEquals(new String[] {"Line 2-D"}, names(ChartTypeInfoVersion2.TYPE_LINE + ChartTypeInfoVersion2.SUBTYPE_ARRAY));
        assertArrayEquals(new String[] {"High-Low-Close 2-D"}, names(ChartTypeInfoVersion2.TYPE_STOCK + ChartTypeInfoVersion2.SUBTYPE_SIDEBYSIDE));
        assertArrayEquals(new String[] {"Open-High-Low-Close 2-D"}, names(ChartTypeInfoVersion2.TYPE_STOCK + ChartTypeInfoVersion2.SUBTYPE_ARRAY));
        assertArrayEquals(new String[] {"Scatter Curved Line 2-D"}, names(ChartTypeInfoVersion2.TYPE_SCATTER + ChartTypeInfoVersion2.SUBTYPE_SIDEBYSIDE));
        // a pie stays a pie (the loader then takes the first built-in pie)
        int[] pie = ChartAdapter.convertVersion2ToVersion3(ChartTypeInfoVersion2.TYPE_PIE + ChartTypeInfoVersion2.EFFECT_3D);
        assertEquals(1, pie.length);
        assertEquals(ChartTypeInfo.TYPE_PIE, ChartTypeInfo.getPrimType(pie[0]));
    }
}
