/*
 * Models one configured report resource, backed by a directory, a catalog file or a report file,
 * as a tree node with two child lists: resource nodes inserted by callers and virtual nodes built
 * from what is on disk. The virtual nodes are loaded lazily on the first subnode request and are
 * re-synced with the disk on refresh or when the path changes. Both lists share one index space,
 * with resource nodes first and virtual nodes after them. Whether a virtual file is reachable
 * follows an exception list and a flag that says how listed names are treated. MIME checks use the
 * table of the nearest RptResourceRoot ancestor, so the node must sit under one before anything
 * loads from disk.
 */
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

/**
 * Report resource tree node, backed by a directory, a catalog or a report file.
 */
public class RptResourceNode implements RscNodeInterface {
	/**
	 * Values stored in defReachable. The boolean constructors only produce DEF_REACH_ALL or
	 * DEF_REACH_ALLNOT, but setDefReachableOfSubnodes stores any int.
	 */
	public static final int DEF_REACH_ALL = 0;
	public static final int DEF_REACH_NOTALL = 1;
	public static final int DEF_REACH_ALLNOT = 2;

	protected RptResourceNode parent = null;

	private String realPath = null;
	private String name = null;

	private int defReachable = 0;
	/**
	 * Reachability given to names found in excpFiles. Names not in the list get the opposite
	 * value; see isVrtFileReachable.
	 */
	private boolean excpReachable = false;
	private boolean mapSharedDisk = false;
	private Vector excpFiles = null;
	protected int status = 0;

	/**
	 * Children added explicitly through insert, kept in caller order. This is null until the first
	 * insert.
	 */
	private Vector rscNodes = null;
	/**
	 * Children generated from the file system by loadVrtNodes. This is null when nothing is loaded
	 * or the directory is empty.
	 */
	private Vector vrtNodes = null;
	private File file = null;

	/**
	 * Set by the lazy getters after their first load. setRealPath and refreshSubNodes reload
	 * without reading this flag.
	 */
	private boolean vrtLoaded = false;
	private boolean needSort = true;
	/**
	 * Starts at -1 and is only changed by setOrder.
	 */
	protected int order = -1;
	private String description = ""; //$NON-NLS-1$

	/**
	 * Stores the path and File exactly as given, without canonicalizing them. A default of
	 * reachable makes the listed exceptions unreachable, so true gives DEF_REACH_ALL with
	 * excpReachable false.
	 */
	RptResourceNode(String name,String realPath,File file,boolean defReachable) {
		this.name = name;
		this.realPath = realPath;
		this.file = file;
		this.defReachable = defReachable ? DEF_REACH_ALL : DEF_REACH_ALLNOT;
		this.excpReachable = this.defReachable != RptResourceNode.DEF_REACH_ALL;
	}

	/**
	 * constructor of rpt resource node
	 * @param name    name of node
	 * @param realPath directory or rpt file
	 * @param reachable is reachable
	 */
	public RptResourceNode(String name,String realPath,boolean reachable) {
		// Passes !reachable as the exception flag, so any names added later invert the default.
		// The exception list starts out null.
		this(name,realPath,reachable,!reachable,null);
	}

	/**
	 * constructor of rpt resource node
	 * @param name    name of node
	 * @param realPath directory or rpt file
	 * @param defReachable is defaultly reachable
	 * @param excpReachable is exception-files reachable
	 * @param excpFiles exception-files
	 */
	public RptResourceNode(String name,String realPath,boolean defReachable
								,boolean excpReachable,Vector excpFiles) {
		this.name = name;
		this.defReachable = defReachable ? DEF_REACH_ALL : DEF_REACH_ALLNOT;
		this.excpReachable = excpReachable;
		this.excpFiles = excpFiles;
		// A null or empty path leaves both file and realPath null. If canonicalization throws,
		// both are reset to null as well.
		if (realPath == null || realPath.length() <= 0) {
			this.realPath = null;
		} else {
			this.file =  new File(realPath);
			try {
				this.realPath = file.getCanonicalPath();
	        } catch (IOException e) {
	        	this.file = null;
	        	this.realPath = null;
	        }
		}
	}

