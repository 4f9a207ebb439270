package jet.webreport.service.builder;
import com.mirevo.util.JDLog;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSOLEObj;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSectionObject;
import jet.report.tabular.JetRptTabularCell;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.SectionInfo;

/**
 * Writes a report result tree as absolutely positioned HTML div elements to a PrintWriter.
 * Rendering state lives in instance fields: canConvertToCrosstab is the indent depth and
 * getBackground is the z-index for the next child. Calls on one instance must therefore not
 * overlap.
 */
public class PortletExportReportBuilder {
	static final String DEFAULT_SHADOW_WIDTH[] = { "left", "right", "center", "justify" };
	static final String ENGLISH[] = { "middle", "text-top", "text-bottom" };
	static final String QOIV[] = { "default", "rect", "circle", "poly" };
	static final String YELLOW[] = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
	static final String abs[] = { "none", "solid", "dashed", "dotted", "dotted", "double" };
	static final Hashtable add = new Hashtable();
	private String addElement = null;
	private String after_search_action = null;
	private String append = null;
	boolean beSummary = false;
	String bgRect = "";
	String blColumnName = "";
	String black = "";
	private Hashtable booleanValue = null;
	private int canConvertToCrosstab = 0;
	private StringBuffer createChildren;
	private boolean ds = false;
	private boolean elementAt = false;
	private boolean encode = false;
	private JRObjectResult equals;
	private Vector equalsIgnoreCase = null;
	private Hashtable err;
	private Hashtable error;
	private String escape;
	private Hashtable fid;
	private boolean formatP;
	private boolean formatS = false;
	static final String getAggInfo[];
	private static DHTMLService getAlt;
	private static DHTMLConfig getAutoRefreshALLDataTime;
	private int getBackground = 0;
	private String getBorderWidth;
	private boolean getBottomAttachIndex = false;
	private boolean getBottomAttachPosX = true;
	private boolean getBottomAttachPosY = false;

	/**
	 * Dispatches one result to its writer and skips invisible ones. The instanceof tests run
	 * before the objectType tests, so a subclass always reaches its own writer. DSBody uses its
	 * own start y, while sections, text boxes and group images get offset 0.
	 */
	private void DEFAULT_SHADOW_WIDTH(JRObjectResult result, PrintWriter writer, int yOffset) throws JDException {
		if (!result.getTemplate().getInvisible(result)) {
			int objectType = result.getObjectType();
			if (result instanceof DSBody) {
				abs((DSBody) result, writer, ((DSBody) result).getStartYPos());
			} else if (result instanceof DSTabular) {
				add((DSTabular) result, writer, yOffset);
			} else if (result instanceof DSTableObject) {
				append((DSTableObject) result, writer, yOffset);
			} else if (result instanceof DSCrossTab) {
				ds((DSCrossTab) result, writer, yOffset);
			} else if (result instanceof DSParagraph) {
				bgRect((DSParagraph) result, writer, yOffset);
			} else if (result instanceof DSParagraphText) {
				blColumnName((DSParagraphText) result, writer, yOffset);
			} else if (result instanceof DSSection) {
				elementAt((DSSection) result, writer, 0);
			} else if (result instanceof DSTextBox) {
				black((DSTextBox) result, writer, 0);
			} else if (result instanceof DSGroupControlImg) {
				// Group control images are written only while getBottomAttachPosY is set, which is
				// false by default.
				if (getBottomAttachPosY) {
					ENGLISH((DSGroupControlImg) result, writer, 0);
				}
			} else if (objectType == 16385) {
				QOIV((DSContainer) result, writer, 0, 0, ((DSContainer) result).getY());
			} else if ((objectType & 0x40) == 64) {
				if (objectType == 71) {
					equalsIgnoreCase((DSChartPlatform) result, writer, yOffset);
				}
			} else if ((objectType & 0x80) == 128) {
				if (objectType == 128) {
					encode((DSPicture) result, writer, yOffset);
				}
			} else if ((objectType & 0x100) == 256) {
				booleanValue((DSField) result, writer);
			} else if (objectType == 4096) {
				equals((JRVisiableResult) result, writer, yOffset);
			} else if (result instanceof DSOLEObj) {
				getAutoRefreshALLDataTime((DSOLEObj) result, writer, yOffset);
			} else if (objectType == 23) {
				escape((DSShape) result, writer);
			} else if ((objectType & 0x10) == 16) {
				getAggInfo((DSShape) result, writer);
			} else if (result instanceof DSContainer) {
				switch (objectType) {
				default:
					break;

				case 40:
					if (JDLog.isAd()) {
						JDLog.print((new StringBuilder()).append("##DHTML write map:obj=").append(result).toString());
					}
					error((DSMap) result, writer, yOffset);
					break;

				case 262183:
					createChildren((DSMultiValueContainer) result, writer, yOffset);
					break;

				case 33:
				case 37:
				case 45:
					beSummary((DSSubReport) result, writer, yOffset);
					break;
				}
			}
		}
	}

