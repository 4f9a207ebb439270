package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.StringTools;

/**
 * Provides convenience methods to get effective column security.
 * 
 */
public class JColumnSecurityContainer {
    
    private boolean clsEnabled = true;
    
    private boolean denyAll = true;
    
    private ArrayList deniedColumns;

    private boolean aclValid = true;

    private boolean allowAllColumns = false;
    
    /**
     * Creates an instance.
     * 
     * @param universe universe
     * @param dataSet DataSet
     * @param userId the user name; no permissions are applied if it is empty.
     * @param secData the value of this argument may be null;
     * @param secCxt user id, User info
     * @param rptSetEngine report set engine
     * @param reportNames array of report name to be checked.
     * @param viewNames array of view names to be checked according to the reportNames.

     * @throws JSecurityEntryException
     * @throws JPermissionLinkException
     * @throws JPolicyLinkException
     * @throws NotOwnerException
     * @throws ACLException
     */
    public JColumnSecurityContainer(JetUUniverse universe, DataSet dataSet, String userId, SecurityData secData, SecurityContext secCxt, JRptSetEngine rptSetEngine, String [] reportNames, Vector [] viewNames) throws JSecurityEntryException, JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JColumnSecurityContainer()..., userName: " + userId + " secData: " + secData + " secCxt: " + secCxt + " rptSetEngine: " + rptSetEngine);
        }
        
        String dsName = dataSet.getName();
        DataSetCenter dataSetCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(dsName);
        // An unknown data set name leaves the defaults: column security on and all columns denied.
        if(dataSetCenter == null){
           if (JRLog.isTrace(6)) {
               JRLog.trace(6, "End of JColumnSecurityContainer(), invalid data set name: " + dsName);
           }
           return;
        }

        applyPermissions(universe, dataSet, userId, secData, secCxt, dataSetCenter.getDbFieldFormulaMappingNames());

        // Without a valid column-level ACL, column security is turned off entirely and any denial
        // settings from applyPermissions are dropped.
        if(!aclValid) {
            clsEnabled = false;
            denyAll = false;
            deniedColumns = null;
        } else if(aclValid && (!denyAllColumns()) && (!allowAllColumns)) {
            collectViewDeniedColumns(dataSet.getName(), rptSetEngine, reportNames, viewNames);
        }
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JColumnSecurityContainer(), this: " + this);
        }
    }
    
    private void applyPermissions(JetUUniverse universe, DataSet dataSet, String userId, SecurityData secData, SecurityContext secCxt, String [] columns) throws JSecurityEntryException, JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
        JetAcl acl = dataSet.getAcl();
        PermissionManager perm = null;

        // A missing ACL, or one not valid for column-level security, disables column security
        // without checking the user.
        if( (acl == null) || (acl != null && acl.isValidCLS() == false) ) {
            aclValid = false;
        } else if((!StringTools.nullOrAllSpaces(userId) && (secCxt == null)) || (!StringTools.nullOrAllSpaces(userId) && (secCxt != null && !StringTools.nullOrAllSpaces(secCxt.getUserName())))) {
            if(secCxt == null) {
                if((!StringTools.nullOrAllSpaces(userId)) && !(acl.isAdminUser(userId))) {
                    perm = new PermissionManager(acl, userId, secData);
                }
            } else {
                if(!acl.isAdmin(secCxt)) {
                    perm = new PermissionManager(acl, secCxt);
                }                    
            }
        }
        
        // With no PermissionManager, clsEnabled and denyAll keep their defaults of true.
        if(perm != null) {
            denyAll = perm.isDenyAllColumns();
            Vector deniedColumns = new Vector();
            // Denied columns are computed only in the partial case. With allow-all or deny-all the
            // local vector stays empty and the result rests on the flags.
            if(!perm.isAllowAllColumns() && !denyAll){
	            Vector tempColumns = new Vector();
	            tempColumns.addAll(Arrays.asList(columns));
	            deniedColumns = perm.getDeniedColumns(tempColumns);
            }
            allowAllColumns = perm.isAllowAllColumns();
            // Enabled when something is denied and allow-all is not set. For example,
            // deniedColumns [A], denyAll false and allowAll false gives true.
            clsEnabled = ( !deniedColumns.isEmpty() || denyAll ) && !allowAllColumns;
        }
    }

    private void collectViewDeniedColumns(String dataSetName, JRptSetEngine rptSetEngine, String [] reportNames, Vector [] viewNames) {
      // viewNames must line up index for index with reportNames and have at least as many entries.
      for(int i = 0; i < reportNames.length; i++) {
        String reportName = reportNames[i];
        for(int j = 0; j < viewNames[i].size(); j++) {
          String viewName = (String)viewNames[i].elementAt(j);
          ReportViewCenter viewCenter = rptSetEngine.getReportSetCenter().getReportViewCenter(reportName, viewName);
          String [] allNames = viewCenter.getAllDataContainerNames();
          for(int k = 0; k < allNames.length; k++) {
            JetRptDataContainer dc = (JetRptDataContainer)viewCenter.getReportView().nameToObject(allNames[k]);
            DataSet ds = ReportTools.getDataSet(dc);
            if(ds != null && dataSetName.equalsIgnoreCase(ds.getName())) {
              mergeDeniedColumns(viewCenter.getReportViewEngine(), dc);
            }
          }
        }
      }
    }

    /**
     * Unions this data container's denied fields into deniedColumns without duplicates, since it
     * removes the names already held before adding. Any container that applies column security
     * turns clsEnabled back on.
     */
    private void mergeDeniedColumns(JReportEngine reportEngine, JetRptDataContainer dc) {
      if(reportEngine.getDoCLS(dc)) {
        Vector dCols = reportEngine.getDeniedFlds(dc);
        if(deniedColumns == null) {
          deniedColumns = new ArrayList(dCols);
        } else {
          Vector tmpCols= (Vector)dCols.clone();
          tmpCols.removeAll(deniedColumns);
          deniedColumns.addAll(tmpCols);
        }
        clsEnabled = true;
        
      }
      
    }
    
    /** 
     * Checks if column security needs to be applied 
     *   
     * @return whether column security needs to be applied or not.
     */
    public boolean doCLS() {
        return clsEnabled ;
    }
    
    /** Checks if all columns are denied for the requested user 
     * 
     * @return whether all columns are denied or not
     */
    public boolean denyAllColumns() {
        return denyAll;
    }
    
    /** 
     * Gets the columns denied to the requested user.
     * 
     * @return array of denied column names   
     */
    public String [] getDeniedColumns() {
        // Returns null, not an empty array, when nothing was collected.
        return deniedColumns==null?null:(String [])deniedColumns.toArray(new String[deniedColumns.size()]);            
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("doCls: ");
        buf.append(clsEnabled);
        buf.append(" denyAllColumns: ");
        buf.append(denyAll);
        buf.append("\ndeniedColumns: ");
        buf.append(deniedColumns);
        return buf.toString();
    }
}
