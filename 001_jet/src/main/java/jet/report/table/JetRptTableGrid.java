package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.JetRptObject;

/**
 * A table grid whose children mix column groups and row groups; totals are summed over the
 * children of each kind.
 */
public class JetRptTableGrid extends JetRptContainer
{
   /**
    * Looks in the column group whose range holds the index, checked against the column total of
    * all groups; returns null when the index is out of range.
    */
   public JetRptTableColumn getTableColumn(int index)
   {
      Vector column = getTableColGroup().getChildren();      
      JetRptTableColumn rtnCol = null;
      if(index >= 0 && index < getTableColumnNum())
      {
        Vector colGroups = getColGroups();
        int i = 0;
        while(index >= ((JetRptTableColGroup)colGroups.elementAt(i)).getColumnNum())
        {
          index -= ((JetRptTableColGroup)colGroups.elementAt(i)).getColumnNum();
          i++;
        }
        column = ((JetRptTableColGroup)colGroups.elementAt(i)).getChildren();
        rtnCol = (JetRptTableColumn) column.elementAt(index);
      }
      return rtnCol;
   }
    
    public JetRptTableColGroup removeTableColGroup(JetRptTableColGroup colGroup)
    {
        return (JetRptTableColGroup) this.remove(colGroup);
    }

    private Vector getColGroups()
    {
        JetRptTableColGroup colGroup;
        Vector colGroups = new Vector();
        Vector vRow = getChildren();
        for (int i = 0; i < vRow.size(); i++)
        {
            JetRptObject jet = (JetRptObject) vRow.elementAt(i);
            if (jet instanceof JetRptTableColGroup)
            {
               colGroup = (JetRptTableColGroup) jet;
               colGroups.add(colGroup);
            }
        }
        return colGroups;
    }
    
    /**
     * Throws ArrayIndexOutOfBoundsException when the grid has no column group.
     */
    public JetRptTableColGroup getTableColGroup()
    {
       Vector stub = getColGroups();
       return ((JetRptTableColGroup)stub.elementAt(0));
    }

    /**
     * Finds the column group whose range holds the cell's xIndex, with the start counted as
     * inside and the end outside; returns null when no group's range holds it.
     */
    public JetRptTableColGroup getTableColGroup(JetRptTableCell cell)
    {
       JetRptTableColGroup colGroup = null;
       int start = 0;
       int end = 0;
       int xIndex = cell.getXIndex();
       Vector stubs = getColGroups();
       for(int i=0; i<stubs.size(); i++)
       {
          colGroup = (JetRptTableColGroup)stubs.elementAt(i);
          end += colGroup.getColumnNum();
          
          // The end of each range is excluded, so xIndex 2 with a first group of 2 columns matches
          // the second group.
          if(xIndex >= start && xIndex < end)
          {
             return colGroup;
          }
          else
          {
             start = end;
          }
       }
       return null;
    }

    public JetRptTableColGroup getTableColGroup(JetRptTableColumn column)
    {
       JetRptContainer colGroup =  (JetRptContainer) column.getParent();
       return (JetRptTableColGroup)colGroup;
    }

    private Vector getRowGroups()
    {
        Vector vRow2 = new Vector();
        Vector vRow = getChildren();
        for (int i = 0; i < vRow.size(); i++)
        {
            JetRptObject jet = (JetRptObject) vRow.elementAt(i);
            if (jet instanceof JetRptTableRowGroup)
            {
                vRow2.add(jet);
            }
        }
        return vRow2;
    }

    public int getTableColumnNum()
    {
       Vector colGroups = getColGroups();
       int num = 0;
       for(int i=0; i<colGroups.size(); i++)
       {
          JetRptTableColGroup colGroup = (JetRptTableColGroup)colGroups.elementAt(i);
          num += colGroup.getColumnNum();
       }
       return num;
    }

    /**
     * Sums the row counts of all row groups in child order; with no row groups the result is 0.
     */
    public int getRowNum()
    {
        Vector grid = getRowGroups();
        int num = 0;
        for (int i = 0; i < grid.size(); i++)
        {
            num += ((JetRptTableRowGroup) grid.elementAt(i)).getRowNum();
        }
        return num;
    }

    public String getInstancePrefix()
    {
       return "TableGrid";
    }
        
  	 /**
  	  * Always returns false.
  	  */
  	 public boolean canBeBrowse()
  	 {
    	return false;
  	 }  
  	 
}
