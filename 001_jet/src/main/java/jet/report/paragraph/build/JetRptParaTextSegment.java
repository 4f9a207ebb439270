package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.TextSegment;
import jet.util.HashVector;

public class JetRptParaTextSegment extends JRObjectTemplate implements ParaTextNode,TextSegment
{
	private JetString segmentText;
	private int startIndex = -1;
	private int endIndex = -1;

	public static JRLogger logger = JRLogger.getLogger(JetRptParaTextSegment.class.getName());
	/**
	 * 文本域的构造函数
	 */
	public JetRptParaTextSegment()
	{
		// 生成自己的 html 文本 属性
		segmentText = new JetString(this, PropertyNameConstant.getNameByID(1643), "");
		
		// The display, position and float values set below use fixed entries of the flow
		// enumeration arrays.
		setObjectType(524291);
		this.display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		this.position.set(EnumerationConstant.FLOW_POSITION[0]);
		this.Float.set(EnumerationConstant.FLOW_FLOAT[2]);

	}
	
	/**
	 * 文本域的构造函数，输入文本域的文本
	 */
	public JetRptParaTextSegment(String text)
	{
	
		this();
		segmentText.set(text);
	}
	/**
	 * @param start : Start index of segment
	 * @param end : End index of segment
	 * @return String 
	 */
	public String substring(int start, int end)
	{
		// A negative start is clamped to 0, and a negative end means through to the end of the
		// text. An out-of-range pair gives null instead of an exception.
		if (start < 0)
			start = 0;
		
		if (end < 0)
			return substring(start);

		String text = segmentText.get();
		if (start > end || end > text.length())
		{
			return null;
		}
		return text.substring(start, end);
	}

	/**
	 * @param start : Start index of segment
	 * @return String
	 */
	public String substring(int start)
	{
		if (start < 0)
			start = 0;
		
		String text = segmentText.get();
		// A start equal to the length gives an empty string; one past it gives null.
		if (start > text.length())
		{
			return null;
		}
		return text.substring(start);
	}

	/**
	 * @param left : part of this segment(true: left; false: right)
	 * @param  pos : position of the borderline between two parts
	 * @return boolean
	 */
	public boolean isIncludePosition(boolean left, int pos)
	{
		int len = length();
		if (left)
		{
			if (len >= pos && pos > 0)
				return true;
		}
		else
		{
			if (len > pos && pos >= 0)
			
				return true;
		}
		
		return false;
	}
	
	/**
	 * @param str : new string of this segment
	 */
	public void setNewText(String str)
	{
		segmentText.set(str);
	}
	
	/**
	 * Returns -1 when the text is null.
	 */
	public int length()
	{
		String text = segmentText.get();
		if (text == null)
			return -1;
		else
			return text.length();

	}
	
	/**
	 * @return int
	 */
	public int getNodeType()
	{
		return 257;
	}

	/**
	 * @return int
	 */
	public int getStartIndex()
	{
		return startIndex;
	}

	/**
	 * @return int
	 */
	public int getEndIndex()
	{
		return endIndex;
	}

	public int increaseStartIndex()
	{
		startIndex++;
		return startIndex;
	}

	public int increaseEndIndex()
	{
		endIndex++;
		return endIndex;
	}

	/**
	 * @param index
	 */
	public void setStartIndex(int index)
	{
		startIndex = index;
	}

	/**
	 * @param index
	 */
	public void setEndIndex(int index)
	{
		endIndex = index;
	}

	public void resetSEIndex()
	{
		startIndex = endIndex = -1;
	}
	
	/**
	 * @return boolean
	 */
	public boolean isInfiniteLeft()
	{
		// A start of 0 means the range reaches the left edge of the text.
		if (startIndex == 0)
			return true;
		return false;
	}

	/**
	 * @return boolean
	 */
	public boolean isInfiniteRight()
	{
		// Compared with length(), which is -1 for null text.
		if (endIndex == length())
			return true;
		return false;
	}

	/**
	 * this method was not implemented
	 * @param node
	 * @return boolean
	 */
	public boolean equal(ParaNode node)
	{
		return false;
	}

	/**
	 * @param o
	 * @return boolean
	 */
	public boolean equals(Object o)
	{
		// Compares indexes and text but not styles; a null node text throws here.
		if (!(o instanceof ParaTextNode))
			return false;
		ParaTextNode node = (ParaTextNode)o;
		if (node.getStartIndex() != this.startIndex)
			return false;
		if (node.getEndIndex() != this.endIndex)
			return false;
		if (node.getNodeText().compareTo(this.getNodeText()) != 0)
			return false;
		return true;
	}

	/**
	 * 将String 插入到Segment的StartIndex后面
	 * @param text
	 */
	public void appendString(String text)
	{
		// A null or empty string leaves the text unchanged.
		if (text == null || text.length() == 0)
			return;
		StringBuffer sb = new StringBuffer(segmentText.get());
		int len = sb.length();
		if (startIndex >= 0 && startIndex < len)
		{
			sb.insert(startIndex, text);
		}
		else if (startIndex < len)
		{
			sb.append(text);
		}
		else
		{
			sb.append(text);
		}
		
		segmentText.set(sb.toString());
	}

