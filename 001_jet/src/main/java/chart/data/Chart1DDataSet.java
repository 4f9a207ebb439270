/*
 * Builds the series of a one-dimensional chart from the model's nested value lists, then derives a
 * formatted value matrix for drawing. initDataSeries must run first: it fills series and calls
 * formatValues, which keeps per-row copies of the raw values in originValues and transforms the
 * working matrix. The transforms are log scale, the sign handling chosen by the value type, and
 * stacking by category. calculateMinMax reads the formatted matrix, while the category and series
 * sums, hints, null flags and means read the raw series. The legend methods pick category names,
 * value names or series names by chart type and grouping mode.
 */
package chart.data;

import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.util.ArrayList;
import java.util.List;

/** The Chart1DDataSet class contains the sequence of values for each data
 * series in this chart. 1D means that all values (probably) have the same
 * name, and are associated with a x-axis value. The Chart1DDataSet only
 * contains the data for the one chart.
 */

public class Chart1DDataSet extends ChartDataSet
{
  /**
   * Set by calculateMinMax, which starts both at zero, so the range always includes zero.
   */
  double minValue, maxValue;
  /**
   * Formatted matrix indexed [series][category], built by formatValues; originValues holds row
   * copies taken before any transform.
   */
  Number[][] values;
  Number[][] originValues;
  String valuesNames[];

  /**
   * Fixed fractions of the min-max span used by generateValues when random is false, indexed
   * [series][data set], so at most four of each can be generated.
   */
  final static float[][] weights = { {.54f, .75f, .85f, .75f},
				     {.92f, .6f, .7f, .6f},
				     {.68f, .87f, .37f, .67f},
				     {.38f, .77f, .27f, .87f} };

  /**
   * The Chart1DDataSet constructor. 
   * Creates the data sets for one result set based on the x axis values
   * retrieved from the model.
   * @param model The model from which the x axis values are retreived.
   */

  public Chart1DDataSet (ChartDataSetModel model, ChartDataSetInfo info)
  {
    super (model, info);
  }

  public Chart1DDataSet (ChartDataSetModel model, List data,
			 ChartDataSetInfo info)
  {
    super (model, info);
    this.data = data;
  }

  /** Initializes the data series from the data lists.
   */

  public void initDataSeries ()
  {
    // Each element of data is one data set holding seriesCount lists of categoryCount raw entries;
    // all data sets go into one flat list, so the series index is dataSet * seriesCount +
    // seriesIndex.
    series = new ArrayList ();
    ChartValueMap valueMap = model.getValueMap ();
    int categoryCount = model.getCategoryCount ();
    int seriesCount = model.getSeriesCount ();
    Chart1DDataSeries ser;
    int i, j, k;
    List list1, list2;

    for (i = 0; i < data.size (); i++) {
      list1 = (List) data.get (i);
      for (j = 0; j < seriesCount; j++) {
        ser = new Chart1DDataSeries ();
        list2 = (List) list1.get (j);
        for (k = 0; k < categoryCount; k++)
          ser.addValue (valueMap.getValue (list2.get (k)));
        series.add (ser);
      }
    }
    // Must come after series is filled, because formatValues reads the series count and values
    // from it.
    values = formatValues (); 
  }
  
  /**
   * Returns nested lists ordered [category][series][data set], each value either uniform random in
   * the span or min plus a fixed weight times the span.
   */
  static List generateValues(int ds, int ser, int cat, double min, 
			     double max, boolean random) 
  {
    List r1 = new ArrayList();
    for (int i=0; i < cat; i++) {
      List r2 = new ArrayList();
      for (int j=0; j < ser; j++) {
	List r3 = new ArrayList();
	for (int k=0; k < ds; k++) {
	  double x = 0d;
	  if (random)
	    x = min + Math.random() * (max - min);
	  else 
	    x = min + weights[j][k] * (max - min);
	  // Spans wider than 5 truncate to Integer, e.g. min 0, max 100, weight .54 gives Integer 54;
	  // narrower spans keep the Double.
	  if (max-min > 5)
	    r3.add(new Integer((int) x));
	  else 
	    r3.add(new Double(x));
	}
	r2.add(r3);
      }
      r1.add(r2);
    }
    return r1;
  }

