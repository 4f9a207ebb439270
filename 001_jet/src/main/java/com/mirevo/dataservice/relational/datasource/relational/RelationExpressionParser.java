/*
 * Decides whether a relation expression tree can be pushed down to the database. isPushDown first
 * loads the database's supported operators from a DBSpecificInfo built on the expression's JDBC
 * connection, then walks the tree with analyze. A node is valid when its operator is supported and
 * all its children are valid, and its depth is one more than its deepest child. A subtree made
 * only of theta joins collapses to depth 1. Since analyze reads instructionSet, the set must be
 * loaded before analysis runs.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource.DBSpecificInfo;

import java.sql.Connection;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorToolKit;

public class RelationExpressionParser {
  
  /**
   * Null until loadInstructionSet runs; isSupported relies on it.
   */
  Hashtable instructionSet;
  IRelationExpression expression;

  public RelationExpressionParser(IRelationExpression node){
    this.expression = node;
  }

  private MiddleResult analyze(IRelationExpression exp){
    // Nodes of this expression type are valid leaves with depth 0 and the theta flag set, and
    // their operators are never checked.
    if(exp.expressionType() == 229408){
      return new MiddleResult(true);
    }
    if(!isSupported(exp)){
      return new MiddleResult(false);
    }
    IRelationExpression[] children = RexpTool.getDependExp(exp);
    MiddleResult childResult;
    int depth = 0;
    boolean isThetaJoin = OperatorToolKit.isThetaJoin(exp.expressionType());
    for(int i=0; i<children.length; i++){
      // Any invalid child makes the whole subtree invalid at once, so later children are not
      // analyzed.
      if( (childResult = analyze(children[i])).valid){
        if(childResult.depth > depth){
          depth = childResult.depth;
        }
        // A node stays a theta join only if it is one itself and every child is one too.
        if(!childResult.thetaJoin){
          isThetaJoin = false;
        }
      } else {
        return new MiddleResult(false);
      }
      
    }
    // Example: a node whose two leaf children each have depth 0 gets depth 1, and its parent gets
    // depth 2 unless the theta rule applies.
    ++depth;
    
    if(isThetaJoin)
      return new MiddleResult(true, true, 1);
    else {
      return new MiddleResult(true, false, depth);
    }
  }

  /**
   * Tells whether the operator of the node is in the database's instruction set.
   */
  private boolean isSupported(IRelationExpression node){
    // get semantic instruction
    Integer type = new Integer(node.getOperator().operatorType());
    // Hashtable.contains searches the table's values, not its keys, for the boxed operator type.
    return instructionSet.contains(type);
  }
  
  private void loadInstructionSet() 
  throws DSException{
    Connection connection  = RexpTool.getConnection(expression);
    DBSpecificInfo dbSpecificData = new DBSpecificInfo(connection);
    // get operator set that is supported in relational database.
    instructionSet = dbSpecificData.getInstructionSet();
  }

  public boolean isPushDown() {
    try {
      // Reloaded on every call; if loading fails, the stack trace is printed and the expression is
      // treated as not pushable.
      loadInstructionSet();
    } catch (DSException e) {
      e.printStackTrace();
      return false;
    }
    int limitDepth = 0;
    MiddleResult result = analyze(expression);
    // True only when the tree is valid and its depth is below limitDepth.
    if(result.valid && result.depth < limitDepth){
      return true;
    }else{
      return false;
    }
    
  }

}
