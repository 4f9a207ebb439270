/*
 * Exposes a ReportSheetInfo to RMI clients by forwarding each call to the wrapped instance. Scalar
 * and array results pass straight through. Lists of ParamInfo and arrays of BurstingSchemaInfo are
 * rebuilt element by element in their own remote wrapper types, so callers receive the wrappers
 * instead of the local objects. The object is exported as soon as it is constructed.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ParamInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

public class JRRemoteReportSheetInfo extends UnicastRemoteObject implements RemoteReportSheetInfo
{
   /**
    * Set once by the constructor and never checked for null, so a null argument there makes every
    * later call throw NullPointerException.
    */
   private ReportSheetInfo reportSheetInfo = null;

   public JRRemoteReportSheetInfo(ReportSheetInfo inf) throws RemoteException
   {
      // The UnicastRemoteObject constructor exports this object on the port parsed from the
      // configured fixed RMI port; a port of 0 lets the RMI runtime choose any free port.
      super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
      reportSheetInfo = inf;
   }
   
   public String getName() throws RemoteException
   {
      return reportSheetInfo.getName();
   }

   public String getDisplayName() throws RemoteException
   {
      return reportSheetInfo.getDisplayName();
   }

   public String getDesc() throws RemoteException
   {
      return reportSheetInfo.getDesc();
   }

   public boolean isPrecisionSensitive() throws RemoteException
   {
      return reportSheetInfo.isPrecisionSensitive();
   }

   public String[] getFormatStyleGroups() throws RemoteException
   {
      return reportSheetInfo.getFormatStyleGroups();
   }

   public BurstingRecipientInfo getBurstingRecipientInfo() throws RemoteException
   {
      return reportSheetInfo.getBurstingRecipientInfo();
   }

   public boolean isBurstingReport() throws RemoteException
   {
      return reportSheetInfo.isBurstingReport();
   }

   public Vector getParamInfosForRecipient() throws RemoteException
   {
      Vector vRet = reportSheetInfo.getParamInfosForRecipient();
      // A null list from the delegate stays null, and an empty one yields an empty Vector.
      if (vRet == null)
         return null;
      
      Vector vResult = new Vector(vRet.size());
      // Each element must be a ParamInfo or the cast throws ClassCastException; for example, three
      // ParamInfo entries give a three-element Vector of JRRemoteParamInfo in the same order.
      for (int i = 0 ; i < vRet.size(); i ++)
         vResult.add(new JRRemoteParamInfo((ParamInfo)vRet.get(i)));
      
      return vResult;
   }
   
   public Vector getParamInfosByValueForRecipient(String reportName, String paramName, String paramValue) throws RptServerException, RemoteException
   {
      // Same wrapping as getParamInfosForRecipient; the three arguments reach the delegate
      // unchanged, and a RptServerException from it reaches the caller as thrown.
      Vector vRet = reportSheetInfo.getParamInfosByValueForRecipient(reportName, paramName, paramValue);
      if (vRet == null)
         return null;
      
      Vector vResult = new Vector(vRet.size());
      for (int i = 0; i < vRet.size(); i ++)
         vResult.add(new JRRemoteParamInfo((ParamInfo)vRet.get(i)));
      
      return vResult;
   }
   
   public RemoteBurstingSchemaInfo[] getBurstingSchemaInfos() throws RemoteException
   {
      BurstingSchemaInfo[] vRet = reportSheetInfo.getBurstingSchemaInfos();
      if (vRet == null)
         return null;
      
      // The result has the same length as the source, so index i of the result wraps index i of
      // the delegate's array; a null source returns null rather than an empty array.
      RemoteBurstingSchemaInfo[] vResult = new RemoteBurstingSchemaInfo[vRet.length];
      for (int i = 0; i < vRet.length; i ++)
         vResult[i] = new JRRemoteBurstingSchemaInfo(vRet[i]);
      
      return vResult;
   }

}
