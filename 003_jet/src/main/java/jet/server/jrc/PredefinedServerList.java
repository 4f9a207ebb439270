package jet.server.jrc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class PredefinedServerList {
  private String folderPath;
  private String fileName;

  private JRReportMember[] serverList = new JRReportMember[0];

  public PredefinedServerList(String folderPath, String fileName) throws IOException {
    this.folderPath = folderPath;
    this.fileName = fileName;
    init();
  }

  /**
   * method read from the list file and init the server list
   * @throws IOException 
   * 
   */
  public void init() throws IOException {
    File temp = new File(folderPath);
    if (!temp.exists()) {
      temp.mkdirs();
    }

    File listFile = new File(temp, fileName);
    // A backup of the existing list is taken on every start before the file is read and possibly
    // rewritten.
    File backupFile = new File(temp, fileName + ".bak");
    if (listFile.exists()) {
      SchdTools.copyFile(listFile, backupFile);
    }

    if (!listFile.exists()) {
      // A new list file holds only the date header line; the stream is flushed but not closed.
      FileOutputStream fOut = new FileOutputStream(listFile);
      BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(fOut, "ISO-8859-1"));
      writeLine(bWriter, (new Date()).toString());
      bWriter.flush();
    } else {
      add(new FileInputStream(listFile));
    }
  }

  public void sort() {
  }

  private static void writeLine(BufferedWriter bw, String str) throws IOException {
    bw.write(str);
    bw.newLine();
  }

  private void add(InputStream in) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
    // The first line is a date header and is skipped.
    String line = br.readLine(); // the first line is date
    boolean needSave = false;
    JRReportMember lastMember = null;
    // The list is rebuilt from the file alone, dropping any entries added before.
    serverList = new JRReportMember[0];
    while ((line = br.readLine()) != null) {
      Properties prop1 = CSUtil.parseQuery(line);
      JRReportMember member = new JRReportMember(prop1);
      // Priorities below -1 are clamped to -1, which means no backup priority.
      if (member.getBackupPriority() < -1) {
        member.setBackupPriority(-1);
      }

      lastMember = null;

      String rst = add(member);
      if (rst != null) {
        needSave = true;
        if (rst.equals("Duplicate backup priority")) {
          // On a priority clash the priority is raised by one and retried once; a second clash or
          // any other duplicate leaves the member out, and the list is rewritten since needSave is
          // set.
          member.setBackupPriority(member.getBackupPriority() + 1);
          add(member); //try again
        }
      }
    }

    if (needSave) {
      System.out.println(JSvrResource.getMessage("SVR_86"));
      ServiceLogger.logError(6650027, 2);
      save();
    }
  }

  /**
   * method update the administration node in the archive file
   */
  public void synchronizeAdminServer(String adminNodeName, String serverName) {

    try {
      JRReportMember member = new JRReportMember(adminNodeName, serverName);
      // Index 0 is kept for the admin node with backup priority 0; this throws and is only logged
      // when the list is empty.
      if (!member.equals(serverList[0]) || serverList[0].getBackupPriority() != 0) {
        serverList[0] = member;
        save();
      }
    } catch (Exception e) {
      ServiceLogger.logError(e, 2);
    }

  }

  public synchronized void save() throws IOException {
    File temp = new File(folderPath);
    File listFile = new File(temp, fileName);
    FileOutputStream fOut = new FileOutputStream(listFile);
    try {
      BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(fOut, "ISO-8859-1"));
      int length = serverList.length;

      writeLine(bWriter, (new Date()).toString());
      for (int i = 0; i < length; i++) {
        // Each member becomes one query-string line, the format parsed back in add(InputStream).
        writeLine(bWriter, CSUtil.makeNoHeadQuery(serverList[i].toProperties(null)));
      }
      bWriter.flush();
    } finally {
      fOut.close();
    }
  }

  public boolean isEmpty() {
    return this.serverList.length == 0;
  }
  /**
   * add the server item to the server list and sort. check the duplication by its name and address
   * @param server JRReportMember
   * @return String error message, <tt>null</tt> fo successful
   */
  public synchronized String add(JRReportMember server) {
    //		check the duplication by its name and address
    for (int i = 0; i < this.serverList.length; i++) {
      if (this.serverList[i].getServerName().equals(server.getServerName())) {
        return ("Duplicate server name");
      } else if (this.serverList[i].equals(server)) {
        return ("Duplicate address");
      } else if (server.getBackupPriority() != -1 && this.serverList[i].getBackupPriority() == server.getBackupPriority()) {
        return ("Duplicate backup priority");
      }
    }
    synchronized (this.serverList) {
      int index = this.serverList.length;

      //here we find the correct position for the new item. the condition is if the new item's position is error,
      //then we use the last position by default(that means same as serverList.length)
      if (server.getBackupPriority() != -1) {

        int first = 0;
        int top = this.serverList.length - 1;
        int position = server.getBackupPriority();
        while (first <= top) {
          // Binary search for the first slot whose priority is higher or -1, e.g. priorities
          // [0,2,-1] with new 1 give index 1.
          int current = (first + top) / 2;
          int currentPosition = serverList[current].getBackupPriority();
          if (currentPosition == -1 || position < currentPosition) {
            top = current - 1;
          } else {
            first = current + 1;
          }
        }
        index = first;
      }

      //do adding
      JRReportMember[] newList = new JRReportMember[this.serverList.length + 1];
      // A new array is built and swapped in, so arrays already returned by getServerList are not
      // modified.
      System.arraycopy(this.serverList, 0, newList, 0, index);
      newList[index] = server;
      System.arraycopy(this.serverList, index, newList, index + 1, this.serverList.length - index);
      this.serverList = newList;
    }
    return (null);
  }

  /**
   * remove the server by its name
   * @param serverName String
   * @return JRReportMember return the removed item if success
   */
  public synchronized JRReportMember remove(String serverName) {
    int idx = indexOfServer(serverName);
    if (idx != -1) {
      JRReportMember server = this.serverList[idx];
      synchronized (this.serverList) {
        JRReportMember[] newList = new JRReportMember[this.serverList.length - 1];
        System.arraycopy(this.serverList, 0, newList, 0, idx);
        // Copies the elements after idx down by one, so the array shrinks by one.
        System.arraycopy(this.serverList, idx + 1, newList, idx, newList.length - idx);
        this.serverList = newList;
      }
      return (server);
    }
    return (null);
  }
  /**
   * get the index of the server in the server item list by its name.
   * @param serverName String
   * @return int if not found,return -1
   */
  private int indexOfServer(String serverName) {
    int re = -1;
    int len = this.serverList.length;
    for (int i = 0; i < len; i++) {
      if (this.serverList[i].getServerName().equals(serverName)) {
        re = i;
        break;
      }
    }
    return (re);
  }

  /**
   * get predefined configuration of the server
   * @return JRReportMember
   * @param server JRReportMember
   */
  public JRReportMember getPredefinedServer(JRReportMember server) {
    int len = this.serverList.length;
    JRReportMember re = null;
    for (int i = 0; i < len; i++) {
      if (serverList[i].equals(server)) {
        re = serverList[i];
        break;
      }
    }
    return (re);
  }

  public JRReportMember[] getServerList() {
    // Returns the internal array itself; callers see a snapshot that later add or remove calls
    // replace.
    return this.serverList;
  }

}
