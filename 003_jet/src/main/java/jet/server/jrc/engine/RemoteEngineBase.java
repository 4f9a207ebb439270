/*
 * Base for an RMI-exported engine object that works either in-process or against an engine on
 * another host. The first constructor marks it local and takes host and port from the given
 * EngineManager. The second marks it remote, opens a file service to that host and looks up the
 * remote EngineManager by name. The path methods use isLocal to choose between passing a name
 * through unchanged and mapping it into the temp, history or remote home directory.
 */
package jet.server.jrc.engine;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class RemoteEngineBase extends UnicastRemoteObject
{

	protected boolean isLocal = false;
	protected JRResourceManager rscMan = null;
	
	protected String host = null;
	protected String port = null;
	
	// use remote file service
	protected JRRemoteFileService fileService = null;
	protected EngineManager manager = null;
	// on local 
	protected JREngineManager localManager = null;
	
	protected RemoteTaskListener taskListener = null;

	public RemoteEngineBase(JRResourceManager rscMan,EngineManager manager) throws RemoteException
	{
		// The object is exported on the fixed RMI port from ServerEnv; a port of 0 lets RMI pick
		// any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.rscMan = rscMan;
		isLocal = true;
		this.manager = manager;
		host = manager.getHost();
		port = manager.getPort();
	}	
	
	public void setJREngineManager( JREngineManager man )
	{
		localManager = man;
	}

	public RemoteEngineBase(String host, String port,JRResourceManager rscMan)
		throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.rscMan = rscMan;
		isLocal = false;
		
		this.host = host;
		this.port = port;
		try
		{
			// A failure here or in the manager lookup is rethrown as a RemoteException with an
			// empty message, so construction fails as a whole.
			fileService = new JRRemoteFileService(host, Integer.parseInt(port));
		}
		catch (Exception ex)
		{
			throw new RemoteException("", ex);
		}

		try
		{
			manager = (EngineManager)RemoteObjectFactory.getRemoteObject(host,
				Integer.parseInt(port), "EngineManager");
		}
		catch (Exception ex)
		{
			throw new RemoteException("", ex);
		}
	}

	public JRRemoteFileService getRemoteFileService()
	{
		return fileService;
	}
	
	public JREngineManager getJREngineManager(){
		return localManager;
	}
	
	public EngineManager getEngineManager(){
		return manager;
	}
	
	public boolean isLocal(){
		return isLocal;
	}

	public String getLocalName(String remoteName)
	{
		if( isLocal )
			return remoteName;
		String localName = null;
		// Keeps only the text after the last separator and places it in the temp directory. For
		// example, with separator "/", the name "a/b/r.rst" becomes tempDir + "r.rst". A name with
		// no separator yields null.
		int index = remoteName.lastIndexOf(CSUtil.fileSep);
		if( index >= 0 )
		{
			localName = rscMan.getTempDir() + remoteName.substring(index+1);
		}
		return localName;
	}

	public String getLocalHistName(String remoteName)
	{
		if( isLocal )
			return remoteName;
		String localName = null;
		// Uses the same mapping as getLocalName, but into the history directory.
		int index = remoteName.lastIndexOf(CSUtil.fileSep);
		if( index >= 0 )
		{
			localName = rscMan.getHistDir() + remoteName.substring(index+1);
		}
		return localName;
	}

	public String getRemoteName(String localName) throws RemoteException
	{
		if( isLocal )
			return localName;
		// Swaps the local home prefix for the remote home, cutting by the length of
		// ServerEnv.homePath, so localName must start with that path. For example, with home
		// "/opt/jr", the local name "/opt/jr/tmp/x" becomes remoteHome + "/tmp/x".
		String name = fileService.getRemoteHomePath()
			+ localName.substring(ServerEnv.homePath.length());
		return name;
	}

	public void copyFiles(List files,String path) throws RemoteException
	{
		// Only the directory part of path is used, and each file keeps its own name in that remote
		// directory. A null list copies nothing. The first failed copy stops the loop and is
		// rethrown as a RemoteException.
		String[] elements = CSUtil.getPathAndName(path);
		String remTmpDir = elements[0]+CSUtil.fileSep;
		try
		{
			if( files != null )
			{
				for( int i = 0; i < files.size(); i++ )
				{
					String fileName = (String)files.get(i);
					File file = new File(fileName);
					String name = file.getName();
					fileService.copyToRemote(fileName, remTmpDir + name);
				}
			}
		}
		catch( Exception ex )
		{
			throw new RemoteException("", ex);
		}
	}

	// whether the path is in shared directory
	public boolean isSharedDir(String fileName)
	{
		String []elements = CSUtil.getPathAndName(fileName);
		String dir = elements[0]+CSUtil.fileSep;
		//temp dir
		if( dir.equalsIgnoreCase(rscMan.getTempDir()) )
		{
			if( ServerEnv.isSharedTempDir() )
				return true;
		}

		// result history dir
		if( ServerEnv.isSharedHistDir() && dir.startsWith(rscMan.getHistDir()))
			return true;

		return false;
	}
	
	public String getHost(){
		return host;
	}
	
	public String getPort(){
		return port;
	}
	
	public String getLocalHost() throws RemoteException{
		return localManager == null ? null : localManager.getHost();
	}
	
	public String getLocalPort() throws RemoteException{
		return localManager == null ? null : localManager.getPort();
	}
	
	private String taskID = null;

	public void setTaskID(String id) throws RemoteException {
		this.taskID = id;
	}

	public String getTaskID() throws RemoteException {
		return taskID;
	}
	
	/** the sequence runs on remote engine */
	private String sequenceID = null;
	
	public void setSequenceID( String id )
		throws RemoteException {
		this.sequenceID = id;
	}

	public String getSequenceID()
		throws RemoteException {
		return sequenceID;
	}
	
	/**
	 * Requires setJREngineManager to have been called. The method releases this engine's
	 * report-set reference, then, if dump logging is enabled, logs the engine ID (only when this
	 * is a JREngineContext holding an engine) and the sequence ID.
	 */
	public void decRptSetEngineRef() {
		localManager.decRptSetEngineRef(this);
		JREngine engine = null;
		String engineID = null;
		String sequenceID = null;
		String seqMessage = null;
		if (this instanceof JREngineContext) {
			engine = ((JREngineContext) this).getJREngine();
		}
		
		if (engine instanceof JREngine) {
			engineID = String.valueOf(engine.getID());
		}
		// A failure reading the sequence ID is ignored, and the log then shows null for it.
		try {
			sequenceID = getSequenceID();
		} catch (Exception e) {
		}		
		if (ServiceLogger.isLoggable(6,5)) {
			ServiceLogger.logDump(5600152,new Object[]{engineID,sequenceID,seqMessage},5);
		}
	}
	
	public void decRptEngineRef(Object key,EngineQueueElement element){
		localManager.decRptEngineRef(key,element);
	}
	
	public RemoteTaskListener getTaskListener(){
		return taskListener;
	}
}
