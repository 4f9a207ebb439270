/*
 * Turns a model's raw value lists into series of four values each and tracks the range of each
 * value. initDataSeries reads the data four lists at a time, building one Chart4DDataSeries per
 * model series in each group and mapping every raw value through the model's ChartValueMap.
 * calculateMinMax then scans these series to fill the eight extents behind getMin, getMax and the
 * per-value getters. No padding is done, so the data list must already hold a multiple of four
 * lists, and type 10 must hold exactly four.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSet extends ChartDataSet
{
    /**
     * Extents for the four values. They are 0 until calculateMinMax runs, and each range always
     * includes 0.
     */
    double v1Min, v1Max, v2Min, v2Max, v3Min, v3Max, v4Min, v4Max;

    public Chart4DDataSet(ChartDataSetModel csm, ChartDataSetInfo csi)
    {
        super(csm,csi);
    }

    public Chart4DDataSet(ChartDataSetModel csm, List values, ChartDataSetInfo csi)
    {
        super(csm,csi);
        data = values;
    }

    /**
     * The built series count is data.size()/4 times getSeriesCount(), ordered group by group.
     * Example: 8 lists and 3 model series give 6 series. Unlike the 3D set, the raw list is used
     * as it is, with no conversion step.
     */
    @Override
    public void initDataSeries()
    {
        int seriesSize = model.getSeriesCount();
        int categorySize = model.getCategoryCount();

        series = new ArrayList();

        ChartValueMap valueMap;

        valueMap = model.getValueMap();

        validateValueLists(data,seriesSize,categorySize);
        // Each step takes four consecutive lists as v1 to v4, so the list size must be a multiple
        // of four.
        for (int i = 0; i < data.size(); i+=4) // step 4
        {
            List v1 = (List) data.get(i);
            List v2 = (List) data.get(i+1);
            List v3 = (List) data.get(i+2);
            List v4 = (List) data.get(i+3);

            for (int j=0; j<seriesSize; j++)
            {
                Chart4DDataSeries series = new Chart4DDataSeries();
                List v1Series = (List) v1.get(j);
                List v2Series = (List) v2.get(j);
                List v3Series = (List) v3.get(j);
                List v4Series = (List) v4.get(j);
                // index into categories list value for same category list
                for (int k=0; k<categorySize; k++)
                {
                    series.addValue(
                        valueMap.getValue(v1Series.get(k)),
                        valueMap.getValue(v2Series.get(k)),
                        valueMap.getValue(v3Series.get(k)),
                        valueMap.getValue(v4Series.get(k))
                    );
                }
                this.series.add(series);
            }
        }
    }

    /**
     * Only checks the size and never changes the list. For primitive type 10, any size other than
     * four throws a RuntimeException; other types are not checked.
     */
    private void validateValueLists(List list, int seriesSize, int categorySize)
    {
        int chartPrimType = ChartTypeInfo.getPrimType(info.chartType);
        int dataSize = list.size();
        switch (chartPrimType)
        {
            case 10: // stock, 4 values
                if (dataSize!=4)
                {
                    throw(
                        new RuntimeException("wrong values size for stock_4v"));
                }
                break;
        }
    }

    /**
     * Uses the same layout as the 3D generator, but with four sample tables and a fixed factor of
     * 1.0, so the output is deterministic: value = sample/100 * (to - from) + from. Example:
     * sample 25, from 0 and to 200 give 50. Series take columns in rotation by i % 4.
     */
    static List generateModelData(int category, int series,
                   double from, double to)
    {
        double freqs[][] = new double[category*series][4];
        for (int i=0; i<category*series; i++)
        {
            double rand= 1.0;
            float rv1 = ChartDataSetModel.sample0[i%category]/100.0f;
            float rv2 = ChartDataSetModel.sample1[i%category]/100.0f;
            float rv3 = ChartDataSetModel.sample2[i%category]/100.0f;
            float rv4 = ChartDataSetModel.sample3[i%category]/100.0f;
            freqs[i][0] = rv1*(to-from)*rand+from; // [from..to]
            freqs[i][1] = rv2*(to-from)*rand+from; // [from..to]
            freqs[i][2] = rv3*(to-from)*rand+from; // [from..to]
            freqs[i][3] = rv4*(to-from)*rand+from; // [from..to]
        }
        List data = new ArrayList();

        // need series and category value for each series
        for (int i=0; i<series; i++)
        {
            List seriesx = new ArrayList(); // for each series
            List categoriesx = new ArrayList();
            for (int j=0; j<category; j++)
            {
                switch (i%4)
                {
                    case 0:
                        categoriesx.add(new Double(freqs[(i*category+j)][0]));
                        break;
                    case 1:
                        categoriesx.add(new Double(freqs[(i*category+j)][1]));
                        break;
                    case 2:
                        categoriesx.add(new Double(freqs[(i*category+j)][2]));
                        break;
                    case 3:
                        categoriesx.add(new Double(freqs[(i*category+j)][3]));
                        break;
                }
            }
            seriesx.add(categoriesx);

            data.add(seriesx);
        }
        return data;
    }

    /**
     * Resets all eight extents to 0 and scans only when minMaxType is 0; otherwise they all stay
     * 0.
     */
    @Override
    public void calculateMinMax()
    {
        v1Min=0f;
        v2Min=0f;
        v3Min=0f;
        v1Max=0f;
        v2Max=0f;
        v3Max=0f;
        v4Min=0f;
        v4Max=0f;
        switch (info.minMaxType)
        {
            case 0: updateMinMax();break; // calculate from the data
        }
    }

    private void updateMinMax()
    {
        // Null values are skipped. Since each extent starts at 0, values 4 and 9 give a min of 0
        // and a max of 9.
        for (int i=0; i<getSeriesSize(); i++)
        {
            Chart4DDataSeries nds = (Chart4DDataSeries) series.get(i);
            for (int j=0; j<getCategorySize(); j++)
            {
                Number v1 = nds.getV1(j);
                Number v2 = nds.getV2(j);
                Number v3 = nds.getV3(j);
                Number v4 = nds.getV4(j);
                if (v1 != null)
                {
                    double dv1 = v1.doubleValue();
                    v1Min = (v1Min < dv1) ? v1Min : dv1;
                    v1Max = (v1Max > dv1) ? v1Max : dv1;
                }
                if (v2 != null)
                {
                    double dv2 = v2.doubleValue();
                    v2Min = (v2Min < dv2) ? v2Min : dv2;
                    v2Max = (v2Max > dv2) ? v2Max : dv2;
                }
                if (v3 != null)
                {
                    double dv3 = v3.doubleValue();
		            v3Min = (v3Min < dv3) ? v3Min : dv3;
		            v3Max = (v3Max > dv3) ? v3Max : dv3;
                }
                if (v4 != null)
                {
                    double dv4 = v4.doubleValue();
                    v4Min = (v4Min < dv4) ? v4Min : dv4;
                    v4Max = (v4Max > dv4) ? v4Max : dv4;
                }
		    }
        }
    }

    public double getV1Min(){return v1Min;}
    public double getV1Max(){return v1Max;}
    public double getV2Min(){return v2Min;}
    public double getV2Max(){return v2Max;}
    public double getV3Min(){return v3Min;}
    public double getV3Max(){return v3Max;}
    public double getV4Min(){return v4Min;}
    public double getV4Max(){return v4Max;}

    /**
     * Smallest of the four minima, never above 0.
     */
    @Override
    public double getMin()
    {
        double min = 0.0f;
        min = (min < v1Min) ? min : v1Min;
        min = (min < v2Min) ? min : v2Min;
        min = (min < v3Min) ? min : v3Min;
        min = (min < v4Min) ? min : v4Min;
        return min;
    }

    /**
     * Largest of the four maxima, never below 0.
     */
    @Override
    public double getMax()
    {
        double max = 0.0f;
        max = (max > v1Max) ? max : v1Max;
        max = (max > v2Max) ? max : v2Max;
        max = (max > v3Max) ? max : v3Max;
        max = (max > v4Max) ? max : v4Max;
        return max;
    }

    // item methods
    public Number getV1(int seriesNr, int categoryNr)
    {
        // seriesNr is the built series index, ordered group by group as in initDataSeries, not the
        // model's series number.
        Chart4DDataSeries cs = (Chart4DDataSeries) series.get(seriesNr);
        return cs.getV1(categoryNr);
    }

    public Number getV2(int seriesNr, int categoryNr)
    {
        Chart4DDataSeries cs = (Chart4DDataSeries) series.get(seriesNr);
        return cs.getV2(categoryNr);
    }

    public Number getV3(int seriesNr, int categoryNr)
    {
        Chart4DDataSeries cs = (Chart4DDataSeries) series.get(seriesNr);
        return cs.getV3(categoryNr);
    }

    public Number getV4(int seriesNr, int categoryNr)
    {
        Chart4DDataSeries cs = (Chart4DDataSeries) series.get(seriesNr);
        return cs.getV4(categoryNr);
    }

    @Override
    public List getLegendSeriesLabels()
    {
        List list = new ArrayList();
        int chartPrimType = ChartTypeInfo.getPrimType(info.chartType);

        switch(chartPrimType)
        {
        }
        return list;
    }

    @Override
    public List getFilterLegendSeriesLabels()
    {
        List list = new ArrayList();
        int chartPrimType = ChartTypeInfo.getPrimType(info.chartType);

        switch(chartPrimType)
        {
        }
        return list;
    }

}
