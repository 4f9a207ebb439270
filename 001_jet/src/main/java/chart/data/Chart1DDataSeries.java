/*
 * Holds one data series as an ordered list of Number values, read by category position, and adds
 * them up; null entries are skipped by both sums, so a missing value counts as zero.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/** The Chart1DDataSeries class contains the sequence of values of one data
 * series.
 */

public class Chart1DDataSeries extends ChartDataSeries
{
  List values;

  public Chart1DDataSeries ()
  {
    values = new ArrayList();
  }

  public void addValue (Number num)
  {
    values.add (num);
  }

  public Number getValue (int i)
  {
    return (Number) values.get (i);
  }

  public int size ()
  {
    return values.size ();
  }
  
  public double getSum ()
  {
    Number num;
    double sum = 0;

    for (int i = 0; i < values.size (); i++)
      {
        num = (Number) values.get (i);
        if (num != null)
          sum += num.doubleValue ();
      }
    return sum;
  }
  
  /**
   * Adds magnitudes, so values -3 and 2 give 5 here where getSum gives -1.
   */
  public double getAbsoluteValueSum ()
  {
    Number num;
    double sum = 0;

    for (int i = 0; i < values.size (); i++)
      {
        num = (Number) values.get (i);
        if (num != null)
          sum += Math.abs(num.doubleValue ());
      }
    return sum;
  }
}
