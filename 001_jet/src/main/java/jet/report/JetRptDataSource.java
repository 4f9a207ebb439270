/*
 * Represents a report's data source, which names a query and a data source in a universe and
 * collects the fields the report needs from that query. `addMappngFldsToDS` walks the report tree
 * and rebuilds `mappingFields` and `mappingCounts` from scratch. It gathers names from bound
 * properties, column properties, parameter bindings and row-level security policies.
 * `prepareParameter` runs that rebuild first, then validates the names and hands them to a
 * `UQueryEngine`, whose parameters are added back as mapping fields. The `children` vector also
 * holds record security, its store, an HDS data source and column attributes, and the lookup
 * getters search it from the end.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbColDesc;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

public class JetRptDataSource extends JetRptObject implements JetContainable {

    protected Vector datasourceListeners = new Vector();

    /**
     * Universe used for every query and resource lookup. The constructor takes it from its
     * argument or from the current universe. `getUniverse` can also fill it later from the root
     * report's data source.
     */
    protected JetUUniverse curUniverse = null;
    protected UQueryEngine engine = null;

    // Field buffer
    protected Vector tabFldsBuff = null;
    protected HashVector frmlsBuff = null;
    /**
     * Both buffers are read with upper-cased keys by `getFormula` and `getParameter`.
     * `addMappngFldsToDS` also stores parameter binding resources here, but only when the table
     * already exists.
     */
    protected Hashtable paramsBuff = null;
    protected DataBuffer dataBuffer = null;
    protected GroupModel reportModel = null;

    // Associated objects
    protected LeafGroupList groupable = null;

    // Sets of Jetpro objects
    private Vector mappingFields = new Vector();
    private Vector queryOutputVector = null;
    private int unusedIndex = 0;
    protected Hashtable usedColDescs = new Hashtable();
    /**
     * Holds how many times each mapping field name was added. A key is present exactly when the
     * same name is in `mappingFields`, so the two must always be changed together.
     */
    private Hashtable mappingCounts = new Hashtable();          // for reference count
    private Hashtable securityFields = new Hashtable();
    private int unusedFlag = 0;
    Hashtable parameterFile;
    private boolean mappingBuilt = false;
    /**
     * Holds parameter names used as group-by or report sort-by keys, which are passed to the
     * engine separately from `mappingFields`. `prepareParameter` recreates it on each run and sets
     * it to null when it stays empty.
     */
    private Vector extraMappingFields;
    private Vector primByFields = new Vector(3);
    /**
     * Used together with the security name to build a `PermissionManager`, but only when no
     * security context is set.
     */
    private String rptUserName;
    /**
     * New objects are appended at the end. Because the getters below search from the last element
     * backwards, the most recently added object of a type wins.
     */
    Vector children = new Vector(1);
    /**
     * Cached HDS data source. `getHDSDS` rescans `children` for it whenever this field is null.
     */
    protected JetRptHDSDataSource hdsDataSource;
    /**
     * Static, so one value is shared by every data source instance. It is only consulted when
     * `secCxt` is null.
     */
    private static SecurityData securityData;
    /**
     * When set, permission checks are built from this context and `rptUserName` is ignored.
     */
    protected SecurityContext secCxt = null;

    static private JRLogger logger = JRLogger.getLogger(JetRptDataSource.class.getName());

    /**
     * Command ids are allocated once when the class loads. `initSecurityProperties` stores them
     * into `uQueryEditor` and `rcdSecu`.
     */
    public static int EDIT_QUERY = JetCommand.allocCommand();
    public static int EDIT_RCDSECU = JetCommand.allocCommand();

    /**
     * These property objects are created only by `setEditable`, so they stay null on non-editable
     * instances. `toPrimitive` checks them for null before use.
     */
    public JetString uQueryName;
    public JetString sourceName;
    /**
     * Plain-string copies of the query and source names that all lookups use. The query name must
     * not be empty or `reportValidationCheck` throws.
     */
    public String sNQueryName = "", sNSourceName = "";  // Tarnsport properties
    public short primProSize = 2; // Number of primitive properties
    private boolean primPropsInitialized = false;
    /**
     * Static map from property name to a numeric id, used by `toPrimitive` and `setPrimUnit` to
     * pick the field to copy.
     */
    private static Hashtable primPropIds;
    public JetCommand uQueryEditor;
    public JetCommand rcdSecu;
    public JetString functionName;
    public JetString secuName;

    /**
     * Formula bytes are split across eight properties, named Formulae0 to Formulae7.
     */
    JetBytes formulaBytes[];

    static {
        primPropIds = new Hashtable();
        primPropIds.put("QueryName", new Integer(81));
        primPropIds.put("DataSourceName", new Integer(149));
    }

    /**
     * Maps property names to consecutive indexes in insertion order, from `AnchorDispValue` at 0
     * to `Formulae5` at 17, which is 18 entries in all.
     */
    static final private HashMap indecialIndex;
    static final private HashVector propGroupDesc;

    static {
        int i = 0;
        indecialIndex = new HashMap(18);
        indecialIndex.put("AnchorDispValue", new Integer(i++));
        indecialIndex.put("Formulae4", new Integer(i++));
        indecialIndex.put("Formulae3", new Integer(i++));
        indecialIndex.put("Formulae2", new Integer(i++));
        indecialIndex.put("Formulae1", new Integer(i++));
        indecialIndex.put("Formulae0", new Integer(i++));
        indecialIndex.put("StyleName", new Integer(i++));
        indecialIndex.put("Function", new Integer(i++));
        indecialIndex.put("DataSourceName", new Integer(i++));
        indecialIndex.put("RecordSecurity", new Integer(i++));
        indecialIndex.put("QueryEditor", new Integer(i++));
        indecialIndex.put("TOCAnchor", new Integer(i++));
        indecialIndex.put("QueryName", new Integer(i++));
        indecialIndex.put("SecurityName", new Integer(i++));
        indecialIndex.put("DisplayName", new Integer(i++));
        indecialIndex.put("Formulae7", new Integer(i++));
        indecialIndex.put("Formulae6", new Integer(i++));
        indecialIndex.put("Formulae5", new Integer(i++));
        // Property groups shown in the editor. `getPropGrpsDesc` returns them only when the object
        // is editable.
        propGroupDesc = new HashVector(2);
        String groupName = null;
        Vector itemv = null;
        groupName = "Others";
        itemv = new Vector(3);
        itemv.add("QueryName");
        itemv.add("DataSourceName");
        itemv.add("QueryEditor");
        propGroupDesc.put(groupName, itemv);
        groupName = "Security";
        itemv = new Vector(3);
        itemv.add("RecordSecurity");
        itemv.add("Function");
        itemv.add("SecurityName");
        propGroupDesc.put(groupName, itemv);
    }

    /**
     * Binds to the current universe.
     */
    public JetRptDataSource() {
        this(null);
    }

    /**
     * Security properties are always created here. Query properties wait for `setEditable`.
     */
    public JetRptDataSource(JetUUniverse universe) {
        this.initSecurityProperties();

        if (universe != null) {
            curUniverse = universe;
        } else {
            curUniverse = JetUUniverse.GetCurrentUniverse();
        }
    }

    // Methods declared in JetRptObject
    public Hashtable getPrimProp() {
        // Returns a clone, so callers cannot change the shared static map.
        if (!primPropsInitialized) {
            primPropsInitialized = true;
            primPropIds.put("QueryName", new Integer(81));
            primPropIds.put("DataSourceName", new Integer(149));
        }
        return (Hashtable) primPropIds.clone();
    }

    public void setEditable() {
        // The superclass runs first, then `uQueryName` and `sourceName` get new property objects.
        super.setEditable();
        initQueryProperties();
    }

    /**
     * Copies a property's value into its plain-string field. For example, "QueryName" sets
     * `sNQueryName` from `uQueryName`. Names missing from `primPropIds` are passed to the
     * superclass, and the early return keeps that to a single call. When both property objects are
     * null, nothing happens, even for unknown names.
     */
    public void toPrimitive(String propName) {
        if (uQueryName != null) {
            int index = 0;
            Integer propId = null;
            int propIdVal;
            boolean reSet = true;
            String primVal = null;

            propId = (Integer) primPropIds.get(propName);

            if (propId == null) {
                super.toPrimitive(propName);
                return;
            }

            propIdVal = propId.intValue();
            switch (propIdVal) {
                case 81:
                    sNQueryName = uQueryName.get();
                    break;
            }
            if (primVal != null)
                addPrimByF(primVal, propIdVal);
        }

        if (sourceName != null) {
            int index = 0;
            Integer propId = null;
            int propIdVal;
            boolean reSet = true;
            String primVal = null;

            propId = (Integer) primPropIds.get(propName);
            if (propId == null) {
                super.toPrimitive(propName);
                return;
            }

            propIdVal = propId.intValue();
            switch (propIdVal) {
                case 149:
                    sNSourceName = sourceName.get();
                    break;
            }
            if (primVal != null)
                addPrimByF(primVal, propIdVal);
        }
    }

    /**
     * Looks up the column type through the plain source and query names, so `toPrimitive` or
     * `setPrimUnit` must have set them first.
     */
    public DbColDesc getSQLType(String field) {
        return curUniverse.getSQLType(this.sNSourceName, this.sNQueryName, field);
    }

    // Methods declared in JetRptDataSource
    public GroupModel getReportModel() {
        return reportModel;
    }

    /**
     * Rebuilds the mapping only when this object sits inside a query component. The walk then
     * starts at that component instead of the report root. A failed rebuild is logged, and the
     * live vector is returned as it stands, not a copy.
     */
    public Vector getMappingFlds() {
        boolean inReport = getParent() instanceof JetRptQueryComponent;

        if (inReport) {
            try {
                addMappngFldsToDS(false);
            } catch (UserException ue) {
                if (logger.isErrorEnabled())
                    logger.error("UserException\n" + ue.getMessage(), ue);
            }
        }
        return mappingFields;
    }

    public void setParameterFile(Hashtable pf) {
        parameterFile = pf;
    }

    /**
     * Stores the name exactly as given, so callers upper-case it first. For example, adding "A"
     * twice leaves one vector entry with a count of 2.
     */
    private void addMappingField(String fieldName) {
        String fieldName_ = fieldName;
        if (mappingFields.contains(fieldName_)) {
            int oldCount = ((Integer) mappingCounts.get(fieldName_)).intValue();
            mappingCounts.put(fieldName_, new Integer(oldCount + 1));
        } else {
            hasNonParameterField(mappingFields);
            mappingFields.addElement(fieldName_);
            hasNonParameterField(mappingFields);
            mappingCounts.put(fieldName_, new Integer(1));
        }
    }

    /**
     * Upper-cases the name and decrements its count. The entry leaves both collections only when
     * the count reaches zero, so "A" added twice needs two removals. Unknown names are ignored.
     */
    public void removeMappingFld(String fieldName) {
        String fieldName_ = fieldName.toUpperCase();
        if (!mappingFields.contains(fieldName_)) {
            return;
        }

        int oldCount = ((Integer) mappingCounts.get(fieldName_)).intValue();
        Integer count = new Integer(--oldCount);
        if (count.intValue() == 0) {
            mappingFields.removeElement(fieldName_);
            mappingCounts.remove(fieldName_);
        } else {
            mappingCounts.put(fieldName_, count);
        }
    }

    // get current universe of this data source object
    public JetUUniverse getUniverse() {
        // Inside a query component, borrows the root report data source's universe and keeps it in
        // `curUniverse` for later calls.
        if (curUniverse == null && getParent() instanceof JetRptQueryComponent) {
            JetRptReportPanel rpt = (JetRptReportPanel) JetObject.getRoot(this);
            curUniverse = rpt.getDataSource().getUniverse();
        }

        return curUniverse;
    }

    // get the file path of the current universe of this data source object
    public String getUniversePath() {
        if (curUniverse == null && getParent() instanceof JetRptQueryComponent) {
            JetRptReportPanel rpt = (JetRptReportPanel) JetObject.getRoot(this);
            curUniverse = rpt.getDataSource().getUniverse();
        }
        if (curUniverse == null) {
            JRLog.trace(3, 3200001);
            return null;
        }
        return curUniverse.getFilePath();
    }


    /**
     * Throws `CannotFindQuery` for an empty query name. Otherwise the universe checks every
     * current mapping field against the query, so the mapping should be rebuilt before this is
     * called.
     */
    public void reportValidationCheck() throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery {
        String srcName = sNSourceName;
        String qryName = sNQueryName;

        if (qryName == null || qryName.equals(""))
            throw new CannotFindQuery("");
        curUniverse.checkIfMappingFldsValidToQuery(srcName, qryName, mappingFields);
    }

    /**
     * Rebuilds the mapping from the report root before resolving the query. Returns null when the
     * universe has no queriable with these names.
     */
    public Vector getAllColumnsInCurQry() throws CannotFindQuery, UserException, InvalidEntityException
    {
        addMappngFldsToDS();
        JetUQueriable uQry = curUniverse.getQueriableByResourceName(sNSourceName, sNQueryName);
        if (uQry == null)
            return null;

        return uQry.getFields();
    }

    public Vector getAllFomulasInCurQuery() {
        return curUniverse.getDatabase(sNSourceName).getAllFomulasValidToQuery(sNQueryName);
    }

    public Vector getSummariesInCurQuery() {
        return curUniverse.getDatabase(sNSourceName).getAllSumsValidToQuery(sNQueryName);
    }


    /**
     * Resolves by source name alone; the query name is not used.
     */
    public JetUResourceEntity getResourceByName(String fieldname) {
        return this.curUniverse.getMaterialByName(sNSourceName, fieldname);

    }

    public void setUniverse(JetUUniverse universe) {
        curUniverse = universe;
    }

    /**
     * Returns a fixed prefix, while `getPrefix` returns the localized message for the same key.
     */
    public String getInstancePrefix() {
        return "DataSource";
    }

    public String getPrefix() {
        return JResource.getMessage("DataSource");
    }

    public boolean canBeBrowse() {
        return true;
    }

    public synchronized Hashtable prepareParameter() throws UserException {
        return prepareParameter(true);
    }

    /**
     * Runs the full preparation: rebuild the mapping, validate it, build and initialize the
     * engine, then add the engine's parameters to the mapping. A null result means either that
     * there are no mapping fields or that some step failed.
     */
    public synchronized Hashtable prepareParameter(boolean prompt) throws UserException {
        extraMappingFields = new Vector(3);
        addMappngFldsToDS(true, prompt);
        // An empty extras vector is passed to the engine as null.
        if (extraMappingFields.size() == 0) {
            extraMappingFields = null;
        }
        //Stop the execition if mapping fields are invalid
        try {
            reportValidationCheck();
            // With no mapping fields, no engine is created at all.
            if (mappingFields.size() == 0)
                return null;
            UQueryEngine engine = UQueryEngine.createEngine(curUniverse, sNSourceName, sNQueryName, mappingFields, extraMappingFields, queryOutputVector, false);
            // Only HDS engines receive the formula-where table from `getFormulaWheres`.
            if (engine instanceof UHDSEngine) {
                ((UHDSEngine) engine).setFormulaWhere(getFormulaWheres());
            }
            engine.initialize();
            // Every parameter key is added to the mapping, so a name already there has its count
            // raised. The returned table is not stored in `paramsBuff`.
            Hashtable pb = engine.getParamsBuff();
            if (pb != null) {
                Enumeration params = pb.keys();
                while (params.hasMoreElements()) {
                    String fieldName = (String) params.nextElement();
                    addMappingField(fieldName); // all parameters of the engine are added into the mapping fields
                }
            }

            return pb;
        } catch (Exception e) {
            // does not need to throw any exception
        }
        return null;
    }

    /**
     * Returns null when the buffer has not been set.
     */
    public JetRptFormula getFormula(String name) {
        JetRptFormula ret = null;
        if (frmlsBuff != null)
            ret = (JetRptFormula) frmlsBuff.get(name.toUpperCase());
        return ret;
    }

    public Vector getTabFldsBuff() {
        return tabFldsBuff;
    }

    public ParamDesc getParameter(String name) {
        if (paramsBuff != null)
            return (ParamDesc) paramsBuff.get(name.toUpperCase());
        else
            return null;
    }

    public Hashtable getParameters() {
        return paramsBuff;
    }

    public int getParameterCount() {
        if (paramsBuff != null)
            return paramsBuff.size();
        else
            return 0;
    }

    public HashVector getFomulas() {
        return frmlsBuff;
    }

    public int getFomulaCount() {
        if (frmlsBuff != null)
            return frmlsBuff.size();
        else
            return 0;
    }

    /**
     * Returns true as soon as one name does not resolve to a `JetUParameter`. A name that resolves
     * to null counts as well, because null fails `instanceof`. An empty vector gives false.
     */
    private boolean hasNonParameterField(Vector FieldName) {
        int cnt = FieldName.size();
        boolean hasFld = false;
        for (int i = 0; i < cnt; i++) {
            JetUResourceEntity tempresource = this.curUniverse.getResourceByName(sNSourceName, sNQueryName, (String) FieldName.elementAt(i));
            Object tempobject = tempresource;
            if (!(tempobject instanceof JetUParameter)) {
                hasFld = true;
                break;
            }
        }
        return hasFld;
    }

    public void addMappngFldsToDS() throws UserException {
        addMappngFldsToDS(true);
    }

    public void addMappngFldsToDS(boolean fromReport) throws UserException {
        addMappngFldsToDS(fromReport, true);
    }

    /**
     * Clears `mappingFields` and its counts, then walks the tree and adds each referenced name
     * again. It also checks that DB and parameter fields point at the right kind of resource.
     * Group and sort parameters go into `extraMappingFields`. Finally it adds the parameters named
     * in row-level security policies of subreports and of this data source.
     */
    public void addMappngFldsToDS(boolean fromReport, boolean prompt) throws UserException {
        primByFields.removeAllElements();
        // `extraMappingFields` is reused if it already exists. Outside `prepareParameter`,
        // repeated calls therefore keep appending to the same vector.
        if (extraMappingFields == null) {
            extraMappingFields = new Vector(3);
        }
        PermissionManager permissionManager = null;
        JetRptObject rpt;
        JetRptDataSource dataSource;
        // From the report, the walk starts at the root report panel. Otherwise the parent must be
        // a `JetRptQueryComponent`, or the cast fails.
        if (fromReport) {
            rpt = (JetRptReportPanel) JetObject.getRoot(this);
            dataSource = ((JetRptReportPanel) rpt).getDataSource();
        } else {
            JetRptQueryComponent qc = (JetRptQueryComponent) this.getParent();
            rpt = qc;
            dataSource = qc.getDataSource();
        }

        // Only the bound-vector lookups below use this source name. Every other lookup uses this
        // object's own `sNSourceName`.
        String curSrcName = dataSource.sNSourceName;
        // Clearing the names, counts and security fields makes each run a fresh rebuild instead of
        // adding on top of the last result.
        mappingFields.removeAllElements();
        mappingCounts.clear();
        securityFields.clear();


        JetObject currentObj;

        TreeIterater ti = new TreeIterater(rpt, false, fromReport);
        while ((currentObj = (JetObject) ti.next()) != null) {
            // In a report walk, objects inside query components are skipped together with their
            // subtrees, except sublinks.
            if (fromReport && currentObj.getParent() instanceof JetRptQueryComponent
                    && !(currentObj instanceof JetRptSubLink)) {
                // Do not skip if exceution from design mode.
                // Subobjects of the objects in Datasource pane are desired
                ti.skipBranch();
                continue;
            }

            Vector fields = currentObj.getPrimByF();
            if (fields != null) {
                int cnt = fields.size();
                for (int i = 0; i < cnt; i++) {
                    addMappingField(((String) fields.elementAt(i)).toUpperCase());
                }
            }

            Hashtable props = currentObj.getProperties();
            JetProperty prop;
            Enumeration names = null;
            names = props.keys();
            while (names.hasMoreElements()) {
                prop = (JetProperty) props.get(names.nextElement());
                // On the query component itself, only properties bound to another object
                // contribute a field.
                if (currentObj instanceof JetRptQueryComponent && !prop.isChangeByOther()) {
                    continue;
                }

                // A bound property contributes the name of the object it is bound to. A blank name
                // is logged but still added. The `continue` stops it from also being handled as a
                // column.
                if (prop.isChangeByOther()) {
                    if (((String) prop.getChangeByObject()).trim().equals(""))
                        if (logger.isErrorEnabled())
                            logger.error("\"" + prop.getName() + "\" Property of "
                                    + currentObj.getPrefix() + "--" + currentObj.getInstName()
                                    + " has an invalid value which causes an invalid mapping name");

                    addMappingField(((String) prop.getChangeByObject()).toUpperCase());
                    continue;
                }
                if (prop instanceof JetColumnable) {
                    // Adds the column name as written, without upper-casing, and skips empty
                    // values.
                    if (prop instanceof JetColumnName) {
                        String field = prop.toString();
                        if (field != null && field.length() != 0) {
                            addMappingField(field);
                        }
                    } else {
                        // Each bound name is upper-cased and added. If it resolves to a parameter
                        // with a binding that also resolves, the bound resource is added too.
                        if (prop instanceof JetVector) {
                            Vector fieldsOfReportObject = ((JetVector) prop).get();
                            Vector vBindings = null;
                            for (int i = 0; i < fieldsOfReportObject.size(); i++) {
                                String param = fieldsOfReportObject.elementAt(i).toString().toUpperCase();
                                addMappingField(param);
                                JetUResourceEntity tempresource = curUniverse.getMaterialByName(curSrcName, param);
                                Object tempobject = tempresource;
                                if (tempobject instanceof JetUParameter) {
                                    String binding = ((JetUParameter) tempobject).getBinding();
                                    if (binding != null) {
                                        JetUDBTreeNode objBinding = ((JetUDBTreeNode) curUniverse.getMaterialByName(curSrcName, binding.toUpperCase()));
                                        if (objBinding != null) {
                                            addMappingField(objBinding.getResourceName().toUpperCase());
                                            if (paramsBuff != null) {
                                                paramsBuff.put(objBinding.getResourceName(), objBinding);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // A DB field that resolves to a parameter, or a parameter field that resolves to a
            // formula, throws `UserException` 200006. That stops the rebuild and leaves the
            // mapping partly filled.
            if (currentObj instanceof JetRptDBField) {
                JetRptDBField dbField = (JetRptDBField) currentObj;
                JetUResourceEntity tempresource = curUniverse.getResourceByName(sNSourceName, sNQueryName, dbField.sNColumnName);
                Object tempobject = tempresource;
                if ((tempobject instanceof JetUParameter)) {
                    throw new UserException(200006, new String[]{JResource.getMessage("ENG_OBJ_MISMATCH", tempresource.getResourceName())}, null);
                }

            } else {
                if (currentObj instanceof JetRptParameterField) {
                    JetRptParameterField pmField = (JetRptParameterField) currentObj;
                    JetUResourceEntity tempresource = curUniverse.getResourceByName(sNSourceName, sNQueryName, pmField.sNParameter);
                    Object tempobject = tempresource;
                    if ((tempobject instanceof JetUFormula)) {
                        throw new UserException(200006, new String[]{JResource.getMessage("ENG_OBJ_MISMATCH", tempresource.getResourceName())}, null);
                    }

                } else {
                    // Group-by and report sort-by names that are parameters go to
                    // `extraMappingFields`, not to `mappingFields`. Non-report groups contribute
                    // only their group-by name.
                    if (currentObj instanceof JetRptGroupPanel) {
                        JetRptGroupPanel group = (JetRptGroupPanel) currentObj;
                        if (!(group instanceof JetRptReportPanel)) {
                            JetUResourceEntity tempresource = curUniverse.getResourceByName(sNSourceName, sNQueryName, group.sNGroupBy);
                            if (tempresource != null && (tempresource instanceof JetUParameter)) {
                                extraMappingFields.addElement(group.sNGroupBy);
                            }
                        }
                        // Assumes every group panel has a `SortBy` vector property.
                        Vector fieldsOfReportObject = ((JetVector) group.nameToProperty("SortBy")).get();
                        if (currentObj instanceof JetRptReportPanel) {
                            for (int i = 0; i < fieldsOfReportObject.size(); i++) {
                                String fieldname = fieldsOfReportObject.elementAt(i).toString().toUpperCase();
                                JetUResourceEntity tempresource = curUniverse.getResourceByName(sNSourceName, sNQueryName, fieldname);
                                if (tempresource != null && tempresource instanceof JetUParameter) {
                                    extraMappingFields.addElement(fieldname);
                                }
                            }
                        }
                    } else {
                        // For subreports, a blank source name selects the universe's default
                        // database.
                        if (currentObj instanceof JetRptSubReport) {
                            JetRptSubReport subReport = (JetRptSubReport) currentObj;
                            String srcName = subReport.sourceName.get();
                            String qryName = subReport.queryName.get();
                            String securityName = subReport.security.get();
                            Vector params = null;
                            JetUDatabase db = null;

                            if (StringTools.nullOrAllSpaces(srcName))
                                db = curUniverse.getDatabase();
                            else
                                db = curUniverse.getDatabase(srcName);

                            JetPolicy subRLSPolicy = null;
                            // Without a context, a manager is built only when the user name,
                            // security name and database are all present. With a context, one is
                            // always built. Any failure leaves no policy, so the subreport adds
                            // nothing.
                            try {
                                permissionManager = null;
                                if (secCxt == null) {
                                    if (!StringTools.nullOrAllSpaces(rptUserName) && !StringTools.nullOrAllSpaces(securityName) && db != null)
                                        permissionManager = new PermissionManager(db, rptUserName, securityName, securityData);
                                } else {
                                    permissionManager = new PermissionManager(db, securityName, secCxt);
                                }
                                if (permissionManager != null && permissionManager.isValidRLS()) {
                                    subRLSPolicy = permissionManager.getRLSPolicy();
                                }
                            } catch (Exception e) {//ignore the security
                            }
                            if (subRLSPolicy != null) {
                                params = RLSTools.getParamsInPolicy(db, qryName, subRLSPolicy);
                                int parasCnt = params.size();
                                for (int index = 0; index < parasCnt; index++) {
                                    addMappingField((String) params.elementAt(index));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Repeats the policy lookup for this data source, using its own security name and source
        // database, and adds the policy's parameters to the mapping.
        JetPolicy mainRLSPolicy = null;
        Vector paramsInRLS = null;
        JetUDatabase db = curUniverse.getDatabase(sNSourceName);
        try {
            String securityName = this.secuName.get();
            permissionManager = null;
            if (secCxt == null) {
                if (!StringTools.nullOrAllSpaces(rptUserName) && !StringTools.nullOrAllSpaces(securityName) && db != null)
                    permissionManager = new PermissionManager(db, rptUserName, securityName, securityData);
            } else {
                permissionManager = new PermissionManager(db, securityName, secCxt);
            }
            if (permissionManager != null && permissionManager.isValidRLS()) {
                mainRLSPolicy = permissionManager.getRLSPolicy();
            }
        } catch (Exception e) {//ignore the Security
            e.printStackTrace();
        }
        if (mainRLSPolicy != null) {
            paramsInRLS = RLSTools.getParamsInPolicy(db, sNQueryName, mainRLSPolicy);
            int parasCnt = paramsInRLS.size();
            for (int index = 0; index < parasCnt; index++) {
                addMappingField((String) paramsInRLS.elementAt(index));
            }
        }
    }

    /**
     * Equivalent to `prepareParameter(true)` with the returned table discarded.
     */
    public void prepareDataSource() throws UserException {
        // Open datasource
        prepareParameter();
    }

    // Methods declared in JetContainable
    public JetObject add(JetObject obj) {
        // Every object is appended, but only record security objects, security stores and virtual
        // nodes get this object as their parent.
        children.addElement(obj);
        if (obj instanceof JetRecordSecurity || obj instanceof RcdSecuStore || obj instanceof JetRptVirtualNode) {
            obj.setParent(this);
        }
        return obj;
    }

    public JetObject remove(JetObject obj) {
        // The parent is cleared even when the object is not a child. The return value is null in
        // that case.
        obj.setParent(null);
        return children.removeElement(obj) ? obj : null;
    }

    public void broadcast(JetObject broadcaster, int eventID) {
    }

    public Vector getChildren() {
        // Returns a shallow copy, so changes to the returned vector do not affect `children`.
        return (Vector) children.clone();
    }

    public boolean hasRecSecInSubReport() {
        Enumeration allObj = null;
        JetObject obj = null;
        boolean flagRecSecu = false;
        // Walks from the root report and stops at the first subreport whose security name is not
        // blank.
        TreeIterater it = new TreeIterater((JetRptReportPanel) JetObject.getRoot(this), false, false);
        while ((obj = (JetObject) it.next()) != null) {
            if (obj instanceof JetRptSubReport && !StringTools.nullOrAllSpaces(((JetRptSubReport) obj).security.get())) {
                flagRecSecu = true;
                break;
            }
        }
        return flagRecSecu;
    }

    /**
     * Checks in order: a non-blank function name, then a non-blank security name, then a non-empty
     * record security child. Empty record security children found along the way are removed from
     * `children`.
     */
    public boolean hasRecSec() {
        boolean flag = false;
        String funcName = functionName.get();
        flag = (funcName != null && funcName.trim().length() > 0);
        if (flag) {
            return flag;
        } else {
            String secName = secuName.get();
            flag = (secName != null && secName.trim().length() > 0);
            if (flag) {
                return flag;
            } else {
                if (children.size() > 0) {
                    for (int i = 0; i < children.size(); i++) {
                        Object elm = children.elementAt(i);
                        if (elm instanceof JetRecordSecurity) {
                            if (((JetRecordSecurity) elm).isEmpty()) {
                                // empty record security is dropped from the children
                                children.remove(elm);
                                // Steps back after a removal so the element that moved into this
                                // slot is still checked. For example, [empty, full] removes the
                                // first entry, revisits index 0, and returns true.
                                i--;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    public boolean isBundled() {
        // True when any child is a universe, whatever other children exist.
        Vector children = getChildren();
        if (children.size() > 0) {
            boolean multiSource = false;
            for (int j = 0; j < children.size(); j++) {
                Object unv = children.elementAt(j);
                if (unv instanceof JetUUniverse) {
                    multiSource = true;
                    break;
                }
            }
            return multiSource;
        }
        return false;
    }

    public JetUUniverse getBindUniverse() {
        Vector children = getChildren();
        int count = children.size();
        // Searching backwards returns the most recently added universe.
        for (int i = count - 1; i >= 0; i--) {
            Object elm = children.elementAt(i);
            if (elm instanceof JetUUniverse) {
                return (JetUUniverse) elm;
            }
        }
        return null;
    }


    public RcdSecuStore getRcdSecuStore() {
        Vector children = getChildren();
        int count = children.size();
        for (int i = count - 1; i >= 0; i--) {
            Object elm = children.elementAt(i);
            if (elm instanceof RcdSecuStore) {
                return (RcdSecuStore) elm;
            }
        }
        return null;
    }

    public JetRecordSecurity getRecordSecurity() {
        Vector children = getChildren();
        int count = children.size();
        for (int i = count - 1; i >= 0; i--) {
            Object elm = children.elementAt(i);
            if (elm instanceof JetRecordSecurity) {
                return (JetRecordSecurity) elm;
            }
        }
        return null;
    }

    public String getFunc() {
        return functionName.get();
    }

    public String getSecuName() {
        return secuName.get();
    }

    public JetRecordSecurity setRcdSecu(JetRecordSecurity secu) {
        // Any existing record security is removed first. A null or empty argument therefore just
        // clears it. The previous object is returned.
        JetRecordSecurity old = getRecordSecurity();
        if (old != null) {
            children.remove(old);
        }
        if (secu != null && !secu.isEmpty()) {
            children.add(secu);
            secu.setParent(this);
        }
        return old;
    }

    public RcdSecuStore setRcdSecuStore(RcdSecuStore store) {
        RcdSecuStore old = getRcdSecuStore();
        if (old != null) {
            children.remove(old);
        }
        // Keeps the store and the record security paired: a new store installs its converted
        // security, and clearing the store clears the security as well.
        if (store != null && !store.isEmpty()) {
            children.add(store);
            store.setParent(this);
            setRcdSecu(store.convert());
        } else {
            setRcdSecu(null);
        }
        return old;
    }


    //Store formula  by bytes
    public void setFormulae(byte[] formulae) {
        // Fills the slots from index 7 down, at most 4899 bytes each, so the total capacity is
        // 39192 bytes. For example, 10000 bytes put 4899 in slot 7, 4899 in slot 6 and 202 in slot
        // 5, and slots 4 to 0 get empty arrays.
        int length = formulaBytes.length;
        while (--length >= 0) {
            if (formulae.length <= 4899) {
                formulaBytes[length].set(formulae);
                formulae = new byte[0];
            } else {
                byte[] value = new byte[4899];
                System.arraycopy(formulae, 0, value, 0, 4899);
                formulaBytes[length].set(value);
                byte[] tmp = new byte[formulae.length - 4899];
                System.arraycopy(formulae, 4899, tmp, 0, formulae.length - 4899);
                formulae = tmp;
            }
        }
    }

    /**
     * Joins the slots from index 7 downward and stops at the first empty slot, which reverses
     * `setFormulae`. The 10000-byte example is rebuilt from slots 7, 6 and 5. Returns null when
     * slot 7 is empty.
     */
    public byte[] getFormulae() {
        byte[] ret = null;
        byte[] value = null;
        int length = formulaBytes.length;
        while (--length >= 0) {
            if ((value = formulaBytes[length].get()).length > 0) {
                if (ret == null) {
                    ret = value;
                } else {
                    byte[] tmp = new byte[ret.length + value.length];
                    System.arraycopy(ret, 0, tmp, 0, ret.length);
                    System.arraycopy(value, 0, tmp, ret.length, value.length);
                    ret = tmp;
                }
            } else {
                break;
            }
        }
        return ret;
    }

    /**
     * Clears every formula chunk and all children, then rebinds to the given universe.
     */
    public void releaseSelf(JetUUniverse universe) {
        int length = formulaBytes.length;
        while (--length >= 0) {
            formulaBytes[length].set((byte[]) null);
        }
        children.removeAllElements();
        curUniverse = universe;
    }

    public void printTree() {
        TreeIterater itor = new TreeIterater(this, false);
        JetObject obj = null;
        Enumeration names = null;
        while ((obj = (JetObject) itor.next()) != null) {
            Hashtable props = obj.getProperties();
            JetProperty prop;
            names = props.keys();
            while (names.hasMoreElements()) {
                prop = (JetProperty) props.get(names.nextElement());
            }
        }
    }

    /**
     * The result argument is ignored; the stored query name is returned.
     */
    public String getQueryName(JRObjectResult res) {
        return this.sNQueryName;
    }

    public String getDataSourceName(JRObjectResult res) {
        return this.sNSourceName;
    }

    /**
     * Reverse of `toPrimitive`: assigns a saved value straight to the plain-string field. Names
     * without an id are ignored.
     */
    public void setPrimUnit(String propName, String val) {
        int index = 0;
        Integer propId = null;
        int propIdVal;

        propId = (Integer) primPropIds.get(propName);
        if (propId != null) {
            propIdVal = propId;
            switch (propIdVal) {
                case 81:
                    this.sNQueryName = val;
                    break;
                case 149:
                    this.sNSourceName = val;
                    break;
            }
        }
    }

    /**
     * Each name gets an id from the shared map. An unmapped name takes `nextPropertyId`, which
     * then advances. For example, with an empty map and 5, the query name gets 5, the source name
     * gets 6, and 7 is returned. If both are already mapped, 5 is returned unchanged.
     */
    public short writePrim(short nextPropertyId, HashVector repWriteMap, DataOutput output) throws IOException {
        Short propertyID = (Short) repWriteMap.get("QueryName");
        if (propertyID == null) {
            propertyID = new Short(nextPropertyId++);
            repWriteMap.put("QueryName", propertyID);
        }
        WriterTool.writePrimString(propertyID, false, sNQueryName, null, output);

        propertyID = (Short) repWriteMap.get("DataSourceName");
        if (propertyID == null) {
            propertyID = new Short(nextPropertyId++);
            repWriteMap.put("DataSourceName", propertyID);
        }
        WriterTool.writePrimString(propertyID, false, sNSourceName, null, output);

        return nextPropertyId;
    }


    /**
     * The old HDS data source is removed, which also clears its parent. A non-null replacement is
     * parented and appended.
     */
    public void setHDSDS(JetRptHDSDataSource hdsds) {
        if (this.hdsDataSource != null) {
            remove(this.hdsDataSource);
        }
        this.hdsDataSource = hdsds;
        if (hdsDataSource != null) {
            hdsDataSource.setParent(this);
            children.add(hdsDataSource);
        }
    }

    /**
     * Adopts the first HDS data source found among the children and sets its parent to this
     * object.
     */
    public void prepareHDSDS() {
        hdsDataSource = null;
        if (children != null || children.size() != 0) {
            for (int i = 0; i < children.size(); i++) {
                Object element = children.elementAt(i);
                if (element instanceof JetRptHDSDataSource) {
                    hdsDataSource = (JetRptHDSDataSource) element;
                    hdsDataSource.setParent(this);
                    break;
                }
            }
        }
    }

    public JetRptHDSDataSource getHDSDS() {
        if (hdsDataSource == null) {
            prepareHDSDS();
        }
        return hdsDataSource;
    }

    /**
     * Returns null when no HDS data source exists.
     */
    public String getFormulaWhere() {
        if (getHDSDS() != null) {
            return hdsDataSource.formulaName.toString();
        }
        return null;
    }

    /**
     * Returns null at each missing link: no database, a blank security name, or no ACL with that
     * name.
     */
    public JetAcl getAcl() {
        JetUDatabase db = curUniverse.getDatabase(sNSourceName);
        if (db == null) {
            return null;
        }
        String secuName = this.secuName.get();
        if (secuName == null || secuName.trim().length() == 0) {
            return null;
        }
        JetUAcl uAcl = db.getAclByResourceName(secuName);
        if (uAcl == null) {
            return null;
        }
        return uAcl.getAcl();
    }

   /**
    * With a single branch, the table maps the non-empty formula name to that branch, and it stays
    * empty otherwise. With several branches, the HDS data source's own table is returned. Without
    * an HDS data source the result is null.
    */
   public Hashtable getFormulaWheres() {

        Hashtable formulas = new Hashtable();
        if (getHDSDS() != null) {
            if (hdsDataSource.getBranchs().size() == 1) {
                if (hdsDataSource.formulaName != null) {
                    String formula = hdsDataSource.formulaName.toString();
                    if (formula.length() > 0) { // add the formula into Hash
                        formulas.put(formula, hdsDataSource.getBranchs().elementAt(0));
                    }
                }
                // if formulaName is empty, means no need to append the formula in runtime
                return formulas;
            }
            return hdsDataSource.getFormulas();
        }

        return null;
    }


    /**
     * Static, so the value applies to every instance.
     */
    public static void secSecData(SecurityData data) {
        securityData = data;
    }

    //  set the client security context
    public void setSecurityContext(SecurityContext securityContext) {
        secCxt = securityContext;
    }


    /**
     * True when the columns child holds at least one attribute.
     */
    public boolean hasDisplayName() {
        boolean have = false;
        Vector children = getAllColumnAttr();
        if (children != null && children.size() > 0) {
            have = true;
        }
        return have;
    }

    /**
     * Only the first `JetRptColumns` child is used. Returns null when there is none.
     */
    public Vector getAllColumnAttr() {
        JetRptColumns rptCols = null;
        Vector child = null;
        Vector columns = new Vector();
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof JetRptColumns) {
                rptCols = (JetRptColumns) children.elementAt(i);
                break;
            }
        }
        if (rptCols != null) {
            child = rptCols.getChildren();
        }
        return child;
    }


    /**
     * Builds a [resource name, display name] row for each attribute flagged for sorting. For
     * example, A (sort), B and C (sort) give two rows, for A and C. Returns an empty array when
     * there is no columns child.
     */
    public String[][] getSortDispName() {
        Vector children = getAllColumnAttr();
        Vector child = new Vector();
        String[][] result = new String[0][];
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JetRptColAttr colAttr = (JetRptColAttr) children.elementAt(i);
                if (colAttr.sort.get()) {
                    child.add(colAttr);
                }
            }
            result = new String[child.size()][2];
            for (int i = 0; i < child.size(); i++) {
                result[i][0] = ((JetRptColAttr) child.elementAt(i)).resourceName.get();
                result[i][1] = ((JetRptColAttr) child.elementAt(i)).displayName.get();
            }
        }
        return result;
    }

    /**
     * Same pattern as `getSortDispName`, but selects attributes flagged for filtering.
     */
    public String[][] getFilterDispName() {
        Vector children = getAllColumnAttr();
        Vector child = new Vector();
        String[][] result = new String[0][];
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JetRptColAttr colAttr = (JetRptColAttr) children.elementAt(i);
                if (colAttr.filter.get()) {
                    child.add(colAttr);
                }
            }
            result = new String[child.size()][2];
            for (int i = 0; i < child.size(); i++) {
                result[i][0] = ((JetRptColAttr) child.elementAt(i)).resourceName.get();
                result[i][1] = ((JetRptColAttr) child.elementAt(i)).displayName.get();
            }
        }
        return result;
    }

    /**
     * Same pattern, but selects attributes flagged for drilling.
     */
    public String[][] getDrillDispName() {
        Vector children = getAllColumnAttr();
        Vector child = new Vector();
        String[][] result = new String[0][];

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JetRptColAttr colAttr = (JetRptColAttr) children.elementAt(i);
                if (colAttr.drill.get()) {
                    child.add(colAttr);
                }
            }
            result = new String[child.size()][2];
            for (int i = 0; i < child.size(); i++) {
                result[i][0] = ((JetRptColAttr) child.elementAt(i)).resourceName.get();
                result[i][1] = ((JetRptColAttr) child.elementAt(i)).displayName.get();
            }
        }
        return result;
    }

    /**
     * Same pattern, but selects attributes flagged for search.
     */
    public String[][] getSearchDispName() {
        Vector children = getAllColumnAttr();
        Vector child = new Vector();
        String[][] result = new String[0][];
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JetRptColAttr colAttr = (JetRptColAttr) children.elementAt(i);
                if (colAttr.search.get()) {
                    child.add(colAttr);
                }
            }
            result = new String[child.size()][2];
            for (int i = 0; i < child.size(); i++) {
                result[i][0] = ((JetRptColAttr) child.elementAt(i)).resourceName.get();
                result[i][1] = ((JetRptColAttr) child.elementAt(i)).displayName.get();
            }
        }
        return result;
    }

    public void setRptUserName(String userName) {
        rptUserName = userName;
    }

    public String getRptUserName() {
        return rptUserName;
    }

    /**
     * Returns the shared static map itself, not a copy.
     */
    public HashMap getIndecialMap() {
        return indecialIndex;
    }

    /**
     * Creates the eight formula chunk properties, whose names match entries in `indecialIndex`. It
     * binds the two commands to their allocated ids and marks the function and security names as
     * not changeable by other objects.
     */
    private void initSecurityProperties() {
        uQueryEditor = new JetCommand(this, "QueryEditor");
        rcdSecu = new JetCommand(this, "RecordSecurity");
        functionName = new JetColumnName(this, "Function");
        secuName = new JetString(this, "SecurityName");
        formulaBytes = new JetBytes[8];
        int length = formulaBytes.length;
        while (--length >= 0) {
            formulaBytes[length] = new JetBytes(this, "Formulae" + length);
        }
        uQueryEditor.set(EDIT_QUERY);
        rcdSecu.set(EDIT_RCDSECU);
        functionName.setEditFlag(2);
        functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
        functionName.setCanChangeByOthers(false);
        secuName.setEditFlag(2);
        secuName.setEditorType(JetProperty.SECURITY_EDITOR);
        secuName.setCanChangeByOthers(false);
    }

    /**
     * The query and source names get their editors, and other objects are not allowed to change
     * them.
     */
    private void initQueryProperties() {
        uQueryName = new JetString(this, "QueryName");
        sourceName = new JetString(this, "DataSourceName");
        uQueryName.setEditFlag(2);
        uQueryName.setEditorType(JetProperty.QUERY_EDITOR);
        uQueryName.setCanChangeByOthers(false);
        sourceName.setEditFlag(2);
        sourceName.setEditorType(JetProperty.DATASOURCE_EDITOR);
        sourceName.setCanChangeByOthers(false);
    }

    public HashVector getPropGrpsDesc() {
        if (bEditable)
            return propGroupDesc;
        return null;
    }

}
