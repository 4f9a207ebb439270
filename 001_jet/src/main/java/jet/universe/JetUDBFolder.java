package jet.universe;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * Folder node of universe. It may contain fake nodes or other folder nodes.
 * <br>
 * Catalog node.
 * 
 */

public class JetUDBFolder extends JetUTree implements JetUDocNode
{
	// ------------------------ Const ----------------------
	
	/**
	 * Catelog folder.
	 */
	public static final int TYPE_TABLE = 0;
	
	/**
	 * View folder.
	 */
	public static final int TYPE_VIEW = 1;
		
	// ---------------------- Persistent Properties ----------------------
	
	/**
	 * Name of folder.
	 */
	public JetString name = new JetString(this, "Name");
	
	/**
	 * Description of folder.
	 */
	public JetString desc = new JetString(this, "Description");
		
	/**
	 * Type of folder.
	 */
	public JetEnumeration folderType = new JetEnumeration(this,  "FolderType", 37);
	
	// ---------------------------- others---------------------------
	
	/**
	 * Cached ObjectInfo.
	 */
	transient ObjectInfo objectInfo = null;
	
	//---------------------- Logger -------------------------------
	
	private static JRLogger logger = JRLogger.getLogger(JetUDBFolder.class.getName());
	
	//-------------------------------- Methods of folder -------------------
	
	/**
	 * Create a default folder, need call "setName" and "setDesc" later.
	 */
	public JetUDBFolder() 
	{
		initialize();
	}
    
	/**
	 * Create a folder node.
	 * @param folderName name
	 * @param folderDesc description
	 */
    
	public JetUDBFolder(String folderName, String folderDesc)
	{
		initialize();
		setName(folderName);
		setDesc(folderDesc);
	}
		
	protected void initialize()
    {
        
    }
    	     
    /**
     * add a DocNode node in the context
     * @param item child folder or fake node
     * @param index position of the child
     * @return the added item
     */
    public JetObject add(JetObject item, int index)
    {
    	// Only folders and fake nodes may be children; this is checked only when assertions are
    	// enabled.
    	assert ( item instanceof JetUDBFolder || item instanceof JetUDBFakeNode ) : "Invalid child of JetUDBFolder! ";
    	super.add(item, index);
    	return item;
    }
    
    /**
	 * Get folder name.
	 * @returns folder name
	 */
	public String getName()
	{
		return name.get();
	}

	/**
	 * Set folder name.
	 * @param newName new name
	 */
	public void setName(String newName)
	{
		name.set(newName);
	}
	    
	/**
	 * Get folder desc.
	 * @returns folder desc
	 */
	public String getDesc()
	{
		return desc.get();
	}
    
	/**
	 * Set folder desc.
	 * @param newDesc new desc
	 */
	public void setDesc(String newDesc)
	{
		desc.set(newDesc);
	}
	
	/**
	 * Set folder type.
	 * @param type TABLE, VIEW or another type value
	 */
	public void setType(int type)
	{
		// Any int is stored; TYPE_TABLE and TYPE_VIEW are not the only accepted values.
		switch(type)
		{
			case(TYPE_TABLE):
				folderType.set(new Integer(TYPE_TABLE));
				break;
			case(TYPE_VIEW):
				folderType.set(new Integer(TYPE_VIEW));
				break;
			default :
				folderType.set(new Integer(type));
		}
	}
	
	/**
	 * Get folder type.
	 * @returns current folder type.
	 */
	public int getType()
	{
		return folderType.intValue();
	}

	/**
	 * Get root node of universe.
	 * @return unviverse root node
	 */
	public JetUFolderTree getFolderTree(){
		// The cast assumes every ancestor implements JetUDocNode. Returns the first JetUFolderTree
		// ancestor's getFolderTree(), or null when there is none.
		JetUDocNode node = (JetUDocNode)getParent();
		while(node!=null){
			if (node instanceof JetUFolderTree){
				return ((JetUFolderTree)node).getFolderTree();
			}
			node = (JetUDocNode)node.getParent();
		}
		return null;
	}

	/**
	 * Determine whether is root folder node, that's the children node directly under the document node.
	 * @return true is root fodler, otherwise false.
	 */
	public boolean isRootFolder(){
		JetUDocNode node = (JetUDocNode)getParent();
		if(node instanceof JetUFolderTree)
			return true;
		else return false;
	}
	
