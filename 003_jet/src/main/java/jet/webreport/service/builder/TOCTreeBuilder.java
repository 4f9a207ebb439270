/*
 * Turns a data stream table of contents into a JNode tree for a DHTML tree view. A public
 * buildTOCTree fetches the DSTOC through the shared DHTMLService communicator for a report and
 * data name, then buildTOCNode walks the TOCNode children recursively, giving each node a label,
 * an icon path from contractImage, and page, x and y children. Given a path value, addChild first
 * resolves that path to one TOCNode and the tree starts there. The full-tree root also carries CSS
 * built from the TOC's font and colour properties, and getDefaultSetting fills the Properties that
 * map node types and fields to output tags and attributes.
 */
package jet.webreport.service.builder;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Properties;

import jet.datastream.DSTOC;
import jet.datastream.TOCNode;
import jet.web.dhtml.DHTMLService;
import jet.webreport.util.FileUtil;
import jet.webreport.util.JNode;

import util.Node;

/**
 * <b>TOCTreeBuilder</b> build a TOC tree <tt>JNode</tt> based on DataStream TOC. 
 * 
 *   jTree
 *     jTreeNode
 *       page
 * 
 *       x
 * 
 *       y
 * 
 *       jTreeNode
 *         page
 * 
 *         x
 * 
 *         y
 */
public final class TOCTreeBuilder {

  /** jTreeNode */
  public static final String TYPE_TOCNODE = "tocnode";

  /** jTreeNode */
  public static final String TYPE_TOCGRP = "tocgrp";

  /** p */  
  public static final String TYPE_PAGE = "page";

  /** x */  
  public static final String TYPE_X = "x";

  /** y */  
  public static final String TYPE_Y = "y";

  /** Shared DHTML service used to reach the data stream communicators */
  private DHTMLService dhtmlService = DHTMLService.getInstance();

  /**
   * Build a TOC tree starting at the node addressed by the given path.
   *
   * @param  reportName
   * @param  dataName
   * @param  showName
   * @param  value
   * @param  setting
   * @return 
   */
  public JNode buildTOCTree(
    String reportName,
    String dataName,
    boolean showName,
    String value,
    Properties setting) {

    // Without a path there is nothing to resolve, so the whole tree is built instead.
    if (value == null) {
      return buildTOCTree(reportName, dataName, showName, setting);
    }

    // Returned empty whenever the TOC, its root node or the path target is missing, so callers
    // always get a node.
    JNode root = new JNode("root");

    DSTOC toc =
      dhtmlService.ds.getCommunicator(reportName, dataName).getDSTOC();

    if (toc == null) {
      return root;
    }

    TOCNode tocRoot = toc.getTOCNode();
    if (tocRoot == null) {
      return root;
    }

    // Resolves the path against the whole TOC; an absolute path such as "/Top/East" is matched
    // from the topmost node down.
    TOCNode tocNode = addChild(tocRoot, value);
    if (tocNode == null) {
      return root;
    }

    // The subtree node is returned directly rather than added under root, and it gets no treeCSS
    // or nodeCSS attributes; delay is false so this node's own children are always built.
    return buildTOCNode(
      reportName,
      dataName,
      showName,
      tocNode,
      value,
      false,
      setting);

  }

  /**
   * Build a TOC section tree
   *
   * @param  reportName
   * @param  dataName
   * @param  showName
   * @param  setting
   * @return 
   */
  public JNode buildTOCTree(
    String reportName,
    String dataName,
    boolean showName,
    Properties setting) {

    JNode root = new JNode("root");

    DSTOC toc =
      dhtmlService.ds.getCommunicator(reportName, dataName).getDSTOC();

    if (toc == null) {
      return root;
    }

    // Set only when the TOC background property holds a Color.
    String treeCss = backgroundStyle(toc);
    if (treeCss != null) {
      root.setAttribute("treeCSS", treeCss);
    }

    // This overload takes a DSTOC and returns the text style string, not a tree.
    String nodecss = buildTOCTree(toc);
    if (nodecss != null) {
      root.setAttribute("nodeCSS", nodecss);
    }
    TOCNode tocRoot = toc.getTOCNode();
    if (tocRoot == null) {
      return root;
    }

    // Starts at the TOC root with no path; delay false means the first level is expanded even if
    // it has more than ten children.
    JNode tree = buildTOCNode(
      reportName,
      dataName,
      showName,
      tocRoot,
      null,
      false,
      setting);

    root.addChild(tree);
    return root;
  }

