package jet.webreport.service.builder;

import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

public class PortletExportReportBuilder {

	private int canConvertToCrosstab = 0;
	private String escape;
	private String after_search_action = null;
	private boolean formatP;
	private String getCells = null;
	private boolean doubleValue = false;
	private int getBackground = 0;
	private boolean getBottomAttachPosY = false;
	private boolean elements = false;
	private boolean elementAt = false;
	private boolean ds = false;
	private boolean fillColor;
	private int convertInchToPixel = 100;
	private Hashtable fid;
	private Map canConvertToChart;
	
	/**
	 * Writes the crosstab as an outer div holding a table of header and data cells. A null
	 * crosstab or writer throws before any output is written.
	 */
	void ds(DSCrossTab ci, PrintWriter writer, int objType) throws JDException {
		if (ci == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910246);
			}
			throw new JDException(910028);
		}
		if (writer == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910255);
			}
			throw new JDException(910025);
		}

		int left = getColumnName(getX(ci, objType));
		
		int top = getColumnName(getY(ci, objType));
		
		
		int width = getColumnName(ci.getWidth());
		int height = getColumnName(ci.getHeight());

		DSTemplatible ctt = ci.getTemplate();
		String styleName = "";
		
		String instName = ctt.getInstName();

		// An absent canExpandData property counts as false.
		boolean canExpandData = (ci.getPropertyByName("canExpandData") == null ? false : 
				((Boolean) ci.getPropertyByName("canExpandData").getObject()).booleanValue());
		
		boolean columnTotalOnLeft = true;
		boolean rowTotalOnTop = true;
		boolean groundTotalLeftAndTop = true;
		boolean tableStyleAvailable = true;
		boolean allRowSubtotalSuppressed = true;
		boolean allColSubtotalSuppressed = true;
		
		if (this.elementAt) {
			
		} else {
			columnTotalOnLeft = ((JetRptCTCrossTab)ctt).getColumnTotalOnLeft(null);
			rowTotalOnTop = ((JetRptCTCrossTab)ctt).getRowTotalOnTop(null);
			
			CrosstabLogic logic = ObjectLogicFactory.getCrosstabLogic();
			
			allRowSubtotalSuppressed = logic.isSuppressAllSubTotal((JetRptCTCrossTab) ctt, false);
			allColSubtotalSuppressed = logic.isSuppressAllSubTotal((JetRptCTCrossTab) ctt, true);
			
			// This is true as soon as either the row or the column grand total is suppressed.
			groundTotalLeftAndTop = (logic.isSuppressGroundTotal((JetRptCTCrossTab) ctt, true)
					|| logic.isSuppressGroundTotal((JetRptCTCrossTab) ctt, false));
			tableStyleAvailable = ((JetRptCTCrossTab) ctt).isTableStyle.get();
		} 

		int colDimension = ci.getColHeaderVector() == null ? 0 : ci.getColHeaderVector().size();
		int rowDimension = ci.getRowDepth();
		// When elementAt is true these flags keep their initial true values, so canExpandData
		// always ends up false for that case.
		if (columnTotalOnLeft || rowTotalOnTop || groundTotalLeftAndTop || tableStyleAvailable) {
			canExpandData = false;
		}
		
		if (allRowSubtotalSuppressed && allColSubtotalSuppressed) {
			canExpandData = false;
		}
		
		if (!this.getBottomAttachPosY) {
			canExpandData = false;
		}

		// styleName is always empty at this point, so the class always comes from getColSpan.
		if (!notEmpty(styleName)) {
			
			styleName = getColSpan(ci);
		}

		StringBuffer xo = new StringBuffer(512);

		String style = this.style(ci);
		boolean hasBorder = ((Boolean) ci.getPropertyByName(
				"Hasborder").getObject())
				.booleanValue();

		int borderWidth = 0;
		if (hasBorder) {
			// Border width is one pixel per 100 of convertInchToPixel, with a minimum of 1. For
			// example, 100 gives 1, 250 gives 2 and 50 gives 1.
			borderWidth = convertInchToPixel / 100 == 0 ? 1
					: convertInchToPixel / 100;
		}
		
		Color borderColor = (Color) ci.getPropertyByName(
				"BorderColor").getObject();

		
		// canConvertToCrosstab is the indent depth. Every opening tag raises it and every closing
		// tag lowers it, so the table and its rows, cells and inner divs must open and close in
		// matching pairs to return the depth to its starting value.
		indent(xo, canConvertToCrosstab++);
		style = style + " z-index:" + this.getBackground + "; ";	

		xo.append("<div name=\"jro_crosstabObject\" id=\"jro_crosstabObject\" ").append("inst_name").append(" = \"").append(instName).append("\"");

		if(canExpandData) {
			
			xo.append(this.formatP("comtype", "crosstab"));
		}
		
		xo.append(formatP("class", styleName)).append(this.formatP("objtype", "crosstab")).append(this.formatP("componentType", String.valueOf(ci.getObjectType()))).append(getColumnSpan(ci));
		xo.append("style=\"overflow:visible; left:").append(left).append("px; top:").append(top).append("px;");
		
		xo.append(style);
		xo.append("\"");

		if (this.ds && !this.elementAt) {
			// Resize attributes appear only in this mode, and CANMOVE only when the template
			// position is 2.
			xo.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"" + this.formatP("level", this.fid("componentDiv")));
			if (((JRObjectTemplate)ci.getTemplate()).position.intValue() == 2)
				xo.append(" CANMOVE=\"TRUE\"");
			xo.append(this.getDHTMLServletUrl(ci, ci.getTemplate().getInstName()));
		}
		
		String StrName = "";
		
		// StyleFile takes precedence over StyleName. The name is empty when neither property
		// exists.
		Propertiable pro = ci.getPropertyByName("StyleFile");
		ci.getPropertyByName("StyleList");
		if (null != pro) {
			StrName = (String) pro.getObject();
		} else {
			pro = ci.getPropertyByName("StyleName");
			if (pro == null) {
				StrName = "";
				
			} else {
				StrName = (String) pro.getObject();
			}
			
		}
		xo.append(" styleName="+	this.after_search_action(StrName)+" ");
		xo.append(">");

		ci.getTotalColBlockNum();
		ci.getTotalRowBlockNum();
		
		writer.print(xo.toString());
		
		// Each element is one table row, held as a Vector of CTGridInfo cells.
		Vector grids = ci.getGridInfos();
		int size = grids.size();
		StringBuffer sb;
		// The table tag is written only when there are grid rows. The closing tag below checks the
		// same condition so the depth stays balanced.
		if (size > 0) {

			sb = new StringBuffer(128);
			indent(sb, canConvertToCrosstab++);
			sb.append("<table border=0 cellpadding=0 cellspacing=0 style=\"height:").append(height).append("px; width:").append(width).append("px;\"");
			sb.append(" colDimension=\"").append(colDimension).append("\" ");
			sb.append(" rowDimension=\"").append(rowDimension).append("\" ");
			sb.append(">");

			writer.print(sb.toString());
		}
		for (int i = 0; i < size; i++) {
			Vector v = (Vector) grids.elementAt(i);
			sb = new StringBuffer(128);
			indent(sb, canConvertToCrosstab++);
			sb.append("<tr>");

			writer.print(sb.toString());

			int vsize = v.size();

			for (int j = 0; j < vsize; j++) {
				DSField f = null;
				CTGridInfo gi = (CTGridInfo) v.elementAt(j);
				
				if(gi.getChildren().size() > 0) {
					f = (DSField) gi.getChildren().elementAt(0);
				}
				
				Vector child = gi.getChildren();
				int rowSpan = gi.getRowSpan();
				int colSpan = gi.getColSpan();
				Color color = gi.fillColor;
				int cwidth = getColumnName(gi.bgRect.width);
				int cheight = getColumnName(gi.bgRect.height);
				int cx = gi.bgRect.x;
				int cy = gi.bgRect.y;
				boolean canRow = false;
				boolean canCol = false;
				boolean flag = true;
				
				if (canExpandData) {
					if (gi.isDbHeader()) {
						// grid type 2: row header, 1: column header
						if ((gi.type == 2) && (rowSpan > 1)) {
							// A row header spanning several rows is expandable when its span ends
							// before the last grid row. Otherwise it depends on the first cell of
							// the last row holding a header text field and on that row's cell
							// count.
							if (i + rowSpan < size) {
								canRow = true;
								
								
							} else if (i + rowSpan >= size) {
								Vector vtemp = (Vector) grids.elementAt(size - 1);
								Vector temp = ((CTGridInfo) vtemp.elementAt(0)).getChildren();
								JetRptObject jro = null;
								if ((temp.size() > 0) && ((jro = (JetRptObject) ((DSField) temp.elementAt(0)).getTemplate()) instanceof JetRptCTHdTextField)) {
									canRow = (vtemp.size() == v.size() - 1 - j);
								}
							} 
						} else if ((gi.type == 1) && (colSpan > 1)) {
							// A column header spanning several columns is expandable unless it is
							// the last cell of its row. In that case it depends on the next row's
							// last cell holding a header text field.
							if (j < vsize - 1) {
								canCol = true;
							} else if (j == vsize - 1) {
								if (i < size - 1) {
									Vector vtemp = (Vector) grids.elementAt(i + 1);
									Vector temp = ((CTGridInfo) vtemp.elementAt(vtemp.size() - 1)).getChildren();
									JetRptObject jro = null;
									if (temp.size() > 0 && ((jro = (JetRptObject) ((DSField) temp.elementAt(0)).getTemplate()) instanceof JetRptCTHdTextField)) {
										canCol = true;
									}
								} 
							}
						}
					} 
				}
				
				//if header cell can show subtotal expand/collapse or detail expand/collapse icon,
				//that header value cell could be expanded or collapsed.
				
				if (canRow || canCol) {
					// flag stays true for cells that cannot expand, so they never get ex='c' and
					// their icon alt reads "Collapse".
					flag = doubleValue(getColumnIndex((JRObjectResult)child.elementAt(0)), gi.isExpanded());
				}

				sb = new StringBuffer(128);
				indent(sb, canConvertToCrosstab++);
				sb.append("<td");
								
				if (rowSpan > 0) {
					sb.append(" rowspan=\"").append(rowSpan).append("\"");
				}
				if (colSpan > 0) {
					sb.append(" colspan=\"").append(colSpan).append("\"");
				}
		
				boolean rightBorder = false;
				boolean bottomBorder = false;
				boolean isFirstCell = true;
				if (color != null || hasBorder) {
					sb.append("style=\"");

					if (color != null) {
						sb.append(" background-color: #").append(getCells(color)).append(";");
					}
					// Only the top-left cell with no children drops its top and left border widths
					// to 0.
					if (i == 0 && j == 0 && child.size() == 0) {
						isFirstCell = true;
					} else {
						isFirstCell = false;
					}
					// For example, with 4 grid rows, a cell at i=2 with rowSpan 2 touches the
					// bottom edge.
					bottomBorder = i + rowSpan == size;// if table bottom edge
					rightBorder = j == vsize - 1;// if table right edge
					if (hasBorder) {
						sb.append(" border-color:" + getCells(borderColor) + "; ");
						sb.append("border-style:" + "solid; ");

						if (!isFirstCell) {
								sb.append("border-top-width:" + borderWidth + "px; ");
								sb.append("border-left-width:" + borderWidth + "px; ");
						} else {
								sb.append("border-top-width:" + 0 + "px; ");
								sb.append("border-left-width:" + 0 + "px; ");
						}
						if (bottomBorder) {
								sb.append("border-bottom-width:" + borderWidth + "px; ");
						 } else {
								sb.append("border-bottom-width:" + 0 + "px; ");
						 }
						if (rightBorder) {
							sb.append("border-right-width:" + borderWidth + "px; ");
						} else {
							sb.append("border-right-width:" + 0 + "px; ");
						}
						
					}
			
					sb.append("\"");	
				}

				if (!flag) {
					sb.append(" ex='c'");
				}
				sb.append(">");
				
				indent(sb, canConvertToCrosstab++);
				sb.append("<div style=\"position:relative;");
				// The inner size subtracts the border once, and once more on the right or bottom
				// table edge. For example, cwidth 100 and border 1 on the right edge give 98.
				sb.append(" width:"+(cwidth - borderWidth - (rightBorder ? borderWidth : 0))).append("px;").append("height:"+(cheight - borderWidth - (bottomBorder ? borderWidth: 0)) + "px; ");
				sb.append("\"");
				if (gi.type == 1) {
					sb.append(" header=\"col\"");
				} else if (gi.type == 2) {
					sb.append(" header=\"row\"");
				}
				
				if (this.ds && !this.elementAt) {
					sb.append(" CO=\"[6," + gi.type + "]\"");
				}
				
				sb.append(" >");
				int blank = 0;
				
				if (((!allColSubtotalSuppressed && gi.type == 1) || (!allRowSubtotalSuppressed && gi.type == 2)) && canExpandData) {
					int sublen = 12;
					int ysub = 2;
					
					if (f != null) {
						// The icon sits 3 pixels below the first field's offset from the cell top,
						// or at 2 when the cell has no field.
						ysub = getColumnName(f.getY() - cy);			
						ysub += 3;
					}
					
					String src = this.escape + "blank.gif";
					String onclick = "";
		
					if (canRow) {
						src = this.escape + ((flag) ? "expanded_nt.gif" : "collapsed_nt.gif");
						onclick = "onclick='cRow(this);'";
					} else if (canCol) {
						src = this.escape + ((flag) ? "expanded_nt.gif" : "collapsed_nt.gif");
						onclick = "onclick='cCol(this);'";
					}
					
					sb.append("<IMG style=\"position:absolute;z-index:300;left:2px;top:")
					.append(ysub).append("px;").append("width:").append(9)
					.append("px;").append("height:").append(9).append("px")
					.append("\"").append(" align='absmiddle' ").append("src=").append(src)
					.append(" alt='"+((flag)?"Collapse":"Expand")+"' ").append(onclick)
					.append(">");
				}
				
				writer.print(sb.toString());
				
				for (int fi = 0; fi < child.size(); fi++) {
					JRObjectResult fo = (JRObjectResult) child.elementAt(fi);

					// Child positions are made relative to the cell's top-left corner and shifted
					// by the border width, converted from pixels to units.
					this.canConvertToChart((DSField) fo,
							writer,
							((DSField) fo).getX() - cx
							- Unit.convertPixelToUnit(borderWidth),
							((DSField) fo).getY() - cy
							- Unit.convertPixelToUnit(borderWidth), 1, 0);
				}

				sb = new StringBuffer(128);
				indent(sb, --canConvertToCrosstab);
				sb.append("</div>");

				indent(sb, --canConvertToCrosstab);
				sb.append("</td>");

				writer.print(sb.toString());
			}
			

			sb = new StringBuffer(128);
			indent(sb, --canConvertToCrosstab);
			sb.append("</tr>");

			writer.print(sb.toString());
		}
		
		sb = new StringBuffer(128);
		if (grids.size() > 0) {
			indent(sb, --canConvertToCrosstab);
			sb.append("</table>");

			writer.print(sb.toString());
		}

		sb = new StringBuffer(128);
		indent(sb, --canConvertToCrosstab);

		sb.append("</div>");

		writer.print(sb.toString());
	}

	/**
	 * Delegates to elements with a null fourth argument.
	 */
	void elementAt(DSSection dss, PrintWriter writer, int objType)
			throws JDException {
		this.elements(dss, writer, objType, null);
	}

}
