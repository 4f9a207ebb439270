package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;

/**
 * The JSvrResource class is responsible for retrieving localized resource strings for the server.
 * It inherits the Resource class.
 */
public class JSvrResource extends Resource {
	
	 /**
     * Read AWT components from resource file.
     * @param listener the class handling the AWT action events.
     * @param formName dialog name.
     * @param containingObject a Container which contain the AWT components.
     * @return the JGUIReg object which contain AWT information.
     */
	public static JGUIReg readComponent(Class listener, String formName, Container containingObject) {
		// Dialog layouts for the server are read from the JSDialog resource.
		return readComponent("resource/JSDialog", listener, formName, containingObject);
	}

	
	 /**
     * Get string via key from resource/JSMessage.properties.
     * @param key key name.
     * @return the string related to the key.
     */
	public static String getMessage(String key) {
		return Resource.getMessage(key, "resource/JSMessage");
	}


	public static String getMessage(String key, Object param) {
		// A single argument is wrapped in a one-element array so it is formatted like the array
		// overload.
		return getMessage(key, new Object[] { param }, "resource/JSMessage");
	}

	
	 /**
     * Format a message via key.
     * @param key key name.
     * @param arguments a Object array to make up the message.
     * @return the string related to the key.
     */
	public static String getMessage(String key, Object[] arguments) {
		return getMessage(key, arguments, "resource/JSMessage");
	}

	
	 /**
     * Format an debug info via key.
     * @param key key name.
     * @return the debug info related to the key.
     */
	public final static String getDebug(int key) {
		return Resource.getDebug(key, "resource/JSDebug");
	}


	public final static String getDebug(int key, Object param) {
		// The int key is turned into a string, so key 7 is looked up as "7" in the server debug
		// bundle.
		return getMessage(key + "", new Object[] { param }, "resource/JSDebug");
	}

	
	 /**
     * Format an debug info via key and format parameter.
     * @param key key name.
     * @param arg1 a Object array to format the message.
     * @return the debug info related to the key.
     */
	public final static String getDebug(int key, Object[] arg1) {
		return getMessage(key + "", arg1, "resource/JSDebug");
	}
	
	
	 /**
     * Get image from resource file.
     * @param imageName string name for the image.
     * @return image object. 
     */
	public static Image getImage(String imageName) {
		return getImage(imageName, "resource/JSImages");
	}
	

	 /**
     * Get UI-String.
     * @param initer dialog name.
     * @param formName key name.
     * @return the String.
     */
	public static String getDlgText(String initer, String formName) {
		// Both arguments are passed straight through with the server misc bundle.
		return getDlgText(initer, formName, "resource/JSMisc");
	}




	/**
	 * Generate image path
	 * @param category the group name of this image
	 * @param imgInformation the information string of this image
	 * @return the image path
	 */
	public static String getImagePath(String category, String imgInformation)
	{
		// With no image information only the category folder is returned, so ("chart", null) gives
		// "images/chart/".
		if (imgInformation == null) {
			return "images/" +category+"/";
		}
		
		// Otherwise a .gif file name is appended, so ("chart", "bar") gives
		// "images/chart/bar.gif".
		return "images/" +category+"/" + imgInformation + ".gif";
	}

	
}
