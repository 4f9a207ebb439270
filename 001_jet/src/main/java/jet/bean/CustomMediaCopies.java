package jet.bean;

/**
 * 
 * Providing users to specify how many copies is printout.
 * For example: 
 * 
 * CustomMediaCopies copies = new CustomMediaCopies(2);
 * 
 */
public final class CustomMediaCopies extends CustomMedia {
	
	private int copies = 1;

	/**
	 * Zero or negative counts throw. A single copy is the smallest count accepted.
	 */
	public CustomMediaCopies(int copies){
		if(copies < 1) 
			throw new IllegalArgumentException("Argument copies error: must >= 1");
		this.copies = copies;
	}
	public int getCopies(){
		return copies;
	}
	
	@Override
	public final String getAttributeCategory(){
		return "Copies";
	}
}
