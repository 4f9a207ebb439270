/*
 * Builds the undoable edit that inserts a column into a table, as a sequence of TableAction steps
 * added to the inherited action that build returns. In the default mode, the column at colIndex is
 * split in half. In get mode, the builder works out how far the widened table would pass its
 * container's edge. It then grows the container, inserts at a default size, or resizes blank
 * columns (rows for a horizontal table) and rescales the others so the new column fits. The
 * optional first and second fields supply the new cells' content, and their widths are overwritten
 * in place along the way.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class InsertTableClmBuilder extends EditingActionBuilder{

	private JetRptReport	report;
	private	JetRptNewTable table;
	private int colIndex;
	/**
	 * Passed through to every insert action; in get mode the values 99 and 97 also make the header
	 * lookup use colIndex itself rather than colIndex + 1.
	 */
	private int insertMode;
	/**
	 * Optional content for the new column; once either field is given, build and its helpers read
	 * firstField, so it must then be non-null.
	 */
	private JetRptField firstField;
	private JetRptField secondField;
	/**
	 * False splits the existing column; true runs the fit-to-container insertion.
	 */
	private boolean	getMode;
	/**
	 * In get mode, lets the builder grow the parent container through resetContainerSize instead
	 * of resizing columns.
	 */
	private boolean    autoResize;
    /**
     *空白の列を保持するかどうか
     */
	private boolean	keepBlankClm;


	/**
	 *Constructor
	 */
	public InsertTableClmBuilder(Object report, Object table, int colIndex, int insertMode){
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.colIndex = colIndex;
		this.insertMode = insertMode;
		getMode = false;
	}

	/**
	 *Constructor
	 */
	public InsertTableClmBuilder(Object report, Object table, int colIndex, int insertMode, Object firstField, Object secondField){
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.colIndex = colIndex;
		this.insertMode = insertMode;
		this.firstField = (JetRptField)firstField;
		this.secondField = (JetRptField)secondField;
		getMode = false;
	}


	/**
	 *外の位置調整で・・・
	 */
	public InsertTableClmBuilder(Object report, Object table, int colIndex, int insertMode, boolean getMode){
		this(report, table, colIndex, insertMode);
		this.getMode = getMode;
	}

	/**
	 *外の位置調整で・・・
	 */
	public InsertTableClmBuilder(Object report, Object table, int colIndex, int insertMode, boolean getMode, boolean keepBlankClm){
		this(report, table, colIndex, insertMode);
		this.getMode = getMode;
	}


	/**
	 *Constructor
	 */
	public InsertTableClmBuilder(Object report, Object table, int colIndex,
								int insertMode, Object firstField, Object secondField, boolean getMode){
		// Delegates with autoResize and keepBlankClm both false.
		this(report, table, colIndex, insertMode, firstField, secondField, getMode ,false,false);
	}

	/**
	 *Constructor
	 */
	public InsertTableClmBuilder(Object report, Object table, int colIndex,
								int insertMode, Object firstField, Object secondField, boolean getMode
								,boolean autoReszie,boolean keepBlankClm){
		this(report, table, colIndex, insertMode, firstField, secondField);
		this.getMode = getMode;
		this.autoResize = autoReszie;
		this.keepBlankClm = keepBlankClm;
	}


	/**
	 *Constuction Action
	 */
	@Override
	public Action build(){

		if(!getMode){
			// Half of the current column: 4000 gives 2000 for each side, and integer division
			// drops an odd unit, so 4001 also gives 2000.
			int boundaryPositon = table.getColumWidth(colIndex).getUnit() / 2;

			TableAction action = new TableAction();
			// The old column gives up half its width and the new column takes that half, so the
			// two steps together leave the table's total width unchanged.
			action.prepareToSetColumnWidth(table, colIndex, boundaryPositon, true);
			getAction().addAtomicAction(action);

			action = new TableAction();
			if(firstField == null && secondField == null){
				action.prepareToInsertClm(table, colIndex, insertMode, boundaryPositon);
			}
			else{
				// Both fields are resized in place to the half width before they are handed to the
				// action.
				firstField.width.setUnitValue(boundaryPositon);
				secondField.width.setUnitValue(boundaryPositon);
				action.prepareToInsertClmWithData(table, colIndex, insertMode, firstField,
													secondField, boundaryPositon);
			}
			getAction().addAtomicAction(action);
		}
		else{
			// Growth assumed for a blank column, the same 6000 that addAtomicAction uses for a
			// vertical table.
			int width = 6000;
			int delY = 0;
			boolean isInsertBlockField = true;

			TableAction action = new TableAction();
			if(firstField != null || secondField != null){
				//クロス表の場合
				width = firstField.width.getUnit();
				// In a horizontal table, fields run across rows, so their widths become extra
				// height in delY rather than extra width.
				if(table.horizontal.get()){
					//もし、挿入位置は列なら
					int index = 0;
					// Modes 99 and 97 measure the cell at colIndex; any other mode measures the
					// cell one column further on.
					if(insertMode == 99 || insertMode == 97){
						index = 1;
					}
					if(index == 1){
						index = colIndex;
					}
					else{
						index = colIndex + 1;
					}

					int rowNum = table.getTableGrid().getRowNum();
					int i = 0;
					int temp = -1;
					int temp2 = -1;
					JetRptTableRowObject tableRowObj = table.getTableRowObj(i);
					// Scans rows from the top: temp ends as the last header row seen before the
					// first detail row, and temp2 as that detail row; each stays -1 when no such
					// row is found.
					for(; i < rowNum; i++){
						if(tableRowObj instanceof JetRptTableHeader){
							temp = i;
						}
						else if(tableRowObj instanceof JetRptTableDetail){
							temp2 = i;
							break;
						}
						tableRowObj = table.getTableRowObj(i+1);

					}
					JetRptTableCell headerCell;
					if(secondField != null && temp != -1){
						// The growth is the field width minus the cell's current height, so a
						// 1500-wide field over a 1000-high cell adds 500, and a narrower field
						// gives a negative delta.
						headerCell = ObjectLogicFactory.getTableLogic().getTableCell(table, temp, index);
						//row add
						delY += (secondField.width.getUnit() - headerCell.height.getUnit());
					}

					if(firstField != null && temp != -1){
						//i is the index Of Row where the cell locates.
						headerCell = ObjectLogicFactory.getTableLogic().getTableCell(table, temp2, index);
						delY += (firstField.width.getUnit() - headerCell.height.getUnit());
					}

				}
				// Marks a data insertion, which sends addElement and addRows down their rescaling
				// branches instead of the blank-column one.
				isInsertBlockField = false;
			}

			// Projected size after the insert; for a horizontal table, totalHeight is the extent
			// that runs across the page.
			int totalWidth = table.width.getUnit() + width;
			int totalHeight = table.height.getUnit() + delY;

			int delWidth = 0;
			int delHeight = 0;

			JetContainable parent = table.getParent();

			// Set only in the report-body branch, so in any other container the fitting below is
			// skipped and addAtomicAction runs.
			boolean tableIsInPageLeft = false;
			if(parent instanceof JRObjectTemplate){
				if(parent instanceof JetRptReportBody){
					//当初は左上起点の場合、幅と高さはx , y + width, height
					//高さを微調整が必要なら、少し修正を
					int tLeft = getPageWidth(table);
					if(tLeft > 0){
						tableIsInPageLeft = true;
					}
					// Overshoot past the right edge: x 1000 + totalWidth 21000 - page 20000 =
					// 2000; zero or less means the table fits.
					delWidth = table.x.getUnit() + totalWidth - tLeft;
					if(table.horizontal.get()){
						delWidth = table.x.getUnit() + totalHeight - tLeft;
					}
				}
				else{
					delWidth = table.x.getUnit() + totalWidth - ((JRObjectTemplate)parent).width.getUnit();
					if(table.horizontal.get()){
						// When the parent is a cell of a horizontal table, the parent's height is
						// the extent along which this table runs.
						if(isInHorizontalTable((JetRptObject)parent)){
							delWidth = table.x.getUnit() + totalHeight - ((JRObjectTemplate)parent).height.getUnit();
						}
						else{
							delWidth = table.x.getUnit() + totalHeight - ((JRObjectTemplate)parent).width.getUnit();
						}
					}
				}

				//とりあえず	外の位置調整はない、最後に絵が範囲を超えた・・・
				if(tableIsInPageLeft && (autoResize || keepBlankClm)){


					//移動させず・・・、さらに、改めてテーブルの幅を変更したら、支障が出るだろう
					if(autoResize){

						// Both orientations grow the container by the same overshoot in its width.
						if(table.horizontal.get()){
							if(delWidth > 0){

								resetContainerSize(report, table.getParent(), delWidth, 0, keepBlankClm);

							}
						}
						else{
							if(delWidth > 0){
								resetContainerSize(report, table.getParent(), delWidth, 0, keepBlankClm);
							}
						}
					}
				}

				// After an autoResize, or outside a report body, the column is inserted at its
				// default size without rescaling.
				if(!tableIsInPageLeft || autoResize ){
					//rptファイルなら、範囲を超えた場合を格好つける
					addAtomicAction();
				}
				else{

					//範囲を超えているなら調整
					if(table.horizontal.get()){
						// A blank insertion into a horizontal table always goes through
						// addAtomicAction, even when it overshoots.
						if(delWidth > 0 && !isInsertBlockField){
							// For data, the overshoot is absorbed by shrinking blank rows or
							// rescaling rows in place of growing the table.
							addRows(table, delY, isInsertBlockField);
						}
						else{
							addAtomicAction();
						}
					}
					else{
						if(delWidth > 0){
							// width is 6000 for a blank column or the first field's width, and
							// isInsertBlockField selects addElement's proportional branch for
							// blanks.
							addElement(table, width, isInsertBlockField);
						}
						else{
							addAtomicAction();
						}
					}
				}
			}
			else{
				// Parents that are not object templates get no size checks.
				addAtomicAction();
			}

		}
		return getAction();
	}


	/**
	 * Climbs getParent from a table cell up to the enclosing table and returns that table's
	 * horizontal flag; any object that is not a cell gives false.
	 */
	private boolean isInHorizontalTable(JetRptObject object){
		if(object instanceof JetRptTableCell){
			while(true){
				if(object instanceof JetRptNewTable){
					break;
				}
				else{
					object = (JetRptObject)object.getParent();
				}
			}
			if(((JetRptNewTable)object).horizontal.booleanValue()){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

	/**
	 * Inserts at a fixed default of 6000 units, or 1037 in a horizontal table; with fields, it
	 * uses the first field's width, or its height in a horizontal table.
	 */
	private void addAtomicAction(){
		TableAction action = new TableAction();
		//追加すべき要素の大きさはParentによって変更
		int width = 6000;
		if(table.horizontal.get()){
			width = 1037;
		}
		if(firstField == null && secondField == null){
			action.prepareToInsertClm(table, colIndex, insertMode, width);
		}
		else{
			int unit = firstField.width.getUnit();
			if(table.horizontal.get()){
				unit = firstField.height.getUnit();
			}

			action.prepareToInsertClmWithData(table, colIndex, insertMode, firstField,
												secondField, unit);
		}
		getAction().addAtomicAction(action);
	}

	/**
	 * Fits an insertion into a vertical table by resizing the blank columns reported by
	 * getBlankClmIndex and, when the table would be cut off, by rescaling the other columns.
	 */
	private void addElement(JetRptNewTable target, int newWidth, boolean isNotInServer){
		JetContainable parent = table.getParent();
		IntVector vector = ObjectLogicFactory.getTableLogic().getBlankClmIndex(table);
		// vector2 records each blank column's width in the same order as vector, and width2 is
		// their total.
		IntVector vector2 = new IntVector(vector.size());
		int width2 = 0;
		int i = 0;
		for(; i< vector.size(); i++){
			int unit = table.getColumWidth(vector.elementAt(i)).getUnit();
			width2 += unit;
			vector2.addElement(unit);
		}

		int width = 0;
		int containerWidth = 0;
		if(parent instanceof JetRptReportBody){
			width = getPageWidth(target);
		}
		else{
			width = ((JRObjectTemplate)parent).width.getUnit();
		}
		// Total width of the non-blank columns only.
		containerWidth = target.width.getUnit() - width2;



		if(isNotInServer){

			// Shares the free space right of the table, plus the blanks' space, between the blanks
			// and the new column: page 20000, x 1000, table 18000, blanks 3000, new 6000 gives kb
			// = 4000 / 9000 ≈ 0.44, so the blanks become 1333 and the new column 2666.
			float kb = (float)(width - (table.x.getUnit() + table.width.getUnit()) + width2) / (width2 + newWidth);
			i = 0;
			//変更後の空白列の大きさを計算して
			for(; i< vector.size(); i++){
				//空白列の設定
				TableAction action2 = new TableAction();
				action2.prepareToSetColumnWidth(target, vector.elementAt(i), (int)(vector2.elementAt(i) * kb), true);
				getAction().addAtomicAction(action2);
			}

			//列の挿入
			TableAction action = new TableAction();
			action.prepareToInsertClm(table, colIndex, insertMode, (int)(6000 * kb));
			getAction().addAtomicAction(action);

		}
		else{
			// For a data insertion, the table counts as cut off when x plus the non-blank columns
			// plus the new column passes the available width.
			if(target.x.getUnit() + containerWidth + newWidth > width){
				//テーブルが切れる場合
				//要素の大きさを同じkb で正規化する
				float kb = (float)(width - (table.x.getUnit() + table.width.getUnit())) / (width2 + newWidth);

				i = 0;
				for(; i< vector.size(); i++){
					//空白の設定
					TableAction action1 = new TableAction();
					// Blank columns collapse to zero width so the rescaled columns fill the space.
					action1.prepareToSetColumnWidth(target, vector.elementAt(i), 0, true);
					getAction().addAtomicAction(action1);
				}
				// Every column that is not blank, and the new one, scales by width /
				// (containerWidth + newWidth): with width 20000, non-blank 18000 and new 4000, kb
				// ≈ 0.909, so a 6000 column becomes 5454 and the field 3636.
				kb = (float)width / (containerWidth + newWidth);
				i = 0;
				for(; i< target.getColumNum(); i++){
					if(!vector.contains(i)){
						//return except Blank Clm
						TableAction action2 = new TableAction();
						action2.prepareToSetColumnWidth(target, i, (int)(table.getColumWidth(i).getUnit() * kb), true);
						getAction().addAtomicAction(action2);
					}
				}

				int width3 = (int)(firstField.width.getUnit() * kb);
				// Both fields take the scaled width so the new column's cells match.
				firstField.width.setUnitValue(width3);
				secondField.width.setUnitValue(width3);

				TableAction action = new TableAction();
				action.prepareToInsertClmWithData(table, colIndex, insertMode,firstField, secondField,
														width3);
				getAction().addAtomicAction(action);
			}
			else if(target.x.getUnit() + containerWidth + newWidth <= width){
				//テーブルが切れない場合
				float kb = (float)(width - containerWidth - newWidth) / width2;

				i = 0;
				for(; i< vector.size(); i++){
					//空白の設定
					TableAction action2 = new TableAction();
					action2.prepareToSetColumnWidth(target, vector.elementAt(i), (int)(vector2.elementAt(i) * kb), true);
					getAction().addAtomicAction(action2);
				}

				//列の挿入
				TableAction action = new TableAction();
				// secondField is matched to firstField's width, and the new column keeps that size
				// unscaled.
				secondField.width.setUnitValue(firstField.width.getUnit());
				action.prepareToInsertClmWithData(table, colIndex, insertMode,firstField, secondField,
														firstField.width.getUnit());
				getAction().addAtomicAction(action);

			}
		}
	}


	/**
	 * Horizontal counterpart of addElement, with blank rows and row heights in place of columns,
	 * although the cut-off test still compares x plus heights against the page or parent width.
	 * With isNotInServer true, it adds no action.
	 */
	private void addRows(JetRptNewTable target, int newHeight, boolean isNotInServer){
		JetContainable parent = table.getParent();
		IntVector vector = ObjectLogicFactory.getTableLogic().getBlankRowIndex(table);
		IntVector vector2 = new IntVector(vector.size());
		int height2 = 0;
		int i = 0;
		for(; i< vector.size(); i++){
			int unit = table.getRowHeight(vector.elementAt(i)).getUnit();
			height2 += unit;
			vector2.addElement(unit);
		}

		int width = 0;
		int containerHeight = 0;
		if(parent instanceof JetRptReportBody){
			width = getPageWidth(target);
		}
		else{
			width = ((JRObjectTemplate)parent).width.getUnit();
		}
		containerHeight = target.height.getUnit() - height2;

		if(!isNotInServer){
			if(target.x.getUnit() + containerHeight + newHeight > width){
				//テーブルが切れる場合
				//要素の大きさを同じkb で正規化する
				float kb = (float)(width - (table.y.getUnit() + table.height.getUnit())) / (height2 + newHeight);

				i = 0;
				for(; i< vector.size(); i++){
					//空白の設定
					TableAction action1 = new TableAction();
					action1.prepareToSetRowHeight(target, vector.elementAt(i), 0, true);
					getAction().addAtomicAction(action1);
				}
				// Blank rows drop to zero and the rest scale by width / (containerHeight +
				// newHeight); the fields' widths use the same kb, while the insertion itself is
				// sized by the first field's height.
				kb = (float)width / (containerHeight + newHeight);
				i = 0;
				for(; i< target.getRowNum(); i++){
					if(!vector.contains(i)){
						//return except Blank Clm
						TableAction action2 = new TableAction();
						action2.prepareToSetRowHeight(target, i, (int)(table.getRowHeight(i).getUnit() * kb), true);
						getAction().addAtomicAction(action2);
					}
				}

				int width3 = (int)(firstField.width.getUnit() * kb);
				firstField.width.setUnitValue(width3);
				secondField.width.setUnitValue(width3);

				TableAction action = new TableAction();
				action.prepareToInsertClmWithData(table, colIndex, insertMode,firstField, secondField,
														firstField.height.getUnit());
				getAction().addAtomicAction(action);
			}
			else if(target.x.getUnit() + containerHeight + newHeight <= width){
				//テーブルが切れない場合
				float kb = (float)(width - containerHeight - newHeight) / height2;

				i = 0;
				for(; i< vector.size(); i++){
					//空白の設定
					TableAction action2 = new TableAction();
					action2.prepareToSetRowHeight(target, vector.elementAt(i), (int)(vector2.elementAt(i) * kb), true);
					getAction().addAtomicAction(action2);
				}

				//列の挿入
				TableAction action = new TableAction();
				secondField.width.setUnitValue(firstField.width.getUnit());
				action.prepareToInsertClmWithData(table, colIndex, insertMode,firstField, secondField,
														firstField.height.getUnit());
				getAction().addAtomicAction(action);

			}
		}
	}




}
