/*
 * Models a stored procedure as a resource container whose children are JetUProcParameter objects,
 * JetUProcField result columns and at most one business-logic object. Building it from a ProcInfo
 * only stores the metadata; InitProcedure must be called afterwards to create the children, and it
 * then drops the stored metadata. resetProcedure rebuilds the children from fresh metadata,
 * reusing an old resource name whenever a parameter or column name matches. New names come from
 * getMappingName, which asks the owning database until a candidate is accepted. The
 * isFieldValidToQuery and isFormulaValidToQuery methods call each other to check that fields,
 * nested formulas and group-by entries all resolve to things this procedure can supply.
 */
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

public class JetUProcedure extends JetUResourceContainer
implements JetUQueriable
{
    public JetString qualifier = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString procedureName = new JetString(this, "ProcedureName");
    /**
     * The enumeration ids passed here select the choice sets for these properties; initialize
     * gives them their default values.
     */
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 0x63);
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 0x54);
    /**
     * These property names are lowercase, and the same lowercase keys appear in indecialMap and
     * propGroups.
     */
    public JetNumber maxRows = new JetNumber(this, "maxRows");
    public JetNumber maxDuration = new JetNumber(this, "maxDuration");
    // Procedure metadata kept until InitProcedure builds the parameters and fields
    ProcInfo initProcInfo;
    private static JRLogger logger = JRLogger.getLogger(jet.universe.JetUProcedure.class.getName());

    /**
     * Every constructor clears initProcInfo and applies the defaults from initialize; only the
     * ProcInfo constructor leaves metadata for InitProcedure to consume.
     */
    public JetUProcedure()
    {
        initProcInfo = null;
        initialize();
    }

    public JetUProcedure(String name, String desc)
    {
        super(name, desc);
        initProcInfo = null;
        initialize();
    }

    public JetUProcedure(String name, String desc, ProcInfo procInfo)
    {
        super(name, desc);
        initProcInfo = null;
        initialize();
        qualifier.set(procInfo.getCatalog());
        owner.set(procInfo.getSchema());
        procedureName.set(procInfo.getName());
        initProcInfo = procInfo;
    }

    protected void initialize()
    {
        // Also called from resetProcedure, so a reset sets isolation back to 0 and read-only back
        // to 1, while maxRows and maxDuration keep their values.
        transactionIsolation.set(new Integer(0));
        readOnly.set(new Integer(1));
    }

    /**
     * Precondition: initProcInfo must be set by the ProcInfo constructor or resetProcedure; after
     * this method runs it is null, so a second call fails on getParameters. The base
     * initialisation runs before any child is added.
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
            // A parameter keeps the resource name carried in its ProcParaInfo when that name is
            // non-empty; otherwise a unique name is derived from the database parameter name.
            if(s == null || s.length() <= 0)
                s = getMappingName(procparainfo.strName);
            addParameter(new JetUProcParameter(s, "", procparainfo));
        }

        Vector columns = initProcInfo.getColumns();
        int k = columns.size();
        for(int l = 0; l < k; l++)
        {
            ProcColumnInfo proccolumninfo = (ProcColumnInfo)columns.elementAt(l);
            // Result columns never have a preset resource name, so each goes through
            // getMappingName.
            String fieldName = getMappingName(proccolumninfo.strName);
            addField(new JetUProcField(fieldName, "", proccolumninfo));
        }

        initProcInfo = null;
    }

    public JetUProcedure cloneEntity()
    {
        // Only name and description are passed in, so the copy starts with default isolation and
        // read-only and no metadata to initialise.
        JetUProcedure juprocedure = new JetUProcedure(getResourceName(), getDesc());
        juprocedure.setQualifier(getQualifier());
        juprocedure.setOwner(getOwner());
        juprocedure.setProcedureName(getProcedureName());
        Vector vector = getParameters();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            JetUProcParameter juprocparameter = (JetUProcParameter)vector.elementAt(j);
            JetUProcParameter parameterCopy = new JetUProcParameter();
            // Each child is copied into a new object rather than shared, so editing the clone's
            // parameters or fields leaves this procedure's children unchanged.
            JetObject.copyProperties(parameterCopy, juprocparameter);
            juprocedure.addParameter(parameterCopy);
        }

        Vector fields = getFields();
        int k = fields.size();
        for(int l = 0; l < k; l++)
        {
            JetUProcField juprocfield = (JetUProcField)fields.elementAt(l);
            JetUProcField fieldCopy = new JetUProcField();
            JetObject.copyProperties(fieldCopy, juprocfield);
            juprocedure.addField(fieldCopy);
        }

        // Copies this procedure's own properties after the children are in place. removeBL then
        // clears any business logic the clone already holds before a copy of this one's is added.
        JetObject.copyProperties(juprocedure, this);
        juprocedure.removeBL();
        JBusinessLogic jbusinesslogic = getBL();
        juprocedure.add((JetObject)(jbusinesslogic != null ? jbusinesslogic.copy() : null));
        return juprocedure;
    }

    /**
     * Candidates are tried in order: the raw name, then resource name plus underscore plus name,
     * then that second form with 1, 2, 3 and so on appended. For a procedure named Proc1 and a
     * column ID, the sequence is ID, Proc1_ID, Proc1_ID1, Proc1_ID2, stopping at the first one the
     * database accepts. The loop has no upper bound and needs getDatabase to return non-null.
     */
    protected String getMappingName(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        JetUDatabase jetudatabase = getDatabase();
        Object obj = null;
        String mappingName = s;
        int j = 1;
        boolean flag = jetudatabase.IsMappingNameOK(mappingName, stringbuffer);
        if(!flag)
        {
            mappingName = getResourceName() + "_" + s;
            flag = jetudatabase.IsMappingNameOK(mappingName, stringbuffer);
        }
        String baseName = mappingName;
        for(; !flag; flag = jetudatabase.IsMappingNameOK(mappingName, stringbuffer))
            mappingName = baseName + j++;

        return mappingName;
    }

    protected void addParameter(JetUProcParameter juprocparameter)
    {
        add(juprocparameter);
    }

    protected void addField(JetUProcField juprocfield)
    {
        add(juprocfield);
        // The field is initialised only after it has been attached as a child, unlike parameters,
        // which get no such call.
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
     * Builds a new Vector on each call holding the parameter children in child order; the caller
     * may change it without affecting the container.
     */
    public Vector getParameters()
    {
        Vector vector = new Vector();
        Vector children = getChildren();
        int i = children.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)children.elementAt(j);
            if(jetobject instanceof JetUProcParameter)
                vector.addElement(jetobject);
        }

        return vector;
    }

    public boolean hasINParameter()
    {
        // True as soon as one parameter has type code 1 or 2; false when there are no parameters.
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
        Vector children = getChildren();
        int i = children.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)children.elementAt(j);
            // The match ignores case and the first matching parameter wins; null means no
            // parameter has that resource name.
            if((jetobject instanceof JetUProcParameter) && ((JetUProcParameter)jetobject).getResourceName().equalsIgnoreCase(s)) return (JetUProcParameter)jetobject;
        }

        return null;
    }

    @Override
    public Vector getFields()
    {
        Vector vector = new Vector();
        Vector children = getChildren();
        int i = children.size();
        for(int j = 0; j < i; j++)
        {
            JetObject jetobject = (JetObject)children.elementAt(j);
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
            // Only JetUProcField children are searched, so a parameter with the same resource name
            // is never returned here.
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
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, String fName, String groupFormulaName)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        // Resolves the name through the universe using the group formula name and this procedure's
        // resource name, and turns a failed lookup into CannotFindEntity.
        JetUResourceEntity juresourceentity = jetuuniverse.getResourceByName(groupFormulaName, getResourceName(), fName);
        if(juresourceentity == null) throw new CannotFindEntity(fName);
        return isFieldValidToQuery(jetuuniverse, juresourceentity, groupFormulaName);
    }

    @Override
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, JetUResourceEntity juresourceentity)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        return isFieldValidToQuery(jetuuniverse, juresourceentity, "");
    }

    @Override
    public boolean isFieldValidToQuery(JetUUniverse jetuuniverse, JetUResourceEntity juresourceentity, String s)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        // Parameters are always valid, formulas are checked recursively, and a procedure field is
        // valid only if it belongs to this very procedure. Any other queriable field is invalid,
        // and an unknown entity type trips the assertion when assertions are enabled and otherwise
        // returns false.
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

    public boolean isFormulaValidToQuery(JetUFormula jetuformula, JetUUniverse jetuuniverse, String groupFormulaName)
    throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        // Three groups of references are checked in turn: database fields, other formulas, then
        // group-by entries. The first invalid one returns false at once. A lookup failure is
        // rethrown as CannotFindFrmlRefFld naming both this formula and the missing field. Only
        // the database-field list may be null.
        Vector vector = jetuformula.getRefDbFld();
        if(vector != null)
        {
            int i = vector.size();
            for(int j = 0; j < i; j++)
            {
                String dbFieldName = (String)vector.elementAt(j);
                try
                {
                    if(!isFieldValidToQuery(jetuuniverse, dbFieldName, groupFormulaName))
                    return false;
                }
                catch(CannotFindEntity cannotfindentity)
                {
                    throw new CannotFindFrmlRefFld(jetuformula.getResourceName(), dbFieldName);
                }
            }

        }
        Vector formulaFields = jetuformula.getRefFormuFld();
        int k = formulaFields.size();
        for(int l = 0; l < k; l++)
        {
            String formulaFieldName = (String)formulaFields.elementAt(l);
            try
            {
                if(!isFieldValidToQuery(jetuuniverse, formulaFieldName, groupFormulaName))
                return false;
            }
            catch(CannotFindEntity cannotfindentity)
            {
                throw new CannotFindFrmlRefFld(jetuformula.getResourceName(), formulaFieldName);
            }
        }

        Vector groupByFields = jetuformula.getGroupByVector();
        int groupByCount = groupByFields.size();
        for(int groupByIndex = 0; groupByIndex < groupByCount; groupByIndex++)
        {
            String groupByField = (String)groupByFields.elementAt(groupByIndex);
            // For a summary, a group-by entry that JetUDatabase.isNumeric accepts is skipped
            // rather than looked up, and the entry Report, in any letter case, is never looked up
            // for any formula.
            if((jetuformula instanceof JetUSummary) && JetUDatabase.isNumeric(groupByField))
                continue;
            try
            {
                if(!groupByField.equalsIgnoreCase("Report") && !isFieldValidToQuery(jetuuniverse, groupByField, groupFormulaName))
                return false;
            }
            catch(CannotFindEntity cannotfindentity)
            {
                throw new CannotFindFrmlRefFld(jetuformula.getResourceName(), groupByField);
            }
        }

        return true;
    }

    @Override
    public Vector getAutoGroupFields()
    {
        return null;
    }

    @Override
    void removeEntitiesFromTable(UMapTable umaptable)
    {
        // Child containers are cleared first, then each resource child is removed from the table,
        // except parameters, which stay in it.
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
            // Hashtable lookups are case-sensitive, so a parameter whose name changes only in
            // letter case gets a fresh resource name.
            hashtable.put(juprocparameter.getName(), juprocparameter.getResourceName());
        }

        Vector fields = getFields();
        int k = fields.size();
        Hashtable fieldResourceNames = new Hashtable(k);
        for(int fieldIndex = 0; fieldIndex < k; fieldIndex++)
        {
            JetUProcField juprocfield = (JetUProcField)fields.elementAt(fieldIndex);
            fieldResourceNames.put(juprocfield.getFldName(), juprocfield.getResourceName());
        }

        Vector paraInfos = procinfo.getParameters();
        for(int l = 0; l < i; l++)
            remove((JetUProcParameter)vector.elementAt(l));

        for(int fieldIndex = 0; fieldIndex < k; fieldIndex++)
            remove((JetUProcField)fields.elementAt(fieldIndex));

        // A null parameter list is tolerated here, but the column list is not.
        if(paraInfos != null)
            for(int paraIndex = 0; paraIndex < paraInfos.size(); paraIndex++)
            {
                ProcParaInfo procparainfo = (ProcParaInfo)paraInfos.elementAt(paraIndex);
                String s = (String)hashtable.get(procparainfo.getName());
                if(s == null)
                {
                    s = procparainfo.getResourceName();
                    if(s == null || s.length() <= 0)
                        s = getMappingName(procparainfo.strName);
                }
                addParameter(new JetUProcParameter(s, "", procparainfo));
            }

        Vector columnInfos = procinfo.getColumns();
        int columnIndex = 0;
        for(int columnCount = columnInfos.size(); columnIndex < columnCount; columnIndex++)
        {
            ProcColumnInfo proccolumninfo = (ProcColumnInfo)columnInfos.elementAt(columnIndex);
            String fieldName = (String)fieldResourceNames.get(proccolumninfo.getName());
            if(fieldName == null)
                fieldName = getMappingName(proccolumninfo.strName);
            addField(new JetUProcField(fieldName, "", proccolumninfo));
        }

        Object obj = null;
        JetUUniverse juuniverse = getUniverse();
        // The universe is told about the rebuild only after all new children are in place.
        JetUUniverse.objectChanged(juuniverse, this, 1002);
        return true;
    }

    @Override
    public String toString()
    {
        // Concatenates the procedure name with the children Vector's own string form; an unset
        // name shows as null.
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
        JBusinessLogic otherBL = ((JetUProcedure)juresourcecontainer).getBL();
        // Business logic counts as similar when both sides hold the same object or neither holds
        // one; if only this side lacks one the result is false, otherwise the comparison is
        // delegated.
        if(jbusinesslogic == otherBL) return true;
        if(jbusinesslogic == null) return otherBL == null;
        return jbusinesslogic.isSimilar(otherBL);
    }

    public JBusinessLogic newBL(String s)
    throws BLIlegalNameException
    {
        // At most one business-logic child is created this way: null comes back if one already
        // exists. A duplicate-name failure is printed and ignored, so the object is still added,
        // while an illegal name propagates before anything is added.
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

    public JBusinessLogic getBL()
    {
        Vector vector = getChildren();
        JBusinessLogic jbusinesslogic = null;
        // Scans every child and keeps the last business-logic object found, or null if there is
        // none.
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
        // The property group is shown only when the inherited bEditable flag is set; otherwise
        // callers get null.
        return bEditable ? propGroups : null;
    }

    // Property name -> property index
    private static final HashMap indecialMap;
    private static final HashVector propGroups;

    static 
    {
        // The nine indices follow the same order as the names in the property group below, from
        // Qualifier at 0 to Owner at 8.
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
        // Every property goes into one group stored under the key anonymous.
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
