/*
 * Represents a hierarchical data source inside a universe database: string and number properties
 * say where the data lives and how it is read, and the child objects are tables, columns and where
 * formulas. When the object is built from an XML element tree, InitAfterCreate walks that tree
 * through loadFields. Selected leaves and attributes become columns, inner elements become nested
 * tables, and allFields records the table that holds each column. The URI getters put the
 * universe's file path in front of bare file names. The where-formula methods add, replace or
 * delete child formulas and then ask the owning database to reparse its formulas.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.IExpression;
import jet.log.JRLogger;
import jet.util.HashVector;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

public class JetUHierDataSource extends jet.universe.JetUHDSTable {

	
	public JetString className=new JetString(this,"ClassName");
	public JetString uri=new JetString(this,"URI");
	public JetString xsduri=new JetString(this,"XSDURI");
	public JetString rname=new JetString(this,"RootName");
	public JetString parameter=new JetString(this,"Parameter");
	public JetNumber version=new JetNumber(this,"Version");
	/**
	 * Set by the element-node constructor or by setEltRoot; InitAfterCreate loads fields only when
	 * this is non-null, so it must be set before InitAfterCreate runs.
	 */
	ElementNode eltRoot=null;                 //创建后用于加载字段的xml根节点
	
	/**
	 * parseParameter splits on this; for example "a;b;;c" gives {"a","b","c"}, because
	 * StringTokenizer skips empty tokens.
	 */
	public static final String	strParameterDelimiter	= ";";
	/**
	 * Class name that the element-node constructor assigns.
	 */
	public static final String	interClass				= "jet.datasource.hds.JetHDSDataSourceImpl";
	
 
	
	//字段资源名与所在表全名对应的哈希表
	Hashtable allFields;
	//用于存储参数
	private java.util.Vector params=new java.util.Vector();
	/**
	 * Copied as-is by cloneHDS; nothing else in this class reads it.
	 */
	private String rptUserName; 
	//日志
	private static JRLogger logger=JRLogger.getLogger(JetUHierDataSource.class.getName());
	
	public JetUHierDataSource()	
	{
		super();
		// Sets edit flag 0 on ClassName and Version.
		initEditFlags();
	}//构造器
	
	public JetUHierDataSource(String resourcename,String classname,String param)
	{
		// Delegates with an empty URI, XSD URI and root name.
		this(resourcename, classname, param,"","","");
	}//构造器
	
	public JetUHierDataSource(ElementNode eltNode, String Name_)
	{
		super(eltNode);
		// The second argument is stored as the URI, and the node is kept so InitAfterCreate can
		// build columns from it.
		this.uri.set(Name_); 
		eltRoot=eltNode;	
		initEditFlags();
		className.set(interClass);		
	}//构造
	
	

	public JetUHierDataSource(String resourcename, String classname, String param,String Uri,String Xsduri,String RootNane)
	{
		super(resourcename,"",resourcename);
		className.set(classname);
		parameter.set(param);
		this.uri.set(Uri);
		this.xsduri.set(Xsduri);
		this.rname.set(RootNane);
		initEditFlags();
		className.set(classname);
	}//构造函数	
	
	public void setEltRoot(ElementNode	EN){
		eltRoot=EN;
	}//设置xml根节点
	
	private void initEditFlags()
	{
		className.setEditFlag(0);
		version.setEditFlag(0);
	}
	/**
	 * Puts edit flag 3 on the URI, XSDURI and RootName properties; a name that nameToProperty
	 * cannot resolve is skipped.
	 */
	public void hidePros(){
		JetProperty	jp=null;
		String[] hiddenPros={"URI","XSDURI","RootName"};
		for (int i=0;i< hiddenPros.length;i++){
			jp = nameToProperty(hiddenPros[i]);
			if (jp!=null )
				jp.setEditFlag(3);
		}
	}//隐藏字段

	public void InitAfterCreate()	
	{
		super.InitAfterCreate();
		
		if(eltRoot!=null)
			loadFields(eltRoot,this);
		// Marking new objects as version 1 keeps InitAfterLoad from running updateVersion on them
		// later.
		version.set(1);		
	}
	/**
	 * Older data (version below 1) stores the URI without quotes. Unless it starts with "@" or
	 * ":", it is wrapped in double quotes (char 34), so data.xml becomes "data.xml"; getURI relies
	 * on that quoted form. The universe is then marked modified so the upgrade gets saved.
	 */
	public void updateVersion(){
		if (version.get() < 1) {			
			String value=uri.get();
			if (!value.startsWith("@") && !value.startsWith(":")){
				value = (char)34+value + (char)34;
				setURI(value);	
			}
		}	
		version.set(1);
		JetUDatabase db = getDatabase();
		db.getUniverse().setModified(true);
	}
	public void InitAfterLoad()
	{		
		super.InitAfterLoad();
		if (version.get() < 1) {
			updateVersion();
		}
	}
	
	public Hashtable getAllFields(){
		return allFields;
	}//得到所有字段
	
	/**
	 * Recursive walk: table is the container that receives columns at the current depth, and the
	 * first call passes this.
	 */
	private void loadFields(ElementNode eltRoot, JetUHDSTable table)
	{
		Vector children = eltRoot.getChildren();  //得到所有集合对象
		// Attribute values are appended after the element children, so element columns and
		// subtables come before attribute columns.
		children.addAll(eltRoot.getAttributs().values());
		Vector ret = null;
		// The map is rebuilt on the top-level call, and recursion into subtables writes into the same
		// map, so it ends up keyed by every selected field's resource name at all depths.
		if (table==this)
			allFields=new Hashtable();
		for (int i = 0; i < children.size(); i++) 
		{
			Object obj = null;
			Object fld = null;	
			//属性节点对应的字段
			if (children.elementAt(i) instanceof AttValuesNode) {
				obj = ((AttValuesNode) children.elementAt(i)).getObject();				
				JetUHDSField jf = (JetUHDSField)obj;
				if (jf.isSelect()) {                //若被选中，添加到table
					// The mapped resource name is set before addColumn and before the map put, so
					// allFields is keyed by the mapped name; a later field with the same mapped
					// name overwrites the earlier entry.
					jf.setResourceName(getMappingName(jf.getFldName(), table));
					table.addColumn(jf);
					allFields.put(jf.getResourceName(), table.getFullName());
				}
			    //元素节点：叶子为字段，否则为子表
			} else if (children.elementAt(i) instanceof ElementNode){  
				 ElementNode child = (ElementNode)children.elementAt(i);
				 if (child.isLeaf()){
					//如果有子字段则添加子字段
					 obj = child.getObject();					
					 JetUHDSField jf = (JetUHDSField)obj;
						if (jf.isSelect()) {                
							jf.setResourceName(getMappingName(jf.getFldName(), table));
							table.addColumn(jf);
							allFields.put(jf.getResourceName(), table.getFullName());
						}
				}
				else{
					 // The subtable is attached to the current table before recursing, so its
					 // fields land in the subtable while still going into the same allFields map.
					 JetUHDSTable child0 = new JetUHDSTable(child);
					 table.add(child0);
					 loadFields(child,child0);					
				}
			}

		}
	}
	
	public void setClassName(String classname)
	{
		this.className.set(classname);
	}//设置类名

	public String getClassName()
	{
		return this.className.get();
	}//得到类名
	public void setParameter(String parameter)
	{
		this.parameter.set(parameter);
	}//设置参数

	public String getParameter()
	{
		return this.parameter.get();
	}//得到参数
	
	public void setURI(String uri)
	{
		this.uri.set(uri);
	}	
	public Vector getParams()
	{
		return this.params;
	}
	/**
	 * Resolves a bare quoted .xml name against the universe folder. For example, with a file path
	 * of /u/, the stored value "sales.xml" (quotes included) has its quotes stripped, gets the
	 * path prefix and is requoted as "/u/sales.xml". Values holding a separator or a file:, http:
	 * or ftp: prefix come back unchanged. The parent must be a JetUDatabase.
	 */
	public String getURI()
	{
		String value=null;
		value = (uri != null)?uri.get():null;
		if (value != null && value.indexOf(File.separator) <= -1 && !value.startsWith("file:") && !value.startsWith("http:") && !value.startsWith("ftp:") && value.endsWith(".xml\"")) 				
		{					
				value = ((JetUDatabase) getParent()).getUniverse().getFilePath() + value.substring(1,value.length()-1);
				value = (char)34 + value + (char)34;
		}
		return value;
	}//若为不含路径的xml文件名，则加入universe所在路径
	
	/**
	 * Raw stored value with no path resolution; cloneHDS uses it so the clone keeps the relative
	 * form.
	 */
	public String getURIValue(){
		return uri.get() ;
	}//得到uri
	
	public void setRootName(String name)
	{
		this.rname.set(name);
	}//设置rname
	
	public String getRootName(){
		return this.rname.get();
	}//
	
	public void setXSDURI(String uri){
		xsduri.set(uri);
	}
	
	public String getXSDValue()
	{
		return xsduri.get();
	}
	/**
	 * Unlike getURI, no quotes are involved: any non-blank value with no file separator and no
	 * "://" is prefixed with the universe file path, so s.xsd becomes that path plus s.xsd.
	 */
	public String getXSDURI()
	{
		String value=null;
		value = (xsduri != null)?xsduri.get():null;
		if (value != null && value.trim().length() > 0 && value.indexOf(File.separator) <= -1 && value.indexOf("://") <= -1) 				
		{					
				value = ((JetUDatabase) getParent()).getUniverse().getFilePath() + value;
		}
		return value;
	}
	
	public String[] parseParameter(){//分析参数
		String[]           retStr = null;
		
		if (parameter != null)
		{
			java.util.StringTokenizer tok = new java.util.StringTokenizer(this.parameter.get(), strParameterDelimiter);
			Vector vec = new java.util.Vector();
			
			while (tok.hasMoreTokens()) 
			{
				vec.addElement(tok.nextToken());
			}
			
			// The token count sizes the array, so an empty parameter string yields an empty array.
			int count = vec.size();
			retStr = new String[count];
			
			for (int i = 0; i < count; i++) 
			{
				retStr[i] = (String)vec.elementAt(i);
			}
		}
		
		return retStr;
	}

	
	
	public String getInstancePrefix(){
		return "HierarchicalDataSource";
	}//常量 ，得到预放前缀
		
	/**
	 * Linear scan of the children; the first where formula whose resource name matches, ignoring
	 * case, is returned, or null if none matches.
	 */
	public JetUWhereFormula getWhereFormula(String resName)
	{
		Vector children = getChildren(); //得到子对象列表
		int count = children.size();        //得到子对象数量
		for(int i = 0; i < count; ++i)
		{
			JetObject child = (JetObject)children.elementAt(i);
			//判定子对象是不是固定条件
			if(child instanceof JetUWhereFormula)
			{
				 if(((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(resName))
					 return (JetUWhereFormula)child;
			}
		}
		return null;
	}//传入名字，得到固定条件
	/**
	 * Returns null rather than an empty vector when there are no formulas; copyWhereFormulasTo and
	 * isEqualChildren check for that.
	 */
	public Vector getWhereFormulas()
	{
		Vector vec = new Vector();
		Vector children = getChildren();         //得到子对象列表
		int count = children.size();             //得到子对象列表数量
		for(int i = 0; i < count; ++i)
		{
			JetObject child = (JetObject)children.elementAt(i);
			//判定子对象是否固定条件
			if(child instanceof JetUWhereFormula)
			{
				vec.addElement(child);
			}
		}
		//判定固定条件是否可以获得
		if(vec.size() > 0)
			return vec;
		return null;
	}//获取所有固定条件

	public void addFormulaWhere(String resName,String expr)
	{
		JetUWhereFormula wForm=getWhereFormula(resName);		
		boolean isModified=false;		
		// A null or empty expression means delete. Otherwise a formula is created, or updated only
		// when its text differs ignoring case. The database reparse runs only after a real change,
		// and its exceptions are logged only when debug logging is on.
		if (expr==null || expr.equals("")) {			
			if (wForm!=null)	{
				deleteWhereFormula(resName);				
				isModified=true;
			}
		}
		else if (wForm==null || !expr.equalsIgnoreCase(wForm.getExpression())){		//当条件存在时进行修改 
			if(wForm==null)    //当条件不存在时进行添加
				createWhereFormula(resName,expr);
			else
				wForm.setExpression(expr);
			isModified=true;
		}		
		
		if (isModified) {
			try {
				JetUDatabase db = getDatabase();
				db.parseFormulas(false);
			} catch (Exception exc) {
				if(logger.isDebugEnabled()){
					logger.error("", exc);
				}
			}		
		}		
	}
/**
 * @param resName java.lang.String
 * @param expr java.lang.String
 * @param expCon jet.dataengine.api.expression.IExpression
 */
public void addHDSFormulaWhere(String resName, String expr, IExpression expCon )
{
	JetUWhereFormula wForm=getWhereFormula(resName);		
	boolean isModified=false;	
	JetUHDSWhereFormula hdsForm=null;
	
	// Only a JetUHDSWhereFormula counts as existing. A plain JetUWhereFormula with the same name
	// is left alone by an empty expression, and a non-empty one adds a new HDS formula.
	if (wForm!=null &&  wForm instanceof JetUHDSWhereFormula )
		hdsForm=(JetUHDSWhereFormula) wForm;

	
	if (expr==null || expr.equals(""))
	{			
		if (hdsForm!=null)	{
			deleteWhereFormula(resName);				
			isModified=true;
		}
	}
	else if (hdsForm==null || !expr.equalsIgnoreCase(hdsForm.getExpression()))
	{		//当条件存在时进行修改 
		if(hdsForm==null)    //当条件不存在时进行添加
			createHDSWhereFormula(resName,expr,expCon);
		else
		{
			hdsForm.setExpression(expr);
			// The condition is refilled only together with a text change, so a new expCon with
			// text equal ignoring case is not applied.
			hdsForm.fillCondition( expCon );
		}
		isModified=true;
	}		
	
	if (isModified) 
	{
			try {
				JetUDatabase db = getDatabase();
				db.parseFormulas(false);
			} catch (Exception exc) {
				if(logger.isDebugEnabled()){
					logger.error("", exc);
				}
			}		
	}	
}

/**
 * @param resNames java.util.Vector
 * @param exprs java.util.Vector
 * @param expCons java.util.Vector
 */
public void addHDSFormulaWheres(java.util.Vector resNames,java.util.Vector exprs, java.util.Vector expCons )
{
	
	// The three vectors are read in parallel by index, so exprs and expCons need at least as many
	// elements as resNames. One reparse covers the whole batch.
	boolean isModified=false;	

	for( int i=0;i<resNames.size();i++)
	{
		String resName=(String)resNames.elementAt(i);
		String expr=(String)exprs.elementAt(i);
		
		IExpression expCon=(IExpression) expCons.elementAt(i);
		JetUWhereFormula wForm=getWhereFormula(resName);		
		JetUHDSWhereFormula hdsForm=null;
		
		if (wForm!=null &&  wForm instanceof JetUHDSWhereFormula )
			hdsForm=(JetUHDSWhereFormula) wForm;
	
		
		if (expr==null || expr.equals(""))
		{			
			if (hdsForm!=null)	{
				deleteWhereFormula(resName);				
				isModified=true;
			}
		}
		else if (hdsForm==null || !expr.equalsIgnoreCase(hdsForm.getExpression()))
		{		//当条件存在时进行修改 
			if(hdsForm==null)    //当条件不存在时进行添加
				createHDSWhereFormula(resName,expr,expCon);
			else
			{
				hdsForm.setExpression(expr);
				hdsForm.fillCondition( expCon );
			}
			isModified=true;
		}		
	}
	
	if (isModified) 
	{
			try {
				JetUDatabase db = getDatabase();
				db.parseFormulas(false);
			} catch (Exception exc) {
				if(logger.isDebugEnabled()){
					logger.error("", exc);
				}
			}		
	}	
}
	/**
	 * Removes by index the first formula whose name matches ignoring case and returns it;
	 * returning at once means the index shift after remove does not matter.
	 */
	public JetUWhereFormula deleteWhereFormula(String resName)
	{
		Vector children = getChildren(); //得到子对象列表
		int count = children.size();        //得到子对象数量
		for(int i = 0; i < count; ++i)
		{
			JetObject child = (JetObject)children.elementAt(i);
			//判定子对象是不是固定条件
			if(child instanceof JetUWhereFormula)
			{
				 if(((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(resName)){
					 remove(i);					 
					 return (JetUWhereFormula)child;
				 }
			}
		}
		return null;
	}//传入名字，删除固定条件
	
	public JetUWhereFormula createWhereFormula(String resName, String expr)
	{
		// The formula is attached as a child first, then initialized.
		JetUWhereFormula wf = new JetUWhereFormula(resName,"",expr);
		add(wf);
		wf.InitAfterCreate();
		return wf;
	}//生成固定条件
	public JetUHDSWhereFormula createHDSWhereFormula(String resName, String expr, IExpression expCon)
	{
		JetUHDSWhereFormula wf = new JetUHDSWhereFormula(resName,"",expr,expCon);
		add(wf);
		wf.InitAfterCreate();
		return wf;
	}//生成固定条件
	
	
	
	/**
	 * The raw URI and XSD values are copied, so the clone resolves paths against its own universe
	 * when read. After that, formulas and children are cloned and the remaining properties are
	 * copied over.
	 */
	public JetUHierDataSource cloneHDS(){
		JetUHierDataSource newHDS = new JetUHierDataSource(getResourceName(), getClassName(), getParameter());
		
		newHDS.setDesc(this.getDesc());
		newHDS.setURI(this.getURIValue());
		newHDS.setXSDURI(this.getXSDValue());
		newHDS.setRootName(this.getRootName());
		newHDS.setMaxRows(this.getMaxRows());
		newHDS.setMaxDuration(this.getMaxDuration());
		newHDS.setFullName(this.getFullName());
		newHDS.rptUserName=this.rptUserName;
		this.copyWhereFormulasTo(newHDS);
		this.cloneChildren(newHDS);
		JetObject.copyProperties(newHDS,this);		
		return newHDS;
	}
	
	//将固定条件复制到新的数据源
	private void copyWhereFormulasTo(JetUHierDataSource newHDS){
			Vector	whereFormulas=this.getWhereFormulas();
			JetUWhereFormula resf=null;
			String desc;
			int whereFormulasSize=(whereFormulas==null?0:whereFormulas.size());
			
			for (int i=0;i<whereFormulasSize;i++){
				resf=
					((JetUWhereFormula) whereFormulas.elementAt(i)).cloneEntity();
				// The description is read before InitAfterCreate and written back afterwards, so
				// the clone keeps the source's description whatever initialization sets.
				desc=resf.getDesc();
				resf.InitAfterCreate();
				resf.setDesc(desc);				
				newHDS.add(resf);
			}
				
	 }
	
	
	
	/**
	 * Each formula name here must also exist in obj. For example, {A} against {A,B} is true and
	 * {A,B} against {A} is false. When this side has no formulas, the result stays true whatever
	 * obj has.
	 */
	public boolean isEqualChildren(JetUResourceContainer obj){
		boolean ret = (obj instanceof JetUHierDataSource) && (super.isEqualChildren(obj));
		int	i;
		if (ret){
		 	Vector	oldForms=this.getWhereFormulas(),
		 			newForms=((JetUHierDataSource)obj).getWhereFormulas();
		 	if (oldForms==null && newForms==null)
		 		ret=true;
		 	else if (oldForms!=null && newForms!=null && oldForms.size()<=newForms.size()) {
		 		for (i=0;i<oldForms.size();i++){
		 			if (findNodeByName(newForms,((JetUWhereFormula)oldForms.elementAt(i)).getResourceName())==null){
		 				return false;	
		 			}
		 		}
		 	}
		 	else if (oldForms!=null)
		 		ret=false;
		}
		return ret;
	}//看是否是子对象相似
	
	
	public boolean isSimilar(JetUResourceContainer obj){
		return super.isSimilar(obj);
	}
	/**
	 * 设置分层rpt的别名
	 */
	public void setRptUserName(String rptUserName) {
		this.rptUserName = rptUserName;
	}
	/**
	 * 得到分层rpt的别名
	 */
	public String getRptUserName() {
		return rptUserName;
	}
	
	
	 /**
	  * Maps the twelve property names to indices 0 to 11, in the same order as the single
	  * "anonymous" group built in the static block.
	  */
	 private final static java.util.HashMap		indecialMap=new java.util.HashMap(12);
	 private final static HashVector propGrpsDesc;

	
	
static {
        indecialMap.put("Attributes",new Integer(0));
        indecialMap.put("Name",new Integer(1));
        indecialMap.put("maxRows",new Integer(2));
        indecialMap.put("XSDURI",new Integer(3));
        indecialMap.put("Description",new Integer(4));
        indecialMap.put("Parameter",new Integer(5));
        indecialMap.put("RootName",new Integer(6));
        indecialMap.put("URI",new Integer(7));
        indecialMap.put("Version",new Integer(8));
        indecialMap.put("maxDuration",new Integer(9));
        indecialMap.put("ClassName",new Integer(10));
        indecialMap.put("FullName",new Integer(11));
		propGrpsDesc = new HashVector(1);
		String groupName="anonymous";
		Vector addDesc = new java.util.Vector(7);
		addDesc.add("Attributes");
		addDesc.add("Name");
		addDesc.add("maxRows");
		addDesc.add("XSDURI");
		addDesc.add("Description");
		addDesc.add("Parameter");
		addDesc.add("RootName");
		addDesc.add("URI");
		addDesc.add("Version");
		addDesc.add("maxDuration");
		addDesc.add("ClassName");
		addDesc.add("FullName");
		propGrpsDesc.put(groupName,addDesc);
	}
	
	
	
public java.util.HashMap getIndecialMap() {
		return indecialMap;
}
/**
 * Group metadata is offered only while the object is editable; otherwise the result is null.
 */
public HashVector getPropGrpsDesc() {
		if (bEditable)
			return propGrpsDesc;
		else return null;	
}


}
