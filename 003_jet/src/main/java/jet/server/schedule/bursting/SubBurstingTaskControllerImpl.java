/*
 * Runs a bursting job as a fixed set of sub-tasks, each built from a copy of the parent task's
 * properties and run in its own thread, and reports back once all of them have finished. The
 * caller registers a listener, then calls createSubTasks and then startSubTasks. Each thread calls
 * subTaskFinished when it is done. That method gathers error text and shared-data block names, and
 * when the last slot is cleared it releases all state and notifies the listener once.
 * getSharedData lets sub-tasks fetch engine data blocks, cached per name. stop halts running
 * threads and releases state without notifying anyone.
 */
package jet.server.schedule.bursting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.dataengine.api.DataBlock;
import jet.server.ServerEnv;
import jet.server.intf.engine.EngineContext;
import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.PublishRptTask;

/**
 * Bursting. SubBursting时的Controller of SubTasks
 * <p>
 * 基本的SubBursting步骤如下：
 * <p>
 * <br>1)createSubTasks()创建Bursting的子任务.
 * <br>2)getSelectedSchemas()获得组任务选中的Schema
 * <br>3)startSubTasks()使得任务开始运行.
 * <br>4)通过Callback.subTaskFinished()获得都哪些任务结束了.
 * <br>5)getSharedData()向子任务提供共享数据
 * <br>6)所有子任务结束或调用stop()后,清空内存
 */
public class SubBurstingTaskControllerImpl extends UnicastRemoteObject implements SubBurstingTaskController, SubTaskThreadListener {

    private EngineContext engineContext = null;
    private Properties properties = null;
    private JRTaskManager taskManager = null;
    private boolean cloneData = false;
    private SubBurstingTaskThread[] taskThreads = null;
    /**
     * Caches loaded block arrays per name. quit clears the cache and sets it to null.
     */
    private Hashtable sharedDataCache = new Hashtable();
    private SubTaskControllerListener listener = null;
    /**
     * Collects error text from finished sub-tasks, separated by commas.
     */
    private StringBuffer message = new StringBuffer();
    private boolean hasSharedData = false;
    private String sharedDataBlocks = "";
    
    private boolean stopped = false;
    
    private String[] selectedSchemas = null;

    /**
     * 创建SubBurstingTaskController
     */
    public SubBurstingTaskControllerImpl(EngineContext engineContext, Properties properties, JRTaskManager taskManager, String[] selectedSchemas, boolean cloneData) throws RemoteException {
        // The export port is parsed from the server's fixed RMI port setting. When the parsed
        // value is 0, RMI exports the object on an anonymous port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.engineContext = engineContext;
        this.properties = properties;
        this.taskManager = taskManager;
        this.cloneData = cloneData;
        this.selectedSchemas = selectedSchemas;
    }

    /**
     * 创建SubTask.
     */
    public void createSubTasks() throws RemoteException {
        initTaskThreads();
        for (int i = 0; i < taskThreads.length; i++) {
            // Each sub-task gets its own clone of the parent properties, with the bursting flag
            // and task ID removed, so it does not inherit them.
            Properties proCopy = (Properties) this.properties.clone();
            proCopy.remove("jrs.is_bursting_task");
            proCopy.remove("jrs.task_id");
            PublishRptTask subTask = BurstingTaskUtil.createSubTask(proCopy, this.taskManager, this.engineContext, this.cloneData, false);
            taskThreads[i] = new SubBurstingTaskThread(subTask);
        }
    }

    private void initTaskThreads() {
        // The sub-task count is fixed at two. subTaskFinished treats any non-null slot as a thread
        // still running.
        int count = 2;
        this.taskThreads = new SubBurstingTaskThread[count];
    }

    /**
     * 开始子任务
     */
    public void startSubTasks() {
        for (int i = 0; i < this.taskThreads.length; i++) {
        	// The slot index is attached before start, so each thread reports the index that
        	// subTaskFinished clears. createSubTasks must run first, or taskThreads is null.
        	this.taskThreads[i].attachListener(i, this);
        	this.taskThreads[i].start();
        }
    }

