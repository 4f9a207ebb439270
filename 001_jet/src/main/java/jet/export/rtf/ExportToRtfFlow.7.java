package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.reLayout.FlowTableLayout;
import jet.export.rtf.reLayout.ObjectRect;
import jet.export.rtf.reLayout.TableInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;

class ExportToRtfFlow extends BaseTool
{
	//~ Static fields/initializers 

	private static final int[]	_shapeType		= {
		20, 1, 2, 3, 19, 202, 75, 24 };
	/**
	 * The order of this array must match the remainder mapping in writeCell and writeBounds: left,
	 * center, right, then justified.
	 */
	private static final String[]	_stringAlign	= {
		"\\ql", "\\qc", "\\qr", "\\qj" };

	/**
	 * Font metric values are multiplied by 20, treating each unit as one point of 20 twips.
	 */
	public static final int	_lineHeightTwips	= FMT.getHeight() * 20;

	public static final int	_evaluationWidthTwips
											= FMT.stringWidth("JReport Evaluation Copy") * 20;
	public static final int	_phoneWidthTwips
											= FMB.stringWidth(PHONE) * 20;

	//~ Instance fields 

	private boolean _clipToBounds;
	private PrintWriter _writer;
	private int _shapeID;
	private int _shapeZ;
	private int _maxWidth;
	private int _maxHeight;
	private int _layout;
	private int _offsetY;
	private int _align;
	private int _offset = 0;
	private int _startOffset = 0;
	private BufferedOutputStream _outputStream;
	private ImageEngine _imageEngine;
	private static String[][] _bounds;
	private Stack _offsetStack;

	private Hashtable	_cTable	= new Hashtable();
	private Hashtable	_aTable	= new Hashtable();
	private static Integer[]	_cIndex;

	//~ Methods 

	private Object indexObject(int index)
	{
		// small indexes come from the shared cache
		if(index < 21)
		{
			return _cIndex[index];
		}
		else
		{
			return new Integer(index);
		}
	}

	/**
	 * This method analyse the cross table layout.
	 * And then use anchor boxes to output the cross table
	 */ 
	private void writeCrossTab(DSCrossTab crosstab, int intHeight)
		throws IOException
	{
		Offset offset  = (Offset) _offsetStack.peek();

		int x = pixelsToTwips(crosstab.getX() + offset.dx);
		int y = pixelsToTwips(getY(crosstab , intHeight) + offset.dy);

		int width = pixelsToTwips(crosstab.getWidth());
		int height = pixelsToTwips(crosstab.getHeight());
		Color bgColor = CCUtil.getColorPropertyByName(crosstab , "Background");
		int type = getShapeType(crosstab);
		boolean hasBorder
								= CCUtil.getBooleanPropertyByName(crosstab ,
												 "Hasborder");
		Color bColor = CCUtil.getColorPropertyByName(crosstab , "BorderColor");

		int hgap = pixelsToTwips(crosstab.getHGap());
		int vgap = pixelsToTwips(crosstab.getVGap());

		// The whole cross table is built in one buffer and written once after the shape is closed.
		StringBuffer info = new StringBuffer();
		CTLayoutManager manager = new CTLayoutManager(crosstab);

		manager.manageLayout();
		Hashtable rows = manager.getRows();

		if(_clipToBounds)
		{
			if(width > _maxWidth)
			{
				width = _maxWidth;
			}

			if(height > _maxHeight)
			{
				height = _maxHeight;
			}
		}

		writeShape(x , y , width , height , type , 0 , 0 , null , null ,
				   info);

		// Rows and cells are looked up by Integer keys 0..size-1, so a gap in the keys yields null
		// and fails on the cast or on the next call.
		for(int i = 0; i < rows.size(); i++)
		{
			CrossTableRow r = (CrossTableRow)rows.get(indexObject(i));
			Hashtable cells = r.getCells();
			int cellx = 0;

			for(int j = 0; j < cells.size(); j++)
			{
				CTCell cell = (CTCell)cells.get(indexObject(j));

				if((j == 0) && (info != null))
				{
					info.append("\\trowd\\trgaph5");
					// A negative \trrh gives an exact row height. The conversion at 1440 per inch
					// yields twips.
					info.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height , 1440));
					info.append("\\trleft0\\irow").append(i).append("\\irowband").append(i).append("\\ts15");
					info.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol").append("\n");
				}

				cellx = writeCell(cell , bgColor , bColor , cellx , hgap , vgap , hasBorder , info);
			}

