package jet.server.resource;

import guitools.toolkit.JDebug;
import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

/**
 * Keeps the report resource tree that is loaded from properties, answers lookups by '/' separated
 * name, and lists sub nodes as tagged entries such as "(R)name", "(C)x.clx", "(DH)dir" or
 * "(RptH)report". A name ending in "H" marks an unreachable entry. Tree walks below a node's
 * directory are checked with isWithin so that a name cannot resolve outside that directory.
 */
public class ResourceTreeMan {
  private MIMETypeTable mimeTable = null;
  private RptResourceRoot resourceRoot = null;
  private InvalidResources invalidResources;

  /**
   * The three list types used by addNodeEntries, addDirEntries and addFileEntries. CATRPT lists
   * catalogs and directories, WORKING lists only reachable entries, and ALL also lists the
   * unreachable ones with the "H" tags.
   */
  public static final int FORMATEDNODE_CATRPT = 0;
  public static final int FORMATEDNODE_WORKING = 1;
  public static final int FORMATEDNODE_ALL = 2;

  /**
   * The MIME table must be set before loadResources runs, because loading checks reports against
   * catalogs through it.
   */
  public ResourceTreeMan(MIMETypeTable mimeTable, ExProperties rsc, ExProperties rscAttr) {
    this.mimeTable = mimeTable;
    loadResources(rsc, rscAttr);
  }

  public InvalidResources getInvalidResources() {
    return invalidResources;
  }

  public RptResourceRoot getResourceRoot() {
    return resourceRoot;
  }

  public MIMETypeTable getMIMETypeTable() {
    return mimeTable;
  }

  /**
   * Rebuilds the tree from the given properties and returns the new invalid set. That set is null
   * when every name loaded.
   */
  public InvalidResources reloadResource(ExProperties rsc, ExProperties rscAttr) {
    loadResources(rsc, rscAttr);
    return invalidResources;
  }

  /**
   * Resolves a plain name such as "/a/b" one token at a time from the root. It returns null for a
   * null name, a name without a leading '/', or any missing step. Empty tokens from "//" are
   * skipped by the tokenizer, and "/" alone returns the root.
   */
  public RptResourceNode getResourceNode(String name) {
    if (name != null && name.startsWith("/")) {
      RptResourceNode node = null;
      StringTokenizer st = new StringTokenizer(name, "/");
      node = resourceRoot;
      while (st.hasMoreElements()) {
        String token = (String) st.nextElement();
        node = node.getRscByName(token);
        if (node == null) {
          return null;
        }
      }
      return node;
    } else {
      return null;
    }
  }

  /**
   * Returns two characters. The first is the file kind: '0' for no file, '1' for a directory, '2'
   * for a plain file. The second is '1' when the node counts as a directory. For example, a node
   * whose real path is a directory gives "11", and a non-catalog node with sub nodes but no real
   * path gives "01".
   */
  public String getRscNodeReferInfo(RptResourceNode rscNode) {
    boolean isDir = false;
    String d = "0";
    // A catalog node does not count as a directory here, even when it has sub nodes.
    // getRscNodeInfo below does the opposite.
    isDir = rscNode.hasRscSubNodes() && !rscNode.isCatNode();
    if (rscNode.getRealPath() != null) {
      File f = rscNode.getFile();
      if (f != null) {
        if (f.isDirectory()) {
          isDir = true;
          d = "1";
        } else {
          d = "2";
        }
      }
    }
    return d + (isDir ? "1" : "0");
  }

  /**
   * Returns the MIME type with a trailing directory flag, for example "application/octet-stream0",
   * or "text/html0" when the extension is known. When the node has no real path, the result is
   * only "1" or "0". Callers split off the last character as the flag.
   */
  public String getRscNodeInfo(RptResourceNode rscNode) {
    JDebug.INFO("");
    JDebug.INFO("Get Resource node info...");
    String mimeType = null;
    File file = null;
    boolean isDir = false;
    isDir = rscNode.hasRscSubNodes() || rscNode.isCatNode();
    if (isDir) {
      JDebug.INFO(" The resource node has sub nodes, or it is catalog.");
    }

    String strBuff = rscNode.getRealPath();
    JDebug.INFO(" The real path of this resource node..." + strBuff);
    if (strBuff != null) {
      file = rscNode.getFile();
      // This is the default type when the file is missing, is a directory, or has no extension.
      mimeType = "application/octet-stream";
      JDebug.INFO(" The file this node refers to..." + file);
      if (file != null) {
        if (file.isDirectory()) {
          isDir = true;
          JDebug.INFO(" The file is directory.");
        } else {
          // search the file type by the extension of that file
          int pos = file.getName().lastIndexOf(".");
          if (pos != -1) {
            // The extension keeps its leading dot, for example ".html", which is the form passed
            // to the MIME table.
            String ext = file.getName().substring(pos);
            mimeType = mimeTable.getMimeType(ext);
          }
        }
      }
      return mimeType + (isDir ? "1" : "0");
    } else {
      return isDir ? "1" : "0";
    }
  }

  /***
   * Get the sub resource nodes which are directories or whose mimeType equals
   * <mimetype>, and output them to buff(<name><true/false><true/false>).
   * Names already contained in buff are skipped.
   ***/
  public void getSubRscNodsInType(RptResourceNode rscNode, String mimeType,
      Vector buff) {
    boolean isDir = false,
        isMime = false;
    Vector subs = rscNode.getRscNodes();
    int i, cnt = (subs == null ? 0 : subs.size());
    RptResourceNode sub = null;
    String d = null;

    for (i = 0; i < cnt; i++) {
      sub = (RptResourceNode) subs.elementAt(i);
      // The last character of the info string is the directory flag, and everything before it is
      // the MIME type.
      d = getRscNodeInfo(sub);
      int size = d.length();
      isDir = d.charAt(size - 1) == '1' ? true : false;
      isMime = d.substring(0, size - 1).equals(mimeType);

      if ( (isDir || isMime) && !containsName(buff, sub.getName(), 2)) {
        buff.addElement(sub.getName() + (isDir ? "1" : "0") +
                        (isMime ? "1" : "0"));
      }
    }
  }

  /***
   * Get the names of sub resource nodes which are directories, match the
   * given <mimeType> or are reports, and the sub directories and matching
   * files of the <b>rscNode</b>'s refered file in the file system.
   * <p>
   * Each sub resource node name is suffixed with the directory flag, the
   * mime type flag and "1".
   * <p>
   * @param rscNode RptResourceNode.
   * @param mimeType String.
   * @param buff Vector.
   */
  public void getSubpathsAndFilesInType(RptResourceNode rscNode, String mimeType,
                                        Vector buff) {
    JDebug.INFO("");
    JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
    JDebug.INFO(" rscNode..." + rscNode.getFullName());
    JDebug.INFO(" mimeType.." + mimeType);

    // get the information of the sub resource nodes of rscNode.

    boolean isDir = false,
        isMime = false,
        isRpt = false;
    Vector subs = rscNode.getRscNodes();
    int i, cnt = (subs == null ? 0 : subs.size());
    RptResourceNode sub = null;
    String d = null;
    JDebug.INFO(" number of sub rsc nodes..." + cnt);
    JDebug.INFO(" Retruning the sub res node info...");
    for (i = 0; i < cnt; i++) {
      sub = (RptResourceNode) subs.elementAt(i);
      d = getRscNodeInfo(sub);
      int size = d.length();
      isDir = d.charAt(size - 1) == '1' ? true : false;
      isMime = d.substring(0, size - 1).equals(mimeType);
      // Reports are always listed, whatever MIME type was asked for. Their entries end in "1" as
      // the last flag.
      isRpt = d.substring(0, size - 1).equals("application/x-jrreport");
      JDebug.INFO("  " + sub.getText() + " = " + d);
      JDebug.INFO("  dir..." + isDir);
      JDebug.INFO("  mime type match..." + isMime);
      if (isDir || isMime || isRpt) {
        // containsName strips the last three characters of each entry, so entries here need
        // exactly three flag characters after the name.
        if (!containsName(buff, sub.getName())) {
          buff.addElement(sub.getName() + (isDir ? "1" : "0") +
                          (isMime ? "1" : "0") + "1");
        }
        else {
          JDebug.INFO(" The rsc name has been included.");
        }
      }
    }

    // check whether this node refers to a file in the file system. If so,
    // add its reachable sub directories and matching sub files.

    File file = rscNode.getFile();
    if (file != null) {
      getSubpathsAndFilesInType(file, mimeType, rscNode, buff);
    }
  }

  /***
   * Get sub directory and file names which can be reached in one level, whose
   * file extension is one of the extensions of the given mime type.
   * <p>
   * Sub directories are suffixed with "100", matching files with "110", and
   * "120" is added when the directory holds catalog files.
   * @param file File, the file in the file system corresponding the resource
   *        node.
   * @param mimeType String, the mime type to be checked.
   * @param rscNode RptResourceNode, the resource node using this method.
   * @param buff Vector, the output buffer.
   * @see MIMETypeTable.getExts(String mimeType).
   */
  public void getSubpathsAndFilesInType(File file, String mimeType,
                                        RptResourceNode rscNode, Vector buff) {
    JDebug.INFO("");
    JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
    JDebug.INFO(" file......." + file);
    JDebug.INFO(" mimeType..." + mimeType);
    JDebug.INFO(" rscNode...." + (rscNode == null ? "null" : rscNode.getFullName()));
    if (file.isDirectory()) {
      JDebug.INFO(" The file is directory.");
      String files[];
      int ext_count;

      // flag that the directory holds catalog files (mode 2: files).
      files = file.list(new WildcardMatcher("*.clx", true, 2));
      if ((files == null ? 0 : files.length) > 0) {
        buff.addElement("120");
      }

      // get all sub dirs of the file (mode 4: directories).
      files = file.list(new WildcardMatcher("*", true, 4));

      int cnt = files == null ? 0 : files.length;
      JDebug.INFO(" Adding sub directories...");
      for (int i = 0; i < cnt; i++) {
        String item = files[i];
        JDebug.INFO("  " + item);
        if (!containsName(buff, item) &&
            (rscNode == null || rscNode.isVrtFileReachable(item))) {
          buff.addElement(item + "100");
        }
        else {
          JDebug.INFO("  The name of the directory has been included");
        }
      }

      // get all sub files that match the given mime type.
      String[] exts = mimeTable.getExts(mimeType);
      ext_count = exts == null ? 0 : exts.length;
      JDebug.INFO(" Adding files that matches mime type...");
      // A file matching several extensions of the type is added once, because containsName filters
      // it on the later passes.
      for (int i = 0; i < ext_count; i++) {
        JDebug.INFO("  ext..." + exts[i]);
        files = file.list(new WildcardMatcher("*" + exts[i], true, 2));
        cnt = files == null ? 0 : files.length;
        for (int j = 0; j < cnt; j++) {
          String item = files[j];
          JDebug.INFO("   " + item);
          if (!containsName(buff, item) &&
              (rscNode == null || rscNode.isVrtFileReachable(item))) {
            buff.addElement(item + "110");
          }
          else {
            JDebug.INFO("   The file name has been included");
          }
        }
      }
    }
  }