	/**
	 * Canonicalizes the new path. If that throws, the raw string is kept as the path but the File
	 * is dropped. Nothing changes unless the path differs under samePath.
	 */
	public void setRealPath(String realPath) {
		String oldPath = this.realPath;
		File newFile = null;
		String newPath = realPath;

		if (realPath == null || realPath.length() <= 0) {newPath = null;}
		else {
			newFile =  new File(realPath);
			try {
				newPath = newFile.getCanonicalPath();
	        } catch (IOException e) {
	        	newFile = null;
	        }
		}

		if (!samePath(oldPath,newPath)) {
			this.file = newFile;
			this.realPath = newPath;
			// Old virtual nodes are detached before reloading so they stop pointing at this
			// parent. The reload reads the MIME table whenever the new file exists.
			clearVrtNodes();
			if (this.file != null) {loadVrtNodes();}
			// A new path resets the exception settings. The old list is emptied in place, so any
			// caller still holding that Vector sees it cleared.
			this.excpReachable = defReachable != RptResourceNode.DEF_REACH_ALL;
			if (this.excpFiles != null) {
				this.excpFiles.removeAllElements();
				this.excpFiles = null;
			}
		}
	}

	/**
	 * Treats null and empty as equal, so samePath(null, "") is true, while samePath("a", "A") is
	 * false.
	 */
	private boolean samePath(String p1,String p2) { //case sensitive
		return (p1 == null || p1.length() == 0) && (p2 == null || p2.length() == 0) || (p1 != null && p2 != null && p1.equals(p2));
	}

	public void setDefReachableOfSubnodes(int defReachable) {
		this.defReachable = defReachable;
	}

	public void setReachableFiles(Vector excpFiles,boolean excpReachable) {
		this.excpReachable = excpReachable;
		this.excpFiles = excpFiles;
	}

	/**
	 * allow or disallow a virtual file node
	 * @param fileName
	 * @param reachable
	 */
	public boolean setVrtFileReachable(String fileName,boolean reachable) {
		boolean saved = false;
		if (excpReachable == reachable) {
			if (excpFiles == null) {
				excpFiles = new Vector(1);
				excpFiles.addElement(fileName);
				saved = true;
			} else if (!excpFiles.contains(fileName)) {
				excpFiles.addElement(fileName);
				saved = true;
			}
		} else {
			if (excpFiles != null && excpFiles.contains(fileName)) {
				excpFiles.removeElement(fileName);
				saved = true;
			}
		}

		return saved;
	}

	@Override
	public String getRealPath() {return realPath;}

	public File getFile() {
		 ensureFile();
		 return file;
	}

	public int getDefReachableOfSubnodes() {return defReachable;}

	public Vector getExcpFiles() {return excpFiles;}

	public boolean isExcpFilesReachable() {return excpReachable;}

	@Override
	public String getName() {return name;}

	@Override
	public String getFullName() {
		// Prepends the text of each ancestor, adding a slash only when that ancestor has its own
		// parent, so the root's text is joined with no separator. With root "R", then "A", then
		// "b", the result is "RA/b".
		StringBuffer sb = new StringBuffer(name);
		RptResourceNode node = this.parent;
		while (node != null) {
			if (node.getParent() != null) {
				sb.insert(0, '/');
			}
			sb.insert(0, node.getText());
			node = node.parent;
		}

		return sb.toString();
	}

	@Override
	public String getRelativeName(RscNodeInterface node) {
		// Builds the path from the given ancestor down to this node, leaving out the ancestor's
		// own name. Relative to "R" above, the result is "A/b". Returns null when the node is not
		// an ancestor.
		if (node == this) {return "";} //$NON-NLS-1$

		StringBuffer sb = new StringBuffer(name);
		RptResourceNode atom = this.parent;
		while (atom != null && atom != node) {
			if (atom.getParent() != null && atom != node) {
				sb.insert(0, '/');
			}
			sb.insert(0, atom.getText());
			atom = atom.parent;
		}
		if (atom == null) {
			return null;
		}

		return sb.toString();
	}

	/**
	 * A node already present is returned as is, without being moved. An index outside 0..size-1
	 * appends the node. The child takes this node as parent and inherits its shared-disk flag.
	 */
	public RptResourceNode insert(RptResourceNode rsn, int idx) {
		if (rscNodes != null) {
			if (rscNodes.contains(rsn)) {return rsn;}
		} else {
			rscNodes = new Vector(1);
		}
		if (idx < 0 || idx >= rscNodes.size()) {rscNodes.addElement(rsn);}
		else {rscNodes.insertElementAt(rsn,idx);}
		rsn.parent = this;
		rsn.setMapSharedDisk(this.isMapSharedDisk());

		return rsn;
	}

