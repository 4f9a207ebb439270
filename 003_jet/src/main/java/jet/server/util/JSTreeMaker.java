/*
 * Builds an HTML fragment that renders path-named JSTreeNode objects as a collapsible tree,
 * followed by inline CSS and JavaScript. getTree drives everything: getDirList records the names
 * and works out each node's root, directory and last-sibling flags from the other names, and
 * sortList can optionally regroup them. Every name then becomes a one-row table, written by
 * writeRoot or writeChild, with connector images from writeBehandImage. Each directory row opens a
 * hidden SPAN that wraps the rows after it until addEndSpan closes it. All helpers append to one
 * shared output buffer and read the shared name list, map and counters, so they only work after
 * getDirList has filled them and in the order getTree calls them.
 */
package jet.server.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.util.APIUtil;

public class JSTreeMaker {
	/** ** Static Constant path delimiter ***** */
	public static final String DELIMITERS = "/";
	
	/**
	 * Node names in input order. getDir treats element 0 as the root path, so the first node must
	 * be the root. When sorting is on, getTree replaces this list with the result of sortList.
	 */
	Vector<String> allNames = new Vector<String>();
	/**
	 * Maps each node name to its node. If two nodes share a name, the later one overwrites the
	 * earlier, while allNames keeps both entries.
	 */
	Hashtable<String,JSTreeNode> nodeMap = new Hashtable<String, JSTreeNode>();
	Vector<JSTreeNode> nodes = new Vector<JSTreeNode>();
	/**
	 * Numbers directory rows: it makes the ids menuTree<n>, imgsrc<n>, src<n> and lcolor_<n>
	 * unique. writeRoot increments it only after writing all of them.
	 */
	int idCounter = 0;
	/**
	 * Numbers leaf rows for the ids color_<n> and src_<n>. It is kept separate from idCounter, so
	 * a leaf and a directory can share a number without their ids clashing.
	 */
	int styleCounter = 0;
	/**
	 * Maps a directory name to its SPAN id. writeRoot fills it and expandTree reads it, so
	 * expandTree only finds directories that have already been written.
	 */
	Hashtable<String,String> menuIds = new Hashtable<String, String>();
	/**
	 * Filled by getDirList with the names of nodes that have children, in allNames order. sortList
	 * uses it as its list of group headers.
	 */
	Vector<String> leafNames = new Vector<String>();
	/**
	 * Prepended to every fixed image file name with no separator. For example, "icons/" gives
	 * "icons/menu_bar.gif".
	 */
	String imagePath = null;
	boolean sorted = false;
	Vector<String> imageNames = new Vector<String>();
	/**
	 * A color's position in this list is its CSS class prefix, so index 2 becomes class "2Title".
	 * Index 0 (blue) is the highlight class set by change_Color, and index 1 (black) is the
	 * default for nodes with no color.
	 */
	Vector<String> colorNames = new Vector<String>();
	String fontColor = "blue" ;
	String font = "normal" ;
	String textDecoration = "none"; 
	String overFontColor = "blue" ;
	String overFont = "normal" ;
	String overTextDecoration = "underline"; 
	boolean overUppercase = false;
	/**
	 * All HTML, CSS and script goes into this one buffer, and getTree returns its contents.
	 */
	StringBuffer output  = new StringBuffer();
	
	/**
	 * The caller's vector is kept as is. getDirList later sets the root, directory and last flags
	 * directly on those node objects.
	 */
	public JSTreeMaker(Vector<JSTreeNode> nodes1 , String path) {
		nodes = nodes1;
		imagePath = path;
		sorted = false;
		colorNames.insertElementAt("blue" , 0);
		colorNames.insertElementAt("black" , 1);
	}
	
	public JSTreeMaker(Vector<JSTreeNode> nodes1 , String path , boolean Sort) {
		nodes = nodes1;
		imagePath = path;
		sorted = Sort;
		colorNames.insertElementAt("blue" , 0);
		colorNames.insertElementAt("black" , 1);
	}
	
	/** ********************************************************************** **/
	/** a method to get the sorted Names Vector ***** **/
	/** ********************************************************************** **/
	public Vector<String> sortList () {
		// Puts each directory from leafNames first, then every non-directory whose parent path
		// equals it. Names whose parent is not in leafNames do not appear in the result.
		Vector<String> sortNames = new Vector<String>();
		String currDir = "";
		String nextDir = "";
		for (int i = 0 ; i < leafNames.size() ; i++) {
			String tempStr = leafNames.elementAt(i);
			sortNames.addElement(tempStr);
			for (int j = 0 ; j < allNames.size() ; j++) {
				String tempFile = allNames.elementAt(j);
				JSTreeNode tempModel = nodeMap.get(tempFile);
				// Parent paths are compared case-insensitively, so "Docs" and "docs" count as the
				// same directory.
				if ((getDir(tempFile).equalsIgnoreCase(tempStr) &&  !tempModel.isDirectory() )){
					sortNames.addElement(tempFile);
				}
			}
		}
		return sortNames;		
	}

