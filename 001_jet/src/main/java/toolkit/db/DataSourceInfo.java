/*
 * Describes a user data source by name, class name and parameter string, and loads its column
 * metadata in initialize by instantiating that class through reflection. Before loading,
 * resolveParaString replaces each parameter reference in the parameter string with a value from
 * the host variable container. When a format is registered for the name in paramNameFormatPairs,
 * that value is formatted with it. For the Oracle procedure source, values with commas, semicolons
 * or ampersands get doubled backslashes, and login details can be copied from the universe's JDBC
 * connection. setParamNameFormatPair and a host variable container must be supplied before any
 * reference can be resolved.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

public class DataSourceInfo extends ResultSetInfo
{
    protected String strDSName;
    protected String strDescription;
    protected String strClassName;
    protected String strParameter;
    /**
     * True when the caller gave the column list, so initialize does not overwrite it from the
     * loaded result set.
     */
    protected boolean bSpecifyMetaData = false;

    /**
     * Supplies the values substituted into the parameter string. getParaDefaultValue dereferences
     * it, so it must be set before initialize whenever the string holds parameter references.
     */
    JRUDSHostVariableContainer hostVariableContainer;
    /**
     * Set only by the six-argument constructor. initialize reads it, with debugInfo, to reach a
     * JDBC connection for the Oracle procedure source.
     */
    private JetUUniverse universe;
    private String debugInfo;

    private static JRLogger logger = JRLogger.getLogger(DataSourceInfo.class.getName());
    /**
     * Names present here are formatted from their ParamDesc with the mapped format. Other names
     * are read directly from the host variable container.
     */
    private Hashtable paramNameFormatPairs;

    public DataSourceInfo() {
    }

    public DataSourceInfo(String name, String dsClassName, String paras)
    {
        this.strDSName = name;
        this.strClassName = dsClassName;
        this.strParameter = paras;
    }

    public DataSourceInfo(String name, String dsClassName, String paras, JRUDSHostVariableContainer hostVariableContainer)
    {
        this.strDSName = name;
        this.strClassName = dsClassName;
        this.strParameter = paras;
        this.hostVariableContainer = hostVariableContainer;
    }

    public DataSourceInfo(JetUUniverse universe, String debugInfo,String name, String dsClassName,
                          String paras, JRUDSHostVariableContainer hostVariableContainer)
    {
        this.universe= universe;
        this.debugInfo = debugInfo;
        this.strDSName = name;
        this.strClassName = dsClassName;
        this.strParameter = paras;
        this.hostVariableContainer = hostVariableContainer;
    }

    /**
     * Giving the columns marks the metadata as specified, so initialize keeps them rather than
     * replacing them from the loaded result set.
     */
    public DataSourceInfo(String name, String dsClassName, String paras, Vector columns)
    {
        this.strDSName = name;
        this.strClassName = dsClassName;
        this.strParameter = paras;
        this.vecColumns = columns;
        bSpecifyMetaData = true;
    }

    public DataSourceInfo(String name, String dsClassName, String paras, Vector columns,
                          JRUDSHostVariableContainer hostVariableContainer)
    {
        this.strDSName = name;
        this.strClassName = dsClassName;
        this.strParameter = paras;
        this.vecColumns = columns;
        this.hostVariableContainer = hostVariableContainer;
        bSpecifyMetaData = true;
    }

    public void initialize() throws LoadUserDataSourceException
    {
        // This is an exact class-name match, so a subclass of OracleProcedureUDS gets no
        // Oracle login or escaping. It is set first, as resolving the parameters escapes by it.
        if (strClassName.equals("jet.datasource.oracle.OracleProcedureUDS"))
        {
            bOracleRS = true;
        }
        // References are resolved first, so the catalog handed to the data source holds literal
        // values.
        String catalog = resolveParaString(strParameter);
        if (logger.isDebugEnabled())logger.debug("Catalog\n" + catalog);

        try
        {
            // The class needs an accessible no-argument constructor. Reflection failures become
            // LoadUserDataSourceException codes 1 to 3 below.
            Object obj = Class.forName(strClassName).newInstance();

            if ( !(obj instanceof JRResultSet) && !(obj instanceof JRUserDataSource))
            {
                throw new LoadUserDataSourceException(6, strClassName);
            }

            // Metadata is loaded only when no columns are known yet and the class is a
            // JRUserDataSource. A plain JRResultSet passes the type check above but loads nothing
            // here.
            if (vecColumns.size() == 0 && obj instanceof JRUserDataSource)
            {
                // When the catalog names neither DRIVER nor URL, the Oracle source takes user,
                // URL, driver and password from the universe's JDBC connection. With any other
                // connection type they stay unset.
                if ((bOracleRS) && (catalog.indexOf("DRIVER") == -1) && (catalog.indexOf("URL") == -1))
                {
                    JetUConnection conn = this.universe.getDatabase(debugInfo).getConnection();
                    if (conn instanceof JetUJDBCConnection)
                    {
                        JetUJDBCConnection jdbcConn = (JetUJDBCConnection)conn;
                         ((OracleProcedureUDS)obj).setUserName(jdbcConn.getUID());
                         ((OracleProcedureUDS)obj).setURL(jdbcConn.getURL());
                         ((OracleProcedureUDS)obj).setDriverName(jdbcConn.getJdbcDriver());
                         ((OracleProcedureUDS)obj).setPassword(jdbcConn.getPSWD());
                    }
                }

                // A null result set is reported as code 8 instead of reaching setResultSet.
                ResultSet resultSet = ((JRUserDataSource) obj).getResultSet(catalog);
                if (resultSet == null)
                {
                    throw new LoadUserDataSourceException(8, strClassName);
                }

                // With caller-specified metadata, the result set is only checked for null and then
                // released.
                if(!bSpecifyMetaData)
                {
                    setResultSet(resultSet);
                }
                ( (JRUserDataSource) obj).releaseResultSet();
            }

            return;
        }
        catch (ClassNotFoundException ex)
        {
            throw new LoadUserDataSourceException(1, strClassName);
        }
        catch (InstantiationException ex)
        {
            throw new LoadUserDataSourceException(2, strClassName);
        }
        catch (IllegalAccessException ex)
        {
            throw new LoadUserDataSourceException(3, strClassName);
        } catch (SQLException e) {
            // An SQL error keeps only its message, under code -1.
            throw new LoadUserDataSourceException(-1, e.getMessage());
        }
    }

    public String
    getDSName()
    {
        return strDSName;
    }

    public void setDSName(String _strName)
    {
        strDSName = _strName;
    }

    public String getDescription()
    {
        return strDescription;
    }

    public void setDescription(String _strDescription)
    {
        strDescription = _strDescription;
    }

    public String getClassName()
    {
        return strClassName;
    }

    public void setClassName(String _strClassName)
    {
        strClassName = _strClassName;
    }

    public String
    getParameter()
    {
        return strParameter;
    }

    public void setParameter(String _strParameter)
    {
        strParameter = _strParameter;
    }

    public boolean isSpecifyMetaData() {
        return bSpecifyMetaData;
    }

    public void setSpecifyMetaData(boolean _bMetaData)
    {
        bSpecifyMetaData = _bMetaData;
    }

    /**
     * Rebuilds the string piece by piece. The text DbTools leaves in strNoParameter is appended
     * before each reference, and once more after the loop for the tail. Ordinary references become
     * their resolved values. Names that DbTools.isSpecialField recognises are emitted again as "@"
     * plus the name.
     */
    public String resolveParaString(String strTemp) throws LoadUserDataSourceException
    {
        StringBuffer sb = new StringBuffer();
        StringBuffer sTemp = new StringBuffer(strTemp);
        StringBuffer strNoParameter = new StringBuffer();
        String paraName = null;
        while ( (paraName = DbTools.getFirstParameterNameInString(sTemp, strNoParameter)) != null)
        {
            sb.append(strNoParameter);
            if (DbTools.isSpecialField(paraName) == -1)
                sb.append(getParaDefaultValue(paraName));
            else
                sb.append("@"+paraName);
        }
        sb.append(strNoParameter);
        return sb.toString();
    }

    public void
    setParamNameFormatPair(Hashtable paramNameFormatPairs) {
        this.paramNameFormatPairs = paramNameFormatPairs;
    }

    public Hashtable
    getParamNameFormatPair() {
        return paramNameFormatPairs;
    }

    /**
     * When a format is registered for paraName, the name is matched case-insensitively against the
     * host variables. A String parameter yields its default value, and any other type yields the
     * display text of its current value under the registered format and the default locale.
     * Without a registered format, the host variable's value is taken through toString. An
     * unmatched name throws code 7 in both branches.
     */
    public String getParaDefaultValue(String paraName) throws LoadUserDataSourceException {
        Vector vecParas = hostVariableContainer.getHostVariables();
        String format = (String) paramNameFormatPairs.get(paraName);
        if (format != null) {
            for (int i = 0; i < vecParas.size(); i++) {
                JetUParameter para = (JetUParameter) vecParas.elementAt(i);
                if (para.getParamDesc().name.equalsIgnoreCase(paraName)) {
                    ParamDesc paramDesc = para.getParamDesc();
                    if (paramDesc.type.equalsIgnoreCase("String")) {
                        if (bOracleRS)
                            return escapeIfNeeded(paramDesc.getDefaultValue(), strParameter);
                        else
                            return paramDesc.getDefaultValue();
                    }
                    else {
                        // The registered format applies only to this call. The parameter's own
                        // format is put back afterwards, so later readers of the ParamDesc see it
                        // unchanged.
                        String origFormat = paramDesc.getFormat();
                        paramDesc.setFormat(format);
                        String defaultValue =
                                paramDesc.getDisplayValue(paramDesc.getValue(), Locale.
                                                          getDefault());
                        paramDesc.setFormat(origFormat);
                        if (bOracleRS)
                            return escapeIfNeeded(defaultValue, strParameter);
                        else
                            return defaultValue;
                    }
                }
            }
            throw new LoadUserDataSourceException(7,
                                                  paraName);
        }
        else {
            // This branch escapes the value whether or not the source is the Oracle procedure.
            JRParameter parameter = hostVariableContainer.getHostVariable(paraName);
            if (parameter != null)
                return escapeIfNeeded(parameter.getValue().toString(), strParameter);
            else
                throw new LoadUserDataSourceException(7, paraName);
        }

    }
    private static char commaChar = ',';
    private static char escapeChar = '\\';
    /**
     * When the raw parameter string contains this marker, escapeValue leaves the last two commas
     * of a value unescaped.
     */
    private static String inParamMarker = "INPARAMVALUE";
    private static char semicolonChar = ';';
    private static char ampersandChar = '&';
    // escape special characters when the value contains a comma, semicolon or ampersand
    private String escapeIfNeeded(String value, String inParamStr) {
        if (value == null) {
            return null;
        }
        if (value.indexOf(commaChar) != -1 || value.indexOf(semicolonChar) != -1 || value.indexOf(ampersandChar) != -1) {
            value = escapeValue(value, inParamStr);
        }
        return value;
    }

    /**
     * Inserts two backslashes before each character the mode selects. inParamStr is the raw
     * parameter string and is only searched for the IN-parameter marker.
     */
    private String escapeValue(String value, String inParamStr) {
        StringBuffer result = new StringBuffer();
        char[] chars = value.toCharArray();
        String outStr = "";
        // In plain mode, commas and ampersands are escaped and semicolons pass through, so "a,b"
        // becomes a, two backslashes, comma, b.
        if (inParamStr.indexOf(DataSourceInfo.inParamMarker) == -1) {
            // escape every "," and "&" when it is not an IN parameter
            for (int i=0; i<chars.length; i++) {
                  if (chars[i] == DataSourceInfo.commaChar) {
                      result.append(DataSourceInfo.escapeChar);
                      result.append(DataSourceInfo.escapeChar); // double the escape char
                  } else if (chars[i] == DataSourceInfo.ampersandChar) {
                        result.append(DataSourceInfo.escapeChar);
                        result.append(DataSourceInfo.escapeChar); // double the escape char

                  }
                  result.append(chars[i]);
            }
            outStr = result.toString();
        }
        else {
            // escape every ";" and "&" and all but the last 2 "," when it is an IN parameter
            int comCount = 0;
            // Scanning from the end builds the value reversed, which lets comCount spare the last
            // two commas. For "a,b,c,d" only the first comma gets escapes, giving a, two
            // backslashes, comma, then "b,c,d".
            for (int i=chars.length-1; i>=0; i--) {

                  if (chars[i] == DataSourceInfo.semicolonChar) {
                      result.append(DataSourceInfo.escapeChar);
                      result.append(DataSourceInfo.escapeChar); // double the escape char
                  }
                  else if (chars[i] == DataSourceInfo.commaChar) {
                      if (++comCount > 2){
                          result.append(DataSourceInfo.escapeChar);
                          result.append(DataSourceInfo.escapeChar); // double the escape char
                      }
                  }
                  else if (chars[i] == DataSourceInfo.ampersandChar) {
                      result.append(DataSourceInfo.escapeChar);
                      result.append(DataSourceInfo.escapeChar); // double the escape char

                  }
                  result.append(chars[i]);
            }
            // The second backward pass restores forward order. In the reversed text the two
            // escapes sit just before their character, so each special character found with a
            // backslash before it is emitted after both backslashes, and the index skips the pair.
            char[] chars1 = result.toString().toCharArray(); // the result now contains the extra escape char
            for (int i=chars1.length-1; i>=0; i--) {
                  if (chars1[i] == DataSourceInfo.semicolonChar) {
                      if (chars1[i-1] == DataSourceInfo.escapeChar) { // append another escape char to the one that is already there
                          outStr = outStr + chars1[i-1];
                          outStr = outStr + chars1[i-1];
                          outStr = outStr + chars1[i];
                          i -= 2;
                          continue;
                      }

                  }
                  else if (chars1[i] == DataSourceInfo.commaChar) {
                      // Only a comma can be at index 0 here. Every semicolon and ampersand had two
                      // backslashes appended before it in the reversed text.
                      if (i > 0 && chars1[i-1] == DataSourceInfo.escapeChar) {
                          outStr = outStr + chars1[i-1];
                          outStr = outStr + chars1[i-1];
                          outStr = outStr + chars1[i];
                          i -= 2;
                          continue;
                      }
                  }
                  else if (chars1[i] == DataSourceInfo.ampersandChar) {
                      if (chars1[i-1] == DataSourceInfo.escapeChar) {
                          outStr = outStr + chars1[i-1];
                          outStr = outStr + chars1[i-1];
                          outStr = outStr + chars1[i];
                          i -= 2;
                          continue;
                      }
                  }
                  outStr = outStr + chars1[i];
            }
        }
        return outStr;
    }
}
