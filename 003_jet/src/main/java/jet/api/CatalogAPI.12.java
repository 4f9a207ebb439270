package jet.api;
import java.security.acl.Permission;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.psql.RptPsqlQuery;

/**
 * Exposes the business-logic catalog through string handles. These are qualify names used as keys
 * into handles. Lookup failures go to setError and return null or an empty array. The insert
 * methods also throw DesignerErrorException on name errors.
 */
public class CatalogAPI  extends API
{
	JetUUniverse universe;

///////////////////////////////////////////////////////
//  METHODS			                                 //
///////////////////////////////////////////////////////
	
	//获取节点的QualifyName
	public String getBLNodeQualifyName(String handle)
	{   
		// Every public call starts with clearMsg, so any message left afterwards comes only from
		// this call.
		clearMsg();				
		JetObject target = (JetObject)handles.get(handle);
		if (target != null){
			if(target instanceof BLNode)	
				return ((BLNode) target).getBLQualifyName();
			 else {
			   	setError("getBLNodeQualifyName("+handle+"): invalid handle "+handle);						
			 }
		} else {
			setError("getBLNodeQualifyName("+handle+"): invalid handle "+handle);						
		}
		// Both invalid-handle cases, an unknown key or a node that is not a BLNode, return null.
		return null;
	}
	
