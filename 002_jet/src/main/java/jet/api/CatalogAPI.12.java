/*
 * Exposes a catalog's business-logic views and their categories, dimensions, measures, details,
 * hierarchies and filters, plus its user data sources, to callers that address objects by string
 * handles. createHandles fills the inherited handles table by walking the catalog tree. Most
 * public methods then resolve a handle from that table, check the object's type, and read or
 * change it. Listing methods pass each child node through addWherePortion, which asks the security
 * service whether the logon user may see it, and compact the survivors into a fresh array.
 * Failures are usually reported through setError with an empty or null result rather than an
 * exception.
 */
package jet.api;

import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import java.security.acl.Permission;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.datasource.LoadUserDataSourceException;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Hierarchy;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;

public class CatalogAPI extends API {
    /**
     * Set by createHandles just before it recurses into a JetUQuery child, so that the very next
     * call also registers that query's computed-column fields; that call then resets it. It
     * carries state from one recursive call to the next, so the set-then-recurse order in the
     * child loop must be kept.
     */
    boolean isQueryNode = false;
    /**
     * Catalog this API works on. Methods that build or look up catalog objects install it with
     * JetUUniverse.setUniverse first, and its full file name is the path used for permission
     * checks.
     */
    JetUUniverse apiUniverse;

    /**
     * Adds a hierarchy built from info to the hierarchy container of the BusinessLogic found under
     * parentFullName, registers it in handles under its qualify name and returns that name. An
     * unknown handle or a non-BusinessLogic object sets an error and returns null. A duplicate or
     * illegal name sets an error and is rethrown wrapped in DesignerErrorException.
     */
    public String insertBLHierarchy(String parentFullName, BLHierarchyInfo info) throws DesignerErrorException{
        clearMsg();
        // Install this catalog as the current universe before creating business-logic objects.
        JetUUniverse.setUniverse(apiUniverse);
        String ret = null;
        JetObject handleObject = (JetObject) handles.get(parentFullName);
        if ((handleObject==null) || (!(handleObject instanceof BusinessLogic))){
            setError("insertBLHierarchy(" + parentFullName + ","+ info + "\")Invalid handle.");
            return ret;
        }
        try {
            // Build and attach inside one try, so a name exception thrown while building or
            // attaching lands in the handlers below.
            Hierarchy newComponent = addUFieldByName(info);
            ((BusinessLogic)handleObject).getHierarchyContainer().addHierarchy(newComponent);
            ret=newComponent.getQualifyName();
            // Register the new node so later calls can address it by the returned handle; this
            // happens only after a successful add.
            handles.put(ret, newComponent);
            return ret;
        } catch (BLDupleNameException e1) {
            setError("insertBLHierarchy(" + ret + ","+ info + "\"):invoid Hierarchy info: name has existed.");
            throw new DesignerErrorException(e1);
        } catch (BLIlegalNameException e1) {
            setError("insertBLHierarchy(" + ret + ","+ info + "\"):invoid Hierarchy info: illegal Name.");
            throw new DesignerErrorException(e1);
        }
    }

    /**
     * Creates a detached Hierarchy and copies the description, name and dimension qualify names
     * from info; the caller attaches it to a container. It declares the duplicate-name and
     * illegal-name exceptions that insertBLHierarchy turns into DesignerErrorException.
     */
    private Hierarchy addUFieldByName(BLHierarchyInfo info) throws BLDupleNameException, BLIlegalNameException {
        Hierarchy newComponent = new Hierarchy();

        newComponent.setDescription(info.getDescription());
        newComponent.setName(info.getName());
        newComponent.setDimensions(info.getDimensionQualifyNames());

        return newComponent;
    }