	public boolean remove(RptResourceNode rsn) {
		if (rscNodes == null) {return false;}
		if (!rscNodes.contains(rsn)) {return false;}
		rscNodes.removeElement(rsn);
		rsn.parent = null;

		return true;
	}

	/**
	 * Clears each child's parent link before emptying the list. Returns false only when the list
	 * was never created.
	 */
	public boolean removeAllRscNodes() {
		if (rscNodes == null) {return false;}
		int count = rscNodes.size();
		for (int i=0;i<count;i++) {
			((RptResourceNode)rscNodes.elementAt(i)).parent = null;
		}
		rscNodes.removeAllElements();

		return true;
	}

	public RptResourceNode moveUp(RptResourceNode rsn) {
		return shiftNode(rsn,true);
	}

	public RptResourceNode moveDown(RptResourceNode rsn) {
		return shiftNode(rsn,false);
	}

	/**
	 * Swaps the node with its neighbour and returns that neighbour, or null when the move is
	 * impossible. For example, moveUp(b) on [a,b,c] gives [b,a,c] and returns a. moveDown(b) sets
	 * idx to 2, removing b leaves [a,c], and inserting at 2 gives [a,c,b] with c returned.
	 */
	private RptResourceNode shiftNode(RptResourceNode rsn,boolean isUp) {
		RptResourceNode avi = null;  //node previously at the target position
		if (rscNodes != null && rscNodes.size() > 1 && rscNodes.contains(rsn)) {
			int idx = rscNodes.indexOf(rsn);
			if (isUp) {
				idx--;
			} else {
				idx++;
			}
			if (idx >= 0 && idx < rscNodes.size()) {
				avi = (RptResourceNode) rscNodes.elementAt(idx);
				rscNodes.removeElement(rsn);
				rscNodes.insertElementAt(rsn,idx);
			}
		}

		return avi;
	}

	/**
	 * Resource nodes shadow virtual nodes of the same name. The virtual lookup may trigger the
	 * first disk load.
	 */
	@Override
	public RscNodeInterface getSubNodeByName(String name) {
		RscNodeInterface s =  getRscByName(name);
		if (s == null) {s = getVrtNodeByName(name);}

		return s;
	}

	public boolean hasSubNodeByName(String name) {
		return getSubNodeByName(name) != null;
	}

	public Vector getRscNodes() {return rscNodes;}

	public boolean hasRscSubNodes() {return rscNodes != null && rscNodes.size() > 0;}

	public int numberOfRsdNodes() {return rscNodes == null ? 0 : rscNodes.size();}

	/**
	 * Uses an exact, case-sensitive match on each child's text and returns the first hit.
	 */
	public RptResourceNode getRscByName(String name) {
		if (rscNodes == null) {return null;}

		RptResourceNode rsn;
		for (int i=0,I=rscNodes.size();i<I;i++) {
			rsn = (RptResourceNode) rscNodes.elementAt(i);
			if (rsn.getText().equals(name)) {return rsn;}
		}
		return null;
	}

	/**
	 * Loads lazily. The result can still be null when the path has no entries.
	 */
	public Vector getVrtNodes() {
		if (!vrtLoaded) {
			loadVrtNodes();
			vrtLoaded = true;
		}
		return vrtNodes;
	}
	public VirtualRscNode getVrtNodeByName(String name) {
		if (!vrtLoaded) {
			refreshSubNodes();
			vrtLoaded = true;
		}
		if (vrtNodes == null) {return null;}
		else {return findVrtNodeByName(name);}
	}

	public boolean isVrtNodeReachable(VirtualRscNode node) {
		return isVrtFileReachable(node.getText());
	}

	/**
	 * A name's membership in the exception list selects its reachability. With excpReachable true
	 * and the list [x], "x" is reachable and "y" is not.
	 */
	public boolean isVrtFileReachable(String name) {
		boolean excp = excpFiles == null ? false : excpFiles.contains(name);
		return excpReachable ? excp : !excp;
	}

	public boolean isVrtFileOverlapped(String name) {
		return getRscByName(name) != null;
	}

	/**
	 * A reachable file still counts as hidden when a resource node of the same name overlaps it.
	 */
	public boolean isVrtFileReachableAtLast(String name) {
		return isVrtFileReachable(name) && !isVrtFileOverlapped(name);
	}

