package jet.universe.xml;

	/** the class XMLLocalElement represents the model of local element. 
	 *  @see jet.controls.JetSuperBean
	 *  @see XMLLocalAttribute
	 *  @see XMLElement
	 */
	public class XMLLocalElement
			extends XMLElement
	{
		/**
		 * Same model as XMLElement; only the instance prefix differs.
		 */
		public XMLLocalElement()
		{
		    super();
		}
		public XMLLocalElement(String name)
		{
			this();
			setName(name);
		}
		public String getInstancePrefix(){
			return "XMLLocalElement";
		}
	}
