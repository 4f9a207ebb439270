/*
 * Builds the editing action for scaling a whole table by dragging one of its corner handles.
 * deltaX and deltaY act as scale factors: their magnitude multiplies the table, column and row
 * sizes, and their sign, together with handlePoint, decides where the scaled table is placed.
 * build works out the new origin first, then clips the factors so the origin stays at or above
 * zero. It then queues one TableAction per column and per row, a PropertyAction for X and Y when
 * they change, and optionally a container resize. Each queued step is appended to the action held
 * by EditingActionBuilder, which build returns.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ResizeTableBuilder extends EditingActionBuilder {
  /**
   * Corner handle codes: computeX treats 1 and 4 as the left side and computeY treats 1 and 2 as
   * the upper side, so any value outside 1 to 4 sends both new origins to 0.
   */
  public static final int LEFT_UPSIDE_POINT = 1;
  public static final int LEFT_UNDERSIDE_POINT = 4;
  public static final int RIGHT_UPSIDE_POINT = 2;
  public static final int RIGHT_UNDERSIDE_POINT = 3;
  private JetRptReport report;
  private JetRptNewTable table;
  private int handlePoint;
  private double deltaX;
  private double deltaY;
  /**
   * When true, build ends by handing the table's overflow past its container to
   * resetContainerSize.
   */
  private boolean resizeContainer;
  /**
   * Forwarded as the last argument of resetContainerSize; on its own it only makes build compute
   * the overflow.
   */
  private boolean keepContainer;

  /**
   * Same as the full constructor with keepContainer false.
   */
  public ResizeTableBuilder(Object reportObject, Object tableObject, int handlePoint, double deltaX, double deltaY, boolean resizeContainer) {
    this(reportObject, tableObject, handlePoint, deltaX, deltaY, resizeContainer, false);
  }

  /**
   * Both objects are cast here, so a report or table of the wrong type fails with
   * ClassCastException at construction rather than in build.
   */
  public ResizeTableBuilder(Object reportObject, Object tableObject, int handlePoint, double deltaX, double deltaY, boolean resizeContainer, boolean keepContainer) {
    this.report = (JetRptReport)reportObject;
    this.table = (JetRptNewTable)tableObject;
    this.handlePoint = handlePoint;
    this.deltaX = deltaX;
    this.deltaY = deltaY;
    this.resizeContainer = resizeContainer;
    this.keepContainer = keepContainer;
  }

  @Override
  public Action build() {
    int columnsWidth = 0;
    int rowsHeight = 0;
    // Scaled sizes use the magnitude of the factor, so they are never negative and the sign only
    // affects placement; width 4000 with deltaX -0.5 gives 2000, and the int cast truncates toward
    // zero.
    int scaledWidth = (int)(this.deltaX < 0.0D ? this.table.width.getUnit() * -this.deltaX : this.table.width.getUnit() * this.deltaX);
    int scaledHeight = (int)(this.deltaY < 0.0D ? this.table.height.getUnit() * -this.deltaY : this.table.height.getUnit() * this.deltaY);
    int newX;
    int newY;
    // a horizontal table has its width and height swapped on the page
    if (this.table.horizontal.booleanValue()) {
      newX = computeX(this.deltaX, this.table.x.getUnit(), this.table.height.getUnit(), scaledHeight);
      newY = computeY(this.deltaY, this.table.y.getUnit(), this.table.width.getUnit(), scaledWidth);
    }
    else {
      newX = computeX(this.deltaX, this.table.x.getUnit(), this.table.width.getUnit(), scaledWidth);
      newY = computeY(this.deltaY, this.table.y.getUnit(), this.table.height.getUnit(), scaledHeight);
    }
    // clip the scale so the table does not move past the container's origin
    // on a horizontal table X comes from the rows (deltaY) and Y from the columns (deltaX)
    if (newX < 0) {
      if (this.table.horizontal.booleanValue()) {
        int clipped = scaledHeight + newX;
        this.deltaY = (this.deltaY < 0.0D ? -(double) clipped / this.table.height.getUnit() : (double) clipped / this.table.height.getUnit());
      } else {
        // Shrinks the scaled size by the overshoot and turns it back into a factor of the same
        // sign; x 500, width 4000 and deltaX -0.5 on a left handle give newX -1500, so clipped is
        // 500 and deltaX becomes -0.125.
        int clipped = scaledWidth + newX;
        this.deltaX = (this.deltaX < 0.0D ? -(double) clipped / this.table.width.getUnit() : (double) clipped / this.table.width.getUnit());
      }
      newX = 0;
    }
    if (newY < 0) {
      if (this.table.horizontal.booleanValue()) {
        int clipped = scaledWidth + newY;
        this.deltaX = (this.deltaX < 0.0D ? -(double) clipped / this.table.width.getUnit() : (double) clipped / this.table.width.getUnit());
      } else {
        int clipped = scaledHeight + newY;
        this.deltaY = (this.deltaY < 0.0D ? -(double) clipped / this.table.height.getUnit() : (double) clipped / this.table.height.getUnit());
      }
      newY = 0;
    }
    int columnCount = this.table.getColumNum();
    int rowCount = this.table.getRowNum();
    JetRptView view = this.report.getCurrentViewObject();
    // The loops read deltaX and deltaY after the clipping above rewrote them, so every column and
    // row uses the clipped factor, and a second build call would start from those clipped values.
    for (int col = 0; col < columnCount; ++col) {
      int colWidth = (int)(this.deltaX < 0.0D ? this.table.getColumWidth(col).getUnit() * -this.deltaX : this.table.getColumWidth(col).getUnit() * this.deltaX);
      columnsWidth += colWidth;
      TableAction columnAction = new TableAction();
      columnAction.prepareToSetColumnWidth(this.table, col, colWidth);
      getAction().addAtomicAction(columnAction);
    }
    // Adds the border widths the table logic reports for indices 2 and 3, so columnsWidth is the
    // outer width used in the overflow test below.
    columnsWidth += (ObjectLogicFactory.getTableLogic().getTableBorderWidth(this.table, 2) + ObjectLogicFactory.getTableLogic().getTableBorderWidth(this.table, 3));
    for (int row = 0; row < rowCount; ++row) {
      int rowHeight = (int)(this.deltaY < 0.0D ? this.table.getRowHeight(row).getUnit() * -this.deltaY : this.table.getRowHeight(row).getUnit() * this.deltaY);
      rowsHeight += rowHeight;
      TableAction rowAction = new TableAction();
      rowAction.prepareToSetRowHeight(this.table, row, rowHeight);
      getAction().addAtomicAction(rowAction);
    }
    // Likewise adds the border widths for indices 0 and 1 to rowsHeight.
    rowsHeight += (ObjectLogicFactory.getTableLogic().getTableBorderWidth(this.table, 0) + ObjectLogicFactory.getTableLogic().getTableBorderWidth(this.table, 1));
    // X and Y edits are queued only when the position really changes, with the new value passed as
    // a string through the current view.
    if (newX != this.table.x.getUnit()) {
      PropertyAction xAction = new PropertyAction();
      xAction.prepareToEditProperty(view, this.table, "X", String.valueOf(newX), false);
      getAction().addAtomicAction(xAction);
    }
    if (newY != this.table.y.getUnit()) {
      PropertyAction yAction = new PropertyAction();
      yAction.prepareToEditProperty(view, this.table, "Y", String.valueOf(newY), false);
      getAction().addAtomicAction(yAction);
    }
    if ((this.resizeContainer) || (this.keepContainer)) {
      JetContainable parent = this.table.getParent();
      int overflowX;
      int overflowY;
      // Overflow is how far the table's far edge lands past its container, negative when it fits;
      // a report body is measured against its page, other containers against their own size, with
      // rows and columns swapped for a horizontal table. For example newX 1000, columnsWidth 9000
      // and page width 8500 give overflowX 1500.
      if (parent instanceof JetRptReportBody) {
        overflowX = newX + columnsWidth - getPageWidth((JetRptObject)parent);
        overflowY = newY + rowsHeight - getPage((JetRptObject)parent).height.getUnit();
      }
      else if (this.table.horizontal.booleanValue()) {
        overflowX = newX + rowsHeight - ((JRObjectTemplate)parent).width.getUnit();
        overflowY = newY + columnsWidth - ((JRObjectTemplate)parent).height.getUnit();
      }
      else {
        overflowX = newX + columnsWidth - ((JRObjectTemplate)parent).width.getUnit();
        overflowY = newY + rowsHeight - ((JRObjectTemplate)parent).height.getUnit();
      }
      if (this.resizeContainer) {
        // The resize runs only for resizeContainer, with keepContainer riding along as its last
        // argument.
        resetContainerSize(this.report, parent, overflowX, overflowY, this.keepContainer);
      }
    }
    return getAction();
  }

  /**
   * Returns the new left edge: for handles 1 and 4 a positive delta keeps the old edge and a
   * negative one places the table just before it; for handles 2 and 3 a positive delta keeps the
   * old right edge and a negative one starts the table at it. Handle 2, x 1000, size 4000, scaled
   * 2000 and delta 0.5 give 3000.
   */
  private int computeX(double delta, int position, int size, int scaledSize) {
    switch (this.handlePoint) {
    case 1:
    case 4:
      return (delta < 0.0D ? position - scaledSize : position);
    case 2:
    case 3:
      return (delta < 0.0D ? position + size : position + size - scaledSize);
    }
    return 0;
  }

  /**
   * Same rule for the top edge, with 1 and 2 as the upper handles and 3 and 4 as the lower ones;
   * handle 3, y 0, size 3000, scaled 6000 and delta 2 give -3000, which build then clips to 0.
   */
  private int computeY(double delta, int position, int size, int scaledSize) {
    switch (this.handlePoint) {
    case 1:
    case 2:
      return (delta < 0.0D ? position - scaledSize : position);
    case 3:
    case 4:
      return (delta < 0.0D ? position + size : position + size - scaledSize);
    }
    return 0;
  }
}