  /** Calculates the minimum and maximum value over all data series.
   */

  public void calculateMinMax ()
  {
    minValue = 0d;
    maxValue = 0d;

    Number o1;
    double catSum, val;
    
    for (int i = 0; i < getSeriesSize (); i++)
      for (int j = 0; j < getCategorySize (); j++) {
	o1 = values[i][j];
	// For minMaxType 2 the stacked value is divided by the raw absolute category sum, e.g. raw 3
	// and 1 stack to 3 and 4, giving 0.75 and 1.0.
	catSum = getAbsoluteValueSumOfCategory (j);
	// An all-zero or empty category would divide by zero; using 1 leaves the value unchanged.
	if (catSum < Double.MIN_VALUE) catSum = 1;
	if (o1 != null) {
	  if (info.minMaxType == 2) 
	    val = o1.doubleValue() / catSum;
	  else 
	    val = o1.doubleValue();
	  minValue = minValue < val ? minValue : val;
	  maxValue = maxValue > val ? maxValue : val;
	}
      }
  }

  public double getMin ()
  {
    return minValue;
  }

  public double getMax ()
  {
    return maxValue;
  }

  /**
   * Returns a specific value from the data object model.
   * @param ser The index of the desired data series
   * @param cat The index of the x-axis category for which the 
   * data series value is required
   * @return The desired series value
   */

  public Number getValue (int ser, int cat)
  {
    return values[ser][cat];
  }

  public Number[][] getValues ()
  { return values;
  }

  public Number[][] getOriginValues ()
  { return originValues;
  }

  /**
   * Reads the raw series, not originValues; returns null only when there are no series.
   */
  public Number getOriginValue (int ser, int cat)
  { if (getSeriesSize () > 0)
      return ((Chart1DDataSeries) series.get (ser)).getValue (cat);
    return null;
  }

  public Number[][] formatValues ()
  {
    boolean useFilter = false;
    // Type 2 swaps in a percent filter, forces a linear scale and registers it with the model as
    // the primary or secondary filter by axis, so useFilter is false for type 2 below.
    if (info.minMaxType == 2) {
      dataFilter = ChartRenderTools.constructPercentFilter (dataFilter, false);
      dataFilter.setLogScale (false);
      if (info.getAxisInfo () == 0) 
	model.setPrimFilter (dataFilter);
      else 
	model.setSecFilter (dataFilter);
    }

    // useFilter means log scale; without a filter the values are only stacked or passed through.
    if (dataFilter != null)
      useFilter = dataFilter.isLogScale ();
    boolean allPositive = (info.valueType == 2);
    boolean percent = (info.minMaxType != 0);
    int categorySize = getCategorySize ();
    int seriesSize = getSeriesSize ();
    Number[][] val = null;
    
    // With no series val stays null; the helpers below are only called here, which guarantees they
    // get at least one row.
    if (seriesSize > 0) {
      val = new Number[seriesSize][categorySize];
      for (int i = 0; i < seriesSize; i++) {
	Chart1DDataSeries aSeries = (Chart1DDataSeries) series.get (i);
	for (int j = 0; j < categorySize; j++) 
	  val[i][j] = aSeries.getValue (j);
      }
      // Each row is copied on its own, so the helpers below write only into val and originValues
      // keeps the unformatted values.
      originValues = new Number[seriesSize][];
      for (int i = 0; i < seriesSize; i++)
	originValues[i] = val[i].clone (); // provide the original values

      // Values at or below zero have no logarithm: unstacked they become null, stacked they are
      // marked and nulled, then nulled again after logging because accumulate fills empty cells
      // with the carried total.
      if (useFilter) {
	if (allPositive) {
	  if (percent) {
	    boolean[][] isNegative = new boolean[seriesSize][categorySize]; 
	    markNonPositive (val, isNegative);
	    accumulate (val);
	    applyLog10 (val);
	    clearMarked (val, isNegative);
	    convertNegativesToDouble (val);
	  } else {
	    nullifyNonPositive (val);
	    applyLog10 (val);
	    convertNegativesToDouble (val);
	  }
	} else {
	  if (percent) {
	    boolean[][] isNegative = new boolean[seriesSize][categorySize]; 
	    markNonPositive (val, isNegative);
	    accumulate (val);
	    applyLog10 (val);
	    clearMarked (val, isNegative);
	  } else {
	    nullifyNonPositive (val);
	    applyLog10 (val);
	  }
	}
      } else { 
	if (allPositive) {
	  convertNegativesToDouble (val);
	  if (percent) {
	    accumulate (val);
	  }
	} else {
	  // Positive and negative values are stacked separately so each sign grows away from zero,
	  // e.g. 2, -1, 3, -4 in one category give 2, -1, 5.0, -5.0; zero counts as positive.
	  if (percent) { 
	    Number[][] positive = new Number[seriesSize][categorySize];
	    Number[][] negative = new Number[seriesSize][categorySize];
	    boolean[][] isNegative = new boolean[seriesSize][categorySize]; 
	    splitBySign (val, positive, negative, isNegative);
	    accumulate (positive);
	    accumulate (negative);
	    // Marked cells in positive were filled with carried positive totals, so they are cleared
	    // before restoreNegatives writes the negative totals there.
	    clearMarked (positive, isNegative);
	    val = restoreNegatives (positive, negative, isNegative);
	  }
	}
      }
    }

    return val;
  }

