/*
 * Describes one stored-procedure parameter: its direction, mapped SQL type, size and radix, plus a
 * string value the user can edit and a flag for prompting again. The constructor that takes a
 * DateTimeFormat fills a type-dependent default value for IN and INOUT parameters through
 * getDefaultValue. The static isValid and getSampleValue work on any ParaInterface, checking a
 * string against its SQL type or returning a hint text. Both need a DateTimeFormat for date, time
 * and timestamp types.
 */
package toolkit.db;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JResource;
import jet.log.JRLogger;

public class ProcParaInfo implements ParaInterface
{
    //Default Values for all the data types
    public static final String JDBC_FALSE = "0";
    /**
     * JDBC_FALSE and JDBC_TRUE are the only two strings isValid accepts for a BIT parameter, and
     * getDefaultValue uses JDBC_TRUE as the BIT default.
     */
    public static final String JDBC_TRUE = "1";
    public static final String INT_VALUE = "0";
    public static final String FLOAT_VALUE = "0.0";
    public static final String CHAR_VALUE = "";
    /**
     * Binary and character parameters default to the empty string, which isValid accepts for every
     * type.
     */
    public static final String BINARY_VALUE = "";

    public int iIndex;
    public String strName;
    /**
     * Direction code from DatabaseMetaData, such as procedureColumnIn, tested by isINParameter and
     * isOUTParameter.
     */
    public int iType;
    /**
     * Mapped SQL type code, compared against java.sql.Types constants by the default-value,
     * validation and sample switches.
     */
    public int iSQLType;
    public String strSQLTypeName;
    public int iPrecision;
    public int iLength;
    public short iScale;	// get the decimal # when it's number
    /**
     * Base used when isValid parses integer types; it is always positive after construction.
     */
    public short iRadix;
    public short iNullable;

    /**
     * Whether the value should be asked for again; getProcedureParams creates every entry with
     * true.
     */
    public boolean bPromptNextTime;

    /**
     * The DateTimeFormat constructor sets this to an empty string, which getDefaultValue may then
     * replace.
     */
    public String value = null;
    /**
     * Kept separately from value; only the constructor with a bIsNull argument sets it, and the
     * other constructors leave it false.
     */
    public boolean bIsNull = false;
    public String sResourceName = null;
    private static JRLogger logger = JRLogger.getLogger(ProcParaInfo.class.getName());

    public ProcParaInfo(
        int iIndex,
        String strName,
        int iType,
        int iSQLType,
        String strSQLTypeName,
        int iPrecision,
        int iLength,
        short iScale,
        short iRadix,
        short iNullable,
        boolean bPromptNextTime,
        String value)
    {
        this.iIndex = iIndex;
        this.strName = strName;
        this.iType = iType;
        this.iSQLType = iSQLType;
        this.strSQLTypeName = strSQLTypeName;
        this.iPrecision = iPrecision;
        this.iLength = iLength;
        this.iScale = iScale;
        // A radix of zero or less, for example a driver that reports 0, is stored as 10, so the
        // integer parsing in isValid always gets a positive base; a reported 16 is kept.
        if(null != Integer.valueOf(iRadix) && iRadix>0)
            this.iRadix = iRadix;
        else
            this.iRadix = 10;
        this.iNullable = iNullable;
        this.bPromptNextTime = bPromptNextTime;
        this.value = value;
    }

    public ProcParaInfo(
           int iIndex,
           String strName,
           int iType,
           int iSQLType,
           String strSQLTypeName,
           int iPrecision,
           int iLength,
           short iScale,
           short iRadix,
           short iNullable,
           boolean bPromptNextTime,
           String value,
           boolean bIsNull)
    {
        // All fields are assigned first through the other constructor, so the radix rule applies
        // here too, and then the null marker is recorded.
        this(iIndex,strName, iType,iSQLType,strSQLTypeName, iPrecision, iLength, iScale, iRadix, iNullable,bPromptNextTime,value);
        this.bIsNull=bIsNull;
    }

