/*
 * Extends a sub-report link with one extra integer property, IsColumn, held both as a JetNumber
 * editing object and as the plain int iNIsColumn. The editing object exists only after setEditable
 * runs, and toPrimitive copies its value into the int. writePrim then writes that int to a stream
 * under an index taken from a shared table. Name lookups for IsColumn go through a static map that
 * gives it the code 118, and toPrimitive passes any other name to the superclass.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptParamLink extends JetRptSubLink{

	// the special property of JetRptParamLink
	public JetNumber isColumn;

	public int iNIsColumn = 0;

	/**
	 * Set the first time getPrimProp runs, so the inherited table is fetched and extended only
	 * once per instance.
	 */
	private boolean primLoaded = false;

	private Hashtable primProp = new Hashtable();

	private static Hashtable addPrimByF = new Hashtable(); 
	static
	{
		addPrimByF.put("IsColumn",new Integer(118));
	}

	private static final HashMap indecialMap = new HashMap(10);
	static
	{
		int i = 0;
		indecialMap.put("BLSubColumn",new Integer(i++));
		indecialMap.put("MainColumn",new Integer(i++));
		indecialMap.put("Operator",new Integer(i++));
		indecialMap.put("DisplayName",new Integer(i++));
		indecialMap.put("BLMainColumn",new Integer(i++));
		indecialMap.put("IsColumn",new Integer(i++));
		indecialMap.put("SubColumn",new Integer(i++));
		indecialMap.put("StyleName",new Integer(i++));
		indecialMap.put("AnchorDispValue",new Integer(i++));
		indecialMap.put("TOCAnchor",new Integer(i++));
	}
	
	/**
	 * Raises the inherited primProSize by one to count the extra IsColumn primitive.
	 */
	public JetRptParamLink()
	{
		super();
		primProSize++;
	}
	public JetRptParamLink(String MainColumn,String SubColumn,String Operator)
	{
		super(MainColumn,SubColumn,Operator);	
		primProSize++;
	}  
	
	/**
	 * On the first call, replaces primProp with the superclass table and adds IsColumn with code
	 * 118 to it; later calls return that same table.
	 */
	public Hashtable getPrimProp()
	{
		if (!primLoaded)
		{
			primLoaded = true;
			primProp = super.getPrimProp();
			primProp.put("IsColumn",new Integer(118));
		}
		return primProp;
	}  
	
	/**
	 * Creates the isColumn editing object after the superclass setup, and until this runs
	 * toPrimitive does nothing.
	 */
	public void setEditable()
	{
	  super.setEditable();
	  initIsColumn();
	}
	
	public void toPrimitive(String branchKey)
	{
	  if (isColumn == null )
	    return ;
		String prop = null;
		boolean bool = false;
		int iInt = 0;
		Integer indecialProp = null;
		// A name found in addPrimByF is handled here, and any other name goes to the superclass,
		// for example "IsColumn" maps to 118 and copies isColumn.get() into iNIsColumn.
		indecialProp = (Integer) addPrimByF.get(branchKey);		  	
		if (indecialProp == null)
		{
			super.toPrimitive(branchKey);
			return ;			
		}
		switch(indecialProp.intValue())
		{
			case 118: 
				iNIsColumn = isColumn.get();
				iInt = 1;
				break;		
			default:
				return ;
		}
		if (prop != null)
			addPrimByF(prop,indecialProp.intValue());
	}
	
	public void setIsColumn(int num)
	{
		iNIsColumn = num; 
	}

	public int getIsColumn()
	{
		return iNIsColumn;
	}
	
	public int getIsColumn(JRObjectResult obj)
	{
		return iNIsColumn;
	}

	/**
	 * Sets iNIsColumn only for the name IsColumn, and any other name returns without a change.
	 */
	public void setInt(String prop,int iInt)
	{
		int iIntProp = 0;

		Integer indecialProp = null;
		indecialProp = (Integer) addPrimByF.get(prop);
		
		if (indecialProp == null)
			return ;
		
		switch(indecialProp.intValue())
		{
			case 118:
				iNIsColumn = iInt; 
				break;	
			default:
				return ;
		}

		
	}

	/**
	 * Reuses the index already stored for IsColumn in prTable, or else takes iIndex and advances
	 * it. For example, with iIndex 7 and no entry, IsColumn gets 7 and 8 is returned, while an
	 * existing entry leaves 7 unchanged.
	 */
	public short writePrim(short iIndex, HashVector prTable, DataOutput out ) throws IOException
   {
	Short sProp = null;
 
  //IsColumn
	sProp = (Short) prTable.get("IsColumn");
	if (sProp == null)
	{
		sProp = new Short(iIndex++);
		prTable.put("IsColumn",sProp);
	}
	WriterTool.writePrimUnit(sProp,false,iNIsColumn,null,out,5);
	return iIndex;
   }

  public String getInstancePrefix()
  {
    return "ParamSubLink";
  }
  
  ////////////////////////// About indecialMap////////////////////////////////////
  public HashMap getIndecialMap()
  {
    return indecialMap;
  }
  
  private void initIsColumn()
  {
	  isColumn = new JetNumber(this,"IsColumn",0);  
  }

}
