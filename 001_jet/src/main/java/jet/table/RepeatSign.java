package jet.table;

/**
 * The repeat sign for table header/group header. 
 */
public class RepeatSign {

	int value = 0;

	/**
	 * The callers shown always pass -1.
	 */
	RepeatSign(int i) {
		this.value = i;
	}

}