    /**
     * Recursively registers each child of parent in handles under parentHandle + '.' + the child's
     * instance name, descending into containable children. For example, child Q1 under handle
     * Cat.DB gets Cat.DB.Q1, and its own children get Cat.DB.Q1.<name>. When the call is for a
     * flagged query, that query's JetUCompColQueryField fields are registered first under the same
     * prefix, so a child with the same instance name later overwrites that entry.
     */
    @Override
    protected void createHandles(JetContainable parent, String parentHandle) {
        Vector children = parent.getChildren();
        String _parent = parentHandle + '.';
        // True only when the previous level flagged parent as a JetUQuery, which is what makes the
        // cast below hold.
        if (isQueryNode) {
            Vector fields = ((JetUQuery) parent).getFields();
            // Counts down from size-1 to 0, and an empty vector skips the loop. Fields of any
            // other type are skipped, so only computed-column query fields get handles here.
            for (int i = fields.size(); --i >= 0;) {
                JetObject resource = (JetObject) fields.elementAt(i);
                if (!(resource instanceof JetUCompColQueryField))
                    continue;
                String handle = _parent + resource.getInstName();
                handles.put(handle, resource);
            }
            // Reset before visiting children so that a non-query child does not inherit the flag.
            isQueryNode = false;
        }
        for (int i = children.size(); --i >= 0;) {
            JetObject resource = (JetObject) children.elementAt(i);
            String handle = _parent + resource.getInstName();
            handles.put(handle, resource);
            if (resource instanceof JetContainable) {
                // Set the flag right before recursing so it applies to exactly this query's call.
                if (resource instanceof JetUQuery)
                    isQueryNode = true;
                createHandles((JetContainable) resource, handle);
            }
        }

    }

    /**
     * Delegates with an empty, non-null database name, which the two-argument form passes through
     * addFormula.
     */
    public boolean updateUDS(String udsName){
        return updateUDS("",udsName);
    }

    /**
     * Resynchronises the mapped columns of the user data source named udsName (ignoring case) in
     * database dbName with the columns the data source reports now. Columns with no mapping field
     * are added, and mapping fields with no matching column are removed. Returns true once any
     * matching entry has been synchronised. A missing database or data source, an unloadable class
     * or a load failure sets an error.
     */
    public boolean updateUDS(String dbName, String udsName){
        boolean ret=false;
        JetUUserDataSource uds=null;
        String scrDBFullName=null;
        // A null name skips addFormula and uses the empty string as the lookup key. A non-null
        // name goes through addFormula, and a result of "NULL" is reported as a missing database.
        if(dbName==null){
          scrDBFullName="";
        }
        else{
          scrDBFullName= addFormula(dbName);
        }
        if(!(scrDBFullName.equals("NULL"))){
            JetUDatabase db=apiUniverse.getDatabase(scrDBFullName);
            if(db==null){
              setError("updateUDS(\""+dbName+"\",\""+udsName+"\"):"
                    +" DataSource "+dbName+" is not exist in curent catalog.");
              return ret;
            }
            Vector dsList=db.getDataSources();
            boolean exist=false;
            boolean different=false;
                // The loop does not break, so every data source in the database whose name matches
                // is processed.
                for(int i=0; i<dsList.size();i++){
                  uds=(JetUUserDataSource) dsList.get(i);
                  if(uds.getUDSName().equalsIgnoreCase(udsName)){
                    exist=true;
                    String udsCategory=uds.getUDSClassName();
                    String udsParameter=uds.getParameter();
                    // The data source class must load before its columns can be read. Otherwise an
                    // error is set and this entry is left unchanged.
                    boolean classLoaded=this.addCategory(udsCategory);
                    if(classLoaded){
                    DataSourceInfo dataSourceInfo=new DataSourceInfo(udsName, udsCategory, udsParameter,
                                                                   new JRUDSHostVariableContainerAPI(apiUniverse) );
                    try {
                      // If initialize throws LoadUserDataSourceException, no column changes are
                      // made for this entry and ret keeps its current value.
                      dataSourceInfo.initialize();
                      Vector dataSourceColumns=dataSourceInfo.getColumns();
                      Vector mappingColumns=uds.getColumns();
                      // Add pass: for each live column, look for a mapping field of the same name,
                      // ignoring case; here different means a match was found. Each unmatched
                      // column gets a new mapping field under the name that uds.getMappingName
                      // returns.
                      for( int k=0; k<dataSourceColumns.size(); k++){
                        ColumnInfo colInfo = (ColumnInfo)dataSourceColumns.get(k);
                        for(int j=0;j<mappingColumns.size();j++){
                          JetUUDSField mappingField=(JetUUDSField)mappingColumns.get(j);
                          if(mappingField.getFldName().equalsIgnoreCase(colInfo.getName())){
                            different=true;
                            break;
                          }
                        }
                        // different is reset after each match, so the next column starts from
                        // false.
                        if( different==false ){
                          String mappingName=uds.getMappingName(colInfo.strName); //new field name
                          JetUUDSField newMappingField=new JetUUDSField(mappingName, "", ColumnInfoTree.strRoot, colInfo );
                          uds.addColumn(newMappingField);
                        }
                        else
                          different=false;
                      } //end of for(int k=0; k<dataSourceColumns.size(); k++)

                    // Remove pass: re-read the columns, which now include the fields added above,
                    // and drop each one whose name matches no live column. For example, with live
                    // columns A, B and C against mapping fields B and D, the add pass adds A and C
                    // and this pass removes D.
                    Vector mappingFields=uds.getColumns();
                    for(int k=0; k<mappingFields.size(); k++){
                      JetUUDSField mappingField=(JetUUDSField)mappingFields.get(k);
                      for(int j=0;j<dataSourceColumns.size();j++){
                          ColumnInfo colInfo=(ColumnInfo) dataSourceColumns.get(j);
                          if(colInfo.getName().equalsIgnoreCase(mappingField.getFldName())){
                          different=true;
                          break;
                         }
                      }
                      // k-- keeps the index on the element that shifted into the removed slot, so
                      // that element is not skipped.
                      if(different==false)
                        mappingFields.remove(k--);
                      else
                        different=false;
                      }
                    ret=true;
                      }
                    catch(LoadUserDataSourceException e){
                      setError("updateUDS(\""+dbName+"\",\""+udsName+"\"):"+e.getMessage());
                    }
                    }
                  else{
                    setError("updateUDS(\""+dbName+"\",\""+udsName+"\"):can not load class "+udsCategory+".");
                  }
                } //end of if(uds.getUDSName().equalsIgnoreCase(udsName))
                } //end of for(int i=0; i<dsList.size();i++)

                // Reported only after the whole list was scanned without a name match.
                if(exist==false){
                  setError("updateUDS(\""+dbName+"\",\""+udsName+"\"):"
                        +" UserDataSource "+udsName+" is not exist in DataSource "+dbName+".");
                }
        }
        else{
          setError("updateUDS(\""+dbName+"\",\""+udsName+"\"):"
                +" DataSource "+dbName+" is not exist in curent catalog.");
        }
        return ret;
    }

