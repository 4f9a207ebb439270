package jet.server.resource;

import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

/** Represent a resouce node located in a disk.
 */

public class RptResourceNode implements RscNodeInterface
{
	// Default reachablities for sub-nodes
	public static final int DEF_REACH_ALL    = 0;
	public static final int DEF_REACH_NOTALL = 1;
	public static final int DEF_REACH_ALLNOT = 2;

	// Parent node, Maybe parent is root node.
	protected RptResourceNode parent = null;
	// An absolute path in disk.
	private String realPath = null;
	// Name in tree.
	private String name = null;
	// Default reachability for sub-nodes.
	private int defReachable = DEF_REACH_ALL;
	// Except files, files be excluded from default state.
	private boolean excpReachable = false;
	private boolean mapSharedDisk = false;
	// Except files.
	private Vector excpFiles = null;
	protected int status = 0;
	// Sub-nodes managed by manager.
	private Vector rscNodes = null;
	// Virtual sub-nodes. Sub-nodes managed by itself.
	private Vector vrtNodes = null;
	// File object associated with realPath.
	private File file = null;
	// Sub-nodes of virtual sub-nodes are loaded.
	private boolean vrtLoaded = false;
	// Need sort in tree.
	private boolean needSort = true;
	// Sort order.
	protected int order = -1;
	// Description
	private String description = "";

	/** Construct a node.
	 */

	RptResourceNode( String name_, String realPath_, File file_, boolean isAllDef )
	{
		name = name_;
		realPath = realPath_;
		file = file_;

		// A node that is not all-reachable starts with DEF_REACH_ALLNOT, so its exception files
		// are the reachable ones.
		defReachable = isAllDef ? DEF_REACH_ALL : DEF_REACH_ALLNOT;
		excpReachable = (defReachable == DEF_REACH_ALL) ? false : true;
	}

	public RptResourceNode( String name_, String realPath_, boolean isAllDef )
	{
		// By default the exception files are reachable exactly when the default rule makes files
		// unreachable.
		this( name_, realPath_, isAllDef, !isAllDef, null );
	}

	public RptResourceNode( String name_, String realPath_, boolean isAllDef,
	    boolean excpReachable, Vector excpFiles )
	{
		name = name_;
		defReachable = isAllDef ? DEF_REACH_ALL : DEF_REACH_ALLNOT;
		this.excpReachable = excpReachable;
		this.excpFiles = excpFiles;
		if (realPath_ != null && realPath_.length() > 0) {
			file = new File( realPath_ );
			try {
				// The path is canonicalized so that refersTo and samePath can compare paths with
				// equals; if that fails, the node has no file and no path.
				realPath = file.getCanonicalPath();
			} catch( IOException e ) {
				file = null;
				realPath = null;
			}
		}
		else
			 realPath = null;
	}

	/** Set another path for this node.
	 */

	public void setRealPath( String realPath_ )
	{
		String oldRealPath = realPath;

		File tempFile = null;
		if (realPath_ != null && realPath_.length() > 0) {
			tempFile = new File( realPath_ );
			try {
				realPath_ = tempFile.getCanonicalPath();
			} catch( IOException e ) {
				tempFile = null;
			}
		}
		else
			 realPath_ = null;
		// Nothing is reloaded or reset when the canonical new path equals the old one, and two
		// null or empty paths count as the same.
		if (samePath( oldRealPath, realPath_ )) return;

		file = tempFile;
		realPath = realPath_;

		// Virtual sub-nodes belong to the old path, so they are dropped before loading from the
		// new file; the exception list is reset as well.
		clearVrtNodes();
		if (file != null) loadSubNodes();

		// The exception flag goes back to its default: excepted files are reachable only when the
		// default is not DEF_REACH_ALL.
		excpReachable = (defReachable == DEF_REACH_ALL) ? false : true;
		if (excpFiles != null) {
			excpFiles.removeAllElements();
			excpFiles = null;
		}
	}

	private boolean samePath( String path1, String path2 )
	{
		boolean ret = false;

		if (((path1 == null || path1.length() == 0) && (path2 == null || path2.length() == 0)) ||
		    (path1 != null && path2 != null && path1.equals( path2 ))) ret = true;

		return ret;
	}

	/** Set default reachability for sub-nodes.
	 */

