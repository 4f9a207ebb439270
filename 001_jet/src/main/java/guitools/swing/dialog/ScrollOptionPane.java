/*
 * Shows long text in option dialogs by putting it in a read-only, 500x200 scrolling text area that
 * JOptionPane displays as its message component. Button labels come from getOptions, which looks
 * up localized strings through JDesgResource, so the value JOptionPane returns is an index into
 * that array, or -1 when the dialog is closed. The five-argument showMessage can first collapse
 * lines that share a ")"-terminated prefix via mergeLinesByPrefix, then hands the result to the
 * four-argument form. All members are static and keep no state.
 */
package guitools.swing.dialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jet.JDesgResource;

public class ScrollOptionPane
{
  /**
   * Option types choose a button set in getOptions; their values equal JOptionPane's own
   * option-type constants.
   */
  public static final int DEFAULT_OPTION      = -1;
  public static final int YES_NO_OPTION       =  0;
  public static final int YES_NO_CANCEL_OPTION=  1;
  public static final int OK_CANCEL_OPTION    =  2;

  /**
   * Dialog results are indexes of the pressed button in the getOptions array, so these match the
   * YES_NO and YES_NO_CANCEL sets; closing the dialog gives -1.
   */
  public static final int YES_OPTION   = 0;
  public static final int NO_OPTION    = 1;
  public static final int CANCEL_OPTION= 2;
  public static final int OK_OPTION    = 0;
  public static final int CLOSED_OPTION= -1;
  
  /**
   * Passed straight to JOptionPane as its message type, whose constants have the same values.
   */
  public static final int ERROR_MESSAGE      = 0;
  public static final int INFORMATION_MESSAGE= 1;
  public static final int WARNING_MESSAGE    = 2;
  public static final int QUESTION_MESSAGE   = 3;
  public static final int PLAIN_MESSAGE      = -1;
  
  // algorithm value for showMessage that merges lines sharing a prefix
  public static final int CHECKFORMULA = 0;

  public static void showMessage(Container parent, Object message, String title, int messageType)
  {
    JTextArea textArea = new JTextArea();
    textArea.setText(message.toString());
    textArea.setMargin(new Insets(2,2,2,2));
    textArea.setEditable(false);
    
    JScrollPane scrollPane = new JScrollPane(textArea);
    // The fixed preferred size keeps the dialog from growing with the message; longer text scrolls
    // instead.
    scrollPane.setPreferredSize(new Dimension(500,200));
    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

    // There is only one OK button, so the returned index is not used.
    JOptionPane.showOptionDialog(parent, scrollPane, title,
        ScrollOptionPane.DEFAULT_OPTION, messageType, null,
        ScrollOptionPane.getOptions(ScrollOptionPane.DEFAULT_OPTION),
        null);
  }
  public static void showMessage(Container parent, Object message, String title, int messageType, int algorithm)
  {
    String messageFinal = message.toString();
    // Any other algorithm value shows the message unchanged.
    if(algorithm == CHECKFORMULA)
      messageFinal = ScrollOptionPane.mergeLinesByPrefix(message.toString());
    ScrollOptionPane.showMessage(parent, messageFinal, title, messageType);
  }
  
  public static int showConfirm(Container parent, Object message, String title, int optionType, int messageType)
  {
    JTextArea textArea = new JTextArea();
    textArea.setText(message.toString());
    textArea.setMargin(new Insets(2,2,2,2));
    textArea.setEditable(false);
    
    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setPreferredSize(new Dimension(500,200));
    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

    // Returns the pressed button's index in getOptions(optionType), or -1 on close; note that
    // optionType comes before messageType here.
    return JOptionPane.showOptionDialog(parent, scrollPane, title, optionType, messageType, 
        null, ScrollOptionPane.getOptions(optionType), null);
  }
  
  /**
   * Unknown values get the single OK button, the same as DEFAULT_OPTION.
   */
  public static Object[] getOptions(int buttons)
  {
    Object[] options;
    switch(buttons)
    {
      case DEFAULT_OPTION: options = new Object[]{JDesgResource.getMessage("BUTTON_OK")};
                           break;
      case YES_NO_OPTION:  options = new Object[]{JDesgResource.getMessage("BUTTON_YES"), JDesgResource.getMessage("BUTTON_NO")};
                           break;
      case YES_NO_CANCEL_OPTION:
                           options = new Object[]{JDesgResource.getMessage("BUTTON_YES"), JDesgResource.getMessage("BUTTON_NO"), 
                                                              JDesgResource.getMessage("BUTTON_CANCEL")};
                           break;
      case OK_CANCEL_OPTION:
                           options = new Object[]{JDesgResource.getMessage("BUTTON_OK"), JDesgResource.getMessage("BUTTON_CANCEL")};
                           break;
      default:             options = new Object[]{JDesgResource.getMessage("BUTTON_OK")};
    }
    return options;
  }
  
  /*
   * mergeLinesByPrefix
   * 
   * Return a message where multiple lines with same prefix are merged to one
   * line.
   * 
   * The prefix of a line is its text up to and including the first ")".
   * Only lines terminated by "\n" are kept.
   * 
   */
  private static String mergeLinesByPrefix(String message)
  {
    Hashtable hashTable = new Hashtable();
    String mergeString = "";  
    String aline;
    // A message without any newline is returned as it is.
    if(message.indexOf("\n") < 0)  // "\n" not found in message
      return message;
    else
    {      
      // Each pass cuts the next newline-terminated line off the front of message.
      while(message.indexOf("\n")>-1)
      {
        int index = message.indexOf("\n");
        aline = message.substring(0, index+1);
        message = message.substring(index+1);
        // With no ")" the index is -1, so the prefix is empty and the whole line is the text; all
        // such lines merge under the empty key.
        index = aline.indexOf(")");
        String prefix = aline.substring(0, index+1);  // keep beginning to ")"
        String errorMsg = aline.substring(index+1);
        if(hashTable.containsKey(prefix))
        {
          String theString = hashTable.get(prefix).toString();
          // Example: "f1) a\n" then "f1) b\n" store " a\n", then " a" + " b\n" = " a b\n", which
          // comes out as "f1) a b\n".
          theString = theString.substring(0, theString.length()-1); // without "\n"
          hashTable.put(prefix, theString + errorMsg);
        }
        else
          hashTable.put(prefix, errorMsg);
      }
      // Keys come out in Hashtable enumeration order, which need not match the order in which the
      // prefixes appeared.
      Enumeration enu = hashTable.keys();
      while(enu.hasMoreElements())
      {
        Object key = enu.nextElement();
        mergeString += key.toString() + hashTable.get(key.toString()).toString();
      }
    }
    return mergeString;
  }
}
