/*
 * Resolves a name used in a query fragment to a universe resource and then renders or describes
 * that resource. containsIgnoreCase searches the supplied formula array first, then the universe
 * within the container, first as a resource and then as a queriable. It stores the hit and sets
 * one kind flag. The other instance methods read that shared state: getStringValue turns it into
 * SQL text, an expression, a field name or a parameter value; getJAttribute builds a data field
 * with a relation model, or a formula mapping; and the wasX, getCurrentMappingName and
 * getAliasName methods report on it. containsIgnoreCase must run before them, and getStringValue
 * resets the kind flags, so their answers follow whichever of the two ran last;
 * getProcedureParameterNames is static and needs no instance.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.formula.FormulaInfo;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUPrejoins;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUWherePortion;
import jet.universe.JetUWorkingSet;

/**
 * This class is used to maintain resourceNode (JetUResource).
 */
public final class ResourceContainer
{
	/**
	 * Used only for the universe hash debug line written by the constructor.
	 */
	DSLog logger = DSLog.getDSLog(this.getClass()
	        .getName());
	/**
	 * The resource found by {@link #containsIgnoreCase(String)}, or null if
	 * none was found.
	 */
	private JetUDBTreeNode resource = null;
	/**
	 * Kind flags: containsIgnoreCase clears all five and then sets at most one, getStringValue
	 * clears them again and sets at most one from its own type tests, and getFormulaPushDownString
	 * only sets isFormula without clearing the others.
	 */
	private boolean isParameter;
	private boolean isFormula;
	private boolean isField;
	private boolean isQuery;
	private boolean isWherePortion;
	/**
	 * True if the last lookup found a resource. Otherwise, false.
	 */
	private boolean found;
	/**
	 * May be null; when present, getStringValue takes parameter values from this list instead of
	 * from the parameter node itself.
	 */
	private ParameterValueList parameterValues = null;
	/**
	 * Passed to both universe lookups in containsIgnoreCase and scopes the name search to one
	 * container.
	 */
	private String containerName;
	private JetUUniverse universe;
	/**
	 * Formulas searched by name before the universe is searched.
	 */
	private JetUFormula[] colDesc;

	/**
	 * 
	 * @param universe
	 *            ImQ universe.
	 * @param containerName
	 *            The containerName of the resourceNode.
	 */
	public ResourceContainer(JetUUniverse universe, String containerName,
	        ParameterValueList parameterValueList) throws DSException
	{
		// Delegates with no formulas, so lookups through this instance search the universe only.
		this(universe, containerName, parameterValueList, null);
	}

	/**
	 * Creates a container that also searches the supplied formulas.
	 */
	public ResourceContainer(JetUUniverse universe, String containerName,
	        ParameterValueList parameterValueList, JetUFormula[] colDesc)
	        throws DSException
	{
		// A null universe is rejected before any field is set, so every constructed instance has a
		// universe to search.
		if (universe != null)
		{
			this.containerName = containerName;
			this.universe = universe;
			// A null formula array becomes an empty one, so the loop in containsIgnoreCase needs
			// no null check and simply finds nothing there.
			if (colDesc == null)
			{
				this.colDesc = new JetUFormula[0];
			}
			else
			{
				this.colDesc = colDesc;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("Universe's hashCode :"
				        + String.valueOf(universe.hashCode()));
			}
			// Stored as given, null included; getStringValue checks for null before using it.
			this.parameterValues = parameterValueList;
		}
		else
		{
			throw new RuntimeException("universe is null!");
		}

	}