	/**
	 * @return ParaNode
	 */
	public ParaNode parent()
	{
		if(getParent() instanceof ParaNode)
			return (ParaNode)getParent();
		else
			return null;
			
	}

	/**
	 * Returns null when there is no root of type 4098 above this segment; callers then skip the
	 * paragraph defaults.
	 */
	private ParaRootNode getRoot()
	{
		ParaNode node = parent();
		while (true)
		{
			if (node == null)
				break;
			// 4098: root node type
			if (node.getNodeType() == 4098)
				return (ParaRootNode) node;
			else
				node = node.parent();
		}
		return null;
	}
	
	/**
	 * @return String
	 */
	public String getNodeText()
	{
		return segmentText.get();
	}

	/**
	 * @return Hashtable<String, JetProperty>
	 */
	public Hashtable getNodeStyles()
	{
		// Segment defaults go in first so that styles from the parent nodes override them.
		Hashtable ht = new Hashtable();
		this.addSegmentDefaultStyles(ht);
		this.addParentStyles(ht);

		return ht;
	}

	/**
	 * Trims the start/end indexes so that they skip surrounding whitespace
	 * (or tabs when one side is unset).
	 * @return boolean : false if no non-blank content is left
	 */
	public boolean correctSEIndex()
	{
		// When both indexes are set, the range is trimmed of whitespace; a range holding only
		// whitespace returns false and the indexes stay as they were.
		String text = segmentText.get();
		if (endIndex > startIndex && startIndex >= 0)
		{
			String sub = text.substring(startIndex, endIndex);
			String trimmed = sub.trim();
			if (trimmed.length() == 0)
				return false;
			// Leading whitespace moves startIndex forward, then the recursive call trims the tail.
			// For "  ab " over 0..5, start becomes 2, and the next pass sets end to 4.
			int offset = sub.indexOf(trimmed);
			if (offset == 0)
			{
				int len = sub.length();
				int trimmedLen = trimmed.length();
				if (len == trimmedLen)
					return true;
				endIndex = startIndex + trimmedLen;
				return true;
			}
			startIndex += offset;
			return correctSEIndex();
		}
		// With only endIndex set, trailing tabs before it are dropped; false means nothing but
		// tabs lies before endIndex.
		if (startIndex == -1)
		{
			while (endIndex > 0)
			{
				if (text.charAt(endIndex - 1) != '\t')
					return true;
				endIndex--;
			}
			return false;
		}
		// Otherwise startIndex moves past leading tabs; an endIndex of -1 counts as unset here.
		while (startIndex < length())
		{
			if (text.charAt(startIndex) != '\t')
				return true;
			startIndex++;
		}
		return false;
	}

	private Hashtable addSegmentDefaultStyles(Hashtable ht)
	{
		ParaRootNode root = this.getRoot();
		if (root != null)
		{
			// The root is cast to Paragraph to read the segment default styles.
			Paragraph para = (Paragraph) root;
			Hashtable segmentStyles = (Hashtable) para.getSegmentDefaultStyles();
			ht.putAll(segmentStyles);
		}
		return ht;
	}

