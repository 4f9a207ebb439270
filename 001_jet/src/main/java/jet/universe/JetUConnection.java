/*
 * Holds a database connection's table views, procedures, file queries, support info, folder tree
 * and metadata as children, and finds them by scanning the child list in order. Adding a table
 * view, procedure or file query first checks its resource name case-insensitively against names
 * already in use. It then attaches the child and runs the child's initialization; for table views
 * it also tells the universe's editor when one is set. Table and view lookups filter children by a
 * bitmask on their table type. Subclasses supply connecting, metadata fetching, type info and
 * support info. This class stores naming, pre-join, date/time format, security and encoding
 * settings as controls.
 */
package jet.universe;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.psql.FileQuery;

import toolkit.db.DateTimeFormat;
import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

/**
 * The parent is expected to be a JetUDatabase whose own parent is a JetUUniverse, because
 * getDatabase and the table view methods cast them that way.
 */
public abstract class JetUConnection extends JetUResourceContainer implements DateTimeFormat
{
	public static final int	PATTERN_1PART_NAME = 0;
	public static final int	PATTERN_2PART_NAME = 1;
	public static final int	PATTERN_3PART_NAME = 2;

	public static final int	ENCODINGAUTO = 0;
	public static final int	ENCODINGYES = 1;
	public static final int	ENCODINGNO = 2;

	static Character underscore = new Character('_');

	// Fields

	protected static JRLogger logger = JRLogger.getLogger( JetUConnection.class.getName() );

	/**
	 * Each control is created with this object as owner plus a property name, and its value is
	 * read and written through the accessors further down.
	 */
	public JetEnumeration qualifiedNamePattern = new JetEnumeration( this, "QualifiedNamePattern", 82 );
	public JetBoolean preJoin = new JetBoolean( this, "Pre-join", false );
	public JetString dateFormat = new JetString( this, "DateFormat" );
	public JetString timeFormat = new JetString( this, "TimeFormat" );
	public JetString timestampFormat = new JetString( this, "TimestampFormat" );
	public JetBoolean security = new JetBoolean(this,"SecurityCheck", false);
	public JetEnumeration encodingPattern = new JetEnumeration( this, "EncodingPattern", 34 );

	public JetUConnection()
	{
		super();
		// Both constructors call initDefaults, so the security check starts off whichever one is
		// used.
		initDefaults();
	}

	public JetUConnection( String name, String desc )
	{
		super( name, desc );
		initDefaults();
	}

	private void initDefaults()
	{
		//By default the security check is disabled
		security.set(false);
	}

