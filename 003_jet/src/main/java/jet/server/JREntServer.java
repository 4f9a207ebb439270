/*
 * Starts the HTTP server and its administration server from the command line. main turns the
 * options into server properties, system properties and a debug level, builds the HttpServer, then
 * the HttpAdminServer from that server's properties, registers the admin server with it, and
 * starts both. It then prints the banner, subscribes a new instance to server command events,
 * registers a shutdown hook, and finally calls lockForPreviewServer. The static httpServer,
 * adminServer and localOnly fields are shared by main, printEnv, shutdownServer and
 * handleSCMEvent.
 */
package jet.server;

import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.SCMEvent;
import jet.server.util.SCMEventListener;
import jet.server.util.SCMEventManager;
import jet.util.NullStream;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;

public class JREntServer implements SCMEventListener {

	protected static void help() {
		PrintStream ps = System.err;
		ps.println("Usage: srun [options]");
		ps.println("Options:");
		ps.println("  -?                print this help message");
		ps.println("  -p port           the port number to listen on");
		ps.println("  -ap adminport    the port number administration tools used");
		ps.println("  -realm realmname  active realm");
		ps.println("  -l backlog        maximum queue length for incoming connection indications");
		ps.println("  -m max            maximum number of connection handlers");
		ps.println("  -t timeout        connection timeout in milliseconds");
		ps.println("  -s filename       servlet property file name");
		ps.println("  -web directory    root directory when access via web, default value is %install_root%\\public_html");
		ps.println("  -env              print environment");
		ps.println("  -silent           output nothing");
		ps.println("  -local            administration on local host only");
		
		ps.println("  -vDebug           Enables JReport Engine to output messages to a file and sets all log files' trace levels to INFO and error levels to WARN");
		ps.println("  -vError           Enables JReport Engine to output messages to a file and sets all log files' trace levels to OFF and error levels to ERROR. ");
		ps.println("  -logall           set all error log levels to WARNING and trace log levels to TRIVIAL");
		ps.println("  -jrs.admin.server");
		ps.println("       [host:port]  admin server's host and RMI port");
		ps.println("  -cleanup          check integrality of server data and cleanup invalid data");
		
		// Exits with status 1, so code that follows a help() call only runs if exit is prevented.
		System.exit(1);
	}

	/**
	 * Reads the static httpServer, so it must only run after main has built it.
	 */
	protected static void printEnv() {
		System.out.println("Java VM: " + System.getProperty("java.version"));
		System.out.println("Java home: " + System.getProperty("java.home"));
		System.out.println("Server port: " + ServerEnv.getPort());
		System.out.println("Administration port: " + ServerEnv.getAdminPort());
		System.out.println("Active realm: " + ServerEnv.getActiveRealm());
		System.out.println("Maximum connection handlers: " +
				httpServer.getMaxHandlers());
		System.out.println("Connection timeout(ms): " +
				httpServer.getTimeout());
		System.out.println("Maximum connection queue length: " +
				httpServer.getBacklog());
		if (localOnly) {
			System.out.println("Administration on local host only");
		}
	}
	private static boolean localOnly = false;
	private static HttpServer httpServer = null;
	private static HttpAdminServer adminServer = null;
	
	/**
	 * Synchronized and clears each field after stopping it, so a second call, or a call before
	 * startup, does nothing.
	 */
	public synchronized static void shutdownServer(){
		if(null != httpServer){
			// Stops the HTTP server without ending the JVM, unlike a plain quit.
			httpServer.quitWithoutExit();
			httpServer = null;
		}
		if(null != adminServer){
			adminServer.quit();
			adminServer = null;
		}
		
	}

