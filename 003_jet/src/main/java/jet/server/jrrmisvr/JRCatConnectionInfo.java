/*
 * Implements CatConnectionInfo by forwarding each getter to the RemoteCatConnectionInfo given to
 * the constructor and returning its value unchanged. A RemoteException is logged and the getter
 * returns null, so callers cannot tell a failed call from a remote null. Nothing is cached here;
 * every call goes to the remote side.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.CatConnectionInfo;
import jet.server.api.rmi.RemoteCatConnectionInfo;

/**
 * 封装catalog connection对象.
 * 
 */

public class JRCatConnectionInfo implements CatConnectionInfo {
	/**
	 * Set once by the constructor; all getters read through it.
	 */
	private RemoteCatConnectionInfo remote = null;

	public JRCatConnectionInfo(RemoteCatConnectionInfo remoteCat) {
		remote = remoteCat;
	}

	@Override
	public String getType() {
		String returnValue = null;
		try {
			returnValue = remote.getType();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getName() {
		String returnValue = null;
		try {
			returnValue = remote.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getDesc() {
		String returnValue = null;
		try {
			returnValue = remote.getDesc();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getURL() {
		String returnValue = null;
		try {
			returnValue = remote.getURL();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getJdbcDriver() {
		String returnValue = null;
		try {
			returnValue = remote.getJdbcDriver();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getUser() {
		String returnValue = null;
		try {
			returnValue = remote.getUser();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	/**
	 * Fetched from the remote object on each call and returned as a plain String.
	 */
	@Override
	public String getPassword() {
		String returnValue = null;
		try {
			returnValue = remote.getPassword();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getClassName() {
		String returnValue = null;
		try {
			returnValue = remote.getClassName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	/**
	 * URI, XSD and root-name values come back as the remote side gives them, with the same
	 * null-on-failure rule.
	 */
	@Override
	public String getURIValue() {
		String returnValue = null;
		try {
			returnValue = remote.getURIValue();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getXSDValue() {
		String returnValue = null;
		try {
			returnValue = remote.getXSDValue();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

	@Override
	public String getRootName() {
		String returnValue = null;
		try {
			returnValue = remote.getRootName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return returnValue;
	}

}
