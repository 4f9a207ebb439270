/*
 * Holds one entry of a report's table-of-contents tree: its stored text, its page and its x/y
 * position, plus links to the report result objects that the entry points at. After a layout pass,
 * refreshCurrentPageNode and update walk the tree from the root down. They resolve each node's
 * position from its linked result object and then drop that link, and update also detaches nodes
 * whose object is in the removal list. outputProps writes the stored properties, and
 * TOCNodeBuilder reads them back. dup copies the stored properties and every descendant but not
 * the links.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

/**
 * TOC node object.
 */
public class TOCNode extends StreamObject {
	String img = ""; //$NON-NLS-1$ 
	String value = ""; //$NON-NLS-1$ 
	String anchor = ""; //$NON-NLS-1$ 
	String name = ""; //$NON-NLS-1$ 
	String nodeDisplayValue = ""; //$NON-NLS-1$ // treenode text
	int page = -1;
	DSField field;
	boolean tocAnchor;
	String format;

	// variableX, variableY
	int x = -1, y = -1;
	// TOC location
	int layoutTimeX = -1, layoutTimeY = -1;

	int cachedLength = -1;
	int nodeIndex = -1;
	/**
	 * indicates the tocNode is first in relayout process.
	 */
	boolean firstLayout = true;

	/**
	 * Result object that this node's position is taken from; set by setField and set back to null
	 * once its offset has been applied.
	 */
	public JRVisiableResult dsObj = null;

	boolean isRefreshAllNode = true;

	int objType = 0;

	Vector tempXYs = null;

	private boolean removing = false;
	int sectionHeight = -1;
	
	/**
	 * Child count after the last pruning pass, so removeEmptyDisplayNodes does work only when more
	 * children have been added since then.
	 */
	private int lastNodeCount = 0; 
	/**
	 * obtain the length.
	 * 
	 * @return
	 */
	@Override
	public int getLength() {
		// The constant 16 covers the four ints (page, x, y, objType) that outputProps writes next
		// to these three strings.
		return RandomAccessStream.getLength(value)
		+ RandomAccessStream.getLength(name) + 16 + RandomAccessStream.getLength(nodeDisplayValue);
	}

	/**
	 * obtain the name.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * set the name.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * obtain the page.
	 * 
	 * @return page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * set the page.
	 * 
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * obtain the img.
	 * 
	 * @return img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * set the img.
	 * 
	 * @param img
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * obtain the value.
	 * 
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * set the value.
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * obtain the field.
	 * 
	 * @return field
	 */
	public DSField getField() {
		return field;
	}

	/**
	 * set the field, its format and the result object.
	 * 
	 * @param field
	 */
	public void setField(DSField field) {
		// field must not be null, because its template is asked for the format straight away.
		this.field = field;
		this.format = field.getTemplate().getFormat(field);
		dsObj = field;
	}

	List removeDSObjs = null;

	public void setRemoveDSObjs(List dsObjs) {
		this.removeDSObjs = dsObjs;
	}

	public boolean isRemoveTocNode() {
		if (removeDSObjs != null) {
			for (int i = 0; i < removeDSObjs.size(); i++) {
				Object object = removeDSObjs.get(i);
				// Matches by identity, not equals, so only the same result instance marks this
				// node for removal.
				if (dsObj != null && dsObj == object)
					return true;
			}
		}
		return false;
	}

