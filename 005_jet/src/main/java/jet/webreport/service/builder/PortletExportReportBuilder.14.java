package jet.webreport.service.builder;

import com.mirevo.util.JDLog;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSheet;

/**
 * Builds the CSS text for a report sheet, one absolutely positioned class per template, and works
 * out child positions and sizes relative to their parent object.
 */
public class PortletExportReportBuilder {

	// when set, the generated CSS is also written to a local style file
	static boolean BLACK = false;

	// CSS text-align values, indexed by the HorizontalAlignment property
	static final String[] DEFAULT_SHADOW_WIDTH = new String[] { "left", "right",
			"center", "justify" };

	// CSS vertical-align values, indexed by the VerticalAlignment property
	static final String[] ENGLISH = new String[] { "middle",
			"text-top", "text-bottom" };

	// CSS border styles, indexed by the line style properties
	static final String[] abs = new String[] { "none", "solid",
			"dashed", "dotted", "dotted", "double" };

	private Hashtable booleanValue = null;

	// one hundredth of this value gives the pixel width of the bottom line
	private int convertInchToPixel = 100;

	// skips invisible objects
	private boolean elementAt = false;

	private boolean getBottomAttachPosX = true;

	private boolean getBottomAttachPosY = false;

	private static boolean getBounds;

	private Map getBrowserType = null;

	private Communicator getBytes = null;

	private String getCells = null;

	private boolean getChildren = true;

	private static long getClass;

	/**
	 * Returns X relative to the parent's start, less the parent's border width when its left line
	 * is drawn. Example: X 120, parent start 100, border 2 with left line gives 18. A parent that
	 * is not a visible result leaves the absolute X.
	 */
	private int getX(JRVisiableResult o, int bufferIndex) throws JDException {
		Containable cx = o.getParent();

		if (!(cx instanceof JRVisiableResult))
			return o.getX();
		JRVisiableResult parent = (JRVisiableResult) cx;
		int bdr = 0;
		int lft = 0;
		int off = 0;
		if (parent.getPropertyByName("BorderWidth") != null)
			bdr = ((Number) (parent).getPropertyByName("BorderWidth")
					.getObject()).intValue();
		if (bdr > 0) {
			if (((Number) (parent).getPropertyByName("LeftLine").getObject())
					.intValue() != 0)
				off += bdr;
		}
		return o.getX() - (parent).getStartXPos() - off;
	}

	/**
	 * Retrieving y position. It is relative distance from the beginning point
	 * of parent object.
	 */
	private int getY(JRVisiableResult o, int bufferIndex) throws JDException {
		// With -1 as the starting value, any object with a non-zero start Y other than the
		// sections below ends at 0 after the clamp.
		int off = -1;
		Containable cx = o.getParent();
		if (!(cx instanceof JRVisiableResult)) {
			return o.getY();
		}

		int value;
		JRVisiableResult parent = (JRVisiableResult) cx;
		if (o.getStartYPos() != 0) {
			int off2 = 0;
			if (o instanceof DSSection) {
				JRObjectResult parentJRObj = (JRObjectResult) ((DSSection) o).getParent();
				// Only sections whose parent is type 45, or an embedded type 33, are offset inside
				// that parent. The parent is cast to DSSubReport in both cases.
				if ((parentJRObj.getObjectType() == 45)
						|| (parentJRObj.getObjectType() == 33 && parentJRObj
								.getTemplate().getEmbedded(parentJRObj))) {
					off = 0;
					// Example: section Y 250 and subreport start 200 give 50. A section above the
					// start gives 0.
					off2 = Math.max(0, ((DSSection) o).getY()
							- ((DSSubReport) parentJRObj).getStartYPos());
				}
			}
			value = Math.max(off, off2);
			value = value > 0 ? value : 0;
		} else {
			// Example: Y 340, parent start 300, border 3 with top line gives 37.
			value = o.getY() - parent.getStartYPos();
			int bdr = 0;
			int top = 0;
			if (parent.getPropertyByName("BorderWidth") != null)
				bdr = ((Number) (parent).getPropertyByName("BorderWidth")
						.getObject()).intValue();
			if (bdr > 0) {
				if (((Number) (parent).getPropertyByName("TopLine").getObject())
						.intValue() != 0)
					top += bdr;

			}

			value -= top;
		}
		return value;
	}

