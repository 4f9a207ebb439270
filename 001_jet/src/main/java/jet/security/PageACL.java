package jet.security;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.security.tools.IntArrayTool;

/**
 * This class encapsulates the workflow to deal with Page Level ACL(PACL).
 */

public class PageACL {

  /**
   * Map from user/role/group name of String type to PLS(Page Level Security)
   * int[].
   * Special name ANONYMOUSE stands for anonymouse group.
   */
  Hashtable entries = new Hashtable();

  /**
   * Key for the default entry used when a name has none or an empty one.
   */
  public static final String ANONYMOUSE = "$$Anonymouse$$";

  /**
   * Special char as the separator of SID Array for specifying the anonymous
   * user.
   */
  public static final char SID_TOKEN = '|';

  /**
   * Create a empty PageACL.
   */
  public PageACL() {

  }

  /**
   * Create PageACL from an existed PalcyTable
   * @param policyTable
   */
  public PageACL(Hashtable policyTable) {
    entries = policyTable;
  }

  /**
   * Add or Set policy for specific user: name.
   * @param name
   * @param sids
   */
  public void put(String name, int[] sids) {
    entries.put(name, sids);
  }

  /**
   * Get PLS(sids) for specific user: name.
   * @param name user name, group name or $$Anonymous$$
   * @return: PLS
   */
	public int[] get( String name) {
    // (1) : lookfor the name in JFC's PLSTable
    // (2) : if nothing do so and then return ANONYMOUS's PLS

    int[] sids = (int[])entries.get(name);
    // An empty array is treated the same as no entry.
    if (sids == null || sids.length == 0) {
      sids = (int[])entries.get(ANONYMOUSE);
    }
    return sids;
  }
  
  public int[] get( String name, SecurityData sd){
	  
	  int[] sids = (int[])entries.get(name);
	  if(sids == null || sids.length == 0){
		  sids = (int[])entries.get(ANONYMOUSE);
	  }
	  
	  if( null == sd){
		  return sids;
	  }
	  AncestorPrinciple ap = new AncestorPrinciple(sd, name);
	  // The user's own or default entries are merged with every entry found for its ancestor roles
	  // and groups.
	  return mergeWithPrincipalEntries(ap.getRoleNameList(),ap.getGroupNameList(),sids);
  }

  /**
   * If GroupList and RoleList has corrsponding entries, then merge them into final SIDs
   * @param roleList: all roles the login user belong to
   * @param groupList: all groups the login user belong to.
   * @param sidsOfName: user's page security sid int pure array
   */
private int[] mergeWithPrincipalEntries(Vector roleList, Vector groupList, int[] sidsOfName) {
    // add up any Element(s) from above list
    Vector entriesVOfPrinciple2 = new Vector();
    entriesVOfPrinciple2.addElement(sidsOfName);
    addElement(entriesVOfPrinciple2,roleList,AncestorPrinciple.rolePrefix);
    addElement(entriesVOfPrinciple2,groupList,AncestorPrinciple.groupPrefix);
    // The first vector element may be null when neither the name nor the default has an entry.
    return IntArrayTool.mergeFromVector(entriesVOfPrinciple2);
  }

  private void addElement(Vector sids,Vector prinipleNameList,String prefixOfPrinciple){

    if(null == prinipleNameList){
      return;
    }
    int sz = prinipleNameList.size();
    Object tempG=null;

    Object io = null;
    for(int i = 0;i<sz;i++){
      //get the prinpleName with prefix
      String groupName = prefixOfPrinciple + prinipleNameList.elementAt(i);
      //get this entry
      io=entries.get(groupName);
      //io ->int[]
      if(null==io){
        continue;
      }else{
        sids.addElement(io);
      }
    }
  }

  public int[] get(String[] names, SecurityData sd) {
	  int[] result = null;
	for(int i=0;i<names.length;i++){
		// Stops at the first name whose merged result is non-null, even if it is empty.
		result = get(names[i],sd);
		//once result is valid, then stop get()ing
		if(result != null){
			break;
		}
	}
    if (result == null || result.length == 0) {
		result = (int[])entries.get(ANONYMOUSE);
	} 
	return result;
	}

  public int[] get(String[] names){
    int[] pls = null;
    for (int i = 0; i < names.length; i++) {
      pls = (int[]) entries.get(names[i]);
      // A non-null but empty array still stops the search, and then the default entry is returned.
      if (pls != null) { //get once, goods enough, does not care names.length>1 cases
        break;
      }
    }
    if (pls == null || pls.length == 0) {
      pls = (int[]) entries.get(ANONYMOUSE);
    }
    return pls;
  }

