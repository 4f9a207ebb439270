package jet.universe.xml;

	/** 
	 *  the class XMLGlobalElement represents the model of global element
	 * @see jet.controls.JetSuperBean
	 * @see XMLLocalElement
	 */
	public class XMLGlobalElement
			extends XMLElement
	{
		/**
		 * Construction is entirely inherited; only the instance prefix differs from XMLElement.
		 */
		public XMLGlobalElement()
		{ super();
		}
		/**
		 * The first argument is used as the element name.
		 */
		public XMLGlobalElement(String type,String dataType, String pattern, String patternType, boolean multi, boolean array, String arrDelim,boolean conflict)
		{
			super(type,dataType,pattern,patternType,multi,array,arrDelim,conflict);
		}
		public XMLGlobalElement(String name)
		{
			this();
			setName(name);
			
		}
		public String getInstancePrefix(){
			return "XMLGlobalElement";
		}

	}
