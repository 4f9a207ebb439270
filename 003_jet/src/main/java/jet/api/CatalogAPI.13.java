package jet.api;

import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import java.security.acl.Permission;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.datasource.LoadUserDataSourceException;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Hierarchy;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;

/**
 * Handles map qualify names to catalog objects; createHandles fills the map, and every lookup
 * below goes through it.
 */
public class CatalogAPI extends API
{
	JetUUniverse S;
	
	/**
	 * Create a new Hierarchy and insert it into BL
	 * @param parent qualify name of parent node(BL or Category)
	 * @param info information of the Hierarchy to create
	 * @return qualify name of the created Hierarchy
	 */
	public String insertBLHierarchy(String parent, BLHierarchyInfo info) throws DesignerErrorException
	{
		// The message is cleared and the universe is set before the lookup, so that errors and
		// name resolution belong to this call.
		clearMsg();
		JetUUniverse.setUniverse(S);
		String sRet = null;
		JetObject bl = (JetObject)handles.get(parent);
		// Only a BusinessLogic handle is accepted here; any other handle returns null with the
		// error set, and nothing is thrown.
		if (bl != null && bl instanceof BusinessLogic)
		{
			try
			{
				Hierarchy hier = addUFieldByName(info);
				((BusinessLogic)bl).getHierarchyContainer().addHierarchy(hier);
				// The qualify name is read after the hierarchy is added, and it is registered as a
				// handle so later calls can find it.
				sRet = hier.getQualifyName();
				handles.put(sRet, hier);
			}
			catch (BLDupleNameException e)
			{
				// sRet is still null when a name exception is thrown, so the message shows null in
				// place of a name.
				setError("insertBLHierarchy(" + sRet + "," + info + "\"):invoid Hierarchy info: name has existed.");
				throw new DesignerErrorException(e);
			}
			catch (BLIlegalNameException e)
			{
				setError("insertBLHierarchy(" + sRet + "," + info + "\"):invoid Hierarchy info: illegal Name.");
				throw new DesignerErrorException(e);
			}
		}
		else
		{
			setError("insertBLHierarchy(" + parent + "," + info + "\")Invalid handle.");
		}
		return sRet;
	}
	
	/**
	 * Builds a Hierarchy that is not yet in any container; the caller must add it before reading
	 * its qualify name.
	 */
	private Hierarchy addUFieldByName(BLHierarchyInfo info)
		throws BLDupleNameException, BLIlegalNameException
	{
		Hierarchy ret = new Hierarchy();
		ret.setDescription(info.getDescription());
		ret.setName(info.getName());
		ret.setDimensions(info.getDimensionQualifyNames());
		return ret;
	}
	
	// Set while descending into a query, so that its computed-column fields get handles too
	boolean GetTableOrViewByRealName = false;
	/**
	 * Recursively registers every child under "base.instName", e.g. base "Cat" and child "Orders"
	 * give "Cat.Orders". Children are visited from last to first.
	 */
	protected void createHandles(JetContainable node, String base)
	{
		Vector vSubNode = node.getChildren();
		int nCount = 0;
		base += '.';
		// The flag is only ever true on entry when the caller has just set it for a JetUQuery
		// child, so the cast holds.
		if( GetTableOrViewByRealName ) {
			Vector vFields = ((JetUQuery)node).getFields();
			nCount = vFields.size();
			while(--nCount>=0) {
				JetObject jo = (JetObject)vFields.elementAt(nCount);
				if( jo instanceof JetUCompColQueryField ) {
					String handle = base + jo.getInstName();
					handles.put(handle, jo);
				}
			}
			// Reset before the children are visited, so nested non-query containers do not
			// register query fields.
			GetTableOrViewByRealName = false;
		}
		nCount = vSubNode.size();
		while (--nCount >= 0)
		{
			JetObject o = (JetObject)vSubNode.elementAt(nCount);
			String handle = base + o.getInstName();
			handles.put(handle, o);
			if (o instanceof JetContainable)
			{
				// This must be set right before the recursive call; the next call consumes it and
				// clears it.
				if( o instanceof JetUQuery )
					GetTableOrViewByRealName = true;
				createHandles((JetContainable)o, handle);
			}
		}
	}

