/*
 * Routes designer text, debug, label, dialog, property-name, icon and chooser lookups to the
 * Resource base class, each tied to a JW bundle under resource/. Dialog layout files are located
 * through a name-mapping bundle and returned as class-loader URLs.
 */
package jet;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class JDesgResource extends Resource
{
   public static final String defultJSFuntionFile = "API.js";

   public static String getMessage (String key)
   {
      return Resource.getMessage(key, "resource/JWMessage");
   }
   public static String getMessage (String key,Object arg)
   {
      return getMessage(key, new Object[]{arg}, "resource/JWMessage");
   }
   public static String getMessage (String key, Object[] args)
   {
      return Resource.getMessage(key, args, "resource/JWMessage");
   }
   public static final String getDebug(int key)
   {
      return Resource.getDebug(key, "resource/JWDebug");
   }
   public static final String getDebug(int key, Object arg)
   {
      return getMessage(key + "", new Object[]{arg}, "resource/JWDebug");
   }
   public static final String getDebug(int key, Object[] args)
   {
      return getMessage(key + "", args, "resource/JWDebug");
   }
   public static final String getLabel(String label)
   {
      return Resource.getLabel(label, "resource/JWMisc");
   }
   public static final String getDlgText(String key, String id)
   {
      return Resource.getDlgText(key, id, "resource/JWMisc");
   }
   /**
    * Joins key and id with a dot, so "Save" and "title" give "Save.title", and formats args into
    * that entry.
    */
   public static final String getDlgText(String key, String id, Object[] args)
   {
      return getMessage(key+'.'+id, args, "resource/JWMisc");
   }
   /**
    * Looks up the key with spaces turned into dots, so "Page Header" becomes "Page.Header"; falls
    * back to the key as given when JWObject has no entry.
    */
   public static final String getPropName(String key)
   {
      String s = new String(key);
      key = getResourceString("resource/JWObject", key.replace(' ', '.'), true);
      if (key == null)
         return s;
      return key;
   }
   public static ImageIcon getIcon(String key)
   {
      Image img = Resource.getImage(key, "resource/JWImages");
      return new ImageIcon(img);
   }
   public static URL readComponent(String fileName)
   {
      return readComponent("resource/JWDialog", fileName);
   }
   /**
    * Maps fileName through the given bundle when it has an entry, otherwise uses fileName, and
    * resolves it under resource/dialog/; null means the loader found nothing.
    */
   public static URL readComponent(String bundle, String fileName)
   {
      String name = getResourceString(bundle, fileName, true, true);
      ClassLoader cloader = resLoader.getClass().getClassLoader();
      if (name == null)
         return cloader.getResource("resource/dialog/" + fileName);
      else
         return cloader.getResource("resource/dialog/" + name);
   }
   public static String getFileChooser(String key)
   {
      return Resource.getResourceString("resource/JWFileChooser", key);
   }
   public static String getColorChooser(String key)
   {
      return Resource.getResourceString("resource/JWColorChooser", key);
   }

}
