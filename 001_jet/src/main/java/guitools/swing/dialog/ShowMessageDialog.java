/*
 * Wraps long message text and shows it in JOptionPane dialogs whose button labels come from
 * JDesgResource. The message and confirm calls first pass the text through wrapText, which adds
 * line breaks to stretches longer than 120 characters. They then use a plain option dialog for
 * messages under MAX characters and ScrollOptionPane's scrolling text area otherwise.
 * showConfirmDialog turns the button index JOptionPane returns into the class's answer constants,
 * and showInputDialog builds its own pane to read a typed or selected value. All members are
 * static and keep no state.
 */
package guitools.swing.dialog;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jet.JDesgResource;

/**
 * This class is a subst of JOption Pane dialog box.
 * 
 * The showMessageDialog function is used to show message. At first, we wrap the text
 * message, breaking after ". " or ", " once a line exceeds 120 characters. Finally,
 * messages of 400 characters or more will be put in a ScrollPane.
 *   
 */
public class ShowMessageDialog
{
  /**
   * Length limit, measured on the unwrapped message, below which the text goes in a plain dialog
   * rather than a scrolling one.
   */
  public static final int MAX = 400;
  
  public static final int DEFAULT_OPTION      = -1;
  public static final int YES_NO_OPTION       =  0;
  public static final int YES_NO_CANCEL_OPTION=  1;
  public static final int OK_CANCEL_OPTION    =  2;

  public static final int YES_OPTION   = 0;
  public static final int NO_OPTION    = 1;
  public static final int CANCEL_OPTION= 2;
  public static final int OK_OPTION    = 0;
  public static final int CLOSED_OPTION= -1;

  public static final int ERROR_MESSAGE      = 0;
  public static final int INFORMATION_MESSAGE= 1;
  public static final int WARNING_MESSAGE    = 2;
  public static final int QUESTION_MESSAGE   = 3;
  public static final int PLAIN_MESSAGE      = -1;
  
  /**
   * The same interned string literal as JOptionPane.UNINITIALIZED_VALUE, so the == test in
   * showInputDialog matches the value the pane reports before any input is committed.
   */
  public static final Object UNINITIALIZED_VALUE = "uninitializedValue";

  public static void showMessageDialog(Container parentComponent, Object message)
  {
    // The title is the localized "MESSAGE" string and the type is INFORMATION_MESSAGE.
    showMessageDialog(parentComponent, message, JDesgResource.getMessage("MESSAGE"), INFORMATION_MESSAGE);
  }
  
  public static void showMessageDialog(Container parentComponent, Object message, String title)
  {
    showMessageDialog(parentComponent, message, title, INFORMATION_MESSAGE);
  }
  
  public static void showMessageDialog(Container parentComponent, Object message, String title, int messageType)
  {
    // The cast needs message to be a String or null; a null message becomes an empty buffer and,
    // failing the null test below, is shown through ScrollOptionPane.
    StringBuffer messageBuf = wrapText(new StringBuffer(), (String)message);
    
    if(message != null && message.toString().length() < MAX)
    {
      // Only one OK button is offered, so the returned index is not used.
      JOptionPane.showOptionDialog(parentComponent, messageBuf, title, 
                                   DEFAULT_OPTION, messageType, null, 
                                   getOptions(DEFAULT_OPTION), null);
    }
    else
    {
      ScrollOptionPane.showMessage(parentComponent, messageBuf, title, messageType);      
    }
  }
  
  public static int showConfirmDialog(Container parentComponent, Object message, String title, int optionType)
  {
    // Passes QUESTION_MESSAGE as the message type; the five-argument form takes messageType before
    // optionType, the reverse of ScrollOptionPane.showConfirm.
    return showConfirmDialog(parentComponent, message, title, QUESTION_MESSAGE, optionType);
  }
  
  public static int showConfirmDialog(Container parentComponent, Object message, String title, int messageType, int optionType)
  {
    int answer;
    StringBuffer messageBuf = wrapText(new StringBuffer(), (String)message);
    
    // The length is checked on the original text, not on the wrapped buffer, so a 400-character
    // message always goes to the scrolling dialog.
    if(message.toString().length() < MAX)
    {
      answer = JOptionPane.showOptionDialog(parentComponent, messageBuf, title, 
                                            optionType, messageType, null,
                                            getOptions(optionType), null);
    }
    else
    {
      answer = ScrollOptionPane.showConfirm(parentComponent, messageBuf, title, optionType, messageType);
    }
    // The answer is an index into getOptions(optionType); for OK_CANCEL, Cancel sits at index 1
    // and is mapped to CANCEL_OPTION (2), while OK stays 0 and closing stays -1.
    if (optionType == OK_CANCEL_OPTION && answer == 1)
    {
      answer = CANCEL_OPTION;
    }
    return answer;
  }
  
