/*
 * FilterImpl holds at most one simplified filter expression (a UFilterExpression) in expressions,
 * together with a title property. setFilter turns an IExpression into that form with
 * IExpression2Jet, and add replaces any earlier expression. getFilter checks the stored
 * expression's references and converts it back with Jet2IExpression. The database and universe
 * needed for these checks are found lazily by initContext, which walks up from the business
 * logic's parent, and are then cached in fields. getFilter, checkReferences,
 * getReferredResourceEntities and getReferredDataElements each start initContext when database is
 * still null.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

/**
 * 
 * 实现 FilterInfo 接口的实现类
 *
 */

public class FilterImpl extends BLNodeImpl implements FilterInfo,JetContainable {
	/**
	 * Registered as a property in the constructor under the key "title", the same key used in
	 * indexMap.
	 */
	private JetString titleProperty = new JetString(this,"title");
	private IExpression2Jet expression2Jet;
	private Jet2IExpression jet2Expression;
	
	protected FilterImpl ()
	{ 
			     super();
			     
			     addProperty(titleProperty);
			     
			     expression2Jet = new IExpression2Jet ();
			     jet2Expression = new Jet2IExpression ();
	}
	
	/**
	 * 寻找本 filter 所在的 database,假定一个层级关系 root->universe->database->filter*
	 * 
	 * @return JetUDatabase 包含本 filter 的 database
	 */
	private JetUDatabase findDatabase() {
		JetUDatabase ret = null;

		// Each step casts the current node to JetObject to reach its parent; the result is null if
		// the top of the chain has no JetUDatabase.
		JetContainable node = ( (BusinessLogic)getBusinessLogic() ).getParent();
		while ( node != null ) {
			if ( node instanceof JetUDatabase ) {
				ret = (JetUDatabase) node;
				break;
			}

			JetObject parent = (JetObject)node;
			node = parent.getParent();
		}

		return ret;
	}
	
	//Jet 的化简格式
	private Vector expressions = new Vector ();
	
	//所属的 universe ，当处理表达式时需要初始化
	private JetUUniverse universe;
	
	//所在的 database,当处理表达式和发现引用是需要初始化
	private JetUDatabase database;
	
	/**
	 * 初始化本 filter 所需要的环境数据
	 */
	private void initContext ()
	{
		// The universe is taken from the database that was found, so the two always come from the
		// same chain.
		database = findDatabase();
		universe = database.getUniverse();
	}
	
	private String missingReferenceMessage(String refName)
	{
		// For example, refName "ORDERS" and title "Sales" give "'ORDERS' in Filter 'Sales' can't
		// be found".
		return "'"+refName+"' in Filter '"+getTitle()+"' can't be found";
	}
	
	/**
	 * 确认本 filter 是否有无效的引用，需要首先通过 initContext 初始化环境数据
	 * 使用 database 来确认 mapping 的引用是否有效
	 * 
	 * 使用 businesslogic 来确认 qualify name 的引用是否有效
	 * 
	 * @param jexp - filter 的化简表达式
	 * @return 如果没有无效引用，返回长度为０的字符串，否则返回出错信息
	 */
	private String checkReferences(UFilterExpression jexp)
	{
		// Mapping names are checked against the database and qualify names against the business
		// logic; the messages are joined with newlines, so two missing names give "msg1\nmsg2".
		Vector missings = new Vector ();
		
		String errMsg = "";
		
		if(database == null)
		{
			initContext();
		}
		
		String [] mappings = jexp.getReferencedMappingNames();
		for(int i = 0; i < mappings.length; i ++)
		{
			String name = mappings[i];
			// Mapping names are upper-cased before lookup, so "orders" and "ORDERS" resolve to the
			// same resource.
			if(database.getResourceByName(null,name.toUpperCase()) == null)
			{
				if(errMsg.length() > 0) errMsg += "\n";
				
				errMsg += missingReferenceMessage(name);
			}
		}
		
		String [] qualifies = jexp.getReferencedQualifyNames();
		for(int i = 0; i < qualifies.length; i ++)
		{
			String name = qualifies[i];
			if(getBusinessLogic().get(name) == null)
			{
				if(errMsg.length() > 0) errMsg += "\n";
				
				errMsg += missingReferenceMessage(name);
				missings.add(errMsg);
			}
		}
		
		return errMsg;
	}
	
