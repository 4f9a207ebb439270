package jet.web.dhtml;
import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabularCell;
import jet.util.Propertiable;

public class DHTMLExporter {
	final static String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center", "justify" };

	final static String[] QOIV = { "default", "rect", "circle", "poly" };

	final static String[] URI_ORDER = { "TopLine", "LeftLine", "BottomLine", "RightLine" };

	final static String[] WHITE = { "none", "solid", "dashed", "dotted", "dotted", "double" };

	final static Hashtable YELLOW = new Hashtable<>();

	private String abs = null;
	private String add = null;
	private String addElement = null;
	// current indentation level
	private int booleanValue = 0;
	/**
	 * Passed as the second argument to Unit.convertPixelToUnit when cell border pixels are turned
	 * back into units for field positions.
	 */
	private int canConvertToCrosstab = 96;
	/**
	 * Together with createChildren being false, this enables the extra editing attributes (RSZ,
	 * CO, level, CANMOVE) on emitted elements.
	 */
	private boolean convertUnitToPixel = false;
	private boolean createChildren = false;
	final static String[] err;
	final static String[] error;
	// z-index of the child being written
	private int fid = 0;
	ImageEngine fillColor = null;
	/**
	 * When set, tabulars and tabular cells each get an extra "containerBorder" div after their
	 * closing tag.
	 */
	private boolean flush = false;
	// widen container borders
	private boolean formatP = true;
	private boolean formatS = false;
	private Map getAggInfo = null;

	private Communicator getAllAvailableBLColNamesForRsd = null;

	/**
	 * Dispatches on the container's object type: 16385 goes to URI_ORDER and every other type goes
	 * to err with the same position arguments.
	 */
	private void QOIV(DSContainer cont, PrintWriter writer, int x, int y,
			int yStart) throws JDException {

		switch (cont.getObjectType()) {
		// table result
		case 16385:
			URI_ORDER((DSTable) cont, writer);
			break;

		default:
			err(cont, writer, x, y, yStart);
			break;

		}
	}

	/**
	 * Writes the table's children first and the border afterwards, so the border markup follows
	 * the content in the output.
	 */
	void URI_ORDER(DSTable dstable, PrintWriter writer) throws JDException {
		Rectangle border = error(dstable, writer);
		
		Vector children = dstable.getChildren();

		if (children != null) {

			// The border rectangle from error() is passed to each child; children are skipped when
			// the vector is null.
			fillColor(children, writer, border, 0);
		}

		if (border != null && dstable != null) {

			// The border is written only when the template says to show it, always in black.
			if (dstable.getTemplate().getShowBorder(dstable)) {
				StringBuffer tmpStyle = new StringBuffer(256);
				indent(tmpStyle, booleanValue);
				formatS(tmpStyle, border, Color.black, null );
				writer.print(tmpStyle);
			}

		}

	}

