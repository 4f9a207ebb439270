/*
 * Exposes a BurstingSchemaInfo over RMI, exported on the configured port when it is built. The
 * name and the recipient info come back exactly as the delegate gives them. Both parameter lists
 * are rebuilt so that each element is a JRRemoteParamInfo wrapping the delegate's ParamInfo at the
 * same index.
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
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;

public class JRRemoteBurstingSchemaInfo extends UnicastRemoteObject 
	implements RemoteBurstingSchemaInfo
{
	BurstingSchemaInfo delegate = null; 
	
	public JRRemoteBurstingSchemaInfo(BurstingSchemaInfo _delegate)throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		delegate = _delegate;
	}
	
	public String getName()throws RemoteException
	{
		return delegate.getName();
	}

	public Vector getParamInfosByValueForRecipient(String recipien, String ruser, String rpwd) 
		throws RptServerException, RemoteException
	{
		// A null list from the delegate is returned as null, not as an empty Vector. An empty list
		// gives an empty Vector, and an element that is not a ParamInfo throws ClassCastException.
		// RptServerException from the delegate propagates to the caller unchanged.
		Vector localParamInfos = delegate.getParamInfosByValueForRecipient( recipien,  ruser,  rpwd);
		if( localParamInfos == null)
			return null;
		Vector result = new Vector( localParamInfos.size());
		for(int i=0; i<localParamInfos.size(); i++ ){
			result.add(new JRRemoteParamInfo( (ParamInfo)localParamInfos.get(i) ) );
		}
		return result;
	}

	public Vector getParamInfosForRecipient() 
		throws RemoteException
	{
		Vector localParamInfos = delegate.getParamInfosForRecipient();
		if( localParamInfos == null)
			return null;
		Vector result = new Vector( localParamInfos.size());
		for(int i=0; i<localParamInfos.size(); i++ ){
			result.add(new JRRemoteParamInfo( (ParamInfo)localParamInfos.get(i)));
		}
		return result;
	}
	
	/**
	 * Unlike the two parameter lists, the recipient info is returned without wrapping.
	 */
	public BurstingRecipientInfo getRecipientInfo()
		throws RemoteException
	{
		return this.delegate.getRecipientInfo();
	}
}
