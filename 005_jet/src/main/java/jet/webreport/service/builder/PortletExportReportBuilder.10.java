package jet.webreport.service.builder;
import com.mirevo.util.JDLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {
	final static String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center",
			"justify" };

	private Map buildDynamicSrc;

	private int canConvertToCrosstab = 0;
	/**
	 * Sizes are scaled as value * convertInchToPixel / 100 * close / contains. With these defaults
	 * the result equals the input.
	 */
	private int close = 0x60;
	private int contains = 0x60;
	private int convertInchToPixel = 100;
	private boolean ds = false;
	private boolean elementAt = false;
	private boolean elements = false;
	private boolean encode = false;

	private Hashtable fid;

	private int[] fillRect;

	private boolean formatP;

	private boolean formatS = false;

	private int getBackground = 0;
	ImageEngine getBlockedInstName = null;

	private boolean getBottomAttachIndex = false;

	private boolean getBottomAttachPosX = true;

	private boolean getBottomAttachPosY = false;

	private Communicator getBytes = null;

	private String getCells = null;

	void elements(DSSection section, PrintWriter writer, int attachType,
			SectionInfo sectionInfo) throws JDException {

		int x, y;
		int curCode;
		boolean horizontal = false;
		int objType;

		// A null argument is logged, when level 2 errors are enabled, and then rejected with an
		// exception, before anything is written.
		if (section == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910250);

			throw new JDException(910032);
		}
		if (writer == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910249);

			throw new JDException(910031);
		}

		objType = section.getObjectType();

		if (sectionInfo == null) {
			// Without sectionInfo the section is placed from its own attachment. Otherwise the
			// running cursor in sectionInfo is used.
			x = getX(section, attachType);
			y = getY(section, attachType);

		} else {
			horizontal = sectionInfo.isHorizontal();
			x = sectionInfo.getCurX();
			y = sectionInfo.getCurY();
		}
		int bottomAttachX = getBottomAttachPosX(section, attachType);
		int bottomAttachY = getBottomAttachPosY(section, attachType);
		// -1 means no CO attribute is written.
		curCode = -1;

		String id = getColumnIndex(section);
		String objType1 = "section";
		String className = getColSpan(section);

		StringBuffer buf = new StringBuffer(512);

		DSTemplatible template = section.getTemplate();

		String extraStyle = style(section);

		// The nesting depth counts up before the children are written and back down at the closing
		// tag, so every increment here must be matched before this method returns. Child writers
		// indent at the raised depth.
		indent(buf, canConvertToCrosstab++);
		buf.append("<div class=\"").append(className).append("\" id=\"").append(
				fid(template.getInstName())).append("\" ");

		if (sectionInfo != null && !elementAt) {
			int parentIndex = -1;
			String oldborderW = "";
			String newborderW = "";
			// The slots are top, left, bottom and right, in that order, which is not the CSS
			// shorthand order. They stay 0 unless BorderWidth is present, getBottomAttachPosX is
			// off and the width is positive.
			int[] borderW = new int[4];

			if (section.getPropertyByName("BorderWidth") != null
					&& !getBottomAttachPosX) {
				int w1 = getColumnName(((Number) (section)
						.getPropertyByName("BorderWidth").getObject())
						.intValue());

				if (w1 > 0) {
					if (((Number) (section).getPropertyByName("TopLine")
							.getObject()).intValue() != 0) {
						borderW[0] = w1;
					} else {
						borderW[0] = 0;
					}

					if (((Number) (section).getPropertyByName("LeftLine")
							.getObject()).intValue() != 0) {
						borderW[1] = w1;
					} else {
						borderW[1] = 0;
					}

					if (((Number) (section).getPropertyByName("BottomLine")
							.getObject()).intValue() != 0) {
						borderW[2] = w1;
					} else {
						borderW[2] = 0;
					}

					if (((Number) (section).getPropertyByName("RightLine")
							.getObject()).intValue() != 0) {
						borderW[3] = w1;
					} else {
						borderW[3] = 0;
					}
				}
			}

			parentIndex = sectionInfo.getParentIndex();

			// sid is emitted as [groupLevel, index, 'group hash', type]. The group hash is quoted
			// and is empty when there is no group.
			buf
					.append(" sid=\"")
					.append("[")
					.append(section.groupLevel)
					.append(",")
					.append(sectionInfo.getIndex())
					.append(
							",'"
									+ (sectionInfo.getGroup() == null ? ""
											: String.valueOf(sectionInfo
													.getGroup().hashCode()))
									+ "'").append(",").append(
							sectionInfo.getType()).append("]");

			if (!getBottomAttachPosX) {
				buf.append("\" borderWidth=\"[" + borderW[0] + ","
						+ borderW[1] + "," + borderW[2] + "," + borderW[3]
						+ "]\"");
			}
		}

		buf.append(" objtype=\"").append(objType1).append("\"").append(
				formatP("componentType", String.valueOf(section
						.getObjectType()))).append(" dsid=\"").append(id)
				.append("\" style=\"z-index: 0; background-color: transparent; left: ")
				.append(getColumnName(x)).append("px; top: ").append(
						getColumnName(y)).append("px; width: ").append(
						getColumnName(bottomAttachX)).append("px; height: ")
				.append(getColumnName(bottomAttachY)).append("px;");
		buf.append(extraStyle);

		// show stays true without sectionInfo. An empty visibility value leaves the default in
		// effect.
		boolean show = true;
		if (sectionInfo != null) {
			show = sectionInfo.isShow();
			buf.append(" visibility: ").append((show ? "" : "hidden")).append(
					";");
		}
		buf.append("\"");

		// Only object types 515, 519 and 518 carry a state attribute, each taken from sectionInfo.
		if (sectionInfo != null && !elementAt) {
			if (objType == 515) {
				buf.append(" expand=\"").append(
						(sectionInfo == null ? "true" : String
								.valueOf(sectionInfo.isExpand()))).append("\"");
			} else if (objType == 519) {
				buf
						.append(" tileDetailSection=\"")
						.append(
								(sectionInfo == null ? "true" : String
										.valueOf(sectionInfo
												.isTileDetailSection())))
						.append("\"");
			} else if (objType == 518) {
				buf.append(" expandWithHeader=\"");
				if (!elementAt) {
					buf.append((sectionInfo == null ? "true" : String
							.valueOf(sectionInfo.isExpandWithHeader())));
				} else {
					buf.append("true");
				}
				buf.append("\"");
			}
		}
		buf.append(" panel_inst_name=\"");
		buf.append(section.getTemplate().getInstName());
		buf.append("\" ");

		// Every listed panel type gets a resize marker, RSZX for horizontal layout and RSZY
		// otherwise. Only the four types that set curCode also get inst_name and CO.
		if (ds && !elementAt) {
			String rsz = "";

			if (template instanceof JetRptSectionHeader) {
				curCode = 11;

				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptDetailPanel) {
				curCode = 13;

				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptGroupHeaderPanel) {
				curCode = 14;
				// The group-by column name is escaped because it is placed inside a double-quoted
				// attribute.
				String groupBy = ((JetRptGroupPanel) ((JetRptGroupHeaderPanel) template)
						.getParent()).groupBy.get();
				buf.append(" ").append("colname").append("=").append(
						"\"" + escapeAttr(groupBy) + "\" ");
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}

			} else if (template instanceof JetRptSectionFooter) {
				curCode = 12;

				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptGroupFooterPanel) {
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptPageHeaderPanel) {
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptPageFooterPanel) {
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			}

			if (curCode != -1) {
				buf.append(" inst_name=\"");
				buf.append(template.getInstName());
				buf.append("\"");
				buf.append(" CO=[" + curCode + "]");
			}

			buf.append(rsz);
		}
		buf.append('>');
		// The opening tag is flushed before the children so their markup nests inside it.
		writer.print(buf.toString());

		Vector children = section.getChildren();

		int i = children.size();
		while (--i >= 0) {

			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			child = getRealObject(child);
			child.getObjectType();

			// This field becomes the child's z-index. Because children are walked from last to
			// first, earlier children stack higher. With 3 children, index 2 gets 1, index 1 gets
			// 2 and index 0 gets 3.
			getBackground = children.size() - i;

			DEFAULT_SHADOW_WIDTH(child, writer, y);
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");

		// The background is drawn as a separate sibling div at z-index -2 with the same box. It is
		// tied back to the section by pid. A background colour is added only when no external CSS
		// class value is set.
		Propertiable pro_bg = section.getPropertyByName("Background");
		Propertiable pro_css = template.getPropertyByName("ExternalCSSClassValue");

		if ((pro_bg != null && pro_bg.getObject() instanceof Color)
				|| (pro_css != null && !((String) pro_css.getObject()).equals(""))) {
			StringBuffer buf_bg = new StringBuffer();

			indent(writer, canConvertToCrosstab);
			String color = getCells((Color) pro_bg.getObject());
			if (pro_css == null || ((String) pro_css.getObject()).equals(""))
				extraStyle = extraStyle + " background-color: #" + color + "; "; 
			buf_bg
					.append("<div class=\"")
					.append(className)
					.append("\" pid=\"")
					.append(id)
					.append(
							"\" style=\"z-index: -2; border-color: transparent; left: ")
					.append(getColumnName(x)).append("px; top: ").append(
							getColumnName(y)).append("px; width: ").append(
							getColumnName(bottomAttachX)).append("px; height: ")
					.append(getColumnName(bottomAttachY)).append("px;").append(
							" visibility: ").append((show ? "" : "hidden"))
					.append(";")
					.append(extraStyle).append("\"></div>");

			writer.print(buf_bg.toString());
		}

		if (getBottomAttachIndex) {
			// The border frame is drawn only for header and footer panels with a positive size. It
			// starts 1px up and left. When getBottomAttachPosX is set it also grows by 2px, so
			// x=10, w=200 becomes left 9, width 202.
			if (bottomAttachX > 0 && bottomAttachY > 0) {
				boolean fold = false;

				if (sectionInfo != null) {
					fold = sectionInfo.isHorizontal();
				}

				// A horizontal layout swaps the frame edges: it draws right rather than bottom for
				// headers.
				int bT = fold ? 0 : 1;
				int bB = fold ? 0 : 1;
				int bL = fold ? 1 : 0;
				int bR = fold ? 1 : 0;

				String visibility = " visibility: "
						+ (show ? "" : " hidden") + ";";
				if (section.getTemplate() instanceof JetRptHeaderPanel) {
					// Header frames never draw top or left edges.
					int iT = 0; 
					int iL = 0; 
					indent(writer, canConvertToCrosstab++);
					writer
							.print("<div class=\"containerBorder\" pid=\""
									+ id
									+ "\""
									+ formatP(
											"style",
											"position:absolute; z-index:-100; border-top-width:"
													+ iT
													+ "px; border-bottom-width:"
													+ bB
													+ "px; border-left-width:"
													+ iL
													+ "px; border-right-width:"
													+ bR
													+ "px;"
													+ formatS(
															getColumnName(x) - 1,
															getColumnName(y) - 1,
															getBottomAttachPosX ? getColumnName(bottomAttachX) + 2
																	: getColumnName(bottomAttachX),
															getBottomAttachPosX ? getColumnName(bottomAttachY) + 2
																	: getColumnName(bottomAttachY))
													+ "overflow: hidden;"
													+ visibility) + ">");

					indent(writer, --canConvertToCrosstab);
					writer.print("</div>");
				} else if (section.getTemplate() instanceof JetRptFooterPanel) {
					indent(writer, canConvertToCrosstab++);
					writer
							.print("<div class=\"containerBorder\" pid=\""
									+ id
									+ "\""
									+ formatP(
											"style",
											"position:absolute; z-index:-100;" + 
											"border-top-width:1px; border-bottom-width:1px;"
													+ " border-left-width:0px; border-right-width:0px;"
													+ formatS(
															getColumnName(x) - 1,
															getColumnName(y) - 1,
															getBottomAttachPosX ? getColumnName(bottomAttachX) + 2
																	: getColumnName(bottomAttachX),
															getBottomAttachPosX ? getColumnName(bottomAttachY) + 2
																	: getColumnName(bottomAttachY))
													+ "overflow: hidden;"
													+ visibility) + ">");

					indent(writer, --canConvertToCrosstab);
					writer.print("</div>");
				}
			}
		}
	}

	void encode(DSPicture picture, PrintWriter writer, int attachType)
			throws JDException {
		String funcs[] = { "onclick", "onfocus", "onblur", "ondblclick",
				"onmousedown", "onmouseup", "onmouseover", "onmousemove",
				"onmouseout", "onkeypress", "onkeydown", "onkeyup" };

		Hashtable prop;

		String resultValue;
		String divKey;
		String key;

		if (picture == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910261);

			throw new JDException(910021);
		}
		if (writer == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910262);

			throw new JDException(910009);
		}

		prop = picture.getProperties();

		divKey = picture.getTemplate().getInstName();

		Image img;
		boolean hasImg = true;
		boolean canScale = false;
		boolean isColorImg = true;

		ImageInfo resImg = null;
		Dimension dim = null;
		int imgType = 0;

		img = picture.getTemplate().getImg(picture);

		// Without an image the src is left empty and the img takes the picture's own size.
		if (null == img) {
			hasImg = false;
		} else {
			int type = ImageLoader.getImageType(img);

			// An image type of 0 is passed to the image engine as a non-colour image.
			if (type == 0) {
				isColorImg = false;
			}

			resImg = getBlockedInstName.getImage(isColorImg, canScale, picture);

			img = resImg.getImage();
			imgType = resImg.getType();

			dim = new Dimension(img.getWidth(null), img.getHeight(null));
		}

		// The image offset is scaled by the same percentage, then shifted by fillRect. fillRect[1]
		// is used for x and fillRect[0] for y. Without an image the picture's own position is used
		// instead.
		int cellRectX = (hasImg ? getColumnName(resImg.getX() * convertInchToPixel
				/ 100)
				- fillRect[1]
				: getColumnName(getX(picture, attachType)));
		int cellRectY = (hasImg ? getColumnName(resImg.getY() * convertInchToPixel
				/ 100)
				- fillRect[0]
				: getColumnName(getY(picture, attachType)));

		// This is integer arithmetic evaluated left to right, so it truncates at each division. A
		// width of 250 with convertInchToPixel 150 gives 250*150/100 = 375, then 375*96/96 = 375.
		// With the defaults the factor is 1. canScale is never set true in this method, so a
		// loaded image always sizes the img from its own dimensions.
		int cellW = (hasImg && !canScale) ? new Double(dim.getWidth()).intValue()
				* convertInchToPixel / 100 * close / contains
				: getColumnName(getBottomAttachPosX(picture, attachType));
		int cellH = (hasImg && !canScale) ? new Double(dim.getHeight()).intValue()
				* convertInchToPixel / 100 * close / contains
				: getColumnName(getBottomAttachPosY(picture, attachType));

		StringBuffer buf = new StringBuffer(128);

		indent(writer, canConvertToCrosstab++);

		key = (String) picture.getPropertyByName("DetailReport").getObject();

		boolean userCode = false;
		boolean dorill = false;
		if (elementAt) {
			writer.print("<div noWrap"); 
		} else {
			boolean isLinkPic = RptToolkit.hasLink(picture);

			boolean hasSubReport = false;

			// With neither a detail report key nor a link, a positive key from getCurKey makes the
			// picture a drill-to-detail anchor. Otherwise it is a plain div.
			if (!notEmpty(key) && !isLinkPic){
				int curkey;
				if ((curkey = getCurKey(picture)) > 0) {
					dorill = true;
					writer.print("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event,"+curkey+");\" ");
				} else {

					writer.print("<div noWrap"); 
				}
			} else {
				JetLink tlink = ((JetRptPicture) picture.getTemplate()).link;
				dorill = true;
				if (isLinkPic) {
					if(!tlink.linkReport()){
						int linkCondition = picture.getLinkCondition();

						resultValue = getBytes.getLinkedInfo(linkCondition);

						if (resultValue.indexOf(":") == -1) {
							resultValue = "http://" + resultValue;
						}

						String targetFrame = ((JetRptPicture) picture
								.getTemplate()).linkURLTargetFrame.getCurKey();

						writer.print("<a noWrap"
								+ formatP("href", resultValue)
								+ formatP("target", "_" + targetFrame));

					}else if (elements || getSubReportKey(picture) != null) {
					dorill = false;
					writer.print("<div noWrap"); 
				} else {
					writer.print("<a noWrap"
							+ formatP("onclick", "openLinkReport(event);")
							+ formatP("href", "#")); 
				}
					
				} else {
					if (elements || getSubReportKey(picture) != null) {
						dorill = false;
	
						writer.print("<div noWrap"); 
					} else {
						
	
						// SameEncode is passed to the script as a literal true or false.
						Boolean sameEncode = (Boolean) picture.getPropertyByName(
								"SameEncode").getObject();
						String preT = "false";
	
						if (sameEncode.booleanValue()) {
							preT = "true";
						}
	
						writer.print("<a noWrap"
								+ formatP("onclick", "openDetailReport(event,"
										+ preT + ");")
								+ formatP("href", "#")); 
					}
				}
			}

		}

		buf.append(getColumnSpan(picture) + formatP("objtype", "picture")
				+ formatP("componentType", String.valueOf(picture
						.getObjectType())) + formatP("class",
						getColSpan(picture))
				+ formatP("id", divKey) + " style=\"").append("z-index:")
				.append(getBackground).append("; left:").append(
						getColumnName(getX(picture, attachType))).append(
						"px; top:").append(
						getColumnName(getY(picture, attachType))).append(
						"px; width: ").append(
						getColumnName(getBottomAttachPosX(picture, attachType)))
				.append("px; height: ").append(
						getColumnName(getBottomAttachPosY(picture, attachType)))
				.append("px;\"");

		// Resize markers are written only when ds is set and elementAt is not. CANMOVE is added
		// only for a template position of 2.
		if (ds && !elementAt) {
			buf.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			buf.append(" level=\"").append(fid("componentDiv")).append("\"");

			if (((JRObjectTemplate) picture.getTemplate()).position.intValue() == 2) {
				buf.append(" CANMOVE=\"TRUE\""); 
			}
		}

		buf.append(">");
		indent(buf, canConvertToCrosstab);

		buf
				.append("<img style=\"position:absolute; border-width:0px; left:")
				.append(cellRectX).append("px; top:").append(cellRectY).append(
						"; width:").append(cellW).append("px; height:").append(
						cellH).append("px;\" src=\"").append(
						(hasImg ? buildDynamicSrc(img, imgType) : ""))
				.append("\"");

		String alt = (String) picture.getPropertyByName("Alt").getObject();
		String title = (String) picture.getPropertyByName("Title").getObject();

		// Alt and title are written only when non-empty, and both are escaped.
		if (!alt.equals("")) {
			buf.append(" alt=\"").append(escapeAttr(alt)).append("\""); 
		}

		if (!title.equals("")) {
			buf.append(" title=\"").append(escapeAttr(title)).append("\""); 
		}

		// dorill must mirror the opening tag chosen above. Every branch that opens a div leaves it
		// false, so the closing tag matches.
		if (dorill) {
			buf.append(" style=\"cursor:pointer;\" ");
		}

		boolean disabled = ((Boolean) picture.getPropertyByName("Disabled")
				.getObject()).booleanValue();

		if (!elementAt && !disabled) {
			int index = funcs.length;

			while (--index >= 0) {
				// Every name in funcs must be present in the property table, since the value is
				// dereferenced directly. Walking backwards writes the handlers in reverse array
				// order.
				resultValue = prop.get(funcs[index]).toString();

				if (notEmpty(resultValue)) {
					buf.append(funcs[index] + "=\"" + resultValue + "\" ");
				}
			}
		}

		buf.append('>');
		indent(buf, --canConvertToCrosstab);
		if (dorill) {
			buf.append("</a>");
		} else {
			buf.append("</div>");
		}

		writer.print(buf.toString());
	}

	/**
	 * Null is returned unchanged. All five markup characters are replaced, so the result fits in
	 * either single- or double-quoted attributes.
	 */
	private static String escapeAttr(String s) {
		if (s == null) {
			return s;
		}
		// The extra 16 characters are only an initial capacity; the buffer grows as entities are
		// added.
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
