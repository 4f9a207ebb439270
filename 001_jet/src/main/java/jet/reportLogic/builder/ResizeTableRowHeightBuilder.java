/*
 * Builds the editing action for dragging a table row border by delta units, treating heights the
 * way the column builder treats widths. Without cascade the table height is kept: growing a row
 * takes height from the rows below it, and shrinking a row gives height to the next row. Each
 * donor row is floored at minSize before the remainder moves on. With cascade only the dragged row
 * grows, or the rows above it shrink, and a grow may also enlarge the nearest container. build
 * rewrites index and delta while walking, so setLimitedSize has to be called before it.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ResizeTableRowHeightBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptNewTable table;
  private JetRptNewTable originalTable;
  private int index;
  private int delta;
  private boolean cascade;
  private boolean limitToParent;
  private int minSize;

  public ResizeTableRowHeightBuilder(Object reportObject, Object tableObject, int index, int delta, boolean cascade, boolean limitToParent) {
    this.report = ((JetRptReport)reportObject);
    this.table = ((JetRptNewTable)tableObject);
    this.originalTable = ((JetRptNewTable)getOriginalObject(this.report, this.table));
    this.index = index;
    this.delta = delta;
    this.cascade = cascade;
    this.limitToParent = limitToParent;
    // Fixed floor of 1000 units for any row height a shrink walk writes, not derived from the
    // table size.
    this.minSize = 1000;
  }

  @Override
  public Action build() {
    int grow = this.delta < 0 ? 0 : 1;
    int next = this.index + 1;
    int targetSize = 0;
    int size = 0;
    if (!this.cascade) {
      if (grow != 0) {
        // The dragged row grows by delta, and the loop below takes that amount out of the rows
        // beneath it.
        targetSize = this.delta + this.table.getRowHeight(this.index).getUnit();
        // shrink the following rows, never below the minimum size
        while (next < this.table.getRowNum())
        {
          size = this.table.getRowHeight(next).getUnit() - this.delta;
          if (size >= this.minSize) {
            TableAction sizeAction = new TableAction();
            sizeAction.prepareToSetRowHeight(this.table, next, size);
            getAction().addAtomicAction(sizeAction);
            break;
          }
          TableAction minAction = new TableAction();
          minAction.prepareToSetRowHeight(this.table, next, this.minSize);
          getAction().addAtomicAction(minAction);
          ++next;
          // Remaining height to take; delta 1500, next height 1800 and minSize 1000 give size 300,
          // the row is set to 1000 and delta becomes 700.
          this.delta = -size + this.minSize;
        }
        // Reached when every lower row was floored, or when index is the last row; the dragged row
        // then gets the table height minus the rows above it and minus minSize for each row below
        // it.
        if (next == this.table.getRowNum()) {
          targetSize = this.table.height.getUnit();
          for (int r = 0; r < this.index; ++r) {
            targetSize -= this.table.getRowHeight(r).getUnit();
          }
          for (int r = this.table.getRowNum() - 1; r > this.index; --r)
          {
            targetSize -= this.minSize;
          }
        }
        TableAction targetAction = new TableAction();
        targetAction.prepareToSetRowHeight(this.table, this.index, targetSize);
        getAction().addAtomicAction(targetAction);
      } else {
        // The row after index takes the whole shrink, so such a row must exist.
        targetSize = this.table.getRowHeight(next).getUnit() - this.delta;
        // shrink the preceding rows, never below the minimum size
        while (this.index >= 0) {
          size = this.table.getRowHeight(this.index).getUnit() + this.delta;
          if (size >= this.minSize) {
            TableAction sizeAction = new TableAction();
            sizeAction.prepareToSetRowHeight(this.table, this.index, size);
            getAction().addAtomicAction(sizeAction);
            break;
          }
          TableAction minAction = new TableAction();
          minAction.prepareToSetRowHeight(this.table, this.index, this.minSize);
          getAction().addAtomicAction(minAction);
          --this.index;
          // Negative remainder after flooring; delta -600 on a row of height 1200 gives size 600,
          // the row is set to 1000 and -400 passes to the row above.
          this.delta = size - this.minSize;
        }
        // If every row up to the dragged one hit the floor, row next gets the table height minus
        // minSize for each row above it and minus the heights of the rows below it.
        if (this.index < 0) {
          targetSize = this.table.height.getUnit();
          for (int r = 0; r < next; ++r) {
            targetSize -= this.minSize;
          }
          for (int r = this.table.getRowNum() - 1; r > next; --r)
            targetSize -= this.table.getRowHeight(r).getUnit();
        }
        TableAction targetAction = new TableAction();
        targetAction.prepareToSetRowHeight(this.table, next, targetSize);
        getAction().addAtomicAction(targetAction);
      }
    }
    else
    {
      if (grow != 0) {
        // Only the dragged row changes, so the table gets taller by delta.
        targetSize = this.delta + this.table.getRowHeight(this.index).getUnit();
        TableAction heightAction = new TableAction();
        heightAction.prepareToSetRowHeight(this.table, this.index, targetSize);
        getAction().addAtomicAction(heightAction);
      } else {
        // No row receives the freed height; rows from index upward are shrunk until one absorbs
        // the rest.
        while (this.index >= 0) {
          size = this.table.getRowHeight(this.index).getUnit() + this.delta;
          if (size >= this.minSize) {
            TableAction sizeAction = new TableAction();
            sizeAction.prepareToSetRowHeight(this.table, this.index, size);
            getAction().addAtomicAction(sizeAction);
            break;
          }
          TableAction minAction = new TableAction();
          minAction.prepareToSetRowHeight(this.table, this.index, this.minSize);
          getAction().addAtomicAction(minAction);
          --this.index;
          this.delta = size - this.minSize;
        }

      }

      if ((this.limitToParent) && (grow != 0)) {
        JetContainable parent = this.table.getParent();
        // Climbs the parents to the nearest JRObjectTemplate, whose height is compared against.
        while (!(parent instanceof JRObjectTemplate)) {
          parent = ((JetRptObject)parent).getParent();
        }
        // When the grown table's bottom edge, height plus y plus delta, passes the container
        // height, delta and 0 are handed to resetContainerSize.
        if (((parent instanceof JRObjectTemplate)) && (this.table.height.getUnit() + this.table.y.getUnit() + this.delta > ((JRObjectTemplate)parent).height.getUnit()))
          resetContainerSize(this.report, parent, this.delta, 0);
      }
    }
    return getAction();
  }

  /**
   * Minimum row height that the shrink walks respect.
   */
  public int getLimitedSize() {
    return this.minSize;
  }

  public void setLimitedSize(int minSize) {
    this.minSize = minSize;
  }
}
