/*
 * Keeps an ordered list of expired data container instance names, each with a holding flag. Adding
 * a name that is already present is ignored, so the first holding flag stays. Names are read back
 * either as plain strings in a fresh list or as the live Element list.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *         FET格式如下: 
 * 	       DataContainerInstanceName     Whether to hold record location  
 *         xxxxxxxxxxxxx1                true
 * 		   xxxxxxxxxxxxx2                false	
 */

public class ForceExpiredTable
{
	/**
	 * Hash element
	 * 
	 */
	public class Element
	{
	    /** data container instance name */
		private String dcInsName = null;
		/** hold record locate each time reloading. */
		private boolean holding = false;
		/**
		 * Constructor 
		 * @param dcInsName
		 * @param holding
		 */
		Element(String dcInsName, boolean holding)
		{
			this.dcInsName = dcInsName;
			this.holding = holding;
		}
		
		/**
		 * hashCode and equals use only dcInsName, so the holding flag never affects duplicate
		 * checks in the list.
		 */
		public int hashCode()
		{
			if(dcInsName != null)
				return dcInsName.hashCode();
			else
				return super.hashCode();
		}
		
		/**
		 * Two elements with null names are never equal.
		 */
		public boolean equals(Object obj){
			if(this == obj)
		          return true;

			if(obj == null)
				return false;

			if(getClass() != obj.getClass())
				return false;

			Element elem = (Element)obj;
			if(dcInsName != null && elem.dcInsName != null)
				return this.dcInsName.equals(elem.dcInsName);
			else
				return false;
		}
		
		public String getDcInsName(){
			return dcInsName;	
		}
		
		public boolean isHolding(){
			return holding;
		}
	}
	
	/** expiration element list */
	private List expiredElements = null;
	

	/**
	 * 
	 * Constructor
	 */
	public ForceExpiredTable()
	{
		super();
		expiredElements = new ArrayList();
	}
	
	/**
	 * @param dataContainerName
	 */
	public void addDataContainer(String dataContainerName)
	{
		// Holding defaults to false.
		addExpiredContainer(dataContainerName, false);
	}
	
	/**
	 * @param dataContainerName
	 * @param holding
	 */
	public void addDataContainer(String dataContainerName, boolean holding)
	{
		addExpiredContainer(dataContainerName, holding);
	}
	
	/**
	 * @param dataContainerName
	 */
	private void addExpiredContainer(String dataContainerName, boolean holding)
	{
		// Null names are rejected up front with a NullPointerException.
		if(dataContainerName == null)
			throw new NullPointerException("error:data container instance name is null!!");
		Element elem = new Element(dataContainerName, holding);
	    // contains compares by name with a linear scan, so a repeated add with a different holding
	    // flag changes nothing.
	    if(!expiredElements.contains(elem))
	    	expiredElements.add(elem);
	}
	
	public List getExpiredDataContainers()
	{
		 // Builds a new list of names in insertion order; changing it leaves the table untouched.
		 List res = new LinkedList();
		 int size = expiredElements.size();
		 for(int i = 0; i < size; i++)
		 {
			res.add(((Element)expiredElements.get(i)).dcInsName);
		 }
		 return res;
	}
	
	public List getExpiredDataContainersEx()
	{
		// Returns the internal list itself, so changes made by the caller alter the table.
		return expiredElements;
	}
	
	public void clearFET()
	{
		// Empties the table in place, which also empties any list previously returned by
		// getExpiredDataContainersEx.
		expiredElements.clear();
	}
}
