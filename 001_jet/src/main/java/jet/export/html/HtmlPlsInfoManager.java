package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import jet.export.ExpException;
import jet.security.PageACL;

/**
 * This class responsible for reading the the htm-pls file and populating
 * the contents of the interim result
 * file into various Hashtables and accessing them through Get Methods
 *
*/

public class HtmlPlsInfoManager{

  /**
   * dir path of the interim result files
   */
  private String baseDirectory = new String();

  /**
   * file name prefix
   */
  private String interimPrefix = "interimResult_";

  /**
   * stores the version number
   */
  private long versionNumber;

  /**
   * the htmlParameters Hashtable contains the contents of the "HtmlParameters" Section
   */
  private Hashtable htmlParameters = new Hashtable();

  /**
   * the pagesInfo Hashtable stores the width and height
   * for each saved page and it stores the information of pages information section
   */
  private Hashtable pagesInfo = new Hashtable();

  /**
   * the addressTable Hashtable stores the offset values of individual segments
   * in the Interim Result File for the integer maps
   */
  private Hashtable addressTable = new Hashtable();

  /**
   * the file instance of the input Interim Result file
   */
  private RandomAccessFile file;

  /**
   * boolean flag indicating whether the interim result file is compressed or not
   */
  private boolean compressed = false;

  /**
   * defines the name of the actual interim result file to be used
   */
  private String interimName;

  /**
   * defines the file extension
   */
  private String tmpExtension = ".tmp";

  /**
   * defines the offset of the index map in the interim result file
   */
  private long indexOffset = 0L;

  /**
   * header bytes
   */ 
  private byte [] headerBytes;

  /**
   * </div> bytes
   */
  private byte [] divBytes;

  /**
   * </body></html> bytes
   */
  private byte [] htmlTagBytes;

  /**
   * style=" bytes
   */
  private byte [] styleTagBytes;

  /**
   * bytes for divide blank
   */
  private byte[] divideBlankBytes;
  /**
   * ntagbyts
   */
  private byte[] newlineBytes;
  /**
   * ttagbyts
   */
  private byte[] tabBytes;
  /**
   * brtyts
   */
  private byte[] brBytes;
  /**
   * accbyts
   */
  private byte[] accessKeyBytes;
  /**
   * style2tagbyts
   */  
  private byte[] style2Bytes;

  /**
   * for LayoutStyle Navigator bytes
   */
  private byte [] style3Bytes;

  /**
   * the encoding from the html parameters, UTF-8 if none is given.
   */
  private String encoding;

  private PageACL pageAcl;

  private String separator = "";

  /**
   * Creates the manager and loads the information of the interim result files
   * in the directory of the given file.
   */
  public HtmlPlsInfoManager(String filePath, String separator) throws ExpException {
    // IOException from loading is only logged, so a failed load still yields a manager whose
    // tables may be empty or partly filled and whose byte fields may be null.
    JRLog.indent("pls info manager started : ");

    if(JRLog.isTrace(6)) {
      JRLog.trace(6, 4400150, filePath);
      JRLog.trace(6, 4400151, separator);
    }

    checkFilePathExist(filePath);    

    //get base dir
    baseDirectory = new File(filePath).getParent();
    //for layout viewer
    this.separator = separator;

    JRLog.indent("pls info manager begin load infomation : ");
    try{
      loadInfo();
    }catch (IOException e){
      if(JRLog.isError(1)) JRLog.error(1, 131089, e);
    }finally{
      if(file != null){
        try{
          file.close();
        }catch(IOException e){
        }
      }
    }
  }

  /**
   * Only the parent directory is checked; the file itself need not exist here. A path with no
   * parent is resolved against the current directory.
   */
  protected void checkFilePathExist(String filePath) throws ExpException{
    File file = new File(filePath);
    File parentFile = file.getAbsoluteFile().getParentFile();
    if(parentFile.exists() && parentFile.isDirectory()){
        return;
    }
    if(JRLog.isError(2)) JRLog.error(2, 4406004, parentFile.getPath());
    throw new ExpException(406003);
  }

