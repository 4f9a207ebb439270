/*
 * Declares a text field renderer's properties: a type enumeration, character width, maxlength, a
 * web value with its ValueFromDB flag, and a set of common field attributes. Each property is
 * created with this renderer as owner, under a name looked up by numeric id, and a static map
 * gives each name a fixed position. Supported events are a fixed list of codes checked by linear
 * scan, and render type 4 with the prefix RenderTextField tells it apart from the other renderers.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 *   renderer for a text field.
 */
public class JetRptTextFieldRender extends JetRptRenderer{
    
    
    /**
     * Protected so subclasses can reach them; the value starts empty and ValueFromDB starts true.
     */
    protected JetString     webValue;

    protected JetBoolean    valueFromDB;
    
    /**
     * The enumeration is built with 95 and then set to 0 at the end of the constructor.
     */
    private JetEnumeration    textFieldType; 
    private JetNumber         charactorWidth; 
    private JetString         alt; 
    private JetBoolean        readOnly; 
    private JetBoolean        disabled; 
    private JetNumber         tabIndex; 
    private JetString         rTitle; 
    private JetString         lang; 
    private JetString         name; 
    private JetString         dir; 
    private JetNumber         maxlength; 
   
    public JetBoolean checked;
    public JetString accesskey;
    
    public JetString src;
    public JetString usemap;
    public JetNumber size;
    
    /**
     * getSupportEventTypes returns this same array. Compared with the plain text renderer's list,
     * it adds 16 and 71 but not 70, which the text area also has.
     */
    public static final int[] AVIABLE_EVENTTYPE = {
        13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 71
    };
    
    /**
     * Defaults: character width 5 and maxlength 15; the other properties keep whatever their
     * constructors give them.
     */
    public JetRptTextFieldRender( ) {
        super();
        charactorWidth = new JetNumber(this,PropertyNameConstant.getNameByID(573), 5);
        
        textFieldType = new JetEnumeration(this,PropertyNameConstant.getNameByID(1645), 95);
        alt = new JetString(this,PropertyNameConstant.getNameByID(1277));
        readOnly = new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
        disabled = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
        tabIndex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
        rTitle = new JetString(this,PropertyNameConstant.getNameByID(1194));
        lang = new JetString(this,PropertyNameConstant.getNameByID(634));
        name = new JetString(this,PropertyNameConstant.getNameByID(1975));
        dir = new JetString(this,PropertyNameConstant.getNameByID(8));
        maxlength = new JetNumber(this,PropertyNameConstant.getNameByID(1265), 15);
        
        checked  = new JetBoolean(this,PropertyNameConstant.getNameByID(577));
        accesskey = new JetString(this,PropertyNameConstant.getNameByID(4));
        src  = new JetString(this,PropertyNameConstant.getNameByID(1581));
        usemap   = new JetString(this,PropertyNameConstant.getNameByID(1744));
        size  = new JetNumber(this,PropertyNameConstant.getNameByID(1557));
        
        webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
        valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753), true);
        
        // Runs after every property exists and replaces the value given when the enumeration was
        // built.
        textFieldType.set(new Integer(0)); 
    }

    /**
     * Returns 4; equalAs compares this value before anything else.
     */
    public int getRenderType() {
        return 4;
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
        return "RenderTextField";
    }
    
    /**
     * Eighteen names mapped to positions 0 to 17 in the order of the puts and shared by all
     * instances: TextFieldType is 9 and WebValue is 17.
     */
    private static final HashMap indecialMap = new HashMap(18);

    static {
        int i = 0;
        indecialMap.put( "CharactorWidth", new Integer( i++ ) );
        indecialMap.put( "TabIndex", new Integer( i++ ) );
        indecialMap.put( "Maxlength", new Integer( i++ ) );
        indecialMap.put( "Checked", new Integer( i++ ) );
        indecialMap.put( "ValueFromDB", new Integer( i++ ) ); 
        indecialMap.put( "Disabled", new Integer( i++ ) );
        indecialMap.put( "Size", new Integer( i++ ) );
        indecialMap.put( "Src", new Integer( i++ ) );
        indecialMap.put( "Lang", new Integer( i++ ) );
        indecialMap.put( "TextFieldType", new Integer( i++ ) );  // only TEXTFIELD has this property.
        indecialMap.put( "rTitle", new Integer( i++ ) );
        indecialMap.put( "ReadOnly", new Integer( i++ ) );
        indecialMap.put( "Name", new Integer( i++ ) );
        indecialMap.put( "Accesskey", new Integer( i++ ) );
        indecialMap.put( "Alt", new Integer( i++ ) );
        indecialMap.put( "Usemap", new Integer( i++ ) );
        indecialMap.put( "Dir", new Integer( i++ ) );
        indecialMap.put( "WebValue", new Integer( i++ ) );
        
    }

    public HashMap getIndecialMap(){
        return indecialMap;
    }

}
