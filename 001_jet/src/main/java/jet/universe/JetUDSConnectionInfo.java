/*
 * Stores the settings of one generic data-source connection as three persistent properties: type,
 * name and URL. It can rebuild a live JDSConnection from those settings. The no-argument
 * constructor must create the properties before either constructor can fill them.
 */
package jet.universe;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlConnection;

import java.util.HashMap;

import jet.JRException;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * <pre>
 * 通用数据源的连接配置信息
 * </pre>
 *
 */
public class JetUDSConnectionInfo extends JetObject 
{
	private JetNumber connectionType;
	
	private JetString connectionName;
	
	private JetString connectionInfo;
	
    public JetUDSConnectionInfo()
    {
    	connectionType = new JetNumber(this, "connectionType");
    	connectionName = new JetString(this, "connectionName");
    	connectionInfo = new JetString(this, "connectionInfo");
    }
    
    public JetUDSConnectionInfo(JDSConnection conn)
    {    
    	// Creates the three properties first; without this call the set calls below would hit null
    	// fields.
    	this();
    	connectionType.set(conn.getType());
    	connectionName.set(conn.getName());
    	connectionInfo.set(conn.getUrl());
    }
    
	public JDSConnection getDSConnection() throws JRException
	{
		JDSConnection result = null;
		// Only type 0 builds an XmlConnection. Any other type leaves the result null when
		// assertions are disabled.
		switch(connectionType.get())
		{
			// XML connection
			case 0:
				result = new XmlConnection(connectionName.get());
				result.setUrl(connectionInfo.get());
				break;
			default:
				assert false;
				break;
			}
		
		return result;
	}
	
    // 缺省属性Map <String, Integer>, 主要用于优化Map性能 
    /* (non-Javadoc)
	 * @see jet.controls.JetObject#getIndecialMap()
	 */
	public HashMap getIndecialMap()
    {
		return indecialMap;
    }
	
	/* (non-Javadoc)
	 * @see jet.controls.JetObject#getPropertyGroups()
	 */
	public HashVector getPropertyGroups()
	{
		//  取得属性分组
		HashVector result = super.getPropertyGroups();
		
		// An empty group table is reported as null rather than as an empty HashVector.
		if(result.size()==0)
			return null;
		else
			return result;
	}
    
    private final static HashMap indecialMap;
    // init Map
    static {
    	// Keys match the property names given in the constructor, each mapped to a fixed index
    	// from 0 to 2.
    	indecialMap = new HashMap(3);
    	indecialMap.put("connectionType", new Integer(0));
    	indecialMap.put("connectionInfo", new Integer(1));
    	indecialMap.put("connectionName", new Integer(2));
    }
}
