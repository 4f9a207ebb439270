/*
 * Describes a header panel for a data object in a report. It adds one boolean Repeat property on
 * top of the inherited header panel properties and carries that property through editing,
 * primitive loading and binary output. The editable JetBoolean in repeat is created only by
 * setEditable, and toPrimitive copies its value into the plain flag bNRepeat. setInt sets the same
 * flag from an integer, and writePrim writes it after the inherited primitives. Two static tables
 * describe the properties: indecialMap gives each property name a sequential index, and propGroups
 * sorts names into display groups that getPropGrpsDesc exposes only when the panel is editable.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCompHeaderPanel extends JetRptHeaderPanel {
    /**
     * False until the first getPrimProp call, which fills primProps; every later call reuses that
     * table.
     */
    private boolean primPropsLoaded = false;
    /**
     * Replaced on the first getPrimProp call by the table returned from the superclass, with
     * Repeat added to it.
     */
    private Hashtable primProps = new Hashtable();

    /**
     * Shared by all instances. It maps only the names this class handles itself to the switch
     * codes used in toPrimitive and setInt, and names not found here are passed to the superclass.
     */
    private static Hashtable ownPropIndexes = new Hashtable();

    static{
        // properties handled by this class itself
        ownPropIndexes.put("Repeat", new Integer(83));
    }



    // Repeat
    public JetBoolean repeat;
    /**
     * Plain value of Repeat, read by getRepeat and writePrim. It starts false and is set from
     * repeat in toPrimitive or from an integer in setInt.
     */
    public boolean bNRepeat;

    //default constructor
    public JetRptCompHeaderPanel(){
        super(true);

        // Counts the extra Repeat primitive on top of those counted by the superclass constructor.
        primProSize++;
        setObjectType(513);

        // Makes DATAOBJHEADERPANEL_STL the default style and ensures the style list holds it. A
        // missing list becomes a new list with only that entry, and an existing list without it
        // gets it inserted at the front. A list that already holds it keeps its order.
        style.setDefault( DATAOBJHEADERPANEL_STL );
        if( style.getList()==null ){
            Vector vecStyle = new Vector( );
            vecStyle.add( DATAOBJHEADERPANEL_STL );
            style.setList( vecStyle );
        }else if( !style.getList().contains( DATAOBJHEADERPANEL_STL ) )
            style.getList().insertElementAt( DATAOBJHEADERPANEL_STL, 0 );
    }

    /**
     * Builds the primitive property table lazily. The first call stores the superclass table and
     * adds Repeat with code 83, and every later call returns that same stored table without asking
     * the superclass again.
     */
    public Hashtable getPrimProp(){
        if(!primPropsLoaded ){
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("Repeat", new Integer(83));
        }
        return primProps;
    }
    /**
     * Creates the repeat property after the superclass has made the inherited properties editable.
     * Until this runs, repeat is null and toPrimitive does nothing.
     */
    public void setEditable(){
        super.setEditable();
        initRepeatProperty();
	}
    /**
     * Copies the value of one editable property into its plain field. Nothing happens while repeat
     * is null, that is, before setEditable. Other keys go to the superclass, and Repeat sets
     * bNRepeat from repeat.get().
     */
    public void toPrimitive(String key){
        if(repeat!=null) {
            int idx = 0;
            Integer propIndex;
            String f= null;
            int p=0;// set when the property is handled here
            if((propIndex = (Integer)ownPropIndexes.get(key))==null ){
                super.toPrimitive(key);
                return;
            }
            idx = propIndex.intValue();
            switch( idx ){
                case 83:
                    p=1;
                    bNRepeat = repeat.get();
                    break;
            }
                if(f!=null)addPrimByF(f,idx);
        }
    }

    public String getInstancePrefix(){return "DataObjectHeaderPanel";}
    public String getPrefix(){return JResource.getMessage("DataObjectHeaderPanel");}

    /**
     * Returns the stored flag; the result argument is not read.
     */
    public boolean getRepeat(JRObjectResult Result)
    {
            return bNRepeat;
    }

    /**
     * Sets an integer-valued property by name. For Repeat, any nonzero value turns the flag on, so
     * 0 gives false and 1 or -1 give true; for other names the superclass handles the value.
     */
    public void setInt(String f, int idx, int nValue){
        int p=0;// set when the property is handled here
        int nIndex = 0;
        Integer propIndex;
        if((propIndex = (Integer)ownPropIndexes.get(f))==null ){
            super.setInt(f,idx,nValue);
        }else
            nIndex = propIndex.intValue();
        switch( nIndex ){
            case 83:
                p=1;
                bNRepeat = nValue != 0;
                break;
        }
        if(p==0)super.setInt(f,idx,nValue);
    }

    /**
     * Writes the inherited primitives first, then Repeat, and returns the next free primitive
     * index. hashv holds the index given to each property name, and an index already stored there
     * for Repeat is reused. For example, if the superclass returns 40 and hashv has no Repeat,
     * Repeat gets 40 and 41 is returned; if hashv already maps Repeat, 40 is returned unchanged.
     */
    public short writePrim(short in_nPrimIndex, HashVector hashv, DataOutput outStream) throws IOException{
        short nPrimIndex = in_nPrimIndex;
        nPrimIndex = super.writePrim(nPrimIndex, hashv, outStream);

        // Repeat
        Short nRowSpean = (Short)hashv.get("Repeat");
        if( nRowSpean == null )
        {
            nRowSpean = new Short(nPrimIndex++);
            hashv.put("Repeat", nRowSpean);
        }
        WriterTool.writePrimBool(nRowSpean, false, bNRepeat, null, outStream);

        return nPrimIndex;
    }

    /**
     * Returns the static map shared by every instance, not a per-object copy, so changes made
     * through it reach all panels.
     */
    public HashMap getIndecialMap()
    {
        return indecialMap;
    }

    /**
     * Creates the editable Repeat property bound to this panel and turns off setCanChangeByOthers
     * on it.
     */
    private void initRepeatProperty()
    {
        repeat = new JetBoolean(this ,"Repeat");
        repeat.setCanChangeByOthers( false );
    }

    /**
     * Property name to position index, filled once in the static block below.
     */
    private static  final HashMap indecialMap;

    /**
     * Property groups are offered only while the panel is editable; otherwise callers get null.
     */
    public HashVector getPropGrpsDesc(){
        return bEditable?propGroups:null;
    }

    static {
        // Indexes follow the order of the put calls, starting at 0: BranchIdx is 0,
        // border-bottom-width is 1, and Repeat, the 47th entry, gets 46. This numbering is
        // separate from the code 83 in ownPropIndexes, and moving or inserting a line shifts every
        // index after it.
        int n = 0;
        indecialMap = new HashMap(70);
		indecialMap.put("BranchIdx",                         new Integer(n++));
        indecialMap.put("border-bottom-width",                new Integer(n++));
        indecialMap.put("RTFID",                               new Integer(n++));
        indecialMap.put("Suppressed",                         new Integer(n++));
        indecialMap.put("SuppressedIfNoRecords",           new Integer(n++));
        indecialMap.put("ChildStyle",                         new Integer(n++));
        indecialMap.put("AnchorDispValue",                            new Integer(n++));
        indecialMap.put("padding-top",                            new Integer(n++));
        indecialMap.put("UDORenderName",                              new Integer(n++));
        indecialMap.put("ExportToXLS",                            new Integer(n++));
        indecialMap.put("padding-bottom",                               new Integer(n++));
        indecialMap.put("LeftLine",                            new Integer(n++));
        indecialMap.put("ExportToCSV",                            new Integer(n++));
        indecialMap.put("border-right-width",                       new Integer(n++));
        indecialMap.put("DisplayName",                           new Integer(n++));
        indecialMap.put("clear",                               new Integer(n++));
        indecialMap.put("margin-right",                           new Integer(n++));
        indecialMap.put("Width",                                new Integer(n++));
        indecialMap.put("Shadow",                               new Integer(n++));
        indecialMap.put("Invisible",                            new Integer(n++));
        indecialMap.put("BorderColor",                          new Integer(n++));
        indecialMap.put("MergeToNextPanel",                          new Integer(n++));
        indecialMap.put("Background",                               new Integer(n++));
        indecialMap.put("padding-left",                         new Integer(n++));
        indecialMap.put("ObjectIndex",                               new Integer(n++));
        indecialMap.put("TopLine",                               new Integer(n++));
        indecialMap.put("ShadowColor",                               new Integer(n++));
        indecialMap.put("Y",                               new Integer(n++));
        indecialMap.put("float",                               new Integer(n++));
        indecialMap.put("X",                               new Integer(n++));
        indecialMap.put("Alignment",                           new Integer(n++));
        indecialMap.put("padding-right",                        new Integer(n++));
        indecialMap.put("border-left-color",                       new Integer(n++));
        indecialMap.put("ShowBottomLine",                             new Integer(n++));
        indecialMap.put("border-top-color",                        new Integer(n++));
        indecialMap.put("margin-top",                        new Integer(n++));
        indecialMap.put("UDOName",                           new Integer(n++));
        indecialMap.put("z-order",                           new Integer(n++));
		indecialMap.put("BottomLine",                              new Integer(n++));
		indecialMap.put("TOCAnchor",                               new Integer(n++));
		indecialMap.put("refMode",                               new Integer(n++));
        indecialMap.put("margin-left",                           new Integer(n++));
		indecialMap.put("Height",                               new Integer(n++));
        indecialMap.put("BorderWidth",                          new Integer(n++));
        indecialMap.put("margin-bottom",                               new Integer(n++));
        indecialMap.put("Label",                               new Integer(n++));
        indecialMap.put("Repeat",                               new Integer(n++));
        indecialMap.put("position",                               new Integer(n++));
	    indecialMap.put("border-left-width",                         new Integer(n++));
		indecialMap.put("border-bottom-color",                         new Integer(n++));
		indecialMap.put("Name_",                               new Integer(n++));
		indecialMap.put("border-top-width",                          new Integer(n++));
        indecialMap.put("ExternalCSSClassValue",                         new Integer(n++));
		indecialMap.put("UDOResultName",                             new Integer(n++));
        indecialMap.put("id",                         new Integer(n++));
        indecialMap.put("Style",                             new Integer(n++));
        indecialMap.put("RightLine",                            new Integer(n++));
        indecialMap.put("RecordLocation",                            new Integer(n++));
        indecialMap.put("WebStyleGroup",                            new Integer(n++));
        indecialMap.put("dataInherit",                            new Integer(n++));
        indecialMap.put("display",                            new Integer(n++));
        indecialMap.put("border-right-color",                          new Integer(n++));
        indecialMap.put("WebStyleName",                               new Integer(n++));
		indecialMap.put("ColumnIndex",                             new Integer(n++));
		indecialMap.put("RunTimeInstName",                               new Integer(n++));
        indecialMap.put("StyleName",                             new Integer(n++));
        indecialMap.put("dataSet",                             new Integer(n++));
        indecialMap.put("class",                               new Integer(n++));
        indecialMap.put("RowIndex",                            new Integer(n++));
        indecialMap.put("ExportToDHTML",                              new Integer(n++));
        indecialMap.put("Lang",                            new Integer(n++));
        indecialMap.put("ExternalStyle",                            new Integer(n++));
        indecialMap.put("ExternalID",                              new Integer(n++));
    }

    /**
     * Group name to a Vector of the property names shown in that group.
     */
    private static final HashVector propGroups = new HashVector(5);

    static{
        // Each group below gets a fresh Vector of names, which is then stored under the group's
        // name.
        String strContainer   = null;
        Vector vec         = null;

        // Geometry
        strContainer   = "Geometry";
        vec = new Vector(2);
        vec.add("Width");
        vec.add("Height");
        propGroups.put(strContainer,vec);

        // Color
        strContainer   = "Color";
        vec = new Vector(1);
        vec.add("Background");
        propGroups.put(strContainer,vec);

        // CSS
        strContainer   = "CSS";
        // ExternalCSSClassValue is listed both in this group and under Accessibility.
        vec = new Vector(3);
        vec.add("Style");
        vec.add("class");
        vec.add("ExternalCSSClassValue");
        propGroups.put(strContainer,vec);

		// Others
        strContainer   = "Others";
        // Repeat, the property this class adds, is shown in this group.
        vec = new Vector(12);

        vec.add("position");
        vec.add("ExportToDHTML"             );
        vec.add("Invisible"                 );
		vec.add("Suppressed"                );
		vec.add("SuppressedIfNoRecords"     );
        vec.add("RecordLocation"            );
        vec.add("ExportToCSV"               );
        vec.add("ExportToXLS"     );
        vec.add("MergeToNextPanel");
        vec.add("Label");
        vec.add("ShowBottomLine");
        vec.add("Repeat");
        propGroups.put(strContainer,vec);

        // Border
        strContainer   = "Border";
        vec = new Vector(6);
        vec.add("BorderWidth"           );
        vec.add("TopLine"               );
        vec.add("BottomLine"     );
        vec.add("LeftLine" );
        vec.add("RightLine"   );
        vec.add("BorderColor"            );
        propGroups.put(strContainer,vec);

        // accessibility
        strContainer   = "Accessibility";
        vec = new Vector(2);
        vec.add("ExternalCSSClassValue");
        vec.add("Lang");
        propGroups.put(strContainer,vec);

	}
}
