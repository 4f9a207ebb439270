/*
 * Wraps a relational table model from a schema as a variable expression, and the superclass holds
 * the name, alias, schema and table. It does no validation of its own, and it cannot be rendered
 * as text. Only its type code sets it apart from the XML variant.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A RDBRelationModelExpressionImpl object is a relation model of rdb 
 */

public final class RDBRelationModelExpressionImpl extends ARelationModelExpression {
    
    public RDBRelationModelExpressionImpl(String name, String alias,
            JRelationalSchema schema,
            JRelationModel relationalTable) throws ConditionException, DSException {
        
        super(name, alias, schema, relationalTable);
    }
    
    public void check() throws ConditionException {
    }

    public int expressionType() {
        // A fixed code that differs from the XML variant's 229440, so code that reads
        // expressionType can tell the two apart.
        return 229408;
    }

    public String getStringValue(boolean normalSQLString) {
        // Every string-rendering call throws, so callers must not render this expression.
        throw new UnsupportedOperationException();
    }

    public String getStringValue(JBusinessLogic uni, boolean normalSQLString) throws ConditionException {
        throw new UnsupportedOperationException();
    }

}
