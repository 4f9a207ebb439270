/*
 * Keeps one client's session: its id, times, attributes and cookie. The constructor registers the
 * session with its SessionContextImpl, which returns the id, and writes that id into the cookie
 * value. After invalidate removes it from the context, most accessors throw IllegalStateException;
 * isValid, the max-inactive-interval pair and the cookie accessors still work. Binding and
 * unbinding an attribute notifies values that implement HttpSessionBindingListener.
 */
package server.servlet.http;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

/**
 * @see HttpServer
 * @see SessionContextImpl
 */
public class HttpSessionImpl implements HttpSession {
	// A unique session identifier, assigned by the session context;
	// it is also used as the cookie value
	private String id;
	/**
	 * Times are milliseconds from System.currentTimeMillis; lastAccessed starts equal to
	 * creationTime and changes only through setLastAccessedTime.
	 */
	private long creationTime;
	private long lastAccessed;
	// Name/value pairs bound to this session
	private Hashtable attributes=new Hashtable();
	private SessionContextImpl sessionContext;
	// whether cookie support has been determined, and its result
	private boolean cookieSupportDetermined;
	private boolean cookieSupported;
	// this session's cookie
	private Cookie cookie;
	// determines if this session is new (only one request)

	private boolean newSession;
	/**
	 * Cleared once by invalidate and never set back; most public methods check it first.
	 */
	private boolean valid;
	/**
	 * Stored and returned only, starting at 0; no method in this class acts on it.
	 */
	private int maxInactiveInterval;
	public HttpSessionImpl(SessionContextImpl sessionContext,Cookie cookie) {
		creationTime=System.currentTimeMillis();
		lastAccessed=creationTime;
		this.sessionContext=sessionContext;
		cookieSupportDetermined=false;
		this.cookie=cookie;
		// setSession has to run before the cookie is filled in, because it supplies the id.
		this.id=sessionContext.setSession(this);
		cookie.setValue(id);
		this.newSession=true;
		this.valid=true;
	}

	/**
	 * Set this Session to be a new or already existing Session
	 */
	public void setNew(boolean b) {
		this.newSession=b;
	}

	/**
	 * Set this Session to support cookies or not
	 */
	public void setCookieSupported(boolean what) {
		cookieSupportDetermined=true;
		this.cookieSupported=what;
	}

	/**
	 * Set last accessed time
	 */
	public void setLastAccessedTime() {
		lastAccessed=System.currentTimeMillis();
	}

	public Cookie getCookie() {
		return cookie;
	}
	/**
	 * Has this session's cookie support been determined yet?
	 */
	public boolean isCookieSupportDetermined() {
		if (this.valid) {
			new IllegalStateException("Attempt to access an invalidated session");
		}
		return cookieSupportDetermined;
	}
	/**
	 * @return always true if this session is valid
	 */
	public boolean isUsingCookies() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}
		return true;
	}

	/**
	 * Is this session new (one request) or already existing?
	 */
	public boolean isNew() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}
		return this.newSession;
	}

	/**
	* @return always false if this session is valid
	 */

	public boolean isUsingUrlRewriting() {

		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		return false;

	}

	public String getId() {

		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		return this.id;

	}

	public HttpSessionContext getSessionContext() {

		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		return this.sessionContext;

	}

	public long getCreationTime() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}
		return this.creationTime;
	}

	public long getLastAccessedTime() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}
		return this.lastAccessed;
	}

	public void invalidate() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		// The context forgets the id before the flag is cleared; calling invalidate a second time
		// throws because valid is already false.
		sessionContext.removeSession(id);
		valid=false;
	}

	public void putValue(String name,Object value) {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		// Replacing a value unbinds the old one first, so the old listener gets valueUnbound
		// before the new one gets valueBound; Hashtable rejects a null value with
		// NullPointerException.
		removeValue(name); // do just in case we already have an existing value
		attributes.put(name,value);
		if (value instanceof HttpSessionBindingListener) {
			((HttpSessionBindingListener)value).valueBound(new HttpSessionBindingEvent(this,name));
		}
	}

	public java.lang.Object getValue(java.lang.String name) {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		return attributes.get(name);
	}

	public void removeValue(String name) {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		Object old=attributes.get(name);
		if (old!=null) {
			attributes.remove(name);
		}
		// Only a value that was actually stored under the name is told it was unbound.
		if (old instanceof HttpSessionBindingListener) {
			((HttpSessionBindingListener)old).valueUnbound(new HttpSessionBindingEvent(this,name));
		}
	}

	public String[] getValueNames() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		// Names are copied into a new array sized from the table, in Hashtable enumeration order,
		// which is not fixed.
		String[] tmp=new String[attributes.size()];
		int idx=0;
		for (Enumeration e=attributes.keys();e.hasMoreElements();) {
			tmp[ idx++ ]=(String)e.nextElement();
		}
		return tmp;
	}

	public boolean isValid() {
		return valid;
	}


	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(int i){
		this.maxInactiveInterval=i;
	}

	/**
	 * The attribute methods delegate to the value methods, so they share the same validity check
	 * and listener notifications.
	 */
	public Object getAttribute(java.lang.String str) {
		return getValue(str);
	}

	public Enumeration getAttributeNames() {
		if (!valid) {
			throw new IllegalStateException("Attempt to access an invalidated session");
		}

		return attributes.keys();
	}

	public void setAttribute(java.lang.String str,java.lang.Object obj) {
		putValue(str,obj);
	}

	public void removeAttribute(java.lang.String str) {
		removeValue(str);
	}


	public ServletContext getServletContext() {
		return null;
	}

}