  /**
   * 
   * @param reportName
   * @param dataName
   * @param showName
   * @param toc
   * @param value
   *            the value is the value where the tree will expanded to
   * @param delay 
   * @param setting 
   * @return jet.webreport.util.JNode
   */
  private JNode buildTOCNode(
    String reportName,
    String dataName,
    boolean showName,
    TOCNode toc,
    String value,
    boolean delay,
    Properties setting) {

    String valstr = toc.getNodeDisplayValue();
    String valen = toc.getValue();

    String name = toc.getName();
    String label;
    // With showName, name "Region" and display value "East" give "Region: East"; when name and
    // display value are equal only "Region: " is kept.
    if (showName && name != null && name.length() != 0) {
      String prefix = name + ": ";
      label = !name.equals(valstr) ? prefix + valstr : prefix;
    } else {
      label = valstr;
    }

    // Nodes whose icon ends in sum.gif also show their raw value, so "Region: East" with value 120
    // becomes "Region: East(120)"; an empty display value falls back to appending the raw value.
    if (valstr != null && valstr.length() != 0) {
      if (toc.getImg() != null && toc.getImg().endsWith("sum.gif")) {
        StringBuffer strb = new StringBuffer();
        strb.append("(").append(valen).append(")");
        label += strb.toString();
      }
    } else {
      label += valen;
    }

    // The label fills all three of the node's text slots, which the default settings map to text,
    // value and tip.
    JNode node = new JNode(TYPE_TOCNODE, label, label, label);
    node.setAttribute("contractImg", contractImage(toc, setting));

    JNode pageNode = new JNode(TYPE_PAGE);
    String pageNum = Integer.toString(toc.getPage());
    pageNode.setName("page");
    pageNode.setText(pageNum);
    node.addChild(pageNode);

    JNode xNode = new JNode(TYPE_X);
    // TOC coordinates are in report units and are converted to pixels for the browser.
    String xPath = Integer.toString(Unit.convertUnitToPixel(toc.getX()));
    xNode.setName("x");
    xNode.setText(xPath);
    node.addChild(xNode);

    JNode yNode = new JNode(TYPE_Y);
    String yPath = Integer.toString(Unit.convertUnitToPixel(toc.getY()));
    yNode.setName("y");
    yNode.setText(yPath);
    node.addChild(yNode);

    Node[] nodes = toc.getNodes();
    if (nodes != null && nodes.length != 0) {
      TOCNode nodeItem = (TOCNode) nodes[0];
      String itemName = nodeItem.getName();
      // Grouping applies only when names are hidden: the first child's name then becomes a
      // separate group node so the name still appears once.
      int depth = showName == false ? 1 : 0;
      boolean grpFlag = depth == 1
        && (itemName != null) && (itemName.length() != 0);
      // non-zero when children are placed under a group node
      int j = 0;
      // Stays null unless grpFlag is set; j tells the loop below which parent receives the
      // children.
      JNode groupnode = null;
      if (grpFlag) {
        groupnode = new JNode(TYPE_TOCGRP, itemName, itemName, itemName);
        groupnode.setAttribute(
          "contractImg",
          contractImage(nodeItem, setting));

        // The group reuses the parent's page, x and y nodes, so clicking the group goes to the
        // same place as its parent.
        JNode pageNode2 = pageNode;
        groupnode.addChild(pageNode2);

        JNode xNode2 = xNode;
        groupnode.addChild(xNode2);

        JNode yNode2 = yNode;
        groupnode.addChild(yNode2);

        node.addChild(groupnode);
        j++;
      }

      int nodeLen = nodes.length;
      // Nested nodes (delay true) with more than ten children are not expanded here; instead src
      // points at delay.url with an NV= parameter for loading later.
      if (nodeLen > 10 && delay) {
        node.setAttribute("src", setting.getProperty("delay.url")
            + "NV=");
        if (value != null) {
          // The prefix is the parent folder of the path value, so with value "/Top/East" it
          // becomes the canonical form of "/Top/East/../", normally "/Top/".
          node.setPathPrefix(FileUtil.getCanonicalPath(value + "/../"));
        }
      } else {
        // Children are built with delay true, so only the first level below the starting node is
        // always expanded.
        for (int i = 0; i < nodeLen; i++) {
          JNode node2 = buildTOCNode(reportName, dataName, showName,
              (TOCNode) nodes[i], value, true, setting);

          // When a group node exists every child goes under it instead of directly under node.
          if (j == 0) {
            if (node2 != null) {
              node.addChild(node2);
            }
          } else {
            if (node2 != null) {
              groupnode.addChild(node2);
            }
          }
        }
      }
    }
    return node;
  }

