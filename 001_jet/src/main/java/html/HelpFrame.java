package html;

import com.mirevo.util.JWLog;

import guitools.UIResource;
import guitools.toolkit.GifButton;
import guitools.toolkit.MsgCell;
import guitools.toolkit.Statusbar;
import guitools.toolkit.StdFrame;
import guitools.toolkit.Toolbar;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import jet.JDesgResource;

public class HelpFrame extends StdFrame
{
   HTMLBrowser browser;
   private Vector separators=new Vector();
    
   public HelpFrame()
   {
      init();
   }
   public HelpFrame(String name)
   {
      super(name);
      init();
   }
   /**
    * Set the URL of the document to be used as the home page
    * in the browser.
    * @see URL
    */
   public void setHome(URL url)
   {
     browser.setHome(url);
   }
   /**
    * Return the URL of the document being used as the home page
    * in the browser.
    * @see URL
    */
   public URL getHome()
   {
      return browser.getHome();
   }
   /**
    * Falls back to the built-in browser. The frame is shown before loading so the page renders
    * into a visible window.
    */
   private void showInBrowser(URL url) throws IOException
   {
      setVisible(true);   
      browser.setLocation(url);
      browser.requestFocus();
   }
   /**
    * Display the document at the specified URL.
    * @see URL
    */
   public void setLocation(URL url) throws IOException
   {
      // Goes through displayURL, so an external browser is tried first. The built-in one is used
      // only when launching fails.
      displayURL(url);
   }
   /**
    * Display the document at the specified URL using the
    * specified stream.
    * @see URL,InputStream
    */
   public void setLocation(URL url,InputStream stream) throws IOException
   {
      setVisible(true);   
      browser.setLocation(url,stream);
      browser.requestFocus();
   }
   /**
    * Display the previous document from the history, if any.
    * @see URL
    */
   public void backward(ActionEvent evt)
   {
      browser.backward();
   }
   /**
    * Display the next document from the history, if any.
    * @see URL
    */
   public void forward(ActionEvent evt)
   {
      browser.forward();
   }
   /**
    * Reload the document.
    * @see URL
    */
   public void reload(ActionEvent evt)
   {
      browser.reload();
   }
   /**
    * Open the home page.
    * @see URL
    */
   public void home(ActionEvent evt)
   {
      browser.home();
   }
   /**
    * Search action; only toggles the search trigger off and on.
    * @param evt the triggered event
    * @see ActionEvent
    */
   public void search(ActionEvent evt)
   {
   	// Disabling and then re-enabling the trigger leaves its state unchanged. No search is
   	// performed.
   	setEnabled("search", false);
    setEnabled("search", true);
   }
 
   public void find()
   {
   	setEnabled("search", false);
    setEnabled("search", true);
   }
   /**
    * set the help frame's title
    * @param the title of help frame
    * @see Frame#setTitle
    */
   public void setTitle(String s)
   {  
      String lHelpText = JDesgResource.getLabel("helptitle");
      // An empty title gives just the localized help label. Otherwise the label is appended after
      // " - ".
      super.setTitle(s+(s.length() == 0 ? lHelpText : " - "+lHelpText));
   }
   /**
    * Give the browser focus on activation and hide the frame on closing.
    */
   protected void processWindowEvent(WindowEvent e)
   {
      int id = e.getID();
      if (id == WindowEvent.WINDOW_ACTIVATED)
         browser.requestFocus();
      else if (id == WindowEvent.WINDOW_CLOSING)
         setVisible(false);
      super.processWindowEvent(e);
   }
   private void init()
   {
      // Window events must be enabled so processWindowEvent receives activation and closing.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      this.pack();
      this.setBounds(30,30,600,500);
      initStatusbar();
      initToolbar();
      browser = new HTMLBrowser();
      browser.setStdWindow(this);
      this.add(browser);
      // All triggers start disabled.
      setEnabledAll(false);
   }