    /**
     * 当一个子任务线程结束时执行
     */
    public void subTaskFinished(int threadIndex, String errorMessage, boolean withSharedData, String blockName) {
    	// After stop, late callbacks return at once because the state has already been released.
    	if (stopped)  //被调用了stop方法, 不再处理回调了
    		return;
        //是否还有子线程在运行
        boolean anyRunning = false;
        // errorMessage must not be null, and an empty string means the sub-task succeeded. For
        // example, failures "A" and then "B" build the message "A,B".
        if (errorMessage.length() != 0) {
            //子任务出错
            if (message.length() > 0) {
                message.append(",");
            }
            message.append(errorMessage);
        }

        if (withSharedData) {
        	hasSharedData = true;
            // Each name is prefixed with CRLF, so "x" and then "y" give "\r\nx\r\ny".
            sharedDataBlocks = sharedDataBlocks + "\r\n" + blockName;
        }
        
        ServiceLogger.logDebug(6600207, new Object[] { new Integer(threadIndex), errorMessage, new Boolean(withSharedData) }, 6);

        // The slot is cleared and the survivors are scanned under one lock, so only the call that
        // clears the last slot sees anyRunning as false.
        synchronized (this.taskThreads) {
            //去除一个子线程
            this.taskThreads[threadIndex] = null;

            //查看所有的子线程是否结束了.
            for (int i = 0; i < this.taskThreads.length; i++) {
                if (taskThreads[i] != null) {
                    anyRunning = true;
                    break;
                }
            }
        }

        //所有的线程都结束了
        if (!anyRunning) {
            ServiceLogger.logDebug(5600208, 5);
            // quit runs before the listener is told, so the state is already released when
            // subTasksFinished arrives. addListener must have been called, or this dereferences a
            // null listener.
            this.quit();
            try {
                // The first argument reports whether any sub-task failed, judged by whether any
                // error text was collected.
                this.listener.subTasksFinished(message.length() > 0, message.toString(), this.hasSharedData,
                        this.sharedDataBlocks);

            } catch (RemoteException e) {
                // A remote failure is only logged, and the listener is dropped either way, so it
                // is never notified twice.
                ServiceLogger.logError(2600200, e.getMessage(), 2);
                ServiceLogger.logError(e, 3);
            }
            this.listener = null;
        }
    }

    private void quit() {
        this.engineContext = null;
        // The Properties object is the one passed to the constructor, so clearing it empties the
        // caller's copy too. After quit, createSubTasks and getSharedData can no longer run.
        this.properties.clear();
        this.properties = null;
        this.taskManager = null;
        this.taskThreads = null;
        this.sharedDataCache.clear();
        this.sharedDataCache = null;
    }

    /**
     * 添加一个SubTaskControllerListener
     */
    public void addListener(SubTaskControllerListener listener) throws RemoteException {
        this.listener = listener;
    }

    /**
     * 获取共享数据,已加载过的从缓存中返回
     */
    public DataBlock[] getSharedData(String esrName) throws RemoteException, Exception {
        // Every caller asking for the same name gets the same cached array instance.
        if (this.sharedDataCache.containsKey(esrName)) {
            //如果数据已经存在了,直接返回
            return (DataBlock[]) this.sharedDataCache.get(esrName);
        }
        DataBlock[] dataBlocks = loadSharedData(esrName);
        this.sharedDataCache.put(esrName, dataBlocks);
        return dataBlocks;
    }

    /**
     * 加载共享数据
     */
    private DataBlock[] loadSharedData(String esrName) throws RemoteException, Exception {
    	DataBlock[] dataBlocks = null;
        //先获得共享数据块的数目
        int blocksCount = engineContext.getSharedDataBlockNumber(esrName);
        ServiceLogger.logDebug(6600205, new Integer(blocksCount), 6);
        dataBlocks = new DataBlock[blocksCount];

        for (int i = 0; i < blocksCount; i++) {
            dataBlocks[i] = loadBlock(esrName, i);
            ServiceLogger.logDebug(6600206, new Integer(i), 6);
        }
        return dataBlocks;
    }

    /**
     * 加载Block
     */
    private DataBlock loadBlock(String esrName, int blockIdx) throws Exception {
        DataBlock dataBlock = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int startIdx = 0;
        String setName = engineContext.getSharedDataSetName(esrName, blockIdx);
        // A null set name means the block is absent, and null is returned without reading
        // anything.
        if (setName != null) {
            // 分段读取,直到返回空内容
            for (byte[] contents = engineContext.readSharedDataBlock(esrName, blockIdx, startIdx); contents.length != 0; contents = engineContext.readSharedDataBlock(esrName,
                    blockIdx, startIdx)) {
                bos.write(contents);
                startIdx = startIdx + contents.length;
            }
        } else {
            return null;
        }

        // The assembled bytes are handed to DataBlock as a DataInputStream, tagged with the set
        // name.
        dataBlock = new DataBlock(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())), setName);
        return dataBlock;
    }

	public String[] getSelectedSchemas() {
		return selectedSchemas;
	}

	public void stop() throws RemoteException{
		// Each thread still running is told to stop and its slot is cleared. stopped is then set
		// so later finish callbacks return at once. Unlike the normal finish path, the listener is
		// not notified.
		for(int i = 0; i < taskThreads.length; i++){
			if (this.taskThreads[i] != null) {
				this.taskThreads[i].stopExec();
				this.taskThreads[i] = null;
			}
		}
		stopped = true;
		this.quit();
	}

}