  /**
   * Collecting names in this PageACL instance.
   */
  public Enumeration keys(){
  	return entries.keys();
  }

  /**
   * Judge whether this PageACL instance contains infor for name.
   * @param name
   */
  public boolean containsKey(String name){
  	return entries.containsKey(name);
  }

  /**
   * Return true if this PageACL has zero entries.
   */
  public boolean isEmpty(){
  	return entries.isEmpty();
  }

  /**
   * Remove PLS info for specific userName
   * @param userName
   */
  public void remove(String userName){
  	entries.remove(userName);
  }

  public void read(InputStream in) throws IOException{
    entries.clear();
    // Header of two ints (0, 1), then pairs of String name and int[] PLS.
    // A string length of -1 is a terminator
    int integer = readInt(in);
    int version = readInt(in);
    // An unknown header leaves the table empty without an error.
    if(integer != 0 || version != 1) return;

    String plsName = readString(in);
    while(null != plsName){
      int size = readInt(in);
      if(size < 0){
        throw new IOException("Invalid PLS size: " + size);
      }
      // The array starts at no more than 1024 and doubles as values arrive, so a large declared
      // size does not allocate up front before data is read.
      int[] entry = new int[Math.min(size, 1024)];
      for(int i = 0; i < size; i++){
        if(i == entry.length){
          entry = Arrays.copyOf(entry, (int)Math.min((long)size, 2L * entry.length));
        }
        entry[i] = readIntFully(in);
      }
      entries.put(plsName,entry);
      plsName = readString(in);
    }
  }
  /**
   * At end of stream read gives -1, so this can return -1, which readString takes as the
   * terminator.
   */
  int readInt(InputStream in) throws IOException{
    int b1 = in.read();
    int b2 = in.read();
    int b3 = in.read();
    int b4 = in.read();
    return (b1<<24)|(b2<<16)|(b3<<8)|b4;
  }
  private int readIntFully(InputStream in) throws IOException{
    int b1 = in.read();
    int b2 = in.read();
    int b3 = in.read();
    int b4 = in.read();
    if((b1 | b2 | b3 | b4) < 0){
      throw new EOFException();
    }
    return (b1<<24)|(b2<<16)|(b3<<8)|b4;
  }
  private char readCharFully(InputStream in) throws IOException{
    int b1 = in.read();
    int b2 = in.read();
    if((b1 | b2) < 0){
      throw new EOFException();
    }
    return (char)((b1<<8)|b2);
  }
  char readChar(InputStream in) throws IOException{
    int b1 = in.read();
    int b2 = in.read();
    return (char)((b1<<8)|b2);
  }
  String readString(InputStream in) throws IOException{
    int size = readInt(in);
    if(-1 == size){
      // terminator
      return null;
    }
    if(size < 0){
      throw new IOException("Invalid string length: " + size);
    }
    // Capacity is capped the same way so a bogus length cannot force a huge buffer.
    StringBuffer sb = new StringBuffer(Math.min(size, 1024));
    for(int i=0; i<size; i++){
      sb.append(readCharFully(in));
    }
    return sb.toString();
  }
  /**
   * No terminator is written after the last entry; read relies on end of stream making readInt
   * return -1.
   */
  public void write(OutputStream out) throws IOException{

    int integer = 0;
    int version = 1;
    writeInt(out,integer);
    writeInt(out,version);

    Enumeration e = entries.keys();
    String plsName = null;
    while(e.hasMoreElements()){
      plsName = (String)e.nextElement();
      writeString(out,plsName);

      int[] eachPLS = (int[])entries.get(plsName);
      writeInt(out,eachPLS.length);
      for(int i =0; i < eachPLS.length; i++){
        writeInt(out,eachPLS[i]);
      }
    }
  }
  void writeInt(OutputStream out, int v) throws IOException{
    out.write((v >>> 24) & 0xFF);
    out.write((v >>> 16) & 0xFF);
    out.write((v >>>  8) & 0xFF);
    out.write((v >>>  0) & 0xFF);
  }
  void writeChar(OutputStream out, char v) throws IOException {
    out.write((v >>> 8) & 0xFF);  //full-width chars support
    out.write((v >>> 0) & 0xFF);  //full-width chars support
  }
  /**
   * Length is written as a count of UTF-16 chars, two bytes each, high byte first.
   */
  void writeString(OutputStream out, String v) throws IOException{
    char[] ca = v.toCharArray();
    writeInt(out, ca.length);
    for(int i=0; i<ca.length; i++){
      writeChar(out,ca[i]);
    }
  }
  public Hashtable getPLSTable(){
    return entries;
  }


}
