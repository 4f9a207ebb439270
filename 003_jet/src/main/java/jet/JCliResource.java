/*
 * Provides static lookups of messages, errors, debug text, labels, dialog texts, images and dialog
 * descriptions. Most methods delegate to inherited Resource methods with a fixed bundle name under
 * resource/JC*.
 */
package jet;

import guitools.swing.dialog.ParseSimpleContainer;

import java.awt.Container;
import java.awt.Image;
import java.net.URL;

/**
 *<PRE>
 *程序国际化的资源类。封装了程序中用到的字符串、图片以及对话框描述。
 *该类扩展了<code>Resource</code>类,从resource/JC*资源中装载内容.<br>
 *</PRE>
 */

public class JCliResource extends Resource {



	public static String getMessage(String id){
		return Resource.getMessage(id,"resource/JCMessage");
	}

	public static String getMessage(String id,Object args) {
        return getMessage(id, new Object[] {args},
                          "resource/JCMessage");
    }

	public static String getMessage(String id, Object[] args) {
        return getMessage(id, args,
                          "resource/JCMessage");
    }

	public static String getError(int id, Object[] args){
		return Resource.getError(id,args,"resource/JCError");
	}

	public final static String getDebug(int id) {
		return Resource.getDebug(id,"resource/JCDebug");
	}

	public final static String getDebug(int id, Object args) {
		// Formats debug text through the message lookup, with the int id turned into a string key.
		return getMessage(id + "", new Object[] {args},
						   "resource/JCDebug");
	}

	public final static String getDebug(int id, Object[] args) {
		return getMessage(id + "", args,
						  "resource/JCDebug");
	}

	public static String getLabel(String id) {
		return getLabel(id, "resource/JCMisc");
	}

	public static String getDlgText(String prefix, String id) {
		return getDlgText(prefix, id, "resource/JCMisc");
	}

	public static Image getImage(String id) {
		return getImage(id, "resource/JCImages");
	}

	public static ParseSimpleContainer readComponent(Container comp,String fileName){
		// A JCDialog entry may map fileName to another resource name; without one, fileName is
		// used directly. The file is loaded from the class path of resLoader's loader under
		// resource/dialog/, and null is returned if it is not found. A null comp builds the
		// container without a target.
		String dialogResName=getResourceString("resource/JCDialog",fileName, true, true);
		ClassLoader loader=resLoader.getClass().getClassLoader();
		URL dialogURL = null;
		if(dialogResName==null)
			dialogURL=loader.getResource("resource/dialog/"+fileName);
		else dialogURL=loader.getResource("resource/dialog/"+dialogResName);
		ParseSimpleContainer psc=null;
        if (dialogURL != null)
        {
        	if(comp!=null)
        		psc = new ParseSimpleContainer(comp,dialogURL);
        	else
        		psc = new ParseSimpleContainer(dialogURL);

		}
        return psc;
	}
	 public static String getError(String id, Object[] args){
	        // Returns the id unchanged; args are not used.
	        return id;
	    }



}
