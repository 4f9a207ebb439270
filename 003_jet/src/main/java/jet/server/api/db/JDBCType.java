package jet.server.api.db;

import java.sql.Types;
import java.util.HashMap;

/**
 * This class describes the JDBC 2.0 compatible data types.
 * Internal data type infomations.
 */
public final class JDBCType {

	/**
	 * The JDBC table of integers to strings that correspond to the data type name exactly.
	 */
	private static HashMap nameByCode;

	/**
	 * The JDBC table of strings to integers that correspond to the data type name exactly.
	 */
	private static HashMap codeByName;

	/**
	 * Maps each code to a JDBCType instance. These instances are separate from the public
	 * constants but equal to them, since equals compares codes.
	 */
	private static HashMap typeByCode;


	/**
	 * Convert the int value to the correct String value of the JDBC types.
	 * @param t [int] : the parameter's value of the int
	 * @return [String] : the correct String value of the JDBC type
	 */
	public static final String toString(int t) {
		// Returns null for a code not declared in java.sql.Types.
		return (String)nameByCode.get(new Integer(t));
	}

	/**
	 * Convert the String value to the correct int value of the JDBC types.
	 * @param name [String] : the parameter's value of the String
	 * @return [int] : the correct int value of the JDBC type
	 */
	public static final int toInteger(String name) {
		// For an unknown name the lookup yields null, and unboxing it throws NullPointerException.
		return ((Integer)codeByName.get(name)).intValue();
	}

	/**
	 * Test the identifier to determine whether it is valid within the data type identifiers.
	 * @param t [int] : the test identifier
	 * @return [boolean] : returns true if the identifier does exist within data type identifiers otherwise false
	 */
	public static final boolean isSupported(int t) {
		return nameByCode.containsKey(new Integer(t));
	}

	/**
	 * Test the identifier to determine whether it is valid within the data type identifiers.
	 * @param name [String] : the test identifier
	 * @return [boolean] : returns true if the identifier does exist within data type identifiers otherwise false
	 */
	public static final boolean isSupported(String name) {
		return codeByName.containsKey(name);
	}
	
	

	public final static JDBCType getJDBCType(int dataType) {
		return (JDBCType)typeByCode.get(new Integer(dataType));
	}


	private int dataType;

	private JDBCType(int type) { dataType = type; }

	/**
	 * Returns name of data type.
	 * @return - data type name.
	 */
	public String typeName() {
		return JDBCType.toString(dataType);
	}

	/**
	 * Returns the data type identifier.
	 * @return - data type code.
	 */
	public final int dataType() { return dataType; }

	/**
	 * @param o [Object] : the test object
	 * @return [boolean] : returns true if the <code>JDBCType</code> 's code equals the parameter's otherwise false 
	 */
	public boolean equals(Object o) {
		// Equality depends only on the type code.
		if (o instanceof JDBCType)
			return (dataType == ((JDBCType)o).dataType);
		return false;
	}

	/**
	 * @return [int] : the <code>JDBCType</code> 's hash code
	 */
	public int hashCode() {
		// The hash is taken from the name, which depends only on the code, so it stays consistent
		// with equals.
		return typeName().hashCode();
	}
	
