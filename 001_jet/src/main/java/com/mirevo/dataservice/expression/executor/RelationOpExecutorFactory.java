/*
 * Chooses the executor for a relational operator by testing its operator type through
 * OperatorToolKit and casting the operator to the matching interface. Select, sort, extend and
 * project take one input relation, while join and cartesian take a left and a right relation.
 * Every branch passes the variable name, metadata and executor environment straight into the
 * chosen executor's constructor. An operator type that no branch recognises raises a DSException
 * instead of returning null.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.CartesianOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.ExtendOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.JoinOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.RelationSortOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.SelectOpExecutor;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorToolKit;

public class RelationOpExecutorFactory {

  /**
   * The type tests run in a fixed order and the first match wins, so the order of the branches
   * decides the executor whenever more than one test could accept the same type.
   */
  public static IRelationOperatorExecutor getSingleRelationOpExecutor(ISingleRelationOperator operator,
                                                                      String variableName,
                                                                      IRelationData relation,
                                                                      JRelationMetaData metaData,
                                                                      IExpressionExecutorEnv executorEnv) throws DSException {
    if (OperatorToolKit.isSelect(operator.operatorType())) {
      // The cast relies on isSelect having confirmed the type, so the operator object must
      // actually implement ISelect for its reported type.
      return new SelectOpExecutor((ISelect) operator, variableName, relation, metaData, executorEnv);
    } else if (OperatorToolKit.isRelationSort(operator.operatorType())) {
      return new RelationSortOpExecutor((IRelationSort) operator, variableName, relation, metaData, executorEnv);
    } else if (OperatorToolKit.isExtend(operator.operatorType())) {
      return new ExtendOpExecutor((IExtend) operator, variableName, relation, metaData, executorEnv);
    } else if (OperatorToolKit.isProject(operator.operatorType())) {
      return new ProjectOpExecutor((IProject) operator, variableName, relation, metaData, executorEnv);
    } else {
      // Error code 8500 is kept apart from the 8501 used by getBinaryRelationOpExecutor, and the
      // message carries the rejected operator type.
      throw new DSException(8500, new Object[]{"not support operator, type error: " + operator.operatorType()});
    }
  }


  /**
   * Uses the same dispatch as the single-relation method, but passes both inputs to the executor
   * in the left-then-right order received.
   */
  public static IRelationOperatorExecutor getBinaryRelationOpExecutor(IBinaryRelationOperator operator,
                                                                      String variableName, IRelationData leftRelation,
                                                                      IRelationData rightRelation, JRelationMetaData metaData,
                                                                      IExpressionExecutorEnv executorEnv) throws DSException {
    if (OperatorToolKit.isJoin(operator.operatorType())) {
      return new JoinOpExecutor((IJoinOperator) operator, variableName, leftRelation, rightRelation, metaData, executorEnv);
    } else if (OperatorToolKit.isCartesian(operator.operatorType())) {
      return new CartesianOpExecutor((ICartesian) operator, variableName, leftRelation, rightRelation, metaData, executorEnv);
    } else {
      // Reached for any binary operator type that is neither a join nor a cartesian product.
      throw new DSException(8501, new Object[]{"not support operator, type error: " + operator.operatorType()});
    }
  }

}