	/** ********************************************************************** **/
	/** a method to get the tree Node Attribute from lookup Hashtable ***** **/
	/** ********************************************************************** **/
	public String[] getTreeNodeAttrib(String name) {
		// Fixed slot layout used by every caller: 0 link, 1 image, 2 click image, 3 text, 4
		// onclick, 5 ondblclick, 6 target, 7 display color. The name must be in nodeMap.
		String[] attrib = {null,null,null,null,null,null,null,null};
		String temp = null;
		JSTreeNode tree = nodeMap.get(name);
		attrib[0] = tree.getLinkString();
		attrib[1] = tree.getImageName();
		attrib[2] = tree.getClickImageName();
		attrib[3] = tree.getText();
		attrib[4] = tree.getOnClickEvent();
		attrib[5] = tree.getDoubleClickEvent();
		attrib[6] = tree.getTargetName();
		attrib[7] = tree.getDisplayColor();
		return attrib;
	}
	
	/** ********************************************************************** **/
	/** a method to get the full directory of the file "path\to\dir" **/
	/** ********************************************************************** **/
	public String getDir(String name) {
		// Cuts the last path segment. For example, "r/a/f.txt" gives "r/a", and "r/a/" gives "r".
		// A name with no separator after index 0 comes back unchanged, and null is returned as
		// null.
		if (name != null ) {
			// The root path maps to "", which lets the upward walks in expandTree end. Reading
			// element 0 needs at least one name, so this only works after getDirList.
			if (name.equalsIgnoreCase(allNames.elementAt(0))) {
				name = "";
			} else {
				// A trailing separator is dropped first, so a directory written as "r/a/" resolves
				// to its parent "r", not to itself.
				if (name.endsWith(DELIMITERS)||(name.endsWith("\\"))) {
					name = name.substring(0,(name.length()-1));
				}
				// A backslash cut and a slash cut are both applied. With mixed separators, the
				// last backslash is used first and the slash cut then acts on what remains.
				if (name.lastIndexOf("\\") > 0) {
					name = name.substring(0,name.lastIndexOf("\\"));
				}
				if (name.lastIndexOf(DELIMITERS) > 0) {
					name = name.substring(0,name.lastIndexOf(DELIMITERS));
				}
			}
		}
		return name;
	}

	/** ********************************************************************** **/
	/** a method to get other parameters for each node, like
		isRoot, isLeaf and isLast **/
	/** ********************************************************************** **/
	public boolean[] otherAttrib(String currName , Vector<String> names) {
		// Returns {isRoot, hasNoChildren, isLast}. Only names after currName are scanned, so
		// parents must come before their children in the list, or their children are not seen.
		boolean[] attrib = {false , false , false};
		String allName = "";
		boolean isLast = true;
		int lastFlag = 0 ;
		boolean isLeaf = false;
		int leafFlag = 0 ;
		int rootFlag = 0 ;
		boolean isRoot = true;
		// The names argument is not read. The scan always uses the allNames field.
		int currIndex = allNames.indexOf(currName);
		if (currIndex < 0 && currIndex +1 > allNames.size()) {
			isLast = false;
			lastFlag =1 ;
		}
		for (int k = currIndex + 1 ; k < allNames.size() ; k++) {
			allName = allNames.elementAt(k);
			//First to define if it is lastone node
			if (lastFlag == 0 ) {
				// A later sibling with the same parent path means this node is not the last one
				// drawn at its level.
				if ((getDir(allName).equalsIgnoreCase(getDir(currName)))) {
					isLast = false;
					lastFlag = 1;
				}
			}
			// whether the node has child nodes
			if (leafFlag == 0) {
				// A later name is a child when it starts with currName followed by a separator.
				// For example, "r/a" has a child "r/a/f", but "r/ab" does not count as one.
				if ((allName.length() > currName.length()) 
					&& (allName.substring(0,currName.length()).equals(currName))
					&& (allName.substring(currName.length(), currName.length()+1 ).equals("\\")||allName.substring(currName.length(), currName.length()+1 ).equals(DELIMITERS))) {
					isLeaf = true;
					leafFlag = 1;
				}
			}
			//Now to see it this node is a root node
			if (rootFlag == 0 ){
				// Any later name shorter than this one means it is not a root.
				if (allName.length() < currName.length()) {
					isRoot = false;
					rootFlag = 1;
				}
			}
			// Once all three flags are decided, the remaining names cannot change them.
			if (rootFlag != 0 && leafFlag != 0 && lastFlag != 0) {
				break;
			}
		}
		attrib[0] = isRoot;
		// The middle slot is inverted: true means no child was found. getDirList negates it again
		// to set the directory flag.
		attrib[1] = !isLeaf;
		attrib[2] = isLast;
		return attrib;
	}

