/*
 * Keeps a business-logic node's name, description, element type and display name as JetObject
 * properties and validates renames. setName and setDisplayName reject null and characters from
 * illegalChars, then ask the parent container whether a sibling already uses the value before
 * storing it. The parent link is JetObject's parent, so getBLQualifyName and getBusinessLogic both
 * climb that chain toward the root. The chain-link accessors throw here, so only subclasses that
 * override them can join a container's ordered chain.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.HashVector;

public class BLNodeImpl extends JetObject implements BLNode
{
	/**
	 * Shared by all instances and incremented once per construction, so default names run
	 * NewBLNode1, NewBLNode2 and so on.
	 */
	static int nameCounter=1; //for default name of BLNode.
	private JetString nameProperty=new JetString(this,"name","NewBLNode"+(nameCounter++));
	private JetString descriptionProperty=new JetString(this,"Description","");
	private JetNumber elementTypeProperty=new JetNumber(this,"BLElementType",0);
	private JetString displayNameProperty=new JetString(this,"DisplayName","");

	/**
	 * Uses the same table as for names except that a space is allowed, so a display name like
	 * Total Sales passes while tabs or dots do not.
	 */
	private String findIllegalDisplayChar(String name)
	{
	    for(int i=0;i<illegalChars.length;i++)
	        if(!illegalChars[i].equals(" ")&&name.indexOf(illegalChars[i])!=-1)
	              return illegalChars[i];
	    return null;
	}
    
    public void setDisplayName(String name)throws BLDupleNameException,BLIlegalNameException
    {
    	// The early return for an unchanged value keeps the sibling check from matching this node
    	// against itself.
    	if(name==null)
            throw new BLIlegalNameException(2,null);
        else if(name.equals(getDisplayName()))
            return;

        String illegalChar=findIllegalDisplayChar(name);
        if(illegalChar!=null)
            throw new BLIlegalNameException(3,new String[]{illegalChar});
        // The container compares sibling display names case-sensitively.
        BLContainer parent=getBLParent();

        if(parent!=null&&parent.isUsedDisplayName(name))
            throw new BLDupleNameException(name);
        displayNameProperty.set(name);
    }
    
	public String getDisplayName()
	{
		return displayNameProperty.get();
	}

	/**
	 * Registers the name, description and element type properties with JetObject.
	 */
	protected BLNodeImpl()
	{
		addProperty(nameProperty);
		addProperty(descriptionProperty);
		addProperty(elementTypeProperty);
	}
	public void setBLParent(BLContainer parent)
	{
		setParent((JetContainable)parent);
	}
	public BLContainer getBLParent()
	{
		return (BLContainer)getParent();
	}
	
	public int getElementType()
	{
		return elementTypeProperty.getInt();
	}

	/**
	 * Accepts only the listed codes and returns false for any other, leaving the stored type
	 * unchanged. With assertions enabled, an unknown code fails the assert instead.
	 */
	protected boolean setElementType(int type)
	{
		boolean result=false;
		
		switch(type)
		{
			case 0:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 15:
			case 16:
			case 17:
				result=true;
				elementTypeProperty.set(type);
				break;
			default:
				assert(false):"unknown BL type"+type;
			break;
		}
		
		return result;
	}	
	
	public void setName(String name)throws BLDupleNameException,BLIlegalNameException
	{
		if(name==null)
			throw new BLIlegalNameException(2,null);
		else if(name.equals(getName()))
			return;

		// Illegal characters are checked first so the error can name the offending one. The
		// pattern then catches what the table misses: 1abc contains no listed character but fails
		// on its leading digit with code 4.
		String illegalChar=findIllegalNameChar(name);
		if(illegalChar!=null)
			throw new BLIlegalNameException(3,new String[]{illegalChar});
		else if(!name.matches("[_a-zA-Z][_a-zA-Z0-9]*"))		
			throw new BLIlegalNameException(4,new String[]{"[_a-zA-Z][_a-zA-Z0-9]*"});	
		else
		{
			BLContainer parent=getBLParent();
		
			// The parent compares names ignoring case and also checks this node, so a change that
			// differs only in case, such as Foo to foo, throws while the node has a parent.
			if(parent!=null&&parent.isUsedName(name))
				throw new BLDupleNameException(name);
			nameProperty.set(name);
		}	
	}
	
	final static String[] illegalChars=
	{"~","`","!","@","#","$","%","^","&","*","(",")","-","+","=","{","}","[","]","|","\\",":",";",
	"\"","'","<",",",">",".","?","/"," ","\t","\n"};
	/**
	 * @return the unrecognized ilegal name char or null if none.
	 * @param name
	 */
	private String findIllegalNameChar(String name)
	{
		for(int i=0;i<illegalChars.length;i++)
			if(name.indexOf(illegalChars[i])!=-1)
				return illegalChars[i];
		return null;
	}
	
	public void setDescription(String description)
	{
		descriptionProperty.set(description);
	}

	public String getName(){return nameProperty.get();}
	public String getComment(){return descriptionProperty.get();}
	
	/**
	 * Recurses up through the parents and joins the names with dots: root U, container C and node
	 * N give U.C.N. A node without a parent returns just its own name.
	 */
	public String getBLQualifyName()
	{
		BLContainer name=getBLParent();
		StringBuffer b=new StringBuffer(256);
		
		if(name!=null)
		{
			b.append(name.getBLQualifyName());
			b.append('.');
		}
		b.append(getName());
		return b.toString();
	}
	public void clear(){/*这个方法不必实现的。子类是容器，实现更好了*/}
	public JBusinessLogic getBusinessLogic()
	{
		// Climbs to the topmost ancestor and returns it only when its element type is 0; otherwise
		// returns null.
		BLNode node=this,parent=this;
		while((node=parent.getBLParent())!=null)
		{
			parent=node;
		}
		JBusinessLogic jb=null;
		if(parent.getElementType()==0)
			jb=(JBusinessLogic)parent;
		return jb;
	}

	public String toString(){return getBLQualifyName();}

	
	/**
	 * Compares name and comment case-sensitively, plus element type; display name and parent are
	 * not compared.
	 */
	public boolean isSimilar(BLNode o)
	{
		if(o==null)
			return false;
		if(this==o)
		    return true;
        else if(!this.getName().equals(o.getName()))
            return false;
        else if(!this.getComment().equals(o.getComment()))
            return false;
        else if(this.getElementType()!=o.getElementType())
            return false;

		return true;
	}
	/**
	 * Requires equal lengths and, for each node in a, a node in b whose name matches ignoring case
	 * and which isSimilar accepts. Order is ignored, and only the first name match in b is tried.
	 */
	protected static boolean isSimilar(BLNode []a,BLNode [] b)
	{
		if(a.length!=b.length)
			return false;

		for(BLNode tFi:a)
		{
			String name=tFi.getName();
			boolean found=false;
			for(BLNode uni:b)
			{
				if(uni.getName().equalsIgnoreCase(name))
				{
					if(!tFi.isSimilar(uni))
						return false;
					found=true;
					break;
				}
			}
			if(found==false) return false;
		}
		return true;
	}

	/**
	 * One map shared by every instance; getIndecialMap returns this same object.
	 */
	private final static HashMap propertyIndexes=new HashMap(3);
	static
	{
		propertyIndexes.put("name",new Integer(0));
		propertyIndexes.put("BLElementType",new Integer(1));
		propertyIndexes.put("Description",new Integer(2));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}	
	public HashVector getPropertyGroups()
	{
		HashVector v=super.getPropertyGroups();
		
		// An empty group list is reported as null rather than as an empty HashVector.
		if(v.size()==0)
			return null;
		return v;		
	}
	/**
	 * Plain nodes have no chain links; a container's chain needs subclasses that override all four
	 * of these methods.
	 */
	public BLNode getNextNode()
	{
		throw new UnsupportedOperationException();
	}
	public BLNode getPreviousNode()
	{
		throw new UnsupportedOperationException();
	}
	public void setNextNode(BLNode node)
	{
		throw new UnsupportedOperationException();
	}
	public void setPreviousNode(BLNode node)
	{
		throw new UnsupportedOperationException();
	}

}