  /**
   * loadInfo identifies the report page information and stores into various hash maps
   */
  private void loadInfo() throws IOException{
    String fileName = baseDirectory + File.separator + interimPrefix + "1.tmp";
    if(JRLog.isTrace(6)) JRLog.trace(6, 4400165, fileName);
    // The header of interimResult_1.tmp is read in this fixed order: version long, compressed
    // boolean, generate id int, index offset long; changing the writer's order breaks every later
    // seek.
    file = new RandomAccessFile(fileName, "r");
    // read index offset information from interim result file
    file.seek(0);

    //read the generated version number
    versionNumber = file.readLong();

    //read compression flag
    compressed = file.readBoolean();

    //read the name of the interim result file based on the generate id
    interimName = interimPrefix + file.readInt();

    //read index offset
    indexOffset = file.readLong();

    if(JRLog.isTrace(6)){
      JRLog.trace(6, 4400152, new Long(versionNumber));
      JRLog.trace(6, 4400153, new Boolean(compressed));
      JRLog.trace(6, 4400154, interimName);
      JRLog.trace(6, 4400155, new Long(indexOffset));
    }

    //switch to the interim result file named in the header
    if(!interimName.equalsIgnoreCase(interimPrefix + "1")){
      file.close();
      file = new RandomAccessFile(baseDirectory + File.separator + interimName + tmpExtension, "r");
    }

    // The index map must be read first because every other section is located through its offsets.
    file.seek(indexOffset);

    //read index map
    addressTable = readLongs();

    // A missing "idx_hp", "idx_at", "idx_pi" or "idx_idx" key makes get return null and the cast
    // throws NullPointerException, which the constructor does not catch.
    htmlParameters = readStrings(((Long)addressTable.get("idx_hp")).longValue());

    // The ACL must exist before readAcl, which fills it entry by entry.
    pageAcl = new PageACL();

    readAcl(((Long)addressTable.get("idx_at")).longValue());

    //read page infomation
    //get the hashtable that stores width and height of pages

    pagesInfo = readRectangles(((Long)addressTable.get("idx_pi")).longValue());
    //read information from name index
    Hashtable nameIdx = readNameIndexes(((Long)addressTable.get("idx_idx")).longValue());

    if(JRLog.isTrace(6)){
      JRLog.trace(6, 4400156, new Integer(pageAcl.getPLSTable().size()));
      JRLog.trace(6, 4400157, new Integer(htmlParameters.size()));
      JRLog.trace(6, 4400158, new Integer(pagesInfo.size()));
      JRLog.trace(6, 4400159, new Integer(addressTable.size()));
      JRLog.trace(6, 4400160, new Integer(nameIdx.size()));
    }

    //map the segment names to their appropritate locations
    for(int i = 0; i < nameIdx.size(); i++){
      addressTable.put("idx_" + i, nameIdx.get("idx_" + i));
    }

    //get encoding from the html parameters
    if(htmlParameters.get("encoding") != null){
      encoding = (String)htmlParameters.get("encoding");
    } else{
      encoding = "UTF-8";
    }
    headerBytes = buildHeader().toString().getBytes(encoding);
    divBytes = "</div>".getBytes(encoding);
    htmlTagBytes = "\n</body>\n</html>".getBytes(encoding);
    styleTagBytes = " style=\"position:absolute;".getBytes(encoding);
    divideBlankBytes = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;".getBytes(encoding);
    newlineBytes = "\n".getBytes(encoding);
    tabBytes = "\t".getBytes(encoding);
    brBytes = "<br />".getBytes(encoding);
    accessKeyBytes = " accesskey=\"n\" ".getBytes(encoding);
    style2Bytes = "\" style=\"text-align:right;position:absolute;top:0;width:".getBytes(encoding);
    style3Bytes = "<div style=\"position:absolute;overflow:visible;width:100%;top:".getBytes(encoding);

    // The byte fragments are shared with callers through the parameter table under these exact
    // keys, including their irregular spellings, so renaming a key breaks the readers.
    htmlParameters.put("headerbytes", headerBytes);
    htmlParameters.put("divbytes", divBytes);
    htmlParameters.put("htmltagbytes", htmlTagBytes);
    htmlParameters.put("styletagbyts", styleTagBytes);
    htmlParameters.put("divideBlankbyts", divideBlankBytes);
    htmlParameters.put("ntagbyts", newlineBytes);
    htmlParameters.put("ttagbyts", tabBytes);
    htmlParameters.put("brtyts", brBytes);
    htmlParameters.put("accbyts", accessKeyBytes);
    htmlParameters.put("style2tagbyts", style2Bytes);
    htmlParameters.put("style3tagbyts", style3Bytes);

    //for layout viewer
    htmlParameters.put("UrlPrefix", separator);

  }

  /*
   * builds the header with the title and style information
   */
  private StringBuffer buildHeader(){
    //build file header
    StringBuffer sbHtml = new StringBuffer(256);

    sbHtml.append(
                  "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
                  );
    sbHtml.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

    sbHtml.append(buildMetaTags());

    sbHtml.append("\n\t<title>").append("page level security report").append("</title>");
    //use default style name
    sbHtml.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"").append("report.css").append("\" />");
    sbHtml.append("\n</head>\n<body>\n");

