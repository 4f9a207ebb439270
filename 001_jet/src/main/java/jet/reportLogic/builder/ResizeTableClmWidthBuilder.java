/*
 * Builds the editing action for dragging a table column border by delta units. Without cascade the
 * table width is held: growing a column takes the width from the columns after it, and shrinking
 * it gives the width to the next column. In both cases each donor column stops at minSize before
 * the remainder moves on to the one beyond it. With cascade only the dragged column grows, or the
 * preceding columns shrink, and a grow may also widen the enclosing container. build rewrites
 * columnIndex and delta as it walks, so a second call starts from the walked values and
 * setLimitedSize has to come before build.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ResizeTableClmWidthBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptNewTable table;
  private int columnIndex;
  /**
   * Signed drag distance; zero takes the grow path and queues the dragged column at its current
   * width.
   */
  private int delta;
  private boolean cascade;
  private boolean limitToPage;
  private boolean limitToParent;
  /**
   * Floor for any width a shrink walk writes, initially a fiftieth of the table width rounded
   * down, e.g. 200 for a table 10000 wide.
   */
  private int minSize;

  public ResizeTableClmWidthBuilder(Object reportObject, Object tableObject, int columnIndex, int delta, boolean cascade, boolean limitToPage) {
    this(reportObject, tableObject, columnIndex, delta, cascade, limitToPage, false);
  }

  public ResizeTableClmWidthBuilder(Object reportObject, Object tableObject, int columnIndex, int delta, boolean cascade, boolean limitToPage, boolean limitToParent) {
    this.report = ((JetRptReport)reportObject);
    this.table = ((JetRptNewTable)tableObject);
    this.columnIndex = columnIndex;
    this.delta = delta;
    this.cascade = cascade;
    this.limitToPage = limitToPage;
    this.limitToParent = limitToParent;
    this.minSize = this.table.width.getUnit() / 50;
  }

  @Override
  public Action build() {
    int grow = this.delta < 0 ? 0 : 1;
    int next = this.columnIndex + 1;
    int targetSize = 0;
    int size = 0;
    if (!this.cascade) {
      if (grow != 0) {
        targetSize = this.delta + this.table.getColumWidth(this.columnIndex).getUnit();
        // shrink the following columns, never below the minimum size
        while (next < this.table.getColumNum())
        {
          size = this.table.getColumWidth(next).getUnit() - this.delta;
          if (size >= this.minSize) {
            TableAction sizeAction = new TableAction();
            sizeAction.prepareToSetColumnWidth(this.table, next, size);
            getAction().addAtomicAction(sizeAction);
            break;
          }
          TableAction minAction = new TableAction();
          minAction.prepareToSetColumnWidth(this.table, next, this.minSize);
          getAction().addAtomicAction(minAction);
          ++next;
          // What is still to be taken after this column was floored; delta 500, next width 300 and
          // minSize 200 give size -200, the column is set to 200 and delta becomes 400.
          this.delta = -size + this.minSize;
        }
        // Reached when every following column was floored, or when columnIndex is the last column;
        // the dragged column then gets the table width minus the columns before it and minus
        // minSize for each column after it.
        if (next == this.table.getColumNum()) {
          targetSize = this.table.width.getUnit();
          for (int c = 0; c < this.columnIndex; ++c) {
            targetSize -= this.table.getColumWidth(c).getUnit();
          }
          for (int c = this.table.getColumNum() - 1; c > this.columnIndex; --c)
          {
            targetSize -= this.minSize;
          }
        }
        TableAction targetAction = new TableAction();
        targetAction.prepareToSetColumnWidth(this.table, this.columnIndex, targetSize);
        getAction().addAtomicAction(targetAction);
      } else {
        // The column after columnIndex takes the whole shrink, so a column to its right must
        // exist.
        targetSize = this.table.getColumWidth(next).getUnit() - this.delta;
        // shrink the preceding columns, never below the minimum size
        while (this.columnIndex >= 0) {
          size = this.table.getColumWidth(this.columnIndex).getUnit() + this.delta;
          if (size >= this.minSize) {
            TableAction sizeAction = new TableAction();
            sizeAction.prepareToSetColumnWidth(this.table, this.columnIndex, size);
            getAction().addAtomicAction(sizeAction);
            break;
          }
          TableAction minAction = new TableAction();
          minAction.prepareToSetColumnWidth(this.table, this.columnIndex, this.minSize);
          getAction().addAtomicAction(minAction);
          --this.columnIndex;
          // Negative remainder after flooring this column; delta -500, width 300 and minSize 200
          // leave -400 for the column before it.
          this.delta = size - this.minSize;
        }
        // If every column up to the dragged one hit the floor, the next column gets the table
        // width minus minSize for each column before it and minus the widths of the columns after
        // it.
        if (this.columnIndex < 0) {
          targetSize = this.table.width.getUnit();
          for (int c = 0; c < next; ++c) {
            targetSize -= this.minSize;
          }
          for (int c = this.table.getColumNum() - 1; c > next; --c)
            targetSize -= this.table.getColumWidth(c).getUnit();
        }
        TableAction targetAction = new TableAction();
        targetAction.prepareToSetColumnWidth(this.table, next, targetSize);
        getAction().addAtomicAction(targetAction);
      }
    }
    else
    {
      if (grow != 0) {
        // Only the dragged column changes, so the table gets wider by delta.
        targetSize = this.delta + this.table.getColumWidth(this.columnIndex).getUnit();
        TableAction widthAction = new TableAction();
        widthAction.prepareToSetColumnWidth(this.table, this.columnIndex, targetSize);
        getAction().addAtomicAction(widthAction);
      } else {
        // No column receives the freed width; columns are shrunk from columnIndex leftward until
        // one absorbs the rest.
        while (this.columnIndex >= 0) {
          size = this.table.getColumWidth(this.columnIndex).getUnit() + this.delta;
          if (size >= this.minSize) {
            TableAction sizeAction = new TableAction();
            sizeAction.prepareToSetColumnWidth(this.table, this.columnIndex, size);
            getAction().addAtomicAction(sizeAction);
            break;
          }
          TableAction minAction = new TableAction();
          minAction.prepareToSetColumnWidth(this.table, this.columnIndex, this.minSize);
          getAction().addAtomicAction(minAction);
          --this.columnIndex;
          this.delta = size - this.minSize;
        }

      }

      if (((this.limitToPage) || (this.limitToParent)) && (grow != 0)) {
        JetContainable parent = this.table.getParent();
        // Climbs the parents to the nearest JRObjectTemplate, whose width serves as the limit.
        while (!(parent instanceof JRObjectTemplate)) {
          parent = ((JetRptObject)parent).getParent();
        }
        int limit = ((JRObjectTemplate)parent).width.getUnit();
        // A report body is limited by its page width instead of its own width.
        if (parent instanceof JetRptReportBody) {
          limit = getPageWidth((JetRptObject)parent);
        }
        // The container is resized only when limitToPage is set and the grown table passes the
        // limit, with limitToParent forwarded; width 6000, x 1000 and delta 2000 reach 9000, past
        // a limit of 8000.
        if (((parent instanceof JRObjectTemplate)) && (this.table.width.getUnit() + this.table.x.getUnit() + this.delta > limit) && (this.limitToPage)) {
          resetContainerSize(this.report, parent, this.delta, 0, this.limitToParent);
        }
      }
    }
    return getAction();
  }

  /**
   * Minimum column width that the shrink walks respect.
   */
  public int getLimitedSize() {
    return this.minSize;
  }

  public void setLimitedSize(int minSize) {
    this.minSize = minSize;
  }
}
