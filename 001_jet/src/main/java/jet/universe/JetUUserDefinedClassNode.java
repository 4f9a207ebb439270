package jet.universe;

import java.io.File;
import java.util.HashMap;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 * Class tree node for a user defined class, which is saved
 * as a .jcls file.
 */

public class JetUUserDefinedClassNode extends JetUClassTreeNode
{
	public JetUUserDefinedClassNode(){}
	
	public JetUUserDefinedClassNode(String name, String desc)
	{
		super(name, desc);
	}
	
	/**
	 * Tries to delete the file associated with this node from the file system.  If it
	 * manages to succeed then changes this node's name and tries to save a class file 
	 * under the new name.
	 * return a boolean to indicate process successfully done or about, and a log stored
	 * in parameter StringBuffer.
	 */
	public boolean ChangeName(String newName, StringBuffer sb) 
	{
		boolean bResult = false;
		bResult = new File(getFullJetcFile()).delete();
		if (bResult) {		
			this.setName(newName);
			bResult = this.saveClass(sb);
		}				
		return bResult;
	}

	/**
	 * Saves this classnode's instance using the name of this node to the
	 * currently assigned path.
	 */
	public boolean saveClass(StringBuffer sb) {
		return this.saveClass(this.getPath(), sb);
	}
	
	/**
	   * Saves this classnode's instance using the name of this node to the target directory.
	   */
	public boolean saveClass(String dir, StringBuffer sb) {

		boolean result = true;

		ReportLoader rl  = new ReportLoader();
		// This message is appended on every call, even when saving fails.
		sb.append(JResource.getMessage("CAT_94"));
		ObjectInfo objInfo = getObjectInfo(sb);
		if (objInfo != null) {
			File dirFile = new File(dir, this.getName() + ".jcls");
			if (dirFile == null) {
				sb.append(JResource.getMessage("CAT_21", dir));
				result = false;				
			}
			else if (objInfo == null) {
				sb.append(JResource.getMessage("CAT_22", this.getName()));
				result = false;	
			}
			else {
				String reportname = dirFile.getPath();
				try {
					rl.save(objInfo.getObject(), this.getName(), reportname);
				}
				catch (WriteFailureException e) {
					sb.append(e.getMessage());
					result = false;
				}
			}
		}
		else
			result = false;
		return result;
		
	}
		
	/**
	 * Saves the classfile to disk
	 */
	boolean saveClassFile(StringBuffer sb) {
		boolean result = false;
		ReportLoader rl = new ReportLoader();
		ObjectInfo objInfo = this.getObjectInfo(sb);
		String path = this.getPath();
		if (path != null && objInfo != null) {
			try {
				// The path is concatenated directly, so it must end with a separator. A null path
				// or missing object info returns false without writing.
				String className = path + this.getName() + ".jcls";
				rl.save(objInfo.getObject(), this.getName(), className);
				result = true;
			}
			catch (WriteFailureException e) {
				sb.append(e.getMessage());
			}
		}
		return result;

	}
	

	/**
	 * Set the instance in jetobjinfo
	 * @param newInstance jet.controls.JetObject
	 */
	public void setInstance(JetObject newInstance) 	{
		if(this.objInfo != null) 	{
			// Existing ObjectInfo is kept when it already wraps this exact instance; otherwise it
			// is replaced.
			if(objInfo.getObject() != newInstance) 	{
				objInfo = new ObjectInfo(newInstance,null);
			}
		}
		else 	{
			objInfo = new ObjectInfo(newInstance,null);
		}
	}

	@Override
	public String getPath() {
		return this.getUnvPath();
	}
	
	@Override
	public String toString()
	{
		return "User Class :" + super.toString();
	}
	
	/**
	 * Get the prefix of instance name
	 */
	@Override
	public String getInstancePrefix()
	{
		return "UserDefinedClassNode";
	}
	
	/**
	 * Maps property names to their indexes.
	 */

	private static final HashMap propertyIndexMap = new HashMap(2);
	static {
		propertyIndexMap.put("Description", new Integer(0));
		propertyIndexMap.put("Name", new Integer(1));
	}


	@Override
	public HashMap getIndecialMap()  	{
		return propertyIndexMap;
	}		
}