	/**
	 * Call updateUDS("", udsName)
	 */
	public boolean updateUDS(String udsName)
	{
		// "" is not null, so it still goes through addFormula.
		return updateUDS("", udsName);
	}
	
	/**
	 * Update a UserDataSource's table/column info according it's db/class info
	 * @param dataSourceName
	 * @param udsName
	 * @return boolean whether operates success or failure.
	 * If true, the UDS is updated successfully.
	 * If false, the UDS is updated failed. And the error can get by getLastErrorMsg().
	 */
	public boolean updateUDS(String dataSourceName, String udsName)
	{
		// bAdded becomes true only after one matching UDS has been rebuilt without error.
		boolean bAdded = false; 
		String sDsNameFmd = null;
		
		// A null name skips addFormula; "NULL" from addFormula means the data source is reported
		// as missing.
		if (dataSourceName == null)
			sDsNameFmd = "";
		else
			sDsNameFmd = addFormula(dataSourceName);
			
		if (!sDsNameFmd.equals("NULL"))
		{

			JetUDatabase udDS = S.getDatabase(sDsNameFmd);
			Vector vDataSource = udDS.getDataSources();
			DataSourceInfo dsInfo = null;
			Vector vFields = null, vCol = null;
			boolean exist = false, udsExist = false;
			int i, j, k;
			JetUUserDataSource uds;
			ColumnInfo column;
			// The loop does not stop at the first match. Every UDS whose name matches
			// case-insensitively is processed, and bAdded is true if any of them succeeds.
			for (i = 0; i < vDataSource.size(); i++)
			{
				uds = (JetUUserDataSource) (vDataSource.get(i));
				if (uds.getUDSName().equalsIgnoreCase(udsName))
				{
					udsExist = true;
					String sClassName = uds.getUDSClassName();
					String sParam = uds.getParameter();
					if (addCategory(sClassName))
					{
						dsInfo
							=
								new DataSourceInfo(
									udsName,
									sClassName,
									sParam,
									new JRUDSHostVariableContainerAPI(S));
						try
						{
							dsInfo.initialize();
							vFields = dsInfo.getColumns();
							vCol = uds.getColumns();
							// Adds the columns the source reports that the UDS lacks. Names are
							// compared case-insensitively in this pass and in the removal pass.
							for (j = 0; j < vFields.size(); j++)
							{
								column = (ColumnInfo) vFields.get(j);
								exist = false;
								for (k = 0; k < vCol.size(); k++)
								{
									JetUUDSField field = (JetUUDSField) vCol.get(k);
									if (field
										.getFldName()
										.equalsIgnoreCase(column.getName()))
										{
										exist = true;
										break;
									}
								}

								if (!exist)
								{
									String name = uds.getMappingName(column.strName);
									uds.addColumn(
										new JetUUDSField(
											name,
											"",
											ColumnInfoTree.strRoot,
											column));
								}
							}

							// Remove columns that not exist now
							vCol = uds.getColumns();
							// Drops UDS columns the source no longer reports. vCol is read again
							// so the columns just added are included.
							for (j = 0; j < vCol.size(); j++)
							{
								JetUUDSField field = (JetUUDSField) vCol.get(j);
								exist = false;
								for (k = 0; k < vFields.size(); k++)
								{
									column = (ColumnInfo) vFields.get(k);
									if (column.getName().equalsIgnoreCase(field.getFldName()))
									{
										exist = true;
										break;
									}
								}
								if (!exist)
								{
									vCol.remove(j);
									// Steps back after a removal so the shifted element is
									// checked. With A,B,C, removing B at j=1 moves C to index 1,
									// and j-- makes the loop test index 1 again.
									j--;
								}
							}
							
							bAdded = true;							
						}
						catch (LoadUserDataSourceException ex)
						{
							setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"):" + ex.getMessage());
						}
					}
					else
					{
						setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"):"
								+ "can not load class " + sClassName + ".");
					}
				}
			}
			if (!udsExist)
			{
				setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"): " + "UserDataSource " + udsName + " is not exist in DataSource " + dataSourceName + ".");
			}
		}
		else
		{
			setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"): " + "DataSource " + dataSourceName + " is not exist in curent catalog.");
		}
		return bAdded;
	}
	
	/**
	 * Returns false both when permission is denied and when the resource is invalid; an
	 * InvalidResource is swallowed and counted as not permitted.
	 */
	private boolean addWherePortion(String user, String name, String type, Permission permn) {
    	AuthorizeManager am = SecurityService.getInstance().getCubeAuthorizeManager(type);
        boolean flag = false;
        try {
        	flag = am.checkPermission(user, name, permn);
        } catch (InvalidResource e) {
        }
        return flag;
    }
	
	/**
	 * Returns null for a null input or for any queriable type not listed.
	 */
	private static JBusinessLogic append(JetUQueriable res) {
        if (res == null) return null;
        if (res instanceof JetUQuery) {
        	return ((JetUQuery)res).getBL();
        }
        else if (res instanceof JetUProcedure) {
        	return ((JetUProcedure)res).getBL();
        }
        else if (res instanceof JetUFileQuery) {
        	return ((JetUFileQuery)res).getBL();
        }
        else if (res instanceof JetUUserDataSource) {
        	return ((JetUUserDataSource)res).getBL();
        }
        return null;
    }

	public String[] getBLCategoryHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			if (bl instanceof CategoryInfo) {
				// Hidden children leave the first array partly filled; only the first nCount
				// entries are copied out. For example, with 5 children of type 3 and 2 visible,
				// the result has length 2.
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] categorys = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 3) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								S.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						categorys[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(categorys, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLCategoryHandles(" + bNode + "," + userID + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLCategoryHandles(" + bNode + "," + userID + "): invalid handle " + bNode);
		}
		// An invalid handle gives an empty array, never null; the reason is kept as the error
		// message.
		return new String[0];
	}
	
	public String[] getBLDetailHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			// Detail lookup also accepts a dimension, unlike the category, measure and dimension
			// lookups, which take only CategoryInfo.
			if (bl instanceof CategoryInfo || bl instanceof DimensionInfo) {
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] details = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 7) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								S.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						details[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(details, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLDetailHandles(" + bNode + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLDetailHandles(" + bNode + "): invalid handle " + bNode);
		}
		return new String[0];
	}
	
	public String[] getBLMeasureHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			if (bl instanceof CategoryInfo) {
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] measures = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 5) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								S.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						measures[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(measures, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLMeasureHandles(" + bNode + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLMeasureHandles(" + bNode + "): invalid handle " + bNode);
		}
		return new String[0];
	}

	public String[] getBLViewHandles(String dsName, String userID) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase database = null;
		// A null or empty name falls back to the no-argument getDatabase().
		if (dsName == null || dsName.length() == 0)
			database = S.getDatabase();
		else
			database = S.getDatabase(dsName);
		if (database == null) {
			setError("getBLViewHandles(\"" + dsName + "\")Invalid data source name.");
			return new String[0];
		}
		Vector businessLogics = addInfo(database, userID, Permissions.P_VISIBLE);
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JetObject jmodel = (JetObject)(businessLogics.get(j));
			sRet[j] = jmodel.getQualifyName();
		}
		return sRet;
	}
	
	// get businesslogic handle include parameter
	public String[] getBLViewHandles(String dsName, int mode, String userID) 
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase database = null;
		Vector businessLogics = null;
		if( dsName == null || dsName.length() == 0 ) 
			database = S.getDatabase();
		else
			database = S.getDatabase(dsName);
		if( database == null ) {
			setError("getBLViewHandles(\"" + dsName + "," + mode + "\")Invalid data source name.");
			return new String[0];
		}
		businessLogics = addParameter(database, mode, userID, Permissions.P_VISIBLE);		
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JetObject jmodel = (JetObject)(businessLogics.get(j));
			sRet[j] = jmodel.getQualifyName();
		}
		return sRet;
	}
	
	// get businesslogic name include parameter
	public String[] getBLViewNames(String dsName, int mode, String userID) 
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase database = null;
		Vector businessLogics = null;
		if( dsName == null || dsName.length() == 0 ) 
			database = S.getDatabase();
		else
			database = S.getDatabase(dsName);
		if( database == null ) {
			setError("getBLViewNames(\"" + dsName + ", " + mode + "\")Invalid data source name.");
			return new String[0];
		}
		businessLogics = addParameter(database, mode, userID, Permissions.P_VISIBLE);		
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JBusinessLogic jmodel = (JBusinessLogic)(businessLogics.get(j));
			sRet[j] = jmodel.getName();
		}
		return sRet;
	}
	
	public String[] getBLViewNames(String dsName, String userID) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase database = null;
		if (dsName == null || dsName.length() == 0)
			database = S.getDatabase();
		else
			database = S.getDatabase(dsName);
		if (database == null) {
			setError("getBLViewNames(\"" + dsName + ", " + userID + "\")Invalid data source name.");
			return new String[0];
		}
		Vector businessLogics = addInfo(database, userID, Permissions.P_VISIBLE);
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JBusinessLogic jmodel = (JBusinessLogic)(businessLogics.get(j));
			sRet[j] = jmodel.getName();
		}
		return sRet;
	}
	
	public String[] getBusinessNodeNames(String dsName, String bLogic, String userID) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase database = null;
		if (dsName == null || dsName.length() == 0)
			database = S.getDatabase();
		else
			database = S.getDatabase(dsName);
		String[] sRet = new String[0];
		if (database == null) {
			setError("getBusinessNodeNames(\"" + dsName + "," + bLogic + "\")Invalid data source name.");
			return sRet;
		}
		Vector businessLogics = addInfo(database, userID, Permissions.P_VISIBLE);
		JBusinessLogic model = null;
		// No break, so the last case-insensitive match wins. If nothing matches, an empty array is
		// returned and no error is set.
		for (int j=0; j<businessLogics.size(); j++) {
			if (((JBusinessLogic)(businessLogics.get(j))).getName().equalsIgnoreCase(bLogic))
				model = (JBusinessLogic)(businessLogics.get(j));
		}
		if (model != null) {
			BLNode[] pNode = model.getBLChildren();
			String[] children = new String[pNode.length];
			sRet = new String[pNode.length];
			int nCount = 0;
			for (int j=0; j<sRet.length; j++) {
				if (!addWherePortion(userID, pNode[j].getBLQualifyName(), 
						S.getFullFileName(), Permissions.P_VISIBLE))
					continue;
				children[nCount] = pNode[j].getName();
				nCount++;
			}
			System.arraycopy(children, 0, sRet, 0, nCount);
		}
		return sRet;
	}
	
	public String[] getBLDimensionHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			if (bl instanceof CategoryInfo) {
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] dimensions = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 4) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								S.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						dimensions[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(dimensions, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLDimensionHandles(" + bNode + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLDimensionHandles(" + bNode + "): invalid handle " + bNode);
		}
		return new String[0];
	}
	
	/**
	 * Does not clear the message. Returns null when the handle is not a JBusinessLogic or it has
	 * no prefilter info.
	 */
	public BLFilterInformation[] getBLFilterInfos(String handle) {
		JetObject bl = (JetObject)handles.get(handle);
		if (bl != null && bl instanceof JBusinessLogic) {
			jet.universe.businesslogic.FilterInfo[] fis = ((JBusinessLogic)bl).getPrefilterInfo();
			if (fis != null) {
				BLFilterInformation[] ret = new BLFilterInformation[fis.length];
				BLFilterInformation blfi = null;
				jet.universe.businesslogic.FilterInfo fi;
				for (int n = 0; n < fis.length; n++) {
					fi = fis[n];
					blfi = new BLFilterInformation(fi.getBLQualifyName());
					blfi.setDisplayName(fi.getTitle());
					blfi.setDescription(fi.getComment());
					try {
						blfi.setIExpression(fi.getFilter());
					}
					catch (ConditionException ce) {
						// A condition that fails to convert does not stop the list; its exception
						// goes to that entry instead.
						blfi.I(ce);
					}
					ret[n] = blfi;
				}
				return ret;
			}
		}
		return null;
	}
	
	/**
	 * Precondition: the element must have a JetUDatabase ancestor. If none is found, the walk ends
	 * at null and the lookup below throws.
	 */
	private JetUResourceEntity appendChild(DataElement element) {
		JetContainable a = element.getParent();
		while(a!=null && !(((JetObject)a) instanceof JetUDatabase))
			a = ((JetObject)a).getParent();

		JetUResourceEntity entity = ((JetUDatabase)a).getResourceByName(element.getRefMappingName());
		return entity;
	}
		
	public BLNodeInformation getBLNodeInformation(String handle) {
		JetObject node = (JetObject)handles.get(handle);
		BLNodeInformation ret = null;
		if (node!= null) { 
			ret = arraycopy(node);
		}
		return ret;
	}
	
	/**
	 * Returns null both for an unknown handle and for a handle that is not a BLContainer; children
	 * the user cannot see are left out.
	 */
	public BLNodeInformation[] getBLNodeInformations(String handle, String userID) {
		JetObject node = (JetObject)handles.get(handle);
		if (node instanceof BLContainer) {
			BLNode[] nd = ((BLContainer)node).getBLChildren();
			BLNodeInformation[] bi = new BLNodeInformation[nd.length];
			int j = 0;
			for (int n=0; n<nd.length; n++) {
				if (!addWherePortion(userID, nd[n].getBLQualifyName(), 
						S.getFullFileName(), Permissions.P_VISIBLE))
					continue;
				bi[j] = arraycopy((JetObject)nd[n]);
				j++;
			}
			BLNodeInformation[] sRet = new BLNodeInformation[j];
			System.arraycopy(bi, 0, sRet, 0, j);
			return sRet;
		}
		return null;
	}
	
	/**
	 * Node types outside these four still produce an info, with a null name and nodeType and
	 * SQLType left at -1.
	 */
	private BLNodeInformation arraycopy(JetObject node) {
		BLNodeInformation ret = null;
		String name = null;
		String displayFolder = null;
		String description = null;
		int SQLType = -1;
		int nodeType = -1;
		boolean bFormula = false;
		if (node != null) {
			// Each handled branch casts this property to JetString, so those node types must have
			// a JetString "Description".
			JetProperty p = node.nameToProperty("Description");
			
			if (node instanceof CategoryInfo) {
				name = ((CategoryInfo)node).getBLQualifyName();
				displayFolder = ((CategoryInfo)node).getDisplayName();
				description = ((JetString)p).get();
				nodeType = 18;
			}
			else if (node instanceof DimensionInfo) {
				name = ((DimensionInfo)node).getBLQualifyName();
				displayFolder = ((DimensionInfo)node).getDisplayName();
				description = ((JetString)p).get();
				// Categories keep SQLType -1; only data elements look up a column type.
				SQLType = bShowMappingName((DataElement)node);
				JetUResourceEntity entity = appendChild((DataElement)node);
				// Only dimensions and details are checked for a formula; measures always keep
				// bFormula false.
				if (entity!=null && entity instanceof JetUFormula) {
					bFormula = true;
				}
				nodeType = 19;
			}
			else if (node instanceof MeasureInfo) {
				name = ((MeasureInfo)node).getBLQualifyName();
				displayFolder = ((MeasureInfo)node).getDisplayName();
				description = ((JetString)p).get();
				SQLType = bShowMappingName((DataElement)node);
				nodeType = 20;
			}
			else if (node instanceof DetailInformation) {
				name = ((DetailInformation)node).getBLQualifyName();
				displayFolder = ((DetailInformation)node).getDisplayName();
				description = ((JetString)p).get();
				SQLType = bShowMappingName((DataElement)node);
				JetUResourceEntity entity = appendChild((DataElement)node);
				if (entity!=null && entity instanceof JetUFormula) {
					bFormula = true;
				}
				nodeType = 22;
			}
			ret = new BLNodeInformation(name, displayFolder, description, SQLType);
			ret.I(bFormula);
			ret.I(nodeType);
			ret.I(node.getQualifyName());
		}
		return ret;
	}
	
	/**
	 * Same ancestor precondition as appendChild. Returns -1 when the referenced resource is not
	 * found.
	 */
	private int bShowMappingName(DataElement el) {
		JetContainable a = el.getParent();
		int SQLType = -1;
		while(a!=null && !(((JetObject)a) instanceof JetUDatabase)) {
			a = ((JetObject)a).getParent();
		}
		JetUDatabase db = (JetUDatabase)a;
		JetUResourceEntity entity = db.getResourceByName(el.getRefMappingName());
		if (entity!=null) {
			SQLType = entity.getColDesc().getSqlType();
		}
		return SQLType;
	}
}