	/**
	 * Writes a toggle image inside a positioned div. Expanded defaults to true, and a string value
	 * counts as expanded only if it equals "true" ignoring case. When elementAt is false, an entry
	 * in error for the section id wins over the SectionInfo state.
	 */
	void ENGLISH(DSGroupControlImg img, PrintWriter writer, int yOffset) throws JDException {
		StringBuffer buffer = new StringBuffer();
		int x = getColumnName(getX(img, yOffset));
		int y = getColumnName(getY(img, yOffset));
		int width = getColumnName(getBottomAttachPosX(img, yOffset));
		int height = getColumnName(getBottomAttachPosY(img, yOffset));
		String instName = img.getTemplate().getInstName();
		String alt = (String) img.getPropertyByName("Alt").getObject();
		String title = (String) img.getPropertyByName("Title").getObject();
		Hashtable properties = img.getProperties();
		// The file names are appended directly to escape, so escape must already end with any
		// separator it needs.
		String expandImg = (new StringBuilder()).append(escape).append("expanded_nt.gif").toString();
		String collapseImg = (new StringBuilder()).append(escape).append("collapsed_nt.gif").toString();
		boolean expanded = true;
		// The parent must be a DSSection, or the cast throws ClassCastException.
		String sectionId = getColumnIndex((DSSection) img.getParent());
		if (!elementAt) {
			// climb to the enclosing section container
			DSContainer section;
			// This stops at the first ancestor whose template is a JetRptSectionObject, or at
			// null.
			for (section = (DSContainer) img.getParent(); section != null && !(section.getTemplate() instanceof JetRptSectionObject); section = (DSContainer) section.getParent()) {
			}

			SectionInfo sectionInfo = null;
			if (section != null && (section.getTemplate() instanceof JetRptSectionObject)) {
				// Each err value is an Object[] whose element 1 is a Hashtable of SectionInfo
				// keyed by section id.
				Hashtable sectionInfoTable = err.get(section) != null ? (Hashtable) ((Object[]) err.get(section))[1] : null;
				if (sectionInfoTable != null)
					sectionInfo = (SectionInfo) sectionInfoTable.get(sectionId);
			}
			if (sectionId != null) {
				if (error != null && error.get(sectionId) != null) {
					expanded = ((String) error.get(sectionId)).equalsIgnoreCase("true");
				} else if (sectionInfo != null) {
					expanded = sectionInfo.isExpand();
				}
			} else if (error != null && error.get(sectionId) != null) {
				expanded = ((String) error.get(sectionId)).equalsIgnoreCase("true");
			}
		} else if (sectionId != null && error != null && error.get(sectionId) != null) {
			expanded = ((String) error.get(sectionId)).equalsIgnoreCase("true");
		}
		String eventNames[] = {
			"onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove", "onmouseout", "onkeypress",
			"onkeydown", "onkeyup", "onchange"
		};
		// Every increment before an opening tag is matched by a decrement before its closing tag,
		// which keeps indentation balanced.
		indent(buffer, canConvertToCrosstab++);
		String zIndexStyle = (new StringBuilder()).append(" z-index:").append(getBackground).append("; ").toString();
		buffer.append((new StringBuilder()).append("<div ").append(getColumnSpan(img)).append(formatP("objtype", "groupcontrolImg")).append(formatP("componentType", String.valueOf(img.getObjectType()))).append(formatP("class", getColSpan(img))).append(formatP("id", instName)).append(" style=\"position: absolute;").toString()).append(zIndexStyle).append("margin: 0px; overflow: hidden; padding: 0px; border-width:0px;").append(zIndexStyle).append("left:").append(x).append("px; top:").append(y).append("px; width: ").append(width).append("px; height: ").append(height).append("px;\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append((new StringBuilder()).append("<img style=\"position: absolute; cursor: pointer; top:0px; left:0px; width:").append(width).append("px; height:").append(height).append("px;\"").append(" src=\"").append(expanded ? expandImg : collapseImg).append("\"").toString());
		if (!alt.equals(""))
			buffer.append((new StringBuilder()).append(" alt=\"").append(alt).append("\"").toString());
		if (!title.equals(""))
			buffer.append((new StringBuilder()).append(" title=\"").append(title).append("\"").toString());
		buffer.append((new StringBuilder()).append(" expandImg=\"").append(expandImg).append("\"").toString());
		buffer.append((new StringBuilder()).append(" collapseImg=\"").append(collapseImg).append("\"").toString());
		// Attributes are emitted from onchange back to onclick. properties must hold an entry for
		// every event name, because toString is called on each one.
		int index = eventNames.length;
		do {
			if (--index < 0)
				break;
			String handler = properties.get(eventNames[index]).toString();
			if (notEmpty(handler))
				buffer.append((new StringBuilder()).append(" ").append(eventNames[index]).append("=\"").append(handler).append("\" ").toString());
		} while (true);
		buffer.append(">");

