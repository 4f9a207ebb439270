/*
 * Declares remote queries on a loaded report: its sheets, parameter descriptions and their order,
 * style groups, languages, data sources, page security, export ability, and bundled image, font
 * and subreport files. Most queries come in two forms, one without a sheet index and one that
 * takes an int iSheetIndex; the form without an index leaves the choice of sheet to the
 * implementation. Results are raw Vectors, Maps and arrays whose element types the signatures do
 * not fix. getCurrentReportSheet returns another remote object, RemoteReportSheetInfo, rather than
 * plain data, so calls on it also cross the network.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;

public interface RemoteReportInfo extends Remote {
   public Vector getReportSheetInfos() throws RemoteException;

   public Vector getReportSheetInfos(int iSheetIndex) throws RemoteException;

   public Vector getParamInfos() throws RemoteException;

   public Vector getParamInfos(int iSheetIndex) throws RemoteException;

   /**
    * The ByParam and ByValue lookups each take a parameter name, a value and a language String; an
    * extra int selects the sheet.
    */
   public Vector getParamInfosByParam(String paramName, String paramValue,
         String language) throws RemoteException;

   public Vector getParamInfosByParam(String paramName, String paramValue,
         String language, int iSheetIndex) throws RemoteException;

   public Vector getParamInfosByValue(String paramName, String paramValue,
         String language) throws RemoteException;

   public Vector getParamInfosByValue(String paramName, String paramValue,
         String language, int iSheetIndex) throws RemoteException;

   /**
    * Differs from the other ByValue overloads by taking several values as a String array, and it
    * has no form without a sheet index.
    */
   public Vector getParamInfosByValue(String paramName, String[] params,
         String language, int iSheetIndex) throws RemoteException;

   public boolean hasReportParam() throws RemoteException;

   public boolean hasReportParam(int iSheetIndex) throws RemoteException;

   public Map getSheetParamNames(int iSheetIndex) throws RemoteException;

   public RemoteReportSheetInfo getCurrentReportSheet() throws RemoteException;

   public RemoteReportSheetInfo getCurrentReportSheet(int iSheetIndex)
         throws RemoteException;

   public String getParamEngineId() throws RemoteException;

   public String getParamEngineId(int iSheetIndex) throws RemoteException;

   /**
    * Takes an engine id String, in the same form that getParamEngineId returns.
    */
   public void removeParamEngineById(String engineId) throws RemoteException;

   public Vector getAvailableGroupFields() throws RemoteException;

   public Vector getOrderOfParams() throws RemoteException;

   public Vector getOrderOfParams(int iSheetIndex) throws RemoteException;

   public Vector getStyleGroupInfos() throws RemoteException;

   public Vector getStyleGroupInfos(int iSheetIndex) throws RemoteException;

   public Vector getBooleanColumns() throws RemoteException;

   public Vector getAvailableLanguages() throws RemoteException;

   public Vector getAvailableLanguages(int iSheetIndex) throws RemoteException;

   public boolean hasPageSecurity() throws RemoteException;

   public boolean hasPageSecurity(int iSheetIndex) throws RemoteException;

   public boolean canExportDHTMLResult() throws RemoteException;

   public boolean canExportDHTMLResult(int iSheetIndex) throws RemoteException;

   public String getDefaultStyleGroupName() throws RemoteException;

   public String getDefaultStyleGroupName(int iSheetIndex)
         throws RemoteException;

   public Vector getReportImageFiles() throws RemoteException;

   public Vector getReportFontFiles() throws RemoteException;

   public Vector getReportSubreports() throws RemoteException;

   public String[] getAllDataSource() throws RemoteException;

   public String[] getAllDataSource(int iSheetIndex) throws RemoteException;

   /**
    * isPortletPreferred is the only query in this interface that declares RptServerException
    * alongside RemoteException.
    */
   public boolean isPortletPreferred() throws RptServerException,
         RemoteException;

   /**
    * Takes an explicit sheet index and the values as Properties, and reports its outcome as a
    * String return value; it declares no RptServerException.
    */
   public String validateParameter(int sheetIndex, Properties props)
         throws RemoteException;
}
