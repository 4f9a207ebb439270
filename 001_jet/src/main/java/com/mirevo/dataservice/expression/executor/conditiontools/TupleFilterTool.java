/*
 * Wraps a DetailTupleFilter so callers can test tuples one at a time with filteTuple. getInstance
 * first checks the tuple expression with an ExpressionInit built from the container, the script
 * object and the special fields. newInstance instead takes a ready formula executor and rejects
 * expressions that are not tuple expressions. Both paths end in init, which picks the metadata the
 * filter is built on. init also sets expressionType, which only the constructors write, so it
 * stays fixed for the life of the instance.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

public final class TupleFilterTool {

  private ExpressionInit initializer;
  private IExpression checkedExpression;
  private DetailTupleFilter tupleFilter;
  private IFormulaExecutor formulaExecutor;
  private AAdditionTuple additionTuple;

  /**
   * Chosen once in init; filteTuple reads it to decide whether the tuple goes through the formula
   * executor before filtering.
   */
  private boolean expressionType;

  private TupleFilterTool(ITupleExpression data,
                          JRelationMetaData metaData,
                          AttributeContainer container,
                          JavaFormula scriptObject,
                          SpecialFields specialFields)
          throws DSException {
    // The initializer is kept in a field because init later needs its getFormulaExt result, so
    // check must run before init.
    initializer = new ExpressionInit(container, scriptObject, specialFields);
    checkedExpression = initializer.check(data);
    init(checkedExpression,
      container,
      metaData,
      initializer.getFormulaExt());
  }

  private void init(IExpression tupleExpression,
                    AttributeContainer container,
                    JRelationMetaData metaData,
                    IFormulaExecutor formulaExecutor)
          throws DSException {
    // This flag must be set first, because it selects the branch below and later the path in
    // filteTuple.
    expressionType = needsFormulaExecution(tupleExpression);

    if(expressionType) {
      JRelationMetaData tupleMetaData = checkTupleMetaData(container,
              tupleExpression,
              metaData);
      this.formulaExecutor = formulaExecutor;
      this.formulaExecutor.init(metaData, tupleMetaData);

      additionTuple = createAdditionTuple(tupleMetaData);
      tupleFilter = new DetailTupleFilter(tupleExpression, tupleMetaData);
    } else {
      // The filter looks up columns by name in this metadata, so tuples passed to filteTuple must
      // use the same column layout.
      tupleFilter = new DetailTupleFilter(tupleExpression, metaData);
    }
  }

  // Always false: tuples are filtered directly, without formula execution.
  private boolean needsFormulaExecution(IExpression tupleExpression) {
    return false;
  }

  private AAdditionTuple createAdditionTuple(JRelationMetaData tupleMetaData) {
    return null;
  }

  private JRelationMetaData checkTupleMetaData(AttributeContainer container,
                                               IExpression tupleExpression,
                                               JRelationMetaData metaData)
          throws DSException {
    return null;
  }

  /**
   * This path does no checking: the expression goes to init exactly as given.
   */
  private TupleFilterTool(IExpression exp,
                          JRelationMetaData metaData,
                          IFormulaExecutor formulaExecutor,
                          AttributeContainer container)
          throws DSException {
    init(exp, container, metaData, formulaExecutor);
  }

  public static TupleFilterTool getInstance(ITupleExpression data,
                                            JRelationMetaData metaData,
                                            AttributeContainer container,
                                            JavaFormula javaFormulaWrapper,
                                            SpecialFields specialFields)
          throws DSException {
    // The assert only runs when assertions are enabled with -ea; otherwise null arguments reach
    // the constructor unchecked.
    assert(data != null && container != null && javaFormulaWrapper != null &&
            metaData != null && specialFields != null)
            : "input parameters were null";
    return new TupleFilterTool(data, metaData, container, javaFormulaWrapper, specialFields);
  }

  static TupleFilterTool newInstance(ITupleExpression data,
                                     JRelationMetaData metaData,
                                     IFormulaExecutor formulaExecutor,
                                     AttributeContainer container)
          throws DSException {
    // Only data and metaData are asserted here; formulaExecutor and container are passed on
    // without a check.
    assert(data != null && metaData != null)
            : "input parameters were null";
    // A non-tuple expression raises DSException 5150, and the message includes the type that was
    // found.
    if(!ExpressionToolKit.isTupleExp(data.expressionType())) {
      throw new DSException(5150,
              new Object[] { "expression type must be tuple exp, not : " + data.expressionType() });
    }
    return new TupleFilterTool(data, metaData, formulaExecutor, container);
  }

  /**
   * The result is whatever DetailTupleFilter.filterTuple returns, which is also false when the
   * filter expression is not boolean.
   */
  public boolean filteTuple(ITuple tuple) throws DSException {
    assert(tuple != null) : "input tuple was null";
    if(expressionType) {
      formulaExecutor.execute(tuple, additionTuple);
      return tupleFilter.filterTuple(additionTuple);
    } else {
      return tupleFilter.filterTuple(tuple);
    }
  }

}