		indent(buffer, --canConvertToCrosstab);
		buffer.append("</div>");

		writer.print(buffer.toString());
	}

	/**
	 * Type 16385 is drawn as a table, and every other type goes to formatP.
	 */
	private void QOIV(DSContainer container, PrintWriter writer, int i, int i1, int i2) throws JDException {
		switch (container.getObjectType()) {
		default:
			formatP(container, writer, i, i1, i2);
			break;

		case 16385:
			YELLOW((DSTable) (Object) container, writer);
			break;
		}
	}

	/**
	 * The border is printed after the children, so it comes later in the output than they do. It
	 * is drawn in black only when bounds is non-null and the template shows a border.
	 */
	void YELLOW(DSTable table, PrintWriter writer) throws JDException {
		Rectangle bounds = formatS(table, writer);
		Vector children = table.getChildren();
		if (children != null)
			getAlt(children, writer, bounds, 0);
		if (bounds != null && table != null && table.getTemplate().getShowBorder(table)) {
			StringBuffer buffer = new StringBuffer(256);
			indent(buffer, canConvertToCrosstab);
			getBorderWidth(buffer, bounds, Color.black, null);
			writer.print(buffer);
		}
	}

	/**
	 * A null body or writer is logged and raised as JDException before anything is written.
	 */
	void abs(DSBody body, PrintWriter writer, int yOffset) throws JDException {
		if (body == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910238);
			throw new JDException(910035);
		}
		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910239);
			throw new JDException(910005);
		}
		int startYPos = body.getStartYPos();
		int x = getColumnName(getX(body, yOffset));
		int y = getColumnName(getY(body, yOffset));
		int width = getColumnName(getBottomAttachPosX(body, yOffset));
		int height = getColumnName(getBottomAttachPosY(body, yOffset));
		String styleClass = "";
		String styleText = style(body);
		// styleClass starts empty, so the class always comes from getColSpan.
		if (!notEmpty(styleClass))
			styleClass = getColSpan(body);
		indent(writer, canConvertToCrosstab++);
		writer.print((new StringBuilder()).append("<div").append(formatP("class", styleClass)).append(formatP("id", fid(body.getTemplate().getInstName()))).append(formatP("objtype", "dsbody")).append(formatP("componentType", String.valueOf(body.getObjectType()))).append(getColumnSpan(body)).append(formatP("style", (new StringBuilder()).append(styleText).append(formatS(x, y, width, height)).toString())).append(">").toString());
		Vector children = body.getChildren();
		int count = children.size();
		for (int index = 0; index < count; index++) {
			// The first child gets the highest z-index. For example, 3 children get 3, 2 and 1.
			getBackground = children.size() - index;
			DEFAULT_SHADOW_WIDTH(getRealObject((JRObjectResult) children.elementAt(index)), writer, startYPos);
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");
	}

	void add(DSTabular tabular, PrintWriter writer, int yOffset) throws JDException {
		if (tabular == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910244);
			throw new JDException(910024);
		}
		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910245);
			throw new JDException(910033);
		}
		String instName = tabular.getTemplate().getInstName();
		String objType = "tabular";
		String dsid = getColumnIndex(tabular);
		int x = getColumnName(getX(tabular, yOffset));
		int y = getColumnName(getY(tabular, yOffset));
		int width = getColumnName(getBottomAttachPosX(tabular, yOffset));
		int height = getColumnName(getBottomAttachPosY(tabular, yOffset));
		StringBuffer buffer = new StringBuffer(512);
		String styleClass = "";
		String styleText = style(tabular);
		if (!notEmpty(styleClass))
			styleClass = getColSpan(tabular);
		indent(buffer, canConvertToCrosstab++);
		// The z-index is whatever the enclosing loop last stored in getBackground.
		String fullStyle = (new StringBuilder()).append(styleText).append(" z-index:").append(getBackground).append("; ").toString();
		buffer.append((new StringBuilder()).append("<div ").append("inst_name").append(" = \"").append(instName).append("\" ").append("class=\"").append(styleClass).append("\"").append(formatP("componentType", String.valueOf(tabular.getObjectType()))).append("objtype=\"").append(objType).append("\" ").append("dsid=\"").append(dsid).append("\"").append(formatP("style", (new StringBuilder()).append(fullStyle).append(formatS(x, y, width, height)).toString())).toString());
		// Resize attributes are added only when ds is true and elementAt is false. CANMOVE is
		// added only when the template position is 2.
		if (ds && !elementAt) {
			buffer.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			buffer.append(" level=\"").append(fid("componentDiv")).append("\"");
			JRObjectTemplate template = (JRObjectTemplate) tabular.getTemplate();
			if (template.position.intValue() == 2)
				buffer.append(" CANMOVE=\"TRUE\"");
		}
		buffer.append(">");
		writer.print(buffer.toString());
		Vector children = tabular.getChildren();
		// Cells are positioned against the tabular's start y, not against yOffset.
		for (int index = 0; index < children.size(); index++)
			addElement((DSTabularCell) getRealObject((JRObjectResult) children.elementAt(index)), writer, tabular.getStartYPos());

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");
		// The frame is printed after the tabular's closing tag, one pixel outside it and at
		// z-index -101. With getBottomAttachPosX set, a 100x50 tabular at (10,20) gets a 102x52
		// frame at (9,19).
		if (getBottomAttachIndex) {
			indent(writer, canConvertToCrosstab++);
			writer.print((new StringBuilder()).append("<div class=\"containerBorder\"").append(formatP("style", (new StringBuilder()).append("position:absolute; z-index:-101; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;").append(formatS(x - 1, y - 1, getBottomAttachPosX ? width + 2 : width, getBottomAttachPosX ? height + 2 : height)).append("overflow: hidden;").toString())).append(">").toString());
			indent(writer, --canConvertToCrosstab);
			writer.print("</div>");
		}
	}

	void addElement(DSTabularCell cell, PrintWriter writer, int yOffset) throws JDException {
		if (JDLog.isAd())
			JDLog.print((new StringBuilder()).append("write tabular cell: ").append(cell).toString());
		String objType = "tabularcell";
		String dsid = getColumnIndex(cell);
		int x = getColumnName(getX(cell, yOffset));
		int y = getColumnName(getY(cell, yOffset));
		int width = getColumnName(getBottomAttachPosX(cell, yOffset));
		int height = getColumnName(getBottomAttachPosY(cell, yOffset));
		StringBuffer buffer = new StringBuffer(512);
		String styleClass = getColSpan(cell);
		String instName = cell.getTemplate().getInstName();
		int columnIndex = cell.getColumnIndex();
		int rowIndex = cell.getRowIndex();
		int columnSpan = cell.getColumnSpan();
		int rowSpan = cell.getRowSpan();
		String styleText = style(cell);
		// A cell's own z-index is always 0, and only its children take values from getBackground.
		String fullStyle = (new StringBuilder()).append(styleText).append(" z-index:").append("0").append("; ").toString();
		indent(buffer, canConvertToCrosstab++);
		buffer.append((new StringBuilder()).append("<div ").append(" class=\"").append(styleClass).append("\"").append("inst_name").append("=\"").append(instName).append("\" ").append("objtype=\"").append(objType).append("\"").append(formatP("componentType", String.valueOf(cell.getObjectType()))).append("dsid=\"").append(dsid).append("\"").append(formatP("style", (new StringBuilder()).append(fullStyle).append(formatS(x, y, width, height)).toString())).toString());
		if (ds && !elementAt) {
			// The leading 5 is constant. A cell at column 2, row 3 with 1x1 span gives "
			// CO=[5,2,3,1,1]".
			String cellCoords = (new StringBuilder()).append(" CO=[").append("5").append(",").append(columnIndex).append(",").append(rowIndex).append(",").append(columnSpan).append(",").append(rowSpan).append("]").toString();
			JetRptTabularCell template = (JetRptTabularCell) cell.getTemplate();
			buffer.append((new StringBuilder()).append(" cellid=\"").append(template.cellId).append("\" ").toString());
			buffer.append(cellCoords).append(" RSZ=\"TRUE\"");
		}
		buffer.append(">");
		writer.print(buffer.toString());
		Vector children = cell.getChildren();
		for (int index = 0; index < children.size(); index++) {
			getBackground = children.size() - index;
			DEFAULT_SHADOW_WIDTH(getRealObject((JRObjectResult) children.elementAt(index)), writer, cell.getStartYPos());
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");
		// Only the bottom and right edges get width, at z-index -100, which is above the tabular
		// frame. With getBottomAttachPosX set, a 40x20 cell gets a 41x21 box.
		if (getBottomAttachIndex) {
			indent(writer, canConvertToCrosstab++);
			writer
					.print((new StringBuilder())
							.append("<div class=\"containerBorder\"")
							.append(formatP(
									"style",
									(new StringBuilder()).append("position:absolute; z-index:-100; ").append("border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;").append(formatS(x, y, getBottomAttachPosX ? width + 1 : width, getBottomAttachPosX ? height + 1 : height)).append("overflow: hidden;")
											.toString()))
							.append(">").toString());
			indent(writer, --canConvertToCrosstab);
			writer.print("</div>");
		}
	}

	/**
	 * Returns the text before the first "<", or the whole text if there is none. For example,
	 * "abc<b>" gives "abc" and "<x" gives "". text must not be null.
	 */
	private String after_search_action(String text) {
		if (text.indexOf("<") != -1)
			return text.substring(0, text.indexOf("<"));
		else
			return text;
	}
}