  /***
   * Get the names of sub resource nodes which refer to a directory or have
   * sub nodes, each suffixed with its refer info
   * (see {@link #getRscNodeReferInfo(RptResourceNode)}).
   * @param rscNode RptResourceNode.
   * @param buff Vector.
   */
  public void getSubRscRefFileOrDir(RptResourceNode rscNode, Vector buff) {
    boolean isSubDir = false,
        isSubFile = false;
    Vector subs = rscNode.getRscNodes();
    int i, cnt = (subs == null ? 0 : subs.size());
    RptResourceNode sub = null;
    String d = null;

    for (i = 0; i < cnt; i++) {
      sub = (RptResourceNode) subs.elementAt(i);
      d = getRscNodeReferInfo(sub);
      // The first character being '1' means the node's file is a directory. A '2' (plain file)
      // does not count here.
      isSubDir = d.charAt(0) == '1';
      isSubFile = d.charAt(1) == '1';
      if ( (isSubDir || isSubFile)) {
        if (!containsName(buff, sub.getName(), 2)) {
          buff.addElement(sub.getName() + d);
        }
      }
    }
  }

  /***
   * Get the names of sub resource nodes which refer to a directory or have
   * sub nodes, each suffixed with its refer info and "1", and the reachable
   * sub directories of the <b>rscNode</b>'s refered file in the file system.
   * <p>
   * @param rscNode RptResourceNode.
   * @param buff Vector.
   */
  public void getSubpathsAndFileSysDirs(RptResourceNode rscNode, Vector buff) {

    boolean isSubDir = false,
        isSubFile = false;
    Vector subs = rscNode.getRscNodes();
    int i, cnt = (subs == null ? 0 : subs.size());
    RptResourceNode sub = null;
    String d = null;

    for (i = 0; i < cnt; i++) {
      sub = (RptResourceNode) subs.elementAt(i) ;
      d = getRscNodeReferInfo(sub);
      isSubDir = d.charAt(0) == '1';
      isSubFile = d.charAt(1) == '1';
      if ( (isSubDir || isSubFile)) {
        if (!containsName(buff, sub.getName())) {
          // The extra "1" makes three flag characters, which is what containsName expects when the
          // file system pass runs next.
          buff.addElement(sub.getName() + d + "1");
        }
      }
    }

    File file = rscNode.getFile();
    if (file != null) {
      getSubpathsAndFileSysDirs(file, rscNode, buff);
    }
  }

  /***
   * Put the reachable sub directories of the corresponding file in the file
   * system into the buffer.
   * @param file File, the file in the file system corresponding the resource
   *        node.
   * @param buff Vector, each item is the directory name suffixed with "110".
   */
  public void getSubpathsAndFileSysDirs(File file, RptResourceNode rscNode,
                                        Vector buff) {
    String items[],
        item;
    int j, cnt;

    if (file.isDirectory()) {

      // get all sub directories (mode 4: directories).

      items = file.list(new WildcardMatcher("*", true, 4));

      cnt = items == null ? 0 : items.length;
      for (j = 0; j < cnt; j++) {
        item = items[j];
        if (!containsName(buff, item) &&
            (rscNode == null || rscNode.isVrtFileReachable(item))) {
          // Directories found on disk end in "110". Declared sub nodes added above end in their
          // refer info followed by "1".
          buff.addElement(item + "110");
        }
      }
    }
  }

  /**
   * Parses a formatted name such as "(R)/(R)a/(D)dir/(C)x.clx/(Rpt)r". The first token stands for
   * the root and is skipped. Leading "(R)" tokens walk resource nodes, and the first other tag
   * switches to walking the file system. The result is null when any step is missing.
   */
  public NodeInfo getNodeInfo(String fullFmtdName) throws UnknownMIMEType {
    JDebug.INFO("");
    JDebug.INFO("Getting node info...");
    JDebug.INFO(" fullFmtdName..." + fullFmtdName);
    StringTokenizer st = new StringTokenizer(fullFmtdName, "/");
    String token = null;
    String tag = null;
    String name = "/";

    RptResourceNode parentNode = resourceRoot;
    RptResourceNode childRscNode = null;
    int lastIndexOfParenthese = -1;
    boolean firstElemtent = true;

    // get the last resource node

    JDebug.INFO(" Searching to the last RptResourceNode...");
    while (st.hasMoreElements()) {
      token = (String) st.nextElement();
      JDebug.INFO("  token    = " + token);
      JDebug.INFO("  first    = " + firstElemtent);
      if (firstElemtent) { // skip the first token (the root)
        firstElemtent = false;
        continue;
      }
      lastIndexOfParenthese = token.indexOf(")");
      // The tag is the text between the leading '(' and the first ')'. For example "(CH)x.clx"
      // gives tag "CH" and name "x.clx". A token without ')' makes indexOf return -1, and
      // substring then throws.
      tag = token.substring(1, lastIndexOfParenthese);
      name = token.substring(lastIndexOfParenthese + 1);

      JDebug.INFO("  lastIndexOfParenthese   = " + lastIndexOfParenthese);
      JDebug.INFO("  tag                     = " + tag);
      JDebug.INFO("  name                    = " + name);

      if (tag.equals("R")) {
        childRscNode = parentNode.getRscByName(name);
        JDebug.INFO("  The resource node got..." + childRscNode);
        if (childRscNode == null) {
          return null;
        }
        else {
          parentNode = childRscNode;
        }
      }
      // such as ( C ), ( Rpt ), ( D ), ( F ).
      else {
        JDebug.INFO("  Break because of meeting Virtual resource node.");
        break;
      }
    } // end while.

    // get the infomation of the specified resource node( which is the virtual
    // resource node, or a sub file in the file system ).

    if (tag != null && !tag.equals("R")) { // ( C ), ( Rpt ), ( D ), ( F )...
      JDebug.INFO(" Searing for virtual resource node...");
      File file = parentNode.getFile();
      // Every later step is checked against this base, so "..", a name that normalizes outside the
      // base, or an absolute name cannot escape the node's directory. Symbolic links are not
      // resolved by Path.normalize.
      File baseFile = file;
      boolean reachableT = parentNode.isVrtFileReachableAtLast(name);
      int reachable = reachableT ? 1 : 0;
      StringBuffer pathBuff = new StringBuffer();
      pathBuff.append(name);

      do {
        JDebug.INFO("");
        JDebug.INFO("  file                     = " + file);
        JDebug.INFO("  reachable                = " + reachableT);
        JDebug.INFO("  unknownReachable         = " + reachable);
        JDebug.INFO("  token                    = " + token);
        JDebug.INFO("  lastIndexOfParenthese    = " + lastIndexOfParenthese);
        JDebug.INFO("  tag                      = " + tag);
        JDebug.INFO("  name                     = " + name);
        if (file == null) {
          JDebug.INFO("  Return null, because file is null.");
          return null;
        }

        // A catalog step may be followed by further tokens, normally a report. The loop then goes
        // on with the catalog file as the parent for the next tag.
        if (tag.startsWith("C")) {
          JDebug.INFO("  The current node should be catalog.");
          if (!file.isDirectory()) {
            JDebug.INFO("  Return null, bacause parent file is not a directory.");
            return null;
          }
          file = new File(file, name);
          if (file.exists() && isWithin(baseFile, file) &&
              mimeTable.mimeCheck("application/x-jrcatalog", name)) {
            if (!st.hasMoreElements()) {
              NodeInfo nodeInfo = new NodeInfo();
              nodeInfo.nodetype = "C" + (reachableT ? "" : "H");
              nodeInfo.name = name;
              nodeInfo.fullFmtdName = fullFmtdName;
              nodeInfo.rscNode = parentNode;
              nodeInfo.reachable = reachable;
              nodeInfo.relativePath = pathBuff.toString();
              JDebug.INFO("  Return catalog node info..." + nodeInfo);
              return nodeInfo;
            }
          }
          else {
            JDebug.INFO("  Return null, because the catalog file does not exists or it is not a catalog at all.");
            return null;
          }
        }
        else if (tag.startsWith("Rpt")) {
          JDebug.INFO("  The current node should be a report.");
          // A report has no file of its own. It must belong to the catalog reached by the previous
          // step and must be the last token. A report directly under a resource node fails here,
          // because that node's file is a directory and not a catalog.
          if (mimeTable.mimeCheck("application/x-jrcatalog", file.getName()) &&
              JRptUtil.isRptBelongsToCat(file, name, mimeTable) &&
              !st.hasMoreElements()) {
            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.nodetype = "Rpt" + (reachableT ? "" : "H");
            nodeInfo.name = name;
            nodeInfo.fullFmtdName = fullFmtdName;
            nodeInfo.rscNode = parentNode;
            nodeInfo.reachable = reachable;
            nodeInfo.relativePath = pathBuff.toString();
            JDebug.INFO("  Return report node info..." + nodeInfo);
            return nodeInfo;
          }
          else {
            JDebug.INFO("  Return null, because the parent file is not a catalog file, or it is not report belogns to that catalog, or there are still tokens after it.");
            return null;
          }
        }
        else if (tag.startsWith("D")) {
          JDebug.INFO("  The current node should be directory...");
          if (!file.isDirectory()) {
            JDebug.INFO("  Return null, because the parent file is not a directory.");
            return null;
          }
          file = new File(file, name);
          if (file.exists() && file.isDirectory() &&
              isWithin(baseFile, file)) {
            if (!st.hasMoreElements()) {
              NodeInfo nodeInfo = new NodeInfo();
              nodeInfo.nodetype = "D" + (reachableT ? "" : "H");
              nodeInfo.name = name;
              nodeInfo.fullFmtdName = fullFmtdName;
              nodeInfo.rscNode = parentNode;
              nodeInfo.reachable = reachable;
              nodeInfo.relativePath = pathBuff.toString();
              JDebug.INFO("  Return directory node info..." + nodeInfo);
              return nodeInfo;
            }
          }
          else {
            JDebug.INFO("  Return null, because the node deos not exists or it is not a diretory at all.");
            return null;
          }
        }
        else if (tag.startsWith("F")) {
          JDebug.INFO("  The current node should be a normal file.");
          if (!file.isDirectory()) {
            JDebug.INFO("  Return null, because the parent file is not a directory.");
            return null;
          }
          file = new File(file, name);
          if (file.exists() && !file.isDirectory() &&
              isWithin(baseFile, file) &&
              !st.hasMoreElements()) {
            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.nodetype = "F" + (reachableT ? "" : "H");
            nodeInfo.name = name;
            nodeInfo.fullFmtdName = fullFmtdName;
            nodeInfo.rscNode = parentNode;
            nodeInfo.reachable = reachable;
            nodeInfo.relativePath = pathBuff.toString();
            JDebug.INFO("  Return normal file info..." + nodeInfo);
            return nodeInfo;
          }
          else {
            JDebug.INFO("  Return null, because the file does not exists, or the file is not a normal file, or there are still tokens after it.");
            return null;
          }
        }
        // This point is reached only after a C or D step that left tokens unread. Every other path
        // has already returned.
        token = (String) st.nextElement();
        lastIndexOfParenthese = token.indexOf(")");
        tag = token.substring(1, lastIndexOfParenthese);
        name = token.substring(lastIndexOfParenthese + 1);
        reachable = -1;
        // relativePath accumulates the names below the resource node, for example "dir/x.clx".
        // getFmtdSbndNmsOfSpcNd resolves it against the node's file.
        pathBuff.append("/" + name);
      }
      while (true);
    } // end if.
    else { // search for a Resource Node.
      // Only resource tags were seen, or the name had a single token. The deepest resource node is
      // returned with type "R".
      NodeInfo nodeInfo = new NodeInfo();
      nodeInfo.nodetype = "R";
      nodeInfo.name = name;
      nodeInfo.fullFmtdName = fullFmtdName;
      nodeInfo.rscNode = parentNode;
      JDebug.INFO(" Return RptResourceNode Info..." + nodeInfo);
      return nodeInfo;
    }
  }

