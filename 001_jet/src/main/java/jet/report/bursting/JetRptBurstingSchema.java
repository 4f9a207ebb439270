/*
 * Report object that stores a bursting configuration: which data sets are burst, and where
 * recipients come from (datasource and query, paired key and recipient columns, per-channel
 * mappings, and group, role and user server settings). The constructor registers each setting as a
 * named Jet property owned by this object, and the getters read those properties back. Empty
 * mapping strings come out as null, and column pairs and server settings are returned as new
 * immutable value objects. The same instance serves as both the BurstingSchema and its own
 * BurstingRecipientSchema. getIndecialMap gives each property name a fixed integer position.
 */
package jet.report.bursting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.ClassType;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public class JetRptBurstingSchema extends JetRptObject implements BurstingSchema, BurstingRecipientSchema{
	public JetVector burstingDataSets;
	public JetString recipientDatasourceName;
	public JetString recipientQueryName;
	public JetString recipientMappingDisk;
	public JetString recipientMappingFTP;
	public JetString recipientMappingMail;
	public JetString recipientMappingServerVersionSystem;
	/**
	 * Unlike the other properties, this one is created at declaration with a default of true,
	 * before the constructor body runs.
	 */
	public JetBoolean selectedDefaultly = new JetBoolean(this, "SelectedDefaultly", true);
	
	/**
	 * This list and recipientColumns are read as parallel lists: entry i of one pairs with entry i
	 * of the other.
	 */
	public JetVector burstingKeyColumns;
	public JetVector recipientColumns;

	public JetString recipientMappingGroup;
	public JetBoolean userMailGroup;
	public JetBoolean usePrivateFolderGroup;
	public JetString privateFolderGroup;
	
	public JetString recipientMappingRole;
	public JetBoolean userMailRole;
	public JetBoolean usePrivateFolderRole;
	public JetString privateFolderRole;
	
	public JetString recipientMappingUser;
	public JetBoolean userMailUser;
	public JetBoolean usePrivateFolderUser;
	public JetString privateFolderUser;	
	
	/**
	 * The string passed with each property is its property name, and each one matches a key in
	 * indexMap.
	 */
	public JetRptBurstingSchema(){
		burstingDataSets =  new JetVector(this, "BurstingDataSets");
		recipientDatasourceName = new JetString(this, "RecipientDatasourceName");
		recipientQueryName = new JetString(this, "RecipientQueryName");
		recipientMappingDisk = new JetString(this, "RecipientMappingDisk");
		recipientMappingFTP = new JetString(this, "RecipientMappingFTP");
		recipientMappingMail = new JetString(this, "RecipientMappingMail");
		recipientMappingServerVersionSystem = new JetString(this, "RecipientMappingSerVerSys");
		
		burstingKeyColumns = new JetVector(this, "BurstingKeyColumns");
		recipientColumns = new JetVector(this, "RecipientColumns");
		
		recipientMappingGroup =  new JetString(this, "RecipientMappingGroup");
		userMailGroup = new JetBoolean(this, "UserMailGroup");
		usePrivateFolderGroup = new JetBoolean(this, "UsePrivateFolderGroup");
		privateFolderGroup = new JetString(this, "PrivateFolderGroup");
		
		recipientMappingRole =  new JetString(this, "RecipientMappingRole");
		userMailRole = new JetBoolean(this, "UserMailRole");
		usePrivateFolderRole = new JetBoolean(this, "UsePrivateFolderRole");
		privateFolderRole = new JetString(this, "PrivateFolderRole");
		
		recipientMappingUser =  new JetString(this, "RecipientMappingUser");
		userMailUser = new JetBoolean(this, "UserMailUser");
		usePrivateFolderUser = new JetBoolean(this, "UsePrivateFolderUser");
		privateFolderUser = new JetString(this, "PrivateFolderUser");
		
		// Marks properties as not changeable by other objects. The three usePrivateFolder flags
		// and the three vectors are not given this call.
		selectedDefaultly.setCanChangeByOthers(false);
		recipientDatasourceName.setCanChangeByOthers(false);
		recipientQueryName.setCanChangeByOthers(false);
		recipientMappingDisk.setCanChangeByOthers(false);
		recipientMappingFTP.setCanChangeByOthers(false);
		recipientMappingMail.setCanChangeByOthers(false);
		recipientMappingServerVersionSystem.setCanChangeByOthers(false);
		
		recipientMappingGroup.setCanChangeByOthers(false);
		userMailGroup.setCanChangeByOthers(false);
		privateFolderGroup.setCanChangeByOthers(false);
		
		recipientMappingRole.setCanChangeByOthers(false);
		userMailRole.setCanChangeByOthers(false);
		privateFolderRole.setCanChangeByOthers(false);
		
		recipientMappingUser.setCanChangeByOthers(false);
		userMailUser.setCanChangeByOthers(false);
		privateFolderUser.setCanChangeByOthers(false);
	}
	
	/**
	 * Runs once, guarded by isAfterInit. An instance name built on the full class-derived default
	 * is shortened: "jet_report_bursting_JetRptBurstingSchema3" becomes getInstancePrefix() plus
	 * "3". The rename happens before super.afterInit, so the base initialization sees the
	 * shortened name.
	 */
	public void afterInit(){
		if(! isAfterInit()){
			String instName= getInstName();
			if(instName.startsWith("jet_report_bursting_JetRptBurstingSchema")){
				int length = "jet_report_bursting_JetRptBurstingSchema".length();
				setInstName(getInstancePrefix().concat(instName.substring(length)));
			}
			super.afterInit();	
		}
	}
	
	public String[] getBurstingDataSetNames(){
		return burstingDataSets.toStringArray();
	}
	
	/**
	 * The class implements both interfaces, so the recipient view is this same object and reads
	 * the same properties.
	 */
	public BurstingRecipientSchema getBurstingRecipientSchema(){
		return this;
	}
	
	/**
	 * Collects the data sets the enclosing report uses that are not burst. If the report uses A, B
	 * and C and burstingDataSets holds B, the result is {A, C}, in the order getUsedDataSet
	 * returns them. If no JetRptReport ancestor is found, the result is an empty array, never
	 * null.
	 */
	public String[] getSharedDataSetNames(){
		JetObject root = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(this, "jet.reportset.JetRptReport");
		List sharedDataSetList = new ArrayList();
		if(root !=null && root instanceof JetRptReport){
			JetRptReport report = (JetRptReport) root;
			List usedDataSets = ObjectLogicFactory.getReportLogic().getUsedDataSet(report);
			for(int i =0; i < usedDataSets.size(); i++){
				JetRptDataSet dataset = (JetRptDataSet) usedDataSets.get(i);
				String instName = dataset.getInstName();
				// Matches instance names exactly against the stored bursting names.
				if(! burstingDataSets.get().contains(instName))
					sharedDataSetList.add(instName);
			}
		}
		return (String[]) sharedDataSetList.toArray(new String[0]);
	}
	
	public String getDatasourceName(){
		return recipientDatasourceName.get();
	}
	
	public String getQueryName(){
		return recipientQueryName.get();
	}
	
	/**
	 * Empty and null both become null, so callers need only a null check; the FTP, mail and
	 * version getters below follow the same rule.
	 */
	public String getRecipientMappingDisk(){
		String disk = recipientMappingDisk.get();
		return disk != null && disk.length() != 0 ? disk : null;
	}
	
	public String getRecipientMappingFTP(){
		String ftp = recipientMappingFTP.get();
		return ftp != null && ftp.length() != 0 ? ftp :null;
	}
	
	/**
	 * Pairs key and recipient columns by index, up to the shorter list, and drops any pair where
	 * either side is null or empty. With keys [a, "", c] and recipients [x, y], only two indices
	 * are read: (a, x) is kept, index 1 is skipped, and c is never reached, so one identifier is
	 * returned.
	 */
	public RecipientMappingIdentifier[] getRecipientMappingIdentifiers(){
		Vector burstingKeyColumnList = burstingKeyColumns.get();
		Vector recipientColumnList = recipientColumns.get();
		List recipientMappingIdentifierList = new Vector();
		for(int i =0; i < Math.min(burstingKeyColumnList.size(), recipientColumnList.size()); i++){
			String units = (String) burstingKeyColumnList.get(i);
			String recipient = (String) recipientColumnList.get(i);
			if(units != null && units.length() > 0 &&  recipient != null && recipient.length() > 0)
				recipientMappingIdentifierList.add(new RecipientMappingIdentifierImpl(units, recipient));
		}
		return (RecipientMappingIdentifier[]) recipientMappingIdentifierList.toArray(new RecipientMappingIdentifier[0]);
	}
	
	public String getRecipientMappingMail(){
		String mail = recipientMappingMail.get();
		return mail != null && mail.length() != 0 ? mail : null; 
	}
	
	public String getRecipientMappingServerVersionSystem(){
		String version = recipientMappingServerVersionSystem.get();
		return version != null && version.length() != 0 ? version : null;
	}
	
	/**
	 * Returns null when the group mapping is empty. Otherwise it returns a snapshot of the four
	 * group properties taken at call time, as a new object on each call, so later property changes
	 * do not reach an earlier result.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationGroup(){
		String recipientMapping = recipientMappingGroup.get();
		return recipientMapping != null && recipientMapping.length() != 0 ? 
					new BurstingRecipientServerInformationImpl(recipientMapping, userMailGroup.get(), usePrivateFolderGroup.get(),  privateFolderGroup.get()) :
					null;
	}
	
	/**
	 * Same rule as the group variant, using the role properties.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationRole(){
		String recipientMapping = recipientMappingRole.get();
		return recipientMapping != null && recipientMapping.length() != 0 ? 
					new BurstingRecipientServerInformationImpl(recipientMapping, userMailRole.get(), usePrivateFolderRole.get(),  privateFolderRole.get()) :
					null;
	}
	
	/**
	 * Same rule as the group variant, using the user properties.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationUser(){
		String recipientMapping = recipientMappingUser.get();
		return recipientMapping != null && recipientMapping.length() != 0 ? 
					new BurstingRecipientServerInformationImpl(recipientMapping, userMailUser.get(), usePrivateFolderUser.get(),  privateFolderUser.get()):
					null;
	}
	
	/**
	 * Maps each property name to a consecutive index from 0 to 25, in insertion order. The first
	 * four names are not declared in this class. The usePrivateFolder flags and SelectedDefaultly
	 * were added last and get 22 to 25 instead of sitting beside their groups. Inserting a name
	 * anywhere but at the end would shift the index of every name after it.
	 */
	private static final HashMap indexMap = new HashMap(76);
	static{
		int index = 0;
        indexMap.put("AnchorDispValue",          new Integer(index++));  
        indexMap.put("TOCAnchor",          		 new Integer(index++));  
        indexMap.put("StyleName",                new Integer(index++));  
        indexMap.put("DisplayName",              new Integer(index++));
        indexMap.put("BurstingDataSets",         new Integer(index++));
        indexMap.put("RecipientDatasourceName",  new Integer(index++));
        indexMap.put("RecipientQueryName",       new Integer(index++));
        indexMap.put("RecipientMappingDisk",     new Integer(index++));
        indexMap.put("RecipientMappingFTP",      new Integer(index++));
        indexMap.put("RecipientMappingMail",     new Integer(index++));
        indexMap.put("RecipientMappingSerVerSys",new Integer(index++));
        indexMap.put("BurstingKeyColumns",       new Integer(index++));
        indexMap.put("RecipientColumns",         new Integer(index++));
        
        indexMap.put("RecipientMappingGroup",    new Integer(index++));
        indexMap.put("UserMailGroup",            new Integer(index++));
        indexMap.put("PrivateFolderGroup",       new Integer(index++));
        
        indexMap.put("RecipientMappingRole",     new Integer(index++));
        indexMap.put("UserMailRole",             new Integer(index++));
        indexMap.put("PrivateFolderRole",        new Integer(index++));
        
        indexMap.put("RecipientMappingUser",     new Integer(index++));
        indexMap.put("UserMailUser",             new Integer(index++));
        indexMap.put("PrivateFolderUser",        new Integer(index++));
        
        indexMap.put("UsePrivateFolderGroup",    new Integer(index++));        
        indexMap.put("UsePrivateFolderRole",     new Integer(index++));
        indexMap.put("UsePrivateFolderUser",     new Integer(index++));        
        indexMap.put("SelectedDefaultly",     	 new Integer(index++));
	}
		
    /**
     * Returns the single static map shared by all instances, not a copy.
     */
    public HashMap getIndecialMap(){ return indexMap; }

    /**
     * Builds a multi-line dump through the interface getters. Empty mappings and absent server
     * settings print as "null", and the data set and identifier lists are comma separated without
     * a trailing comma.
     */
    public String toString(){
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("schema name: ").append(getName()).append(" [isSelectedDefaultly: ").append(isSelectedDefaultly()).append("]\n");
    	buffer.append("{BurstingDataSetNames:[");
    	BurstingSchema schema =this;
    	BurstingRecipientSchema brschema =schema.getBurstingRecipientSchema();
        String[] burstingDataSetNames = schema.getBurstingDataSetNames();
        for(int i =0; i< burstingDataSetNames.length; i++){
        	buffer.append(burstingDataSetNames[i]);
        	if(i < burstingDataSetNames.length-1)
        		buffer.append(",");
        }
        
        buffer.append("]\n");
    	buffer.append(" BurstingRecipientSchema:{");
        buffer.append("datasource:").append(brschema.getDatasourceName()).append("; query: ").append(brschema.getQueryName()).append(";");
        buffer.append("\n\t RecipientMappingIdentifiers: [");
        RecipientMappingIdentifier[] mappingIdentifiers = brschema.getRecipientMappingIdentifiers();
        for(int i =0; i< mappingIdentifiers.length; i++){
        	buffer.append(mappingIdentifiers[i]);
        	if(i < mappingIdentifiers.length-1)
        		buffer.append(",");
        }
        buffer.append("];");
        buffer.append("\n\t disk: ").append(brschema.getRecipientMappingDisk()).append(";");
        buffer.append("\n\t ftp: ").append(brschema.getRecipientMappingFTP()).append(";");
        buffer.append("\n\t mail: ").append(brschema.getRecipientMappingMail()).append(";");
        buffer.append("\n\t version: ").append(brschema.getRecipientMappingServerVersionSystem()).append(";");
        
        buffer.append("\n\t group: ").append(brschema.getRecipientServerInformationGroup()).append(";");
        buffer.append("\n\t role: ").append(brschema.getRecipientServerInformationRole()).append(";");
        buffer.append("\n\t user: ").append(brschema.getRecipientServerInformationUser()).append("}}");
        return buffer.toString();
    }

    /**
     * Returns false, so this object reports that it cannot be browsed.
     */
    public boolean canBeBrowse(){return false;}

	/**
	 * Reads the property that defaults to true.
	 */
	public boolean isSelectedDefaultly() {
		return selectedDefaultly.booleanValue();
	}
	
	/**
	 * The schema name is simply the instance name; setName and afterInit both change it.
	 */
	public String getName() {
		return getInstName();
	}
	
	/* (non-Javadoc)
	 * @see jet.reportLogic.objectInfo.bursting.BurstingSchema#setName(java.lang.String)
	 */
	public void setName(String name) {
		// When the root object is JetRootable, the name goes through setInstName; otherwise it is
		// set through setInstNameDirectly.
		if(getRoot(this) instanceof JetRootable)
			setInstName(name);
		else
			setInstNameDirectly(name);
		
	}
	
	/**
	 * Looks up the class tag for this class's name in ClassType; afterInit uses it to replace the
	 * long default name prefix.
	 */
	public String getInstancePrefix(){
		return ClassType.getClassTagByClassName(getClass().getName());
	}

	public void setSelectedDefaultly(boolean selectedDefaultly) {
		this.selectedDefaultly.set(selectedDefaultly);		
	}
	
}