    /**
     * Asks the cube AuthorizeManager for cubePath whether logonUser holds permission on the node
     * named logicQualifyName. An InvalidResource exception is treated as no permission, so callers
     * drop the node.
     */
    private boolean addWherePortion(String logonUser,String logicQualifyName,String cubePath,Permission permission){
        SecurityService securityservice=SecurityService.getInstance();
        AuthorizeManager cubeAdmin=securityservice.getCubeAuthorizeManager(cubePath);
        boolean result=false;
        try{
          result=cubeAdmin.checkPermission(logonUser,logicQualifyName,permission);
        }
        catch (InvalidResource ex){

        };
        return result;
    }

    /**
     * Returns the business logic attached to a query, procedure, file query or user data source,
     * tested in that order. It returns null for null or for any other queriable type.
     */
    private static JBusinessLogic append(JetUQueriable query) {
        if (query == null)
            return null;
        if (query instanceof JetUQuery) {
            return ((JetUQuery) query).getBL();
        }
        if(query instanceof JetUProcedure){
           return ((JetUProcedure) query).getBL();
        }
        if(query instanceof JetUFileQuery) return ((JetUFileQuery) query).getBL();
        if (query instanceof JetUUserDataSource)
           return ((JetUUserDataSource) query).getBL();
        else  return null;

    }