  /***
   * <p>
   * Returned the Formated Sub Node names of the Specified Resource Node( The
   * specified parameter <b>rscNodeName</b> refers to that Resource Node )
   * according to the type <b>type</b>. There are three types:
   * <ol>
   * <li>FORMATEDNODE_CATRPT returns catalogs/ directories of the specified
   * directory, or reachable reports of the specified catalog.
   * <li>FORMATEDNODE_WORKING returns reachable files/ directories of the
   * specified directory, or reachable reports of the specified catalog.
   * <li>FORMATEDNODE_ALL returns all files/ directories of the specified
   * directory, or all reports of the specified catalog.
   * </ol>
   * @param rscNodeName String, the resource node name.
   * @param type int, the type of the listing( FORMATEDNODE_CATRPT/
   *        FORMATEDNODE_WORKING/ FORMATEDNODE_ALL ).
   * @param buff StringBuffer, receives the formated full name of the node.
   * @return Vector, the formated file/ catalog/ directory names of the current
   *         Resoruce Node.
   * @throws jet.server.api.exception.UnknownResource, if the specified
   *           resource node( refered to by <b>rscNodeName</b> ) does not
   *           exists.
   */
  public Vector getFormatedSubnodeNames(String rscNodeName, int type,
                                        StringBuffer buff) throws
      UnknownResource, IOException, UnknownMIMEType {
    JDebug.INFO("");
    JDebug.INFO("RptResourceNode.getFormatedSubnodeNames()...");
    JDebug.INFO(" resoruce node name..." + rscNodeName);
    JDebug.INFO(" list type............" + type);

    if (rscNodeName == null || !rscNodeName.startsWith("/")) {
      // the format of a Resource Node name should be something like:
      //
      // ( R )/Normal Catalog
      // ( R )/Subdirectory Catalog/<catalog file>/<report name> ( normal
      // report )
      // ( R )/<dir 1>/<dir 2>/.../<dir i>/ExceptionFile
      // ( R )/<dir 1>/../<dir i>/ExceptionDir/<catalog file>/<report name>
      //
      throw new UnknownResource(rscNodeName);
    }

    // The leading "(R)/" stands for the root. The first found node is appended without a slash
    // because the root part already ends in one, giving for example "(R)/(R)a/(R)b".
    StringBuffer parentFullName = new StringBuffer("(R)/");
    Vector ret = new Vector(0);
    StringTokenizer st = new StringTokenizer(rscNodeName, "/");
    String token = null;
    RptResourceNode parentNode = resourceRoot,
        childRscNode = parentNode;
    // treeDepth is the token count. parentTreeDepth never exceeds it, so every found node is
    // appended.
    int treeDepth = st.countTokens(),
        parentTreeDepth = 0;
    boolean firstElemtent = true;

    JDebug.INFO(" Searching Resource Node...");
    JDebug.INFO("  cur parent node..." + parentNode.getText());
    JDebug.INFO("  cur node..." + childRscNode.getText());
    while (st.hasMoreElements()) {
      token = (String) st.nextElement();
      JDebug.INFO("  token..." + token);
      childRscNode = parentNode.getRscByName(token);
      if (childRscNode != null) {
        JDebug.INFO("  current node... " + childRscNode.getText());
        parentNode = childRscNode;
        if (parentTreeDepth < treeDepth) {
          if (firstElemtent) { // treat the first element specially,
            // because no '/' at the begining of name.
            parentFullName.append("(R)" + token);
            firstElemtent = false;
          }
          else {
            parentFullName.append("/(R)" + token);
          }
          parentTreeDepth++;
        }
      }
      else {
        if (st.hasMoreElements() && firstElemtent) {
          // This drops the '/' of "(R)/" when the very first token is not a resource node and more
          // tokens follow. Later appends each start with '/', so the path would otherwise begin
          // with two slashes.
          parentFullName.deleteCharAt(3); /* '/' */
        }
        break;
      }
    }

    JDebug.INFO(" The Resouce Node found out..." +
         (childRscNode == null ? "null" :
          childRscNode.getFullName()));
    JDebug.INFO(" tmpRet..." + parentFullName);

    if (childRscNode != null) {
      // the Resource Node has been found out.
      ret = new Vector(0) ;
      addNodeEntries(childRscNode, ret, type);
      buff.append(parentFullName.toString());
      return ret;
    }
    else {
      // the Resource Node has not been found out. the last token ( token ) should
      // be the directory or file name, and the last found out resource node
      // should be the parent of the needed one( not exists ).

      String unFoundName = token; // backup the name of the nonexists resource
      // node.
      ret = new Vector(0) ;
      // Reachability is read once for the first unknown name and then reused for the tag of every
      // deeper step.
      boolean reachable = parentNode.isVrtFileReachable(token);

      if (parentNode.isDirectory()) {
        JDebug.INFO(" The last found out Resource Node rerfers to a directory...");
        File file = parentNode.getFile();
        File subFile = new File(file, token);

        JDebug.INFO(" current file...(" + file + ", " + token + ")");
        // walk down the file system from the last found out Resource Node.
        while (subFile.exists() && isWithin(file, subFile)) {
          JDebug.INFO(" The current file exists...");
          if (mimeTable.mimeCheck("application/x-jrcatalog", subFile.getName())) {
            JDebug.INFO(" The current file is a catalog file...");
            parentFullName.append( (reachable ? "/(C)" : "/(CH)") +
                                  subFile.getName());

            if (st.hasMoreElements()) {
              token = (String) st.nextElement();
              JDebug.INFO(" next token..." + token);
              parentFullName.append( (reachable ? "/(Rpt)" : "/(RptH)") +
                                    token);

              if (JRptUtil.isRptBelongsToCat(subFile, token,
                                                   mimeTable)) { // found
                // out.

                JDebug.INFO(" The token is the report of that catalog...");
                // Nothing may follow a report. Extra tokens make the whole name unknown.
                if (st.hasMoreElements()) { // something wrong, extra node
                  // string under
                  // the report.
                  throw new UnknownResource(rscNodeName);
                }
                else {
                  // it has been the end, and assume that the buff only
                  // has one element. because one report file belong to
                  // one catalog file.
                  buff.append(parentFullName);
                  // A report has no sub nodes, so an empty list is returned together with its
                  // formatted name.
                  return ret;
                }
              }
              else { // not a report of that catalog.
                throw new UnknownResource(rscNodeName);
              }
            }
            else { // no more tokens.

              JDebug.INFO(" There is no more tokens...");
              addCatalogEntries(subFile, parentNode, unFoundName, type, ret);
              buff.append(parentFullName);
              return ret;
            }
          }
          else { // current file is not a catalog file.
            JDebug.INFO(" The current file is not a catalog file...");
            if (st.hasMoreElements()) {
              // One tag is appended in this branch, for the directory just checked. The next
              // token's tag is appended once the loop has checked what it is.
              parentFullName.append( (reachable ? "/(D)" : "/(DH)") +
                                    token);

              token = (String) st.nextElement();
              JDebug.INFO(" The next token..." + token);
              JDebug.INFO(" Current File...(" + subFile + ", " + token + ")");
              subFile = new File(subFile, token);
            }
            else { // no more tokens.
              JDebug.INFO(" There isn't next token");
              if (subFile.isDirectory()) {
                JDebug.INFO(" The current file is directory...");
                addNodeDirEntries(subFile, parentNode, unFoundName, type, ret);
                parentFullName.append(
                    (reachable ? "/(D)" : "/(DH)") + token);
                buff.append(parentFullName);
                return ret;
              }
              else {
                parentFullName.append(
                    (reachable ? "/(F)" : "/(FH)") + token);
                buff.append(parentFullName);
                return ret;
              }
            }
          }
        } // end while.
        JDebug.INFO(" The current file does not exits");
        throw new UnknownResource(rscNodeName);
      } // end if.
      else { // the last found out resource node is not a directory.
        // Below a catalog node the only valid child is one of its reports, and it must be the last
        // token.
        if (parentNode.isCatNode()) { // the last found out resource node is a
          // catalog file.
          // and assume that it is a report fileS.

          JDebug.INFO(" The last found out resource node refers to a catalog file...");
          if (JRptUtil.isRptBelongsToCat(parentNode.getFile(), token,
                                               mimeTable)) { // found out.
            if (st.hasMoreElements()) {
              throw new UnknownResource(rscNodeName);
            }
            else {
              parentFullName.append(
                  (reachable ? "/(Rpt)" : "/(RptH)") + token);
              buff.append(parentFullName);
              return ret;
            }
          }
          else {
            throw new UnknownResource(rscNodeName);
          }
        }
        else {
          throw new UnknownResource(rscNodeName);
        }
      }
    } // end else.
  }

  /**
   * Get sub nodes names (including RptResourceNode and Virtual Resource Node)
   * under the Specified Resoruce or Virtual Resource Node
   * @param rscNodeName String, the name of Resource Node or Virtual resource
   *        node.
   * @param type int, which is a value of the following defined constants:
   *        <ol>
   *        <li><b>FORMATEDNODE_CATRPT</b> : this is used to Get catalog and
   *        directory names, if the parent node <br>
   *        under which will be searched is a RptResourceNode, or Get report
   *        names, if the parent node under <br>
   *        which will be searched is a Virtual Resource Node of Catalog.
   *        <li><b>FORMATEDNODE_WORKING</b>: this is used to get reports
   *        names under the specified catalog Resource Node <br>
   *        ( the node refered by <b>rscNodeName</b> ).
   *        <li><b>FORMATEDNODE_ALL</b>: to Get all the files
   *        and sub directories of the specified Resource node( could be
   *        RptResourceNode or Virtual Resource Node )
   *        </ol>
   * @return Vector the listing of formated sub node names( formated by the
   *         methods of getFormatedSubnodeNames() )
   * @throw UnknownResource.
   * @throw IOException.
   * @throw UnknownMIMEType.
   */
  public Vector getFmtdSbndNmsOfSpcNd(String rscNodeName, int type)
      throws UnknownResource, IOException, UnknownMIMEType {
    JDebug.INFO("");
    JDebug.INFO("Getting formated sub nodes name of specified node.");
    JDebug.INFO(" rscNodeName..." + rscNodeName);
    JDebug.INFO(" type.........." + type);
    NodeInfo nodeInfo = getNodeInfo(rscNodeName);

    if (nodeInfo == null) {
      throw new UnknownResource(rscNodeName);
    }

    Vector ret = new Vector() ;
    if (nodeInfo.nodetype.equals("R")) {
      addNodeEntries(nodeInfo.rscNode, ret, type);
    }
    else if (nodeInfo.nodetype.startsWith("C")) {
      String subpath = nodeInfo.relativePath;
      JDebug.INFO(" subpath..." + subpath);
      File targetFile = new File(nodeInfo.rscNode.getFile(), subpath);
      // Only an exact "C" tag counts as reachable, so "CH" lists its reports only when the type is
      // ALL.
      addFileEntries(targetFile, nodeInfo.nodetype.equals("C"),
                              type, ret);
    }
    else if (nodeInfo.nodetype.startsWith("D")) {
      String subpath = nodeInfo.relativePath;
      JDebug.INFO(" subpath..." + subpath);
      File targetFile = new File(nodeInfo.rscNode.getFile(), subpath);
      // Only an exact "D" tag counts as reachable, so "DH" directories give nothing for CATRPT or
      // WORKING.
      addDirEntries(targetFile, nodeInfo.nodetype.equals("D"),
                          type, ret);
    }
    return ret;
  }

