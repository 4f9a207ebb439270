/*
 * Container that keeps a ConditionChg mapping table. Each entry maps a condition value to a
 * two-element list holding an enable string and a boolean flag written as text.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;

public class JetRptConditionalItem extends JetRptContainer {

    private JetMappingTable mappingTable = null;

    public JetRptConditionalItem() {
        super();
        initMappingTable();
    }

    public boolean canBeBrowse( ) {
        return false;
    }

    /**
     * Five names indexed 0 to 4 in put order, so ConditionChg is 4.
     */
    private static final HashMap indecialMap   = new HashMap(4);

	static{
		int n = 0;
		indecialMap.put("AnchorDispValue"               ,new Integer(n++));
		indecialMap.put("TOCAnchor"               ,new Integer(n++));
        indecialMap.put("StyleName", new Integer(n++));
        indecialMap.put("DisplayName", new Integer(n++));
        indecialMap.put("ConditionChg", new Integer(n++));
    }

    public HashMap getIndecialMap(){
        return   indecialMap     ;
    }

    /*----- ConditionChange -----*/
	private void initMappingTable( ) {
        mappingTable = new JetMappingTable( this, "ConditionChg" );
    }

    public String getInstancePrefix( ) {
        return "ConditionalItem";
	}

    public Map getConditionChangeds( ){
        return mappingTable.getMappingHash( );
    }

    /**
     * Uses false for the flag.
     */
    public void appendConditionChanged( String strValue, String strEnable ) {
        appendConditionChanged( strValue, strEnable, false );
    }
    /**
     * Stores the list [strEnable, "true" or "false"] under strValue. For example, ("A", "x", true)
     * maps A to [x, true].
     */
    public void appendConditionChanged( String strValue, String strEnable, boolean bEnable ) {
        List lsValue = new Vector( 2 );
        lsValue.add( strEnable );
        lsValue.add( String.valueOf( bEnable ) );
        mappingTable.addMapping( strValue, lsValue );
    }

    public void clearAllConditionChanged( ) {
        mappingTable.clearMapping( );
    }
}
