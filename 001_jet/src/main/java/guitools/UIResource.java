package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;

/**
  *
  * A class that contains useful graphic user interface resources
  * such as colors and fonts.
  */
public final class UIResource {
    /**
     * Process-wide table shared by all callers. Defaults load lazily on the first get.
     */
    private static Hashtable resources= new Hashtable(100);
    private static boolean defaultsLoaded= false;

    public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    public UIResource() {
    }

    private static void loadDefaults(){
        resources.put("Control Background", SystemColor.control);
        resources.put("Control Foreground", SystemColor.controlText);
        resources.put("Control Font",
                      FontSets.getFont("Dialog", Font.PLAIN,
                            Env.isSolaris? 13: 11));

        resources.put("Window Background", SystemColor.window);
        resources.put("Window Foreground", SystemColor.windowText);

        resources.put("Tip Foreground", SystemColor.infoText);
        resources.put("Tip Background", SystemColor.info);
        resources.put("Tip Font", FontSets.getFont("Dialog", Font.PLAIN, 11));

        resources.put("Inactive Text", SystemColor.textInactiveText);
        resources.put("Text Color", SystemColor.windowText);
        resources.put("Highlited Text Color", SystemColor.textHighlightText);
        resources.put("Background of Text", SystemColor.text);
        resources.put("Background of Hightlited Text", SystemColor.textHighlight);

        defaultsLoaded= true;
    }

  /**
    * Gets a resource that identifies a <CODE>Font</CODE> value.
    * @param name name of resource
    * @return the Font resource associated with the given <code>name</code>.
    */
    public static Font getFont(Object name){
        Object o= get(name);
        // Returns null when the key is missing or maps to another type, so a color key read
        // through getFont gives null.
        return (o!= null && o instanceof Font? (Font)o: null);
    }

  /**
    * Gets a resource that identifies a <CODE>Color</CODE> value.
    * @param name name of resource
    * @return the Color resource associated with the given <code>name</code>.
    */
    public static Color getColor(Object name){
        Object o= get(name);
        return (o!= null && o instanceof Color? (Color)o: null);
    }

  /**
    * Gets the value of the property with the specified key.
    * @param key the key whose associated value is to be returned
    * @see java.util.Hashtable#get
    */
    public static Object get(Object key){
        // Values put under default keys before the first get are overwritten when the defaults
        // load.
        if(!defaultsLoaded) {
            loadDefaults();
        }
        return resources.get(key);
    }

  /**
    * Sets the value of the property with the specified key.
    * @param key the key of the value to be set
    * @param value the value to be set
    * @see java.util.Hashtable#put
    */
    public static void put(Object key, Object value){
        resources.put(key, value);
    }

  /**
    * Removes the property with the specified key.
    * @param key the key thaht is to be removed.
    * @see java.util.Hashtable#remove
    */
    public static void remove(Object key){
        resources.remove(key);
    }

  /**
    * Produces a beep.
    */
    public static void beep(){
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Returns the nearest Frame, or comp itself if it is a Frame. With none, it returns a new
     * Frame that is never shown, so the result is never null.
     */
    public static Frame getFrame(Component comp){
        Component comp1= comp;

        while (comp1 != null && !(comp1 instanceof java.awt.Frame)){
            comp1= comp1.getParent();
        }
        if (comp1 == null) {
            comp1 = new java.awt.Frame();
        }
        return (Frame)comp1;
    }

    /**
     * Unlike getFrame, returns null when there is no Dialog ancestor.
     */
    public static Dialog getDialog(Component comp){
        Component comp1= comp;

        while (comp1 != null && !(comp1 instanceof java.awt.Dialog)){
            comp1= comp1.getParent();
        }
        return (Dialog)comp1;
    }
}
