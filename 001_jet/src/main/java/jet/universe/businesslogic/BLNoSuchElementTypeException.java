package jet.universe.businesslogic;

/**
 * this exception used when  NoSuchElementType
 */
public class BLNoSuchElementTypeException extends BLException{
	public BLNoSuchElementTypeException(int type){
		// Error code 100006; the type is passed as its decimal string.
		super(6,new String[]{type+""});
	}
}
