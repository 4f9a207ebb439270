/*
 * Keeps the sizes of a crosstab's layout in flat int arrays and recomputes them when the table or
 * one of its cells is resized. Construction scans the crosstab's children twice: first to count
 * column and row grouping levels, aggregates and label fields so the arrays can be sized, then to
 * copy each field's width or height into its slot. Break mode applies when boundaryValue lies
 * between 1 and aggInfoSize-1 and aggregates are not repeated. It splits aggregates into groups of
 * boundaryValue and changes how an aggregate index maps into the arrays. Per-level colWidthes and
 * rowHeights are derived after loading and after each per-cell aggregate setter, while whole-table
 * setters take off gap padding and spread the remaining difference one unit at a time.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;

public class CrosstableGeometryState {
	//rows:横向分组; columns:纵向分组
	//rowSize:横向分组层数; columnSize:纵向分组层数
	public int columnSize = 0, rowSize = 0, aggInfoSize = 0;
	/**
	 * Header arrays have one slot per grouping level, or one when there is none. aggWidthList and
	 * aggHeightList are flattened level by level, with a stride set by layout and break mode.
	 * rowHeights and colWidthes are derived per level and have one slot more than the level count
	 * when groups exist.
	 */
	public int[] rowWidths, colHeights, aggHeightList, aggWidthList, aggTitleWidths, aggTitleHeights, rowHeights, colWidthes;
	/**
	 * Number of aggregates per group in break mode; loadFromCrossTab stores -1 when the crosstab
	 * value is zero or negative, which fails every break test.
	 */
	public int boundaryValue;
	public boolean isVertical; //是否纵向布局
	public boolean has_M_Label = false, has_D_Label = false; //是否存在聚合标签、维度标题
	/**
	 * Amount distribute moves per visit to a cell; with 1, each positive cell changes by one unit
	 * per pass.
	 */
	public final static int SCALE = 1;
	/**
	 * Floor that distribute clamps a cell to while shrinking.
	 */
	public final static int DefaultMinGridCellLength=300;
	
	public boolean hasSpecialAgg = false;
	public int aggBreakNumber = 0; //断层时，聚合分为几组
	public boolean isRepeatAgg = false; //是否重复聚合行、标题
	public int vGap, hGap; //垂直、水平间距
	
	/**
	 * Sizes are read once here; the crosstab is not kept, so later changes to it need a new state.
	 */
	public CrosstableGeometryState(JetRptCTCrossTab ct) {
		loadFromCrossTab(ct);
	}
	
	/**
	 * 重置所有尺寸信息
	 */
	private void init() {
		columnSize = 0;
		rowSize = 0;
		aggInfoSize = 0;
		// rowHeights and colWidthes are not cleared here; loadFromCrossTab replaces them after
		// counting.
		rowWidths = null;
		colHeights = null;
		aggHeightList = null;
		aggWidthList = null;
		aggTitleWidths = null;
		aggTitleHeights = null;
		boundaryValue = 0;
		isVertical = false;
		has_M_Label = false;
		has_D_Label = false;
		
		aggBreakNumber = 0;
		isRepeatAgg = false;
		vGap = 0;
		hGap = 0;
	}
	
	/**
	 * Two passes are needed because every array size depends on the highest depth and index among
	 * all children, known only after the first pass.
	 */
	private CrosstableGeometryState loadFromCrossTab(JetRptCTCrossTab ct) {
		init();
		
		int bondaryB = ct.boundaryValue.get();
		// Zero or negative values become -1 so every boundaryValue > 0 test fails and break mode
		// stays off; it also keeps computeAggBreakNumber from dividing by zero.
		boundaryValue = bondaryB > 0 ? bondaryB : -1;
		isVertical = ct.verticalLayout.get();
		isRepeatAgg = ct.repeatAgg.get();
		
		vGap = ct.vGap.getUnit();
		hGap = ct.hGap.getUnit();
		
		Vector children = ct.getChildren();
		for(int i = 0; i < children.size() ; i++) {
			Object b = children.elementAt(i);
			if(b instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField) b;
				boolean xdepth = field.isXheader.get();
				int depth = field.depth.get();
				if(xdepth) {
					// Depths are zero-based, so the count is the highest depth plus one; gaps
					// still count, e.g. depths 0 and 2 give columnSize 3.
					if(depth >= columnSize) columnSize = depth + 1;
				} else {
					if(depth >= rowSize) rowSize = depth + 1;
				}
			} else if(b instanceof JetRptCTAggInfo) {
				int index = ((JetRptCTAggInfo) b).index.get();
				if(index >= aggInfoSize) aggInfoSize = index + 1;
			} else if(b instanceof JetRptCTHdLabelField) {
				has_M_Label = true;
			} else if(b instanceof JetRptCTHdDBTitleField) {
				has_D_Label = true;
			}
		}
		
		// Must run after aggInfoSize is known; its result is read only by break-mode branches.
		aggBreakNumber = computeAggBreakNumber();
		rowWidths = new int[rowSize == 0 ? 1 : rowSize];//若没有横向分组，最外层标题的宽度
		colHeights = new int[columnSize == 0 ? 1 : columnSize];//若没有纵向分组，最外层标题的高度
		// The extra slot matches the columnSize + 1 and rowSize + 1 loops in collectAggFieldWidths
		// and collectAggFieldHeights.
		rowHeights = new int[rowSize == 0 ? 1 : rowSize + 1];//各层聚合行的高度
		colWidthes = new int[columnSize == 0 ? 1 : columnSize + 1];//横向各级分组所占的宽度
		
		// 聚合信息
		if( aggInfoSize == 0 ) {
			aggWidthList = new int[0];
			aggHeightList = new int[0];
			aggTitleHeights = new int[0];
			aggTitleWidths = new int[0];
		} else {
			int labelOffset = 0; 
			// Title arrays get slots only if a label or title field exists; otherwise they stay
			// empty and the title getters return 0.
			if( has_D_Label || has_M_Label ) labelOffset = 1;
			if (isVertical == true) {
				// Vertical break mode keeps one width per column level and group, and one height
				// per row level and position inside a group. For example, columnSize 1, rowSize 0,
				// aggInfoSize 5 and boundaryValue 2 give 3 groups, 6 widths and 2 heights.
				if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) {
					aggWidthList = new int[(columnSize + 1) * aggBreakNumber];
					aggHeightList = new int[(rowSize + 1) * boundaryValue];
					
					aggTitleWidths = new int[(aggBreakNumber) * labelOffset];
					aggTitleHeights = new int[0];
				} else {
					// Without breaks in vertical layout, all aggregates at a level share one width
					// while each keeps its own height per row level.
					aggWidthList = new int[columnSize + 1];
					aggHeightList = new int[(rowSize + 1) * aggInfoSize];
					aggTitleWidths = new int[(1) * labelOffset];
					aggTitleHeights = new int[0];
				}
			} else {
				// Horizontal layout swaps the roles: widths are kept per position inside a group
				// and heights per group.
				if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) {
					aggWidthList = new int[(columnSize + 1) * (boundaryValue)];
					aggHeightList = new int[(rowSize + 1) * (aggBreakNumber)];
					
					aggTitleWidths = new int[0];
					aggTitleHeights = new int[(aggBreakNumber) * labelOffset];
				} else {
					// Without breaks, each aggregate has its own width per column level and all
					// share one height per row level.
					aggWidthList = new int[(columnSize + 1) * aggInfoSize];
					aggHeightList = new int[rowSize + 1];
					
					aggTitleWidths = new int[0];
					aggTitleHeights = new int[(1) * labelOffset];
				}
			}
		}
		
		// These flags reflect only DB header fields met earlier in children order, so a text field
		// that comes before a DB field writes its size and the DB field may then overwrite it.
		boolean hasRowHeader = false, hasColHeader = false;
		//遍历设计视图中所有对象，初始化值信息
		for(int i = 0; i < children.size() ; i++) {
			Object b = children.elementAt(i);
			if(b instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField dbField = (JetRptCTHdDBField)b;
				int depth = dbField.depth.get();
				if(dbField.isXheader.get()) {
					hasColHeader = true;
					colHeights[depth] = dbField.height.getUnit();
				}else {
					hasRowHeader = true;
					rowWidths[depth] = dbField.width.getUnit();
				}
			} else if(b instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField)b;
				int index = aggField.index.get();
				int xdepth = aggField.xdepth.get();
				int ydepth = aggField.ydepth.get();
				
				// The setters map the aggregate index into the flattened arrays, and each call
				// also rebuilds colWidthes or rowHeights.
				setAggFieldWidth(xdepth,index,aggField.width.getUnit());
				setAggFieldHeight(ydepth,index,aggField.height.getUnit());
			} else if(b instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField labelDsField = (JetRptCTHdLabelField)b;
				int index = labelDsField.index.get();
				// Each title setter acts only in its own layout, so at most one of these two calls
				// stores a value.
				setVerticalAggTitleWidht(index, labelDsField.width.getUnit());
				setHorizontalAggTitleHeight(index, labelDsField.height.getUnit());
			} else if(b instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField textField = (JetRptCTHdTextField)b;
				int depth = textField.depth.get();
				if(depth == 0) { //仅在最外层、且无分组字段时处理
					if(textField.isXheader.get()) {
						if(hasColHeader == false)
							colHeights[depth] = textField.height.getUnit();
					} else {
						if(hasRowHeader == false) 
							rowWidths[depth] = textField.width.getUnit();
					}
					
				}
			}
		}
		updateCellSizes(); //计算聚合行和聚合标题在某一层上的高和宽
		return this;
	}
	
	
	private void updateCellSizes() {
		// Rows are column levels and columns are aggregate indexes; each entry is the width that
		// getAggFieldWidth maps to.
		int[][] heightList = collectAggFieldWidths();
		int[][] aggTitleHeights = collectAggFieldHeights();
		
		updateColWidthes(heightList);
		
		updateRowHeights(aggTitleHeights);
	}
	
	private int[][] collectAggFieldWidths() {
		// The inner dimension is at least 1 so column 0 exists even with no aggregates, letting
		// updateColWidthes read [k][0] as 0.
		int[][] heightList = new int[colWidthes.length][Math.max(aggInfoSize, 1)];
		for (int i = 0; i < columnSize + 1; i++) {
			for (int j = 0; j < aggInfoSize; j++) {
				heightList[i][j] = getAggFieldWidth(i, j);
			}
		}
		return heightList;
	}
	
	private void updateColWidthes(int[][] heightList) {
		for (int k = 0; k < colWidthes.length; k++) {
			colWidthes[k] = 0;
			if(isVertical == true) {//向上
				// The values are added onto the colWidthes entry rather than assigned, so the
				// entry is cleared first and each call starts from zero.
				if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
					// In vertical break mode, aggregates 0 to boundaryValue-1 all belong to group
					// 0, so this sums the group-0 width boundaryValue times; e.g. width 1000 with
					// boundaryValue 2 gives 2000.
					for (int a = 0; a < boundaryValue; a++) {
						colWidthes[k] = colWidthes[k] + heightList[k][a];
					}
				}else {
					// Uses the width read for aggregate 0; in vertical layout every aggregate at a
					// level shares it.
					colWidthes[k] = heightList[k][0];
				}
			}else {//向左
				if(boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg){ //断层重复标题
					// Adds the entries at a = 0, boundaryValue, 2*boundaryValue and so on below
					// aggBreakNumber. With 5 aggregates and boundaryValue 2 that is a = 0 and a =
					// 2, and both map to position 0 of the level.
					for(int a = 0; a < aggBreakNumber; a++) {
						if(a % boundaryValue == 0)
							colWidthes[k] = colWidthes[k] + heightList[k][a];
					}
				}else {
					colWidthes[k] = heightList[k][0];
				}
			}
		}
	}
	
	private int[][] collectAggFieldHeights() {
		int[][] aggTitleHeights = new int[rowHeights.length][Math.max(aggInfoSize, 1)];
		for (int i = 0; i < rowSize + 1; i++) {
			for (int j = 0; j < aggInfoSize; j++) {
				aggTitleHeights[i][j] = getAggFieldHeight(i, j);
			}
		}
		return aggTitleHeights;
	}
	
	/**
	 * rowHeights is not cleared first, so in vertical layout each level ends at the larger of its
	 * previous value and the heights read here; the horizontal non-break branch assigns instead.
	 */
	private void updateRowHeights(int[][] aggTitleHeights) {
		for (int k = 0; k < rowHeights.length; k++) {
			if(isVertical == true) {//向上
				if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
					// Only a = 0, boundaryValue and so on below aggBreakNumber are checked, and in
					// vertical break mode those all map to position 0 of the level.
					for (int a = 0; a < aggBreakNumber; a++) {
						if(a % boundaryValue == 0 && aggTitleHeights[k][a] > rowHeights[k])
							rowHeights[k] = aggTitleHeights[k][a];
					}
				} else {
					for (int a = 0; a < aggInfoSize; a++) {
						if(aggTitleHeights[k][a] > rowHeights[k])
							rowHeights[k] = aggTitleHeights[k][a];
					}
				}
			} else {//向左
				if(boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg){ //断层重复标题
					// Horizontal break mode keeps one height per group, and aggregates 0 to
					// boundaryValue-1 all read group 0.
					for(int a = 0; a < boundaryValue; a++) {
						if(aggTitleHeights[k][a] > rowHeights[k]){
							rowHeights[k] = aggTitleHeights[k][a];
						}
					}
				}else {
					rowHeights[k] = aggTitleHeights[k][0];
				}
			}
		}
	}
	
	/**
	 * Sums colWidthes from the last entry back for columnSize - depth levels, adding 2*hGap
	 * between them. For example, columnSize 2 and depth 0 give colWidthes[2] + 2*hGap +
	 * colWidthes[1]; any depth at or above columnSize gives 0.
	 */
	public int getColCTDBFieldWidth(int depth) {
		int width = 0;
		for(int i = 0; i <= columnSize - 1 - depth ; i++) {
			if(i > 0)width += hGap * 2;
			width += colWidthes[colWidthes.length - 1 - i];
		}
		return width;
	}
	
	public int getColCTTextFieldWidth(int depth) {
		return colWidthes[depth];
	}
	
	/**
	 * Same backward sum over rowHeights for rowSize - depth levels, also spaced with hGap.
	 */
	public int getRowCTDBFieldHeight(int depth) {
		int height = 0;
		for(int i = 0; i <= rowSize - 1 - depth; i++) {
			if(i > 0) height += hGap * 2;
			height += rowHeights[rowHeights.length - 1 - i]; 
		}
		return height;
	}
	
	public int getRowCTTextFieldHeight(int depth) {
		return rowHeights[depth];
	}
	
	/**
	 * Rounds up aggInfoSize / boundaryValue; e.g. 5 aggregates and boundaryValue 2 give 2 plus 1
	 * for the remainder, so 3 groups.
	 */
	private int computeAggBreakNumber() {
		int arrayLength = 0;
		arrayLength = aggInfoSize / boundaryValue;
		if ((aggInfoSize % boundaryValue) != 0) arrayLength++;
		return arrayLength;
	}
	
	/**
	 * Vertical break mode stores one width per group at each level, so index 4 with boundaryValue
	 * 2 and 3 groups at xDepth 1 reads slot 1*3 + 2 = 5; horizontal break mode uses the position
	 * within the group instead.
	 */
	public int getAggFieldWidth(int xDepth, int index) {
		int wRlue = 0;
		if(isVertical == true) {
			if(boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				wRlue = aggWidthList[xDepth * aggBreakNumber + (index / boundaryValue)];
			} else {
				wRlue = aggWidthList[xDepth];
			}
		} else {
			if(boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				wRlue = aggWidthList[xDepth * boundaryValue + (index % boundaryValue)];
			} else {
				wRlue = aggWidthList[xDepth * aggInfoSize + index];
			}
		}
		
		return wRlue;
	}
	
	/**
	 * Writes with the same mapping as getAggFieldWidth, so several aggregates can share one slot
	 * and the last write wins; colWidthes is rebuilt after every call.
	 */
	public void setAggFieldWidth(int xDepth, int index, int widthValue) {
		if (isVertical == true) {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				aggWidthList[xDepth * aggBreakNumber + (index / boundaryValue)] = widthValue;
			} else {
				aggWidthList[xDepth] = widthValue;
			}
		} else {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				aggWidthList[xDepth * boundaryValue + (index % boundaryValue)] = widthValue;
			} else {
				aggWidthList[xDepth * aggInfoSize + index] = widthValue;
			}
		}
		updateColWidthes(collectAggFieldWidths());
	}
	
	
	/**
	 * Mirrors getAggFieldWidth with the roles swapped. Vertical break mode keys by position inside
	 * a group, horizontal break mode keys by group, and horizontal non-break keeps one height per
	 * row level.
	 */
	public int getAggFieldHeight(int yDepth, int index) {
		int hRlue = 0;
		if (isVertical == true) {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				hRlue = aggHeightList[yDepth * boundaryValue + (index % boundaryValue)];
			} else {
				hRlue = aggHeightList[yDepth * aggInfoSize + index];
			}
		} else {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				hRlue = aggHeightList[yDepth * aggBreakNumber + (index / boundaryValue)];
			} else {
				hRlue = aggHeightList[yDepth];
			}
		}
		return hRlue;
	}
	
	public void setAggFieldHeight(int yDepth, int index, int heightValue) {
		if (isVertical == true) {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				aggHeightList[yDepth * boundaryValue + (index % boundaryValue)] = heightValue;
			} else {
				aggHeightList[yDepth * aggInfoSize + index] = heightValue;
			}
		} else {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				aggHeightList[yDepth * aggBreakNumber + (index / boundaryValue)] = heightValue;
			} else {
				aggHeightList[yDepth] = heightValue;
			}
		}
		updateRowHeights(collectAggFieldHeights());
	}
	
	/**
	 * Returns 0 when no title widths exist, which holds in horizontal layout and whenever there is
	 * no label or title field.
	 */
	public int getVerticalAggTitleWidth(int index) {
		int wRlue = 0;
		if(aggTitleWidths.length > 0) {
			if(isVertical == true) {
				if(boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
					wRlue = aggTitleWidths[index / boundaryValue];
				} else { //不重复标签
					wRlue = aggTitleWidths[0];
				}
			} else {
				wRlue = -1;
			}
		}
		return wRlue;
	}
	
	/**
	 * Relies on aggTitleWidths having the slot, which loadFromCrossTab gives only in vertical
	 * layout with a label or title field; in horizontal layout this call does nothing.
	 */
	public void setVerticalAggTitleWidht(int index, int widthValue) {
		if (isVertical == true) {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				aggTitleWidths[index / boundaryValue] = widthValue;
			} else {
				aggTitleWidths[0] = widthValue;
			}
		}
	}
	
	
	/**
	 * Returns 0 when there are no title heights, which is always so in vertical layout since
	 * aggTitleHeights is empty there.
	 */
	public int getHorizontalAggTitleHeight(int index) {
		int hRlue = 0;
		if(aggTitleHeights.length > 0) {
			if (isVertical == true) {
				hRlue = -1;
			} else {
				if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
					hRlue = aggTitleHeights[index / boundaryValue];
				} else {
					hRlue = aggTitleHeights[0];
				}
			}
		}
		return hRlue;
	}
	
	public void setHorizontalAggTitleHeight(int index, int heightValue) {
		if (isVertical == false) {
			if (boundaryValue > 0 && boundaryValue < aggInfoSize && !isRepeatAgg) { //断层重复标题
				aggTitleHeights[index / boundaryValue] = heightValue;
			} else {
				aggTitleHeights[0] = heightValue;
			}
		}
	}
	
	public int getRowCTDBFieldWidth(int index) {
		return rowWidths[index];
	}
	
	public void setRowCTDBFieldWidth(int index, int width) {
		rowWidths[index] = width;
	}
	
	public int getColCTDBFieldHeight(int index) {
		return colHeights[index];
	}
	
	public void setColCTDBFieldHeight(int index, int height) {
		colHeights[index] = height;
	}
	
	public void setRowHeaderWidth(int newWidth) {
		// Spreads the difference between the new total and the current sum over every row level;
		// e.g. levels {1000, 2000} set to 3005 gain 5 units and end as {1003, 2002}.
		newWidth -= sum(rowWidths); //差值平均分配
		distribute(rowWidths, 0, rowWidths.length-1, newWidth);
	}
	
	public void setColHeaderHeight(int newHeight) {
		newHeight -= sum(colHeights); //差值平均分配
		distribute(colHeights, 0, colHeights.length-1, newHeight);
	}
	
	public void setAggBodyWidth(int newWidth) {
		// No gap padding is taken off here, unlike setCrosstableWidth, so newWidth is the target
		// sum of aggWidthList alone.
		newWidth -= sum(aggWidthList); //差值平均分配
		distribute(aggWidthList, 0, aggWidthList.length-1, newWidth);
	}
	
	public void setAggBodyHeight(int newHeight) {
		newHeight -= sum(aggHeightList); //差值平均分配
		distribute(aggHeightList, 0, aggHeightList.length-1, newHeight);
	}
	
	public void setVerticalAggTitleListWidth(int newWidth) {
		newWidth -=sum(aggTitleWidths); //差值平均分配
		distribute(aggTitleWidths, 0, aggTitleWidths.length-1, newWidth);
	}
	
	public void setHorizontalAggTitleListHeight(int newHeight) {
		newHeight -= sum(aggTitleHeights); //差值平均分配
		distribute(aggTitleHeights, 0, aggTitleHeights.length-1, newHeight);
	}
	
	//扣除水平方向的间距
	private int subtractHorizontalGaps(int newSize) {
		// Removes 2*hGap per cell so only content widths are spread. Repeated aggregates in
		// horizontal layout count aggInfoSize cells per level; otherwise each column level plus
		// one counts once, e.g. hGap 10 with two column levels removes 60.
		if(isRepeatAgg && isVertical == false) {
			for(int i = 0; i < colHeights.length+1; i++) {
				for(int j = 0; j < aggInfoSize; j++) {
					newSize -= hGap * 2;
				}
			}
		} else {
			newSize -= ((colHeights.length + 1) * 2) * hGap;
		}
		
		// One padding per row level; with no row groups rowWidths still has one slot, so one
		// padding is taken.
		if (rowSize == 0) {
			newSize -= hGap * 2;
		} else {
			for (int i = 0; i < rowWidths.length; i++) {
				newSize -= hGap * 2;
			}
		}
		
		// The title column is a separate cell only in vertical layout.
		if(aggTitleWidths.length > 0 && isVertical == true) {
			newSize -= hGap * 2;
		}
		
		return newSize;
	}
	
	public void setCrosstableWidth(int newWidth) {
		// Padding comes off first so the spread only touches content widths.
		newWidth = subtractHorizontalGaps(newWidth);
		
		// Row widths, title widths and aggregate widths are joined in that order, then spread and
		// copied back in the same order, so any remainder lands on the last aggregate width.
		int[] tempList = new int[rowWidths.length + aggTitleWidths.length + aggWidthList.length];
		System.arraycopy(rowWidths, 0, tempList, 0, rowWidths.length);
		if(aggTitleWidths.length > 0)
			System.arraycopy(aggTitleWidths, 0, tempList, rowWidths.length, aggTitleWidths.length);
		System.arraycopy(aggWidthList, 0, tempList, rowWidths.length + aggTitleWidths.length, aggWidthList.length);
		newWidth -= sum(tempList);
		distribute(tempList, 0, tempList.length-1, newWidth);
		
		int tempSize = 0;
		for(int i = 0; i < rowWidths.length; i++) {
			rowWidths[i] = tempList[tempSize ++];
		}
		
		for(int i = 0; i < aggTitleWidths.length; i++) {
			aggTitleWidths[i] = tempList[tempSize ++];
		}
		
		for(int i = 0; i < aggWidthList.length; i++) {
			aggWidthList[i] = tempList[tempSize ++];
		}
		
		tempList = null; //内存释放
	}
	
	//扣除垂直方向的间距
	private int subtractVerticalGaps(int newSize) {
		// Mirror of subtractHorizontalGaps for vGap, counting each cell for repeated aggregates in
		// vertical layout.
		if(isRepeatAgg && isVertical == true) {//向上
			for(int i = 0; i < rowWidths.length+1; i++) {
				for(int j = 0; j < aggInfoSize; j++) {
					newSize -= vGap * 2;
				}
			}
		} else {
			newSize -= ((rowWidths.length + 1) * 2) * vGap;
		}
		
		if (columnSize == 0) {
			newSize -= vGap * 2;
		} else {
			for (int i = 0; i < colHeights.length; i++)
				newSize -= vGap * 2;
		}
		if(aggTitleHeights.length > 0 && isVertical == false) {
			newSize -= 2 * vGap;
		}
		return newSize;
	}
	
	public void setCrosstableHeight(int newHeight) {
		newHeight = subtractVerticalGaps(newHeight);
		
		// Same join, spread and copy-back as setCrosstableWidth, over column heights, title
		// heights and aggregate heights.
		int[] tempList = new int[colHeights.length + aggTitleHeights.length + aggHeightList.length];
		System.arraycopy(colHeights, 0, tempList, 0, colHeights.length);
		if(aggTitleHeights.length > 0)
			System.arraycopy(aggTitleHeights, 0, tempList, colHeights.length, aggTitleHeights.length);
		System.arraycopy(aggHeightList, 0, tempList, colHeights.length + aggTitleHeights.length, aggHeightList.length);
		newHeight -= sum(tempList);
		distribute(tempList, 0, tempList.length - 1, newHeight);
	
		int tempSize = 0;
		for(int i = 0; i < colHeights.length; i++) {
			colHeights[i] = tempList[tempSize ++];
		}
		
		for(int i = 0; i < aggTitleHeights.length; i++) {
			aggTitleHeights[i] = tempList[tempSize ++];
		}
		
		for(int i = 0; i < aggHeightList.length; i++) {
			aggHeightList[i] = tempList[tempSize ++];
		}
		
		tempList = null; //内存释放
	}
	
	public int getRowHeaderWidth(){
		int size = 0;
		for (int i = 0 ;i < rowWidths.length ; i ++) 
			size += hGap * 2 + rowWidths[i];
		
		return size;
	}
	
	/**
	 * Sums rowWidths from the last level back, each with 2*hGap, stopping after rowWidths.length -
	 * index levels. For example, 3 levels and index 1 sum levels 2 and 1; an index at or past the
	 * length never meets the stop test, so all levels are summed.
	 */
	public int getRowHeaderTextWidth(int index) {
		int size = 0;
		for(int i = rowWidths.length - 1; i >= 0; i--) {
			size += hGap * 2 + rowWidths[i];
			index++;
			if(index == rowWidths.length) break;
		}
		return size;
	}
	
	/**
	 * Same backward sum over colHeights, padded with hGap.
	 */
	public int getColHeaderTextHeight(int index) {
		int size = 0;
		for(int i = colHeights.length - 1; i >= 0; i--) {
			size += hGap * 2 + colHeights[i];
			index++;
			if(index == colHeights.length) break;
		}
		return size;
	}
	
	//获得纵向标题的纵向所占空间
	public int getColHeaderHeight() {
		int height = 0;
		for (int i = 0;i < colHeights.length; i++) {
			height = height + vGap * 2 + colHeights[i];
		}
		return height;
	}

	/**
	 * Nonzero only in vertical layout with titles, adding one padding for the whole title column.
	 */
	public int getVerticalAggTitleListWidth() {
		int width = 0;
		if(aggTitleWidths.length > 0) {
			if (isVertical == true) {
				width += 2*hGap + sum(aggTitleWidths);
			}
		}
		
		return width;
	}
	
	public int getHorizontalAggTitleListHeight() {
		int height = 0;
		if(aggTitleHeights.length > 0)
			if(isVertical == false) {
				height+=2*vGap + sum(aggTitleHeights);
			}
		
		return height;
	}
	
	public int getAggBodyWidth() {
		int width = 0;
		// With no aggregates, each column level plus one counts as a default cell 4800 wide.
		if( aggInfoSize == 0 ) {
			for(int i = 0 ; i < colHeights.length+1 ; i++) {
				width += 2 * hGap + 4800; //默认聚合单元格宽度
			}
		} else {
			// Repeated aggregates in horizontal layout place one cell per level and aggregate,
			// with unset widths counting as 4800. With no column groups colHeights has one slot,
			// so one level is counted.
			if(isRepeatAgg && isVertical == false) {
				width = 0;
				int colSize = colHeights.length + 1;
				if(columnSize == 0)
					colSize = colHeights.length;
				
				for(int i = 0; i < colSize; i++) { //第几层
					for(int j = 0; j < aggInfoSize; j++) { //第几聚合块
						int temp = getAggFieldWidth(i, j);
						if(temp == 0 ) { //未设置时使用默认宽度
							temp = 4800;
						}
						width += 2 * hGap + temp;
					}
				}	
			} else {
				// Otherwise the stored widths are summed with one padding per column level plus
				// one.
				width = sum(aggWidthList) + (colHeights.length+1)*2*hGap;
			}
		}
		return width;
	}
	
	public int getAggBodyHeight() {
		int Height = 0;
		// Mirror of getAggBodyWidth along rows, with 1037 as the default height; the per-cell
		// branch is taken for repeated aggregates in vertical layout.
		if( aggInfoSize == 0 ) {
			for(int i = 0 ; i < rowWidths.length+1 ; i++) {
				Height = Height + 2 * vGap + 1037; //默认聚合单元格高度
			}
		} else {
			if(isRepeatAgg && isVertical == true) {//向上
				Height = 0;
				int rowCount = rowWidths.length + 1;
				if(rowSize == 0)
					rowCount = rowWidths.length;
				
				for(int i = 0; i < rowCount; i++) { //第几层
					for(int j = 0; j < aggInfoSize; j++) { //第几聚合块
						int temp = getAggFieldHeight(i, j);
						if(temp == 0 ) { //未设置时使用默认高度
							temp = 1037;
						}
						Height = Height + 2 * vGap + temp;
					}
				}
					
			} else {
				Height = sum(aggHeightList) + (rowWidths.length+1)*2*vGap;
			}
		}
			
		return Height;
	}
	
	/**
	 * Each part already includes its own gap padding, the same padding that subtractHorizontalGaps
	 * takes off before resizing.
	 */
	public int getCrosstabWidth() {
		int width = 0;
		width += getRowHeaderWidth();
		width += getVerticalAggTitleListWidth();
		width += getAggBodyWidth();
		return width;
	}
	
	public int getCrosstabHeight() {
		int height = 0;
		height += getColHeaderHeight();
		height += getHorizontalAggTitleListHeight();
		height += getAggBodyHeight();
		return height;
	}
	
	private int sum(int[] list) {
		int valueCount=0;
		for(int i = 0; i < list.length; i++) {
			valueCount += list[i];
		}
		return valueCount;
	}
	
	//将差值逐一分配到区间内的各项上
	private void distribute(int[] list, int start, int end, int width) {
		// An empty or invalid range returns before the final line, which keeps empty arrays such
		// as aggTitleWidths in horizontal layout from being indexed.
		if(end < start || start < 0 || end >= list.length) return;
		
		int startT = 0, endT = 0;
		// Each pass adds one unit to every positive cell until the difference is used up. A pass
		// that changes nothing, as when all cells are 0 or negative, stops the loop and leaves the
		// rest for the last cell.
		if(width > 0) {
			while(width >= SCALE) {
				int before = width;
				for(int i = start; i <= end; i++) {
					int temp = list[i];
					if(temp > 0) {
						list[i]=temp+1;
						width -= SCALE;
					}
					if(width < SCALE) break;
				}
				if(width == before) break;
			}
		}else if(width < 0){ //减小
			// Shrinking takes one unit from each positive cell but never goes below
			// DefaultMinGridCellLength. A cell at that floor still uses up one unit per visit, so
			// the sum can end above the requested size.
			while(width <= -SCALE) {
				int before = width;
				for(int i = start; i <= end ; i++) {
					int temp = list[i];
					if(temp > 0) {
						temp=temp-1;
						if( temp < DefaultMinGridCellLength ) //加以限制，不能太窄
							temp = DefaultMinGridCellLength;
						
						list[i] = temp;
						width += SCALE;
					}
					if(width > -SCALE) break;
				}
				if(width == before) break;
			}
		}
		
		// Any rest goes to the last cell of the whole list, not of the range; e.g. a list of zeros
		// asked to grow by 50 gets all 50 on its last cell.
		list[list.length-1] += width; //剩余差值加到最后一项
	}
}
