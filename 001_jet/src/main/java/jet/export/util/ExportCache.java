/*
 * Caches render objects by field template for one export run and records the temporary files it
 * creates so they can be deleted together. getRender returns a cached render after updating it for
 * the given field, or asks the field for a new one and stores it while the cache is below its
 * limit. clear deletes the recorded files and sets both collections to null, so it must be the
 * last call on the instance.
 */
package jet.export.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.Env;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.render.Render;

/**
 * ExportCache is the cache for Export
 */
public class ExportCache implements Cache {

  private Map renderCache = new HashMap() ;
  /**
   * Upper bound on cached renders; once it is reached, new renders are returned without being
   * stored.
   */
  private int maxCacheSize = 110 ;
  private String tempFilePrefix;
  private File tempPath;
  private List createdFiles = new ArrayList();

  /**
   * The temp directory is chosen in this order: a non-blank Env.temporaryPath, then the tempPath
   * argument, then the java.io.tmpdir system property. A null or blank prefix becomes "export".
   */
  public ExportCache(File tempPath,String tempFilePrefix) {
    String property;
    property = Env.temporaryPath;
    if(property != null && property.trim().length() != 0){
      this.tempPath = new File(property);
    }else if(tempPath != null){
      this.tempPath = tempPath;
    } else {
      property = System.getProperty("java.io.tmpdir") ;
      this.tempPath = new File(property) ;
    }
    if(tempFilePrefix == null || tempFilePrefix.trim().length() == 0){
      this.tempFilePrefix = "export";
    }else{
      this.tempFilePrefix = tempFilePrefix;
    }
  }

  /**
   * Values below 20 are raised to 20, e.g. 5 gives 20 while 50 is kept. Lowering the limit does
   * not evict renders already cached.
   */
  public void setMaxCacheSizeOfRender(int number) {
    if (number < 20) {
      maxCacheSize = 20 ;
    } else {
      maxCacheSize = number ;
    }
  }

  public int getCachedRenderNumber() {
    return renderCache.size() ;
  }

  public Render getRender(DSField dsField) {
    DSTemplatible template = dsField.getTemplate();
    Render render = (Render) renderCache.get(template) ;
    if (render == null) {
      render = dsField.getRender() ;
      // Renders whose canBeCatch is false are never stored, so each call for their template gets a
      // fresh one from the field.
      if (renderCache.size() < maxCacheSize && render.canBeCatch()) {
        renderCache.put(template, render) ;
      }
    } else {
      render.updateRender(dsField) ;
    }

    return render ;
  }

  public void clear(){
    if (renderCache != null) {
      renderCache.clear() ;
      renderCache = null ;
    }

    if (createdFiles != null) {
      for(int i = 0; i < createdFiles.size(); i++){
        File file = (File) createdFiles.get(i);
        if(file.exists()){
          file.delete();   
        }
      }
      createdFiles.clear() ;
      createdFiles = null ;
    }
  }
  public File getTemporaryPath(){
    return tempPath;
  }
  public File getNextTemporaryFile() throws IOException {
    // The empty suffix gives names of prefix plus a unique part with no extension; each file is
    // recorded so clear can delete it.
    File file = File.createTempFile(tempFilePrefix, "", tempPath);
    createdFiles.add(file);
    return file;
  }

}
