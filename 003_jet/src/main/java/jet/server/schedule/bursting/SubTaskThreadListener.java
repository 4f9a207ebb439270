/*
 * Sub task threads report their end by index, with an error message, whether they used shared
 * data, and a block name. getSharedData hands out a schema's data blocks and may fail remotely.
 */
package jet.server.schedule.bursting;

import java.rmi.RemoteException;

import jet.dataengine.api.DataBlock;

/**
 * Follows the sub task threads of a bursting report: told when each ends, it gives them the data
 * they share and the schemas chosen for the run.
 */
public interface SubTaskThreadListener {
	public void subTaskFinished(int threadIndex, String errorMessage, boolean withSharedData, String blockName);

	public DataBlock[] getSharedData(String schemaName) throws RemoteException, Exception;

	public String[] getSelectedSchemas();
}
