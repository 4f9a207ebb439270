package jet.universe.businesslogic;

/**
 * this exception used when add DetailInformation,
 * if there is no corresponding Direct Attribute of the specified
 * dimension
 */
public class BLNoSuchElementException extends BLException{
	public BLNoSuchElementException(String name) {
		// Error code 100005, with the missing name as the argument.
		super(5,new String[]{name});
	}
}