	/**
	 * Writes a body as an absolutely positioned div around its children. A null body or writer is
	 * logged and then rejected with a JDException.
	 */
	void WHITE(DSBody dsbody, PrintWriter writer, int yStart) throws JDException {
		if (dsbody == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910238);
			throw new JDException(910035);
		}

		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910239);
			throw new JDException(910005);
		}

		int startY = dsbody.getStartYPos();

		int x = getBrowserType(getX(dsbody, yStart));
		int y = getBrowserType(getY(dsbody, yStart));
		int width = getBrowserType(getAggInfo(dsbody, yStart));
		int height = getBrowserType(getAllAvailableBLColNamesForRsd(dsbody, yStart));

		String classString = "";
		String aStyle = style(dsbody);

		if (!notEmpty(classString)) {
			classString = getBottomAttachPosY(dsbody);
		}

		// The post-increment here must be matched by the pre-decrement before "</div>", or every
		// later line is indented wrongly.
		indent(writer, booleanValue++);

		writer.print("<div"
				+ formatP("class", classString)
				+ formatP("id",fid(dsbody.getTemplate().getInstName())
				)
				+ formatP("objtype","dsbody")
				+ formatP("componentType", String.valueOf(dsbody.getObjectType()))
				+ getBytes(dsbody)
				+ formatP("style", aStyle + formatS(x, y, width, height))
				+ ">"
		);

		Vector children = dsbody.getChildren();

		JRObjectResult aChild;

		int nbrChild = children.size();

		for (int i = 0; i < nbrChild; i++) {
			// Children get descending z-index: with 3 children, the first gets 3 and the last gets
			// 1, so earlier children stack on top.
			fid = children.size() - i;
			aChild = (JRObjectResult) children.elementAt(i);
			aChild = getRealObject(aChild);

			// Children are positioned against the body's own start Y, not the yStart passed in.
			DEFAULT_SHADOW_WIDTH(aChild, writer, startY);
		}

		indent(writer, --booleanValue);
		writer.print("</div>");
	}

	/**
	 * Writes a tabular as a div whose z-index comes from the fid value set by the caller's child
	 * loop.
	 */
	void YELLOW(DSTabular dstabular, PrintWriter writer, int yStart)
			throws JDException {
		if (dstabular == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910244);
			throw new JDException(910024);
		}

		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910245);
			throw new JDException(910033);
		}

		String aStyle;
		String classString;
		String instName = dstabular.getTemplate().getInstName();
		String objType = "tabular";
		String dsid = getBounds(dstabular);
		
		int x = getBrowserType(getX(dstabular, yStart));
		int y = getBrowserType(getY(dstabular, yStart));
		int width = getBrowserType(getAggInfo(dstabular, yStart));
		int height = getBrowserType(getAllAvailableBLColNamesForRsd(dstabular, yStart));
		

		StringBuffer tmpStyle = new StringBuffer(512);
		classString = "";
		aStyle = style(dstabular);

		if (!notEmpty(classString)) {
			classString = getBottomAttachPosY(dstabular);
		}

		indent(tmpStyle, booleanValue++);
		String tmp = aStyle + " z-index:" + fid + "; ";

		tmpStyle.append("<div ").append("inst_name").append(" = \"").append(
				instName).append("\"").
				append(" class=\"" + classString + "\"").append 
				(formatP("componentType",
				String.valueOf(dstabular.getObjectType())))
				.append("objtype=\"").append(objType).append("\"").append(
						" dsid=\"").append(dsid).append("\"").append(
						formatP("style", tmp + formatS(x, y, width, height)));
		
		if(convertUnitToPixel && !createChildren) {
			tmpStyle.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			tmpStyle.append(" level=\"" + fid("componentDiv") + "\"");
			int position = ((JRObjectTemplate) dstabular.getTemplate()).position.intValue();
			// Only templates whose position is 2 are marked movable.
			if(position == 2){
				tmpStyle.append(" CANMOVE=\"TRUE\"");
			}
		}
		
		tmpStyle.append(">");
		
		
		writer.print(tmpStyle.toString());
		tmpStyle = null;

		Vector children = dstabular.getChildren();

		JRObjectResult aChild;
		
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult aObject = (JRObjectResult) children.elementAt(i);
			aChild = getRealObject(aObject);
			// Every child must resolve to a DSTabularCell, or the cast throws ClassCastException.
			abs((DSTabularCell)aChild, writer, dstabular.getStartYPos());
		}

		indent(writer, --booleanValue);
		writer.print("</div>");
		
		if( flush ) {
			indent(writer, booleanValue++);
			aStyle = "position:absolute; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;";
			// The border div is shifted up and left by 1 and, when formatP is set, widened by 2.
			// For x=10 and width=100 it starts at 9 and is 102 wide, so a 1px border lies outside
			// the content on every side.
			writer.print("<div class=\"" + "containerBorder" + "\"" + formatP("style", (aStyle + formatS(x-1, y-1, formatP ? (width+2) : width, formatP ? (height+2) : height) + "overflow: hidden;" )) + ">");
			indent(writer, --booleanValue);
			writer.print("</div>");
		}
	}

	/**
	 * Writes one tabular cell; cells always use z-index 1 inside their tabular.
	 */
	void abs(DSTabularCell dstabularcell, PrintWriter writer, int yStart) throws JDException {

		if (JDLog.isAd()) {
			JDLog.print("write tabular cell: " + dstabularcell);
		}

		String objType = "tabularcell";
		String dsid = getBounds(dstabularcell);
		int x = getBrowserType(getX(dstabularcell, yStart));
		int y = getBrowserType(getY(dstabularcell, yStart));
		int width = getBrowserType(getAggInfo(dstabularcell, yStart));
		int height = getBrowserType(getAllAvailableBLColNamesForRsd(dstabularcell, yStart));

		StringBuffer tmpStyle = new StringBuffer(512);
		String classString = getBottomAttachPosY(dstabularcell);
		String instName = dstabularcell.getTemplate().getInstName();
		int columnIndex = dstabularcell.getColumnIndex();
		int rowIndex = dstabularcell.getRowIndex();
		int columnSpan = dstabularcell.getColumnSpan();
		int rowSpan = dstabularcell.getRowSpan();

		String aStyle = style(dstabularcell);

		String tmp = aStyle + " z-index:1; " ;
		indent(tmpStyle, booleanValue++);
		
		tmpStyle.
		append("<div  class=\"" + classString + "\"").
		append("inst_name" +"=\"" + instName + "\" ").
		append("objtype=\"" + objType + "\"").
		append(formatP("componentType",String.valueOf(dstabularcell.getObjectType()))).
		append("dsid=\"" + dsid + "\"").
		append(formatP("style", tmp + formatS(x, y, width, height)));

		if(convertUnitToPixel && !createChildren) {
			JetRptTabularCell taular = (JetRptTabularCell)dstabularcell.getTemplate();
			tmpStyle.append(" cellid=\"" + taular.cellId + "\" ");

			// CO always starts with 5, followed by column index, row index, column span and row
			// span.
			tmpStyle.
			append(" CO=" + "[" + 5 + "," + columnIndex + "," + rowIndex + "," + columnSpan + "," + rowSpan + "]").
			append(" RSZ=\"TRUE\"");
		}
		
		tmpStyle.append(">");
		writer.print(tmpStyle.toString());

		Vector children = dstabularcell.getChildren();
		JRObjectResult aChild;
		
		for (int i = 0; i < children.size(); i++) {
			fid = children.size() - i;
			JRObjectResult aObject = (JRObjectResult) children.elementAt(i);
			aChild = getRealObject(aObject);
			DEFAULT_SHADOW_WIDTH(aChild, writer, dstabularcell.getStartYPos());
		}
		indent(writer, --booleanValue);
		writer.print("</div>");
		
		if(flush) {
			indent(writer, booleanValue++);
			aStyle = "position:absolute; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;";
			// Only the bottom and right borders are drawn, and when formatP is set the size grows
			// by 1. A 50px cell gets a 51px border box.
			writer.print("<div class=\"" + "containerBorder" + "\"" + formatP("style", (aStyle + formatS(x, y, formatP ? (width+1) : width, formatP ? (height+1) : height) + "overflow: hidden;" )) + ">");
			indent(writer, --booleanValue);
			writer.print("</div>");
		}
	}
	/**
	 * Cuts the text at the first '<'; for example "abc<x>" becomes "abc". A null argument throws
	 * NullPointerException.
	 */
	private String add(String str) {
		if(str.indexOf("<") != -1)
			return str.substring(0, str.indexOf("<"));
		return str;
	}
	
	/**
	 * Writes a table object as a positioned div holding an HTML table. The closing markup is
	 * collected in tmpStyle and written at the end.
	 */
	void addElement(DSTableObject tableObj, PrintWriter writer, int yStart) throws JDException {
		if (tableObj == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910246);
			throw new JDException(910028);
		}

		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910255);
			throw new JDException(910025);
		}

		StringBuffer tmpStyle = new StringBuffer(512);
		int x = getBrowserType(getX(tableObj, yStart));
		int y = getBrowserType(getY(tableObj, yStart));

		int width = getBrowserType(tableObj.getWidth());
		int height = getBrowserType(tableObj.getHeight());

		String dsid = getBounds(tableObj);

		
		String objType = "tableobject";

		String instName = tableObj.getTemplate().getInstName();
		String classString = "";

		String aStyle = style(tableObj);

		if (!notEmpty(classString)) {
			classString = getBottomAttachPosY(tableObj);
		}

		indent(tmpStyle, booleanValue++);
		String tmp = aStyle + " z-index:" + fid + "; " ;
		tmpStyle.append("<div ").append("inst_name").append(" = \"").append(
				instName).append("\" ").append(" dsid=\"").append(dsid)
				.append("\"").append(" class=\"" + classString + "\"").append(
						" objtype=\"").append(objType).append("\"").append(
						formatP("componentType", String.valueOf(tableObj
								.getObjectType()))).append(
						formatP("style", ("overflow:visible; " + tmp
								+ formatS(x, y, -1, -1))));

		
		if(convertUnitToPixel && !createChildren)
		{
			tmpStyle.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			tmpStyle.append(formatP("level", fid("componentDiv")));
			int position = ((JRObjectTemplate) tableObj.getTemplate()).position.intValue();
			if(position == 2){
				tmpStyle.append(" CANMOVE=\"TRUE\"");
			}
			tmpStyle.append(getDHTMLConfig(tableObj, tableObj.getTemplate().getInstName()));
			tmpStyle.append(" " + "isHorizontal" +"=\"" +tableObj.isHorizontal() +"\" ");
		}


		String styleName = "";
		Propertiable p = tableObj.getPropertyByName("StyleFile");
		Propertiable styleList = tableObj.getPropertyByName("StyleList");
		// StyleFile takes precedence over StyleName; with neither present, the name is empty.
		if (p != null) {
			styleName = (String) p.getObject();
		} else {
			p = tableObj.getPropertyByName("StyleName");
			styleName = p == null ? "" : (String) p.getObject();
		}
		// The value is written without quotes, so any '<' has been cut off by add().
		tmpStyle.append(" " + "styleName" + "=" + add(styleName) + " ");


		tmpStyle.append(">");

		int[] toffset = new int[4];
		String[] bwch = { "border-top-width", "border-left-width", "border-bottom-width", "border-right-width" };

		// toffset follows bwch order: top, left, bottom, right. Each border-width property must
		// exist and hold a Number, or this throws.
		for (int i = 0; i < bwch.length; i++) {
			Propertiable bwp = tableObj.getPropertyByName((String) bwch[i]);
			toffset[i] = getBrowserType(((Number) bwp.getObject()).intValue());
		}
		
		int InlineHeaderCount = 0;
		
		// Inline header counts exist only for JetRptNewTable; any other template leaves the count
		// at 0, so no cell is marked isVGHHeader.
		if(tableObj.getTemplate() instanceof JetRptNewTable) {
			InlineHeaderCount = ((JetRptNewTable)tableObj.getTemplate()).getInLineHeaders().size();
		}

		List cellList = tableObj.getCells();
		List colList = null;
		DSTableCell aCell = null;

		int rowHeight = 0;
		int rowSpan = 0;
		int colSpan = 0;
		int colWidth = 0;
		
		if( cellList.size() > 0 ) {
			indent(tmpStyle, booleanValue++);
			
		
			tmpStyle.append("<table cellpadding=0 cellspacing=0 style=\"top:0px; left:0px; width:");
			// Inner width excludes the left and right borders. For width 200 with borders 1 and 2,
			// the result is 197.
			tmpStyle.append(width - toffset[1] - toffset[3]);
			tmpStyle.append("px; height:");
			tmpStyle.append(height - toffset[0] - toffset[2] );
			tmpStyle.append("px;\">");
			
			for (int i = 0; i < cellList.size(); i++) {
				colList = (List) cellList.get(i);
				if (colList.size() > 0) {
					// In a vertical table, the first cell's parent row decides whether the whole
					// row is skipped. The skip happens before the <tr> indent increments, so
					// nesting stays balanced.
					aCell = (DSTableCell) colList.get(0	);
					DSTableRow parentRow = (DSTableRow)aCell.getParent();
					if(!tableObj.isHorizontal())
					{
						// invisible rows are skipped in a vertical table
						if (parentRow.getTemplate().getInvisible(parentRow)) {
							continue;
						}
					}
				}
				
				indent(tmpStyle, booleanValue++);
				tmpStyle.append("<tr>");
				
				for (int j = 0; j < colList.size(); j++) {
					aCell = (DSTableCell) colList.get(j);
					DSTableRow parentRow = (DSTableRow)aCell.getParent();
					// This per-cell check also covers horizontal tables, where cells of one output
					// row can come from different source rows.
					if (parentRow.getTemplate().getInvisible(parentRow))
						continue;
				
					colWidth = getBrowserType(aCell.getWidth());
					rowHeight = getBrowserType(aCell.getHeight());
					rowSpan = aCell.getRowSpan();
					colSpan = aCell.getColSpan();

					// A horizontal table is transposed, so row span and column span trade places.
					if (tableObj.isHorizontal()) {
						rowSpan = aCell.getColSpan();
						colSpan = aCell.getRowSpan();
					}

					classString = getBottomAttachPosY(aCell);
					Vector children = aCell.getChildren();				
					indent(tmpStyle, booleanValue++);
					tmpStyle.append("<td");
					tmpStyle.append(getBytes(aCell));
					tmpStyle.append(formatP("componentType", String.valueOf(aCell.getObjectType())));
					
					if( rowSpan>1 )
					{
						tmpStyle.append(" rowspan=\"");
						tmpStyle.append(rowSpan);
						tmpStyle.append("\"");
					}
					
					if(colSpan>1)
					{
						tmpStyle.append(" colspan=\"");
						tmpStyle.append(colSpan);
						tmpStyle.append("\"");
					}
					
					if (convertUnitToPixel && !createChildren) {
						// kind is 1 for header, 2 for group header, 3 for group footer, and 4 for
						// detail or anything else. The template must be a JetRptTableCell or the
						// cast throws.
						int kind = 4;
						String instNamePanel = "";
						String colName = null;
						
						JetRptTableCell jetRptTableCell = (JetRptTableCell)aCell.getTemplate();
						
						if(jetRptTableCell.getParent() instanceof JetRptTableHeader)
						{
							kind = 1;
							instNamePanel = ((JetRptTableHeader)jetRptTableCell.getParent()).getInstName();

							if(tableObj.isHorizontal())
							{
								// Horizontal tables test the Y index against the inline header
								// count, vertical ones the X index.
								if( jetRptTableCell.getYIndex() < InlineHeaderCount ) {
									tmpStyle.append(" isVGHHeader=\"true\"");
								}								
							}
							else
							{
								if( jetRptTableCell.getXIndex() < InlineHeaderCount )
								{
									tmpStyle.append(" isVGHHeader=\"true\"");
								}
							}
						}
						else if(jetRptTableCell.getParent() instanceof JetRptTableGroupHeader)
						{
							kind = 2;
							instNamePanel = ((JetRptTableGroupHeader)jetRptTableCell.getParent()).getInstName();
							JetRptTableGroupHeader rptTableGroupHeader = (JetRptTableGroupHeader)jetRptTableCell.getParent();
							JetRptTableGroup groupParent = (JetRptTableGroup)rptTableGroupHeader.getParent();
							colName = groupParent.groupBy.get();
							tmpStyle.append(" isVGH=").append(rptTableGroupHeader.isInline());
						}
						else if(jetRptTableCell.getParent() instanceof JetRptTableGroupFooter)
						{
							kind = 3;
							instNamePanel = jetRptTableCell.getInstName();
						}
						else if(jetRptTableCell.getParent() instanceof JetRptTableDetail)
						{
							kind = 4;
							instNamePanel = jetRptTableCell.getInstName();
						}
						
						tmpStyle.append(" CO="+"["+ kind + "," + jetRptTableCell.getXIndex()
								+ "," + jetRptTableCell.getYIndex()
								+ "," + children.size()
								+"]");
						tmpStyle.append(" RSZ=\"TRUE\"");
						tmpStyle.append(" DD=\"TRUE\"");
						if(colName != null)
							tmpStyle.append(" " + "colname" +"=\"" +colName +"\"");
						tmpStyle.append(" " + "panel_inst_name" +"=\"" + instNamePanel +"\"");
					}
					
					tmpStyle.append(" " + "inst_name" + "=\"" + aCell.getTemplate().getInstName() + "\"");
		        	
		        	String aStyle2 = style(aCell);
		        	
		        	String bgStyle = "";
		        	boolean invisible = aCell.getTemplate().getInvisible(aCell);
		        	
		        	Propertiable pp = aCell.getPropertyByName("Background");
		        	// A visible cell with no Background or a Color background gets no extra style.
		        	// Otherwise the row's Background is used, or Transparent when that is not a
		        	// Color.
		        	if ((pp==null || pp.getObject() instanceof Color)&& !invisible) {
					} else {
						Propertiable p1 = ((DSTableRow)aCell.getParent()).getPropertyByName("Background");
						if (p1.getObject() instanceof Color) {
							Color bgColor = (Color)p1.getObject();
							bgStyle = bgStyle + " background-color: " + "#" +getBlockedInstName(bgColor) +";";
						} else {
							bgStyle = bgStyle + " background-color: " +"Transparent" +";";
						}					
					}
					
					tmpStyle.append(formatP("class", classString) + "style=\"position:static;"+ aStyle2+ bgStyle+  "\">");
					indent(tmpStyle, booleanValue++);

					int rowAttTop = getBrowserType(((Number) aCell.getPropertyByName(bwch[0]).getObject()).intValue());
					int rowAttLeft = getBrowserType(((Number) aCell.getPropertyByName(bwch[1]).getObject()).intValue());
					int rowAttBottom = getBrowserType(((Number) aCell.getPropertyByName(bwch[2]).getObject()).intValue());
					int rowAttRight = getBrowserType(((Number) aCell.getPropertyByName(bwch[3]).getObject()).intValue());

					
					tmpStyle.append("<div style=\"position:relative;");
					// Content size is the cell size minus its own borders; for example, 80px wide
					// with 1px left and right gives 78px.
					tmpStyle.append(" width:" + (colWidth-rowAttLeft - rowAttRight));
					tmpStyle.append("px;height:" + (rowHeight-rowAttTop - rowAttBottom) + "px; \"");
					tmpStyle.append(" >");
					indent(tmpStyle, booleanValue++);

					tmpStyle.append("<div style=\"position:absolute; overflow:hidden; width:" + (colWidth-rowAttLeft - rowAttRight) + "px; height:" + (rowHeight-rowAttTop - rowAttBottom) + "px;");
					tmpStyle.append("\">");
					
					// The open tags must reach the writer before the children, because children
					// write to the writer directly.
					writer.write(tmpStyle.toString());
					
					// An invisible cell still emits its td and both divs, but none of its
					// children.
					if (!invisible) {
						for (int k = 0; k < children.size(); k++) {
							JRObjectResult aChild = (JRObjectResult) children.elementAt(k);
							fid = children.size() - k;
							if (aChild instanceof DSField) {
								// fields are placed inside the cell borders
								booleanValue((DSField) aChild, writer,
										((DSField) aChild).getX()
										- Unit.convertPixelToUnit(rowAttLeft, canConvertToCrosstab),
										((DSField) aChild).getY()
										- Unit.convertPixelToUnit(rowAttTop, canConvertToCrosstab), 2);
							} else {
								DEFAULT_SHADOW_WIDTH(aChild, writer, 0);
							}
						}
					}

					// A fresh buffer keeps the already written opening tags from being printed
					// again.
					tmpStyle = new StringBuffer(512);
					// These three closes match the three increments made after opening the td, the
					// relative div and the absolute div.
					indent(tmpStyle, --booleanValue);
					tmpStyle.append("</div>");
					indent(tmpStyle, --booleanValue);
					tmpStyle.append("</div>");
					indent(tmpStyle, --booleanValue);
					tmpStyle.append("</td>");
				}

				indent(tmpStyle, --booleanValue);
				tmpStyle.append("</tr>");
			}
			
			indent(tmpStyle, --booleanValue);			
			tmpStyle.append("</table>");
		}
		
		
		// This closes the outer div opened at the start; when there are no cells, it is the only
		// closing tag written.
		indent(tmpStyle, --booleanValue);		
		tmpStyle.append("</div>");
		writer.print(tmpStyle.toString());
	} 
}