	/**
	 * Walks up to the root (type 4098), casting every node on the way to ParaStyleNode. Only
	 * properties already in the table are changed; a style name with no matching entry is ignored.
	 * The nearest parent is applied first, and further ancestors do not overwrite it.
	 */
	private Hashtable addParentStyles(Hashtable ht)
	{
		ParaNode node = parent();
		HashSet applied = new HashSet();
		while (node != null)
		{
			int nodeType = node.getNodeType();
			if (nodeType == 4098)
				break;
			// cast to STYLE node
			ParaStyleNode styleNode = (ParaStyleNode) node;

			String name = styleNode.getStyleName();
			String value = styleNode.getStyleStringValue();
			JetProperty prop = (JetProperty) ht.get(name);
			if (prop != null && applied.add(name))
			{
				// Unit numbers take the string through setUnitValue so that a unit suffix is
				// parsed.
				if (prop instanceof JetUnitNumber)
					prop.setUnitValue(value);
				else
					prop.set(value);
			}
			node = node.parent();
		}

		return ht;
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	/**
	 * @return String
	 */
	public String getInstancePrefix()
	{
		return "TextSegment";
	}
	
	public String getText(){
		return segmentText.get();
	}
	/**
	 * Splits on tabs, with null standing for an empty field. "a\t\tb" gives [a, null, b], and a
	 * trailing tab gives one more null, so "a\t" gives [a, null].
	 */
	public Vector getTextVector(){
		
		String text = segmentText.get();
		Vector v = new Vector();
		while(true){
			int i = text.indexOf('\t');
			if(i < 0)
				break;
			
			if(i == 0)
				v.add(null);
			else 
				v.add(text.substring(0,i));
	
			text = text.substring(i+1);
		}
		
		if(text.length() != 0)
			 v.add(text);
		
		// The loop above drops the empty field after a final tab, so it is added back from the
		// full text.
		text = segmentText.get();
		if(text.endsWith("\t"))
			 v.add(null);	
			
		return v;
	}
	
	/**
	 * 说明： 为保持与Table相同，该方法获取和返回的样式值除了 segment设设置的特殊text属性,
	 * 还包括就近的同段落，同文档设置的样式
	 * @return Hashtable 
	 */
	public Hashtable getStyles(boolean isComplex){
		// If walking the parents fails with a null or a cast error, the error is logged and only
		// the segment's own properties are returned.
		if(isComplex){
			try{
			return fillAllStyles();
			}catch(NullPointerException e){
				logger.error("Error on get textsegment styles",e);
			}catch(ClassCastException e){
				logger.error("Error on get textsegment styles",e);
			}
		}
		return getStyles();
	}
	public Hashtable getStyles(){
		return super.getProperties();
	}
	/**
	 * 获得所有的属性
	 */
	public Hashtable getProperties()
	{
		// Unlike getStyles(), this includes the inherited paragraph and parent styles.
		return getStyles(true);
	}
	/**
	 * @param key
	 * @return JetProperty
	 */
	public JetProperty nameToProperty(String key){
		return (JetProperty)getStyles(true).get(key);
	}
	/**
	 * 说明： 为保持与Table相同，该方法获取和返回的样式值除了 segment设设置的特殊text属性,
	 * 还包括就近的同段落，同文档设置的样式
	 * @return Hashtable 
	 */
	public Hashtable fillAllStyles(){
			// The base properties are merged into the field on every call, and the defaults and
			// parent styles are then applied over them.
			if (properties == null)
				properties = super.getProperties();
			else
				properties.putAll(super.getProperties());
			this.addSegmentDefaultStyles(properties);
			this.addParentStyles(properties);
			
			return properties;
			
	}
	public String toString(){
		return segmentText.get();
	}
	
	/**
	 * This indecial map of property name and the indecial id
	 */
	private final static HashMap indexMap;
	/**
	 * This a combination of the property name of each group.
	 */
	private final static HashVector propertyGroups;
	
	static {
		// Each name gets the next index in the order it is put, so inserting a name in the middle
		// shifts every later index.
		indexMap = new HashMap(37);
		int i=0;
		indexMap.put("SuppressedIfNoRecords", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("class", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("ObjectIndex", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Suppressed", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("RTFID", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Style", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Width", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Height", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Name_", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("ExportToCSV", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("float", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("refMode", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("clear", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("ColumnIndex", new Integer(i++));
		indexMap.put("DisplayName", new Integer(i++));
		indexMap.put("id", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Background", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Invisible", new Integer(i++));
		indexMap.put("WebStyleName", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("Text", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("position", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("z-order", new Integer(i++));
		indexMap.put("UDOResultName", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("ExternalCSSClassValue", new Integer(i++));
		indexMap.put("AnchorDispValue", new Integer(i++));
		indexMap.put("RowIndex", new Integer(i++));
		indexMap.put("RecordLocation", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("TOCAnchor", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("UDORenderName", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("WebStyleGroup", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("ExportToDHTML", new Integer(i++));
		indexMap.put("ExportToXLS", new Integer(i++)); //$NON-NLS-1$
		indexMap.put("UDOName", new Integer(i++));
		indexMap.put("Y", new Integer(i++));
		indexMap.put("display", new Integer(i++));
		indexMap.put("X", new Integer(i++));
		indexMap.put("StyleName", new Integer(i++));
		indexMap.put("Lang", new Integer(i++));
		indexMap.put("ExternalStyle", new Integer(i++));
		indexMap.put("ExternalID", new Integer(i++));
		
		propertyGroups = new HashVector(5);
		Vector temp=null;
		temp = new Vector(4);
		temp.add("X");
		temp.add("Y");
		temp.add("Width");
		temp.add("Height");
		propertyGroups.put("Geometry", temp); //$NON-NLS-1$
		
		temp = new Vector(1);
		temp.add("Background");
		propertyGroups.put("Color", temp); //$NON-NLS-1$
		
		
		temp = new Vector(3);
		temp.add("Style");
		temp.add("class");
		temp.add("ExternalCSSClassValue");
		propertyGroups.put("CSS", temp); //$NON-NLS-1$
		
		temp = new Vector(8);
		temp.add("position");
		temp.add("ExportToDHTML");
		temp.add("Invisible");
		temp.add("Suppressed");
		temp.add("SuppressedIfNoRecords");
		temp.add("RecordLocation");
		temp.add("ExportToCSV");
		temp.add("ExportToXLS");
		propertyGroups.put("Others", temp); //$NON-NLS-1$
		
		temp = new Vector(2);
		temp.add("ColumnIndex");
		temp.add("RowIndex");
		propertyGroups.put("Excel", temp);
		
	}
	public HashMap getIndecialMap(){
		return indexMap;
	}

	public HashVector getPropGrpsDesc(){
		// Property groups are offered only when the object is editable.
		if (bEditable)
			return propertyGroups;
		else
			return null;
	}
}
