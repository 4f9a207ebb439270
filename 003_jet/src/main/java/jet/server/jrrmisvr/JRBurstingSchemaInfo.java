/*
 * Implements BurstingSchemaInfo over a RemoteBurstingSchemaInfo. getName and getRecipientInfo
 * return the remote result as is, while the two parameter queries copy the remote Vector into a
 * new one with each element wrapped in a JRParamInfo. A RemoteException is logged and the method
 * returns null.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;
import jet.server.api.rmi.RemoteParamInfo;

public class JRBurstingSchemaInfo implements BurstingSchemaInfo {
	RemoteBurstingSchemaInfo remote = null;
	public JRBurstingSchemaInfo(RemoteBurstingSchemaInfo burstingSchemaInfo) {
		this.remote = burstingSchemaInfo;
	}
	
	@Override
	public String getName() {
		String ret = null;
		try {
			ret = remote.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	@Override
	public Vector getParamInfosByValueForRecipient(String recipientGroup, String paramType, String value)
			throws RptServerException {
		Vector rst = null;
		try {
			rst = remote.getParamInfosByValueForRecipient(recipientGroup, paramType, value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
		if(rst == null) {
			return null;
		}
		// Each element must be a RemoteParamInfo or the cast throws ClassCastException; order and
		// size are kept.
		Vector rst1 = new Vector(rst.size());
		for(int i = 0; i < rst.size(); i++){
			JRParamInfo info = new JRParamInfo((RemoteParamInfo)rst.get(i));
			rst1.add(info);
		}
		return rst1;
	}

	@Override
	public Vector getParamInfosForRecipient() {
		Vector rst = null;
		try {
			rst =remote.getParamInfosForRecipient();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// After a failed call rst is still null, so this check also covers that case.
		if(rst == null) {
			return null;
		}
		Vector rst1 = new Vector(rst.size());
		for(int i = 0; i < rst.size(); i++){
			JRParamInfo info = new JRParamInfo((RemoteParamInfo)rst.get(i));
			rst1.add(info);
		}
		return rst1;
	}

	@Override
	public BurstingRecipientInfo getRecipientInfo() {
		BurstingRecipientInfo ret = null;
		try {
			ret = remote.getRecipientInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

}