	/**
	 * Asks every file query child to sync its own child; all other children are skipped.
	 */
	void initFileQueries()
	{
		Vector children = getChildren();
		JetObject jo = null;
		int count = children.size();


		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUFileQuery )
				( (JetUFileQuery)jo ).syncFileQueryChild();
		}
	}

	public JetUDatabase getDatabase()
	{
		// The cast means a connection attached to anything but a JetUDatabase throws
		// ClassCastException here and in every method that calls this.
		return ( JetUDatabase )getParent();
	}

	public JetObject add( JetObject a, int scope )
	{
		// Checked only when assertions are enabled; otherwise any JetObject is accepted, and the
		// same object is returned.
		assert ( a instanceof JetUTableView
			|| a instanceof JetUProcedure
			|| a instanceof JetUFileQuery
			|| a instanceof JetUSupportInfo
			|| a instanceof JetUFolderTree ||
			a instanceof JetUTransformRelationSchema ||
			a instanceof MetadataContainerImpl ) : "Invalid child of JetUConnection!" + a.getClass().getName() + " Can not be child of " + this.getClass().getName();
		super.add( a , scope );
		return a;
	}

	/**
	 * Builds the view with an empty description and returns it, or null when its resource name is
	 * already used by a table, view, file query or procedure of this connection.
	 */
	public JetUTableView addTableView( String qualifier, int tabletype, String owner, String tableName, String tableDesc )
	{
		JetUTableView tableView = new JetUTableView( qualifier, "", tabletype, owner, tableName, tableDesc );
		if( addTableView( tableView ) )
			return tableView;
		else
			return null;
	}

	public JetUTableView addTableView( String drqName, TableInfo table )
	{
		// A null delimiter is passed on to the view's initialization, the same as
		// addTableView(tableView).
		return addTableView(drqName,table,null);
	}
	public JetUTableView addTableView( String drqName, TableInfo table, Character delimiter)
	{
		JetUTableView tableView = new JetUTableView( drqName, "", table );
		if( addTableView( tableView ,delimiter) )
			return tableView;
		else
			return null;
	}

	public boolean addTableView( JetUTableView tableView )
	{
		return addTableView(tableView, null);
	}
	public boolean addTableView( JetUTableView tableView,Character delimiter )
	{
		// Only this connection's children are checked here, not the database-level query names
		// that the procedure and file query adds also check.
		if( !isNameExist( tableView.getResourceName() ) )
		{
			add( tableView );
			// Initialization runs only for a view that passed the name check; a rejected view is
			// left untouched and false is returned.
			tableView.InitAfterCreate(delimiter);

			// The editor is told only when one is set, so a universe without an editor still gets
			// the view added.
			JetUUniverse universe = (JetUUniverse) getDatabase().getParent();
			if(universe.editor != null)
            universe.editor.addTableView( tableView, getDatabase().getResourceName() );

			return true;
		}
		else
			return false;
	}

	public boolean removeTableView( String drqName )
	{
		// Searches only entries whose table type has bit 1 set, so a name that belongs only to a
		// view returns false.
		JetUTableView tableView = GetTableByResourceName( drqName );
		if( tableView != null )
			return removeTableView( tableView );
		return false;
	}

	public boolean removeTableView( JetUTableView tableView )
	{
		// The editor is given the view's table name rather than its resource name, before the view
		// is removed; the result is always true.
		JetUUniverse universe = (JetUUniverse) getDatabase().getParent();
		if(universe.editor != null)
		universe.editor.removeTableView( tableView.tableName.get(), getDatabase().getResourceName() );

		remove( tableView );
		return true;
	}

	/**
	 * Table type is a bitmask: getTables passes 1, getViews 2, and the combined lookups 15, which
	 * matches any type with one of the four low bits set.
	 */
	public Vector getTables()
	{
		return getTableViews(1);
	}

	public JetUTableView GetTableByResourceName(String resourceName)
	{
		return getTableViewsByResourceName(resourceName,1 );
	}

	public Vector getViews()
	{
		return getTableViews(2);
	}

	public JetUTableView GetViewByResourceName(String resourceName)
	{
		return getTableViewsByResourceName(resourceName, 2 );
	}

	public JetUTableView GetTableOrViewByResourceName(String resourceName)
	{
		return getTableViewsByResourceName(resourceName, 15 );
	}
	public JetUTableView GetTableOrViewByRealName(String fullName)
	{
		return getTableViewBy3PartName(null, null, fullName , 15 );
	}

	public Vector getTableViews()
	{
		return getTableViews(15);
	}

	/**
	 * Example: a child with table type 2 passes mask 15 since 2 & 15 = 2, but fails mask 1 since 2
	 * & 1 = 0. Results keep child order, and an empty Vector comes back when nothing matches.
	 */
	public Vector getTableViews(int tableType)
	{
		Vector list = new Vector();
		Vector children = getChildren();
		JetObject jo = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUTableView )
			{
				if( ( ( (JetUTableView)jo ).getTableType() & tableType ) != 0 )
				{
					list.addElement( jo );
				}
			}
		}
		return list;
	}

	/**
	 * Returns the first child in order that passes the mask and whose resource name equals
	 * resourceName ignoring case, or null if none does.
	 */
	public JetUTableView getTableViewsByResourceName(String resourceName,int tableType)
	{
		Vector children = getChildren();
		JetObject jo = null;
		JetUTableView tableView = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUTableView )
			{
				tableView = (JetUTableView)jo;
				if( ( (tableView.getTableType() & tableType ) != 0 )
					&& tableView.getResourceName().equalsIgnoreCase( resourceName ) )
				{
					return tableView;
				}
			}
		}
		return null;
	}
	public JetUTableView getTableViewBy3PartName(String qualifier, String owner, String tableName, int tableType)
	{
		Vector result = getTableViewsBy3PartName(qualifier,owner,tableName,tableType);
		if(result.size()>0)
			return (JetUTableView)result.elementAt(0);
		else
			return null;
	}

	/**
	 * A null qualifier or owner matches any value, while tableName must be non-null because
	 * equalsIgnoreCase is called on it. GetTableOrViewByRealName passes both as null, so it
	 * matches on table name alone.
	 */
	public Vector getTableViewsBy3PartName(String qualifier, String owner, String tableName, int tableType)
	{
		Vector result = new Vector();
		Vector children = getChildren();
		JetObject jo = null;
		JetUTableView tableView = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUTableView )
			{
				tableView = (JetUTableView)jo;
				if((tableView.getTableType()&tableType)!= 0
					&&(qualifier==null||qualifier.equalsIgnoreCase(tableView.getQualifier()))
					&&(owner==null||owner.equalsIgnoreCase(tableView.getOwner()))
					&& tableName.equalsIgnoreCase( tableView.getTableName() ))
				{
					result.addElement(tableView);
				}
			}
		}
		return result;
	}

	/**
	 * Uses isQueryNameExist, so the name must also be free at database level. The new procedure
	 * gets InitProcedure, whereas the overload taking a built procedure runs InitAfterCreate.
	 */
	public JetUProcedure addProcedure( String qualifier, ProcInfo proc )
	{
		JetUProcedure procedure = new JetUProcedure( qualifier, "", proc );
		if( !isQueryNameExist( procedure.getResourceName() ) )
		{
			add( procedure );
			procedure.InitProcedure();
			return procedure;
		}
		else
			return null;

	}

	public boolean addProcedure( JetUProcedure procedure )
	{
		if( !isQueryNameExist( procedure.getResourceName() ) )
		{
			add( procedure );
			procedure.InitAfterCreate();
			return true;
		}
		else
			return false;
	}

	public boolean removeProcedure(String resourceName)
	{
		JetUProcedure procedure = getProcedureByResourceName( resourceName );
		if( procedure != null )
			return removeProcedure( procedure );
		return false;
	}

	/**
	 * Removal is unconditional and always reports true.
	 */
	public boolean removeProcedure( JetUProcedure proc )
	{
		remove( proc );
		return true;
	}

	public Vector getProcedures()
	{
		Vector list = new Vector();
		Vector children = getChildren();
		JetObject jo = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUProcedure )
			{
				list.addElement( jo );
			}
		}
		return list;
	}

	public JetUProcedure getProcedureByResourceName( String resourceName )
	{
		Vector children = getChildren();
		JetObject jo = null;
		JetUProcedure procedure = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUProcedure )
			{
				procedure = (JetUProcedure)jo;
				if( procedure.getResourceName().equalsIgnoreCase( resourceName ) )
					return procedure;
			}
		}
		return null;
	}

	public JetUFileQuery addFileQuery( String fileName, FileQuery fq )
	{
		JetUFileQuery fileQuery = new JetUFileQuery( fileName, "", fq );
		// Returns the new file query, or null when addFileQuery rejects its name.
		if( addFileQuery( fileQuery ) )
			return fileQuery;
		else
			return null;
	}

	public boolean addFileQuery( JetUFileQuery fileQuery )
	{
		if( !isQueryNameExist( fileQuery.getResourceName() ) )
		{
			add( fileQuery );
			fileQuery.InitAfterCreate();
			return true;
		}
		else
			return false;
	}

	/**
	 * Same name check as addFileQuery, but it calls initAfterAdd instead of InitAfterCreate.
	 */
	public boolean addFileQueryAfterInit( JetUFileQuery fileQuery )
	{
		if( !isQueryNameExist( fileQuery.getResourceName() ) )
		{
			add( fileQuery );
			fileQuery.initAfterAdd();
			return true;
		}
		return false;

	}

	public boolean removeFileQUery( String resourceName )
	{
		// Case-insensitive lookup; false when no file query has that name.
		JetUFileQuery jufq = GetFileQueryByResourceName( resourceName );
		if( jufq != null )
			return removeFileQuery( jufq );
		else
			return false;
	}

	public boolean removeFileQuery( JetUFileQuery jufq )
	{
		remove( jufq );
		return true;
	}

	public Vector getFileQueries()
	{
		Vector fileQueries = new Vector();
		Vector children = getChildren();
		JetObject jo = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUFileQuery )
			{
				fileQueries.addElement( (JetUFileQuery)jo );
			}
		}
		return fileQueries;
	}

	/**
	 * Returns the first folder tree child, or null if there is none.
	 */
	public JetUFolderTree getFolderTree()
	{
		Vector children = getChildren();
		JetObject jo = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUFolderTree )
			{
				return (JetUFolderTree)jo;
			}
		}
		return null;
	}

	public JetUFileQuery GetFileQueryByResourceName( String resourceName )
	{
		Vector children = getChildren();
		JetObject jo = null;
		JetUFileQuery jufq = null;
		int count = children.size();
		for( int i = 0;i < count;i++ )
		{
			jo = (JetObject)children.elementAt( i );
			if( jo instanceof JetUFileQuery )
			{
				jufq = (JetUFileQuery)jo;
				if( jufq.getResourceName().equalsIgnoreCase( resourceName ) )
				{
					return jufq;
				}
			}
		}
		return null;
	}

	public boolean IsTableNameExist( String resourceName )
	{
		return GetTableOrViewByResourceName( resourceName ) != null;
	}

	public boolean isFileQueryNameExist( String resourceName )
	{
		return GetFileQueryByResourceName( resourceName ) != null;
	}

	public boolean isProcedureNameExist( String resourceName )
	{
		return getProcedureByResourceName( resourceName ) != null;
	}

	/**
	 * Checks tables and views under mask 15, then file queries, then procedures, all by
	 * case-insensitive resource name, stopping at the first hit.
	 */
	public boolean isNameExist( String resourceName )
	{
		return IsTableNameExist( resourceName )
			|| isFileQueryNameExist( resourceName )
			|| isProcedureNameExist( resourceName );
	}

	/**
	 * Search order is table or view, file query, procedure, then the parent database, so a table
	 * hides a file query of the same name.
	 */
	public JetUDBTreeNode getByResourceName( String resourceName )
	{
		JetUTableView tableView = GetTableOrViewByResourceName( resourceName );
		if( tableView != null )
			return tableView;
		JetUFileQuery fileQuery = GetFileQueryByResourceName( resourceName );
		if( fileQuery != null )
			return fileQuery;

		JetUProcedure proc = getProcedureByResourceName( resourceName );
		if( proc != null )
			return proc;

		return getDatabase().getResourceByName( resourceName );
	}

	public boolean isQueryNameExist( String resourceName )
	{
		// Widens isNameExist with the database's own query names; the procedure and file query
		// adds rely on this.
		return isNameExist( resourceName ) || getDatabase().IsQueryNameExist( resourceName );
	}

	public abstract JetUConnection createNew();

	public abstract void connect() throws Exception;

	public abstract void disconnect() throws Exception;

	public abstract boolean isConnecting();

	public abstract Vector getFieldsOfTable( String tableName, String tablequalifier, String tableschema )
		throws SQLException, ClassNotFoundException;

	public abstract boolean cnntToSameDB( JetUConnection conn );

	public int getQualifiedNamePattern()
	{
		// Returns the enumeration's int value; the setter boxes the int into an Integer.
		return qualifiedNamePattern.intValue();
	}

	public void setQualifiedNamePattern(int pattern)
	{
		qualifiedNamePattern.set(new Integer(pattern));
	}

	public boolean isPreJoin()
	{
		return preJoin.get();
	}

	public void setPrejoin(boolean isPrejoin)
	{
		preJoin.set( isPrejoin );
	}

	public abstract JetUSupportInfo getSupportInfo();

	public String getDateFormat()
	{
		return dateFormat.get();
	}

	public void setDateFormat( String df )
	{
		dateFormat.set( df );
	}

	public String getTimeFormat()
	{
		return timeFormat.get();
	}

	public void setTimeFormat( String tf )
	{
		timeFormat.set( tf );
	}

	public String getTimestampFormat()
	{
		return timestampFormat.get();
	}

	public void setTimestampFormat( String tsf )
	{
		timestampFormat.set( tsf );
	}

	public abstract TableInfo createTableInfo( String tqu, String tsch, String pureTabName, int tabType )
		throws SQLException, ClassNotFoundException;

	public abstract void fetchSupportInfo() throws SQLException, ClassNotFoundException;

	public abstract void updateSupportInfo() throws SQLException, ClassNotFoundException;

	public abstract Vector addTableViews( String tqu, String tsch, String tabName, int count )
		throws ClassNotFoundException, SQLException,AddTableViewException;

	public abstract Vector getTypeInfo();

	/**
	 * Each bit of typeTag enables one sqlType: bit 1 accepts sqlType 1 and bit 2 accepts sqlType
	 * 2. Example: typeTag 3 with sqlType 2 gives true, typeTag 1 with sqlType 2 gives false, and
	 * any other sqlType gives false.
	 */
	protected boolean isMatchingType( int sqlType, int typeTag )
	{
		if( ( typeTag & 1 ) != 0 && sqlType == 1 )
			return true;
		if( ( typeTag & 2 ) != 0 && sqlType == 2 )
			return true;
		return false;
	}

	public boolean isSecurityCheck()
	{
		return security.get();
	}

	final public static int mapColType( int connType )
	{
		// The listed java.sql.Types constants and any unlisted code come back unchanged; only 9,
		// 10 and 11 change, so 10 becomes 92.
		switch( connType )
		{
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.LONGVARCHAR:
			case Types.NULL:
			case Types.CHAR:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.VARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				break;
			// type codes 9 to 11 are shifted by 82
			case 9:
			case 10:
			case 11:
				connType += 82;
				break;
			default:
				break;
		}
		return connType;
	}

	protected JetUJDBCTypeInfo getTypeInfo( int jdbcType )
	{
		JetUJDBCTypeInfo result = null;
		// Scans the subclass's type info list in order, casting each entry to JetUJDBCTypeInfo, so
		// when several share a DataType the first one wins.
		Vector v = getTypeInfo();
		int size = v.size();
		for( int i = 0;i < size;i++ )
		{
			result = (JetUJDBCTypeInfo)v.elementAt( i );
			// Returns the entry whose DataType equals jdbcType. If none matches, null is
			// returned.
			if( result.DataType.get() == jdbcType )
			{
				return result;
			}
		}
		return null;

	}
	abstract protected boolean isSQLTypeCaseSensitive(int jdbcType);

	public int getEncodingPattern()
	{
		return encodingPattern.intValue();
	}

	public void setEncodingPattern(int pattern)
	{
		encodingPattern.set(new Integer(pattern));
	}
}
