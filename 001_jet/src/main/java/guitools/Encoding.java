/*
 * Resolves an encoding name once at class load from system properties, falling back to 8859_1 if
 * reading them throws.
 */
package guitools;

public class Encoding {

  private static String encoding;

  static {
    try {
      encoding= System.getProperty("original.file.encoding");
      if(encoding== null){
        encoding= System.getProperty("file.encoding");
      }
    } catch (Exception e) {
      encoding= "8859_1";
    }
  }

public static final String getEncoding() {
    return encoding;
}
}
