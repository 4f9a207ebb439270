/*
 * Keeps an ordered list of grid row heights and the vertical spacing between them, mirroring the
 * column logic. Adding or deleting while keeping the total height runs through
 * resizeHeightBetween, which spreads the change over all rows so the overall table height stays
 * close to its earlier value.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

public class Rows extends ArrayList
{
  /**
   * Gap counted between each pair of adjacent rows and once more at the top and bottom in
   * getTotalHeight.
   */
  public int vCellSpacing = 0;

  public Rows()
  {
  }

  public Rows(int count)
  {
    super(count);
    for (int i = 0; i < count; i++)
      add(new GridRow());
  }

  public GridRow getGridRow(int index) {
    return (GridRow)get(index); } 
  public int getGridRowHeightAt(int index) {
    return getGridRow(index).getHeight();
  }

  /**
   * Sums heights from..to inclusive plus one gap per boundary; heights 15 and 25 with spacing 3
   * give 40 + 3 = 43, and an invalid range returns 0.
   */
  public int getGridRowHeightBetween(int from, int to) {
    int i = 0;
    if ((to >= from) && (from >= 0) && (to < size()))
    {
      for (int j = from; j <= to; j++) {
        i += getGridRowHeightAt(j);
      }
      i += this.vCellSpacing * (to - from);
    }
    return i;
  }

  /**
   * Adds the top and bottom gaps, so the example above gives 49; an empty list returns only those
   * gaps.
   */
  public int getTotalHeight() {
    return getGridRowHeightBetween(0, size() - 1) + this.vCellSpacing * 2;
  }

  public void addGridRow(GridRow row) {
    add(row); } 
  public void setGridRowHeightAt(int index, int height) {
    getGridRow(index).setHeight(height);
  }
  public void deleteKeepTotalHeight(int index) {
    if ((index >= -1) && (index < size()))
    {
      GridRow row = (GridRow)remove(index);
      // The freed height plus one gap goes back to the rows that remain; if none remain nothing is
      // resized.
      if (size() > 0)
        resizeTotalHeight(row.getHeight() + this.vCellSpacing);
    }
  }

  public void addKeepTotalHeight(int index, int height)
  {
    if ((index >= -1) && (index <= size()))
    {
      if (index == -1)
        add(new GridRow(height));
      else {
        add(index, new GridRow(height));
      }

      // The inserted height and one gap are removed from all rows, including the new one.
      resizeTotalHeight(-(height + this.vCellSpacing));
    }
  }

  public void resizeTotalHeight(int amount) {
    resizeHeightBetween(0, size() - 1, amount);
  }

  // Spreads the amount over the rows in SCALE steps; the remainder goes to the last row.
  public void resizeHeightBetween(int from, int to, int amount)
  {
    int height = 0;

    if ((to >= from) && (from >= 0) && (to < size()))
    {
      int i = to - from + 1;
      int j = amount;
      int k = 0;

      if (j > 0)
      {
        while (j >= Tabular.SCALE)
        {
          for (k = from; k <= to; k++)
          {
            height = getGridRowHeightAt(k);

            setGridRowHeightAt(k, height + Tabular.SCALE);

            j -= Tabular.SCALE;
            if (j < Tabular.SCALE)
              break;
          }
        }
      } 
      else if (j < 0)
      {
        while (j <= -Tabular.SCALE)
        {
          for (k = from; k <= to; k++)
          {
            height = getGridRowHeightAt(k) - Tabular.SCALE;

            if (height < Tabular.DefaultMinGridCellLength)
            {
              height = Tabular.DefaultMinGridCellLength;
            }

            setGridRowHeightAt(k, height);

            j += Tabular.SCALE;
            if (j > -Tabular.SCALE)
              break;
          }
        }
      }
      // What is left below one step lands on the last row of the list, not on row to. Shrink steps
      // stopped by the minimum height still use up a full step, so the total can drop by less than
      // amount.
      setGridRowHeightAt(size() - 1, 
        getGridRowHeightAt(size() - 1) + j);
    }
  }
}
