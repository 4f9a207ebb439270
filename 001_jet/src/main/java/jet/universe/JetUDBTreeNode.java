package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;

public abstract class JetUDBTreeNode extends JetUTreeNode  
{	
	//---------------------- Member variables ---------------------
	
    /**
     * Name of node
     */
	public JetString name = new JetString(this, "Name");
	/**
	 * Desc of node
	 */
	public JetString desc = new JetString(this, "Description");
	
	/**
     * Cached Objectjet, using the method "createObjectInfo"
     * @see createObjectInfo
     * 
     */
    transient ObjectInfo objectInfo = null;

    //---------------------- Logger -------------------------------
	
	private static JRLogger logger = JRLogger.getLogger(JetUDBTreeNode.class.getName());

	//---------------------- methods -------------------------------

	/**
	 * Constructor
	 */
    public JetUDBTreeNode() 
    {
    }
       
    public JetUDBTreeNode(String newName, String newDesc)
    {
    	name.set(newName);
        desc.set(newDesc);
    }
	/**
	 * Get resource name.
	 * @return current resource name. 
	 */
	public String getResourceName() 
	{
		return name.get();
	}
	
	/**
	 * Set new resource name.
	 * @param newName new resource name
	 */
	public void setResourceName(String newName) 
	{
		name.set(newName);
	}
	
	/**
	 * Get the desc.
	 *
	 * @return the desc of this jet
	 */
	public String getDesc()
	{
		return desc.get();
	}

	/**
	 * Set the desc.
	 *
	 * @param newDesc the newDesc to set for desc
	 */
	public void setDesc(String newDesc)
	{
		desc.set(newDesc);
	}
	
	/**
     * IF any subclass override it int "setParent", first it must call super.setParent(containable) in the first place.
     * It can ensure the followed code execute before the code of it's subclass.
     */ 
    public void setParent(JetContainable containable)
    {
        // A null parent means this node is being detached. BeforeRemove therefore runs before
        // super.setParent clears the old parent.
        if(containable == null)
        {
            BeforeRemove();
        }
        
        super.setParent(containable);
    }
    
    /**
     * Calls InitAfterLoad after the base initialization.
     *
     */
    public void afterInit()
    {
    	super.afterInit();
        // The subclass hook runs only after the base initialization has finished.
        InitAfterLoad();
    }
    
    /**
     * After loading, do some initializing.
     *
     */
    public void InitAfterLoad()
    {
        //for subclass
    }
    
    /**
     * After creating, do some initializing.
     */
    public void InitAfterCreate()
    {
        //for subclass
    }
    
    /**
     * Before removing this JetObject from the tree, do some cleans.
     */ 
    public void BeforeRemove()
    {
        //for subclass
    }
    
    /**
     * after adding this JetObject in the tree, do some close.
     */ 
    public void AfterAdd() 
    {
        //for subclass
    }
    
    /**
     * get the corresponding maptable of the jet
     * @return UMapTable
     */
    public UMapTable getMapTable() 
    { 
    	JetUDatabase database = getDatabase(); 
        if(database != null)
        {
        	return database.getMapTable();
        }
        
        return null;
    }

    /**
     * get the UUniverse which contains this BL
     * @return null for there is no such UUniverse, or the UUniverse which contains this BL 
     */    
    public JetUUniverse getUniverse()
    {
        JetUDatabase database = getDatabase();
        if(database != null)
        {
            return database.getUniverse();
        }

        return null;
    }
	
    /**
     * Get the JetUDatabase of the jet in.
     * 
     * @return UDatabase
     */   
    public JetUDatabase getDatabase()
    {
        // The cast requires every ancestor to be a JetUDBTreeNode. Returns null when there is no
        // JetUDatabase ancestor.
        JetUDBTreeNode parent = (JetUDBTreeNode)this.getParent();
        while( parent != null )
        {
            if ( parent instanceof JetUDatabase )
            {
            	return ( JetUDatabase)parent;
            }
            
            parent = (JetUDBTreeNode)parent.getParent();
        }
        
        return null;
    }

   
	/**
	 * Give the name of current object as it's text info. For tree view.
	 * 
	 * @return String
	 */
	public String toString()
	{
		return ( this.getClass().getName() + "[ " + name.get() + " ]" );		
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
 		// Built lazily on first request and rebuilt after deserialization because the field is
 		// transient.
 		if (objectInfo == null)
 			createObjectInfo();
 			
 		return objectInfo; 
 	}
 	
