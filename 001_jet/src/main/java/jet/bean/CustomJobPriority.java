/*
 * Carries a print job priority under the "JobPriority" category, limited to 1..100.
 */
package jet.bean;

public final class CustomJobPriority extends CustomMedia {
	
	private int priority = 1;	
	private int minPriority = 1;
	private int maxPriority = 100;
	
	/**
	 * Bounds are inclusive: 1 and 100 pass, while 0 or 101 throw IllegalArgumentException.
	 */
	public CustomJobPriority(int priority){
		if(minPriority <= priority && priority <= maxPriority)
			this.priority = priority;
		else
			throw new IllegalArgumentException("priority "+priority + " not in range "+ minPriority +".."+maxPriority);
	}
	public int getPriority(){
		return priority;
	}
	
	@Override
	public final String getAttributeCategory(){
		return "JobPriority";
	}
}
