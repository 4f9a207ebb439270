/*
 * Exception for invalid procedure parameters. It is built either for one named parameter or as an
 * accumulator of ProcParaInfo entries added one by one.
 */
package toolkit.db;

import java.util.Vector;

import jet.JResource;

/**
 * Exception that indicate all invalid parameter and invalid input value
 * @see ProcParaInfo
 */
public class ParameterFormatInvalid extends Exception
{
    private String parameterName;
    Vector invalidParameters = null;
    /**
     * Only this constructor creates the list, so add needs an instance made this way.
     */
    public ParameterFormatInvalid()
    {
        invalidParameters = new Vector();
    }
    public ParameterFormatInvalid(String para)
    {
        super(JResource.getMessage("CAT_73", para));
        this.parameterName = para;
    }
    public void add(ProcParaInfo aInvalidParameter)
    {
        invalidParameters.addElement(aInvalidParameter );
    }
    public boolean hasInvalidParameter()
    {
        if( null != invalidParameters)
           return invalidParameters.size() > 0 ? true : false; 
        return false;
    }
    /**
     * With a list, this builds one resource message per entry from its value, name and SQL type
     * name, each ending in a newline, and an empty list gives an empty string. Without a list, it
     * returns the message made from the parameter name.
     */
    public String getMessage()
    {
        if( null == invalidParameters)
            return super.getMessage();
        String result = "";
        int number = invalidParameters.size();
        ProcParaInfo aInvalidParameter = null;
        for( int i=0; i< number; i++)
        {
            aInvalidParameter = (ProcParaInfo)invalidParameters.elementAt(i);
            result = result + JResource.getMessage("CAT_PROCEDURE_ADD_9",
                    new String[]{aInvalidParameter.getValue(),aInvalidParameter.getName(),
                    aInvalidParameter.getSQLTypeName()} )+"\n";

        }
        return result;
    }
    public String getParameterName()
    {
        return parameterName;
    }
}
