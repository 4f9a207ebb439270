package jet.bean;

/**
 * 
 *  Providing users to customize a tray.
 *  For example:
 *  
 *  CustomMediaTray tray = new CustomMediaTray("top");
 */
public final class CustomMediaTray extends CustomMedia {
	
	private String trayName = null;
	
	/**
	 * Null or "" throw. A name of only spaces is accepted.
	 */
	public CustomMediaTray(String trayName){
		if(trayName == null || trayName.equals(""))
			throw new IllegalArgumentException("Argument customTrayName error: null or empty String");
		this.trayName = trayName;
	}
	
	public String getName(){
		return trayName;
	}
	
	@Override
	public final String getAttributeCategory(){
		// Trays are reported under the "Media" category.
		return "Media";
	}
}