  /**
   * 
   * @param toc
   * @param value  the value is the value where the tree will expanded to
   * @return 
   */
  private TOCNode addChild(TOCNode toc, String value) {

    // Ends the recursion once every path segment has been consumed.
    if (value == null) {
      return null;
    }

    String pathstr = null;
    // An absolute path names the topmost node first; only a path with a second slash is handled,
    // so "/Top" alone yields null.
    if (value.startsWith("/")) {
      TOCNode root = append(toc);
      String valstr = root.getNodeDisplayValue();

      pathstr = value;
      int pathIndex = pathstr.indexOf("/", 1);
      String pathFirst = null;

      if (pathIndex != -1) {
        pathFirst = pathstr.substring(1, pathIndex);
        int nameIdx = pathFirst.indexOf(": ");
        if (nameIdx != -1) {
          pathFirst = pathFirst.substring(nameIdx + 2);
        }
        pathstr = pathstr.substring(pathIndex + 1);
        // The first segment, with any "name: " prefix removed, must equal the root's display
        // value; the rest is then resolved as a relative path from the root.
        if (pathFirst.equals(valstr)) {
          return addChild(root, pathstr);
        } else {
          return null;
        }
      }
    } else {
      // Splits off the first segment, so "East/Q1" gives segment "East" and remaining value "Q1";
      // with no slash the remaining value becomes null.
      int idx = value.indexOf("/");
      if (idx != -1) {
        pathstr = value.substring(0, idx);
        value = value.substring(idx + 1);
      } else {
        pathstr = value;
        value = null;
      }

      // Labels built with showName look like "Region: East", so the part before ": " is dropped to
      // match display values.
      int nameIdx = pathstr.indexOf(": ");
      if (nameIdx != -1) {
        pathstr = pathstr.substring(nameIdx + 2);
      }

      Node[] nodes = toc.getNodes();
      int len = nodes.length;
      for (int j = 0; j < len; j++) {
        TOCNode node = (TOCNode) (nodes[j]);
        String name = node.getName();
        String valstr = node.getNodeDisplayValue();

        // A display value match either ends the walk at this child or continues into it with the
        // remaining segments.
        if (pathstr.equals(valstr)) {
          if (value != null) {
            return addChild(node, value);
          }
          return node;
        } else if (pathstr.equals(name)) {
          // A segment equal to a child's name matches a group label; if it is the last segment the
          // parent itself is returned, otherwise the next segment is matched against the same
          // children.
          if (value == null) {
            return toc;
          } else {
            idx     = value.indexOf("/");
            pathstr = null;
            if (idx != -1) {
              pathstr = value.substring(0, idx);
              value   = value.substring(idx + 1);
            } else {
              pathstr = value;
              value = null;
            }
            // restart the scan with the next path segment
            j = -1;
          }
        }
      }
    }
    // Reached when no child matches, or an absolute path has only one segment.
    return null;
  }

  /**
   * Returns the topmost ancestor of the given node.
   *
   * @param toc
   * @return 
   */
  private TOCNode append(TOCNode toc) {
    // Recurses up the parent chain until a node has no parent.
    TOCNode root = (TOCNode) toc.getParent();
    return root == null ? toc : append(root);
  }

  /**
   * 
   * @param toc
   * @return 
   */
  private String backgroundStyle(DSTOC toc) {
    String style = null;
    // Non-Color values leave the style null, so no treeCSS attribute is set.
    Object back = toc.getPropertyByName("Background").getObject();
    if (back instanceof Color) {
      StringBuffer strb = new StringBuffer("background-color:#");
      strb.append(colorToHex((Color) back));
      strb.append(";");
      style = strb.toString();
    }
    return style;
  }

  /**
   * 
   * @param toc
   * @return 
   */
  private String buildTOCTree(DSTOC toc) {
    // Reads the TOC's text properties and turns them into inline CSS for tree node labels.
    Boolean strikeOut = (Boolean)
      toc.getPropertyByName("StrikeOut").getObject();

    Boolean underline = (Boolean)
      toc.getPropertyByName("Underline").getObject();

    Boolean italic = (Boolean)
      toc.getPropertyByName("Italic").getObject();

    Boolean bold = (Boolean)
      toc.getPropertyByName("Bold").getObject();

    Color color = null;
    String hex = null;
    Object back = toc.getPropertyByName("Foreground").getObject();
    if (back instanceof Color) {
      color = (Color) back;
      hex = colorToHex(color);
    }

    String font = (String)
      toc.getPropertyByName("FontFace").getObject();

    // Font size is stored in report units and emitted in pixels.
    int fSize =
      Unit.convertUnitToPixel(
        ((Integer)
          toc.getPropertyByName("FontSize").getObject()).intValue());

    StringBuffer style = new StringBuffer();
    style.append(italic.booleanValue() ? "font-style:italic; " : "");
    // Both flags give "text-decoration:line-through  underline; "; underline alone gives
    // "text-decoration: underline; ".
    if (strikeOut.booleanValue() || underline.booleanValue()) {
      style.append("text-decoration:")
        .append(strikeOut.booleanValue() ? "line-through " : "");
      style.append(underline.booleanValue() ? " underline" : "")
        .append("; ");
    }
    style.append(bold.booleanValue() ? "font-weight: bold; " : "");
    style.append("font-size:").append(fSize).append("px; ");
    // A font face of "Default" adds no font-family, leaving the browser's inherited font.
    style.append("Default".equals(font)
      ? ""
      : ("font-family: " + font + "; "));
    style.append(hex == null ? "" : ("color:#" + hex + "; "));

    return style.toString();
  }

