/*
 * Opens a URL given to a hyperlink and returns null on success or an error message. On Windows NT
 * it writes a temporary internet shortcut file holding the URL, asks the command shell to start
 * that file, then deletes it. On other systems it runs start with the URL directly. If launching
 * throws, it shows the URL in a HelpFrame that all instances share.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;

import html.HelpFrame;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import jet.log.JRLogger;
import jet.util.SystemTools;
import jet.util.TempFile;

public class IEExecuter implements HyperLinkExecutable
  {
    public IEExecuter()
     {
     }

    /**
     * Shared by all instances; used only when even the HelpFrame fallback cannot parse the URL.
     */
    private static JRLogger logger = JRLogger.getLogger(IEExecuter.class.getName());

    /**
     * Created on the first launch failure and reused afterwards, so later failures show their URL
     * in the same frame.
     */
    static HelpFrame helpFrame;
    
    /**
     * Per-instance source of the temporary shortcut files written in the Windows NT branch.
     */
    TempFile urlTempFile =new TempFile(null, "~url", "url");

    /**
     * Only argURL is used; sourcePCheck and argName are ignored. Returns null when the URL is null
     * or empty, after a launch, or after the HelpFrame fallback. It returns a message only when
     * the fallback URL cannot be built.
     */
    public String execute(Component sourcePCheck, String argName, String argURL)
      {
        if(argURL == null || argURL.length() == 0) return null;
        Runtime runTime = Runtime.getRuntime();
        Process proc;
        try
          {
            if(SystemTools.isWinNT)
            {
            // write an internet shortcut file pointing to the URL
            File file=urlTempFile.createTempFile();
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fos);
            pw.println("[InternetShortcut]");
            // Line breaks are percent-encoded because each line of the shortcut is a separate
            // entry, and a raw break would split the URL.
            pw.println("URL="+encodeLineBreaks(argURL));
            pw.println("Modified=F0DB6E5C9293BE0179");
            pw.close();
            fos.close();
            // start the process and wait for it to finish
            proc = runTime.exec(new String[] {"cmd", "/c", "start", "\"\"", file.getAbsolutePath()});
            // Blocks until the shell command returns, which may be before the started program has
            // read the file.
            proc.waitFor();
	   
            try{
                synchronized(this){
                // Pauses up to three seconds more before the delete below, so the shortcut still
                // exists while the launched program may open it; interruptions are ignored.
                wait(3000);
           		}
            }catch(Exception e){
            	;
            }
            file.delete();
            }else{
              proc = runTime.exec(new String[] {"start", argURL});	
            }
          }
        catch(Exception e)
          {
           try
             {
               // Lazy creation of the shared frame; there is no synchronization, so concurrent
               // first failures could each create one.
               if(helpFrame == null)
                 {
                   helpFrame = new HelpFrame();
                 }
               helpFrame.setLocation(new URL(argURL));
             }
           catch(IOException ee)
             {
							if (logger.isErrorEnabled()) logger.error("", ee);
               // The message comes from the original launch exception e, not from the URL parse
               // error ee.
               String errStr = e.getMessage();
               return errStr;
             }
          }
        return null;
      }

    /**
     * Replaces CR with %0D and LF with %0A and keeps every other character, so "a\r\nb" becomes
     * "a%0D%0Ab".
     */
    private static String encodeLineBreaks(String url)
      {
        StringBuffer sb = new StringBuffer(url.length());
        for (int i = 0; i < url.length(); i++)
          {
            char c = url.charAt(i);
            if (c == '\r') sb.append("%0D");
            else if (c == '\n') sb.append("%0A");
            else sb.append(c);
          }
        return sb.toString();
      }
  }
