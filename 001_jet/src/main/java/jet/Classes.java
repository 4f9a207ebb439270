/*
 * Keeps one process-wide settings table behind static synchronized methods. loadData swaps in a
 * new table, getClass and getProperty read from it, and newInstance builds an object from the
 * class name configured for a key.
 */
package jet;

import java.io.File;
import java.io.IOException;

import jet.cs.ExProperties;

/**
 * The implementation classes the server is configured with, read from a classes.properties
 * file: "class.Name = fully.qualified.ClassName" names the class for Name; other keys are plain
 * settings of those classes.
 */
public class Classes
{
   /**
    * Empty until loadData runs, so every lookup returns null before then.
    */
   private static ExProperties props = new ExProperties();

   /**
    * Takes defaults as the settings, overridden by the file at path when it exists.
    */
   public static synchronized void loadData(String path, ExProperties defaults) throws IOException
   {
      // When defaults is given, the file is loaded into that same object, which then becomes the
      // live table.
      ExProperties p = defaults == null ? new ExProperties() : defaults;
      // A missing path or file leaves the defaults in force without an error.
      if (path != null && new File(path).isFile())
         p.load(path);
      props = p;
   }

   /**
    * The class name configured for name, or null.
    */
   public static synchronized String getClass(String name)
   {
      // getClass("Name") reads the key "class.Name".
      return props.getProperty("class." + name);
   }

   public static synchronized String getProperty(String key)
   {
      return props.getProperty(key);
   }

   /**
    * A new instance of the class configured for name.
    */
   public static Object newInstance(String name)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException
   {
      String className = getClass(name);
      if (className == null)
         throw new ClassNotFoundException("no class configured for " + name);
      // Stray spaces are trimmed from the value. The class needs an accessible no-argument
      // constructor, and any lookup or creation exception propagates to the caller.
      return Class.forName(className.trim()).newInstance();
   }
}
