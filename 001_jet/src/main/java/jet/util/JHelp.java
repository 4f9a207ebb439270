/*
 * Opens help topics, either in an in-process HelpFrame or by launching an external command for the
 * topic's file. initHelp must run first: it builds the shared static Hyperlink from Hyperlink.txt
 * under ReportEnv.homePath and creates the HelpFrame, and every other method dereferences those
 * static fields. helpLink(int) resolves a topic ID to a file path, wraps it in a
 * platform-dependent shell command and runs it, falling back to the HelpFrame when exec throws. On
 * non-Windows systems setBrowser must supply the command prefix first, and the last launched
 * process is remembered so the next launch can destroy it.
 */
package jet.util;

import html.HelpFrame;
import html.Hyperlink;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.Env;
import jet.ReportEnv;
import jet.log.JRLogger;

public class JHelp {
    /**
     * The IDH_ values are integer topic keys of the kind helpLink and setHome take as htmlID;
     * Hyperlink maps them to help files.
     */
    public static final int         IDH_CHOOSERPT_NEW = 44;
    public static final int         IDH_CHOOSERPT_EXIST             = 45;
    public static final int         IDH_CHOOSERPT_RECENT            = 46;
    public static final int         IDH_CHOOSERPT_INDEX             = 47;
    public static final int 		IDH_RPTWIZARD_SUMMARY	= 81;
	public static final int 		IDH_RPTWIZARD_CROSSTAB	= 73;
	public static final int 		IDH_RPTWIZARD_DATA	= 74;
	public static final int 		IDH_RPTWIZARD_DISPLAY	= 75;
	public static final int 		IDH_RPTWIZARD_DRILLDOWN=76; 
	public static final int 		IDH_RPTWIZARD_GROUPSORT	= 77;
	public static final int 		IDH_RPTWIZARD_INDEX	= 78;
	public static final int 		IDH_RPTWIZARD_QUERY	= 79;
	public static final int 		IDH_RPTWIZARD_STYLE	= 80;
	public static final int 		IDH_RPTWIZARD_GRAPH	= 100;
	public static final int 		IDH_RPTWIZARD_FORMLETTER	= 105;
	public static final int 		IDH_RPTWIZARD_LABEL	= 106;
	public static final int 		IDH_RPTWIZARD_IMAGE	= 107;

    static Hyperlink hyperlink;
    static HelpFrame helpFrame;
    static String browserCommand;
    /**
     * Holds the Process from the latest exec in helpLink(int); only the non-Windows branch
     * destroys it before starting another.
     */
    static Process browserPath;
    
    private static JRLogger logger = JRLogger.getLogger(JHelp.class.getName());
    
    public static HelpFrame getHelpFrame() {
        return helpFrame;
    }
    
    /**
     * Shows the topic inside the HelpFrame rather than an external program; an IOException is
     * logged and the frame keeps its current page.
     */
    public static void helpLink(int htmlID, String url) {
        try {
            helpFrame.setLocation(hyperlink.getHyperlink(htmlID, url));
        } catch (IOException e) {
            if(logger.isErrorEnabled()) logger.error("", e);
        }
    }
    
    public static void helpLink(int htmlID) {
        Runtime runTime = Runtime.getRuntime();
        try {
            String osName = System.getProperty("os.name");
            String link = hyperlink.getHyperlink(htmlID).getFile();
            // Drops the leading slash of the URL file part, so "/help/a b.htm" becomes "help/a
            // b.htm".
            if (link.charAt(0) == '/') link = link.substring(1);
            // A path containing a space is quoted so the shell treats it as one argument.
            boolean ifBlank = (link.indexOf(' ') != -1);
			if(ifBlank)	link = "\"" + link + '"';
            if (osName.indexOf("Windows") != -1) {
            	link = link.replace('/','\\');
            	// A quoted path goes straight to cmd /k, because start would read a leading quoted
            	// argument as a window title.
            	if(SystemTools.isWinNT)	{
					if(ifBlank) link = "cmd /k " + link;
					else link = "cmd /k start " + link;
				}	
				else link = "start " + link;
			}
            else {
                // The browser command from setBrowser becomes the program and the link its
                // argument.
                link = browserCommand+ ' ' + link;
                if (null != browserPath) { 
                    browserPath.destroy();
                }
            }
            // Any IOException from exec or from resolving the link lands in the catch below, which
            // retries the same ID in the HelpFrame.
            browserPath= runTime.exec(link);
        } catch (IOException e) {            
            try {
                helpFrame.setLocation(hyperlink.getHyperlink(htmlID));
            } catch (IOException e1) {
                if(logger.isErrorEnabled()) logger.error("", e1);
            }
        }
    }
    
    /**
     * These names are appended to ReportEnv.helpPath by startURL; the later ones carry
     * backslash-separated subpaths.
     */
    public static final String NEWS      = "news.url";
    public static final String UPGRADE   = "upgrade.url";
    public static final String UPDATE    = "update.url";
    public static final String TUTORIAL  = "demo.url";
    public static final String PROTUTORIAL = "reference\\tutorial.url";
    public static final String PRONEWS   = "reference\\news.url";
    public static final String HOME      = "reference\\jreport_home.url";
        
    /**
     * Unlike helpLink, it checks no OS name, keeps no Process and has no fallback: IOException
     * reaches the caller. cmd /c closes its window after running, where helpLink uses /k to keep
     * it open.
     */
    public static void startURL(String url) throws IOException {
        Runtime runTime = Runtime.getRuntime();
        url = ReportEnv.helpPath + url;
        if(url.charAt(0) == '\\') url = url.substring(1);
        boolean ifBlank = (url.indexOf(' ') != -1);
		if(ifBlank)	url = "\"" + url + '"';
        if(SystemTools.isWinNT)	{
			if(ifBlank) runTime.exec("cmd /c " + url);
			else runTime.exec("cmd /c start " + url);
		}	
		else runTime.exec("start " + url);
    }
    
    /**
     * If any step throws, the fields after it stay unset and the error is only logged.
     */
    public static void initHelp() {
        try {
            hyperlink = new Hyperlink(ReportEnv.homePath + "Hyperlink.txt");
            hyperlink.setDirectory(ReportEnv.helpPath);
            helpFrame = new HelpFrame();
        } catch (FileNotFoundException e) {
            if(logger.isErrorEnabled()) logger.error("", e);
        } catch (IOException e) {
            if(logger.isErrorEnabled()) logger.error("", e);
        }
    }
    public static void setBrowser(String commandString) {
        browserCommand = commandString;
    }
    
    public static void setHome(int htmlID) {
        try {
            helpFrame.setHome(hyperlink.getHyperlink(htmlID));
        } catch (IOException e) {
            if(logger.isErrorEnabled()) logger.error("", e);
        }
    }
    
    /**
     * Standalone entry: checks the environment named by the reporthome system property,
     * initialises help, takes the browser from ReportEnv and opens topic 140; closing the help
     * frame ends the JVM.
     */
    public static void main(String[] args) {
        Env.checkEnv((String)System.getProperties().get("reporthome"));
        initHelp();
        setBrowser(ReportEnv.browserPath);
        helpLink(140);
        helpFrame.addWindowListener(
          new WindowAdapter() {
              @Override
              public void windowClosing(WindowEvent e) { System.exit(0); }
          }
        );
    }
    
}
