/*
 * Keeps per-query state for one data source and query name: where-clause name and text, the names
 * of parameters the query uses with an init flag, an input stream factory, and a list of fields
 * usable for grouping. Setters and getters are independent of one another. The group field list is
 * computed from the universe on the first request and reused afterwards.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class QueryInfo{

    private String dataSourceName;
    private String queryName;
    /**
     * Null until the first getAvlGroupFields call, then cached for the life of this object.
     */
    private Vector avlGroupFields = null;

    private String whereName;
    private String wherePortion;

    private Vector usedParameters;
    private boolean initParams = false;
    private InputStreamFactory streamFactory;

    public QueryInfo(String dataSourceName, String queryName){
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
    }

    public String getDataSourceName(){
        return this.dataSourceName;
    }

    public String getQueryName(){
        return this.queryName;
    }

    public void setWhereName(String whereName){
        this.whereName = whereName;
    }

    public String getWhereName(){
        return this.whereName;
    }

    public void setWherePortion(String wherePortion){
        this.wherePortion = wherePortion;
    }

    public String getWherePortion(){
        return this.wherePortion;
    }

    public Vector getUsedParameter(){
        // Hands back a clone so callers cannot change the internal list; gives null, not an empty
        // Vector, when nothing was added or after a reset.
        return usedParameters == null ? null : (Vector)usedParameters.clone();
    }

    public void addUsedParameter(String paraName){
        if(usedParameters == null){
            usedParameters = new Vector();
        }
        // Duplicate names are ignored, so adding "P1" twice keeps one entry, in the order of first
        // addition.
        if(!usedParameters.contains(paraName)){
            usedParameters.addElement(paraName);
        }
    }

    public boolean containsUsedParameter(String paraName){
        return usedParameters == null ? false : usedParameters.contains(paraName);
    }

    public void setHasInitParams(boolean initParams){
        this.initParams = initParams;
    }

    public boolean hasInitParams(){
        return initParams;
    }

    public Vector getAvlGroupFields(JetUUniverse universe){
        // Built only once: later calls ignore their universe argument and return the same Vector
        // instance, so a caller who modifies it changes the cache.
        if(avlGroupFields == null){
            JRLog.trace(6,  "QueryInfo.getAvlGroupFields()..., dataSourceName: "+dataSourceName+" queryName: "+queryName);
            avlGroupFields = new Vector();
            Vector avlResEntities = universe.getAvailableResourceEntitys(dataSourceName, queryName);
            for(int i=0, size=avlResEntities.size(); i<size; i++){
                //here we need add normal and formula
                JetUResourceEntity entity = (JetUResourceEntity)avlResEntities.elementAt(i);
                // DB fields and formula query fields are always accepted; plain formulas pass only
                // when summable and not of type 101, and any other entity kind is left out.
                if(entity instanceof JetUDBField){
                    JRLog.trace(6, "db field, name: "+(entity == null ? "NULL" : entity.getResourceName())+" re: "+entity);
                    avlGroupFields.addElement(entity.getResourceName());
                }
                else if(entity instanceof JetUFmlQueryField){
                    JRLog.trace(6, "JetUFmlQueryField, name: "+(entity == null ? "NULL" : entity.getResourceName())+" re: "+entity);
                    avlGroupFields.addElement(entity.getResourceName());
                }
                else if(entity instanceof JetUFormula){
                    JRLog.trace(6, "formula, name: "+(entity == null ? "NULL" : entity.getResourceName())+" re: "+entity);
                    JetUFormula fml = (JetUFormula)entity;
                    if(fml.canSummary()){
                        JRLog.trace(6, "formula and can summary, name: "+(entity == null ? "NULL" : entity.getResourceName()) );
                        int fmlType = ReportTools.getFormulaType(universe, dataSourceName, fml);
                        // 101 is the page level formula type
                        if(fmlType != 101){
                            JRLog.trace(6, "formula and can summary and not page level formula, name: "+(entity == null ? "NULL" : entity.getResourceName()) );
                            avlGroupFields.addElement(entity.getResourceName());
                        }
                    }
                }
            }
        }
        return avlGroupFields;
    }

    /**
     * After a reset, getUsedParameter returns null and containsUsedParameter returns false until
     * addUsedParameter is called again; copies handed out earlier keep their contents.
     */
    public void resetInitUsedParameter(){
        this.initParams = false;
        if(usedParameters != null){
            usedParameters.clear();
            usedParameters = null;
        }
    }

    public void setStreamFactory(InputStreamFactory factory){
        this.streamFactory = factory;
    }

    public InputStreamFactory getStreamFactory(){
        return streamFactory;
    }
}
