package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.PainterConstants;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

public class DHTMLExporter {
	private int booleanValue = 0;
	private int convertInchToUnit = 0;
	private boolean convertPixelToUnit = false;
	private boolean convertUnitToInch = false;
	private boolean convertUnitToPixel = false;
	private boolean createChildren = false;
	private Hashtable deleteCharAt;
	private Hashtable drawRect;
	private boolean elementAt;
	private int[] elements;
	private DHTMLWebAction equalsIgnoreCase = null;
	private int fid = 0;
	private boolean formatP = true;
	private boolean formatS = false;

	void convertPixelToUnit(DSMultiValueContainer mv, PrintWriter writer, int offsetx, int offsety) throws JDException {
        if (JDLog.isAd()){
         	JDLog.print("export mv as list: " + mv);
        }
// skip form components unless in child mode or inside a section
		if (!createChildren && mv.getFormIndex() != -1 && !elementAt) {
			return;
		}

		StringBuffer str = new StringBuffer(256);
		String id = (mv.getPropertyByName("id") == null) ? ""
				: (String) mv.getPropertyByName("id").getObject();
		String instName = mv.getTemplate().getInstName();
		String name = (String) mv.getPropertyByName("Name")
				.getObject();
		String bottomAttachPosY = this.getBottomAttachPosY(mv);
		boolean showShadow = ((Boolean) mv
				.getPropertyByName("Shadow").getObject())
				.booleanValue();
		// With Shadow on, the box is drawn smaller by the shadow width, but the shadow at line 281
		// gets the full size. For example, a width of 120 with a shadow width of 4 gives a 116
		// box.
		int width = this.getBrowserType(
				mv.getWidth()
				- (showShadow ? 
						PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
		int height = this.getBrowserType(
				mv.getHeight()
				- (showShadow ? 
						PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
		Render render = mv.getRender();
		String objType = "render_list";
		int size = 1;
		// Only RenderList reads Size. A dropdown always gets size 1.
		if (render instanceof RenderList) {
			size = ((Number) mv.getPropertyByName("Size").getObject()).intValue();
		}

		boolean disabled = ((Boolean) mv.getPropertyByName("Disabled").getObject())
				.booleanValue();
		String title = (String) mv.getPropertyByName("rTitle").getObject();
		boolean multiple = false;

		String styleInfo = style(mv);

		String[] selectedValues = null;
		Vector texts = null;
		Vector values = null;

		if (render instanceof RenderList) {
			Propertiable pSelected = mv.getPropertyByName("SelectedValues");
			multiple = (Boolean) mv.getPropertyByName("Multiple").getObject();
			texts = ((RenderList) render).getTexts();
			values = ((RenderList) render).getValues();

			if (pSelected != null) {
				List list = (List) pSelected.getObject();
				// An empty selection list leaves selectedValues null, so no option is marked
				// selected.
				if (list.size() > 0) selectedValues = (String[]) list.toArray(new String[list.size()]);
			}
		}
		else if (render instanceof RenderDropDownList) {
			Propertiable pSelected = mv.getPropertyByName(
					"SelectedValue");
			texts = ((RenderDropDownList) render).getTexts();
			values = ((RenderDropDownList) render).getValues();

			objType = "render_dropdownlist";

			if (pSelected != null) {
				String select = (String) pSelected.getObject();
				selectedValues = new String[1];
				selectedValues[0] = select;
			}
		}
		else {
			// Any other render writes nothing. This return comes before the indent counter
			// changes.
			return;
		}

		int left = 0, top = 0;

//add border.
		DSTemplatible tp = mv.getTemplate();
		Hashtable tpProperties = tp.getProperties();
		int borderWidth = 0;

		getCurResolution();
// borders
		if (tpProperties.get("BorderWidth") != null) {
			borderWidth = getBrowserType(
					((Number)tp.getPropertyByName("BorderWidth").getObject()).intValue());
		}
		// The four elements entries are only rewritten when borderWidth is above 0. Otherwise they
		// keep what an earlier call left, and convertUnitToInch also reads them.
		if (borderWidth > 0) {

			// The entries are top, left, bottom, right. When formatP is false, the border is taken
			// off the outer size and the entry is 0. When it is true, the entry holds the border
			// and the inner select shrinks instead. For example, width 100 with a border of 2 on
			// both sides gives a select width of 96.
			if (((Number) tp.getPropertyByName("TopLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					height -= borderWidth;
					elements[0] = 0;
				}
				else {
					elements[0] = borderWidth;
				}
			}
			else
				elements[0] = 0;

			if (((Number) tp.getPropertyByName("LeftLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					width -= borderWidth;
					elements[1] = 0;
				}
				else {
					elements[1] = borderWidth;
				}
			}
			else
				elements[1] = 0;

			if (((Number) tp.getPropertyByName("BottomLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					height -= borderWidth;
					elements[2] = 0;
				}
				else {
					elements[2] = borderWidth;
				}
			}
			else
				elements[2] = 0;

			if (((Number) tp.getPropertyByName("RightLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					width -= borderWidth;
					elements[3] = 0;
				}
				else {
					elements[3] = borderWidth;
				}
			}
			else
				elements[3] = 0;
		}

		// booleanValue is the indent depth. It goes up twice here and comes down twice at the
		// closing tags, so it ends where it started.
		indent(str, booleanValue++);
		str.append("<div"
				+ formatP("id", id)
				+ formatP("inst_name", instName)
				+ formatP("class", bottomAttachPosY)
				+ getBytes(mv)
				+ formatP("objtype", objType)
				+ formatP("componentType", String.valueOf(mv.getObjectType())));

		String pidAndPM = "";
		if (elementAt) {
//add pid.
			Enumeration en = deleteCharAt.keys();
			JRObjectResult result = (JRObjectResult) mv.getParent();
			// This assumes some ancestor is a DSSection or DSBody. Each parent must be a
			// JRObjectResult.
			while (!(result instanceof DSSection) && !(result instanceof DSBody)) {
				result = (JRObjectResult) result.getParent();
			}

			while (en.hasMoreElements()) {
				Object[] objs = (Object[]) deleteCharAt.get(en.nextElement());
				Hashtable table = (Hashtable) objs[1];
				// Only the first table holding this section is used, because of the break below.
				if (table.get(getBounds(result)) != null) {
					SectionInfo info = (SectionInfo) table
							.get(getBounds(result));
					if (info == null)
						continue;

					// visibility depends on the section type code
					boolean showParent = true;
					// Type 515 follows only its parent's flag. Types 518 and 519 need both their
					// own and their parent's show flag. Every other type stays visible.
					if (info.getType() == 515) {
						showParent = info.isShowParent();
					}
					else if (info.getType() == 519
							|| info.getType() == 518) {
						showParent = info.isShow() && info.isShowParent();
					}

					// The output is moved by how far the section has shifted from its original
					// position.
					offsetx += getBrowserType(info.getCurX() - info.getX());
					offsety += getBrowserType(info.getCurY() - info.getY());
					str.append(" pid=\"" + info.getDsid() + "\" ");
					pidAndPM = " visibility:" + ((showParent) ? "visible" : "hidden") +
							"; ";
					break;
				}
			}
			styleInfo += pidAndPM;
		}

		// The div and the select share the same z-index, taken from fid.
		String styleWithZIndex = styleInfo + " z-index:" + fid + "; ";
		str.append(formatP("style", "position:absolute; overflow:hidden;" + styleWithZIndex + formatS(offsetx, offsety, width, height))
				+ ">");

        indent(str, booleanValue++);
        str.append("<select"
                   + formatP("id", instName)
                   + formatP("class", bottomAttachPosY)
                   + formatP("size", String.valueOf(size))
                   + formatP("name", name == null ? "" : name)
                   + formatP("style", "position:absolute;" + styleWithZIndex + formatS(left, top, width - elements[1] - elements[3], height - elements[0] - elements[2]))
                   + (multiple ? "MULTIPLE" : "")).append( !title.equals("") ?
                                                          formatP("title", title) : "").
                   append(disabled ? " disabled" : "");

        JetRptMode report = null;
        // In child mode no action attributes are added.
        if (!createChildren) {
            report = ((JRObjectTemplate) mv.getTemplate()).getJetRptMode();
        }
        if (report != null) {
            String[][] actions = convertUnitToPixel(report.getCurrentRender(),
                                              getBounds(mv));
            for (int i = 0; i < actions.length; i++) {
                str.append(formatP(actions[i][0], actions[i][1]));
            }
        }
        str.append(">");
        int index = -1;
        // texts is read by the same index as values, so it must be at least as long.
        for (int i = 0; i < values.size(); i++) {
            indent(str, booleanValue);
            // index stays -1 when there is no selection, so no option is marked selected.
            if (selectedValues != null) {
                index = DHTMLUtil.indexOf(selectedValues, (String) values.get(i));
            }
            str.append("<option value=\"").append(getCrosstabLogic( (String) values.get(i)))
                    .append("\" ").append(
                    index != -1 ? "selected" : "").append(">").append(
                    getCrosstabLevelComponentBySubObject( (String) texts.get(i))).append("</option>");
        }

        indent(str, --booleanValue);
        str.append("</select>");

        indent(str, --booleanValue);
        str.append("</div>");

        writer.print(str.toString());

        // The shadow is written after the div and uses the unreduced size.
        if (showShadow) {
			formatP(mv, writer, offsetx, offsety, getBrowserType(mv.getWidth()), getBrowserType(mv.getHeight()));
		}
	}

	/**
	 * Builds the markup for a parameter field and returns it instead of writing it. The opening
	 * tag comes from getCurY, and the closing tag at line 387 must match it: </a> when it returned
	 * true, </div> otherwise.
	 */
	String convertUnitToInch(DSParameterField param, int zIndex) throws
			JDException {
		StringBuffer str = new StringBuffer();

		String instName = param.getTemplate().getInstName();
		Render render = param.getRender();
		String name = (String) param.getPropertyByName("Name").
                getObject();
        boolean multiple = false;
        boolean disabled = ( (Boolean) param.getPropertyByName("Disabled").getObject()).
                booleanValue();
        String title = (String) param.getPropertyByName("rTitle").getObject();

        List texts = null;
        List values = null;
        String styleInfo = style(param);

		if (render instanceof RenderList) {
			multiple = ((Boolean) param.getPropertyByName("Multiple").getObject()).
					booleanValue();
			texts = ( (RenderList) render).getTexts();
			values = ( (RenderList) render).getValues();
		} else if (render instanceof RenderDropDownList) {
            texts = ( (RenderDropDownList) render).getTexts();
			values = ( (RenderDropDownList) render).getValues();
		}

        String[] selectedValues = null;
        if (param.getSelectedValues() != null) {
            selectedValues = (String[]) param.getSelectedValues().toArray(new String[param.getSelectedValues().size()]);
        }

        int size = 1;
		if (render instanceof RenderList) {
			size = ((Number) param.getPropertyByName("Size").getObject()).intValue();
		}

        // This subtracts the top and left entries left in elements by the last border calculation.
        int left = getBrowserType(render.getX()) - elements[1];
        int top = getBrowserType(render.getY()) - elements[0];
        int width = getBrowserType(render.getWidth());
        int height = getBrowserType(render.getHeight());
        // A multi-row list is made taller than the font size plus 8. For example, font 12 with
        // height 18 becomes 21.
        if (convertInchToUnit == 0 ) {
            if (size > 1) {
                Propertiable pFontSize = param.getPropertyByName("FontSize");
                if (pFontSize != null) {
                    int fontSize = getBrowserType(((Number)pFontSize.getObject()).intValue());
                    if (height <= (fontSize+8))
                        height = fontSize+9;
                }
            }
        }

// Build select box
        indent(str, booleanValue++);

        boolean link = getCurY(str, param);
        str.append(" style=\"overflow:visible; position:absolute; border-width:0px;" +
                   (link ? " cursor:pointer;" : "") + formatS(left, top, width,height) + "\"").append(
            !title.equals("") ? formatP("title", title) : "").append(">");

        indent(str, booleanValue++);
        str.append("<select"
			       + formatP("id", instName)
			       + formatP("name", name == null ? "" : name)
			       + formatP("size", String.valueOf(size))
			       + formatP("class", this.getBottomAttachPosY(param))
			       + formatP("style", "position:absolute;" + styleInfo + formatS(left, top, width, height) + (link ? " cursor:pointer;" : ""))
			       + (multiple ? "MULTIPLE" : "")).append(
                !title.equals("") ? formatP("title", title) : "").append(disabled ?
                        " disabled" : "");

		JetRptMode report = null;
		if (!createChildren)
			report = ((JRObjectTemplate) param.getTemplate()).getJetRptMode();

		if (report != null) {
			String[][] actions = convertUnitToPixel(report.getCurrentRender(),
					getBounds(param));
			for (int i = 0; i < actions.length; i++) {
				str.append(formatP(actions[i][0], actions[i][1]));
			}
		}

		str.append(">");

		int index = -1;
		for (int i = 0; i < values.size(); i++) {
			indent(str, booleanValue);
            if (selectedValues != null) {
                index = DHTMLUtil.indexOf(selectedValues, (String) values.get(i));
            }

            str.append("<option value=\"").append(getCrosstabLogic((String) values.get(i)))
                    .append("\" ").append(
                            index != -1 ? "selected" : "").append(">").append(
                            getCrosstabLevelComponentBySubObject( (String) texts.get(i))).append("</option>");
		}

        indent(str, --booleanValue);
        str.append("</select>");

        indent(str, --booleanValue);
		if (link) str.append("</a>");
        else str.append("</div>");

        return str.toString();
	}

    /**
     * One DHTMLWebAction is created on first use and reused for every later call.
     */
    String[][] convertUnitToPixel(RptRenderer rpt, String position) throws JDException{
        if(equalsIgnoreCase == null){
            equalsIgnoreCase = new DHTMLWebAction();
        }
        return equalsIgnoreCase.buildActionList(rpt, position);
    }

	/**
	 * Looks the key up in its interned form. A missing entry gives def, and a stored value must be
	 * a Boolean.
	 */
	private boolean createChildren(String key, boolean def) {
		Object o = drawRect.get(key.intern());
		if (o == null) return def;
		return (Boolean) o;
	}
}