	public static void main(String[] args) {
		ExProperties httpProps = new ExProperties();
		boolean printEnv = false;
		boolean successful = true;
		boolean logAll = false;
		String logName = "jrserver.log";
		int level = 0;
		try {
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if (arg.equals("-?") || arg.equals("-help")) {
					help();
					return;
				}
				if (arg.equalsIgnoreCase("-p")) {
					// Options that take a value read args[++i]; a missing value throws the
					// exception handled at the end of the loop, which shows help.
					httpProps.put("httpserver.port", args[++i]);
				} else if (arg.equalsIgnoreCase("-ap")) {
					httpProps.put("httpserver.admin.port", args[++i]);
				} else if (arg.equalsIgnoreCase("-realm")) {
					httpProps.put("server.realm.active", args[++i]);
				} else if (arg.equalsIgnoreCase("-l")) {
					httpProps.put("httpserver.backlog", args[++i]);
				} else if (arg.equalsIgnoreCase("-m")) {
					httpProps.put("httpserver.max.handlers", args[++i]);
				} else if (arg.equalsIgnoreCase("-t")) {
					httpProps.put("httpserver.timeout", args[++i]);
				} else if (arg.equalsIgnoreCase("-d")) {
					httpProps.put("servlet.dir", args[++i]);
				} else if (arg.equalsIgnoreCase("-web")) {
					String dirName = args[++i];
					File dir = new File(dirName);
					// The directory must exist, be a directory and be readable, otherwise the
					// process exits with status 1 before anything starts.
					if (!dir.isDirectory()) {
						System.out.println(dirName + " is not a directory!");
						System.exit(1);
					} else if (!dir.exists()) {
						System.out.println(dirName + " does not exist!");
						System.exit(1);
					} else if (!dir.canRead()) {
						System.out.println(dirName + " can not be read!");
						System.exit(1);
					}
					ServerEnv.setWebDir(dirName);
					
				} else if (arg.equalsIgnoreCase("-r")) {
					httpProps.put("document.dir", args[++i]);
				} else if (arg.equalsIgnoreCase("-s")) {
					httpProps.put("httpserver.servlet.propfile", args[++i]);
				} else if (arg.equalsIgnoreCase("-env")) {
					printEnv = true;
				} else if (arg.equalsIgnoreCase("-silent")) {
					// Output is silenced from this option onward, so later messages, including
					// help text, are discarded.
					System.setOut(new PrintStream(new NullStream()));
					System.setErr(new PrintStream(new NullStream()));
				} else if (arg.equalsIgnoreCase("-local")) {
					localOnly = true;
				}else if (arg.equalsIgnoreCase("-vError")) {
					// -vError and -vDebug are bit flags that combine, 4 | 1 = 5, the same level
					// that -logall sets outright.
					level = level | 4;
				} else if (arg.equalsIgnoreCase("-vDebug")) {
					level = level | 1;
				} else if (arg.equalsIgnoreCase("-logall")) {
					level = 5;
				} else if(arg.toUpperCase().startsWith("-log".toUpperCase())){
					System.out.println("-log[:fileName] option has been discarded, please set the logger file name in " + System.getProperty("reporthome") + "\\bin\\LogConfig.properties.");
				}else if (arg.equalsIgnoreCase("-jrs.admin.server")) { 
					//admin server location.
					java.util.Properties pros = System.getProperties();
					pros.put("jrs.admin.server",args[++i]);
				}else if(arg.startsWith("-Rsystables:")) {
					java.util.Properties pros = System.getProperties();
					pros.put("restore.systables", arg.substring("-Rsystables:".length()));
				}else if(arg.startsWith("-Rprofiling:")) {
					java.util.Properties pros = System.getProperties();
					pros.put("restore.profiling", arg.substring("-Rprofiling:".length()));
				}else if (arg.equalsIgnoreCase("-cleanup")){ 
					java.util.Properties pros = System.getProperties();
					pros.put("check.systables","true");
				}
				else {
					System.err.println("Invalid option:" + arg);
					// Parsing goes on so that every invalid option is reported before help ends
					// the process.
					successful = false;
				}
			}
		}catch (ArrayIndexOutOfBoundsException e) {
			help();
		}

		if (!successful) {
			help();
		}
		
