/*
 * Abstract base for the table's row sections. It manages cell children through the inherited add
 * and remove, finds a cell by id, and filters the children down to cells. It supplies defaults
 * that the group header overrides: not inline, refXIndex -1 and no table group, with setters that
 * do nothing. Its property group table is shared by all instances and returned only while
 * bEditable is true.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.util.HashVector;

public abstract class JetRptTableRowObject extends JetRptSection
{
	/**
	 * Empty and package-private. Subclass constructors call it after setObjectType.
	 */
	void completeInit()
	{
	}

	public void addTableCell(JetRptTableCell obj)
	{
	  this.add(obj);
	}

  public void addTableCell(JetRptTableCell obj, int position)
  {
    this.add(obj, position);
  }


	public void removeTableCell(JetRptTableCell obj)
	{
	  this.remove(obj);
	}
	/**
	 * Scans the children in order, skips any that are not cells, and returns the first cell whose
	 * id matches. Returns null when no cell matches.
	 */
	public JetRptTableCell getTableCell(int id)
	{
	  Vector vec = this.getChildren();
	  for (int i=0; i<vec.size(); i++)
	  {
	    if (vec.elementAt(i) instanceof JetRptTableCell){
	      JetRptTableCell cell = (JetRptTableCell) vec.elementAt(i);
	      if (cell.getId() == id)
	        return cell ;
	    }
	  }
	  return null;
	}
	/**
	 * Loops over the separate vector from getTableCells, so removing children does not disturb the
	 * loop. Children that are not cells stay in place.
	 */
	public void removeAllTableCell()
  {
	  Vector vec = this.getTableCells();
	  for (int i = vec.size() - 1; i >= 0; i--)
	    this.remove( (JetRptObject)vec.elementAt(i));
  }
	public Vector getTableCells()
	{
	  Vector vec  = new Vector();
	  Vector vs = this.getChildren();
	  for (int i = 0; i < vs.size(); i++)
	    if (vs.elementAt(i) instanceof JetRptTableCell)
	      vec.addElement(vs.elementAt(i));
	  return vec;
	}
	 private final static HashVector propGroupDescriptions = new HashVector(5);
	 static
	 {
		 Vector vector = null;

		 propGroupDescriptions.put("Geometry",vector=new Vector(2));
		 vector.add("Width");
		 vector.add("Height");

		 propGroupDescriptions.put("Color",vector=new Vector(1));
		 vector.add("Background");

		 propGroupDescriptions.put("CSS",vector=new Vector(2));
		 vector.add("Style");
		 vector.add("class");

		 propGroupDescriptions.put("Others",vector = new Vector(10));
		 vector.add("ExportToDHTML");
		 vector.add("Invisible");
		 vector.add("Suppressed");
		 vector.add("SuppressedIfNoRecords");
		 vector.add("RecordLocation");
		 vector.add("ExportToCSV");
		 vector.add("ExportToXLS");
		 vector.add("Label");
		 vector.add("OnNewPage");
                 vector.add("FillWholePage");

	 propGroupDescriptions.put("Border",vector=new Vector(6));
	 vector.add("BorderWidth");
	 vector.add("TopLine");
	 vector.add("BottomLine");
	 vector.add("LeftLine");
	 vector.add("RightLine");
	 vector.add("BorderColor");
	 propGroupDescriptions.put("Accessibility",vector=new Vector(4));
	 vector.add("ExternalCSSClassValue");
	 vector.add("ExternalID");
	 vector.add("ExternalStyle");
	 vector.add("Lang");
	}
	public HashVector getPropGrpsDesc() {
		 if(bEditable == true)
			 return propGroupDescriptions;
		 return null;
	 }
  /**
   * Defaults here are not inline, refXIndex -1 and getTableGroup null. The setters ignore their
   * argument, so only subclasses that override them keep a value.
   */
  public boolean isInline()
  {
  	return false;
  }
  public void setInline(boolean inline)
  {

  }
  public int getRefXIndex() {
      return -1;
   }
   public void setRefXIndex(int refXIndex) {

   }
  public JetRptTableGroup getTableGroup() {
		
		return null;
  }
}