  public static Object showInputDialog(Container parentComponent, Object message, String title, int messageType,
                                       Icon icon, Object[] selectionValues, Object initialSelectionValue)
  {
    // The localized OK/Cancel labels replace the standard buttons; with null selectionValues the
    // pane shows a text field, otherwise a choice among the given values.
    JOptionPane pane = new JOptionPane(message, messageType, 
                                       OK_CANCEL_OPTION, icon, 
                                       getOptions(OK_CANCEL_OPTION), null);
    pane.setWantsInput(true);
    pane.setSelectionValues(selectionValues);
    pane.setInitialSelectionValue(initialSelectionValue);

    // createDialog returns a modal dialog, so show blocks until the user closes it and the input
    // value can be read afterwards; selectInitialValue runs first to set the initial focus.
    JDialog dialog = pane.createDialog(parentComponent, title);
    pane.selectInitialValue();
    dialog.show();
    
    Object value = pane.getInputValue();

    // The pane keeps UNINITIALIZED_VALUE when no input was committed, as on closing; Cancel commits
    // input too, so it is checked apart. Callers then get null.
    if (value == UNINITIALIZED_VALUE || pane.getOptions()[1].equals(pane.getValue()))
    {
      return null;
    }
    return value;
  }

  
	/**
	 * getOptions
	 * Return an array of objects with corresponding options
	 *
	 */
  public static Object[] getOptions(int buttons)
  {
    // The array order fixes the index JOptionPane returns for each button; unknown codes fall back
    // to a lone OK button.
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
  
  /**
   * Appends messageText to the given buffer and returns that buffer, breaking each stretch longer
   * than 120 characters at an earlier newline or at the first ". " or ", " after column 120; a
   * null text returns a new empty buffer instead.
   */
  private static StringBuffer wrapText(StringBuffer wrappedMessageBuf, String messageText)
  {
    StringBuffer messageBuf = wrappedMessageBuf;
    
    if (messageText == null)
    {
      messageBuf = new StringBuffer("");
      return messageBuf;
    }
    
    String message = messageText;
    
    // Each pass moves one line from message into the buffer; once 120 characters or fewer are
    // left, the loop ends and they are appended unchanged after it.
    while(message.length()> 120)
    {
      String firstHalf;
      String rest;
      int index;
      String messageToAppend = null;
      
      // Check if it has "\n" within the first 120 characters of the message.
      if(message.indexOf("\n") != -1 && message.indexOf("\n") <= 120)
      {
        index = message.indexOf("\n");
        messageToAppend = message.substring(0, index + 1); // with "\n" character
        message = message.substring(index + 1);
        
        messageBuf.append(messageToAppend);
      }
      else
      {
        firstHalf = message.substring(0, 120);
        rest = message.substring(120);
        
        if((rest.indexOf(". ") != -1) || (rest.indexOf(", ") != -1))
        {
          if(rest.indexOf(", ")== -1)
          {
            index = rest.indexOf(". ");  // to find the first ". "
          }
          else if(rest.indexOf(". ")== -1)
          {
            index = rest.indexOf(", ");
          }
          else
          {
            // The earlier separator wins. Example: a 200-character text with ", " at position 150
            // has rest index 30, so 152 characters are emitted, then a newline, and the last 48
            // follow after the loop.
            index = Math.min(rest.indexOf(", "), rest.indexOf(". "));
          }
        
          messageToAppend = firstHalf + rest.substring(0, index + 2); // with the two separator characters
          message = rest.substring(index + 2);
          
          messageBuf.append(messageToAppend);
            
          // The emitted piece may already hold a newline that lies between column 120 and the
          // separator, and then no extra newline is added.
          if(messageToAppend.indexOf("\n") == -1) // no "\n" in the appended part
            messageBuf.append("\n");
        }
        else
        {
          // With no separator after the cut, the whole remaining text goes in as one line and
          // message becomes empty, which ends the loop.
          messageBuf.append(firstHalf + rest); 
          message = rest.substring(rest.length());
        }
      }
    }
    messageBuf.append(message);

    return messageBuf;    
  }
}