    /**
     * Returns the handles of the element-type-3 children of the CategoryInfo under parentHandle
     * that logonUser may see, in child order. An unknown handle or another object type sets an
     * error and yields an empty array.
     */
    public String[] getBLCategoryHandles(String parentHandle, String logonUser) {
        clearMsg();
        JetObject handleObject = (JetObject) handles.get(parentHandle);
        if (handleObject == null) {
            setError("getBLCategoryHandles(" + parentHandle + ","+logonUser+"): invalid handle " + parentHandle);
        } else {
            if (handleObject instanceof CategoryInfo) {
                BLNode[] childNodes = ((BLContainer) handleObject).getBLChildren();
                // Sized for the worst case, then trimmed. With five children, of which two have
                // element type 3 and pass the check, count ends at 2 and a two-slot array is
                // returned.
                String[] nodeNames = new String[childNodes.length];
                int count = 0;
                for (int i = 0; i < childNodes.length; i++) {
                    if (childNodes[i].getElementType() == 3) {
                        // Permission is checked against the node's BL qualify name. The returned
                        // value is the JetObject qualify name, which is the form used as a key in
                        // handles.
                        if(addWherePortion(logonUser,childNodes[i].getBLQualifyName(),apiUniverse.getFullFileName(), Permissions.P_VISIBLE)){
                           nodeNames[count] = ((JetObject) childNodes[i]).getQualifyName();
                           count ++;
                        }

                    }
                }
                String[] result = new String[count];
                System.arraycopy(nodeNames, 0, result, 0, count);
                return result;
            } else {
                setError("getBLCategoryHandles(" + parentHandle + ","+logonUser+"): invalid handle " + parentHandle);
            }
        }
        return new String[0];
    }

    /**
     * Works like getBLCategoryHandles but for element type 7, and the parent may be either a
     * CategoryInfo or a DimensionInfo.
     */
    public String[] getBLDetailHandles(String parentHandle, String logonUser) {
        clearMsg();
        JetObject handleObject = (JetObject) handles.get(parentHandle);
        if (handleObject == null) {
            setError("getBLDetailHandles(" + parentHandle + "): invalid handle " + parentHandle);
        } else {
            if (handleObject instanceof CategoryInfo || handleObject instanceof DimensionInfo ) {
                BLNode[] childNodes = ((BLContainer) handleObject).getBLChildren();
                String[] nodeNames = new String[childNodes.length];
                int count = 0;
                for (int i = 0; i < childNodes.length; i++) {
                    if (childNodes[i].getElementType() == 7) {
                        if(addWherePortion(logonUser,childNodes[i].getBLQualifyName(),apiUniverse.getFullFileName(), Permissions.P_VISIBLE)){
                        nodeNames[count] = ((JetObject) childNodes[i]).getQualifyName();
                        count ++;
                        }
                    }
                }
		String[] result = new String[count];
		System.arraycopy(nodeNames, 0, result, 0, count);
                return result;
            } else {
                setError("getBLDetailHandles(" + parentHandle + "): invalid handle " + parentHandle);
            }
        }
        return new String[0];
    }

    /**
     * Same filter-and-trim as getBLCategoryHandles, for the element-type-5 children of a
     * CategoryInfo.
     */
    public String[] getBLMeasureHandles(String parentHandle, String logonUser) {
        clearMsg();
        JetObject handleObject = (JetObject) handles.get(parentHandle);
        if (handleObject == null) {
            setError("getBLMeasureHandles(" + parentHandle + "): invalid handle " + parentHandle);
        } else {
            if (handleObject instanceof CategoryInfo) {
                BLNode[] childNodes = ((BLContainer) handleObject).getBLChildren();
                String[] nodeNames = new String[childNodes.length];
                int count = 0;
                for (int i = 0; i < childNodes.length; i++) {
                    if (childNodes[i].getElementType() == 5) {
                        if(addWherePortion(logonUser,childNodes[i].getBLQualifyName(),apiUniverse.getFullFileName(), Permissions.P_VISIBLE)){
                          nodeNames[count] = ((JetObject) childNodes[i]).getQualifyName();
                          count ++;
                        }
                    }
                }
		String[] result = new String[count];
		System.arraycopy(nodeNames, 0, result, 0, count);
                return result;
            } else {
                setError("getBLMeasureHandles(" + parentHandle + "): invalid handle " + parentHandle);
            }
        }
        return new String[0];
    }

