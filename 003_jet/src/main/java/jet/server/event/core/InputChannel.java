/*
 * Declares a remote receiver that takes one untyped object per put call.
 */
package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Where the router delivers the events a subscriber's filter accepts.
 */
public interface InputChannel extends Remote
{
	public void put(Object data) throws RemoteException;
}
