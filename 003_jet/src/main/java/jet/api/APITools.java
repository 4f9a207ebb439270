/*
 * Static helpers that answer catalog queries about business-logic trees for a CatalogAPI. Handles
 * are resolved with api.getObj, and BLContainer children are walked either whole or filtered by a
 * per-user visible-permission check. The handle queries return qualify names of nodes with a given
 * element type whose SQL type matches a reference element. SQL types come from climbing an
 * element's parents to its JetUDatabase and looking up the resource named by its ref mapping name.
 * Other helpers return the operator lists, sample column values through DataCollection, build
 * expression factories and create label formulas for measures, reporting failures through
 * api.setError.
 */
package jet.api;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Measure;

public class APITools {
	
	/**
	 * Operator texts, index-aligned with the int constants below: ops[GREAT] is ">" and
	 * ops[ISNULL] is "is null". getOperators returns this same array, so a caller that writes into
	 * it changes it for every later caller.
	 */
	public static String[] ops = {
			">",">=","=","!=","<=","<","like","not like","in","not in",
			"between","not between","is null","is not null"
	};
	/**
	 * These constants are public but not final; intops copies their values when the class
	 * initializes, so reassigning one later leaves intops unchanged.
	 */
	public static int GREAT = 0;
	public static int GREATEQUAL = 1;
	public static int EQUAL = 2;
	public static int NOTEQUAL = 3;
	public static int LESSEQUAL = 4;
	public static int LESS = 5;
	public static int LIKE = 6;
	public static int NOTLIKE = 7;
	public static int IN = 8;
	public static int NOTIN = 9;
	public static int BETWEEN = 10;
	public static int NOTBETWEEN = 11;
	public static int ISNULL = 12;
	public static int NOTNULL = 13; 
	/**
	 * Holds 0 to 13 in order, so intops[i] == i and every entry is a valid index into ops.
	 */
	public static int[] intops = {
			GREAT,GREATEQUAL,EQUAL,NOTEQUAL,LESSEQUAL,LESS,LIKE,NOTLIKE,IN,
			NOTIN,BETWEEN,NOTBETWEEN,ISNULL,NOTNULL
	};
	
	/**
	 * Flattens a container's subtree: first all direct children in order, then the flattened
	 * subtree of each container child in turn. Example: children [A, B], where A holds [a1, a2]
	 * and a1 holds [x]. getAll(A) gives [a1, a2, x], so the result is [A, B, a1, a2, x].
	 */
	public static BLNode[] getAll(BLContainer node){
		BLNode[] treeNodes = node.getBLChildren();
		
		BLNode[] averageNodes = new BLNode[treeNodes.length];
		// The copy keeps the arrays built below separate from the array returned by getBLChildren;
		// the nodes themselves are shared.
		BLNode[] vector = new BLNode[treeNodes.length];
		System.arraycopy(treeNodes,0,vector,0,treeNodes.length);
		averageNodes = vector;
		if(treeNodes != null && treeNodes.length > 0){
			for(int i = 0 ; i < treeNodes.length ; i ++){
				if(treeNodes[i] instanceof BLContainer){
					BLNode[] nodes = getAll((BLContainer)treeNodes[i]);
					// Each container child's subtree is appended by allocating a new array of the
					// combined length.
					BLNode[] vector1 = new BLNode[averageNodes.length + nodes.length];
					System.arraycopy(averageNodes,0,vector1,0,averageNodes.length);
					System.arraycopy(nodes,0,vector1,averageNodes.length,nodes.length);
					averageNodes = vector1;
				}
			}
			
		}
		return averageNodes;
	}
	/**
	 * The visibility check is applied to direct children, and descendants of a visible container
	 * are added by a recursive call that applies the same check at each level.
	 */
	public static BLNode[] getAll(CatalogAPI api,String userName,BLContainer node){
		// j counts the visible children, which are packed at the front of averageNodes in their
		// original order.
		int j = 0;
		BLNode[] treeNodes = node.getBLChildren();
		
		BLNode[] averageNodes = new BLNode[treeNodes.length];
		for(int i = 0 ; i < treeNodes.length ; i ++){
			// hasPermission returns false when the check throws InvalidResource, so a node unknown
			// to the authorize manager is dropped along with its whole subtree.
			if(hasPermission(api,userName,treeNodes[i].getBLQualifyName(),Permissions.P_VISIBLE)){
				averageNodes[j] = treeNodes[i];
				j++;
			}
		}
		// Trims to exactly the visible children. Example: children [A, B, C] with only A and C
		// visible gives j = 2 and [A, C].
		BLNode[] node1 = new BLNode[j];
		System.arraycopy(averageNodes,0,node1,0,j);
		averageNodes = node1;
		// When nothing is visible, allNodes stays a zero-length array and no recursion happens.
		BLNode[] allNodes = new BLNode[averageNodes.length];
		if(averageNodes != null && averageNodes.length > 0){
			BLNode[] node2 = new BLNode[averageNodes.length];
			System.arraycopy(averageNodes,0,node2,0,averageNodes.length);
			allNodes = node2;
			for(int i = 0 ; i < averageNodes.length ; i ++){
				if(averageNodes[i] instanceof BLContainer){
					// Only visible containers are descended into, so the subtree of a hidden
					// container is left out even where deeper nodes would pass the check.
					BLNode[] nodes = getAll(api,userName,(BLContainer)averageNodes[i]);
					BLNode[] vector1 = new BLNode[allNodes.length + nodes.length];
					System.arraycopy(allNodes,0,vector1,0,allNodes.length);
					System.arraycopy(nodes,0,vector1,allNodes.length,nodes.length);
					allNodes = vector1;
				}
			}
			
		}
		return allNodes;
	}
	
