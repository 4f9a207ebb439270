package jet.universe.businesslogic;

/**
 * this exception used when the name of a BLNode had been used
 */
public class BLDupleNameException extends BLException{
	public BLDupleNameException(String name){
		// Error code 100001, with the duplicate name as the only argument.
		super(1,new String[]{name});
	}

}