	/**
	 * True only for the binary and character types, whose length varies per column.
	 */
	public boolean isVariationalSize() {
		switch (dataType) {
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			return true;
		}
		return false;
	}

	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(typeName()).append(":").append(dataType());
		// Formats as name:code, for example VARCHAR:12.
		return sbuf.substring(0);
	}

	
	/**
	 * BIT  constant data type.
	 */
	public static final JDBCType BIT;

	/**
	 * TINYINT  constant data type.
	 */
	public static final JDBCType TINYINT;

	/**
	 * SMALLINT  constant data type.
	 */
	public static final JDBCType SMALLINT;

	/**
	 * INTEGER  constant data type.
	 */
	public static final JDBCType INTEGER;

	/**
	 * BIGINT  constant data type.
	 */
	public static final JDBCType BIGINT;

	/**
	 * FLOAT  constant data type.
	 */
	public static final JDBCType FLOAT;

	/**
	 * REAL  constant data type.
	 */
	public static final JDBCType REAL;

	/**
	 * DOUBLE  constant data type.
	 */
	public static final JDBCType DOUBLE;

	/**
	 * NUMERIC  constant data type.
	 */
	public static final JDBCType NUMERIC;

	/**
	 * DECIMAL  constant data type.
	 */
	public static final JDBCType DECIMAL;

	/**
	 * CHAR  constant data type.
	 */
	public static final JDBCType CHAR;

	/**
	 * VARCHAR  constant data type.
	 */
	public static final JDBCType VARCHAR;

	/**
	 * LONGVARCHAR  constant data type.
	 */
	public static final JDBCType LONGVARCHAR;

	/**
	 * DATE  constant data type.
	 */
	public static final JDBCType DATE;

	/**
	 * TIME  constant data type.
	 */
	public static final JDBCType TIME;

	/**
	 * TIMESTAMP  constant data type.
	 */
	public static final JDBCType TIMESTAMP;

	/**
	 * BINARY  constant data type.
	 */
	public static final JDBCType BINARY;

	/**
	 * VARBINARY  constant data type.
	 */
	public static final JDBCType VARBINARY;

	/**
	 * LONGVARBINARY  constant data type.
	 */
	public static final JDBCType LONGVARBINARY;

	/**
	 * NULL  constant data type.
	 */
	public static final JDBCType NULL;

	/**
	 * OTHER  constant data type.
	 */
	public static final JDBCType OTHER;

	/**
	 * JAVA_OBJECT  constant data type.
	 */
	public static final JDBCType JAVA_OBJECT;

	/**
	 * DISTINCT  constant data type.
	 */
	public static final JDBCType DISTINCT;

	/**
	 * STRUCT  constant data type.
	 */
	public static final JDBCType STRUCT;

	/**
	 * ARRAY  constant data type.
	 */
	public static final JDBCType ARRAY;

	/**
	 * BLOB  constant data type.
	 */
	public static final JDBCType BLOB;

	/**
	 * CLOB  constant data type.
	 */
	public static final JDBCType CLOB;

	/**
	 * REF  constant data type.
	 */
	public static final JDBCType REF;

	/**
	 * DATALINK  constant data type.
	 */
	public static final JDBCType DATALINK;

	/**
	 * BOOLEAN  constant data type.
	 */
	public static final JDBCType BOOLEAN;


	static {
		nameByCode = new HashMap();
		codeByName = new HashMap();
		typeByCode = new HashMap();
		// Reads every declared field of java.sql.Types by reflection, so codes added in newer JDBC
		// versions are included without listing them here.
		try {
			Class cls = java.lang.Class.forName("java.sql.Types");
			java.lang.reflect.Field[] fieldTypes = cls.getDeclaredFields();
			for (int i = 0; i < fieldTypes.length; i ++) {
				String key = fieldTypes[i].getName();
				// getInt reads a static field, so the object argument is ignored.
				Integer index = new Integer(fieldTypes[i].getInt(fieldTypes[i]));
				nameByCode.put(index, key);
				codeByName.put(key, index);
				typeByCode.put(index, new JDBCType(index.intValue()));
			}
		} catch (Exception exp) {
			// On failure, the maps keep whatever entries were added before the error, and lookups
			// for the rest return null.
			exp.printStackTrace();
		}
		// The public constants are created independently of the maps above, so they exist even if
		// the reflection step fails.
		BIT					= new JDBCType(Types.BIT);
		TINYINT         	= new JDBCType(Types.TINYINT);
		SMALLINT        	= new JDBCType(Types.SMALLINT);
		INTEGER         	= new JDBCType(Types.INTEGER);
		BIGINT          	= new JDBCType(Types.BIGINT);
		FLOAT           	= new JDBCType(Types.FLOAT);
		REAL            	= new JDBCType(Types.REAL);
		DOUBLE          	= new JDBCType(Types.DOUBLE);
		NUMERIC         	= new JDBCType(Types.NUMERIC);
		DECIMAL         	= new JDBCType(Types.DECIMAL);
		CHAR            	= new JDBCType(Types.CHAR);
		VARCHAR         	= new JDBCType(Types.VARCHAR);
		LONGVARCHAR     	= new JDBCType(Types.LONGVARCHAR);
		DATE            	= new JDBCType(Types.DATE);
		TIME            	= new JDBCType(Types.TIME);
		TIMESTAMP       	= new JDBCType(Types.TIMESTAMP);
       	BINARY          	= new JDBCType(Types.BINARY);
        VARBINARY       	= new JDBCType(Types.VARBINARY);
        LONGVARBINARY   	= new JDBCType(Types.LONGVARBINARY);
        NULL            	= new JDBCType(Types.NULL);
        OTHER           	= new JDBCType(Types.OTHER);

        // JDBC 2.0
        JAVA_OBJECT     	= new JDBCType(Types.JAVA_OBJECT);
        DISTINCT        	= new JDBCType(Types.DISTINCT);
        STRUCT          	= new JDBCType(Types.STRUCT);
        ARRAY           	= new JDBCType(Types.ARRAY);
        BLOB            	= new JDBCType(Types.BLOB);
        CLOB            	= new JDBCType(Types.CLOB);
        REF             	= new JDBCType(Types.REF);
        DATALINK        	= new JDBCType(Types.DATALINK);
        BOOLEAN			= new JDBCType(Types.BOOLEAN);
	}
}
