/*
 * Shows a report result from an RST source in a Swing frame, with toolbar and menu page
 * navigation, printing, saving, a table of contents and drill-down windows. The static openRst
 * reads the source (an HTTP URL, a zipped file or a plain file) into a Communicator.
 * setCommunicator stores it, tears down any previous view and disables the controls; viewIt then
 * builds a DesignerViewerPane and a ViewerHolder around it and enables them again. Button, menu
 * and key events go through viewerHolder, and setPageNumberLabel then refreshes the page field and
 * the navigation buttons. Drill-down windows are cached in two parallel vectors and are disposed
 * on reload, view reset and frame disposal.
 */
package jet.swingviewer;

import guitools.TopableContainer;
import guitools.TopableContainerListener;
import guitools.toolkit.JDebug;
import jet.client.ui.JRFileFilter;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import jet.Env;
import jet.JRStopEngineException;
import jet.JViewResource;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.ie.PJFCommunicator;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.ie.io.RAHTTPInput;
import jet.ie.io.RAStreamInput;
import jet.thinviewer.JReportDrillDownViewer;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;
import jet.thinviewer.JetRptShowPageLabel;
import jet.util.FontSets;
import jet.util.NullStream;
import jet.util.TempFile;

/**
 * Report view framework, user can use JReportRunner to create his own report viewer. Note: This class can supply the most of report view fulction.
 */

public class JReportSwingRunner extends JFrame implements ActionListener, JetRptDrillDown, KeyListener, TopableContainerListener, JetRptShowPageLabel, UndoRedoListener
{

