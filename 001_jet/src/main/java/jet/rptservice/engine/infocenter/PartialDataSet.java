/*
 * Lists the resources that one PartialData depends on within a universe. The constructor asks
 * ResourceTool to classify names for the data source, query and mapping columns, keeps the DB
 * field, parameter and per-kind formula vectors, and each getter hands one of them out as a String
 * array.
 */
package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.universe.JetUUniverse;

public class PartialDataSet {

    private Vector dbFields;
    private Vector parameters;
    private Vector pass1Formulas;
    private Vector pass2Formulas;
    private Vector constantFormulas;
    private Vector globalFormulas;
    private Vector groupFormulas;

    public PartialDataSet(PartialData pd, JetUUniverse universe)
    {
        //we need get resource of this paritalData
        Hashtable resNames = ResourceTool.classfyResourceNames(universe, pd.getDataSourceName(), pd.getQueryName(), false, (Vector)pd.getMappingNames());
        this.dbFields = (Vector)resNames.get(ResourceTool.DBFIELD);
        this.parameters = (Vector)resNames.get(ResourceTool.PARAMETER);
        Vector formulas = (Vector)resNames.get(ResourceTool.FORMULA);

        Hashtable fmlNames = ResourceTool.classfyFmlNames(universe, pd.getDataSourceName(), pd.getQueryName(), false, (Vector)pd.getMappingNames());
        // The formula lists come from a second classification keyed by Integer codes; each code's
        // vector fills the field on its line, and a key that is absent leaves that field null.
        this.pass1Formulas = (Vector)fmlNames.get(new Integer(104));
        this.pass2Formulas = (Vector)fmlNames.get(new Integer(105));
        this.constantFormulas = (Vector)fmlNames.get(new Integer(100));
        this.globalFormulas = (Vector)fmlNames.get(new Integer(102));
        this.groupFormulas = (Vector)fmlNames.get(new Integer(103));
    }

    private String[] toStringArray(Vector vec)
    {
        // A null vector yields null rather than an empty array, so callers must check; each call
        // builds a new array, so editing it leaves the stored vector unchanged.
        return (vec == null ? null : (String[])vec.toArray(new String[vec.size()]));
    }

    public String[] getDbFields()
    {
        return toStringArray(dbFields);
    }

    public String[] getParameters()
    {
        return toStringArray(parameters);
    }

    public String[] getPass1Formulas()
    {
        return toStringArray(pass1Formulas);
    }

    public String[] getPass2Formulas()
    {
        return toStringArray(pass2Formulas);
    }

    public String[] getConstantFormulas()
    {
        return toStringArray(constantFormulas);
    }

    public String[] getGlobalFormulas()
    {
        return toStringArray(globalFormulas);
    }

    public String[] getGroupFormulas()
    {
        return toStringArray(groupFormulas);
    }

}
