/*
 * Gives string handles and names for a catalog's business views and lets callers add nodes to
 * them. Lookup methods take a handle, resolve it through the shared handles map and check the
 * object's type, then return the qualify names of the matching children. On failure they record
 * the problem with setError and return an empty array or null rather than throwing. Data-source
 * methods pick a database, turn each queriable into a business view through append, may filter
 * those views, and return their handles or names. Insert methods copy caller-supplied BL*Info
 * descriptions into new catalog nodes, attach them under a handle's object and register the new
 * qualify name in handles. Every public instance method starts with clearMsg, so the message state
 * reflects only the latest call.
 */
package jet.api;

import java.security.acl.Permission;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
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

public class CatalogAPI extends API
{

	/**
	 * Universe that the data-source and insert methods install through JetUUniverse.setUniverse
	 * before they look up databases; addInfo and addParameter also pass its full file name to
	 * addWherePortion.
	 */
	JetUUniverse		m_Universe;


	/**
		更新 主外键标识符。
	*/
	public static void updatePFKeys( RptPsqlQuery query )
	{
		// Passes the query's tables and its connection on to the two-argument overload; the cast
		// throws ClassCastException if the connection is not a JetUJDBCConnection.
		updatePFKeys( query.getPsqlTables(),
			( (JetUJDBCConnection) query.getUConnection() ) );
	}

	/**
		根据手柄获得 BLNode 的全名
		@param handle - BLNode 的手柄
		@return BLNode 的全名
	*/
	public String getBLNodeQualifyName( String handle )
	{
		clearMsg();
		// Handles are qualify names that the insert methods put into this map, so only registered
		// objects resolve here.
		JetObject o = (JetObject)handles.get( handle );
		if ( o != null
				&& o instanceof BLNode )
		{
			return ( (BLNode) o ).getBLQualifyName();
		}
		else
		{
			setError( "getBLNodeQualifyName(" + handle
				+ "): invalid handle " + handle );

			return null;
		}
	}

	/**
		收集数据源下所有可查询对象的 Business View
	*/
	private Vector addHierarchy( JetUDatabase _db )
	{
		Vector vQ = _db.getQueriables();
		Vector vRet = new Vector();
		// A null vector from getQueriables is treated as empty, so a data source with no
		// queriables yields an empty result instead of failing.
		for ( int ii = 0; vQ != null && ii < vQ.size(); ii++ )
		{
			// Queriables for which append returns null are skipped, so the result can be shorter
			// than vQ.
			JBusinessLogic bl = append( (JetUQueriable) vQ.elementAt( ii ) );
			if ( bl != null )
				vRet.add( bl );
		}

		return vRet;
	}

	/**
		收集数据源下的 Business View，只保留通过 addWherePortion 检查的
	*/
	private Vector addInfo( JetUDatabase
		_db, String _info, Permission _p )
	{
		Vector vQ = _db.getQueriables();
		Vector vRet = new Vector();
		for ( int ii = 0; vQ != null && ii < vQ.size(); ii++ )
		{
			JBusinessLogic bl = append( (JetUQueriable) vQ.elementAt( ii ) );
			// The && order means addWherePortion is only called for non-null views, with the
			// view's qualify name and the universe file.
			if ( bl != null
				&& addWherePortion( _info, bl.getBLQualifyName(),
					m_Universe.getFullFileName(), _p ) )
				vRet.add( bl );
		}

		return vRet;
	}

	/**
		收集数据源下的 Business View，只保留 Query 类型为 _clsType 的
	*/
	private Vector addMeasure( JetUDatabase _db, int _clsType )
	{
		Vector vQ = _db.getQueriables();
		Vector vRet = new Vector();
		int ctp = -1;
		for ( int ii = 0; vQ != null && ii < vQ.size(); ii++ )
		{
			JBusinessLogic bl = append( (JetUQueriable) vQ.elementAt( ii ) );
			// The view is kept only when getClassType of its query equals _clsType exactly; with
			// _clsType 2, a view whose query reports 1 is dropped.
			if ( bl != null && getClassType( bl.getQuery() ) == _clsType )
				vRet.add( bl );
		}

		return vRet;
	}

