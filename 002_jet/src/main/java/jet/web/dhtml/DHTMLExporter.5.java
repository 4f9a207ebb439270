package jet.web.dhtml;
import com.mirevo.util.JDLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderTextArea;
import jet.datastream.render.RenderTextField;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;
import jet.util.Propertiable;

/**
 * Writes report fields as absolutely positioned DHTML fragments. Each method raises booleanValue
 * while the wrapper element is open and lowers it before closing it, so a normal return leaves the
 * indent level where it was on entry.
 */
public class DHTMLExporter {
  private int booleanValue = 0; // 当前缩进层级
  private Rectangle buildDynamicSrc;
  private Rectangle canConvertToChart;
  private int canConvertToCrosstab = 96;
  private int canConvertToRC = 96; // 源DPI
  private int canGoToDetail = 96; // 目标DPI
  private int cellId = 100; // 缩放比例
  private int convertInchToUnit = 0; // 图标尺寸模式
  private boolean convertUnitToPixel = false;

  private boolean createChildren = false;

  private JRObjectResult currentTimeMillis; // 高亮显示的结果
  /**
   * Only read when equals is true, so it must be set before equals is turned on.
   */
  private Vector customeTarget = null;

  private int[] elements; // 边框内边距(上,左,下,右)
  private boolean encode;

  private boolean equals = false;
  ImageEngine fillColor = null;
  private boolean formatP = true;
  private boolean formatS = false;