	private VirtualRscNode findVrtNodeByName(String name) {
		VirtualRscNode s = null;
		int count = vrtNodes == null ? 0 : vrtNodes.size();
		for (int i=0;i<count;i++) {
			VirtualRscNode temp = (VirtualRscNode) vrtNodes.elementAt(i);
			if (temp.getText().equals(name)) {
				s = temp;
				break;
			}
		}

		return s;
	}

	/**
	 * Canonicalizes the stored path on first use, the same way ensureFile does. The argument is
	 * compared as given, so it should already be canonical.
	 */
	public boolean refersTo(String realPath) {
		if (file == null && this.realPath != null) {
			file = new File(this.realPath);
			try {
				this.realPath = file.getCanonicalPath();
	        } catch (IOException e) {
	        	this.file = null;
	        }
		}

		return samePath(this.realPath,realPath);
	}

	/**
	 * Climbs parent links until it reaches an RptResourceRoot, so this needs such an ancestor.
	 */
	public MIMETypeTable getMIMETypeTable() {
		TreeNode t = this;
		while (!(t instanceof RptResourceRoot)) {
			t = t.getParent();
		}

		return ((RptResourceRoot) t).getMimeTypeTable();
	}

	private void addVrtNode(VirtualRscNode vrt) {
		if (vrtNodes == null) {vrtNodes = new Vector(1);}
		vrtNodes.addElement(vrt);
		vrt.setParent(this);
	}

	private void removeVrtNode(VirtualRscNode vrt) {
		vrt.setParent(null);
		vrtNodes.removeElement(vrt);
	}

	private void clearVrtNodes() {
		if (vrtNodes != null) {
			for (int i=vrtNodes.size()-1;i >= 0;i--) {
				removeVrtNode((VirtualRscNode) vrtNodes.elementAt(i));
			}
		}

		vrtNodes = null;
	}

	/**
	 * A directory yields its entry names. A catalog file yields the report names read from it,
	 * resolved against the catalog's directory. Any other file, an unknown MIME type, an empty
	 * directory or a missing path clears the virtual nodes.
	 */
	private void loadVrtNodes()
	{
		ensureFile();
		File f = file;
		if (f != null && f.exists()) {
			MIMETypeTable mt = getMIMETypeTable();
			if (f.isDirectory()) {
				String[] list = f.list();
				if (list == null || list.length == 0) {
					if (vrtNodes != null) {clearVrtNodes();}
					return;
				}

				Vector v = new Vector(list.length);
				for (int i=0;i<list.length;i++) {v.addElement(list[i]);}
				// Makes sure the base ends in a separator before names are appended, which matters
				// for root paths that already end in one.
				syncVrtNodes(v,realPath.endsWith(File.separator) ? realPath : realPath+File.separator,mt);
			} else {
				boolean needClear = false;
				try {
					if (mt.mimeCheck("application/x-jrcatalog",f.getName())) {
						try {
							// If reading the catalog throws an IOException, needClear stays false,
							// so the existing virtual nodes are kept unchanged.
							String rptPath = new File(realPath).getParent();
							Vector rpts = JRptUtil.getRptFiles(f,mt);
							if (rpts.size() <= 0) {needClear = true;}
							else {syncVrtNodes(rpts,rptPath.endsWith(File.separator) ? rptPath : rptPath+File.separator,mt);}
						} catch (IOException e) {
						}
					} else {
						needClear = true;
					}
				} catch (UnknownMIMEType e) {
					needClear = true;
				}
				if (needClear && vrtNodes != null) {clearVrtNodes();}
			}
		} else {
			if (vrtNodes != null) {clearVrtNodes();}
		}
	}

