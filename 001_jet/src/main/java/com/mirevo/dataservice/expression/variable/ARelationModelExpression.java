/*
 * Base for expressions that stand for a relation model within a relational schema, identified by a
 * name and an alias. The constructor rejects a null schema, model or alias with distinct
 * ConditionException codes. Result metadata is built lazily from the model's attributes and cached
 * in a field that subclasses can see. toExpString reuses that metadata to list column aliases.
 * Both toExpString and toString label the expression by testing expressionType() with
 * ExpressionToolKit.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;

public abstract class ARelationModelExpression extends ANamedObject
    implements IRelationModelExpression {
  /**
   * Lazily built cache; stays null until getResultMetaData or toExpString first runs, and is never
   * rebuilt once set.
   */
  protected JRelationMetaData metaData = null;
  private JRelationalSchema relationalSchema = null;
  private JRelationModel relationModel = null;
  /**
   * Served through getDataType and setDataType and starts at Integer.MAX_VALUE; it is separate
   * from the expressionType() value used for labelling.
   */
  private int expressionType;
  private boolean local;
  private String asName;

  public ARelationModelExpression(String name, String asName,
                                  JRelationalSchema relationalSchema,
                                  JRelationModel relationModel) throws
      ConditionException, DSException {
    super(name);
    // Checks run in the order schema, model, alias, so when several arguments are null the schema
    // error (8410) is the one reported.
    if (relationalSchema == null) {
      throw new ConditionException(8410,
                                   new Object[] {
                                   "relation schema was null"});
    }
    this.relationalSchema = relationalSchema;
    if (relationModel == null) {
      throw new ConditionException(8411,
                                   new Object[] {
                                   "relation model was null"});
    }
    this.relationModel = relationModel;
    if (asName == null) {
      throw new ConditionException(8413,
                                   new Object[] {
                                   "relation as name was null"});

    }
    this.asName = asName;
    this.expressionType = Integer.MAX_VALUE;
    // New instances count as local until setIsLocal says otherwise.
    this.local = true;
  }

  public JRelationMetaData getResultMetaData() throws ConditionException {
    // The first call builds RelationMetaData from the model's attributes; later calls return the
    // same object, so changes to the model after that call are not reflected.
    if (metaData == null) {
      // A model without attributes fails with code 8412 instead of producing empty metadata.
      if (relationModel.getAttributes() == null) {
        throw new ConditionException(8412,
                                     new Object[] {
                                     "get attributes from relation model was null"});
      }
      metaData = new RelationMetaData(relationModel.getAttributes());
    }
    return metaData;
  }

  public boolean isLocal() {
    return local;
  }

  public void setIsLocal(boolean isLocal) {
    this.local = isLocal;
  }

  public int getDataType() {
    return expressionType;
  }

  public void setDataType(int type) throws ConditionException {
    expressionType = type;
  }

  public String getAsName() {
    return asName;
  }

  public JRelationalSchema getRelationalSchema() {
    return this.relationalSchema;
  }

  public JRelationModel getRecordModel() {
    return relationModel;
  }

  /**
   * This class holds no sub-expression or operator; both accessors return null.
   */
  public IRelationExpression getExpression() {
    return null;
  }

  public IRelationOperator getOperator() {
    return null;
  }

  /**
   * Output looks like "RDB RelationModel Exp - orders [id, total]", with the label chosen by
   * ExpressionToolKit's test of expressionType() and the bracket listing column aliases.
   */
  public String toExpString() throws ConditionException {
    StringBuffer sb = new StringBuffer();
    if (ExpressionToolKit.isXMLRelationModelExp(this.expressionType())) {
      sb.append("XML RelationModel Exp");
    }
    else if (ExpressionToolKit.isRDBRelationModelExp(this.expressionType())) {
      sb.append("RDB RelationModel Exp");
    }
    else {
      sb.append("UNKNOWN RelationModel Exp");
    }
    sb.append(" - " + this.name + " [");
    appendColumnNames(sb);
    sb.append("]");
    return sb.toString();
  }

  private void appendColumnNames(StringBuffer sb) throws ConditionException {
    // Builds and caches the metadata if needed, so calling toExpString can raise the 8412 failure.
    metaData = this.getResultMetaData(); //get all attributes
    try {
      // Metadata columns are 1-based; a separator is written only before columns other than the
      // first, so three columns give "a, b, c" and zero columns give an empty bracket.
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        sb.append(metaData.getAttribute(i).getAliasName());
        if (i < metaData.getColumnCount()) {
          sb.append(", ");
        }
      }
    }
    catch (DSException ex) {
      // Keeps the data-layer error key and the original exception as the cause.
      throw new ConditionException(ex.getErrorKey(),ex);
    }
  }

  /**
   * Short form such as "XML_RM@name"; unlike toExpString it does not touch metadata and cannot
   * throw ConditionException.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (ExpressionToolKit.isXMLRelationModelExp(this.expressionType())) {
      sb.append("XML_RM@");
    }
    else if (ExpressionToolKit.isRDBRelationModelExp(this.expressionType())) {
      sb.append("RDB_RM@");
    }
    else {
      sb.append("UNKNOWN_RM@");
    }
    sb.append(this.name);
    return sb.toString();
  }

  /**
   * Only a flag with a setter; nothing in this class adds parentheses based on it.
   */
  protected boolean isParenthesized = false;
  public boolean isParenthesized() {
    return isParenthesized;
  }
  public void parenthesize(boolean isParenthesized) {
    this.isParenthesized = isParenthesized;
  }
  /**
   * The error description and the error flag are set independently, so a description can be
   * present while isError() is false.
   */
  private String errorDescription;
  private boolean error;

  public String getErrorDescription() {
    return errorDescription;
  }

  public boolean isError() {
    return error;
  }
  public void setErrorDescription(String errorDescription) {
     this.errorDescription = errorDescription;
  }
  public void setIsError(boolean isError) {
    this.error = isError ;
  }
}
