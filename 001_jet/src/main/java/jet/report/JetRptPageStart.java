package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;

/**
 * Marks the start of a page and refers to its page panel.
 */
public class JetRptPageStart extends JetRptObject
{
	/**
	 * Points to the JetRptPagePanel that this page start uses. getPagePanel casts to that type.
	 */
	public JetQualifyReference pageReference;
	/**
	 * Whether a new page is needed. Defaults to true.
	 */
	public JetBoolean pageBreak;//是否需要换页
	/**
	 * Whether the page number is reset to 1. Defaults to false.
	 */
	public JetBoolean resetPageNum;//置是否需要置1

    public JetRptPageStart()
    {
        super();
	    pageReference=new JetQualifyReference(this,"pageReference");

	    pageBreak=new JetBoolean(this,"pageBreak",true);
        resetPageNum=new JetBoolean(this,"resetPageNum",false);
    }

	public JetRptPagePanel getPagePanel()
	{
		return (JetRptPagePanel) pageReference.getObject();
	}

	public void setPagePanel(JetRptPagePanel pg)
	{
		pageReference.setObject(pg);
	}

	/**
	* Gets the immutable name prefix.
	* @return an immutable string with the name prefix
	*/
	public String getInstancePrefix()
	{
		return "PageStart";
	}
    /**
     * Sets the display order of properties, with positions from 0 to 6 in insertion order.
     */
    private static final HashMap indexMap=new HashMap(7);
    static
    {
        int n=0;
		indexMap.put("AnchorDispValue",new Integer(n++));
        indexMap.put("TOCAnchor",new Integer(n++));
	    indexMap.put("pageReference",new Integer(n++));
        indexMap.put("StyleName",new Integer(n++));
        indexMap.put("DisplayName",new Integer(n++));
        indexMap.put("resetPageNum",new Integer(n++));
        indexMap.put("pageBreak",new Integer(n++));
    }

    public HashMap getIndecialMap()
    {
		return indexMap;
	}


}
