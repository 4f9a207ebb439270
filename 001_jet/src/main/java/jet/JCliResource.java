/*
 * Routes client-side text, error, debug, label, dialog and image lookups to the Resource base
 * class, each with a fixed bundle under resource/ whose name begins with JC. readComponent also
 * resolves a dialog description file through the JCDialog bundle and loads it with the class
 * loader.
 */
package jet;

import guitools.swing.dialog.ParseSimpleContainer;

import java.awt.Container;
import java.awt.Image;
import java.net.URL;

public class JCliResource extends Resource
{
   public static String getMessage (String key)
   {
      return Resource.getMessage(key, "resource/JCMessage");
   }
   /**
    * Wraps the single argument in an array and calls the three-argument getMessage inherited from
    * Resource.
    */
   public static String getMessage (String key,Object arg)
   {
      return getMessage(key, new Object[]{arg}, "resource/JCMessage");
   }
   public static String getMessage (String key, Object[] args)
   {
      return Resource.getMessage(key, args, "resource/JCMessage");
   }
   public static String getError (int key, Object[] args)
   {
      return Resource.getError(key, args, "resource/JCError");
   }
   public static final String getDebug(int key)
   {
      return Resource.getDebug(key, "resource/JCDebug");
   }
   /**
    * Debug codes are looked up in the JCDebug bundle by their decimal text, through getMessage.
    */
   public static final String getDebug(int key, Object arg)
   {
      return getMessage(key + "", new Object[]{arg}, "resource/JCDebug");
   }
   public static final String getDebug(int key, Object[] args)
   {
      return getMessage(key + "", args, "resource/JCDebug");
   }

   public static String getLabel (String key)
   {
      return Resource.getLabel(key, "resource/JCMisc");
   }
   public static String getDlgText (String key, String id)
   {
      return Resource.getDlgText(key, id, "resource/JCMisc");
   }
   public static Image getImage (String filename)
   {
      return Resource.getImage(filename, "resource/JCImages");
   }

   /**
    * Returns the id itself; args are not used and no bundle is consulted.
    */
   public static String getError(String id,Object [] args) {
       return id;
   }

   /**
    * Looks up fileName in JCDialog and, when that gives no mapping, uses fileName itself under
    * resource/dialog/. Returns null when the loader finds no such resource; otherwise parses it
    * into cont, or into a new container when cont is null.
    */
   public static ParseSimpleContainer readComponent(Container cont, String fileName)
   {
      String name = getResourceString("resource/JCDialog", fileName, true, true);
      ClassLoader cloader = resLoader.getClass().getClassLoader();
      URL url = null;
      if (name == null)
         url = cloader.getResource("resource/dialog/" + fileName);
      else
         url = cloader.getResource("resource/dialog/" + name);
      if(url == null)
         return null;
      ParseSimpleContainer pCont = null;
      if(cont != null)
         pCont = new ParseSimpleContainer(cont, url);
      else
     	      pCont = new ParseSimpleContainer(url);

      return pCont;
   }
}