	/**
	 * Returns the inner width. With the flag at its default of true, borders are not subtracted.
	 * Otherwise, for example, width 100 with a 2px left and right line gives 96.
	 */
	private int getBottomAttachPosX(JRVisiableResult o, int bufferIndex)
			throws JDException {
		int off = 0;
		int bdr = 0;
		int lft = 0;
		if (!getBottomAttachPosX) {
			if (o.getPropertyByName("BorderWidth") != null)
				bdr = ((Number) (o).getPropertyByName("BorderWidth")
						.getObject()).intValue();
			if (bdr > 0) {
				if (((Number) (o).getPropertyByName("LeftLine").getObject())
						.intValue() != 0)
					off += bdr;
				if (((Number) (o).getPropertyByName("RightLine").getObject())
						.intValue() != 0)
					off += bdr;
			}
		}
		return o.getWidth() - off;
	}

	private int getBottomAttachPosY(JRVisiableResult o, int bufferIndex)
			throws JDException {
		int off = 0;
		int bdr = 0;
		int top = 0;
		// Gated by the same getBottomAttachPosX flag as the width variant, so a border reduces the
		// height only when that flag is false.
		if (!getBottomAttachPosX) {
			if (o.getPropertyByName("BorderWidth") != null)
				bdr = ((Number) (o).getPropertyByName("BorderWidth")
						.getObject()).intValue();
			if (bdr > 0) {
				if (((Number) (o).getPropertyByName("TopLine").getObject())
						.intValue() != 0)
					off += bdr;
				if (((Number) (o).getPropertyByName("BottomLine").getObject())
						.intValue() != 0)
					off += bdr;
			}
		}
		return o.getHeight() - off;
	}