  /**
   * Get formated sub node names of the Resource Node( refers by
   * <b>rscNodeName</b> ). unlike the getFormatedSubnodeNames(), the
   * <b>rscNodeName</b> only refers to a RptResourceNode; otherwise,
   * UnknownResource exception will be thrown
   * @param rscNodeName String, the name of the Resource Node.
   * @return Vector, the formated name list of sub Resource Nodes.
   * @throw UnknownResource.
   * @throw IOException.
   * @throw UnknownMIMEType.
   */
  public Vector getFmtdSbndNmsOfSpcRscNd(String rscNodeName, int type) throws
      UnknownResource, IOException, UnknownMIMEType {
    JDebug.INFO("");
    JDebug.INFO("Getting formated name of sub nodes of the resource node");
    JDebug.INFO(" Resource Node name..." + rscNodeName);
    JDebug.INFO(" list type............" + type);
    // Only declared resource nodes are accepted. A name reaching into the file system returns null
    // and throws.
    RptResourceNode rscNode = getResourceNode(rscNodeName);
    if (rscNode == null) {
      throw new UnknownResource(rscNodeName);
    }
    Vector ret = new Vector(0) ;
    addNodeEntries(rscNode, ret, type);
    return ret;
  }

  /**
   * Get formated sub node names of the specified UNNAMED Virtual Resource
   * Node under Resource Node.
   * @param rscNodeName String, e.g. Suppose the Resource Node is "/a", and
   *        its sub resource node is "/a/b".
   *        <ul>
   *        <li>To get Catalog names under "./Some Dir/cat.clx", of which the
   *        parameter should be:
   *        <ul>
   *        <li>rscNodeName : "/a/Some Dir/cat.clx".
   *        <li>type : 'C'.
   *        <li>listType : FORMATEDNODE_CATRPT.
   *        </ul>
   *        <li>To get catalog names under "/sub dir", of which the
   *        parameters should be:
   *        <ul>
   *        <li>rscNodeName : "/a/b/sub dir".
   *        <li>type : 'C'.
   *        <li>listType : FORMATEDNODE_CATRPT.
   *        </ul>
   *        <li>To get catalog names under "/sub dir/sub dir 2", which the
   *        parameters should be:
   *        <ul>
   *        <li>rscNodeName : "/a/b/sub dir/sub dir 2".
   *        <li>type : 'C'.
   *        <li>listType : FORMATEDNODE_CATRPT.
   *        </ul>
   *        <ul>
   *        <li>To get reports under "/<i>catalog file</i>", which the
   *        parameters should be:
   *        <ul>
   *        <li>rscNodeName : "/a/b/<i>catalog file</i>".
   *        <li>type : 'R'.
   *        <li>listType : FORMATEDNODE_WORKING.
   *        </ul>
   *        </ul>
   * @param type char, including:
   *        <ul>
   *        <li>'C' : catalog type.
   *        <li>'D' : directory type.
   *        <li>'F' : file type.
   *        <li>'R' : report type.
   *        </ul>
   * @param listType int, the list type, acceptable value including:
   *        <ul>
   *        <li>public static final int FORMATEDNODE_CATRPT.
   *        <li>public static final int FORMATEDNODE_WORKING.
   *        <li>public static final int FORMATEDNODE_ALL.
   *        </ul>
   * @return Vector, answer vector.
   * @throw UnknownResource.
   * @throw IllegalArgumentException.
   * @throw UnknownMIMEType.
   * @throw IOException.
   */
  public Vector getFmtdSbndNmsOfSpcVrtNd(String rscNodeName, char type,
                                               int listType) throws
      UnknownResource, IllegalArgumentException, UnknownMIMEType, IOException {
    JDebug.INFO("");
    JDebug.INFO("Getting formated name of the sub nodes of specified type of Virtual Resource Node...");
    JDebug.INFO(" name..........." + rscNodeName);
    JDebug.INFO(" virtual type..." + type);
    JDebug.INFO(" list type......" + listType);
    if (rscNodeName == null || !rscNodeName.startsWith("/")) {
      // the format of a Resource Node name should be something like:
      //
      // ( R )/Normal Catalog
      // ( R )/Subdirectory Catalog/<catalog file>/<report name> ( normal report )
      // ( R )/<dir 1>/<dir 2>/.../<dir i>/ExceptionFile
      // ( R )/<dir 1>/../<dir i>/ExceptionDir/<catalog file>/<report name>
      //
      throw new UnknownResource(rscNodeName);
    }

    Vector ret = new Vector(0) ;
    StringTokenizer st = new StringTokenizer(rscNodeName, "/");
    String token = null;
    RptResourceNode parentNode = resourceRoot,
        childRscNode = parentNode;

    while (st.hasMoreElements()) {
      token = (String) st.nextElement();
      childRscNode = parentNode.getRscByName(token);
      if (childRscNode != null) {
        parentNode = childRscNode;
      }
      else {
        break;
      }
    }
    JDebug.INFO(" parent node..." + parentNode.getFullName());
    JDebug.INFO(" current node..." +
         (childRscNode == null ? "null" :
          childRscNode.getFullName()));
    // When every token matched a declared node, that node is checked as a virtual child of its own
    // parent's file. The parent is used here, not the node itself.
    if (childRscNode != null) { // the whole name refers to an existing
      // resource node.
      parentNode = (RptResourceNode) childRscNode.getParent();
      if (parentNode == null) {
        throw new UnknownResource(rscNodeName);
      }
      switch (type) {
        case 'C' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" parent node is directory.");
            String catFileName = childRscNode.getText();
            File catFile = new File(parentNode.getFile(),
                                    catFileName);
            JDebug.INFO(" catalog file ?" + catFile);
            if (catFile.exists() &&
                mimeTable.mimeCheck("application/x-jrcatalog", catFileName)) {
              JDebug.INFO(" the virtual node is a catalog file");
              addCatalogEntries(catFile, parentNode, catFileName, listType, ret);
            }
            else {
              JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
              throw new UnknownResource(rscNodeName);
            }
          }
          else {
            JDebug.INFO(" parent node is not a directory");
            throw new UnknownResource(rscNodeName);
          }
          break;
        case 'D' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The parent node is a directory");
            String dirName = childRscNode.getText();
            File dirFile = new File(parentNode.getFile(),
                                    dirName);
            if (dirFile.exists() && dirFile.isDirectory()) {
              JDebug.INFO(" The virtual node is a directory.");
              addNodeDirEntries(dirFile, parentNode, dirName,
                                      listType, ret);
            }
            else {
              JDebug.INFO(" The virtual node does not exists or it is not a directory.");
              throw new UnknownResource(rscNodeName);
            }
          }
          else {
            JDebug.INFO(" The parent node is not a directory");
            throw new UnknownResource(rscNodeName);
          }
          break;
        case 'F' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The parent node is a directory");
            File file = new File(parentNode.getFile(),
                                 childRscNode.getText());
            if (!file.exists() || file.isDirectory()) { // must be an
              // existing file.

              JDebug.INFO(" The virtual node does not exists or is not a file.");
              throw new UnknownResource(rscNodeName);
            }
            // if it exists, do nothing, it will make an empty vector as answer.
          }
          else {
            JDebug.INFO(" The parent node is not a directory.");
            throw new UnknownResource(rscNodeName);
          }
          break;
        case 'R' :
          if (parentNode.isCatNode()) {
            JDebug.INFO(" The parent node is a catalog node");
            if (!JRptUtil.isRptBelongsToCat(parentNode.getFile(),
                childRscNode.getText(), mimeTable)) {
              JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
              throw new UnknownResource(rscNodeName);
            }
            // ( the node exists ) and ( it is the report of the catalog ), do nothing.
          }
          else {
            JDebug.INFO(" The parent node is not a catalog node");
            throw new UnknownResource(rscNodeName);
          }
          break;
        default:
          IllegalArgumentException exception = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" ) ;
          JDebug.WARNING( exception ) ;
          throw exception ;
      }
    }
    else { // the name goes below the last existing resource node.
      switch (type) {
        case 'C' :
          if (parentNode.isDirectory()) {
            JDebug.INFO("The parent node is a directory.");
            // the first element is the token
            String rest = joinRemainingTokens(st);
            // For example, token "sub" and rest "x.clx" give "sub/x.clx". With an empty rest the
            // subpath is just "sub".
            String subpath = token + (rest.length() == 0 ? "" : "/" + rest);
            JDebug.INFO(" subpath..." + subpath);
            File catFile = new File(parentNode.getFile(),
                                    subpath);
            if (catFile.exists() && isWithin(parentNode.getFile(), catFile) &&
                mimeTable.mimeCheck("application/x-jrcatalog", catFile.getName())) {
              JDebug.INFO(" The virtual node is a catalog.");
              // Reachability is looked up by the first unknown token, not by the catalog's own
              // name.
              addCatalogEntries(catFile, parentNode, token, listType, ret);
            }
            else {
              JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
              throw new UnknownResource(rscNodeName);
            }
          }
          else {
            JDebug.INFO("The parent node is NOT a directory.");
            throw new UnknownResource(rscNodeName);
          }
          break;
        case 'D' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The parent node is directory");
            // With no remaining tokens this gives "sub/". File normalizes away the trailing
            // separator, so it names the same directory.
            String subpath = token + "/" + joinRemainingTokens(st);
            File dirFile = new File(parentNode.getFile(), subpath);
            JDebug.INFO(" subpath..." + subpath);
            if (dirFile.exists() && dirFile.isDirectory() &&
                isWithin(parentNode.getFile(), dirFile)) {
              JDebug.INFO(" The virtual node is a directory.");
              addNodeDirEntries(dirFile, parentNode, token, listType, ret);
            }
            else {
              JDebug.INFO(" The virtual node does not exists or it is not a directory.");
              throw new UnknownResource(rscNodeName);
            }
          }
          else {
            JDebug.INFO(" The parent node is not a directory.");
            throw new UnknownResource(rscNodeName);
          }
          break;
        case 'F' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The Parent node is a directory");
            String subpath = token + "/" + joinRemainingTokens(st);
            File file = new File(parentNode.getFile(), subpath);
            JDebug.INFO(" subpath..." + subpath);
            if (!file.exists() || file.isDirectory() ||
                !isWithin(parentNode.getFile(), file)) {
              // the normal file should be exists
              JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
              throw new UnknownResource(rscNodeName);
            }
            // if it exists, do nothing, make an empty vector as answer.
          }
          else {
            JDebug.INFO(" The parent node is not a directory.");
            throw new UnknownResource(rscNodeName);
          }
          break;
          // Check a report of a catalog file below a directory, or a report
          // of a catalog resource node.
        case 'R' :
          if (parentNode.isDirectory()) {
            JDebug.INFO("The parent node is a directory.");
            StringBuffer buff = new StringBuffer(token);
            JDebug.INFO("  The backup token..." + token);
            if (st.hasMoreElements()) {
              JDebug.INFO("  Has more tokens...");
              // the last token is the report, the others form the path of
              // the catalog file.
              String base = (String) st.nextElement();
              while (st.hasMoreElements()) {
                buff.append("/" + base);
                base = (String) st.nextElement();
              }
              File catFile = new File(parentNode.getFile(),
                                      buff.toString());
              JDebug.INFO("  catalog file ?..." + catFile);
              if (catFile.exists() &&
                  isWithin(parentNode.getFile(), catFile) &&
                  mimeTable.mimeCheck("application/x-jrcatalog",
                                            catFile.getName())) {
                JDebug.INFO("  It is a catalog file..." + catFile);
                if (!JRptUtil.isRptBelongsToCat(catFile, base,
                                                      mimeTable)) {
                  JDebug.INFO("  The virtual node is not a report of that catalog");
                  throw new UnknownResource(rscNodeName);
                }
                // otherwise, do nothing.
              }
              else {
                JDebug.INFO("  It is not a catalog file..." + catFile);
                throw new UnknownResource(rscNodeName);
              }
            }
            else {
              // A single token under a directory cannot be a report, because reports exist only
              // inside a catalog file.
              JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
              throw new UnknownResource(rscNodeName);
            }
            // if exists, do nothing, make an empty vector as answer.
          }
          else if (parentNode.isCatNode()) {
            JDebug.INFO(" Parent node is a catalog");
            if (!st.hasMoreElements()) { // no more tokens.
              JDebug.INFO(" No more tokens...");
              if (!JRptUtil.isRptBelongsToCat(parentNode.getFile(), token,
                                                    mimeTable)) {
                JDebug.INFO(" The virtual node is not a report belong to the catalog.");
                throw new UnknownResource(rscNodeName);
              }
            }
            else { // more tokens.

              JDebug.INFO(" Extra token founded.");
              throw new UnknownResource(rscNodeName);
            }
          }
          else {
            JDebug.INFO(" Parent node is neither directory nor catalog file.");
            throw new UnknownResource(rscNodeName);
          }
          break;
        default:
          IllegalArgumentException exception = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" ) ;
          JDebug.WARNING( exception ) ;
          throw exception ;
      }
    }
    return ret;
  }

  /**
   * Get the RptResourceNode that is the parent of the virtual node referred
   * to by <b>fullNameOfVrtName</b>. The parent must be a directory holding a
   * file matching the last name element, or a catalog holding a report of
   * that name.
   * @param fullNameOfVrtName String, the full name of Virtual Resoruce Node.
   * @param retNodeName StringBuffer, receives the last element of
   *        <b>fullNameOfVrtName</b>.
   * @return Node, the RptResourceNode that is the parent of
   *         fullNameOfVrtName, null if not found.
   */
  public RptResourceNode getRptRscNodeAsParent(String fullNameOfVrtName,
      StringBuffer retNodeName) throws UnknownMIMEType {
    JDebug.INFO("");
    JDebug.INFO("(RptResoruceManager) Getting parent of virtual node '" + fullNameOfVrtName +
         "', and whose parent is RptResourceNode ");
    JDebug.INFO(" fullNameOfVrtName..." + fullNameOfVrtName);

    String parent = null;
    RptResourceNode parentNode = null;

    // get the name the Virtual Resource Node.

    int lastIndexOfSlash = fullNameOfVrtName.lastIndexOf("/");
    JDebug.INFO(" lastIndexOfSlash..." + lastIndexOfSlash);

    if (lastIndexOfSlash == 0) { // to validate.
      if (fullNameOfVrtName.length() == 1) {
        // A lone "/" has no last element, so it has no parent.
        return null;
      }
      else {
        parent = "/";
        retNodeName.append(fullNameOfVrtName.substring(1));
      }
    }
    else {
      parent = fullNameOfVrtName.substring(0, lastIndexOfSlash);
      retNodeName.append(fullNameOfVrtName.substring(lastIndexOfSlash +
          1));
    }

    JDebug.INFO(" parent........" + parent);
    JDebug.INFO(" retNodeName..." + retNodeName.toString());

    parentNode = getResourceNode(parent);

    if (parentNode == null) { // incorrect resource node name.
      return null;
    }
    else if (parentNode.isDirectory()) { // search its parent, if it was a directory.

      JDebug.INFO(" The resource node is a directory.");

      // check whether a file matching the name exists.

      File file = parentNode.getFile();
      // The last element is used as a wildcard pattern, so a name with wildcard characters matches
      // any fitting file.
      WildcardMatcher wm = new WildcardMatcher(retNodeName.toString(), true);
      String[] files = file.list(wm);
      JDebug.INFO(" files..." + (files == null ? "null" : "" + files.length));
      if (files != null && files.length > 0) {
        return parentNode;
      }
    }
    else if (parentNode.isCatNode()) {
      JDebug.INFO(" the resource node is a catalog file.");
      if (JRptUtil.isRptBelongsToCat(parentNode.getFile(), retNodeName.toString(),
                                           mimeTable)) {
        return parentNode;
      }
    }
    return null;

  }

  /**
   * Check whether the virtual node corresponding the fully name
   * <b>rscFullName</b>, which is unnamed resoruce node, is set reachable in
   * its parent node.
   * @param rscFullName String, the fully name of the resource node to be
   *        checked if it is reachable..
   * @param type char, the type of the virtual node, including 'C', 'D', 'F',
   *        'R'.
   * @return int, the state of the virutal node. Acceptable value including:
   *        <ul>
   *        <li> 1: reachable.
   *        <li> 0: unreachable.
   *        <li> -1: unknown.
   *        </ul>
   * @throw jet.server.api.exception.UnknownResource, if the node does not
   *        exist.
   * @throw UnknownMIMEType.
   * @throw IllegalArgumentException.
   */
  public int doesVrtNodeSetReachable(String rscFullName, char type) throws
      UnknownResource,
      UnknownMIMEType, IllegalArgumentException {
    JDebug.INFO("");
    JDebug.INFO("Checking if vritual node is set reachable...");
    JDebug.INFO(" rscFullName..." + rscFullName);
    JDebug.INFO(" type.........." + type);

    RptResourceNode parentNode = null,
        childRscNode = null;
    StringTokenizer st;
    String token = null;
    int ret = -1;

    if (rscFullName == null || !rscFullName.startsWith("/")) {
      throw new UnknownResource(rscFullName);
    }

    // get the last existing resource node along the name.

    st = new StringTokenizer(rscFullName, "/");
    parentNode = resourceRoot;
    childRscNode = parentNode;
    while (st.hasMoreElements()) {
      token = (String) st.nextElement();
      childRscNode = parentNode.getRscByName(token);
      if (childRscNode != null) {
        parentNode = childRscNode;
      }
      else {
        break;
      }
    }

    JDebug.INFO(" parent node..." + parentNode.getFullName());
    JDebug.INFO(" current node..." +
         (childRscNode == null ? "null" :
          childRscNode.getFullName()));

    // check the virtual node whose parent was obtained above.

    if (childRscNode != null) { // the whole name refers to an existing resource node
      parentNode = (RptResourceNode) childRscNode.getParent();
      if (parentNode == null) {
        throw new UnknownResource(rscFullName);
      }
      switch (type) {
        case 'C' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" parent node is directory.");
            String catFileName = childRscNode.getText();
            File catFile = new File(parentNode.getFile(), catFileName);
            JDebug.INFO(" catalog file ?" + catFile);
            if (catFile.exists() &&
                mimeTable.mimeCheck("application/x-jrcatalog", catFileName)) {
              JDebug.INFO(" the virtual node is a catalog file");
              if (parentNode.isVrtFileReachable(catFileName)) {
                ret = 1;
              }
              else {
                ret = 0;
              }
            }
            else {
              JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
              throw new UnknownResource(rscFullName);
            }
          }
          else {
            JDebug.INFO(" parent node is not a directory");
            throw new UnknownResource(rscFullName);
          }
          break;
        case 'D' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The parent node is a directory");
            String dirName = childRscNode.getText();
            File dirFile = new File(parentNode.getFile(), dirName);
            if (dirFile.exists() && dirFile.isDirectory()) {
              JDebug.INFO(" The virtual node is a directory.");
              if (parentNode.isVrtFileReachable(dirName)) {
                ret = 1;
              }
              else {
                ret = 0;
              }
            }
            else {
              JDebug.INFO(" The virtual node does not exists or it is not a directory.");
              throw new UnknownResource(rscFullName);
            }
          }
          else {
            JDebug.INFO(" The parent node is not a directory");
            throw new UnknownResource(rscFullName);
          }
          break;
        case 'F' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The parent node is a directory");
            File file = new File( parentNode.
                                 getFile(),
                                 childRscNode.getText());
            if (!file.exists() || file.isDirectory()) {
              JDebug.INFO(" The virtual node does not exists or is not a file.");
              throw new UnknownResource(rscFullName);
            }
            if (parentNode.isVrtFileReachable(childRscNode.getText())) {
              ret = 1;
            }
            else {
              ret = 0;
            }
          }
          else {
            JDebug.INFO(" The parent node is not a directory.");
            throw new UnknownResource(rscFullName);
          }
          break;
        case 'R' :
          if (parentNode.isCatNode()) {
            JDebug.INFO(" The parent node is a catalog node");
            if (!JRptUtil.isRptBelongsToCat(parentNode.getFile(),
                childRscNode.getText(), mimeTable)) {
              JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
              throw new UnknownResource(rscFullName);
            }
            else {
              // the node exists, and it is the report of the catalog
              if (parentNode.isVrtFileReachable(childRscNode.getText())) {
                ret = 1;
              }
              else {
                ret = 0;
              }
            }
          }
          else {
            JDebug.INFO(" The parent node is not a catalog node");
            throw new UnknownResource(rscFullName);
          }
          break;
        default:
          IllegalArgumentException exception = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" ) ;
          JDebug.WARNING( exception ) ;
          throw exception ;
      }
    }
    else { // the name goes below the last existing resource node.
      String subpath;
      switch (type) {
        case 'C' :
          if (parentNode.isDirectory()) {
            JDebug.INFO("The parent node is a directory.");
            String rest = joinRemainingTokens(st);
            // the first element is the token
            subpath = token + (rest.length() == 0 ? "" : "/" + rest);
            JDebug.INFO(" subpath..." + subpath);
            File catFile = new File(parentNode.getFile(), subpath);
            if (catFile.exists() && isWithin(parentNode.getFile(), catFile) &&
                mimeTable.mimeCheck("application/x-jrcatalog", catFile.getName())) {
              JDebug.INFO(" The virtual node is a catalog.");
              // Only a direct child of the resource node has an entry in that node's reachability
              // list.
              if (rest.length() == 0) { // the node is a direct sub of parent
                JDebug.INFO(" It is the node under the parent resource node");
                if (parentNode.isVrtFileReachable(token)) {
                  ret = 1;
                }
                else {
                  ret = 0;
                }
              }
              else { // deeper node, the reachability stays unknown.
              }
            }
            else {
              JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
              throw new UnknownResource(rscFullName);
            }
          }
          else {
            JDebug.INFO("The parent node is NOT a directory.");
            throw new UnknownResource(rscFullName);
          }
          break;
        case 'D' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The parent node is directory");
            String rest = joinRemainingTokens(st);
            // Unlike the listing method, this omits the '/' when rest is empty, so the subpath is
            // exactly the token.
            subpath = token + (rest.length() == 0 ? "" : "/") + rest;
            File dirFile = new File(parentNode.getFile(), subpath);
            JDebug.INFO(" subpath..." + subpath);
            if (dirFile.exists() && dirFile.isDirectory() &&
                isWithin(parentNode.getFile(), dirFile)) {
              JDebug.INFO(" The virtual node is a directory.");
              if (rest.length() == 0) { // the node is a direct sub of parent
                JDebug.INFO(" And it is the virtual node under parent resource node");
                if (parentNode.isVrtFileReachable(token)) {
                  ret = 1;
                }
                else {
                  ret = 0;
                }
              }
              else { // deeper node, the reachability stays unknown.
              }

            }
            else {
              JDebug.INFO(" The virtual node does not exists or it is not a directory.");
              throw new UnknownResource(rscFullName);
            }
          }
          else {
            JDebug.INFO(" The parent node is not a directory.");
            throw new UnknownResource(rscFullName);
          }
          break;
        case 'F' :
          if (parentNode.isDirectory()) {
            JDebug.INFO(" The Parent node is a directory");
            String rest = joinRemainingTokens(st);
            subpath = token + (rest.length() == 0 ? "" : "/") + rest;
            File file = new File(parentNode.getFile(), subpath);
            JDebug.INFO(" subpath..." + subpath);
            if (file.exists() && !file.isDirectory() &&
                isWithin(parentNode.getFile(), file)) {
              if (rest.length() == 0) {
                JDebug.INFO(" And it is the virtual node under that parent resource node.");
                if (parentNode.isVrtFileReachable(token)) {
                  ret = 1;
                }
                else {
                  ret = 0;
                }
              }

            }
            else { // the normal file should be exists
              JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
              throw new UnknownResource(rscFullName);
            }
          }
          else {
            JDebug.INFO(" The parent node is not a directory.");
            throw new UnknownResource(rscFullName);
          }
          break;
          // Check a report of a catalog file below a directory, or a report
          // of a catalog resource node.
        case 'R':
          if (parentNode.isDirectory()) {
            JDebug.INFO("The parent node is a directory.");
            // the first element is the token
            StringBuffer buff = new StringBuffer(token);
            JDebug.INFO("  The backup token..." + token);
            if (st.hasMoreElements()) {
              JDebug.INFO("  Has more tokens...");
              // the last token is the report, the others form the path of the
              // catalog file.
              String base = (String) st.nextElement();
              while (st.hasMoreElements()) {
                buff.append("/" + base);
                base = (String) st.nextElement();
              }
              File catFile = new File(parentNode.getFile(),
                                      buff.toString());
              JDebug.INFO("  catalog file ?..." + catFile);
              if (catFile.exists() &&
                  isWithin(parentNode.getFile(), catFile) &&
                  mimeTable.mimeCheck("application/x-jrcatalog",
                                            catFile.getName())) {
                JDebug.INFO("  It is a catalog file..." + catFile);
                if (!JRptUtil.isRptBelongsToCat(catFile, base,
                                                      mimeTable)) {
                  JDebug.INFO("  The virtual node is not a report of that catalog");
                  throw new UnknownResource(rscFullName);
                }
              }
              else {
                JDebug.INFO("  It is not a catalog file..." + catFile);
                throw new UnknownResource(rscFullName);
              }
            }
            else {
              JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
              throw new UnknownResource(rscFullName);
            }
          }
          else {
            if (parentNode.isCatNode()) {
              JDebug.INFO(" Parent node is a catalog");
              if (!st.hasMoreElements()) { // no more tokens.
                JDebug.INFO(" No more tokens...");
                if (!JRptUtil.isRptBelongsToCat(parentNode.getFile(),
                    token, mimeTable)) {
                  JDebug.INFO(" The virtual node is not a report belong to the catalog.");
                  throw new UnknownResource(rscFullName);
                }
                else {
                  if (parentNode.isVrtFileReachable(token)) {
                    ret = 1;
                  }
                  else {
                    ret = 0;
                  }
                }
              }
              else { // more tokens.

                JDebug.INFO(" Extra token founded.");
                throw new UnknownResource(rscFullName);
              }
            }
            else {
              JDebug.INFO(" Parent node is neither directory nor catalog file.");
              throw new UnknownResource(rscFullName);
            }
          }
          break;
        default:
          IllegalArgumentException exception = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" ) ;
          JDebug.WARNING( exception ) ;
          throw exception ;
      }
    } // end else
    return ret;
  }

  /**
   * Add Resource Nodes under <b>parent</b> for every element of <b>path</b>.
   * The real path of each new node is the element below the file of its
   * parent( or below the directory of the parent's catalog file ).
   * <p>
   * If a node of the same name exists, a number is appended to the name.
   * @param parent RptResourceNode, the parent resource node whose sub
   *        resource node will be inserted into.
   * @param path String, the path of the new nodes, relative to
   *        <b>parent</b>.
   * @return RptResourceNode, the last inserted resource node.
   */
  public RptResourceNode declare(RptResourceNode parent, String path,
                                 boolean reachableOfSubnodes) throws IOException {
    String name = "";
    String realPath = null;
    RptResourceNode child = null;
    StringTokenizer st = new StringTokenizer(path, "/");
    while (st.hasMoreElements()) {
      name = (String) st.nextElement();
      File parentFile = parent.getFile();
      if (parent.isCatNode()) {
        parentFile = new File(parentFile.getParent());
      }
      // getCanonicalPath may throw IOException, and it resolves ".." and links before the real
      // path is stored.
      realPath = new File(parentFile, name).getCanonicalPath();
      String tmpName = name;

      Object obj = parent.getRscByName(name);
      if (obj != null) {
        // Name clashes are resolved by appending growing counters to the candidate. For example,
        // with "x" and "x0" already present, "x0" is tried first and then "x01"; with "x" alone
        // the new node is "x0".
        int i = 0;
        tmpName = name + i;
        while ( (obj = parent.getRscByName(tmpName)) != null) {
          i++;
          tmpName = tmpName + i;
        }
        name = tmpName;
      }

      child = new RptResourceNode(name, realPath,
                                  reachableOfSubnodes);
      // Returns the last node created. Each new node becomes the parent of the next path element.
      parent.insert(child, -1); // append to the tail
      parent = child;
    }
    return parent;
  }

  /***
   * <p>
   * Declare a separate Resource Node named <b>path</b> under <b>parent</b>
   * Resource Node, referring to <b>realPath</b>.
   * <p>
   * If a sub node of that name already exists, nothing is changed and
   * <b>parent</b> is returned.
   */
  public RptResourceNode declare(RptResourceNode parent, String path,
                                 String realPath,
                                 boolean reachableOfSubnodes) throws IOException {
    // add the corresponding RptResourceNode
    RptResourceNode child;
    File tmpFile = new File(realPath);
    // The directory is created when it is missing. A failing mkdirs is not checked, so
    // getCanonicalPath still runs on the missing path.
    if (!tmpFile.exists()) { // create the directory if it doesn't exists.
      tmpFile.mkdirs();
    }

    realPath = tmpFile.getCanonicalPath();
    child = parent.getRscByName(path);
    // When the name is already taken, the existing node is left untouched, realPath is ignored,
    // and the caller gets the parent back rather than the child.
    if (child == null) {
      child = new RptResourceNode(path, realPath,
                                  reachableOfSubnodes);
      parent.insert(child, -1); // append to the tail
      parent = child;
    }
    return parent;
  }

  /**
   * The root is written with index -1, so it never gets an order key. Its children follow depth
   * first.
   */
  public void export(ExProperties rsc, ExProperties rscAttr) {
    exportNode(rsc, rscAttr, resourceRoot, -1);
    exportChildren(rsc, rscAttr, resourceRoot);
  }

  private void initRoot() {
    resourceRoot = new RptResourceRoot(this, null, false);
  }

  /**
   * Builds a new tree from rsc, whose keys are full node names and whose values are real paths.
   * The root is replaced only through getOrCreateNode or initRoot, so a reload rebuilds from the
   * first name starting with '/'.
   */
  private void loadResources(ExProperties rsc, ExProperties rscAttr) {
    int i, cnt;
    RptResourceNode curNode = null;
    RptResourceNode parent = null; // the parent of the current node

    JDebug.INFO("");
    JDebug.INFO("*** Load Resource...");
    // A fresh set is used on every load. invalidResources stays null when nothing is rejected.
    if (invalidResources != null) {
      invalidResources.clear();
      invalidResources = null;
    }
    JDebug.INFO(" Resource Properties..." + rsc);
    if (rsc == null) { // no resource was declared.
      initRoot();
    }
    else {
      // sort all the resource names, so that the parent resource node
      // comes before its children.

      int n = rsc.size();
      String names[] = new String[n];
      Enumeration enun = rsc.propertyNames();
      for (i = 0; i < n; i++) {
        names[i] = (String) enun.nextElement();
      }
      // Sorting puts each parent name before its children, for example "/a" before "/a/b". This
      // lets each name be attached under the previous node or one of its ancestors.
      StringSorter.sortString(names);

      // set the sorted resource node name list into resource tree.
      String nodeName,
          rootName = null;
      boolean invalidName = false;
      String path;

      for (i = 0, cnt = names.length; i < cnt; i++) {
        if (curNode != null) { // the previous node is known.
          parent = curNode;
          nodeName = curNode.getFullName();
          // The trailing '/' keeps "/ab" from being treated as a child of "/a". The root is
          // already "/".
          rootName = (nodeName.equals("/") ? nodeName :
                      nodeName + "/");
          while (!names[i].startsWith(rootName)) { // go up until the prefix
            // matches.

            parent = (RptResourceNode) parent.getParent();
            if (parent == null) {
              break;
            }
            nodeName = parent.getFullName();
            rootName = (nodeName.equals("/") ? nodeName :
                        nodeName + "/");
          }

          if (parent != null) {
            curNode = getOrCreateNode(parent,
                                      names[i].substring(nodeName.length()));
          }
          else {
            // Climbing above the root means the name does not begin with '/'. Code 1 records such
            // a malformed name.
            invalidName = true;
          }
        }
        else { // no node has been found out yet, the first one is
          // expected to be below the resource root.
          if (names[i].startsWith("/")) {
            curNode = getOrCreateNode(null, names[i]);
          }
          else {
            invalidName = true;
          }
        }

        // the incorrect resource node names will be ignored, and
        // put into invalidResources.
        if (invalidName) { // the current node name is invalid.
          if (invalidResources == null) {
            invalidResources = new InvalidResources();
          }
          invalidResources.add(names[i], (short) 1);
          invalidName = false;
          continue;
        }

        // this property is the real path of the resource node.
        path = rsc.getProperty(names[i]);
        if (path != null && path.length() > 0) {
          try {
            File f = new File(path);
            // When canonicalization fails, the error is logged and the uncanonical path is kept.
            path = f.getCanonicalPath();
          }
          catch (IOException e) {
            ServiceLogger.logError(e, 3);
          }
        }
        else {
          // An empty value means the node has no real path. export writes null paths back as "".
          path = null;
        }

        if (path != null) {
          // a node under a catalog node must refer to a report of that
          // catalog.
          RptResourceNode ppNode = (RptResourceNode)
              curNode.getParent();
          // A node under a catalog node must name a report of that catalog. Otherwise it is
          // recorded with code 2, keeps no real path, and still gets its attributes.
          if (ppNode != null &&
              ppNode.isCatNode() &&
              !JRptUtil.isRptBelongsToCat(ppNode.getRealPath(), path,
                                                mimeTable)) {
            // the report files do not belongs to the catalog.
            invalidName = true;
          }
        }

        if (invalidName) { // the catalog file does not include the current
          // report file, whose cat file is reported in its parent node.

          if (invalidResources == null) {
            invalidResources = new InvalidResources();
          }
          invalidResources.add(names[i], (short) 2);
          invalidName = false;
          // restore the reachability setting of this node.
          applyNodeProperties(curNode, rscAttr, (RptResourceNode) curNode.getParent());
        }
        else { // valid.

          curNode.setRealPath(path);
          applyNodeProperties(curNode, rscAttr, (RptResourceNode) curNode.getParent());
        }
        JDebug.INFO(" buff.name     = " + curNode.getText());
        JDebug.INFO(" buff.realpath = " + curNode.getRealPath());
      } // end for.

      // no valid resource node name created the root.

      if (curNode == null) {
        initRoot();
      }
    } // end else.
  }

  /**
   * Get the resource node called <b>childName</b> under <b>parentNode</b>;
   * every missing node along <b>childName</b> is created in that
   * <b>parentNode</b>, without a real path. A new resource root is created
   * when <b>parentNode</b> is null.
   * @param parentNode RptResourceNode, the parent node of the specified full
   *        name to be searched.
   * @param childName String, the node path under the parent node
   *        <b>parentNode</b>.
   * @return RptResourceNode, the specified child resource node.
   */
  private RptResourceNode getOrCreateNode(RptResourceNode parentNode,
                                          String childName) {
    StringTokenizer st = new StringTokenizer(childName, "/");

    // A null parent replaces the whole tree with a new root. loadResources relies on this only for
    // the first valid name.
    if (parentNode == null) { // create a new resource node root.
      resourceRoot = new RptResourceRoot(this, null, false);
      parentNode = resourceRoot;
    }

    RptResourceNode childNode = null;
    while (st.hasMoreElements()) {
      String name = (String) st.nextElement();
      childNode = parentNode.getRscByName(name);
      if (childNode == null) {
        // Intermediate nodes created here have no real path and unreachable sub nodes until their
        // own property line sets them.
        childNode = new RptResourceNode(name, null, false);
        parentNode.insert(childNode, -1); // insert to the tail of the sub
        // nodes.
      }
      parentNode = childNode;
    }
    return parentNode;
  }

  /**
   * Load details of the Resource node, including the default reachability of
   * sub nodes, the exception files, the description and the order under its
   * parent.
   * @param curNode RptResourceNode, the current Resource Node to be loaded
   *        information on.
   * @param rscAttr ExProperties, the properties including the detail
   *        information of the node.
   * @param parent RptResourceNode, the parent whose sub nodes are reordered.
   */
  private void applyNodeProperties(RptResourceNode curNode,
                                   ExProperties rscAttr, RptResourceNode parent) {
    if (rscAttr != null) {

      String prefix = curNode.getFullName();
      curNode.setDefReachableOfSubnodes(rscAttr.getProperty(
          propertyKey(prefix, "DefaultReachable"), 0));
      curNode.setMapSharedDisk(rscAttr.getProperty(
          propertyKey(prefix, "MapSharedDisk"), false));
      curNode.setDescription(rscAttr.getProperty(
          propertyKey(prefix, "Description"), null));
      boolean reachableOfExcpFiles = rscAttr.getProperty(
          propertyKey(prefix, "ReachableOfExcpFiles"), false);
      boolean needSort = rscAttr.getProperty(
          propertyKey(prefix, "needSort"), true);
      String excpfiles = rscAttr.getProperty(
          propertyKey(prefix, "ExcpFiles"), null);

      int indx = rscAttr.getProperty(propertyKey(prefix, "oRdiDx"), -1);

      Vector tmpExcpFiles = null;
      if (excpfiles != null) {
        // ExcpFiles is a comma separated list, as exportNode writes it. Empty items between commas
        // are dropped by the tokenizer.
        StringTokenizer st = new StringTokenizer(excpfiles, ",");
        tmpExcpFiles = new Vector();
        while (st.hasMoreElements()) {
          tmpExcpFiles.addElement(st.nextElement());
        }
      }

      if (parent != null && indx >= 0) {
        Vector v = parent.getRscNodes();
        // The node is moved in front of the first sibling with a larger order. For example,
        // siblings with orders 0, 2 and 5 and an index of 3 place it before the 5. Equal orders
        // keep file order.
        v.removeElement(curNode);
        int pos = -1;
        // v was already dereferenced on the line above, so the null check does not guard it.
        int cnt = (v == null ? 0 : v.size());
        int i;
        for (i = 0; i < cnt; i++) {
          if (indx < ( (RptResourceNode) v.elementAt(i)).
              getOrder()) {
            pos = i;
            break;
          }
        }
        if (i >= cnt) {
          pos = v.size();
          v.addElement(curNode);
          curNode.setOrder(indx);
        }
        else {
          v.insertElementAt(curNode, pos);
          curNode.setOrder(indx);
        }
      }
      curNode.setReachableFiles(tmpExcpFiles, reachableOfExcpFiles);
      if (!needSort) {
        curNode.setNeedSort(false);
      }
    }
  }

  /**
   * Store the informations of the descendant nodes of <b>rootNode</b> into
   * the given properties.
   * @param rsc ExProperties, receives the real paths of the nodes.
   * @param rscAttr ExProperties, receives the attributes of the nodes.
   * @param rootNode RptResourceNode, the node where to export.
   */
  private void exportChildren(ExProperties rsc, ExProperties rscAttr,
                              RptResourceNode rootNode) {
    RptResourceNode curNode = null;
    Vector children = rootNode.getRscNodes();
    int i,
        cnt = (children == null ? 0 : children.size());

    // Explicit positions are written only when the parent does not sort its children. Sorted
    // parents write -1, so no order key is stored.
    boolean needSort = rootNode.needSort();

    for (i = 0; i < cnt; i++) {
      curNode = (RptResourceNode) children.elementAt(i);
      exportNode(rsc, rscAttr, curNode, needSort ? -1 : i);
      exportChildren(rsc, rscAttr, curNode);
    }
  }

  private void exportNode(ExProperties rsc, ExProperties rscAttr,
                          RptResourceNode curNode, int rdiIndx) {

    String prefix = curNode.getFullName();
    // rsc uses put rather than setProperty. A null real path is written as "", which loadResources
    // reads back as no path.
    rsc.put(prefix,
            (curNode.getRealPath() == null ? "" : curNode.getRealPath()));
    rscAttr.setProperty(propertyKey(prefix, "DefaultReachable"),
                              curNode.getDefReachableOfSubnodes());
    rscAttr.setProperty(propertyKey(prefix, "ReachableOfExcpFiles"),
                              curNode.isExcpFilesReachable());

    rscAttr.setProperty(propertyKey(prefix, "MapSharedDisk"),
                              curNode.isMapSharedDisk());
    rscAttr.setProperty(propertyKey(prefix, "Description"),
                              curNode.getDescription());
    if (!curNode.needSort()) {
      rscAttr.setProperty(propertyKey(prefix, "needSort"),
                                false);
    }
    if (rdiIndx >= 0) {
      rscAttr.setProperty(propertyKey(prefix, "oRdiDx"), rdiIndx);
    }

    Vector excpFiles = curNode.getExcpFiles();
    int i, cnt = (excpFiles == null ? 0 : excpFiles.size());
    if (cnt > 0) {
      StringBuffer sb = new StringBuffer();
      for (i = 0; i < cnt; i++) {
        sb.append(excpFiles.elementAt(i));
        if (i < cnt - 1) {
          sb.append(",");
        }
      }
      rscAttr.setProperty(propertyKey(prefix, "ExcpFiles"),
                                sb.toString());
    }

  }

  /**
   * Walk down the sub resource nodes of <b>parentNode</b> along the '/'
   * separated <b>file</b> and return the deepest matching node.
   * @param parentNode RptResourceNode, the node to start from.
   * @param file String, the path relative to <b>parentNode</b>.
   * @param unmatchPath StringBuffer, receives the part of <b>file</b> which
   *        could not be matched, when not null.
   * @return RptResourceNode, the longest matched node.
   */
  RptResourceNode resolvePath(RptResourceNode parentNode, String file,
                                     StringBuffer unmatchPath) {
    String ss = file,
        tmp,
        curPath = file;
    RptResourceNode curNode = parentNode;

    StringTokenizer st = new StringTokenizer(ss, "/");
    int iPos;

    while (st.hasMoreElements()) {
      tmp = (String) st.nextElement();
      curNode = parentNode.getRscByName(tmp);
      if (curNode == null) {
        break;
      }
      else {
        parentNode = curNode;
        iPos = curPath.indexOf(tmp);
        curPath = curPath.substring(iPos + tmp.length());
      }
    }

    if (unmatchPath != null) {
      unmatchPath.append(curPath);
    }
    // curPath is the minimum unmatch path.
    return parentNode;
  }

  private String propertyKey(String prefix, String property) {
    return prefix + "." + property;
  }

  /**
   * Every entry is taken to end in exactly three flag characters, which are cut off before
   * comparing. For example, "sales110" compares as "sales". Entries shorter than three characters
   * make substring throw.
   */
  private boolean containsName(Vector buff, String name) {
    return containsName(buff, name, 3);
  }

  // Same as above, for entries ending in flagCount flag characters.
  private boolean containsName(Vector buff, String name, int flagCount) {
    int i;
    int cnt = buff.size();
    String item;
    for (i = 0; i < cnt; i++) {
      item = (String) buff.elementAt(i);
      if (item.substring(0, item.length() - flagCount).equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Declared sub nodes come first, unsorted, in tree order. The virtual entries from the node's
   * file follow.
   */
  private void addNodeEntries(RptResourceNode node,
                              Vector entries, int type) throws UnknownMIMEType, IOException {
    Vector rscNodes = node.getRscNodes();
    int i,
        cnt = (rscNodes == null ? 0 : rscNodes.size());
    String ss;
    JDebug.INFO(" Adding sub Resource Nodes..." + cnt);
    for (i = 0; i < cnt; i++) {
      ss = "(R)" +
          ( (RptResourceNode) rscNodes.elementAt(i)).getText();
      entries.addElement(ss);
    }

    JDebug.INFO(" Adding sub Virtual Resource Nodes that are reachable...");
    if (node.isDirectory()) {
      JDebug.INFO(" The Resource Node refers to a directory...");
      switch (type) {
        case FORMATEDNODE_CATRPT:
          JDebug.INFO(" Adding formated catalogs in this directory...");
          addCatalogAndDirNames(node.getFile(), entries, true,
                                      node);
          break;
        case FORMATEDNODE_WORKING:
          JDebug.INFO(" Adding all the reachable files and sub directories in this directory...");
          addSubnodeNames(node.getFile(), entries, true, node);
          break;
        case FORMATEDNODE_ALL:
          JDebug.INFO(" Adding all the files and subdirectories in this directory...");
          addSubnodeNames(node.getFile(), entries, false, node);
          break;
      }
    }
    else if (node.isCatNode()) {
      JDebug.INFO(" The Resource Node refers to a catalog file ...");
      switch (type) {
        case FORMATEDNODE_CATRPT:
        case FORMATEDNODE_WORKING:
          JDebug.INFO(" Adding all of its reachable reports...");
          addReportNames(node.getFile(), entries, true, node);
          break;
        case FORMATEDNODE_ALL:
          JDebug.INFO(" Adding all of its reports...");
          addReportNames(node.getFile(), entries, false, node);
          break;
      }
    }
  }

  /**
   * Reachability is looked up by name in the parent node, with isVrtFileReachableAtLast.
   */
  private void addCatalogEntries(File catFile, RptResourceNode parentNode,
                                 String name,
                                 int type, Vector entries) throws IOException {
    addFileEntries(catFile, parentNode.isVrtFileReachableAtLast(name),
                         type, entries);
  }

  private void addFileEntries(File catFile, boolean reachable,
                              int type, Vector entries) throws IOException {
    // A reachable catalog lists its reports as reachable for every type. An unreachable one lists
    // them, tagged "(RptH)", only for ALL.
    if (reachable) {
      addReportNames(catFile, entries, true, null);
    }
    else {
      if (type == FORMATEDNODE_ALL) {
        addReportNames(catFile, entries, reachable, null);
      }
    }
  }

  private void addNodeDirEntries(File dirFile, RptResourceNode parentNode,
                                 String name,
                                 int type, Vector entries) throws UnknownMIMEType {
    addDirEntries(dirFile, parentNode.isVrtFileReachableAtLast(name),
                        type, entries);
  }

  private void addDirEntries(File dirFile, boolean reachable, int type,
                             Vector entries) throws UnknownMIMEType {
    if (type == FORMATEDNODE_CATRPT) {
      if (reachable) {
        addCatalogAndDirNames(dirFile, entries, true, null);
      }
    }
    else if (type == FORMATEDNODE_WORKING) {
      if (reachable) {
        addSubnodeNames(dirFile, entries, true, null);
      }
    }
    else if (type == FORMATEDNODE_ALL) {
      addSubnodeNames(dirFile, entries, reachable, null);
    }
  }

  /**
   * With a parent node, an entry is tagged reachable when that node says so. Unreachable entries
   * are listed only when reachable is false, which is how ALL shows hidden entries. Without a
   * parent node, every entry takes the given flag.
   */
  private void addCatalogAndDirNames(File parent, Vector entries,
                                     boolean reachable, RptResourceNode parentNode) {
    Vector reachableCats = null;
    Vector reachableDirs = null;
    Vector unreachableCats = null;
    Vector unreachableDirs = null;
    String[] exts = mimeTable.getExts("application/x-jrcatalog");
    int ext_count = exts == null ? 0 : exts.length;
    // A file matching several catalog extensions would be added once for each of them.
    for (int i = 0; i < ext_count; i++) {
      // mode 2: files
      String[] files = parent.list(new WildcardMatcher(
          "*" + exts[i],
          true, 2));

      int cnt = files == null ? 0 : files.length;
      for (int j = 0; j < cnt; j++) {
        String name = files[j];
        if (parentNode == null) {
          if (reachable) {
            if (reachableCats == null) {
              reachableCats = new Vector(1);
            }
            reachableCats.addElement("(C)" + name);
          }
          else {
            if (unreachableCats == null) {
              unreachableCats = new Vector(1);
            }
            unreachableCats.addElement("(CH)" + name);
          }
        }
        else {
          if (parentNode.isVrtFileReachableAtLast(name)) {
            if (reachableCats == null) {
              reachableCats = new Vector(1);
            }
            reachableCats.addElement("(C)" + name);
          }
          else if (!reachable) {
            if (unreachableCats == null) {
              unreachableCats = new Vector(1);
            }
            unreachableCats.addElement("(CH)" + name);
          }
        }
      }
    }

    // mode 4: directories
    String[] subnodes = parent.list(new WildcardMatcher("*", true, 4));

    int cnt = subnodes == null ? 0 : subnodes.length;
    for (int i = 0; i < cnt; i++) {
      String name = subnodes[i];
      if (parentNode == null) {
        if (reachable) {
          if (reachableDirs == null) {
            reachableDirs = new Vector(1);
          }
          reachableDirs.addElement("(D)" + name);
        }
        else {
          if (unreachableDirs == null) {
            unreachableDirs = new Vector(1);
          }
          unreachableDirs.addElement("(DH)" + name);
        }
      }
      else {
        if (parentNode.isVrtFileReachableAtLast(name)) {
          if (reachableDirs == null) {
            reachableDirs = new Vector(1);
          }
          reachableDirs.addElement("(D)" + name);
        }
        else if (!reachable) {
          if (unreachableDirs == null) {
            unreachableDirs = new Vector(1);
          }
          unreachableDirs.addElement("(DH)" + name);
        }
      }
    }
    // Order of the output: reachable catalogs, then reachable directories, then the unreachable
    // ones, each group sorted on its own.
    appendSorted(reachableCats, entries);
    appendSorted(reachableDirs, entries);
    appendSorted(unreachableCats, entries);
    appendSorted(unreachableDirs, entries);
  }

  private void addReportNames(File catFile, Vector entries,
                              boolean reachable, RptResourceNode parentNode) throws
      IOException {
    Vector reachableRpts = null;
    Vector unreachableRpts = null;
    int i, cnt;
    // Report names come from the catalog file itself, through JRptUtil.
    Vector rpts = JRptUtil.getRptFiles(catFile, mimeTable);
    cnt = rpts == null ? 0 : rpts.size();
    for (i = 0; i < cnt; i++) {
      String item = (String) rpts.elementAt(i);
      if (parentNode == null) { // separate catalog dir or catalog file.

        if (reachable) {
          if (reachableRpts == null) {
            reachableRpts = new Vector(1);
          }
          reachableRpts.addElement("(Rpt)" + item);
        }
        else {
          if (unreachableRpts == null) {
            unreachableRpts = new Vector(1);
          }
          unreachableRpts.addElement("(RptH)" + item);
        }
      }
      else {
        if (parentNode.isVrtFileReachableAtLast(item)) {
          if (reachableRpts == null) {
            reachableRpts = new Vector(1);
          }
          reachableRpts.addElement("(Rpt)" + item);
        }
        else {
          if (!reachable) { // unreachable
            if (unreachableRpts == null) {
              unreachableRpts = new Vector(1);
            }
            unreachableRpts.addElement("(RptH)" + item);
          }
        }
      }
    } // end for.

    appendSorted(reachableRpts, entries);
    appendSorted(unreachableRpts, entries);
  }

  /***
   * Add the file and directory names under <b>parent></b>, which can be
   * reached in <b>parentNode</b>, to entries.
   * @param parent java.io.File.
   * @param entries Vector.
   * @param reachable boolean.
   * @param parentNode RptResourceNode, the root node result entries will be
   *        obtained from.
   */
  private void addSubnodeNames(File parent, Vector entries,
                               boolean reachable, RptResourceNode parentNode) throws UnknownMIMEType {
    Vector reachableCats = null;
    Vector reachableDirs = null;
    Vector reachableFiles = null;
    Vector unreachableCats = null;
    Vector unreachableDirs = null;
    Vector unreachableFiles = null;

    /*** search the sub dirs of the parent (mode 4: directories) */
    String[] subnodes = parent.list(new WildcardMatcher("*", true, 4));

    int cnt = subnodes == null ? 0 : subnodes.length;
    for (int i = 0; i < cnt; i++) {
      if (parentNode == null) { // separate catalog dir or catalog file.

        if (reachable) {
          if (reachableDirs == null) {
            reachableDirs = new Vector(1);
          }
          reachableDirs.addElement("(D)" + subnodes[i]);
        }
        else {
          if (unreachableDirs == null) {
            unreachableDirs = new Vector(1);
          }
          unreachableDirs.addElement("(DH)" + subnodes[i]);
        }
      }
      else {
        if (parentNode.isVrtFileReachableAtLast(subnodes[i])) {
          if (reachableDirs == null) {
            reachableDirs = new Vector(1);
          }
          reachableDirs.addElement("(D)" + subnodes[i]);
        }
        else if (!reachable) {
          if (unreachableDirs == null) {
            unreachableDirs = new Vector(1);
          }
          unreachableDirs.addElement("(DH)" + subnodes[i]);
        }
      }

    }

    /*** search the sub files of the parent (mode 2: files) */
    subnodes = parent.list(new WildcardMatcher("*", true, 2));

    cnt = subnodes == null ? 0 : subnodes.length;
    for (int i = 0; i < cnt; i++) {
      if (parentNode == null) { // separate catalog dir or catalog file.

        if (reachable) {
          if (mimeTable.mimeCheck("application/x-jrcatalog", subnodes[i])) {
            if (reachableCats == null) {
              reachableCats = new Vector(1);
            }
            reachableCats.addElement("(C)" + subnodes[i]);
          }
          else {
            if (reachableFiles == null) {
              reachableFiles = new Vector(1);
            }
            reachableFiles.addElement("(F)" + subnodes[i]);
          }
        }
        else {
          if (mimeTable.mimeCheck("application/x-jrcatalog", subnodes[i])) {
            if (unreachableCats == null) {
              unreachableCats = new Vector(1);
            }
            unreachableCats.addElement("(CH)" + subnodes[i]);
          }
          else {
            if (unreachableFiles == null) {
              unreachableFiles = new Vector(1);
            }
            unreachableFiles.addElement("(FH)" + subnodes[i]);
          }
        }
      }
      else {
        if (parentNode.isVrtFileReachableAtLast(subnodes[i])) {
          if (mimeTable.mimeCheck("application/x-jrcatalog", subnodes[i])) {
            if (reachableCats == null) {
              reachableCats = new Vector(1);
            }
            reachableCats.addElement("(C)" + subnodes[i]);
          }
          else {
            if (reachableFiles == null) {
              reachableFiles = new Vector(1);
            }
            reachableFiles.addElement("(F)" + subnodes[i]);
          }
        }
        else if (!reachable) {
          if (mimeTable.mimeCheck("application/x-jrcatalog", subnodes[i])) {
            if (unreachableCats == null) {
              unreachableCats = new Vector(1);
            }
            unreachableCats.addElement("(CH)" + subnodes[i]);
          }
          else {
            if (unreachableFiles == null) {
              unreachableFiles = new Vector(1);
            }
            unreachableFiles.addElement("(FH)" + subnodes[i]);
          }
        }
      }
    }

    // Within each reachability group the order is catalogs, then directories, then plain files,
    // each sorted.
    appendSorted(reachableCats, entries);
    appendSorted(reachableDirs, entries);
    appendSorted(reachableFiles, entries);

    appendSorted(unreachableCats, entries);
    appendSorted(unreachableDirs, entries);
    appendSorted(unreachableFiles, entries);

  }

  // checks that file lies within the directory base.
  private boolean isWithin(File base, File file) {
    try {
      Path basePath = base.getAbsoluteFile().toPath().normalize();
      return file.getAbsoluteFile().toPath().normalize().startsWith(basePath);
    }
    catch (InvalidPathException e) {
      return false;
    }
  }

  // joins the remaining tokens with '/'.
  private String joinRemainingTokens(StringTokenizer st) {
    // For example, the remaining tokens "b" and "c" give "b/c". No tokens left gives "".
    boolean isFirst = true;
    StringBuffer buff = new StringBuffer();
    while (st.hasMoreElements()) {
      if (!isFirst) {
        buff.append("/" + st.nextElement());
      }
      else {
        buff.append(st.nextElement());
        isFirst = false;
      }
    }
    return buff.toString();
  }

  private void appendSorted(Vector vSrc, Vector vAppend) {
    if (vSrc != null) {
      String[] strings = new String[vSrc.size()];
      vSrc.copyInto(strings);
      StringSorter.sortString(strings, true);
      for (String str : strings) {
        vAppend.addElement(str);
      }
    }
  }

  /**
   * Walks down from node along the resource names of path (such as "/sales/east") as far as the
   * tree reaches and returns the deepest node found; the part of path below it (such as
   * "/report.cls") goes into rest.
   */
  public RptResourceNode findDeepestNode(RptResourceNode node, String path, StringBuffer rest) {
    rest.setLength(0);
    StringTokenizer st = new StringTokenizer(path == null ? "" : path, "/");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      RptResourceNode sub = rest.length() == 0 ? node.getRscByName(token) : null;
      if (sub != null) {
        node = sub;
      } else {
        rest.append('/').append(token);
      }
    }
    return node;
  }

}