	/**
	 * Keeps nodes of element type 5 from the whole flattened subtree of a category or dimension
	 * whose SQL type equals that of the element named by elementHandle. It returns an empty array
	 * when either handle fails to resolve to the expected kind.
	 */
	public static String[] getBLMeasureHandles(CatalogAPI api, String qualifyName, String elementHandle) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&(catogoryNode instanceof CategoryInfo
				 || catogoryNode instanceof DimensionInfo)){
			BLNode[] nodes = getAll((BLContainer)catogoryNode);
			// Sized to the total node count as an upper bound on matches; the array is trimmed to
			// j entries before returning.
			String[] values = new String[nodes.length];
			int j =0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				int sqlType = getSqlType((DataElement)node);
				
				for(int i = 0; i < nodes.length; i ++){
					if(nodes[i].getElementType() == 5){
						// The cast requires every type-5 node to be a DataElement. Since
						// getSqlType yields -1 for an unresolved resource, an unresolved reference
						// matches exactly the unresolved candidates.
						if(getSqlType((DataElement)nodes[i])==sqlType){
							values[j] = ((JetObject)nodes[i]).getQualifyName();
							j ++;
						}
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}
	/**
	 * Same as getBLMeasureHandles, but the subtree is walked with the per-user visibility filter.
	 * The reference element itself is not permission-checked.
	 */
	public static String[] getBLMeasureHandlesByUser(CatalogAPI api, String qualifyName, String elementHandle,String userName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&(catogoryNode instanceof CategoryInfo
				 || catogoryNode instanceof DimensionInfo)){
			BLNode[] nodes = getAll(api,userName,(BLContainer)catogoryNode);
			String[] values = new String[nodes.length];
			int j =0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				int sqlType = getSqlType((DataElement)node);
				
				for(int i = 0; i < nodes.length; i ++){
					if(nodes[i].getElementType() == 5){
						if(getSqlType((DataElement)nodes[i])==sqlType){
							values[j] = ((JetObject)nodes[i]).getQualifyName();
							j ++;
						}
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}
    /**
     * Accepts only a CategoryInfo; a DimensionInfo yields an empty array. It keeps type-7 nodes of
     * matching SQL type. A formula resource is kept only when ReportTools.getFormulaType returns
     * 104 or 100; a non-formula resource, or none at all, is always kept.
     */
    public static String[] getBLDetailHandles(CatalogAPI api, String qualifyName,String elementHandle) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&catogoryNode instanceof CategoryInfo){
			BLNode[] nodes = getAll((BLContainer)catogoryNode);
			String[] values = new String[nodes.length];
			int j =0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				int sqlType = getSqlType((DataElement)node);
				
				for(int i = 0; i < nodes.length; i ++){
					if(nodes[i].getElementType() == 7){
						if(getSqlType((DataElement)nodes[i])==sqlType){
							JetUResourceEntity entity = getResourceEntity((DataElement)nodes[i]);
							if(entity instanceof JetUFormula){
								// Only the formula is passed; both other arguments are null.
								int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
								if(type == 104 ||type == 100){
									values[j] = ((JetObject)nodes[i]).getQualifyName();
									j ++;
								}
							}
							else{
								values[j] = ((JetObject)nodes[i]).getQualifyName();
								j ++;
							}
						}
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}

    /**
     * Per-user form of getBLDetailHandles: the category's subtree is walked through the
     * visibility-filtered getAll, and the filtering otherwise matches.
     */
    public static String[] getBLDetailHandlesByUser(CatalogAPI api, String qualifyName,String elementHandle,String userName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&catogoryNode instanceof CategoryInfo){
			BLNode[] nodes = getAll(api,userName,(BLContainer)catogoryNode);
			String[] values = new String[nodes.length];
			int j =0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				int sqlType = getSqlType((DataElement)node);
				
				for(int i = 0; i < nodes.length; i ++){
					if(nodes[i].getElementType() == 7){
						if(getSqlType((DataElement)nodes[i])==sqlType){
							JetUResourceEntity entity = getResourceEntity((DataElement)nodes[i]);
							if(entity instanceof JetUFormula){
								int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
								if(type == 104 ||type == 100){
									values[j] = ((JetObject)nodes[i]).getQualifyName();
									j ++;
								}
							}
							else{
								values[j] = ((JetObject)nodes[i]).getQualifyName();
								j ++;
							}
						}
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}

    /**
     * Looks only at direct children, with no recursion and no SQL-type comparison, and accepts a
     * category or a dimension. Type-7 children are kept under the same formula-type rule as the
     * other detail queries.
     */
    public static String[] getBLDetailHandles(CatalogAPI api, String qualifyName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&(catogoryNode instanceof CategoryInfo
				 || catogoryNode instanceof DimensionInfo)){
			BLNode[] childNodes = ((BLContainer)catogoryNode).getBLChildren();
			String[] values = new String[childNodes.length];
			int j =0;
			
			for(int i = 0; i < childNodes.length; i ++){
				if(childNodes[i].getElementType() == 7){
					JetUResourceEntity entity = getResourceEntity((DataElement)childNodes[i]);
					if(entity instanceof JetUFormula){
						int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
						if(type == 104 ||type == 100){
							values[j] = ((JetObject)childNodes[i]).getQualifyName();
							j ++;
						}
					}
					else{
						values[j] = ((JetObject)childNodes[i]).getQualifyName();
						j ++;
					}
				}
			}
			String[] strings = new String[j];
			System.arraycopy(values,0,strings,0,j);
			return strings;
		}
		return new String[0];
	}
	/**
	 * Filters the direct children by visibility first, then applies the type-7 and formula-type
	 * rules. Example: children [d1, d2, m] with d2 hidden and m not of type 7 returns only d1's
	 * qualify name.
	 */
	public static String[] getBLDetailHandlesByUser(CatalogAPI api, String qualifyName,String userName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&(catogoryNode instanceof CategoryInfo
				 || catogoryNode instanceof DimensionInfo)){
			int j = 0;
			BLNode[] naverageNodes = ((BLContainer)catogoryNode).getBLChildren();
			
			BLNode[] averageNodes = new BLNode[naverageNodes.length];
			for(int i = 0 ; i < naverageNodes.length ; i ++){
				if(hasPermission(api,userName,naverageNodes[i].getBLQualifyName(),Permissions.P_VISIBLE)){
					averageNodes[j] = naverageNodes[i];
					j++;
				}
			}
			BLNode[] node1 = new BLNode[j];
			System.arraycopy(averageNodes,0,node1,0,j);
			averageNodes = node1;
			String[] values = new String[averageNodes.length];
			int count = 0;
			
			for(int i = 0; i < averageNodes.length; i ++){
				if(averageNodes[i].getElementType() == 7){
					JetUResourceEntity entity = getResourceEntity((DataElement)averageNodes[i]);
					if(entity instanceof JetUFormula){
						int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
						if(type == 104 ||type == 100){
							values[count] = ((JetObject)averageNodes[i]).getQualifyName();
							count ++;
						}
					}
					else{
						values[count] = ((JetObject)averageNodes[i]).getQualifyName();
						count ++;
					}
				}
			}
			String[] strings = new String[count];
			System.arraycopy(values,0,strings,0,count);
			return strings;
		}
		return new String[0];
	}
	/**
	 * Keeps type-4 nodes from a category's full subtree whose SQL type matches the reference
	 * element, under the same formula-type rule; a DimensionInfo handle yields an empty array.
	 */
	public static String[] getBLDimensionHandles(CatalogAPI api, String qualifyName,String elementHandle) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&catogoryNode instanceof CategoryInfo){
			BLNode[] nodes = getAll((BLContainer)catogoryNode);
			String[] values = new String[nodes.length];
			int j =0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				int sqlType = getSqlType((DataElement)node);
				
				for(int i = 0; i < nodes.length; i ++){
					if(nodes[i].getElementType() == 4){
						if(getSqlType((DataElement)nodes[i])==sqlType){
							JetUResourceEntity entity = getResourceEntity((DataElement)nodes[i]);
							if(entity instanceof JetUFormula){
								int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
								if(type == 104 ||type == 100){
									values[j] = ((JetObject)nodes[i]).getQualifyName();
									j ++;
								}
							}
							else{
								values[j] = ((JetObject)nodes[i]).getQualifyName();
								j ++;
							}
						}
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}
	/**
	 * Per-user form of getBLDimensionHandles; hidden containers cut off their whole subtree.
	 */
	public static String[] getBLDimensionHandlesByUser(CatalogAPI api, String qualifyName,String elementHandle,String userName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&catogoryNode instanceof CategoryInfo){
			BLNode[] nodes = getAll(api,userName,(BLContainer)catogoryNode);
			String[] values = new String[nodes.length];
			int j =0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				int sqlType = getSqlType((DataElement)node);
				
				for(int i = 0; i < nodes.length; i ++){
					if(nodes[i].getElementType() == 4){
						if(getSqlType((DataElement)nodes[i])==sqlType){
							JetUResourceEntity entity = getResourceEntity((DataElement)nodes[i]);
							if(entity instanceof JetUFormula){
								int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
								if(type == 104 ||type == 100){
									values[j] = ((JetObject)nodes[i]).getQualifyName();
									j ++;
								}
							}
							else{
								values[j] = ((JetObject)nodes[i]).getQualifyName();
								j ++;
							}
						}
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}
    /**
     * Direct type-4 children of a category, with no SQL-type comparison.
     */
    public static String[] getBLDimensionHandles(CatalogAPI api, String qualifyName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&catogoryNode instanceof CategoryInfo){
			BLNode[] childNodes = ((BLContainer)catogoryNode).getBLChildren();
			String[] values = new String[childNodes.length];
			int j =0;
			
			for(int i = 0; i < childNodes.length; i ++){
				if(childNodes[i].getElementType() == 4){
					JetUResourceEntity entity = getResourceEntity((DataElement)childNodes[i]);
					if(entity instanceof JetUFormula){
						int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
						if(type == 104 ||type == 100){
							values[j] = ((JetObject)childNodes[i]).getQualifyName();
							j ++;
						}
					}
					else{
						values[j] = ((JetObject)childNodes[i]).getQualifyName();
						j ++;
					}
				}
			}
			String[] strings = new String[j];
			System.arraycopy(values,0,strings,0,j);
			return strings;
		}
		return new String[0];
    }

	/**
	 * Direct, visible type-4 children of a category; count plays the role that j plays in the
	 * unfiltered overload.
	 */
	public static String[] getBLDimensionHandlesByUser(CatalogAPI api, String qualifyName,String userName) {
		Object catogoryNode= api.getObj(qualifyName);
		if(catogoryNode != null 
				&&catogoryNode instanceof CategoryInfo){
			int j = 0;
			BLNode[] naverageNodes = ((BLContainer)catogoryNode).getBLChildren();
			
			BLNode[] averageNodes = new BLNode[naverageNodes.length];
			for(int i = 0 ; i < naverageNodes.length ; i ++){
				if(hasPermission(api,userName,naverageNodes[i].getBLQualifyName(),Permissions.P_VISIBLE)){
					averageNodes[j] = naverageNodes[i];
					j++;
				}
			}
			BLNode[] node1 = new BLNode[j];
			System.arraycopy(averageNodes,0,node1,0,j);
			averageNodes = node1;
			String[] values = new String[averageNodes.length];
			int count = 0;
			
			for(int i = 0; i < averageNodes.length; i ++){
				if(averageNodes[i].getElementType() == 4){
					JetUResourceEntity entity = getResourceEntity((DataElement)averageNodes[i]);
					if(entity instanceof JetUFormula){
						int type = ReportTools.getFormulaType(null,null,(JetUFormula)entity);
						if(type == 104 ||type == 100){
							values[count] = ((JetObject)averageNodes[i]).getQualifyName();
							count ++;
						}
					}
					else{
						values[count] = ((JetObject)averageNodes[i]).getQualifyName();
						count ++;
					}
				}
			}
			String[] strings = new String[count];
			System.arraycopy(values,0,strings,0,count);
			return strings;
		}
		return new String[0];
	}
	/**
	 * qualifyName names a database in the universe, not a business-logic node. The result lists
	 * that database's parameters whose column SQL type equals the reference element's, and is
	 * empty when the database or the element is not found.
	 */
	public static String[] getParameterHandles(CatalogAPI api,String qualifyName,String elementHandle){
		JetUDatabase database = api.getUniverse().getDatabase(qualifyName);
		if(database != null){
			Vector list = database.getParameters();
			String[] values = new String[list.size()];
			int j = 0;
			Object node = api.getObj(elementHandle);
			if(node != null
					 && node instanceof DataElement){
				Object result = null;
				int sqlType = getSqlType((DataElement)node);
				for(int i = 0; i < list.size(); i ++){
					JetUParameter parameter = (JetUParameter)list.elementAt(i);
					// Each entry of getParameters is cast to JetUParameter and must have a column
					// description.
					if(parameter.getColDesc().getSqlType() == sqlType){
						values[j] = parameter.getQualifyName();
						j ++;
					}
				}
				String[] strings = new String[j];
				System.arraycopy(values,0,strings,0,j);
				return strings;
			}
		}
		return new String[0];
	}
	
    /**
     * The arguments are ignored; every call returns the shared ops array.
     */
    public static String[] getOperators(CatalogAPI api, String arg0, String arg1) {
		return ops;
	}
	
    public static int[] getIntOperators(CatalogAPI api, String arg0, String arg1) {
		return intops;
	}

    /**
     * Only the SQL types 1 and 12 get the single entry "username"; any other type, or an
     * unresolved element, gets an empty array.
     */
    public static String[] getSpecialFields(CatalogAPI api, String arg0, String elementHandle) {
		Object node = api.getObj(elementHandle);
		if(node != null
				 && node instanceof DataElement){
			int sqlType = getSqlType((DataElement)node);
			switch(sqlType){
				case 1:
				case 12:
					return new String[]{"username"};
			}
		}
		return new String[0];
	}
	
	// SQL type of the resource the element maps to in its owning database, or -1
	private static int getSqlType(DataElement field){
		// Climbs the parent chain to the nearest JetUDatabase. The cast below requires one to
		// exist, and each ancestor passed on the way must be a JetObject.
		Object catogory = field.getParent();
		while(catogory != null && !(catogory instanceof JetUDatabase)){
			catogory = ((JetObject)catogory).getParent();
		}
		JetUResourceEntity fld 
			= ((JetUDatabase)catogory).getResourceByName(field.getRefMappingName());
		// The value -1 means the database has no resource under the element's ref mapping name.
		return fld!=null?fld.getColDesc().getSqlType():-1;
	}
	// resource the element maps to in its owning database
	private static JetUResourceEntity getResourceEntity(DataElement field){
    	// Same climb as getSqlType; the result is null when the name is unknown, which the handle
    	// queries treat as a non-formula resource and keep.
    	Object catogory = field.getParent();
    	while(catogory != null && !(catogory instanceof JetUDatabase)){
    		catogory = ((JetObject)catogory).getParent();
		}
		return ((JetUDatabase)catogory).getResourceByName(field.getRefMappingName());
	}

	/**
	 * databaseName is only checked for existence before being handed to the factory together with
	 * the universe and the business logic. The result is null when the database is missing or the
	 * handle is not a JBusinessLogic.
	 */
	public static IExpressionFactory getIExpressionFactory(CatalogAPI api,String databaseName,String businessHandle){
		JetUDatabase database = api.getUniverse().getDatabase(databaseName);
		if(database != null){
			Object obj = api.getObj(businessHandle);
	    	if(obj != null && obj instanceof JBusinessLogic){
				JBusinessLogic logic = (JBusinessLogic)obj;
				return new ExpressionFactoryImpl(api.getUniverse(),databaseName,
						logic);
			}
		}
		return null;
	}
	
	/**
	 * fileHandle only gates the call: it must resolve to a CategoryInfo. The outcome is an empty
	 * array when a handle does not resolve, null for a formula resource or a failed fetch, and
	 * otherwise the result set for the resource within the element's database.
	 */
	public static Vector[] getValues(CatalogAPI api, String fileHandle, String resourceEntityName) {
		Object catogoryNode = api.getObj(fileHandle);
		if(catogoryNode != null && catogoryNode instanceof CategoryInfo){
			Object node = api.getObj(resourceEntityName);
			if(node != null
					&& node instanceof DataElement){
				Object catogory = ((JetObject)node).getParent();
				while(catogory != null && !(catogory instanceof JetUDatabase)){
					catogory = ((JetObject)catogory).getParent();
				}
				JetUUniverse universe = api.getUniverse();
				String fld = ((DataElement)node).getRefMappingName();
				// The database's resource name is the data-source name that DataCollection
				// queries.
				String dsName = ((JetUDatabase)catogory).getResourceName();
				Vector[] vectors = null;
				
				JetUResourceEntity entity = ((JetUDatabase)catogory).getResourceByName(fld);
				if(entity instanceof JetUFormula)return null;
				try {
					DataCollection collection = new DataCollection();
		    		collection.setRecordsToDisplay(500);// at most 500 records
		    		vectors = collection.getResultSet(universe,dsName, fld,
							(Vector)null, true);
				} 
				catch(ClassCastException e){
					api.setError(e);
				}catch (Exception e) {
					api.setError(e);
				}
				return vectors;
			}
		}
		return new Vector[0];
	}
	
	/**
	 * Same as the three-argument form, with filter passed through to getResultSet. It also returns
	 * null for UDS, procedure, file-query and formula-query fields, and it prints the stack trace
	 * of a general exception as well as recording it.
	 */
	public static Vector[] getValues(CatalogAPI api, String fileHandle, String resourceEntityName,String filter) {
		Object catogoryNode = api.getObj(fileHandle);
		if(catogoryNode != null && catogoryNode instanceof CategoryInfo){
			Object node = api.getObj(resourceEntityName);
			if(node != null
					&& node instanceof DataElement){
				Object catogory = ((JetObject)node).getParent();
				while(catogory != null && !(catogory instanceof JetUDatabase)){
					catogory = ((JetObject)catogory).getParent();
				}
				JetUUniverse universe = api.getUniverse();
				String fld = ((DataElement)node).getRefMappingName();
				String dsName = ((JetUDatabase)catogory).getResourceName();
				Vector[] vectors = null;
				
				JetUResourceEntity entity = ((JetUDatabase)catogory).getResourceByName(fld);
				if(entity instanceof JetUFormula
						|| entity instanceof JetUUDSField
						|| entity instanceof JetUProcField
						|| entity instanceof JetUFileQueryField
						|| entity instanceof JetUFmlQueryField
						)return null;
				try {
					DataCollection collection = new DataCollection();
		    		collection.setRecordsToDisplay(500);// at most 500 records
		    		vectors = collection.getResultSet(universe,dsName, fld,
							(Vector)null, true,filter);
				} 
				catch(ClassCastException e){
					api.setError(e);
				}catch (Exception e) {
					api.setError(e);
					e.printStackTrace();
				}
				return vectors;
			}
		}
		return new Vector[0];
	}

	/**
	 * arg0 is unused. The name must resolve inside the business logic to a JetObject; a fileHandle
	 * that is not a JBusinessLogic returns null.
	 */
	public static String getBLNodeHandle(CatalogAPI api, String arg0, String fileHandle, String name) {
		Object node = null;
		Object catogoryNode = api.getObj(fileHandle);
		if(catogoryNode != null && catogoryNode instanceof JBusinessLogic){
			return ((JetObject)((JBusinessLogic)catogoryNode).get(name)).getQualifyName();
		}
		return null;
	}
	
	private static boolean hasPermission(CatalogAPI api,String userName,String qualifyName,Permission permission)
	{
		// The authorize manager is looked up by the universe's full file name, so permissions are
		// per catalog file.
		AuthorizeManager cubeAuthorizeManager = SecurityService.getInstance().getCubeAuthorizeManager(api.getUniverse().getFullFileName());
		boolean isHaveNodePermission = false;
		try
		{
			isHaveNodePermission = cubeAuthorizeManager.checkPermission(userName, qualifyName, permission);
		}
		catch (InvalidResource e)
		{
			// An unknown resource is recorded on api and counts as no permission.
			api.setError(e);
		}
		return isHaveNodePermission;
	}
	
	public static String createFmlBySum(CatalogAPI api, String fileHandle, String measureHandle) {
		String name=null;
		if(measureHandle != null){
			Object catogoryNode = api.getObj(measureHandle);
			if(catogoryNode != null && catogoryNode instanceof Measure){
				String key = api.getHandle(fileHandle, ((Measure)catogoryNode).getRefMappingName(),10);
				if(key != null){
					JetUSummary summary = (JetUSummary)api.getObj(key);
					// The label and field reference use the summary's group-by field, while
					// getMeasureField reports the summary's fldName.
					name = summary.function.get() + summary.groupbyFld.get();
					String fldName = summary.groupbyFld.get();
					// A field name containing a space is wrapped in quotes for the reference, for
					// example @"unit price"; the formula name keeps it unquoted.
					if(fldName.indexOf(" ")!=-1){
						fldName = '\"'+fldName+'\"';
					}
					String expr = "\""+summary.function.get()+"\"+\" \"+@"+fldName;
					int i = 0;
					String temp = name;
					// The suffix is appended to the base name, not to the previous attempt:
					// SumAmount, then SumAmount0, then SumAmount1, up to the first unused name.
					while(api.isNameExist(fileHandle,name)){
						name = temp + i++;
					}
					if(api.insert(fileHandle,name,"",expr)==null)
						name = null;
				}
				else{
					// No summary exists for the measure's field, so the label is built from the
					// Measure itself.
					name = ((Measure)catogoryNode).getAggFunction() 
					+ ((Measure)catogoryNode).getRefMappingName();
					String fldName = ((Measure)catogoryNode).getRefMappingName();
					if(fldName.indexOf(" ")!=-1){
						fldName = '\"'+fldName+'\"';
					}
					String expr = 
						"\""+((Measure)catogoryNode).getAggFunction()+"\"+\" \"+@"+fldName;
					int i = 0;
					String temp = name;
					while(api.isNameExist(fileHandle,name)){
						name = temp + i++;
					}
					if(api.insert(fileHandle,name,"",expr)==null)
						name = null;
				}
			}
		}
		return name;
	}

	/**
	 * Follows the same preference as createFmlBySum: the summary's function if one is found, else
	 * the Measure's aggregate function; null for an unresolved or non-Measure handle.
	 */
	public static String getMeasureFunction(CatalogAPI api, String  fileHandle, String measureHandle) {
		if(measureHandle != null){
			Object catogoryNode = api.getObj(measureHandle);
			if(catogoryNode != null && catogoryNode instanceof Measure){
				String key = api.getHandle(fileHandle, ((Measure)catogoryNode).getRefMappingName(),10);
				if(key != null){
					return ((JetUSummary)api.getObj(key)).function.get();
				}else{
					return ((Measure)catogoryNode).getAggFunction();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the summary's fldName when one is found, else the Measure's ref mapping name.
	 */
	public static String getMeasureField(CatalogAPI api, String fileHandle, String measureHandle) {
		if(measureHandle != null){
			Object catogoryNode = api.getObj(measureHandle);
			if(catogoryNode != null && catogoryNode instanceof Measure){
				String key = api.getHandle(fileHandle, ((Measure)catogoryNode).getRefMappingName(),10);
				if(key != null){
					return ((JetUSummary)api.getObj(key)).fldName.get();
				}else{
					return ((Measure)catogoryNode).getRefMappingName();
				}
			}
		}
		return null;
	}


	/**
	 * When b is true it returns the category's display name, otherwise its name; null unless
	 * fileHandle resolves to a CategoryInfo.
	 */
	public static String getBLViewName(CatalogAPI api, String fileHandle, boolean b) {
		Object catogoryNode = api.getObj(fileHandle);
		if(catogoryNode != null && catogoryNode instanceof CategoryInfo){
			if(b){
				return ((CategoryInfo)catogoryNode).getDisplayName();
			}
			else
				return ((CategoryInfo)catogoryNode).getName();
		}
		return null;
	}
}
