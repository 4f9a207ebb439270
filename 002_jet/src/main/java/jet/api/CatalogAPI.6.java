/*
 * Exposes a catalog (universe) to callers by name: public methods take resource names, optionally
 * with a tunnel name that selects another database through findDatabase, and return plain strings,
 * booleans or string arrays. Each public overload resolves its target from apiUniverse and passes
 * it to a package-private worker or shared loop, so the main-database and tunnel variants behave
 * alike. Most entry points reset the message state with clearMsg and set the static current
 * universe before touching catalog objects; because that setting is static, it is shared across
 * every instance. Formula checking temporarily edits the database, reparses all formulas, then
 * undoes the edit. Array-returning lookups that find nothing return an empty array rather than
 * null.
 */
package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;

/**
 * API for processing and manipulating the objects of a catalog (universe):
 * <ul>
 *   <li> formulas
 *   <li> summaries
 *   <li> sql queries
 *   <li> user data sources
 *   <li> procedures
 * </ul>
 */
public class CatalogAPI extends API {
    
   /**
    * Universe that every public method works on; methods that dereference it directly throw
    * NullPointerException when it is null.
    */
   JetUUniverse apiUniverse;

   /**
    * Copies a summary special-function handle into the matching API info object, chosen by
    * handle.getType(). Each case builds one SpecFunc*Info subclass, copies the shared other-name
    * and description, then casts the handle to the matching JetUSpecFunc* subtype to copy that
    * subtype's own settings. The type code must agree with the handle's runtime class, otherwise
    * the cast throws ClassCastException. Any code other than 1 to 4 reaches default and returns
    * null, so callers must check for null.
    */
   private SpecFuncInfo toSpecFuncInfo(JetUSpecFuncInfo handle)
   {
        SpecFuncInfo specFunc = null;
        switch(handle.getType())
        {
            // Type 2 is read as a date-time function: interval number, unit, bench point, zone
            // offset and first day of week are copied. Only this case copies the interval number.
            case 2:
               {   
                  specFunc = new SpecFuncDateTimeInfo();
                  specFunc.setOtherName(handle.getOtherName());
                  specFunc.setDesc(handle.getDesc());
                  specFunc.setInterNum(((JetUSpecFuncDateTime)handle).getInterNum());
                  ((SpecFuncDateTimeInfo)specFunc).setUnit(((JetUSpecFuncDateTime)handle).getUnit());
                  ((SpecFuncDateTimeInfo)specFunc).setBenchPoint(((JetUSpecFuncDateTime)handle).getBenchPoint());
                  ((SpecFuncDateTimeInfo)specFunc).setZoneOffset(((JetUSpecFuncDateTime)handle).getZoneOffset());
                  ((SpecFuncDateTimeInfo)specFunc).setFirstDayOfWeek(((JetUSpecFuncDateTime)handle).getfirstDayOfWeek());
                  
               }
            break;
            // Type 4 is read as a numeric function; its start point is the only setting copied
            // beyond the shared fields.
            case 4:
            {
               specFunc = new SpecFuncNumInfo();
                specFunc.setOtherName(((JetUSpecFuncInfo)handle).getOtherName());
                specFunc.setDesc(((JetUSpecFuncInfo)handle).getDesc());
                ((SpecFuncNumInfo)specFunc).setStartPoint(((JetUSpecFuncNum)handle).getStartPoint());
            }   
            break;
            // Type 1 is read as a string function: direction, case sensitivity and the
            // convert-group-name setting are copied.
            case 1:
            {  
                specFunc = new SpecFuncStringInfo();
                specFunc.setOtherName(((JetUSpecFuncInfo)handle).getOtherName());
                specFunc.setDesc(((JetUSpecFuncInfo)handle).getDesc());
                ((SpecFuncStringInfo)specFunc).setDirection(((JetUSpecFuncString)handle).getDirection());
                ((SpecFuncStringInfo)specFunc).setCaseSensitive(((JetUSpecFuncString)handle).getCaseSensitive());
                ((SpecFuncStringInfo)specFunc).setConvertGroupName(((JetUSpecFuncString)handle).getConvertGroupName());
            }
            break;
            // Type 3 is read as a value-change function; the handle's getIncrease value feeds
            // setIsIncrease.
            case 3:
            {
                
                specFunc = new SpecFuncValueChangeInfo();
                specFunc.setOtherName(((JetUSpecFuncInfo)handle).getOtherName());
                specFunc.setDesc(((JetUSpecFuncInfo)handle).getDesc()); 
                ((SpecFuncValueChangeInfo)specFunc).setIsIncrease(((JetUSpecFuncValChan)handle).getIncrease());
            }
            break;
            // Unknown type codes leave specFunc null, which is what the method returns.
            default:
            break;
        }
        return specFunc;
    
   }
    
