/*
 * Holds the metadata of one stored-procedure parameter as named, editable properties and exposes
 * it through the ParaInterface getters and setters. The full constructor copies every value from a
 * ProcParaInfo and gives the SQL type and nullable properties combo-box choice lists. The parent
 * is expected to be a JetUProcedure, which creates these objects and uses getName to keep resource
 * names stable when its parameters are rebuilt. A static map gives each property name a fixed
 * index.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

import toolkit.db.ParaInterface;
import toolkit.db.ProcParaInfo;

public class JetUProcParameter extends JetUResourceEntity
implements ParaInterface
{
    /**
     * Each property registers itself on this object under the string given here, and each of these
     * strings is also a key in indecialMap below.
     */
    public JetNumber index = new JetNumber(this, "Index");
    public JetString parameterName = new JetString(this, "ParameterName");
    public JetEnumeration type = new JetEnumeration(this, "Type", 0x51);
    public JetNumber sqlType = new JetNumber(this, "SQLType");
    public JetString sqlTypeName = new JetString(this, "SQLTypeName");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber length = new JetNumber(this, "Length");
    public JetNumber scale = new JetNumber(this, "Scale");
    public JetNumber radix = new JetNumber(this, "Radix");
    public JetNumber nullable = new JetNumber(this, "Nullable");
    public JetString value = new JetString(this, "Value");

    public JetUProcParameter()
    {
    }

    /**
     * The two strings go to the resource-entity base; JetUProcedure passes the chosen resource
     * name and an empty description.
     */
    public JetUProcParameter(String s, String s1, ProcParaInfo procParaInfo)
    {
        super(s, s1);
        index.set(procParaInfo.iIndex);
        parameterName.set(procParaInfo.strName);
        type.set(new Integer(procParaInfo.iType));
        sqlType.set(procParaInfo.iSQLType);
        // The SQL type and nullable properties get combo-box editors with choice lists from
        // DataTypeUtils, so they are edited by picking from a list rather than typing a number.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        sqlTypeName.set(procParaInfo.strSQLTypeName);
        precision.set(procParaInfo.iPrecision);
        length.set(procParaInfo.iLength);
        scale.set(procParaInfo.iScale);
        radix.set(procParaInfo.iRadix);
        nullable.set(procParaInfo.iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        value.set(procParaInfo.value);
    }

    public JetUProcedure getProcedure()
    {
        // The cast throws ClassCastException if this parameter sits under any other container
        // type; a missing parent gives null.
        return (JetUProcedure)getParent();
    }

    public String getProcedureName()
    {
        JetUProcedure jetuprocedure = getProcedure();
        if(jetuprocedure != null)
            return jetuprocedure.getResourceName();
        else
            return null;
    }

    @Override
    public int getIndex()
    {
        return index.get();
    }

    public void setIndex(int i)
    {
        index.set(i);
    }

    public String getParameterName()
    {
        return parameterName.get();
    }

    /**
     * Despite its generic name, this sets the parameter name, not the value.
     */
    public void set(String s)
    {
        parameterName.set(s);
    }

    @Override
    public boolean isINParameter()
    {
        // Type code 2 counts as both input and output, so it is true here and in isOUTParameter;
        // codes 1 and 4 are input-only and output-only.
        return type.intValue() == 1 || type.intValue() == 2;
    }

    public boolean isOUTParameter()
    {
        return type.intValue() == 4 || type.intValue() == 2;
    }

    @Override
    public int getType()
    {
        return type.intValue();
    }

    public void setType(int i)
    {
        type.set(new Integer(i));
    }

    @Override
    public int getSQLType()
    {
        return sqlType.get();
    }

    public void setSQLType(int i)
    {
        sqlType.set(i);
    }

    @Override
    public String getSQLTypeName()
    {
        return sqlTypeName.get();
    }

    public void setSQLTypeName(String s)
    {
        sqlTypeName.set(s);
    }

    public int getPrecision()
    {
        return precision.get();
    }

    public void setPrecision(int i)
    {
        precision.set(i);
    }

    @Override
    public int getLength()
    {
        return length.get();
    }

    public void setLength(int i)
    {
        length.set(i);
    }

    public int getScale()
    {
        return scale.get();
    }

    public void setScale(int i)
    {
        scale.set(i);
    }

    @Override
    public int getRadix()
    {
        return radix.get();
    }

    public void setRadix(int i)
    {
        radix.set(i);
    }

    public int getNullable()
    {
        return nullable.get();
    }

    public void setNullable(int i)
    {
        nullable.set(i);
    }

    @Override
    public String getValue()
    {
        return value.get();
    }

    @Override
    public void setValue(String s)
    {
        value.set(s);
    }

    @Override
    public DbColDesc getColDesc()
    {
        // Parameters keep no column descriptor or definition text, so both of these return null.
        return null;
    }

    @Override
    public String getDefinition()
    {
        return null;
    }

    @Override
    public String getName()
    {
        // Returns the database parameter name, not the resource name; JetUProcedure.resetProcedure
        // keys its old-name lookup on this value.
        return getParameterName();
    }

    @Override
    public String getInstancePrefix()
    {
        return "ProcdureParameter";
    }

    @Override
    public boolean isSimilar(JetUResourceEntity juresourceentity)
    {
        // The cast runs only if the base comparison passes, thanks to short-circuit evaluation.
        // Only index, name, direction type and SQL type are compared, so two parameters differing
        // only in precision, length, scale, radix, nullability or value still count as similar.
        return super.isSimilar(juresourceentity) && index.equal(((JetUProcParameter)juresourceentity).index) && parameterName.equal(((JetUProcParameter)juresourceentity).parameterName) && type.equal(((JetUProcParameter)juresourceentity).type) && sqlType.equal(((JetUProcParameter)juresourceentity).sqlType);
    }

    @Override
    public String toString()
    {
        return null;
    }

    @Override
    public HashMap getIndecialMap()
    {
        return indecialMap;
    }

    // Property name -> property index
    private static final HashMap indecialMap;

    static 
    {
        // Fifteen entries: the eleven properties declared here plus DisplayWidth, Name,
        // Description and GUIField.
        indecialMap = new HashMap(15);
        indecialMap.put("DisplayWidth", new Integer(0)                        );
        indecialMap.put("Name", new Integer(1)                        );
        indecialMap.put("ParameterName", new Integer(2)                        );
        indecialMap.put("Precision", new Integer(3)                        );
        indecialMap.put("SQLType", new Integer(4)                        );
        indecialMap.put("Description", new Integer(5)                        );
        indecialMap.put("Length", new Integer(6)                        );
        indecialMap.put("SQLTypeName", new Integer(7)                        );
        indecialMap.put("Radix", new Integer(8)                        );
        indecialMap.put("GUIField", new Integer(9)                        );
        indecialMap.put("Type", new Integer(10)                        );
        indecialMap.put("Value", new Integer(11)                        );
        indecialMap.put("Scale", new Integer(12)                        );
        indecialMap.put("Nullable", new Integer(13)                        );
        indecialMap.put("Index", new Integer(14)                        );
    }
}
