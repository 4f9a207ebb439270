/*
 * Keeps named parameter values for a query in a Hashtable from parameter name to a descriptor and
 * value pair, so there is one entry per name and a later add replaces an earlier one. Values come
 * in through addParameterValue, which clones both parts, and go out through
 * getParameterDescriptions, getValue or getJavaFormulaParameters. Descriptors handed out are first
 * re-synced with their stored value. Add, remove and clear each call checkCanBeChange first, and
 * that is how NULL_ParameterList stays an empty list.
 */
package jet.dataengine.api.query;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

public class ParameterValueList extends ACanBeChange {
    private static String logTag = "ParameterValues";

    /**
     * A read-only empty parameter value list; any attempt to change it throws.
     */
    public static final ParameterValueList NULL_ParameterList = new ParameterValueList();
    /**
     * Runs once at class load, right after construction, so the shared empty list is locked before
     * any caller can reach it.
     */
    static
    {
        NULL_ParameterList.canBeChange = false;
    }

    private final DSLog log = DSLog.getDSLog(getClass().getName());

    /**
     * Keyed by ParamDesc name. Hashtable rejects null keys, so a descriptor with a null name makes
     * put throw NullPointerException.
     */
    private Hashtable bindings = new Hashtable();
    /**
     * Pairs a descriptor with the value it should carry. The value is kept apart because the
     * descriptor's own value is only refreshed from it when descriptions are read or copied.
     */
    private class Bind2 {
        ParamDesc paramDesc;
        DbValue value;

        public Bind2(ParamDesc paramDesc, DbValue value) {
            this.paramDesc = paramDesc;
            this.value = value;
        }
    }

    public ParameterValueList() {
    }

    /**
     * Stores clones of the descriptor and of its value, with the cloned descriptor set to the
     * cloned value, so later changes to the caller's objects do not reach this list; a null value
     * stays null.
     */
    public void addParameterValue(ParamDesc paramDesc) throws DSException {
        checkCanBeChange();

        ParamDesc tmpParamDesc = (ParamDesc) paramDesc.clone();
        DbValue paramValue = paramDesc.getValue();
        DbValue tmpParamValue = null;
        if (paramValue != null) tmpParamValue = (DbValue) paramValue.clone();
        tmpParamDesc.set(tmpParamValue);

        bindings.put(paramDesc.getName(), new Bind2(tmpParamDesc, tmpParamValue));
    }

    /**
     * Unlike addParameterValue, this keeps the caller's descriptor itself and clones only the
     * value; copy relies on this to share descriptors between lists.
     */
    private void putParameterValue(ParamDesc paramDesc, DbValue paramValue) throws DSException {
        checkCanBeChange();

        DbValue tmpParamValue = null;
        if (paramValue != null) tmpParamValue = (DbValue) paramValue.clone();
        bindings.put(paramDesc.getName(), new Bind2(paramDesc, tmpParamValue));
    }

    /**
     * Writes each stored value back into its descriptor before returning it, so the array reflects
     * current values. Order follows Hashtable iteration, not insertion, and the descriptors are
     * the stored objects rather than copies.
     */
    public ParamDesc[] getParameterDescriptions() {
        Collection vvv = bindings.values();
        ParamDesc[] paramDescs = new ParamDesc[vvv.size()];
        Iterator it = vvv.iterator();
        int i = 0;
        while (it.hasNext()) {
            Bind2 bind = (Bind2) it.next();
            bind.paramDesc.set(bind.value);
            paramDescs[i++] = bind.paramDesc;
        }
        return paramDescs;
    }

    public ParamDesc getParameterDescription(String paramName) {
        Bind2 bind = (Bind2) bindings.get(paramName);
        if (bind == null) return null;
        return bind.paramDesc;
    }

    /**
     * Returns null both for an unknown name and for a name stored with a null value; contains
     * tells the two cases apart.
     */
    public DbValue getValue(String paramName) {
        Bind2 bind = (Bind2) bindings.get(paramName);
        if (bind == null) return null;
        return bind.value;
    }