	/**
	 * synchronize virtual file nodes to current real files
	 * @param fileNames current real file-names
	 * @param absRefer [directory]real refer path
	 */
	private void syncVrtNodes(Vector fileNames, String absRefer,MIMETypeTable mt)
	{
		// Keeps existing virtual nodes that still match a name, removes stale ones and appends new
		// ones. For example, existing [a,b] with names [b,c] ends as [b,c].
		int fCount = fileNames.size();
		if (vrtNodes == null) {
			for (int i=0;i< fCount;i++) {
				String name = (String) fileNames.elementAt(i);
				VirtualRscNode vrt = new VirtualRscNode(absRefer + name,name);

				this.addVrtNode(vrt);
			}
		} else {
			int vCount = vrtNodes.size();
			boolean isOverlapped;
			String[] absRefer1 = new String[fCount];
			Vector fileNames1 = new Vector(fCount);
			VirtualRscNode vrt;
			String name, absRefer2;
			// Walks backwards so removing a node does not shift the ones not yet visited. Each
			// name can be claimed by at most one node.
			for (int i=vCount-1;i>=0;i--) {
				vrt = (VirtualRscNode) vrtNodes.elementAt(i);
				isOverlapped = true;
				for (int j=0;j< fCount;j++) {
					name = (String) fileNames.elementAt(j);
					if (fileNames1.contains(name)) {continue;}
					// Caches each absolute path so the string is concatenated only once per name
					// across all nodes.
					if (absRefer1[j]==null) {absRefer1[j] = absRefer + name;}
					if (vrt.refersTo(absRefer1[j])) {
						isOverlapped = false;
						fileNames1.addElement(name);
						break;
					}
				}
				if (isOverlapped) {
					this.removeVrtNode(vrt);
				}
			}
			// Names that no existing node claimed become new nodes, appended after the nodes that
			// were kept.
			for (int i=0;i< fCount;i++) {
				name = (String) fileNames.elementAt(i);
				if (!fileNames1.contains(name)) {
					absRefer2 = absRefer + name;
					vrt = new VirtualRscNode(absRefer2,name);

					this.addVrtNode(vrt);
				}
			}
		}
	}

	/**
	 * Builds the File lazily and canonicalizes the path. On failure the File stays null while the
	 * path is kept, so the next call tries again.
	 */
	private void ensureFile() {
		if (realPath != null && file == null) {
			file = new File(realPath);
			try {
				realPath = file.getCanonicalPath();
	        } catch (IOException e) {
	        	file = null;
	        }
		}
	}

	private int sortRank(TreeNode node) {
		final int RPT_RANK = 0;
		final int CAT_RANK = 1;
		final int DIR_RANK = 3;
		final int FIL_RANK = 4;

		// Any node that is not an RptResourceNode is cast to VirtualRscNode, so only these two
		// kinds may be passed in.
		if (node instanceof RptResourceNode)                           //RptResourceNode or RptResourceRoot
			{return RPT_RANK;}
		else if (((VirtualRscNode) node).isCatNode()) {return CAT_RANK;}
		else if (((VirtualRscNode) node).isDirectory()) {return DIR_RANK;}
		return FIL_RANK;
	}

	////////// RscNodeInterface methods ///////////////

	@Override
	public boolean isCatNode() {
		// Reads the file field as it stands, without calling ensureFile first.
		if (file == null) {
			return false;
		}
		MIMETypeTable mt = getMIMETypeTable();
		try {
			return mt.mimeCheck("application/x-jrcatalog",file.getName());
		} catch (UnknownMIMEType e) {
			return false;
		}
	}

	/**
	 * @see jet.server.resource.RscNodeInterface#isDirectory()
	 */
	@Override
	public boolean isDirectory() {
        ensureFile();
		return file == null ? false : file.isDirectory();
	}

	/**
	 * @see jet.server.resource.RscNodeInterface#isJRptNode()
	 */
	@Override
    public boolean isJRptNode() {
		if (realPath == null) {return false;}

		ensureFile();
		MIMETypeTable mt = getMIMETypeTable();
		try {
			// Checks the path string rather than the file's name.
			return mt.mimeCheck("application/x-jrreport",realPath);
		} catch (UnknownMIMEType e) {
			return false;
		}
	}

	/**
	 * @see jet.server.resource.RscNodeInterface#refreshSubNodes()
	 */
	@Override
    public void refreshSubNodes() {
		loadVrtNodes();
	}

	////////// TreeNode methods ////////////////

	/**
	 * @see jet.server.resource.RscNodeInterface#getSubNodes()
	 */
	@Override
	public Vector getSubNodes() {
		// The flag is set after loading so that calls made during the load still see the unloaded
		// state.
		if (!vrtLoaded) {
			refreshSubNodes();
			vrtLoaded = true; //after refreshSubNodes
		}
        // When one list is empty, the other internal Vector itself is returned and may be null.
        // Only the mixed case builds a new Vector, with resource nodes first.
        if (vrtNodes == null) {
        	return rscNodes;
        } else {
        	int rCount = rscNodes == null ? 0 : rscNodes.size();
            if (rCount == 0) {
            	return vrtNodes;
            } else {
                int vCount = vrtNodes == null ? 0 : vrtNodes.size();
                Vector sNodes = new Vector(rCount + vCount);

                for (int i=0;i<rCount;i++) {
                	sNodes.addElement(rscNodes.elementAt(i));
                }
                for (int i=0;i<vCount;i++) {
                	sNodes.addElement(vrtNodes.elementAt(i));
                }
                return sNodes;
            }
        }
	}