	/** ********************************************************************** **/
	/** a method to get all the node names, set parameters for each nodes
		and input each node into Hashtable  **/
	/** ********************************************************************** **/
	public void  getDirList() {
		String direct = "";
		JSTreeNode currModel = null;
		boolean[] otherAttrib = {false , false ,false}	;
		// All names must be collected before the second pass, because otherAttrib looks ahead
		// through the full list.
		for (int i = 0 ; i < nodes.size() ; i++) {
			currModel = nodes.elementAt(i);
			direct   = currModel.getNodeName();
			allNames.addElement(direct);
			addImageToVecotr(currModel);
		}
		for (int i=0;i < nodes.size() ; i++ ){
			currModel = nodes.elementAt(i);
			direct    = currModel.getNodeName();
			otherAttrib   = otherAttrib(direct , allNames);
			currModel.setIsRoot(otherAttrib[0]);
			// A node counts as a directory only if some later name lies beneath it. An empty
			// folder is therefore drawn as a leaf.
			currModel.setIsDirectory(!otherAttrib[1]); 
			if (otherAttrib[1]) {
			} else {
				// Only nodes that have children reach this list.
				leafNames.addElement(direct);
			}
			currModel.setIsLast(otherAttrib[2]);
			// The node is registered only after its flags are set, so everything read from nodeMap
			// later carries the derived flags.
			nodeMap.put(direct , currModel);
		}
	}
	
	public void addImageToVecotr (JSTreeNode currModel) {
		String imageName = currModel.getImageName();
		String clickImageName = currModel.getClickImageName();
		// Each distinct image file is kept once, and getTreeScript preloads them in this order.
		if (imageNames.indexOf(imageName) < 0) {
			imageNames.addElement(imageName);
		}
		if (imageNames.indexOf(clickImageName) < 0) {
			imageNames.addElement(clickImageName);
		}
	}
	
