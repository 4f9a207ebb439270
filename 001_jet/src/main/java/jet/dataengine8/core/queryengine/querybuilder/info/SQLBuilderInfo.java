package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

/**
 * The AQueryBuilderInfo for SQL query.
 */

public class SQLBuilderInfo extends AQueryBuilderInfo
{
	private RdbConnection connection;
	private JRdbDataField[] selectFields;
	private RelationModel[] usedRelationModels;
	private String whereString;
	private IExpression whereExpression;
	private JRDBJoin[] joins;
	private JRdbDataField[] groupByFields;
	private JRdbDataField[] orderByFields;
	private int[] orderTypes;
	private String[] unionStrings;
	private boolean distinct;
	private ResourceContainer resourceContainer;
	private String fromClause;
	private boolean useAsName = true;
	private String sortString;
	private String queryName;
	private String datasourceName;
	private JetUUniverse universe;

	/**
	 * Constructor SQLBuilderInfo.
	 * 
	 * @param connection
	 *            The connection object to specify the database connection
	 *            information for building SQL query.
	 * @param resourceContainer
	 *            The <code>ResourceContainer</code> object to store the factory
	 *            objects.
	 * @param selectFields
	 *            The selected fields array for generating SQL query.
	 * @param relationModels
	 *            The array of relation model object used in the SQL query.
	 * @param whereString
	 *            The where string for generating SQL query.
	 * @param whereExpression
	 *            The where expression to use in generation of SQL query.
	 * @param joins
	 *            The <code>JRDBJoin</code> array that represents joined tables
	 *            in the generated SQL query.
	 * @param groupByFields
	 *            The group by fields array for SQL statement.
	 * @param sortString
	 *            The sort string for SQL statement.
	 * @param unionStrings
	 *            The union strings for SQL statement.
	 * @param distinct
	 *            Boolean flag indicating whether the query string is distinct.
	 * @param useAsName
	 *            Boolean flag indicating whether to use 'AS' to alias tables.
	 * @param fromString
	 *            The from clause string.
	 * @param universe
	 *            The universe context object.
	 * @param dsName
	 *            The name of the datasource this SQL query is built for.
	 * @param querySessionName
	 *            The name of the query this SQL query is built for.
	 * @throws DSException
	 */
	public SQLBuilderInfo(RdbConnection connection, ResourceContainer resourceContainer,
							JDSDataField[] selectFields, RelationModel[] relationModels,
							String whereString, IExpression whereExpression, JRDBJoin[] joins,
							RdbDataField[] groupByFields, String sortString,
							String[] unionStrings, boolean distinct, boolean useAsName,
							String fromString, JetUUniverse universe, String dsName,
							String querySessionName) throws DSException
	{
		// sortString is set only after the delegated constructor runs, so this overload never
		// carries orderByFields or orderTypes; callers must read getSortString instead.
		this(connection, resourceContainer, selectFields, relationModels, whereString,
				whereExpression, joins, groupByFields, (RdbDataField[]) null, (int[]) null,
				unionStrings, distinct, useAsName, fromString, universe, dsName, querySessionName);
		// Assigned last so the delegated constructor, which leaves sortString null, cannot
		// overwrite it.
		this.sortString = sortString;
	}