  /**
   * Emits a text field as a wrapper element holding one span per rendered line. The x and y
   * arguments are not read; placement comes from the render's line positions minus the left and
   * top padding in elements.
   */
  String buildDynamicSrc(DSField field, int x, int y) throws JDException {
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    RenderText render = (RenderText) field.getRender();
    // This is an identity check, so only the exact highlighted result object matches, not an equal
    // copy.
    boolean selected = encode && field == currentTimeMillis;
    // The && order matters: contains() is reached only when equals is true, so customeTarget may
    // stay null otherwise.
    boolean targeted = equals && customeTarget.contains(field);

    List vLines = render.getVLines();
    String value = field.getText();

    String rTitle = null;
    // rTitle is optional here and absent is treated like empty. The form-control methods below
    // instead require the property to exist with a non-null value.
    Propertiable prop = field.getPropertyByName("rTitle");
    if (prop != null)
      rTitle = (String) prop.getObject();

    // The TransWhileToHtml property must exist and hold a Boolean, or this throws before anything
    // is written.
    boolean transWhileToHtml = ((Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

    int[][] everyLinePos = render.getEveryLinePos();
    // Uses the first line's position. It is also the position of the empty span written when there
    // are no lines.
    int x0 = everyLinePos != null && everyLinePos.length > 0 ? getBrowserType(everyLinePos[0][0]) - elements[1] : 0;
    int y0 = everyLinePos != null && everyLinePos.length > 0 ? getBrowserType(everyLinePos[0][1]) - elements[0] : 0;

    int w = getBrowserType(field.getWidth());
    int h = getBrowserType(field.getHeight());

    String sdhtml = style(field);

    indent(strBuf, booleanValue++);
    // Attributes are appended right after this call, so the tag begun here is still open. hasUrl
    // also picks the matching </a> or </div> at the end; keep the two in step.
    boolean hasUrl = getCurY(strBuf, field);
    strBuf.append(formatP("id", objectName) + formatP("class", getBottomAttachPosY(field)));
    strBuf.append(" style=\"overflow:visible; position:absolute;" + ((hasUrl) ? " cursor:pointer;" : "") + formatS(0, 0, w, h)
        + sdhtml);
    strBuf.append(" ; border-width:0px;");
    String backStyle = "";
    // selected takes precedence over targeted. The system Highlight colors are used only for the
    // selected field.
    if (selected) {
      backStyle = " background-color :Highlight ";
      strBuf.append(" color :HighlightText ");
    } else if (targeted) {
      backStyle = " background-color : #" + getBlockedInstName(Color.YELLOW);
      strBuf.append(" color : #" + getBlockedInstName(Color.BLACK));
    }
    strBuf.append("\" value=\"").append(getCrosstabLogic(value)).append("\" ");

    if (rTitle != null && !rTitle.equals("")) {
      strBuf.append(" title=\"").append(getCrosstabLogic(rTitle)).append("\" ");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    jet.report.mode.JetRptMode jetRptMode = null;
    // When createChildren is set, no jetreportmode attributes are written.
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    // This closes the start tag, so every attribute, including the jetreportmode pairs, must be
    // appended before it.
    strBuf.append(">");

    if (vLines != null && vLines.size() > 0) {
      if (transWhileToHtml) {
        for (int i = 0; i < vLines.size(); i++) {

          // everyLinePos is indexed by line, so when it is non-empty it needs at least
          // vLines.size() rows.
          x0 = everyLinePos != null && everyLinePos.length > 0 ? getBrowserType(everyLinePos[i][0]) - elements[1] : 0;
          y0 = everyLinePos != null && everyLinePos.length > 0 ? getBrowserType(everyLinePos[i][1]) - elements[0] : 0;
          indent(strBuf, booleanValue++);
          strBuf.append("<span style=\"overflow:visible; white-space:nowrap; position:absolute; border-width:0px;"
              + formatS(x0, y0, -1, -1) + backStyle + "\">");
          // The background is repeated on an inner div so the highlight also sits behind the
          // line's text.
          if (selected || targeted) {
            strBuf.append("<div style=\"" + backStyle + "\">");
          }
          strBuf.append(getCrosstabLevelComponentBySubObject((String) vLines.get(i)));
          if (selected || targeted) {
            strBuf.append("</div>");
          }
          indent(strBuf, --booleanValue);
          strBuf.append("</span>");
        }
      } else {
        // Without line splitting, the whole value is written as one run with no per-line
        // positioning.
        indent(strBuf, booleanValue);
        strBuf.append(getCrosstabLogic(value));
      }
    } else {
      // With no lines, an empty span still carries the highlight background at the first line
      // position.
      indent(strBuf, booleanValue++);
      strBuf.append("<span style=\"overflow:visible; position:absolute; border-width:0px;" + formatS(x0, y0, -1, -1) + backStyle + "\">");
      indent(strBuf, --booleanValue);
      strBuf.append("</span>");
    }

    // This returns booleanValue to its value on entry.
    indent(strBuf, --booleanValue);
    if (hasUrl) {
      // An empty linked value gets ten non-breaking spaces so the anchor is not left without
      // content.
      if (value == null || value.equals("")) {
        strBuf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }

  /**
   * Emits a rank field as an img inside the wrapper. The image is used only when both of its
   * dimensions are positive; otherwise the box takes the field's size and src is empty.
   */
  String canConvertToChart(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as rank: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    RenderRank render = (RenderRank) field.getRender();

    boolean isImage = false;
    Image img = render.getImage();
    boolean getOriginal = false;
    Rectangle rt = null;
    int imgType = ImageLoader.getImageType(img);
    Dimension dim = null;
    if (render != null) {
      rt = render.getBounds();
      if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0)
        isImage = true;
      else {
        isImage = false;
        img = null;
      }
      boolean saveType = true;
      if (isImage) {
        // An image type of 0 asks fillColor for the image with saveType false. The returned image
        // and type replace the rendered ones.
        if (imgType == 0)
          saveType = false;
        ImageInfo imgInfo = fillColor.getImage(saveType, getOriginal, render);
        img = imgInfo.getImage();
        imgType = imgInfo.getType();
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        dim = new Dimension(width, height);
      }

    }

    // The rank bounds are scaled by cellId percent directly, then shifted by the left and top
    // padding.
    int x = isImage ? rt.x * cellId / 100 - elements[1] : 0;
    int y = isImage ? rt.y * cellId / 100 - elements[0] : 0;
    int w = isImage ? rt.width * cellId / 100 : getBrowserType(field.getWidth());
    int h = isImage ? rt.height * cellId / 100 : getBrowserType(field.getHeight());

    // getOriginal is always false here, so the image size is scaled by cellId percent and by
    // source over target DPI. Each integer division truncates: width 33 at cellId 50 gives
    // 1650/100=16, then 16*96/72=21.
    int curX = isImage && !getOriginal ? (new Double(dim.getWidth()).intValue()) * cellId / 100 * canConvertToRC / canGoToDetail : w;
    int curY = isImage && !getOriginal ? (new Double(dim.getHeight()).intValue()) * cellId / 100 * canConvertToRC / canGoToDetail : h;

    String imgSrc = isImage ? buildDynamicSrc(img, imgType) : "";

    String value = String.valueOf(render.getValue());
    String rTitle = render.getImageRankTitle();
    String alt = render.getAlt();

    indent(strBuf, booleanValue++);
    boolean hasUrl = getCurY(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, w, h) + "\">");
    indent(strBuf, booleanValue);
    strBuf.append("<img" + formatP("id", objectName) + formatP("objtype", "render_rank")
        + formatP("title", rTitle == null ? null : getCrosstabLogic(rTitle)));
    strBuf.append(formatP("src", imgSrc)
        + formatP("style", "position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "") + formatS(0, 0, curX, curY)))
        .append(formatP("value", getCrosstabLogic(value)));
    if (alt != null && !alt.equals("")) {
      strBuf.append(formatP("alt", getCrosstabLogic(alt)));
      strBuf.append(formatP("title", getCrosstabLogic(alt)));
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    jet.report.mode.JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --booleanValue);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }

  /**
   * Emits an input box. Name, TextFieldType, Disabled, rTitle, ReadOnly, Maxlength and
   * CharactorWidth must all be present. The casts fail on a missing property or a wrong type.
   */
  String canConvertToCrosstab(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as text field: " + field);

    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();
    String name = (String) field.getPropertyByName("Name").getObject();

    RenderTextField render = (RenderTextField) field.getRender();
    int x = getBrowserType(render.getX()) - elements[1];
    int y = getBrowserType(render.getY()) - elements[0];
    // The box grows by the padding on both sides while x and y shift back by left and top. A width
    // of 100 with padding {2,3,2,3} gives w=106 and x 3 to the left.
    int w = getBrowserType(render.getWidth()) + elements[1] + elements[3];
    int h = getBrowserType(render.getHeight()) + elements[0] + elements[2];

    int textFieldType = ((Number) field.getPropertyByName("TextFieldType").getObject()).intValue();
    // Only type 1 becomes a password input; every other value is plain text.
    boolean isPwd = textFieldType == 1;
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();
    int maxLength = ((Number) field.getPropertyByName("Maxlength").getObject()).intValue();
    int size = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();

    String attr_type = "text";

    String sdhtml = style(field);

    indent(strBuf, booleanValue++);
    boolean hasUrl = getCurY(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, w, h) + "\">");
    indent(strBuf, booleanValue);
    strBuf.append("<input" + formatP("id", objectName) + formatP("name", name == null ? "" : name)
        + formatP("type", isPwd ? "password" : attr_type) + formatP("class", getBottomAttachPosY(field))
        + formatP("style", "position:absolute;" + ((hasUrl) ? " cursor:pointer;" : "") + sdhtml + formatS(0, 0, w, h))
        + formatP("value", getCrosstabLogic(getCurX(field))));

    strBuf.append(formatP("maxlength", String.valueOf(maxLength)));
    strBuf.append(formatP("size", String.valueOf(size)));

    // rTitle must be non-null here; an empty title adds no attribute.
    if (!rTitle.equals(""))
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));
    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --booleanValue);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }

  /**
   * Emits a TEXTAREA. It has the same required properties as the input box, plus NumberLines and a
   * Boolean Autowarp.
   */
  String canConvertToRC(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as text area: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();
    String name = (String) field.getPropertyByName("Name").getObject();

    RenderTextArea render = (RenderTextArea) field.getRender();
    int x = getBrowserType(render.getX()) - elements[1];
    int y = getBrowserType(render.getY()) - elements[0];
    int w = getBrowserType(render.getWidth()) + elements[1] + elements[3];
    int h = getBrowserType(render.getHeight()) + elements[0] + elements[2];

    int rows = ((Number) field.getPropertyByName("NumberLines").getObject()).intValue();
    int cols = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();
    ((Boolean) field.getPropertyByName("Autowarp").getObject()).booleanValue();

    String sdhtml = style(field);

    indent(strBuf, booleanValue++);
    boolean hasUrl = getCurY(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, w, h) + "\">");
    indent(strBuf, booleanValue);
    strBuf.append("<TEXTAREA" + formatP("id", objectName) + formatP("name", name == null ? "" : name)
        + formatP("class", getBottomAttachPosY(field)) + formatP("style",
        "position:absolute; overflow:auto;" + ((hasUrl) ? " cursor:pointer;" : "") + sdhtml + formatS(0, 0, w, h)) + formatP("rows", String.valueOf(rows))
        + formatP("cols", String.valueOf(cols)));

    if (!rTitle.equals(""))
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));

    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    // The content follows '>' with no indent call, because anything written between the tags
    // becomes part of the textarea's text.
    strBuf.append(getCrosstabLogic(getCurX(field)));
    strBuf.append("</TEXTAREA>");

    indent(strBuf, --booleanValue);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }

  /**
   * Emits a checkbox as a square box placed at the render's icon position.
   */
  String canGoToDetail(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as checkbox: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    String name = (String) field.getPropertyByName("Name").getObject();

    RenderCheckBox render = (RenderCheckBox) field.getRender();

    String instValue = getCurX(field);
    boolean selected = ((Boolean) field.getPropertyByName("Check_Condition").getObject()).booleanValue();
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

    int iconX = getBrowserType(render.getIconX());
    int iconY = getBrowserType(render.getIconY());

    // 按图标尺寸模式确定偏移、宽和高
    int iconOffset = (convertInchToUnit == 0 ? 4 : (convertInchToUnit == 4 ? 3 : 0)) * cellId / 100;

    // Icon size mode 0 pulls the box back 4 units and mode 4 pulls it back 3, both scaled by
    // cellId. At cellId 150, mode 0 gives an offset of 6.
    int x = iconX - elements[1] - iconOffset;
    int y = iconY - elements[0] - iconOffset;

    // The side is 20, 18 or 13 before scaling. At cellId 150 that gives 30, 27 or 19, since
    // 1950/100 truncates to 19.
    int boxWidth = (convertInchToUnit == 0 ? 20 : (convertInchToUnit == 4 ? 18 : 13)) * cellId / 100;
    // check是正方形的,boxWidth==boxHeight
    int boxHeight = (convertInchToUnit == 0 ? 20 : (convertInchToUnit == 4 ? 18 : 13)) * cellId / 100;

    indent(strBuf, booleanValue++);
    boolean hasUrl = getCurY(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, boxWidth, boxHeight) + "\">");
    indent(strBuf, booleanValue);
    strBuf.append("<input" + formatP("id", objectName) + formatP("name", name == null ? "" : name) + formatP("type", "checkbox")
        + formatP("value", getCrosstabLogic(instValue))
        + formatP("style", "position:absolute;margin:0px;" + formatS(0, 0, boxWidth, boxHeight) + ((hasUrl) ? " cursor:pointer;" : "")));

    if (!rTitle.equals(""))
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));
    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }
    if (selected) {
      strBuf.append(" checked");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --booleanValue);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }

  /**
   * Emits a radio button using the same icon offset and box size rules as the checkbox.
   */
  String cellId(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as radio: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    String name = (String) field.getPropertyByName("Name").getObject();

    RenderRadioButton render = (RenderRadioButton) field.getRender();

    String instValue = getCurX(field);
    boolean selected = ((Boolean) field.getPropertyByName("Check_Condition").getObject()).booleanValue();
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

    // 按图标尺寸模式确定偏移、宽和高
    int iconOffset = (convertInchToUnit == 0 ? 4 : (convertInchToUnit == 4 ? 3 : 0)) * cellId / 100;

    int x = getBrowserType(render.getIconX()) - elements[1] - iconOffset;
    int y = getBrowserType(render.getIconY()) - elements[0] - iconOffset;

    int x2 = x;
    int y2 = y;

    // radio是正方形的,boxWidth==boxHeight
    int boxWidth = (convertInchToUnit == 0 ? 20 : (convertInchToUnit == 4 ? 18 : 13)) * cellId / 100;
    int boxHeight = (convertInchToUnit == 0 ? 20 : (convertInchToUnit == 4 ? 18 : 13)) * cellId / 100;

    indent(strBuf, booleanValue++);
    boolean hasUrl = getCurY(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x2, y2, boxWidth, boxHeight) + "\">");
    indent(strBuf, booleanValue);
    strBuf.append("<input" + formatP("id", objectName) + formatP("name", name == null ? "" : name) + formatP("type", "radio")
        + formatP("value", getCrosstabLogic(instValue))
        + formatP("style", "position:absolute;margin:0px;" + formatS(0, 0, boxWidth, boxHeight) + ((hasUrl) ? " cursor:pointer;" : "")));

    if (!rTitle.equals("")) {
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));
    }
    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }
    if (selected) {
      strBuf.append(" checked");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --booleanValue);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }
}
