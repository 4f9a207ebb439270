/*
 * Collects a page range and a printer resolution from the user in a modal dialog, and offers a
 * calibration page to help choose the resolution. The constructor builds the controls, fills in
 * defaults and shows the dialog. Because setModal(true) runs before setVisible(true), construction
 * blocks until OK, Cancel or closing the window disposes the dialog. After that the getters report
 * the choices, but only when OK passed validation; otherwise they return -1 or false. The
 * calibration page draws one numbered row per DPI value, and the label the user then picks in the
 * combo box is mapped back to that DPI.
 */
package jet.export.print;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JViewResource;

class PrintSwingSettingDialog extends JDialog
	implements ActionListener, FocusListener {

	private JFrame parentFrame;
	private JRadioButton printAllRadio;
	private JRadioButton printPagesRadio;
	private JTextField fromPageField;
	private JTextField toPageField;
	private JButton testButton;
	private JComboBox dpiCombo;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * dpiValues and dpiLabels are parallel arrays: the label at index i names the DPI at the same
	 * index, and calibration row i + 1 draws that DPI's line.
	 */
	static int[] dpiValues =
		{ 72, 75, 150, 300, 600, 1200, 1440 };
	static String[] dpiLabels =
		{	
			JViewResource.getMessage("TV_6"),
			JViewResource.getMessage("TV_7"),
			JViewResource.getMessage("TV_8"),
			JViewResource.getMessage("TV_9"),
			JViewResource.getMessage("TV_10"),
			JViewResource.getMessage("TV_11"),
			JViewResource.getMessage("TV_12") 
		};

	private static String calibrationText = 
		JViewResource.getMessage("TV_13");
	/**
	 * A calibration row's line is this factor times its DPI in device units, so 72 gives 252 and
	 * 1440 gives 5040.
	 */
	private static float calibrationScale = (float) 3.5;

	/**
	 * Set to true only by a clickOK that passes validation; every getter checks it.
	 */
	protected boolean bIsOk = false;

	private boolean printAll;
	private int fromPage;
	private int toPage;
	private int dpi;
	private int maxPage;

	PrintSwingSettingDialog(JFrame parent, int dpi, int maxPages) {
		super( parent, "Print" );
		parentFrame = parent;
		this.dpi = dpi;
		// A value of -1 means the page count is unknown, so 9999 becomes the upper bound for the
		// range check and the default To value.
		this.maxPage = maxPages == -1 ? 9999 : maxPages;

		InitControls();
		InitData();

		setVisible( true );
	}

	protected boolean InitControls() {
		setBounds( 200, 200, 420, 365 );
		getContentPane().setLayout( null );

		setResizable( false );

		setModal ( true );
		
		JPanel jpPrintRange = new JPanel(null);
		jpPrintRange.setBounds(10, 5, 394, 90);
		jpPrintRange.setLayout( null );
		jpPrintRange.setBorder ( new TitledBorder(" Print Range ") );
		
		// The two radio buttons are not in a ButtonGroup, so actionPerformed and focusGained keep
		// them mutually exclusive by hand.
		printAllRadio =  new JRadioButton( "Print all page(s)" );
		printAllRadio.setBounds( 20, 20, 135, 23);
		printAllRadio.addActionListener ( this );

		printPagesRadio = new JRadioButton("Print page(s)");
		printPagesRadio.setBounds( 20, 50, 145, 23);
		printPagesRadio.addActionListener ( this );
		printPagesRadio.setSelected( false);

		JLabel labelFrom =  new JLabel("From : ");
		labelFrom.setBounds( 165, 50, 50, 23 );
		fromPageField = new JTextField( "" );
		fromPageField.setBounds( 220, 50, 40, 23 );
		
		JLabel labelTo = new JLabel(" To : ");
		labelTo.setBounds( 260, 50, 40, 23 );
		toPageField = new JTextField( "" );
		toPageField.setBounds( 300, 50, 40, 23 );
		
		jpPrintRange.add( labelFrom );
		jpPrintRange.add( fromPageField );
		jpPrintRange.add( labelTo );
		jpPrintRange.add( toPageField );
		jpPrintRange.add( printPagesRadio );
		jpPrintRange.add( printAllRadio );
		
		getContentPane().add( jpPrintRange );
		
		JPanel jpCalibrationTest = new JPanel();
		jpCalibrationTest.setLayout(null);
		jpCalibrationTest.setBorder( new TitledBorder(" Calibration Test ") );
		jpCalibrationTest.setBounds(10, 105, 394, 175);
		
		JLabel message1 = new JLabel("Click the Test button to print a Calibration page which contains");
		message1.setBounds( 10, 20, 390, 23 );
		
		JLabel message2 = new JLabel("serveral rows of test and lines.");
		message2.setBounds( 10, 40, 390, 23 );
		
		jpCalibrationTest.add ( message1 );
		jpCalibrationTest.add ( message2 );

		testButton = new JButton("Test");
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		
		JPanel jpsTest = new JPanel();
		jpsTest.setBounds(12, 57, 95, 40);
		jpsTest.setLayout( new FlowLayout() );
		jpsTest.add ( testButton );
		
		JPanel jpButtons = new JPanel();
		jpButtons.setLayout( new FlowLayout() );
		jpButtons.setBounds( 88, 283, 200, 40 );
		jpButtons.add( okButton );
		jpButtons.add( cancelButton );
		
		jpCalibrationTest.add ( jpsTest );
		getContentPane().add( jpButtons );
		
		JLabel message3 = new JLabel("Enter the line number for the best matching set of text and lines.");
		message3.setBounds( 10, 100, 390, 23 );
		jpCalibrationTest.add ( message3 );
		
		JLabel labelLineNumber = new JLabel("Line Number : ");
		labelLineNumber.setBounds( 20, 125, 100, 23 );
		jpCalibrationTest.add( labelLineNumber );
		
		dpiCombo =  new JComboBox();        
		dpiCombo.setBounds( 110, 125, 110, 23 );
		jpCalibrationTest.add ( dpiCombo );
		
		getContentPane().add( jpCalibrationTest );		

		fromPageField.addFocusListener( this );
		toPageField.addFocusListener( this );
		
		testButton.addActionListener( this );
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );
		addExitListener();
		return true;
	}

	protected void printDPICalibrationPaper() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		PrintJob printJob =
			toolkit.getPrintJob(
				parentFrame,
				JViewResource.getMessage("TV_4"),
				new Properties());
		// getPrintJob returns null when the user cancels the system print dialog, and then nothing
		// is printed.
		if (printJob != null) {
			Graphics printGraphics = printJob.getGraphics();
			paintDPICalibrationPaper(printGraphics);
			// Disposing the Graphics finishes the page before end() closes the job.
			printGraphics.dispose();
			printJob.end();
			printJob = null;
		}
	}

	// the page range is only validated when printing selected pages
	public void clickOK() {
		// Checks run in this order: a non-positive page, a page beyond maxPage, From after To, and
		// then non-numeric text through the catch. Each failure shows a message and returns
		// without calling dispose, so the dialog stays open and bIsOk stays false. Example: From 3
		// and To 2 with maxPage 10 pass the first two checks and stop at the third.
		printAll = printAllRadio.isSelected();
		if(!printAll) {
		 try {
		   fromPage = Integer.parseInt(fromPageField.getText());
		   toPage = Integer.parseInt(toPageField.getText());
		   if((fromPage <= 0)||(toPage <= 0))
			{
			  JOptionPane.showMessageDialog(parentFrame,
											JViewResource.getMessage("TV_1", String.valueOf(maxPage)),
						JViewResource.getMessage("TV_WARNING"),
						JOptionPane.ERROR_MESSAGE);
			  return;
			}
			if( ( fromPage > maxPage ) || ( toPage > maxPage )) {
			 JOptionPane.showMessageDialog(parentFrame,
											JViewResource.getMessage("TV_1", String.valueOf(maxPage)),
						JViewResource.getMessage("TV_WARNING"),
						JOptionPane.ERROR_MESSAGE);

				return;
			}
			if( fromPage > toPage )
			{
			  JOptionPane.showMessageDialog(parentFrame,
											JViewResource.getMessage("TV_2"),
						JViewResource.getMessage("TV_WARNING"),
						JOptionPane.ERROR_MESSAGE);
				
				return;
			}


		  } catch (NumberFormatException e)
		     {
			   JOptionPane.showMessageDialog(parentFrame,
											 JViewResource.getMessage("TV_3"),
							 JViewResource.getMessage("TV_WARNING"),
							 JOptionPane.ERROR_MESSAGE);
			   return;
		     }
		 }
		// The DPI is read even when printing all pages; a null selection gives -1.
		dpi = getDPIByItem((String) dpiCombo.getSelectedItem());
		       
		bIsOk = true;
		dispose();
	}

	// default values
	protected void InitData() {
		printAllRadio.setSelected( true );
		fromPageField.setText("1");
		toPageField.setText( String.valueOf( maxPage ) );

		// A do-while runs its body before testing, so this loop relies on the arrays being
		// non-empty; it adds the seven labels in dpiValues order.
		int i = 0;
		do {
			dpiCombo.addItem(dpiLabels[i]);
		} while (++i < dpiValues.length);

		// If dpi matches no entry in dpiValues, getItemByDPI returns null. When nothing ends up
		// selected, the first entry (72) is used instead.
		dpiCombo.setSelectedItem( getItemByDPI( dpi ) );
		if (dpiCombo.getSelectedIndex() < 0)
			dpiCombo.setSelectedIndex( 0 );
	}

	/**
	 * After OK with Print all selected, fromPage and toPage were never parsed, so this method and
	 * getToPage return their initial 0.
	 */
	public int getFromPage() {
		return (bIsOk) ? fromPage : -1;
	}
	
	public int getToPage() {
		return (bIsOk) ? toPage : -1;
	}
	

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if ( source.equals( okButton ) ) {
			clickOK();
			return;
		}
		if ( source.equals( cancelButton ) ) {
			clickCancel();
			return;
		}
		if ( source.equals (testButton) ) {
			clickTest();
			return;
		}
		if ( source.equals ( printAllRadio ) ) {
			printAllRadio.setSelected ( true );
			printPagesRadio.setSelected ( false );
			return;
		}
		if ( source.equals ( printPagesRadio ) ) {
			printPagesRadio.setSelected ( true );
			printAllRadio.setSelected( false );
			return;
		}

	}

	public void clickCancel() {
		bIsOk = false;
		dispose();
	}

	/**
	 * Returns null for a DPI that is not in dpiValues.
	 */
	protected String getItemByDPI(int dpi) {
		for (int i = 0; i < dpiValues.length; i++) {
			if (dpi == dpiValues[i]) {
				return dpiLabels[i];
			}
		}
		return null;
	}

	/**
	 * The heading sits at (50, 80), and the rows start at y = 150, 50 apart, so the seventh row is
	 * at y = 450. Each row has its number at x = 50, and both its text and its line start at x =
	 * 80 on the same baseline.
	 */
	protected void paintDPICalibrationPaper(Graphics gc) {
		gc.setFont(new Font("Courier", Font.PLAIN, 14));
		gc.setColor(Color.black);
		int x = 50;
		int y = 80;
		gc.drawString( JViewResource.getMessage("TV_5"), x, y );
		x += 30;
		y += 70;
		for(int i = 0; i < dpiValues.length; i++) {
			int d = dpiValues[i];
			gc.drawString( (i + 1) + ": ", x - 30, y);
			gc.drawString(calibrationText, x, y);
			int w = (int) (calibrationScale * d);
			gc.drawLine(x, y, x + w, y);
			y += 50;
		}
	}

	public boolean isPrintAll() {
		// False unless OK succeeded, so a cancelled dialog never reports print-all.
		return bIsOk ? printAll : false;
	}
	
	public boolean isOKClick() {
		return bIsOk;
	}

	public void clickTest() {
		printDPICalibrationPaper();
	}

	/**
	 * Maps a combo label back to its DPI by index; an unknown or null label gives -1.
	 */
	protected int getDPIByItem(String item) {
		if (item != null) {
			int i = 0;
			do {
				if (item.equals(dpiLabels[i])) {
					return dpiValues[i];
				}
			} while (++i < dpiValues.length);
		}
		return -1;
	}
	
	/**
	 * Closing the window disposes the dialog without touching bIsOk, so it counts as Cancel.
	 */
	protected void addExitListener() {
		addWindowListener( new WindowAdapter(){
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});
	}
	
	public int getDPI() {
		return (bIsOk) ? dpi :-1 ;
	}

	// focusing the "From" or "To" field selects "Print page(s)"
	public void focusGained(FocusEvent e)
	{
	  Object source = e.getSource();
	  if ( source.equals( fromPageField ) || source.equals( toPageField ) ) {
			  printPagesRadio.setSelected( true );
			  printAllRadio.setSelected ( false );
		}		
	}

	public void focusLost(FocusEvent e) { }

}