	/**
		收集数据源下的 Business View，只保留 Query 类型为 _clsType
		且通过 addWherePortion 检查的
	*/
	private Vector addParameter( JetUDatabase
		_db, int _clsType, String _info, Permission _p )
	{
		Vector vQ = _db.getQueriables();
		Vector vRet = new Vector();
		int ctp = -1;
		for ( int ii = 0; vQ != null && ii < vQ.size(); ii++ )
		{
			JBusinessLogic bl = append( (JetUQueriable) vQ.elementAt( ii ) );
			// Both filters must pass; the class-type test runs first, so addWherePortion is not
			// consulted for views of another type.
			if ( bl != null
				&& getClassType( bl.getQuery() ) == _clsType
				&& addWherePortion( _info, bl.getBLQualifyName(),
					m_Universe.getFullFileName(), _p ) )
				vRet.add( bl );
		}

		return vRet;
	}

	/**
		根据 handle 获得下层 BLCategory 的手柄
		@param handle - Category 的手柄
		@return  BLCategory 的手柄
	*/
	public String[] getBLCategoryHandles( String handle )
	{
		clearMsg();
		JetObject o = (JetObject)handles.get( handle );
		if ( o != null )
		{
			if ( o instanceof CategoryInfo )
			{
				// Only a CategoryInfo gets this far, and it is cast to BLContainer to reach its
				// children.
				BLNode n[] = ( (BLContainer) o ).getBLChildren();

				// The array is sized for the worst case and trimmed later; with 5 children of
				// which 2 have element type 3, s has length 5, c ends at 2 and a 2-element copy is
				// returned.
				String[] s = new String[ n.length ];
				int c = 0;
				for(int ii=0;ii<n.length;ii++)
				{
					// Keeps only children whose getElementType() returns 3, in child order.
					if ( n[ii].getElementType() == 3 )
					{
						s[ c ] = ((JetObject)n[ii]).getQualifyName();
						c++;
					}
				}
				String[] _s = new String[c];
				// Copies just the first c filled slots, so the caller never sees trailing nulls.
				System.arraycopy( s, 0, _s, 0, c );
				return _s;
			}
			else
			{
				setError( "getBLCategoryHandles(" + handle
					+ "): invalid handle " + handle );
				return new String[0];
			}
		}
		else
		{
			setError( "getBLCategoryHandles(" + handle
				+ "): invalid handle " + handle );
			return new String[0];

		}
	}

	/**
		根据 BusinessLogic 的手柄获得 BLHierarchy 的手柄
		@param handle - BusinessLogic 的手柄
		@return 对应的 BLHierarchy 的手柄
	*/
	public String[] getBLHierarchyHandles( String handle )
	{
		clearMsg();
		JetObject o = (JetObject)handles.get( handle );
		if ( o != null )
		{
			if ( o instanceof BusinessLogic )
			{
				// Returns one handle per hierarchy, in the order getAllHierarchies gives them; an
				// empty container gives an empty array with no error.
				HierarchyInfo[] hs = ( (BusinessLogic) o )
					.getHierarchyContainer().getAllHierarchies();
				String[] s = new String[ hs.length ];

				for(int ii=0;ii<s.length;ii++)
				{
					s[ ii ] = ((JetObject)hs[ii]).getQualifyName();
				}
				return s;
			}
			else
			{
				setError( "getBLHierarchyHandles(" + handle
					+ "): invalid handle " + handle );
				return new String[0];
			}
		}
		else
		{
			setError( "getBLHierarchyHandles(" + handle
				+ "): invalid handle " + handle );
			return new String[0];

		}
	}

