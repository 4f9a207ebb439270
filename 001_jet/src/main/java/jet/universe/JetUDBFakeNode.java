/*
 * Represents a tree node that stores a name, description and type as string controls, and matches
 * wildcard patterns against its name. Its locator is the parent folder's locator followed by a
 * slash and the name. An ObjectInfo is created lazily on first request.
 */
package jet.universe;

import java.util.HashMap;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public class JetUDBFakeNode extends JetUTreeNode implements JetUDocNode
{
	public JetString name = new JetString( this, "Name" );
	public JetString desc = new JetString( this, "Description" );
	public JetString type = new JetString( this, "Type" );

	/**
	 * Not serialized; getObjectInfo rebuilds it when it is null.
	 */
	transient ObjectInfo objectInfo = null;

	public JetUDBFakeNode()
	{}

	public JetUDBFakeNode(String name,String desc)
	{
		super();
		setName(name);
		setDesc(desc);

	}

	public String getName()
	{
		return name.get();
	}

	public void setName( String n )
	{
		name.set( n );
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc( String d )
	{
		desc.set( d );
	}

	public String getType()
	{
		return type.get();
	}

	public void setType( String type )
	{
		this.type.set( type );
	}

	// implement JetUDocNode
	public boolean isMatch( String pattern, boolean wildcard )
	{
		return WildcardMatcher.matchWildcard( getName(), pattern, wildcard );
	}

	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo( this, null );
	}

	public ObjectInfo getObjectInfo()
	{
		if( objectInfo == null )
		{
			createObjectInfo();
		}
		return objectInfo;
	}

	public boolean containsReports()
	{
		return true;
	}

	public boolean delete( boolean fForce ) throws SecurityException
	{
		return true;
	}

	public String getPath()
	{
		// Casts the parent, so the node must sit under a JetUDBFolder.
		return ( (JetUDBFolder)getParent() ).getLocator();
	}

	public String getLocator()
	{
		// Example: a parent locator of "/db" and the name "x" give "/db/x".
		return getPath() + "/" + getName();
	}

	public String toString()
	{
		return getLocator();
	}
	public String getInstancePrefix()
	{
		return "DBFakeNode";
	}

	/**
	 * One static map is shared by all instances and returned as is by getIndecialMap.
	 */
	private final static HashMap append = new HashMap(3);

	static
	{
		append.put( "Type", new Integer( 0 ) );
		append.put( "Description", new Integer( 1 ) );
		append.put( "Name", new Integer( 2 ) );
	}

	public HashMap getIndecialMap()
	{
		return append;
	}

}
