package jet.controls;

/**
 * The JetPassword class is the password String type, which parsed for secret scence.
 * @see	JetObject
 */


public class JetPassword extends JetString{
    
    public JetPassword() {
    }
    /**
     * @param o the parent object
     * @param name the String name
     */
	public JetPassword(JetObject o, String name) {
		super(o, name);
	}
	/**
	 * @param o the parent object
     * @param name the String name
	 * @param defaultValue set default value for the String
	 */
	public JetPassword(JetObject o, String name, String defaultValue) {
		super(o, name, defaultValue);
	}

	/**
	 * @return the value with every character masked by '*', or null if there is no value
	 */
	public String getInspValue(){
		String str=get();
		if(str!=null)
		{
			// Every character becomes '*', so "abc" shows as "***" and the value's length stays
			// visible.
			StringBuffer buf=new StringBuffer(str);
			int length =buf.length();
 			for(int i=0;i<length;i++)
				buf.setCharAt(i,'*');
			return buf.toString();
		}
		return null;
	}
	
		
}
