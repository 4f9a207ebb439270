/*
 * Stores a table node's name together with its position and size as named properties. toString
 * lists these values and then each child, and a static map gives every property name an index.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * 模型数据库表信息，用于保存模型树中表树节点的信息。
 *
 */
public class JetUTableInfo extends JetUResourceContainer
{
	public JetString tableName;		//表名字。 
	public JetNumber x;					//表树节点的横坐标
	public JetNumber y;					//表树节点的纵坐标
	public JetNumber width;			//表树节点的宽度
	public JetNumber height;			//表树节点的高度

	//用于创建一个模型数据库表对象
	public JetUTableInfo()
	{
		super();
		
		tableName = new JetString(this,"TableName");
		x = new JetNumber(this,"X");
		y = new JetNumber(this,"Y");
		width = new JetNumber(this,"Width");
		height = new JetNumber(this,"Height");
	}
	
	/**
	 * toString 用于输出模型数据库表信息，其包括表树节点的信息以及所有子节点的信息。
	 * @return 返回值：表树节点及其子节点信息所构造成的字符串。
	 */
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();
		// Builds one header line of the form name X : x Y : y Width : w Height : h from each
		// property's toString, then adds each child's string on its own line.
		sb.append(tableName).append(" X : ").append(x).append(" Y : ").append(y).append(" Width : ").append(width).append(" Height : ").append(height);
		for (int i = 0; i < childList.size(); i++) 
		{
			sb.append('\n').append(childList.elementAt(i).toString());
		}
		return sb.toString();
	}
	
	public String getInstancePrefix()
	{
		return "UTableInfo";
	}

	/** 
	 * 添加表树节点属性的索引。
	 */	
	private static final HashMap propertyIndexMap = new HashMap(7);
	static
	{
		// Maps seven names to indices 0 to 6; Name and Description are not created in this class.
		propertyIndexMap.put("Y", new Integer(0));
		propertyIndexMap.put("X", new Integer(1));
		propertyIndexMap.put("Description", new Integer(2));
		propertyIndexMap.put("TableName", new Integer(3));
		propertyIndexMap.put("Name", new Integer(4));
		propertyIndexMap.put("Height", new Integer(5));
		propertyIndexMap.put("Width", new Integer(6));
	}

	/**
	 * getIndecialMap 添加表树节点属性的索引。
	 * @return 添加表树节点属性的索引。
	 */
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}

}
