package jet.bean;

/**
 * 
 * This class set PageRanges to user customized printing.
 * Each range is built from the begin and end page at the same index.
 * 
 */

public final class CustomPageRanges  extends CustomMedia{
	
	private int pageRanges[][];		
	
	/**
	 * Arrays must be non-null, of equal length, with at least one entry. For example, begins {1,5}
	 * with ends {3,8} give {{1,3},{5,8}}.
	 */
	public CustomPageRanges(int[] pageBegins, int[] pageEnds){
		
		if (pageBegins == null)
			throw new NullPointerException("The pageRange begin is null");

		if (pageEnds == null)
			throw new NullPointerException("The pageRange end is null");

		if (pageBegins.length != pageEnds.length)
			throw new IllegalArgumentException("The begin length does not equal to end length!");

		int count = pageBegins.length;

		if (count < 1)
			throw new IllegalArgumentException();

		// Only begin pages are held to be at least 1. End values are stored without a check.
		for (int i = 0; i < count; i++) {

			if (pageBegins[i] < 1)
				throw new IllegalArgumentException("Page value < 1");
		}

		// Values are copied into fresh pairs, so later changes to the caller's arrays do not reach
		// these ranges.
		pageRanges = new int[count][];

		for (int i = 0; i < count; i++) {

			int tmp[] = new int[2];

			tmp[0] = pageBegins[i];
			tmp[1] = pageEnds[i];

			pageRanges[i] = tmp;
		}
	}	
	
	 /**
	  * Returns the internal array itself, so a caller's changes are seen here.
	  */
	 public int[][] getPageRanges() {
	        return pageRanges;
	    }

	 
	@Override
	public final String getAttributeCategory(){
		return "PageRanges";
	}
}