	public void setDefReachableOfSubnodes( int defReachable )
	{
		this.defReachable = defReachable;
	}

	/** Set exception rule.
	 */

	public void setReachableFiles( Vector excpFiles, boolean excpReachable )
	{
		this.excpReachable = excpReachable;
		this.excpFiles = excpFiles;
	}

	/** Set reachability for a file.
	 */

	public boolean setVrtFileReachable( String fileName, boolean reachable )
	{
		boolean changed = false;

		// When the wanted state matches the exception state, the file must be in the exception
		// list; otherwise it must be taken out. The return is true only if the list changed.
		if (excpReachable == reachable) {
			if (excpFiles == null) {
				excpFiles = new Vector( 1 );
				excpFiles.addElement( fileName );
				changed = true;
			}
			else if (!excpFiles.contains( fileName )) {
				excpFiles.addElement( fileName );
				changed = true;
			}
		}
		else if (excpFiles != null && excpFiles.contains( fileName )) {
			excpFiles.removeElement( fileName );
			changed = true;
		}

		return changed;
	}

	/** Get real path of this node.
	 */

	public String getRealPath()
	{
		return realPath;
	}

	/** Get file associated this node.
	 */

	public File getFile()
	{
		resolveFile();
		return file;
	}

	/** Get default reachability for sub-nodes of this node.
	 */

	public int getDefReachableOfSubnodes()
	{
		return defReachable;
	}

	/** Get exception files.
	 */

	public Vector getExcpFiles()
	{
		return excpFiles;
	}

	/** Get exception rule.
	 */

	public boolean isExcpFilesReachable()
	{
		return excpReachable;
	}

	/** Get text value of this node in tree.
	 */

	public String getName()
	{
		return name;
	}

	/** Get full name of node, relative to root node.
	 */

	public String getFullName()
	{
		RptResourceNode pnt;

		StringBuffer fullName = new StringBuffer( name );
		for (pnt = parent; pnt != null; pnt = pnt.parent) {
			// No separator is put after the root, so a node under root "/" gives "/a/b" and not
			// "//a/b".
			if (pnt.getParent() != null) fullName.insert( 0, '/' );
			fullName.insert( 0, ((TreeNode)pnt).getText() );
		}

		return fullName.toString();
	}

	public String getRelativeName( RscNodeInterface parent )
	{
		if (parent == this) return "";
		RptResourceNode pnt;

		StringBuffer fullName = new StringBuffer( name );
		// The walk stops at the given ancestor. It returns null when that node is not an ancestor,
		// because the walk then runs past the root.
		for (pnt = this.parent; pnt != null && pnt != parent; pnt = pnt.parent) {
			if (pnt.getParent() != null && pnt != parent) fullName.insert( 0, '/' );
			fullName.insert( 0, ((TreeNode)pnt).getText() );
		}
		if (pnt == null) return null;

		return fullName.toString();
	}

	/** Put a node to subnode collection.
	 * @return sub-node about to insert.
	 */

	public RptResourceNode insert( RptResourceNode node, int idx )
	{
		// Inserting a node that is already present changes neither its position nor its parent.
		if (rscNodes != null && rscNodes.contains( node )) return node;

		if (rscNodes == null) rscNodes = new Vector( 1 );
		// An index that is negative or past the end appends the node.
		if (idx < 0 || idx >= rscNodes.size())
			rscNodes.addElement( node );
		else
			rscNodes.insertElementAt( node, idx );
		node.parent = this;
		// A child takes the shared-disk flag of the new parent.
		node.setMapSharedDisk( isMapSharedDisk() );

		return node;
	}

	/** Remove a sub-node.
	 */

	public boolean remove( RptResourceNode node )
	{
		if (rscNodes == null) return false;
		if (!rscNodes.contains( node )) return false;

		rscNodes.removeElement( node );
		node.parent = null;

		return true;
	}

	/** Remove all of RscNodes.
	 */

	public boolean removeAllRscNodes()
	{
		if (rscNodes == null) return false;
		int size = rscNodes.size();
		for (int i=0; i<size; i++)
			((RptResourceNode)rscNodes.elementAt( i )).parent = null;
		rscNodes.removeAllElements();

		return true;
	}

	/** Move up a node in the list.
	 */