	/**
	 * Find in supplied resources and ImQ universe with ignoreCase with
	 * resourceName.
	 * 
	 * @param resourceName
	 * @return If found true, other false.
	 */
	public boolean containsIgnoreCase(String resourceName)
	{
		// Flags are cleared first, so a failed lookup leaves every kind false rather than
		// reporting the kind of the previous hit.
		isField = false;
		isFormula = false;
		isParameter = false;
		isQuery = false;
		isWherePortion = false;
		// Supplied formulas win over universe resources of the same name; the first
		// case-insensitive match in array order is taken and marked a formula without any further
		// type test.
		for (int i = 0; i < colDesc.length; i++)
		{
			if (colDesc[i].getResourceName()
			        .equalsIgnoreCase(resourceName))
			{
				resource = colDesc[i];
				found = true;
				isFormula = true;
				return true;
			}
		}

		// Universe search has two steps: a resource lookup within the container, then, only if
		// that gives null, a lookup among the container's queriables.
		resource = (JetUDBTreeNode) universe.getResourceByName(containerName,
		        null, resourceName);
		if (resource != null)
		{
			found = true;
		}
		else
		{
			resource = (JetUDBTreeNode) universe.getQueriableByResourceName(
			        containerName, resourceName);
			if (resource != null)
			{
				found = true;
			}
			else
			{
				resource = null;
				found = false;
			}
		}

		// Type tests run in order and stop at the first match, so order decides the kind. A null
		// resource matches none and leaves every flag false, and a resource of another type is
		// found but has no kind.
		if (resource instanceof JetUParameter)
		{
			isParameter = true;
		}
		else if (resource instanceof JetUFormula)
		{
			isFormula = true;
		}
		else if (resource instanceof JetUProcField
		        || resource instanceof JetUFldQueryField
		        || resource instanceof JetUQueryField
		        || resource instanceof JetUFileQueryField
		        || resource instanceof JetUUDSField
		        || resource instanceof JetUCompColQueryField
		        || resource instanceof JetUField)
		{
			isField = true;
		}
		else if (resource instanceof JetUQueriable)
		{
			isQuery = true;
		}
		else if (resource instanceof JetUWherePortion)
		{
			isWherePortion = true;
		}

		return found;
	}

	/**
	 * Returns the current mapping name of the element in the query fragment.
	 * 
	 * @return String
	 */
	public String getCurrentMappingName()
	{
		String name = null;
		// Returns the resource name picked by the kind flag. When nothing was found, when the flag
		// is query or where portion, or when no listed subtype matches, the result is "" rather
		// than null.
		if (found && (resource != null))
		{
			if (isField)
			{
				if (resource instanceof JetUProcField)
				{
					JetUProcField procField = (JetUProcField) resource;
					name = procField.getResourceName();
				}
				else if (resource instanceof JetUFldQueryField)
				{
					JetUFldQueryField queryField = (JetUFldQueryField) resource;
					name = queryField.getResourceName();
				}
				else if (resource instanceof JetUQueryField)
				{
					JetUQueryField queryField = (JetUQueryField) resource;
					name = queryField.getResourceName();
				}
				else if (resource instanceof JetUResourceField)
				{
					JetUResourceField resourcefr = (JetUResourceField) resource;
					name = resourcefr.getResourceName();
				}
				else if (resource instanceof JetUFileQueryField)
				{
					JetUFileQueryField fr = (JetUFileQueryField) resource;
					name = fr.getResourceName();
				}
				else if (resource instanceof JetUUDSField)
				{
					JetUUDSField fr = (JetUUDSField) resource;
					name = fr.getResourceName();
				}
			}
			else if (isFormula)
			{
				if (resource instanceof JetUFormula)
				{
					JetUFormula fr = (JetUFormula) resource;
					name = fr.getResourceName();
				}
				else if (resource instanceof JetUWhereFormula)
				{
					JetUWhereFormula fr = (JetUWhereFormula) resource;
					name = fr.getResourceName();
				}
				else if (resource instanceof JetUSummary)
				{
					JetUSummary fr = (JetUSummary) resource;
					name = fr.getResourceName();
				}
			}
			else if (isParameter)
			{
				if (resource instanceof JetUParameter)
				{
					JetUParameter fr = (JetUParameter) resource;
					name = fr.getResourceName();
				}
				else if (resource instanceof JetUProcParameter)
				{
					JetUProcParameter fr = (JetUProcParameter) resource;
					name = fr.getResourceName();
				}
			}
		}
		if (name == null)
		{
			name = "";
		}
		return name;
	}

