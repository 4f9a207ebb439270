package jet.bean;

import com.mirevo.util.JRLog;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.RandomInputable;

/**
 * User to browse a set of result. ie. Multi-Result
 */
public class JRSetResultViewer {

	/**
	 * Browser constant
	 */
	public static final int IE = 0;
	/**
	 * Browser constant
	 */
	public static final int NETSCAPE = 1;

	public static final int vOff = 0;

	public static final int vDebug = 1;

	public static final int vError = 4;

	/**
	 * upload file path
	 */
	private String filePath = null;

	/**
	 * streamed data flag.
	 */
	private boolean streamed = true;

	/**
	 * show navagate button ?
	 */
	private boolean showButton = false;

	/**
	 * record the viewer
	 */
	private Hashtable viewerCache = new Hashtable(1);

	/**
	 * the rst loader
	 */
	private RSTLoadControler loader;

	/**
	 * result communicator
	 */
	private Communicator resultCommunicator;

	/**
	 * Constructe
	 * @param filePath the upload file name
	 */
	public JRSetResultViewer(String filePath) throws IOException,
			VersionException {
		loader = new RSTLoadControler(filePath);
		this.loader.openFile();
		this.filePath = filePath;
	}

	/**
	 * Constructor for result Cache
	 */
	public JRSetResultViewer(Communicator communicator) {
		this.resultCommunicator = communicator;
		this.streamed = false;
	}

	/**
	 * 初始化报表
	 */
	public JRSetResultViewer(InputStream strInput, boolean compress)
			throws VersionException, IOException {
		loader = new RSTLoadControler(strInput, compress);
		this.loader.openFile();
	}

	/**
	 * 用交换出来的虚拟内存的信息初始化
	 */
	public JRSetResultViewer(RandomInputable instrm)
			throws VersionException {
		loader = new RSTLoadControler(instrm);
		this.loader.openFile();
	}

	/**
	 * show the navagate button.
	 */
	public void setShowButton(boolean showBtn) {
		this.showButton = showBtn;
	}

	/**
	 * get report (result) infos
	 * <br/> key : "report"
	 * <br/> object: vector
	 * <br/> vector element: String[] for independence result
	 */
	public Map getReportInfo() throws VersionException {

		Map result;
		if(streamed)
		{
			// Streamed viewers read report info from the file; a communicator-backed viewer
			// reports a single fixed entry named "Report".
			result = this.loader.getReportInfos();
		} else
		{
			result = new Hashtable();
			Vector vec = new Vector(1);
			String[] one = {"Report", "", ""};
			vec.add(one);
			result.put("report", vec);
		}
		return result;
	}


	/**
	 * 查询结果集
	 * @param reportName report name.
	 * @param resultName result name.
	 * @return A result viewer for the names. If has no such result, return null.
	 */
	public JRResultViewer getResultViewer(String reportName, String resultName) throws VersionException
	{
		JRResultViewer viewer = null;
		if(streamed)
		{
			// If report has opened.
			String id = reportName + resultName;
			if(viewerCache.containsKey(id))
				viewer = (JRResultViewer) viewerCache.get(id);
			else
			{
				Communicator comm = this.loader.getCommunicator(reportName, resultName);
				if(comm != null)
				{
					viewer = new JRResultViewer(showButton, comm);
					viewerCache.put(id, viewer);
				}
			}
		} else
		{
			// The communicator-backed viewer has only one result, so one fixed key holds its
			// single viewer.
			String id = "tempStoreResultViewer";
			if(viewerCache.containsKey(id))
				viewer = (JRResultViewer) viewerCache.get(id);
			else
			{
				viewer = new JRResultViewer(showButton, resultCommunicator);
				viewerCache.put(id, viewer);
			}
		}
		return viewer;
	}

	/**
	 * save as a report file.
	 */
	public String saveAs(JFrame frame) {
		String result = "No report load";

		// Only viewers opened from a file path can be saved; stream-based ones return "No report
		// load".
		if (this.filePath != null) {
			FileDialog fd = new FileDialog(frame, "Save As...", FileDialog.SAVE);
			fd.setFile("*.rst");
			fd.setVisible(true);

			String fileName = fd.getFile();
			String fileFolder = fd.getDirectory();

			int c;

			try {
				// Copies character by character through a reader and writer, using the platform
				// default encoding on both sides.
				FileReader fr = new FileReader(filePath);
				FileWriter fw = new FileWriter(fileFolder + fileName);

				while ((c = fr.read()) != -1) {
					fw.write(c);
				}

				fr.close();
				fw.close();

				result = "OK";
			} catch (FileNotFoundException e) {
				result = "Error: can not open file " + this.filePath;
				//write log
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402903,
							filePath);
				}
			} catch (IOException e) {
				result = "Error: can not save file " + fileFolder + fileName;

				//wirte log
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402903,
							fileFolder + fileName);
				}
			}
		}

		return result;
	}

	public void exit() {
		//hiding the viewers
		if(viewerCache != null)
		{
			Enumeration viewers = viewerCache.elements();
			while(viewers.hasMoreElements())
			{
				((JRResultViewer)viewers.nextElement()).exit();
			}
			viewerCache.clear();
			// Setting the cache to null makes any later getResultViewer call fail, so exit should
			// be the last call on this object.
			viewerCache = null;
		}
		//clear the loader memory.
		if(loader != null)
		{
			try {
				loader.clear();
			} catch (VersionException e) {
				if(JRLog.isAd())
					JRLog.print(e);
			}
		}
	}

	/**
	 * close the opened log file. Does nothing.
	 */
	public void closeLog() {

	}

	/**
	* Get all printer name that installed in current client
	*/
	public static Vector getAllPrinters() {
		return JRResultViewer.getAllPrinters();
	}

	/**
	* get temp Path.
	*/
	public String getTempPath() {
		return jet.ReportEnv.temporaryPath;
	}

	/**
	* set report home dir path.
	*/
	public void setHomePath(String homepath) {
		jet.ReportEnv.homePath = homepath;
	}

	/**
	* Set log file
	*/
	public boolean setLogFile(String path) {
		return JRLoggingUtil.configLog(path);
	}

	/**
	* Set system TMP path. A separator is appended if missing.
	*/
	public void setTempPath(String path) {
		// Assigns a shared static, so the temp path changes for every viewer in the process;
		// "/tmp" becomes "/tmp/" on Unix.
		jet.ReportEnv.temporaryPath = path;

		//Check if user does not add the separator to the end
		if (!ReportEnv.temporaryPath.endsWith(File.separator))
		{
			ReportEnv.temporaryPath += File.separator;
		}

		if (JRLog.isTrace(6)) {
				JRLog.trace(6, 5402914, ReportEnv.temporaryPath);
		}

	}

	/**
	 * Write out the debug info ie, Error message, debug Messgae, etc;
	 * @param iLevel the debug level, value as constant defined in the class;
	 * @see JRLogger
	 */
	public void setShowInfoLevel(int iLevel) {
		JRLogger.setDebugLevel(iLevel);
	}
}