	public RptResourceNode moveUp( RptResourceNode node )
	{
		return moveNode( node, true );
	}

	/** Move down a node in the list.
	 */

	public RptResourceNode moveDown( RptResourceNode node )
	{
		return moveNode( node, false );
	}

	private RptResourceNode moveNode( RptResourceNode node, boolean isUp )
	{
		RptResourceNode otherNode = null;

		if (rscNodes == null || rscNodes.size() <= 1 || !rscNodes.contains( node ))
			return null;

		int idx = rscNodes.indexOf( node );
		if (isUp)
			idx --;
		else
			idx ++;
		// Moving the first node up or the last node down does nothing and returns null.
		if (idx < 0 || idx >= rscNodes.size()) return null;
		otherNode = (RptResourceNode)rscNodes.elementAt( idx );
		rscNodes.removeElement( node );
		// The node swaps places with its neighbour, whose old index is idx; the neighbour is
		// returned.
		rscNodes.insertElementAt( node, idx );

		return otherNode;
	}

	/** Get sub-node according to specific name,
	 * this action is case-sensitive.
	 * Check this in management first,
	 * if we have not found it, check this again in virtual sub-nodes collection.
	 */

	public RscNodeInterface getSubNodeByName( String name )
	{
		RscNodeInterface rnode = getRscByName( name );
		if (rnode == null) rnode = getVrtNodeByName( name );

		return rnode;
	}

	/** Judge whether we have sub-node with specific name.
	 */

	public boolean hasSubNodeByName( String name )
	{
		return (getSubNodeByName( name ) != null);
	}

	/** Get RptResourceNode vector.
	 */

	public Vector getRscNodes()
	{
		return rscNodes;
	}

	/** Has sub RscNodes ?
	 */

	public boolean hasRscSubNodes()
	{
		return (rscNodes != null && rscNodes.size() > 0);
	}

	/** How many rscNodes ?
	 */
	public int numberOfRsdNodes()
	{
		return rscNodes == null ? 0 : rscNodes.size();
	}

	/** Get RptResourceNode object with specific name, non-virtual.
	 */

	public RptResourceNode getRscByName( String name )
	{
		if (rscNodes == null) return null;

		RptResourceNode rptnode;
		int size = rscNodes.size();
		for (int i=0; i<size; i++) {
			rptnode = (RptResourceNode)rscNodes.elementAt(i);
			if (rptnode.getText().equals( name )) return rptnode;
		}

		return null;
	}

	/** Get virtual nodes.
	 */

	public Vector getVrtNodes()
	{
		if (!vrtLoaded) {
			loadSubNodes();
			vrtLoaded = true;
		}
		return vrtNodes;
	}

	/** Get a virtual node with specific name.
	 */

	public VirtualRscNode getVrtNodeByName( String name )
	{
		if (!vrtLoaded) {
			// vrtLoaded is set after this first load, so only refreshSubNodes reloads later.
			refreshSubNodes();
			vrtLoaded = true;
		}

		if (vrtNodes == null) return null;
		return findVrtNode( name );
	}

	/** Is the node reachable.
	 */

	public boolean isVrtNodeReachable( VirtualRscNode vrtNode )
	{
		return isVrtFileReachable( vrtNode.getText() );
	}

	/** Is the file reachable.
	 */

	public boolean isVrtFileReachable( String fileName )
	{
		boolean found = (excpFiles == null) ? false : excpFiles.contains( fileName );

		// A file is reachable if it is listed while exceptions are reachable, or unlisted while
		// they are not. A null list means no file is listed.
		return excpReachable ? found : !found;
	}

	/** Is the file overlapped by other file.
	 */

	public boolean isVrtFileOverlapped( String fileName )
	{
		return (getRscByName( fileName ) != null);
	}

	/** Is the file finally reachable,
	 * i.e., reachable and not overlapped.
	 */

	public boolean isVrtFileReachableAtLast( String fileName )
	{
		// A managed sub-node with the same name hides a virtual file of that name.
		return isVrtFileReachable( fileName ) && (!isVrtFileOverlapped( fileName ));
	}

	/** Find a VrtNode according to name.
	 */

