/*
 * Table row object with a five-entry property index map, from AnchorDispValue at 0 to row at 4.
 * initFields is empty, and unlike the section classes, it sets no object type.
 */
package jet.report.table;

import java.util.HashMap;

import jet.report.JetRptObject;

public class JetRptTableRow extends JetRptObject {

public JetRptTableRow()
	{
		initFields();
	}
	public String getInstancePrefix()
	{
		return "TableRow";
	}

   private final static HashMap propertyIndexMap = new HashMap(5);
     static{
       int index =	0;

       propertyIndexMap.put("AnchorDispValue",new Integer(index++));
       propertyIndexMap.put("TOCAnchor", new Integer(index++));
       propertyIndexMap.put("StyleName", new Integer(index++));
	     propertyIndexMap.put("DisplayName", new Integer(index++));
	     propertyIndexMap.put("row", new Integer(index++));
     }

 public  HashMap getIndecialMap()
 {
	 return propertyIndexMap;
 }

 private void initFields()
 {
	
 }
}