			info.append("{\\row}\n");
		}

		writeShapeEnd(width , height , type , info);
		_writer.write(info.toString());
	}

	/**
	 * This method converts a cross table cell into RTF.
	 * It writes the cell format width, border, alignment and background,
	 * then the \\cellx record and the cell content.
	 * Returns the right edge of the cell.
	 */ 
	private int writeCell(CTCell cell , Color bgColor , Color bColor , int x ,
						  int dx , int dy , boolean hasBorder , StringBuffer info)
		throws IOException
	{
		int ltdx = x;
		int rowspan = cell._rowSpan;
		int colspan = cell._colSpan;
		int width = cell._width;
		CTGridInfo gridInfo = cell.getGridInfo();
		DSField object = cell._object;
		int align;
		width = Unit.convertUnitToPixel(width, 1440);

		// Merge flags are written only when the grid has at most one child. \clvmgf or \clmgf
		// opens a merge, and \clvmrg or \clmrg continues one.
		if(gridInfo.getChildren().size() <= 1)
		{
			//------highlight the MergeCell in the column
			if(cell._isMergeHead == true && cell._rowSpan > 0)
			{
				info.append("\\clvmgf");
			}
			else
			{
				if(rowspan > 0)
				{
					info.append("\\clvmrg");
				}
			}

			//------highlight the MergeCell in the row
			if(cell._isMergeRowHead == true && cell._colSpan > 0)
			{
				info.append("\\clmgf");
			}
			else if(colspan > 0)
			{
				info.append("\\clmrg");
			}
		}

		if(object != null)
		{
			align = CCUtil.getIntPropertyByName(object, "Alignment");
		}
		else
		{
			// Without a field the cell defaults to alignment 1, which gives centered text.
			align = 1;
		}

		info.append("\\clvertalc");

		// Each "\brdr" is finished by either "s" (a single line with width and color) or "tbl" (no
		// border), so the suffix must follow directly.
		info.append("\\clbrdrt");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(getColorIndex(bColor));
		}
		else
		{
			info.append("tbl");
		}

		info.append("\\clbrdrl");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(getColorIndex(bColor));
		}
		else
		{
			info.append("tbl");
		}

		info.append("\\clbrdrb");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(getColorIndex(bColor));
		}
		else
		{
			info.append("tbl");
		}

		info.append("\\clbrdrr");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(getColorIndex(bColor));
		}
		else
		{
			info.append("tbl");
		}

		// Alignment codes below 10 select left, center or right by their remainder mod 3 (for
		// example, 4 becomes 1, which gives \qc), and codes 10 and above give \qj. A negative code
		// would index outside _stringAlign.
		int ialign = (align < 10) ? (align%3): 3;

		info.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil").append(_stringAlign[ialign]);

		// The grid's own fill color takes precedence over the cross table background.
		Color fillColor = gridInfo.fillColor;

		if(fillColor != null)
		{
			info.append("\\clcbpat").append(getColorIndex(fillColor));
		}
		else if(bgColor != null)
		{
			info.append("\\clcbpat").append(getColorIndex(bgColor));
		}

		// \cellx is the absolute right edge from the row's left side, set 5 twips inside the cell.
		// For example, x=0 and width=1440 give \cellx1435, and 1440 is returned as the next cell's
		// left edge.
		info.append("\\intbl\\cellx").append((ltdx + width - 5)).append(" ");
		info.append("{");

		if(object != null)
		{
			exportField(object, dx, dy, info, 0);
		}

		info.append("}\\cell").append("\n");

		x += width;

		return x;
	}

	/**
	 * This method converts and writes the table object into RTF.
	 * It writes the table shape and each row and cell.
	 */ 
	private void writeTable(DSTableObject field, int intHeight) throws IOException
	{
		Offset offset = (Offset) _offsetStack.peek();
		boolean bIsInlinePanel = field.hasInlinePanel();
		int xsub = field.getX();
		int ysub = getY(field, intHeight);

		// Nested objects read their origin from the top of _offsetStack. This push is balanced by
		// the pop at the end of the method.
		_offsetStack.push(new Offset(offset, xsub , ysub));

		int x = pixelsToTwips(xsub + offset.dx);
		int y = pixelsToTwips(offset.dy);

		int width = pixelsToTwips(field.getWidth());
		int height = pixelsToTwips(field.getHeight());
		Color bgColor = getNewColorProperty(field , "Background");
		int type = getShapeType(field);
		
		// When clipping, the shape is capped at _maxWidth and _maxHeight. Cells inside it are not
		// resized.
		if(_clipToBounds)
		{
			if(width > _maxWidth)
			{
				width = _maxWidth;
			}

			if(height > _maxHeight)
			{
				height = _maxHeight;
			}
		}

		StringBuffer info = new StringBuffer();
		// The shape opening is written before any rows, because each row is written straight to
		// _writer as soon as it is built.
		writeShape(x, y, width, height, type, 0, 0, null, null, info);
		_writer.write(info.toString());
		info = null;
		
		if(bIsInlinePanel)
		{
			FlowTableLayout layout	= new FlowTableLayout();
			TableInfo tableInfo		= layout.getTableInfo(field);
			int nRow				= tableInfo.getRowNumber();

			for(int i = 0; i < nRow; i++)
			{
				int nColNum		= tableInfo.getColNum(i);
				boolean bFirst	= true;
				StringBuffer buffer = new StringBuffer();
				buffer.append("\\trowd\\trgaph0\\trleft-5");

				for(int j = 0; j < nColNum; j++)
				{
					ObjectRect rect = tableInfo.getCell(i, j);

					if(bFirst)
					{
						buffer.append("\\trrh-").append(pixelsToTwips(rect.getHeight()));
						buffer.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
						bFirst = false;
					}

					// Rects reporting isDep produce no cell definition of their own.
					if(!rect.isDep())
					{
						writeRect(rect, buffer, bgColor);
					}
				}

				buffer.append("{\\row}\n");
				_writer.write(buffer.toString());
				buffer = null;
			}
		}
		else
		{
			boolean isHorizon	= field.isHorizontal();
			List	rows		= field.getCells_old();
			for(int i = 0; i < rows.size(); i++)
			{
				List rowCells = (List) rows.get(i);

				if(rowCells.size() > 0)
				{
					DSTableCell cell	= (DSTableCell) rowCells.get(0);
					DSTableRow row		= (DSTableRow) cell.getParent();

					if(isExport(row))
					{
						StringBuffer buffer = new StringBuffer();
						writeRow(rowCells, bgColor, isHorizon, buffer);
						_writer.write(buffer.toString());
						buffer = null;
					}
				}
				else
					return;
			}
		}

		StringBuffer buffer = new StringBuffer();
		writeShapeEnd(width, height, type, buffer);
		_writer.write(buffer.toString());
		buffer = null;
		_offsetStack.pop();
	}

	private void writeRect(ObjectRect rect, StringBuffer info, Color bgColor) 
		throws IOException
	{
		DSTableCell cell = (DSTableCell) rect.getTableCell();
		Color cellColor = rect.getCellColor();
		// A rect with no color of its own falls back to the table background.
		if(cellColor == null)
		{
			cellColor = bgColor;
		}

		writeBounds(pixelsToTwips(rect.getX()) , pixelsToTwips(rect.getWidth()) ,
					cell, cellColor, info , rect.isMergeRow(),rect.isFirstMergeRow());
	}

	private void writeBounds(int x , int width , DSTableCell cell , Color bgColor ,
							 StringBuffer info,boolean isMergeRow,boolean isFirstMergeRow )
		throws IOException
	{
		int align = CCUtil.getIntPropertyByName(cell , "Alignment");

		// Alignment codes 0-2 and 9 align to the top, 6-8 and 11 to the bottom, and all other
		// codes to the center.
		if((align >= 0 && align <= 2) || align == 9)
		{
			info.append("\\clvertalt");
		}
		else if((align > 5 && align <= 8) || align == 11)
		{
			info.append("\\clvertalb");
		}
		else
		{
			info.append("\\clvertalc");
		}
		if(isMergeRow)
		{
			if(isFirstMergeRow)
			{
				info.append("\\clvmgf");
			}
			else
			{
				info.append("\\clvmrg");
			}
		}
		// A side gets a border only when its line style property is nonzero. Its width and color
		// come from the matching border-* properties.
		if(CCUtil.getIntPropertyByName(cell , "TopLine") != 0)
		{
			info.append("\\clbrdrt");
			info.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell , "TopLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-top-width") , 1440));

			Color color  = CCUtil.getColorPropertyByName(cell ,
								 "border-top-color");

			info.append("\\brdrcf").append(getColorIndex(color));
		}

		if(CCUtil.getIntPropertyByName(cell , "LeftLine") != 0)
		{
			info.append("\\clbrdrl");
			info.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell , "LeftLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-left-width") , 1440));

			Color color  = CCUtil.getColorPropertyByName(cell ,
								 "border-left-color");

			info.append("\\brdrcf").append(getColorIndex(color));
		}

		if(CCUtil.getIntPropertyByName(cell , "BottomLine") != 0)
		{
			info.append("\\clbrdrb");
			info.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell , "BottomLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-bottom-width") , 1440));

			Color  color = CCUtil.getColorPropertyByName(cell ,
								  "border-bottom-color");

			info.append("\\brdrcf").append(getColorIndex(color));
		}

		if(CCUtil.getIntPropertyByName(cell , "RightLine") != 0)
		{
			info.append("\\clbrdrr");
			info.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell , "RightLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-right-width") , 1440));

			Color  color = CCUtil.getColorPropertyByName(cell ,
								  "border-right-color");

			info.append("\\brdrcf").append(getColorIndex(color));
		}

		int ialign = (align < 10) ? (align % 3) : 3;

		info.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil").append(_stringAlign[ialign]);

		if(bgColor != null)
		{
			info.append("\\clcbpat").append(getColorIndex(bgColor));
		}

		info.append("\\intbl\\cellx").append((x + width - 5)).append(" ");

		Vector features = cell.getChildren();
		info.append("{");
		// order the children by their x position
		for(int i = 0; features.size() > 1 && i < features.size(); i++)
		{
			JRVisiableResult child = (JRVisiableResult)features.elementAt(i);
			for(int j = i + 1; j < features.size(); j++)
			{
				JRVisiableResult prev =(JRVisiableResult)features.elementAt(j);

				if(prev.getX() < child.getX())
				{
					features.remove(j);
					features.add(i,prev);
					child = prev;
				}
			}
		}
		int startYPos = cell.getStartYPos();
		for(int i = 0; i < features.size(); i++)
		{
			JRObjectResult is = (JRObjectResult) features.elementAt(i);

			if(is instanceof DSField)
			{
				exportField((DSField)is, 0, 0, info,startYPos);
			}
			else if(is instanceof DSChartPlatform)
			{
				exportChart((DSChartPlatform)is, info ,startYPos);
			}
			else if(is instanceof DSPicture)
			{
				exportPicture((DSPicture)is, startYPos, info);
			}
			else if(is instanceof DSParagraph)
			{
				// empty paragraphs are skipped
				DSParagraph pg = (DSParagraph)is;
				// Paragraphs with no children are skipped and emit nothing inside the cell.
				if(pg.getChildren().size() != 0)
				{
					exportParagraph(pg, startYPos, info);
				}
			}
		}

		info.append("\\e2\\cell}");
	}

	private void writeRow(List cells, Color bgColor, boolean isHorizon, StringBuffer info) 
		throws IOException
	{
		info.append("\\trowd\\trgaph0\\trleft-5");

		for(int i = 0; i < cells.size(); i++)
		{
			DSTableCell cell = (DSTableCell) cells.get(i);
			DSTableRow row = (DSTableRow) cell.getParent();

			if((i == 0) && (info != null))
			{
				// Only the first cell sets the row height, because one \trowd header covers the
				// whole row.
				info.append("\\trrh-").append(Unit.convertUnitToPixel(cell.getHeight() , 1440));
				info.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			}

			// A row background overrides the table background for every cell in that row.
			Color color = (CCUtil.getColorPropertyByName(row , "Background") ==
						   null) ? bgColor : CCUtil.getColorPropertyByName(row , "Background");

			// Invisible cells get no cell definition, but the row height still comes from the
			// first cell in the list.
			if(CCUtil.getBooleanPropertyByName(cell , "Invisible") != true)
				writeTableCell(cell , color , isHorizon , info);
		}

		info.append("{\\row}\n");
	}
	
	private void writeShape(int x, int y, int width, int height, int type, 
							int picID, int linewidth, 
							Color fillColor, Color lineColor, StringBuffer info)
	{
		boolean isFilled = false;
		if(fillColor != null)
			isFilled = true;

		// Line width goes from units to centimeters and then to EMUs at 360000 per centimeter; for
		// example, 0.1 cm gives 36000.
		int lineWidth = (int) (Unit.convertUnitToCentimeter(linewidth) * 360000.0);
		
		// Type 4 wraps the shape in a SHAPE field at 0,0 relative to its anchor, so x and y are
		// not used.
		if(type == 4)
		{
			info.append("{\\field\\fldedit\\fldlock");
			info.append("{\\*\\fldinst").append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT ");
			info.append("}}");
			info.append("{\\fldrslt");
			info.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
			info.append("\\shpleft0\\shptop0\\shpright").append(width);
			info.append("\\shpbottom").append(height).append("\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore");
			info.append("\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
			info.append("{\\sp{\\sn shapeType}{\\sv ").append(_shapeType[5]).append("}}");
			info.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}{\\sp{\\sn dxTextLeft}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
			info.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			info.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
			info.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
			info.append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled?1:0).append("}}");
			info.append("{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(fillColor)).append("}}");
			info.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
			info.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
			info.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
			info.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
			writeShapeProperties(info,  picID, lineWidth, lineColor);
			// The shape text group and the shape groups stay open here, so every writeShape call
			// must be followed by writeShapeEnd with the same type.
			info.append("{\\shptxt").append('\n');
		}
		else
		{
			info.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");

			// Layout 1 positions the shape against the page and adds _offsetY. Other layouts
			// position it against the margin and subtract _offset.
			if(this._layout == 1)
			{
				info.append("\\shpleft").append(x).append("\\shptop").append(y + _offsetY).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height + _offsetY);
				info.append("\\shpbxmargin\\shpbypage");
			}
			else
			{
				info.append("\\shpleft").append(x).append("\\shptop").append(y - _offset).append("\\shpright").append(x + width).append("\\shpbottom").append((y + height) - _offset);
				info.append("\\shpbxmargin\\shpbymargin");
			}

			info.append("\\shpwr3\\shpwrk2");
			// Z-order and shape ids are post-incremented so that every shape in the document gets
			// a distinct value.
			info.append("\\shpfblwtxt0").append("\\shpz").append((_shapeZ ++)).append("\\shplid").append((_shapeID ++));
			info.append("{\\sp{\\sn shapeType}{\\sv ").append(_shapeType[5]).append("}}");
			info.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
			info.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
			info.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
			info.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			info.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
			info.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

			if(this._layout == 1)
			{
				info.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
			}
			else
			{
				info.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
			}

			info.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");

			info.append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled?1:0).append("}}");

			writeShapeProperties(info , picID , lineWidth , lineColor);
			info.append("{\\shptxt").append('\n');
		}
	}
}
