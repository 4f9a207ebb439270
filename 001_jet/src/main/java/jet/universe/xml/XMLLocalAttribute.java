package jet.universe.xml;

	/**
	 * the class looalAtrribute
	 * @see jet.controls.JetSuperBean
	 * @see XMLAttribute
	 * @see XMLLocalElement
	 */
	public class XMLLocalAttribute
			extends XMLAttribute
	{ 
		/**
		 * Inherits all attribute behavior; only the instance prefix differs.
		 */
		public XMLLocalAttribute(){
			super();
		}

		public XMLLocalAttribute(String name)
		{
			super(name);
		}
		public String getInstancePrefix(){
			return "XMLLocalAttribute";
		}
	}