	@Override
    public int numberOfSubNodes() {
		// Counts only what is loaded now and never triggers a disk load.
		int rCount = rscNodes == null ? 0 : rscNodes.size();
		int vCount = vrtNodes == null ? 0 : vrtNodes.size();
		return rCount + vCount;
	}

	public int numberOfRscNodes() {
		return rscNodes == null ? 0 : rscNodes.size();
	}

	@Override
    public int indexOfSubNode(TreeNode node) {
		int rCount = rscNodes == null ? 0 : rscNodes.size();
		if (rCount > 0 && rscNodes.contains(node)) {
			return rscNodes.indexOf(node);
		}
		if (vrtNodes != null && vrtNodes.contains(node)) {
			// Virtual indices are offset by the resource count, so with two resource nodes the
			// second virtual node is at index 3.
			return rCount + vrtNodes.indexOf(node);
		}
		return -1;
	}

	@Override
    public TreeNode getSubNode(int index) {
		int rCount = rscNodes == null ? 0 : rscNodes.size();
		if (index < rCount) {
			return (TreeNode) rscNodes.elementAt(index);
		} else if (vrtNodes != null) {
			return (TreeNode) vrtNodes.elementAt(index - rCount);
		}
		return null;
	}

	@Override
    public String getText() {return name;}

	@Override
    public Color getFontColor() {
        return SystemColor.textText;
    }

	@Override
    public Image getImage() {
		return JSvrResource.getImage("RptRsc");	 //$NON-NLS-1$
	}

	@Override
    public TreeNode getParent() {return parent;}

	@Override
    public boolean isVisible() {return true;}

	@Override
    public boolean isSelectable() {return true;}

	@Override
    public boolean isEditable() {return true;}

	@Override
    public boolean needSort() {return needSort;}

	public void setNeedSort(boolean needSort){
		this.needSort =needSort;
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
    public int compare(TreeNode node1,TreeNode node2) {
		if (node1 instanceof RptResourceNode
											&& node2 instanceof RptResourceNode) {
			TreeNode parent1 = node1.getParent();
			TreeNode parent2 = node2.getParent();
			// Two resource siblings keep their list order through the difference of their indices.
			// Other pairs sort by rank and then by case-insensitive text, so a resource node (rank
			// 0) comes before a catalog (rank 1).
			if (parent1 == parent2 && parent1 instanceof RptResourceNode) {
				Vector rscs = ((RptResourceNode)parent1).getRscNodes();
				return rscs.indexOf(node1) - rscs.indexOf(node2);
			}
		}

		int sorts1 = sortRank(node1);
		int sorts2 = sortRank(node2);
		if (sorts1 != sorts2) {return sorts1 - sorts2;}

		return node1.getText().toUpperCase().compareTo(node2.getText().toUpperCase());
	}

	//////////////////// end of TreeNode methods ////////////

	@Override
    public boolean isTextValid(String name) {
		// Checks only sibling resource names, not virtual names, and needs a parent.
		return parent.getRscByName(name) == null;
	}

	@Override
    public void setText(String name) {
		String oldName = this.name;
		this.name = name;
	}

	/**
	 * @see jet.server.resource.RscNodeInterface#deleted()
	 */
	@Override
    public void deleted() {parent.remove(this);}

	/**
	 * specify is mapped to shared disk
	 */
	public void setMapSharedDisk( boolean mapSharedDisk ) {
		this.mapSharedDisk = mapSharedDisk;
	}

	/**
	 * is mapped to actual shared disk
	 */
	public boolean isMapSharedDisk() {
		return this.mapSharedDisk;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		// Null is ignored and whitespace-only text is stored as "". Other text is stored
		// untrimmed.
		if (description!=null){
			if (description.trim().length()==0){
				this.description ="";
			}else{
				this.description = description;
			}
		}

	}

}
