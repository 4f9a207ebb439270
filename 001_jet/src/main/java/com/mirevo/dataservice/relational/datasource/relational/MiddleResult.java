/*
 * Result of analyzing one relation expression node: whether it is valid, whether it counts as a
 * theta join, and its depth.
 */
package com.mirevo.dataservice.relational.datasource.relational;

public class MiddleResult {
  boolean valid;
  boolean thetaJoin;
  int depth;
  
  MiddleResult (boolean valid){
    // Defaults to theta join and depth 0, so such a result neither clears a parent's theta flag
    // nor raises its depth.
    this(valid, true, 0);
  }
  
  MiddleResult (boolean valid, boolean thetaJoin, int depth){
    this.valid = valid;
    this.thetaJoin = thetaJoin;
    this.depth = depth;
  }
}
