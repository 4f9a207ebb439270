/*
 * Helpers that tie a report engine to its universe and parameters. They list the business logic
 * names of a universe's queriables. They fetch a query's parameters, sort them and fill in display
 * values. They also cascade a parameter change into the parameters that refer to it. Instance
 * methods read the catalog of the JREngine given to the constructor, while the static methods load
 * their own universe or report set and free it before returning. ParamValueChanged sets the
 * changed value first and only then calls loadColumnValues, so each dependent's import SQL runs
 * against the new value.
 */
package jet.util;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Engine Tools
 */
public class EngineTools {
    /**
     * Engine whose catalog feeds the parameter lookups; when it is null getQueryParams returns
     * null, while getModifyDate and loadColumnValues dereference it directly.
     */
    private JREngine engine;

    public EngineTools(JREngine engine){
        this.engine = engine;
    }

    /**
     * get business logic names from the queriables of a universe
     * @param universeName universe name
     * @return names of the business logics found in the universe
     */
    public static Vector getBVs(String universeName) {
        Vector vector = new Vector();

        JetUUniverse universe = null;
        ReportEnv.checkEnv(new Object(), null, 1);
        // A failed load is printed and leaves universe null, so the method returns an empty vector
        // instead of throwing.
        try {
            universe = JetUUniverse.LoadNoCache(universeName);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        if (universe != null) {
            Vector databaseNames = universe.getAllDatabaseNames();
            // Walks every database of the universe and every queriable under it. Queriables
            // without business logic add nothing, and there is no de-duplication, so two
            // queriables whose logics share a name add that name twice.
            for (int j = 0; j < databaseNames.size(); j++) {
                Vector queriables = new Vector();
                queriables = universe.getQueriables((String) databaseNames.elementAt(j));
                for (int k = 0; (queriables != null) && (k < queriables.size()); k++) {
                    JBusinessLogic logic = getBusinessLogic((JetUQueriable) queriables.elementAt(k));
                    if (logic != null) {
                        vector.add(logic.getName());
                    }
                }
            }
            // The universe is freed once the names are copied out; only the name strings are kept.
            universe.free();
            universe = null;
        }
        return vector;
    }

    /**
     * Maps the four queriable kinds that carry business logic to their getBL result; null input or
     * any other kind gives null.
     */
    private static JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
        if (queriable == null) {
            return null;
        }
        if ((queriable instanceof JetUQuery)) {
            return ((JetUQuery) queriable).getBL();
        }
        if ((queriable instanceof JetUProcedure)) {
            return ((JetUProcedure) queriable).getBL();
        }
        if ((queriable instanceof JetUFileQuery)) {
            return ((JetUFileQuery) queriable).getBL();
        }
        if ((queriable instanceof JetUUserDataSource)) {
            return ((JetUUserDataSource) queriable).getBL();
        }
        return null;
    }

    /**
     * Same as the three-argument form, with no JDBC drivers config.
     */
    public ParamDesc[] getQueryParams(String universeName, String queryName) throws Exception{
        return getQueryParams(universeName, queryName, null);
    }

    /**
     * Looks up the parameters used by the query in the engine's catalog and sorts them through
     * ParameterTools. It then passes the sorted array, with the drivers config, to getShowValue
     * before returning that same array.
     */
    public ParamDesc[] getQueryParams(String universeName, String queryName,JdbcDriversConfig jdbcDriversConfig)throws Exception {
        if (engine != null) {
            ParamDesc[] descs = ParameterTools.getInstance().getParamsInQuery(engine.getCatalog(), universeName, queryName);
            descs = ParameterTools.getInstance().sort(descs);
            ParameterTools.getInstance().getShowValue(descs, engine.getCatalog(), universeName, queryName, jdbcDriversConfig);
            return descs;
        }
        return null;
    }

