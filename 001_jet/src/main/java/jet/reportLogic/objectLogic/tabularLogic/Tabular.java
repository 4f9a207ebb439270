/*
 * Models a table as a logical grid: each TabularCell, stored in cells under an int address, owns
 * one or more GridCells (x is the column, y the row), while Rows and Columns hold the size of each
 * grid row and column. Layout queries turn a cell's grid bounds into sizes and offsets by summing
 * those row heights and column widths, plus spacing and borders. Editing operations (merge, split,
 * insert, append, delete and group moves) rewrite the cells' grid coordinates and keep Rows and
 * Columns in step, mostly through shiftGridIndexesUp or shiftGridIndexesDown after a grid line is
 * added or removed. Most methods expect each grid position to be covered by one cell, because
 * lookups go through findTabularCellByCell, which yields -1 on a gap. Merging ends with
 * compactGrid, which deletes grid lines that no longer separate any cells.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

public class Tabular
{
	/**
	 * Starts with no cells; Rows and Columns come from their no-arg constructors, so the initial
	 * sizes depend on those classes.
	 */
	public Tabular()
	{
		idHandler = new IdHandler(0);
		this.rows = new Rows();
		this.columns = new Columns();
	}

	public int getBaseMergeCellId()
	{
		return baseMergeCellId;
	}

	/**
	 * Fills a row-by-column grid with one single-grid cell per position, taking addresses from the
	 * id handler row by row; for 2 rows and 3 columns, the cell at column 2, row 1 is the sixth
	 * address generated.
	 */
	public Tabular(int row, int column)
	{
		this.idHandler = new IdHandler(0);
		this.rows = new Rows(row);
		this.columns = new Columns(column);
		int id = 0;
		for (int r = 0; r < row; r++)
		{
			for (int c = 0; c < column; c++)
			{
				id = idHandler.generateAddress();
				this.cells.put(id,
						new TabularCell(id, new GridCell(c, r)));
			}
		}
	}

	public void markAddress(int address)
	{
		idHandler.markMaxAddress(address);
	}

	protected void setAddress(int address)
	{
		this.currentAddress = address;
	}

	protected int getAddress()
	{
		return this.currentAddress;
	}

	/**
	 * Refuses a cell whose address is already present and leaves the existing one in place, so
	 * callers that rely on the insert must check the false result.
	 */
	public boolean addTabularCell(TabularCell tabularCell)
	{
		int address = tabularCell.getAddress();
		if (cells.containsKey(address))
		{
			return false;
		}
		cells.put(address, tabularCell);
		return true;
	}

	public TabularCell getTabularCell(int address)
	{
		return (TabularCell) cells.get(address);
	}

	/**
	 * Addresses of all cells in the order IntKeyHashtable.keys gives them; getTabularCellAmount
	 * counts this vector.
	 */
	public IntVector getTabularCells()
	{
		return cells.keys();
	}

	public int getTabularCellAmount()
	{
		return getTabularCells().size();
	}

	public int getColumnNum()
	{
		return this.columns.size();
	}

	public int getRowNum()
	{
		return this.rows.size();
	}

	/**
	 * 获得最大的x坐标
	 */
	protected int getMaxX()
	{
		// Columns are counted from 0, so with no columns this is -1 and loops bounded by it run
		// zero times.
		return getColumnNum() - 1;
	}

	/**
	 * 获得最大的y坐标
	 */
	protected int getMaxY()
	{
		return getRowNum() - 1;
	}

	/**
	 * 得到一个单元格的网格所占的宽度.
	 * 
	 * @param address
	 */
	public int getGridWidth(int address)
	{
		// Counts from the cell's bounds, inclusive: a cell over columns 2 to 4 gives 3.
		return getMaxX(address) - getMinX(address) + 1;
	}

	/**
	 * 得到一个单元格的网格所占的高度
	 * 
	 * @param address
	 */
	public int getGridHeight(int address)
	{
		return getMaxY(address) - getMinY(address) + 1;
	}

	/**
	 * 得到单元格真实宽度
	 * 
	 * @param address
	 */
	public int getTabularCellWidth(int address)
	{
		int minX = getMinX(address);
		int maxX = getMaxX(address);
		// A merged cell's width follows every column in its range minX to maxX, read from Columns.
		return columns.getGridColumnWidthBetween(minX, maxX);
	}

	/**
	 * 得到单元格和左边ｔａｂｌｅ的距离
	 * 
	 * @param address
	 */
	public int getTabualrCellHorizontalDistance(int address)
	{
		int minX = getMinX(address);
		int length = 0;
		// Adds the widths of every column left of the cell, then one horizontal spacing per
		// boundary up to and including the cell's left edge: with widths 100 and 200, spacing 5
		// and minX 2, the result is 300 + 5 * 3 = 315.
		for (int i = 0; i < minX; i++)
		{
			length += columns.getGridColumnWidthAt(i);
		}
		return length + columns.hCellSpacing * (minX + 1);
	}

	/**
	 * 得到单元格和顶部的距离
	 * 
	 * @param address
	 */
	public int getTabularCellVerticalDistance(int address)
	{
		int minY = getMinY(address);
		int length = 0;
		for (int i = 0; i < minY; i++)
		{
			length += rows.getGridRowHeightAt(i);
		}
		// Same sum along y: row heights above the cell plus vCellSpacing times (minY + 1).
		return length + rows.vCellSpacing * (minY + 1);
	}

	/**
	 * 得到table的高度
	 */
	public int getTabulaHeight()
	{
		// The border fields are changed through the border setters further down.
		return rows.getTotalHeight() + topBorder + bottomBorder;
	}

	/**
	 * 得到tabular的宽度
	 */
	public int getTabularWidth()
	{
		return columns.getTotalWidth() + leftBorder + rightBorder;
	}

	/**
	 * 得到某点单元格的垮度
	 * 
	 * @param address
	 */
	public int getTabularCellHeight(int address)
	{

		int minY = getMinY(address);
		int maxY = getMaxY(address);
		return rows.getGridRowHeightBetween(minY, maxY);
	}

	// 单位是逻辑坐标网格
	protected int getMaxX(IntVector addresses)
	{
		// Starts below any real coordinate, so the first cell always replaces it; an empty vector
		// returns Integer.MIN_VALUE.
		int maxX = Integer.MIN_VALUE;
		int tmpMax = 0;
		for (int i = 0; i < addresses.size(); i++)
		{
			if ((tmpMax = getTabularCell(addresses.elementAt(i)).getMaxX()) > maxX)
			{
				maxX = tmpMax;
			}
		}
		return maxX;
	}

	// 单位是逻辑坐标网格
	protected int getMaxY(IntVector addresses)
	{
		int maxY = Integer.MIN_VALUE;
		int tmpMax = 0;
		for (int i = 0; i < addresses.size(); i++)
		{
			if ((tmpMax = getTabularCell(addresses.elementAt(i)).getMaxY()) > maxY)
			{
				maxY = tmpMax;
			}
		}
		return maxY;
	}

	// 单位是逻辑坐标网格
	protected int getMinX(IntVector addresses)
	{
		// Starts above any real coordinate; an empty vector returns Integer.MAX_VALUE.
		int minX = Integer.MAX_VALUE;
		int tmpMin = 0;
		for (int i = 0; i < addresses.size(); i++)
		{
			if ((tmpMin = getTabularCell(addresses.elementAt(i)).getMinX()) < minX)
			{
				minX = tmpMin;
			}
		}
		return minX;
	}

	// 单位是逻辑坐标网格
	protected int getMinY(IntVector addresses)
	{
		int minY = Integer.MAX_VALUE;
		int tmpMin = 0;
		for (int i = 0; i < addresses.size(); i++)
		{
			if ((tmpMin = getTabularCell(addresses.elementAt(i)).getMinY()) < minY)
			{
				minY = tmpMin;
			}
		}
		return minY;
	}

	// 单位是逻辑格, 以 0 为初始坐标
	public int getMaxX(int address)
	{
		return getTabularCell(address).getMaxX();
	}

	public int getMaxY(int address)
	{
		return getTabularCell(address).getMaxY();
	}

	public int getMinX(int address)
	{
		return getTabularCell(address).getMinX();
	}

	public int getMinY(int address)
	{
		return getTabularCell(address).getMinY();
	}

	/**
	 * Only detaches the cell from the table; merge reads the returned cell's grid cells right
	 * after this call.
	 */
	protected TabularCell remove(int address)
	{
		return (TabularCell) cells.remove(address);
	}

	/**
	 * @param x
	 *            column
	 * @param y
	 *            row
	 * @return If not found, return -1, else return the cell address.
	 */
	public int findTabularCellByCell(int x, int y, IntVector addresses)
	{
		// Linear scan over the given addresses that returns the first cell whose grids include (x,
		// y). Each grid lookup in this class costs one pass over the cells, and -1 marks a
		// position no given cell covers.
		TabularCell tmpCell = null;
		for (int i = 0; i < addresses.size(); i++)
		{
			tmpCell = getTabularCell(addresses.elementAt(i));
			if (tmpCell.containGridCell(x, y))
			{
				return tmpCell.getAddress();
			}
		}
		return -1;
	}

	/**
	 * Opens a tree row at the first cell in each grid row for which tree.contain is false,
	 * scanning rows top to bottom and columns left to right. A cell spanning several rows is
	 * therefore placed where it starts, and a grid row covered wholly by cells from above adds no
	 * row vector.
	 */
	public TabularTree generateTtree()
	{
		TabularTree tree = new TabularTree();
		IntVector all = this.getTabularCells();
		IntVector tmpRowIds = null;
		int tmpId = 0;
		boolean rowStart = true;
		int maxX = getMaxX(all);
		int maxY = getMaxY(all);
		for (int y = 0; y <= maxY; y++)
		{
			rowStart = true;
			for (int x = 0; x <= maxX; x++)
			{
				tmpId = findTabularCellByCell(x, y, all);
				if (rowStart && !tree.contain(tmpId))
				{
					rowStart = false;
					tmpRowIds = new IntVector();
					tree.addTabularCells(tmpRowIds);
					tmpRowIds.addElement(tmpId);
				}
				else if (!tree.contain(tmpId))
				{
					tmpRowIds.addElement(tmpId);
				}
			}
		}
		return tree;
	}

	/**
	 * Passed straight to Columns.resizeTotalWidth; the left and right border setters call it with
	 * negated border widths.
	 */
	public void changeTotalWidth(int width)
	{
		columns.resizeTotalWidth(width);
	}

	public void changeTotalHeight(int height)
	{
		rows.resizeTotalHeight(height);
	}

	/**
	 * 单元格伸缩时(微小),通过改变列宽变现,如果是最后一列则导致整个Tabular宽度变化. 如果是其他列,则通过当前列的增长,后面列的减少来反应(即整个单元格整体的位移)
	 * 
	 * @param address
	 * @param width
	 */
	public void changeTabularCellWidth(int address, int width)
	{
		// Only the cell's rightmost column changes. When another column follows, it gives up the
		// same amount, so the table's total width stays the same; only a cell ending at the last
		// column widens or narrows the table.
		int globalMaxX = getMaxX();
		int maxX = getMaxX(address);
		int minX = getMinX(address);
		int minY = getMinY(address);
		int nearGlobalMaxX = maxX;
		int nearGlobalMaxY = minY;
		// Growth is capped so the following column keeps DefaultMinGridCellLength (600 at SCALE
		// 1): if that column is 2000 wide, a request of 1800 becomes 1400. Growth at the last
		// column is not capped.
		if (width > 0)
		{
			if (globalMaxX != maxX)
			{
				if (width > columns.getGridColumnWidthAt(maxX + 1)
						- DefaultMinGridCellLength)
				{
					width = columns.getGridColumnWidthAt(maxX + 1)
							- DefaultMinGridCellLength;
				}
			}
		}
		else if (width < 0)
		{
			// Shrinking is capped so the cell's own last column keeps the minimum: a 1000-wide
			// column asked for -800 gets -400.
			if (Math.abs(width) > columns.getGridColumnWidthAt(maxX)
					- DefaultMinGridCellLength)
			{
				width = -(columns.getGridColumnWidthAt(maxX) - DefaultMinGridCellLength);
			}
		}
		columns.resizeWidthBetween(maxX, maxX, width);
		if (globalMaxX != maxX)
		{
			int tmpAddress = findTabularCellByCell(maxX + 1, nearGlobalMaxY, getTabularCells());
			nearGlobalMaxX = getMaxX(tmpAddress);
			// The neighbour takes the clamped amount, not the requested one, so the two changes
			// cancel out.
			columns.resizeWidthBetween(maxX + 1, maxX + 1, -width);
		}
	}

	/**
	 * No neighbour row compensates, so any change here alters the table height, and growth is not
	 * capped.
	 */
	public void changeTabularCellHeight(int address, int height)
	{
		int minY = getMinY(address);
		int maxY = getMaxY(address);
		if (height < 0)
		{
			if (Math.abs(height) > rows.getGridRowHeightAt(maxY)
					- DefaultMinGridCellLength)
			{
				height = -(rows.getGridRowHeightAt(maxY) - DefaultMinGridCellLength);
			}
		}
		rows.resizeHeightBetween(maxY, maxY, height);
	}

	/**
	 * Compares the grid count of the given cells with the area of their joint bounding box; the
	 * two match when the cells fill a rectangle without overlapping. Two cells each covering
	 * columns 0-1 of rows 0 and 1 give 4 grids in a 2 by 2 box, so true; an L of three single
	 * cells gives 3 against 4, so false.
	 */
	public boolean isMergable(IntVector addresses)
	{
		int gridNum = 0;
		for (int i = 0; i < addresses.size(); i++)
		{
			gridNum += getTabularCell(addresses.elementAt(i)).getGridCellAmount();
		}
		if (gridNum == ((getMaxX(addresses) - getMinX(addresses) + 1) * (getMaxY(addresses)
				- getMinY(addresses) + 1)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Address of the survivor of the last successful merge; 0 until a merge happens.
	 */
	private int baseMergeCellId;

	/**
	 * The survivor is the given cell covering the top-left grid of the group's bounding box. Each
	 * other cell hands it its sons and grid cells and is removed. Returns the survivor's address,
	 * or -1 when the group does not form a rectangle.
	 */
	public int merge(IntVector addresses)
	{
		if (isMergable(addresses))
		{
			TabularCell baseCell = null;
			{
				baseCell = getTabularCell(findTabularCellByCell(getMinX(addresses),
						getMinY(addresses), addresses));
			}
			if (baseCell != null)
			{
				for (int i = 0; i < addresses.size(); i++)
				{
					if (!(addresses.elementAt(i) == baseCell.getAddress()))
					{
						mergeSons(baseCell,
								getTabularCell(addresses.elementAt(i)));
						GridCell[] gridCells = remove(
								addresses.elementAt(i)).getGridCellArray();
						for (int j = 0; j < gridCells.length; j++)
						{
							baseCell.addGridCell(gridCells[j]);
						}
					}
				}
				// Runs after all grids have moved, so compaction sees the merged shape; it can
				// renumber the grid coordinates of every cell.
				compactGrid();
				baseMergeCellId = baseCell.getAddress();
				return baseCell.getAddress();
			}
		}
		return -1;
	}

	/**
	 * Accumulates distinct cells row by row and closes a group each time they fill a rectangle, so
	 * a group is a band of rows that no cell extends out of. If one cell spans rows 0 and 1, those
	 * rows form one group; without spanning cells each row is its own group. Rows after the last
	 * closed rectangle are not returned.
	 */
	public ArrayList getRowGroup()
	{
		ArrayList list = new ArrayList();
		int maxX = getMaxX();
		int maxY = getMaxY();
		IntVector all = getTabularCells();
		int cell = -1;
		IntVector tmp = new IntVector();
		for (int i = 0; i <= maxY; i++)
		{
			for (int j = 0; j <= maxX; j++)
			{
				if (tmp.indexOf((cell = findTabularCellByCell(j, i, all))) == -1)
				{
					tmp.addElement(cell);
				}
			}
			if (this.isMergable(tmp))
			{
				list.add(tmp);
				tmp = new IntVector();
			}
		}
		return list;
	}

	/**
	 * * 判断列是不是存在合并状况, 如果存在, 则该列集合中的所有cell组成列组, 添加到列组集合中(ArrayList list)返回列组集合.
	 * 
	 * @return ArrayList columns
	 */
	public ArrayList getColumnGroup()
	{
		// Same banding as getRowGroup, taken column by column.
		ArrayList list = new ArrayList();
		int maxX = getMaxX();
		int maxY = getMaxY();
		IntVector all = getTabularCells();
		int cell = -1;
		IntVector tmp = new IntVector();
		for (int i = 0; i <= maxX; i++)
		{
			for (int j = 0; j <= maxY; j++)
			{
				if (tmp.indexOf((cell = findTabularCellByCell(i, j, all))) == -1)
				{
					tmp.addElement(cell);
				}
			}
			if (this.isMergable(tmp))
			{
				list.add(tmp);
				tmp = new IntVector();
			}
		}
		return list;
	}

	/**
	 * 将一个列(组),跨越另一个列(组)进行移动.包括恢复移动以及分裂合并 col1 -- maxx_1 col2 -- maxx_2 case:: xx_1 < xx_2
	 * 当前位置有两种可能的情况. 1 列组之间没有空白间隔, 2 列组之间有空白间隔。 其中xx用minx or maxx替换在两个地方都是可以的.前提是移动之前,
	 * 通过VLR切割出一个单独的cell(cell有minx, maxx,miny,maxy属性), 则minx,maxx必然相等, 列组或之间不可能出现空白间隔。
	 * 因为block用空白insert方式构造的.
	 * col1这个列组内的所有cell都必须有y坐标,
	 */
	public void moveColumnGroup(IntVector sourceGroup, IntVector targetGroup)
	{
		// Only the x bounds of the two groups are read and every cell in between is shifted, so
		// both should be whole column bands such as getColumnGroup returns.
		int sourceMinX = getMinX(sourceGroup);
		int sourceMaxX = getMaxX(sourceGroup);
		int targetMinX = getMinX(targetGroup);
		int targetMaxX = getMaxX(targetGroup);
		int tmpX = 0;
		int maxY = getMaxY();
		IntVector moveGroup = new IntVector();
		// Moving left: the target and every cell between it and the source shift right by the
		// source width, and the source moves onto targetMinX, ending just before the target.
		// Example: target in columns 1-2 and source in column 4; column 3 joins the moved cells,
		// the source moves left by 3 to column 1, and the rest move right by 1 to columns 2-4.
		if (sourceMinX > targetMinX)
		{
			moveGroup.addElements(targetGroup, false);
			for (int i = 0; i <= maxY; i++)
			{
				for (int j = targetMaxX + 1; j < sourceMinX; j++)
				{
					tmpX = findTabularCellByCell(j, i, getTabularCells());
					if (moveGroup.indexOf(tmpX) == -1)
					{
						moveGroup.addElement(tmpX);
					}
				}
			}
			// decrease sourGroup minx
			int decrement = sourceMinX - targetMinX;
			for (int i = 0; i < sourceGroup.size(); i++)
			{
				getTabularCell(sourceGroup.elementAt(i)).decreaseAllGridOnX(decrement);
			}
			// increase all between minx and width minx
			int increment = sourceMaxX - sourceMinX + 1;
			for (int i = 0; i < moveGroup.size(); i++)
			{
				getTabularCell(moveGroup.elementAt(i)).increaseAllGridOnX(increment);
			}
		}
		else
		{

			// Moving right: the source's right edge moves onto targetMaxX, and the target and
			// cells in between shift left by the source width, so the source ends just after the
			// target. Source in column 0 and target in 2-3: column 1 joins the moved cells, the
			// source moves to column 3, and the rest move to columns 0-2.
			moveGroup.addElements(targetGroup, false);
			for (int i = 0; i <= maxY; i++)
			{
				for (int j = sourceMaxX + 1; j < targetMinX; j++)
				{
					tmpX = findTabularCellByCell(j, i, getTabularCells());
					if (moveGroup.indexOf(tmpX) == -1)
					{
						moveGroup.addElement(tmpX);
					}
				}
			}
			// increase sourGroup minx
			int increment = targetMaxX - sourceMaxX;
			for (int i = 0; i < sourceGroup.size(); i++)
			{
				getTabularCell(sourceGroup.elementAt(i)).increaseAllGridOnX(increment);
			}
			// decrease all between maxx and width minx
			int decrement = sourceMaxX - sourceMinX + 1;
			for (int i = 0; i < moveGroup.size(); i++)
			{
				getTabularCell(moveGroup.elementAt(i)).decreaseAllGridOnX(decrement);
			}
		}
	}

	/**
	 * An upward move mirrors the leftward case of moveColumnGroup and places the source before the
	 * target.
	 */
	public void moveRowGroup(IntVector sourceGroup, IntVector targetGroup)
	{
		int sourceMinY = getMinY(sourceGroup);
		int sourceMaxY = getMaxY(sourceGroup);
		int targetMinY = getMinY(targetGroup);
		int targetMaxY = getMaxY(targetGroup);
		int tmpY = 0;
		int maxX = getMaxX();
		IntVector moveGroup = new IntVector();
		if (sourceMinY > targetMinY)
		{
			moveGroup.addElements(targetGroup, false);
			for (int i = 0; i <= maxX; i++)
			{
				for (int j = targetMaxY + 1; j < sourceMinY; j++)
				{
					tmpY = findTabularCellByCell(i, j, getTabularCells());
					if (moveGroup.indexOf(tmpY) == -1)
					{
						moveGroup.addElement(tmpY);
					}
				}
			}
			// decrease sourGroup minx
			int decrement = sourceMinY - targetMinY;
			for (int i = 0; i < sourceGroup.size(); i++)
			{
				getTabularCell(sourceGroup.elementAt(i)).decreaseAllGridOnY(decrement);
			}
			// increase all between minx and width minx
			int increment = sourceMaxY - sourceMinY + 1;
			for (int i = 0; i < moveGroup.size(); i++)
			{
				getTabularCell(moveGroup.elementAt(i)).increaseAllGridOnY(increment);
			}

		}
		else
		{
			// Downward, the target is not moved: only cells strictly between the groups shift up,
			// and the source shifts down by targetMinY - sourceMaxY - 1, ending directly above the
			// target. Source in row 0 and target in rows 3-4: rows 1-2 move to 0-1 and the source
			// moves to row 2.
			for (int i = 0; i <= maxX; i++)
			{
				for (int j = sourceMaxY + 1; j < targetMinY; j++)
				{
					tmpY = findTabularCellByCell(i, j, getTabularCells());
					if (moveGroup.indexOf(tmpY) == -1)
					{
						moveGroup.addElement(tmpY);
					}
				}
			}

			// increase sourGroup minx
			int increment = targetMinY - sourceMaxY - 1;
			for (int i = 0; i < sourceGroup.size(); i++)
			{
				getTabularCell(sourceGroup.elementAt(i)).increaseAllGridOnY(increment);
			}

			// decrease all between maxx and width minx
			int decrement = sourceMaxY - sourceMinY + 1;
			for (int i = 0; i < moveGroup.size(); i++)
			{
				getTabularCell(moveGroup.elementAt(i)).decreaseAllGridOnY(decrement);
			}
		}
	}

	/**
	 * 根据风格指定切割的行和列.切割后,原单元格在原处仍然保留,其余的分配到目前的逻辑位置
	 * 
	 * @param base
	 * @param row
	 * @param column
	 * @return
	 */
	public int[] split(int base, int row, int column)
	{
		// Splits rows first, then splits every resulting piece into columns, so row 2 and column 3
		// give six pieces. The base keeps the top-left piece and only the other addresses are
		// returned.
		IntSet resultSet = new IntSet();
		// add rows
		int[] rowAddresses = this.splitRows(base, row).toArray();
		// add columns
		for (int i = 0; i < rowAddresses.length; i++)
		{
			resultSet.addAll(splitColumns(rowAddresses[i], column).toArray());
		}
		resultSet.remove(base);
		return resultSet.toArray();
	}

	/**
	 * 根据base , 进行切割
	 * 
	 * @param base
	 * @param row
	 * @return
	 */
	private IntSet splitRows(int base, int row)
	{
		IntSet rowSet = new IntSet();
		rowSet.add(base);
		TabularCell baseCell = getTabularCell(base);
		TabularCell cell = null;
		// Each pass peels one piece off the bottom of base. If base is one grid row high, a new
		// grid row is first inserted below it; otherwise the bottom row of base's grids moves to
		// the new cell.
		for (int c = row; c > 1; c--)
		{
			int maxY = getMaxY(base);
			int minY = getMinY(base);
			cell = new TabularCell(idHandler.generateAddress());
			GridCell[] gridCells = baseCell.getGridCellArray();
			// join row
			if (maxY - minY == 0)
			{
				// The new row's size comes from the counts before insertion: a height of 9000 over
				// 3 rows gives 9000 / 3 + 1 = 3001. Grids below are then shifted so that row maxY
				// + 1 is empty before the loop fills it.
				rows.addKeepTotalHeight(maxY + 1, getTabulaHeight()/rows.size()+1);
				// 下一行一直向下转移一行
				shiftGridIndexesUp(false, maxY + 1, 1);
				// add Row,保持Table总高不变.遍历base所在的row的任一列,通过base提供的address查找其余的cell,然后在下一行,把对应名addCell
				for (int i = 0; i <= getMaxX(); i++)
				{
					// keep original
					int tmpAddress = findTabularCellByCell(i, maxY, getTabularCells());
					// Other cells in row maxY are stretched into the new row so they still cover
					// rectangles; only base's columns go to the new cell.
					if (tmpAddress != base)
					{
						getTabularCell(tmpAddress).addGridCell(new GridCell(i, maxY + 1));
					}
					else
					{
						// to new
						cell.addGridCell(new GridCell(i, maxY + 1));
					}
				}
			}
			else
			{
				// Example: base over rows 2-4 split into 3 gives row 4 to the first new cell and
				// row 3 to the second, and keeps row 2.
				for (int i = 0; i < gridCells.length; i++)
				{
					if (gridCells[i].y == maxY)
					{
						baseCell.removeGridCell(gridCells[i]);
						cell.addGridCell(gridCells[i]);
					}
				}
			}

			// Each new piece is recorded so split can go on to divide it into columns.
			addTabularCell(cell);
			rowSet.add(cell.getAddress());
		}
		return rowSet;
	}

	/**
	 * 根据base , 进行切割
	 * 
	 * @param base
	 * @param column
	 * @return
	 */
	private IntSet splitColumns(int base, int column)
	{
		// Column counterpart of splitRows: pieces come off the right edge of base, and a grid
		// column is inserted after base whenever base is one column wide; base keeps its leftmost
		// column.
		IntSet columnSet = new IntSet();
		columnSet.add(base);
		TabularCell baseCell = getTabularCell(base);
		TabularCell cell = null;
		for (int c = column; c > 1; c--)
		{
			int maxX = getMaxX(base);
			int minX = getMinX(base);
			cell = new TabularCell(idHandler.generateAddress());
			GridCell[] gridCells = baseCell.getGridCellArray();
			// join column
			if (maxX - minX == 0)
			{
				// Sized from the counts before insertion, for example a width of 9000 over 3
				// columns gives 3001.
				columns.addKeepTotalWidth(maxX + 1, getTabularWidth()/columns.size()+1);
				// 下一列一直向右转移一列
				shiftGridIndexesUp(true, maxX + 1, 1);
				// add column,保持Table总宽不变.遍历base所在的column的任一行,通过base提供的address查找其余的cell,然后在下一行,把对应名addCell
				for (int i = 0; i <= getMaxY(); i++)
				{
					// no change to original
					int tmpAddress = findTabularCellByCell(maxX, i, getTabularCells());
					// Other cells in column maxX are stretched into the new column; base's rows go
					// to the new cell.
					if (tmpAddress != base)
					{
						getTabularCell(tmpAddress).addGridCell(new GridCell(maxX + 1, i));
					}
					else
					{
						// to new
						cell.addGridCell(new GridCell(maxX + 1, i));
					}
				}
			}
			else
			{
				for (int i = 0; i < gridCells.length; i++)
				{
					if (gridCells[i].x == maxX)
					{
						baseCell.removeGridCell(gridCells[i]);
						cell.addGridCell(gridCells[i]);
					}
				}
			}
			addTabularCell(cell);

			columnSet.add(cell.getAddress());
		}
		return columnSet;
	}

	/**
	 * 1 去除可收缩的网格线. 2 遍历table, 修正网格中记录的网格坐标系.(同时调整cell相应的大小)
	 */
	private void compactGrid()
	{
		// Columns are compacted before rows, and each axis repeats until no removable line
		// remains.
		compactAxis(true);
		compactAxis(false);
	}

	private void compactAxis(boolean isColumn)
	{
		// Removes one line per call, so the recursion depth equals the number of lines removed on
		// this axis.
		int t = findCompactIndex(isColumn);
		if (t != -1)
		{
			removeGridLine(isColumn, t);
			compactAxis(isColumn);
		}

	}

	/**
	 * Returns the first column or row index whose grid line can be removed, or -1.
	 * 
	 * @param isColumn
	 */
	private int findCompactIndex(boolean isColumn)
	{
		// For each line, collects the distinct cells crossing it and asks isShrinkable. The first
		// removable index is returned, because removing a line renumbers the lines after it.
		int maxY = this.getMaxY();
		int maxX = this.getMaxX();
		IntSet addressSet = new IntSet();
		int index = -1;
		if (isColumn)
		{
			for (int i = 0; i <= maxX; i++)
			{
				addressSet.clear();
				for (int j = 0; j <= maxY; j++)
				{
					addressSet.add(getTabularCell(findTabularCellByCell(i, j, getTabularCells())).getAddress());
				}
				if (isShrinkable(isColumn, addressSet))
				{
					return i;
				}
			}
		}
		else
		{
			for (int i = 0; i <= maxY; i++)
			{
				addressSet.clear();
				for (int j = 0; j <= maxX; j++)
				{
					addressSet.add(getTabularCell(findTabularCellByCell(j, i, getTabularCells())).getAddress());
				}
				if (isShrinkable(isColumn, addressSet))
				{
					return i;
				}
			}
		}
		return index;
	}

	/**
	 * A line can go only when each crossing cell spans more than one line on that axis and all of
	 * them share more than SHRINK_DEGREE lines. After a merge, two cells both covering columns 1-2
	 * share {1, 2}, a count of 2 > 1, so column 1 is removable and both then cover one column.
	 */
	private boolean isShrinkable(boolean isColumn, IntSet addressSet)
	{
		int[] addresses = addressSet.toArray();
		for (int i = 0; i < addresses.length; i++)
		{
			if (isColumn)
			{
				if (getMaxX(addresses[i]) - getMinX(addresses[i]) == 0)
				{
					return false;
				}
			}
			else
			{
				if (getMaxY(addresses[i]) - getMinY(addresses[i]) == 0)
				{
					return false;
				}
			}

		}
		if (countCommonSpan(addressSet, isColumn) <= SHRINK_DEGREE)
		{
			return false;
		}
		return true;
	}

	private int countCommonSpan(IntSet addressSet, boolean isColum)
	{
		// Intersects the inclusive index ranges of all cells, starting from the first: ranges 1-3
		// and 2-4 leave {2, 3}, a count of 2. The set must not be empty, because its first element
		// is read.
		int[] addresses = addressSet.toArray();
		IntSet resultSet = null;
		IntSet spanSet = null;
		if (isColum)
		{
			resultSet = rangeSet(getMinX(addresses[0]), getMaxX(addresses[0]));
			for (int i = 1; i < addresses.length; i++)
			{
				spanSet = rangeSet(getMinX(addresses[i]), getMaxX(addresses[i]));
				resultSet.retainAll(spanSet.toArray());
			}
		}
		else
		{
			resultSet = rangeSet(getMinY(addresses[0]), getMaxY(addresses[0]));
			for (int i = 1; i < addresses.length; i++)
			{
				spanSet = rangeSet(getMinY(addresses[i]), getMaxY(addresses[i]));
				resultSet.retainAll(spanSet.toArray());
			}
		}
		return resultSet.size();
	}

	private IntSet rangeSet(int min, int maxX)
	{
		// Inclusive on both ends: min 2 and max 4 give {2, 3, 4}.
		IntSet rangeSet = new IntSet(maxX - min + 1);
		for (int i = min; i <= maxX; i++)
		{
			rangeSet.add(i);
		}
		return rangeSet;
	}

	/**
	 * Removes the grid column or row at the given index from every cell.
	 * 
	 * @param isColum
	 * @param xIndex
	 */
	private void removeGridLine(boolean isColum, int xIndex)
	{
		// Drops the grids at the index from every cell, then removes the size entry and renumbers
		// the higher lines. No cell is removed even if it ends up with no grids, so each crossing
		// cell must extend beyond the line, which isShrinkable checks.
		IntVector all = getTabularCells();
		TabularCell tmpCell = null;
		for (int i = 0; i < all.size(); i++)
		{
			tmpCell = getTabularCell(all.elementAt(i));
			if (isColum)
			{
				tmpCell.removeGridCellX(xIndex);
			}
			else
			{
				// 删除Tabular 的grid line 之前务必要保证该行中的所有单元格已经合并完好.
				tmpCell.removeGridCellY(xIndex);
			}
		}

		// re layout the rows or columns
		if (isColum)
		{
			columns.deleteKeepTotalWidth(xIndex);
			// Shifting starts at xIndex + 1 because the grids at xIndex are already gone; each
			// later line moves down by one to close the gap.
			shiftGridIndexesDown(isColum, xIndex + 1, 1);
		}
		else
		{
			rows.deleteKeepTotalHeight(xIndex);
			shiftGridIndexesDown(isColum, xIndex + 1, 1);
		}
	}

	/**
	 * shift grid's column or row, 递减grid网格的坐标.
	 * 
	 * @param isColum
	 *            true to shift columns, false to shift rows
	 * @param index
	 *            first index to shift
	 * @param shift
	 *            amount to subtract
	 */
	private void shiftGridIndexesDown(boolean isColum, int index, int shift)
	{
		// Writes new x or y values into the GridCell objects from each cell's getGridCellArray;
		// coordinates below index are left alone, and Rows and Columns sizes are not touched.
		IntVector all = getTabularCells();
		TabularCell tmp = null;
		GridCell[] grids = null;
		for (int i = 0; i < all.size(); i++)
		{
			tmp = getTabularCell(all.elementAt(i));
			grids = tmp.getGridCellArray();
			for (int j = 0; j < grids.length; j++)
			{
				if (isColum)
				{
					if (grids[j].x >= index)
					{
						grids[j].x = grids[j].x - shift;
					}
				}
				else
				{
					if (grids[j].y >= index)
					{
						grids[j].y = grids[j].y - shift;
					}
				}
			}
		}
	}

	/**
	 * shift grid's column or row, 递增grid网格的坐标.
	 * 
	 * @param isColum
	 *            true to shift columns, false to shift rows
	 * @param index
	 *            first index to shift
	 * @param shift
	 *            amount to add
	 */
	private void shiftGridIndexesUp(boolean isColum, int index, int shift)
	{
		// Called after a size entry has been inserted in Rows or Columns, and before the new
		// line's grids are assigned to cells.
		IntVector all = getTabularCells();
		TabularCell tmp = null;
		GridCell[] grids = null;
		for (int i = 0; i < all.size(); i++)
		{
			tmp = getTabularCell(all.elementAt(i));
			grids = tmp.getGridCellArray();
			for (int j = 0; j < grids.length; j++)
			{
				if (isColum)
				{
					if (grids[j].x >= index)
					{
						grids[j].x = grids[j].x + shift;
					}
				}
				else
				{
					if (grids[j].y >= index)
					{
						grids[j].y = grids[j].y + shift;
					}
				}
			}
		}
	}

	/**
	 * Moves every son of cell into baseCell's list and empties cell's list, so the removed cell
	 * keeps none.
	 */
	private void mergeSons(TabularCell baseCell, TabularCell cell)
	{
		baseCell.getSons().addAll(cell.getSons());
		cell.getSons().removeAllElements();
	}

	/**
	 * 能够获得跨越给定列或则行(由于合并而 造成当前row or column 上不止包含一个cell),
	 * 
	 * @param isColum
	 * @param index
	 * @return
	 */
	public int[] getCrossTabularCells(boolean isColum, int index)
	{
		// Walks the whole column (index as x, over each row) or row (index as y, over each column)
		// and collects each distinct covering address, so a spanning cell counts once; a gap adds
		// -1.
		int id = 0;
		IntVector all = getTabularCells();
		IntSet as = new IntSet();
		if (isColum)
		{
			for (int i = 0; i < rows.size(); i++)
			{
				id = findTabularCellByCell(index, i, all);
				as.add(id);
			}
		}
		else
		{
			for (int i = 0; i < columns.size(); i++)
			{
				id = findTabularCellByCell(i, index, all);
				as.add(id);
			}
		}
		return as.toArray();
	}

	private Rows rows;

	private Columns columns;

	/**
	 * Maps address to TabularCell; the other methods refer to cells only by these addresses.
	 */
	private IntKeyHashtable cells = new IntKeyHashtable();

	/**
	 * Supplies every new cell address used by the constructors, split, insert and append.
	 */
	private IdHandler idHandler;

	/**
	 * Added to the totals of Rows and Columns by getTabulaHeight and getTabularWidth; each starts
	 * at 0.
	 */
	private int topBorder = 0, bottomBorder = 0, leftBorder = 0,
			rightBorder = 0;

	public Rows getRows()
	{
		return this.rows;
	}

	public Columns getColumns()
	{
		return this.columns;
	}

	/**
	 * At SCALE 1 the default sizes are 150 * 60 = 9000 and the minimum is 10 * 60 = 600. These
	 * values are computed once at class initialization, so assigning SCALE later leaves them
	 * unchanged. SHRINK_DEGREE is the shared-span count that a line must exceed before compaction
	 * removes it.
	 */
	public static int SCALE = 1, SHRINK_DEGREE = 1, DefaultGridCellHeigth = 150
			* Tabular.SCALE * 60, DefaultGridCellWidth = 150 * Tabular.SCALE * 60,
			DefaultMinGridCellLength = 10 * Tabular.SCALE * 60;

	/**
	 * Inserts at the cell's left edge: before that column when nextTo is true, after it otherwise.
	 */
	public int[] insertColumn(int address, boolean nextTo)
	{
		return insertGridColumn(getMinX(address), nextTo);
	}

	/**
	 * Cells crossing column x are gathered before anything shifts. After insertion, a crossing
	 * cell that lies on both sides of the new column is extended into it, and any other gets a new
	 * one-column cell over its rows. Example: a cell over columns 2-4, with an insert before 3,
	 * becomes 2 and 4-5 and then takes column 3; a cell only in column 3 moves to 4 and a new cell
	 * fills column 3.
	 */
	public int[] insertGridColumn(int x, boolean isGo)
	{
		IntSet result = new IntSet();
		int targetIndex = x;
		int[] adds = getCrossTabularCells(true, targetIndex);
		int baseAddress = -1;
		/**
		 * cell equal to before grid
		 */
		columns.addKeepTotalWidth(isGo ? targetIndex : targetIndex + 1, getTabularWidth()/columns.size()+1);
		if (isGo)
		{
			shiftGridIndexesUp(true, targetIndex, 1);
		}
		else
		{
			targetIndex++;
			shiftGridIndexesUp(true, targetIndex, 1);
		}
		int tmpAddress = 0;
		for (int i = 0; i < adds.length; i++)
		{
			baseAddress = adds[i];
			int topY = getMinY(baseAddress);
			int bottomY = getMaxY(baseAddress);
			int leftX = getMinX(baseAddress);
			int rightX = getMaxX(baseAddress);
			// Bounds are read after the shift, so leftX < targetIndex < rightX means the cell
			// straddles the new empty column.
			if (leftX < targetIndex && targetIndex < rightX)
			{
				for (int j = topY; j <= bottomY; j++)
				{
					getTabularCell(baseAddress).addGridCell(new GridCell(targetIndex, j));
				}
			}
			else
			{
				TabularCell newCell = new TabularCell(idHandler.generateAddress());
				// addTabularCell runs once per row, but after the first pass it returns false
				// because the address is already present, so one cell is kept.
				for (int j = topY; j <= bottomY; j++)
				{
					newCell.addGridCell(new GridCell(targetIndex, j));
					addTabularCell(newCell);
					result.add(newCell.getAddress());
				}
			}
		}
		return result.toArray();
	}

	/**
	 * 实际类中的函数. insert row before or after the cell, this is also the
	 * grid row which absolutely belongs to the base cell
	 * 
	 * @param address
	 *            cell address
	 * @param isUnder
	 */
	public int[] insertRow(int address, boolean isUnder)
	{
		// Inserts at the cell's top edge: above it when isUnder is true, below that row otherwise.
		return insertGridRow(getMinY(address), isUnder);
	}

	/*
	 * Inserts a grid row at y, or after y when isUnder is false. Cells that
	 * span the new row are extended, the others get new cells in it. Returns
	 * the addresses of the new cells.
	 */
	public int[] insertGridRow(int y, boolean isUnder)
	{
		IntSet result = new IntSet();
		int[] adds = getCrossTabularCells(false, y);
		// Unlike the column insert, this size divides by the row count plus one: 9000 over 2
		// existing rows gives 3000.
		rows.addKeepTotalHeight(isUnder ? y : y + 1, getTabulaHeight()/(rows.size()+1));
		if (isUnder)
		{
			shiftGridIndexesUp(false, y, 1);
		}
		else
		{
			y++;
			shiftGridIndexesUp(false, y, 1);
		}
		int tmpAddress = 0;
		for (int i = 0; i < adds.length; i++)
		{
			tmpAddress = adds[i];
			int leftX = getMinX(tmpAddress);
			int rightX = getMaxX(tmpAddress);
			int topY = getMinY(tmpAddress);
			int downY = getMaxY(tmpAddress);
			// Bounds are read after the shift, so topY < y < downY means the cell straddles the
			// new row and is extended instead of getting a new neighbour.
			if (topY < y && y < downY)
			{
				for (int j = leftX; j <= rightX; j++)
				{
					getTabularCell(tmpAddress).addGridCell(new GridCell(j,
							y));
				}
			}
			else
			{
				TabularCell newCell = new TabularCell(idHandler.generateAddress());
				for (int j = leftX; j <= rightX; j++)
				{
					newCell.addGridCell(new GridCell(j, y));
					addTabularCell(newCell);
					result.add(newCell.getAddress());
				}
			}
		}
		return result.toArray();
	}

	/**
	 * Adds a size entry at index -1, then one single-grid cell per column in the row after the
	 * current last; no existing cell is extended into it.
	 */
	public void appandRow()
	{
		int maxY = getMaxY();
		rows.addKeepTotalHeight(-1, getTabulaHeight()/rows.size()+1);
		// maxY was read before the size entry was added, so the new grid row is the old last row
		// plus one.
		maxY += 1;
		for (int i = 0; i <= getMaxX(); i++)
		{
			TabularCell newCell = new TabularCell(idHandler.generateAddress());
			newCell.addGridCell(new GridCell(i, maxY));
			addTabularCell(newCell);
		}
	}

	/**
	 * Column counterpart of appandRow: one new single-grid cell per row in the column after the
	 * current last.
	 */
	public void appandColumn()
	{
		int maxX = getMaxX();
		columns.addKeepTotalWidth(-1, getTabularWidth()/columns.size()+1);
		maxX += 1;
		for (int i = 0; i <= getMaxY(); i++)
		{
			TabularCell newCell = new TabularCell(idHandler.generateAddress());
			newCell.addGridCell(new GridCell(maxX, i));
			addTabularCell(newCell);
		}
	}

	public void deleteColumn(int address)
	{
		deleteGridColumn(getMinX(address));
	}

	public void deleteRow(int address)
	{
		deleteGridRow(getMinY(address));
	}
	
	

	/**
	 * Deletes from the highest index down, because each deletion renumbers the columns to its
	 * right; going upward would skip columns.
	 */
	public void deleteColumnGroup(IntVector selectGroup){
		int minX= getMinX(selectGroup);
		int maxX = getMaxX(selectGroup);
		for(int i=maxX;i>=minX;i--){
			deleteGridColumn(i);
		}
	}
	
	/**
	 * Deletes from the bottom up for the same reason as deleteColumnGroup.
	 */
	public void deleteRowGroup(IntVector selectGroup){
		int minY= getMinY(selectGroup);
		int maxY = getMaxY(selectGroup);
		for(int i=maxY;i>=minY;i--){
			deleteGridRow(i);
		}
	}
	
	
	/**
	 * A table with one row is left as it is. Otherwise the row's size entry is removed, each cell
	 * crossing the row loses its grids there and is dropped once none remain, and the rows below
	 * move up by one.
	 */
	public void deleteGridRow(int y)
	{
		if (getRowNum() == 1)
		{
			return;
		}
		int targetIndex = y;
		rows.deleteKeepTotalHeight(targetIndex);
		int[] adds = getCrossTabularCells(false, targetIndex);
		TabularCell tmpTabular = null;
		for (int i = 0; i < adds.length; i++)
		{
			tmpTabular = getTabularCell(adds[i]);
			tmpTabular.removeGridCellY(targetIndex);
			// A cell spanning several rows keeps its other grids and simply becomes one row
			// shorter.
			if (tmpTabular.getGridCellAmount() == 0)
			{
				remove(adds[i]);
			}
		}
		shiftGridIndexesDown(false, targetIndex, 1);
	}

	/**
	 * NOTICE:: delete target corresponding height keep outer total size same
	 * keep the total line table width same
	 * 
	 * @param x
	 */
	public void deleteGridColumn(int x)
	{
		// Column counterpart of deleteGridRow; a single-column table is left as it is.
		if (getColumnNum() == 1)
		{
			return;
		}
		int targetIndex = x;
		columns.deleteKeepTotalWidth(targetIndex);
		int[] adds = getCrossTabularCells(true, targetIndex);
		TabularCell tmpTabular = null;
		for (int i = 0; i < adds.length; i++)
		{
			tmpTabular = getTabularCell(adds[i]);
			tmpTabular.removeGridCellX(targetIndex);
			if (tmpTabular.getGridCellAmount() == 0)
			{
				remove(adds[i]);
			}
		}
		shiftGridIndexesDown(true, targetIndex, 1);
	}

	public int getBottomBorder()
	{
		return bottomBorder;
	}

	public void setBottomBorder(int bottomBorder)
	{
		// Stores the border, then passes its negation to changeTotalHeight and on to
		// Rows.resizeTotalHeight.
		this.bottomBorder = bottomBorder;
		changeTotalHeight(-this.bottomBorder);
	}

	public int getLeftBorder()
	{
		return leftBorder;
	}

	public void setLeftBorder(int leftBorder)
	{
		// Stores the border, then passes its negation to changeTotalWidth and on to
		// Columns.resizeTotalWidth.
		this.leftBorder = leftBorder;
		changeTotalWidth(-this.leftBorder);
	}

	public int getRightBorder()
	{
		return rightBorder;
	}

	public void setRightBorder(int rightBorder)
	{
		this.rightBorder = rightBorder;
		changeTotalWidth(-this.rightBorder);
	}

	public int getTopBorder()
	{
		return topBorder;
	}

	public void setTopBorder(int topBorder)
	{
		this.topBorder = topBorder;
		changeTotalHeight(-this.topBorder);
	}

	@Override
	public String toString()
	{
		// Prints the row and column counts, then the cells of each tree row in order, one text
		// line per tree row.
		TabularTree tree = generateTtree();
		String result = "row :: " + this.getRowNum() + "    column :: "
				+ this.getColumnNum() + "\n";
		for (int i = 0; i < tree.getRowSize(); i++)
		{
			IntVector a = tree.getRow(i);
			for (int j = 0; j < a.size(); j++)
			{
				result += getTabularCell(a.elementAt(j)).toString() + " -- ";
			}
			result += "\n";
		}
		return result;
	}

	/**
	 * Holds the value last given to setAddress; -1 until it is called.
	 */
	int currentAddress = -1;
}
