/*
 * Converts raw cell objects to Numbers: Strings are parsed as doubles and other values are cast to
 * Number. Null becomes 0.0 only when nullToZero is set; otherwise null is returned.
 */
package chart.data;

/**
 * Default chart value map type, support null value to 0
 */
public class ChartDefaultValueMap implements ChartValueMap {

	boolean nullToZero;

	public ChartDefaultValueMap() {
		nullToZero=false;
	}

	public ChartDefaultValueMap(boolean nullToZero) {
		this.nullToZero = nullToZero;
	}

    @Override
    public Number getValue(Object value) {
		if (value == null && nullToZero) {
			return new Double(0);
		}
		Number num;
    	if (value instanceof String) {
    		// A non-numeric string makes the Double constructor throw NumberFormatException.
    		num = new Double((String)value);
    	} else {
        	num = (Number)value;
    	}
    	return num;
    }

    public void setNullToZero(boolean b) {
        nullToZero = b;
    }

    public boolean isNullToZero() {
        return nullToZero;
    }
}
