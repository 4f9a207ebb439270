/*
 * Describes a dynamic raw data query whose source comes from a DataDescription. Setting the
 * description copies catalog, data source and query name into the inherited data source settings,
 * and for some type codes also the policy and where portion. check() branches on the description's
 * type code: exact codes decide whether the inherited checks run, and bit tests on the same code
 * choose which name lookups and rewrites follow. For one type code the description carries a JDBC
 * ResultSet; check prints its metadata at debug level and close closes it.
 */
package jet.dataengine8.query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.JetRptFormula;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class DynamicQuery extends DataSourceQuery implements JDynamicQuery {
  private DataDescription dataDescription;
  private static String dumpTag = "DynamicQuery";
  /**
   * Starts as the shared empty array. The setter ignores null, so only clearMemory makes this
   * null.
   */
  private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;

  public DynamicQuery (QueryManager manager, int id) throws DSException {
    super(manager, id);
    log.externalDebug(1007, 
      new Object[] {"Dynamic Query", "" + id});
  }

  @Override
  public DataDescription getDataDescription() throws DSException {
    super.checkClose();
    return dataDescription;
  }

  @Override
  public void setDataDescription(DataDescription dataDescription) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.dataDescription = dataDescription;
    // These three codes copy all five settings through the inherited setters, which repeat the
    // closed and changeable checks.
    if (dataDescription.getType() == 1840903 ||
      dataDescription.getType() == 1959688 ||
      dataDescription.getType() == 3933963) {
      setCatalog(dataDescription.getCatalog());
      setDataSourceName(dataDescription.getDataSourceName());
      setQueryName(dataDescription.getQueryName());
      setPolicy(dataDescription.getPolicyString());
      setWherePortion(dataDescription.getWherePortionString());
    }
    // These two codes copy only catalog, data source and query name; any other code stores the
    // description alone.
    if (dataDescription.getType() == 132864 ||
     dataDescription.getType() == 2232076 ) {
      setCatalog(dataDescription.getCatalog());
      setDataSourceName(dataDescription.getDataSourceName());
      setQueryName(dataDescription.getQueryName());
    }
  }

  @Override
  public JetRptFormula[] getPass1Formulas() throws DSException {
    super.checkClose();
    return pass1Formulas.clone();
  }

  @Override
  public void setPass1Formulas(JetRptFormula[] newPass1Formulas) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    if (newPass1Formulas != null) {
    // Cloned, so later changes to the caller's array do not reach this query.
    pass1Formulas = newPass1Formulas.clone();
    }
  }

  @Override
  public void check() throws DSException, JRStopEngineException {
    // The description is required, and its null check runs before any inherited check.
    if (dataDescription == null) {
      throw new DSException(1059);
    }

    // The inherited data source checks run only for these five exact codes; every other code skips
    // them.
    if (dataDescription.getType() == 1840903 ||
      dataDescription.getType() == 1959688 ||
      dataDescription.getType() == 3933963 ||
      dataDescription.getType() == 132864 ||
      dataDescription.getType() == 2232076) {
      super.check();
    }

    // print out ResultSet information
    if (log.isDebugEnabled()) {    
      // Only for this code and a non-null result set, one debug line is built with all column
      // names, then labels, then JDBC type codes. Columns are numbered from 1.
      if (dataDescription.getType() == 132864 
        && dataDescription.getResultSet() != null) {
      StringBuffer buf= new StringBuffer();
        
        try {
        ResultSetMetaData meta = dataDescription.getResultSet().getMetaData();
        int nCount = meta.getColumnCount();
        int[] typeArr = new int[nCount+1];
        for (int nIndex=1; nIndex<=nCount; nIndex++){        
          typeArr[nIndex] = meta.getColumnType(nIndex);
          buf.append("ColumnName: " + meta.getColumnName(nIndex));
        }
        buf.append("\t");
        for (int nIndex=1; nIndex<=nCount; nIndex++){        
          buf.append(" ColumnLabel: " + meta.getColumnLabel(nIndex));
        }
        buf.append("\t");
        for (int nIndex=1; nIndex<=nCount; nIndex++){        
          buf.append(" dataType: " + meta.getColumnType(nIndex));
        }
        buf.append("\t");
        } catch(SQLException e) {
        }
        // If reading the metadata throws, whatever was appended before the failure is still
        // logged.
        log.debug(buf.toString());
      }
    }

    // Every type code needs at least one mapping name.
    if (mappingNames == null || mappingNames.length < 1) {
      throw new DSException(1060);
    }
    // The bit tests below are independent. For example, 132864 is 0x20700, so it passes all three
    // of them.
    if ((dataDescription.getType() & 0x100) == 
      0x100) {
      JetUUniverse catalog = dataDescription.getCatalog();
      String dataSourceName = dataDescription.getDataSourceName();
      checkDataSourceName(catalog, dataSourceName);
      checkMappingName(catalog, dataSourceName);
      if (parameterValueList != null &&
      parameterValueList != ParameterValueList.NULL_ParameterList) {
        parameterValueList.updateParameterName(
          catalog.getDatabase(dataSourceName));
      }
      filters = ExpressionToolKit.replaceAllName(
          catalog.getDatabase(dataSourceName), filters);      
    }

    // When bit 0x400 is set, only the query name is checked against the catalog.
    if ((dataDescription.getType() & 0x400) ==
      0x400) {
      
      checkQueryName(dataDescription.getCatalog(),
        dataDescription.getDataSourceName(),
        dataDescription.getQueryName());
    }

    // For each binding, the mapping name is looked up in the database. A found resource replaces
    // the entry in the returned array with the resource's name and the same field index; names
    // that are not found keep their entry.
    if ((dataDescription.getType() & 0x20000) ==
      0x20000 ) {
      MappingNameBindInfo[] mappingNameBindInfoRefs = 
      dataDescription.getMappingNameBindInfoRefs();
      JetUDatabase db = dataDescription.getCatalog().getDatabase(
      dataDescription.getDataSourceName());
      int len = mappingNameBindInfoRefs.length;
      for (int i = 0; i < len; ++i) {
      MappingNameBindInfo mappingNameBindInfoRef = mappingNameBindInfoRefs[i];
      JetUResourceEntity rec = db.getResourceByName(
          mappingNameBindInfoRef.getMappingName());
      if (rec != null) {
        mappingNameBindInfoRef = new MappingNameBindInfo(
        rec.getResourceName(),
        mappingNameBindInfoRef.getFieldIndex());
        mappingNameBindInfoRefs[i] = mappingNameBindInfoRef;
      }
      }
    }
  }

  @Override
  public void dump() throws DSException {
    checkClose();

    if (!log.isDebugEnabled()) {
      return;
    }

    log.debug("Dynamic query: ");
    log.indent(dumpTag);
  
    // The inherited dump runs before the description and the pass-1 formula names are printed
    // under the same indent.
    super.dump();
    if (dataDescription == null) {
      log.debug("data description is null.");
    }
    else {
      dataDescription.dump();
    }
    
    log.debug("Pass1 formulas: size = " + pass1Formulas.length);
    log.indent(dumpTag);
    int len = pass1Formulas.length;
    for (int i = 0; i < len; i++) {
      JetRptFormula p1f = pass1Formulas[i];
      log.debug(p1f.getName());
    }
    log.deIndent(dumpTag);
    log.debug("End Pass1 formulas.");

    log.deIndent(dumpTag);
    log.debug("End Dynamic query.");
  }

  @Override
  public JQuery copy(int newId) throws DSException {
    super.checkClose();
    DynamicQuery newQuery = new DynamicQuery(manager, newId);

    copyRawDataQuery(newQuery);
    // The clone goes through setDataDescription, so the copy's catalog, names and, for some codes,
    // policy are refreshed from it under the new query's changeable check.
    if(dataDescription != null)
      newQuery.setDataDescription((DataDescription) dataDescription.clone());    

    // Unlike the data description, the mapping names array is cloned here.
    newQuery.mappingNames = mappingNames.clone();
    // The shared empty array is kept rather than cloned.
    if(pass1Formulas != ZERO_FORMULA_ARRAY)
      newQuery.pass1Formulas = pass1Formulas.clone();     
    
    return newQuery;
  }

  @Override
  public boolean supportPushdown() {
    // Pushdown is allowed only for these two exact codes.
    if (dataDescription.getType() == 1959688
          || dataDescription.getType() == 1840903)
          return true;
    return false;
  }

  @Override
  protected void clearMemory() {
    super.clearMemory();
    dataDescription = null;
    pass1Formulas = null;
  }

  /**
   * The result set is read before super.close(), which may clear dataDescription through
   * clearMemory; a null description is skipped here.
   */
  @Override
  public void close() throws DSException {
    ResultSet rs = null;
    if (dataDescription != null && dataDescription.getType() == 132864)
      rs = dataDescription.getResultSet();

    super.close();

    if (rs != null) {
      try {
        // An SQLException from closing is ignored, so close still completes.
        rs.close();
      } catch (SQLException e) {
      }

    }
  }

}