	private VirtualRscNode findVrtNode( String name )
	{
		int size = (vrtNodes == null) ? 0 : vrtNodes.size();
		VirtualRscNode vrtNode = null;
		for (int i=0; i<size; i++) {
			VirtualRscNode vnode = (VirtualRscNode)vrtNodes.elementAt(i);
			if (vnode.getText().equals( name )) {
				vrtNode = vnode;
				break;
			}
		}

		return vrtNode;
	}

	/** Is this node refers to a resource accessed by specific path.
	 */

	public boolean refersTo( String path )
	{
		if (file == null && realPath != null) {
			file = new File( realPath );
			try {
				realPath = file.getCanonicalPath();
			} catch( IOException e ) {
				file = null;
			}
		}

		return samePath( realPath, path );
	}

	/** Get MIME type table.
	 */

	public MIMETypeTable getMIMETypeTable()
	{
		TreeNode pnt;
		// This walks up until it reaches an RptResourceRoot. A detached node reaches a null parent
		// and fails, so loading needs the node to be attached under a root.
		for (pnt = this; !(pnt instanceof RptResourceRoot); pnt = pnt.getParent()) ;

		return ((RptResourceRoot)pnt).getMimeTypeTable();
	}

	/** Add a virtual sub-node to virtual collection.
	 * This function will not check whether the node has already existed here.
	 */

	private void addVrtNode( VirtualRscNode vrtNode )
	{
		if (vrtNodes == null) vrtNodes = new Vector( 1 );

		vrtNodes.addElement( vrtNode );
		vrtNode.setParent( this );
	}

	/** Remove a virtual sub-node to virtual collection.
	 */

	private void removeVrtNode( VirtualRscNode vrtNode )
	{
		vrtNode.setParent( null );
		vrtNodes.removeElement( vrtNode );
	}

	/** Clear all virtual sub-nodes.
	 */

	private void clearVrtNodes()
	{
		int i;

		if (vrtNodes != null) {
			for (i=vrtNodes.size()-1; i>=0; i--)
				removeVrtNode( (VirtualRscNode)vrtNodes.elementAt( i ) );
		}
		vrtNodes = null;
	}

	/** Load virtual sub-nodes again for this node.
	 * Get sub-files in disk and check them in MIME repository.
	 * For rpt catalog file, format its internal content.
	 */

	private void loadSubNodes()
	{
		int i;
		String fileName, pathName;
		String subFiles[];
		Vector v;

		resolveFile();

		// A missing file clears the virtual children instead of keeping stale ones.
		if (file == null || !file.exists()) {
			if (vrtNodes != null) clearVrtNodes();
			return;
		}

		MIMETypeTable mimeType = getMIMETypeTable();
		// Directory
		if (file.isDirectory()) {
			subFiles = file.list();
			if (subFiles == null || subFiles.length == 0) {
				if (vrtNodes != null) clearVrtNodes();
				return;
			}

			v = new Vector( subFiles.length );
			for (i=0; i<subFiles.length; i++)
				v.addElement( subFiles[i] );

			// The path gets exactly one trailing separator before child names are appended, so
			// "/r" and "/r/" both give "/r/x".
			pathName = realPath.endsWith( File.separator ) ? realPath :
			    (realPath + File.separator);

			addSubNodes( v, pathName, mimeType );
		}
		else {
			// Catalog file.
			boolean cancelTmpVrt = false;
			try {
				if (mimeType.mimeCheck( "application/x-jrcatalog", file.getName() )) {
					try {
						// Catalog entries are resolved relative to the directory holding the
						// catalog file.
						fileName = new File( realPath ).getParent();

						v = JRptUtil.getRptFiles( file, mimeType );
						if (v.size() <= 0)
							cancelTmpVrt = true;
						else {
							pathName = fileName.endsWith( File.separator ) ? fileName :
							    (fileName + File.separator);

							addSubNodes( v, pathName, mimeType );
						}
					}
					catch( IOException e ) {
					}
				}
				else
					cancelTmpVrt = true;
			}
			catch( UnknownMIMEType e ) {
				cancelTmpVrt = true;
			}
			if (cancelTmpVrt) {
				if (vrtNodes != null) clearVrtNodes();
			}
		}
	}

	/** Synchronize virtual sub-nodes with the given file names.
	 */

