package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

/**
 * <code>Hyperlink</code> maps object indexes to HTML files, read from a
 * mapping file, and builds URLs to those files.
 */
public class Hyperlink
{
   /**
    * the virtual directory of the target HTML files directory in
    * a file system.
    */
   private String directory = "";
   /**
    * a table to index data objects and the HTML files which describe them
    */
   private Hashtable targets = new Hashtable();

   /**
    * Create an empty hyperlink.
    */
   public Hyperlink()
   {
   }
   /**
    * Create a hyperlink with a mapping file wiring them. The format of mapping file is:<br>
    * table_index$table_description_file_name
    * @param filename mapping file name
    * @throws IOException
    */
   public Hyperlink(String filename) throws FileNotFoundException, IOException
   {
      loadFile(filename);
   }
   /**
    * Define the virtual directory of the target HTML files directory
    * in a file system.
    * @param dir virtual directory
    */
   public final void setDirectory(String dir)
   {
      // Null becomes "". Platform separators become '/' so the value can be used directly in a
      // file URL. Callers should include a trailing '/', since the file name is appended without
      // one.
      directory = dir==null? "": dir.replace(File.separatorChar,'/');
   }
   /**
    * Return the virtual directory.
    * @see File#separatorChar
    * @see #setDirectory
    */
   public final String getDirectory()
   {
      return directory;
   }
   /**
    * Open the mapping file and index the target HTML files. The format of
    * mapping file is:<br>
    * table_index$table_description_file_name
    * @param filename mapping file name
    * @throws FileNotFoundException
    * @throws IOException
    */
   public final void loadFile(String filename) throws FileNotFoundException, IOException
   {
      String line;

      // Loading replaces all earlier entries. Lines without '$' are skipped, only the first '$'
      // splits a line, and a repeated index keeps the last mapping.
      targets.clear();
      BufferedReader reader = new BufferedReader(new FileReader(filename));
      line = reader.readLine();
      while (line != null)
      {
         int index = line.indexOf('$');
         if (index != -1)
         {
            targets.put(line.substring(0,index),line.substring(index+1));
         }
         line = reader.readLine();
      }
      reader.close();
   }
   /**
    * Get the hyperlink of an SQL data object. This method returns the
    * URL of the target HTML file.
    * @param index index of a data object
    * @param anchor a label indicating a field in the table
    * @return URL to an HTML file
    * @throws MalformedURLException
    * @see URL
    */
   public final URL getHyperlink(int index, String anchor) throws MalformedURLException
   {
      return getHyperlink(Integer.toString(index),anchor);
   }
   /**
    * Get the hyperlink of an SQL data object. This method returns the
    * URL of the target HTML file.
    * @param index index of a data object
    * @param anchor a label indicating a field in the table
    * @return URL to an HTML file
    * @throws MalformedURLException
    * @see URL
    */
   public final URL getHyperlink(String index, String anchor) throws MalformedURLException
   {
      String nameFile = (String)targets.get(index);
      if (nameFile == null)
      {
         throw(new RuntimeException(JResource.getMessage("Hyperlink_1",index)));
      }

      return new URL("file:///"+directory+nameFile+'#'+anchor);
   }
   /**
    * Get the hyperlink of an SQL data object. This method returns the
    * URL of the target HTML file.
    * @param index index of a data object
    * @return URL to an HTML file
    * @throws MalformedURLException
    * @see URL
    */
   public final URL getHyperlink(int index) throws MalformedURLException
   {
      return getHyperlink(Integer.toString(index));
   }
   /**
    * Get the hyperlink of an SQL data object. This method returns the
    * URL of the target HTML file.
    * @param index index of a data object
    * @return URL to an HTML file
    * @throws MalformedURLException
    * @see URL
    */
   public final URL getHyperlink(String index) throws MalformedURLException
   {
      String nameFile = (String)targets.get(index);
      if (nameFile == null)
      {
         throw(new RuntimeException(JResource.getMessage("Hyperlink_1",index)));
      }

      return new URL("file:///"+directory+nameFile);
   }
   /**
    * Get the HTML file name by a mapping index of a data object.
    * @param index index of a data object
    * @return file name
    */
   public final String getFilename(String index)
   {
      String nameFile = (String)targets.get(index);
      if (nameFile == null)
      {
         throw(new RuntimeException(JResource.getMessage("Hyperlink_1",index)));
      }

      return nameFile;
   }
   public final String getURL(String urlPrefix,String index)
   {
      String nameFile = (String)targets.get(index);
      if (nameFile == null)
      {
         throw(new RuntimeException(JResource.getMessage("Hyperlink_1",index)));
      }
      if(!nameFile.startsWith("en")){
      	nameFile = "/en/"+nameFile;
      }  
      return (urlPrefix == null ? nameFile :(urlPrefix+nameFile));
   }
   /**
    * Return length of the mapping table.
    * @return length
    */
   public final int length()
   {
      return targets.size();
   }
   /**
    * Check this mapping is empty or not.
    * @return is empty or not
    */
   public final boolean isEmpty()
   {
      return targets.isEmpty();
   }
   /**
    * Return the list of table entities.
    * @return table entities
    * @see Enumeration
    */
   public final Enumeration ids()
   {
      return targets.keys();
   }
   /**
    * Return the list of hypereference files.
    * @return files
    * @see Enumeration
    */
   public final Enumeration files()
   {
      return targets.elements();
   }
}
