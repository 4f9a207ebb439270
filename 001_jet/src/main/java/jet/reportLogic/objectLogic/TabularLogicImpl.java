/*
 * Implements editing operations on report grid tables (merge, split, insert, delete, resize, group
 * moves) by rebuilding the report object from a separate grid model. Most operations follow the
 * same path: parseTabularFrame turns the JetRptTabular into a Tabular model, the model is changed,
 * and refreshTabular writes the model back with setTabularFrame and rebuilds the child components
 * (group sets, grid rows and columns, cells) to match it. Style copying for new cells runs only
 * after refreshTabular, because the new cell objects do not exist until then. Absolute size
 * setters turn their target into a delta and call the matching change method.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptColumnGroupSet;
import jet.report.tabular.JetRptGridColumn;
import jet.report.tabular.JetRptGridRow;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptRowGroupSet;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.tabular.JetRptTabularColumns;
import jet.report.tabular.JetRptTabularRows;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

/**
 * Every mutating method changes the passed JetRptTabular in place and returns that same instance,
 * so callers can ignore the return value or chain on it.
 */
class TabularLogicImpl extends DataContainerLogicImpl implements TabularLogic{

	@Override
	public JetRptTabular createTabular(int rowNum, int columnNum){
		// The model is built first with rowNum by columnNum cells. It is attached before
		// refreshTabular, which then finds no existing cells and creates a JetRptTabularCell for
		// every model cell id.
		Tabular tb = new Tabular(rowNum, columnNum);
		JetRptTabular jtb = new JetRptTabular();
		jtb.setEditable();
		jtb.setTabularFrame(tb);
		refreshTabular(jtb, tb);
		return jtb;
	}

