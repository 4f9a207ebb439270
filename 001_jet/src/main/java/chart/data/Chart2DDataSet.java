package chart.data;

import java.util.ArrayList;
import java.util.List;

/** The chart data set class for the 2D charts (scatter charts
 *  and bubble chart).
 */

public class Chart2DDataSet extends ChartDataSet
{

  /**
   * Extremes start at 0 in calculateMinMax, so the range always includes the origin.
   */
  double xMin, xMax, yMin, yMax;

  /**
   * The Chart2DDataSet constructor. 
   * Creates the data sets for one result set based on the x axis values
   * retrieved from the model.
   * @param model The model from which the x axis values are retreived.
   */

  public Chart2DDataSet (ChartDataSetModel model, ChartDataSetInfo info)
  {
    super (model, info);
  }

  public Chart2DDataSet (ChartDataSetModel model, List data, 
			 ChartDataSetInfo info)
  {
    super (model, info);
    this.data = data;
  }

  /** Initializes the data series. "data" contains x data and y data
   *  in alternating lists.
   */

  public void initDataSeries ()
  {
    int seriesCount = model.getSeriesCount ();
    int categoryCount = model.getCategoryCount ();
    Chart2DDataSeries ser;
    int i, j, k;
    // data is a list of data sets ,in each data set there are two series:
    //for x and y,and in other words there are(data_sets_number*2) series
    List x, y;
    series = new ArrayList ();
    ChartValueMap valueMap = model.getValueMap ();

    // Converted so normalizeValues can insert into and append to the list.
    data = convertSubListToArrayList (data);
    normalizeValues (data, seriesCount, categoryCount);
    // Even entries are x lists and odd entries are y lists; an odd count left after
    // normalizeValues would fail on the i+1 lookup.
    for (i = 0; i < data.size (); i+=2) {
      x = (List) data.get (i);
      y = (List) data.get (i+1);
      for (j = 0; j < seriesCount; j++) {
        ser = new Chart2DDataSeries ();
        List xserCat = (List) x.get (j);
        List yserCat = (List) y.get (j);
        for (k = 0; k < categoryCount; k++) {
          ser.addValue (valueMap.getValue (xserCat.get (k)), 
			valueMap.getValue (yserCat.get (k)));
	} 
        series.add (ser); 
      } 
    }
  }
  
  private void normalizeValues(List data, int ser, int cat) {
    int id = ChartTypeInfo.getPrimType (info.chartType);
    boolean numeric = model.isNumericData();
    int len = data.size();
    
    switch (id) {
    // An odd number of lists gets padded. A single list becomes y, with a generated x list of
    // category names or 1-based indices placed in front; otherwise an all-zero list is appended.
    case 8: 
      if (len % 2 != 0) {
	List r1 = new ArrayList();
	List r2 = new ArrayList();
	if (len == 1) { // one value list: category names or indices as the first list
	  if (numeric)
	    for (int i=0; i < cat; i++) 
	      r2.add(model.getCategoryName(i));
	  else 
	    for (int i=0; i < cat; i++) 
	      r2.add(new Integer(i + 1));
	  // The same r2 instance is shared by every series.
	  for (int i=0; i<ser; i++)
	    r1.add(r2);
	  data.add(0, r1);
	} else {
	  for (int i=0; i < cat; i++) 
	    r2.add(new Integer(0));
	  for (int i=0; i<ser; i++)
	    r1.add(r2);
	  data.add(r1);
	}
      } 
      break;
      
    case 10: 
      // This type needs exactly two lists.
      if (len != 2) 
	throw new RuntimeException ("wrong values size for stock_2v");
      break;

    default: ;
    }
  }

  /**
   * Even categories draw from the y range and odd ones from the x range.
   */
  static List generateRandomSeries(int ds, int ser,int cat, double minX, 
				   double maxX, double minY, double maxY) {
    List res = new ArrayList();
    for (int i=0; i<cat; i++) {
      List r1 = new ArrayList();
      for (int j=0; j<ser; j++) {
	List r2 = new ArrayList();
	for (int k=0; k<ds; k++) 
	  if (i % 2 == 0)
	    r2.add(new Double(minY + Math.random() * (maxY - minY)));
	  else
	    r2.add(new Double(minX + Math.random() * (maxX - minX)));
	r1.add(r2);
      }
      res.add(r1);
    }
    return res;
  }

