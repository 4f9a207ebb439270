/*
 * Base for numeric database values, with conversions to each primitive type and a comparison that
 * works across different SQL types.
 */
package jet.connect;

//		Числовое значение в БД
public abstract class DbNumber extends DbValue {
	
	public DbNumber()
		{
		}
	public DbNumber(DbColDesc desc)
		{
		super(desc);
		}
	public int compare(DbNumber t)
	{
		// With the same SQL type, the subclass's compareTo decides; otherwise both values are
		// compared as doubles, after null handling.
		if(desc.sqlType == t.desc.sqlType) {
			return compareTo(t);
		}
		else {
			// A null argument ranks below any non-null value, and two nulls are equal.
			if(t.bNull)
				return (bNull ? 0 : 1);
			else
				if(bNull)
					return (t.bNull ?0 : -1);
			double v1 = doubleValue();
			double v2 = t.doubleValue();
			return ((v1 == v2) ? 0 : ((v1 < v2) ? -1 : 1));
		}
	}
    public abstract void setValue(DbNumber v);
    @Override
    public void setValue(DbValue v){
        // A non-numeric value is passed on in its string form, for the subclass to parse.
        if( v instanceof DbNumber )
            setValue( (DbNumber)v );
        else
            setValue( v.toString() );
    }
    public abstract byte   byteValue();
    public abstract short  shortValue();
    public abstract int    intValue();
    public abstract long   longValue();
    public abstract float  floatValue();
    public abstract double doubleValue();
}