		if(com.mirevo.util.JRLog.isAd()){
			JRLog.print("set debugLevel in main :" + level);
		}
		// Level 0, the default, leaves debug settings unchanged.
		if(level != 0){
			JDebug.setDebugLevel(level);
			ServiceLogger.setDebug();
		}
		boolean isLaunchPad = APIUtil.getBoolean(System.getProperty("isLaunchPad"),false);
		try{
			// The second argument is false; if construction fails, the error is logged, the
			// launch-pad browser is opened when requested, and the process exits with status 1.
			httpServer = new HttpServer(httpProps, false);
		}catch (Exception e) {
			ServiceLogger.logError(e);
			if( isLaunchPad ){
				launchBrowser();
			}
			System.exit(1);
		}
		//start admin server.
		HttpAdminServer adminServer = new HttpAdminServer(httpServer.getServerPorps(), httpServer, localOnly);
		// The admin server is attached to the HTTP server before either starts.
		httpServer.setAdminServer(adminServer);
		adminServer.setLocalOnly(localOnly);
		JREntServer.adminServer = adminServer;
		httpServer.start();
		adminServer.start();
		
		System.out.println(ReportEnv.getProductionName() +
                " Version " +
                9 + "." +
                0 + "." +
                0 + 
                (ReportEnv.servicepack != 0 ? "; Service Pack: " + ReportEnv.servicepack : "") + 
                (ReportEnv.updates != 0 ? "; Update: " + ReportEnv.updates : ""));
		System.out.println("");
		if (printEnv) {
			printEnv();
			System.out.println("");
		}
		
		System.out.println(JSvrResource.getMessage("SERVER_OK"));
		System.out.println("");
		System.out.println(ReportEnv.getProductionName()+" is ready for service.");
		JREntServer main = new JREntServer();
		// Registering this instance routes server command events to handleSCMEvent.
		SCMEventManager.getInstance().addSCMEventListener(main);
		ServiceLogger.logDebug(4670008, main, 4);
		if( isLaunchPad ){
			launchBrowser();
		}
		try {
			// A failure here is logged and does not stop a server that is already running.
			ShutdownThread.registerShutdownHook();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// Called last, after startup and registration are done.
		httpServer.lockForPreviewServer();
		
	}//main
		
	private static void launchBrowser(){
		// Tries the local IP address first, then the host name, then "localhost", so a URL is
		// always built.
		String serverIp = null;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Get IP Address
			serverIp = addr.getHostAddress();
			if( serverIp == null ){
				serverIp = addr.getHostName();
			}
		} catch (UnknownHostException ex) {
			ServiceLogger.logError(ex);
		}
		if( serverIp == null ){
			serverIp = "localhost";
		}
		int port = ServerEnv.getPort();
		String url = "http://"+ serverIp + ":" + port + "/launchpad.jsp" ;
		String browserCmd = System.getProperty("DefaultBrowserPath");
		Runtime rt = Runtime.getRuntime();
		try {
			// The browser command comes from the DefaultBrowserPath system property, with the URL
			// appended after one space.
			rt.exec(browserCmd +" "+ url);
		} catch (IOException ex) {
			ServiceLogger.logError( ex );
		}
	}
	
	/**
	 * Handle server commands here.
	 */
	public void handleSCMEvent(SCMEvent event) {
		int eventID = event.getID();
		switch (eventID) {
			// Event 1 stops the HTTP server without exiting the JVM; events 2 to 4 are only
			// logged, and any other ID is logged with its number.
			case 1:
				ServiceLogger.logDebug(4670009, 4);				
				ServiceLogger.logDebug(4670010,httpServer, 4);				
				httpServer.quitWithoutExit();
				break;
			case 2:
				ServiceLogger.logDebug(4670013, 4);				
				break;
			case 3:
				ServiceLogger.logDebug(4670011, 4);				
				break;
			case 4:
				ServiceLogger.logDebug(4670012, 4);				
				break;
			default:
				ServiceLogger.logDebug(4670014, new Integer(eventID),4);				
		}//switch
	}//handle
}
