package jet.util;

/**
 * Define an interface for user to inmplement as an info object of nls resource.
 */
public interface NLSBundleInfo {

	// types of infomation
	public static final int INFOTYPE_TEXTREPLACE = 256;
	/**
	 * Each usage type is a multiple of 256, so a type can be told apart from the ids of its own
	 * bundles, which are numbered just above it.
	 */
	public static final int INFOTYPE_DATAMAPPING = 512;
	
	// ids for the resource bundle objects
	public static final int TEXTREPLACE_FORLABEL = 257;
	/**
	 * The text replace ids run from INFOTYPE_TEXTREPLACE + 1 upward; for example, 258 is 256 + 2.
	 */
	public static final int TEXTREPLACE_FORTOCANCHOR = 258;
	public static final int TEXTREPLACE_FORPROMPT = 259;
	public static final int TEXTREPLACE_FORFORMAT = 260;
	/**
	 * This is the highest text replace id, 261, which still stays below INFOTYPE_DATAMAPPING at
	 * 512.
	 */
	public static final int TEXTREPLACE_FORCOLUMN = 261;
	
	/**
	 * Get the usage id (same with type id here) of the resource bundle.
	 * 
	 * @return int	the usage id of the resource bundle
	 */
	public int getBundleUsage();
	
	/**
	 * Get replace text value for correponding key inside the resource bundle.
	 * 
	 * @param type		int		the specified type (INFOTYPE_TEXTREPLACE)
	 * @param key		String	the key which identifies the replace text
	 * 
	 * @return String	the replace text of the key in the replace bundle
	 */
	public String getTextReplace(int type, String key);
	
	/**
	 * Get the mapped data for the correponding key inside the data mapping bundle.
	 * 
	 * @param key		String	the key which identifies the replace data
	 * @return String	the mapped data of the key in the data mapping bundle
	 */
	public String getDataMapped(String key);
	
	/**
	 * Get the replaced entire practial font definition through the given font style string and point size.
	 * 
	 * <b>NOTE:</b> The validation of the returned font style & size will been done in the outside. So the
	 * 				NLSBundleInfo implementor doesn't need to ensure the corrections of font styles and size.
	 * 
	 * @param fontStyleCodes		String	the font style size code string as defined in FontStyle
	 * 										such as "EF,AF1,SP15"
	 * @param fontSize 				double	the original font size (in points unit) in case the font size
	 * 										in replacement expression is relative value.
	 * @return String[] 			the replaced font style code and size as the value array
	 * 				@param String	[0] - the replaced word int font style descriptor. If there is no replacement,
	 * 						          it should be identical to the specified fontStyleCodes.
	 * 				@param String	[1] - the replaced point size of the font, in the form of 10 point, or 10hpt, 10ept.
	 * 									Returning a null string means that it's leaving unreplaced.
	 */
	public String[] getFontStyleReplace(String fontStyleCodes, double fontSize);
	
	/**
	 * Tell the font mapper whether this info returns empty entire font definition replacement for all input
	 * context or not.
	 * 
	 * <b>MEMO:</b> In case of the fix style re-direction, this method is called before gettting the
	 * font replacement, so the font mapper can make flag indicating the whole mapper is useless, if
	 * this info only re-defines the fix replacing style rather than providing a entire font replacement
	 * according to given context or rules.
	 * 
	 * @return boolean	true means there is no practical replacement (point size) for font in the bundle,
	 * 					thus the implementing mapper shouldn't be activated.
	 */
	public boolean getIsEmptyBundle();
	
}