  /**
   * 
   * @param color
   * @return 
   */
  private String colorToHex(Color color) {
    if (color == null) {
      return null;
    }
    // getRGB packs alpha into the top byte, so opaque red 0xFFFF0000 becomes "ffff0000".
    String hex = Integer.toHexString(color.getRGB());
    // Dropping the first two characters removes the alpha byte, so "ffff0000" becomes "ff0000".
    String colorStr = hex.substring(2);
    return colorStr;
  }

  /**
   * 
   * @param node
   * @param setting
   * @return 
   */
  private String contractImage(TOCNode node, Properties setting) {
    StringBuffer strb = new StringBuffer();

    // Paths are relative to images.path, so with "img/" an icon lands at "img/toc/...".
    String imgpath = setting.getProperty("images.path", "");
    strb.append(imgpath).append("toc/");
    String img = node.getImg();
    if (img == null || img.length() == 0) {
      // Without an explicit image the node's object type code picks one of the toc_ icon files.
      switch (node.getObjType()) {
        case 34 :
          strb.append("toc_crosstable.gif");
          break;
        case 44 :
        case 16777216 :
          strb.append("toc_group.gif");
          break;
        case 45 :
          strb.append("toc_sectionobject.gif");
          break;
        case 46 :
          strb.append("toc_tabular.gif");
          break;
        case 47 :
          strb.append("toc_tabularcell.gif");
          break;
        case 128 :
          strb.append("toc_image.gif");
          break;
        case 257 :
          strb.append("toc_textfiled.gif");
          break;
        case 258 :
          strb.append("toc_dbfield.gif");
          break;
        case 512 :
          strb.append("toc_section.gif");
          break;
        case 262177 :
          strb.append("toc_reportbody.gif");
          break;
        case 262178 :
          strb.append("toc_paragraph.gif");
          break;
        case 262179 :
          strb.append("toc_table.gif");
          break;
        case 262181 :
          strb.append("toc_textbox.gif");
          break;
        // Unlisted type codes use folder.gif, one level up from the toc folder.
        default :
          strb.append("../folder.gif");
      }
    } else {
      // An explicit image name is lower-cased and prefixed, so "Sum.GIF" becomes
      // "toc/toc_sum.gif".
      img = img.toLowerCase();
      strb.append("toc_").append(img);
    }
    return strb.toString();
  }

  /**
   * Get default tree's setting
   * 
   * @param  setting
   * @return Properties
   */
  public static Properties getDefaultSetting(Properties setting) {

    // The given Properties object is changed in place and returned; null gets a new one.
    if (setting == null) {
      setting = new Properties();
    }

    // images.path is the only caller value kept; every key set below overwrites any existing
    // value.
    String imgpath = setting.getProperty("images.path", "");

    // Map the JNode name, value and description fields to output attributes text, value and tip.
    setting.setProperty("node.name.map", "text");
    setting.setProperty("node.value.map", "value");
    setting.setProperty("node.desc.map", "tip");

    setting.setProperty("root.tag", "jTree");
    // Group nodes use the same tag as ordinary nodes, so both appear as jTreeNode elements.
    setting.setProperty("tocnode.tag", "jTreeNode");
    setting.setProperty("tocgrp.tag", "jTreeNode");
    setting.setProperty("page.tag", "p");
    setting.setProperty("x.tag", "x");
    setting.setProperty("y.tag", "y");

    setting.setProperty("att.1", "contractImg");
    setting.setProperty("att.2", "expandImg");
    setting.setProperty("att.3", "enableDrag");
    setting.setProperty("att.4", "expandLevel");
    setting.setProperty("att.5", "resourcePath");
    setting.setProperty("att.6", "treeStyle");

    setting.setProperty("root.enableDrag", "false");
    setting.setProperty("root.expandLevel", "1");
    setting.setProperty("root.treeStyle", "1");
    // The tree's resource path copies the same images.path used to build icon paths.
    setting.setProperty("root.resourcePath", imgpath);

    return setting;
  }
}