  /**
   * Writes into pos and returns it; only cells that are empty and marked negative take the value
   * from neg.
   */
  private Number[][] restoreNegatives (Number[][] pos, Number[][] neg, 
	       			boolean[][] isNegative) {
    int r = isNegative.length;
    int c = isNegative[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (pos[i][j] == null && isNegative[i][j]) 
	  pos[i][j] = neg[i][j];
      }
    }
    return pos;
  }

  private void splitBySign (Number[][] val, Number[][] pos, 
 			    Number[][] neg, boolean[][] isNegative) {
    int r = val.length;
    int c = val[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (val[i][j] != null) {
	  if (val[i][j].doubleValue() < 0d) { 
	    neg[i][j] = val[i][j];
	    isNegative[i][j] = true;
	  } else 
	    pos[i][j] = val[i][j];
	}
      }
    }
  }

  /**
   * Used for log scale without stacking: zero and negative values drop out as null.
   */
  private void nullifyNonPositive (Number[][] val) {
    int r = val.length;
    int c = val[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (val[i][j] != null) {
	  if (val[i][j].doubleValue() <= 0d) {
	    val[i][j] = null; 
	  }
	}
      }
    }
  }

  private void markNonPositive (Number[][] val, boolean[][] isNegative) {
    int r = val.length;
    int c = val[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (val[i][j] != null) {
	  if (val[i][j].doubleValue() <= 0d) {
	    val[i][j] = null; 
	    isNegative[i][j] = true;
	  }
	}
      }
    }
  }

  private void clearMarked (Number[][] val, boolean[][] isNegative) {
    int r = val.length;
    int c = val[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (isNegative[i][j]) 
	  val[i][j] = null; 
      }
    }
  }

  /**
   * Replaces each negative value with an equal Double, leaving other values and their Number types
   * as they are.
   */
  private void convertNegativesToDouble (Number[][] val) {
    int r = val.length;
    int c = val[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (val[i][j] != null) {
	  if (val[i][j].doubleValue() < 0d) { 
	    val[i][j] = new Double (val[i][j].doubleValue ());
	  }
	}
      }
    }
  }

  // adds each value to the running total of the previous series in its category
  private void accumulate (Number[][] val) {
    int r = val.length;
    int c = val[0].length;
    Number num;
    // Works column by column; null cells take the running total, so [2, null, 3] becomes [2, 2,
    // 5.0], and leading nulls stay until the first non-null starts the total.
    for (int j=0; j < c; j++) {
      num = val[0][j];
      for (int i=1; i < r; i++) {
	if (num != null) {
	  if (val[i][j] != null) {
	    val[i][j] = new Double (val[i][j].doubleValue() + num.doubleValue());
	    num = val[i][j];
	  } else 
	    val[i][j] = num;
	} else {
	  if (val[i][j] != null) 
	    num = val[i][j];
	}
      }
    }
  } 

  private void applyLog10 (Number[][] val) {
    int r = val.length;
    int c = val[0].length;
    for (int i=0; i < r; i++) {
      for (int j=0; j < c; j++) {
	if (val[i][j] != null) {
	  // Callers null out values at or below zero first, so only positive values reach the
	  // logarithm.
	  val[i][j] = new Double(ChartMath.log10(val[i][j]).doubleValue());
	}
      }
    }
  } 

  /**
   * Sums the raw series, not the formatted matrix, so log scale and stacking do not affect it;
   * nulls count as zero.
   */
  public double getSumOfCategory (int catNum)
  {
    Number num;
    Chart1DDataSeries aSeries;
    double result = 0;

    for (int i = 0; i < series.size (); i++)
      {
        aSeries = (Chart1DDataSeries) series.get (i);
        num = aSeries.getValue (catNum);
        if (num != null)
          result += num.doubleValue ();
      }
    return result;
  }

  public double getAbsoluteValueSumOfCategory (int catNum)
  {
    Number num;
    Chart1DDataSeries aSeries;
    double result = 0;

    for (int i = 0; i < series.size (); i++)
      {
        aSeries = (Chart1DDataSeries) series.get (i);
        num = aSeries.getValue (catNum);
       	if (num != null){
     	  result = result + Math.abs(num.doubleValue ());
  	}
      }
    return result;
  }

  public double getSumOfSeries (int serNum)
  {
      return ((Chart1DDataSeries) series.get (serNum)).getSum ();
  }

  public double getAbsoluteValueSumOfSeries (int serNum)
  {
      return ((Chart1DDataSeries) series.get (serNum)).getAbsoluteValueSum ();
  }

  public List getLegendSeriesLabels ()
  {
    List result = new ArrayList ();
    // A single unturned bar group lists category names; one-group mode for types 2, 3, 5, 6,
    // several groups, or types 0 and 1 with more than one Y uses valuesNames; otherwise type 4
    // lists categories, type 7 nothing, others series names.
    int chartType = ChartTypeInfo.getPrimType (info.getChartType ());
    boolean isOneGroupMode = model.oneGroup; 
    if (model.isOneGroupForBar() && !model.isTurnedXZ() && model.groupCount == 1) { 
	for (int i = 0; i < getCategorySize(); i++)
	    result.add (model.getCategoryName(i));
    } else if (isOneGroupMode && (chartType == 2 || 
        chartType == 3 ||
        chartType == 5 ||
        chartType == 6 ||
        model.groupCount > 1 || 
        ((chartType == 0 ||
          chartType == 1) &&
         model.getYcnt () > 1))) { 

	if (valuesNames != null) 
	    for (int i = 0; i < valuesNames.length; i++)
		result.add (valuesNames[i]);

    } else switch (chartType)
      {
      case 4:
	  for (int i = 0; i < getCategorySize(); i++)
	      result.add (model.getCategoryName(i));
          break;
      case 7: 
        break;
      default: 
	  for (int i = 0; i < series.size (); i++)
	      result.add (model.getSeriesName (i % model.getSeriesCount ())); 
      }
    return result;
  }   

  /**
   * Same choice of labels as getLegendSeriesLabels, but takes the model's filtered category and
   * series names.
   */
  public List getFilterLegendSeriesLabels() {
      List result = new ArrayList ();
      int chartType = ChartTypeInfo.getPrimType (info.getChartType ());
      boolean isOneGroupMode = model.oneGroup; 
      if (model.isOneGroupForBar() && !model.isTurnedXZ() && model.groupCount == 1) { 
	  for (int i = 0; i < getCategorySize(); i++)
	      result.add (model.getFilteredCategoryName(i));
      } else if (isOneGroupMode && (chartType == 2 || 
					chartType == 3 ||
					chartType == 5 ||
					chartType == 6 ||
			  model.groupCount > 1 || 
			  ((chartType == 0 ||
			    chartType == 1) &&
			   model.getYcnt () > 1))) { 
	  
	  if (valuesNames != null) 
	      for (int i = 0; i < valuesNames.length; i++)
		  result.add (valuesNames[i]);
	  
      } else switch (chartType)
	  {
	  case 4:
	      for (int i = 0; i < getCategorySize(); i++)
		  result.add (model.getFilteredCategoryName(i));
	      break;
	  case 7: 
	      break;
	  default: 
	      for (int i = 0; i < series.size (); i++)
		  result.add (model.getFilteredSeriesName (i % model.getSeriesCount ())); 
	  }
      return result;
  }

  public double[][] getPercentOfGroup ()
  {
    double[][] result;
    int size = series.size ();
    int categoryNum = model.getCategoryCount ();
    result = new double[size][categoryNum];
    for (int i = 0; i < size; i++)
      {
	// Divides each formatted value by its series' raw absolute sum, e.g. raw 2 and -2 give 0.5 and
	// -0.5 when unstacked; null cells stay 0.
	double sumOfSeries = getAbsoluteValueSumOfSeries (i);
	for (int j = 0; j < categoryNum; j++)
            {
		if(getValue (i, j)!=null)
		    result[i][j] = getValue (i, j).doubleValue () / sumOfSeries;
            }
      }
    return result;
  }

    public String getFormatedHintValue (int ser, int cat)
  {
      String formatedHintValue; 
      // Formats the raw series value, not the stacked or logged one.
      Number value = ((Chart1DDataSeries) series.get (ser)).getValue (cat);
      formatedHintValue =  model.getFormatedHintValue(value);
      return formatedHintValue;
  }

  /**
   * true marks a null raw value at [series][category].
   */
  public boolean[][] isNullValue() {
    int seriesSize = getSeriesSize ();
    int categorySize = getCategorySize();
    boolean val[][] = new boolean[seriesSize][categorySize];
    for (int i = 0; i < seriesSize; i++) {
      Chart1DDataSeries aSeries = (Chart1DDataSeries) series.get (i);
      for (int j = 0; j < categorySize; j++)
        if (aSeries.getValue (j) == null)
          val[i][j] = true;
        else
          val[i][j] = false;
    }
    return val;
  }
  
  /**
   * Mean per category over raw values: nulls add nothing but still count in the divisor, e.g. 4,
   * null, 2 gives 2.0; on a log scale the mean is then replaced by its base-10 log.
   */
  public double[] getMeanValue() {
    int ser = getSeriesSize();
    int cat = getCategorySize();
    double[] mean = new double[cat];
    boolean log = false;
    if (dataFilter != null)
	log = dataFilter.isLogScale();
    for (int j = 0; j < cat; j++) {
      double x = 0;
      for (int i = 0; i < ser; i++) {
	Chart1DDataSeries aSeries = (Chart1DDataSeries) series.get (i);
	if (aSeries.getValue(j) != null)
	  x = x + aSeries.getValue(j).doubleValue();
      }
      if (ser > 0)
	mean[j] = x / ser;
      if (log)
	mean[j] = ChartMath.log10(mean[j]);
    }
    return mean;
  }

  /**
   * Copies values[beg] to values[end-1]; a null array keeps the previous names, and a range past
   * the array end throws ArrayIndexOutOfBoundsException.
   */
  public void setValuesName(String[] values, int beg, int end) 
    throws ArrayIndexOutOfBoundsException {
      if (values != null) {
	  int count = end-beg;
	  valuesNames = new String[count];
	  for (int i=0; i < count; i++)
	      valuesNames[i] = values[i+beg];
      }

  }
  
  /**
   * Several names split the series into equal blocks: 6 series and 3 names give blocks of 2, so
   * series index 3 maps to name index 1.
   */
  public String getValuesName(int ind) {
      if (valuesNames.length == 1) 
	  return valuesNames[0];
      else {
	  int lenAdd = getSeriesSize()/valuesNames.length;
	  return valuesNames[ind / lenAdd];
      }
  }

}
