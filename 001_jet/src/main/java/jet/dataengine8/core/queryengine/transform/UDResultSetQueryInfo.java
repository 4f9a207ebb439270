/*
 * Wraps a query whose rows come from an existing JRHierarchicalDataset instead of from SQL. The
 * constructor passes the shared settings to DynamicQueryInfo with null in two slots and then keeps
 * the dataset. getHDSResultSet hands the dataset to the code that reads the rows, and
 * getSqlStatement returns null because there is no statement text.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * A HDSResultSet query.
 *
 */
public class UDResultSetQueryInfo extends DynamicQueryInfo {

    /**
     * Kept by reference; this class only returns it and never reads from it.
     */
    private JRHierarchicalDataset hdsResultSet;

    public UDResultSetQueryInfo(int rsType,
                                  SpecialFields catchFields,
                                  AttributeContainer containerAttr,
                                  SecurityContext scTransQuery,
                                  IExpression fieldsResult,
                                  IExpression aggregateFieldsResult,
                                  QueryOption queryOption,
                                  DbValue[] fieldTypes,
                                  boolean bHasNCharField,
                                  String[] strFieldNames,
                                  JavaFormula javaFormula,
                                  JRHierarchicalDataset rsHDS,
                                  FetchMessage fetchMessage) {
    	super(rsType, catchFields, containerAttr, scTransQuery,
    		  fieldsResult, aggregateFieldsResult, queryOption, fieldTypes, bHasNCharField, strFieldNames,
    		  javaFormula, null, null, fetchMessage);
    	// Enforced only when assertions are enabled; otherwise a null dataset is stored.
    	assert rsHDS != null : "HDSResultSet is null";
    	this.hdsResultSet = rsHDS;
    }

    public JRHierarchicalDataset getHDSResultSet() {
        return hdsResultSet;
    }

    @Override
    public int queryInfoType() {
        // A fixed type code that marks a dataset-backed query.
        return 540672;
    }

    @Override
    public String getSqlStatement() {
        // There is no SQL text for a dataset-backed query, so callers get null here.
        return null;
    }
}
