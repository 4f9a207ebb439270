package jet.universe.businesslogic;

/**
 * this exception used when add Dimension or Direct Attribute
 * if the name is not a legal identifier
 */
public class BLIlegalNameException extends BLException {

	public BLIlegalNameException(int type, Object[] args) {
		// The caller chooses the type, so the code is 100000 plus that value.
		super(type, args);
	}
	

}