   /**
    * initialize the status bar, msgProgress, msgPrompt
    */
   protected void initStatusbar()
   {
      Statusbar statusbar = new Statusbar(1);
      statusbar.setFont(UIResource.getFont("Tip Font"));
      statusbar.setName("Statusbar");
      statusbar.setStretch(1);

      MsgCell msgProgress = new MsgCell(2);
      msgProgress.setName("Progress");
      // Registering the cell under "progress" and "prompt" lets others update it by name through
      // putPrompt.
      putPrompt("progress",msgProgress);
      msgProgress.setSize(140,0);
      statusbar.add(msgProgress);

      MsgCell msgPrompt = new MsgCell(JDesgResource.getLabel("ready"),2,140);
      msgPrompt.setName("Prompt");
      putPrompt("prompt",msgPrompt);
      statusbar.add(msgPrompt);
      addBar(statusbar);
   }
   /**
    * initialize the toolbar, backward, forward, reload
    * home, search
    */
   protected void initToolbar()
   {
      Object[] args = new Object[1];
      Toolbar toolbar = new Toolbar("Standrad",1);
      toolbar.setDefWidth(44);
      toolbar.setDefHeight(44);

      GifButton htmlbackward = new GifButton(JDesgResource.getIcon("htmlbackward").getImage(),this,args,"Backward","Return to previous document in history list");
      // Each button calls the public method of this class with the matching name and an
      // ActionEvent argument. Renaming backward, forward, reload, home or search breaks that
      // button.
      htmlbackward.setMethod(getMethod("backward","java.awt.event.ActionEvent"));
      putTrigger("backward",htmlbackward);
      toolbar.add(htmlbackward);

      GifButton htmlforward = new GifButton(JDesgResource.getIcon("htmlforward").getImage(),this,args,"Forward","Move forward to next document in history list");
      htmlforward.setMethod(getMethod("forward","java.awt.event.ActionEvent"));
      putTrigger("forward",htmlforward);
      toolbar.add(htmlforward);

      toolbar.addSeparater();

      GifButton htmlreload = new GifButton(JDesgResource.getIcon("htmlreload").getImage(),this,args,"Reload","Document Done");
      htmlreload.setMethod(getMethod("reload","java.awt.event.ActionEvent"));
      putTrigger("reload",htmlreload);
      toolbar.add(htmlreload);

      GifButton htmlhome = new GifButton(JDesgResource.getIcon("htmlhome").getImage(),this,args,"Home","Go to the Home page");
      htmlhome.setMethod(getMethod("home","java.awt.event.ActionEvent"));
      putTrigger("home",htmlhome);
      toolbar.add(htmlhome);

      GifButton htmlsearch = new GifButton(JDesgResource.getIcon("htmlsearch").getImage(),this,args,"Search","Search the Internet for information");
      htmlsearch.setMethod(getMethod("search","java.awt.event.ActionEvent"));
      putTrigger("search",htmlsearch);
      toolbar.add(htmlsearch);

      addBar(toolbar);
   }  

    /**
     * Open the URL with the platform's browser, falling back to the
     * built-in browser when no external one can be started.
     */
    public void displayURL(URL url) {
        boolean windows = isWindowsPlatform();
        boolean mac = isMacOSXPlatform();
        String cmd = null;
        Process p = null;
        // The full URL, with protocol, host, query and anchor, is passed to the external command.
        String path = url.toExternalForm();
        if (windows) {
            // On Windows, rundll32 hands the path to the default file handler. The process is not
            // waited for, so a launch that succeeds but later fails is not noticed.
            cmd = "rundll32 url.dll,FileProtocolHandler " + path;
            try {
                p = Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                try {                	
                	showInBrowser(url);
                } catch (IOException e1) {                	
                	if (JWLog.isError(2))
                	{
                		JWLog.error(2,e1);
                	}
                }
            }
        } 
        else if (mac)
        {
        	cmd="open "+path;
        	try {
                p = Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                try {
                	showInBrowser(url);
                } catch (IOException e1) {
                	if (JWLog.isError(2))
                	{
                		JWLog.error(2,e1);
                	}
                }
            }
        	
        }
        else {
            // The system property BrowserCmd takes priority on other platforms. It is run with the
            // path as a separate argument. If it fails, the error is only logged and the built-in
            // browser is not used.
            String nav = System.getProperty("BrowserCmd"); 
            if (nav != null)
            {
                try {
                    String[] cmdline = new String[] {nav, path};
                    p = Runtime.getRuntime().exec(cmdline);
                } catch (IOException e) {
                	if (JWLog.isError(2))
                	{
                		JWLog.error(2,e);
                	}
                }
            } 
            else 
            {
                cmd = "netscape -remote openURL(" + path + ")";
                try {
                	p = Runtime.getRuntime().exec(cmd);
                    // waitFor blocks the calling thread until the remote command exits. A non-zero
                    // exit means no running instance, so a new one is started.
                    if (p.waitFor() != 0) // need start a new Netscape
                                          // navigator
                    {
                        cmd = "netscape " + path;
                        Runtime.getRuntime().exec(cmd);
                    } 
                } catch (IOException e) { // can't remote, use Firefox

                    String command = "firefox -remote openURL(" + path + ")";                    
                    try{                    	
                       	    p = Runtime.getRuntime().exec(command);
                            if (p.waitFor() != 0) {                  
                                command = "firefox " + path;
                                Runtime.getRuntime().exec(command);
                            }
                        }
                        catch(IOException e1) {                        
                        	try {
                                showInBrowser(url);
                            } catch (IOException e2) {                            	
                            	if (JWLog.isError(2))
                            	{
                            		JWLog.error(2,e2);
                            	}
                            }
                        }
                        catch (InterruptedException interruptedException)
                        {                        	
	                    	if (JWLog.isError(2))
	                    	{
	                    		JWLog.error(2,interruptedException);
	                    	}
                        }
                    
                } catch (InterruptedException e) {
                	if (JWLog.isError(2))
                	{
                		JWLog.error(2,e);
                	}
                }
            }
        }
    }
    public boolean isWindowsPlatform()
   {
      String osName = System.getProperty("os.name");
      // Matches any os.name that starts with "Windows". A missing property counts as not Windows.
      if (osName != null && osName.startsWith("Windows"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
    public boolean isMacOSXPlatform()
    {
       String osName = System.getProperty("os.name");
       if (osName != null && osName.startsWith("Mac"))
       {
          return true;
       }
       else
       {
          return false;
       }
    }
}
