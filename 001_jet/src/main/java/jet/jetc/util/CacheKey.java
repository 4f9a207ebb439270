/*
 * Identifies a cached entry by source file, locale and style name, and derives the path of the
 * style schema file from the style name.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Locale;

import jet.ReportEnv;

class CacheKey
{
  private File file = null;
  private Locale locale = null;
  private String styleName = null;
  /**
   * Read from ReportEnv each time a key is built, so the style file path uses the style path
   * current at that moment.
   */
  private String stylePrefix = ReportEnv.stylePath;
  private File styleFile = null;
  
  public CacheKey(File file, Locale locale, String styleName)
  {
    this.file = file;
    this.locale = locale;
    this.styleName = styleName;
    styleFile = new File(stylePrefix + styleName + "_stl.xsd");
  }
  
  /**
   * 只要是file,locale,styleName三个值相同,则认为两个CacherKey相同
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof CacheKey)
    {
      CacheKey another = (CacheKey)obj;
      
      return file.equals(another.getFile()) && locale.equals(another.getLocale()) && styleName.equals(another.getStyleName());
    }
    
    return false;
  }
  
  public File getFile()
  {
    return file;
  }
  
  public Locale getLocale()
  {
    return locale;
  }
  
  
  
  public File getStyleFile()
  {
    return styleFile;
  }
  
  public String getStyleName()
  {
    return styleName;
  }
  
  public String toString()
  {
    return file.toString();
  }
 
  /**
   * Hashing on the file alone stays consistent with equals, because equal keys always share a
   * file. Keys that differ only in locale or style share a bucket.
   */
  public int hashCode()
  {
      return file.hashCode();
  }
}