	/** first page button */
	protected javax.swing.JButton buttonFirst = null;
	/** previous page button */
	protected javax.swing.JButton buttonPrev = null;
	/** to Table of Content button */
	protected javax.swing.JButton buttonTable = null;
	/** next page button */
	protected javax.swing.JButton buttonNext = null;
	/** last page button */
	protected javax.swing.JButton buttonLast = null;
	/** refresh button */
	protected javax.swing.JButton reload = null;
	/** set Back button (in Designer) */
	protected javax.swing.JButton buttonBack = null;
	/** set Forward button (in Designer) */
	protected javax.swing.JButton buttonForward = null;
	/** current page text field */
	protected javax.swing.JTextField textPageNum = null;
	/** of page */
	protected javax.swing.JLabel labelofPageNumber = null;
  /** default label */
	protected String defaultLabel = "";
	/** toolbar pane*/
	protected javax.swing.JPanel panel1;
	/** Horizontal scroll bar*/
	protected javax.swing.JScrollBar hScrollbar;
	/** Vertical scroll bar*/
	protected javax.swing.JScrollBar vScrollbar;
	/** view pane*/
	protected javax.swing.JPanel sheet;
	/** the report data excutor*/
	protected Communicator communicator;
	/** RST file controller */
	protected RSTLoadControler rstLoader ;
	/** Table Of Contents Designer*/
	protected TableContentsDesigner tableOfContents = null;
	/** the chariot of jreport viewer */
	protected ViewerHolder viewerHolder = null;
	/** show drill down card in designer*/
	protected DrillDownView drillDownViewerPane;
	/** view pane */
	protected DesignerViewerPane viewPane;
	protected Rectangle rectangle;
	/** RST rootURL*/
	protected String strURL;
	/** report sheet name*/
	protected String rptsheet;
	/** view URL */
	protected String urlView;
	/**
	 * HTTP random-access input; when set, saveAs copies the report from it in preference to
	 * urlView.
	 */
	protected RAHTTPInput raf;
	/**
	 * Passed to every DrillDownView built here; only the constructors taking a boolean can make it
	 * true.
	 */
	private boolean standalone = false;
	private boolean _setZoom = true;
	/**
	 * Parallel to drillDownValue: entry i is the first DSSection found on a drilled page, and
	 * drillDownValue entry i is the DrillDownView opened for it. Both vectors must always be added
	 * to and cleared together so their indexes stay aligned.
	 */
	protected Vector drillDownKey = new Vector(5);
	protected Vector drillDownValue = new Vector(5);
	/**
	 * Scroll requests are forwarded to this holder only when it is non-null.
	 */
	protected JReportRunnerViewerHolder  jviewerHolder;
	/**
	 * constructor
	 */
	public JReportSwingRunner()
	{
		// Builds the menu and toolbar (initToolbar adds the toolbar to the North area itself),
		// routes window closing to exit, and starts with the controls disabled until viewIt runs.
		super(   "Report Viewer" );
		getContentPane().setLayout(new BorderLayout());
		this.getContentPane().setBackground(java.awt.Color.gray);
		viewerHolder = null;
		communicator = null;
		rptsheet = null;

		raf = null;
		urlView = null;
		tableOfContents = null;
		standalone = false;
		_setZoom = true;

		drillDownKey = new Vector(5);
		drillDownValue = new Vector(5);
		drillDownViewerPane = null;

		// frame size
		setBounds(0, 0, 800, 500);
		setBackground(Color.gray);

		initMenu();
		initToolbar();
		// Creates the native peer now so the frame can be laid out before it is shown.
		addNotify();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});
		// Needs both initMenu and initToolbar to have run first, because it reads the buttons and
		// the frame's menu bar.
		setEnableMenuBtn(false);
	}



	/**
	 * constructor
	 * @param title report title
	 */
	public JReportSwingRunner(String title)
	{
		// Unlike the no-argument form, this sets no bounds and no close handler, and it leaves the
		// controls enabled.
		super(title);

		initMenu();
		initToolbar();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("North", panel1);
		panel1.setVisible(true);
		viewerHolder = null;
		communicator = null;
		rptsheet = null;

		raf = null;
		urlView = null;
		tableOfContents = null;
		this.standalone = false;
		_setZoom = true;

		drillDownKey = new Vector(5);
		drillDownValue = new Vector(5);
		drillDownViewerPane = null;

	}

	/** constructor
	 *  @param standalone set standalone mode
   */
	public JReportSwingRunner(boolean standalone)
	{
		super(   "Report Viewer" );

		viewerHolder = null;
		rstLoader = null;
		communicator = null;
		rptsheet = null;
		tableOfContents = null;
		this.standalone = false;
		_setZoom = true;
		drillDownKey = new Vector(5);
		drillDownValue = new Vector(5);
		drillDownViewerPane = null;

		// The argument overrides the false assigned just above, so the drill-down windows built
		// later receive the caller's mode.
		this.standalone = standalone;
		getContentPane().setLayout(new BorderLayout());
		// frame size
		setBounds(0, 0, 800, 500);
		setBackground(Color.gray);

		initMenu();
		initToolbar();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("North", panel1);
		panel1.setVisible(true);

		// Turns on component events so this frame receives resize and move events.
		enableEvents(   AWTEvent.COMPONENT_EVENT_MASK );

		addNotify();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Releases the loader given through setRSTLoadControl before exit frees fonts and
				// viewer memory.
				closeRSTFile();
				exit();
			}
		});
		setEnableMenuBtn(false);

	}


	/**
	 * constructor
	 * @param title
	 * @param standalone
	*/
	public JReportSwingRunner(String title, boolean standalone)
	{
		// This form builds no menu or toolbar, so the button and field references stay null.
		// Closing the window only hides it rather than disposing it.
		super(title);
		this.standalone = false;
		this.standalone = standalone;

		// frame size
		setBounds(0, 0, 800, 400);

		enableEvents(   AWTEvent.COMPONENT_EVENT_MASK );

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
	}

	protected void initMenu()
	{
		// Passing null leaves the frame icon unchanged, because setTitleImage returns false
		// without acting.
		setTitleImage(null);
		JMenuBar iJMenuBar1 = new JMenuBar();
		JMenu iJMenu1 = new JMenu(JViewResource.getLabel("menufile"));
		JMenuItem iJMenuItem1 = new JMenuItem(JViewResource.getLabel("menuopenrst"));
		iJMenuItem1.setActionCommand("Open");
		JMenuItem iJMenuItem2 = new JMenuItem(JViewResource.getLabel("menusaveas"));
		iJMenuItem2.setActionCommand("Save As");
		JMenu iJMenu2 = new JMenu(JViewResource.getLabel("menuprint"));
		JMenuItem iJMenuItem3 = new JMenuItem(JViewResource.getLabel("menuprintjdk11"));
		iJMenuItem3.setActionCommand("Print With JDK 1.1.x");
		iJMenuItem3.addActionListener(this);
		JMenuItem iJMenuItem4 = new JMenuItem(JViewResource.getLabel("menuprintjdk12"));
		iJMenuItem4.setActionCommand("Print With JDK 1.2.x");
		iJMenuItem4.addActionListener(this);
		iJMenu2.add(iJMenuItem3);
		iJMenu2.add(iJMenuItem4);
		// The JDK 1.4 print item is added only when java.version compares at or above "1.4.0" as
		// text. For example "1.8.0" passes, because '8' sorts after '4' at the third character.
		String currentVersion = System.getProperty("java.version");
		int firstVersionIndex = currentVersion.indexOf("version");
		if(firstVersionIndex != -1){
			currentVersion = currentVersion.substring(firstVersionIndex);
		}
		if ( currentVersion.compareTo("1.4.0") >= 0 ){
			//print with jdk1.4.x
			iJMenuItem4 = new JMenuItem(JViewResource.getLabel("menuprintjdk14"));
			iJMenuItem4.setActionCommand("Print With JDK 1.4.x");
			iJMenuItem4.addActionListener(this);
			iJMenu2.add(iJMenuItem4);
		}
		JMenuItem iJMenuItem5 = new JMenuItem(JViewResource.getLabel("menuexport"));
		iJMenuItem5.setActionCommand("Export");

		iJMenu1.add(iJMenuItem1);
		iJMenu1.add(iJMenuItem2);
		iJMenu1.addSeparator();
		iJMenu1.add(iJMenu2);
		iJMenu1.add(iJMenuItem5);
		JMenu iJMenu3 = new JMenu(JViewResource.getLabel("menugo"));
		// These Go items get no action command, so JMenuItem uses each label as its command. That
		// is why actionPerformed matches them against the same JViewResource labels.
		JMenuItem iJMenuItem6 = new JMenuItem(JViewResource.getLabel("menufirstpage"));
		JMenuItem iJMenuItem7 = new JMenuItem(JViewResource.getLabel("menuprevpage"));
		JMenuItem iJMenuItem8 = new JMenuItem(JViewResource.getLabel("menunextpage"));
		JMenuItem iJMenuItem9 = new JMenuItem(JViewResource.getLabel("menulastpage"));
		JMenuItem iJMenuItem10 = new JMenuItem(JViewResource.getLabel("menugotopage"));
		iJMenu3.add(iJMenuItem6);
		iJMenu3.add(iJMenuItem7);
		iJMenu3.add(iJMenuItem8);
		iJMenu3.add(iJMenuItem9);
		iJMenu3.add(iJMenuItem10);
		iJMenuBar1.add(iJMenu1);
		iJMenuBar1.add(iJMenu3);

		this.setJMenuBar(iJMenuBar1);
		iJMenuItem1.addActionListener(this);
		iJMenuItem2.addActionListener(this);
		iJMenuItem5.addActionListener(this);
		iJMenuItem6.addActionListener(this);
		iJMenuItem7.addActionListener(this);
		iJMenuItem8.addActionListener(this);
		iJMenuItem9.addActionListener(this);
		iJMenuItem10.addActionListener(this);
	}



	protected void initToolbar()
	{
		/** create pane*/
		panel1 = new javax.swing.JPanel();
		// Keep the order in which the items are added to the File menu: setEnableMenuBtn switches
		// its items by position.
		panel1.setLayout(new FlowLayout());
		/** create buttonFirst**/
		buttonFirst = new javax.swing.JButton("|<");
		buttonFirst.setToolTipText("to first page");
		/** create buttonPrev**/
		buttonPrev = new javax.swing.JButton("<");
		buttonPrev.setToolTipText("to previous page");
		/** create buttonNext**/
		buttonNext = new javax.swing.JButton(">");
		buttonNext.setToolTipText("to next page");
		/** create buttonLast**/
		buttonLast = new javax.swing.JButton(">|");
		buttonLast.setToolTipText("to last page");
		/** create buttonBack**/
		buttonBack = new javax.swing.JButton("Back");
		buttonBack.setToolTipText("go back");
		/** create buttonForward**/
		buttonForward = new javax.swing.JButton("Forward");
		buttonForward.setToolTipText("forward");
		/** create buttonTable**/
		buttonTable = new javax.swing.JButton("TOC");
		buttonTable.setToolTipText("Table of Contents");
    /** create reload **/
		reload = new javax.swing.JButton("Reload");
		reload.setToolTipText("Reload");
		/** create textPageNum **/
		textPageNum = new JTextField(" ");
		// Fixes the field's size, since it was created holding a single space.
		textPageNum.setPreferredSize(new Dimension(45, 25));
 		/** create labelofPageNumber**/
		labelofPageNumber= new javax.swing.JLabel("of ");
		// Captures "of " so setCurrentPageNumber can append the total after it, giving for example
		// "of  12".
		defaultLabel = labelofPageNumber.getText();
		panel1.add(buttonFirst);
		panel1.setVisible(true);
		panel1.add(buttonPrev);
		panel1.add(buttonNext);
		panel1.add(buttonLast);

    panel1.add(buttonBack);
    panel1.add(buttonForward);
		panel1.add(buttonTable);
		panel1.add(textPageNum);

		panel1.add(labelofPageNumber);
		panel1.add(reload);

		getContentPane().add("North", panel1);

		buttonFirst.addActionListener(this);
		buttonPrev.addActionListener(this);
		buttonNext.addActionListener(this);
		buttonLast.addActionListener(this);

		buttonBack.addActionListener(this);
		buttonForward.addActionListener(this);
		buttonTable.addActionListener(this);
    reload.addActionListener(this);
		// Enter in this field is handled in keyPressed and jumps to the typed page.
		textPageNum.addKeyListener(this);

    // History buttons start disabled; afterDoAction enables them once the viewer reports back or
    // forward steps.
    buttonBack.setEnabled(false);
    buttonForward.setEnabled(false);
		panel1.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see jet.thinviewer.JetRptShowPageLabel#setCurrentPageNumber(int, int, boolean)
	 */
	public void setCurrentPageNumber(int iIndex, int totalPages, boolean pageChanged) {
		// Selecting the whole text after focusing means the next page number typed replaces the
		// old one.
		textPageNum.setText("" + (iIndex));

		textPageNum.requestFocus();
		textPageNum.selectAll();


		// Once the report has finished, the total is exact and the buttons follow the page's
		// position: page 1 of 1 disables all four, page 1 of 5 enables only Next and Last, page 5
		// of 5 only First and Prev, and page 3 of 5 enables all.
		if(viewerHolder.reportEnd())
		{
			labelofPageNumber.setText(defaultLabel+ " " + totalPages);
			if(iIndex == 1)
			{
				buttonFirst.setEnabled(false);
				buttonPrev.setEnabled(false);
				if(totalPages==1){
					buttonNext.setEnabled(false);
					buttonLast.setEnabled(false);
				}else{
					buttonNext.setEnabled(true);
					buttonLast.setEnabled(true);
				}
			}
			else if(iIndex == totalPages)
			{
				buttonFirst.setEnabled(true);
				buttonPrev.setEnabled(true);
				buttonNext.setEnabled(false);
				buttonLast.setEnabled(false);
			}
			else
			{
				buttonFirst.setEnabled(true);
				buttonPrev.setEnabled(true);
				buttonNext.setEnabled(true);
				buttonLast.setEnabled(true);
			}
		}
		else
		{
			// While the report is still running, the total gets a "+" (for example "of  5+"). Next
			// and Last stay enabled because more pages may still arrive.
			labelofPageNumber.setText(defaultLabel + " " + totalPages+"+");
			if(iIndex == 1)
			{
				buttonFirst.setEnabled(false);
				buttonPrev.setEnabled(false);
			}
			else
			{
				buttonFirst.setEnabled(true);
				buttonPrev.setEnabled(true);
			}
			buttonNext.setEnabled(true);
			buttonLast.setEnabled(true);
		}
	}

	public void addDrillDownCard(DSPage page,String name,String title,DataStream dataStream)
	{

		JRObjectResult obj;
		int index = 0;
		// Scans the page's objects from index 0 until the first DSSection, which becomes the cache
		// key. The page must contain one, because the loop has no other stop.
		do
		{
			obj =page.getObject( index );
			index++;
		}
	    while(!(obj instanceof DSSection));
		// A page whose section is already cached reuses and re-shows its window instead of opening
		// a second one.
		int id = drillDownKey.indexOf(obj);
		if(id==-1)
		{
			DrillDownView tdp = new DrillDownView(communicator, dataStream, page, name+":"+title,standalone);
			tdp.initViewer(page, name, dataStream);
			tdp.drillDownViewer.setDrillDownImplement(this);
			tdp.drillDownViewer.setShowPageNumberImplement(this);
			if( getIconImage() != null )
			{
				tdp.setIconImage( getIconImage() );
			}
			// The key and the window are appended together so they share one index.
			drillDownKey.addElement(obj);
			drillDownValue.addElement(tdp);
		}
		else
		{
			DrillDownView tdp = (DrillDownView)drillDownValue.elementAt(id);
			tdp.show();
		}


	}
	public void addTableContentsCard(DSPage page,String name,String title,DataStream dataStream)
	{

		// Only one such pane exists at a time: an existing one is emptied and disposed before a
		// fresh one takes its place. Both branches then build and wire the new pane the same way.
		if( this.drillDownViewerPane!=null )
		{
	    	drillDownViewerPane.removeAll();
	    	drillDownViewerPane.dispose();
			drillDownViewerPane = new DrillDownView(communicator, dataStream, page, name+":"+title,standalone);
			drillDownViewerPane.initViewer(page, name, dataStream);
			drillDownViewerPane.drillDownViewer.setDrillDownImplement(this);
			drillDownViewerPane.drillDownViewer.setShowPageNumberImplement(this);
			if( getIconImage() != null )
			{
				drillDownViewerPane.setIconImage( getIconImage() );
			}
		}
		else
		{
			drillDownViewerPane = new DrillDownView(communicator, dataStream, page, name+":"+title,standalone);
			drillDownViewerPane.initViewer(page, name, dataStream);
			drillDownViewerPane.drillDownViewer.setDrillDownImplement(this);
			drillDownViewerPane.drillDownViewer.setShowPageNumberImplement(this);
			if( getIconImage() != null )
			{
				drillDownViewerPane.setIconImage( getIconImage() );
			}

		}

  	}

	public void viewDrillDown(DSPage page,String uDTKey,DataStream dataStream)
	{
		// Needs drillDownViewerPane, which addTableContentsCard creates.
		JReportDrillDownViewer drillDownViwer = drillDownViewerPane.getDrillDownViwer();
		drillDownViwer.setCurPage(page);
		drillDownViwer.setShowPageNumberImplement(this);
		drillDownViwer.setDrillDownImplement(this);
		int resolution = dataStream.getCommunicator().getResolution();

		// Converts the page area from report units to pixels at the communicator's resolution.
		// Only the width and height size the viewer, which is placed at 0,0.
		Rectangle rectangle = dataStream.getPageArea();
		rectangle.x = Unit.convertUnitToPixel(rectangle.x, resolution);
		rectangle.y = Unit.convertUnitToPixel(rectangle.y, resolution);
		rectangle.width = Unit.convertUnitToPixel(rectangle.width, resolution);
		rectangle.height = Unit.convertUnitToPixel(rectangle.height, resolution);
		drillDownViwer.setBounds(0, 0, rectangle.width, rectangle.height);
		// Starts the viewer's thread, then brings this frame to the front.
		drillDownViwer.runThread();
		this.show();
	}


	public void removeAllDrillDownCard()
	{
		// The loop count comes from the key vector, which relies on both vectors having the same
		// length.
		int size = drillDownKey.size();

		for(int i = 0;i<size;i++)
		{
			DrillDownView tableToc = (DrillDownView)drillDownValue.elementAt(i);
			tableToc.dispose();

		}
		drillDownKey.removeAllElements();
		drillDownValue.removeAllElements();
	}

	/** protected function of setCurrentPgLabel with boolean param.*/
	protected void setPageNumberLabel(int iIndex, int totalPages)
	{
		setCurrentPageNumber(iIndex, totalPages, true);
	}
	/** enbale or disbale all button and menuItem per given param.*/
	protected void setEnableMenuBtn(boolean b)
	{
		/** set toolbar.*/
		buttonFirst.setEnabled(b);
		buttonPrev.setEnabled(b);
		buttonTable.setEnabled(b);
		buttonNext.setEnabled(b);
		buttonLast.setEnabled(b);
		reload.setEnabled(b);
		textPageNum.setEnabled(b);

		/** set menuitem.*/
		JMenuBar tempJMenuBar = new JMenuBar();
		tempJMenuBar = this.getJMenuBar();
		// Positions in the File menu: 1 is Save As, 2 is the separator, 3 is the print submenu and
		// 4 is Export. Open at 0 stays enabled. Menu 1 is the whole Go menu.
		tempJMenuBar.getMenu(0).getItem(1).setEnabled(b);
		tempJMenuBar.getMenu(0).getItem(3).setEnabled(b);
		tempJMenuBar.getMenu(0).getItem(4).setEnabled(b);
		tempJMenuBar.getMenu(1).setEnabled(b);
	}
	/**
	 * Set alone mode.
	 * @param zoom	JReportRunner is standalone or not
	 */
	public void setAlone(boolean zoom)
	{
	   	_setZoom = zoom;
	}

	/**
	 * key pressed
	 * @param e keyboard event
	 */
	public void keyPressed(KeyEvent e)
	{

		// Key codes below 32 are control keys; 10 is Enter, which jumps to the typed page.
		if(e.getKeyCode() < 32)
		{
			/** to specified page**/
			if(e.getKeyCode() == 10)
			{
				int page = 1;
				int totalPageNo = viewerHolder.getTotalPageNumber();
				try {
					// Non-numeric text shows a message and leaves page at its default of 1.
					page = Integer.parseInt(textPageNum.getText());
				}catch(NumberFormatException ex) {
					JOptionPane.showMessageDialog(this,"The page number you input is not correct.",JViewResource.getMessage("TV_ERROR"), JOptionPane.INFORMATION_MESSAGE);
				}
				// Numbers above the total are clamped: typing 12 with 9 pages shows the total,
				// then goes to page 9.
				if(page > totalPageNo)
				{
					JOptionPane.showMessageDialog(this,JViewResource.getMessage("TV_TOTALPAGE") + " " + totalPageNo);
					page = totalPageNo;
				}

				viewerHolder.toPage(page);
				// The zoom is re-applied after every page change, here and in actionPerformed.
				if(viewPane!=null)
					viewPane._setZoom();
				setPageNumberLabel(
					viewerHolder.getCurrentPageNumber(),
					viewerHolder.getTotalPageNumber());

				return;
			}
		}
		else
		{
          	char keyIn = e.getKeyChar();
			/** textbox of pagenumber**/
			if(keyIn >= '0' )
			{
				return;
			}

		}
	}
	/**
	 * set TitleImage
	 * @param imi icon
	 * @return success or not
	 */
	public boolean setTitleImage(ImageIcon imi)
	{
		// Returns whether an icon was applied to the frame.
		if(imi != null)
    {
			this.setIconImage(imi.getImage());
			return true;
		}
		else
		{
			return false;
		}
	}
	/* (non-Javadoc)
	 * @see guitools.TopableContainerListener#closing(guitools.TopableContainer)
	 */
	public void closing(TopableContainer container) {
		// Ignores the argument and disposes the current table of contents, which must be non-null.
		// resetViewPane checks for that before calling with null.
		tableOfContents.dispose();
		tableOfContents = null;
	}
	public static Communicator openRst(String aRstFilePath, String rptSheet) throws Exception
	{
		RSTLoadControler rstLoader;
		PJFCommunicator communicator = null;

		// The prefix test ignores case, so "HTTP" and "https" URLs also take this branch.
		if(aRstFilePath.toLowerCase().startsWith("http"))
		{
			URL url = new URL(aRstFilePath);
			url.getProtocol();
			RAHTTPInput in = new RAHTTPInput(url);
			// In each branch the loader opens the source and then looks up the report info for the
			// sheet. It then builds the communicator and attaches the loader's NLS manager for the
			// same sheet and info. The loader stays local to this static method.
			rstLoader = new RSTLoadControler(in.getRandomInputable());
			rstLoader.openFile();
            String reportInfo = null;
			reportInfo = lookupReportInfo(rstLoader.getReportInfos(), rptSheet);
            communicator = (PJFCommunicator) rstLoader.getCommunicator( rptSheet , reportInfo  );
			communicator.setFieldNLSManager( rstLoader.getNLSManager(rptSheet, reportInfo ) );
		}
		else
		{
			FileInputStream fis = new FileInputStream(aRstFilePath);
			// a zipped RST file starts with the "PK" signature
			if(fis.read()==80&&fis.read()==75)
			{
				fis.close();
				FileInputStream is = new FileInputStream(aRstFilePath);
				ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(is));
				// Only the first zip entry is read. Its size comes from the entry header, and
				// ZipEntry reports -1 when that size is unknown.
				ZipEntry entry = zipIs.getNextEntry();
				long len=entry.getSize();
				RAStreamInput raheader = new RAStreamInput(zipIs,len);
				rstLoader = new RSTLoadControler(raheader);
				rstLoader.openFile();
				String reportInfo = null;
				reportInfo = lookupReportInfo(rstLoader.getReportInfos(), rptSheet);
				communicator = (PJFCommunicator) rstLoader.getCommunicator( rptSheet , reportInfo  );
				communicator.setFieldNLSManager( rstLoader.getNLSManager(rptSheet, reportInfo ) );
			}
			else
			{
				fis.close();
				// Not zipped: the stream is closed and the loader reopens the file by its path.
				rstLoader = new RSTLoadControler(aRstFilePath);
				rstLoader.openFile();
				String reportInfo = null;
				reportInfo = lookupReportInfo(rstLoader.getReportInfos(), rptSheet);
				communicator = (PJFCommunicator) rstLoader.getCommunicator( rptSheet , reportInfo  );
				communicator.setFieldNLSManager( rstLoader.getNLSManager(rptSheet, reportInfo ) );
			}
		}
		return communicator;
	}
	
	/**
	 * Returns the first string of the first String[] mapped to the sheet name, for example "a" for
	 * {"Sales" -> [["a","b"],["c"]]}. It returns null when the sheet is absent, its list is empty
	 * or the first entry is null.
	 */
	private static String lookupReportInfo(Map reportInfoMap, String rptSheet){
		String reportInfo = null;
		if (reportInfoMap.containsKey(rptSheet)){
			Vector reportInfoList = (Vector) reportInfoMap.get(rptSheet);
			String[] reportInfoArray = null;
			if (reportInfoList != null && !reportInfoList.isEmpty()){
				Object obj = reportInfoList.elementAt(0);
				reportInfoArray = (String[]) obj;
			}
			if (reportInfoArray != null){
				reportInfo = reportInfoArray[0];
			}
		}
		return reportInfo;
	}

	/**
	 * Main function, you can run test example by this method
	 * paramers are the RST file URL and the report name
	 * @param args args
	 */
	public static void main(String[] args)
	{
		// Requires the RST location and the report name; a third argument of "-v" keeps console
		// output.
		if (args.length < 2){
			System.out.println("usage of JReportRunner test application:");
			System.out.println("    java jet.thinviewer.JReportRunner <index report file URL on server end> <report name> -Option");
			System.out.println("    Option :  -v verbose debug infomation.");
			System.exit(1);
			return;
		}
		try
		{
			// Standard output is discarded unless the third argument is exactly "-v".
			if( args.length< 3 || !args[2].equals( "-v" ) )
				System.setOut( new PrintStream( new NullStream() ) );

			// The source is opened before the frame is built, so a failure is only logged through
			// JDebug and no window appears.
			Communicator pcom =openRst(args[0], args[1]);
			JReportSwingRunner my = new JReportSwingRunner(false);
			my.setRptSheet(args[1]);
			my.strURL = args[0];
			my.setCommunicator( pcom );
			// The frame is shown before viewIt adds the view pane and its holder.
			my.show();
			my.viewIt();
		}
		catch (Exception vrre)
		{
			JDebug.WARNING(vrre);
			return;
		}
	}
	/**
	 * print out
	 */
	private void print(int type){
		// type is 0, 1 or 2, chosen by the three print menu items. Attribute and engine-stop
		// errors are shown in a dialog instead of being thrown.
		try {
			JReportSwingPrinter.printInSameProcess( this, communicator, null, true, null, true, null, type, false,false, JViewResource.getMessage("TV_PRINT_TITLE"),null, null);
		} catch (NoSuchPrintAttributeException e) {
			JOptionPane.showMessageDialog(this, JViewResource.getMessage("TV_PRINTERATTRIBUTEERROR") + e.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (JRStopEngineException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	/**
	 * actionPerformed
	 * @param e action
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Stays true only for actions that may move the page. Print, Save As, a cancelled Open and
		// unknown sources clear it, so the label refresh at the end is skipped.
		boolean updatePgNoLabel = true;
		Object obj = e.getSource();
		// Null until viewIt has run; only the table-of-contents branch uses it.
		JReportViewer engine = viewerHolder != null ? viewerHolder.getViewer() : null;

		if(obj instanceof javax.swing.JButton)
		{
			if(obj == buttonFirst)
			{
				viewerHolder.firstPage();
				if( viewPane!=null)
				viewPane._setZoom();
			}
			else if(obj == buttonPrev)
			{
				viewerHolder.prevPage();
				if(viewPane!=null)
				viewPane._setZoom();

    }
			else if(obj == buttonNext)
			{
				viewerHolder.nextPage();
				if(viewPane!=null)
				viewPane._setZoom();

			}
			else if(obj == buttonLast)
			{
				viewerHolder.lastPage();
				if( viewPane!=null)
				viewPane._setZoom();
			}
			else if(obj ==buttonBack)
			{
			viewerHolder.back();
			if(viewPane!=null)
			viewPane._setZoom();
			}
			else if(obj ==buttonForward)
			{
			viewerHolder.forward();
			if(viewPane!=null)
			viewPane._setZoom();
			}
	    else if(obj ==reload)
			{
      // After reloading, the table of contents and every drill-down window are discarded so none
      // keeps showing the state from before the reload.
      viewerHolder.reload();
			if(tableOfContents!=null)
		{
			if(tableOfContents.isContentsOn()==true)
			{
				tableOfContents.dispose();
			}
			tableOfContents = null;
		}
		if(drillDownViewerPane!=null)
    	 	drillDownViewerPane.dispose();
      removeAllDrillDownCard();
			}
	else if(obj ==buttonTable)
			{
				if(communicator!=null){
					if(tableOfContents==null){
						// older RST versions need all pages loaded before building the table of contents
						if (communicator.getHeaderInfo(0).getUDTVersion() < 262145) {
							int totalPageNumber = communicator.getPhysicalTotalPageNum();
							for (int pageCount = 1; pageCount <= totalPageNumber; pageCount++) {
								try {
									communicator.getPage(pageCount);
								} catch (JRStopEngineException ex) {
									JOptionPane.showMessageDialog(this, ex.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}

							}
						}
						// Built once and reused; a later press only re-shows it when isbNull
						// reports false.
						tableOfContents = new TableContentsDesigner(this, engine, this);
					}else if(!tableOfContents.isbNull()){
						tableOfContents.setVisible(true);
					}
				}
	  		// Returns early, so a table-of-contents press never refreshes the page label.
	  		return;
			}
		}
		else if(obj instanceof JMenuItem)
		{
			String cmd = e.getActionCommand();
			if(cmd.equals(JViewResource.getLabel("menufirstpage")))
			{
				viewerHolder.firstPage();
				if(viewPane!=null)
				viewPane._setZoom();
			}
			else if(cmd.equals(JViewResource.getLabel("menuprevpage")))
			{
				viewerHolder.prevPage();
				if(viewPane!=null)
				viewPane._setZoom();

}
			else if(cmd.equals(JViewResource.getLabel("menunextpage")))
			{
				viewerHolder.nextPage();

				if(viewPane!=null)
				viewPane._setZoom();

}
			else if(cmd.equals(JViewResource.getLabel("menulastpage")))
			{
				viewerHolder.lastPage();
				if(viewPane!=null)
				viewPane._setZoom();
		}
			else if(cmd.equals("Print With JDK 1.1.x"))
			{
				updatePgNoLabel = false;
				int toNo = -1;
				//get the total page number
	     			if( communicator.isEngineFinished() ){
	      			toNo = communicator.getPhysicalTotalPageNum();
	     			}
				print(0);
			}else if(cmd.equals("Print With JDK 1.2.x"))
			{
				updatePgNoLabel = false;
				print(1);
			}
			else if(cmd.equals("Print With JDK 1.4.x"))
			{
				updatePgNoLabel = false;
				print(2);
			}
			else if(cmd.equals("Open"))
			{



				JFileChooser openFile = new JFileChooser("openLocal");
				JRFileFilter rrf = new JRFileFilter();
				rrf.addExtension("rst");
				openFile.setFileFilter(rrf);
				if (openFile.showOpenDialog(this) == JFileChooser.CANCEL_OPTION)
	                return; // pressing cancel
				String location = null;
				if((openFile.getSelectedFile()!=null)&&(openFile.getSelectedFile().getPath()!=null)){
					location=openFile.getSelectedFile().getPath();
				}
				if (location != null) {
					// Frees the current report's memory before the new file is loaded.
					clearMem();
					try{

	    				// The current rptsheet selects the report to open from the new file, and
	    				// setCommunicator resets the old view first.
	    				setCommunicator( openRst(  location , rptsheet ) );
	    				resetViewPane();
	      	viewIt();

					}catch(Exception ex){
						JOptionPane.showMessageDialog(this, JViewResource.getMessage("TV_OPENFILEERROR") +location + "!\nPlease check the opened file name,and sure that is not more than one doc!", JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					}
				}
				else{
					updatePgNoLabel = false;
				}
				// Dropped so the next TOC press builds a table for the newly opened file.
				tableOfContents = null;
			}
			else if(cmd.equals("Save As"))
			{
				saveAs();
				updatePgNoLabel = false;
			}else if(cmd.equals(JViewResource.getLabel("menugotopage"))){
				// Numbers outside 1..total leave the page unchanged, and focus goes back to the
				// field.
				int pageNo = Integer.parseInt(this.textPageNum.getText());
				if(pageNo<=viewerHolder.getTotalPageNumber() && pageNo>0){
					viewerHolder.toPage(pageNo);
					if(viewPane!=null)
					viewPane._setZoom();
				}
				this.textPageNum.requestFocus();
			}
		}
		else
		{
			updatePgNoLabel = false;
		}

		// Runs only when a view exists; it refreshes the field and the button states from the
		// holder.
		if(updatePgNoLabel&&(viewerHolder!=null))
		{
				setPageNumberLabel(
					viewerHolder.getCurrentPageNumber(),
					viewerHolder.getTotalPageNumber());
		}
	}
	public void  closeRSTFile(){
	    	// Acts only on the loader given through setRSTLoadControl; a VersionException is
	    	// logged, not thrown.
	    	if(rstLoader!=null){
    				try {
	    				rstLoader.clear();
    				} catch (VersionException e) {
    					JDebug.WARNING(e);
	    			}
    			}
	}
	public void clearMem()
	{
		try	{
			//free the loaded fonts
			FontSets.unloadAllFonts();

			if (communicator != null)
			{
				communicator.clearMem();
			}
			if (viewerHolder != null && viewerHolder.getViewer() != null)
			{
				viewerHolder.getViewer().clearMem();
				return;
			}
		}
		catch (Exception debug)
		{
			JDebug.WARNING(debug);
		}
	}

  public void saveAs()
  {
    FileDialog fd = new FileDialog(this, JViewResource.getMessage("TV_SAVEFILEAS"), FileDialog.SAVE);
		// Pre-fills the dialog with an rst filename pattern.
		fd.setFile("*.rst");
		fd.show();
		String f = fd.getFile();
		if (f != null)
		{
            // Any extension is replaced with .rst: "report.txt" becomes "report.rst", "report"
            // becomes "report.rst" and "a.b.c" becomes "a.b.rst".
            int k = f.lastIndexOf(".");
            if (k != -1)
            	f = f.substring(0, k);
            f += ".rst";
            f = fd.getDirectory() + f;
	  		try
	  		{
	    		// Saves from the HTTP input if one was set, otherwise from a loader reopened on
	    		// urlView. With neither set nothing is written and no message appears.
	    		if (raf != null)
	    		{
	    			raf.saveTo(f);
	    		}
	    		else if  (urlView != null)
	    		{
	    			RSTLoadControler tempLoader = new RSTLoadControler(urlView);
	    			tempLoader.saveTo(f);
	    		}
	  		}
	  		catch (Exception ec)
	  		{
	  			JOptionPane.showMessageDialog(this, JViewResource.getMessage("TV_SAVEFILEERROR") + f + "!", JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
	    		ec.printStackTrace();
	  		}
		}
  }

  private void resetViewPane()
  {
    // Acts only when a view pane exists. It empties the viewer and drops viewerHolder, removes the
    // pane from the frame, closes any table of contents and disposes all cached drill-down
    // windows.
    if (viewPane != null)
    {
      if (viewerHolder != null)
      {
        JReportViewer engine = viewerHolder.getViewer();
        if (engine != null)
        {
          engine.removeAll();
          engine = null;
        }
        viewerHolder = null;
      }
      viewPane.removeAll();
      this.remove(viewPane);
      if(this.tableOfContents!=null)
      {
       	closing(null);
      }
			removeAllDrillDownCard();
    }
  }

	public void afterDoAction( int backcount ,int forwards){
			// Counts come from the viewer's undo/redo callback; a zero count disables the matching
			// button.
			if(backcount==0 ){
        buttonBack.setEnabled(false);
			}else{
        buttonBack.setEnabled(true);
			}
			if(forwards==0){
				buttonForward.setEnabled(false);
			}else{
				buttonForward.setEnabled(true);
			}
	}


		protected void exit(){
			// Memory is freed first, then the overridden dispose closes the child windows and the
			// frame.
			clearMem();
			dispose();
		}
	public void keyTyped(KeyEvent e)
	{
	}

  /**
   * Invoked when a key has been released. See the class description for {@link java.awt.event.KeyEvent} for a definition of a key released event.
   * @param e keyboard event
   */
	  public void keyReleased(KeyEvent e)
	  {
	  	// Acts only when the event's source is viewerHolder itself. The page field also reports to
	  	// this listener, and those events stop here.
	  	if(e.getSource() != viewerHolder)	return;
	    
	    JReportViewer engine = viewerHolder.getViewer();

	    switch(e.getKeyCode())
	    {
		    case KeyEvent.VK_RIGHT:
		    	// Ctrl with an arrow, Home or End moves the viewer directly, then refreshes the
		    	// label from the viewer. An engine stop is shown as a dialog and the label is
		    	// still refreshed.
		    	if(e.isControlDown()){
		    		
				    try
				    {
				      engine.nextPage();
				    }
				    catch(JRStopEngineException ex)
				    {
				    	JOptionPane.showMessageDialog(this, ex.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
				      ex.printStackTrace();
				    }
				    setPageNumberLabel(engine.getCurrentPageNumber(), engine.getTotalPageNumber());
		    	}
			    break;
			    
		    case KeyEvent.VK_LEFT:
		    	if(e.isControlDown()){	
				    try
				    {
				      engine.prevPage();
				      
				    }
				    catch(JRStopEngineException ex)
				    {
				    	JOptionPane.showMessageDialog(this, ex.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
				      ex.printStackTrace();
				    }
				    setPageNumberLabel(engine.getCurrentPageNumber(), engine.getTotalPageNumber());
		    	}	
			    break;
		    case KeyEvent.VK_HOME:
		    	if(e.isControlDown()){	
				    try
				    {
				      engine.firstPage();
				    }
				    catch(JRStopEngineException ex)
				    {
				    	JOptionPane.showMessageDialog(this, ex.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
				      ex.printStackTrace();
				    }
				    setPageNumberLabel(engine.getCurrentPageNumber(), engine.getTotalPageNumber());
		    	}
			    break;
		    case KeyEvent.VK_END:
		    	if(e.isControlDown()){	
				    try
				    {
				      engine.lastPage();
				    }
				    catch(JRStopEngineException ex)
				    {
				    	JOptionPane.showMessageDialog(this, ex.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
				      ex.printStackTrace();
				    }
				    setPageNumberLabel(engine.getCurrentPageNumber(), engine.getTotalPageNumber());
		    	}
			    break;
		    // Ctrl+C copies the viewer's current selection.
		    case KeyEvent.VK_C:
		    	//copy selection
		    	if(e.isControlDown())
            engine.copySelection();
			    break;
	   }
	  }

	public void setCommunicator( Communicator communicator )
	{
		// Stores the new source and tears down the old view; the controls stay disabled until
		// viewIt builds the new one.
		this.communicator = communicator;
		resetViewPane();
		setEnableMenuBtn(false);
	}
	public void setRSTLoadControl(RSTLoadControler rstLoader)	{
		// Kept only so closeRSTFile can clear this loader when the frame closes.
		this.rstLoader=rstLoader;
	}
	public void viewIt()
	{
		// Shows a wait cursor while the view pane and its first page are built.
		setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		viewPane = new DesignerViewerPane( communicator );
		getContentPane().add( viewPane , BorderLayout.CENTER );
	  	this.setVisible(true);
		// A new holder wraps the single viewer, and every navigation handler goes through it.
		viewerHolder = new ViewerHolder();
		viewerHolder.addViewer(viewPane.viewer);

		// Registers this frame for the viewer's drill-down, undo/redo and page-number callbacks.
		viewPane.viewer.setDrillDownImplement( this );
    viewPane.viewer.setUndoRedoListener(this);
		viewPane.viewer.setShowPageNumberImplement(this);

		setPageNumberLabel( viewPane.viewer.getCurrentPageNumber(), viewPane.viewer.getTotalPageNumber() );
		setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

		// Enables everything first, then disables the four page buttons for a one-page report.
		setEnableMenuBtn(true);
		if(viewPane.viewer.getTotalPageNumber() ==1 )
    {
      buttonFirst.setEnabled(false);
      buttonPrev.setEnabled(false);
      buttonNext.setEnabled(false);
      buttonLast.setEnabled(false);
    }
	}

	public void refresh()	{
	  // Re-applies the communicator's resolution and the first data stream's page size in pixels
	  // to the viewer, then reloads it. An engine stop is shown in a dialog, and the reload still
	  // runs.
	  int resolution = communicator.getResolution();
	  try {
			DataStream dataStream = (DataStream) communicator.getDataStream(0);
			JReportViewer engine = viewerHolder.getViewer();
			engine.setResolution(resolution);
			Rectangle rectangle = dataStream.getPageArea();
			rectangle.x = Unit.convertUnitToPixel(rectangle.x, resolution);
			rectangle.y = Unit.convertUnitToPixel(rectangle.y, resolution);
			rectangle.width = Unit.convertUnitToPixel(rectangle.width, resolution);
			rectangle.height = Unit.convertUnitToPixel(rectangle.height, resolution);
			engine.setSize(rectangle.width, rectangle.height);
		}
		catch (JRStopEngineException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), JViewResource.getMessage("TV_ERROR"),JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		viewerHolder.reload();
	}

	public void scrolls(int x, int y)
	{
		if(jviewerHolder!=null)
			jviewerHolder.scrolls(x,y);
	}

	public void changeContentsSize()
	{
		JReportViewer engine = viewerHolder.getViewer();
	  int resolution = engine.getCommunicator().getResolution();
	  Rectangle rectangle = engine.getDataStream().getPageArea();
		rectangle.width = Unit.convertUnitToPixel(rectangle.width, resolution);
		rectangle.height = Unit.convertUnitToPixel(rectangle.height, resolution);

	}
	public void viewerSizeChanged(Dimension d)
	{
		// Scroll maxima follow the viewer size, and a missing scrollbar is skipped.
		if(hScrollbar!=null)
			hScrollbar.setMaximum(d.width);
		if(vScrollbar!=null)
			vScrollbar.setMaximum(d.height);
	}
	public void setScrollPosition(int xPos, int yPos)
	{
		// Positions are offset by 25 pixels, so xPos 300 sets the horizontal value to 275.
		int leftMargin = 25;
		if(hScrollbar!=null && hScrollbar.getValue()!=xPos)
			hScrollbar.setValue(xPos - leftMargin);
		if(vScrollbar!=null && vScrollbar.getValue()!=yPos)
			vScrollbar.setValue(yPos-leftMargin);
	}
	public int[] getScrollPosition()
	{
		// Always returns an empty array.
		return new int[]{};

	}

	public void dispose(){
		// The table of contents is disposed only while it is showing. The single drill-down pane
		// and all cached drill-down windows are then closed before the frame itself.
		if(tableOfContents!=null){
			if(tableOfContents.isContentsOn()==true)tableOfContents.dispose();
		}
	 if(this.drillDownViewerPane!=null)
		drillDownViewerPane.dispose();
		removeAllDrillDownCard();
		super.dispose();
	}
	public void setRptSheet(String RptSheet)
	{
		// Also used by Open to pick the report inside the newly chosen file.
		rptsheet = RptSheet;
	}
	protected String getRptSheet()
	{
		return rptsheet;
	}

	public void setRAHTTPInput(RAHTTPInput random)
	{
		raf = random;
	}
	public void setURLView(String urlview)
	{
		// Fallback source for saveAs when no HTTP input is set.
		urlView = urlview;
	}
/**
 * Created once, when the class is loaded.
 */
private static TempFile tempFile=new TempFile(Env.temporaryPath,"client");
}