	/**
	 * 获取本 filter 的 SQL 表达式
	 * 
	 * @return IExpression 的 SQL 表达式
	 * @throws ConditionException - 如果使用了到无效引用
	 */
	public IExpression getFilter() throws ConditionException
	{
		IExpression ret = null;
		
		// An empty filter yields null rather than an exception.
		if(expressions.size() == 0)
		{
			ret = null;
		}
		else
		{
			if(database == null)
			{
				initContext();
			}
		
			// Only the first element is read; add keeps the vector to at most one entry.
			UFilterExpression ufilter = (UFilterExpression)expressions.elementAt(0);
			String errMsg = checkReferences(ufilter);
			
			if(errMsg.length() > 0)
			{
				// All missing references are reported in a single exception, so conversion is
				// never attempted on an expression with unresolved names.
				throw new ConditionException (8495,new String[]{errMsg});
			}
			
			ret = jet2Expression.convert(ufilter,universe,database.getResourceName(),getBusinessLogic());
		}
		
		return ret;
	}
	
	public void setFilter(IExpression filter) throws ConditionException
	{
		if(filter == null)
		{
			// A null filter clears the stored expression, so getFilter returns null afterwards.
			expressions.removeAllElements();
		}
		else
		{
			add(expression2Jet.convert (filter));
		}
	}
	
	public void setTitle ( String title ) 
    { titleProperty.set ( title ); 
}
    public String getTitle() 
    { return titleProperty.get(); }
	
	
	public JetObject add(JetObject node) {
		if(!(node instanceof UFilterExpression))
		throw new RuntimeException("unspported object type: "+node.getClass().getName());
		
		// Any previous expression is dropped, so the newest one always replaces the old.
		if(expressions.size() > 0) expressions.removeAllElements();
		
		node.setParent(this);
		
		expressions.add(node);
		
		return node;
	}

	public JetObject remove(JetObject node) {
		throw new RuntimeException("unspported method!");
	}

	public void broadcast(JetObject node, int type) {
		throw new RuntimeException("unspported method!");
	}

	public Vector getChildren() {
		return expressions;
	}

	public Vector getReferredResourceEntities() {
		Vector ves = new Vector ();
		
		if(expressions.size() == 0)
			return ves;
		
		if(database == null)
		{
			initContext();
		}
		
		UFilterExpression ufilter = (UFilterExpression)expressions.elementAt(0);
		String [] mappings = ufilter.getReferencedMappingNames();
		for(int i = 0; i < mappings.length; i ++)
		{
			String name = mappings[i];
			// Names that cannot be resolved are skipped silently here, unlike in getFilter, which
			// raises an error.
			JetUResourceEntity entity = database.getResourceByName(null,name.toUpperCase());
			if(entity != null)
				ves.add(entity);
		}
		
		return ves;
	}

	public Vector getReferredDataElements() {
		Vector ves = new Vector ();
		
		if(expressions.size() == 0)
			return ves;
		
		if(database == null)
		{
			initContext();
		}
		
		UFilterExpression ufilter = (UFilterExpression)expressions.elementAt(0);
		String [] mappings = ufilter.getReferencedQualifyNames();
		for(int i = 0; i < mappings.length; i ++)
		{
			String qname = mappings[i];
			BLNode node = getBusinessLogic().get(qname);
			// Only nodes that resolve and are DataElement instances are included; other
			// business-logic nodes are left out.
			if(node != null && node instanceof DataElement)
				ves.add(node);
		}
		
		return ves;
	}

	public void updateReferenceName(String oldObjectName, String newObjectName) {
		if(expressions.size() == 0)
			return;
		
		UFilterExpression ufilter = (UFilterExpression)expressions.elementAt(0);
		// Renaming is done inside the stored expression; with no expression this method does
		// nothing.
		ufilter.updateReferenceName(oldObjectName,newObjectName);
	}
	
	/**
	 * Maps each property key to its index; the same static map is shared by all instances and
	 * returned as is.
	 */
	private static final HashMap indexMap = new HashMap (4);

	static {
    	indexMap.put("name", new Integer( 0 ));
    	indexMap.put("title", new Integer( 1 ));
        indexMap.put("BLElementType", new Integer( 2 ));
        indexMap.put("Description", new Integer( 3 ));
    }

	public HashMap getIndecialMap() {
		return indexMap;
	}


}