    return sbHtml;
  }

  private String buildMetaTags(){
    StringBuffer sb = new StringBuffer();
    sb.append(
              "\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
    //write HTML content style
    sb.append(
              "\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=" +
              encoding + "\" />");

    //write HTML content type
    sb.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" +
              encoding + "\" />");
    return sb.toString();
  }

  /**
   * readRectangles function loads the contents of the Design time page width and heights
   *
   */
  private Hashtable readRectangles(long offset) throws IOException{
    Hashtable sectionInfo = new Hashtable();
    int numOfSections;
    int pgNum = 0;
    int width = 0;
    int height = 0;
    if(JRLog.isTrace(6)) JRLog.trace(6, 4400161, new Long(offset));
    //go to the offset position
    file.seek(offset);
    //read number of sections
    numOfSections = file.readInt();
    //read sections info
    for(int i = 0; i < numOfSections; i++){
      pgNum = file.readInt();
      width = file.readInt();
      height = file.readInt();
      sectionInfo.put(new Integer(pgNum), new Rectangle(width, height));

    }
    return sectionInfo;
  }

  /**
   * readNameIndexes method loads contents of the Interim result file
   * which contains the Segment Names and their offset positions
   * Stores the contents into the int maps and returns them to the caller
   *
   */
  private Hashtable readNameIndexes(long offset) throws IOException{
    Hashtable sectionInfo = new Hashtable();
    int numOfSections; //number of entries
    String secName; //name of the Segment
    int secOffset = 0; //offset of the segment in the interim result file
    if(JRLog.isTrace(6)) JRLog.trace(6, 4400162, new Long(offset));
    file.seek(offset);
    //read number of entries in the map
    numOfSections = file.readInt();
    //read name and entries of maps
    for(int i = 0; i < numOfSections; i++){
      secName = file.readUTF();
      secOffset = file.readInt();
      sectionInfo.put(secName, new Integer(secOffset));
    }
    return sectionInfo;
  }

  /**
   * Each entry is a UTF key, a value count, then that many ints; a negative count throws
   * NegativeArraySizeException.
   */
  private void readAcl(long offset) throws IOException{
    if(JRLog.isTrace(6)) JRLog.trace(6, 4400163, new Long(offset));
    file.seek(offset);
    int numOfElements = file.readInt();

    String key;
    int numOfValues;
    int[] values;
    for(int i = 0; i < numOfElements; i++){
      key = file.readUTF();
      numOfValues = file.readInt();
      values = new int[numOfValues];
      for(int j = 0;j < numOfValues; j++){
        values[j] = file.readInt();
      }
      pageAcl.put(key, values);
    }
  }

  /**
   * readStrings function loads the contents of the html play args which is used to
   * specify the parameters needed to play the html reports and stores in the Hashtable for later use.
   */
  private Hashtable readStrings(long offset) throws IOException{
    Hashtable persion = new Hashtable();
    if(JRLog.isTrace(6)) JRLog.trace(6, 4400164, new Long(offset));
    file.seek(offset);
    int entries = 0;
    Hashtable htmlP = new Hashtable();

    //number of string entries to be read
    entries = file.readInt();

    //loops throufh all the entries and loads the contents ino string Hashtable
    for(int i = 0; i < entries; i++){
      htmlP.put(file.readUTF(), file.readUTF());

    }
    return htmlP;

  }

  /**
   * readLongs method loads the  int index map, which is used to define the
   * offsest of individual Pieces of information's (Segment Names, html areas, map etc)
   * it loads the contents into a Hashtable and returns to the caller
   */
  private Hashtable readLongs() throws IOException{
    Hashtable persion = new Hashtable();
    int entries = 0;
    entries = file.readInt();

    for(int i = 0; i < entries; i++){
      persion.put(file.readUTF(), new Long(file.readLong()));

    }
    return persion;
  }

  /**
   * getHtmlParameters
   * return the hashtable holding the contents of the html Parameters section
   */
  public Hashtable getHtmlParameters(){
    return htmlParameters;
  }

  public long getVersionNumber(){
    return versionNumber;
  }

  /*
   *getPagesInfo()
   *returns the information of all the pages -width,height
   */
  public Hashtable getPagesInfo(){
    return pagesInfo;
  }

  /*
   * getAddressTable()
   * return the Hashtable, which provides the offset values of individual
   * segments in the Interim result file
   */
  public Hashtable getAddressTable(){
    return addressTable;
  }

  public PageACL getPgACL(){
    return pageAcl;
  }
  public Hashtable getUserInfo(){
    return pageAcl.getPLSTable();
  }
}
