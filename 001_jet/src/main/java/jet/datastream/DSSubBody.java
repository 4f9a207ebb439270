package jet.datastream;

/**
 * A body nested under another result object, and it takes its communicator from that parent.
 */
public class DSSubBody extends DSBody {

	public int getObjectType()
	{
		return 262182;
	}

	/**
	 * Returns a copy of this object.
	 * @return A object which equals this object.
	 */
	 
	public Object clone() 
	{ 
		return dup(new DSSubBody());
	}

	public DSSubBody dup(DSSubBody duplicate)
	{
		super.dup(duplicate);

		return duplicate;
	}
	 
	public Communicator getCommunicator()
	{
		// Assumes the parent is a JRObjectResult and is not null.
		JRObjectResult parent = (JRObjectResult) this.getParent();
	    return parent.getCommunicator();
	}

}
