/*
 * Builds an action that switches a table between horizontal and vertical layout and then resizes
 * the table's parent to fit. build() queues the layout change for the table and, when it differs,
 * for its original. computeSizes() estimates per-row and per-column sizes from the cells, total()
 * sums each array, and adjustParentSize() turns the totals into size deltas for
 * resetContainerSize. For vertical tables the totals are passed in swapped order, so the row total
 * serves as the width.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class SetTableHorizontalBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private boolean horizontal;
	
	public SetTableHorizontalBuilder(Object report, Object table, boolean horizontal) {
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		this.horizontal = horizontal;
	}
	
	@Override
	public Action build() {
		TableAction action = new TableAction();
		action.prepareToSetHorizontal(table, horizontal);
		getAction().addAtomicAction(action);
		if (originalTable != table) {
			TableAction originalAction = new TableAction();
			originalAction.prepareToSetHorizontal(originalTable, horizontal);
			getAction().addAtomicAction(originalAction);
		}
		// computeSizes returns the rows array at index 0 and the columns array at index 1. Their
		// sums become height and width; for example, rows {300, 400} give a height of 700.
		Vector out = computeSizes();
		int height = total((int[])out.elementAt(0));
		int width = total((int[])out.elementAt(1));
		//adjusting the size of parent of the table
		if (table.horizontal.get()) {
			adjustParentSize(width, height);
		} else {
			adjustParentSize(height, width);			
		}
		return getAction();
	}
	
	/**
	 * Parents that are not JRObjectTemplate are left unchanged. Each delta is the required size
	 * minus the current one. For a report body the current size comes from the page. For a cell of
	 * a horizontal table, width and height are swapped.
	 */
	private void adjustParentSize(int width, int height) {
		JetContainable parent = table.getParent();
		if (parent instanceof JRObjectTemplate) {
			int x = 0;
			int y = 0;
			if (parent instanceof JetRptReportBody) {
				x = width - getPageWidth((JetRptObject)parent);
				y = height - getPage((JetRptObject)parent).height.getUnit();
			} else if (inHorizontalTable((JetRptObject)parent)) {
				x = height - ((JRObjectTemplate)parent).width.getUnit();
				y = width - ((JRObjectTemplate)parent).height.getUnit();
			} else {
				x = width - ((JRObjectTemplate)parent).width.getUnit();
				y = height - ((JRObjectTemplate)parent).height.getUnit();
			}
			resetContainerSize(report, parent, x, y, true);
		}
	}
	
	/**
	 * For a table cell, walks up the parent chain to the nearest JetRptNewTable and returns its
	 * horizontal flag. Any other object gives false.
	 */
	private boolean inHorizontalTable(JetRptObject o) {
		if (o instanceof JetRptTableCell) {
			while (!(o instanceof JetRptNewTable)) {
				o = (JetRptObject)o.getParent();
			}
			if (((JetRptNewTable)o).horizontal.booleanValue()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
		
	private int total(int[] rows) {
		int total = 0;
		for (int i = 0; i < rows.length; i++) {
			total += rows[i];
		}
		return total;
	}
	
	/**
	 * For horizontal tables, each row's size is the widest cell width in that row, and each column
	 * keeps the largest value of cell height divided by the number of columns the cell spans. For
	 * vertical tables, every row gets the widest table column width, and columns are computed from
	 * cell heights in the same way.
	 */
	private Vector computeSizes() {
		Vector out = new Vector(2);
		int width = 0;
		int height = 0;
		if (table.horizontal.get()) {
			int h = 0; 
			int rr = this.table.getRowNum();
			int cc = this.table.getColumNum();
			int[] columns = new int[cc];
			int[] rows = new int[rr];
			out.add(rows);
			out.add(columns);
			JetRptTableRowObject row;
			Vector cells;
			for (int rowi = 0; rowi < rr; rowi++) {
				row = ObjectLogicFactory.getTableLogic().getTableRow(table, rowi);
				cells = ObjectLogicFactory.getTableLogic().getTableCells(row);
				h = maxCellWidth(cells);
				for (int celli = 0; celli < cells.size(); celli++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(celli);
					// A group header or footer row wider than 7200 is capped at 7200. Its spanned
					// columns then get row height times the cell's child count divided by the
					// span; for example, 300 * 4 / 2 = 600. After the cap is applied, later cells
					// in that row take the plain branch.
					if (h > 7200 && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)) {
						h = 7200;
						Vector colCells = cell.getChildren();
						int w = row.height.getUnit()*colCells.size()/cell.getColNum();
						for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum(); i++) {
							if (w > columns[i]) {
								columns[i] = w;
							}
						}
					} else {
						// For example, a cell 600 high spanning 3 columns gives 200, which raises
						// columns[xIndex..xIndex+2] to 200 wherever they are smaller.
						int w = cell.height.getUnit() / cell.getColNum();
						for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum(); i++) {
							if (w > columns[i]) {
								columns[i] = w;
							}
						}
					}
				}
				rows[rowi] = h;
			}
		} else {
			int h = 0; 
			int rr = this.table.getRowNum();
			int cc = this.table.getColumNum();
			int[] columns = new int[cc];
			int[] rows = new int[rr];
			out.add(rows);
			out.add(columns);
			JetRptTableRowObject row;
			Vector cells;
			//calculate the default row height
			h = maxColumnWidth(table);

			for (int rowi = 0; rowi < rr; rowi++) {
				row = ObjectLogicFactory.getTableLogic().getTableRow(table, rowi);
				cells = ObjectLogicFactory.getTableLogic().getTableCells(row);
				for (int celli = 0; celli < cells.size(); celli++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(celli);
					int w = cell.height.getUnit() / cell.getColNum();
					for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum(); i++) {
						if (w > columns[i]) {
							columns[i] = w;
						}
					}
				}
				rows[rowi] = h;
			}
		}
		
		return out;
	}
	
	private int maxCellWidth(Vector cells) {
		int v = 0;
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if (cell.width.getUnit() > v) {
				v = cell.width.getUnit();
			}
		}
		return v;
	}
	
	private int maxColumnWidth(JetRptNewTable table) {
		int v = 0;
		int columnNum = table.getColumNum();
		for (int i = 0; i < columnNum; i++) {
			int t = table.getColumWidth(i).getUnit();
			if (t > v) {
				v = t;
			}
		}
		return v;
	}
}
