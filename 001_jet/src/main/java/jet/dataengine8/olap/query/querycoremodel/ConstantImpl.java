package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;

public class ConstantImpl implements Constant {
    
    /** The value. */
    private Object value;
    
    /**
     * Instantiates a new constant impl.
     */
    public ConstantImpl() {
    }
    
    /**
     * Instantiates a new constant impl.
     *
     * @param value the value
     */
    public ConstantImpl(Object value) {
        // Stores the value as given, and null is allowed.
        this.value = value;
    }

    /**
     * Gets the value.
     *
     * @return the value
     * @throws DSException the DS exception
     */
    public Object getValue() throws DSException {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     * @throws DSException the DS exception
     */
    public void setValue(Object value) throws DSException {
        this.value = value;
    }
    
    /**
     * To string.
     *
     * @return the string
     */
    public String toString (){
        // A null value prints as the text "null" instead of throwing.
        if (value == null){
            return "null";
        }
        return value.toString();
    }

}
