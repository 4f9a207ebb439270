/*
 * A container that keeps a view name as a named property and gives property names their positions
 * through a static map shared by all instances.
 */
package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptDHTMLView extends JetRptContainer {
  public String getInstancePrefix(){
    return "DHTMLView";
  }

  /**
   * This is set up where it is declared, so it exists before the constructor body runs. It is made
   * with the extra argument "DHTMLView".
   */
  public JetString dhtmlViewName = new JetString(this, "DHTMLViewName", "DHTMLView");

	/**
	 * DHTMLViewName 0, AnchorDispValue 1, TOCAnchor 2, StyleName 3, DisplayName 4.
	 */
	private static final HashMap fieldIndices = new HashMap(5);
	static{
		int index=0;
		fieldIndices.put("DHTMLViewName", new Integer(index++));
		fieldIndices.put("AnchorDispValue", new Integer(index++));
		fieldIndices.put("TOCAnchor", new Integer(index++));
		fieldIndices.put("StyleName", new Integer(index++));
		fieldIndices.put("DisplayName", new Integer(index++));
	}

	public JetRptDHTMLView(){
		super();
	}

    public String getDhtmlViewName() {
        return dhtmlViewName.get();
    }

    public void setDhtmlViewName(String dhtmlViewName) {
        this.dhtmlViewName.set(dhtmlViewName);
    }
	public HashMap getIndecialMap() {
		return fieldIndices;
	}
}
