/*
 * Root of the resource tree, named "/", which never renames or deletes itself; other nodes reach
 * the MIME type table by walking parents up to this root, which asks its ResourceTreeMan.
 */
package jet.server.resource;

import java.util.Vector;

import jet.server.util.MIMETypeTable;

/** The class represents root node of tree.
 */

public class RptResourceRoot extends RptResourceNode
{
	private ResourceTreeMan treeMan;

	public RptResourceRoot( ResourceTreeMan treeMan_, String realPath_, boolean isAllDef )
	{
		this( treeMan_, realPath_, isAllDef, !isAllDef, null );
	}

	public RptResourceRoot( ResourceTreeMan treeMan_, String realPath_,
	    boolean isAllDef, boolean excpReachable, Vector excpFiles )
	{
		// Because the root has no parent, getFullName adds no separator after it, so its "/" text
		// becomes the leading slash: a node "a" under "b" gives "/b/a".
		super( "/", realPath_, isAllDef, excpReachable, excpFiles );
		treeMan = treeMan_;
	}

	public boolean isEditable()
	{
		return false;
	}

	public boolean isTextValid( String name )
	{
		return false;
	}

	public void setText( String name )
	{
	}

	/**
	 * Every node's MIME checks end here; with a null treeMan this call fails.
	 */
	public MIMETypeTable getMimeTypeTable()
	{
		return treeMan.getMIMETypeTable();
	}

	public void deleted()
	{
	}
}
