/*
 * Names the resource types and maps fifteen of them to loader class names, from which
 * getResourceLoader builds a new Loader by reflection on each call. The map is filled once in the
 * static initializer, and the two static methods only read it afterwards. getResouceTypes
 * therefore lists exactly the mapped types.
 */
package jet.objectman;

import java.util.HashMap;
import java.util.Iterator;

public final class ResourceType {
    public static final String TYPE_PRSD_CONTROLLER = "Controler";

    public static final String TYPE_PRSD_BCRCPERMS = "BCRCPermissions";

    public static final String TYPE_PRSD_BINDINFO = "BindInfo";

    public static final String TYPE_PRSD_CLSINFO = "ClsInfo";

    public static final String TYPE_PRSD_DATAPERMS = "DataPermissions";

    public static final String TYPE_PRSD_DATASETINFO = "DatasetInfo";

    public static final String TYPE_PRSD_DATASETSTATUS = "DatasetStatus";

    /**
     * No loader class is registered for this type, so getResourceLoader returns null for it and
     * getResouceTypes omits it; the same holds for NLSManager, Precision and UserName.
     */
    public static final String TYPE_PRSD_IMAGES = "Images";

    public static final String TYPE_PRSD_INDEXINFO = "IndexInfo";

    public static final String TYPE_PRSD_NLSMANAGER = "NLSManager";

    public static final String TYPE_PRSD_PARAMETERS = "Parameters";

    public static final String TYPE_PRSD_PRECISION = "Precision";

    public static final String TYPE_PRSD_RECORDINDEXS = "RecordIndexs";

    public static final String TYPE_PRSD_REPORTNAMES = "ReportNames";

    public static final String TYPE_PRSD_RESULTSET = "ResultSet";

    public static final String TYPE_PRSD_REPORTSETS = "ReportSets";

    public static final String TYPE_PRSD_REPORTINFO = "ReportInfo";

    public static final String TYPE_PRSD_UNIVERSE = "Universe";

    public static final String TYPE_PRSD_USERNAME = "UserName";

    /**
     * Raw map from a type constant to a fully qualified class name string. The class is only
     * resolved when it is requested, so a missing loader class fails at that call rather than at
     * class load.
     */
    private static HashMap loaderClasses = new HashMap();

    static {
        loaderClasses.put(ResourceType.TYPE_PRSD_CONTROLLER,
                "jet.objectman.ControllerLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_BCRCPERMS,
                "jet.objectman.BCRCPermissionLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_BINDINFO,
                "jet.objectman.BindInfoLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_CLSINFO,
                "jet.objectman.CLSInfoLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_DATAPERMS,
                "jet.objectman.DataPermTableLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_DATASETINFO,
                "jet.objectman.DataSetInfoLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_DATASETSTATUS,
                "jet.objectman.DataSetStatusLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_INDEXINFO,
                "jet.objectman.IndexInfoLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_PARAMETERS,
                "jet.objectman.ParameterLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_RECORDINDEXS,
                "jet.objectman.RecordIndexLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_REPORTNAMES,
                "jet.objectman.ReportNameLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_REPORTSETS,
                "jet.objectman.ReportSetLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_RESULTSET,
                "jet.objectman.ResultSetLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_REPORTINFO,
                "jet.objectman.RptInfoLoader");
        loaderClasses.put(ResourceType.TYPE_PRSD_UNIVERSE,
                "jet.objectman.UniverseLoader");
    }

    public static Iterator getResouceTypes() {
        // Iteration follows HashMap order rather than declaration order, and the iterator is
        // backed by the map's key set.
        return loaderClasses.keySet().iterator();
    }

    public static Loader getResourceLoader(String type) {
        String loaderClassName = (String) loaderClasses.get(type);

        // An unregistered type returns null without any reflection.
        if (loaderClassName == null) {
            return null;
        }

        Loader loader = null;

        try {
            // Needs a loader class with an accessible no-argument constructor; each call returns a
            // new instance and nothing is cached.
            loader = (Loader) Class.forName(loaderClassName).newInstance();
        } catch (Exception e) {
            // Any failure, whether the class is not found, cannot be instantiated or is not a
            // Loader, is printed and swallowed, so callers get null here as well and must check
            // for it.
            e.printStackTrace();
        }

        return loader;
    }
}
