/*
 * Serves a set of constant formulas as a relation holding exactly one row. The constructor selects
 * the formula mappings named by the query info, builds metadata and a record from them, fills the
 * record with the precomputed constant values, copies it into a tuple, and wraps that tuple in
 * SingleTupleRelationData, all before execute. execute therefore only marks the engine finished,
 * which lets the inherited close succeed. Once the engine is canceled, the inner relation rejects
 * most calls with a DSException.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.ConstantFormulaQueryEngine;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.formula.JavaFormula;

public class ConstantformulaQueryEngineImpl extends ADynamicQueryEngine implements ConstantFormulaQueryEngine {
    private Record record;
    private JRelationMetaData relationMetaData;
    private RelationalToolkit relationalToolkit;
    private static final boolean assertionsOff = !ConstantformulaQueryEngineImpl.class.desiredAssertionStatus();

    public ConstantformulaQueryEngineImpl(ConstantformulaQueryInfo queryInfo) throws DSException {
        super(queryInfo);
        String[] formulaNames = queryInfo.getFormulaNames();
        AttributeContainer attributeContainer = queryInfo.getAttributeContainer();
        FormulaMapping[] fms = attributeContainer.getAllFunctions();
        JavaFormula javaFormula = queryInfo.getJavaFormula();
        // With assertions disabled, a null here is not caught, and the first dereference below
        // throws NullPointerException.
        if ((formulaNames == null || attributeContainer == null || javaFormula == null || fms == null) && !assertionsOff) {
            throw new AssertionError("input parameters have null");
        } else {
            this.logFormulaNames(formulaNames);
            this.logFormulaMappingNames(fms);
            // Metadata columns follow the order of formulaNames, not the order of the mappings in
            // the container.
            this.relationMetaData = new RelationMetaData("", this.filterFormulaMappings(formulaNames, fms));
            this.record = new RecordImpl(new RecordModel(MetaDataTool.getCols(this.relationMetaData)));
            DbValue[] dbValues = queryInfo.getConstantFormulaValues();
            // Value i goes into cell i, so the constant values must be ordered like formulaNames
            // and be no more than the record's cells; a null array leaves the cells unset.
            if (dbValues != null) {
                int i = 0;

                for(int s = dbValues.length; i < s; ++i) {
                    this.record.getCell(i).set(dbValues[i]);
                }
            }

            this.relationalToolkit = new RelationalToolkit();
            this.relationData = this.buildRelationData();
            // buildRelationData already filled the fetch message; this call sets the timestamps
            // again from the current time.
            this.updateFetchMessage(this.relationData);
        }
    }

    /**
     * For each requested name, in order, scans every mapping and keeps those whose alias matches
     * ignoring case. Example: names [A, B] against aliases b, a, c give [a, b]. The result size
     * must equal the number of names, otherwise DSException 2605 is thrown; a name with no match,
     * or one name matching two aliases, makes the sizes differ on its own.
     */
    private FormulaMapping[] filterFormulaMappings(String[] formulaNames, FormulaMapping[] fms) throws DSException {
        List fmList = new ArrayList<>();
        String[] udsNames = formulaNames;
        int i = 0;

        int l;
        for(l = formulaNames.length; i < l; ++i) {
            for(int j = 0; j < fms.length; ++j) {
                if (udsNames[i].equalsIgnoreCase(fms[j].getAliasName())) {
                    fmList.add(fms[j]);
                }
            }
        }

        if (fmList.size() != formulaNames.length) {
            throw new DSException(2605, new Object[]{"lost formula in att container"});
        } else {
            return (FormulaMapping[])fmList.toArray(new FormulaMapping[0]);
        }
    }

    /**
     * Joins the mapping names with " | " for one debug line, e.g. names P, Q, R give "P | Q | R";
     * an empty array leaves s null, which is logged as the text null.
     */
    private void logFormulaMappingNames(FormulaMapping[] fms) {
        if (fms == null && !assertionsOff) {
            throw new AssertionError("formula mapping were null");
        } else {
            String s = null;
            int i = 0;

            for(int l = fms.length; i < l; ++i) {
                if (i == 0) {
                    s = fms[i].getName();
                } else {
                    s = s + fms[i].getName();
                }

                if (i < l - 1) {
                    s = s + " | ";
                }
            }

            this.log.debug("all formula mapping names : " + s);
        }
    }

    /**
     * Same joining as logFormulaMappingNames, but over the requested names and without its own
     * null check.
     */
    private void logFormulaNames(String[] formulaNames) {
        String s = null;
        int i = 0;

        for(int l = formulaNames.length; i < l; ++i) {
            if (i == 0) {
                s = formulaNames[i];
            } else {
                s = s + formulaNames[i];
            }

            if (i < l - 1) {
                s = s + " | ";
            }
        }

        this.log.debug("input formula names : " + s);
    }

    @Override
    public void closeResource() throws DSException {
        super.closeResource();
        this.record = null;
        this.relationMetaData = null;
    }

    @Override
    public int type() {
        return 262656;
    }

    @Override
    public void execute() {
        this.isFinished = true;
    }

    /**
     * Relation with one fixed tuple. Every method except getType and getIOTime first checks the
     * enclosing engine's canceled flag and throws a DSException with its own code if the flag is
     * set.
     */
    private class SingleTupleRelationData extends ARelationData {
        private JRelationMetaData metaData;
        private ITuple tuple;

        SingleTupleRelationData(JRelationMetaData metaData, ITuple tuple) throws DSException {
            super("");
            this.metaData = metaData;
            this.tuple = tuple;
        }

        @Override
        protected ITuple createTupleReal() throws DSException {
            // Returns the same tuple object on each call rather than creating a new one; a null
            // tuple raises DSException 2607.
            if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
                throw new DSException(2606, new Object[]{"action canceled, calling error"});
            } else if (this.tuple == null) {
                throw new DSException(2607, new Object[]{"tuple is null, not init yet"});
            } else {
                return this.tuple;
            }
        }

        @Override
        protected void onClose() throws DSException {
            // After cancel, closing throws instead of closing the tuple, so the tuple stays open.
            if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
                throw new DSException(2608, new Object[]{"action canceled, calling error"});
            } else {
                if (this.tuple != null) {
                    this.tuple.close();
                }

            }
        }

        @Override
        public JRelationMetaData getMetaData() throws DSException {
            if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
                throw new DSException(2609, new Object[]{"action canceled, calling error"});
            } else {
                return this.metaData;
            }
        }

        @Override
        public IRowID createRowID() throws DSException {
            if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
                throw new DSException(2610, new Object[]{"action canceled, calling error"});
            } else {
                return BaseRowID.createRowID(-1, 1);
            }
        }

        @Override
        public int getType() throws DSException {
            return 0;
        }

        @Override
        public boolean isEmpty() throws DSException {
            if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
                throw new DSException(2611, new Object[]{"action canceled, calling error"});
            } else {
                return false;
            }
        }

        @Override
        public long getIOTime() {
            // Zero IO time is what updateFetchMessage records for this engine.
            return 0L;
        }
    }

    /**
     * Records the single row as both fetched and total. Every timestamp is read from the clock at
     * this moment, and the SQL comes from queryInfo, so this must run before closeResource.
     */
    private void updateFetchMessage(IRelationData relationData) {
        this.fetchMessage.setFetchDate(System.currentTimeMillis());
        this.fetchMessage.setFetchTime(System.currentTimeMillis());
        this.fetchMessage.setIoTime(relationData.getIOTime());
        this.fetchMessage.setFetchStartTime(System.currentTimeMillis());
        this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
        this.fetchMessage.setTotalFetchedRecord(1L);
        this.fetchMessage.setTotalRecord(1L);
        this.fetchMessage.setSqlStatement(super.queryInfo.getSqlStatement());
    }

    /**
     * The toolkit fills the tuple from the record using the metadata before the tuple is wrapped,
     * so the relation holds the constant values from the start.
     */
    private IRelationData buildRelationData() throws DSException {
        SimpleTuple tuple = new SimpleTuple(this.relationMetaData);
        this.relationalToolkit.refreshRecord2Tuple(this.relationMetaData, this.record, tuple);
        IRelationData relation = new SingleTupleRelationData(this.relationMetaData, tuple);
        this.updateFetchMessage(relation);
        return relation;
    }
}