	//获得业务层
	//获取产品下所有业务层
	private Vector addHierarchy(JetUDatabase ds) 
	{		
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null) v.add(tmp);				
		}
		return v;
	}	
	
	/**
	 * Like addHierarchy, but it keeps only the views that addWherePortion accepts for infoType,
	 * the view's qualify name, the universe file and the permission.
	 */
	private Vector addInfo(JetUDatabase ds, String infoType, Permission permission) 
	{
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null && addWherePortion(infoType, tmp.getBLQualifyName(), universe.getFullFileName(), permission)) 
				v.add(tmp);				
		}
		return v;
	}	
	
	/**
	 * Keeps only the views whose query has a class type equal to querytype.
	 */
	private Vector addMeasure(JetUDatabase ds, int querytype) 
	{
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		String fullFileName = null;
		
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{			
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null && getClassType(tmp.getQuery()) == querytype ) v.add(tmp);				
		}
		return v;
	}	
		
	/**
	 * Combines the class-type filter of addMeasure with the addWherePortion check of addInfo. Both
	 * must pass.
	 */
	private Vector addParameter(JetUDatabase ds, int querytype, String infoType, Permission permission) 
	{
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		String fullFileName = null;
		
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{			
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null && getClassType(tmp.getQuery()) == querytype && addWherePortion(infoType, tmp.getBLQualifyName(), universe.getFullFileName(), permission)!= false) v.add(tmp);				
		}
		return v;
	}	
		
	/**
	 * The handle must name a CategoryInfo. Only children of element type 3 are returned.
	 */
	public String[] getBLCategoryHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof CategoryInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 3: category
					if (nodes[i].getElementType() == 3)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				// cnames is sized for every child and then trimmed to the matches. For example, 5
				// children with 2 categories give a 2-element result.
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLCategoryHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLCategoryHandles("+handle+"): invalid handle "+handle);		
		// Invalid handles give an empty array, never null, so callers can iterate without a null
		// check.
		return new String[0];
	}
	
	/**
	 * The handle must name a BusinessLogic. Every hierarchy in its hierarchy container is returned
	 * by qualify name.
	 */
	public String[] getBLHierarchyHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof BusinessLogic) 
			{
				HierarchyInfo infos[] = ((BusinessLogic)o).getHierarchyContainer().getAllHierarchies();
				String[] names = new String[infos.length];
				for (int i=0;i<names.length;i++)
					names[i] = ((JetObject)infos[i]).getQualifyName();
				return names;
			}
			else 
				setError("getBLHierarchyHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLHierarchyHandles("+handle+"): invalid handle "+handle);		
		return new String[0];
	}
	
	
	public String[] getBLDetailHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			// Unlike the other child lookups, details are also listed under a dimension handle.
			if (o instanceof CategoryInfo || o instanceof DimensionInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 7: detail
					if (nodes[i].getElementType() == 7)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLDetailHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLDetailHandles("+handle+"): invalid handle "+handle);				
		return new String[0];		
	}
				
	public String[] getBLDimensionHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof CategoryInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 4: dimension
					if (nodes[i].getElementType() == 4)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLDimensionHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLDimensionHandles("+handle+"): invalid handle "+handle);		
		return new String[0];
	}
	
	
	public String[] getBLMeasureHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof CategoryInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 5: measure
					if (nodes[i].getElementType() == 5)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLMeasureHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLMeasureHandles("+handle+"): invalid handle "+handle);		
		return new String[0];
	}
	
	/**
	 * Params:
	 * dataSourceName nullable
	 */
	public String[] getBLViewHandles(String dataSourceName)
	{
		clearMsg();
		// Installs this API's universe through JetUUniverse.setUniverse before any data source
		// lookup.
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    // A null or empty data source name selects the universe's default database.
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else  ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewHandles(\""+dataSourceName+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    // The handle variants return qualify names. The getBLViewNames variants return plain names
	    // from getName.
	    v = addHierarchy(ds);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JetObject)v.get(i)).getQualifyName();
	    return viewNames;
	}
	
	
	/**
	 * Same as getBLViewHandles, but limited to views whose query class type equals classtype.
	 */
	public String[] getBLViewHandles(String dataSourceName, int classtype)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else  ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewHandles(\""+dataSourceName+","+classtype+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    v = addMeasure(ds,classtype);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JetObject)v.get(i)).getQualifyName();
	    return viewNames;
	}
	
	
	public String[] getBLViewNames(String dataSourceName)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewNames(\""+dataSourceName+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    v = addHierarchy(ds);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JBusinessLogic)v.get(i)).getName();
	    return viewNames;
	}
	
	
	public String[] getBLViewNames(String dataSourceName, int classtype)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewNames(\""+dataSourceName+", "+classtype+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    v = addMeasure(ds, classtype);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JBusinessLogic)v.get(i)).getName();
	    return viewNames;
	}
	
	/**
	 * Returns the plain names of the direct children of the named business view in the data
	 * source.
	 */
	public String[] getBusinessNodeNames(String dataSourceName , String viewName)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    String[] viewNames=new String[0];
	    if (ds == null ) {
	    	setError("getBusinessNodeNames(\""+dataSourceName+","+viewName+"\")Invalid data source name.");
	    	return viewNames;
	    }
	    v = addHierarchy(ds);         
	    JBusinessLogic business=null;
	    for (int i=0;i<v.size();i++){
	    	// The match ignores case. If several views match, the last one wins because the loop
	    	// does not stop. A null viewName matches nothing, so an empty array comes back.
	    	if(((JBusinessLogic)v.get(i)).getName().equalsIgnoreCase(viewName))
	    		business= (JBusinessLogic)v.get(i);
	    	}
	    if(business!=null){
	    	BLNode[] o=((JBusinessLogic)business).getBLChildren();
		    viewNames=new String[o.length];
		    for (int i=0;i<viewNames.length;i++)
		    	viewNames[i]=o[i].getName();
	    }
	    return viewNames;
	}	
	
	public String insertBusinessView(String dataSourceName,String resourceName,String viewName) 								 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    String qualifyName=null;
	    if (ds == null ) {
	    	setError("insertBusinessView("+dataSourceName+","+resourceName+" ,"+viewName+"\")Invalid data source name.");
	    	return qualifyName;
	    }
	    // An existing queriable with this resource name gets the view added to it. Otherwise a new
	    // demand query is created for the resource and the view is made on that.
	    JetUQueriable query=ds.getQueriableByResourceName(resourceName);
	    if(query!=null){
	    	JBusinessLogic view=addProcedure(query, viewName);
	    	if(view != null){	    		
	    	((JetUResourceContainer)query).add((BusinessLogic)view);
	    	qualifyName= ((BusinessLogic) view).getQualifyName();
	    	handles.put(qualifyName,view);
	    	}
	    	else setError("insertBusinessView("+dataSourceName+","+resourceName+" ,"+viewName+"\"):business view "+viewName+" has exist");
	    }
	    else{
	    	JetUQuery query1=null;
	    	RptPsqlQuery demandQuery = new RptPsqlQuery();
	    	// For XML connections, the demand query is told to show the mapping name.
	    	if(ds.getConnection() instanceof JetUXMLConnection)
	    		demandQuery.bShowMappingName=true;
		    demandQuery.setMappingName(resourceName);
		    demandQuery.setUniverse(universe,ds.name.get());
			demandQuery.setUConnection(ds.getConnection());						
			// The demand query is built from demandQuery.getCopy(), not from demandQuery itself.
			JetUDemandQuery query_demand = new JetUDemandQuery(resourceName, demandQuery.getCopy());						
			// When the data source does not accept the demand query, no view is created and null
			// is returned without setting an error.
			if(ds.addQuery(query_demand)){
				try{
					JBusinessLogic business=query_demand.newBL(viewName);
					qualifyName= ((BusinessLogic)business).getQualifyName();
			    	handles.put(qualifyName,business);
					}				
				catch(BLIlegalNameException e){
					// On an illegal view name, qualifyName stays null and the caller gets null.
					reportIllegalName(e);
				}
			}							
	    }
	    return qualifyName;
	}
	
	/**
	 * Builds a business view on a queriable by its concrete type. It returns null for a null
	 * queriable, for any unlisted type, and after reporting an illegal name.
	 */
	private JBusinessLogic addProcedure(JetUQueriable query, String businessViewName)
	{	
		if( query == null ) return null;
		if( query instanceof JetUQuery ) {
			try{							
				JBusinessLogic bl= ((JetUQuery)query).newBL(businessViewName);
				return bl;
			}
			catch(BLIlegalNameException e){
				reportIllegalName(e);
				return null;
				}
		}
		if( query instanceof JetUProcedure ) {
			try{						
				return ((JetUProcedure)query).newBL(businessViewName);
			}catch(BLIlegalNameException e){
				reportIllegalName(e);
				return null;
				}
		}
        if( query instanceof JetUFileQuery ) {
        	try{        		
        		JBusinessLogic bl=((JetUFileQuery)query).newBL(businessViewName);
				return bl;
			}catch(BLIlegalNameException e){
				reportIllegalName(e);
				return null;
				}
        }
        if( query instanceof JetUUserDataSource ) {
        	try{        		
        		JBusinessLogic bl=((JetUUserDataSource)query).newBL(businessViewName);
				return bl;
        	}
        	catch(BLIlegalNameException e){
        		reportIllegalName(e);
        		return null;
        		}		
        }
		return null;
	}
	
	/**
	 * The handle must name a CategoryInfo. The new category and, through createHandles, its
	 * contents are registered under their qualify names.
	 */
	public String insertBLCategory(String handle,BLCategoryInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o=  (JetObject)	handles.get(handle);		
		if (o != null && o instanceof CategoryInfo)
		{
			try{
				// The whole subtree is built before anything is attached, so a duplicate or
				// illegal name anywhere inside it throws before the parent handle's category is
				// changed.
				Category category=addPsqlTable(info);
			    ((CategoryInfo)o).addCategory(category);
				 qualifyName= category.getQualifyName(); 
			     handles.put(qualifyName,category);
				 createHandles(category, qualifyName); //将整个类别信息加到handles内
			}catch(BLDupleNameException namedupe){
				setError("insertBLCategory("+qualifyName+","+info+"\"):invoid category info: name has existed.");
				// The error text is set before the exception is thrown, so both the message and
				// the exception describe the failure.
				throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLCategory("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertBLCategory("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * Recursively mirrors a BLCategoryInfo tree into a new Category, keeping child order. Child
	 * infos of any other type are skipped. The first duplicate or illegal name aborts the whole
	 * build.
	 */
	private Category addPsqlTable(BLCategoryInfo info) throws BLDupleNameException, BLIlegalNameException
	{
		Category category=new Category();
		category.setDisplayName(info.getDisplayName());
		category.setDescription(info.getDescription());
		category.setName(info.getName());
		
		Vector vctInfo=info.getChildInfos(); //获取所有子信息	
		for(int i=0;i<vctInfo.size();i++){
			Object obj=vctInfo.get(i);
			if(obj instanceof BLCategoryInfo){
				category.addCategory(addPsqlTable((BLCategoryInfo)obj));
			}
			else if(obj instanceof BLDimensionInfo){
				category.addDimension(addQuery((BLDimensionInfo)obj));
			}
			else if(obj instanceof BLMeasureInfo){
			    category.addMeasure(addSummary((BLMeasureInfo)obj));
			}
			else if(obj instanceof BLDetailInfo){
				category.addDetailInformation(addTableView((BLDetailInfo)obj));
			}
		}
		return category;
	}
	
	/**
	 * Builds a Dimension from the info and attaches every detail info in array order.
	 */
	private Dimension addQuery(BLDimensionInfo info)  throws BLDupleNameException, BLIlegalNameException
	{
		Dimension dimension=new Dimension();
		dimension.setDisplayName(info.getDisplayName());
		dimension.setDescription(info.getDescription());
		dimension.setName(info.getName());
		dimension.setPrompt(info.getPrompt());
		dimension.setRefMappingName(info.getRefMappingName());
		//添加所有明细属性信息
		BLDetailInfo[] infos=info.getDetailInfos();
		for(int i=0;i<infos.length;i++){
			dimension.addInfo(addTableView(infos[i]));
		}
		return dimension;
	}
	
	/**
	 * Builds a Measure from the info and attaches every detail info in array order.
	 */
	private Measure addSummary( BLMeasureInfo info)  throws BLDupleNameException, BLIlegalNameException
	{
		Measure measure=new Measure();
		measure.setDisplayName(info.getDisplayName());
		measure.setDescription(info.getDescription());
		measure.setName(info.getName());
		measure.setPrompt(info.getPrompt());
		measure.setRefMappingName(info.getRefMappingName());
		//添加所有明细属性信息
		BLDetailInfo[] infos=info.getDetailInfos();
		for(int i=0;i<infos.length;i++){
			measure.addInfo(addTableView(infos[i]));
		}
		return measure;
	}
	/**
	 * Copies the shared fields of a BLDetailInfo into a new DetailInfo. It attaches nothing
	 * itself.
	 */
	private DetailInfo addTableView(BLDetailInfo info) throws BLDupleNameException, BLIlegalNameException
	{
		DetailInfo detail=new DetailInfo();
		detail.setDisplayName(info.getDisplayName());
		detail.setDescription(info.getDescription());
		detail.setName(info.getName());
		detail.setPrompt(info.getPrompt());
		detail.setRefMappingName(info.getRefMappingName());
		return detail;
	}
	
	/**
	 * Any BLContainer handle is accepted. The detail is attached according to whether the
	 * container is a Category, DimensionInfo or MeasureInfo.
	 */
	public String insertBLDetail(String handle,BLDetailInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o= (JetObject)handles.get(handle);
		if((o!=null) && (o instanceof BLContainer)){
			try{
				DetailInfo detailInfo=addTableView(info);
				if(o instanceof Category)
			    	((Category)o).addDetailInformation(detailInfo);
				else if(o instanceof DimensionInfo)
					((Dimension)o).addInfo(detailInfo);
				else if(o instanceof MeasureInfo)
					((Measure)o).addInfo(detailInfo);
				qualifyName= detailInfo.getQualifyName();
				handles.put(qualifyName,detailInfo);
			}
			 catch(BLDupleNameException namedupe){
				setError("insertMeasure("+qualifyName+","+info+"\"):invoid category info: name has existed.");
				throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLMeasure("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertBLDetail("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * The handle must name a CategoryInfo. The measure is attached first, then registered along
	 * with createHandles.
	 */
	public String insertBLMeasure(String handle,BLMeasureInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o=  (JetObject)	handles.get(handle);		
		if (o != null && o instanceof CategoryInfo)
		{
			try{		
			Measure measure=addSummary(info);
		    ((CategoryInfo)o).addMeasure(measure);
		    qualifyName= measure.getQualifyName(); 
		     handles.put(qualifyName,measure);
		     createHandles(measure, qualifyName);
			}
			catch(BLDupleNameException namedupe){
			setError("insertMeasure("+qualifyName+","+info+"\"):invoid category info: name has existed.");
			throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLMeasure("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertBLMeasure("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * The handle must name a CategoryInfo. The dimension is attached first, then registered along
	 * with createHandles.
	 */
	public String insertBLDimension(String handle,BLDimensionInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o=  (JetObject)handles.get(handle);		
		if (o != null && o instanceof CategoryInfo)
		{
			try{
				Dimension dimension=addQuery(info);
			    ((CategoryInfo)o).addDimension(dimension);
			    qualifyName= dimension.getQualifyName(); 
			    handles.put(qualifyName,dimension);
			    createHandles(dimension, qualifyName);
			}
			catch(BLDupleNameException namedupe){
				setError("insertBLDimension("+qualifyName+","+info+"\"):invoid category info: name has existed.");
				throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLDimension("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertDimension("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
}