	/**
	 * Returns the string of the element in the query fragment.
	 * 
	 * @return String
	 */
	public String getStringValue()
	{
		// Renders the stored resource as text. As a side effect it resets the kind flags to match
		// the branch it takes, which changes what the wasX methods report afterwards.
		String sValue = "";
		if (resource == null)
		{
			return sValue;
		}
		// Branches with empty bodies (prejoin, connection, path, prejoins, procedure, user data
		// source, working set) return "" with every flag left false.
		isField = false;
		isFormula = false;
		isParameter = false;
		isQuery = false;
		isWherePortion = false;
		if (resource instanceof JetUPrejoin)
		{
		}
		else if (resource instanceof JetUResourceContainer)
		{
			if (resource instanceof JetUConnection)
			{
			}
			else if (resource instanceof JetUFileQuery)
			{
				sValue = ((JetUFileQuery) resource).getSQLString();
				isQuery = true;
			}
			else if (resource instanceof JetUHDSTable)
			{
				// Only hierarchical data sources pass silently; any other HDS table raises a
				// RuntimeException with no message.
				if (resource instanceof JetUHierDataSource)
				{
					// getString value only used in formula, which could not
					// use
					// Hierarchical Data Sources fields
				}
				else
				{
					throw new RuntimeException();
				}
			}
			else if (resource instanceof JetUPath)
			{
			}
			else if (resource instanceof JetUPrejoins)
			{
			}
			else if (resource instanceof JetUProcedure)
			{
			}
			else if (resource instanceof JetUQuery)
			{
				// Queries and file queries give their SQL text and set the query flag, so a caller
				// checking wasQuery can tell a subquery string from a column name.
				sValue += ((JetUQuery) resource).getSQLString();
				isQuery = true;
			}
			else if (resource instanceof JetUUserDataSource)
			{
			}
			else if (resource instanceof JetUWherePortion)
			{
				sValue += ((JetUWherePortion) resource).getWherePortion();
				isWherePortion = true;
			}
			else
			{
				throw new RuntimeException("Unknow the resourceNode type: "
				        + resource.getClass()
				                .getName());
			}

		}
		else if (resource instanceof JetUResourceEntity)
		{
			if (resource instanceof JetUProcParameter)
			{
				throw new RuntimeException("Unknow the resourceNode type: "
				        + resource.getClass()
				                .getName());
			}
			else if (resource instanceof JetUQueryField)
			{
				// Among query fields, a computed column contributes its expression and a plain
				// field query field contributes its resource name; formula query fields and any
				// other query field type are rejected.
				if (resource instanceof JetUCompColQueryField)
				{
					JetUCompColQueryField fr = (JetUCompColQueryField) resource;
					sValue += fr.getExpression();
					isField = true;
				}
				else if (resource instanceof JetUFldQueryField)
				{
					JetUFldQueryField fr = (JetUFldQueryField) resource;
					sValue += fr.getResourceName();
					isField = true;
				}
				else if (resource instanceof JetUFmlQueryField)
				{
					throw new RuntimeException("Unknow the resourceNode type: "
					        + resource.getClass()
					                .getName());
				}
				else
				{
					throw new RuntimeException("Unknow the resourceNode type: "
					        + resource.getClass()
					                .getName());
				}
			}
			else if (resource instanceof JetUResourceField)
			{
				if (resource instanceof JetUField)
				{
					sValue += ((JetUField) resource).getResourceName();
					isField = true;
				}
				else if (resource instanceof JetUFileQueryField)
				{
					sValue += ((JetUFileQueryField) resource).getResourceName();
					isField = true;
				}
				else if (resource instanceof JetUFormula)
				{
					// Summaries and where formulas are tested before the general formula case. All
					// three contribute their expression, except HDS where formulas, which are
					// rejected.
					if (resource instanceof JetUSummary)
					{
						JetUSummary fr = (JetUSummary) resource;
						sValue += fr.getExpression();
						isFormula = true;
					}
					else if (resource instanceof JetUWhereFormula)
					{
						if (resource instanceof JetUHDSWhereFormula)
						{
							throw new RuntimeException(
							        "Unknow the resourceNode type: "
							                + resource.getClass()
							                        .getName());
						}
						else
						{
							JetUWhereFormula fr = (JetUWhereFormula) resource;
							sValue += fr.getExpression();
							isFormula = true;
						}
					}
					else
					{
						JetUFormula fr = (JetUFormula) resource;
						sValue += fr.getExpression();
						isFormula = true;
					}
				}
				else if (resource instanceof JetUHDSField)
				{
					throw new RuntimeException("Unknow the resourceNode type: "
					        + resource.getClass()
					                .getName());
				}
				else if (resource instanceof JetUParameter)
				{
					// With a value list present, the value described under the parameter's name
					// replaces the text. Otherwise the node's single value is used, and if that is
					// null, every entry of its value list.
					JetUParameter parameter = (JetUParameter) resource;
					if(parameterValues != null)
					{
						sValue = parameterValues.getParameterDescription(parameter.getResourceName()).getValue().toString();
					}
					else
					{
						if (parameter.getValue() != null)
						{
							sValue += parameter.getValue()
							        .toString();
						}
						else if (parameter.getValues() != null
						        && parameter.getValues()
						                .size() > 0)
						{
							List values = parameter.getValues();
							// the catalog parameter keeps its value list as text
							Object value = null;
							int size = values.size();
							// Each entry is followed by a comma, so values [A, B] give "A,B,". A
							// null or empty list with no single value leaves "".
							for (int i = 0; i < size; i++)
							{
								value = values.get(i);
								sValue += value.toString() + ",";
							}
						}
					}
					
					isParameter = true;
					
					
				}
				else if (resource instanceof JetUProcField)
				{
					sValue += ((JetUProcField) resource).getResourceName();
					isField = true;
				}
				else if (resource instanceof JetUUDSField)
				{
					sValue += ((JetUUDSField) resource).getResourceName();
					isField = true;
				}
				else
				{
					throw new RuntimeException("Unknow the resourceNode type: "
					        + resource.getClass()
					                .getName());
				}
			}
			else
			{
				throw new RuntimeException("Unknow the resourceNode type: "
				        + resource.getClass()
				                .getName());
			}
		}
		else if (resource instanceof JetUWorkingSet)
		{
		}
		else
		{
			throw new RuntimeException("Unknow the resourceNode type: "
			        + resource.getClass()
			                .getName());
		}

		return sValue;
	}

