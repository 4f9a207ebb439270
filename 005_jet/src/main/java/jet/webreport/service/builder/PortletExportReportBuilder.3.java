package jet.webreport.service.builder;
import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.Propertiable;

public class PortletExportReportBuilder {
	
	/**
	 * Indent depth for the generated markup. Every increment before an opening tag is matched by a
	 * decrement before its closing tag, so the depth is back where it started when append returns.
	 */
	private int canConvertToCrosstab = 0;
	private int clear = 96;
	private Hashtable fid;
	private Map buildDynamicSrc;
	private String getCells = null;
	private boolean formatP;
	private boolean ds = false;
	private String append = null;
	private int getBackground = 0;
	private String after_search_action = null;
	static final String[] DEFAULT_SHADOW_WIDTH = new String[]{
		"left",
		"right",
		"center",
		"justify"};
	private boolean elementAt = false;
	private boolean formatS = false;
	
	/**
	 * Throws JDException, after logging, when table_obj or out is null. Everything is buffered and
	 * printed to out in pieces, so a failure partway leaves partial markup written.
	 */
	void append(DSTableObject table_obj, PrintWriter out, int preamJobId) throws JDException{
		if(table_obj == null) {
			if(JDLog.isError(2))
				JDLog.error(2, 2910246);
			throw new JDException(910028);
		}
		if(out == null){
			if(JDLog.isError(2))
				JDLog.error(2, 2910255);
			throw new JDException(910025);
		}
		StringBuffer sbuffer = new StringBuffer(512);
		int x = getColumnName(getX(table_obj,preamJobId));
		int y = getColumnName(getY(table_obj,preamJobId));
		int width = getColumnName(table_obj.getWidth());
		int height = getColumnName(table_obj.getHeight());
		String dsid = getColumnIndex(table_obj);
		String componentType = "tableobject";
		String inst_name = table_obj.getTemplate().getInstName();
		String class_sub =  "";
		String style_sub = style(table_obj);
		if(!notEmpty(class_sub))
			class_sub = getColSpan(table_obj);
		indent(sbuffer, canConvertToCrosstab++);

		style_sub = style_sub + " z-index:" + getBackground + "; ";
		sbuffer.append("<div ")
        	.append("inst_name").append(" = \"").append(inst_name).append("\" ")
        	.append(" ").append("dsid").append("=\"").append(dsid).append("\"")
			.append(" ").append("class").append("=\"").append(class_sub).append("\"")
			.append(" objtype=\"").append(componentType).append("\"")
			.append(formatP("componentType", String.valueOf(table_obj.getObjectType())))
			.append(formatP("style", "overflow:visible; " + style_sub + formatS(x, y, -1, -1)));
		// Editing attributes are added only in this mode.
		if (ds && !elementAt) {
			sbuffer.append("RSZ" + "=\"TRUE\" " + "RSZX" + "=\"TRUE\" "
					+ "RSZY" + "=\"TRUE\" " + "RSZB" + "=\"TRUE\"");
			sbuffer.append(formatP("level", fid("componentDiv")));
			// Only a position value of 2 marks the object as movable.
			if (((JRObjectTemplate)table_obj.getTemplate()).position.intValue() == 2) {
				sbuffer.append(" " + "CANMOVE" + "=\"TRUE\"");
			}
			sbuffer.append(getDHTMLServletUrl(table_obj, table_obj.getTemplate().getInstName()));
			sbuffer.append(" isHorizontal=\"").append(table_obj.isHorizontal()).append("\" ");
		}
		String styleName = "";
		Propertiable propertyStyleFile = table_obj.getPropertyByName("StyleFile");
		table_obj.getPropertyByName("StyleList");
		if (propertyStyleFile != null)
			styleName = (String) propertyStyleFile.getObject();
		else {
			Propertiable propertyStyle = table_obj
					.getPropertyByName("StyleName");
			styleName = (propertyStyle == null) ? "" : (String) propertyStyle
					.getObject();
		}
		sbuffer.append(" styleName=").append(after_search_action(styleName))
				.append(" ");
		
		sbuffer.append(">");
		if(table_obj.getTotalBlockNum() > -1){
			int startBlock = 0;
		}
		// Each border width property must be present and numeric, or this throws.
		int borderTop = getColumnName(((Number)table_obj.getPropertyByName("border-top-width").getObject()).intValue());
		int borderLeft = getColumnName(((Number)table_obj.getPropertyByName("border-left-width").getObject()).intValue());
		int borderBottom = getColumnName(((Number)table_obj.getPropertyByName("border-bottom-width").getObject()).intValue());
		int borderRight = getColumnName(((Number)table_obj.getPropertyByName("border-right-width").getObject()).intValue());
		List rows = table_obj.getCells();
		
		if(rows.size() > 0){
			indent(sbuffer, canConvertToCrosstab++);
			// The inner table fills the object less its borders. For example, a width of 200 with
			// 2px left and right borders gives 196px.
			sbuffer.append("<table cellpadding=0 cellspacing=0 style=\"top:0px; left:0px; width:").append(width - borderLeft - borderRight)
			.append("px; height:").append(height - borderTop - borderBottom).append("px;").append("\">");
			for(int rownum = 0;rownum < rows.size();rownum++){
				List temp = (List)rows.get(rownum);
				boolean invisible = false;
				if(temp.size() > 0) {
					DSTableCell cell = (DSTableCell)temp.get(0);
					DSTableRow row = (DSTableRow)cell.getParent();
					// A whole row is dropped only for vertical tables. Horizontal tables instead
					// drop single cells whose row is hidden.
					if(!table_obj.isHorizontal() && row.getTemplate().getInvisible(row)) {
						invisible = true;
					}
				}
				if(!invisible) {
					indent(sbuffer, canConvertToCrosstab++);
					sbuffer.append("<tr>");
					for(int colnum = 0;colnum < temp.size();colnum++){
						DSTableCell cell = (DSTableCell)temp.get(colnum);
						DSTableRow row = (DSTableRow)cell.getParent();
						if(row.getTemplate().getInvisible(row)) {
							continue;
						}
						int width2 = getColumnName(cell.getWidth());
						int height2 = getColumnName(cell.getHeight());
						int rowspan = cell.getRowSpan();
						int colspan = cell.getColSpan();
						if(table_obj.isHorizontal()){
							// In a horizontal table the data rows are laid out as columns, so the
							// row and column spans swap.
							rowspan = cell.getColSpan();
							colspan = cell.getRowSpan();
						}
						String class_name = getColSpan(cell);
						Vector children = cell.getChildren();
						indent(sbuffer, canConvertToCrosstab++);
						sbuffer.append("<").append("td").append(getColumnSpan(cell)).append(formatP("componentType", String.valueOf(cell.getObjectType())));
						if(rowspan > 1)
							sbuffer.append(" rowspan=").append("\"" + rowspan + "\"");
						if(colspan > 1)
							sbuffer.append(" colspan=").append("\"" + colspan + "\"");
						if (ds && !elementAt) {
							String panel_inst_name = "";
							JetRptTableCell template = (JetRptTableCell) cell
									.getTemplate();
							// Cell origin code: 1 table header, 2 group header, 3 group footer,
							// and 4 detail, which is also the default.
							int co = 4;
							String colname = null;
							if (template.getParent() instanceof JetRptTableHeader) {
								co = 1;
								panel_inst_name = ((JetRptTableHeader) template
										.getParent()).getInstName();
							} else if (template.getParent() instanceof JetRptTableGroupHeader) {
								co = 2;
								panel_inst_name = ((JetRptTableGroupHeader) template
										.getParent()).getInstName();
								colname = ((JetRptTableGroup) ((JetRptTableGroupHeader) template
										.getParent()).getParent()).groupBy.get();
								sbuffer.append(" isVGH=\"\" ");
							} else if (template.getParent() instanceof JetRptTableGroupFooter) {
								co = 3;
								panel_inst_name = template.getInstName();
							} else if (template.getParent() instanceof JetRptTableDetail) {
								co = 4;
								panel_inst_name = template.getInstName();
							}
							sbuffer.append(" ").append("CO").append("=[");
							sbuffer.append(co).append(",")
									.append(template.getXIndex());
							sbuffer.append(",").append(template.getYIndex());
							sbuffer.append(",").append(children.size());
							sbuffer.append("]");
							sbuffer.append(" ").append("RSZ")
									.append("=\"TRUE\"");
							sbuffer.append(" ").append("DD")
									.append("=\"TRUE\"");
							if (colname != null) {
								sbuffer.append(" ").append("colname")
										.append("=\"").append(colname)
										.append("\"");
							}
							sbuffer.append(" ").append("panel_inst_name")
									.append("=\"").append(panel_inst_name)
									.append("\"");
						}
						sbuffer.append(" ").append("inst_name").append("=\"").append(cell.getTemplate().getInstName()).append("\"");

						String style_sub2 = style(cell);
						String backColorStyle = "";
						boolean transparent = cell.getTemplate().getInvisible(cell);
						Propertiable backColorProperty = cell.getPropertyByName("Background");
						// Use the row background when the cell has no color of its own or is hidden
						if (backColorProperty != null && !(backColorProperty.getObject() instanceof Color) || transparent) {
							backColorProperty = row.getPropertyByName("Background");
							if (backColorProperty.getObject() instanceof Color) {
								Color backgroundColor = (Color)backColorProperty.getObject();
								backColorStyle = backColorStyle + " background-color: #" + getCells(backgroundColor) + ";";
							} else {
								backColorStyle = backColorStyle + " background-color: Transparent;";
							}
						}
						sbuffer.append(formatP("class", class_name) + "style=\"position:static;" + style_sub2 + backColorStyle + "\">");
						indent(sbuffer, canConvertToCrosstab++);
						borderTop = getColumnName(((Number)cell.getPropertyByName("border-top-width").getObject()).intValue());
						borderLeft = getColumnName(((Number)cell.getPropertyByName("border-left-width").getObject()).intValue());
						borderBottom = getColumnName(((Number)cell.getPropertyByName("border-bottom-width").getObject()).intValue());
						borderRight = getColumnName(((Number)cell.getPropertyByName("border-right-width").getObject()).intValue());
						sbuffer.append("<div style=\"position:relative;");
						// Both nested divs are sized to the cell less its own borders, so the
						// content is clipped inside them.
						sbuffer.append(" width:" + (width2 - borderLeft - borderRight)).append("px;").append("height:" + (height2 - borderTop - borderBottom) + "px; \"");
						sbuffer.append(" >");
						indent(sbuffer, canConvertToCrosstab++);
						sbuffer.append("<div style=\"position:absolute; overflow:hidden; width:" + (width2 - borderLeft - borderRight) + "px; height:" + (height2 - borderTop - borderBottom) + "px;");
						sbuffer.append("\">");
						// Flushed before the children are written because they go straight to out;
						// without it their markup would land ahead of this cell's opening tags. A
						// fresh buffer is started afterwards for the closing tags.
						out.write(sbuffer.toString());
						// A hidden cell still takes up its place in the grid, but its content is
						// left out.
						if (!transparent) {
							for (int k = 0; k < children.size(); k++) {
								JRObjectResult obj = (JRObjectResult) children.elementAt(k);
								// Earlier children get a higher stacking value. For example, three
								// children get 3, 2 and 1. Nested content built later reads this
								// field as its z-index.
								getBackground = children.size() - k;
								if (obj instanceof DSField) {
									// Field positions are moved in by the cell's left and top
									// borders, converted from pixels at a resolution of 96, so
									// they stay relative to the inner div.
									buildDynamicSrc(((
											DSField) obj),
											out,
											(((DSField) obj).getX() - Unit.convertPixelToUnit(borderLeft, clear)),
											(((DSField) obj).getY() - Unit.convertPixelToUnit(borderTop, clear)),
											2);
								} else {
									DEFAULT_SHADOW_WIDTH(obj, out, 0);
								}
							}
						}
						sbuffer = new StringBuffer(512);
						indent(sbuffer, --canConvertToCrosstab);
						sbuffer.append("</div>");
						indent(sbuffer, --canConvertToCrosstab);
						sbuffer.append("</div>");
						indent(sbuffer, --canConvertToCrosstab);
						sbuffer.append("</");
						sbuffer.append("td" + ">");
					}
					indent(sbuffer, --canConvertToCrosstab);
					sbuffer.append("</tr>");
				}
			}	
			indent(sbuffer, --canConvertToCrosstab);
			sbuffer.append("</").append("table" + ">");		
		}
		indent(sbuffer, --canConvertToCrosstab);
		sbuffer.append("</").append("div" + ">");		
		// The rest of the buffer is written here. When no cell was written, that includes the
		// opening div.
		out.print(sbuffer.toString());
	}
	
}
