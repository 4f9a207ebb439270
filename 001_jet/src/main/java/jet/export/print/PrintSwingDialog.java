/*
 * Shows a small modal progress dialog while a report prints and lets the user cancel it. The
 * cancel button stays disabled until printStart is called. Pressing it after that sets the
 * cancelled flag on the viewer given by setPrintViewer, and printEnd closes the dialog.
 */
package jet.export.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jet.JViewResource;

public class PrintSwingDialog extends JDialog
	implements ActionListener, JReportPrintListener {

	Thread printThread = null;
	JButton cancelButton = null;
	JReportSwingPrintViewer printViewer;
	
	public PrintSwingDialog(JFrame frame) {
		super(frame, JViewResource.getMessage("TV_PRINT_TITLE"), true);

		// With a null layout, every component is placed by the absolute bounds set below.
		getContentPane().setLayout( null );
		
		JLabel labelTitle = new JLabel( JViewResource.getMessage("TV_PRINT_PRINTING")); 
		labelTitle.setBounds(20, 10, 110, 20);
		getContentPane().add( labelTitle );
		
		cancelButton = new JButton( JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
		cancelButton.setBounds( 30, 35, 90, 23 );
		getContentPane().add( cancelButton );
		cancelButton.setEnabled( false );
				
		cancelButton.addActionListener( this );
		setBounds( 50, 50, 160, 95 );
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals( cancelButton ))
			CancelPrint();
	}
	
	/**
	 * Does nothing while no viewer has been set.
	 */
	public void CancelPrint() {
		// flag the viewer so that it stops printing
		if (printViewer != null)
			printViewer.cancelled = true;
	}	

	public void printEnd() {
		dispose();
	}
	
	public void setPrintThread(Thread thread) {
		printThread = thread;
	}
	
	public void setPrintViewer(JReportSwingPrintViewer printViewer) {
		this.printViewer = printViewer;
	}	
	public void printStart() {
		cancelButton.setEnabled( true );		
	}

}