	/**
	 * Returns the push down string of the formula if this item was JetUFormula,
	 * otherwise throws a RuntimeException.
	 */
	public String getFormulaPushDownString()
	{
		String sValue = "";
		if (resource == null)
		{
			return sValue;
		}
		// Unlike getStringValue, this does not clear the other flags. A missing formula info or
		// root gives "" rather than an exception, while a non-formula resource raises a
		// RuntimeException naming its class.
		if (resource instanceof JetUFormula)
		{
			JetUFormula fr = (JetUFormula) resource;
			isFormula = true;
			if(fr.formulainfo == null)
			{
				return "";
			}
			if(fr.formulainfo.root == null)
			{
				return "";
			}
			return fr.formulainfo.root.getValue();
		}
		else
		{
			throw new RuntimeException("resourceNode type is not a JetUFormula : "
			        + resource.getClass()
			                .getName());

		}
	}

	/**
	 * Returns true if the found resource was a parameter.
	 * 
	 * @return boolean
	 */

	public boolean wasParameter()
	{
		// found guards each of the five wasX methods. After a failed lookup the resource is null
		// and each of them answers false.
		if (found)
		{
			return isParameter;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true if the found resource was a formula.
	 * 
	 * @return boolean
	 */

	public boolean wasFormula()
	{
		if (found)
		{
			return isFormula;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true if the found resource was a field.
	 * 
	 * @return boolean
	 */

	public boolean wasField()
	{
		if (found)
		{
			return isField;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true if the found resource was a query.
	 * 
	 * @return boolean
	 */
	public boolean wasQuery()
	{
		if (found)
		{
			return isQuery;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true if the found resource was a where portion.
	 * 
	 * @return boolean
	 */
	public boolean wasWherePortion()
	{
		if (found)
		{
			return isWherePortion;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the distinct parameter names of the named procedure.
	 * 
	 * @return All paramters that need to be replaced in the procedure query.
	 */
	public static String[] getProcedureParameterNames(JetUUniverse universe,
	        String containerName, String resourceName)
	{
		// Static: resolves the name directly in the given universe and does not touch any instance
		// state.
		JetUQueriable queriable = universe.getQueriableByResourceName(
		        containerName, resourceName);
		List newList = new ArrayList();
		String[] parms = SFT.ZERO_STRING_ARRAY;
		// A null result or any queriable that is not a procedure fails this test and gives the
		// empty array.
		if (queriable instanceof JetUProcedure)
		{
			List imqParms = ((JetUProcedure) queriable).getParameters();
			JetUProcParameter imqParm = null;
			int size = imqParms.size();
			String name = null;
			for (int i = 0; i < size; i++)
			{
				imqParm = (JetUProcParameter) imqParms.get(i);
				name = imqParm.getResourceName();

				// Duplicates are dropped by exact, case-sensitive String equality, and the first
				// occurrence keeps its place, so parameters named [a, b, a] give [a, b].
				if (!newList.contains(name))
				{
					newList.add(name);
				}
			}
			// toArray with a zero-length String array returns a new String array sized to the
			// list, so the cast is valid.
			parms = (String[]) newList.toArray(SFT.ZERO_STRING_ARRAY);
		}

		return parms;
	}

	/**
	 * Routes the stored resource to a builder by type: field kinds go to dataFieldAttribute,
	 * formulas to formulaAttribute and parameters to parameterAttribute. Formula query fields, HDS
	 * fields, procedure parameters and non-entity resources fall through to the DSException
	 * carrying the resource's class name.
	 */
	public JAttribute getJAttribute() throws DSException
	{
		if (resource instanceof JetUResourceEntity
		        && !(resource instanceof JetUProcParameter))
		{
			if (resource instanceof JetUQueryField)
			{
				// Computed columns are tested before plain field query fields. Both go to
				// dataFieldAttribute, which picks its own branch by the runtime type.
				if (resource instanceof JetUCompColQueryField)
				{
					return dataFieldAttribute((JetUCompColQueryField) resource);
				}
				else if (resource instanceof JetUFldQueryField)
				{
					return dataFieldAttribute((JetUQueryField)resource);
				}
				else if (resource instanceof JetUFmlQueryField)
				{
				}
			}
			else if (resource instanceof JetUResourceField)
			{
				if (resource instanceof JetUField
				        || resource instanceof JetUFileQueryField
				        || resource instanceof JetUProcField
				        || resource instanceof JetUUDSField)
				{
					return dataFieldAttribute((JetUResourceField) resource);
				}
				else if (resource instanceof JetUFormula)
				{
					return formulaAttribute((JetUResourceField) resource);
				}
				else if (resource instanceof JetUParameter)
				{
					return parameterAttribute((JetUResourceField) resource);
				}
				else if (resource instanceof JetUHDSField)
				{
				}
			}
		}
		throw new DSException(
		        2070,
		        new Object[] 
		                { resource.getClass().getName()
		                });
	}
	private JAttribute parameterAttribute(JetUResourceField resourceNode)
	{
		return null;
	}
	
	/**
	 * Called only with the stored resource, so the test on resource and the cast of resourceNode
	 * concern the same object. The mapping is keyed by the Formula's name, which is built from the
	 * formula's resource name.
	 */
	private JAttribute formulaAttribute(JetUResourceField resourceNode)
	        throws DSException
	{
		if (resource instanceof JetUFormula)
		{
			JetUFormula imqFormula = (JetUFormula) resourceNode;
			String name = imqFormula.getResourceName();
			Formula jdata = new Formula(name,imqFormula);
			FormulaMapping mapping = new FormulaMapping(jdata.getName(), jdata);
			return mapping;
		}
		assert false : "resourceNode not JetUFormula";
		return null;
	}

	/**
	 * Collects column metadata from the node into locals, then copies them into one RdbDataField
	 * with an attached RdbRelationModel. Any value a branch does not set keeps its -1 or null
	 * default.
	 */
	private JAttribute dataFieldAttribute(JetUResourceEntity resourceNode)  throws DSException
	{
		String tableName = null;
		String columnName = null;

		String attributeName = null;
		int dataType = -1;
		// -1 marks unset numeric metadata; for example, a computed column never sets index, so its
		// field index stays -1.
		int index = -1;
		int length =-1;
		int precision = -1;
		int scale = -1;
		int isNullable = -1;
		int fromEncoding = -1;
		int toEncoding = -1;
		
		String tableAlias = null;
		boolean isAlias = false;
		String owner = null;
		String qualifier = null;
		
		String expression = null;
		boolean isUseExpression = false;
		
		// JetUFldQueryField is tested before the other field types. Like them, it takes its
		// attribute name from the field itself.
		if (resourceNode instanceof JetUFldQueryField)
		{
			JetUFldQueryField node = (JetUFldQueryField) resourceNode;
			
			// set Datafield table'name, used in TableModel
			tableName = node.getTable()
					.getTableName();

			columnName = node.getFldName();// the name of column in fltable
			dataType = Types.sqlTypeToType(node.getSqlType());
			index = node.getColDesc()
					.getColIndex();// mark the order of this column in this query
			isNullable = node.getNullable();
			precision = node.getPrecision();
			// length is taken from precision, not from a separate length value; every branch does
			// the same.
			length = node.getPrecision();
			scale = node.getScale();
			attributeName = node.getResourceName();
			
			tableAlias = node.getTableAlias();
            // Here the alias flag is derived from the node's own table alias being non-null,
            // whereas the other field branches ask the table.
            isAlias = (tableAlias != null);
            
            fromEncoding = node.getColDesc().getFromEncoding();
            toEncoding = node.getColDesc().getToEncoding();
		}
		else if (resourceNode instanceof JetUFormula
		        || resourceNode instanceof JetUParameter)
		{
			// Formulas and parameters yield no data field; getJAttribute sends them to their own
			// builders instead.
			return null;
		}
		else if (resourceNode instanceof JetUField)
		{
			JetUField node = (JetUField) resourceNode;
			
			// set Datafield table'name, used in TableModel
			tableName = node.getTable()
			        .getTableName();

			columnName = node.getFldName();// the name of column in fltable
			dataType = Types.sqlTypeToType(node.getSqlType());
			index = node.getColDesc()
			        .getColIndex();// mark the order of this column in this query
			isNullable = node.getNullable();
			precision = node.getPrecision();
			length = node.getPrecision();
			scale = node.getScale();

			tableAlias = node.getTable().getResourceName();
			isAlias = node.getTable().isAlias();
			attributeName = node.getResourceName();
			
			fromEncoding = node.getColDesc().getFromEncoding();
            toEncoding = node.getColDesc().getToEncoding();
            
            // Only this branch fills owner and qualifier, which become the relation model's schema
            // and catalog names; the other branches leave them null.
            owner = node.getTable().getOwner();
            qualifier = node.getTable().getQualifier();
		}
		else if (resourceNode instanceof JetUFileQueryField)
		{
			JetUFileQueryField node = (JetUFileQueryField) resourceNode;

			// set Datafield table'name, used in TableModel
			tableName = node.getTableName();

			columnName = node.getFldName();// the name of column in fltable
			dataType = Types.sqlTypeToType(node.getSqlType());
			index = node.getColIndex();// mark the order of this column in query
			isNullable = node.getNullable();
			precision = node.getPrecision();
			length = node.getPrecision();
			scale = node.getScale();

			attributeName = node.getResourceName();
			tableAlias = node.getTable().getResourceName();
			isAlias = node.getTable().isAlias();
			
			
			fromEncoding = node.getColDesc().getFromEncoding();
            toEncoding = node.getColDesc().getToEncoding();
			
		}
		else if (resourceNode instanceof JetUProcField)
		{
			JetUProcField node = (JetUProcField) resourceNode;

			// set Datafield table'name, used in TableModel
			tableName = node.getTableName();

			columnName = node.getFldName();// the name of column in fltable
			dataType = Types.sqlTypeToType(node.getSqlType());
			index = node.getColIndex();// mark the order of this column in query
			isNullable = node.getNullable();
			precision = node.getPrecision();
			length = node.getPrecision();
			scale = node.getScale();

			attributeName = node.getResourceName();
			tableAlias = node.getTable().getResourceName();
			isAlias = node.getTable().isAlias();
			
			fromEncoding = node.getColDesc().getFromEncoding();
            toEncoding = node.getColDesc().getToEncoding();
		}
		else if (resourceNode instanceof JetUUDSField)
		{
			JetUUDSField node = (JetUUDSField) resourceNode;

			// set Datafield table'name, used in TableModel
			tableName = node.getTableName();

			columnName = node.getFldName();// the name of column in fltable
			dataType = Types.sqlTypeToType(node.getSqlType());
			index = node.getColIndex();// mark the order of this column in query
			isNullable = node.getNullable();
			precision = node.getPrecision();
			length = node.getPrecision();
			scale = node.getScale();

			attributeName = node.getResourceName();
			tableAlias = node.getTable().getResourceName();
			isAlias = node.getTable().isAlias();
			
			fromEncoding = node.getColDesc().getFromEncoding();
            toEncoding = node.getColDesc().getToEncoding();
		}
		else if(resourceNode instanceof JetUCompColQueryField)
		{
			// Computed columns have no table: tableName, tableAlias and index keep their defaults,
			// and the column is defined by its expression.
			JetUCompColQueryField node = (JetUCompColQueryField) resourceNode;
			// the name of column in fltable
			columnName = node.getFldName();
			
			if (node.getColDesc()
		            .isArray())
		    {
		        // array columns get the ARRAY type code; the element type is not kept
		        dataType = 2003;
		        int subType = Types.sqlTypeToType(node.getSqlType());
		    }
			else
			{
			    dataType = Types.sqlTypeToType(node.getSqlType());
			}
			
			
			isNullable = node.getNullable();
			precision = node.getPrecision();
			length = node.getPrecision();
			scale = node.getScale();

			attributeName = node.getResourceName();
			expression = node.getExpression();
			
			fromEncoding = node.getColDesc().getFromEncoding();
            toEncoding = node.getColDesc().getToEncoding();
            
            
            // The field is marked to use its expression, so a null or whitespace-only expression
            // raises a RuntimeException instead of producing a field.
            if(!StringTools.isEmptyStringWithTrim(expression))
			{
                isUseExpression = true;
			}
            else
            {
                
                throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
            }
            

		}

		RdbDataField jdata = new RdbDataField(columnName);
		
		jdata.setFieldIndex(index);
		jdata.setDataType(dataType);
		jdata.setIsNullable(isNullable);
		jdata.setLength(length);
		jdata.setPrecision(precision);
		jdata.setScale(scale);
		jdata.setAliasName(attributeName);
		
		jdata.setFromEncoding(fromEncoding);
        jdata.setToEncoding(toEncoding);
        
        // The relation model is built for every kind, even with a null table name for computed
        // columns.
        RdbRelationModel tableModel = new RdbRelationModel(tableName);
        tableModel.setAliasName(tableAlias);
        tableModel.setAlias(isAlias);
        tableModel.setSchemaName(owner);
        tableModel.setCatalogName(qualifier);
		
		jdata.setRelationModel(tableModel);
		
		// Only the computed column branch sets this, so other fields keep the data field's default
		// expression setting.
		if(isUseExpression)
		{
		    jdata.setUseExpression(true);
		    jdata.setExpression(expression);
		}
		return jdata;
	}

	/**
	 * @return the parameterValues
	 */
	public ParameterValueList getParameterValueList()
	{
		return parameterValues;
	}
	
	/**
	 * Returns the resource name for a found field and "" for anything else, formulas, parameters
	 * and failed lookups included. It reads the kind flag, so it follows the last
	 * containsIgnoreCase or getStringValue call.
	 */
	public String getAliasName()
	{
	    String aliasName = "";
		if (found)
		{
			if (isField)
			{
				if (resource instanceof JetUField)
				{
					aliasName = ((JetUField) resource).getResourceName();
				}
				else if (resource instanceof JetUFileQueryField)
				{
					aliasName = ((JetUFileQueryField) resource).getResourceName();
				}
				else if (resource instanceof JetUProcField)
				{
					aliasName = ((JetUProcField) resource).getResourceName();
				}
				else if (resource instanceof JetUUDSField)
				{
					aliasName = ((JetUUDSField) resource).getResourceName();
				}
				else if (resource instanceof JetUFldQueryField)
				{
					aliasName = ((JetUFldQueryField) resource).getResourceName();
				}
				else if (resource instanceof JetUCompColQueryField)
				{
					aliasName = ((JetUCompColQueryField) resource).getResourceName();
				}
				else
				{
					assert false : "Unknow dataField!";
				}
			}
			
		}
		return aliasName;
	}
	
	/**
	 * True only for a formula whose report formula is constant and which references no other
	 * formula or parameter; any other resource, or none, gives false.
	 */
	public boolean wasConstantFornula()
	{
	    if (resource == null)
        {
            return false;
        }
	    boolean isConstantFornula = false;
	    
	    if (resource instanceof JetUFormula)
        {
            JetUFormula formula = (JetUFormula)resource;
            // && skips the reference check when the report formula is not constant.
            isConstantFornula = (formula.getRptFormula().isConstant() && hasNoReferences(formula));
            
        }
	    
	    return isConstantFornula;
	    
	}
	
	// true if the formula references no other formula and no parameter
	private boolean hasNoReferences(JetUFormula formula)
	{
	    FormulaInfo formulaInfo = formula.getFormulaInfo();
	    int size1 = formulaInfo.refFormula.size();
        int size2 = formulaInfo.refParameter.size();
	    // Any referenced formula or parameter makes the result false; for example, one parameter
	    // reference gives size2 = 1 and returns false.
	    if(size1>0 || size2>0)
	    {
	        return false;
	    }
	    else
        {
	        return true;
        }
	}
}