	private void addSubNodes( Vector fileNames, String pathPrefix, MIMETypeTable mimeType )
	{
		int i;
		int size = fileNames.size();

		if (vrtNodes == null)
			for (i=0; i<size; i++) {
				String name = ((String)fileNames.elementAt( i ));
				String realPath = pathPrefix + name;
				VirtualRscNode node = new VirtualRscNode( realPath, name );
				addVrtNode( node );
			}
		else {
			VirtualRscNode vnode;
			int origSize = vrtNodes.size();
			String pathName;
			String fileName;

			// Cache of full path names, built on demand.
			String fullNames[] = new String[size];
			Vector deletedFiles = new Vector( size );

			boolean toKeep;
			// The loop runs backwards so that removing obsolete nodes does not shift the indexes
			// still to visit.
			for (i=origSize-1; i>=0; i--) {
				vnode = (VirtualRscNode)vrtNodes.elementAt(i);
				toKeep = true;
				for (int j=0; j<size; j++) {
					fileName = (String)fileNames.elementAt( j );
					// Each name matches at most one existing node; any later duplicate node is
					// removed as obsolete.
					if (deletedFiles.contains( fileName )) continue;
					if (fullNames[j] == null) fullNames[j] = pathPrefix + fileName;
					if (vnode.refersTo( fullNames[j] )) {
						// Found, it means this sub-file has been loaded to vrtNodes before.
						deletedFiles.addElement( fileName );
						toKeep = false;
						break;
					}
				}

				if (toKeep) {
					// Obsolete file.
					removeVrtNode( vnode );
				}
			}
			// Only names that matched no existing node become new virtual nodes, so nodes that
			// still exist keep their identity.
			for (i=0; i<size; i++) {
				fileName = (String)fileNames.elementAt( i );
				if (deletedFiles.contains( fileName )) continue;
				pathName = pathPrefix + fileName;
				vnode = new VirtualRscNode( pathName, fileName );
				addVrtNode( vnode );
			}
		}
	}

	/** Resolve real path to file.
	 */

	private void resolveFile()
	{
		if (realPath != null && file == null) {
			file = new File( realPath );
			try {
				realPath = file.getCanonicalPath();
			} catch( IOException e ) {
				file = null;
			}
		}
	}

	/** Get rank according to node type.
	 */

	private int sortRank( TreeNode node )
	{
		// Type order.
		final int RPT = 0;
		final int CAT = 1;
		final int DIR = 3;
		// Rank 2 is unused; only the relative order matters. RPT sorts before catalog, directory
		// and other files.
		final int FILES = 4; // Mixed
		int rank;

		if (node instanceof RptResourceNode)
			rank = RPT;
		else {
			if (((VirtualRscNode)node).isCatNode())
				rank = CAT;
			else {
				if (((VirtualRscNode)node).isDirectory())
					rank = DIR;
				else
					rank = FILES;
			}
		}

		return rank;
	}

	/** Is catalog node.
	 */

	public boolean isCatNode()
	{
		if (file == null) return false;

		MIMETypeTable mimeType = getMIMETypeTable();

		try {
			return mimeType.mimeCheck( "application/x-jrcatalog", file.getName() );
		} catch( UnknownMIMEType e ) {
			return false;
		}
	}

	/** Is direcotry.
	 */

	public boolean isDirectory()
	{
		resolveFile();

		return (file == null) ? false : file.isDirectory();
	}

	/** Is a .rpt file.
	 */

	public boolean isJRptNode()
	{
		if (realPath == null) return false;

		resolveFile();
		MIMETypeTable mimeType = getMIMETypeTable();
		try {
			return mimeType.mimeCheck( "application/x-jrreport", realPath );
		} catch( UnknownMIMEType e ) {
			return false;
		}
	}

	/** Refresh sub-nodes.
	 */

	public void refreshSubNodes()
	{
		loadSubNodes();
	}

	/** Get all of the sub-nodes.
	 */

	public Vector getSubNodes()
	{
		if (!vrtLoaded) {
			refreshSubNodes();
			vrtLoaded = true;
		}

		// Either list may be returned directly rather than copied when the other list is empty.
		if (vrtNodes == null) return rscNodes;

		int size1 = (rscNodes == null) ? 0 : rscNodes.size();
		if (size1 == 0) return vrtNodes;

		int size2 = (vrtNodes == null) ? 0 : vrtNodes.size();
		Vector v = new Vector( size1+size2 );
		int i;
		for (i=0; i<size1; i++) v.addElement( rscNodes.elementAt( i ) );
		for (i=0; i<size2; i++) v.addElement( vrtNodes.elementAt( i ) );

		return v;
	}

