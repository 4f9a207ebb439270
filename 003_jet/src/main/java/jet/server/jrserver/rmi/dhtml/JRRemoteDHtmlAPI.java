/*
 * Exposes a SimpleDHtmlAPI to remote callers over Java RMI. The object exports itself through
 * UnicastRemoteObject as it is built, and each remote method hands its arguments unchanged to the
 * wrapped delegate, then returns the delegate's result or lets its exception propagate. Only two
 * places hold logic of their own: the constructor, which picks the export port, and
 * getDHTMLToolkit, which wraps the delegate's toolkit once in a JRRemoteDHTMLToolkit and caches
 * it. For calls that arrive through an RMI stub, arguments such as the Hashtable parameter maps
 * and results such as char and byte arrays are serialized copies, so neither side sees the other's
 * later changes.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * Clients reach the reporting engine through a stub to this class rather than through the
 * SimpleDHtmlAPI itself. A concrete class must implement every RemoteDHtmlAPI method, so each
 * method added to that interface needs a forwarding method here with the same arguments and
 * declared exceptions. Most settings come in pairs of overloads, one without a key and one keyed
 * by a report id string. Both forms forward as they are, so any precedence between a plain value
 * and a per-report value is decided by the delegate.
 */
public class JRRemoteDHtmlAPI extends UnicastRemoteObject implements RemoteDHtmlAPI
{
  /**
   * The single target of every forwarding call. It is assigned only in the constructor and never
   * reassigned, so all remote clients of this exported object share one delegate and whatever
   * state it keeps.
   */
  private SimpleDHtmlAPI delegate = null;
  /**
   * Cache for the remote wrapper around the delegate's toolkit. It stays null until the first
   * getDHTMLToolkit call and is never replaced once set.
   */
  private RemoteDHTMLToolkit dhtmlToolkit = null;

  /**
   * Construction exports the object for remote calls. If the export fails, the failure surfaces as
   * the RemoteException declared here and no instance is returned.
   */
  public JRRemoteDHtmlAPI( SimpleDHtmlAPI api ) throws RemoteException
  {
    // Java requires the superclass constructor to run first, so the export happens on this line.
    // The port is the int that CSUtil.parseInt gives for the configured fixed RMI port, with 0 as
    // its second argument. A port of 0 lets the RMI runtime choose an anonymous port.
    super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
    // The api argument is stored as given, with no null check. A null value would only fail later,
    // with a NullPointerException at the first forwarded call.
    delegate = api;
  }

  /**
   * This class keeps no copy of the path. A value passed here is read back through getPath only as
   * far as the delegate stores it.
   */
  public void setPath(String path) throws RemoteException
  {
    this.delegate.setPath( path );
  }

  public String getPath() throws RemoteException
  {
    return this.delegate.getPath( );
  }

  /**
   * The interface method must also declare IOException, because an implementing method cannot add
   * checked exceptions. Any IOException from the delegate therefore reaches the remote caller as
   * is, next to RemoteException.
   */
  public void setURI(String uri) throws IOException, RemoteException
  {
    this.delegate.setURI( uri );
  }

  public String getURI() throws RemoteException
  {
    return this.delegate.getURI( );
  }

  /**
   * The resource URI and resource path have no matching setters in this class. Their values come
   * entirely from the delegate's own state.
   */
  public String getRscUri() throws RemoteException
  {
    return this.delegate.getRscUri( );
  }

  public String getRscPath() throws RemoteException
  {
    return this.delegate.getRscPath( );
  }

  /**
   * Skin name and locale travel together in one call, so the delegate receives both at once. Like
   * setURI, this method can pass an IOException back to the caller.
   */
  public void setSkins(String skin, String locale) throws IOException, RemoteException
  {
    this.delegate.setSkins( skin, locale );
  }

  public void setTitle(String title) throws RemoteException
  {
    this.delegate.setTitle( title );
  }

  public String getTitle() throws RemoteException
  {
    return this.delegate.getTitle( );
  }

  /**
   * This keyed overload and getTitle(String) below are separate calls to the delegate from the
   * unkeyed pair above. Setting one form here does not touch the other.
   */
  public void setTitle(String reportId, String title) throws RemoteException
  {
    this.delegate.setTitle( reportId, title );
  }