	@Override
	public JetRptTabular merge(JetRptTabular targetTabular, IntVector tabularCellIds) {
		Tabular tb = targetTabular.parseTabularFrame();
		// Merging reduces the cell count, so refreshTabular takes its removal branch and deletes
		// the report cells whose ids no longer exist in the model.
		tb.merge(tabularCellIds);		
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular split(JetRptTabular targetTabular,
			int tabularCellId, int splitNum, int index) {
		Tabular tb = targetTabular.parseTabularFrame();
		// split returns the ids of the cells it created. Their report objects are only created
		// inside refreshTabular, so that call has to come before the style copy below.
		int[] newTabularCellIds = tb.split(tabularCellId, splitNum, index);
		refreshTabular(targetTabular, tb);
		
		//copy style
		for(int i=0; i<newTabularCellIds.length; i++)
			copyCellStyle(targetTabular, tabularCellId, newTabularCellIds[i]);
		return targetTabular;
	}

	@Override
	public JetRptTabular insertRow(JetRptTabular targetTabular, int rowIndex,
			boolean before) {
		Tabular tb = targetTabular.parseTabularFrame();
		
		//added rows
		int[] addedRows = tb.insertRow(rowIndex, before);
		refreshTabular(targetTabular, tb);
		
		// The starting value 0 is always overwritten inside the loop before it is used.
		int baseTabularCellId = 0;
		if(before){
			for(int i=0; i<addedRows.length;i++){
				// When inserting before, the style source is the cell just below the new one,
				// found at the new cell's first column and at its last row plus one. Example: a
				// new cell spanning row 2 only makes the lookup read row 3. Coordinates are passed
				// as (column, row).
				baseTabularCellId = tb.findTabularCellByCell(tb.getMinX(addedRows[i]), tb.getMaxY(addedRows[i])+1, tb.getTabularCells());
				copyCellStyle(targetTabular, baseTabularCellId, addedRows[i]);
			}
		}else{
			for(int i=0; i<addedRows.length;i++){
				// When inserting after, the style source is the cell just above the new one, at
				// the new cell's first row minus one.
				baseTabularCellId = tb.findTabularCellByCell(tb.getMinX(addedRows[i]), tb.getMinY(addedRows[i])-1, tb.getTabularCells());
				copyCellStyle(targetTabular, baseTabularCellId, addedRows[i]);
			}
		}
		return targetTabular;
	}

	@Override
	public JetRptTabular insertColumn(JetRptTabular targetTabular,
			int columnIndex, boolean before) {
		Tabular tb = targetTabular.parseTabularFrame();
		
		//added columns
		int[] addedColumns = tb.insertColumn(columnIndex, before);
		refreshTabular(targetTabular, tb);
		
		int baseTabularCellId = 0;
		if(before){
			for(int i=0; i<addedColumns.length;i++){
				// When inserting before, the style source is the cell to the right of the new
				// column cell, at its last column plus one and the same top row.
				baseTabularCellId = tb.findTabularCellByCell(tb.getMaxX(addedColumns[i])+1, tb.getMinY(addedColumns[i]), tb.getTabularCells());
				copyCellStyle(targetTabular, baseTabularCellId, addedColumns[i]);
			}
		}else{
			for(int i=0; i<addedColumns.length;i++){
				// When inserting after, the style source is the cell to the left, at the new
				// cell's first column minus one.
				baseTabularCellId = tb.findTabularCellByCell(tb.getMinX(addedColumns[i])-1, tb.getMinY(addedColumns[i]), tb.getTabularCells());
				copyCellStyle(targetTabular, baseTabularCellId, addedColumns[i]);
			}
		}
		return targetTabular;
	}

	@Override
	public JetRptTabular deleteRow(JetRptTabular targetTabular, int rowIndex) {
		Tabular tb = targetTabular.parseTabularFrame();
		// Removing a row lowers the cell count, so refreshTabular removes the report cells that
		// belonged to it.
		tb.deleteRow(rowIndex);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular deleteColumn(JetRptTabular targetTabular,
			int columnIndex) {
		Tabular tb = targetTabular.parseTabularFrame();
		tb.deleteColumn(columnIndex);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular setRowGridHeight(JetRptTabular targetTabular,
			int rowIndex, int gridHeight) {
		Tabular tb = targetTabular.parseTabularFrame();
		// Only the model row height changes here. refreshTabular then pushes it into the rebuilt
		// JetRptGridRow objects and into every cell's height.
		tb.getRows().setGridRowHeightAt(rowIndex, gridHeight);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular setColumnGridWidth(JetRptTabular targetTabular,
			int columnIndex, int gridWidth) {
		Tabular tb = targetTabular.parseTabularFrame();
		tb.getColumns().setGridColumnWidthAt(columnIndex, gridWidth);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular setTotalWidth(JetRptTabular targetTabular, int width) {
		// The absolute width becomes a delta. Example: current width 300 and target 360 give dx 60
		// for changeTotalWidth.
		return changeTotalWidth(targetTabular, width-targetTabular.getTabularWidth());
	}

	@Override
	public JetRptTabular setTotalHeight(JetRptTabular targetTabular, int height) {
		// Same conversion as setTotalWidth, applied to height.
		return changeTotalHeight(targetTabular, height-targetTabular.getTabularHeight());
	}

	@Override
	public JetRptTabular setTabularCellWidth(JetRptTabular targetTabular,
			int tabularCellId, int width) {
		// The delta is taken from the cell's current width. Example: cell 4 at 80 with target 100
		// passes dx 20 to changeTabularCellWidth.
		return changeTabularCellWidth(targetTabular, tabularCellId, width-targetTabular.getTabularCellWidth(tabularCellId));
	}

	@Override
	public JetRptTabular setTabularCellHeight(JetRptTabular targetTabular,
			int tabularCellId, int height) {
		return changeTabularCellHeight(targetTabular, tabularCellId, height-targetTabular.getTabularCellHeight(tabularCellId));
	}

	@Override
	public JetRptTabular moveRowGroup(JetRptTabular targetTabular,
			JetRptRowGroup rowGroup, JetRptRowGroup preRowGroup) {
		// A group is identified by the cell ids stored as strings in tCellNames. Each name is
		// parsed back to an int, so a non-numeric name throws NumberFormatException before the
		// model is touched.
		Tabular tb = targetTabular.parseTabularFrame();
		IntVector rowGroupIds = new IntVector();
		Vector names = rowGroup.tCellNames.get();
		for(int i=0; i<names.size(); i++){
			rowGroupIds.addElement(Integer.parseInt((String)names.elementAt(i)));
		}
		
		// The reference group's ids are converted the same way, and both lists go to the model's
		// move.
		IntVector preRowGroupIds = new IntVector();
		names= preRowGroup.tCellNames.get();
		for(int i=0; i<names.size(); i++){
			preRowGroupIds.addElement(Integer.parseInt((String)names.elementAt(i)));
		}
		
		tb.moveRowGroup(rowGroupIds, preRowGroupIds);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular moveColumnGroup(JetRptTabular targetTabular,
			JetRptColumnGroup columnGroup, JetRptColumnGroup preColumnGroup) {
		// This mirrors moveRowGroup for column groups, converting the string cell names of both
		// groups into int id lists.
		Tabular tb = targetTabular.parseTabularFrame();
		IntVector columnGroupIds = new IntVector();
		Vector names = columnGroup.tCellNames.get();
		for(int i=0; i<names.size(); i++){
			columnGroupIds.addElement(Integer.parseInt((String)names.elementAt(i)));
		}
		
		IntVector preColumnGroupIds = new IntVector();
		names = preColumnGroup.tCellNames.get();
		for(int i=0; i<names.size(); i++){
			preColumnGroupIds.addElement(Integer.parseInt((String)names.elementAt(i)));
		}
		
		tb.moveColumnGroup(columnGroupIds, preColumnGroupIds);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular appendRow(JetRptTabular tabular) {
		Tabular tb = tabular.parseTabularFrame();
		// appandRow is the model's own method name. Adding a row grows the cell count, so
		// refreshTabular creates the new cells. No style is copied here.
		tb.appandRow();
		refreshTabular(tabular, tb);
		return tabular;
	}

	@Override
	public JetRptTabular appendColumn(JetRptTabular tabular) {
		Tabular tb = tabular.parseTabularFrame();
		// This is the column counterpart of appendRow, and it likewise leaves the new cells with
		// their default style.
		tb.appandColumn();
		refreshTabular(tabular, tb);
		return tabular;
	}

	@Override
	public JetRptTabular changeTotalWidth(JetRptTabular targetTabular, int dx) {
		Tabular tb = targetTabular.parseTabularFrame();
		// The model spreads dx across the table. refreshTabular then copies the resulting widths
		// to the grid columns, every cell and the tabular itself.
		tb.changeTotalWidth(dx);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular changeTotalHeight(JetRptTabular targetTabular, int dy)  {
		Tabular tb = targetTabular.parseTabularFrame();
		tb.changeTotalHeight(dy);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular changeTabularCellWidth(JetRptTabular targetTabular,
			int tabularCellId, int dx) {
		Tabular tb = targetTabular.parseTabularFrame();
		tb.changeTabularCellWidth(tabularCellId, dx);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular changeTabularCellHeight(JetRptTabular targetTabular,
			int tabularCellId, int dy) {
		Tabular tb = targetTabular.parseTabularFrame();
		tb.changeTabularCellHeight(tabularCellId, dy);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular setTabularBorderSpacing(JetRptTabular targetTabular, int vSpacing, int hSpacing){
		// The spacing is stored on the report object first. The frame is then parsed again from
		// that object and refreshed, so the rebuilt geometry comes from the updated object.
		targetTabular.setBorderSpacing(vSpacing, hSpacing);
		refreshTabular(targetTabular, targetTabular.parseTabularFrame());
		return targetTabular;
	}

	@Override
	public JetRptTabular deleteRowGroup(JetRptTabular targetTabular,
			IntVector rowGroupIds) {
		Tabular tb = targetTabular.parseTabularFrame();
		// The group's cell ids are passed straight to the model, so they must already be int ids.
		// Unlike the move methods, no string names are parsed here.
		tb.deleteRowGroup(rowGroupIds);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public JetRptTabular deleteColumnGroup(JetRptTabular targetTabular,
			IntVector columnGroupIds) {
		Tabular tb = targetTabular.parseTabularFrame();
		tb.deleteColumnGroup(columnGroupIds);
		refreshTabular(targetTabular, tb);
		return targetTabular;
	}

	@Override
	public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular targetTabular,boolean isRow, int index) {
		Tabular tb = targetTabular.parseTabularFrame();
		// The model returns the ids of cells that cross the given row or column index. Each id is
		// looked up as a report cell, and the results keep the model's order.
		int[] cells = tb.getCrossTabularCells(isRow, index);
		Vector results = new Vector(cells.length);
		for(int i=0; i<cells.length; i++){
			results.add(targetTabular.getTabularCell(cells[i]));
		}
		return results;
	}

	@Override
	public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular targetTabular, int rowIndex, int columnIndex) {
		Tabular tb = targetTabular.parseTabularFrame();
		// The lookup takes column before row, which is why the arguments are swapped relative to
		// this method's parameters.
		int cell = tb.findTabularCellByCell(columnIndex,rowIndex, tb.getTabularCells());
		return targetTabular.getTabularCell(cell);
	}

	
	/**
	 * This rebuilds every derived child from the model in a fixed order: group sets, then grid
	 * rows and columns, then adding or removing cells, then cell geometry, then the tabular's own
	 * properties. Cell objects are reconciled rather than recreated, so surviving cells keep their
	 * content and style. Row and column containers and groups are recreated every time.
	 */
	private void refreshTabular(JetRptTabular targetTabular, Tabular newTabular){
		targetTabular.setTabularFrame(newTabular);
		// The old row and column containers are removed here, and fresh ones are built later from
		// the model's current sizes.
		if(targetTabular.getTabularRows()!=null)
			basicComponentLogic.remove(targetTabular.getTabularRows());
		if(targetTabular.getTabularColumns()!=null)
			basicComponentLogic.remove(targetTabular.getTabularColumns());
	
		//row group
		JetRptRowGroupSet rowTabularGroup = targetTabular.getRowGroupSet();
		// The group set is created and attached on first use, for example during createTabular.
		// Later refreshes reuse it.
		if(rowTabularGroup==null){
			rowTabularGroup = new JetRptRowGroupSet();
			rowTabularGroup.setEditable();
			
			basicComponentLogic.add(targetTabular, rowTabularGroup);
		}
		// A copy of the children is taken because the removal loop below changes the live child
		// list. The copy also keeps the old groups readable for copying their page settings.
		Vector oldRowGroups = (Vector)rowTabularGroup.getChildren().clone();
		if(oldRowGroups==null)
			oldRowGroups = new Vector(3);
		
		JetRptRowGroup tempRowGroup = null;
		for(int i=0; i<oldRowGroups.size(); i++){
			basicComponentLogic.remove((JetRptObject)oldRowGroups.elementAt(i));
		}
		// One JetRptRowGroup is created for each id list the model reports, with each id stored as
		// a string in tCellNames.
		ArrayList newRowGroups = newTabular.getRowGroup();
		for(int i=0; i<newRowGroups.size(); i++){
			IntVector rowGroupCellIds = (IntVector)newRowGroups.get(i);
			tempRowGroup = new JetRptRowGroup();
			tempRowGroup.setEditable();
			for(int j=0; j<rowGroupCellIds.size(); j++){
				tempRowGroup.tCellNames.add(String.valueOf(rowGroupCellIds.elementAt(j)));
			}
			// copy the old attributes.
			int firstName = rowGroupCellIds.elementAt(0);
			for(int j=0; j<oldRowGroups.size(); j++){
				JetRptRowGroup oldRowGroup = (JetRptRowGroup)oldRowGroups.elementAt(j);
				if(Integer.parseInt(oldRowGroup.tCellNames.get().elementAt(0).toString())== firstName){
					tempRowGroup.canCrossPage.set(oldRowGroup.canCrossPage.get());
					tempRowGroup.fillWholePage.set(oldRowGroup.fillWholePage.get());
					tempRowGroup.onNewPage.set(oldRowGroup.onNewPage.get());
				}
			}
			
			basicComponentLogic.add(rowTabularGroup, tempRowGroup);
		}
			
		//column group
		JetRptColumnGroupSet columnTabularGroup = targetTabular.getColumnGroupSet();
		if(columnTabularGroup==null){
			columnTabularGroup = new JetRptColumnGroupSet();
			columnTabularGroup.setEditable();

			basicComponentLogic.add(targetTabular, columnTabularGroup);
		}
		
		// The column group set is handled the same way as row groups: copy the children, remove
		// them all, then recreate them from the model.
		Vector oldColumnGroups = (Vector)columnTabularGroup.getChildren().clone();
		if(oldColumnGroups==null)
			oldColumnGroups = new Vector(3);
		JetRptColumnGroup tempColumnGroup = null;
		for(int i=0; i<oldColumnGroups.size(); i++){
			basicComponentLogic.remove((JetRptObject)oldColumnGroups.elementAt(i));
		}
		
		ArrayList newColumnGroups = newTabular.getColumnGroup();
		for(int i=0; i<newColumnGroups.size(); i++){
			IntVector columnGroupCellIds = (IntVector)newColumnGroups.get(i);
			tempColumnGroup = new JetRptColumnGroup();
			tempColumnGroup.setEditable();
			for(int j=0; j<columnGroupCellIds.size(); j++){
				tempColumnGroup.tCellNames.add(String.valueOf(columnGroupCellIds.elementAt(j)));
			}
			// copy the old attributes.
			int firstName = columnGroupCellIds.elementAt(0);
			for(int j=0; j<oldColumnGroups.size(); j++){
				JetRptColumnGroup oldColumnGroup = (JetRptColumnGroup)oldColumnGroups.elementAt(j);
				if(Integer.parseInt(oldColumnGroup.tCellNames.get().elementAt(0).toString())== firstName){
					tempColumnGroup.canCrossPage.set(oldColumnGroup.canCrossPage.get());
					tempColumnGroup.fillWholePage.set(oldColumnGroup.fillWholePage.get());
					tempColumnGroup.onNewPage.set(oldColumnGroup.onNewPage.get());
				}
			}
			basicComponentLogic.add(columnTabularGroup, tempColumnGroup);
		}
	
	
		//set tabularRows and tabularColumns
		JetRptTabularRows jtabularRows = new JetRptTabularRows();
		jtabularRows.setEditable();
		basicComponentLogic.add(targetTabular, jtabularRows);
		Rows tabularRows = newTabular.getRows();
		for(int i=0; i<tabularRows.size(); i++){
			JetRptGridRow tempRow = new JetRptGridRow();
			tempRow.setEditable();
			tempRow.rowHeight.set(tabularRows.getGridRowHeightAt(i));
			basicComponentLogic.add(jtabularRows, tempRow);
		}
	
		// One JetRptGridColumn is created per model column, holding that column's width.
		JetRptTabularColumns jtabularColumns = new JetRptTabularColumns();
		jtabularColumns.setEditable();
		basicComponentLogic.add(targetTabular, jtabularColumns);
		Columns tabularColumns = newTabular.getColumns();
		for(int i=0; i<tabularColumns.size(); i++){
			JetRptGridColumn tempColumn = new JetRptGridColumn();
			tempColumn.setEditable();
			tempColumn.columnWidth.set(tabularColumns.getGridColumnWidthAt(i));
			basicComponentLogic.add(jtabularColumns, tempColumn);
		}
	
		//tabularCells
		IntVector newTabularCellIds = newTabular.getTabularCells();
		// The model's cell ids are compared with the ids of the cells currently on the report to
		// decide whether cells must be added or removed.
		IntVector oldTabularCellIds = targetTabular.getIntIDTabularCells();
		JetRptTabularCell newTabularCell = null;
		// If the model has more cells, a report cell is created for each id not yet on the report.
		// Otherwise the else branch removes report cells whose ids left the model. Example:
		// merging 3 and 4 into 3 turns [1,2,3,4] into [1,2,3], so cell 4 is removed. With equal
		// counts and the same ids, nothing changes.
		if(newTabularCellIds.size()> oldTabularCellIds.size()){//for split and insert
			int tempId = -1;
			for(int i=0; i<newTabularCellIds.size(); i++){
				if(oldTabularCellIds.indexOf(newTabularCellIds.elementAt(i)) == -1){
					newTabularCell = new JetRptTabularCell();
					newTabularCell.setEditable();
					tempId = newTabularCellIds.elementAt(i);
					newTabularCell.setTabularCellId(tempId);
					
					basicComponentLogic.add(targetTabular, newTabularCell);
				}
			}
		}else{//for merge and delete
			int tempId = -1;
			for(int i=0; i<oldTabularCellIds.size(); i++){
				tempId = oldTabularCellIds.elementAt(i);
				if(!newTabularCellIds.contains(tempId)){
					// The model reports which cell a merge kept, and that surviving cell is looked
					// up here.
					JetRptTabularCell baseTabularCell = targetTabular.getTabularCell(newTabular.getBaseMergeCellId());
				
					// The vanished cell is found by its instance name, which is derived from its
					// int id.
					JetRptTabularCell oldTabularCell = targetTabular.getTabularCell(targetTabular.getRptCellInstName(tempId));
					
					Vector subObjs = baseTabularCell.getChildren();
					for(int k=0; k<subObjs.size(); k++){
						((JetObject)subObjs.get(k)).setParentDirectly(baseTabularCell);
					}
					// The removed cell's child list is emptied before the cell itself is removed
					// from the tabular.
					oldTabularCell.getChildren().clear();
					basicComponentLogic.remove(oldTabularCell);
				}
			}
		}
			
		//set the tabular cells values.
		JetRptTabularCell tbc;
		// Every remaining cell gets its grid position (startX, startY), its span (gridWidth,
		// gridHeight) and its size in units from the model. The model therefore always wins over
		// earlier values on the cell.
		for(int i=0; i<newTabularCellIds.size(); i++){
			tbc = targetTabular.getTabularCell(newTabularCellIds.elementAt(i));
			tbc.startX.set(newTabular.getMinX(newTabularCellIds.elementAt(i)));
			tbc.startY.set(newTabular.getMinY(newTabularCellIds.elementAt(i)));
			tbc.gridWidth.set(newTabular.getGridWidth(newTabularCellIds.elementAt(i)));
			tbc.gridHeight.set(newTabular.getGridHeight(newTabularCellIds.elementAt(i)));
			
			tbc.width.setUnitValue(newTabular.getTabularCellWidth(newTabularCellIds.elementAt(i)));
			tbc.height.setUnitValue(newTabular.getTabularCellHeight(newTabularCellIds.elementAt(i)));
		}
	
		//set JetRptTabular Properties.
		targetTabular.width.setUnitValue(newTabular.getTabularWidth());
		targetTabular.height.setUnitValue(newTabular.getTabulaHeight());
		
		targetTabular.rowNumber.set(newTabular.getRowNum());
		targetTabular.columnNumber.set(newTabular.getColumnNum());
		targetTabular.topBorderWidth.setUnitValue(newTabular.getTopBorder());
		targetTabular.bottomBorderWidth.setUnitValue(newTabular.getBottomBorder());
		targetTabular.leftBorderWidth.setUnitValue(newTabular.getLeftBorder());
		targetTabular.rightBorderWidth.setUnitValue(newTabular.getRightBorder());
	}
	
	/**
	 * Visual properties are copied from one existing cell to another. Both ids must resolve to
	 * cells already present, so callers run this after refreshTabular. Keyed choice properties are
	 * copied through getCurKey, colors through their string form, and the rest through get.
	 */
	private void copyCellStyle(JetRptTabular targetTabular, int oldTabularCellId, int newTabularCellId){
		JetRptTabularCell oldTabularCell = targetTabular.getTabularCell(oldTabularCellId);
		JetRptTabularCell newTabularCell = targetTabular.getTabularCell(newTabularCellId);
		
		newTabularCell.alignment.set(oldTabularCell.alignment.getCurKey());
		newTabularCell.backColor.set(oldTabularCell.backColor.toString());
		newTabularCell.bottomBorderColor.set(oldTabularCell.bottomBorderColor.toString());
		newTabularCell.top.set(oldTabularCell.top.getCurKey());
		newTabularCell.bottomBorderWidth.set(oldTabularCell.bottomBorderWidth.get());
		newTabularCell.bottomMargin.set(oldTabularCell.bottomMargin.get());
		newTabularCell.bottomPadding.set(oldTabularCell.bottomPadding.get());
		newTabularCell.clear.set(oldTabularCell.clear.getCurKey());
		newTabularCell.display.set(oldTabularCell.display.getCurKey());
		newTabularCell.Float.set(oldTabularCell.Float.getCurKey());
		newTabularCell.leftBorderColor.set(oldTabularCell.leftBorderColor.toString());
		newTabularCell.left.set(oldTabularCell.left.getCurKey());
		newTabularCell.leftBorderWidth.set(oldTabularCell.leftBorderWidth.get());
		newTabularCell.leftMargin.set(oldTabularCell.leftMargin.get());
		newTabularCell.leftPadding.set(oldTabularCell.leftPadding.get());
		newTabularCell.location.set(oldTabularCell.location.getCurKey());
		newTabularCell.position.set(oldTabularCell.position.getCurKey());
		newTabularCell.repeatContent.set(oldTabularCell.repeatContent.get());
		newTabularCell.rightBorderColor.set(oldTabularCell.rightBorderColor.toString());
		newTabularCell.right.set(oldTabularCell.right.getCurKey());
		newTabularCell.rightBorderWidth.set(oldTabularCell.rightBorderWidth.get());
		newTabularCell.rightMargin.set(oldTabularCell.rightMargin.get());
		newTabularCell.rightPadding.set(oldTabularCell.rightPadding.get());
		newTabularCell.topBorderColor.set(oldTabularCell.topBorderColor.toString());
		newTabularCell.top.set(oldTabularCell.top.getCurKey());
		newTabularCell.topBorderWidth.set(oldTabularCell.topBorderWidth.get());
		newTabularCell.topMargin.set(oldTabularCell.topMargin.get());
		newTabularCell.topPadding.set(oldTabularCell.topPadding.get());
		newTabularCell.zOrder.set(oldTabularCell.zOrder.get());
		newTabularCell.borderColor.set(oldTabularCell.borderColor.get());
		newTabularCell.borderWidth.set(oldTabularCell.borderWidth.get());
	}
	
	@Override
	public JetRptTabular setTabularBorder(JetRptTabular tabular, int borderLength,int border) {
		// border: 0 top, 1 bottom, 2 left, 3 right, 4 all
		switch(border){
		// For a single side, the border width is set and the content area shrinks by the same
		// amount along the matching axis. Example: a bottom border of 3 calls changeTotalHeight
		// with -3.
		case 1:
			tabular.bottomBorderWidth.setUnitValue(borderLength);
			changeTotalHeight(tabular,- borderLength);
			break;
		case 0:
			tabular.topBorderWidth.setUnitValue(borderLength);
			changeTotalHeight(tabular,- borderLength);
			break;
		// Left and right borders take their space from the total width instead of the height.
		case 2:
			tabular.leftBorderWidth.setUnitValue(borderLength);
			changeTotalWidth(tabular,- borderLength);
			break;
		case 3:
			tabular.rightBorderWidth.setUnitValue(borderLength);
			changeTotalWidth(tabular,- borderLength);
			break;
		case 4:
			// Setting all four sides shrinks each axis by twice the border, once per opposite
			// side. Example: a border of 2 reduces both width and height by 4. Any code outside 0
			// to 4 leaves the tabular unchanged.
			changeTotalWidth(tabular,-2*borderLength);
			changeTotalHeight(tabular,-2*borderLength);
			tabular.borderWidth.setUnitValue(borderLength);
			tabular.topBorderWidth.setUnitValue(borderLength);
			tabular.bottomBorderWidth.setUnitValue(borderLength);
			tabular.leftBorderWidth.setUnitValue(borderLength);
			tabular.rightBorderWidth.setUnitValue(borderLength);
			break;
		}
		return tabular;
	}

}
