/*
 * Describes one table column through three named properties, ColumnWidth, Suppressed and hide, and
 * a static name-to-index map shared by all columns, whose indices follow the put order from
 * AnchorDispValue at 0 to hide at 6.
 */
package jet.report.table;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;

/**
   Defines properties of a table column.
 */
public class JetRptTableColumn extends JetRptObject
{
    public String getInstancePrefix()
    {
  	   return "TableColumn";
    }
   /** actual column width */
   public JetUnitNumber colWidth = new JetUnitNumber(this, "ColumnWidth");
   /** whether supress the column */
   public JetBoolean   suppressed = new JetBoolean(this, "Suppressed");
   /** whether hide the column */
   public JetBoolean   hide = new JetBoolean(this, "hide");
   
   private final static  HashMap attributeIndexMap = new HashMap(7);

   static
   {
      int index = 0;
      attributeIndexMap.put("AnchorDispValue",new Integer(index++));
      attributeIndexMap.put("TOCAnchor",new Integer(index++));
      attributeIndexMap.put("Suppressed",new Integer(index++));
      attributeIndexMap.put("StyleName",new Integer(index++));
      attributeIndexMap.put("DisplayName",new Integer(index++));
      attributeIndexMap.put("ColumnWidth",new Integer(index++));
      attributeIndexMap.put("hide",new Integer(index++));
   }

   /**
    * Returns the shared static map itself rather than a copy.
    */
   public HashMap getIndecialMap()
   {
      return attributeIndexMap;
   }
   
}