	public void writeBehandImage(String name , boolean last , boolean root) {
		String blank = "B";
		String  ver  = "V";
		String level = "";
		String rootpath = allNames.elementAt(0);
		JSTreeNode currentModel = null;
		String tempName  = name;
		// Walks from the node up toward the root, adding "B" when a node on the path is last and
		// "V" otherwise. For example, with root "r", "r/a/f" not last and "r/a" last, the result
		// is "VB". Every path between the node and the root must have its own node, or the lookup
		// fails.
		while (!tempName.equalsIgnoreCase(rootpath) && (tempName.length() > rootpath.length())) {
			currentModel = nodeMap.get(tempName);
			if (currentModel.isLast()) {
				level = level + blank;
			} else {
				level = level + ver;
			}
			tempName = getDir(tempName);
		}	
		// Every row starts with one blank image, for the root column.
		writeBlank();
		// The string is read from its end. The outermost ancestor is drawn first, and the node's
		// own letter, added first, is reached last.
		while (level.length() > 0) {
			// The node's own step draws a corner for the last entry or a tee otherwise, following
			// the last argument. Directory rows pass root=true to skip it, because their plus or
			// minus image already includes the connector.
			if (level.length() == 1 ) {
				if (root == false) {
					if (last) {
						appendLine(output ,"<img src=\"" +imagePath+ "menu_corner.gif" + "\"" + " align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
					} else {
						appendLine(output ,"<img src=\""+imagePath+ "menu_tee.gif" + "\"" + " align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
					}
				}
			} else {
				// An ancestor that was last leaves no vertical line below it, so a blank is drawn;
				// otherwise a bar continues the line.
				if ((level.substring(level.length()-1).equalsIgnoreCase(blank))) {
					writeBlank();
				} else {
					writeVertical();					
				}
			}
			level = level.substring(0,level.length()-1);
		}
	}

	/** ********************************************************************** **/
	/** const method to get the whole tree, no selected node is set **/
	/** ********************************************************************** **/
	public String getTree() {
		return getTree("");
	}	

	/** ********************************************************************** **/
	/** a method to get the whole tree as a String with the HTML elements,
		which have a selected node
		the String begins with the first node  **/
	/** ********************************************************************** **/
	public String getTree(String selectedNode) { 
		String currName = "";
		String newName = "";
		JSTreeNode currentModel = null;
		JSTreeNode nextModel = null;
		int row = 0;
		// Builds the name list, map and flags that all later steps read. Nothing clears these
		// lists or the output, so every call appends again.
		getDirList();
		if (sorted) {
			allNames = sortList();
		}
		for (int i = 0 ; i < allNames.size() ; i++) {
			currName = allNames.elementAt(i);
			currentModel = nodeMap.get(currName);
			// Rows are separated into leaves and directories using the flag set in getDirList, not
			// the node's own data.
			if (!currentModel.isDirectory()) {
				writeTableHead();
				row++;
				if ((i+1) < allNames.size()) {
						newName = allNames.elementAt(i+1);
						nextModel = nodeMap.get(newName);
						// The next row is a sibling, so a tee is drawn and the current SPAN stays
						// open.
						if ((getDir(currName).equalsIgnoreCase(getDir(newName)))) {
							writeChild(currName , false);
						} else {
							// The next row leaves this directory, so a corner is drawn. SPANs are
							// then closed until the next row's parent level is reached.
							if (nextModel.isDirectory()) { 			
								writeChild(currName , true);
								addEndSpan(currName , getDir(newName));
							} else {
									if ((!nextModel.isDirectory()) && (!getDir(newName).equalsIgnoreCase(currName))) {
										writeChild(currName , true);
										addEndSpan(currName , getDir(newName));
									} 
								}
						}
				} else {
					// The final row closes every SPAN except the root's.
					writeChild(currName , true);				
					addEndSpan(currName , allNames.elementAt(0));		
				}
			} else {
				writeTableHead();
				// The directory's own last flag chooses between the end and non-end plus/minus
				// images.
				writeRoot(currName ,currentModel.isLast());
			}		
		}
		// Closes the SPAN that was opened by the root directory row.
		addEndSpan(null, null);
		addStyle();
		// The script comes after all rows, so the ids its expand calls use already exist when it
		// runs.
		getTreeScript(selectedNode);
		return output.toString();
	}	
	
	/** ********************************************************************** **/
	/** a method to write the root node or directory **/
	/** ********************************************************************** **/
	public void writeRoot(String name , boolean last){
		String[] treeNodeAttrib = getTreeNodeAttrib(name);
		String plusImage = "";
		String extImage = "";
		JSTreeNode currentModel  = null;
		String targeName = null;
		String htmlName = null;
		String newName = deleteSpace(name);
		// Records the SPAN id this row will open, so expandTree can reproduce it later.
		menuIds.put(name , "menuTree" + Integer.toString(idCounter));		
		currentModel = nodeMap.get(name);
		// Non-root directories get corner-shaped plus/minus images that also draw the connector.
		// The root gets plain ones.
		if (!currentModel.isRoot()) {
			writeBehandImage(name , last , true);
			if (currentModel.isLast()) {
				plusImage = "menu_corner_plus_end.gif";
				extImage  = "menu_corner_ext_end.gif";
			} else {
						plusImage = "menu_corner_plus.gif";
						extImage  = "menu_corner_ext.gif";
			}
		} else {
			plusImage = "menu_plus.gif";
			extImage  = "menu_ext.gif";
		}
		// A missing or blank link becomes "#". The click handler then skips highlighting for that
		// row.
		if (treeNodeAttrib[0] == null || treeNodeAttrib[0].trim().length() < 1) {
			treeNodeAttrib[0] = "#";
		}
		// With a node image, the image's id src<n> is the one expand_shrink_tree swaps. Without
		// one, the menu id is passed and the script never uses it, because both image arguments
		// are empty.
		if ((treeNodeAttrib[1] != null) && (treeNodeAttrib[1].trim().length() > 0)) {
			targeName = "src" + idCounter;
		} else {
			targeName = "menuTree" + idCounter;			
		}
		// Toggle image. The plus image shows while the menu is collapsed and the minus image after
		// expanding, and the node's own image switches between slots 1 and 2 at the same time.
		htmlName  = "<img ID=\"imgsrc" + idCounter + "\" src=\"" + imagePath + plusImage + 
			"\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" onClick=\"expand_shrink_tree('menuTree" + idCounter + 
			"' , '" + targeName + "' , 'imgsrc" + idCounter + "' , '" + treeNodeAttrib[1] + "' , '" + treeNodeAttrib[2] + "', '" + 
			imagePath + plusImage +"' , '" + imagePath + extImage +"');return false\">";
		if ((treeNodeAttrib[1] != null) && (treeNodeAttrib[1].trim().length() > 0)) {
			htmlName = htmlName + "<img ID=\"" + targeName + "\" src=\"" + treeNodeAttrib[1] +
						   "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" "; 	    // add image
			// Clicking the node image clicks the anchor whose id is the cleaned name, so both run
			// the same handler.
			htmlName = htmlName + " onclick = document.getElementById('" + newName + "').click();";
			htmlName = htmlName + " ondblclick=\"expand_shrink_tree('menuTree" + idCounter + 
				"' , '" + targeName + "' , 'imgsrc" + 
				idCounter + "' , '" + treeNodeAttrib[1] + "' , '" + treeNodeAttrib[2] + "', '" + 
				imagePath + plusImage +"' , '" + imagePath + extImage +"');\"";       // add double Click image
			if (treeNodeAttrib[6] != null) {
				htmlName = htmlName + "TARGET=\"" + treeNodeAttrib[6] + "\"";  // add target window position
			}
			htmlName = htmlName + ">";
		}
		// The anchor id goes through deleteSpace, the same transform used for the image's
		// forwarding call.
		htmlName = htmlName + "<A HREF=\"" + treeNodeAttrib[0] +	"\" ID=\"" + newName + "\""; // add link itself
		
		if ((treeNodeAttrib[4] == null) || ((treeNodeAttrib[4].trim().length() < 1))) {
				treeNodeAttrib[4] = "return true;";
		} 
				// Rows with a real link highlight their label span lcolor_<n> and then run the
				// node's onclick code, which defaults to "return true;".
				if (treeNodeAttrib[0].equalsIgnoreCase("#")) {
					htmlName = htmlName + " onClick=\"change_Color('');\"";		// add click event				
				}else {
					htmlName = htmlName + " onClick=\"change_Color('lcolor_" + idCounter + "');"
						               + treeNodeAttrib[4] + "\"";
				}

		// Double-clicking the label toggles the menu exactly like the toggle image, and the node's
		// own double-click code runs after that.
		htmlName  = htmlName +" ondblclick=\"expand_shrink_tree('menuTree" + idCounter + "' , '" + 
			targeName + "' , 'imgsrc" + idCounter + "' ,'" + treeNodeAttrib[1] +
			"' , '" + treeNodeAttrib[2] + "', '" + 
			imagePath + plusImage +"' , '" + imagePath + extImage +"');";			// double Click event ready			
		// trim() never returns null, so only a null value skips this step; an empty string is
		// still appended.
		if ((treeNodeAttrib[5] != null) && (treeNodeAttrib[5].trim() != null)) {
			htmlName = htmlName + treeNodeAttrib[5] + "\" ";					// add double click event
		} else {
			htmlName = htmlName + "\" ";
		}
		if ((treeNodeAttrib[6] != null) && (treeNodeAttrib[6].trim() != null)) {
			htmlName = htmlName + "TARGET=\"" + treeNodeAttrib[6] + "\"";		// add target position
		}	    
		htmlName  = htmlName + ">";
		appendLine(output ,htmlName);
		String tagColorName = "";
		int idPos = - 1;
		// A new color is appended to colorNames, so its index becomes a new class. A repeated
		// color reuses its index. No color means index 1, the black entry.
		if (treeNodeAttrib[7] != null && treeNodeAttrib[7].trim().length() > 0) {
			if (colorNames.indexOf(treeNodeAttrib[7]) < 0 ) {
				idPos = colorNames.size();
				colorNames.insertElementAt(treeNodeAttrib[7] , idPos);
			} else {
				idPos = colorNames.indexOf(treeNodeAttrib[7]);
			}
		} else {
			idPos = 1;
		}
		tagColorName = "<span ID='lcolor_" + idCounter + "' class='" + idPos + "Title'>";
		appendLine(output , tagColorName );
		
		if ((treeNodeAttrib[3] != null) && (treeNodeAttrib[3].trim().length() >=1 )) {
			appendLine(output ,deleteSpace(treeNodeAttrib[3]));
		} else {
			// With no text, the label falls back to APIUtil.getFileNameWithoutDir applied to the
			// name.
			appendLine(output ,deleteSpace(APIUtil.getFileNameWithoutDir(name)));
		}
		appendLine(output , "</span>");
		appendLine(output ,"</a>");

		appendLine(output ,"</td></tr></table>");
		// This SPAN is hidden by the .menu style and wraps every row that follows, until
		// addEndSpan closes it.
		appendLine(output ,"<SPAN CLASS=\"menu\" ID=\"menuTree" + idCounter + "\">");
		idCounter++;
	}

	/** ********************************************************************** **/
	/** a method to write the leaf node or file **/
	/** ********************************************************************** **/
	public void  writeChild(String name , boolean last) { 
		String clickName = null;
		String linkName  = null;
		String imgName   = null;
		String[] treeNodeAttrib = getTreeNodeAttrib(name);
		String newName   = null;
		boolean isImage  = false;
		newName = deleteSpace(name);
		// Connector images come before the node image, so each leaf sits at the indentation of its
		// depth.
		writeBehandImage(name , last , false);
		if ((treeNodeAttrib[1] != null) && (treeNodeAttrib[1].trim().length() > 0)) {
			imgName = "<img name=\"src_" + styleCounter + "\" src=\"" + treeNodeAttrib[1] + 
			"\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" ";
			isImage = true;
		} 
		boolean isClick = false;
		// The label is only highlighted when the node has both a normal and a click image.
		// Otherwise just the node's onclick code is attached, if there is any.
		if (isImage && (treeNodeAttrib[2] != null) && (treeNodeAttrib[2].trim().length() > 0)) {		
			clickName = " onclick=\"change_Color('color_" + styleCounter + "');";
			isClick = true;
			if ((treeNodeAttrib[4] != null) && (treeNodeAttrib[4].trim().length() > 0)) {		
				clickName = clickName + treeNodeAttrib[4];
			}
			clickName = clickName + "\"" ;
		} else {
			if ((treeNodeAttrib[4] != null) && (treeNodeAttrib[4].trim().length() > 0)) {		
				clickName = " onclick=\"" + treeNodeAttrib[4] + "\"";			// add click event			
				isClick   = true;
			}
		}
		// The image forwards its click to the anchor only when the anchor has a click handler to
		// run.
		if (isClick && isImage) {
			imgName = imgName + " onclick = document.getElementById('" + newName + "').click();";
		}
		boolean isDoubleClick = false;
		if ((treeNodeAttrib[5] != null) && (treeNodeAttrib[5].trim().length() > 0)) {		
			if (clickName != null) {
				clickName = clickName + " ondblclick=\"" + treeNodeAttrib[5] + "\" ";
				isDoubleClick = true;
			} else {
				clickName = " ondblclick=\"" + treeNodeAttrib[5] + "\" ";	// add double click	
				isDoubleClick = true;
			}
		}
		if (isDoubleClick && isImage) {
				imgName = imgName + " ondblclick = document.getElementById('" + newName + "').dbclick();";
		}
		boolean isTarget = false;
		// As in writeRoot, a non-null target is added even when blank.
		if ((treeNodeAttrib[6] != null) && (treeNodeAttrib[6].trim() != null)) {
			if (clickName != null) {
				clickName = clickName + " TARGET=\"" + treeNodeAttrib[6] + "\"";		// add target position 
				isTarget = true;
			} else {
				clickName = " TARGET=\"" + treeNodeAttrib[6] + "\"";
				isTarget  = true;
			}
		}
		if (isTarget && isImage) {
			if ((treeNodeAttrib[6] != null) && (treeNodeAttrib[6].trim() != null)) {
				imgName = imgName + " TARGET=\"" + treeNodeAttrib[6] + "\"";
			}
		}
		// Closes the anchor's opening tag after whichever attributes were collected.
		clickName = clickName + ">";
		if (imgName != null && imgName.trim().length() > 0) {
			appendLine(output ,imgName + ">");
		}
		// Unlike writeRoot, this does not trim, so a link of only spaces is kept as is.
		if (treeNodeAttrib[0] ==  null || treeNodeAttrib[0].length() < 1) {
			treeNodeAttrib[0] = "#";
		}
		linkName = "<a href=\"" + treeNodeAttrib[0] + "\" ID=\"" + newName + "\" ";
		linkName = linkName + clickName;
		appendLine(output ,linkName);
		String tagColorName = "";
		int idcolorPos = - 1;
		if (treeNodeAttrib[7] != null && treeNodeAttrib[7].trim().length() > 0) {
			if (colorNames.indexOf(treeNodeAttrib[7]) < 0 ) {
				idcolorPos = colorNames.size();
				colorNames.insertElementAt(treeNodeAttrib[7] , idcolorPos);
			} else {
				idcolorPos = colorNames.indexOf(treeNodeAttrib[7]);
			}
		} else {
			idcolorPos = 1;
		}
		// The label span id uses styleCounter, and this is the id the image click's change_Color
		// call refers to.
		tagColorName = "<span ID='color_" + styleCounter + "' class='" + idcolorPos + "Title'>";
		appendLine(output , tagColorName );
		if ((treeNodeAttrib[3] != null) && (treeNodeAttrib[3].trim().length() >=1 )) {
			appendLine(output ,deleteSpace(treeNodeAttrib[3]));
		} else {
			appendLine(output ,deleteSpace(APIUtil.getFileNameWithoutDir(name)));
		}
		
		appendLine(output , "</span>");	
		appendLine(output ,"</a>");
		appendLine(output ,"</td></tr></table>");
		styleCounter++;
	}

	/** ********************************************************************** **/
	/** a method to write the table head of each tree **/
	/** ********************************************************************** **/
	public void writeTableHead() {
		// Each row is its own full-width table. writeRoot and writeChild close it after the label.
		appendLine(output ,"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
		appendLine(output ,"<tr valign=\"top\"><td>");
	}	
	
	/** ********************************************************************** **/
	/** a method to write a blank image **/
	/** ********************************************************************** **/
	public void  writeBlank() {
		appendLine(output ,"<img src=\""+ imagePath + "menu_blank.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
	}

	/** ********************************************************************** **/
	/** a method to write a vertical bar image **/
	/** ********************************************************************** **/
	public void writeVertical(){
		appendLine(output ,"<img src=\"" +imagePath+ "menu_bar.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
	}

	/** ********************************************************************** **/
	/** a method to write the end span tag **/
	/** ********************************************************************** **/
	public void addEndSpan(String currName , String nextName) {
		String tempName = currName;
		if (tempName == null || nextName == null) {
			appendLine(output ,"</SPAN>");
		} else {
			// Emits one close tag per level until the parent of tempName equals nextName. For
			// example, from "r/a/f" to "r": the parent "r/a" differs, so one tag is closed and the
			// walk stops at "r".
			while (!(getDir(tempName).equalsIgnoreCase(nextName))) {
 				 appendLine(output ,"</SPAN>");
				 tempName = getDir(tempName);
			}
 		}
	}

	/** ********************************************************************** **/
	/** a method to write style tags**/
	/** ********************************************************************** **/
	public void addStyle() {
		String[] treeNodeAttrib = null;
		String tags = null;
		appendLine(output ,"<STYLE TYPE=\"TEXT/CSS\">");
		// Collapsed is the starting state for every directory SPAN.
		appendLine(output ,".menu  {display:none; margin-left:0px; }");
		for (int i = 0 ; i < colorNames.size() ; i++) {
			// A class name that starts with a digit cannot be written as a CSS class selector, so
			// the attribute selector [class="2Title"] is used instead.
			appendLine(output ,"[class=\""+ i + "Title\"] {color: " + colorNames.elementAt(i) + "}");
		}
		appendLine(output ,"</STYLE>");
	}

	/** ********************************************************************** **/
	/** a method to write the whole tags of JavaScript file ***/
	/** ********************************************************************** **/
	public void  getTreeScript(String selectedNode) {	
		appendLine(output ,"<script language=\"javascript\">");
		appendLine(output ,"<!--");
			appendLine(output ,"clickName=\"\"");
			appendLine(output ,"clickClass=\"\"");
			appendLine(output ,"clickUpImage=\"\"");
			appendLine(output ,"var myImg1 = new Image();");
			appendLine(output ,"myImg1.src = '" + imagePath + "menu_bar.gif'");
			appendLine(output ,"var myImg2 = new Image();");
			appendLine(output ,"myImg2.src = '" + imagePath + "menu_blank.gif'");
			appendLine(output ,"var myImg3 = new Image();");
			appendLine(output ,"myImg3.src = '" + imagePath + "menu_corner.gif'");
			appendLine(output ,"var myImg4 = new Image();");
			appendLine(output ,"myImg4.src = '" + imagePath + "menu_tee.gif'");
			appendLine(output ,"var myImg5 = new Image();");
			appendLine(output ,"myImg5.src = '" + imagePath + "menu_corner_ext.gif'");
			appendLine(output ,"var myImg6 = new Image();");
			appendLine(output ,"myImg6.src = '" + imagePath + "menu_corner_plus.gif'");
			appendLine(output ,"var myImg7 = new Image();");
			appendLine(output ,"myImg7.src = '" + imagePath + "menu_corner_plus_end.gif'");
			appendLine(output ,"var myImg8 = new Image();");
			appendLine(output ,"myImg8.src = '" + imagePath + "menu_corner_ext_end.gif'");
			appendLine(output ,"var myImg9 = new Image();");
			appendLine(output ,"myImg9.src = '" + imagePath + "menu_plus.gif'");
			appendLine(output ,"var myImg10 = new Image();");
			appendLine(output ,"myImg10.src = '" + imagePath + "menu_ext.gif'");
			// Node images are numbered from 11 so they do not clash with the ten fixed preload
			// variables above.
			if (imageNames.size() > 0 ) {
				String imageName = null;
				for (int i= 0 ; i < imageNames.size() ; i++) {
					imageName = imageNames.elementAt(i);
					appendLine(output ,"var myImg"+ (i + 11) + " = new Image();");
					appendLine(output ,"myImg"+ (i + 11) + ".src = '" + imageName + "'");
				}
			}
		// These calls run while the script is parsed, before the function definitions below. This
		// works because JavaScript hoists function declarations.
		if (selectedNode != null && selectedNode.trim().length() != 0) {
			String expand = expandTree(selectedNode);
			appendLine(output ,expand);
		}
	
		// Restores the previously highlighted label's saved class, then gives the new one
		// '0Title', the color at index 0 of colorNames.
		appendLine(output ,"function change_Color(currName) { ");
			appendLine(output ,"if (currName != \"\" && currName != null ) {");
			appendLine(output ,"\tif (currName != clickName) {");
				appendLine(output ,"\t\tif (clickName != null && clickName != \"\" && clickClass != null && clickClass != \"\") {");
					appendLine(output ,"\t\t\tdocument.getElementById(clickName).className = clickClass; ");
				appendLine(output ,"\t\t}");
				appendLine(output ,"\t\tclickName = currName;");
				appendLine(output ,"\t\tclickClass = document.getElementById(currName).className");
				appendLine(output ,"\t\tdocument.getElementById(currName).className = '0Title';");
			appendLine(output ,"\t} ");
			appendLine(output ,"} ");
		appendLine(output ,"}");
		// style.display reads only the inline value, which starts empty even though .menu hides
		// the SPAN. So the first call on a SPAN takes the else branch and opens it.
		appendLine(output ,"function expand_shrink_tree(currMenu , currSrc , imgSrc , closeImage , openImage , srcCloseImage , srcOpenImage) { ");
			appendLine(output ,"if (document.getElementById) {");
			appendLine(output ,"\tthisMenu = document.getElementById(currMenu);");
			appendLine(output ,"\tif (thisMenu.style.display == \"block\") {");
			appendLine(output ,"\t\tthisMenu.style.display = \"none\";");
				appendLine(output ,"\t\tif (closeImage == null || openImage == null || closeImage == \"\" || openImage == \"\") {");
				appendLine(output ,"\t\t} else {\tdocument.getElementById(currSrc).src = closeImage;");
				appendLine(output ,"\t\t}");
			appendLine(output ,"\t\tdocument.getElementById(imgSrc).src = srcCloseImage;");
			appendLine(output ,"\t}else {");
			appendLine(output ,"\t\tthisMenu.style.display = \"block\";");
				appendLine(output ,"\t\tif ( closeImage == null || openImage == null || closeImage == \"\" || openImage == \"\") {");
				appendLine(output ,"\t\t} else {\tdocument.getElementById(currSrc).src = openImage;");
				appendLine(output ,"\t\t}");
			appendLine(output ,"\t\tdocument.getElementById(imgSrc).src = srcOpenImage;");
			appendLine(output ,"\t}");
			appendLine(output ,"return false;");
		appendLine(output ,"} else {");
			appendLine(output ,"return true;");
		appendLine(output ,"}");
		appendLine(output ,"}");
		appendLine(output ,"-->");
		appendLine(output ,"</SCRIPT>");
	}
	
	public void setFontColor(String color) {
		if (color.trim() != null)	fontColor = color ;
	}

	public void setFont(String font1) {
		if (font1.trim() != null)	font = font1 ;
	}

	public void setTextDecoration(String decoration) {
		if (decoration.trim() != null)
			textDecoration = decoration ;
		else
			textDecoration = "none";    
	}

	public void setOverFontColor(String overColor) {
		if (overColor.trim() != null)	overFontColor = overColor ;
	}

	public void setOverFont(String overFont1) {
		if (overFont1.trim() != null)	overFont = overFont1 ;
	}

	public void setOverTextDecoration(String overDecoration) {
		if (overDecoration.trim() != null)
			overTextDecoration = overDecoration ;
		else
			overTextDecoration = "none";    
	}

	public void setOverUppercase (boolean automatic) {
		if (automatic) 	
			overUppercase= true ;
		else
			overUppercase=false;
	}
	
	/**
	 * Every fragment ends with a newline. This also keeps the emitted script one statement per
	 * line.
	 */
	private static void appendLine(StringBuffer buff, String line) {
		buff.append(line).append("\n");
	}
	
	
	public  String expandTree(String name) {
		JSTreeNode temModel = null;
		String returnStr = "";
		String[] treeNodeAttrib;
		String tempName = "";
		String plusImage = "";
		String extImage = "";
		String rootName = allNames.elementAt(0);
		
		temModel = nodeMap.get(name);
		// For a leaf, expansion starts at its parent directory, since a leaf has no menu of its
		// own.
		if (!temModel.isDirectory()) {
			name = getDir(name);
		}
		// Walks up through the ancestors. getDir of the root returns "", which is shorter than the
		// root, and that ends the loop.
		while (name.length() >= rootName.length()) {
			temModel = nodeMap.get(name);
			treeNodeAttrib = getTreeNodeAttrib(name);
			tempName = menuIds.get(name);
			if (!temModel.isRoot()) {
				if (temModel.isLast()) {
					plusImage = "menu_corner_plus_end.gif";
					extImage = "menu_corner_ext_end.gif";
				} else {
					plusImage = "menu_corner_plus.gif";
					extImage = "menu_corner_ext.gif";
				}
			} else {
				plusImage = "menu_plus.gif";
				extImage = "menu_ext.gif";
			}
			// Only directories already written by writeRoot have a menu id, so other names are
			// passed over.
			if (allNames.indexOf(name) >= 0 && tempName != null) {
				if ((treeNodeAttrib[1] != null) && (treeNodeAttrib[1].trim().length() > 0)) {
						// substring(8) removes the "menuTree" prefix to get the row number back.
						// For example, "menuTree12" gives "12", which rebuilds the ids src12 and
						// imgsrc12.
						returnStr = returnStr + "expand_shrink_tree('" + tempName + "' , 'src" + tempName.substring(8) + "', 'imgsrc" + tempName.substring(8) +
							"' , '" + treeNodeAttrib[1] + "' , '" + treeNodeAttrib[2] + "', '" + 
							imagePath + plusImage +"' , '" + imagePath + extImage + "');" + "\n";
				} else {
					returnStr = returnStr + "expand_shrink_tree('" + tempName + "' , '" + tempName + "' , 'imgsrc" + tempName.substring(8) +
							"' , '" + treeNodeAttrib[1] + "' , '" + treeNodeAttrib[2] + "', '" + 
							imagePath + plusImage +"' , '" + imagePath + extImage + "');" + "\n";
				}
			}
			name = getDir(name);
		}
		return returnStr;
	}

	
	/**
	 * Keeps HTML tags unchanged and turns the spaces between them into &nbsp;. For example, "a
	 * b<b>c  d</b>" becomes "a&nbsp;b<b>c&nbsp;d</b>". Null or blank input returns "".
	 */
	public String deleteSpace(String text) {  // For text format issues
		String newText = "";
		String subText = "";
		int temp = -1;
		int temp1 = -1;
		if (text != null && text.trim().length() > 0) {
			// Loops only while a "<" has a ">" somewhere after it. A lone "<" is left in the text
			// and handled by replaceSpace.
			while (text.indexOf("<")>= 0 && text.indexOf(">", text.indexOf("<"))>0) {
				temp = text.indexOf("<");
				temp1 = text.indexOf(">", temp);
				// Text before the tag is converted only if it is not empty or whitespace.
				if (temp > 0) {
					subText = text.substring(0,temp);
					if (subText != null && subText.trim().length() > 0) {
						newText = newText + replaceSpace(subText);
					}
				}				
				// The tag is copied from "<" up to, but not including, ">", so the ">" is added
				// back here.
				newText = newText + text.substring(temp , temp1) +">";
				text = text.substring(temp1 + 1);
			}
			// The text after the last tag is converted too. Leading and trailing spaces next to
			// tags are lost, so "a <b>" becomes "a<b>".
			newText = newText + replaceSpace(text);
		}
		return newText;
	}
		
	/**
	 * Trims the text, then joins its space-separated words with &nbsp;. Runs of spaces collapse
	 * because StringTokenizer skips empty tokens, so "x   y" becomes "x&nbsp;y". Tabs are not
	 * split.
	 */
	public String replaceSpace(String text) {  // to replace <space> to html &nbsp;		
		String temp = "";
		text = text.trim();
		while (text.startsWith(" "))  {
			text = text.substring(1);
		}
		if (text != null && text.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(text , " ");
			while (st.hasMoreTokens()) {
				if (temp != null && temp != "" && temp.length() >= 1) { 
				temp = temp + "&nbsp;" + st.nextToken().toString();
				} else {
					temp = st.nextToken().toString() ;
				}
				} 
		}
		return temp;
		
	}	
}