 	/**
 	 * Determine whether current resource node is equal to the target node.
 	 * 
 	 * @param otherNode
 	 * @return true is identical, otherwise false.
 	 */
 	public boolean isEqual(JetUDBTreeNode otherNode)
 	{
 		boolean result = true;
 		
 		// Names compare ignoring case. Any two JetUTableView instances count as the same kind,
 		// while other nodes need exactly the same class.
 		result = 
 				(
 					this.name.get().equalsIgnoreCase(otherNode.getResourceName()) &&
 					( 	(this instanceof JetUTableView && otherNode instanceof JetUTableView) 
 							|| 
 							( this.getClass().getName().equals(otherNode.getClass().getName()) )
 					)
 				);
 		if(result)
 		{	
 			Hashtable properties = getProperties();
 			Hashtable otherProperties = otherNode.getProperties();
 			// Each property of this node must have an equal counterpart under the same key. The
 			// other node must hold every key, and properties found only on the other node are
 			// never checked.
 			for(Enumeration enumKeys = properties.keys(); enumKeys.hasMoreElements();)
 			{
 				String key = (String)enumKeys.nextElement();
 				if(!((JetProperty)otherProperties.get(key)).equal((JetProperty)properties.get(key)))
 				{
 					result = false;
 					break;
 				}
 			}
 		}
 		
 		return result;
 	}
 	
 	/**
 	 * Compare current node and the specified one by "name" and class.
 	 * @param otherNode node to compare 
 	 * @return true is identical, otherwise false.
 	 */
 	public boolean isSimilar(JetUDBTreeNode otherNode)
 	{
 		// Unlike isEqual, this compares only the name, via JetString.equal, and the exact class;
 		// other properties are ignored.
 		return (this.name.equal(otherNode.name) &&
 				otherNode.getClass().getName().equals(this.getClass().getName()));
 	}
 	
 	/**
 	 * find the node with the same name as resName from the vector
 	 * @param vec stores some document treenodes
 	 * @param resName to be searched key
 	 * @return the node that find, null for there is no such node in the vector
 	 */
 	public static JetUDBTreeNode findNodeByName(Vector vec, String resName)
 	{
 		JetUDBTreeNode target = null;
 		
 		// Entries that are not tree nodes are skipped. The first case-insensitive name match wins.
 		for(int i = 0; i < vec.size(); i++)
 		{
 			if(vec.get(i) instanceof JetUDBTreeNode)
 			{
 				JetUDBTreeNode tmpNode = (JetUDBTreeNode)vec.get(i);
 				if(tmpNode.getResourceName().equalsIgnoreCase(resName))
 				{
 					target = tmpNode;
 					break;
 				}
 			}
 		}
 		
 		return target;
 	}
    
	/**
 	 * find the node with the same name as resName from the vector
 	 * @param vec stores some document treenodes
 	 * @param resName to be searched key
 	 * @param className the class to be searched
 	 * @return the node that find, null for there is no such node in the vector
	 */
 	public static JetUDBTreeNode findNodeByName(Vector vec, String resName, String className)
 	{
 		JetUDBTreeNode target = null;
 		
 		for(int i = 0; i < vec.size(); i++)
 		{
 			if(vec.get(i) instanceof JetUDBTreeNode)
 			{
 				JetUDBTreeNode tmpNode = (JetUDBTreeNode)vec.get(i);
 				// Asking for "jet.universe.JetUTableView" matches any JetUTableView subclass;
 				// other class names need an exact match.
 				if(tmpNode.getResourceName().equalsIgnoreCase(resName) && 
 						( tmpNode.getClass().getName().equals(className) || 
 								(tmpNode instanceof JetUTableView && className.equals("jet.universe.JetUTableView"))
 						) 
 					)
 				{
 					target = tmpNode;
 					break;
 				}
 			}
 		}
 		
 		return target;
 	}
 	
 	/**
 	 * Same as isEqual.
 	 * 
 	 * @param obj node to compare
 	 * @return true is identical, otherwise false.
 	 */
     public boolean equalsTo(JetUDBTreeNode obj)
     {
        return isEqual(obj);
     }

   
}