    /**
     * Trigger parameter of cascade change
     * @param path name of the changed parameter
     * @param value new value, or null for the parameter's default value
     * @param params all parameters
     * @return the parameters referring to the changed one, or null
     */
    public ParamDesc[] ParamValueChanged(String path, String value,ParamDesc[] params){
        // The first parameter whose name matches path, ignoring case.
        ParamDesc finded = null;
        // With a null path, finded stays null and the method returns null further down.
        if (path != null) {
            boolean b = false;
            for (int i = 0; i < params.length; i++) {
                if (params[i].name.equalsIgnoreCase(path)){
                    finded = params[i];
                    b = true;
                    break;
                }
            }
            if (!b) {
                return null;
            }
        }
        // A null value makes the changed parameter fall back to its default value.
        if ((value == null) && (finded != null)) {
            value = finded.getDefaultValue();
        }

        if (finded == null) {
            return null;
        }
        Vector referedBy = finded.getReferedBy();
        // Only a parameter that others refer to triggers a cascade; with no referrers nothing is
        // set and null is returned.
        if ((referedBy != null) && (!referedBy.isEmpty())) {
            try {
                // A failed set is printed, and the cascade still goes on with whatever value the
                // parameter holds.
                finded.setValue(value, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ParamDesc[] refs = new ParamDesc[referedBy.size()];
            for (int i = 0; i < referedBy.size(); i++) {
                refs[i] = ((ParamDesc) referedBy.get(i));
            }
            // Dependents are sorted before loading, using the same ordering as getQueryParams.
            refs = ParameterTools.getInstance().sort(refs);
            loadColumnValues(refs, finded, params);//refs是当前需要初始化的ParamDesc

            return refs;
        }
        return null;
    }

    /**
     * Refreshes the value lists of the given parameters from their import SQL, passing all
     * parameters keyed by upper-cased name as the values the SQL may refer to.
     */
    private void loadColumnValues(ParamDesc[] descs, ParamDesc finded,ParamDesc[] params) {
        Vector[] vectors = new Vector[2];
        DataCollection collection = new DataCollection();
        Hashtable referedParams = new Hashtable();
        // Keys are upper-cased, so parameters whose names differ only by case collapse to the last
        // one in the array.
        for (int i = 0; i < params.length; i++) {
            referedParams.put(params[i].getName().toUpperCase(), params[i]);
        }
        for (int i = 0; i < descs.length; i++) {
            ParamDesc desc = descs[i];

            // reload the values when a parameter changed or the values are still empty
            if ((finded != null) || (!desc.isValuesNotEmpty())) {
                // Any exception while loading one parameter is ignored, and the loop moves on to
                // the next.
                try {
                    String caSQL = desc.getImportSql();
                    // Only column-type parameters with non-blank import SQL are queried; other
                    // parameters keep their lists.
                    if ((desc.isColumn()) && (caSQL != null) && (caSQL.trim().length() != 0)) {
                        Vector columnTexts = desc.getColumns();
                        String[] columnTs = new String[columnTexts == null ? 0 : columnTexts.size()];
                        int j = columnTs.length;
                        while (--j >= 0) {
                            columnTs[j] = ((String) columnTexts.elementAt(j));
                        }
                        // vectors[0] holds the values and vectors[1], when present, the show
                        // values; with a single vector the values double as show values.
                        vectors = collection.getResultSet(engine.getCatalog(), desc, referedParams);
                        desc.setValues(vectors[0], Locale.getDefault());
                        desc.setShowValues(vectors.length > 1 ? vectors[1] : vectors[0]);
                        // An empty result sets the current value to the empty string, while a
                        // non-empty one makes the first row the default.
                        if (vectors[0].isEmpty()) {
                            desc.setValue("", Locale.getDefault());
                        }
                        if ((vectors[0] != null) && (!vectors[0].isEmpty())) {
                            desc.setDefaultIndex(0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uses the catalog file when a catalog name is set, otherwise the report name as a file path.
     * File.lastModified gives 0 for a missing file, so the date is then the epoch.
     */
    public Date getModifyDate() {
        return new Date(new File(((engine.getCatName() != null) && (engine.getCatName().length() != 0)) ? engine.getCatName() : engine.getReportName()).lastModified());
    }


    //judge whether current reportset is PortletReportset
    public static boolean isPortletReportSet(String universeName, String reportSetName) throws Exception {
        // Both objects are loaded here and freed only after the report set logic has computed the
        // flag.
        JetUUniverse universe = ReportTools.loadUniverse(universeName);
        JetRptReportSet reportSet = ReportTools.loadReportSet(reportSetName, null, true,universe);
        
        boolean flag = ObjectLogicFactory.getReportSetLogic().isPortletReportSet(reportSet);
        universe.free();
        universe = null;
        reportSet.free();
        reportSet = null;
        return flag;
    }

}