	/**
		根据 Category 或 Dimension 的手柄获得 BLDetailInfo 的手柄值
		@param handle - Category 或 Dimension 的手柄
		@return 对应 BLDetailInfo 的手柄值
	*/
	public String[] getBLDetailHandles( String handle )
	{
		clearMsg();
		JetObject o = (JetObject)handles.get( handle );
		if ( o != null )
		{
			// Both CategoryInfo and DimensionInfo are accepted here, unlike the sibling lookups,
			// which accept only CategoryInfo.
			if ( o instanceof CategoryInfo
				|| o instanceof DimensionInfo )
			{
				BLNode n[] = ( (BLContainer) o ).getBLChildren();

				String[] s = new String[ n.length ];
				int c = 0;
				for(int ii=0;ii<n.length;ii++)
				{
					// Filters on element type 7, using the same oversize-then-trim steps as
					// getBLCategoryHandles.
					if ( n[ii].getElementType() == 7 )
					{
						s[ c ] = ( (JetObject) n[ii] ).getQualifyName();
						c++;
					}
				}
				String[] _s = new String[c];
				System.arraycopy( s, 0, _s, 0, c );
				return _s;
			}
			else
			{
				setError( "getBLDetailHandles(" + handle
					+ "): invalid handle " + handle );
				return new String[0];
			}
		}
		else
		{
			setError( "getBLDetailHandles(" + handle
				+ "): invalid handle " + handle );
			return new String[0];
		}
	}

	/**
		根据 Category 的手柄获得 BLDimension 的手柄值
		@param handle - Category 的手柄值
		@return 对应 BLDimension 的手柄值
	*/
	public String[] getBLDimensionHandles( String handle )
	{
		clearMsg();
		JetObject o = (JetObject)handles.get( handle );
		if ( o != null )
		{
			if ( o instanceof CategoryInfo )
			{
				BLNode n[] = ( (BLContainer) o ).getBLChildren();

				String[] s = new String[ n.length ];
				int c = 0;
				for(int ii=0;ii<n.length;ii++)
				{
					// Filters on element type 4; any other child kind is left out.
					if ( n[ii].getElementType() == 4 )
					{
						s[ c ] = ( (JetObject) n[ii] ).getQualifyName();
						c++;
					}
				}
				String[] _s = new String[c];
				System.arraycopy( s, 0, _s, 0, c );
				return _s;
			}
			else
			{
				setError( "getBLDimensionHandles(" + handle
					+ "): invalid handle " + handle );
				return new String[0];
			}
		}
		else
		{
			setError( "getBLDimensionHandles(" + handle
				+ "): invalid handle " + handle );
			return new String[0];
		}
	}


	/**
		根据 Category 的手柄获得 BLMeasure 的手柄值
		@param handle - Category 的手柄值
		@return 对应 BLMeasure 的手柄值
	*/
	public String[] getBLMeasureHandles( String handle )
	{
		clearMsg();
		JetObject o = (JetObject)handles.get( handle );
		if ( o != null )
		{
			if ( o instanceof CategoryInfo )
			{
				BLNode n[] = ( (BLContainer) o ).getBLChildren();

				String[] s = new String[ n.length ];
				int c = 0;
				for(int ii=0;ii<n.length;ii++)
				{
					// Filters on element type 5; any other child kind is left out.
					if ( n[ii].getElementType() == 5 )
					{
						s[ c ] = ( (JetObject) n[ii] ).getQualifyName();
						c++;
					}
				}
				String[] _s = new String[c];
				System.arraycopy( s, 0, _s, 0, c );
				return _s;
			}
			else
			{
				setError( "getBLMeasureHandles(" + handle
					+ "): invalid handle " + handle );
				return new String[0];
			}
		}
		else
		{
			setError( "getBLMeasureHandles(" + handle
				+ "): invalid handle " + handle );
			return new String[0];
		}
	}


