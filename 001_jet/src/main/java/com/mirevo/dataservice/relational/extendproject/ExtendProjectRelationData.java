/*
 * Presents a source relation with a reshaped column set, where each output column is either copied
 * from a source column or marked as computed by an extend function. The constructor copies the
 * source column names into a 1-based array, builds the output metadata, then fills one mapping
 * entry per output column. Tuples from createTupleReal share that mappings array and the output
 * metadata, and they read rows through a fresh tuple of the source relation's data. Row IDs wrap
 * the source's row IDs, so both relations walk the same rows. onClose closes the source relation
 * and drops the reference, so tuples and row IDs cannot be created after it.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.dataservice.api.expression.relational.IExtendProjectOperatorInformation;
import com.mirevo.dataservice.api.expression.relational.IRptFormulaExtendFunction;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IContext;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.RptFormulaFunctionExecutor;

import java.util.Arrays;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

public class ExtendProjectRelationData extends ARelationData {

    /**
     * Output metadata built once by buildMetaData; getMetaData returns it and every tuple receives
     * the same object.
     */
    private JRelationMetaData columnMetaData = null;
    private ARelation sourceRelation = null;

    /**
     * 1-based like the column numbers, with slot 0 left null; entry i describes output column i.
     * The array object itself is handed to every tuple.
     */
    private MapingInformation[] mappings = null;
    /**
     * Source column names at indexes 1..n with slot 0 null; only indexOfColumn reads it.
     */
    private String[] columnNames = null;

    public ExtendProjectRelationData(ARelation source, String name, IExtendProjectOperatorInformation info, IContext externalContext) throws DSException {
        super(name);
        Map<String, IRptFormulaExtendFunction> projMap = info.getProjectFunctionNameMap();
        Map<String, String> projMetaData = info.getProjectMetaDataNameMap();
        Map<String, IRptFormulaExtendFunction> extMap = info.getExtendNameMap();
        this.sourceRelation = source;
        JRelationMetaData oldMetaData = this.sourceRelation.getMetaData();
        // One extra slot keeps indexes equal to the 1-based column numbers: 3 source columns give
        // length 4, filled at 1..3.
        this.columnNames = new String[oldMetaData.getColumnCount() + 1];
        int n = this.columnNames.length;
        for (int i = 1; i < n; ++i) {
            this.columnNames[i] = oldMetaData.getColumnName(i);
        }
        this.columnMetaData = this.buildMetaData(oldMetaData, info);
        // Sized from the output metadata, not the source. Every entry at 1..n is created before
        // the branches below, so they only set fields.
        this.mappings = new MapingInformation[this.columnMetaData.getColumnCount() + 1];
        for (int i = 1; i < this.mappings.length; ++i) {
            this.mappings[i] = new MapingInformation();
        }
        // In project mode an output name is checked in projMetaData first, which makes it a copy
        // of the mapped source column. Next comes the extend map, and the project function map is
        // the fallback. For example, if projMetaData maps "total" to "AMOUNT", then output column
        // "total" reads the source column found by indexOfColumn("AMOUNT").
        if (info.isProject()) {
            for (int i = 1; i < this.mappings.length; ++i) {
                String attrName = this.columnMetaData.getColumnName(i);
                if (projMetaData.containsKey(attrName)) {
                    this.mappings[i].computed = false;
                    this.mappings[i].sourceIndex = this.indexOfColumn(projMetaData.get(attrName));
                } else if (extMap.containsKey(attrName)) {
                    IRptFormulaExtendFunction func = extMap.get(attrName);
                    this.mappings[i].computed = true;
                    this.mappings[i].executor = null;
                    this.mappings[i].function = func;
                } else {
                    IRptFormulaExtendFunction func = projMap.get(attrName);
                    this.mappings[i].computed = true;
                    this.mappings[i].executor = null;
                    this.mappings[i].function = func;
                }
            }
        } else {
            // Without projection the output keeps the source names. An extend name is computed,
            // and any other name is copied from the source column with the same name;
            // indexOfColumn throws IllegalStateException if that name is not a source column.
            for (int i = 1; i < this.mappings.length; ++i) {
                String attrName = this.columnMetaData.getColumnName(i);
                if (extMap.containsKey(attrName)) {
                    IRptFormulaExtendFunction func = extMap.get(attrName);
                    this.mappings[i].computed = true;
                    this.mappings[i].executor = null;
                    this.mappings[i].function = func;
                } else {
                    this.mappings[i].computed = false;
                    this.mappings[i].sourceIndex = this.indexOfColumn(attrName);
                }
            }
        }
    }

    /**
     * Each tuple opens its own tuple on the source relation data and releases it in its own close.
     */
    @Override
    protected ITuple createTupleReal() throws DSException {
        return new ExtendProjectTuple(this.sourceRelation.getRelationData(), this.mappings, this.columnMetaData);
    }

    @Override
    protected void onClose() throws DSException {
        this.sourceRelation.close();
        this.sourceRelation = null;
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return this.columnMetaData;
    }

    /**
     * The rows are exactly the source rows, so positioning is delegated to a new row ID of the
     * source.
     */
    @Override
    public IRowID createRowID() throws DSException {
        return new ExtendProjectRowID(this.sourceRelation.getRelationData().createRowID());
    }

    @Override
    public int getType() throws DSException {
        return 67108874;
    }

    /**
     * Always reports non-empty without asking the source.
     */
    @Override
    public boolean isEmpty() throws DSException {
        return false;
    }

    /**
     * Reports no I/O time of its own and does not add the source's.
     */
    @Override
    public long getIOTime() {
        return 0;
    }

    /**
     * One entry per output column. When computed is false only sourceIndex is read; when it is
     * true, the tuple fills computedTuple and computedIndex and reads the value from there.
     */
    static class MapingInformation {

        boolean computed;
        ITuple computedTuple;
        int computedIndex;
        int sourceIndex;
        RptFormulaFunctionExecutor executor;
        IExtendFunction function;

        MapingInformation() {
        }
    }

    /**
     * Builds the attributes in output order. In project mode each projection pair gives one
     * attribute named by element [1]; otherwise every source attribute is copied in order. Extend
     * attributes come after these, in an array sized by info.getColumnCount().
     */
    private JRelationMetaData buildMetaData(JRelationMetaData oldMetaData, IExtendProjectOperatorInformation info) throws DSException {
        JAttribute[] attrs = new Attribute[info.getColumnCount()];
        int i = 0;
        int n;
        if (info.isProject()) {
            String[][] projs = info.getProjects();
            Map<String, IRptFormulaExtendFunction> projMap = info.getProjectFunctionNameMap();
            for (int j = 0; j < projs.length; ++j) {
                IExtendFunction f = projMap.get(projs[j][1]);
                if (f != null) {
                    JAttribute attr = null;
                    attrs[i] = new Attribute(projs[j][1], attr.getDataType(), attr.getPrecision(), attr.getScale(), attr.getLength(), attr.isNullable(), attr.isCurrency());
                    ++i;
                } else {
                    // When no function is registered, the column takes its type data from the
                    // source column named by element [0]. The pair {"AMOUNT","total"} yields
                    // "total" with AMOUNT's type, precision, scale, display size, nullability and
                    // currency flag.
                    int n2 = oldMetaData.findColumn(projs[j][0]);
                    attrs[i] = new Attribute(projs[j][1], oldMetaData.getColumnType(n2), oldMetaData.getPrecision(n2), oldMetaData.getScale(n2), oldMetaData.getColumnDisplaySize(n2), oldMetaData.isNullable(n2), oldMetaData.isCurrency(n2));
                    ++i;
                }
            }
        } else {
            n = oldMetaData.getColumnCount();
            for (int j = 1; j <= n; ++j) {
                attrs[i] = oldMetaData.getAttribute(j);
                ++i;
            }
        }
        IExtendFunction[] extFuncs = info.getExtendFunctions();
        Map<String, IRptFormulaExtendFunction> extMap = info.getExtendNameMap();
        for (n = 0; n < extFuncs.length; ++n) {
            if (extMap.containsKey(null)) {
                JAttribute attribute = null;
                attrs[i++] = attribute;
            }
        }
        return new RelationMetaData(attrs);
    }

    /**
     * Linear scan from index 1, so the first match wins when names repeat. The exception message
     * lists the names including the null slot 0.
     */
    private int indexOfColumn(String name) {
        int n = this.columnNames.length;
        for (int i = 1; i < n; ++i) {
            if (this.columnNames[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalStateException(name + " don't in metadata columns " + Arrays.asList(this.columnNames));
    }
}
