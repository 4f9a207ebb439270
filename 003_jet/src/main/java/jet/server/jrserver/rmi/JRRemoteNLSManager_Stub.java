/*
 * Acts as the client-side proxy for a remote NLS manager: each public method sends its arguments
 * to the server object behind the inherited RemoteRef and hands back whatever the server returns.
 * A static initializer checks once whether RemoteRef offers the reflective invoke overload and
 * resolves one Method handle per interface operation. When that succeeds, every call passes its
 * Method, an Object array of arguments and a per-method hash. Otherwise a call opens a RemoteCall
 * by index into the operations table, writes its arguments in order, invokes, reads the result and
 * calls done. The useNewInvoke flag, the Method handles and the Class cache are static state
 * shared by all instances, and only the initializer sets them. In every method, runtime exceptions
 * and the declared checked exceptions pass through unchanged, and any other checked exception is
 * wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

/**
 * Implements RemoteNLSManager, so callers can hold it wherever that interface is expected.
 * Extending RemoteStub supplies the protected ref field that every method below calls through.
 */
public final class JRRemoteNLSManager_Stub
    extends RemoteStub
    implements RemoteNLSManager, Remote {
  /**
   * Operation descriptors indexed by the opnum argument of newCall on the older path. Each
   * method's index must equal its position here: getEncoding passes 10 and its signature is the
   * eleventh entry. Inserting or reordering entries would make the server run a different method
   * than the caller asked for.
   */
  private static final Operation[] operations = {
                        new Operation("java.util.Map getAllAvailableContentsFromReport(java.lang.String, java.lang.String, java.util.Locale)[]"),
                        new Operation("java.lang.String getAllSubReportsFromMainReportRealPath(java.lang.String, int, java.lang.String)[]"),
                        new Operation("jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(java.lang.String, int, java.util.Locale, java.lang.String)"),
                        new Operation("jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(java.lang.String, java.util.Locale)"),
                        new Operation("java.util.Map getAvailableContentsFromReport(java.lang.String, int, java.lang.String, int, java.util.Locale, java.lang.String)[]"),
                        new Operation("java.lang.String getAvailableEncoding()[]"),
                        new Operation("java.util.Locale getAvailableLocales()[]"),
                        new Operation("java.util.Locale getAvailableLocalesOfFontMaps(java.lang.String)[]"),
                        new Operation("java.util.Locale getAvailableLocalesOfReport(java.lang.String)[]"),
                        new Operation("java.util.Locale getAvailableLocalesOfReport(java.lang.String, int, java.lang.String)[]"),
                        new Operation("java.lang.String getEncoding(java.lang.String, int, java.util.Locale, java.lang.String)"),
                        new Operation("jet.server.jrc.resource.nls.NLSFontMap getFontMap(java.util.Locale, java.lang.String)"),
                        new Operation("java.util.Properties getGlobalNls(int, java.util.Locale)"),
                        new Operation("java.util.Map getParameterNamesMap(java.lang.String)"),
                        new Operation("boolean isNationalLanguageSupport(java.lang.String, int, java.lang.String)"),
                        new Operation("void removeFontMap(java.util.Locale, java.lang.String)"),
                        new Operation("void removeReportNLS(jet.server.jrc.resource.nls.NLSContent, java.lang.String)"),
                        new Operation("void saveGlobalNls(int, java.util.Locale, java.util.Properties)"),
                        new Operation("void saveReportNLS(jet.server.jrc.resource.nls.NLSContent, java.lang.String)"),
                        new Operation("void setFontMap(jet.server.jrc.resource.nls.NLSFontMap, java.lang.String)")
                    };
  
  /**
   * Passed with every newCall on the older path so the receiving side can tell whether both ends
   * share the same interface. The reflective path never uses it; each method supplies its own hash
   * there instead.
   */
  private static final long interfaceHash = 7105974956192057380L;
  /**
   * Fixes the stub's serialized class identity, so stubs passed between JVMs deserialize as the
   * same class.
   */
  private static final long serialVersionUID = 2;
  /**
   * Selects the calling protocol for every method of every instance. It defaults to false and is
   * written only by the static initializer.
   */
  private static boolean useNewInvoke;
  /**
   * Reflective handles for the interface methods, numbered like the operations table. They are
   * read only when useNewInvoke is true. If the initializer falls back, some of them may be left
   * null.
   */
  private static Method $method_getAllAvailableContentsFromReport_0;
  private static Method $method_getAllSubReportsFromMainReportRealPath_1;
  private static Method $method_getAvailableCategoryContents_2;
  private static Method $method_getAvailableCategoryContents_3;
  private static Method $method_getAvailableContentsFromReport_4;
  private static Method $method_getAvailableEncoding_5;
  private static Method $method_getAvailableLocales_6;
  private static Method $method_getAvailableLocalesOfFontMaps_7;
  private static Method $method_getAvailableLocalesOfReport_8;
  private static Method $method_getAvailableLocalesOfReport_9;
  private static Method $method_getEncoding_10;
  private static Method $method_getFontMap_11;
  private static Method $method_getGlobalNls_12;
  private static Method $method_getParameterNamesMap_13;
  private static Method $method_isNationalLanguageSupport_14;
  private static Method $method_removeFontMap_15;
  private static Method $method_removeReportNLS_16;
  private static Method $method_saveGlobalNls_17;
  private static Method $method_saveReportNLS_18;
  private static Method $method_setFontMap_19;
  
  /**
   * Lazily filled Class cache used only by the initializer. Each lookup reuses the cached object
   * or loads it by name and stores it, so String, for example, is loaded on its first use and
   * reused for every later parameter list.
   */
  static Class class$java$rmi$server$RemoteRef;
  static Class array$Ljava$lang$Object;
  static Class class$jet$server$intf$jrs$RemoteNLSManager;
  static Class class$java$lang$String;
  static Class class$java$util$Locale;
  static Class class$jet$server$jrc$resource$nls$NLSContent;
  static Class class$java$util$Properties;
  static Class class$jet$server$jrc$resource$nls$NLSFontMap;
  static Class class$java$rmi$Remote;
  static Class class$java$lang$reflect$Method;
  static {
    // Runs once, at class initialization. A NoSuchMethodException from any getMethod call below
    // lands in the catch and selects the older protocol, whether it comes from the RemoteRef probe
    // or from an interface lookup.
    try {
      // the 1.2 stub protocol is used only if RemoteRef offers invoke(Remote, Method, Object[], long)
      Class remoteRefClass = class$java$rmi$server$RemoteRef != null ? class$java$rmi$server$RemoteRef : loadClass("java.rmi.server.RemoteRef");
      class$java$rmi$server$RemoteRef = remoteRefClass;
      // Parameter types of invoke(Remote, Method, Object[], long). The last slot is the primitive
      // long class, so the probe matches only that exact overload and not one taking a Long.
      Class[] invokeParams = new Class[4];
      Class remoteClass = class$java$rmi$Remote != null ? class$java$rmi$Remote : loadClass("java.rmi.Remote");
      class$java$rmi$Remote = remoteClass;
      invokeParams[0] = remoteClass;
      Class methodClass = class$java$lang$reflect$Method != null ? class$java$lang$reflect$Method : loadClass("java.lang.reflect.Method");
      class$java$lang$reflect$Method = methodClass;
      invokeParams[1] = methodClass;
      Class objectArrayClass = array$Ljava$lang$Object != null ? array$Ljava$lang$Object : loadClass("[Ljava.lang.Object;");
      array$Ljava$lang$Object = objectArrayClass;
      invokeParams[2] = objectArrayClass;
      invokeParams[3] = long.class;
      // The returned Method is discarded; only whether getMethod throws matters.
      remoteRefClass.getMethod("invoke", invokeParams);
      // Set before the interface lookups. If one of those then throws NoSuchMethodException, the
      // catch resets the flag to false, so a partly filled set of Method handles is never used for
      // calls.
      useNewInvoke = true;
      // Each block from here builds the exact parameter type list of one interface method and
      // resolves it on RemoteNLSManager. getMethod matches types exactly, so each list must match
      // the interface signature slot for slot.
      Class allContentsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = allContentsOwner;
      Class[] allContentsParams = new Class[3];
      Class allContentsParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = allContentsParam0;
      allContentsParams[0] = allContentsParam0;
      Class allContentsParam1 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = allContentsParam1;
      allContentsParams[1] = allContentsParam1;
      Class allContentsParam2 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = allContentsParam2;
      allContentsParams[2] = allContentsParam2;
      $method_getAllAvailableContentsFromReport_0 = allContentsOwner.getMethod("getAllAvailableContentsFromReport", allContentsParams);
      Class subReportsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = subReportsOwner;
      Class[] subReportsParams = new Class[3];
      Class subReportsParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = subReportsParam0;
      subReportsParams[0] = subReportsParam0;
      // The int parameter is given as int.class; Integer.class would not match the method, and the
      // lookup would throw and switch everything to the older path.
      subReportsParams[1] = int.class;
      Class subReportsParam2 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = subReportsParam2;
      subReportsParams[2] = subReportsParam2;
      $method_getAllSubReportsFromMainReportRealPath_1 = subReportsOwner.getMethod("getAllSubReportsFromMainReportRealPath", subReportsParams);
      Class categoryContentsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = categoryContentsOwner;
      Class[] categoryContentsParams = new Class[4];
      Class categoryContentsParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = categoryContentsParam0;
      categoryContentsParams[0] = categoryContentsParam0;
      categoryContentsParams[1] = int.class;
      Class categoryContentsParam2 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = categoryContentsParam2;
      categoryContentsParams[2] = categoryContentsParam2;
      Class categoryContentsParam3 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = categoryContentsParam3;
      categoryContentsParams[3] = categoryContentsParam3;
      $method_getAvailableCategoryContents_2 = categoryContentsOwner.getMethod("getAvailableCategoryContents", categoryContentsParams);
      Class localeCategoryContentsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = localeCategoryContentsOwner;
      // The second getAvailableCategoryContents overload differs only in its parameter list. It
      // gets its own handle and index 3, separate from the four-argument form at index 2.
      Class[] localeCategoryContentsParams = new Class[2];
      Class localeCategoryContentsParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = localeCategoryContentsParam0;
      localeCategoryContentsParams[0] = localeCategoryContentsParam0;
      Class localeCategoryContentsParam1 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = localeCategoryContentsParam1;
      localeCategoryContentsParams[1] = localeCategoryContentsParam1;
      $method_getAvailableCategoryContents_3 = localeCategoryContentsOwner.getMethod("getAvailableCategoryContents", localeCategoryContentsParams);
      Class reportContentsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = reportContentsOwner;
      Class[] reportContentsParams = new Class[6];
      Class reportContentsParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = reportContentsParam0;
      reportContentsParams[0] = reportContentsParam0;
      reportContentsParams[1] = int.class;
      Class reportContentsParam2 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = reportContentsParam2;
      reportContentsParams[2] = reportContentsParam2;
      reportContentsParams[3] = int.class;
      Class reportContentsParam4 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = reportContentsParam4;
      reportContentsParams[4] = reportContentsParam4;
      Class reportContentsParam5 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = reportContentsParam5;
      reportContentsParams[5] = reportContentsParam5;
      $method_getAvailableContentsFromReport_4 = reportContentsOwner.getMethod("getAvailableContentsFromReport", reportContentsParams);
      Class encodingsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = encodingsOwner;
      // A zero-length type array looks up the no-argument method. The matching call later passes
      // null instead of an argument array.
      Class[] encodingsParams = new Class[0];
      $method_getAvailableEncoding_5 = encodingsOwner.getMethod("getAvailableEncoding", encodingsParams);
      Class localesOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = localesOwner;
      Class[] localesParams = new Class[0];
      $method_getAvailableLocales_6 = localesOwner.getMethod("getAvailableLocales", localesParams);
      Class fontMapLocalesOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = fontMapLocalesOwner;
      Class[] fontMapLocalesParams = new Class[1];
      Class fontMapLocalesParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = fontMapLocalesParam0;
      fontMapLocalesParams[0] = fontMapLocalesParam0;
      $method_getAvailableLocalesOfFontMaps_7 = fontMapLocalesOwner.getMethod("getAvailableLocalesOfFontMaps", fontMapLocalesParams);
      Class reportLocalesOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = reportLocalesOwner;
      Class[] reportLocalesParams = new Class[1];
      Class reportLocalesParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = reportLocalesParam0;
      reportLocalesParams[0] = reportLocalesParam0;
      $method_getAvailableLocalesOfReport_8 = reportLocalesOwner.getMethod("getAvailableLocalesOfReport", reportLocalesParams);
      Class typedReportLocalesOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = typedReportLocalesOwner;
      Class[] typedReportLocalesParams = new Class[3];
      Class typedReportLocalesParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = typedReportLocalesParam0;
      typedReportLocalesParams[0] = typedReportLocalesParam0;
      typedReportLocalesParams[1] = int.class;
      Class typedReportLocalesParam2 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = typedReportLocalesParam2;
      typedReportLocalesParams[2] = typedReportLocalesParam2;
      $method_getAvailableLocalesOfReport_9 = typedReportLocalesOwner.getMethod("getAvailableLocalesOfReport", typedReportLocalesParams);
      Class encodingOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = encodingOwner;
      Class[] encodingParams = new Class[4];
      Class encodingParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = encodingParam0;
      encodingParams[0] = encodingParam0;
      encodingParams[1] = int.class;
      Class encodingParam2 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = encodingParam2;
      encodingParams[2] = encodingParam2;
      Class encodingParam3 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = encodingParam3;
      encodingParams[3] = encodingParam3;
      $method_getEncoding_10 = encodingOwner.getMethod("getEncoding", encodingParams);
      Class getFontMapOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = getFontMapOwner;
      Class[] getFontMapParams = new Class[2];
      Class getFontMapParam0 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = getFontMapParam0;
      getFontMapParams[0] = getFontMapParam0;
      Class getFontMapParam1 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = getFontMapParam1;
      getFontMapParams[1] = getFontMapParam1;
      $method_getFontMap_11 = getFontMapOwner.getMethod("getFontMap", getFontMapParams);
      Class getGlobalNlsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = getGlobalNlsOwner;
      Class[] getGlobalNlsParams = new Class[2];
      // getGlobalNls starts with an int, so slot 0 is the primitive class and needs no cache
      // lookup; only the Locale slot goes through the cache.
      getGlobalNlsParams[0] = int.class;
      Class getGlobalNlsParam1 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = getGlobalNlsParam1;
      getGlobalNlsParams[1] = getGlobalNlsParam1;
      $method_getGlobalNls_12 = getGlobalNlsOwner.getMethod("getGlobalNls", getGlobalNlsParams);
      Class paramNamesOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = paramNamesOwner;
      Class[] paramNamesParams = new Class[1];
      Class paramNamesParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = paramNamesParam0;
      paramNamesParams[0] = paramNamesParam0;
      $method_getParameterNamesMap_13 = paramNamesOwner.getMethod("getParameterNamesMap", paramNamesParams);
      Class nlsSupportOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = nlsSupportOwner;
      Class[] nlsSupportParams = new Class[3];
      Class nlsSupportParam0 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = nlsSupportParam0;
      nlsSupportParams[0] = nlsSupportParam0;
      nlsSupportParams[1] = int.class;
      Class nlsSupportParam2 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = nlsSupportParam2;
      nlsSupportParams[2] = nlsSupportParam2;
      $method_isNationalLanguageSupport_14 = nlsSupportOwner.getMethod("isNationalLanguageSupport", nlsSupportParams);
      Class removeFontMapOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = removeFontMapOwner;
      Class[] removeFontMapParams = new Class[2];
      Class removeFontMapParam0 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = removeFontMapParam0;
      removeFontMapParams[0] = removeFontMapParam0;
      Class removeFontMapParam1 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = removeFontMapParam1;
      removeFontMapParams[1] = removeFontMapParam1;
      $method_removeFontMap_15 = removeFontMapOwner.getMethod("removeFontMap", removeFontMapParams);
      Class removeReportNlsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = removeReportNlsOwner;
      Class[] removeReportNlsParams = new Class[2];
      // NLSContent and NLSFontMap are resolved by name through the same cache. If either cannot be
      // loaded, loadClass throws NoClassDefFoundError, which the catch below does not handle, so
      // class initialization fails instead of falling back.
      Class removeReportNlsParam0 = class$jet$server$jrc$resource$nls$NLSContent != null ? class$jet$server$jrc$resource$nls$NLSContent : loadClass("jet.server.jrc.resource.nls.NLSContent");
      class$jet$server$jrc$resource$nls$NLSContent = removeReportNlsParam0;
      removeReportNlsParams[0] = removeReportNlsParam0;
      Class removeReportNlsParam1 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = removeReportNlsParam1;
      removeReportNlsParams[1] = removeReportNlsParam1;
      $method_removeReportNLS_16 = removeReportNlsOwner.getMethod("removeReportNLS", removeReportNlsParams);
      Class saveGlobalNlsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = saveGlobalNlsOwner;
      Class[] saveGlobalNlsParams = new Class[3];
      saveGlobalNlsParams[0] = int.class;
      Class saveGlobalNlsParam1 = class$java$util$Locale != null ? class$java$util$Locale : loadClass("java.util.Locale");
      class$java$util$Locale = saveGlobalNlsParam1;
      saveGlobalNlsParams[1] = saveGlobalNlsParam1;
      Class saveGlobalNlsParam2 = class$java$util$Properties != null ? class$java$util$Properties : loadClass("java.util.Properties");
      class$java$util$Properties = saveGlobalNlsParam2;
      saveGlobalNlsParams[2] = saveGlobalNlsParam2;
      $method_saveGlobalNls_17 = saveGlobalNlsOwner.getMethod("saveGlobalNls", saveGlobalNlsParams);
      Class saveReportNlsOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = saveReportNlsOwner;
      Class[] saveReportNlsParams = new Class[2];
      Class saveReportNlsParam0 = class$jet$server$jrc$resource$nls$NLSContent != null ? class$jet$server$jrc$resource$nls$NLSContent : loadClass("jet.server.jrc.resource.nls.NLSContent");
      class$jet$server$jrc$resource$nls$NLSContent = saveReportNlsParam0;
      saveReportNlsParams[0] = saveReportNlsParam0;
      Class saveReportNlsParam1 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = saveReportNlsParam1;
      saveReportNlsParams[1] = saveReportNlsParam1;
      $method_saveReportNLS_18 = saveReportNlsOwner.getMethod("saveReportNLS", saveReportNlsParams);
      Class setFontMapOwner = class$jet$server$intf$jrs$RemoteNLSManager != null ? class$jet$server$intf$jrs$RemoteNLSManager : loadClass("jet.server.intf.jrs.RemoteNLSManager");
      class$jet$server$intf$jrs$RemoteNLSManager = setFontMapOwner;
      Class[] setFontMapParams = new Class[2];
      Class setFontMapParam0 = class$jet$server$jrc$resource$nls$NLSFontMap != null ? class$jet$server$jrc$resource$nls$NLSFontMap : loadClass("jet.server.jrc.resource.nls.NLSFontMap");
      class$jet$server$jrc$resource$nls$NLSFontMap = setFontMapParam0;
      setFontMapParams[0] = setFontMapParam0;
      Class setFontMapParam1 = class$java$lang$String != null ? class$java$lang$String : loadClass("java.lang.String");
      class$java$lang$String = setFontMapParam1;
      setFontMapParams[1] = setFontMapParam1;
      $method_setFontMap_19 = setFontMapOwner.getMethod("setFontMap", setFontMapParams);
    } catch (NoSuchMethodException noSuchMethodException) {
      // Any missing method, on RemoteRef or on the interface, makes every call on every instance
      // use newCall with the operations table and interfaceHash.
      useNewInvoke = false;
    }
  }
  
  /**
   * Leaves the inherited ref unset. A stub made this way must have its reference restored, as
   * RemoteObject deserialization does, before any method is called.
   */
  public JRRemoteNLSManager_Stub() {
    /* empty */
  }
  
  /**
   * Stores the reference that every method below sends its calls through.
   */
  public JRRemoteNLSManager_Stub(RemoteRef remoteRef) {
    super(remoteRef);
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError, an Error rather than a checked exception. It
   * therefore escapes the initializer's NoSuchMethodException handler instead of silently
   * selecting a protocol.
   */
  static Class loadClass(String string) {
    try {
      return Class.forName(string);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    }
  }
  
  /**
   * Forwards path, name and locale to the remote method and returns the Map array that the server
   * sends back. ReadFailureException and UnknownResource raised remotely reach the caller
   * unchanged.
   */
  public Map[]
      getAllAvailableContentsFromReport
      (String path, String name, Locale locale)
      throws RemoteException, ReadFailureException, UnknownResource {
    try {
      // Reflective path. The arguments go in declaration order, and the long is the per-method
      // hash that RemoteRef.invoke takes to name the operation. The cast expects a Map array from
      // the server.
      if (useNewInvoke)
	return (Map[]) ref.invoke(this, $method_getAllAvailableContentsFromReport_0, new Object[] { path, name, locale }, -3594824853651676645L);
      // Older path: index 0 picks the first operations entry, and the call carries the interface
      // hash.
      RemoteCall remotecall = ref.newCall(this, operations, 0, interfaceHash);
      try {
	// Arguments must be written in the order the server reads them: path, then name, then locale.
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	out.writeObject(name);
	out.writeObject(locale);
      } catch (IOException ioexception) {
	// MarshalException is a RemoteException, so it leaves through the RemoteException clause below
	// rather than being wrapped as undeclared.
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      // Sends the call and waits for the reply. An exception thrown by the server method is
      // rethrown here, before any result is read.
      ref.invoke(remotecall);
      Map[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Map[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	// Runs even when reading or casting the result fails, so RemoteRef can clean up or reuse the
	// call's connection in every outcome.
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ReadFailureException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Same two-path pattern, returning the remote String array. The int type is boxed on the
   * reflective path and written with writeInt on the older one.
   */
  public String[]
      getAllSubReportsFromMainReportRealPath
      (String path, int type, String name)
      throws RemoteException, NoPrivilegeException, UnknownResource {
    try {
      if (useNewInvoke)
	return (String[]) ref.invoke(this, $method_getAllSubReportsFromMainReportRealPath_1, new Object[] { path, new Integer(type), name }, 3351270880755898039L);
      RemoteCall remotecall = ref.newCall(this, operations, 1, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	// writeInt sends the raw int: type 3 travels as four bytes, not as a serialized Integer
	// object.
	out.writeInt(type);
	out.writeObject(name);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      String[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (String[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Forwards path, type, locale and name and returns the NLSContent object produced remotely. Its
   * thrown set includes IOException as well as the resource-related exceptions.
   */
  public NLSContent
      getAvailableCategoryContents
      (String path, int type, Locale locale, String name)
      throws IOException, RemoteException, NoPrivilegeException,
	     UnknownResource {
    try {
      if (useNewInvoke)
	return (NLSContent) ref.invoke(this, $method_getAvailableCategoryContents_2, new Object[] { path, new Integer(type), locale, name }, 8124198595321176736L);
      // Index 2 is this four-argument overload and index 3 is the two-argument one below. Swapping
      // them would send the wrong argument layout.
      RemoteCall remotecall = ref.newCall(this, operations, 2, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	out.writeInt(type);
	out.writeObject(locale);
	out.writeObject(name);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      NLSContent result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (NLSContent) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Two-argument overload of getAvailableCategoryContents, sending string and locale. Its thrown
   * set has no NoPrivilegeException, so its catch list is shorter than that of the four-argument
   * form.
   */
  public NLSContent getAvailableCategoryContents(String string,
						 Locale locale)
      throws IOException, RemoteException, UnknownResource {
    try {
      if (useNewInvoke)
	return (NLSContent) ref.invoke(this, $method_getAvailableCategoryContents_3, new Object[] { string, locale }, 4858348158613200155L);
      RemoteCall remotecall = ref.newCall(this, operations, 3, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	// string first and then locale, the parameter order recorded in operations entry 3.
	out.writeObject(string);
	out.writeObject(locale);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      NLSContent result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (NLSContent) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Six arguments, two of them ints. Both paths keep the declared order path, type, subPath,
   * subType, locale, name and return a Map array.
   */
  public Map[]
      getAvailableContentsFromReport
      (String path, int type, String subPath, int subType, Locale locale,
       String name)
      throws RemoteException, ReadFailureException, NoPrivilegeException,
	     UnknownResource {
    try {
      if (useNewInvoke)
	return (Map[]) ref.invoke(this, $method_getAvailableContentsFromReport_4, new Object[] { path, new Integer(type), subPath, new Integer(subType), locale, name }, -4082092155275973012L);
      RemoteCall remotecall = ref.newCall(this, operations, 4, interfaceHash);
      try {
	// Objects and primitives are interleaved in one stream. Writing subType before subPath would
	// shift every later read on the receiving side.
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	out.writeInt(type);
	out.writeObject(subPath);
	out.writeInt(subType);
	out.writeObject(locale);
	out.writeObject(name);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      Map[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Map[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ReadFailureException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * No arguments. The reflective call passes null in place of an argument array, and the older
   * path never opens the output stream.
   */
  public String[] getAvailableEncoding() throws RemoteException {
    try {
      if (useNewInvoke)
	return (String[]) ref.invoke(this, $method_getAvailableEncoding_5, null, -6214921279449837836L);
      RemoteCall remotecall = ref.newCall(this, operations, 5, interfaceHash);
      // Nothing is written before invoke; the call carries only the operation index 5 and the
      // interface hash.
      ref.invoke(remotecall);
      String[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (String[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Returns the Locale array from the remote side. If the reply has another type, the cast throws
   * ClassCastException, a runtime exception that passes through after done has run.
   */
  public Locale[] getAvailableLocales() throws RemoteException {
    try {
      if (useNewInvoke)
	return (Locale[]) ref.invoke(this, $method_getAvailableLocales_6, null, 3704470049897186320L);
      RemoteCall remotecall = ref.newCall(this, operations, 6, interfaceHash);
      ref.invoke(remotecall);
      Locale[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Locale[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Sends one String and receives a Locale array. Only RemoteException is declared, so any checked
   * exception the server raises is wrapped in UnexpectedException.
   */
  public Locale[] getAvailableLocalesOfFontMaps(String string)
      throws RemoteException {
    try {
      if (useNewInvoke)
	return (Locale[]) ref.invoke(this, $method_getAvailableLocalesOfFontMaps_7, new Object[] { string }, 6749867679171064597L);
      RemoteCall remotecall = ref.newCall(this, operations, 7, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(string);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      Locale[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Locale[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * One-argument overload using index 8 and its own hash. The three-argument overload below uses
   * index 9, and the two must stay distinct.
   */
  public Locale[] getAvailableLocalesOfReport(String string)
      throws RemoteException, UnknownResource {
    try {
      if (useNewInvoke)
	return (Locale[]) ref.invoke(this, $method_getAvailableLocalesOfReport_8, new Object[] { string }, -2326679686131269920L);
      RemoteCall remotecall = ref.newCall(this, operations, 8, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(string);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      Locale[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Locale[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Three-argument overload at index 9: path, then type as a primitive int, then name. Unlike the
   * one-argument form, it also passes NoPrivilegeException through.
   */
  public Locale[]
      getAvailableLocalesOfReport
      (String path, int type, String name)
      throws RemoteException, NoPrivilegeException, UnknownResource {
    try {
      if (useNewInvoke)
	return (Locale[]) ref.invoke(this, $method_getAvailableLocalesOfReport_9, new Object[] { path, new Integer(type), name }, -1354567489482807472L);
      RemoteCall remotecall = ref.newCall(this, operations, 9, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	out.writeInt(type);
	out.writeObject(name);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      Locale[] result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Locale[]) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Returns a single String from the remote getEncoding. On both paths the four arguments go in
   * the order path, type, locale, name.
   */
  public String
      getEncoding
      (String path, int type, Locale locale, String name)
      throws IOException, RemoteException, NoPrivilegeException,
	     UnknownResource {
    try {
      if (useNewInvoke)
	return (String) ref.invoke(this, $method_getEncoding_10, new Object[] { path, new Integer(type), locale, name }, -3376996016009023528L);
      RemoteCall remotecall = ref.newCall(this, operations, 10, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	// type is written as a primitive between two objects, matching the int slot in the parameter
	// list resolved for getEncoding.
	out.writeInt(type);
	out.writeObject(locale);
	out.writeObject(name);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      String result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (String) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Here the Locale comes before the String, the reverse of the report methods, and the writes
   * below follow that order.
   */
  public NLSFontMap getFontMap(Locale locale, String string)
      throws RemoteException {
    try {
      if (useNewInvoke)
	return (NLSFontMap) ref.invoke(this, $method_getFontMap_11, new Object[] { locale, string }, -2675090089717036158L);
      RemoteCall remotecall = ref.newCall(this, operations, 11, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(locale);
	out.writeObject(string);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      NLSFontMap result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (NLSFontMap) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Returns the Properties object the server gives for i and locale. i is boxed for the reflective
   * call and written with writeInt on the older one.
   */
  public Properties getGlobalNls(int i, Locale locale)
      throws RemoteException {
    try {
      if (useNewInvoke)
	return (Properties) ref.invoke(this, $method_getGlobalNls_12, new Object[] { new Integer(i), locale }, 7081913087035846621L);
      RemoteCall remotecall = ref.newCall(this, operations, 12, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	// The stream begins with the primitive, so an int of 0 is still sent as four bytes before the
	// locale object.
	out.writeInt(i);
	out.writeObject(locale);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      Properties result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Properties) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Returns a single Map rather than an array, and the casts on both paths match that.
   */
  public Map getParameterNamesMap(String string) throws RemoteException {
    try {
      if (useNewInvoke)
	return (Map) ref.invoke(this, $method_getParameterNamesMap_13, new Object[] { string }, 5062247843397338000L);
      RemoteCall remotecall = ref.newCall(this, operations, 13, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(string);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      Map result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	result = (Map) in.readObject();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } catch (ClassNotFoundException classnotfoundexception) {
	throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * The reflective invoke returns the primitive result wrapped in a Boolean, which booleanValue
   * unwraps.
   */
  public boolean
      isNationalLanguageSupport
      (String path, int type, String name)
      throws RemoteException, NoPrivilegeException, UnknownResource {
    try {
      if (useNewInvoke)
	return ((Boolean) ref.invoke(this, $method_isNationalLanguageSupport_14, new Object[] { path, new Integer(type), name }, 1289718006992000023L)).booleanValue();
      RemoteCall remotecall = ref.newCall(this, operations, 14, interfaceHash);
      try {
	ObjectOutput out = remotecall.getOutputStream();
	out.writeObject(path);
	out.writeInt(type);
	out.writeObject(name);
      } catch (IOException ioexception) {
	throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      boolean result;
      try {
	ObjectInput in = remotecall.getInputStream();
 
	// readBoolean reads the primitive directly and cannot raise ClassNotFoundException, so only
	// IOException is caught here.
	result = in.readBoolean();
      } catch (IOException ioexception) {
	throw new UnmarshalException("error unmarshalling return", ioexception);
      } finally {
	ref.done(remotecall);
      }
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Void operation. The reflective result is ignored, and the older path reads no return value,
   * calling done right after invoke.
   */
  public void removeFontMap(Locale locale, String string)
      throws RemoteException {
    try {
      if (useNewInvoke)
	ref.invoke(this, $method_removeFontMap_15, new Object[] { locale, string }, 6424491112701460969L);
      else {
	RemoteCall remotecall = ref.newCall(this, operations, 15,
					    interfaceHash);
	try {
	  ObjectOutput out = remotecall.getOutputStream();
	  out.writeObject(locale);
	  out.writeObject(string);
	} catch (IOException ioexception) {
	  throw new MarshalException("error marshalling arguments",
				     ioexception);
	}
	ref.invoke(remotecall);
	// Reached only when invoke returns normally; an exception from invoke goes straight to the
	// outer clauses.
	ref.done(remotecall);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Sends an NLSContent object and a String and expects no result. IOException,
   * NoPrivilegeException and UnknownResource from the server pass through unchanged.
   */
  public void
      removeReportNLS
      (NLSContent nlscontent, String string)
      throws IOException, RemoteException, NoPrivilegeException,
	     UnknownResource {
    try {
      if (useNewInvoke)
	ref.invoke(this, $method_removeReportNLS_16, new Object[] { nlscontent, string }, -5156963779218446017L);
      else {
	RemoteCall remotecall = ref.newCall(this, operations, 16,
					    interfaceHash);
	try {
	  ObjectOutput out = remotecall.getOutputStream();
	  // The content object is written with writeObject. If it cannot be serialized, writeObject
	  // throws an IOException, and the call fails with MarshalException before anything reaches
	  // the server.
	  out.writeObject(nlscontent);
	  out.writeObject(string);
	} catch (IOException ioexception) {
	  throw new MarshalException("error marshalling arguments",
				     ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Sends the same int and locale pair that getGlobalNls takes, plus a Properties object, with the
   * int written first on the older path. Only RemoteException is declared.
   */
  public void saveGlobalNls
      (int i, Locale locale, Properties properties)
      throws RemoteException {
    try {
      if (useNewInvoke)
	ref.invoke(this, $method_saveGlobalNls_17, new Object[] { new Integer(i), locale, properties }, 4959881057311506948L);
      else {
	RemoteCall remotecall = ref.newCall(this, operations, 17,
					    interfaceHash);
	try {
	  ObjectOutput out = remotecall.getOutputStream();
	  out.writeInt(i);
	  out.writeObject(locale);
	  out.writeObject(properties);
	} catch (IOException ioexception) {
	  throw new MarshalException("error marshalling arguments",
				     ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Same argument shape as removeReportNLS, but it uses index 18 and a different hash, so the
   * server runs the save operation instead of the remove.
   */
  public void
      saveReportNLS
      (NLSContent nlscontent, String string)
      throws IOException, RemoteException, NoPrivilegeException,
	     UnknownResource {
    try {
      if (useNewInvoke)
	ref.invoke(this, $method_saveReportNLS_18, new Object[] { nlscontent, string }, 6210060957916230831L);
      else {
	RemoteCall remotecall = ref.newCall(this, operations, 18,
					    interfaceHash);
	try {
	  ObjectOutput out = remotecall.getOutputStream();
	  out.writeObject(nlscontent);
	  out.writeObject(string);
	} catch (IOException ioexception) {
	  throw new MarshalException("error marshalling arguments",
				     ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (NoPrivilegeException e) {
      throw e;
    } catch (UnknownResource e) {
      throw e;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
  /**
   * Last entry of the operations table, index 19. It sends an NLSFontMap and a String and returns
   * nothing.
   */
  public void setFontMap(NLSFontMap nlsfontmap, String string)
      throws RemoteException {
    try {
      if (useNewInvoke)
	ref.invoke(this, $method_setFontMap_19, new Object[] { nlsfontmap, string }, 4733233218541164168L);
      else {
	RemoteCall remotecall = ref.newCall(this, operations, 19,
					    interfaceHash);
	try {
	  ObjectOutput out = remotecall.getOutputStream();
	  out.writeObject(nlsfontmap);
	  out.writeObject(string);
	} catch (IOException ioexception) {
	  throw new MarshalException("error marshalling arguments",
				     ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception exception) {
      // UnexpectedException is itself a RemoteException, so callers of this method see nothing
      // beyond RemoteException and runtime exceptions.
      throw new UnexpectedException("undeclared checked exception",
				    exception);
    }
  }
  
}