	/**
	 * Both arguments are checked before anything is written, so a null fails with a JDException
	 * and leaves the writer untouched.
	 */
	public void publishCss(DHTMLRptSheet o, PrintWriter out) throws JDException {

		if (o == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910242);
			}
			throw new JDException(910001);
		}
		if (out == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910243);
			}
			throw new JDException(910026);
		}

		getBounds(getTmplIdMap(), out);
	}

	/**
	 * Prints the CSS classes of all templates in the map.
	 * 
	 * @param map
	 *            templates keyed by their class names
	 * @param out
	 * @throws JDException
	 */
	private void getBounds(Map map, PrintWriter out) throws JDException {
		Object fr2 = null;

		FileOutputStream fos = null;
		if (BLACK) {
			try {
				File f = new File("c:\\style.css");
				fos = new FileOutputStream(f);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// The map must be a Hashtable with String keys, or the cast fails. Hashtable enumeration
		// order is unspecified, so the order of classes in the output is not fixed.
		Enumeration enums = ((java.util.Hashtable) map).keys();
		while (enums.hasMoreElements()) {

			String key = (String) enums.nextElement();
			if (map.get(key) instanceof DSTemplatible) {
				fr2 = (DSTemplatible) map.get(key);
			} else if (map.get(key) instanceof JRObjectTemplate) {
				fr2 = (JRObjectTemplate) map.get(key);
			} else
				fr2 = null;

			// Values that are neither template kind, including null, produce no class.
			if (!(fr2 instanceof JRObjectTemplate) && !(fr2 instanceof DSTemplate)) {
				continue;
			}

			int type = ((DSTemplatible) fr2).getObjectType();
			if (notEmpty(null)) {
				continue;
			}

			switch (type) {
			case 42:
			case 72:
			case 74:
			case 75:
			case 16385:
				// These object types never get a CSS class.
				continue;

			default: {
				if (elementAt
						&& ((java.lang.Boolean) ((DSTemplatible) fr2).getPropertyByName(
								"Invisible").getObject()).booleanValue()) {
					// Only consulted when elementAt is set; the template must then carry a Boolean
					// "Invisible" property, or the cast fails.
					continue;
				}
				String styleString = getBrowserType(key,
						(DSTemplatible) fr2);
				out.print(styleString);
				if (BLACK) {
					try {
						fos.write(styleString.getBytes());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				continue;
			}
			}
		}// end while
		// Always written last, even when the map is empty or every entry was skipped. The copy
		// written to the file is the same rule with line breaks.
		out.print(".pageStyle{" + "display:block;" + "}");
		if (BLACK) {
			try {
				fos.write((".pageStyle\n{\n" + "\tdisplay:block;" + "\n}\n")
						.getBytes());
				fos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private String getBrowserType(String key, DSTemplatible fr)
			throws JDException {
		StringBuffer cssSb = new StringBuffer(256);
		int type = fr.getObjectType();

		Propertiable classNameProp = fr.getPropertyByName("ExternalCSSClassValue");
		// A non-empty external class name replaces the map key as the selector.
		if (classNameProp != null && !((String) classNameProp.getObject()).equals(""))
			key = (String) classNameProp.getObject();

		cssSb.append(new StringBuilder(String.valueOf(".")).append(key)
				.toString());

		// Every class starts from zero margin and padding, hidden overflow and absolute position.
		// Placement comes from the element's own coordinates.
		cssSb.append("\n{").append("\n\tmargin: 0px;").append("\n\tpadding: 0px;")
				.append("\n\toverflow: hidden;")
				.append("\n\tposition: absolute;");

		if (getBytes(fr)) {
			String stringValue = null;
			Propertiable property = fr.getPropertyByName("Background");
			if (property != null && property.getObject() instanceof Color) {
				Color color = (Color) property.getObject();
				stringValue = getCells(color);
				cssSb.append("\n\tbackground-color: #").append(stringValue)
						.append(";");
			}

			int lineWidthValue = 0; // BorderWidth
			int lineStyleValue = 0; // LeftLine, RightLine, TopLine, BottomLine
			String lineColorString = null; // BorderColor

			property = (Propertiable) fr.getPropertyByName("BorderWidth");
			if (property != null)
				lineWidthValue = getColumnName(((Number) property
						.getObject()).intValue());
			property = (Propertiable) fr.getPropertyByName("BorderColor");
			if (property != null && property.getObject() instanceof Color) {
				Color lineColor = (Color) property.getObject();
				lineColorString = getCells(lineColor);
			}

			if (lineWidthValue > 0) {
				property = (Propertiable) fr.getPropertyByName("LeftLine");
				// Line style values index abs directly, so they must lie in 0..5. Zero is skipped
				// here, so "none" is never written per side.
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-left: ").append(lineWidthValue)
							.append("px ").append(abs[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

				property = (Propertiable) fr.getPropertyByName("RightLine");
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-right: ").append(lineWidthValue)
							.append("px ").append(abs[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

				property = (Propertiable) fr.getPropertyByName("TopLine");
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-top: ").append(lineWidthValue)
							.append("px ").append(abs[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

				property = (Propertiable) fr.getPropertyByName("BottomLine");
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-bottom: ").append(lineWidthValue)
							.append("px ").append(abs[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

			}
			if ((type & 0x100) == 0x100) {
				property = (Propertiable) fr.getPropertyByName("Foreground");
				if (property != null && property.getObject() instanceof Color
						&& !property.isChangeByOther()) {
					Color foreGroundColor = (Color) property
							.getObject();
					cssSb.append("\n\tcolor: #").append(
							getCells(foreGroundColor)).append(';');
				}

				// font-family
				property = (Propertiable) fr.getPropertyByName("FontFace");
				String fontFamilyString = (String) property.getObject();
				// A leading '*' takes bold and italic from the bits of getClass: bit 1 is bold and
				// bit 2 is italic. For example, 3 gives both. The Bold and Italic properties are
				// then ignored.
				boolean fine = fontFamilyString.charAt(0) == '*';
				int ibold = getClass(fontFamilyString);
				// Properties flagged isChangeByOther are left out of the class.
				if (property != null && !property.isChangeByOther()) {
					cssSb.append("\n\tfont-family: ").append(
							getChildren(fontFamilyString)).append(';');
				}

				// font-weight
				property = (Propertiable) fr.getPropertyByName("Bold");
				if (property != null && !property.isChangeByOther()) {
					if (fine) {
						if ((ibold & 1) == 1)
							cssSb.append("\n\tfont-weight: bold;");
					} else if (((java.lang.Boolean) property
							.getObject()).booleanValue()) {
						cssSb.append("\n\tfont-weight: bold;");
					}
				}

				// font-style : italic
				property = (Propertiable) fr.getPropertyByName("Italic");
				if (property != null && !property.isChangeByOther()) {
					if (fine) {
						if ((ibold & 2) == 2)
							cssSb.append("\n\tfont-style: italic;");
					} else if (((java.lang.Boolean) property
							.getObject()).booleanValue()) {
						cssSb.append("\n\tfont-style: italic;");
					}
				}

				// font-size
				property = (Propertiable) fr.getPropertyByName("FontSize");
				if (property != null && !property.isChangeByOther()) {
					cssSb.append("\n\tfont-size: ").append(
							getColumnName(((Number) property
									.getObject()).intValue())).append(
							"px;");
				}

				boolean strikeOut = false;
				boolean underline = false;
				property = (Propertiable) fr.getPropertyByName("StrikeOut");
				if (property != null && !property.isChangeByOther()) {
					strikeOut = (Boolean) property.getObject();
				}
				property = (Propertiable) fr.getPropertyByName("Underline");
				if (property != null && !property.isChangeByOther()) {
					underline = (Boolean) property.getObject();
				}

				// Always emits a value. Neither flag gives "none", and both give "line-through
				// underline".
				if (!strikeOut && !underline) {
					cssSb.append("\n\ttext-decoration:none;");
				} else {
					cssSb.append("\n\ttext-decoration:")
							.append(strikeOut ? " line-through" : "").append(
									underline ? " underline" : "").append(';');
				}

				// text-align
				property = (Propertiable) fr.getPropertyByName("HorizontalAlignment");
				if (property != null && !property.isChangeByOther()) {
					int alignmentValue = ((Number) property
							.getObject()).intValue();
					// Out-of-range alignment codes emit nothing instead of throwing.
					if (alignmentValue >= 0
							&& alignmentValue < DEFAULT_SHADOW_WIDTH.length) {
						cssSb.append("\n\ttext-align: ").append(
								DEFAULT_SHADOW_WIDTH[alignmentValue])
								.append(';');
					}
				}

				// vertical-align
				property = (Propertiable) fr.getPropertyByName("VerticalAlignment");
				if (property != null && !property.isChangeByOther()) {
					int alignmentValue = ((Number) property
							.getObject()).intValue();
					if (alignmentValue >= 0
							&& alignmentValue < ENGLISH.length) {
						cssSb.append("\n\tvertical-align: ").append(
								ENGLISH[alignmentValue]).append(';');
					}
				}

			} else if (type == 524291
					|| type == 262183) {
				Color fontcl = null;
				String fontf = null;
				int fonts = 0;
				boolean fine = false, bolds = false, italics = false;
				boolean strikeOut = false, underline = false;

				// The 524291 segment refreshes its styles first, unless invisible objects are
				// being skipped.
				if (type == 524291 && !elementAt) {
					((JetRptParaTextSegment) fr).getStyles(true);
				}

				property = (Propertiable) fr.getPropertyByName("FontFace");
				fontf = getChildren((String) property.getObject());
				// Here the '*' test runs on the font name after getChildren, not on the raw
				// FontFace value.
				fine = (fontf.charAt(0) == '*');
				int ibold = getClass(fontf);

				property = (Propertiable) fr.getPropertyByName("FontSize");
				fonts = ((Number) property.getObject())
						.intValue();

				property = (Propertiable) fr.getPropertyByName("Bold");
				bolds = ((java.lang.Boolean) property.getObject())
						.booleanValue();

				property = (Propertiable) fr.getPropertyByName("Italic");
				italics = ((java.lang.Boolean) property.getObject())
						.booleanValue();

				// Only 524291 reads strike-out and underline. For 262183 both stay false, so it
				// always gets "text-decoration:none".
				if (type == 524291) {
					property = (Propertiable) fr.getPropertyByName("StrikeOut");
					strikeOut = ((java.lang.Boolean) property
							.getObject()).booleanValue();

					property = (Propertiable) fr.getPropertyByName("Underline");
					underline = ((java.lang.Boolean) property
							.getObject()).booleanValue();
				}

				property = (Propertiable) fr.getPropertyByName("Foreground");
				fontcl = (Color) property.getObject();

				if (fontcl != null) {
					cssSb.append("\n\tcolor: #")
							.append(getCells(fontcl)).append(';');
				}

				if (fontf != null)
					cssSb.append("\n\tfont-family: ").append(fontf).append(';');

				if (fine) {
					if ((ibold & 1) == 1)
						cssSb.append("\n\tfont-weight: bold;");
				} else if (bolds) {
					cssSb.append("\n\tfont-weight: bold;");
				}

				if (fine) {
					if ((ibold & 2) == 2)
						cssSb.append("\n\tfont-style: italic;");
				} else if (italics) {
					cssSb.append("\n\tfont-style: italic;");
				}

				cssSb.append("\n\tfont-size: ").append(getColumnName(fonts))
						.append("px;");
				if (!strikeOut && !underline) {
					cssSb.append("\n\ttext-decoration:none;");
				} else {
					cssSb.append("\n\ttext-decoration:")
							.append(strikeOut ? " line-through" : "").append(
									underline ? " underline" : "").append(';');
				}
			}

		} else {

			Propertiable property;
			int lineWidthValue = 0;
			int lineStyleValue = 0;
			String lineColorString = null;

			// Type 22 takes its width and color from LineWidth and LineColor. Every other type
			// uses BorderWidth and BorderColor.
			if (type == 22) {
				// line-width
				property = (Propertiable) fr.getPropertyByName("LineWidth");
				if (property != null)
					lineWidthValue = getColumnName(((Number) property
							.getObject()).intValue());

				// line-color
				property = (Propertiable) fr.getPropertyByName("LineColor");
				if (property != null && property.getObject() instanceof Color) {
					Color lineColor = (Color)fr.getPropertyByName("LineColor").getObject();
					lineColorString = getCells(lineColor);
				}

			} else {
				property = (Propertiable) fr.getPropertyByName("BorderWidth");
				if (property != null)
					lineWidthValue = getColumnName(((Number) property
							.getObject()).intValue());
				property = (Propertiable) fr.getPropertyByName("BorderColor");
				if (property != null && property.getObject() instanceof Color) {
					Color lineColor = (Color) fr.getPropertyByName("BorderColor").getObject();
					lineColorString = getCells(lineColor);
				}
			}

			if (type != 22 && type != 23) {
				// Type 4096 gets only a font size, read from the lower-case "fontSize" property.
				// It gets no border or background.
				if (type == 4096) {
					int fontsize = -1;
					// font-size
					property = (Propertiable) fr.getPropertyByName("fontSize");
					if (property != null) {
						fontsize = ((Number) property.getObject())
								.intValue();
						cssSb.append("\n\tfont-size: ").append(
								getColumnName(fontsize)).append("px;");
					}
				} else {

					if (lineWidthValue > 0) {
						property = (Propertiable) fr.getPropertyByName("LeftLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-left: ").append(
										lineWidthValue).append("px ").append(
										abs[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}
						property = (Propertiable) fr.getPropertyByName("RightLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-right: ").append(
										lineWidthValue).append("px ").append(
										abs[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}
						property = (Propertiable) fr.getPropertyByName("TopLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-top: ").append(
										lineWidthValue).append("px ").append(
										abs[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}
						property = (Propertiable) fr.getPropertyByName("BottomLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-bottom: ").append(
										lineWidthValue).append("px ").append(
										abs[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}

					}// end if (lineWidthValue > 0)

					// Types with bit 0x200 may show a bottom line.
					if ((type & 0x200) == 0x200) {
						// enable this option only if the existing CSS
						// property is zero
						if (((Number) fr.getPropertyByName("BottomLine")
								.getObject()).intValue() == 0
								|| lineWidthValue <= 0) {
							property = (Propertiable) fr.getPropertyByName("ShowBottomLine");
							if (property != null
									&& ((java.lang.Boolean) property
											.getObject()).booleanValue()) {
								// Width is convertInchToPixel / 100 with a minimum of 1. The
								// default 100 gives 1px, 250 gives 2px, and 50 gives 0, which
								// becomes 1px.
								cssSb
										.append(
												"\n\tborder-bottom: ")
										.append(
												(convertInchToPixel / 100 == 0) ? 1
														: (convertInchToPixel / 100))
										.append("px solid #000000;");
							}

						}
					}

					property = (Propertiable) fr.getPropertyByName("Background");
					if (property != null
							&& property.getObject() instanceof Color) {
						String backgroundColorString = getCells((Color) property
								.getObject());
						if (backgroundColorString != null)
							cssSb.append("\n\tbackground-color: #").append(
									backgroundColorString).append(';');
					}
				}
			} else {
				cssSb.append("\n\tcursor: default;");
				// Zero font size and line height keep a text line from adding height, so the box
				// size comes from its own size and border.
				cssSb.append("\n\tfont-size: 0px;").append(
						"\n\tline-height: 0px;");
				String borderStyle = abs[0];
				int iBorderWidth = 0;

				if (type == 22) {
					property = (Propertiable) fr.getPropertyByName("LineStyle");
					lineStyleValue = ((Number) property.getObject())
							.intValue();
					borderStyle = abs[lineStyleValue];
				} else if (type == 23) {
					property = (Propertiable) fr.getPropertyByName("BorderStyle");
					lineStyleValue = ((Number) property.getObject())
							.intValue();
					borderStyle = abs[lineStyleValue];
				}

				// A border is written only when the width is positive and the style is not "none".
				if (lineWidthValue > 0 && !borderStyle.equals(abs[0])) {
					if (type == 22) {
						// line direction: 1 draws a left border, 2 a top border
						int vertical = getColHeaderVector((DSTemplatible) fr);
						if (vertical == 1)
							cssSb.append("\n\tborder-width: ").append(
									"0px 0px 0px ").append(lineWidthValue)
									.append("px;");
						else if (vertical == 2)
							cssSb.append("\n\tborder-width: ").append(
									lineWidthValue).append("px").append(
									" 0px 0px 0px;");
						else
							cssSb.append("\n\tborder-width: ").append("0px;");

						cssSb.append("\n\tborder-style: ").append(borderStyle)
								.append(';').append(
										lineColorString == null ? ""
												: (new StringBuilder(
														"\n\tborder-color: #"))
														.append(
																lineColorString)
														.toString()).append(';');
					} else {
						cssSb.append("\n\tborder: ").append(lineWidthValue)
								.append("px ").append(borderStyle).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
								.append(';');
					}
				}
				if (type == 23) {
					property = (Propertiable) fr.getPropertyByName("Background");
					if (property != null
							&& property.getObject() instanceof Color) {
						Color oval = (Color) property.getObject();
						if (oval != null)
							cssSb.append("\n\tbackground-color: #").append(
									getCells(oval)).append(';');
					}
					// Places the shape behind its sibling elements.
					cssSb.append("\n\tz-index: -1;");
				}
			}

		}

		// Closes the class block opened with the selector.
		cssSb.append("\n}\n");

		return cssSb.toString();

	}
	
}