	/** Get number of sub-nodes.
	 */

	public int numberOfSubNodes()
	{
		int size1 = (rscNodes == null) ? 0 : rscNodes.size();
		int size2 = (vrtNodes == null) ? 0 : vrtNodes.size();

		return size1 + size2;
	}

	/** Count res nodes
	 */

	public int numberOfRscNodes()
	{
		return (rscNodes == null) ? 0 : rscNodes.size();
	}

	/** Get index of a sub-node.
	 */

	public int indexOfSubNode( TreeNode node )
	{
		int size1 = (rscNodes == null) ? 0 : rscNodes.size();

		if (size1 > 0 && rscNodes.contains( node ))
			return rscNodes.indexOf( node );
		else
			if (vrtNodes != null && vrtNodes.contains( node ))
				return size1 + vrtNodes.indexOf( node );
		return -1;
	}

	/** Get sub node by specific index.
	 */

	public TreeNode getSubNode( int idx )
	{
		int size1 = (rscNodes == null) ? 0 : rscNodes.size();
		// Indexes cover managed nodes first, then virtual ones. For example, with 2 managed nodes,
		// idx 3 gives virtual node 1.
		if (idx < size1)
			return (TreeNode)rscNodes.elementAt( idx );
		else if (vrtNodes != null)
			return (TreeNode)vrtNodes.elementAt( idx-size1 );

		return null;
	}

	/** Get text value of this node in tree.
	 */

	public String getText()
	{
		return name;
	}

	/** Get font color.
	 */

	public Color getFontColor()
	{
		return SystemColor.textText;
	}

	/** Get small icon image in tree.
	 */

	public Image getImage()
	{
		return JSvrResource.getImage( "RptRsc" );
	}

	/** Get parent node.
	 */

	public TreeNode getParent()
	{
		return parent;
	}

	/** Is the node visible ?
	 */

	public boolean isVisible()
	{
		return true;
	}

	/** Is the node selectable ?
	 */

	public boolean isSelectable()
	{
		return true;
	}

	/** Is the node editable ?
	 */

	public boolean isEditable()
	{
		return true;
	}

	/** Need sort sub-nodes or not ?
	 */
	public boolean needSort()
	{
		return needSort;
	}

	public void setNeedSort( boolean need )
	{
		needSort = need;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder( int order )
	{
		this.order = order;
	}

	/** Compare with other rscnode
	 */
	public int compare( TreeNode node1, TreeNode node2 )
	{
		// Managed siblings keep their manual list order instead of being sorted by type and name.
		if (node1 instanceof RptResourceNode && node2 instanceof RptResourceNode) {
			TreeNode parent = node1.getParent();
			if (parent == node2.getParent() && (parent instanceof RptResourceNode)) {
				// Sibling rscnodes.
				Vector reslist = ((RptResourceNode)parent).getRscNodes();
				return reslist.indexOf( node1 ) - reslist.indexOf( node2 );
			}
		}

		int order1 = sortRank( node1 );
		int order2 = sortRank( node2 );

		// Rule 1: node type
		if (order1 != order2) return order1 - order2;

		// Rule 2: name, case-insensitive
		return node1.getText().toUpperCase().compareTo( (node2.getText()).toUpperCase() );
	}

	/** Verify whether the name is valid for this node.
	 */

	public boolean isTextValid( String name )
	{
		// A name is valid only if no managed sibling already uses it; virtual siblings are not
		// checked.
		return (parent.getRscByName( name ) == null);
	}

	/** Set text value for this node.
	 */

	public void setText( String name )
	{
		String oldname = this.name;
		this.name = name;
	}

	/** Be called when node is deleted.
	 */

	public void deleted()
	{
		parent.remove( this );
	}

	public void setMapSharedDisk(boolean  mapSharedDisk)
	{
		this.mapSharedDisk = mapSharedDisk;
	}

	public boolean isMapSharedDisk()
	{
		return this.mapSharedDisk;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String desc)
	{
		if (desc != null)
		{
			if (desc.trim().length() == 0)
				this.description = "";
			else
				this.description = desc;
		}
	}
}