	/**
	 * Determine whether the specified folde is contained in the current folder node by it's locator.
	 * 如果以/开头，则locator必须是绝对路径， 
	 * @param locator folder locator
	 * @return true if contained, otherwise false
	 */
	public boolean IsFolderExistByLocator(String locator)
	{
		// The empty-locator check runs only with assertions on. "/" resolves to the root folder,
		// so it always yields true.
		assert (!locator.equals("")) : "The Locator can not be empty" ;
		JetUDBFolder folder = getFolderByLocator(locator);
		if (folder!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * Determine whether the specified fake node is contained in all nodes
	 * @param name fake node name
	 * @return true if contained, otherwise false
	 */
	public boolean IsFakeNameExistAll(String name)
	{
		JetUDBFakeNode fakeNode = null;
		
		Vector fakeNodeVector = new Vector();
		
		Vector collection =  this.getAllDBFakeNodes();
		for (int i = 0; i <collection.size(); i++){
			fakeNode = (JetUDBFakeNode)collection.elementAt(i);
			// The case-insensitive search covers every fake node in the subtree, not only direct
			// children.
			if (name.equalsIgnoreCase(fakeNode.getName())){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 当前节点的直接子节点中是否存在指定名称的文件夹
	 * @param name 文件夹名称
	 * @return 是存在则返回真，否则返回假
	 */
	public boolean IsFolderNameExist(String name){
		JetUDBFolder folder;
		folder =  this.getFolderByName(name);
		if (folder!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * Get the locator of the parent folder, or an empty string if the parent is not a folder.
	 * @return parent path
	 */
	protected String getPath()
	{
		// The empty result means "no folder parent", which getLocator turns into "/".
		String result = "";
		JetObject parent = null;
		parent = (JetObject)getParent();
		if(parent instanceof JetUDBFolder)
			result = ((JetUDBFolder)parent).getLocator();
		
		return result;
	}   	
	
	/**
	 * Implement of IUDocNode. Get locator as full path.
	 * @return locator
	 */
	public String getLocator()
	{
		// A folder whose parent is not a folder maps to "/", its children to "/name" and deeper
		// ones to "/a/b". The root folder's own name never appears in any locator.
		String parentLocator = getPath();
		if(parentLocator.equals(""))
			return "/";
		else if(parentLocator.equals("/"))
			return (parentLocator + getName());
		else 
			return (parentLocator + "/" + getName());
	}
    		    
	/**
	 * get the root folder of current node.
	 * @returns root foler
	 */
	public JetUDBFolder getRootFolder()
	{
		JetUDBFolder folder = null;
		JetUTree parent  = this;    		
		folder = this;
		// Climbs while the parent is still a folder and stops at the first non-folder ancestor or
		// null. A folder directly under the document node is therefore its own root.
		while((parent = (JetUTree)parent.getParent()) instanceof JetUDBFolder)
		{
			folder = (JetUDBFolder)parent;    			
		}
		return folder;
	}
	
	/**
	 * Create a folder with specified name and desc, and return it.
	 * @param folderName name of folder
	 * @param folderDesc desc of folder
	 */
	
	public JetUDBFolder addFolder(String folderName, String folderDesc)
	{
		JetUDBFolder newFolder = new JetUDBFolder(folderName, folderDesc);
		return addFolder(newFolder);
	}
	
	/**
	 * 在根文件夹下面增加一个文件，如果该文件存在，则返回该文件，不存在则新建该文件并且返回，
	 * 只支持绝对路径，如 /folderA，如果前一层文件存在，则增加最后一个文件
	 * 如果/folderA/下面存在子节点folderB 则增加节点folderB.
	 */
	public JetUDBFolder addFolder(String strPath) throws DocException
	{
		// Only absolute paths are accepted. A relative path raises DocException with code 1 and
		// the path.
		if(!strPath.startsWith("/"))
			throw new DocException(1, strPath);
			
		// StringTokenizer skips empty tokens, so "/a//b/" walks a and then b. "/" alone yields no
		// tokens and returns the root folder itself.
		StringTokenizer stok = new StringTokenizer(strPath, "/");
		
		// Resolution always starts at the topmost folder, never at this one, whichever folder the
		// call is made on.
		JetUDBFolder rootFolder = getRootFolder();
		String token = "";
		JetUDocNode child = null;
		JetUDocNode parent = null;
		
		while(stok.hasMoreTokens())
		{
			token = stok.nextToken();
			child = rootFolder.getChildByName(token);
			
			// A fake node holding the segment's name blocks the whole path; it is never replaced
			// by a folder.
			if(child != null && child instanceof JetUDBFakeNode)
				throw new DocException(1, strPath);
			
			// Missing segments are created with an empty description, so "/a/b" on an empty root
			// creates both a and b. Name lookup ignores case, so "/A" reuses an existing "a".
			if(child == null)
				rootFolder = rootFolder.addFolder(token, "");	
			else 
				rootFolder = (JetUDBFolder)child;
		}
		return rootFolder;
	}
	
	/**
	 * Get a child node by it's name.
	 * @param name target name
	 * @returns target node or null 
	 */
	protected JetUDocNode getChildByName(String name)
	{
		Vector children = getChildren();
		JetUDocNode resultNode = null;
		JetUDocNode tempNode = null;
		int size = children.size();
		for(int i = 0; i < size; i++)
		{
			tempNode = (JetUDocNode)children.elementAt(i);
			// The match ignores case, and the first child in order wins. Every child's getName()
			// must be non-null.
			if(tempNode.getName().equalsIgnoreCase(name))
			{
				resultNode = tempNode;
				break;
			}
		}
		return resultNode;
	}
	
	/**
	 * Add a new folde node.
	 * @param folder folder to add
	 */
	
	public JetUDBFolder addFolder(JetUDBFolder folder)
	{
		add(folder);
		return folder;
	}	
	
	/**
	 * Get a child node with the specified name, or null if not exist.
	 * @param name name of folder
	 * @returns target node or null
	 */
	 public JetUDBFolder getFolderByName(String name)
	 {
		JetUDocNode node = getChildByName(name);
		if(node != null && node instanceof JetUDBFolder)
			return (JetUDBFolder)node;
		else
			return null;
	 }
	 /**
	  * Get number of all the descendants, including fake nodes and folder nodes.
	  * @returns number of descendants
	  */
	 public int getChildrenSize()
	 {
		 // Counts descendants at every depth, not only direct children.
		 return getAllChildren().size();
	 }
    /**
     * 为指定的表视图在此节点增加一个假节点
     * @return 返回增加的节点
     */
    public JetUDBFakeNode addDBFakeNode(JetUTableView view)
	{
		// The fake node takes the view's resource name and description.
		JetUDBFakeNode node = new JetUDBFakeNode(view.getResourceName(),view.getDesc());
    	return (JetUDBFakeNode)add(node);
	}

    /**
     * 遍历删除当前节点及其下面的所有子子孙孙
     */
    public boolean delete(boolean force) 
    {
        // Detaches only when the parent is a folder. A root folder is left in place and false is
        // returned. The force flag is not consulted.
        JetUTree tree = (JetUTree)getParent();
        if (tree instanceof JetUDBFolder)
        {
            ((JetUDBFolder)tree).removeSubNode(this);
            ((JetUDBFolder)tree).remove(this);
            return true;
        }
        return false;
    }

    /**
     * 从层级表中移除假节点，由于是内存操作，所以这资源无需要过删除物理文件
     */
	public JetUDocNode removeFakeNode(JetUDBFakeNode node) throws SecurityException
	{
		return (JetUDocNode)remove((JetObject)node);
	}

	/**
	 * 从层级表中移除节点，由于是内存操作，所以这资源无需要过删除物理文件
	 */
	public void removeSubNode(JetUDocNode node){
		// Fake nodes are detached from this folder. For a folder, each of its children is passed
		// to that folder's removeSubNode.
		if (node instanceof JetUDBFakeNode)
			removeFakeNode((JetUDBFakeNode)node);
		else if (node instanceof JetUDBFolder){
			Vector children = ((JetUDBFolder)node).getChildren();
			JetUDocNode child;
			for (int i=0,len=children.size(); i < len; i++){
				child = (JetUDocNode)children.elementAt(i);
				((JetUDBFolder)node).removeSubNode(child);
			}
		}
	}
	
	/**
	 * Folders never report containing reports.
	 */
	public boolean containsReports(){
		return false;
	}
	
	public boolean containsFakeNodes()
	{
		// Collects the whole subtree just to test whether it is empty.
		return getAllDBFakeNodes().size()>0;
	}
    /**
     * get all the fakenodes recursively.
     * @return vector of all nodes.
     */
	public Vector getAllDBFakeNodes()
    {
		Vector resultVector = new Vector();
		Vector docNodes = getChildren();
    	if(docNodes != null)
    		getDBFakeNodes(docNodes, resultVector);
    	return resultVector;
    }
	
    public Vector getAllChildren()
    {
		Vector resultVector = new Vector();
		Vector docNodes = getChildren();
    	if(docNodes != null)
    		getAllChildren(docNodes, resultVector);
    	return resultVector;
    }
    /**
     * get all children的递归方法，递归把所有的children填入到result中
     * @param children
     * @param result
     */
    protected void getAllChildren(Vector children, Vector result){
		// Depth-first pre-order: a folder is added before its own descendants.
		JetUDocNode child;
		for (int i = 0,len=children.size(); i < len; i++){
			child  = (JetUDocNode)children.elementAt(i);
			result.addElement(child);
			if (child instanceof JetUDBFolder){
				getAllChildren(((JetUDBFolder)child).getChildren(),result);
			}
		}
    }
    
	/**
	 * Get a item with the specified "locator" recursively.
	 * 
	 * @param locator 绝对路径或相对路径
	 * @returns target node or null
	 */
	public JetUDocNode getChildByLocator(String locator){
		assert !locator.equals("") : "The Locator can not be empty";
		JetUDBFolder root = getRootFolder();
		// "/" returns the root folder, a leading slash resolves from the root, and anything else
		// resolves from this folder. For example, "/a/b" becomes
		// root.getChildByRelativeLocator("a/b").
		if (locator.equals("/"))
			return root;
		else if (locator.startsWith("/"))
			return root.getChildByRelativeLocator(locator.substring("/".length()));
		else
			return getChildByRelativeLocator(locator);
	}

	/**
	 * Get a item with the specified "locator" recursively.
	 * 
	 * @param locator relative path
	 * @returns target node or null
	 */
	public JetUDocNode getChildByRelativeLocator(String locator){
		String relativeLocator = locator;
		// Every segment before the last must name a folder; only the last may match a fake node.
		// For "a/b/c", a and b must be folders and c can be any child.
		int index =relativeLocator.indexOf("/");
		if (index==-1){
			return getChildByName(relativeLocator);
		}
		else{
			String name = relativeLocator.substring(0,index);
			JetUDBFolder folder = getFolderByName(name);
			if(folder != null){
				relativeLocator = relativeLocator.substring(index+"/".length());
				return folder.getChildByRelativeLocator(relativeLocator);
			}
			else return null;

		}
	}

	/**
	 * Get a child node with the specified "locator" recursively.
	 * 如果以/开头，则locator必须是绝对路径，
	 * 1.如果是相对路径，则从当前文件夹开始解析 如 folder1，locator的格式是是 folder1/folder2 类似于linux，目录之间使用/分隔
	 * 2.如果是绝对路径，则从根文件夹开始解析 如 /，locator的格式是是 /folderA/folder1/folder2 类似于linux，目录之间使用/分隔
	 * @param locator 如果以/开头，则locator必须是绝对路径
	 * @returns target node or null，只返回文件夹节点
	 */
	public JetUDBFolder getFolderByLocator(String locator){
		assert !locator.equals("") : "The Locator can not be empty";
		JetUDBFolder root = getRootFolder();
		if (locator.equals("/"))
			return root;
		else if (locator.startsWith("/"))
			return root.getFolderByRelativeLocator(locator.substring("/".length()));
		else 
			return getFolderByRelativeLocator(locator);
	}

	/**
	 * Get a child node with the specified "locator" recursively.
	 * 只支持相对路径的获取 如 folder1，locator的格式是是 folder1/folder2 类似于linux，目录之间使用/分隔
	 * @param locator 相对路径
	 * @returns target node or null，只返回文件夹节点
	 */
	public JetUDBFolder getFolderByRelativeLocator(String locator){
		String relativeLocator = locator;
		// Unlike getChildByRelativeLocator, the last segment must also be a folder, so a fake node
		// there gives null.
		int index =relativeLocator.indexOf("/");
		if (index==-1){
			return getFolderByName(relativeLocator);
		}
		else{
			String name = relativeLocator.substring(0,index);
			JetUDBFolder folder = getFolderByName(name);
			if(folder != null){
				relativeLocator = relativeLocator.substring(index+"/".length());
				return folder.getFolderByRelativeLocator(relativeLocator);
			}
			else return null;

		}
	}


	/*
	 * 获取文件夹下面的所有假节点，包括当前目录下面的子目录下面的假节点
	 */
    public void getDBFakeNodes(Vector children, Vector result)
	{
    	int size = children.size();
    	JetUDocNode node = null;
		// Folders themselves are never added; only fake nodes are, in depth-first order.
		for(int i = 0; i < size; i++)
		{
			node = (JetUDocNode)children.elementAt(i);
			if(node instanceof JetUDBFakeNode)
				result.addElement(node);
			else if(node instanceof JetUDBFolder)
				getDBFakeNodes(((JetUDBFolder)node).getChildren(), result);
		}
	}
	
	
	/*
	 * 获取本节点下与名称为name的相匹配的所有节点
	 */
	public Vector getItemsByName(String name)
	{
		Vector result = new Vector();
    	JetUDocNode item = null;
    	Vector children=getAllChildren();
    	for(int i = 0, len=children.size(); i <len; i++) {
    		item = (JetUDocNode)children.elementAt(i);
			// The pattern is matched case-sensitively against each descendant's name, unlike the
			// name lookups in this class, which ignore case.
			if(item.isMatch(name, true))
				result.addElement(item);
		}
    	
		return result;
	}
    
    /*
     * 获取当前目录下面（不包括子目录）与名称为name相匹配的假节点
     */
	public JetUDBFakeNode getDBFokeNodeByName(String name)
    {
    	Vector children = getChildren(); 
    	int size = children.size();
    	JetUDocNode result = null;
    	JetUDocNode child = null;
		// Direct children only; a folder with the same name is skipped.
		for(int i = 0; i < size; i++)
		{
			child = (JetUDocNode)children.elementAt(i);
			if(child instanceof JetUDBFakeNode && child.getName().equalsIgnoreCase(name))
			{
				result = child;
				break;
			}
		}
		return (JetUDBFakeNode)result;
    }
	
	 /*
     * 获取文件夹下面的与名称为name相匹配的假节点，包括当前目录下面的子目录下面的假节点
     */
 	public JetUDBFakeNode getDBFakeNodeFromAllByName(String name)
     {
 		Vector allFakeNodes = this.getAllDBFakeNodes();
     	int size = allFakeNodes.size();
     	JetUDocNode result = null;
     	JetUDocNode child = null;
 		for(int i = 0; i < size; i++)
 		{
 			child = (JetUDocNode)allFakeNodes.elementAt(i);
			// Returns the first case-insensitive match in depth-first order.
			if(child instanceof JetUDBFakeNode &&
 					child.getName().equalsIgnoreCase(name))
 			{
 				result = child;
 				break;
 			}
 		}
 		return (JetUDBFakeNode)result;
     }
	
	/**
	 * Return ture if the resource name matches the input wildcard pattern. The pattern can contain '*' or '?' characters. '?' matches exactly one character and '*' matches zero or more 
	 * characters. For instance "abcd" will match "a*", "a?c?", "*c*d", and "abcd". 
	 *
	 * @param wildcard The search pattern.
	 * @param bCaseSensitive True for case sensitive comparison; false otherwise.
	 * @return True if matching exists, false otherwise.
	 */
    public boolean isMatch(String wildcard, boolean bCaseSensitive)
	{
		return WildcardMatcher.matchWildcard(getName(), wildcard, bCaseSensitive);
	}
    
    /**
     * Fill objectInfo.
     *
     */
  	protected void createObjectInfo()
  	{
  		objectInfo = new ObjectInfo(this, null);      	
  	}
  	
  	/**
     * Get the ObjectInfo.
     * @return the OBJECTINFO referenced by this
     */
 	public ObjectInfo getObjectInfo() 
 	{
 		// Built lazily on first request. The field is transient, so it is rebuilt after
 		// deserialization.
 		if (objectInfo == null)
 			createObjectInfo();
 			
 		return objectInfo; 
 	}
 	
 	/**
 	 * Approximation implement of interface IUDocNode. Get full path name.
 	 * 
 	 * @return String
 	 */
 	public String toString()
 	{
 		// Prints the locator, so every root folder prints as "/".
 		return getLocator();
 	}
 	
    // 获取实例前缀, 用以实例化实例时用
    public String getInstancePrefix() {
    	return "DBFolder";
    }
    
    //  缺省属性Map <String, Integer>, 主要用于优化Map性能 
    private final static HashMap indecialMap;
    
    // init Map
    static {
    	// Keys must match the property names passed to the JetString and JetEnumeration
    	// constructors above.
    	indecialMap = new HashMap(3);
    	indecialMap.put("Description", new Integer (0));
    	indecialMap.put("Name", new Integer (1));
    	indecialMap.put("FolderType", new Integer (2));
    }
	public HashMap getIndecialMap() {
		return indecialMap;
	}
}