  public String getTitle(String reportId) throws RemoteException
  {
    return this.delegate.getTitle( reportId );
  }

  /**
   * Over RMI the styles array is serialized, so the delegate works on its own copy and later edits
   * to the caller's array do not reach it. getStyle likewise hands a remote caller a fresh copy.
   */
  public void setStyle(String[] styles) throws RemoteException
  {
    this.delegate.setStyle( styles );
  }

  public String[] getStyle() throws RemoteException
  {
    return this.delegate.getStyle( );
  }

  public void setHostName(String hostName) throws RemoteException
  {
    this.delegate.setHostName( hostName );
  }

  public String getHostName() throws RemoteException
  {
    return this.delegate.getHostName( );
  }

  /**
   * The two checkUser overloads differ in result. This one returns the delegate's int for a user
   * and password and may also throw RptServerException or IOException. The single-string form
   * returns a boolean and declares only RemoteException.
   */
  public int checkUser(String user, String password) throws RptServerException, IOException, RemoteException
  {
    return this.delegate.checkUser( user, password );
  }

  public boolean checkUser(String uriStr) throws RemoteException
  {
    return this.delegate.checkUser( uriStr );
  }

  /**
   * Expiry is requested by report id only. Nothing cached here is cleared, since the cached
   * toolkit wrapper is not tied to any report.
   */
  public void expire(String reportId) throws RemoteException
  {
    this.delegate.expire( reportId );
  }

  /**
   * The path setters forward one string each with no validation or normalization here, so empty or
   * null strings reach the delegate unchanged.
   */
  public void setJS_CSSPath(String jpath) throws RemoteException
  {
    this.delegate.setJS_CSSPath( jpath );
  }

  public String getJS_CSSPath() throws RemoteException
  {
    return this.delegate.getJS_CSSPath( );
  }

  public void setImagePath(String imgpath) throws RemoteException
  {
    this.delegate.setImagePath( imgpath );
  }

  public String getImagePath() throws RemoteException
  {
    return this.delegate.getImagePath( );
  }

  public void setHelpImagePath(String imgpath) throws RemoteException
  {
    this.delegate.setHelpImagePath( imgpath );
  }

  public String getHelpImagePath() throws RemoteException
  {
    return this.delegate.getHelpImagePath( );
  }

  /**
   * copyText returns characters and copyOctet returns bytes for the same report id and name. For a
   * remote caller the whole array is serialized into one reply, so large content is held in memory
   * on both ends.
   */
  public char[] copyText(String reportId, String name) throws IOException, RemoteException
  {
    return this.delegate.copyText( reportId, name );
  }

  public byte[] copyOctet(String reportId, String name) throws IOException, RemoteException
  {
    return this.delegate.copyOctet( reportId, name );
  }

  public char[] publishRptCss(String reportId)
    throws IOException, RemoteException
  {
    return this.delegate.publishRptCss( reportId );
  }

  /**
   * The page builders can raise RptServerException. RMI passes declared application exceptions to
   * the caller unwrapped, unlike transport failures, which arrive as RemoteException.
   */
  public char[] mainPage(String reportId)
    throws IOException, RptServerException, RemoteException
  {
    return this.delegate.mainPage( reportId );
  }

  /**
   * For a remote call the parms Hashtable is marshalled by value. Entries the delegate adds or
   * removes are not visible to the caller, so results come back only through the returned char
   * array.
   */
  public char[] welcomePage(String reportId, Hashtable parms)
    throws IOException, RptServerException, RemoteException
  {
    return this.delegate.welcomePage( reportId, parms );
  }

  /**
   * The delegate's Vector is returned as is. For the reply to a remote caller to be sent, the
   * Vector and its elements must be serializable. InvalidParameterException passes through
   * together with the other declared exceptions.
   */
  public Vector dispatch(String reportId, Hashtable parms)
    throws InvalidParameterException, RptServerException, IOException, RemoteException
  {
    return this.delegate.dispatch( reportId, parms );
  }

