/*
 * Models a table group whose children are rows and containers. It finds children by position,
 * gathers detail tables through break containers, picks out header and footer rows, and scans the
 * cells of those rows for system fields of type 9. Each lookup reads the child vector again from
 * getChildren. getDetails appends to the caller's vector, while the other queries build new
 * vectors. The property group table is static, so every instance shares it, and it is returned
 * only while bEditable is true.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.util.HashVector;

public class JetRptTableGroup extends JetRptGroupPanel {

	/**
	 * Returns null instead of throwing when i is negative or not below getChildNum(). With 3
	 * children, getChild(3) yields null.
	 */
	public JetRptObject getChild(int i) {
		if ( i<0 || i>=getChildNum() )
			return null;
		return (JetRptObject) getChildren().elementAt(i);
	}

	public int getChildNum() {
		return getChildren().size();
	}
	public String getInstancePrefix()
	{
		return "TableGroup";
	}
	/**
	 * Adds each detail table found directly under this group, in child order. Each break container
	 * is asked to add its own details at the point where it sits among the children.
	 */
	public void getDetails(Vector detailTables) {
		Vector vec = getChildren();
		int nCount = vec.size();
		for(int i = 0; i < nCount; i++) {
			Object obj = vec.elementAt(i);
			if (obj instanceof JetRptTableDetail)
			{
				detailTables.addElement(obj);
			}
			else if (obj instanceof JetRptBreakContainer)
				((JetRptBreakContainer)obj).getDetails(detailTables);
		}
	}

  public Vector getFooters()
  {
	  Vector vec = new Vector();
	  Vector vs = getChildren();
	  int nCount = vs.size();
	  for (int i = 0; i < nCount; i++)
	  {
		  Object obj = vs.elementAt(i);
		  if (obj instanceof JetRptTableGroupFooter)
		  {
			  vec.addElement(obj);
		  }
	  }
	  return vec;

  }
  /**
   * Builds a new vector on every call, so getGroupNames can add footers to the result without
   * touching the group's children.
   */
  public Vector getHeaders()
  {
	  Vector vec = new Vector();
	  Vector vs = getChildren();
	  int nCount = vs.size();
	  for (int i = 0; i < nCount; i++)
	  {
		  Object obj = vs.elementAt(i);
		  if (obj instanceof JetRptTableGroupHeader)
		  {
			  vec.addElement(obj);
		  }
	  }
	  return vec;

  }
  /**
   * Keeps only the headers whose isInline() is true, in the order getHeaders returns them.
   */
  public Vector getInLineHeaders()
  {
	  Vector vForInlineGroupHeader = new Vector();
	  Vector vHeaders = getHeaders();
	  for (int i = 0; vHeaders != null && i < vHeaders.size(); i++)
	  {
		  JetRptTableGroupHeader header = (JetRptTableGroupHeader)vHeaders.elementAt(i);
		  if (header.isInline())
			  vForInlineGroupHeader.add(header);
	  }
	  return vForInlineGroupHeader;
  }

  /**
   * Scans headers first, then footers, looking only at the direct children of each cell. Returns
   * null when the group has no header or footer row at all. Returns an empty vector when such rows
   * exist but none holds a matching field.
   */
  public Vector getGroupNames() {
    Vector result = new Vector();
    Vector tmpV = getHeaders();
    tmpV.addAll(getFooters());
    if (tmpV.size() == 0) return null;
    for (int j = 0; j < tmpV.size(); j++) {
      Vector tmpCell = ((JetRptTableRowObject)tmpV.elementAt(j)).getTableCells();
      for (int i = 0; i < tmpCell.size(); i++) {
        Vector tmpChild = ( (JetRptTableCell) tmpCell.elementAt(i)).getChildren();
        for (int k = 0; k < tmpChild.size(); k++) {
          Object tmp = tmpChild.elementAt(k);
          // system fields of type 9 are collected as group names
          if (tmp instanceof JetRptSystemField) {
            if ( ( (JetRptSystemField) tmp).getFieldType() == 9) {
              result.add(tmp);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Maps each property group name to the property names listed under it. It is filled once by the
   * static block below.
   */
  private final static HashVector propGroupDescriptions = new HashVector(4);
  static
  {
    Vector vector = null;
    propGroupDescriptions.put("Others",vector=new Vector(2));
    vector.add("currentBlockIndex");
    vector.add("itemsPerBlock");
    propGroupDescriptions.put("GroupLayout",vector=new Vector(1));
    vector.add("KeepGroupTogether");
    propGroupDescriptions.put("TOC",vector=new Vector(2));
    vector.add("TOCAnchor");
    vector.add("AnchorDispValue");
    propGroupDescriptions.put("Security",vector=new Vector(2));
    vector.add("Grant");
    vector.add("Cascade");
    vector.add("Groups");
    vector.add("Roles");
  }
  /**
   * While bEditable is true, returns the one static table, so a change made through it reaches
   * every table group. Returns null otherwise.
   */
  public HashVector getPropGrpsDesc() {
      if(bEditable == true)
    	  return propGroupDescriptions;
      return null;
  }

}