    public ProcParaInfo(
        int iIndex,
        String strName,
        int iType,
        int iSQLType,
        String strSQLTypeName,
        int iPrecision,
        int iLength,
        short iScale,
        short iRadix,
        short iNullable,
        boolean bPromptNextTime,
        DateTimeFormat dateTimeFormat)
    {
        // Starts value as an empty string, so an OUT parameter, or an IN parameter whose type has
        // no default case, keeps "" as its value.
        this(iIndex, strName, iType, iSQLType, strSQLTypeName, iPrecision, iLength, iScale, iRadix, iNullable,bPromptNextTime,"");

        //set default value according to it's type
        if(isINParameter())
            getDefaultValue(dateTimeFormat);
    }

    public String getName()
    {
        return strName;
    }

    public int getIndex()
    {
        return iIndex;
    }

    public int getType()
    {
        return iType;
    }

    public int getSQLType()
    {
        return iSQLType;
    }

    public String getSQLTypeName()
    {
        return strSQLTypeName;
    }

    public int getLength()
    {
        return iLength;
    }

    public short getScale()
    {
        return iScale;
    }

    public int getRadix()
    {
        return iRadix;
    }

    public String getValue()
    {
        return value;
    }

    public boolean getIfPrompt()
    {
        return bPromptNextTime;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setIfPrompt(boolean bPromptNextTime)
    {
        this.bPromptNextTime = bPromptNextTime;
    }

    public boolean isBinaryParameter()
    {
        switch(iSQLType)
        {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return true;
            default:
                return false;
        }
    }

    /**
     * INOUT counts as input here and as output in isOUTParameter, so one parameter can pass both
     * tests.
     */
    public boolean isINParameter()
    {
        return ((iType==DatabaseMetaData.procedureColumnIn) || (iType==DatabaseMetaData.procedureColumnInOut));
    }

    public boolean isOUTParameter(){
    	return ((iType==DatabaseMetaData.procedureColumnOut) || (iType==DatabaseMetaData.procedureColumnInOut));
    }

    /**
     * Applies the shared static rules to the current value; value must not be null, because
     * isValid calls length on it.
     */
    public boolean isValueValid(DateTimeFormat dateTimeFormat)
    {
        return isValid(this, value, dateTimeFormat);
    }

    // sets the default value according to the SQL type
    protected void getDefaultValue(DateTimeFormat dateTimeFormat)
    {
        // Overwrites value only for the listed types. For DATE, TIME and TIMESTAMP the value is
        // the current moment formatted with the matching pattern from dateTimeFormat, so
        // dateTimeFormat must not be null for those types.
        switch(iSQLType)
        {
            case Types.DATE:
                Date dateValue = new Date();

                value = new SimpleDateFormat(dateTimeFormat.getDateFormat())
                            .format(dateValue);
                break;
            case Types.TIME:
                dateValue = new Date();

                value = new SimpleDateFormat(dateTimeFormat.getTimeFormat())
                                .format(dateValue);
                break;
            case Types.TIMESTAMP:
                dateValue = new Date();

                value = new SimpleDateFormat(dateTimeFormat.getTimestampFormat())
                            .format(dateValue);
                break;
			case Types.BIT:
				value=JDBC_TRUE;
				break;
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                value = INT_VALUE;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                value = FLOAT_VALUE;
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                value = BINARY_VALUE;
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                value = CHAR_VALUE;
                break;
            default:
                break;
        } //switch(iSQLType)
    }

    /**
     * An empty string passes for every type before any parsing is done. Types without a case here,
     * such as CHAR or BINARY, also pass. Integer types are parsed in the parameter's radix and
     * must fit the Java type's range: TINYINT "200" in radix 10 overflows a byte and fails, and
     * INTEGER "ff" passes in radix 16 but fails in radix 10.
     */
    public static boolean isValid(ParaInterface paraInterface, String value, DateTimeFormat dateTimeFormat)
    {
        if(value.length() == 0)
            return true;

        boolean flag = true;

        try
        {
            switch(paraInterface.getSQLType())
            {
                case Types.BIT:
                    // BIT accepts exactly "0" or "1", so "true" or " 1" fails.
                    flag = (value.equals(JDBC_FALSE) || value.equals(JDBC_TRUE));
                    break;
                case Types.TIME:
                    SimpleDateFormat tmpTimeFormat = new SimpleDateFormat(dateTimeFormat.getTimeFormat());
                    // When the text does not fit the pattern, parse throws ParseException instead
                    // of returning null, so the failure reaches the catch below. parse(String) may
                    // also stop before the end of the text, so trailing characters after a
                    // matching prefix are not rejected.
                    flag = tmpTimeFormat.parse(value) != null;
                    break;
                case Types.DATE:
                    SimpleDateFormat tmpDateFormat = new SimpleDateFormat(dateTimeFormat.getDateFormat());
                    flag = tmpDateFormat.parse(value) != null;
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // The parsed number is thrown away; only whether parsing succeeds matters.
                    new BigDecimal(value); break;
                case Types.SMALLINT:
                    Short.parseShort(value,paraInterface.getRadix());
                    break;
                case Types.TINYINT:
                    Byte.parseByte(value,paraInterface.getRadix());
                    break;
                case Types.INTEGER:
                    Integer.parseInt(value,paraInterface.getRadix());
                    break;
                case Types.BIGINT:
                    Long.parseLong(value,paraInterface.getRadix());
                    break;
                case Types.FLOAT:
                    // FLOAT and DOUBLE are both checked as a Java double, and REAL is checked as a
                    // float.
                    new Double(value);
                    break;
                case Types.DOUBLE:
                    new Double(value);
                    break;
                case Types.REAL:
                    new Float(value);
                    break;
                case Types.TIMESTAMP:
                    SimpleDateFormat tmpDateTimeFormat = new SimpleDateFormat(dateTimeFormat.getTimestampFormat());
                    flag =  tmpDateTimeFormat.parse(value) != null;
                    break;
            }
        }// try
        catch (NumberFormatException nfe)
        {
            if (logger.isErrorEnabled()){
                logger.error("",nfe);
            }
            flag =  false;
        }
        catch (IllegalArgumentException iae)
        {
            // This also catches the IllegalArgumentException a SimpleDateFormat constructor throws
            // for an unusable pattern. NumberFormatException is a subclass and is handled by the
            // earlier catch.
            if(logger.isErrorEnabled()){
                logger.error("",iae);
            }
            flag = false;
        }
        catch (ParseException ex)
        {
            if(logger.isErrorEnabled()){
                logger.error("",ex);
            }
            flag = false;
        }
        // Each caught failure has already been logged at error level and turned into false, so
        // those exceptions do not reach the caller.
        return flag;
    }

    /**
     * Returns a sample of a valid value for the parameter's SQL type.
     **/
    public static String getSampleValue(ParaInterface paraInterface, DateTimeFormat dateTimeFormat)
    {
        String sample = null;
        // All four resource texts are looked up by key on every call, whatever the type.
        String anOr = JResource.getMessage ("CAT_98");
        String anNum = JResource.getMessage ("CAT_99");
        String aDec = JResource.getMessage ("CAT_100");
        String aString = JResource.getMessage ("CAT_101");

        // Date, time and timestamp types return the pattern itself as the hint, and BIT puts the
        // anOr text between 0 and 1. Any type not listed, binary types included, leaves sample
        // null.
        switch(paraInterface.getSQLType())
        {
            case Types.BIT:
                sample = "0 " + anOr + " " + "1";
                break;
            case Types.TIME:
                sample = dateTimeFormat.getTimeFormat();
                break;
            case Types.DATE:
                sample = dateTimeFormat.getDateFormat();
                break;
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                sample = anNum;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                sample = aDec;
                break;
            case Types.TIMESTAMP:
                sample = dateTimeFormat.getTimestampFormat();
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                sample = aString;
        }
        return  sample;
    }

    /**
     * Returns resource name
     *
     * @return String Resource name
     */
    public String getResourceName()
    {
        return sResourceName;
    }

    /**
     * Sets resource name
     *
     * @param _sResurceName String Resource name
     */
    public void setResourceName(String _sResurceName)
    {
        sResourceName = _sResurceName;
    }
}
