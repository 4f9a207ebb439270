package jet.webreport.service.builder;
import com.mirevo.util.JDLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {
	static final String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center", "justify" };
	private String addElement = null;
	private String after_search_action = null;
	String blColumnName = "";
	String black = "";
	private Hashtable booleanValue = null;
	private Map buildActionList;
	private Map buildDynamicSrc;
	private Map canConvertToChart;
	// current indentation depth of the generated markup
	private int canConvertToCrosstab = 0;
	private boolean canConvertToRC = false;
	private Rectangle cellId;
	private Rectangle charAt;
	private int clear = 96;
	private int close = 96;
	private int contains = 96;
	private int convertInchToPixel = 100;
	private String convertInchToPt = "/dhtml?";
	private int convertInchToUnit = 0;
	private String convertPixelToUnit = "dynamic";
	private String convertUnitToInch = null;
	private boolean convertUnitToPixel = false;
	private int customeTarget = 0;
	private boolean ds = false;
	private boolean elementAt = false;
	private boolean encode = false;
	private JRObjectResult equals;
	private Vector equalsIgnoreCase = null;
	private Hashtable err;
	private Hashtable fid;
	private boolean fillColor;
	private int[] fillRect;
	private boolean formatP;
	private boolean formatS = false;
	// z-index given to the object being written
	private int getBackground = 0;
	ImageEngine getBlockedInstName = null;
	private boolean getBottomAttachPosX = true;
	private boolean getBottomAttachPosY = false;
	private Communicator getBytes = null;
	private String getCells = null;

	/**
	 * Writes a paragraph text as an outer positioned div with an inner absolutely placed div
	 * holding the text; the indentation depth is raised twice and lowered twice, so it ends where
	 * it started.
	 */
	void blColumnName(DSParagraphText paragraphText, PrintWriter tCSDout,
			int offsetY) throws JDException {
		// The selected object is matched by identity and gets the fixed id jro__target in place of
		// a generated one.
		boolean selected = formatP && paragraphText == this.equals;
		// equalsIgnoreCase must be non-null whenever formatS is set.
		boolean searchHit = formatS
				&& equalsIgnoreCase.contains(paragraphText);

		String id = "";

		if (selected) {
			id = "jro__target";
		} else {
			id = fid(id);
		}
		String name = "";
		String objType = "paragraphtext";
		String tmpDSID = getColumnIndex(paragraphText);
		int tmpX = getColumnName(getX(paragraphText, offsetY));
		int tmpY = getColumnName(getY(paragraphText, offsetY));
		int tmpBX = getColumnName(getBottomAttachPosX(paragraphText, offsetY));
		int tmpBY = getColumnName(getBottomAttachPosY(paragraphText, offsetY));
		String tmpSP = "";
		String tmpStyle = style(paragraphText);
		if (!notEmpty(tmpSP)) {
			tmpSP = getColSpan(paragraphText);
		}

		StringBuffer paraText = new StringBuffer(128);

		// build the outer div for the text
		indent(paraText, canConvertToCrosstab++);
		tmpStyle = tmpStyle + " z-index:" + getBackground + "; ";
		paraText.append("<div noWrap id=\"").append(id).append("\" ").append(
				"name=\"").append(name).append("\"").append(" class=\"")
				.append(tmpSP).append("\"").append(" objtype=\"").append(
						objType).append("\"").append(
						formatP("componentType", String
								.valueOf(paragraphText.getObjectType())))
				.append("dsid=\"").append(tmpDSID).append("\"")
				.append(
						formatP("style", tmpStyle + formatS(tmpX, tmpY, tmpBX,
								tmpBY)));
		paraText.append(">");
		String text = "";

		// justified alignment: every word is placed at its own position
		int type = ((Number) ((DSParagraph) paragraphText.getParent())
				.getPropertyByName("HorizontalAlignment").getObject())
				.intValue();
		if (type == 6) {
			int words = paragraphText.getWords().size();
			if (words > 0) {
				Vector wordsList = paragraphText.getWords();
				int[] wordsPositions = paragraphText.getWordsPosition();
				for (int i = 0; i < words; i++) {
					// Each word gets its own span at its stored x position, with y 0 and width and
					// height given as -1.
					int wordX = getColumnName(wordsPositions[i]);
					text = text
							+ "<span " + "class=\"" + tmpSP + "\""
							+ " style=\"" + "overflow:" + "visible"
							+ "; position:" + "absolute" + "; border-width:"
							+ "0px;"
							+ formatS(wordX, 0, -1, -1) + "\"" + ">";

					text = text
							+ getCurrentRender((String) wordsList.elementAt(i));
					text = text + "</span>";
				}
			} else {
				text = getCurrentRender(paragraphText.getText());
			}
		} else {
			text = getCurrentRender(paragraphText.getText());
		}

		tmpX = getColumnName(paragraphText.getTextX());
		tmpY = getColumnName(paragraphText.getTextY());

		boolean isSuperSubScript = ((Number) paragraphText
				.getPropertyByName("SupersubScript").getObject())
				.intValue() != 0;
		int fontSize = 0;
		if (isSuperSubScript) {
			// Super- and subscript text uses two thirds of the font size with integer division,
			// e.g. 12 becomes 8 before conversion.
			fontSize = getColumnName(((Number) paragraphText
					.getPropertyByName("FontSize").getObject())
					.intValue() * 2 / 3);
		}

		indent(paraText, canConvertToCrosstab++);
		String highlight = "";
		if (selected) {
			highlight = highlight + " background-color :Highlight; color :HighlightText;";
		} else if (searchHit) {
			highlight = highlight + " background-color : #"
					+ this.getCells(Color.yellow) + "; color : #"
					+ this.getCells(Color.yellow) + "; ";
		}

		paraText.append("<div noWrap").append(
				formatP("style",
						(isSuperSubScript ? "font-size:" + String.valueOf(fontSize)
								+ ";" : "") + " position: absolute; "
								+ formatS(tmpX, tmpY, tmpBX, tmpBY) + highlight))
				.append(">");
		// The text is indented at the inner depth without changing it, and the two closing tags
		// then step the depth back down in reverse order.
		indent(paraText, canConvertToCrosstab);
		paraText.append(text);
		indent(paraText, --canConvertToCrosstab);
		paraText.append("</div>");

		indent(paraText, --canConvertToCrosstab);
		paraText.append("</div>");
		tCSDout.print(paraText.toString());
	}

	/**
	 * Writes a text box as a div and writes its children inside it.
	 */
	void black(DSTextBox textBox, PrintWriter tCSDout, int offsetY)
			throws JDException {
		StringBuffer textBoxOut = new StringBuffer(512);

		String tmpDSID = getColumnIndex(textBox);
		String type = "textbox";
		int tmpX = getColumnName(getX(textBox, offsetY));
		int tmpY = getColumnName(getY(textBox, offsetY));
		int tmpBX = getColumnName(getBottomAttachPosX(textBox, offsetY));
		int tmpBY = getColumnName(getBottomAttachPosY(textBox, offsetY));
		indent(textBoxOut, canConvertToCrosstab++);
		String className = getColSpan(textBox);
		String tmpStyle = style(textBox);

		tmpStyle = tmpStyle + " z-index:" + getBackground + "; ";

		// append all styles before printing the div tag
		textBoxOut.append("<div class=\"").append(className).append("\"")
				.append(" id=\"").append(fid("")).append("\"").append(
						" objtype=\"").append(type).append("\"")
				.append(
						formatP("componentType", String.valueOf(textBox
								.getObjectType()))).append("dsid=\"").append(
						tmpDSID).append("\"").append(
						formatP("style", tmpStyle
								+ formatS(tmpX, tmpY, tmpBX, tmpBY)));
		// append the ending div tag
		textBoxOut.append(">");

		// The opening tag has to be printed before the loop because each child writes straight to
		// tCSDout; printing it after would put the children outside the box.
		tCSDout.print(textBoxOut.toString());

		// children are written with a z-index that decreases with their order
		Vector v = textBox.getChildren();
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult res = getRealObject((JRObjectResult) (v
					.elementAt(i)));
			// Children get z-index size - i, so with three children the first is written at 3, the
			// second at 2 and the last at 1, keeping earlier children above later ones;
			// getBackground is left at the last child's value after the loop.
			getBackground = v.size() - i;
			this.DEFAULT_SHADOW_WIDTH(res, tCSDout, 0);
		}
		StringBuffer endBuffer = new StringBuffer(128);
		indent(endBuffer, --canConvertToCrosstab);
		endBuffer.append("</div>");
		tCSDout.print(endBuffer.toString());
	}

	/**
	 * Overloads that default the position to the field's own x and y at offset 0, and mode and
	 * shift to 0.
	 */
	void booleanValue(DSField field, PrintWriter writer) throws JDException {
		buildActionList(field, writer, getX(field, 0), getY(field, 0));
	}

	void buildActionList(DSField field, PrintWriter writer, int x, int y)
			throws JDException {
		buildDynamicSrc(field, writer, x, y, 0);
	}

	void buildDynamicSrc(DSField field, PrintWriter writer, int x, int y,
			int mode) throws JDException {
		canConvertToChart(field, writer, x, y, mode, 0);
	}

	/**
	 * Null arguments are logged and rejected before anything is written.
	 */
	void canConvertToChart(DSField field, PrintWriter writer, int x, int y,
			int mode, int shift) throws JDException {
		if (field == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910241);
			}
			throw new JDException(910003);
		}
		if (writer == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910240);
			}
			throw new JDException(910002);
		}
		// Fields that belong to a form (form index other than -1) are skipped unless elementAt or
		// fillColor is set.
		if (!elementAt && field.getFormIndex() != -1 && !fillColor) {
			return;
		}
		try {
			// Resolution is set to clear while the markup is built and set to contains before the
			// normal return.
			getBytes.setResolution(clear);
			String objType = null;
			boolean selected = formatP && field == equals;
			boolean searchHit = formatS && equalsIgnoreCase.contains(field);
			Propertiable renderTypeProperty = field.getPropertyByName("renderType");
			String id = field.getPropertyByName("id") == null ? ""
					: (String) field.getPropertyByName("id").getObject();
			String className = getColSpan(field);
			boolean shadow = (Boolean) field.getPropertyByName("Shadow").getObject();
			field.getRender();
			// The shift moves the left edge right, and width - shift is passed on when the style
			// is written, so the right edge stays put; e.g. x 100, width 50, shift 10 gives left
			// 110 and width 40, still ending at 150.
			int left = getColumnName(x) + shift;
			int top = getColumnName(y);
			// A shadowed field is laid out smaller by the shadow width, and the shadow is then
			// drawn with the full field size after the closing div.
			int width = getColumnName(field.getWidth()
					- (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
			int height = getColumnName(field.getHeight()
					- (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
			String tmpStyle = style(field);
			DSTemplatible template = field.getTemplate();
			Hashtable properties = template.getProperties();
			boolean usesClass = false;
			int renderType;
			// Without a renderType property the field is rendered as plain text.
			if (renderTypeProperty == null) {
				renderType = 0;
			} else {
				renderType = (Integer) renderTypeProperty.getObject();
			}
			// these render types take their look from the CSS class
			if (renderType == 0 || renderType == 2 || renderType == 3 || renderType == 10
					|| renderType == 6 || renderType == 7 || renderType == 9 || renderType == 8
					|| renderType == 1) {
				usesClass = true;
			}
			int borderWidth = 0;
			getDHTMLJsPath();
			// The border width is read only when the template defines BorderWidth; otherwise no
			// side is drawn and fillRect is not touched.
			if (properties.get("BorderWidth") != null) {
				borderWidth = getColumnName(((Number) template.getPropertyByName("BorderWidth")
						.getObject()).intValue());
			}
			// fillRect holds the top, left, bottom and right border widths
			if (borderWidth > 0) {
				if (((Number) template.getPropertyByName("TopLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						height -= borderWidth;
					}
					fillRect[0] = borderWidth;
				} else {
					fillRect[0] = 0;
				}
				if (((Number) template.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						width -= borderWidth;
					}
					fillRect[1] = borderWidth;
				} else {
					fillRect[1] = 0;
				}
				if (((Number) template.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						height -= borderWidth;
					}
					fillRect[2] = borderWidth;
				} else {
					fillRect[2] = 0;
				}
				if (((Number) template.getPropertyByName("RightLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						width -= borderWidth;
					}
					fillRect[3] = borderWidth;
				} else {
					fillRect[3] = 0;
				}
			}
			String content;
			switch (renderType) {
				case 0:
					objType = "render_text";
					content = canConvertToCrosstab(field, x, y);
					break;
				case 1:
					objType = "render_rank";
					content = canConvertToRC(field);
					break;
				case 2:
					objType = "render_barcode";
					content = convertInchToPt(field);
					break;
				case 3:
					objType = "render_image";
					content = convertInchToPixel(field);
					break;
				case 4:
					objType = "render_textfield";
					content = cellId(field);
					break;
				case 5:
					objType = "render_textarea";
					content = charAt(field);
					break;
				case 6:
					objType = "render_checkbox";
					content = clear(field);
					break;
				case 7:
					objType = "render_radio";
					content = close(field);
					break;
				case 8:
					objType = "render_list";
					// Lists and drop-down lists are rendered only for parameter fields; other
					// fields get empty content.
					if (field instanceof DSParameterField) {
						content = customeTarget((DSParameterField) field, 8);
						break;
					}
					content = "";
					break;
				case 9:
					objType = "render_dropdownlist";
					if (field instanceof DSParameterField) {
						content = customeTarget((DSParameterField) field, 9);
						break;
					}
					content = "";
					break;
				case 10:
					objType = "render_imagebutton";
					content = contains(field);
					break;
				case 11:
					objType = "render_button";
					content = convertInchToUnit(field);
					break;
				case 12:
					objType = "render_submit";
					content = convertPixelToUnit(field);
					break;
				case 13:
					objType = "render_reset";
					content = convertUnitToInch(field);
					break;
				case 14:
					objType = "render_hiddenfield";
					content = convertUnitToPixel(field);
					break;
				default:
					content = "Nonsupport Render Type";
					break;
			}
			// hidden fields are written without a surrounding div
			if (renderType == 14) {
				writer.print(content);
				return;
			}
			indent(writer, canConvertToCrosstab++);
			writer.print("<div noWrap");
			writer.print(getColumnSpan(field) + formatP("objtype", objType)
					+ formatP("componentType", String.valueOf(256)));
			String instName = field.getTemplate().getInstName();
			// Resize and move attributes are written only when ds is set and neither elementAt nor
			// encode is.
			if (ds && !elementAt && !encode) {
				DHTMLRptSet rptSet = DHTMLService.getInstance().getDHTMLRptSet(addElement,
						after_search_action);
				int componentCode = 15;
				// Mode 1 writes crosstab cell attributes with CO=[code,depth]; depth stays -1 when
				// the template is not a header, aggregate or label field.
				if (mode == 1) {
					// crosstab cell
					int depth = -1;
					if (field.getTemplate() instanceof JetRptCTHdDBField) {
						JetRptCTHdDBField header = (JetRptCTHdDBField) field.getTemplate();
						depth = header.getDepth(null);
						// An X header is resized vertically and gets code 8; any other header is
						// resized horizontally and gets code 9.
						if (header.isXheader.get()) {
							writer.print(" RSZY=TRUE");
							componentCode = 8;
						} else {
							writer.print(" RSZX=TRUE");
							componentCode = 9;
						}
						writer.print(" RSZ=TRUE");
						writer.print(" inst_name=\"");
						writer.print(instName);
						writer.print("\"");
						writer.print(" colname=\"");
						// A non-empty blColumnName takes precedence over the header's column name.
						writer.print(header.blColumnName.get() != null
								&& !header.blColumnName.get().equals("")
								? header.blColumnName.get() : header.getColumnName(null));
						writer.print("\" ");
					} else if (field.getTemplate() instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) field.getTemplate();
						depth = aggField.index.get();
						componentCode = 7;
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
						writer.print(" colname=\"");
						writer.print(aggField.getAggInfo().getRelativeField(null));
						writer.print("\" ");
					} else if (field.getTemplate() instanceof JetRptCTHdLabelField) {
						depth = ((JetRptCTHdLabelField) field.getTemplate()).getDepth(null);
						componentCode = 10;
						writer.print(" RSZ=TRUE");
						// Which direction a label resizes depends on the vertical layout of its
						// parent crosstab.
						if (((JetRptCTCrossTab) ((JetRptField) field.getTemplate()).getParent())
								.verticalLayout.get()) {
							writer.print(" RSZX=TRUE");
						} else {
							writer.print(" RSZY=TRUE");
						}
						writer.print(" inst_name=\"");
						writer.print(instName);
						writer.print("\" ");
					}
					writer.print(" CO=[");
					writer.print(componentCode);
					writer.print(",");
					writer.print(depth);
					writer.print("]");
					// sw is written only for shifted cells and carries the width before the shift
					// is subtracted.
					if (shift != 0) {
						writer.print(" sw=" + width);
					}
				} else {
					boolean resizable = rptSet.isFeatureEnabled("feature_resize");
					JetProperty fontSizeProperty = ((JetRptField) field.getTemplate())
							.nameToProperty("FontSize");
					// The font size is read as a unit string, truncated to an int, and then
					// converted to inches and then to points.
					String fontSize = String.valueOf(DHTMLUtil.convertInchToPt(Unit
							.convertUnitToInch(new Double(((JetUnitNumber) (Object) fontSizeProperty)
									.toUnitString()).intValue())));
					if (resizable) {
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
					}
					writer.print(" CO=[");
					writer.print(componentCode);
					writer.print("]");
					writer.print(" PROPS=['");
					writer.print(getCurrentRender(field.getPropertyByName("FontFace").getObject()
							.toString()) + "','");
					writer.print(fontSize + "','");
					writer.print(field.getPropertyByName("Bold") + "','");
					writer.print(field.getPropertyByName("Italic") + "','");
					writer.print(field.getPropertyByName("Underline") + "','");
					writer.print(field.getPropertyByName("HorizontalAlignment") + "'");
					// Object type 257 adds a sixth PROPS entry.
					if (field.getObjectType() == 257) {
						writer.print(",1");
					}
					writer.print("]");
				}
				// Moving is offered only when the feature is enabled and the template position is
				// 2.
				if (rptSet.isFeatureEnabled("feature_move")
						&& ((JRObjectTemplate) field.getTemplate()).position.intValue() == 2) {
					writer.print(" CANMOVE=\"TRUE\"");
				}
			}
			writer.print(" inst_name=\"");
			writer.print(instName);
			writer.print("\"");
			if (field.getFormIndex() != -1) {
				writer.print(" parent_ds_id=\"");
				writer.print(getColumnIndex((JRObjectResult) field.getParent()));
				writer.print("\"");
			}
			if (usesClass) {
				writer.print(formatP("class", className));
			} else {
				// Render types that do not use a class get their absolute positioning inline
				// instead.
				tmpStyle = tmpStyle + " position: absolute; overflow: hidden; margin: 0px; padding: 0px; ";
			}
			String visibility = "";
			// Section offsets are looked up by the dsid of the nearest enclosing section or body;
			// each err value is an Object[] whose element 1 maps section dsids to SectionInfo.
			if (fillColor) {
				Enumeration keys = err.keys();
				// walk up to the enclosing section or body
				JRObjectResult parent;
				for (parent = (JRObjectResult) field.getParent(); !(parent instanceof DSSection)
						&& !(parent instanceof DSBody); parent = (JRObjectResult) parent.getParent()) {
				}
				while (keys.hasMoreElements()) {
					Hashtable sections = (Hashtable) ((Object[]) err.get(keys.nextElement()))[1];
					if (sections.get(getColumnIndex(parent)) == null) {
						continue;
					}
					SectionInfo info = (SectionInfo) sections.get(getColumnIndex(parent));
					if (info == null) {
						continue;
					}
					boolean visible = true;
					// Type 515 depends on the parent flag alone, 518 and 519 need both flags, and
					// any other type stays visible.
					if (info.getType() == 515) {
						visible = info.isShowParent();
					} else if (info.getType() == 519 || info.getType() == 518) {
						visible = info.isShow() && info.isShowParent();
					}
					// The field moves by the distance its section moved from its original
					// position; only the first matching entry is applied because of the break
					// below.
					left += getColumnName(info.getCurX() - info.getX());
					top += getColumnName(info.getCurY() - info.getY());
					writer.print(" pid=\"" + info.getDsid() + "\"");
					visibility = " visibility:" + (visible ? "visible" : "hidden") + "; ";
					break;
				}
				tmpStyle = tmpStyle + visibility;
			}
			if (selected) {
				writer.print(" id=\"jro__target\" ");
			} else {
				writer.print(" id=\"" + id + "\" ");
			}
			// The z-index comes from getBackground, which the caller sets before each object is
			// written.
			String fullStyle = tmpStyle + " z-index:" + getBackground + "; ";
			writer.print(formatP("style", fullStyle + formatS(left, top, width - shift, height)) + ">");
			writer.print(content);
			indent(writer, --canConvertToCrosstab);
			writer.print("</div>");
			if (shadow) {
				getBlockedInstName(field, writer, left, top, getColumnName(field.getWidth()),
						getColumnName(field.getHeight()));
			}
			getBytes.setResolution(contains);
			return;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}
}
