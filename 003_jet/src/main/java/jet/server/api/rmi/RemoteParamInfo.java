/*
 * Declares remote queries on one report parameter: its name, type and prompt, its default value
 * and limits, its value options and display values, its links to other parameters, and its
 * cascading levels. Because the interface extends Remote, every method can throw RemoteException,
 * so each getter is a network call when reached through a stub. Several queries come in pairs, one
 * taking a Locale and one without it, and setLocale and getLocale also keep a locale on the object
 * itself. check is the only method that also declares RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.RptServerException;

public interface RemoteParamInfo extends Remote {
   public String getName() throws RemoteException;

   public String getType() throws RemoteException;

   public String getPrompt() throws RemoteException;

   public void setLocale(Locale loc) throws RemoteException;

   public Locale getLocale() throws RemoteException;

   public String getDefaultValue() throws RemoteException;

   public boolean isColumn() throws RemoteException;

   public boolean isDistinct() throws RemoteException;

   public boolean isRequired() throws RemoteException;

   /**
    * Returns a raw Vector, so the signature does not fix the element type and callers must cast;
    * the overload on the next method omits the Locale argument.
    */
   public Vector getValueOptions(Locale locale) throws RemoteException;

   public Vector getValueOptions() throws RemoteException;

   public Vector getDisplayValues(Locale locale) throws RemoteException;

   public Vector getDisplayValues() throws RemoteException;

   public void setEncoding(String encoding) throws RemoteException;

   public void setValue(String value) throws RemoteException;

   public String getMaxLimit(Locale locale) throws RemoteException;

   public String getMaxLimit() throws RemoteException;

   public String getMinLimit(Locale locale) throws RemoteException;

   public String getMinLimit() throws RemoteException;

   public String getUserFormat() throws RemoteException;

   public String getDefaultDateFormat() throws RemoteException;

   public boolean isParameters() throws RemoteException;

   public boolean isReferedBy() throws RemoteException;

   public Vector getReferedBy() throws RemoteException;

   public boolean isReferOther() throws RemoteException;

   public String getBoundSQL() throws RemoteException;

   public boolean isDynamicDateParameter() throws RemoteException;

   /**
    * Takes a long index together with a Locale; the one-argument form below drops the Locale.
    */
   public String getDynamicDisplayValue(long lIndex, Locale loc)
         throws RemoteException;

   public String getDynamicDisplayValue(long lIndex) throws RemoteException;

   public boolean isHideParameterWhenSingleValueReturn()
         throws RemoteException;

   /**
    * Returns a two-dimensional String array; this signature does not fix its row and column
    * layout.
    */
   public String[][] getBooleanLiteral() throws RemoteException;

   public boolean isMultiple() throws RemoteException;
   
   public boolean isAllowAll() throws RemoteException;

   public boolean isCascading() throws RemoteException;

   public String getPreviousLevel() throws RemoteException;

   public String getNextLevel() throws RemoteException;

   public boolean isSetAsParameter() throws RemoteException;

   public boolean isAllowTypeIn() throws RemoteException;

   /**
    * Returns an int code; this interface does not define what each value means.
    */
   public int getWhenOutOfRange() throws RemoteException;

   /**
    * Takes and returns String arrays, unlike check below, which takes all values in a single
    * String.
    */
   public String[] detectInvalidValues(String[] values) throws RemoteException;

   /**
    * The only method in this interface that declares RptServerException besides RemoteException,
    * so callers must handle both.
    */
   public void check(String values) throws RptServerException, RemoteException;
}
