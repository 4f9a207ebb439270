/*
 * Declares a text area renderer's properties: line count, character width, wrap flag, a web value
 * with its ValueFromDB flag, and a set of common field attributes. Each property is created with
 * this renderer as owner, under a name looked up by numeric id. A static map gives each property
 * name a fixed position, and supported events are a fixed list of codes checked by linear scan.
 * Render type 5 and the prefix RenderTextArea tell it apart from the other renderers.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 *   renderer for a text area.
 */
public class JetRptTextAreaRender extends JetRptRenderer{
    
    /**
     * Protected rather than private, so subclasses can reach them; the value starts empty and
     * ValueFromDB starts true.
     */
    protected JetString     webValue;
    protected JetBoolean    valueFromDB;
    
    private JetNumber    numberLines;
    private JetNumber    charactorWidth;
    private JetBoolean   autowarp;
    private JetString    alt;
    private JetBoolean   disabled;
    private JetNumber    tabIndex;
    private JetString    rTitle;
    private JetString    lang;
    private JetString    name;
    private JetString    dir;
    private JetBoolean   readOnly;
    private JetNumber    size;
    
    /**
     * Public fields, set and read directly without getters; maxlength starts at 20.
     */
    public JetNumber maxlength;
    public JetBoolean checked;
    public JetString accesskey;
    
    public JetString src;
    public JetString usemap;
    
    /**
     * The reference is final, but the array contents can still be changed, and
     * getSupportEventTypes returns this same array. Compared with the plain text renderer's list,
     * it adds 16, 70 and 71.
     */
    public static final int[] AVIABLE_EVENTTYPE = {
        13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 70, 71
    };
    
    public JetRptTextAreaRender( ) {
        super();
        // Defaults: 20 lines, width 0, no wrapping and maxlength 20; a property built without a
        // default value keeps whatever its constructor gives it.
        numberLines = new JetNumber(this,PropertyNameConstant.getNameByID(573), 20);
        
        charactorWidth = new JetNumber(this,PropertyNameConstant.getNameByID(1293), 0);
        autowarp = new JetBoolean(this,PropertyNameConstant.getNameByID(30), false);
        webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
        valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753), true);
        alt = new JetString(this,PropertyNameConstant.getNameByID(1277));
        disabled = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
        tabIndex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
        rTitle = new JetString(this,PropertyNameConstant.getNameByID(1194));
        lang = new JetString(this,PropertyNameConstant.getNameByID(634));
        name = new JetString(this,PropertyNameConstant.getNameByID(1975));
        dir = new JetString(this,PropertyNameConstant.getNameByID(8));
        readOnly = new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
        
        maxlength  = new JetNumber(this,PropertyNameConstant.getNameByID(1265), 20);
        checked  = new JetBoolean(this,PropertyNameConstant.getNameByID(577));
        accesskey = new JetString(this,PropertyNameConstant.getNameByID(4));
        src  = new JetString(this,PropertyNameConstant.getNameByID(1581));
        usemap   = new JetString(this,PropertyNameConstant.getNameByID(1744));
        size  = new JetNumber(this,PropertyNameConstant.getNameByID(1557));
    }

    /**
     * Returns 5; equalAs compares this value before anything else.
     */
    public int getRenderType() {
        return 5;
    }
    
    public int[] getSupportEventTypes(){
        return AVIABLE_EVENTTYPE;
    }
    
    /**
     * Scans the array in order and returns true at the first equal entry.
     */
    public boolean isSupportEventType(int eventtype){
        int len = AVIABLE_EVENTTYPE.length;
        for (int i=0; i<len; i++)
            if (AVIABLE_EVENTTYPE[i] == eventtype)
                return true;
        return false;
    }
    
        
    public String getInstancePrefix() {
        return "RenderTextArea";
    }
    
    
    /**
     * Nineteen names mapped to positions 0 to 18 in the order of the puts and shared by all
     * instances: NumberLines is 0 and WebValue is 18. The keys are literal names, while the
     * properties are created under looked-up names.
     */
    private static final HashMap indecialMap = new HashMap(19);

    static {
        int i = 0;
        indecialMap.put( "NumberLines", new Integer( i++ ) );    // TEXTAREA unique
        indecialMap.put( "CharactorWidth", new Integer( i++ ) );
        
        indecialMap.put( "TabIndex", new Integer( i++ ) );
        indecialMap.put( "Maxlength", new Integer( i++ ) );
        indecialMap.put( "Autowarp", new Integer( i++ ) );
        
        indecialMap.put( "Checked", new Integer( i++ ) );
        
        indecialMap.put( "ValueFromDB", new Integer( i++ ) ); 
        
        indecialMap.put( "Disabled", new Integer( i++ ) );
        indecialMap.put( "Size", new Integer( i++ ) );
        indecialMap.put( "Src", new Integer( i++ ) );
        indecialMap.put( "Lang", new Integer( i++ ) );
        indecialMap.put( "rTitle", new Integer( i++ ) );
        indecialMap.put( "ReadOnly", new Integer( i++ ) );
        indecialMap.put( "Accesskey", new Integer( i++ ) );
        indecialMap.put( "Name", new Integer( i++ ) );
        indecialMap.put( "Alt", new Integer( i++ ) );
        indecialMap.put( "Usemap", new Integer( i++ ) );
        indecialMap.put( "Dir", new Integer( i++ ) );
        indecialMap.put( "WebValue", new Integer( i++ ) );
        
    }

    public HashMap getIndecialMap(){
        return indecialMap;
    }
    
}
