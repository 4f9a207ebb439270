package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Toolkit;

import jet.util.ImageLoader;
import jet.util.JStringToolKit;
import jet.util.MiscTools;
import jet.util.Propertiable;

/**
 * Holds a property value together with the values that replace it when it is
 * changed by another object, by a formatter or by the business logic.
 * 
 * getUnifiedObject() resolves these values in the order formatter, business
 * logic, other, and falls back to the value set by setObject().
 */
public class PropertyValue implements Propertiable {
    private Object value = null;
    private Object[] changes = new Object[3];

    public int tag = 0; // property type

    public PropertyValue() {
    }

    public Object getObject() {
        if (changes[0] != null)
            return changes[0];
        return value;
    }

    public Object getNormalObject() {
        if (tag == 1 && value == null)
            try {
                value = new Boolean(false);
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        return value;
    }

    public void setObject(Object object) {
        value = object;
    }

    // by other
    public void setChangeByObject(Object object) {
        changes[0] = object;
    }

    // by fmtter
    public void setChangeByFmtt(Object object) {
        changes[1] = object;
    }

    // by bl
    public void setChangeByBL(Object object) {
        changes[2] = object;
    }

    public boolean isChangeByOther() {
        return changes[0] != null;
    }

    public boolean isChagneByFmtt() {
        return changes[1] != null;
    }

    public boolean isChangeByBL() {
        return changes[2] != null;
    }

    public Object getChangeByBL() {
        return changes[2];
    }

    public Object getChangeByFmtt() {
        return changes[1];
    }

    public String saveFullChangeBy() {
        StringBuffer result = new StringBuffer();

        if (changes[0] != null)
            result.append(changes[0]);
        else
            result.append("");

        result.append("\u0007");

        if (changes[1] != null)
            result.append(changes[1]);
        else
            result.append("");

        result.append("\u0007");

        if (changes[2] != null)
            result.append(changes[2]);
        else
            result.append("");
        return result.toString();
    }

    public void loadFullChangeBy(String change) {
        String[] obj;
        obj = JStringToolKit.splitString(change, "\u0007");

        if (obj.length == 1)
            changes[0] = obj[0];

        else {
            if (obj[0].length() > 0)
                changes[0] = obj[0];

            if (obj[1].length() > 0)
                changes[1] = obj[1];

            if (obj[2].length() > 0)
                changes[2] = obj[2];

        }
    }

    public void set(String value) {
        switch (tag) {
        case 1:
            try {
                this.value = new Boolean(value);
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            break;

        case 4:
        case 5:
            try {
                this.value = new Integer(new Double(value).intValue());
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            break;

        case 11:
            try {
                this.value = new Double(value);
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            break;

        case 7:
            this.value = new ImageLoader("", value.toString()).loadImage();
            if (this.value == null)
                this.value = Toolkit.getDefaultToolkit().getImage(value.toString());
            break;

        case 2:
            this.value = MiscTools.mapStringToColor(value);
            break;

        case 6:
            this.value = value;
        }
    }

    public int getPropType() {
        return tag;
    }

    public Object getUnifiedObject() {
        if (changes[1] != null)
            return changes[1];
        else if (changes[2] != null)
            return changes[2];
        else if (changes[0] != null)
            return changes[0];
        return value;
    }
}