   /**
    * Sets content of a formula.  
    *
    * @param   name handle of the formula
    * @param   info    a FormulaInfo object with new content of the formula
    * @return  whether it is set successfully
    */
   public boolean set(String name, FormulaInfo info) {
      clearMsg();
      // The handle name is resolved with getObj; if that yields null, the worker returns false
      // without touching the catalog.
      return set(getObj(name), info, apiUniverse);
   }
   boolean set(JetObject jobj, FormulaInfo info, JetUUniverse universe) {
      boolean bRet = false;

      if (jobj != null) {
         if (jobj instanceof JetUFormula && ! (jobj instanceof JetUSummary)) {
            // The universe passed in becomes the static current universe before the database is
            // read and parsed.
            JetUUniverse.setUniverse(universe);
            JetUDatabase db = ( (JetUFormula) jobj).getDatabase();
            ( (JetUFormula) jobj).setExpression(info.getExpression());
            try {
               db.parseFormulas(true,true);
            }
            catch (ParseFormulaFailedException ex) {
               I(ex);
            }
            bRet = true;
         }
      }
      return bRet;
   }

   /**
    * Parses all formulas.
    *
    * @return
    *    an error message if a compilation error occurs.
    */
   public String parseFormulae() {
      clearMsg();
      return IsMappingNameExist(apiUniverse.getDatabase());
   }
   /**
    * The tunnel overload targets whatever database findDatabase returns for tunnelName; a null
    * database makes the worker return null.
    */
   public String parseFormulae(String tunnelName) {
      clearMsg();
      return IsMappingNameExist(findDatabase(tunnelName, apiUniverse));
   }
   /**
    * Reparses every formula of db: it marks the formulas modified, calls parseFormulas, and
    * returns the text of any ParseFormulaFailedException. The result is null when parsing succeeds
    * or when db is null.
    */
   String IsMappingNameExist(JetUDatabase db) {
      String errMsg = null;

      if (db != null) {
         JetUUniverse.setUniverse(db.getUniverse());
         // The modified flag is set on every call, even when no formula has changed since the last
         // parse.
         db.setFormulaModified(true);
         try {
            db.parseFormulas(true,true);
         }
         catch (ParseFormulaFailedException ex) {
            errMsg = ex.toString();
         }
      }
      return errMsg;
   }

   /**
    * Checks whether a formula is correct and returns the associated error.
    *
    * @param   info object specifying properties of the formula
    * @return
    *    the error message if a compilation error occurs.
    */
   public String parseFormula(FormulaInfo info){
      // Passes rollback true, so checking a formula never leaves the database changed.
      return IsMappingNameOK(info, apiUniverse.getDatabase(),true);
   }
   public String parseFormula(String tunnelName, FormulaInfo info){
      return IsMappingNameOK(info, findDatabase(tunnelName, apiUniverse),true);
   }
   /**
    * Test-compiles info's expression inside db and returns the syntax-error message for that
    * formula only, or null. If no formula has info's name, a temporary formula is added; otherwise
    * the existing formula's expression is swapped in and the old one kept. With rollback true the
    * database is restored afterwards. Example: checking name "Net" with expression "a+" when "Net"
    * exists saves the old expression, parses with "a+", records the matching syntax message, then
    * restores the old expression.
    */
   String IsMappingNameOK(FormulaInfo info, JetUDatabase db, boolean rollback) {
      String errMsg = null;

      if (db != null) {
         JetUUniverse.setUniverse(db.getUniverse());
         // The lookup decides between the two paths below: a null result means a temporary formula
         // is needed.
         JetUFormula f = db.getFormulaByResourceName(info.getName());
         JetUFormula dummy = null; // formula added temporarily for parsing
         String oldExpression = null; // used to hold the old expression
         db.setFormulaModified(true);
         try {
            if (f == null) {
               dummy = new JetUFormula(info.getName(), info.getDescription(), info.getExpression());
               db.addFormula(dummy);
            }
            else {
               oldExpression = f.getExpression();
               f.setExpression(info.getExpression());
            }
            db.parseFormulas(true,true);
         }
         catch (ParseFormulaFailedException ex) {
            // Only FormulaSyntaxErrorException entries whose name matches info's name, ignoring
            // case, supply the message; errors in other formulas and non-syntax failures are
            // ignored and leave errMsg null.
            Vector failedFormulas = ex.getFailedFormulas();
            FormulaSyntaxErrorException syntaxEx = null;
            for (int i=0; i<failedFormulas.size(); i++) {
               if (! (failedFormulas.get(i) instanceof FormulaSyntaxErrorException)) {
                  continue; // we are interested only in errors in syntax
               }
               syntaxEx = (FormulaSyntaxErrorException) failedFormulas.get(i);
               if (syntaxEx.getName().equalsIgnoreCase(info.getName())) {
                  errMsg = syntaxEx.getMessage();
                  // The first matching entry wins; later matches for the same name are not read.
                  break;
               }
            }
         }
         // Rollback sits outside the try, so it runs both after a clean parse and after a caught
         // ParseFormulaFailedException.
         if (rollback) {
            if (f == null) {
               db.removeFormula(dummy);
            }
            else {
               f.setExpression(oldExpression);
            }
         }
      }
      return errMsg;
   }

