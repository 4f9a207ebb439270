/*
 * Models a report link that pairs a main-report column with a sub-report column through a
 * comparison operator, held as three plain strings. The strings are filled by the constructors or
 * by setPrimUnit, mirrored into edit controls by setEditable, and copied back from those controls
 * by toPrimitive. writePrim serializes the three strings. The shared table primPropIds maps the
 * property names to ids 115 to 117, and those ids select the branch in each switch.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.DbValueComparer;
import jet.util.HashVector;

public class JetRptSubLink extends JetRptObject {

    public JetString mainColumn;
    public JetString subColumn;
    public JetString operator;

    public String sNMainColumn;
    public String sNSubColumn;
    public String sNOperator;

    public short primProSize = 3;

    /**
     * Set to 1 by the no-argument constructor and 2 by the three-argument one; setEditable uses it
     * to choose whether to seed only the operator or all three controls.
     */
    private short appendMode; //设置要append组件的哪几个成员，1所有，2组件+操作符+值

    private boolean primPropsInitialized = false;  //是否已修改primPropIds
    /**
     * Static and shared by every instance, so a put here affects all links.
     */
    private static Hashtable primPropIds = new Hashtable();

    static {
        primPropIds.put("MainColumn", new Integer(115));
        primPropIds.put("SubColumn", new Integer(116));
        primPropIds.put("Operator", new Integer(117));
    }

    /**
     * The operator defaults to the first entry of DbValueComparer.strOper; both columns stay null.
     */
    public JetRptSubLink() {
        createBLColumns();
        sNOperator = DbValueComparer.strOper[0];
        appendMode = 1;
    }

    public JetRptSubLink(String sMainColumn,String sOperator,String sSubColumn)
    {
        createBLColumns();
        // The main column is stored upper-cased, and a null name stays null; the operator and sub
        // column are kept exactly as passed.
        if(sMainColumn != null)
            sNMainColumn = sMainColumn.toUpperCase();
        else
            sNMainColumn = null;
        sNOperator = sOperator;
        sNSubColumn = sSubColumn;

        appendMode = 2;
    }

    public boolean getMainColumnChBy()
    {
        return false;
    }

        public Hashtable getPrimProp() {
        if (!primPropsInitialized) {
            primPropsInitialized = true;
            primPropIds.put("MainColumn", new Integer(115));
            primPropIds.put("SubColumn", new Integer(116));
            primPropIds.put("Operator", new Integer(117));
        }
        // A Hashtable clone is a shallow copy, so callers can change the returned table without
        // altering the shared one.
        return (Hashtable) primPropIds.clone();
    }

    public void setEditable()
    {
        super.setEditable();

        // The controls are built only here, so mainColumn, subColumn and operator stay null until
        // setEditable runs.
        createEditControls();
        if(appendMode == 1)
        {
            operator.set(DbValueComparer.strOper[0]);
        }
        else
        {
            mainColumn.set(sNMainColumn);
            operator.set(sNOperator);
            subColumn.set(sNSubColumn);
        }
    }

    public void toPrimitive(String pattrName) {
        // Controls do not exist before setEditable, so there is nothing to copy yet.
        if(operator == null) return;
        boolean needAdd = false;
        String sField = null;

        int index = -1;

        Integer iIn=(Integer)primPropIds.get(pattrName);
        // Names outside the three link properties are handled by the parent class.
        if (iIn==null){
            super.toPrimitive(pattrName);
            return;
        }
        index = iIn.intValue();

        // Each case copies the edited control value back into its plain-string field, for example
        // "Operator" maps to 117 and updates sNOperator.
        switch(index)
        {
            case 115:
                sNMainColumn = mainColumn.get();
                needAdd = true;
                break;
            case 116:
                sNSubColumn = subColumn.get();
                needAdd = true;
                break;
            case 117:
                sNOperator = operator.get();
                needAdd = true;
                break;
        }
        if(sField != null)
        {
            addPrimByF(sField, index);
        }
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    public String getInstancePrefix(){
        return "SubLink";
    }

    public String getMainColumn(JRObjectResult owner)
    {
        // The owner argument is not consulted; the stored string is returned. The same holds for
        // the two getters below.
        return sNMainColumn;
    }

    public String getSubColumn(JRObjectResult owner)
    {
        return sNSubColumn;
    }

    public String getOperator(JRObjectResult owner)
    {
        return sNOperator;
    }

    public void setPrimUnit(String name,String val)
    {

        // Unknown property names are ignored silently.
        Integer iIn=(Integer)primPropIds.get(name);
        if (iIn==null)
        {
            return;
        }
        
        int index = iIn.intValue();
        switch(index)
        {
            case 115:
                // val must be non-null here because it is upper-cased. The upper-cased form is
                // stored, while addPrimByF receives the value as given.
                sNMainColumn = val.toUpperCase();
                addPrimByF(val,115);
                break;
            case 116:
                sNSubColumn = val;
                break;
            case 117:
                sNOperator = val;
                break;
        }
    }

    /**
     * Ids are reused when builtInPrm already has the name; otherwise the next free index is taken.
     * With an empty map and index 10, MainColumn gets 10, SubColumn 11 and Operator 12, and 13 is
     * returned. If all three names are already present, index comes back unchanged. The write
     * order must match the read order.
     */
    public short writePrim(short index, HashVector builtInPrm, DataOutput d) throws IOException
    {
        Short sh = (Short)builtInPrm.get("MainColumn");
        if(sh == null)
        {
            sh = new Short(index++);
            builtInPrm.put("MainColumn", sh);
        }
        WriterTool.writePrimString(sh, false, sNMainColumn, null, d);

        sh = (Short)builtInPrm.get("SubColumn");
        if(sh == null)
        {
            sh = new Short(index++);
            builtInPrm.put("SubColumn", sh);
        }
        WriterTool.writePrimString(sh, false, sNSubColumn, null, d);

        sh = (Short)builtInPrm.get("Operator");
        if(sh == null)
        {
            sh = new Short(index++);
            builtInPrm.put("Operator", sh);
        }
        WriterTool.writePrimString(sh, false, sNOperator, null, d);

        return index;

    }

    public String toString()
    {
        // This prints the control objects, so before setEditable each one appears as "null".
        return super.toString() + "(" + mainColumn + " " + operator + " " + subColumn + ")";
    }

    public HashMap getIndecialMap() {
        return this.indecialMap;
    }

    private static final HashMap indecialMap;

    static {
        // Maps property names to consecutive positions 0 to 8 in insertion order, so reordering
        // these puts changes every later position.
        indecialMap = new HashMap(9);
        int i = 0;
        indecialMap.put("BLSubColumn", new Integer(i++));
        indecialMap.put("MainColumn", new Integer(i++));
        indecialMap.put("Operator", new Integer(i++));
        indecialMap.put("DisplayName", new Integer(i++));
        indecialMap.put("BLMainColumn", new Integer(i++));
        indecialMap.put("SubColumn", new Integer(i++));
        indecialMap.put("StyleName", new Integer(i++));
        indecialMap.put("AnchorDispValue", new Integer(i++));
        indecialMap.put("TOCAnchor", new Integer(i++));

    }


    private void createBLColumns()
    {
        blMainColumn = new JetBLColumnName(this, "BLMainColumn");
        blSubColumn = new JetBLColumnName(this, "BLSubColumn");
    }

    private void createEditControls()
    {
        mainColumn = new JetColumnName(this, "MainColumn");
        subColumn = new JetString(this, "SubColumn");
        operator = new JetString(this, "Operator");
    }

    public JetBLColumnName blMainColumn;
    public JetBLColumnName blSubColumn;
}