	/**
	 * Constructor SQLBuilderInfo.
	 * 
	 * @param connection
	 *            The connection object to specify the database connection
	 *            information for building SQL query.
	 * @param resourceContainer
	 *            The <code>ResourceContainer</code> object to store the factory
	 *            objects.
	 * @param selectFields
	 *            The selected fields array for generating SQL query.
	 * @param relationModels
	 *            The array of relation model object used in the SQL query.
	 * @param whereString
	 *            The where string for generating SQL query.
	 * @param whereExpression
	 *            The where expression to use in generation of SQL query.
	 * @param joins
	 *            The <code>JRDBJoin</code> array that represents joined tables
	 *            in the generated SQL query.
	 * @param groupByFields
	 *            The group by fields array for SQL statement.
	 * @param orderByFields
	 *            The order by fields array for SQL statement.
	 * @param orderTypes
	 *            The order types array for the order by fields.
	 * @param distinct
	 *            Boolean flag indicating whether the query string is distinct
	 *            ultimately.
	 * @param useAsName
	 *            Boolean flag indicating whether to use 'AS' to alias tables.
	 * @param fromString
	 *            The from clause string.
	 * @param universe
	 *            The universe context object.
	 * @param dsName
	 *            The name of the datasource this SQL query is built for.
	 * @param querySessionName
	 *            The name of the query this SQL query is built for.
	 * @throws DSException
	 */
	public SQLBuilderInfo(JDSConnection connection, ResourceContainer resourceContainer,
							JDSDataField[] selectFields, RelationModel[] relationModels,
							String whereString, IExpression whereExpression, JRDBJoin[] joins,
							RdbDataField[] groupByFields, RdbDataField[] orderByFields,
							int[] orderTypes, String[] unionStrings, boolean distinct,
							boolean useAsName, String fromString, JetUUniverse universe,
							String dsName, String querySessionName) throws DSException
	{

		super();
		assert ( connection != null) : "ConnectionInfo was null!"; //$NON-NLS-1$
		// The cast fails with ClassCastException for any JDSConnection that is not an
		// RdbConnection.
		this.connection = (RdbConnection) connection;

		assert ( resourceContainer != null) : "ResourceContainer was null!"; //$NON-NLS-1$
		this.resourceContainer = resourceContainer;

		if (selectFields != null)
		{
			// Fields are copied into a new array so each element is cast to JRdbDataField up
			// front; a field of another type fails here rather than later during SQL generation.
			this.selectFields = new JRdbDataField[selectFields.length];
			for (int index = 0; index < selectFields.length; index++ )
			{
				this.selectFields[index] = (JRdbDataField) selectFields[index];
			}
		}
		else
		{
			// With assertions disabled a null selectFields is accepted and getSelectFields returns
			// null.
			assert false : "selectFields is null"; //$NON-NLS-1$
		}

		if (relationModels != null)
			this.usedRelationModels = relationModels;
		else
		{
			assert false : "usedRDBRelationModels is null"; //$NON-NLS-1$
		}
		// A blank or whitespace-only where string is stored as null, so consumers can test for
		// null alone.
		this.whereString = StringTools.isEmptyStringWithTrim(whereString) ? null : whereString;
		this.whereExpression = whereExpression;
		this.joins = joins;

		if (groupByFields != null)
		{
			this.groupByFields = groupByFields;
		}
		// Order fields and order types are kept only as a matched pair of equal length; on any
		// mismatch both stay null and the query is built unsorted.
		if (orderByFields != null && orderTypes != null
				&& orderTypes.length == orderByFields.length)
		{
			this.orderByFields = orderByFields;
			this.orderTypes = orderTypes;
		}
		// An empty union array is stored as null, so getUnionString never returns a zero-length
		// array.
		if (unionStrings != null && unionStrings.length != 0)
		{
			this.unionStrings = unionStrings;
		}
		this.distinct = distinct;
		this.useAsName = useAsName;
		this.fromClause = fromString;
		this.universe = universe;
		this.datasourceName = dsName;
		this.queryName = querySessionName;
	}

	/**
	 * Leaves groupByFields, sortString, fromClause, universe, datasourceName and queryName null;
	 * useAsName keeps its default of true.
	 */
	public SQLBuilderInfo(RdbConnection connection, ResourceContainer resourceContainer,
							RdbDataField[] selectFields, RdbRelationModel[] relationModels,
							String whereString, IExpression whereExpression, JRDBJoin[] joins,
							RdbDataField[] orderByFields, int[] orderTypes, String[] unionStrings,
							boolean distinct) throws DSException
	{
		super();
		assert ( connection != null) : "ConnectionInfo was null!"; //$NON-NLS-1$
		this.connection = connection;

		assert ( resourceContainer != null) : "ResourceContainer was null!"; //$NON-NLS-1$
		this.resourceContainer = resourceContainer;

		if (selectFields != null)
		{
			this.selectFields = selectFields;
		}
		else
		{
			assert false : "selectFields is null"; //$NON-NLS-1$
		}

		if (relationModels != null)
			this.usedRelationModels = relationModels;
		else
		{
			assert false : "usedRDBRelationModels is null"; //$NON-NLS-1$
		}
		// Same blank-to-null rule for the where string as the main constructor.
		this.whereString = StringTools.isEmptyStringWithTrim(whereString) ? null : whereString;
		this.whereExpression = whereExpression;
		this.joins = joins;

		if (orderByFields != null && orderTypes != null
				&& orderTypes.length == orderByFields.length)
		{
			this.orderByFields = orderByFields;
			this.orderTypes = orderTypes;
		}
		if (unionStrings != null && unionStrings.length != 0)
		{
			this.unionStrings = unionStrings;
		}
		this.distinct = distinct;
	}

