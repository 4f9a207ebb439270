/*
 * Runs a modal parameter-entry dialog in which each ParamDesc gets a ParameterPage tab with a
 * combo box, and the buttons decide how the dialog closes. OK parses every page into its ParamDesc
 * and checks required prompts. Default fills starred prompts from their last default value. Cancel
 * and the window close button abandon input. Callers read the outcome after closing through isOk
 * and isDefault, while the static isRun, shared by all instances, is true after Cancel or close
 * and false after OK or Default. When a page bound to a parameter reference changes, ParamChange
 * asks the ParameterChangedListener for a new parameter set and rebuilds every tab.
 */
package jet.builder.designerForm;

import guitools.swing.dialog.CommonContainer;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.JDesgResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.util.JHelp;
import jet.util.ParameterChangedListener;

public class ParamInputDialog extends CommonContainer
                            	 implements ActionListener, ChangeListener,
																																																																												ParamTabChangeListener
{	
			Hashtable parameters;
			JTabbedPane tabbedPane;
			/**
			 * Names that fix the tab order, matched ignoring case; null means tabs follow the
			 * Hashtable's enumeration order.
			 */
			Vector paramOrder = null;
			JButton okButton,cancelButton,defaultButton,helpButton;
			private JDialog dialog = null;
			private ActionListener actionListener;
			/**
			 * Outcome flags read after the dialog closes: OK leaves ok true and defaulted false,
			 * Default the reverse, and Cancel or window close set both false.
			 */
			boolean defaulted = true;
			boolean ok = true;
			/**
			 * True while the Default button's check runs; it switches checkReqValue() between
			 * testing typed text and testing default lists.
			 */
			boolean checkReqValue = false;
			private Object defaultValue;
			private String changedName;
			private Object changedValue;
			/**
			 * ParamDescs collected by the latest buildPages; ParamChange and getParamDescs turn it
			 * back into a Hashtable.
			 */
			private Vector paramDescs;
			private ParamDesc changedParam;
			private  ParameterChangedListener changeListener;
			Locale locale = Locale.getDefault();
			TimeZone timeZone = TimeZone.getDefault();
	public static  boolean isRun =false;
	public static void setisRun(boolean b){
		isRun=b;
	}
	public static boolean getisRun(){
		return isRun;
	}

	
	public ParamInputDialog(Container parent, Hashtable params,ActionListener e)
	{	this(parent, params, true,null);
		actionListener = e;
	}
	public ParamInputDialog(Container parent, Hashtable params, boolean autoShow, Vector paramOrder)
	{
		this(parent, params, autoShow,paramOrder,Locale.getDefault(),null);
		
	}
	public ParamInputDialog(Container parent, Hashtable params, boolean autoShow, Vector paramOrder,ParameterChangedListener e)
	{
		this(parent, params, autoShow, paramOrder, Locale.getDefault(),e);
	}

	public ParamInputDialog(Container parent, Hashtable params, boolean autoShow, Vector paramOrder, Locale locale)
	{	super(parent);
		// An empty order list is treated like null, so the tabs then follow the Hashtable's own
		// order.
		if (paramOrder != null)
		{	this.paramOrder = paramOrder.size() == 0 ? null : paramOrder;
		}
		// Controls are looked up by element name, and each cast assumes the element with that name
		// has that type.
		tabbedPane = (JTabbedPane)d.getElement("paramvalueTPane");
		okButton = (JButton)d.getElement("okBtn");
		okButton.addActionListener(this);
		defaultButton = (JButton)d.getElement("defaultBtn");
		defaultButton.addActionListener(this);
		cancelButton = (JButton)d.getElement("cancelBtn");
		cancelButton.addActionListener(this);
		helpButton = (JButton)d.getElement("helpBtn");
		helpButton.addActionListener(this);

		dialog = d.getDialog();
		setModal(true);
		parameters = params;
		this.locale = locale;
		// Closing the window counts as Cancel: both flags false and isRun true.
		dialog.addWindowListener(new WindowAdapter()
			{	public void windowClosing(WindowEvent e) {					
					defaulted = false;
					ok = false;
                    isRun = true;							
					(((JDialog)e.getSource())).dispose();
				}
			});
		buildPages(parameters, true);
		if(autoShow)
		{	d.showDialog();
		}
	}
	/**
	 * Keys the table by each ParamDesc name, so a later entry with the same name replaces an
	 * earlier one; paramOrder stays null in this constructor.
	 */
	public ParamInputDialog(Container parent, boolean autoShow, Vector paramlist,ParameterChangedListener e)
	{
		super(parent);
		tabbedPane = (JTabbedPane)d.getElement("paramvalueTPane");
		okButton = (JButton)d.getElement("okBtn");
		okButton.addActionListener(this);
		defaultButton = (JButton)d.getElement("defaultBtn");
		defaultButton.addActionListener(this);
		cancelButton = (JButton)d.getElement("cancelBtn");
		cancelButton.addActionListener(this);
		helpButton = (JButton)d.getElement("helpBtn");
		helpButton.addActionListener(this);

		dialog = d.getDialog();
		setModal(true);
		parameters = new Hashtable();
		for (int i = 0; i < paramlist.size(); i++) 
		{
			parameters.put(((ParamDesc)paramlist.get(i)).getName(), paramlist.get(i));
		}
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) 			
			{					
				defaulted = false;
				ok = false;
				isRun = true;
				(((JDialog)e.getSource())).dispose();
			}
		});
		// referred becomes true at the first parameter that reports IsParameters or takes part in
		// a reference in either direction.
		Enumeration elements=parameters.elements();
		while(elements.hasMoreElements()){
			ParamDesc pD = (ParamDesc)elements.nextElement();
			if(pD.IsParameters()||pD.isReferedBy()||pD.isReferOther()){
				referred = true;
				break;
			}
		}
		this.changeListener = e;
		// With references and a listener, the first pages come from the listener's answer to
		// paramValueChanged(null, null) instead of from the given list.
		if(referred && changeListener != null) buildPages(ParamDesc.changedVectorToHash(changeListener.paramValueChanged(null,null)), true);
		else buildPages(parameters, true);

		if(autoShow)
		{	d.showDialog();
		}
	}
	/**
	 * The listener parameter is named d and hides the inherited field of that name, so the
	 * inherited one is reached as this.d throughout this constructor.
	 */
	public ParamInputDialog(Container parent, Hashtable params, boolean autoShow, Vector paramOrder, Locale locale,ParameterChangedListener d)
	{	super(parent);
		if (paramOrder != null)
		{	this.paramOrder = paramOrder.size() == 0 ? null : paramOrder;
		}
		tabbedPane = (JTabbedPane)this.d.getElement("paramvalueTPane");
		okButton = (JButton)this.d.getElement("okBtn");
		okButton.addActionListener(this);
		defaultButton = (JButton)this.d.getElement("defaultBtn");
		defaultButton.addActionListener(this);
		cancelButton = (JButton)this.d.getElement("cancelBtn");
		cancelButton.addActionListener(this);
		helpButton = (JButton)this.d.getElement("helpBtn");
		helpButton.addActionListener(this);

		dialog = this.d.getDialog();
		setModal(true);
		parameters = params;
		this.locale = locale;
		changeListener = d;
		dialog.addWindowListener(new WindowAdapter()
			{	public void windowClosing(WindowEvent e) {					
					defaulted = false;
					ok = false;
                    isRun = true;							
					(((JDialog)e.getSource())).dispose();
				}
			});
		Enumeration elements=parameters.elements();
		while(elements.hasMoreElements()){
			ParamDesc pD = (ParamDesc)elements.nextElement();
			if(pD.IsParameters()||pD.isReferedBy()||pD.isReferOther()){
				referred = true;
				break;
			}
		}
		if(referred && changeListener != null) buildPages(ParamDesc.changedVectorToHash(changeListener.paramValueChanged(null,null)),true);
		else buildPages(parameters, true);
		if(autoShow)
		{	this.d.showDialog();
		}
	}
	private void setModal(boolean modal)
	{	dialog.setModal(modal);
	}

	public Locale getLocale()
	{	return locale;
	}

  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }
	public TimeZone getTimeZone()
	{	return this.timeZone;
	}
  public void setTimeZone(TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }
	public Hashtable getParameters()
	{	return parameters;
	}

	public boolean isOk()
	{	return ok;
	}

	public boolean isDefault()
	{	return defaulted;
	}

  /**
   * True once any tab's current text differs, ignoring case, from what it showed when it was
   * built.
   */
  public boolean isModified()
  {
    boolean b = false;
    int n = tabbedPane.getTabCount();
    for(int i = 0; i < n; i++)
    {
      ParameterPage page = (ParameterPage)tabbedPane.getComponentAt(i);
      if(page.isModified())
      {
        b = true;
        break;
      }
    }
    return b;
  }

	// Adds one tab per parameter; with a paramOrder list the tabs follow its names.
	void buildPages(Hashtable lparams, boolean needResize)
	{

    Vector parameterPages = new Vector(10);
    paramDescs = new Vector();
    for (Enumeration keys = lparams.keys(); keys.hasMoreElements();)
    {	ParamDesc lparam =(ParamDesc)lparams.get(keys.nextElement());
    
        ParameterPage page = new ParameterPage(dialog, lparam,locale);
        page.setParamTabChangeListener(this);
        page.setFont(dialog.getFont());
        // Without an order each page becomes a tab at once and its ParamDesc is recorded; with
        // one, pages wait in parameterPages.
        if (paramOrder == null)
        {	tabbedPane.add(lparam.name, page);
            paramDescs.add(lparam);
        }
        else
        {
            parameterPages.addElement(page);
        }
    }
    int size = parameterPages.size();
    if (size != 0)
    {
      ParameterPage parame = null;
      int s = paramOrder.size();
      // For each ordered name the remaining pages are scanned, and every ParamDesc scanned,
      // matched or not, is appended to paramDescs. Example: order [B, A] over pages [A, B] adds
      // tabs B then A and leaves paramDescs as [A, B, A]. Pages whose names are not in the order
      // list get no tab.
      for(int i = 0; i < s; i++)
      {
        boolean flag = false;
        String name = (String)paramOrder.elementAt(i);
        for(int j = 0; j < size; j++)
        {
          parame = (ParameterPage)parameterPages.elementAt(j);
          ParamDesc desc = parame.getParameter();
          paramDescs.add(desc);   
          if(name.equalsIgnoreCase(desc.name))
          {
           flag = true;
           tabbedPane.add(desc.name, parame);
           break;
          }
        }
        // The matched page is removed so later names scan fewer pages; an unmatched name is only
        // logged at debug level.
        if(flag)
        {
          parameterPages.removeElement(parame);
          size--;
        }
        else
        {
            if (logger.isDebugEnabled()) {
                logger.debug(JDesgResource.getMessage("TRACE_INFO")+"\n"+JDesgResource.getMessage("ERROR_MESSAGE_TRACE_INFO_CANNOT_FIND", name));
            }
        }
      }
    }
    // Grows the dialog by the y offset of the first tab's bounds, which needs at least one tab;
    // ParamChange passes false so rebuilds keep the size.
    if(needResize){
    	int h = (int) tabbedPane.getBoundsAt(0).getY();
    	dialog.setSize(dialog.getWidth(),dialog.getHeight()+h);
    	dialog.setResizable(false);
    }
	}

	/**
	 * Writes each page's text into its ParamDesc and returns name=value pairs joined by commas,
	 * for example A=1,B=2 for two tabs. A parse failure shows a warning and selects that tab, but
	 * the loop goes on; column-calculated parameters are stored but left out of the string.
	 */
	public String getParamValues()
	{	int n = tabbedPane.getTabCount();
		String values = "";
		for (int i = 0; i < n; ++i)
		{	ParameterPage p = (ParameterPage)tabbedPane.getComponentAt(i);
		  ParamDesc desc = p.getParameter();
      try
      {	desc.setValue(p.getValue(), locale);
      }
      catch(InvalidParameterException err)
      {	ShowMessageDialog.showMessageDialog(dialog.getParent(), desc.name + ": " + "\n" + err.getMessage(), JDesgResource.getMessage("WARNING"), 2 );
        tabbedPane.setSelectedIndex(i);
      }catch(NullPointerException ex){
    	  if(checkReqValue()){
    		  ok = false;
        	  defaulted = true;
        	  isRun = false;
        	  dialog.dispose();
    	  }
      }
      if(!desc.isColumnCal())
      {
        p.setValue(desc.value);
        values += desc.name + "=" + desc.value;
        if (i < n - 1)
          values += ",";
      }
    }
    return values;
  }

	/**
	 * Returns false if any page fails to parse. When s is true, each non-column-calc page is also
	 * reset to the value setValue stored in desc.
	 */
	public boolean getParamValue(boolean s)
	{	int n = tabbedPane.getTabCount();
		boolean result = true;

		for (int i = 0; i < n; ++i)
		{	ParameterPage p = (ParameterPage)tabbedPane.getComponentAt(i);
		    ParamDesc desc = p.getParameter();

			  try
        {	desc.setValue(p.getValue(), locale);
          result &=true;
        }
        catch(InvalidParameterException err)
        {	result = false;
            ShowMessageDialog.showMessageDialog(dialog.getParent(), desc.name + ": " + "\n" + err.getMessage(), JDesgResource.getMessage("WARNING"), 2);
            tabbedPane.setSelectedIndex(i);
        }catch(NullPointerException ex){
      	  if(checkReqValue()){
      		  ok = false;
          	  defaulted = true;
          	  isRun = false;
          	  dialog.dispose();
      	  }
        }
		  
			if(s && !desc.isColumnCal())
      {	p.setValue(desc.value);
      }
		}
		return result;
	}
	/**
	 * Walks the tabs in order and stops at the first required prompt lacking a value, showing a
	 * message and selecting its tab; returns true when none is missing. A prompt counts as
	 * required when isRequired() is set or its prompt text ends in '*'.
	 */
	public boolean checkReqValue(){
		int n = tabbedPane.getTabCount();
		for (int i = 0; i < n; ++i)
		{	
			ParameterPage p = (ParameterPage)tabbedPane.getComponentAt(i);
		    ParamDesc desc = p.getParameter();
		    int valueEmpty = 0;
               // In Default mode a starred prompt takes the last entry of its default list as its
               // value; a parse failure there is only logged.
               if(desc.getPrompt().endsWith("*") && checkReqValue){
                      if (desc.getDefaultValues().size()>0){
                              try {
                                      desc.setValue((String)desc.getDefaultValues().lastElement(), locale);
                              } catch (InvalidParameterException e) {
                                      if (logger.isErrorEnabled()) {
                                              logger.error("", e);
                                      }
                              }
                      }
              }
			if(desc.isRequired() || desc.getPrompt().endsWith("*")){
				// OK mode tests the page's text, and Default mode tests whether any default
				// exists. Example: a starred prompt with an empty default list fails in Default
				// mode even if text was typed.
				if(!checkReqValue && ((p.getValue() == null) || (p.getValue().length() <= 0))) valueEmpty = 1;
                          if (checkReqValue && desc.getDefaultValues().size() <= 0) valueEmpty = 1;
				if(valueEmpty == 1){
					ShowMessageDialog.showMessageDialog(dialog, JDesgResource.getMessage("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE",desc.getName()));
					tabbedPane.setSelectedIndex(i);
					return false;
				}
			}
		}
		return true;
	}
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if(obj == defaultButton)
		{	checkReqValue = true;
			if(checkReqValue()){
				ok = false;
	        	defaulted = true;
	        	isRun = false;
	        	dialog.dispose();
			}
		}
		else if(obj == helpButton){
			onClickHelp();
		}
		else if(obj == okButton)
		{	checkReqValue = false;
			// && runs the required check only after every page parsed; passing false leaves the
			// combo boxes as typed.
			if(getParamValue(false)&&checkReqValue())
			{	defaulted = false;
				ok = true;
				isRun = false;
				dialog.dispose();	
			}
		}
		else if(obj == cancelButton)
		{
			ok = false;
			defaulted = false;
            isRun = true;
			dialog.dispose();
		}
	}

	
	public void stateChanged(ChangeEvent e)
	{}

	public void dispose()
	{	dialog.dispose();
	}
	// Rebuilds the tabs after a referenced parameter's value changed.
	public void ParamChange(ParamDesc desc,Object value){
		
		this.changedParam = desc;
		// Picks a default for this change: the desc's own default on the first change or a change
		// to another parameter, and the previous value when the same parameter changes again.
		if(changedName==null){
			changedName = desc.getName();
			defaultValue = desc.getDefaultValue();
		}
	    else if(!desc.getName().equals(changedName)){
	    	defaultValue = desc.getDefaultValue();
	    }
	    else{
	    	defaultValue = changedValue;
	    }
		Hashtable params =null;
		// The listener is asked only when desc takes part in a reference. Otherwise the tabs are
		// rebuilt from paramDescs, which is filled during each build.
		if(changeListener != null && (desc.IsParameters()||desc.isReferedBy())){
			params = ParamDesc.changedVectorToHash(changeListener.paramValueChanged(desc.name,value.toString()));
		}
	  	else params = ParamDesc.changedVectorToHash(paramDescs);
		try {
			// The new value is stored after the listener is asked, so the listener sees it only
			// through the name and text passed in.
			desc.setValue(value.toString(), locale);
		} catch (InvalidParameterException e1) {
			if (logger.isErrorEnabled()) {
				logger.error("", e1);
			}
		}
		// Tabs are rebuilt without resizing, then the changed parameter's tab is reselected by
		// name; an index of 0 leaves the selection as the rebuild left it.
		tabbedPane.removeAll();
		buildPages(params,false);
		int index = 0;
	    for(int i = 0;i < tabbedPane.getTabCount();i++){
	    	ParameterPage page = (ParameterPage)tabbedPane.getComponentAt(i);
	    	if(desc.name.equals(page.getParameter().name)){
	    	 index = i;
	    	}
	    }
	    if(index!=0)
		tabbedPane.setSelectedIndex(index);
	    changedValue = value;
	    changedName = desc.getName();
	    // parameters is replaced by the rebuilt set, so getParameters then reflects the listener's
	    // answer.
	    parameters = ParamDesc.changedVectorToHash(paramDescs);
	}
	public Hashtable getParamDescs(){
		return ParamDesc.changedVectorToHash(paramDescs);
	}
	/**
	 * Set only by the two constructors that take a ParameterChangedListener; false otherwise.
	 */
	private boolean referred;
	public boolean isParamRefered(){
		return referred;
	}


	/**
	 * Errors from opening help are shown in a message box instead of propagating.
	 */
	protected void onClickHelp()
	{
		try
		{
			JHelp.helpLink(69);
		}
		catch(Exception e)
		{
			ShowMessageDialog.showMessageDialog(dialog.getParent(), e.getMessage());
		}
	}
	private static JRLogger logger = JRLogger.getLogger(ParamInputDialog.class.getName());
}
