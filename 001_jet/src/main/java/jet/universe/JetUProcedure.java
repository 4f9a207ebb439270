package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * A stored procedure in a connection; its children are parameters, result fields and at most one
 * business logic object.
 */
public class JetUProcedure extends JetUResourceContainer
implements JetUQueriable
{
    public JetString qualifier = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString procedureName = new JetString(this, "ProcedureName");
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 0x63);
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 0x54);
    public JetNumber maxRows = new JetNumber(this, "maxRows");
    public JetNumber maxDuration = new JetNumber(this, "maxDuration");
    // Procedure metadata kept until InitProcedure builds the parameters and fields
    ProcInfo initProcInfo;
    private static JRLogger logger = JRLogger.getLogger(jet.universe.JetUProcedure.class.getName());

    public JetUProcedure()
    {
        initProcInfo = null;
        initialize();
    }

    public JetUProcedure(String s, String s1)
    {
        super(s, s1);
        initProcInfo = null;
        initialize();
    }

    /**
     * initProcInfo is stored last, after initialize(); the parameters and fields are not built
     * here but in InitProcedure.
     */
    public JetUProcedure(String s, String s1, ProcInfo procInfo)
    {
        super(s, s1);
        initProcInfo = null;
        initialize();
        qualifier.set(procInfo.getCatalog());
        owner.set(procInfo.getSchema());
        procedureName.set(procInfo.getName());
        initProcInfo = procInfo;
    }

    /**
     * Defaults: isolation 0 and read-only 1; resetProcedure calls this again, so any value set
     * earlier is lost on reset.
     */
    protected void initialize()
    {
        transactionIsolation.set(new Integer(0));
        readOnly.set(new Integer(1));
    }

    /**
     * Must run once after a procedure built with ProcInfo is attached, since getMappingName needs
     * the database; a second call throws NullPointerException because initProcInfo is cleared at
     * the end.
     */
    public void InitProcedure()
    {
        super.InitAfterCreate();
        Vector vector = initProcInfo.getParameters();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            ProcParaInfo procparainfo = (ProcParaInfo)vector.elementAt(j);
            String s = procparainfo.getResourceName();
            // A resource name carried by the metadata is kept; only a null or empty one gets a
            // generated unique name.
            if(s == null || s.length() <= 0)
                s = getMappingName(procparainfo.strName);
            addParameter(new JetUProcParameter(s, "", procparainfo));
        }

        Vector vector1 = initProcInfo.getColumns();
        int k = vector1.size();
        for(int l = 0; l < k; l++)
        {
            ProcColumnInfo proccolumninfo = (ProcColumnInfo)vector1.elementAt(l);
            String s1 = getMappingName(proccolumninfo.strName);
            addField(new JetUProcField(s1, "", proccolumninfo));
        }

        initProcInfo = null;
    }

    /**
     * Parameters and fields are copied before the procedure's own properties, and the business
     * logic is removed and re-added as a copy so the clone never shares it with this procedure.
     */
    public JetUProcedure cloneEntity()
    {
        JetUProcedure juprocedure = new JetUProcedure(getResourceName(), getDesc());
        juprocedure.setQualifier(getQualifier());
        juprocedure.setOwner(getOwner());
        juprocedure.setProcedureName(getProcedureName());
        Vector vector = getParameters();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            JetUProcParameter juprocparameter = (JetUProcParameter)vector.elementAt(j);
            JetUProcParameter juprocparameter1 = new JetUProcParameter();
            JetObject.copyProperties(juprocparameter1, juprocparameter);
            juprocedure.addParameter(juprocparameter1);
        }

        Vector vector1 = getFields();
        int k = vector1.size();
        for(int l = 0; l < k; l++)
        {
            JetUProcField juprocfield = (JetUProcField)vector1.elementAt(l);
            JetUProcField juprocfield1 = new JetUProcField();
            JetObject.copyProperties(juprocfield1, juprocfield);
            juprocedure.addField(juprocfield1);
        }

        JetObject.copyProperties(juprocedure, this);
        juprocedure.removeBL();
        JBusinessLogic jbusinesslogic = getBL();
        juprocedure.add((JetObject)(jbusinesslogic != null ? jbusinesslogic.copy() : null));
        return juprocedure;
    }

    /**
     * Tries the plain name, then "<procedure>_<name>", then that prefix plus 1, 2, 3... until the
     * database accepts it. Example: "ID" taken and "P_ID" taken gives "P_ID1".
     */
    protected String getMappingName(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        JetUDatabase jetudatabase = getDatabase();
        Object obj = null;
        String s1 = s;
        int j = 1;
        boolean flag = jetudatabase.IsMappingNameOK(s1, stringbuffer);
        if(!flag)
        {
            s1 = getResourceName() + "_" + s;
            flag = jetudatabase.IsMappingNameOK(s1, stringbuffer);
        }
        String s2 = s1;
        for(; !flag; flag = jetudatabase.IsMappingNameOK(s1, stringbuffer))
            s1 = s2 + j++;

        return s1;
    }

    protected void addParameter(JetUProcParameter juprocparameter)
    {
        add(juprocparameter);
    }

    /**
     * The field is added before InitAfterCreate so it is already attached to this procedure when
     * initialized.
     */
    protected void addField(JetUProcField juprocfield)
    {
        add(juprocfield);
        juprocfield.InitAfterCreate();
    }

    public String getQualifier()
    {
        return qualifier.get();
    }

    public void setQualifier(String s)
    {
        qualifier.set(s);
    }

    public String getOwner()
    {
        return owner.get();
    }

    public void setOwner(String s)
    {
        owner.set(s);
    }

    public String getProcedureName()
    {
        return procedureName.get();
    }

    public void setProcedureName(String s)
    {
        procedureName.set(s);
    }

    public void setTransactionIsolation(int i)
    {
        transactionIsolation.set(new Integer(i));
    }

    @Override
    public int getTransactionIsolation()
    {
        return transactionIsolation.intValue();
    }

    public void setReadOnly(int i)
    {
        readOnly.set(new Integer(i));
    }

    public void setMaxRows(int i)
    {
        maxRows.set(i);
    }

    @Override
    public int getMaxRows()
    {
        return maxRows.get();
    }

    public void setMaxDuration(int i)
    {
        maxDuration.set(i);
    }

    @Override
    public int getMaxDuration()
    {
        return maxDuration.get();
    }

    @Override
    public int getReadOnly()
    {
        return readOnly.intValue();
    }

    public JetUConnection getConnection()
    {
        return (JetUConnection)getParent();
    }

    /**
     * Returns a new vector on each call in child order; changing it does not change the children.
     */
    public Vector getParameters()
    {
        Vector vector = new Vector();
        Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUProcParameter)
                vector.addElement(jetobject);
        }

        return vector;
    }

    public boolean hasINParameter()
    {
        Vector vector = getParameters();
        int i = vector.size();
        Object obj = null;
        for(int j = 0; j < i; j++)
            if(((JetUProcParameter)vector.elementAt(j)).isINParameter()) return true;

        return false;
    }

    public JetUProcParameter getParameterByResourceName(String s)
    {
        Vector vector = new Vector();
        Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)vector1.elementAt(j);
            // Names match case-insensitively; the first match wins and null means none.
            if((jetobject instanceof JetUProcParameter) && ((JetUProcParameter)jetobject).getResourceName().equalsIgnoreCase(s)) return (JetUProcParameter)jetobject;
        }

        return null;
    }

    @Override
    public Vector getFields()
    {
        Vector vector = new Vector();
        Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUProcField)
                vector.addElement(jetobject);
        }

        return vector;
    }

    @Override
    public JetUResourceEntity getFieldByResourceName(String s)
    {
        Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUProcField) && ((JetUProcField)jetobject).getResourceName().equalsIgnoreCase(s)) return (JetUProcField)jetobject;
        }

        return null;
    }

    @Override
    public String getSQLString()
    {
        return null;
    }

    @Override
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, String s)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        return isFieldValidToQuery(jetuuniverse, s, "");
    }

    @Override
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, String s, String s1)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        JetUResourceEntity juresourceentity = jetuuniverse.getResourceByName(s1, getResourceName(), s);
        if(juresourceentity == null) throw new CannotFindEntity(s);
        return isFieldValidToQuery(jetuuniverse, juresourceentity, s1);
    }

    @Override
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, JetUResourceEntity juresourceentity)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        return isFieldValidToQuery(jetuuniverse, juresourceentity, "");
    }

    /**
     * Parameters are always valid; formulas are checked through their references; a procedure
     * field only if it belongs to this procedure; other queriable fields are invalid.
     */
    @Override
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, JetUResourceEntity juresourceentity, String s)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        boolean flag = false;
        assert juresourceentity != null : "entity can not be null";
        if(juresourceentity instanceof JetUParameter)
            flag = true;
        else
        if(juresourceentity instanceof JetUFormula)
            flag = isFormulaValidToQuery((JetUFormula)juresourceentity, jetuuniverse, s);
        else
        if(juresourceentity instanceof JetUQueriableField)
        {
            if(juresourceentity instanceof JetUProcField)
                flag = ((JetUProcField)juresourceentity).getProcedure() == this;
        } else {
            assert false : "Unknow Field Type" + juresourceentity.getClass().getName();
        }
        return flag;
    }

    public boolean isFormulaValidToQuery(JetUFormula jetuformula, JetUUniverse jetuuniverse)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        return isFormulaValidToQuery(jetuformula, jetuuniverse, "");
    }

    /**
     * Every referenced database field, formula field and group-by field must be valid; a reference
     * that cannot be found is raised as CannotFindFrmlRefFld for this formula.
     */
    public boolean isFormulaValidToQuery(JetUFormula jetuformula, JetUUniverse jetuuniverse, String s)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        Vector vector = jetuformula.getRefDbFld();
        if(vector != null)
        {
            int i = vector.size();
            for(int j = 0; j < i; j++)
            {
                String s1 = (String)vector.elementAt(j);
                try
                {
                    if(!isFieldValidToQuery(jetuuniverse, s1, s))
                    return false;
                }
                catch(CannotFindEntity cannotfindentity)
                {
                    throw new CannotFindFrmlRefFld(jetuformula.getResourceName(), s1);
                }
            }

        }
        Vector vector1 = jetuformula.getRefFormuFld();
        int k = vector1.size();
        for(int l = 0; l < k; l++)
        {
            String s2 = (String)vector1.elementAt(l);
            try
            {
                if(!isFieldValidToQuery(jetuuniverse, s2, s))
                return false;
            }
            catch(CannotFindEntity cannotfindentity1)
            {
                throw new CannotFindFrmlRefFld(jetuformula.getResourceName(), s2);
            }
        }

        Vector vector2 = jetuformula.getGroupByVector();
        int i1 = vector2.size();
        for(int k1 = 0; k1 < i1; k1++)
        {
            String s3 = (String)vector2.elementAt(k1);
            // Numeric group-by entries of a summary and the "Report" group name are not field
            // names, so they are skipped.
            if((jetuformula instanceof JetUSummary) && JetUDatabase.isNumeric(s3))
                continue;
            try
            {
                if(!s3.equalsIgnoreCase("Report") && !isFieldValidToQuery(jetuuniverse, s3, s))
                return false;
            }
            catch(CannotFindEntity cannotfindentity2)
            {
                throw new CannotFindFrmlRefFld(jetuformula.getResourceName(), s3);
            }
        }

        return true;
    }

    @Override
    public Vector getAutoGroupFields()
    {
        return null;
    }

    /**
     * Parameters stay in the table; all other resource entities, including those nested in child
     * containers, are removed.
     */
    @Override
    void removeEntitiesFromTable(UMapTable umaptable)
    {
        Vector vector = getChildren();
        int i = vector.size();
        Object obj = null;
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)vector.elementAt(j);
            if(jetobject instanceof JetUResourceContainer)
                ((JetUResourceContainer)jetobject).removeEntitiesFromTable(umaptable);
            if((jetobject instanceof JetUResourceEntity) && !(jetobject instanceof JetUProcParameter))
                umaptable.removeElement((JetUResourceEntity)jetobject);
        }

    }

    /**
     * Rebuilds parameters and fields from new metadata while keeping old resource names: old items
     * are matched by name and the new item reuses that resource name, so existing references
     * survive. Always returns true.
     */
    public boolean resetProcedure(ProcInfo procinfo)
    {
        objectModified();
        initialize();
        qualifier.set(procinfo.getCatalog());
        owner.set(procinfo.getSchema());
        procedureName.set(procinfo.getName());
        initProcInfo = procinfo;
        Vector vector = getParameters();
        int i = vector.size();
        Hashtable hashtable = new Hashtable(i);
        for(int j = 0; j < i; j++)
        {
            JetUProcParameter juprocparameter = (JetUProcParameter)vector.elementAt(j);
            hashtable.put(juprocparameter.getName(), juprocparameter.getResourceName());
        }

        Vector vector1 = getFields();
        int k = vector1.size();
        Hashtable hashtable1 = new Hashtable(k);
        for(int i1 = 0; i1 < k; i1++)
        {
            JetUProcField juprocfield = (JetUProcField)vector1.elementAt(i1);
            hashtable1.put(juprocfield.getFldName(), juprocfield.getResourceName());
        }

        Vector vector2 = procinfo.getParameters();
        // Old children are removed only after their names are saved in the two maps above.
        for(int l = 0; l < i; l++)
            remove((JetUProcParameter)vector.elementAt(l));

        for(int j1 = 0; j1 < k; j1++)
            remove((JetUProcField)vector1.elementAt(j1));

        if(vector2 != null)
            for(int l1 = 0; l1 < vector2.size(); l1++)
            {
                ProcParaInfo procparainfo = (ProcParaInfo)vector2.elementAt(l1);
                String s = (String)hashtable.get(procparainfo.getName());
                if(s == null)
                {
                    s = procparainfo.getResourceName();
                    if(s == null || s.length() <= 0)
                        s = getMappingName(procparainfo.strName);
                }
                addParameter(new JetUProcParameter(s, "", procparainfo));
            }

        Vector vector3 = procinfo.getColumns();
        int k1 = 0;
        for(int i2 = vector3.size(); k1 < i2; k1++)
        {
            ProcColumnInfo proccolumninfo = (ProcColumnInfo)vector3.elementAt(k1);
            String s1 = (String)hashtable1.get(proccolumninfo.getName());
            if(s1 == null)
                s1 = getMappingName(proccolumninfo.strName);
            addField(new JetUProcField(s1, "", proccolumninfo));
        }

        Object obj = null;
        // Listeners are told after the children are rebuilt, using change code 1002.
        JetUUniverse juuniverse = getUniverse();
        JetUUniverse.objectChanged(juuniverse, this, 1002);
        return true;
    }

    @Override
    public String toString()
    {
        return getProcedureName() + getChildren();
    }

    @Override
    public String getInstancePrefix()
    {
        return "Procedure";
    }

    @Override
    public boolean isSimilar(JetUResourceContainer juresourcecontainer)
    {
        if(!super.isSimilar(juresourcecontainer)) return false;
        JBusinessLogic jbusinesslogic = getBL();
        JBusinessLogic jbusinesslogic1 = ((JetUProcedure)juresourcecontainer).getBL();
        if(jbusinesslogic == jbusinesslogic1) return true;
        if(jbusinesslogic == null) return jbusinesslogic1 == null;
        return jbusinesslogic.isSimilar(jbusinesslogic1);
    }

    /**
     * Returns null without adding when a business logic already exists. A duplicate name is only
     * printed, and the object is still added.
     */
    public JBusinessLogic newBL(String s)
    throws BLIlegalNameException
    {
        if(getBL() != null) return null;
        BusinessLogic jbusinesslogic = new BusinessLogic();
        try
        {
            jbusinesslogic.setName(s);
        }
        catch(BLDupleNameException dupleNameException)
        {
            dupleNameException.printStackTrace();
        }
        add(jbusinesslogic);
        return jbusinesslogic;
    }

    public void removeBL()
    {
        JBusinessLogic jbusinesslogic = getBL();
        if(jbusinesslogic != null)
            remove((JetObject)jbusinesslogic);
    }

    /**
     * If several exist, the last child wins.
     */
    public JBusinessLogic getBL()
    {
        Vector vector = getChildren();
        JBusinessLogic jbusinesslogic = null;
        for(JetObject jetobject : (Vector<JetObject>)vector)
        {
            if(jetobject instanceof JBusinessLogic)
                jbusinesslogic = (JBusinessLogic)jetobject;
        }

        return jbusinesslogic;
    }

    @Override
    public HashMap getIndecialMap()
    {
        return indecialMap;
    }

    @Override
    public HashVector getPropGrpsDesc()
    {
        // Property groups are shown only while editable; otherwise null.
        return bEditable ? propGroups : null;
    }

    // Property name -> property index
    private static final HashMap indecialMap;
    private static final HashVector propGroups;

    static 
    {
        indecialMap = new HashMap(9);
        indecialMap.put("Qualifier", new Integer(0)                        );
        indecialMap.put("TransactionIsolation", new Integer(1)                        );
        indecialMap.put("maxRows", new Integer(2)                        );
        indecialMap.put("Name", new Integer(3)                        );
        indecialMap.put("Description", new Integer(4)                        );
        indecialMap.put("ProcedureName", new Integer(5)                        );
        indecialMap.put("ReadOnly", new Integer(6)                        );
        indecialMap.put("maxDuration", new Integer(7)                        );
        indecialMap.put("Owner", new Integer(8)                        );
        propGroups = new HashVector(1);
        Object obj = null;
        Object obj1 = null;
        String s = "anonymous";
        Vector vector = new Vector(9);
        vector.add("Qualifier");
        vector.add("TransactionIsolation");
        vector.add("maxRows");
        vector.add("Name");
        vector.add("Description");
        vector.add("ProcedureName");
        vector.add("ReadOnly");
        vector.add("maxDuration");
        vector.add("Owner");
        propGroups.put(s, vector);
    }
}