    public DbValue getValue(ParamDesc paramDesc) {
        return getValue(paramDesc.getName());
    }

    /**
     * Returns true only when an entry with that name existed and was removed.
     */
    public boolean removeParameterValue(ParamDesc paramDesc) throws DSException {
        checkCanBeChange();
        return bindings.remove(paramDesc.getName()) != null;
    }

    public boolean removeParameterValue(String paramName) throws DSException {
        checkCanBeChange();
        return bindings.remove(paramName) != null;
    }

    public void clear() throws DSException {
        checkCanBeChange();
        bindings.clear();
    }

    public int size() {
        return bindings.size();
    }

    public void dump() {
        if (!log.isDebugEnabled()) return;

        log.debug("Parameter valus list:");
        log.indent(logTag);

        Collection vvv = bindings.values();

        log.debug("Size: " + vvv.size());

        Iterator it = vvv.iterator();
        int i = 0;
        while (it.hasNext()) {
            Bind2 curr = (Bind2) it.next();
            // Entries are numbered from 0 in Hashtable order.
            log.debug((i++) + ") name: " + curr.paramDesc.getName() +
                " value: " + curr.value);
        }

        log.deIndent(logTag);
        log.debug("End Parameter valus list:");
    }

    public ParameterValueList copy() throws DSException {
        ParameterValueList parameterValues = new ParameterValueList();

        // putParameterValue clones each value and shares the parameter description.

        Iterator it = bindings.values().iterator();
        while (it.hasNext()) {
            Bind2 bind = (Bind2) it.next();
            // Syncing first means the shared descriptor carries the current value into the copy.
            bind.paramDesc.set(bind.value);
            parameterValues.putParameterValue(bind.paramDesc, bind.value);
        }

        return parameterValues;
    }

    /**
     * Determines whether the object contains a value with parameter name paramName.
     *
     * @param paramName given parameter name
     * @return ture if the parameter value exists, false otherwise
     */
    public boolean contains(String paramName) {
        return bindings.containsKey(paramName);
    }

    /**
     *  Update all parameter name in the parameter value list with thier real name.
     *
     * @param srcdb JetUDatabase
     */
    public void updateParameterName(JetUDatabase srcdb){
        // Rebuilds the table keyed by the database's parameter names. Entries whose name does not
        // resolve to a JetUParameter in srcdb are dropped. Each kept entry keeps its value but
        // takes the database's descriptor. If two old names resolve to one new name, the entry
        // iterated last wins.
        int size = bindings.size();
        Hashtable copy = new Hashtable(size);

        //push the old parameter value to the hashtable with the new parameter name.
        Iterator iter = bindings.values().iterator();
        while(iter.hasNext()){
            Bind2 unit = (Bind2)iter.next();
            String paramName = unit.paramDesc.getName();
            JetUResourceEntity e = srcdb.getResourceByName(paramName);
            if(e==null||!(e instanceof JetUParameter)) continue;

            JetUParameter p = (JetUParameter)e;
            unit.paramDesc =  p.getParamDesc();
            copy.put(unit.paramDesc.getName(),unit);
        }

        bindings = copy;
    }

    /**
     * Return the JavaFormulaParameters parameters set, a hashtable of the name/value pairs.
     * @return Hashtable
     */
    public Hashtable getJavaFormulaParameters(){
        Hashtable ht = new Hashtable(size());
        ParamDesc[] pds = getParameterDescriptions();
        for(int i=0;i<pds.length;i++){
            // Keys are upper-cased, so callers must look them up in upper case; for example, a
            // parameter named startDate appears as STARTDATE. Names that differ only in case
            // collapse into one entry.
            String name = pds[i].getName().toUpperCase();//important
            DbValue value = getValue(pds[i]);
            ht.put(name,value);
        }

        return ht;
    }
    
}
