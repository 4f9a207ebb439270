package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 提供了 report set engine context 环境,由EngineRepository产生
 * 该接口主要是针对 RST 功能该扩展的要求提供的中间层
 */
public interface ReportSetEngine extends Remote  {
	/**
	 * save report
	 * @param isTempReport boolean temp report
	 * @param newReportName String 磁盘配额考虑后的同轨
	 * @param transferFile boolean 是否只传输 BMC and Rst File  只对 remote engine server 有效
	 * @throws Exception
	 * @return boolean: 是否存储成功
	 */
    public boolean save(boolean isTempReport,String newReportName,boolean onlyBmcFile,boolean transferFile) throws RemoteException, Exception;

	/**
	 * 当前rst版本将从内存和磁盘释放
	 * @param passed boolean
	 */
    public void free(boolean passed) throws RemoteException;
}
