package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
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

public class DHTMLExporter {
  static final String[] DEFAULT_SHADOW_WIDTH = {
      "left", "right", "center", "justify"};
  private int booleanValue = 0;
  private Rectangle buildDynamicSrc;
  /**
   * With cellId 100 and canConvertToRC equal to canGoToDetail, picture scaling leaves sizes
   * unchanged.
   */
  private int canConvertToRC = 96;
  private int canGoToDetail = 96;
  private int cellId = 100;
  private boolean convertUnitToInch = false;
  private boolean convertUnitToPixel = false;
  private boolean createChildren = false;
  private boolean createGraphics = false;
  private JRObjectResult currentTimeMillis;
  private Vector customeTarget = null;
  private Hashtable deleteCharAt;
  private int[] elements;
  private int fid = 0;
  ImageEngine fillColor = null;
  private boolean flush = false;
  private boolean formatP = true;
  private boolean formatS = false;
  private Map getAggInfo = null;

  private Communicator getAllAvailableBLColNamesForRsd = null;

  /**
   * Writes a section as an absolutely placed div, followed by its children and optional background
   * and edge divs. A null section or writer throws JDException. A section that sectionInfo marks
   * hidden writes nothing.
   */
  void currentTimeMillis(DSSection section, PrintWriter pw, int y, SectionInfo sectionInfo) throws JDException {
    if (section == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910250);
      }
      throw new JDException(910032);
    }
    if (pw == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910249);
      }
      throw new JDException(910031);
    }

    if (sectionInfo != null && !sectionInfo.isShow()) {
      return;
    }

    int typeId = 0;
    int t = section.getObjectType();
    int left;
    int top;
    if (sectionInfo == null) {
      left = this.getX(section, y);
      top = this.getY(section, y);
    } else {
      typeId = sectionInfo.isHorizontal() ? 1 : 0;
      left = sectionInfo.getCurX();
      top = sectionInfo.getCurY();
    }

    int width = this.getAggInfo(section, y);
    int height = this.getAllAvailableBLColNamesForRsd(section, y);
    int CO = -1;
    String pid = this.getBounds(section);
    String instName = "section";
    String classname = this.getBottomAttachPosY(section);

    StringBuffer sb = new StringBuffer(512);
    DSTemplatible template = section.getTemplate();
    String style = this.style(section);
    // booleanValue is the current indent depth. Every increment must be matched by a decrement
    // after the matching close tag, or every later line is written at the wrong depth.
    indent(sb, booleanValue++);
    sb.append("<div class=\"").append(classname).append("\" id=\"").append(
    this.fid(template.getInstName())).append("\" ");

    if (sectionInfo != null && !this.createChildren) {
      int[] bbWidths = new int[4];
      // Border widths are collected only when formatP is false, in the order top, left, bottom,
      // right. A side whose line flag is 0, or a non-positive width, leaves 0 there.
      if (section.getPropertyByName("BorderWidth") != null && !this.formatP) {
        int gl = getBrowserType( ( (Number)
            section.getPropertyByName("BorderWidth").getObject()).intValue());
        if (gl > 0) {
          if ( ( (Number) section.getPropertyByName("TopLine").getObject()).intValue() != 0) {
            bbWidths[0] = gl;
          }
          else {
            bbWidths[0] = 0;
          }
          if ( ( (Number) section.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
            bbWidths[1] = gl;
          }
          else {
            bbWidths[1] = 0;
          }
          if ( ( (Number) section.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
            bbWidths[2] = gl;
          }
          else {
            bbWidths[2] = 0;
          }
          if ( ( (Number) section.getPropertyByName("RightLine").getObject()).intValue() != 0) {
            bbWidths[3] = gl;
          }
          else {
            bbWidths[3] = 0;
          }
        }
      }
      sectionInfo.getParentIndex();
      // sid is written as [groupLevel,index,'groupHash',type]. With group level 2, index 5, no
      // group and type 3 it reads [2,5,'',3].
      sb.append(" sid=\"").append("[")
          .append(section.groupLevel)
          .append(",")
          .append(sectionInfo.getIndex()).append(",'" +
                  (sectionInfo.getGroup() == null ? "" :
                   String.valueOf(sectionInfo.getGroup().hashCode()))
                  + "'")
          .append(",").append(sectionInfo.getType()).append("]");
      if (!this.formatP) {
        sb.append("\" borderWidth=\"[" + bbWidths[0] +
              "," + bbWidths[1] + "," + bbWidths[2] + "," + bbWidths[3] +
              "]\"");
      }
    }

    // The section div itself is transparent at z-index 1. Any background is drawn by the separate
    // z-index -2 div written after it with the same box, so it sits beneath the children.
    sb.append(" objtype=\"").append(instName).append("\"").append(this.
        formatP("componentType", String.valueOf(section.getObjectType()))).
        append(" dsid=\"").append(pid).append(
        "\" style=\"z-index: 1; background-color: transparent; left: ")
        .append(getBrowserType(left)).append("px; top: ").append(getBrowserType(
        top)).append("px; width: ").append(getBrowserType(width)).append(
        "px; height: ").append(getBrowserType(height))
        .append
        ("px;");

    sb.append(style);

    boolean isShow = true;
    if (sectionInfo != null) {
      isShow = sectionInfo.isShow();
      sb.append(" ").append("visibility").append(": ").append(isShow ? "" :
          "hidden").append(";");
    }
    sb.append("\"");

    // Only object types 515, 519 and 518 get an extra flag attribute, taken from sectionInfo.
    if (sectionInfo != null && !this.createChildren) {
      if (t == 515) {
        sb.append(" expand=\"").append(sectionInfo == null ? "true" :
                                     String.valueOf(sectionInfo.isExpand())).
            append("\"");
      }
      else if (t == 519) {
        sb.append(" tileDetailSection=\"");
        sb.append(sectionInfo == null ? "true" :
                  String.valueOf(sectionInfo.isTileDetailSection()));
        sb.append("\"");
      }
      else if (t == 518) {
        sb.append(" expandWithHeader=\"");
        if (this.createChildren == false) {
          sb.append(sectionInfo == null ? "true" :
                    String.valueOf(sectionInfo.isExpandWithHeader()));
        }
        else {
          sb.append("true");
        }
        sb.append("\"");
      }
    }

    sb.append(" panel_inst_name=\"");
    sb.append(section.getTemplate().getInstName());
    sb.append("\" ");

    // Resizable sections get RSZX when horizontal (typeId 1) and RSZY otherwise.
    if (this.convertUnitToPixel && this.createChildren == false) {
      String rsz = "";
      if (template instanceof JetRptSectionHeader) {
        CO = 11;
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }

      }
      else if (template instanceof JetRptDetailPanel) {
        CO = 13;

        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }

      }
      else if (template instanceof JetRptGroupHeaderPanel) {
        CO = 14;
        // A group header's parent is cast to JetRptGroupPanel, and its groupBy column is written
        // as colname.
        String colName = ( (JetRptGroupPanel) ( (JetRptGroupHeaderPanel)
                                               template).getParent()).groupBy.
            get();
        sb.append(" ").append("colname").append("=").append("\"" + colName +
            "\" ");

        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptSectionFooter) {
        CO = 12;
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptGroupFooterPanel) {
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptPageHeaderPanel) {
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptPageFooterPanel) {
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }

      // Only section headers and footers, detail panels and group headers set CO, so only they get
      // inst_name and CO. Group footers and page headers and footers get just the resize flag.
      if (CO != -1) {
        sb.append(" inst_name=\"");
        sb.append(template.getInstName());
        sb.append("\"");

        sb.append(" CO=[" + CO + "]");
      }
      sb.append(rsz);
    }

    // The opening tag is closed before the children are written, so they nest inside this div.
    sb.append('>');
    pw.print(sb.toString());
    Vector children = section.getChildren();
    int i = children.size();

    // children are written in reverse order; fid gives their stacking order
    while (--i >= 0) {
        JRObjectResult res = (JRObjectResult)
            children.elementAt(i);
        res = getRealObject(res);
        res.getObjectType();
        // Counting from the end, the last child gets fid 1 and the first gets children.size();
        // with three children, indexes 2, 1, 0 get fid 1, 2, 3. Each child receives this section's
        // top as its y.
        fid = children.size() - i;
        this.DEFAULT_SHADOW_WIDTH(res, pw, top);
    }
    indent(pw, --this.booleanValue);
    pw.print("</div>");
    Propertiable bgProp = section.getPropertyByName("Background");
    Propertiable clzProp = template.getPropertyByName(
        "ExternalCSSClassValue");
    // The background div is written only for a Color background or a non-empty external CSS class.
    // The color goes into its style only when no class is set. The cast is sound then, because the
    // condition above then requires a Color.
    if (bgProp != null && bgProp.getObject() instanceof Color
        || clzProp != null && ! ( (String) clzProp.getObject()).equals("")) {
      StringBuffer sb2 = new StringBuffer();
      indent(pw, this.booleanValue);
      if ( (clzProp == null || ( (String) clzProp.getObject()).equals(""))) {
        String color = this.getBlockedInstName( (Color) bgProp.getObject());
        style = style + " background-color: #" + color + "; ";
      }

      sb2.append("<div class=\"").append(classname).append("\" pid=\"").append(pid).append(
          "\" style=\"z-index: -2; border-color: transparent; left: ").append(
          getBrowserType(left)).append("px; top: ").append(getBrowserType(top)).
          append("px; width: ").append(getBrowserType(width)).append("px;").
          append
          (" height: ").append(getBrowserType(height))
          .append("px")
          .append(";")
          .append(" ").append("visibility").append(": ").append(isShow ? "" :
          "hidden").append(";")
          .append(style)
          .append("\"></div>");
      pw.print(sb2.toString());
    }

    // Containers get an edge div only when flush is on and the box has positive size. Horizontal
    // reports draw left and right edges, vertical ones top and bottom.
    if (flush && (width > 0 && height > 0)) {
      boolean reportHorizontal = false;
      if (sectionInfo != null) {
        reportHorizontal = sectionInfo.isHorizontal();
      }

      int top_ = reportHorizontal ? 0 : 1;
      int bottom_ = reportHorizontal ? 0 : 1;
      int left_ = reportHorizontal ? 1 : 0;
      int right_ = reportHorizontal ? 1 : 0;

      String blank = " visibility: " + (isShow ? "" : " hidden") + ";";

      // Report headers drop the top and left edges, and footers always use top and bottom edges
      // whatever the orientation. With formatP the box starts one unit up and left and is two
      // larger. A left of 10 and width of 100 become 9 and 102.
      if (section.getTemplate() instanceof JetRptHeaderPanel) {
        top_ = 0;
        left_ = 0;
        indent(pw, this.booleanValue++);
        pw.print("<div class=\"containerBorder\" " +
                 "pid=\"" + pid + "\"" +
                 this.formatP("style",
                              "position:absolute; border-top-width:" + top_ +
                              "px; border-bottom-width:" + bottom_ +
                              "px; border-left-width:" + left_ +
                              "px; border-right-width:" + right_ +
                              "px;"
                              + this.formatS(getBrowserType(left) - 1,
                              getBrowserType(top) - 1,
                              this.formatP ? getBrowserType(width) + 2 :
                              getBrowserType(width),
                              this.formatP ? getBrowserType(height) + 2 :
                              getBrowserType(height))
                              + "overflow: hidden;"
                              + blank
                              ) + ">");
        indent(pw, --this.booleanValue);
        pw.print("</div>");
      }
      else if (section.getTemplate() instanceof JetRptFooterPanel) {

        indent(pw, this.booleanValue++);
        pw.print("<div class=\"containerBorder\" pid=\"" + pid + "\"" +
                 this.formatP("style",
                              "position:absolute;border-top-width:" + 1 +
                              "px; border-bottom-width:" + 1 +
                              "px; border-left-width:" + 0 +
                              "px; border-right-width:" + 0 + "px;"
                              + this.formatS(getBrowserType(left) - 1,
                              getBrowserType(top) - 1,
                              this.formatP ? getBrowserType(width) + 2 :
                              getBrowserType(width),
                              this.formatP ? getBrowserType(height) + 2 :
                              getBrowserType(height))
                              + "overflow: hidden;"
                              + blank
                              ) + ">");
        indent(pw, --this.booleanValue);
        pw.print("</div>");
      }
    }
  }

  /**
   * Works out the img box inside a picture's wrapper from the loaded image and the ScalingMode
   * property.
   */
  private ComponentPosition customeTarget(DSPicture picture, int y) throws
      JDException {
    ComponentPosition componentPosition = new ComponentPosition();
    int left, top, width, height;
    boolean flag = true;
    boolean color = true;
    ImageInfo imageInfo = null;
    Dimension dim = null;
    Image img = ( (DSPicture) picture).getTemplate().getImg(picture);

    if (img == null) {
      flag = false;
    }
    else {
      // Image type 0 makes the image request with color false.
      if (ImageLoader.getImageType(img) == 0) {
        color = false;
      }

      imageInfo = this.fillColor.getImage(color, true, picture);
      imageInfo.getType();
      dim = new Dimension(img.getWidth(null),
                          img.getHeight(null));
    }

    // The image offset is scaled by cellId like the size, then shifted back by elements[1]
    // horizontally and elements[0] vertically. Without an image, the component's own x and y are
    // used.
    left = flag ? getBrowserType(imageInfo.getX() * this.cellId / 100) - this.
                                 elements[1] :
        getBrowserType(getX(picture, y));
    top = flag ? getBrowserType(imageInfo.getY() * this.cellId / 100) - this.
                                elements[0] :
        getBrowserType(getY(picture, y));

    // Mode 0 and any unlisted value keep both scaled image dimensions, 2 takes the width from the
    // component, 3 takes the height from it, and 4 takes both. The property text must parse as an
    // int or parseInt throws.
    switch (Integer.parseInt( ( (DSPicture) picture).getPropertyByName(
        "ScalingMode").getObject().toString())) {
      case 0:
        // Scaled size is pixels * cellId / 100 * canConvertToRC / canGoToDetail in int arithmetic,
        // truncating after each step. With cellId 150 and the 96/96 defaults, a 250-pixel image
        // becomes 375. Without an image, the component's own size is used.
        width = flag ? new Double(dim.getWidth()).intValue() * this.cellId / 100
            * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAggInfo(picture, y));
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAllAvailableBLColNamesForRsd(picture, y)
            );
        break;
      case 1:
        width = getBrowserType(getAggInfo(picture, y));
        // Mode 1 keeps the image's aspect ratio. Width comes from the component, and height is the
        // scaled image height divided by rate1, the scaled image width over the component width.
        // With the default factors, a 200x100 image in a 100-wide component gives rate1 2 and
        // height 50.
        float rate1 = (float) (new Double(dim.getWidth()).
                               intValue() * this.cellId / 100 * this.canConvertToRC / this.canGoToDetail) /
            (float) width;
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAllAvailableBLColNamesForRsd(picture, y)
            );
        height = new Float( (float) height / rate1).intValue();
        break;
      case 2:
        width = getBrowserType(getAggInfo(picture, y));
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAllAvailableBLColNamesForRsd(picture, y)
            );
        break;
      case 3:
        width = flag ? new Double(dim.getWidth()).intValue() * this.cellId / 100
            * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAggInfo(picture, y));
        height = getBrowserType(getAllAvailableBLColNamesForRsd(picture, y));
        break;
      case 4:
        width = getBrowserType(getAggInfo(picture, y));
        height = getBrowserType(getAllAvailableBLColNamesForRsd(picture, y));
        break;
      default:
        width = flag ? new Double(dim.getWidth()).intValue() * this.cellId / 100
            * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAggInfo(picture, y));
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : getBrowserType(getAllAvailableBLColNamesForRsd(picture, y)
            );
    }

    componentPosition.setLeft(left);
    componentPosition.setTop(top);
    componentPosition.setWidth(width);
    componentPosition.setHeight(height);
    return componentPosition;
  }

  /**
   * Writes a picture as a wrapper (an anchor when it links, else a div) holding one img. The
   * wrapper uses the component box. The img uses the scaled image box from customeTarget. A null
   * picture or writer throws JDException.
   */
  void deleteCharAt(DSPicture picture, PrintWriter pw, int y) throws
      JDException {
    if (picture == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910261);
      }
      throw new JDException(910021);
    }
    if (pw == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910262);
      }
      throw new JDException(910009);
    }

    String[] diEvents = new String[] {
        "onclick", "onfocus",
        "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover",
        "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup"};
    Hashtable attr = picture.getProperties();
    int left, top, width, height;
    String name = picture.getTemplate().getInstName();
    int i = diEvents.length;
    boolean flag = true;
    boolean color = true;
    ImageInfo imageInfo = null;
    Image image = null;
    int type = 0;
    DSPicture picComp = picture;
    Image img = picComp.getTemplate().getImg(picComp);

    if (img == null) {
      flag = false;
    }
    else {
      if (ImageLoader.getImageType(img) == 0) {
        color = false;
      }
      imageInfo = this.fillColor.getImage(color, true, picComp);
      image = imageInfo.getImage();
      type = imageInfo.getType();
    }

    ComponentPosition componentPosition = this.customeTarget(picComp, y);
    left = componentPosition.getLeft();
    top = componentPosition.getTop();
    width = componentPosition.getWidth();
    height = componentPosition.getHeight();
    StringBuffer li = new StringBuffer(128);
    indent(pw, booleanValue++);
    String link = (String) picture.getPropertyByName("DetailReport").getObject();
    int drill = -1;
    boolean useA = false;
    // useA records whether the wrapper was opened as an anchor. It must agree with what was
    // printed, since it picks the closing tag and the pointer cursor below.
    if (!this.createChildren) {
      boolean hasLinkReport = RptToolkit.hasLink(picture);
      if (notEmpty(link) || hasLinkReport) {
        useA = true;
        JetRptPicture picTpl = (JetRptPicture) picComp.getTemplate();
        JetLink linkPro = picTpl.link;
        if (hasLinkReport) {
          if (linkPro.linkReport()) {
            if (!createGraphics) {
              if (this.getSubReportKey(picComp) == null) {
                pw.print("<a noWrap" + formatP("onclick", "openLinkReport(event);") +
                         formatP("href", "#"));
                useA = true;
              }
              else {
                pw.print("<div noWrap");
                useA = false;
              }
            }
            else {
              pw.print("<div noWrap");
              useA = false;
            }

          }
          else {
            int informType = picComp.getLinkCondition();
            String linkInfo = getAllAvailableBLColNamesForRsd.getLinkedInfo(informType);
            if (linkInfo.indexOf(":") == -1) {
              linkInfo = "http://" + linkInfo;
            }
            String target = RptToolkit.getLinkTarget(picComp, this.convertUnitToInch);
            pw.print("<a noWrap" + formatP("href",
                                           linkInfo)
                     + formatP("target",
                               "_" + target));
          }
        }
        else {
          if (this.createGraphics || this.getSubReportKey(picComp) != null) {
            pw.print("<div noWrap");
            useA = false;
          }
          else {
            boolean sameEncode = (Boolean) picComp.getPropertyByName(
                "SameEncode").getObject();
            String mins = "false";
            if (sameEncode) {
              mins = "true";
            }

            String target = RptToolkit.getLinkTarget(picComp, this.convertUnitToInch);
            pw.print("<a noWrap" + formatP("onclick", "openDetailReport(event," + mins + ",'" + target +
                                           "');") + formatP("href", "#"));

          }

        }
      }
      else if ( (drill = getColumnSpan(picComp)) > 0) {
        String target;
        if (drill == 104) {
          target = RptToolkit.getGoToDetailTarget(picComp, this.convertUnitToInch);
        }
        else {
          target = RptToolkit.getLinkTarget(picComp, this.convertUnitToInch);
        }

        useA = true;
        pw.print("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event," + drill + ",'" + target + "');\" ");
      }
      else {
        pw.print("<div noWrap");
      }

    }
    else {
      pw.print("<div noWrap");
    }

    li.append(getBytes(picComp) +
              formatP("objtype",
                      "picture")
              + formatP("componentType", String.valueOf(picComp.getObjectType()))
              + formatP("class", this.getBottomAttachPosY(picComp))
              + formatP("id", name)
              + " style=\"")
          .append("z-index:").append(fid).append("; left:").append(getBrowserType(
          this.getX(picComp, y))).append("px; top:").append(getBrowserType(this.getY(picture, y)))
          .append("px; ").append("width: " + getBrowserType(getAggInfo(picture, y)))
          .append
          ("px; " + "height: " + getBrowserType(getAllAvailableBLColNamesForRsd(picture, y))
           + "px;\"");

    if (this.convertUnitToPixel && this.createChildren == false) {
      li.append(" ").append("inst_name").append("=\"").append(picComp.
          getTemplate().getInstName()).append("\"");
      li.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
      li.append(" level=\"").append(fid("componentDiv")).append("\"");

      if ( ( (JRObjectTemplate) picComp.getTemplate()).position.intValue() ==
          2) {
        li.append(" CANMOVE=\"TRUE\"");
      }
    }

    li.append(">");
    indent(li, booleanValue);
    li.append("<img style=\"position:absolute; border-width:0px; left:")
        .append(left)
        .append("px; top:").append(top).append("; width:")
        .append(width).append("px; ").append("height:")
        .append(height)
        .append
        ("px;\"").append(" src=\"" + (flag ? this.buildDynamicSrc(image, type) : "") +
                         "\"");

    String alt = (String) picture.getPropertyByName("Alt").getObject();
    String title = (String) picture.getPropertyByName("Title").getObject();
    // alt and title are written only when non-empty.
    if (!alt.equals("")) {
      li.append(" alt=\"").append(alt).append("\"");
    }

    if (!title.equals("")) {
      li.append(" title=\"").append(title).append("\"");
    }

    if (useA) {
      li.append(" style=\"cursor:pointer;\" ");
    }

    boolean disable = (Boolean) picComp.getPropertyByName(
        "Disabled").getObject();

    if (!this.createChildren && !disable) {
      String value;
      // i starts at diEvents.length, so handlers are written in reverse of the array, onkeyup
      // first. They are skipped when createChildren is set or the picture is disabled.
      while (--i >= 0) {
        value = attr.get(diEvents[i]).toString();
        if (this.notEmpty(value)) {
          li.append(diEvents[i] + "=\"" + value + "\" ");
        }
      }
    }
    li.append('>');
    // Restores the depth raised before the wrapper was opened.
    indent(li, --booleanValue);
    if (useA) {
      li.append("</a>");
    }
    else {
      li.append("</div>");
    }

    pw.print(li.toString());
  }

}
