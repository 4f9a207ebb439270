/*
 * Handles JREnhancedUserDataSource classes, whose parameters can be held as java.util.Properties
 * instead of a raw string. initialize serialises the properties to text, fetches the result set
 * without metadata and always passes it to setResultSet. It then refreshes the column tree's
 * columns when a tree is attached. Unlike the parent, no parameter references are resolved and no
 * Oracle handling is done.
 */
package toolkit.db;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.log.JRLogger;

public class EnhancedDataSourceInfo extends DataSourceInfo {
    /**
     * Decides whether getParameterString serialises props or returns the parent's raw string.
     * Every constructor sets it.
     */
    boolean useProperties = true;
    protected Properties props = new Properties();

    boolean selChanged = false; // selection changed
    protected ColumnInfoTree colinfoTree = null;   // tree structure for selected columns

    /**
     * constructor with parameter set as property string
     */
    public EnhancedDataSourceInfo(String name, String dsClassName, String paras,
                                  Vector columns) {
        super(name, dsClassName, paras, columns);
        useProperties = false;
    }

    public EnhancedDataSourceInfo(String name, String dsClassName, String paras) {
        super(name, dsClassName, paras);
        useProperties = false;
    }

    /**
     * constructor with parameter set as java properties
     */
    public EnhancedDataSourceInfo(String name, String dsClassName,Properties props) {
        super(name, dsClassName, "");
        useProperties = true;
        this.props = props;
    }

    /**
     * constructor with empty parameter
     */
    public EnhancedDataSourceInfo(String name, String dsClassName) {
        this(name, dsClassName, new Properties());
    }

    /**
     * Ignores bSpecifyMetaData and any columns already known, and always replaces them from the
     * fetched result set.
     */
    public void initialize() throws LoadUserDataSourceException // override the parent
    {
        String catalog = getParameterString();
        logger.debug("Catalog\n" + catalog);

        try
        {
            Object obj = Class.forName(strClassName).newInstance();
            if (! (obj instanceof JREnhancedUserDataSource))
            {
                throw new LoadUserDataSourceException(6,
                                                      strClassName);
            }

            ResultSet resultSet = ((JREnhancedUserDataSource) obj).getResultSet(
                    catalog, null,false); // no metadata
            if (resultSet == null) {
                throw new LoadUserDataSourceException(8,
                                                      strClassName);
            }

            setResultSet(resultSet);
            ((JRUserDataSource) obj).releaseResultSet();
        }
        catch (ClassNotFoundException ex) {
            throw new LoadUserDataSourceException(1, strClassName);
        }
        catch (InstantiationException ex) {
            throw new LoadUserDataSourceException(2, strClassName);
        }
        catch (IllegalAccessException ex) {
            throw new LoadUserDataSourceException(3, strClassName);
        }
        catch (SQLException e) {
            throw new LoadUserDataSourceException(-1,
                                                  e.getMessage());
        }
        // update order info in tree
        if (colinfoTree != null) {
            colinfoTree.setColumnInfos(vecColumns);

        }
    }

    private static JRLogger logger = JRLogger.getLogger(EnhancedDataSourceInfo.class.getName());

    /**
     * Takes effect on the next getParameterString call. It has no effect while useProperties is
     * false, because the raw string is used then.
     */
    public void setProperty(String key, String value) {
        props.put(key, value);
    }

    public ColumnInfoTree getColumnInfoTree() {
        return colinfoTree;
    }

    public void setColumnInfoTree(ColumnInfoTree colinfoTree) {
        this.colinfoTree = colinfoTree;
    }

    public boolean isSelChanged() {
        return selChanged;
    }
    public void setSelChanged(boolean b) {
        this.selChanged = b;
    }

    /**
     * Serialises props in properties-file format with Properties.save and decodes the bytes as ISO
     * 8859-1. The text is stored through setParameter, so getParameter returns it afterwards.
     */
    public String getParameterString() throws LoadUserDataSourceException {
        if (!useProperties)
            return super.getParameter();
        else {
            ByteArrayOutputStream bbout = new ByteArrayOutputStream();
            props.save(bbout, "");
            StringBuffer result = new StringBuffer();

            try {
                result= new StringBuffer(bbout.toString("8859_1"));
            }
            catch (UnsupportedEncodingException e) {
                // this can never happen
                throw new LoadUserDataSourceException( 77777777, "UnsupportedEncodingException 8859_1" );
            }
            setParameter(result.toString());
            return result.toString();
        }
    }

}
