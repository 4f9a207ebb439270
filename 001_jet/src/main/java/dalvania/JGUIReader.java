package dalvania;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

/**
* This class is used to build a gui tree based on a target file.
* in the file, both the information of components and the property
* values are kept. The methods used to getting gui tree is following.
* @see JGUIReg
*/
public class JGUIReader {

  private static JRLogger log = JRLogger.getLogger(JGUIReader.class.getName());

  /**
   * file ext.
   */
  public static final String FILEEXT = ".jdl";
  public static final String DEF_FILEPATH = "resource/dialog/";
  /**
   * use property table to speed up searching the ID in
   * the property file. Only for performance.
   * Records a rough location to let searching start from.
   * @param proFile String
   * @return Hashtable Knows where to start to find
   */
  public static Hashtable speedUp(URL proFile) {

    // Maps each table prefix (the text before the first '_') to the byte offset where its run of
    // lines starts. A prefix that reappears after another prefix is overwritten with the later
    // offset. The result is null on IOException.
    Hashtable result = null;
    try {
      InputStream in = proFile.openStream();
      if (in != null) {
        result = new Hashtable();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,
            Resource.ENCONDING));
        String src;
        String preTable = "";
        long propRealLen = 0L;
        String line_sep = System.getProperty("line.separator");
        while ( (src = reader.readLine()) != null) {
          if (src.length() > 0 && src.charAt(0) != '#') {
            int index = src.indexOf('_');
            // index > 0 skips lines that begin with '_'.
            if (index > 0) {
              String temp = src.substring(0, index); //judge if the prop table changes
              if (!temp.equals(preTable)) {
                preTable = temp;
                result.put(preTable, new Long(propRealLen));
              }
            }
          }
          // Every line counts toward the offset, including comments and blanks, using the platform
          // separator and the default charset. For example, "ab" with "\n" adds 3.
          propRealLen += (src + line_sep).getBytes().length;
        }
      }
    }
    catch (IOException e) {
      if (log.isErrorEnabled()) {
        log.error("", e);
      }
      result = null;
    }

    return result;
  }

  /**
   * read a dialog from a resource file.
   * @param gui InputStream the source of gui component declaration.
   * @param prop InputStream the property file.
   * @param key String the property table name.
   * @param container Container Where the read layer within
   * @return JGUIReg The read-in gui tree.
   */
  public static JGUIReg Reader(InputStream gui, InputStream prop,
                               String key, Container container) {

    JGUIReg reg = null;
    String msg = null;
    if (gui != null && prop != null) {
      Hashtable hd = PropTable.load(key, prop);
      if (hd != null) {
        reg = Reader.read(gui, container, hd);
      }
      else {
        msg = JResource.getDebug(2090000, key);
      }
    }
    else {
      if (gui == null) {
        msg = JResource.getDebug(2090001);
      }
      // When both streams are null, this message replaces the one for the gui stream.
      if (prop == null) {
        msg = JResource.getDebug(2090002);
      }
    }
    // Every failure path ends in GUIError, so callers never get null.
    if (reg == null) {
      throw new GUIError(JResource.getDebug(2090003) +
                         (msg != null ? msg : JResource.getDebug(2090004)));
    }

    return reg;
  }

}
