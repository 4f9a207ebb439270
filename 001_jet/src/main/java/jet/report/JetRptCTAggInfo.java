/*
 * Holds one crosstab aggregate definition (function name, relative field name and field index) and
 * moves it between three forms: editable property objects, plain primitive fields and a binary
 * stream. The editable properties aggFunc, field and index exist only after setEditable;
 * toPrimitive copies them into sNFunction, sNRelativeField and iNIndex, and setInt and setPrimUnit
 * fill those same primitives directly from tag/value pairs. writePrim serializes the three
 * primitives under short ids shared through a HashVector, and the getters read only the
 * primitives. The static primProps table maps each tag name to the type code that every switch
 * here dispatches on.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCTAggInfo extends JetRptObject implements CTAggDef {
    
    /**
     * The aggregate function.
     */
    public JetString aggFunc; 
    
    /**
     * The aggregate field.
     */
    public JetString field; 
    
    /**
     * The aggregate field's index.
     */
    public JetNumber index; 

    /**
     * The xml primitive property.
     */
    public String sNFunction = ""; 

    /**
     * The xml primitive property.
     */
    public String sNRelativeField = ""; 

    /**
     * The xml primitive property.
     */
    public int iNIndex; 

    /**
     * The prim property's size.
     */
    public short primProSize = 3; 

    /**
     * Set by the first getPrimProp call; the static block has already filled primProps, so the
     * puts there rewrite the same three entries.
     */
    private boolean initialized = false;

    /**
     * Maps tag name to type code: Function 113, RelativeField 114, Index 101.
     */
    private static Hashtable primProps = new Hashtable();

    public JetRptCTAggInfo() {
        // Creates only the label, MDM name, column name and based-field properties; the three
        // aggregate properties are created later by setEditable.
        initFields();
    }

    @Override
    public String getInstancePrefix() {
        return "CTAggInfo";
    }
    
    public boolean getRelativeFieldChBy() {
    	return false;
    }
    
    @Override
    public Hashtable getPrimProp() {
        if (!initialized) {
            initialized = true;
            primProps.put("Function", new Integer(113));
            primProps.put("RelativeField", new Integer(114));
            primProps.put("Index", new Integer(101));  
        }
        // Returns a copy, so callers can change the table without touching the shared static one.
        return (Hashtable) primProps.clone();
    } 

    @Override
    public void setEditable() {
        super.setEditable();
        // Runs after the superclass call, so the aggregate properties are created once the object
        // is already editable.
        initEditableProps();
    }

    @Override
    public void toPrimitive(String tag) {
        // Does nothing before setEditable, because index is created together with aggFunc and
        // field in initEditableProps.
        if (index != null) {
					int type;
					String tagName;
					boolean isNormal ;

            isNormal = false;
            type = 0;
            tagName = null;
            Integer tp = (Integer) primProps.get(tag);

            // Tags other than the three aggregate tags are handled by the superclass.
            if (tp == null) {
                super.toPrimitive(tag);
                return;
            }

            type = tp.intValue();

            // Example: tag "Function" looks up 113, so sNFunction takes the current value of
            // aggFunc.
            switch (type) {
                case 101:
                    iNIndex = index.get();
                     isNormal = true;
                    break;
                case 113:
                    sNFunction = aggFunc.get();
                     isNormal = true;
                    break;
                case 114:
                    sNRelativeField = field.get();
                     isNormal = true;
                    break;
            }

            if (tagName != null) {
                addPrimByF(tagName, type);
            }
        }
    }

    @Override
    public int getIndex() {
        // Returns the primitive copy, so it reflects the last toPrimitive or setInt, not later
        // edits to the index property.
        return iNIndex;
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }
    
    /**
     * Is the aggregate function distributive?
     * @return false always
     */
    @Override
    public boolean isDistributive() {
        return false;
    }
    /**
     * Get the aggregate function of this aggregate info.
     * @return Return the aggregate function
     */
    public String getFunction(JRObjectResult ctx) {
        return sNFunction;
    }
    
    /**
     * Get the relative field name of this aggregate info.
     * @return Return the relative field name.
     */
    public String getRelativeField(JRObjectResult ctx) {
        return sNRelativeField;
    }
    
    /**
     * Get the field's index.
     * @return Return the field's index.
     */
    public int getIndex(JRObjectResult ctx) {
        return iNIndex;
    }

    /**
     * Only the Index tag (101) is stored; unknown tags and the other known tags are ignored.
     */
    public void setInt(String tag, int v) {
        Integer tp = (Integer) primProps.get(tag);

        if (tp == null) {
            return;
        }

        switch (tp.intValue()) {
        case 101:
            iNIndex = v;
            break;
        }
    }
    
    public void setPrimUnit(String tag, String v) {
        Integer tp = (Integer) primProps.get(tag);
            if (tp == null) {
                return;
            }
            
            switch (tp.intValue()) {
            case 113:
                sNFunction  = v;
                break;
            case 114:
                // Stores the name upper-cased ("amount" becomes "AMOUNT"), while addPrimByF
                // receives the value as given.
                sNRelativeField = v.toUpperCase();
                addPrimByF(v, 114);
                break;
            }
    }
    

    /**
     * The index parameter hides the index field. Each tag reuses its id from hv or takes the next
     * free number; with index 5 and an empty hv, Function gets 5, RelativeField 6, Index 7 and 8
     * is returned, while a later call with the same hv reuses those ids and returns its argument
     * unchanged.
     */
    public short writePrim(short index, HashVector hv, DataOutput dos)
        throws IOException {
        Short idx;
        idx = (Short) hv.get("Function");

        if (idx == null) {
            idx = new Short(index++);
            hv.put("Function", idx);
        }

						WriterTool.writePrimString(idx, false, sNFunction, null, dos);
        idx = (Short) hv.get("RelativeField");

        if (idx == null) {
            idx = new Short(index++);
            hv.put("RelativeField", idx);
        }

						WriterTool.writePrimString(idx, false, sNRelativeField, null, dos);
        idx = (Short) hv.get("Index");

        if (idx == null) {
            idx = new Short(index++);
            hv.put("Index", idx);
        }

						WriterTool.writePrimUnit(idx, false, iNIndex, null, dos, 5);
        return index;
    }


    /**
     * Gets the relative field.
     * @return Returns the relativeField.
     */
    public String getRelativeField() {
        return sNRelativeField;
    }
    

    public JetString label; 
    public JetString mDMName; 
    public JetBLColumnName blColumnName; 

    private JetString basedField;

    private static final HashMap indecialMap;

    /**
     * @return Returns the basedField.
     */
    public String getBasedField() {
        // basedField is created in initFields, so it is non-null from construction on.
        return basedField.get();
    }
    /**
     * @param field The basedField to set.
     */
    public void setBasedField(String field) {
        basedField.set(field);
    }

    @Override
    public HashMap getIndecialMap() {
        // Returns the shared static map itself, not a copy.
        return indecialMap;
    }

    private void initFields() {
        label = new JetString(this, "Label");
        mDMName = new JetString(this, "MDMName");
        blColumnName = new JetBLColumnName(this, "BLColumnName", null);
        
        basedField = new JetString(this, "BasedField");
    }
    
    private void initEditableProps() {                
        aggFunc = new JetString(this, "Function");
        field = new JetColumnName(this, "RelativeField");
        index = new JetNumber(this, "Index");
        
        // Only field and index get edit flag 0; aggFunc keeps its default flag.
        field.setEditFlag(0);
        index.setEditFlag(0);
    }
    
    static {
        primProps.put("Function", new Integer(113));
        primProps.put("RelativeField", new Integer(114));
        primProps.put("Index", new Integer(101));
        // Gives the eleven property names positions 0 to 10 in insertion order, for example
        // RelativeField 0, Function 7 and Index 9.
        indecialMap = new HashMap(11);
        
        int i = 0;
        indecialMap.put("RelativeField", new Integer(i++));
        indecialMap.put("BasedField", new Integer(i++));
        indecialMap.put("MDMName", new Integer(i++));
        indecialMap.put("DisplayName", new Integer(i++));
        indecialMap.put("BLColumnName", new Integer(i++));
        indecialMap.put("Label", new Integer(i++));
        indecialMap.put("StyleName", new Integer(i++));
        indecialMap.put("Function", new Integer(i++));
        indecialMap.put("AnchorDispValue", new Integer(i++));
        indecialMap.put("Index", new Integer(i++));
        indecialMap.put("TOCAnchor", new Integer(i++));
    }
}
