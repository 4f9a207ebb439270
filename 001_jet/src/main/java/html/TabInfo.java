package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

public class TabInfo extends BlockInfo {
	int cellSpacing;
	int baseY;

    public TabInfo() {
        // An index of -1 is set on every table row info.
        index= -1;
    }

	public TabInfo(HTMLNode node, int border, int borderWidth, int cellSpacing) {
		// Cell spacing given to GUITable includes twice the border.
		super(new GUITable(border, borderWidth, cellSpacing + border * 2), null, node);
		this.cellSpacing = cellSpacing;
        index= -1;
	}

	public void addTr() {
		Stack prevRow, row;
		CellInfo prev;

		// if there's only one row with cell infos in it, then go through it and add
		// any dummy cell infos where there's an empty space (i.e. rowspan > 1)
		if( rows.size() == 1 ) {
			row = (Stack)rows.peek();
			// A first row is padded with dummy cells up to the column count kept in the parent's
			// table.
			for( int i = row.size(); i < ((TableInfo)parent).table.columnCount; i++ ) {
				row.push(new CellInfo());
			}
		}
		// if there's at least two row with cell infos in it, collapse the cellspan caused by rowspan modifiers,
		// i.e. fill up the current row with cell infos from the previous row
		else if( rows.size() > 1 ) {
			row = (Stack)rows.pop();
			prevRow = (Stack)rows.peek();
			for( int i = row.size(); i < prevRow.size(); i++ ) {
				prev = (CellInfo)prevRow.elementAt(i);
				// In cells, align holds the rowspan and border the colspan; a cell with rowspan
				// left is carried down and its colspan filled with dummies.
				if( prev.align > 1 ) {
					// move the previous row's cellinfo down
					row.push(prev);
					prev.align--;

					for( int n = 1; n < prev.border; n++, i++ )
						row.push(new CellInfo());
				} else {
					// add dummy cell info
					row.push(new CellInfo());
				}
			}
			rows.push(row);
		}

		// always break the current row before starting a new one
		breakBlock();

		// indicate that a new row has been added
		rows.push(new Stack());
		// baseY is reused here as the x position of the next cell, starting after the border.
		baseY = ((GUITable)container).borderWidth;
	}

	public CellInfo getCellInfo(HTMLNode node) {
		String value;
		Stack row, prevRow;
		int index, colspan, rowspan, width;
		CellInfo prev, cell;
		GUIContainer container;

		// the spans are read as the parser read them when it measured the columns
		FieldInfo spans = new FieldInfo(node);
		spans.readSpans();
		rowspan = spans.rowspan;
		colspan = spans.colspan;

		// get the current row and the column index, then collapse any previous cells
		// with rowspan
		row = (Stack)rows.pop();
		index = row.size();
		if( !rows.isEmpty() ) {
			prevRow = (Stack)rows.peek();
			// Cells still spanning from the row above take their columns before the new cell's
			// column index is fixed.
			while( prevRow.size() > index ) {
				// take rowspan into account
				prev = (CellInfo)prevRow.elementAt(index);
				if( prev.align <= 1 )
					break;

				// move the previous row's cellinfo down
				row.push(prev);
				prev.align--;

				for( int n = 1; n < prev.border; n++, index++ )
					row.push(new CellInfo());
				index++;
				baseY += cellSpacing + prev.width;
			}
		}

		// compute the width of the cell, including colspan
		width = ((TableInfo)parent).columnWidths.elementAt(index) + 2;
		for( int n = 1; n < colspan; n++ )
			width += cellSpacing + ((TableInfo)parent).columnWidths.elementAt(index+n) + 2;

		// create the cell and add it to the row
		baseY += cellSpacing;
		value = node.getProperty("align");
		if( value == null )
			value = node.token == 358? "center" : "left";

		boolean isBorder= ((GUITable)this.container).borderWidth > 0;
		cell = new CellInfo(value, node, isBorder, width);
		cell.parent = this;
		cell.width = width;
        cell.index= -1;
		cell.align = rowspan;
		cell.border = colspan;
        cell.cellPadding= ((TableInfo)parent).table.cellPadding;
		container = cell.container;
		container.setLocation(baseY, this.container.getSize().height - ((GUITable)this.container).borderWidth);
		this.container.add(container);
		row.push(cell);

		// insert (colspan - 1) dummy cells into the row.
		baseY += width;
		for( int n = 1; n < colspan; n++ )
			row.push(new CellInfo());

		// add support for bgcolor
		value = node.getProperty("bgcolor");
		// A cell without its own bgcolor takes the row's.
		if( value == null )
			value = this.node.getProperty("bgcolor");
		if( value!= null )
		    ((GUICell)container).background = HTMLColor.getColor(value);

		rows.push(row);
		return cell;
	}

	@Override
	public BlockInfo addBlock(BlockInfo block) {
		// Nested blocks are not attached; the stack is printed and the block returned unchanged.
		new Exception(block.toString()).printStackTrace();
		return block;
	}

	@Override
	public boolean breakBlock() {
		Stack row;
		Dimension dim;
		int maxHeight, x;
		Rectangle bounds;
		CellInfo cell;

		if( !rows.isEmpty() && !(row = (Stack)rows.peek()).isEmpty() ) {
			dim = container.getSize();

			// find the tallest cell in this row that spans only one row
			maxHeight = -1;
			x = 0;
			for( int i = 0; i < row.size(); i++ ) {
				cell = (CellInfo)row.elementAt(i);
				// Only cells ending in this row set the row height, and only those that begin at
				// or below the current bottom.
				if( cell.align == 1 ) {
					bounds = cell.container.getBounds();
					if( maxHeight < bounds.height && bounds.y >= dim.height - ((GUITable)container).borderWidth )
						maxHeight = bounds.height;
				}
			}
			// No cell at or below the bottom: the row was closed already and keeps its bottom.
			maxHeight = maxHeight < 0 ? dim.height - cellSpacing - ((GUITable)container).borderWidth : maxHeight + dim.height;

			// resize all the cells to the correct height.
			for( int i = 0; i < row.size(); i++ ) {
				cell = (CellInfo)row.elementAt(i);
				bounds = cell.container.getBounds();
				// Shorter cells, including spanning ones, are stretched to the row bottom.
				if( bounds.y + bounds.height < maxHeight ) {
					bounds.height = maxHeight - bounds.y;
					cell.container.setSize(bounds.width, bounds.height);
				}
				if( x < bounds.x + bounds.width )
					x = bounds.x + bounds.width;

				cell.updateContents();
			}

			// update the table size
			if( x > dim.width )
				dim.width = x;
			// Table height adds spacing and border after the tallest cell.
			container.setSize(dim.width, maxHeight + cellSpacing + ((GUITable)container).borderWidth);

			return parent.breakBlock();
		}
		return false;
	}
}