   /**
    * Checks whether a name is already used in the main database.
    *
    * @param  name the name to check
    * @return true if the name is in use
    */
   public boolean isNameExist(String name) {
      clearMsg();
      // An empty tunnel name makes the worker use the main database.
      return isNameExist("", name, apiUniverse);
   }
   public boolean isNameExist(String tunnelName, String name) {
      clearMsg();
      return isNameExist(tunnelName, name, apiUniverse);
   }
   /**
    * Reports whether a name is already taken in the chosen database. A null or empty tunnelName
    * selects the main database; anything else is looked up with universe.getDatabase(tunnelName).
    * The name counts as taken if it equals the connection's resource name ignoring case, matches
    * one of the connection's tables, names a queriable object, or is a mapping name. A missing
    * database returns false.
    */
   boolean isNameExist(String tunnelName, String name, JetUUniverse universe) {
      JetUUniverse.setUniverse(universe);
      JetUDatabase db;
      if (tunnelName != null && tunnelName.length() != 0) {
         db = universe.getDatabase(tunnelName);
      }
      else {
         db = universe.getDatabase();
      }
      if (db != null) {
         // the name of the connection or of one of its tables
         if (db.getConnection() != null && (db.getConnection().getResourceName().equalsIgnoreCase(name)
               || db.getConnection().IsTableNameExist(name))) {
            return true;
         }
         if (db.getQueriableByResourceName(name) != null || db.IsMappingNameExist(name)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Deletes the catalog object with the given handle.
    *
    * @param  name handle of the object
    * @return true if the object is deleted successfully
    */
   @Override
   public boolean delete(String name) {
      clearMsg();
      // The universe is set here and again inside the worker, which also serves callers that pass
      // a different universe.
      JetUUniverse.setUniverse(apiUniverse);
      boolean bRet = delete(getObj(name), apiUniverse, true);
      return bRet;
   }
   /**
    * Removes a catalog object from its parent, dispatching on runtime class. Connections, queries,
    * user data sources, where portions, formulas, parameters and summaries are removed through the
    * parent JetUDatabase; file queries, procedures and table views go through the parent
    * JetUJDBCConnection. The first matching instanceof branch wins, so a class matched by an
    * earlier branch never reaches a later one. An object of any other class leaves bret false. A
    * null handle records an error instead.
    */
   boolean delete(JetObject handle, JetUUniverse universe, boolean removeFromHandlesTable) {
      JetUUniverse.setUniverse(universe);
      boolean bret = false;
      if (handle != null) {
         // The qualified name is read before removal and used afterwards as the key into handles.
         String qualifyName = handle.getQualifyName();
         if (handle instanceof JetUConnection) {
            bret = ( (JetUDatabase) handle.getParent()).removeConnection( (JetUConnection) handle);
         }
         else if (handle instanceof JetUQuery) {
            bret = ( (JetUDatabase) handle.getParent()).removeQuery( (JetUQuery) handle);
         }
         else if (handle instanceof JetUUserDataSource) {
            bret = ( (JetUDatabase) handle.getParent()).removeDataSource( (JetUUserDataSource) handle);
         }
         else if (handle instanceof JetUWherePortion) {
            bret = ( (JetUDatabase) handle.getParent()).removeWherePortion( (JetUWherePortion) handle);
         }
         else if (handle instanceof JetUFormula) {
            bret = ( (JetUDatabase) handle.getParent()).removeFormula( (JetUFormula) handle);
         }
         else if (handle instanceof JetUParameter) {
            bret = ( (JetUDatabase) handle.getParent()).removeParameter( (JetUParameter) handle);
         }
         else if (handle instanceof JetUSummary) {
            bret = ( (JetUDatabase) handle.getParent()).removeSummary( (JetUSummary) handle);
         }
         else if (handle instanceof JetUFileQuery) {
            bret = ( (JetUJDBCConnection) handle.getParent()).removeFileQuery( (JetUFileQuery) handle);
         }
         else if (handle instanceof JetUProcedure) {
            bret = ( (JetUJDBCConnection) handle.getParent()).removeProcedure( (JetUProcedure) handle);
         }
         else if (handle instanceof JetUTableView) {
            bret = ( (JetUJDBCConnection) handle.getParent()).removeTableView( (JetUTableView) handle);
         }
         else if (handle instanceof Dimension) { //dimension in structure
            String dimName = ( (Dimension) handle).getName();
            JBusinessLogic bl = ( (Dimension) handle).getBusinessLogic();
            bret = (((Dimension) handle).getBLParent().removeChildByName(dimName)==null)? false: true;
            if (bl != null) {
               HierarchyInfo[] hiers = bl.getHierarchyContainer().getHierarchies(dimName);
               for (int i=0; i<hiers.length; i++) {
                  hiers[i].removeDimension(dimName);
               }
            }
         }

         // Both conditions are required: a failed removal, or a caller passing false, keeps the
         // handles entry.
         if (bret && removeFromHandlesTable) {
            handles.remove(qualifyName);
         }
      }
      else {
         setError("Illegal handle: handle is null .");
      }

      return bret;
   }


   /**
    * Gets the database fields of a query.
    *
    * @param  resName resource name of the query
    * @return an array of resource names of the fields
    */
   public String[] getDBFields(String resName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      // An unknown resource name passes null to getDBFields(JetObject), which records an error and returns an empty
      // array.
      return getDBFields((JetObject) apiUniverse.getDatabase().GetQueryByResourceName(resName));
   }
   public String[] getDBFields(String tunnelName, String resName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      // Both an unknown tunnel and an unknown query return an empty array directly, without the
      // error the worker would record for a null query.
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      JetUQuery q = null;
      if (tunnelDB != null) {
         q = tunnelDB.GetQueryByResourceName(resName);
      }
      return q == null ? new String[0] : getDBFields((JetObject) q);
   }
   String[] getDBFields(JetObject qryName) {
      String[] list = null;

      if (qryName != null) {
         try {
            Vector fields = ( (JetUQuery) qryName).getDBFields();
            list = new String[fields.size() ];
            // Filling from the last index down still puts element i into list[i], so the order
            // matches the vector.
            for (int i = list.length - 1; i >= 0; i--) {
               list[i] = ( (JetUFldQueryField) fields.elementAt(i)).getResourceName();
            }
         }
         catch (Exception ex) {
            I(ex);
         }
      }
      else {
         setError("getDBFields(): Illegal qryName .");
      }

      return list != null ? list : new String[0];
   }

   /**
    * Get all formulas in the universe
    * @return
    *    a string array containing resource name of formulas
    */
   public String[] getFormulae() {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      // The main database is used without a null check, so a universe without one throws
      // NullPointerException here.
      Vector frms = apiUniverse.getDatabase().getFormulas();
      String[] list = new String[frms.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUFormula)frms.elementAt(i)).getResourceName();
      }
      return list;
   }
   public String[] getFormulae(String tunnelName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      // Starting from an empty Vector means an unknown tunnel yields an empty array rather than a
      // null dereference.
      Vector frms = new Vector();
      if (tunnelDB != null) {
         frms = tunnelDB.getFormulas();
      }
      String[] list = new String[frms.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUFormula)frms.elementAt(i)).getResourceName();
      }
      return list;
   }

   /**
    * Get all summaries in the universe
    * @return
    *    a string array containing resource name of summaries
    */
   public String[] getSummaries() {
      clearMsg();
      // Each element is cast to JetUSummary, so the summaries vector must hold only that type.
      Vector frms = apiUniverse.getDatabase().getSummaries();
      String[] list = new String[frms.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUSummary)frms.elementAt(i)).getResourceName();
      }
      return list;
   }
   public String[] getSummaries(String tunnelName) {
      clearMsg();
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      Vector frms = new Vector();
      if (tunnelDB != null) {
         frms = tunnelDB.getSummaries();
      }
      String[] list = new String[frms.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUSummary)frms.elementAt(i)).getResourceName();
      }
      return list;
   }

   /**
    * Get all sql queries in the universe
    *
    * @return -- a string array containing resource names of the sql queries
    */
   public String[] getSQLs() {
      // Lists resource names of the file queries owned by the main database's connection; with no
      // connection the result is an empty array.
      String[] allSQL = null;
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase db = apiUniverse.getDatabase();
      JetUConnection conn = db.getConnection();
      if (conn != null) {
         Vector sqlFlds = conn.getFileQueries();
         allSQL = new String[sqlFlds.size()];
         for (int i = allSQL.length - 1; i >= 0; i--) {
            allSQL[i] = ( (JetUFileQuery) sqlFlds.elementAt(i)).getResourceName();
         }
      }
      else {
         allSQL = new String[0];
      }
      return allSQL;
   }
   public String[] getSQLs(String tunnelName) {
      String[] allSQL = null;
      JetUUniverse.setUniverse(apiUniverse);
      // A missing tunnel database and a database without a connection both leave conn null and
      // give an empty array.
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      JetUConnection conn = null;
      if (tunnelDB != null) {
         conn = tunnelDB.getConnection();
      }
      if (conn != null) {
         Vector sqlFlds = conn.getFileQueries();
         allSQL = new String[sqlFlds.size()];
         for (int i = allSQL.length - 1; i >= 0; i--) {
            allSQL[i] = ( (JetUFileQuery) sqlFlds.elementAt(i)).getResourceName();
         }
      }
      else {
         allSQL = new String[0];
      }
      return allSQL;
   }


   /**
    * Get columns owned by a  sql query
    *
    * @param  tblName resource name of file query
    * @return -- array of field names of the file query
    */
   public String[] getSQLColumns(String tblName) {
      // Returns the field names of the named file query on the main connection; a missing
      // connection or an unknown query name gives an empty array.
      String[] allFlds = null;
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase db = apiUniverse.getDatabase();
      JetUConnection conn = db.getConnection();
      if (conn != null) {
         JetUFileQuery sql = conn.GetFileQueryByResourceName(tblName);
         if (sql != null) {
            // Children may include objects other than JetUFileQueryField; those are removed from
            // the vector, walking backwards so that each removal does not shift entries not yet
            // visited.
            Vector fields = sql.getChildren();
            int i = fields.size();
            while (--i >= 0) {
               if ( ! (fields.elementAt(i) instanceof JetUFileQueryField)) {
                  fields.removeElementAt(i);
               }
            }
            // Field names from getFldName are returned here; getSQLColumnsMap returns resource
            // names instead, built by the same filtering in the same order.
            allFlds = new String[fields.size()];
            for (i = 0; i < fields.size(); i++) {
               allFlds[i] = ( (JetUFileQueryField) fields.elementAt(i)).getFldName();
            }
         }
      }
      if (allFlds == null) {
         allFlds = new String[0];
      }
      return allFlds;
   }
   /**
    * Same filtering as the main-database version, applied to the connection of the database
    * findDatabase returns for tunnelName.
    */
   public String[] getSQLColumns(String tunnelName, String tblName) {
      String[] allFlds = null;
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      JetUConnection conn = null;
      if (tunnelDB != null) {
         conn = tunnelDB.getConnection();
      }
      if (conn != null) {
         JetUFileQuery sql = conn.GetFileQueryByResourceName(tblName);
         if (sql != null) {
            Vector fields = sql.getChildren();
            int i = fields.size();
            while (--i >= 0) {
               if ( ! (fields.elementAt(i) instanceof JetUFileQueryField)) {
                  fields.removeElementAt(i);
               }
            }
            allFlds = new String[fields.size()];
            for (i = 0; i < fields.size(); i++) {
               allFlds[i] = ( (JetUFileQueryField) fields.elementAt(i)).getFldName();
            }
         }
      }
      if (allFlds == null) {
         allFlds = new String[0];
      }
      return allFlds;
   }
   /**
    * Same filtering as getSQLColumns, but each entry is the field's resource name, so for the same
    * query the two arrays line up by index.
    */
   public String[] getSQLColumnsMap(String tblName) {
      String[] allFlds = null;
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase db = apiUniverse.getDatabase();
      JetUConnection conn = db.getConnection();
      if (conn != null) {
         JetUFileQuery sql = conn.GetFileQueryByResourceName(tblName);
         if (sql != null) {
            Vector fields = sql.getChildren();
            int i = fields.size();
            while (--i >= 0) {
               if ( ! (fields.elementAt(i) instanceof JetUFileQueryField)) {
                  fields.removeElementAt(i);
               }
            }
            allFlds = new String[fields.size()];
            for (i = 0; i < fields.size(); i++) {
               allFlds[i] = ( (JetUFileQueryField) fields.elementAt(i)).getResourceName();
            }
         }
      }
      if (allFlds == null) {
         allFlds = new String[0];
      }
      return allFlds;
   }
   /**
    * Tunnel variant of getSQLColumnsMap; an unknown tunnel, a missing connection or an unknown
    * query gives an empty array.
    */
   public String[] getSQLColumnsMap(String tunnelName, String tblName) {
      String[] allFlds = null;
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      JetUConnection conn = null;
      if (tunnelDB != null) {
         conn = tunnelDB.getConnection();
      }
      if (conn != null) {
         JetUFileQuery sql = conn.GetFileQueryByResourceName(tblName);
         if (sql != null) {
            Vector fields = sql.getChildren();
            int i = fields.size();
            while (--i >= 0) {
               if ( ! (fields.elementAt(i) instanceof JetUFileQueryField)) {
                  fields.removeElementAt(i);
               }
            }
            allFlds = new String[fields.size()];
            for (i = 0; i < fields.size(); i++) {
               allFlds[i] = ( (JetUFileQueryField) fields.elementAt(i)).getResourceName();
            }
         }
      }
      if (allFlds == null) {
         allFlds = new String[0];
      }
      return allFlds;
   }

   /**
    * Gets the list of all user datasources in the universe.
    * @return an string array containing resource name of UDS
    */
   public String[] getUDSs() {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      // Each element is cast to JetUUserDataSource and its resource name taken; element i lands at
      // index i.
      Vector sources = apiUniverse.getDatabase().getDataSources();
      String[] list = new String[sources.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUUserDataSource)sources.elementAt(i)).getResourceName();
      }
      return list;
   }
   public String[] getUDSs(String tunnelName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      Vector sources = new Vector();
      if (tunnelDB != null) {
         sources = tunnelDB.getDataSources();
      }
      String[] list = new String[sources.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUUserDataSource)sources.elementAt(i)).getResourceName();
      }
      return list;
   }

   /**
    * Gets the list of hierarchical user datasources viewed through this universe.
    * @return A string array containing resource names.
    */
   public String[] getHDSs() {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      // Same pattern as getUDSs, reading the hierarchical data sources and casting each to
      // JetUHierDataSource.
      Vector sources = apiUniverse.getDatabase().getHierDataSources();
      String[] list = new String[sources.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUHierDataSource)sources.elementAt(i)).getResourceName();
      }
      return list;
   }

   public String[] getHDSs(String tunnelName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      Vector sources = new Vector();
      if (tunnelDB != null) {
         sources = tunnelDB.getHierDataSources();
      }
      String[] list = new String[sources.size()];
      for(int i=list.length-1; i>=0; i--) {
         list[i] = ((JetUHierDataSource)sources.elementAt(i)).getResourceName();
      }
      return list;
   }

   /**
    * Gets the fields of a user datasource.
    * @param qryName  -- resource name of the user datasource
    * @return a string array containing the field names
    */
   public String[] getUDSColumns(String qryName) {
      // Keeps only the JetUUDSField children of the named user data source and returns their field
      // names in order; an unknown name gives an empty array.
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      String[] list = null;
      JetUUserDataSource uds = apiUniverse.getDatabase().getDataSourceByResourceName(qryName);
      if (uds != null) {
         Vector fields = uds.getChildren();
         int i = fields.size();
         // Walking from the end lets removeElementAt drop entries without shifting the ones still
         // to be checked.
         while(--i >= 0) {
            if (! (fields.elementAt(i) instanceof JetUUDSField) ) {
               fields.removeElementAt(i);
            }
         }
         list = new String[fields.size()];
         for(i=0; i<fields.size(); i++) {
            list[i] = ((JetUUDSField)fields.elementAt(i)).getFldName();
         }

      }
      if (list == null) {
         list = new String[0];
      }
      return list;
   }
   /**
    * Tunnel variant; uds stays null when the tunnel database is missing, which falls through to
    * the empty array.
    */
   public String[] getUDSColumns(String tunnelName, String qryName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      String[] list = null;
      JetUUserDataSource uds = null;
      if (tunnelDB != null) {
         uds = tunnelDB.getDataSourceByResourceName(qryName);
      }
      if (uds != null) {
         Vector fields = uds.getChildren();
         int i = fields.size();
         while(--i >= 0) {
            if (! (fields.elementAt(i) instanceof JetUUDSField) ) {
               fields.removeElementAt(i);
            }
         }
         list = new String[fields.size()];
         for(i=0; i<fields.size(); i++) {
            list[i] = ((JetUUDSField)fields.elementAt(i)).getFldName();
         }

      }
      if (list == null) {
         list = new String[0];
      }
      return list;
   }
   /**
    * Same filtering as getUDSColumns but returns resource names, so the two results for one data
    * source line up by index.
    */
   public String[] getUDSColumnsMap(String qryName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      String[] list = null;
      JetUUserDataSource uds = apiUniverse.getDatabase().getDataSourceByResourceName(qryName);
      if (uds != null) {
         Vector fields = uds.getChildren();
         int i = fields.size();
         while(--i >= 0) {
            if (! (fields.elementAt(i) instanceof JetUUDSField) ) {
               fields.removeElementAt(i);
            }
         }
         list = new String[fields.size()];
         for(i=0; i<fields.size(); i++) {
            list[i] = ((JetUUDSField)fields.elementAt(i)).getResourceName();
         }

      }
      if (list == null) {
         list = new String[0];
      }
      return list;
   }
   public String[] getUDSColumnsMap(String tunnelName, String qryName) {
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase tunnelDB = findDatabase(tunnelName, apiUniverse);
      String[] list = null;
      JetUUserDataSource uds = null;
      if (tunnelDB != null) {
         uds = tunnelDB.getDataSourceByResourceName(qryName);
      }
      if (uds != null) {
         Vector fields = uds.getChildren();
         int i = fields.size();
         while(--i >= 0) {
            if (! (fields.elementAt(i) instanceof JetUUDSField) ) {
               fields.removeElementAt(i);
            }
         }
         list = new String[fields.size()];
         for(i=0; i<fields.size(); i++) {
            list[i] = ((JetUUDSField)fields.elementAt(i)).getResourceName();
         }

      }
      if (list == null) {
         list = new String[0];
      }
      return list;
   }

   /**
    * Gets the list of accessible stored procedures in the universe.
    * @return string array
    */
   public String[] getProcedureNames() {
      // Unlike the other main-database listings, this one checks the database for null, so a
      // missing database and a missing connection both give an empty array.
      clearMsg();
      JetUUniverse.setUniverse(apiUniverse);
      JetUDatabase db = apiUniverse.getDatabase();
      JetUConnection conn = null;
      if (db != null) {
         conn = db.getConnection();
      }
      String[] list = null;
      if (conn != null) {
         // Each element is cast to JetUProcedure; the array keeps the procedures vector's order.
         Vector objs = conn.getProcedures();
         list = new String[objs.size()];
         for(int i=list.length-1; i>=0; i--) {
            list[i] = ((JetUProcedure)objs.elementAt(i)).getResourceName();
         }
      }
      else {
         list = new String[0];
      }
      return list;
   }

}
