/*
 * Keeps an ordered list of grid column widths plus the horizontal spacing between them, and
 * measures spans and the total width from those values. The add and delete methods that keep the
 * total width call the resize step. That step takes the change out of the columns, or gives it
 * back to them, so the overall table width stays close to its earlier value.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

public class Columns extends ArrayList
{
  /**
   * Gap counted once between each pair of neighbouring columns and once at each outer edge by
   * getTotalWidth.
   */
  public int hCellSpacing = 0;

  public Columns()
  {
  }

  public Columns(int count)
  {
    super(count);
    for (int i = 0; i < count; i++)
      add(new GridColumn());
  }

  public GridColumn getGridColumn(int index) {
    return (GridColumn)get(index);
  }

  public void setGridColumnWidthAt(int index, int width) {
    getGridColumn(index).setWidth(width);
  }

  public int getGridColumnWidthAt(int index) {
    return getGridColumn(index).getWidth(); } 
  /**
   * Sums widths from..to inclusive plus one spacing per gap: widths 10, 20, 30 with spacing 2 give
   * 60 + 2*2 = 64 for 0..2; any invalid range gives 0.
   */
  public int getGridColumnWidthBetween(int from, int to) {
    int i = 0;
    if ((to >= from) && (from >= 0) && (to < size()))
    {
      for (int j = from; j <= to; j++) {
        i += getGridColumnWidthAt(j);
      }
      i += this.hCellSpacing * (to - from);
    }
    return i;
  }

  /**
   * Adds the two outer edge gaps, so the example above totals 68; an empty list yields just the
   * two gaps.
   */
  public int getTotalWidth() {
    return getGridColumnWidthBetween(0, size() - 1) + this.hCellSpacing * 2; }

  public void deleteKeepTotalWidth(int index) {
    if ((index >= -1) && (index < size()))
    {
      GridColumn column = (GridColumn)remove(index);
      // The removed width plus one gap is handed back to the remaining columns; with none left
      // there is nothing to resize.
      if (size() > 0)
        resizeTotalWidth(column.getWidth() + this.hCellSpacing);
    }
  }

  public void addKeepTotalWidth(int index, int width)
  {
    if ((index >= -1) && (index <= size()))
    {
      if (index == -1)
        add(new GridColumn(width));
      else {
        add(index, new GridColumn(width));
      }

      // The new width and one gap are taken from every column, the new column included, so the
      // total stays near its value before the insert.
      resizeTotalWidth(-(width + this.hCellSpacing));
    }
  }
  public void resizeTotalWidth(int amount) {
    resizeWidthBetween(0, size() - 1, amount);
  }

  // Spreads the amount over the columns in SCALE steps; the remainder goes to the last column.
  public void resizeWidthBetween(int from, int to, int amount)
  {
    int width = 0;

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
            width = getGridColumnWidthAt(k);

            setGridColumnWidthAt(k, width + Tabular.SCALE);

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
            width = getGridColumnWidthAt(k) - Tabular.SCALE;

            if (width < Tabular.DefaultMinGridCellLength)
            {
              width = Tabular.DefaultMinGridCellLength;
            }

            setGridColumnWidthAt(k, width);

            j += Tabular.SCALE;
            if (j > -Tabular.SCALE)
              break;
          }
        }
      }
      // The leftover below one step goes to the last column of the whole list, even when to is
      // earlier. Shrink steps clamped at the minimum still count as a full step, so the total can
      // fall by less than amount. For a step S, growing three columns by 2S+3 adds S to the first
      // two and 3 to the last.
      setGridColumnWidthAt(size() - 1, 
        getGridColumnWidthAt(size() - 1) + j);
    }
  }
}
