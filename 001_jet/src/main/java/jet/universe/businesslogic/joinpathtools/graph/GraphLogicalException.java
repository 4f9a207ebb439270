/*
 * Business-logic exception for graph errors, passing a numeric code and optional parameters to
 * BLException.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

public class GraphLogicalException extends BLException{
  public GraphLogicalException(int code){
	  super(code);
  }
  public GraphLogicalException(int code ,Object[] parms){
	  super(code,parms);
  }
}