  /**
   * Each point uses one random scale on both coordinates, so it lies along a line from (min, min);
   * series alternate between taking x or y columns.
   */
  static List generateXYValues(int ds, int ser, double min, double max) {
    double[][] res = new double[ds*ser][2];
    for (int i=0; i < ds*ser; i++) {
      double scale = Math.random();
      res[i][0] = ChartDataSetModel.sample0[i % ds] / 100.0f * (max - min) * scale + min;
      res[i][1] = ChartDataSetModel.sample3[i % ds] / 100.0f * (max - min) * scale + min;
    }
    List list2 = new ArrayList();
    for (int i=0; i<ser; i++) {
      List list1 = new ArrayList();
      List list = new ArrayList();
      for (int j=0; j<ds; j++) {
	switch(i % 2) {
	    case 0: {
		list.add(new Double(res[i * ds + j][0]));
	    };break;
	    case 1: {
		list.add(new Double(res[i * ds + j][1])); 
	    };break;
	}
      }
      list1.add(list);
      list2.add(list1);
    }
    return list2;
  }

  /** Calculates the minimum and maximum value over all data series.
   */

  public void calculateMinMax ()
  {
    xMin = 0.0;
    xMax = 0.0;
    yMin = 0.0;
    yMax = 0.0;
    // Only type 0 computes extremes; every other type leaves all four at 0.
    switch (info.minMaxType) {
      case 0: 
	computeExtremes();
        break;
      default: ;
    }
  }

  private void computeExtremes() {
    for (int i = 0; i < getSeriesSize (); i++) {
        Chart2DDataSeries ser = (Chart2DDataSeries) series.get (i);
        for (int j = 0; j < getCategorySize (); j++) {
          Number x1 = ser.getX (j); 
          Number y1 = ser.getY (j);

          double val;
          if (x1 != null) {
            val = x1.doubleValue ();
            xMin = xMin < val ? xMin : val;
	    xMax = xMax > val ? xMax : val;
          }
          if (y1 != null) {
            val = y1.doubleValue ();
            yMin = yMin < val ? yMin : val;
	    yMax = yMax > val ? yMax : val;
          }
	}
    }
  }

  public double getXMin ()
  {
      return xMin;
  }
  
  public double getXMax ()
  {
      return xMax;
  }
  
    public double getYMin ()
  {
      return yMin;
  }
    
    public double getYMax ()
  {
      return yMax;
  }
  
    
  /**
   * Combined extremes still include 0 because each one starts there.
   */
  public double getMin()
  {
      double min = 0.0;
      min = min < xMin ? min : xMin;
      min = min < yMin ? min : yMin;
      return min;
  }

  public double getMax()
  {
      double max = 0.0;
      max = max > xMax ? max : xMax;
      max = max > yMax ? max : yMax;
      return max;
  }

  /**
   * Returns a specific value from the data object model.
   * @param ser The index of the desired data series
   * @param cat The index of the x-axis category for which the 
   * data series value is required
   * @return The desired series value
   */

  public Number getX (int ser, int cat)
  {
      Number num;
      num = ((Chart2DDataSeries) series.get (ser)).getX (cat);
      return num;
  }

  public Number getY (int ser, int cat)
  {
      Number num;
      num = ((Chart2DDataSeries) series.get (ser)).getY (cat);
      return num;
  }

  /** Returns a list of labels which have to be displayed in the legend.
   * These labels depend on the chart type.
   * @return The List of labels
   */

  public List getLegendSeriesLabels ()
  {
    List result = new ArrayList ();
    int chartType = ChartTypeInfo.getPrimType (info.chartType);
    boolean isOneGroupMode = model.isOneGroup(); 
    switch (chartType)
      {
        case 8: 
	  if (isOneGroupMode)
	    for (int i = 0; i < series.size (); i++)
	      result.add ("Series" + (1 + i)); 
	  else 
	    for (int i = 0; i < series.size (); i++)
	      result.add (model.getSeriesName (i % model.getSeriesCount ())); 
	  break;
        default: ;
      }
    return result;
  }

  public List getFilterLegendSeriesLabels()
  {
    List result = new ArrayList ();
    int chartType = ChartTypeInfo.getPrimType (info.chartType);
    boolean isOneGroupMode = model.isOneGroup(); 
    switch (chartType)
      {
        case 8: 
	  if (isOneGroupMode)
	    for (int i = 0; i < series.size (); i++)
	      result.add ("Series" + (1 + i)); 
	  else 
	    for (int i = 0; i < series.size (); i++)
	      result.add (model.getFilteredSeriesName (i % model.getSeriesCount ())); 
	  break;
        default: ;
      }
    return result;
  }

}