	/**
	 * update the valued of TOC tree.
	 */
	public void update() {
		// setRemoveDSObjs must be called on the root first; each node hands the list on to its
		// children before updating them, and clears it afterwards.
		if (isRemoveTocNode() == false) {
			if (field != null) {
				JRecord record = field.getCalculateRecord();
				value = field.getText(record);
			}
				field = null;

			if (dsObj != null) {
				y += sectionOffset(dsObj);
				dsObj = null;
			}

			// Counts down so that a child removing itself from this node does not shift the
			// indexes that are still to be visited.
			for (int i = length; --i >= 0;)
				{
					((TOCNode) nodes[i]).setRemoveDSObjs(removeDSObjs);
					((TOCNode) nodes[i]).update();
				}
		} else {
			parent.remove(this);
			field = null;
			dsObj = null;
		}
		removeDSObjs = null;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * obtain the anchor.
	 * 
	 * @return anchor
	 */
	public String getAnchor() {
		return anchor;
	}

	/**
	 * ignores the anchor; it is not stored.
	 * 
	 * @param anchor
	 */
	public void setAnchor(String anchor) {

	}

	public void setTocAnchor(boolean b) {
		tocAnchor = b;
	}

	public boolean getTocAnchor() {
		return tocAnchor;
	}

	/**
	 * get the type value of TOC.
	 * 
	 * @return TOC
	 */
	@Override
	public int getType() {
		return 43;
	}

	/**
	 * set the TOC tree node value.
	 * 
	 * @param nodeDisplayValue
	 */
	public void setNodeDisplayValue(String nodeDisplayValue) {
		this.nodeDisplayValue = nodeDisplayValue;
	}

	/**
	 * get the TOC tree node value.
	 * 
	 * @return nodeDisplayValue
	 */
	public String getNodeDisplayValue() {
		return nodeDisplayValue;
	}

	/**
	 * get the total length for all nodes length.
	 * 
	 * @return length
	 */
	public int getTotalLength() {
		Node[] nodes = getNodes();
		int length = 0;
		for (int i = 0; i < nodes.length; i++) {
			// Recursive, so the result is this node's getLength plus that of every descendant.
			length += ((TOCNode) nodes[i]).getTotalLength();
		}

		return length + getLength();
	}

	@Override
	protected void outputProps(RandomAccessStream stream) throws IOException {
		super.outputProps(stream);
		
		stream.writeString(value);
		stream.writeString(name);
		stream.writeInt(page);
		stream.writeString(nodeDisplayValue);
		stream.writeInt(x);
		stream.writeInt(y);
		stream.writeInt(this.objType);
	}

	/**
	 * clones this node together with its children.
	 * 
	 * @return obj
	 */
	@Override
	public Object clone() {
		TOCNode node = new TOCNode();
		return dup(node);
	}

	/**
	 * copies the properties and children of this node into the given node.
	 * 
	 * @return node
	 */
	public TOCNode dup(TOCNode node) {
		// The field, result object, format and anchor flag are not copied, and setAnchor stores
		// nothing.
		node.setImg(img);
		node.setValue(value);
		node.setAnchor(anchor);
		node.setName(name);
		node.setPage(page);
		node.setNodeDisplayValue(nodeDisplayValue);
		node.setX(x);
		node.setY(y);

		node.setObjType(this.objType);

		int index = getNodeCount();
		if (index > 0) {
			for (int i = 0; i < index; i++) {
				TOCNode temp = new TOCNode();
				node.add(((TOCNode) getNode(i)).dup(temp));
			}
		}

		return node;

	}

	public void setY(int y) {
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public void setTempXY(int x, int y) {
		tempXYs = new Vector();
		if (tempXYs != null) {
			int[] xy = new int[2];
			xy[0] = x;
			xy[1] = y;
			tempXYs.add(xy);
		}
	}

	public int getObjType() {
		return this.objType;
	}

	public void setObjType(int type) {
		this.objType = type;
	}

	public static void output(DataOutput out, TOCNode tocNode)
	throws IOException {
		RandomAccessStream stream = new RandomAccessStream(255);
		tocNode.output(out, stream);
		stream.close();
	}

	/**
	 * for toc relayout, collects x/y for parent toc node. will be set
	 * variableX /variableY
	 * 
	 * @param x
	 * @param y
	 */
	public void setXY(int x, int y) {
		// Only the first call after firstLayout is set fixes x/y; later calls update just the
		// layout-time position until setIsFirstLayout(true) re-arms it.
		if (firstLayout) {
			this.x = x;
			this.y = y;
			firstLayout = false;
		}
		this.layoutTimeX = x;
		this.layoutTimeY = y;
	}

	public int getLayoutTimeX() {
		return this.layoutTimeX;
	}

	public int getLayoutTimeY() {
		return this.layoutTimeY;
	}

	public void setIsFirstLayout(boolean b) {
		this.firstLayout = b;
	}

	public void updataChildrenNodeXY(int x, int y) {
		// Adds the same delta to this node and every descendant, for example (0,15) moves the
		// whole subtree down by 15.
		this.x += x;
		this.y += y;
		for (int i = 0; i < getNodeCount(); i++)
			((TOCNode) getNode(i)).updataChildrenNodeXY(x, y);
	}

	public void refreshCurrentPageNode(int page) {
		// A child never keeps a page number lower than its parent's.
		if ((TOCNode) getParent() != null) {
			if (((TOCNode) getParent()).page > this.page)
				this.page = (((TOCNode) getParent()).page);
		}

		// For these nodes the result object is used only to pick up a section height from its
		// page; if several children match, the last one wins.
		if (getObjType() == 262177 && dsObj != null) {
			DSPage p = (DSPage) dsObj.getParent();
			for (int i = 0; i < p.children.size(); i++)
				if (p.getObject(i).getTemplate().getObjectType() == 514)
					sectionHeight = ((DSSection) p.getObject(i)).getHeight();
			dsObj = null;
		}

		// Only nodes on the page being refreshed are moved, by their own offset or by the
		// inherited section height.
		if (this.page == page) {
			if (dsObj != null && objType != 262177) {
				int[] xy = new int[2];
				int sectionY = sectionOffset(dsObj);
				// The absolute offset of the enclosing containers is used only when no section
				// offset applies.
				if (sectionY == 0)
					xy = absoluteOffset(dsObj);

				this.x = dsObj.getX() + xy[0];
				this.y = sectionY > 0 ? (dsObj.getY() + sectionY + sectionHeight)
						: (dsObj.getY() + xy[1] + this.y); 

						dsObj = null;
			} else if (dsObj == null && getParent() != null && (objType == 45 ||objType == 44))  {
				this.y +=sectionHeight;
			}else{
				// add the section height for tree node 
				this.y += sectionHeight;
			}

		}
		
		// remove the empty table of content items
		removeEmptyDisplayNodes();
		
		length = getNodeCount();
		for (int i = 0; i < length; i++) {
			TOCNode node = ((TOCNode) getNode(i));
			// Children inherit this node's section height before they are refreshed.
			node.sectionHeight = this.sectionHeight;
			node.refreshCurrentPageNode(page);
		}
	
	}
	
	private void removeEmptyDisplayNodes(){
		int removeCount = 0;
		int firstNodeWithoutDisplay = 0;
		int count = getNodeCount();
		// Returns at once unless the child count has grown since the last pass.
		if(lastNodeCount >= count )
			return;
		for(int i = 0; i<count;i++){
			TOCNode n  = (TOCNode)getNode(i);
				if( n.getNodeDisplayValue() == null || "".equals(n.getNodeDisplayValue()) ){
					firstNodeWithoutDisplay = i;
					removing = true;
					break;
				}
		}
		 
		if(removing){
			Vector removeList = new Vector();
			// Example: display values "A", "", "B", "" give indexes 1 and 3; the removal loop then
			// removes getNode(1) and getNode(3 - 1 = 2).
			for(int i = firstNodeWithoutDisplay; i<count; i++){
				TOCNode n  = (TOCNode)getNode(i);
				if( n.getNodeDisplayValue() == null || "".equals(n.getNodeDisplayValue()) ){
					removeCount ++;
					removeList.add(new Integer(i));
				}
			}
			
			// indexes shift left by one for every node already removed
			for(int i = 0; i<removeCount; i++){
				TOCNode n  = (TOCNode)getNode(((Integer)removeList.get(i)).intValue() - i);
				remove(n);
			}
			removing = false;
		}
		lastNodeCount = getNodeCount();
	}

	private int[] absoluteOffset(JRVisiableResult dsObj) {

		int[] xy = new int[2];

		// Sums the positions of the enclosing containers up to, but not including, the page. For
		// example, a parent at (10,20) inside a container at (5,5) that sits on a page gives
		// (15,25).
		if (dsObj.getParent() != null && dsObj.getObjectType() != 262177 && !(dsObj.getParent() instanceof DSPage)) {
			int[] tempXY = absoluteOffset((JRVisiableResult) dsObj.getParent());
			xy[0] += ((JRVisiableResult) dsObj.getParent()).getX() + tempXY[0];
			xy[1] += ((JRVisiableResult) dsObj.getParent()).getY() + tempXY[1];
		}
		return xy;
	}

	private int sectionOffset(JRVisiableResult dsObj) {
		int y = 0;

		// Applies only when the object sits directly in a section; otherwise the offset is 0.
		if (dsObj.getParent() != null
				&& dsObj.getParent() instanceof DSSection) {
			JRObjectResult parentObj = null;
			DSPage pageReport = null;

			if (((DSSection) dsObj.getParent()).getParent() != null) {
				if (!(((DSSection) dsObj.getParent()).getParent() instanceof DSPage))
					parentObj = (JRObjectResult) ((DSSection) dsObj.getParent())
							.getParent();
				else
					pageReport = (DSPage) ((DSSection) dsObj.getParent())
							.getParent();
			}

			int size = 0;
			if (parentObj != null
					&& ((DSSubReport) parentObj).getChildren() != null)
				size = ((DSSubReport) parentObj).getChildren().size();

			// The offset starts at the Y of the enclosing container and then adds the heights of
			// the visible siblings above the section. For example, a container at 100 holding a
			// visible section of height 30 and a hidden one of height 50 before ours gives 130.
			if (parentObj != null)
				y = ((DSSubReport) parentObj).getY();

			// add the heights of the visible siblings above the parent section
			for (int i = 0; i < size; i++) {
				if (((DSSubReport) parentObj).getChildren().get(i)
						.equals(dsObj.getParent())) {
					break;
				} else if (((DSSubReport) parentObj).getChildren().get(i) instanceof DSSection) {
					DSSection section = (DSSection) ((DSSubReport) parentObj)
							.getChildren().get(i);
					if (section.getTemplate().getInvisible(section) == false)
						y += ((DSSection) ((DSSubReport) parentObj)
								.getChildren().get(i)).getHeight();
				} else if (((DSSubReport) parentObj).getChildren().get(i) instanceof DSSubReport) {
					DSSubReport subReport = (DSSubReport) ((DSSubReport) parentObj)
							.getChildren().get(i);
					if (subReport.getTemplate().getInvisible(subReport) == false)
						y += ((DSSubReport) ((DSSubReport) parentObj)
								.getChildren().get(i)).getHeight();
				}
			}

			// A section placed directly on a page contributes just its own Y.
			if (pageReport != null)
				y = ((DSSection) dsObj.getParent()).getY();

			// Recurses so that containers nested in other containers add their own offsets too.
			if (parentObj != null
					&& parentObj.getObjectType() != 262177)
				y += sectionOffset((JRVisiableResult) parentObj);
		}

		return y;
	}
	
	public void setIsRefreshAllNode(boolean isRefresh){
		this.isRefreshAllNode = isRefresh;
		int count = this.getNodeCount();
		for(int i = 0; i<count; i++)
			 ((TOCNode)this.getNode(i)).setIsRefreshAllNode(isRefresh);
	}

	public void updataAllNodePageNum(int pageNum) {
		page = pageNum;
		int count = this.getNodeCount();
		for(int i = 0; i<count; i++){
			 ((TOCNode)this.getNode(i)).updataAllNodePageNum(pageNum);
		}
	}
}
