/*
 * Shows a modal AWT dialog with a message and OK and Cancel buttons, and records whether OK was
 * chosen. The constructor ends with show() on a modal dialog, so it blocks until the dialog is
 * disposed, and isOK can be read right after construction returns.
 */
package jet.client.api;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class WaitUserDlg extends Dialog implements ActionListener, WindowListener {
    
    private Button okButton = new Button("OK");
    private Button cancelButton = new Button("Cancel");
    private boolean okPressed = false;
    
    /** Creates a new instance of WaitUserDlg */
    public WaitUserDlg(Frame frm, String wait_content) {
        super(frm, true);
        setTitle(wait_content);
        // With Dialog's default BorderLayout, an add without a constraint places the label in the
        // center, between the two buttons.
        add(new Label(wait_content));
        okButton.addActionListener(this);
        add(okButton, "West");
        cancelButton.addActionListener(this);
        add(cancelButton, "East");
        setLocation(120,150);
        addWindowListener(this);
        pack();
        // Listeners are registered and pack sizes the window before this call, because for a modal
        // dialog show() does not return until dispose is called.
        show();
    }
    
    public void actionPerformed(ActionEvent e){
        Object obj = e.getSource();
        
        // Only the OK button sets okPressed; Cancel and closing the window both dispose with it
        // still false.
        if(obj == okButton){
            okPressed = true;
            dispose();
        }
        else if(obj == cancelButton){
            dispose();
        }
    }
    
    public boolean isOK(){
        return okPressed;
    }

    public void windowClosed(WindowEvent evt){}
    public void windowClosing(WindowEvent evt){
        dispose();
    }
    public void windowDeiconified(WindowEvent evt){}
    public void windowIconified(WindowEvent evt){}
    public void windowOpened(WindowEvent evt){}
    public void windowActivated(WindowEvent evt){}
    public void windowDeactivated(WindowEvent evt){}

}