	/**
	 * Constructor SQLBuilderInfo.
	 * 
	 * @param connection
	 * @param selectedFields
	 * @param usedRelationModels
	 * @param whereExpression
	 * @param joins
	 * @param distinct
	 * @param resourceContainer
	 * @param fromClause
	 * @param useAs
	 * @throws DSException
	 */
	public SQLBuilderInfo(RdbConnection connection, JDSDataField[] selectedFields,
							RdbRelationModel[] usedRelationModels, IExpression whereExpression,
							JRDBJoin[] joins, boolean distinct,
							ResourceContainer resourceContainer, String fromClause, boolean useAs)
							throws DSException
	{
		// No null assertions on connection or resourceContainer here, and whereString stays null,
		// so only whereExpression carries the filter.
		super();
		this.connection = connection;
		if (selectedFields != null)
		{
			// Each element is cast individually, so a non-JRdbDataField field throws
			// ClassCastException at construction.
			this.selectFields = new JRdbDataField[selectedFields.length];
			for (int index = 0; index < selectedFields.length; index++ )
			{
				this.selectFields[index] = (JRdbDataField) selectedFields[index];
			}
		}
		else
		{
			assert false : "selectFields is null"; //$NON-NLS-1$
		}

		if (usedRelationModels != null)
			this.usedRelationModels = usedRelationModels;
		else
		{
			assert false : "usedRDBRelationModels is null"; //$NON-NLS-1$
		}
		this.whereExpression = whereExpression;
		this.joins = joins;
		this.distinct = distinct;
		this.resourceContainer = resourceContainer;
		this.fromClause = fromClause;
		this.useAsName = useAs;
	}

	public RdbConnection getConnectionInfo()
	{
		return this.connection;
	}

	/**
	 * Null unless a group-by array was given to the main constructor.
	 */
	public JRdbDataField[] getGroupByFileds()
	{
		return this.groupByFields;
	}

	public boolean isDistinct()
	{
		return this.distinct;
	}

	public JRDBJoin[] getJoins()
	{
		return this.joins;
	}

	/**
	 * Null unless order fields and order types of equal length were supplied; when non-null,
	 * getOrderType is index-aligned with this array.
	 */
	public JRdbDataField[] getOrderByFileds()
	{
		return this.orderByFields;
	}

	public int[] getOrderType()
	{
		return this.orderTypes;
	}

	public RelationModel[] getUserdTables()
	{
		return this.usedRelationModels;
	}

	public JRdbDataField[] getSelectFields()
	{
		return this.selectFields;
	}

	/**
	 * Either null or non-empty, never a zero-length array.
	 */
	public String[] getUnionString()
	{
		return this.unionStrings;
	}

	public IExpression getWhereExp()
	{
		return this.whereExpression;
	}

	/**
	 * Either null or a string with non-whitespace content.
	 */
	public String getWhereString()
	{
		return this.whereString;
	}

	public ResourceContainer getResourceContainer()
	{
		return this.resourceContainer;
	}

	public String getFromClause()
	{
		return this.fromClause;
	}

	public boolean useAsName()
	{
		return this.useAsName;
	}

	public String getSortString()
	{
		return this.sortString;
	}

	/**
	 * @return the universe
	 */
	public JetUUniverse getUniverse()
	{
		return universe;
	}

	/**
	 * @return the datasourceName
	 */
	public String getDatasourceName()
	{
		return datasourceName;
	}

	/**
	 * @return the queryName
	 */
	public String getQueryName()
	{
		return queryName;
	}

}
