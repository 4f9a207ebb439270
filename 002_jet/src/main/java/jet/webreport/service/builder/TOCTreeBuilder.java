/*
 * Turns a report's table of contents into a JNode tree for the web tree widget. The TOC data comes
 * from the DHTML service's communicator for an asId/rtId pair. The whole TOC can be built under a
 * "root" node that carries tree and node CSS, or only the subtree found by a slash-separated
 * component path. Each TOC entry becomes a "tocnode" with page, x and y children and a contract
 * image path. When a node's first child has a name and aliasing is off, the children are wrapped
 * in a "tocgrp" node. getDefaultSetting fills the Properties with the tag and attribute mappings
 * that go with these node types.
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

public final class TOCTreeBuilder {
	public static final String TYPE_TOCNODE = "tocnode";

	public static final String TYPE_TOCGRP = "tocgrp";

	public static final String TYPE_PAGE = "page";

	public static final String TYPE_X = "x";

	public static final String TYPE_Y = "y";

	/**
	 * Taken once from the singleton when the builder is created; each build call asks its ds field
	 * for a fresh communicator.
	 */
	private DHTMLService dhtmlService = DHTMLService.getInstance();

	/**
	 * With a component path, returns the matched subtree node itself, not wrapped in "root" and
	 * without treeCSS or nodeCSS. It returns an empty "root" when there is no TOC data, no TOC
	 * root node, or no path match.
	 */
	public JNode buildTOCTree(String asId, String rtId, boolean isalias,
			String component, Properties data) {
		if (component == null) {
			return buildTOCTree(asId, rtId, isalias, data);
		}
		JNode root = new JNode("root");
		DSTOC tocData = dhtmlService.ds.getCommunicator(asId, rtId).getDSTOC();
		if (tocData == null) {
			return root;
		}
		TOCNode tNode = tocData.getTOCNode();
		if (tNode == null) {
			return root;
		}
		// isRec is false here, so the matched node's children are always expanded, however many
		// there are.
		tNode = addChild(tNode, component);
		if (tNode == null) {
			return root;
		}
		// The component is passed as rootPath, so delay-loaded descendants get a path prefix of
		// the component's parent.
		JNode jn = buildTOCNode(asId, rtId, isalias, tNode, component, false,
				data);
		return jn;
	}

	public JNode buildTOCTree(String asId, String rtId, boolean isalias,
			Properties data) {
		JNode root = new JNode("root");
		DSTOC tocData = dhtmlService.ds.getCommunicator(asId, rtId).getDSTOC();

		if (tocData == null) {
			return root;
		}
		// treeCSS is set only when Background holds a Color, since getBackgroundStyle returns null
		// otherwise.
		String style = getBackgroundStyle(tocData);
		if (style != null) {
			root.setAttribute("treeCSS", style);
		}
		style = getNodeStyle(tocData);
		if (style != null) {
			root.setAttribute("nodeCSS", style);
		}
		TOCNode tNode = tocData.getTOCNode();
		if (tNode == null) {
			return root;
		}
		root.addChild(buildTOCNode(asId, rtId, isalias, tNode, null, false, data));
		return root;
	}

	/**
	 * Builds the label recursively. With isalias true, name "Region" and display "East", the label
	 * is "Region: East". If the name equals the display value, the label is "Region: ". A node
	 * whose image ends in "sum.gif" gets its value appended in parentheses, for example
	 * "Total(120)".
	 */
	private JNode buildTOCNode(String asId, String rtId, boolean isalias,
			TOCNode root, String rootPath, boolean isRec, Properties data) {
		String displayVal = root.getNodeDisplayValue();
		String val = root.getValue();
		String path;
		String name = root.getName();
		if (isalias) {
			if (name == null || name.length() == 0) {
				path = displayVal;
			} else {
				path = name + ": ";
				if (!name.equals(displayVal)) {
					path += displayVal;
				}
			}
		} else {
			path = displayVal;
		}
		if (displayVal != null && !"".equals(displayVal)) {
			if (root.getImg() != null && root.getImg().endsWith("sum.gif")) {
				StringBuffer buff = new StringBuffer();
				buff.append("(").append(val).append(")");
				path += buff.toString();
			}
		} else {
			path += val;
		}

		// The label serves as the node's name, value and description alike.
		JNode tocNode = new JNode(TYPE_TOCNODE, path, path, path);
		tocNode.setAttribute("contractImg",
				getContractImage(root, data));

		JNode pNode = new JNode(TYPE_PAGE);
		String pStr = Integer.toString(root.getPage());
		pNode.setName(TYPE_PAGE);
		pNode.setText(pStr);
		tocNode.addChild(pNode);

		JNode xNode = new JNode(TYPE_X);
		String xStr = Integer.toString(Unit.convertUnitToPixel(root.getX()));
		xNode.setName(TYPE_X);
		xNode.setText(xStr);
		tocNode.addChild(xNode);

		JNode yNode = new JNode(TYPE_Y);
		String yStr = Integer.toString(Unit.convertUnitToPixel(root.getY()));
		yNode.setName(TYPE_Y);
		yNode.setText(yStr);
		tocNode.addChild(yNode);

		Node[] nodes = root.getNodes();
		if (nodes == null || nodes.length == 0) {
			return tocNode;
		}

		TOCNode firstChild = (TOCNode) nodes[0];
		// Only the first child's name decides whether grouping happens and what the group is
		// labelled.
		boolean isGroup = !isalias;
		String groupName = firstChild.getName();
		if (groupName == null || groupName.length() == 0) {
			isGroup = false;
		}
		JNode groupNode = null;
		if (isGroup) {
			groupNode = new JNode(TYPE_TOCGRP, groupName, groupName, groupName);
			groupNode.setAttribute(
					"contractImg", getContractImage(firstChild, data));
			// The group gets the same page, x and y nodes as its parent, so it points at the
			// parent's location.
			groupNode.addChild(pNode);
			groupNode.addChild(xNode);
			groupNode.addChild(yNode);
			tocNode.addChild(groupNode);
		}

		int len = nodes.length;
		// nested nodes with many children are loaded later through the delay URL
		if (len > 10 && isRec) {
			tocNode.setAttribute("src", data.getProperty("delay.url")
					+ "NV=");
			if (rootPath != null) {
				tocNode.setPathPrefix(FileUtil.getCanonicalPath(rootPath
						+ "/../"));
			}
			return tocNode;
		}
		JNode child = null;
		// Children are built with isRec true, so any child with more than ten children of its own
		// is deferred. With grouping on, children go under the group instead of the tocnode.
		for (int i = 0; i < len; i++) {
			child = buildTOCNode(asId, rtId, isalias, (TOCNode) nodes[i],
					rootPath, true, data);
			if (isGroup) {
				if (child != null) {
					groupNode.addChild(child);
				}
			} else {
				if (child != null) {
					tocNode.addChild(child);
				}
			}
		}
		return tocNode;
	}

	// Resolves a component path (absolute when it starts with "/") to the matching TOC node.
	private TOCNode addChild(TOCNode tNode, String compPath) {
		String showVal = null;
		if (compPath == null) {
			return null;
		}

		int p;
		String tmp;
		// For an absolute path, climbs to the topmost ancestor and takes the first segment,
		// dropping any "name: " prefix. If that segment equals the top node's display value, it
		// recurses on the rest as a relative path. For example, "/Report/Region: East" is checked
		// against "Report" and then resolved as "Region: East". A single segment or a mismatch
		// returns null.
		if (compPath.startsWith("/")) {
			tNode = append(tNode);
			p = compPath.indexOf("/", 1);
			String nodeStr = null;
			if (p != -1) {
				showVal = compPath.substring(1, p);
				int tmp1 = showVal.indexOf(": ");
				if (tmp1 != -1) {
					showVal = showVal.substring(tmp1 + 2);
				}
				nodeStr = compPath.substring(p + 1);
				if (showVal.equals(tNode.getNodeDisplayValue())) {
					return addChild(tNode, nodeStr);
				}
			}

		} else {
			// Splits off the first segment and keeps the text after ": ", so "Region: East" gives
			// "East". A child whose display value matches is returned, or recursed into when more
			// path remains.
			int p1 = compPath.indexOf("/");
			tmp = null;
			if (p1 != -1) {
				tmp = compPath.substring(0, p1);
				compPath = compPath.substring(p1 + 1);
			} else {
				tmp = compPath;
				compPath = null;
			}
			p = tmp.indexOf(": ");
			if (p != -1) {
				showVal = tmp.substring(p + 2);
			} else {
				showVal = tmp;
			}
			Node[] nodes = tNode.getNodes();
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				TOCNode n = (TOCNode) nodes[i];
				String name = n.getName();
				if (showVal.equals(n.getNodeDisplayValue())) {
					if (compPath != null) {
						return addChild(n, compPath);
					}
					return n;
				}
				// A segment that matches a child's name instead acts as a group label. The next
				// segment is taken verbatim, without ": " stripping, and i = -1 restarts the scan
				// over the same children. If no path remains, the current parent is returned.
				if (showVal.equals(name)) {
					if (compPath == null) {
						return tNode;
					}
					p = compPath.indexOf("/");
					if (p != -1) {
						tmp = compPath.substring(0, p);
						compPath = compPath.substring(p + 1);
					} else {
						tmp = compPath;
						compPath = null;
					}
					showVal = tmp;
					i = -1;
				}
			}
		}
		return null;
	}

	/**
	 * Recurses through getParent until it reaches the topmost node.
	 */
	private TOCNode append(TOCNode node) {
		TOCNode parent = (TOCNode) node.getParent();
		return parent == null ? node : append(parent);
	}

	private String getBackgroundStyle(DSTOC tocData) {
		String style = null;
		Object wpColor = tocData.getPropertyByName("Background").getObject();
		boolean color_bool = wpColor instanceof Color;
		if (color_bool) {
			StringBuffer sb = new StringBuffer("background-color:#");
			sb.append(toHexColor((Color) wpColor)).append(";").toString();
			style = sb.toString();
		}
		return style;
	}

	/**
	 * The casts unbox StrikeOut, Underline, Italic, Bold and FontSize, so those properties must
	 * hold non-null Boolean and Integer values. The result is never null. Italic, underline and
	 * bold yield "font-style:italic; text-decoration: underline; font-weight: bold; font-size:Npx;
	 * ". The font family is left out when the face is "Default".
	 */
	private String getNodeStyle(DSTOC tocData) {
		boolean strikeout = (Boolean) tocData
				.getPropertyByName("StrikeOut").getObject();
		boolean isunderline = (Boolean) tocData.getPropertyByName(
				"Underline").getObject();
		boolean isoblique = (Boolean) tocData.getPropertyByName("Italic")
				.getObject();
		boolean isbold = (Boolean) tocData.getPropertyByName("Bold")
				.getObject();
		String style = null;
		Object wpColor = tocData.getPropertyByName("Foreground")
				.getObject();
		boolean color_bool = wpColor instanceof Color;
		if (color_bool) {
			style = toHexColor((Color) wpColor);
		}
		String face = (String) tocData.getPropertyByName("FontFace")
				.getObject();
		int size = (Integer) tocData.getPropertyByName("FontSize")
				.getObject();
		size = Unit.convertUnitToPixel(size);

		StringBuffer sb = new StringBuffer();
		String tmp = isoblique ? "font-style:italic; " : "";
		sb.append(tmp);

		if (strikeout || isunderline) {
			sb.append("text-decoration:");
			tmp = strikeout ? "line-through " : "";
			sb.append(tmp);
			tmp = isunderline ? " underline" : "";
			sb.append(tmp).append("; ");
		}

		tmp = isbold ? "font-weight: bold; " : "";
		sb.append(tmp);

		sb.append("font-size:").append(size).append("px; ");

		if (!"Default".equals(face)) {
			sb.append("font-family: ").append(face).append("; ");
		}

		if (style != null) {
			sb.append("color:#").append(style).append("; ");
		}

		return sb.toString();
	}

	private String toHexColor(Color color) {
		if (color == null)
			return null;
		// Forcing the alpha byte to ff always gives eight hex digits, so dropping two leaves six.
		// Color(0,0,255) gives "ff0000ff" and then "0000ff".
		return Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
	}

	/**
	 * The path is images.path, then "toc/", then either "toc_" plus the lowercased node image or a
	 * file chosen by object type. With images.path "img/" and image "Sum.gif", the result is
	 * "img/toc/toc_sum.gif". Unlisted types use "../folder.gif", one level above toc/.
	 */
	private String getContractImage(TOCNode root,
			Properties data) {
		String res_path = (String)data.getProperty("images.path", "");
		StringBuffer buf = new StringBuffer(res_path).append("toc/");
		String image = root.getImg();
		if (image != null && image.length() != 0) {
			buf.append("toc_").append(image.toLowerCase());
		} else {
			int type = root.getObjType();
			switch (type) {
			case 46:
				buf.append("toc_tabular.gif");
				break;
			case 44:
			case 16777216:
				buf.append("toc_group.gif");
				break;
			case 258:
				buf.append("toc_dbfield.gif");
				break;
			case 512:
				buf.append("toc_section.gif");
				break;
			case 262178:
				buf.append("toc_paragraph.gif");
				break;
			case 262181:
				buf.append("toc_textbox.gif");
				break;
			case 257:
				buf.append("toc_textfiled.gif");
				break;
			case 47:
				buf.append("toc_tabularcell.gif");
				break;
			case 45:
				buf.append("toc_sectionobject.gif");
				break;
			case 128:
				buf.append("toc_image.gif");
				break;
			case 262177:
				buf.append("toc_reportbody.gif");
				break;
			case 262179:
				buf.append("toc_table.gif");
				break;
			case 34:
				buf.append("toc_crosstable.gif");
				break;
			default:
				buf.append("../folder.gif");
				break;
			}
		}
		return buf.toString();
	}

	/**
	 * Creates the Properties when null and overwrites these keys on every call. The att.N entries
	 * list the attribute names to emit, and root.resourcePath copies images.path, or "" when it is
	 * absent.
	 */
	public static Properties getDefaultSetting(Properties data) {
		if (data == null)
			data = new Properties();
		String res_path = (String)data.getProperty("images.path", "");
		data.setProperty("node.name.map", "text");
		data.setProperty("node.value.map", "value");
		data.setProperty("node.desc.map", "tip");
		data.setProperty("root.tag", "jTree");
		data.setProperty("tocnode.tag", "jTreeNode");
		data.setProperty("tocgrp.tag", "jTreeNode");
		data.setProperty("page.tag", "p");
		data.setProperty("x.tag", TYPE_X);
		data.setProperty("y.tag", TYPE_Y);
		data.setProperty("att.1", "contractImg");
		data.setProperty("att.2", "expandImg");
		data.setProperty("att.3", "enableDrag");
		data.setProperty("att.4", "expandLevel");
		data.setProperty("att.5", "resourcePath");
		data.setProperty("att.6", "treeStyle");
		data.setProperty("root.enableDrag", "false"); // true - false
		data.setProperty("root.expandLevel", "1");
		data.setProperty("root.treeStyle", "1");
		data.setProperty("root.resourcePath", res_path);
		return data;
	}
}