	/**
		获得数据源下全部 View 的手柄名
		@param dbName - 数据源名，为空时取默认数据源
		@return View 的手柄名数组
	*/
	public String[] getBLViewHandles( String dbName )
	{
		clearMsg();
		// The universe is installed before the database lookup so that code reached from append
		// and getDatabase works against m_Universe.
		JetUUniverse.setUniverse( m_Universe );
		JetUDatabase db = null;
		// A null or empty name selects the default database; any other name is looked up as given,
		// and an unknown name gives an error and an empty array.
		if ( dbName == null || dbName.length() == 0 )
			db = m_Universe.getDatabase();
		else
			db = m_Universe.getDatabase( dbName );
		if ( db == null )
		{
			setError( "getBLViewHandles(\"" + dbName
				+ "\")Invalid data source name." );
			return new String[0];
		}
		// Handles here are the views' qualify names, the same strings other methods use as keys
		// into handles.
		Vector vHs = addHierarchy( db );
		String[] s = new String[ vHs.size() ];
		for(int ii=0;ii<s.length;ii++)
		{
			s[ ii ] = ((JetObject)vHs.get( ii )).getQualifyName();
		}
		return s;
	}
	/**
		获得数据源下所有 Query 对应 View 的手柄值
		@param dbName - 数据源名，为空时取默认数据源
		@param type - Query 类的类型
		@return 对应 type 类型的所有 Query 根节点的手柄数组
	*/
	public String[] getBLViewHandles( String dbName, int type )
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		JetUDatabase db = null;
		if ( dbName == null || dbName.length() == 0 )
			db = m_Universe.getDatabase();
		else
			db = m_Universe.getDatabase( dbName );
		if ( db == null )
		{
			setError( "getBLViewHandles(\"" + dbName + "," + type
				+ "\")Invalid data source name." );
			return new String[0];
		}
		// Same flow as the one-argument form, but the views pass through the class-type filter in
		// addMeasure.
		Vector v = addMeasure( db, type );
		String[] s = new String[ v.size() ];
		for(int ii=0;ii<s.length;ii++)
		{
			s[ ii ] = ((JetObject)v.get( ii )).getQualifyName();
		}
		return s;
	}


	/**
		获得数据源下所有 View 名
		@param dbName - 数据源名，为空时取默认数据源
		@return View 名的数组
	*/
	public String[] getBLViewNames( String dbName )
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		JetUDatabase db = null;
		if ( dbName == null || dbName.length() == 0 )
			db = m_Universe.getDatabase();
		else
			db = m_Universe.getDatabase( dbName );
		if ( db == null )
		{
			setError( "getBLViewNames(\"" + dbName
				+ "\")Invalid data source name." );
			return new String[0];
		}
		Vector vHs = addHierarchy( db );
		String[] s = new String[ vHs.size() ];
		for(int ii=0;ii<s.length;ii++)
		{
			// Returns the views' short names, not qualify names, so these values cannot be used as
			// handles.
			s[ ii ] = ((JBusinessLogic)vHs.get( ii )).getName();
		}
		return s;
	}
	/**
		获得数据源下所有 Query 对应 View 名
		@param dbName - 数据源名，为空时取默认数据源
		@param type - Query 类的类型
		@return 对应 type 类型的所有 Query 的根节点名称数组
	*/
	public String[] getBLViewNames( String dbName, int type )
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		JetUDatabase db = null;
		if ( dbName == null || dbName.length() == 0 )
			db = m_Universe.getDatabase();
		else
			db = m_Universe.getDatabase( dbName );
		if ( db == null )
		{
			setError( "getBLViewNames(\"" + dbName + ", " + type
				+ "\")Invalid data source name." );
			return new String[0];
		}
		// Names of the views whose query class type equals type; an unknown database gives an
		// empty array with an error.
		Vector v = addMeasure( db, type );
		String[] s = new String[ v.size() ];
		for(int ii=0;ii<s.length;ii++)
		{
			s[ ii ] = ((JBusinessLogic)v.get( ii )).getName();
		}
		return s;
	}

	/**
		根据数据源名和 View 名获得对应的 Business Node 名
		@param dbName - 数据源名
		@param viewName - View 名
		@return 该 数据源下，View 下, 对应的 Business Node 名
	*/
	public String[] getBusinessNodeNames( String dbName, String viewName )
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		JetUDatabase db = null;
		if ( dbName == null || dbName.length() == 0 )
			db = m_Universe.getDatabase();
		else
			db = m_Universe.getDatabase( dbName );
		// The empty array is returned both for an unknown database and when no view matches, and
		// only the first case sets an error.
		String[] s = new String[0];
		if ( db == null )
		{
			setError( "getBusinessNodeNames(\"" + dbName + ","
				+ viewName + "\")Invalid data source name." );
			return s;
		}
		Vector vHs = addHierarchy( db );
		JBusinessLogic bl = null;
		// The match ignores case and the loop does not stop early, so with views "Sales" and
		// "SALES" the later one wins; a null viewName matches nothing.
		for(int ii=0;ii<vHs.size();ii++)
		{
			if ( ((JBusinessLogic)vHs.get( ii )).getName().equalsIgnoreCase( viewName ) )
				bl = (JBusinessLogic)vHs.get( ii );
		}
		if ( bl != null )
		{
			// Returns the short names of the view's direct children only; deeper nodes are not
			// included.
			BLNode ns[] = bl.getBLChildren();
			s = new String[ ns.length ];
			for ( int i = 0; i < s.length; i++ )
				s[ i ] = ns[ i ].getName();
		}

		return s;
	}

	/**
		在数据源的资源下新建 Business View；资源不存在时先建立对应的查询
		@param dbName - 数据源名
		@param resourceName - 资源名
		@param viewName - 新 View 名
		@return 新 View 的手柄，失败时为 null
	*/
	public String insertBusinessView( String dbName, String resourceName, String viewName )
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		JetUDatabase db = null;
		if ( dbName == null || dbName.length() == 0 )
			db = m_Universe.getDatabase();
		else
			db = m_Universe.getDatabase( dbName );
		String _s = null;
		if ( db == null )
		{
			setError( "insertBusinessView(" + dbName + ","+resourceName+" ," + viewName
				+ "\")Invalid data source name." );
			return _s;
		}
		// With an existing resource the view is built on that queriable; otherwise a new demand
		// query is created for the resource name.
		JetUQueriable q = db.getQueriableByResourceName( resourceName );
		if ( q != null )
		{
			// A null result covers an illegal name and an unsupported queriable kind as well, and
			// each is reported with the same "has exist" message.
			JBusinessLogic bl = addProcedure( q, viewName );
			if ( bl != null )
			{
				((JetUResourceContainer)q).add( (BusinessLogic)bl );
				// The view is added to its resource container first, and only then is its qualify
				// name registered as a handle.
				_s = ( (BusinessLogic) bl ).getQualifyName();
				handles.put( _s, bl );
			}
			else
				setError( "insertBusinessView(" + dbName + ","+resourceName+" ," + viewName
					+ "\"):business view " + viewName + " has exist" );
			return _s;
		}
		else
		{
			JetUQuery _q = null;
			RptPsqlQuery psqlQ = new RptPsqlQuery();
			// Only for XML connections is the mapping name shown on the query.
			if ( db.getConnection() instanceof JetUXMLConnection )
			{
				psqlQ.bShowMappingName = true;
			}
			// The mapping name, universe and connection are set on psqlQ before getCopy is called
			// for the demand query.
			psqlQ.setMappingName( resourceName );
			psqlQ.setUniverse( m_Universe , db.name.get() );
			psqlQ.setUConnection( db.getConnection() );

			JetUDemandQuery dq = new JetUDemandQuery( resourceName, psqlQ.getCopy() );
			// If addQuery returns false the method returns null without recording an error.
			if ( db.addQuery( dq ) )
			{
				try
				{
					// An illegal view name is handed to I, and _s stays null.
					JBusinessLogic bl = dq.newBL( viewName );
					_s = ( (BusinessLogic) bl ).getQualifyName();
					handles.put( _s, bl );
				}
				catch ( BLIlegalNameException _bliex )
				{
					I( _bliex );
				}

			}
		}

		return _s;
	}

	/**
		按可查询对象的类型新建 Business View，名字非法或类型不支持时返回 null
	*/
	private JBusinessLogic addProcedure( JetUQueriable q, String viewName )
	{
		if ( q == null )
			return null;
		// Each of the four supported queriable kinds has its own newBL call; any other kind, or a
		// null q, returns null.
		if ( q instanceof JetUQuery )
		{
			try
			{
				JBusinessLogic _bl = ( ( (JetUQuery) q ).newBL( viewName
					) );
				return _bl;
			}
			catch ( BLIlegalNameException _bliex )
			{
				// After an illegal-name exception, control falls through to the final return null.
				I( _bliex );
			}
		}
		else if ( q instanceof JetUProcedure )
		{
			try
			{
				JBusinessLogic _bl = ( ( (JetUProcedure) q ).newBL( viewName
					) );
				return _bl;
			}
			catch ( BLIlegalNameException _bliex )
			{
				I( _bliex );
			}
		}
		else if ( q instanceof JetUFileQuery )
		{
			try
			{
				JBusinessLogic _bl = ( ( (JetUFileQuery) q ).newBL( viewName
					) );
				return _bl;
			}
			catch ( BLIlegalNameException _bliex )
			{
				I( _bliex );
			}
		}
		else if ( q instanceof JetUUserDataSource )
		{
			try
			{
				JBusinessLogic _bl = ( ( (JetUUserDataSource) q ).newBL( viewName
					) );
				return _bl;
			}
			catch ( BLIlegalNameException _bliex )
			{
				I( _bliex );
			}
		}
		return null;
	}

	/**
		根据首层手柄，新加 Category,并返回被插入部分的手柄
		@param topHandle - 首层的手柄
		@param category - 将要插入的 category
		@return 被插入 category 的手柄
		插入 Category 的同时，将注册 Category 下面的手柄值。
		@exception DesignerErrorException - 名字重复或非法时抛出
	*/
	public String insertBLCategory( String topHandle, BLCategoryInfo category )
		throws DesignerErrorException
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		String _s = null;
		JetObject p = (JetObject)handles.get( topHandle );
		// Only a CategoryInfo can take a new category; a handle of another kind is reported, and
		// null is returned without throwing.
		if ( p == null
			|| ! ( p instanceof CategoryInfo ) )
		{
			setError( "insertBLCategory(" + topHandle
				+ "," + category + "\")Invalid handle." );
			return _s;
		}
		try
		{
			// The whole subtree is built before the parent is changed, so a bad name inside it
			// throws before addCategory touches p.
			Category _c = addPsqlTable( category );
			( (CategoryInfo) p ).addCategory( _c );
			_s = _c.getQualifyName();
			// The new category is registered before createHandles is called with it and its
			// handle.
			handles.put( _s, _c );

			createHandles( _c, _s );
		}
		catch ( BLDupleNameException _bldex )
		{
			// Both name failures are recorded with setError and then rethrown as
			// DesignerErrorException, so callers see the message and the exception.
			setError( "insertBLCategory(" + _s
				+ "," + category + "\"):invoid category info: name has existed." );
			throw new DesignerErrorException( _bldex );
		}
		catch ( BLIlegalNameException _bliex )
		{
			setError( "insertBLCategory(" + _s
				+ "," + category + "\"):invoid category info: illegal Name." );
			throw new DesignerErrorException( _bliex );
		}

		return _s;
	}

	/**
	 * Builds a Category from the description recursively, turning each element of category.I()
	 * into the matching node kind in list order.
	 */
	private Category addPsqlTable( BLCategoryInfo category )
		throws BLDupleNameException, BLIlegalNameException
	{
		Category _c = new Category();
		_c.setDisplayName( category.getDisplayName() );
		_c.setDescription( category.getDescription() );
		_c.setName( category.getName() );
		Vector v = category.I();
		for ( int ii = 0; ii < v.size(); ii++ )
		{
			Object obj = v.get( ii );
			// Nested category descriptions recurse, so the depth of the result matches the depth
			// of the input.
			if ( obj instanceof BLCategoryInfo )
				_c.addCategory( addPsqlTable( (BLCategoryInfo) obj ) );
			else if ( obj instanceof BLDimensionInfo )
			{
				_c.addDimension( addQuery( (BLDimensionInfo) obj ) );
			}
			else if ( obj instanceof BLMeasureInfo )
			{
				_c.addMeasure( addSummary( (BLMeasureInfo) obj ) );
			}
			else if ( obj instanceof BLDetailInfo )
			{
				// Elements of any type other than the four handled here are silently ignored.
				_c.addDetailInformation( addTableView( (BLDetailInfo) obj ) );
			}
		}
		return _c;
	}

	/**
	 * Creates a Dimension from the description's five scalar fields, then appends one DetailInfo
	 * for each detail description.
	 */
	private Dimension addQuery( BLDimensionInfo dimensionInfo )
		throws BLDupleNameException, BLIlegalNameException
	{
		Dimension newDimensionInfo = new Dimension();
		newDimensionInfo.setDisplayName( dimensionInfo.getDisplayName() );
		newDimensionInfo.setDescription( dimensionInfo.getDescription() );
		newDimensionInfo.setName( dimensionInfo.getName() );
		newDimensionInfo.setPrompt( dimensionInfo.getPrompt() );
		newDimensionInfo.setRefMappingName( dimensionInfo.getRefMappingName() );
		BLDetailInfo blDetailInfos[] = dimensionInfo.getDetailInfos();
		for ( int i = 0; i < blDetailInfos.length; i++ )
		{
			newDimensionInfo.addInfo( addTableView( blDetailInfos[ i ] ) );
		}
		return newDimensionInfo;
	}

	/**
	 * Builds a Measure the same way addQuery builds a Dimension, including one DetailInfo per
	 * detail description.
	 */
	private Measure addSummary( BLMeasureInfo measureInfo )
		throws BLDupleNameException, BLIlegalNameException
	{
		Measure newMeasureInfo = new Measure();
		newMeasureInfo.setDisplayName( measureInfo.getDisplayName() );
		newMeasureInfo.setDescription( measureInfo.getDescription() );
		newMeasureInfo.setName( measureInfo.getName() );
		newMeasureInfo.setPrompt( measureInfo.getPrompt() );
		newMeasureInfo.setRefMappingName( measureInfo.getRefMappingName() );
		BLDetailInfo blDetailInfos[] = measureInfo.getDetailInfos();
		for ( int i = 0; i < blDetailInfos.length; i++ )
		{
			newMeasureInfo.addInfo( addTableView( blDetailInfos[ i ] ) );
		}
		return newMeasureInfo;
	}

	/**
	 * Detail nodes carry only these five copied fields and no children.
	 */
	private DetailInfo addTableView( BLDetailInfo detailInfo )
		throws BLDupleNameException, BLIlegalNameException
	{
		DetailInfo newDetail = new DetailInfo();
		newDetail.setDisplayName( detailInfo.getDisplayName() );
		newDetail.setDescription( detailInfo.getDescription() );
		newDetail.setName( detailInfo.getName() );
		newDetail.setPrompt( detailInfo.getPrompt() );
		newDetail.setRefMappingName( detailInfo.getRefMappingName() );
		return newDetail;
	}

	public String insertBLDetail( String topHandle, BLDetailInfo detailInfo )
		throws DesignerErrorException
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		String _s = null;
		JetObject p = (JetObject)handles.get( topHandle );
		// Any BLContainer is accepted as a parent, which is wider than the CategoryInfo check used
		// by the other insert methods.
		if ( p != null
			&& p instanceof BLContainer )
		{
			try
			{
				DetailInfo _d = addTableView( detailInfo );
				// Dispatches on the parent's runtime type; a container of another kind leaves _d
				// unattached, yet its name is still registered below.
				if ( p instanceof Category )
					( (Category) p ).addDetailInformation( _d );
				else if ( p instanceof DimensionInfo )
					( (Dimension) p ).addInfo( _d );
				else if ( p instanceof MeasureInfo )
					( (Measure) p ).addInfo( _d );
				_s = _d.getQualifyName();
				// No createHandles call here, since addTableView gives a detail no children.
				handles.put( _s, _d );

			}
			catch ( BLDupleNameException _bldex )
			{
				setError( "insertMeasure(" + _s
					+ "," + detailInfo + "\"):invoid category info: name has existed." );
				throw new DesignerErrorException( _bldex );
			}
			catch ( BLIlegalNameException _bliex )
			{
				setError( "insertBLMeasure(" + _s
					+ "," + detailInfo + "\"):invoid category info: illegal Name." );
				throw new DesignerErrorException( _bliex );
			}
			return _s;
		}
		else
		{
			setError( "insertBLDetail(" + topHandle
				+ "," + detailInfo + "\")Invalid handle." );
			return null;
		}

	}
	/**
		根据首层手柄，新加 Measure,并返回被插入部分的手柄
		@param topHandle - 首层的手柄
		@param measure - 将要插入的 Measure
		@return 被插入 Measure 的手柄
		BLMeasureInfo 封装了初始化 Measure 所需要的信息
		插入 Measure 的同时，将注册 Measure 下面的手柄值。
		@exception DesignerErrorException - 名字重复或非法时抛出
	*/
	public String insertBLMeasure( String topHandle, BLMeasureInfo measure )
		throws DesignerErrorException
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		String _s = null;
		JetObject p = (JetObject)handles.get( topHandle );
		// Like insertBLCategory, only a CategoryInfo parent is allowed, and a bad handle returns
		// null without throwing.
		if ( p == null
			|| ! ( p instanceof CategoryInfo ) )
		{
			setError( "insertBLMeasure(" + topHandle
				+ "," + measure + "\")Invalid handle." );
			return _s;
		}
		try
		{
			// Detail children are built inside addSummary before the measure is attached to p.
			Measure _m = addSummary( measure );
			( (CategoryInfo) p ).addMeasure( _m );
			_s = _m.getQualifyName();
			handles.put( _s, _m );

			// createHandles receives the measure after the measure's own handle is stored.
			createHandles( _m, _s );
		}
		catch ( BLDupleNameException _bldex )
		{
			setError( "insertMeasure(" + _s
				+ "," + measure + "\"):invoid category info: name has existed." );
			throw new DesignerErrorException( _bldex );
		}
		catch ( BLIlegalNameException _bliex )
		{
			setError( "insertBLMeasure(" + _s
				+ "," + measure + "\"):invoid category info: illegal Name." );
			throw new DesignerErrorException( _bliex );
		}

		return _s;
	}
	/**
		根据首层手柄，新加 Dimension,并返回被插入部分的手柄
		@param topHandle - 首层的手柄
		@param dimension - 将要插入的 Dimension
		@return 被插入 Dimension 的手柄
		BLDimensionInfo 封装了初始化 Dimension 所需要的信息
		插入 Dimension 的同时，将注册 Dimension 下面的手柄值。
		@exception DesignerErrorException - 名字重复或非法时抛出
	*/
	public String insertBLDimension( String topHandle, BLDimensionInfo dimension )
		throws DesignerErrorException
	{
		clearMsg();
		JetUUniverse.setUniverse( m_Universe );
		String _s = null;
		JetObject p = (JetObject)handles.get( topHandle );
		// The same parent check and error flow as insertBLMeasure, applied to a dimension.
		if ( p == null
			|| ! ( p instanceof CategoryInfo ) )
		{
			setError( "insertDimension(" + topHandle
				+ "," + dimension + "\")Invalid handle." );
			return _s;
		}
		try
		{
			// addQuery builds the dimension and its details first, then addDimension attaches it
			// to the category.
			Dimension _d = addQuery( dimension );
			( (CategoryInfo) p ).addDimension( _d );
			_s = _d.getQualifyName();
			handles.put( _s, _d );

			// The dimension's handle is stored first, then createHandles is called with the
			// dimension and that handle.
			createHandles( _d, _s );
		}
		catch ( BLDupleNameException _bldex )
		{
			setError( "insertBLDimension(" + _s
				+ "," + dimension + "\"):invoid category info: name has existed." );
			throw new DesignerErrorException( _bldex );
		}
		catch ( BLIlegalNameException _bliex )
		{
			setError( "insertBLDimension(" + _s
				+ "," + dimension + "\"):invoid category info: illegal Name." );
			throw new DesignerErrorException( _bliex );
		}

		return _s;
	}


}
