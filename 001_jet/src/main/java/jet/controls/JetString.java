/*
 * String-valued property whose value starts as the default, which is "" unless one is given.
 * Setting null marks it null, so get falls back to the default. Each set fires a property change
 * event with the old and new values. It also reports the SQL character types it can hold and an
 * optional vector of choices.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbValue;
import jet.convert.StringInfo;

public class JetString extends JetProperty implements StringInfo
{
    public JetString()
    {
        defaultValue = "";
        value = "";
    }
    public JetString(JetObject owner, String name)
    {
        super(owner,name);
        defaultValue = "";
        value = "";
    }
    public JetString(JetObject owner, String name, String defaultValue)
    {
        super(owner,name);
		this.defaultValue = defaultValue;
		this.value = defaultValue;
    }

    public void set(String value)
    {
        setValue(value);
    }

    /**
     * 以DbValue设置属性值。
	 */
    public void set(DbValue value)
    {
        setValue(value);
    }

    void setValue(String value)
    {
        Object oldValue = this.value;
        this.value = value;
        // Null is recorded in isnull rather than rejected; get then returns defaultValue.
        isnull = this.value == null;
        propertyChanged(new PropertyChangeEvent(this, propName,
            oldValue,this.value));
        this.propertyChanged();
    }

    /**
	 * 当value为null或者isNull时,则设置为null
	 */
    void setValue(DbValue value)
    {
        // A missing DbValue and one reporting SQL NULL are handled alike, as a null string.
        if (value == null || value.isNull())
            setValue((String) null);
        else
            setValue(value.toString());
    }

    public String get()
    {
        return (String)(isnull ? defaultValue : value);
    }

    public String toString()
    {
        return get();
    }

    public int[] getMatchingSqlType()
    {
        int types[] = {
            Types.CHAR, 
            Types.VARCHAR,
            Types.LONGVARCHAR};
        return types;
    }


    //------------Class getPropertyChoice 属性选项 ----------------//

    protected Vector propertyChoices=null; 

    public Vector getPropertyChoice() {
            return propertyChoices;
    }

    public void setPropertyChoice(Vector value)
    {
	propertyChoices=value;
    }

}
