/*
 * Evaluates a boolean filter expression against tuples. The constructor converts the engine
 * expression through ConditionAdapter and then walks it once in collectVariables. That walk
 * registers each column reference node under its column index in the metadata. Each filterTuple
 * call then has fillVariables read every registered column from the tuple, using the getter that
 * matches its SQL type, and push the value or null into all nodes for that column. The root
 * expression is interpreted after that. The index list and node map link the two phases and are
 * filled only at construction, while node values are overwritten on every call.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine8.util.IntKeyHashtable;
import jet.util.IntVector;

public class DetailTupleFilter {

  /**
   * The root after adaptation; its FilterType decides how collectVariables walks it and whether
   * filterTuple evaluates it.
   */
  private IFilterExpression filterExpression = null;
  private ITuple currentTuple = null;
  /**
   * Holds each registered column index once, in the order it was first found; fillVariables walks
   * this list because the hashtable is only read by key.
   */
  private IntVector columnIndexes = new IntVector();
  /**
   * Maps a column index to the List of IVar nodes that refer to it; two references to column 2
   * give key 2 with a list of two nodes, while columnIndexes holds 2 only once.
   */
  private IntKeyHashtable columnNodes = new IntKeyHashtable();
  private JRelationMetaData metaData = null;

  public DetailTupleFilter(IExpression _filter, JRelationMetaData _metaData) throws DSException {
    filterExpression = new ConditionAdapter().getFilterExpression(_filter);
    assert(_metaData != null) : "metadata was null";
    // metaData must be set before collectVariables, because addColumnNode looks up column indexes
    // in it.
    this.metaData = _metaData;
    collectVariables(filterExpression);
  }

  /**
   * When the root is not a boolean expression, this returns false without reading the tuple.
   */
  public boolean filterTuple(ITuple currentTuple) throws DSException {
    this.currentTuple = currentTuple;
    if (ExpTypes.isBooleanEXP(filterExpression.FilterType())) {
      // Values must be pushed into the nodes before interpret, since the expression reads its
      // column values from those nodes.
      fillVariables(currentTuple);
      return ((IBooleanExpression) filterExpression).interpret();
    }

    return false;
  }

  private void fillVariables(ITuple currentTuple) throws DSException
  {
    IVarNode node = null;
    int index = 0, columnIndex = 0;
    Object value = null;

    // columnNodes.size() equals the length of columnIndexes, because addColumnNode appends an
    // index only when it creates a new key.
    for (int i = 0, end = columnNodes.size(); i < end; i++) {
      columnIndex = this.columnIndexes.elementAt(i);
      List nodeList = (List) this.columnNodes.get(columnIndex);
      for (int j = 0, end_1 = nodeList.size(); j < end_1; j++) {
        node = (IVarNode) nodeList.get(j);
        // The type comes from the tuple's own metadata on each read, not from the metadata given
        // to the constructor.
        switch (currentTuple.getMetaData().getColumnType(columnIndex)) {
          case Types.VARCHAR:
            value = currentTuple.getString(columnIndex);
            // wasNull reports on the most recent getter call, so each check has to follow its own
            // read directly.
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue((String) value);
            break;
          case Types.BIT:
            // The BIT value is boxed here and unboxed again before it is passed to the node.
            value = currentTuple.getBoolean(columnIndex) ? Boolean.TRUE : Boolean.FALSE;
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(((Boolean) value).booleanValue());
            break;
          case Types.TINYINT:
            byte tinyInt = currentTuple.getByte(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(tinyInt);
            break;
          case Types.SMALLINT:
            short smallInt = currentTuple.getShort(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(smallInt);
            break;
          case Types.INTEGER:
            // INTEGER values reuse the index variable as a temporary.
            index = currentTuple.getInt(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(index);
            break;
          case Types.BIGINT:
            long intValue = currentTuple.getLong(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(intValue);
            break;
          case Types.FLOAT:
            float floatValue = currentTuple.getFloat(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(floatValue);
            break;
          case Types.DOUBLE:
            double dValue = currentTuple.getDouble(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(dValue);
            break;
          case Types.DECIMAL:
            BigDecimal numValue = currentTuple.getBigDecimal(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(numValue);
            break;
          case Types.DATE:
            Date dateValue = currentTuple.getDate(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(dateValue);
            break;
          case Types.TIMESTAMP:
            Timestamp timestampValue = currentTuple.getTimeStamp(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(timestampValue);
            break;
          case Types.TIME:
            Time timeValue = currentTuple.getTime(columnIndex);
            if (currentTuple.wasNull())
              node.putNull();
            else
              node.putValue(timeValue);
            break;
          // Any type not listed, such as Types.CHAR, raises 5818; the message carries the root
          // expression's FilterType rather than the column type.
          default:
            throw new DSException(5818,
                    new Object[] { " Unsupported DataType! nodeType : " + filterExpression.FilterType() });
        } //switch
      }
    }
  }

  /**
   * Walks the expression tree depth first and registers every column reference through
   * addColumnNode.
   */
  private void collectVariables(IFilterExpression expression)
          throws DSException {
    // A null node anywhere in the tree, for example a child that a getter returns as null, raises
    // 5819.
    if (expression == null)
      throw new DSException(5819,
              new String[] { "Input IExpression is null" });
    int type = expression.FilterType();
    IExpression exp = null;
    if (ExpTypes.isReferenceEXP(type)) {
      addColumnNode(((IRef) expression).getReferenceName(), (IRef) expression);
    } else if (ExpTypes.isVariableListExp(type)) {
      // Each element of a variable list is walked in index order.
      for (int i = 0; i < ((IVarList) expression).size(); i++) {
        collectVariables((IFilterExpression) ((IVarList) expression).getNode(i));
      }
    } else if (ExpTypes.isSingleEXP(type)) {
      collectVariables(((ISingleExpression) expression).getValue());
    } else if (ExpTypes.isBinaryEXP(type)) {
      // IN / NOT IN: only the left side refers to a column, the right side must be a constant set
      if (type == 299022 || type == 299029) {
        // The left side is cast both to IRef, to get its name, and to IVar, for registration; a
        // left side that is not both fails with ClassCastException.
        String name = ((IRef) ((IBinaryExpression) expression).getLeftValue()).getReferenceName();
        IVar left = (IVar) ((IBinaryExpression) expression).getLeftValue();
        IVar right = (IVar) ((IBinaryExpression) expression).getRightValue();
        if (ExpTypes.isReferenceEXP(right.FilterType())) {
          throw new DSException(5820,
                  new Object[] { "The right exp must Constant set. Right exp Type: " + right.FilterType()});
        }
        // Only the left node is registered; the right constant set is not walked, so it holds no
        // column nodes.
        addColumnNode(name, left);
      } else {
        // Any other binary expression has both sides walked, left side first.
        collectVariables(((IBinaryExpression) expression).getLeftValue());
        collectVariables(((IBinaryExpression) expression).getRightValue());
      }
    } else if (ExpTypes.isTernaryEXP(type)) {
      collectVariables(((ITernaryExpression) expression).getOption0());
      collectVariables(((ITernaryExpression) expression).getOption1());
      collectVariables(((ITernaryExpression) expression).getOption2());
    } else if (ExpTypes.isMultiEXP(type)) {
      // Only these two multi-expression types are accepted; any other multi type throws a
      // RuntimeException with no message.
      if (type == -2147471359 || type == -2147471358) {
        IFilterExpression[] expArray = ((IMultiExpression) expression).getValues();
        for (IFilterExpression currentExp : expArray)
          collectVariables(currentExp);
      } else {
        throw new RuntimeException();
      }
    } else if (type == 4194704) {
      // This type has no column references to register, so the walk of this branch stops here.
      return;
    } else {
      // Any type not handled above raises 5821, with the expression's name taken from
      // ExpressionTypes.
      throw new DSException(5821,
              new Object[] { "Unsupport  filter expression -{type} " + ExpressionTypes.getExpressionName(type)});
    }
  }

  private void addColumnNode(String name, IVar var) throws DSException
  {
    // The index comes from the constructor's metadata and is later used to read the same position
    // from each tuple.
    int columnIndex = metaData.findColumn(name);

    List list = (List) columnNodes.get(columnIndex);
    // On the first reference to a column, a list is created and the index is recorded; later
    // references are added to the existing list.
    if (list == null) {
      list = new ArrayList();
      list.add(var);
      columnNodes.put(columnIndex, list);
      columnIndexes.addElement(columnIndex);
    } else {
      list.add(var);
      columnNodes.put(columnIndex, list);
    }
    // The node's data type is set from the constructor's metadata, while fillVariables chooses the
    // getter from each tuple's own metadata.
    var.setDataType(metaData.getColumnType(columnIndex));
  }


}