  /**
   * Only the delegate is told. Neither field here is cleared, so a later remote call still reaches
   * the same delegate, and whatever state survives is decided there.
   */
  public void destroy()
    throws RemoteException
  {
    this.delegate.destroy( );
  }

  /**
   * The debug switch is forwarded unchanged. This class logs nothing itself and does not read the
   * flag.
   */
  public void setDebug(boolean debug)
    throws RemoteException
  {
    this.delegate.setDebug( debug );
  }

  /**
   * Each feature flag from here on follows the same shape: a setter and a getter without a key,
   * plus a setter and a getter keyed by a report id. All four forward as they are. The order of
   * these methods in the class has no effect on behaviour.
   */
  public void setUserbarEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setUserbarEnabled( enabled );
  }

  public boolean isUserbarEnabled()
    throws RemoteException
  {
    return this.delegate.isUserbarEnabled( );
  }

  public void setUserbarEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setUserbarEnabled( reportId, enabled );
  }

  public boolean isUserbarEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isUserbarEnabled( reportId );
  }

  public void setTocEnabled( boolean enabled)
    throws RemoteException
  {
    this.delegate.setTocEnabled( enabled );
  }

  public boolean isTocEnabled()
    throws RemoteException
  {
    return this.delegate.isTocEnabled( );
  }

  public void setTocEnabled(String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setTocEnabled( reportId, enabled );
  }

  public boolean isTocEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isTocEnabled( reportId );
  }

  /**
   * The filter setters come before their getters, unlike the userbar and TOC groups. Each still
   * maps one to one onto the delegate method of the same name.
   */
  public void setFilterEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setFilterEnabled( enabled );
  }

  public void setFilterEnabled( String reportId, boolean enabled)
      throws RemoteException
  {
    this.delegate.setFilterEnabled( reportId,enabled );
  }

  public boolean isFilterEnabled()
    throws RemoteException
  {
    return this.delegate.isFilterEnabled( );
  }

  public boolean isFilterEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isFilterEnabled( reportId );
  }

  public void setSortEnabled( boolean enabled)
    throws RemoteException
  {
    this.delegate.setSortEnabled( enabled );
  }

  public void setSortEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setSortEnabled( reportId, enabled );
  }

  public boolean isSortEnabled()
    throws RemoteException
  {
    return this.delegate.isSortEnabled( );
  }

  public boolean isSortEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isSortEnabled( reportId );
  }

  /**
   * isSaveEnabled(String) appears further down, after the save-result methods, but it belongs to
   * this group and forwards in the same way.
   */
  public void setSaveEnabled( boolean enabled)
    throws RemoteException
  {
    this.delegate.setSaveEnabled( enabled );
  }

  public void setSaveEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setSaveEnabled( reportId, enabled );
  }

  public boolean isSaveEnabled()
    throws RemoteException
  {
    return this.delegate.isSaveEnabled( );
  }

  /**
   * Save-result is a separate flag from save, with its own four forwarding methods. Setting one
   * does not set the other in this class.
   */
  public void setSaveResultEnabled( boolean enabled)
    throws RemoteException
  {
    this.delegate.setSaveResultEnabled( enabled );
  }

  public void setSaveResultEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setSaveResultEnabled( reportId, enabled );
  }

  public boolean isSaveResultEnabled()
    throws RemoteException
  {
    return this.delegate.isSaveResultEnabled( );
  }

  public boolean isSaveResultEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isSaveResultEnabled( reportId );
  }

  public boolean isSaveEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isSaveEnabled( reportId );
  }

  public void setExportEnabled( boolean enabled)
    throws RemoteException
  {
    this.delegate.setExportEnabled( enabled );
  }

  public void setExportEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setExportEnabled( reportId, enabled );
  }

  public boolean isExportEnabled()
    throws RemoteException
  {
    return this.delegate.isExportEnabled( );
  }

  public boolean isExportEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isExportEnabled( reportId );
  }


  /**
   * Print, search, style, zoom and skin each follow the four-method pattern with no extra logic.
   * Any default value is the delegate's.
   */
  public void setPrintEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setPrintEnabled( enabled );
  }

  public void setPrintEnabled( String reportId, boolean enabled)
      throws RemoteException
  {
    this.delegate.setPrintEnabled( reportId,enabled );
  }

  public boolean isPrintEnabled()
    throws RemoteException
  {
    return this.delegate.isPrintEnabled( );
  }

  public boolean isPrintEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isPrintEnabled( reportId );
  }


  public void setSearchEnabled( boolean enabled)
    throws RemoteException
  {
    this.delegate.setSearchEnabled( enabled );
  }

  public void setSearchEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setSearchEnabled( reportId, enabled );
  }

  public boolean isSearchEnabled()
    throws RemoteException
  {
    return this.delegate.isSearchEnabled( );
  }

  public boolean isSearchEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isSearchEnabled( reportId );
  }

  public void setStyleEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setStyleEnabled( enabled );
  }

  public void setStyleEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setStyleEnabled( reportId, enabled );
  }

  public boolean isStyleEnabled()
    throws RemoteException
  {
    return this.delegate.isStyleEnabled( );
  }

  public boolean isStyleEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isStyleEnabled( reportId );
  }

  public void setZoomEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setZoomEnabled( enabled );
  }

  public void setZoomEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setZoomEnabled( reportId, enabled );
  }

  public boolean isZoomEnabled()
    throws RemoteException
  {
    return this.delegate.isZoomEnabled( );
  }

  public boolean isZoomEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isZoomEnabled( reportId );
  }

  public void setSkinEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setSkinEnabled( enabled );
  }

  public void setSkinEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setSkinEnabled( reportId, enabled );
  }

  public boolean isSkinEnabled()
    throws RemoteException
  {
    return this.delegate.isSkinEnabled( );
  }

  public boolean isSkinEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isSkinEnabled( reportId );
  }
  /**
   * The popup menu and drill flags match the other groups. Each boolean is passed through without
   * being stored here.
   */
  public void setPopupMenuEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setPopupMenuEnabled( enabled );
  }

  public void setPopupMenuEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setPopupMenuEnabled( reportId, enabled );
  }

  public boolean isPopupMenuEnabled()
    throws RemoteException
  {
    return this.delegate.isPopupMenuEnabled( );
  }

  public boolean isPopupMenuEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isPopupMenuEnabled( reportId );
  }
  public void setDrillEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setDrillEnabled( enabled );
  }

  public void setDrillEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setDrillEnabled( reportId, enabled );
  }

  public boolean isDrillEnabled()
    throws RemoteException
  {
    return this.delegate.isDrillEnabled( );
  }

  public boolean isDrillEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isDrillEnabled( reportId );
  }

  public void setRefreshEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setRefreshEnabled( enabled );
  }

  public void setRefreshEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setRefreshEnabled( reportId, enabled );
  }

  public boolean isRefreshEnabled()
    throws RemoteException
  {
    return this.delegate.isRefreshEnabled( );
  }

  public boolean isRefreshEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isRefreshEnabled( reportId );
  }

  public void setResetEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setResetEnabled( enabled );
  }

  public void setResetEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setResetEnabled( reportId, enabled );
  }

  public boolean isResetEnabled()
    throws RemoteException
  {
    return this.delegate.isResetEnabled( );
  }

  public boolean isResetEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isResetEnabled( reportId );
  }

  public void setUnredoEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setUnredoEnabled( enabled );
  }

  public void setUnredoEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setUnredoEnabled( reportId, enabled );
  }

  public boolean isUnredoEnabled()
    throws RemoteException
  {
    return this.delegate.isUnredoEnabled( );
  }

  public boolean isUnredoEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isUnredoEnabled( reportId );
  }

  /**
   * The navigation group has only three methods at this point. Its keyed getter,
   * isNavEnabled(String), comes later, after the advanced-user methods.
   */
  public void setNavEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setNavEnabled( enabled );
  }

  public void setNavEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setNavEnabled( reportId, enabled );
  }

  public boolean isNavEnabled()
    throws RemoteException
  {
    return this.delegate.isNavEnabled( );
  }

  public void setCreateEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setCreateEnabled( enabled );
  }

  public void setCreateEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setCreateEnabled( reportId, enabled );
  }

  public boolean isCreateEnabled()
    throws RemoteException
  {
    return this.delegate.isCreateEnabled( );
  }

  public boolean isCreateEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isCreateEnabled( reportId );
  }

  public void setMenuEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setMenuEnabled( enabled );
  }

  public void setMenuEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setMenuEnabled( reportId, enabled );
  }

  public boolean isMenuEnabled()
    throws RemoteException
  {
    return this.delegate.isMenuEnabled( );
  }

  public boolean isMenuEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isMenuEnabled( reportId );
  }

  public void setToolbarEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setToolbarEnabled( enabled );
  }

  public void setToolbarEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setToolbarEnabled( reportId, enabled );
  }

  public boolean isToolbarEnabled()
    throws RemoteException
  {
    return this.delegate.isToolbarEnabled( );
  }

  public boolean isToolbarEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isToolbarEnabled( reportId );
  }

  /**
   * Main-menu visibility exists only in the keyed form. No setter or getter without a report id is
   * offered for it.
   */
  public void setMainMenuVisible( String reportId, boolean visible)
    throws RemoteException
  {
    this.delegate.setMainMenuVisible( reportId, visible );
  }

  public boolean isMainMenuVisible(String reportId)
    throws RemoteException
  {
    return this.delegate.isMainMenuVisible( reportId );
  }

  /**
   * The advanced-user flag has both the unkeyed and the keyed pair and forwards like the other
   * feature flags.
   */
  public void setAdvanceUserEnabled( boolean enabled )
    throws RemoteException
  {
    this.delegate.setAdvanceUserEnabled( enabled );
  }

  public void setAdvanceUserEnabled( String reportId, boolean enabled)
    throws RemoteException
  {
    this.delegate.setAdvanceUserEnabled( reportId, enabled );
  }

  public boolean isAdvanceUserEnabled()
    throws RemoteException
  {
    return this.delegate.isAdvanceUserEnabled( );
  }

  public boolean isAdvanceUserEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isAdvanceUserEnabled( reportId );
  }

  public boolean isNavEnabled(String reportId)
    throws RemoteException
  {
    return this.delegate.isNavEnabled( reportId );
  }

  /**
   * Group-by-name visibility in the TOC has both forms. The TOC, toolbar, userbar and navibar
   * visibility settings below take a report id only.
   */
  public void setTocGroupbyNameVisible( boolean visible )
    throws RemoteException
  {
    this.delegate.setTocGroupbyNameVisible( visible );
  }

  public void setTocGroupbyNameVisible( String reportId, boolean visible )
    throws RemoteException
  {
    this.delegate.setTocGroupbyNameVisible( reportId, visible );
  }

  public boolean isTocGroupbyNameVisible()
    throws RemoteException
  {
    return this.delegate.isTocGroupbyNameVisible( );
  }

  public boolean isTocGroupbyNameVisible(String reportId)
    throws RemoteException
  {
    return this.delegate.isTocGroupbyNameVisible( reportId );
  }

  public void setTocVisible( String reportId, boolean visible )
    throws RemoteException
  {
    this.delegate.setTocVisible( reportId, visible );
  }

  public boolean isTocVisible(String reportId)
    throws RemoteException
  {
    return this.delegate.isTocVisible( reportId );
  }

  public void setToolbarVisible( String reportId, boolean visible )
    throws RemoteException
  {
    this.delegate.setToolbarVisible( reportId, visible );
  }

  public boolean isToolbarVisible(String reportId)
    throws RemoteException
  {
    return this.delegate.isToolbarVisible( reportId );
  }

  public void setUserbarVisible( String reportId, boolean visible )
    throws RemoteException
  {
    this.delegate.setUserbarVisible( reportId, visible );
  }

  public boolean isUserbarVisible(String reportId)
    throws RemoteException
  {
    return this.delegate.isUserbarVisible( reportId );
  }

  public void setNavibarVisible( String reportId, boolean visible )
    throws RemoteException
  {
    this.delegate.setNavibarVisible( reportId, visible );
  }

  public boolean isNavibarVisible(String reportId)
    throws RemoteException
  {
    return this.delegate.isNavibarVisible( reportId );
  }

  /**
   * The interval is passed unchanged with no range check here. Zero or negative values therefore
   * reach the delegate, and any IOException it throws propagates.
   */
  public void setRefreshInterval(String reportId, int interval)
    throws IOException, RemoteException
  {
    this.delegate.setRefreshInterval( reportId, interval );
  }

  public int getRefreshInterval(String reportId)
    throws RemoteException
  {
    return this.delegate.getRefreshInterval( reportId );
  }

  public boolean isLocalSave(String reportId)
    throws RemoteException
  {
    return this.delegate.isLocalSave( reportId );
  }

  public String getRstFileName(String reportId)
    throws RemoteException
  {
    return this.delegate.getRstFileName( reportId );
  }

  /**
   * The whole file content comes back as one byte array, serialized into the RMI reply.
   * getRstFileName above is a separate call and returns only a name.
   */
  public byte[] copyRstFile(String reportId)
    throws IOException, RemoteException
  {
    return this.delegate.copyRstFile( reportId );
  }

  /**
   * The type string is forwarded without interpretation, so the delegate alone decides which
   * values are reported as supported.
   */
  public boolean isSupport(String type)
    throws RemoteException
  {
    return this.delegate.isSupport( type );
  }

  public void setUserAgent(String userAgent)
    throws RemoteException
  {
    this.delegate.setUserAgent( userAgent );
  }

  /**
   * The fully qualified java.rmi.RemoteException is the same type as the imported RemoteException
   * used elsewhere.
   */
  public void addExpiryListener(String reportId)
          throws java.rmi.RemoteException {
    this.delegate.addExpiryListener( reportId );
  }

  public void setMainPage( String mainPage )
    throws RemoteException
  {
    this.delegate.setMainPage( mainPage );
  }

  public String getMainPage( )
    throws RemoteException
  {
    return this.delegate.getMainPage( );
  }

  /**
   * The report scroll value is an int passed through as is. The matching getter returns whatever
   * the delegate holds for that report id.
   */
  public void setReportScroll(String reportId, int reportScroll)
    throws RemoteException
  {
    this.delegate.setReportScroll( reportId, reportScroll );
  }

  public int getReportScroll(String reportId)
    throws RemoteException
  {
    return this.delegate.getReportScroll( reportId );
  }

  /**
   * The ignore-server-setting switch is forwarded in both directions. This class does not consult
   * it when forwarding any other call.
   */
  public void setIgnoreServerSetting( boolean ignoreServerSetting )
    throws RemoteException
  {
    this.delegate.setIgnoreServerSetting( ignoreServerSetting );
  }

  public boolean isIgnoreServerSetting()
    throws RemoteException
  {
    return this.delegate.isIgnoreServerSetting( );
  }

  /**
   * The user name goes straight to the delegate. A null or unknown user is handled, or rejected,
   * there.
   */
  public String getUserEncoding(String user)
      throws RemoteException {

    return this.delegate.getUserEncoding(user);
  }
  /**
   * Returns a remote wrapper around the delegate's toolkit. The wrapper is built on the first call
   * and reused after that, so the delegate's getDHTMLToolkit runs only while the cache is empty.
   * For example, the first call finds the field null, builds the wrapper and stores it; the second
   * call skips both steps and returns the same object.
   */
  public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException 
  {
    // Once the wrapper is cached, a different toolkit later returned by the delegate is not picked
    // up. The wrapper keeps the toolkit it was built with.
    if( this.dhtmlToolkit == null )
      this.dhtmlToolkit = new JRRemoteDHTMLToolkit( this.delegate.getDHTMLToolkit( ) );
    return this.dhtmlToolkit;
  }

  /**
   * Both of these methods are keyed by user. getReportName takes the report as an int, unlike the
   * String report ids used elsewhere, and both values pass through unchanged.
   */
  public int getOpenedReports(String user)
      throws RemoteException {
    return delegate.getOpenedReports(user);
  }

  public String getReportName(String user, int reportid)
      throws RemoteException {
    return delegate.getReportName(user, reportid);
  }

  /**
   * isFirstDetail, isLastDetail and isDetailReport each ask the delegate separately by report id.
   * Nothing here combines their answers.
   */
  public boolean isFirstDetail(java.lang.String reportId)
    throws java.rmi.RemoteException {
    return delegate.isFirstDetail(reportId);
  }

  public boolean isLastDetail(java.lang.String reportId)
    throws java.rmi.RemoteException {
    return delegate.isLastDetail(reportId);
  }

  public boolean isDetailReport(java.lang.String reportId)
    throws java.rmi.RemoteException {
    return this.delegate.isDetailReport(reportId);
  }

  /**
   * The folder and JSP path setters have no getters in this class. Their values can only be
   * observed through what the delegate later produces.
   */
  public void setJsFolder(java.lang.String path)
      throws java.rmi.RemoteException {
    this.delegate.setJsFolder(path);
  }

  public void setCssFolder(java.lang.String path)
      throws java.rmi.RemoteException {
    this.delegate.setCssFolder(path);
  }

  public void setImageFolder(java.lang.String path)
      throws java.rmi.RemoteException {
    this.delegate.setImageFolder(path);
  }

  public void setDHTMLJSPPath(java.lang.String path)
      throws java.rmi.RemoteException {
    this.delegate.setDHTMLJSPPath(path);
  }

  /**
   * Auto refresh has a pair keyed by user name rather than report id, and a pair without a key
   * further down.
   */
  public void setUserAutoRefresh(java.lang.String user, boolean refresh)
      throws java.rmi.RemoteException {
    this.delegate.setUserAutoRefresh(user,refresh);
  }

  public boolean getUserAutoRefresh(java.lang.String user)
      throws java.rmi.RemoteException {
    return this.delegate.getUserAutoRefresh(user);
  }

  public void setAutoRefresh(boolean refresh)
      throws java.rmi.RemoteException {
    this.delegate.setAutoRefresh(refresh);
  }

  public boolean getAutoRefresh()
      throws java.rmi.RemoteException {
    return this.delegate.getAutoRefresh();
  }


  public void setContextPath(String path) throws RemoteException {
    this.delegate.setContextPath( path );
  }

  
  /**
   * Unlike mainPage and welcomePage, which return char arrays, this page call returns a String.
   * The parms map is still copied for remote callers.
   */
  public String initMainPage(String reportId, Hashtable parms)
      throws java.io.IOException, RptServerException, RemoteException {
    return this.delegate.initMainPage(reportId, parms);
  }

  /**
   * The user is forwarded as the only key, and the delegate's String is returned unchanged.
   */
  public String getRSTRemoteFullPath(String user) throws RemoteException {
    return this.delegate.getRSTRemoteFullPath( user );
  }

  /**
   * For the frame flag, the keyed setter takes an argument named reportId, while the keyed
   * getter's argument is named user. Both are forwarded unchanged as plain keys.
   */
  public void setFrameEnabled(boolean enabled) throws RemoteException {
    this.delegate.setFrameEnabled(enabled);
  }

  public void setFrameEnabled(String reportId, boolean enabled) throws RemoteException{
    this.delegate.setFrameEnabled(reportId, enabled);
  }

  public boolean isFrameEnabled() throws RemoteException{
    return this.delegate.isFrameEnabled();
  }

  public boolean isFrameEnabled(String user) throws RemoteException{
    return this.delegate.isFrameEnabled(user);
  }

  /**
   * The error page has no getter here. The string is stored only by the delegate.
   */
  public void setErrorPage(String errorPage) throws RemoteException{
    this.delegate.setErrorPage(errorPage);
  }

  /**
   * Two customizeToolbar overloads exist, and the longer one adds a filterType string. The int and
   * boolean arguments are forwarded without checks, so their meaning and valid range are defined
   * by the delegate.
   */
  public void customizeToolbar(String reportId, int newReport, boolean next) throws RemoteException{
    this.delegate.customizeToolbar(reportId, newReport, next);
  }

  public void customizeToolbar(String reportId, int newReportId, boolean next, String filterType) throws RemoteException{
    this.delegate.customizeToolbar(reportId, newReportId, next, filterType);
  }

  /**
   * The report number is an int forwarded for the given report id. No range is enforced here.
   */
  public void setReportNum(String reportId, int reportNum) throws RemoteException{
    this.delegate.setReportNum(reportId, reportNum);
  }

  /**
   * Closing can fail with RptServerException or IOException, and either one reaches the remote
   * caller as declared.
   */
  public void closeDHTMLReport(String reportId, String name) throws RptServerException, IOException, RemoteException{
    this.delegate.closeDHTMLReport(reportId, name);
  }

  /**
   * The timeout is forwarded without a range check, so zero or negative values reach the delegate
   * as they are.
   */
  public void setReportTimeout(String reportId, int timeout) throws RemoteException{
    this.delegate.setReportTimeout(reportId, timeout);
  }

  public int getReportTimeout(String reportId) throws RemoteException{
    return this.delegate.getReportTimeout(reportId);
  }
  
  /**
   * For a remote caller the returned List is a serialized copy, so editing it does not change the
   * delegate's data. Its raw type means element types are not checked here.
   */
  public List getReportsId(String user) throws RemoteException
  {
	  return this.delegate.getReportsId(user);
  }

  public List getRuntimesId(String reportId) throws RemoteException
  {
	  return this.delegate.getRuntimesId(reportId);
  }
  
  /**
   * This overload passes the user, report name and report id together, while the one-argument form
   * above passes only the report id.
   */
  public List getRuntimesId(String user, String reportName, String reportId) throws RemoteException
  {
	  return this.delegate.getRuntimesId(user, reportName, reportId);
  }
  
  /**
   * The applyToOpenedReports boolean is forwarded for a single report id. Whatever it applies to
   * is decided by the delegate.
   */
  public void setApplyToOpenedReports(String reportId, boolean applyToOpenedReports) throws RemoteException{
    this.delegate.setApplyToOpenedReports(reportId, applyToOpenedReports);
  }

	/**
	 * The base runtime id is forwarded as a String, and the delegate's new id is returned without
	 * change.
	 */
	public String getNewOpenedRuntimeId(String baseRuntimeId) throws RemoteException{
		return delegate.getNewOpenedRuntimeId(baseRuntimeId);
	}
  
  /**
   * The enabled check takes an argument named sUserID, while the setter takes reportId. The sort,
   * filter and search sort-type methods that follow each forward an int type unchecked.
   */
  public void setDisplayNameSortEnabled(java.lang.String reportId,boolean enabled) throws RemoteException {
    delegate.setDisplayNameSortEnabled(reportId,enabled);
  }

  public boolean isDisplayNameSortEnabled(java.lang.String sUserID) throws RemoteException {
    return delegate.isDisplayNameSortEnabled(sUserID);
  }

  public void setSortDisplayNameSortType(java.lang.String reportId,int type) throws RemoteException {
    delegate.setSortDisplayNameSortType(reportId,type);
  }

  public int getSortDisplayNameSortType(java.lang.String reportId) throws RemoteException {
    return delegate.getSortDisplayNameSortType(reportId);
  }

  public void setFilterDisplayNameSortType(java.lang.String reportId,int type) throws RemoteException {
    delegate.setFilterDisplayNameSortType(reportId,type);
  }

  public int getFilterDisplayNameSortType(java.lang.String reportId) throws RemoteException {
    return delegate.getFilterDisplayNameSortType(reportId);
  }

  public void setSearchDisplayNameSortType(java.lang.String reportId,int type) throws RemoteException {
    delegate.setSearchDisplayNameSortType(reportId,type);
  }

  public int getSearchDisplayNameSortType(java.lang.String reportId) throws RemoteException {
    return delegate.getSearchDisplayNameSortType(reportId);
  }

  /**
   * The queue size and the maximum concurrency are read-only here and have no setters. Each call
   * returns the delegate's value at the time of that call.
   */
  public int getQueueSize() throws RemoteException
  {
      return this.delegate.getQueueSize();
  }

    public int getMaxConcurrent() throws RemoteException
    {
        return this.delegate.getMaxConcurrent();
    }

    @Override
    public boolean isRestrictAction(int sLicenseCode) throws RemoteException
    {
        return this.delegate.isRestrictAction(sLicenseCode);
    }

}