    /**
     * Lists the qualify names, usable as handles, of the business-logic views in the named
     * database that logonUser may see. A null or empty name selects the catalog's default
     * database. An unknown name sets an error and returns an empty array.
     */
    public String[] getBLViewHandles(String dbname, String logonUser) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = null;
        if (dbname == null || dbname.length() == 0) db = apiUniverse.getDatabase();
        else  db = apiUniverse.getDatabase(dbname);
        if (db == null) {
            setError("getBLViewHandles(\"" + dbname + "\")Invalid data source name.");
            return new String[0];
        }
        // Each element of addInfo's result must be a JetObject for the cast below; getBLViewNames
        // casts the same elements to JBusinessLogic.
        Vector names = addInfo(db, logonUser, Permissions.P_VISIBLE);
        String[] results = new String[names.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = ((JetObject)names.get(i)).getQualifyName();
        }
        return results;
    }

    /**
     * Selects views through addParameter with the extra int argument instead of addInfo; that
     * method decides how the argument is used.
     */
    public String[] getBLViewHandles(String dbname,int parameter ,String logonUser) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = null;
        if (dbname == null || dbname.length() == 0) db = apiUniverse.getDatabase();
        else  db = apiUniverse.getDatabase(dbname);
        if (db == null) {
            setError("getBLViewHandles(\"" + dbname + "," +parameter+"\")Invalid data source name.");
            return new String[0];
        }
        Vector names = addParameter(db, parameter, logonUser, Permissions.P_VISIBLE);
        String[] results = new String[names.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = ((JetObject)names.get(i)).getQualifyName();
        }
        return results;
    }

    /**
     * Same selection as the int variant of getBLViewHandles, but returns each view's plain name
     * rather than its qualify name.
     */
    public String[] getBLViewNames(String dbname,int parameter ,String logonUser){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = null;
        if (dbname == null || dbname.length() == 0) db = apiUniverse.getDatabase();
        else  db = apiUniverse.getDatabase(dbname);
        if (db == null) {
            setError("getBLViewNames(\"" + dbname + ", "+parameter+"\")Invalid data source name.");
            return new String[0];
        }
        Vector names = addParameter(db, parameter, logonUser, Permissions.P_VISIBLE);
        String[] results = new String[names.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = ((JBusinessLogic)names.get(i)).getName();
        }
        return results;
    }

    /**
     * Same selection as the two-argument getBLViewHandles, returning plain names.
     */
    public String[] getBLViewNames(String dbname, String logonUser){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = null;
        if (dbname == null || dbname.length() == 0) db = apiUniverse.getDatabase();
        else  db = apiUniverse.getDatabase(dbname);
        if (db == null) {
            setError("getBLViewNames(\"" + dbname + ", "+logonUser+"\")Invalid data source name.");
            return new String[0];
        }
        Vector names = addInfo(db, logonUser, Permissions.P_VISIBLE);
        String[] results = new String[names.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = ((JBusinessLogic)names.get(i)).getName();
        }
        return results;
    }

    /**
     * Returns the plain names of the visible children of the visible view whose name equals
     * viewname, ignoring case. If no view matches, the empty array is returned without setting an
     * error.
     */
    public String[] getBusinessNodeNames(String dbname, String viewname, String logonUser) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = null;
        if (dbname == null || dbname.length() == 0) db = apiUniverse.getDatabase();
        else  db = apiUniverse.getDatabase(dbname);
        String[] results = new String[0];
        if (db == null) {
            setError("getBusinessNodeNames(\"" + dbname +","+viewname+"\")Invalid data source name.");
            return results;
        }
        Vector names = addInfo(db, logonUser, Permissions.P_VISIBLE);
        JBusinessLogic in = null;
        // There is no break, so when several views match, the last one wins.
        for(int i=0;i<names.size();i++){
          if(((JBusinessLogic)names.get(i)).getName().equalsIgnoreCase(viewname))
              in = (JBusinessLogic)names.get(i);
        }
        if(in != null){
          BLNode[] nodes = in.getBLChildren();
          String[] name = new String[nodes.length];
          results = new String[nodes.length];
          int count = 0;
          for(int i=0;i<results.length;i++){
            if(addWherePortion(logonUser,nodes[i].getBLQualifyName(),apiUniverse.getFullFileName(), Permissions.P_VISIBLE)){
              name[count] = nodes[i].getName();
              count++;
            }
          }
          // Copy the count visible names to the front of results.
          System.arraycopy(name,0,results,0,count);
        }
        return results;
    }

    /**
     * Same filter-and-trim as getBLCategoryHandles, for the element-type-4 children of a
     * CategoryInfo.
     */
    public String[] getBLDimensionHandles(String parentHandle, String logonUser) {
        clearMsg();
        JetObject handleObject = (JetObject) handles.get(parentHandle);
        if (handleObject == null) {
            setError("getBLDimensionHandles(" + parentHandle + "): invalid handle " + parentHandle);
        } else {
            if (handleObject instanceof CategoryInfo) {
                BLNode[] childNodes = ((BLContainer) handleObject).getBLChildren();
		String[] nodeNames = new String[childNodes.length];
                int count = 0;
                for (int i = 0; i < childNodes.length; i++) {
                    if (childNodes[i].getElementType() == 4) {
                        if(addWherePortion(logonUser,childNodes[i].getBLQualifyName(),apiUniverse.getFullFileName(), Permissions.P_VISIBLE)){
                          nodeNames[count] = ((JetObject) childNodes[i]).getQualifyName();
                          count ++;
                        }
                    }
                }
		String[] result = new String[count];
		System.arraycopy(nodeNames, 0, result, 0, count);
                return result;
            } else {
                setError("getBLDimensionHandles(" + parentHandle + "): invalid handle " + parentHandle);
            }
        }
        return new String[0];
    }

    /**
     * Wraps each prefilter of the JBusinessLogic under blHandle in a BLFilterInformation. Returns
     * null when the handle is unknown, the object is not a JBusinessLogic, or it has no prefilter
     * array. Unlike the listing methods, it neither calls clearMsg nor checks permissions.
     */
    public BLFilterInformation[] getBLFilterInfos(String blHandle) {
        JetObject object = (JetObject) handles.get(blHandle);
        if (object != null && object instanceof JBusinessLogic) {
            jet.universe.businesslogic.FilterInfo[] infos = ((JBusinessLogic) object).getPrefilterInfo();
            if (infos != null) {
                BLFilterInformation[] results = new BLFilterInformation[infos.length];
                BLFilterInformation result = null;
                for (int i = 0; i < results.length; i++) {
                    result = new BLFilterInformation(infos[i].getBLQualifyName());
                    result.setDisplayName(infos[i].getTitle());
                    result.setDescription(infos[i].getComment());
                    // A filter whose expression fails to convert is still returned, carrying its
                    // ConditionException, so one bad condition does not stop the rest.
                    try {
                        result.setIExpression(infos[i].getFilter());
                    } catch (ConditionException e) {
                        result.setException(e);
                    }
                    results[i] = result;
                }
                return results;
            }
        }
        return null;
    }

    /**
     * Walks up from ele to its nearest JetUDatabase ancestor and looks up, there, the resource
     * named by ele's reference mapping name; ele must have such an ancestor. It returns whatever
     * getResourceByName returns, and the caller null-checks it.
     */
    private JetUResourceEntity appendChild(DataElement ele){
        JetObject parent = (JetObject) ele.getParent();
        while (parent != null && !(parent instanceof JetUDatabase)) {
            parent = (JetObject) parent.getParent();
        }
        return ((JetUDatabase) parent).getResourceByName(ele.getRefMappingName());
    }

    /**
     * Describes the object under handle through arraycopy; returns null when the handle is
     * unknown.
     */
    public BLNodeInformation getBLNodeInformation(String handle){
         JetObject object = (JetObject) handles.get(handle);
         BLNodeInformation ret = null;
         if( object != null){
           ret = arraycopy(object);
         }
         return ret;
     }

    /**
     * Describes the visible children of the BLContainer under blHandle, trimmed to the visible
     * count. An unknown handle also fails the instanceof test, so both it and a non-container give
     * null.
     */
    public BLNodeInformation[] getBLNodeInformations(String blHandle, String logonUser) {
        JetObject object = (JetObject) handles.get(blHandle);
        if(object instanceof BLContainer){
          BLNode[] nodes = ((BLContainer) object).getBLChildren();
          BLNodeInformation[] infos = new BLNodeInformation[nodes.length];
          int count=0;
          for(int i=0; i<infos.length; i++){
            if(addWherePortion(logonUser,nodes[i].getBLQualifyName(),apiUniverse.getFullFileName(), Permissions.P_VISIBLE)){
              infos[count] = arraycopy((JetObject)nodes[i]);
              count++;
            }
          }
          BLNodeInformation[] result = new BLNodeInformation[count];
          System.arraycopy(infos,0,result,0,count);
          return result;
        }
        return null;
    }

    /**
     * Builds a BLNodeInformation for a category, dimension, measure or detail node. It fills the
     * qualify name, display name, description, SQL type, formula flag and node type according to
     * the node's class. An object of none of these classes still yields a result with null names,
     * SQL type -1, no formula and node type -1.
     */
    private BLNodeInformation arraycopy(JetObject object){
        BLNodeInformation ret = null;
        String qualifyName = null;
        String displayName = null;
        String description = null;
        int sqlType = -1;
        boolean hasFormula = false;
        int nodeType = -1;
        if( object != null){
           // Each branch casts this property to JetString, so every handled node class must expose
           // a Description property of that type.
           JetProperty property = object.nameToProperty("Description");
           if(object instanceof CategoryInfo){
              qualifyName = ((CategoryInfo)object).getBLQualifyName();
              displayName = ((CategoryInfo)object).getDisplayName();
              description = ((JetString) property).get();
              nodeType = 18;
           }
           else if(object instanceof DimensionInfo){
              qualifyName = ((DimensionInfo)object).getBLQualifyName();
              displayName = ((DimensionInfo)object).getDisplayName();
              description = ((JetString) property).get();
              // The SQL type comes from the column description of the referenced resource, or is
              // -1 when there is no such resource.
              sqlType = bShowMappingName(((DataElement) ((JetObject) object)));
              JetUResourceEntity res = appendChild(((DataElement) ((JetObject) object)));
              // A dimension counts as having a formula when its referenced resource is a
              // JetUFormula.
              if(res!=null && res instanceof JetUFormula){
                   hasFormula=true;
              }
              nodeType = 19;
           }
           else if(object instanceof MeasureInfo){
              qualifyName = ((MeasureInfo)object).getBLQualifyName();
              displayName = ((MeasureInfo)object).getDisplayName();
              description = ((JetString) property).get();
              // Measures get an SQL type but are never checked for a formula.
              sqlType = bShowMappingName(((DataElement) ((JetObject) object)));
              nodeType = 20;
           }
           else if( object instanceof DetailInformation){
              qualifyName = ((DetailInformation)object).getBLQualifyName();
              displayName = ((DetailInformation)object).getDisplayName();
              description = ((JetString) property).get();
              sqlType = bShowMappingName(((DataElement) ((JetObject) object)));
              JetUResourceEntity res = appendChild(((DataElement) ((JetObject) object)));
              if(res!=null && res instanceof JetUFormula){ //res.className = JetUFormula
                   hasFormula=true;
              }
              nodeType = 22;
           }
           // The constructor receives the BL qualify name; setQualifyName then stores the
           // JetObject qualify name, the form used as a key in handles.
           ret = new BLNodeInformation(qualifyName,displayName,description,sqlType);
           ret.setHasFormula(hasFormula);
           ret.setNodeType(nodeType);
           ret.setQualifyName(((JetObject)object).getQualifyName());
        }
        return ret;
     }




    /**
     * Resolves the element's referenced resource the same way as appendChild and returns that
     * resource's SQL type, or -1 when no resource has that name. The element must have a
     * JetUDatabase ancestor.
     */
    private int bShowMappingName(DataElement element) {
        JetObject parent = (JetObject) element.getParent();
        while (parent != null && !(parent instanceof JetUDatabase)) {
            parent = (JetObject) parent.getParent();
        }
        JetUResourceEntity entity = ((JetUDatabase) parent).getResourceByName(element.getRefMappingName());
        int sqlType = -1;
        if (entity != null)
          sqlType = entity.getColDesc().getSqlType();
        return sqlType;
    }


}
