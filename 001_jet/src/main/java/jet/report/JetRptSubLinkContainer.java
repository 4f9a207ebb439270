/*
 * Groups sub-report links under one container. getSubLinks picks the JetRptSubLink children out of
 * the generic child list, and targetCompInst collects the instance names of target components. The
 * SR fields and the static indecialMap hold the container's own named properties and their
 * positions.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptSubLinkContainer extends JetRptContainer
{
    public String getInstancePrefix(){
        return "SubLinkContainer";
    }

    public void addTargetComponetInstName(String InstName){
        // Appends without checking for duplicates.
        targetCompInst.add(InstName);
    } 

    public List getSubLinks()
    {
        List retValue = new Vector();
        Vector container = getChildren();
        for(int i=0;i<container.size();i++)
        {
            Object element = container.get(i);
            // The check compares exact classes, so children of any subclass of JetRptSubLink are
            // left out. A new list is built on each call.
            if(element.getClass() == JetRptSubLink.class)
            {
                retValue.add(element);
            }
        }

        return retValue;
    }    

    public HashMap getIndecialMap() {
        return this.indecialMap;
    }

    public JetVector targetCompInst = new JetVector(this, "TargetComponent");  //目的组件实例名的集合

    public JetString security = new JetString(this, "SRSecurity");
    public JetString sourceName = new JetString(this, "SRSourceName");
    public JetString queryName = new JetString(this, "SRQueryName");

    private static final HashMap indecialMap;
    static {
        // The positions 0 to 7 follow insertion order, so reordering these lines shifts the later
        // ones.
        indecialMap = new HashMap(8);
        int i = 0;
        indecialMap.put("SRSourceName", new Integer(i++));
        indecialMap.put("DisplayName", new Integer(i++));
        indecialMap.put("TargetComponent", new Integer(i++));
        indecialMap.put("StyleName", new Integer(i++));
        indecialMap.put("SRQueryName", new Integer(i++));
        indecialMap.put("AnchorDispValue", new Integer(i++));
        indecialMap.put("SRSecurity", new Integer(i++));
        indecialMap.put("TOCAnchor", new Integer(i++));
    }
}
