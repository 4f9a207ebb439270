/*
 * Turns a model's raw value lists into x/y/z series and tracks the value range of each axis.
 * initDataSeries must run first. It passes the data list through convertSubListToArrayList and
 * pads it to a multiple of three for primitive type 9, or checks that it holds exactly three lists
 * for type 10. It then reads the lists three at a time, building one Chart3DDataSeries per model
 * series in each triple. calculateMinMax then scans those series to fill the per-axis extents that
 * getMin, getMax and the axis getters report. The static generators build sample data in nested
 * lists, and the legend methods name each built series.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart3DDataSet extends ChartDataSet
{
    /**
     * Per-axis extents. They stay 0 until calculateMinMax runs, and each range always includes 0
     * because the scan starts from 0.
     */
    double xMin, xMax, yMin, yMax, zMin, zMax;

    public Chart3DDataSet(ChartDataSetModel csm, ChartDataSetInfo csi)
    {
        super(csm,csi);
    }

    /**
     * Stores the raw value lists for initDataSeries: x, y and z lists in turn, each holding one
     * list of category values per model series.
     */
    public Chart3DDataSet(ChartDataSetModel csm, List values, ChartDataSetInfo csi)
    {
        super(csm, csi);
        data = values;
    }

    /**
     * Rebuilds the series from scratch on each call. Data lists are taken in triples (x, y, z),
     * and each triple yields one Chart3DDataSeries per model series. The built series count is
     * therefore data.size()/3 times getSeriesCount(), ordered triple by triple. Example: 6 lists
     * and 2 model series give 4 series, and index 3 is the second model series of the second
     * triple. Every raw value is mapped through the model's ChartValueMap before it is stored.
     */
    @Override
    public void initDataSeries()
    {
        int seriesSize = model.getSeriesCount();
        int categorySize = model.getCategoryCount();

        series = new ArrayList();
        ChartValueMap valueMap;
        valueMap = model.getValueMap();

        data = convertSubListToArrayList(data);

        // Padding must run before the loop, which reads data.get(i+1) and data.get(i+2) and so
        // needs a size that is a multiple of three. For chart types other than 9, the caller must
        // already supply such a size.
        padSeriesLists(data,seriesSize,categorySize);
        
        for (int i = 0; i < data.size(); i+=3) // step 3
        {
            List tmplistx = (List) data.get(i);
            List tmplisty = (List) data.get(i+1);
            List tmplistz = (List) data.get(i+2);
            for (int j=0; j<seriesSize; j++)
            {
                Chart3DDataSeries series = new Chart3DDataSeries();
                List seriesx = (List) tmplistx.get(j);
                List seriesy = (List) tmplisty.get(j);
                List seriesz = (List) tmplistz.get(j);
                // index into categories list value for same category list
                for (int k=0; k<categorySize; k++)
                {
                    series.addValue(
                        valueMap.getValue(seriesx.get(k)),
                        valueMap.getValue(seriesy.get(k)),
                        valueMap.getValue(seriesz.get(k))
                    );
                }
                this.series.add(series);
            }
        }
    }

    /**
     * Changes data in place so that type 9 ends up with a multiple of three lists. For type 10,
     * any size other than three throws a RuntimeException. Other primitive types pass through
     * unchecked.
     */
    private void padSeriesLists(List data, int seriesSize, int categorySize)
    {
        int chartPrimType = ChartTypeInfo.getPrimType(info.chartType);
        boolean numberCategories = model.isNumericData();
        int dataSize = data.size();

        switch (chartPrimType)
        {
            case 9: // multiple of 3
                if (dataSize%3!=0)
                {
                    List tmpseries, tmpcategories;
                    tmpseries = new ArrayList();
                    tmpcategories = new ArrayList();

                    // Two lists are taken as y and z, and a generated x list is inserted in front
                    // to complete the triple. When the model reports numeric data, x holds the
                    // category names; otherwise it holds the positions 1 to categorySize.
                    if (dataSize==2)
                    {
                        if (numberCategories)
                        {
                            for (int i=0; i<categorySize; i++)
                            {
                                tmpcategories.add(model.getCategoryName(i));
                            }
                        }
                        else
                        {
                            for (int i=0; i<categorySize; i++)
                            {
                                Integer Int = new Integer(i+1);
                                tmpcategories.add(Int);
                            }
                        }

                        for (int i=0; i<seriesSize; i++)
                        {
                            // Every series entry points to the same category list instance, so
                            // changing one changes all of them.
                            tmpseries.add(tmpcategories);
                        }
                        data.add(0,tmpseries); // add series at pos 0 in list
                    }
                    else
                    // pad with 0's
                    {
                        // Other remainders get all-zero lists appended at the end. Remainder 2
                        // (for example 5 lists) needs one list to reach 6, and remainder 1 (for
                        // example 4 lists) needs two. With a single list, x is the data and y and
                        // z become zeros.
                        for (int i=0; i<categorySize; i++)
                        {
                            tmpcategories.add(new Integer(0));
                        }
                        for (int i=0; i<seriesSize; i++)
                        {
                            tmpseries.add(tmpcategories);
                        }
                        if (dataSize%3 == 2)
                            data.add(tmpseries);
                        else
                        {
                            data.add(tmpseries);
                            data.add(tmpseries);
                        }
                    }
                }
                break;

            case 10: // stock, 3 values
                if (dataSize!=3)
                {
                    throw(new RuntimeException("wrong values size for stock_3v"));
                }
                break;
        }
    }

    /**
     * Builds nvalues lists, each holding one list per series of category Doubles drawn uniformly
     * with Math.random. Positions 0, 3, 6 and so on draw from [fromOpen, toOpen), and the rest
     * draw from [fromDate, toDate). With nvalues 3, that gives one open list followed by two date
     * lists.
     */
    static List generateRandomData(int category, int series, int nvalues,
              double fromDate, double toDate, double fromOpen, double toOpen)
    {
        List data = new ArrayList();
        for (int n = 0; n<nvalues; n++)
        {
            List seriesvalues = new ArrayList();
            for (int j=0; j<series; j++)
            {
                List categoryvalues = new ArrayList();
                for (int i=0; i<category; i++)
                {
                    if ((n % 3) == 0)
                        categoryvalues.add(new Double(
                            fromOpen+Math.random()*(toOpen - fromOpen)));
                    else
                        categoryvalues.add(new Double(
                            fromDate+Math.random()*(toDate - fromDate)));
                }
                seriesvalues.add(categoryvalues);
            }
            data.add(seriesvalues);
        }
        return data;
    }

    /**
     * Draws one random factor per (series, category) cell and applies it to three sample
     * percentage tables indexed by category: value = sample/100 * (to - from) * rand + from.
     * Example: sample 50, from 0, to 10 and rand 0.4 give 0.5*10*0.4 + 0 = 2.0.
     */
    static List generateModelData(int category, int series,
                   double from, double to)
    {
        // sample values are percentages, mapped to [from..to]
        double freqs[][] = new double[category*series][3];
        for (int i=0; i<category*series; i++)
        {
            double rand= Math.random();
            float rx = ChartDataSetModel.sample1[i%category]/100.0f;
            float ry = ChartDataSetModel.sample2[i%category]/100.0f;
            float rz = ChartDataSetModel.sample3[i%category]/100.0f;
            freqs[i][0] = rx*(to-from)*rand+from; // [from..to]
            freqs[i][1] = ry*(to-from)*rand+from; // [from..to]
            freqs[i][2] = rz*(to-from)*rand+from; // [from..to]
        }
        List data = new ArrayList();

        // need series and category value for each series
        for (int i=0; i<series; i++)
        {
            List seriesx = new ArrayList(); // for each series
            List categoriesx = new ArrayList();
            for (int j=0; j<category; j++)
            {
                // Series take columns in rotation: x for series 0, y for series 1, z for series 2,
                // then x again for series 3. Each reads row i*category+j for its own cells.
                switch (i%3)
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
                }
            }
            // Each data entry is a one-element list wrapping that series' category values.
            seriesx.add(categoriesx);

            data.add(seriesx);
        }
        return data;
    }

    /**
     * Resets every extent to 0, then scans the series only when minMaxType is 0; any other type
     * leaves all extents at 0. Because the scan starts at 0, x values 3 and 7 give xMin 0 and xMax
     * 7, not 3 and 7.
     */
    @Override
    public void calculateMinMax()
    {
        xMin=0f;
        yMin=0f;
        zMin=0f;
        xMax=0f;
        yMax=0f;
        zMax=0f;
        switch (info.minMaxType)
        {
            case 0: updateMinMax();break; // calculate from the data
        }
    }

    private void updateMinMax()
    {
        // Reads the series built by initDataSeries, up to getSeriesSize() series and
        // getCategorySize() values each. Null values are skipped, so they affect no extent.
        for (int i=0; i<getSeriesSize(); i++)
        {
            Chart3DDataSeries nds = (Chart3DDataSeries) series.get(i);
            for (int j=0; j<getCategorySize(); j++)
            {
                Number vx = nds.getX(j);
                Number vy = nds.getY(j);
                Number vz = nds.getZ(j);
                if (vx != null)
                {
                    double dx = vx.doubleValue();
                    xMin = (xMin < dx) ? xMin : dx;
                    xMax = (xMax > dx) ? xMax : dx;
                }
                if (vy != null)
                {
                    double dy = vy.doubleValue();
                    yMin = (yMin < dy) ? yMin : dy;
                    yMax = (yMax > dy) ? yMax : dy;
                }
                if (vz != null)
                {
                    double dz = vz.doubleValue();
                    zMin = (zMin < dz) ? zMin : dz;
                    zMax = (zMax > dz) ? zMax : dz;
                }

            }
        }
    }

    public double getXMin(){return xMin;}
    public double getXMax(){return xMax;}
    public double getYMin(){return yMin;}
    public double getYMax(){return yMax;}
    public double getZMin(){return zMin;}
    public double getZMax(){return zMax;}

    /**
     * Smallest of the three axis minima, never above 0. Example: xMin -2, yMin 0 and zMin -5 give
     * -5.
     */
    @Override
    public double getMin()
    {
        double min = 0.0f;
        min = (min < xMin) ? min : xMin;
        min = (min < yMin) ? min : yMin;
        min = (min < zMin) ? min : zMin;
        return min;
    }

    /**
     * Largest of the three axis maxima, never below 0.
     */
    @Override
    public double getMax()
    {
        double max = 0.0f;
        max = (max > xMax) ? max : xMax;
        max = (max > yMax) ? max : yMax;
        max = (max > zMax) ? max : zMax;
        return max;
    }

    // item methods
    public Number getX(int seriesNr, int categoryNr)
    {
        // seriesNr indexes the built series, which run triple by triple. It matches the model
        // series number only when data holds a single triple.
        Chart3DDataSeries cs = (Chart3DDataSeries) series.get(seriesNr);
        return cs.getX(categoryNr);
    }

    public Number getY(int seriesNr, int categoryNr)
    {
        Chart3DDataSeries cs = (Chart3DDataSeries) series.get(seriesNr);
        return cs.getY(categoryNr);
    }

    public Number getZ(int seriesNr, int categoryNr)
    {
        Chart3DDataSeries cs = (Chart3DDataSeries) series.get(seriesNr);
        return cs.getZ(categoryNr);
    }

    /**
     * Produces labels only for primitive type 9, one per built series; other types get an empty
     * list. With oneGroup the labels are Series1, Series2 and so on. Otherwise the model series
     * names repeat for each triple through i % getSeriesCount(), so 2 model series and 4 built
     * series give names 0, 1, 0, 1.
     */
    @Override
    public List getLegendSeriesLabels()
    {
        List list = new ArrayList();
        int chartPrimType = ChartTypeInfo.getPrimType(info.chartType);
        int orgSeriesSize=model.getSeriesCount();
        boolean oneGroup=model.isOneGroup();

        switch(chartPrimType)
        {
            case 9:
                if (oneGroup)
                {
                    for (int i=0; i<series.size(); i++)
                    {
                        list.add("Series"+ (i+1));
                    }
                }
                else
                {
                    for (int i=0; i<series.size(); i++)
                    {
                        list.add(model.getSeriesName(i%orgSeriesSize));
                    }
                }
                break;
        }
        return list;
    }


    /**
     * Labels the series the same way as getLegendSeriesLabels, but takes the names from
     * getFilteredSeriesName.
     */
    @Override
    public List getFilterLegendSeriesLabels()
    {
        List list = new ArrayList();
        int chartPrimType = ChartTypeInfo.getPrimType(info.chartType);
        int orgSeriesSize=model.getSeriesCount();
        boolean oneGroup=model.isOneGroup();

        switch(chartPrimType)
        {
            case 9:
                if (oneGroup)
                {
                    for (int i=0; i<series.size(); i++)
                    {
                        list.add("Series"+ (i+1));
                    }
                }
                else
                {
                    for (int i=0; i<series.size(); i++)
                    {
                        list.add(model.getFilteredSeriesName(i%orgSeriesSize));
                    }
                }
                break;
        }
        return list;
    }

}
