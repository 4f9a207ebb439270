/*
 * Tuple expression reserved for unrecognised input, exposing the inherited op string through a
 * getter and setter.
 */
package jet.universe.businesslogic.filter.tuple;

/**
* 为不可识别的而预留的
*/
public class UTupleuncheckedExpression extends UTupleExpression{
	public UTupleuncheckedExpression(){
		super() ;
	}
	
	public String getOp(){
		return this.op.get();
	}
	public void setOp( String op ){
		this.op.set(op);
	}
}
