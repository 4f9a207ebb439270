/*
 * Routes runtime message and debug lookups to JR bundles, and label, dialog and image lookups to
 * JS bundles, through the Resource base class; it also maps names to XML tags through JRXMLTag.
 */
package jet;

import java.awt.Image;

public class JResource extends Resource
{
   public static String getMessage (String key)
   {
      return Resource.getMessage(key, "resource/JRMessage");
   }
   public static String getMessage (String key,Object arg)
   {
      return getMessage(key, new Object[]{arg}, "resource/JRMessage");
   }
   public static String getMessage (String key, Object[] args)
   {
      return Resource.getMessage(key, args, "resource/JRMessage");
   }
   public static final String getDebug(int key)
   {
      return Resource.getDebug(key, "resource/JRDebug");
   }
   public static final String getDebug(int key, Object arg)
   {
      return getMessage(key + "", new Object[]{arg}, "resource/JRDebug");
   }
   public static final String getDebug(int key, Object[] args)
   {
      return getMessage(key + "", args, "resource/JRDebug");
   }

   /**
    * Replaces spaces with underscores before the lookup, so "Page Header" is looked up as
    * "Page_Header"; null means no tag is defined.
    */
   public static final String getXMLTag(String key)
   {
      if (key.indexOf(' ') != -1)
          key = key.replace(' ', '_');
      String s;
      if ((s = getResourceString("resource/JRXMLTag", key, true, false)) == null) {
         return null;
      }
      return s;
   }
   public static final String getLabel(String label)
   {
      return Resource.getLabel(label, "resource/JSMisc");
   }
   public static final String getDlgText(String key, String id)
   {
      return Resource.getDlgText(key, id, "resource/JSMisc");
   }
   public static final Image getImage(String fileName)
   {
      return Resource.getImage(fileName, "resource/JSImage");
   }
}
