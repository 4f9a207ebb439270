/*
 * Remote interface through which a caller creates the sub-tasks of a bursting job, registers a
 * completion listener, starts the sub-tasks or cancels them. Every call can fail with
 * RemoteException.
 */
package jet.server.schedule.bursting;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SubBurstingTaskController extends Remote {

    /**
     * 创建子任务
     */
    public void createSubTasks() throws RemoteException;

    /**
     * 开始执行子任务
     */
    public void startSubTasks() throws RemoteException;

    /**
     * 添加SubTaskControllerListener
     */
    public void addListener(SubTaskControllerListener listener) throws RemoteException;
    
    /**
     * 取消调度任务
     */
    public void stop() throws RemoteException;

}
