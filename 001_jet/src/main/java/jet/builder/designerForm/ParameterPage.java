/*
 * Builds one tab of the parameter dialog: an absolutely positioned panel with an optional prompt
 * label, an optional format label and a combo box of the parameter's values. getValue maps the
 * combo selection back to text, isModified compares it with the text captured at construction, and
 * a selection change on a referenced parameter goes to the ParamTabChangeListener, which
 * ParamInputDialog uses to rebuild its tabs.
 */
package jet.builder.designerForm;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JDesgResource;
import jet.formula.ParamDesc;

public class ParameterPage extends JPanel
						implements ActionListener
{
	private Container owner;
	private ParamDesc desc;
  	private JComboBox valueBox;
	private Vector values;
	private String originalValue = null;
	private String previousValue;
	private Locale locale;
	private ParamTabChangeListener tabChangeListener;
	ParameterPage(Container parent, ParamDesc ld, Locale locale)
	{	
		setLayout(null);
		owner = parent;

		desc = ld;
		this.locale = locale;
		// A beColumn of 4 takes the list from getShowValues and other kinds from the locale's
		// display values; getValue and actionPerformed index getDisplayValues at the same
		// position.
		values = ld.getBeColumn() == 4 ? ld.getShowValues() : ld.getDisplayValues(locale);
		layoutComponents();
		// Captured after layout so isModified compares against the initial selection.
		originalValue = getValue();
		previousValue = originalValue;
	}

	void layoutComponents()
	{  	int hgap = 10;
	  	int offsetY= 10;
	  	int offsetX = 10;
    int height = 25;
    int prompt__Width = 300;


		// offsetX holds the running vertical position despite its name: each label shown moves the
		// combo box down by 25.
		String str = desc.promptText;
		if(str.length() > 0)
    {	JLabel promptLabel = new JLabel(str);
		  promptLabel.setBounds(offsetY, offsetX, prompt__Width, height);
		  offsetX += height;
		  add(promptLabel);
		}
		if(desc.type.equals("String"))
    {
      	if(desc.stringFormat.length() > 0)
      {	JLabel formatLabel = new JLabel(JDesgResource.getDlgText("ParamInputDialog",
                                                          "Format")+desc.stringFormat);
        formatLabel.setBounds(offsetY, offsetX, prompt__Width, height);
        offsetX += height;
        add(formatLabel);
      }
		}
        else
        {
        	if(desc.getFormat().length()>0)
          {
            JLabel formatLabel = new JLabel(
                                JDesgResource.getDlgText("ParamInputDialog","Format")+desc.getFormat());
            formatLabel.setBounds(offsetY, offsetX, prompt__Width, height);
              offsetX += height;
                add(formatLabel);
          }
        }

		int bottom = offsetX + height + 10;
		String values = desc.getDisplayValue(desc.getValue(), locale);
		// A blank current value falls back to the default when the list has entries; a value
		// missing from the display list gives index -1, which leaves nothing selected.
		if ((values == "" || values.length() == 0) && this.values.size() > 0)
		{	values = desc.getDefaultValue();
		}
    valueBox = new JComboBox(this.values);
		valueBox.setEditable(!desc.isColumnCal());
		if(this.values.size() > 0)
		{	if (values.trim().length() == 0)
			{	valueBox.setSelectedIndex(0);
			}
			else
			{	valueBox.setSelectedIndex(desc.getDisplayValues(locale).indexOf(values));
			}
			valueBox.requestFocus();
		}
    valueBox.addActionListener(this);
		Font curFont = valueBox.getFont();
		FontMetrics newFontMetrics = getFontMetrics(curFont);
    valueBox.setBounds(hgap, offsetX, prompt__Width,
                        newFontMetrics.getHeight() + 3);
		add(valueBox);
    
    
    // Width is 310, and height adds 45 to bottom, which was taken before the combo box was placed.
    this.setSize(prompt__Width+10, bottom + height+20);			
	}

  	public String getValue()
  	{	if (desc.getBeColumn() == 4)
		{	int index = valueBox.getSelectedIndex();
			// With no list selection the inner test sees the same -1, so the result is the display
			// form of null in the default locale.
			return index == -1 ? (valueBox.getSelectedIndex() > 0 ? desc.getDisplayValue(desc.getValue(), Locale.getDefault()) : desc.getDisplayValue(null, Locale.getDefault())) : (String)desc.getDisplayValues(locale).elementAt(index);
		}else
		{	return valueBox.getSelectedItem() == null ? "" : valueBox.getSelectedItem().toString();
		}
	}

  public ParamDesc getParameter()
  {
    return desc;
  }

  public void gotActive()
  {
    valueBox.requestFocus();
  }

  public boolean isModified()
  {
    if(getValue().equalsIgnoreCase(originalValue))
      return false;
    return true;
  }

	/**
	 * Puts the old value back into the list and removes the new one, so the list holds every value
	 * but the current one; a change only in case does nothing.
	 */
	public void valueChanged(String value)
	{	if(!previousValue.equalsIgnoreCase(value))
		{	values.addElement(previousValue);
			values.removeElement(value);
			previousValue = value;
		}
	}

	public void setValue(String value)
	{
		valueBox.setSelectedItem(value);
	}

	public void setParamTabChangeListener(ParamTabChangeListener l){
		this.tabChangeListener = l;
	}
	public void actionPerformed(ActionEvent e) {
		// Only parameters in a reference notify the listener, passing the chosen text or, for a
		// typed value with beColumn 4, the desc's current display value.
		if(e.getSource().equals(valueBox)&&(desc.isReferedBy()||desc.IsParameters())&&tabChangeListener != null){
			Object temp = valueBox.getSelectedItem();
		  	if (desc.getBeColumn() == 4)
			{	int index = valueBox.getSelectedIndex();
				temp =  index == -1 ? desc.getDisplayValue(desc.getValue(),Locale.getDefault()) : (String)desc.getDisplayValues(locale).elementAt(index);
			}
		 	tabChangeListener.ParamChange(desc,temp);
		}
	}
}
