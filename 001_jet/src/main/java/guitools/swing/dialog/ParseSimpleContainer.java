package guitools.swing.dialog;

import guitools.api.ParseSimpleXML;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jet.JDesgResource;
import jet.log.JRLogger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 该类定义了一个从简单格式的xml文件中创建有visual子容器的容器的方法
 * 该文件可以是adf文件或jar文件中的资源。
 */
public class ParseSimpleContainer extends ParseSimpleXML {

	// Windows and Unix default java screen DPI.
	public static final int WR = 96;
	/**
	 * Used as the scale numerator for non-Windows look and feels: 400 px in the XML becomes
	 * 400*106/96 = 441.
	 */
	public static final int UR = 106;

	public static final int DIALOG	= 1;
	public static final int JPANEL	= 2;
	
	//index used to store tab orders 
	private Vector tabOrders = new Vector();

	Container rootContainer = null;

	//Stores refernce of gui components , with their path as the key.
	private HashMap componentsByPath = new HashMap(20);
	//Stores dom elements, with their path as the key.
	private HashMap elementsByPath = new HashMap(20);


	//Initialized by the constructor, this may be null in the case
	//of a root dialog.  For child frames, however, this must
	//be set to the parent container that is calling the constructor
	//method. 
	private Container parentContainer = null;
	//hashmap used to keep track of index number for components.
	private HashMap tabIndexByComponent = new HashMap();
	//if the dialog is to be resizable
	private boolean resizable;
	//must remember the last dialog location.
	private boolean mustRememberLocation;
	//callback used to save the window bounds
	private ContainerBounds containerBounds;
	
	private int parseType = DIALOG;	

	private int resolution = WR;

	//default name of component that should have focus at startup
	private String focusName = null;

	//hashmap containing translations for alignment
	private static final HashMap alignments = new HashMap();
	static {
		//alignment constants
		alignments.put("center","1");
		// Values are parsed back to ints in setLocation. Only these three keys are accepted for
		// "align".
		alignments.put("left","2");
		alignments.put("right","3");
	}

	private static JRLogger logger = JRLogger.getLogger(ParseSimpleContainer.class.getName());


	/**
	 * Constructor
	 */
	public ParseSimpleContainer(Container container, String adf) {
		super(adf);
		parentContainer = container;
		buildeContainer();
	}
	/**
	 * Constructor
	 */
	public ParseSimpleContainer(Container container, URL url) {
		super(url);
		parentContainer = container;
		buildeContainer();
	}
	
	/**
	 * Constructor
	 */
	public ParseSimpleContainer(String adf) {
		this(null,adf);
	}
	
	/**
	 * Constructor
	 */
	public ParseSimpleContainer(URL url) {
		this(null,url);
	}
	
	
	public void setParseType(int type) {
		parseType = type;
	}	

	public void setContainerBounds(ContainerBounds containerBounds){
		this.containerBounds = containerBounds;
	}	
	
	public void buildeContainer() {
		Element docElt = null;
		docElt = doc.getDocumentElement();
		readRootAttributes(docElt);
		parseChildren(docElt,null);
		createContainer();
	}

	private void parseChildren(Element parentElt, String onSubElement) {
		Node node = null;
		NodeList children = parentElt.getChildNodes();
		for ( int i = 0 ; i < children.getLength() ; i++) {
			node = children.item(i);
			if (node instanceof Element) {
				addComponent((Element)node, onSubElement);
				// The path passed down is the chain of ids joined by '.', such as "tabs.general".
				// An element without a class is skipped but its id still prefixes its children's
				// paths, so their parent lookup falls back to the root.
				parseChildren(
				    (Element)node.getChildNodes(), 
				    (onSubElement != null)
					? onSubElement + "." + ((Element)node).getAttribute("id")
					: ((Element)node).getAttribute("id"));
			}
		}
	}
	
	private void readRootAttributes(Element root) {
		String name = root.getAttribute("name");
		String title = root.getAttribute("title");
		String modality = root.getAttribute("modal");
		//true if resizable
		resizable = (root.getAttribute("resizable").equals("false"))
				? false
				: true;
		mustRememberLocation = root.getAttribute("RemembereBound").equals("true")
					? true
					: false;
		
		// The root container must exist before setLocation, setName and setModal, which all use
		// it.
		createRootContainer(root);
		setLocation(root);

		rootContainer.setName(name);
		if (rootContainer instanceof JDialog) {
			((JDialog)rootContainer).setTitle(title);
			((JDialog)rootContainer).setResizable(resizable);
			setModal(modality);
		}
		else if (rootContainer instanceof JFrame) {
			((JFrame)rootContainer).setTitle(title);
			((JFrame)rootContainer).setResizable(resizable);
		}
	}

	public boolean isResizable(){
		return resizable;
	}
	public boolean isMustRemembereLocaltion() {
		return mustRememberLocation;
	}
	public void saveBounds(Container windows){
		if (containerBounds != null)
				containerBounds.saveBounds(windows);
	}
	
	
	private void createRootContainer(Element root) {
		String rootName = root.getAttribute("class");
		try {
			if (rootName.equals("javax.swing.JDialog")) {
				if (parentContainer == null)
					rootContainer = new JDialog(){
						// Each dialog variant overrides dispose() so the bounds are saved before
						// the window is released.
						public void dispose(){
							saveBounds(rootContainer);
							super.dispose();
						}
					};
				else if (parentContainer instanceof JFrame)
					rootContainer = new JDialog((JFrame)parentContainer){
						public void dispose(){
							saveBounds(rootContainer);
							super.dispose();
						}
					};
				else if (parentContainer instanceof JDialog)
					rootContainer = new JDialog((JDialog)parentContainer){
						public void dispose(){
							saveBounds(rootContainer);
							super.dispose();
						}
					};
				else if (parentContainer instanceof Frame)
					rootContainer = new JDialog((Frame)parentContainer){
						public void dispose(){
							saveBounds(rootContainer);
							super.dispose();
						}
					};
			}
			else 
				rootContainer = (Container)Class.forName(rootName).newInstance();
		}
		catch (InstantiationException e) {
			ShowMessageDialog.showMessageDialog(parentContainer,e.getMessage());
			if (logger.isErrorEnabled()) logger.error("",e);
		}
		catch (IllegalAccessException e) {
			ShowMessageDialog.showMessageDialog(parentContainer,e.getMessage());
			if (logger.isErrorEnabled()) logger.error("",e);
		}
		catch (ClassNotFoundException e) {
			ShowMessageDialog.showMessageDialog(parentContainer,e.getMessage());
			if (logger.isErrorEnabled()) logger.error("",e);
		}
	}

	/**
	 * Function that tries to create a UI that will look as similar to the designer
	 * as possible, by adjusting the size of containers according to the font and 
	 * resolution used for display.  
	 */ 

	public int getResolution() {
		//get default resolution, based on the look and feel
		String laf = UIManager.getLookAndFeel().getClass().getName();
		// The Windows look and feel keeps a 1:1 scale. Every other look and feel scales by 106/96.
		return (laf.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
			? WR
			: UR;
			
	}

	/**
	 * Sets the bounds of the root container from the element's size and
	 * alignment (or x and y), scaled to the screen resolution.
	 */
	public void setLocation(Element root) {
		String align = root.getAttribute("align");
		Dimension screenSize = rootContainer.getToolkit().getScreenSize();
		resolution = getResolution();

		// Multiplying before dividing keeps precision in integer arithmetic, for example
		// 300*106/96 = 331.
		int width = Integer.parseInt(root.getAttribute("width")) * (resolution) / WR;
		int height = Integer.parseInt(root.getAttribute("height")) * (resolution) / WR;
		int x;
		int y;
		if (align != null && align.length() != 0) {
			// An align value that is not a key in the map gives null, and parseInt throws.
			switch (Integer.parseInt((String)alignments.get(align))) {
				case 1:
					x = (screenSize.width - width) / 2;
					y = (screenSize.height - height) / 2;
					break;
				case 2:
					// "left" pins to x = 0 and centres vertically.
					x = 0;
					y = (screenSize.height - height) / 2;
					break;
				case 3:
					x = (screenSize.width - width) / 2;
					y = 0;
					break;
				default:
					x = (screenSize.width - width) / 2;
					y = (screenSize.height - height) / 2;
					break;
			}
		}						
		else {
			// Without align, the x and y attributes are required and scaled like the size.
			x = Integer.parseInt(root.getAttribute("x")) * (resolution) / WR;
			y = Integer.parseInt(root.getAttribute("y")) * (resolution) / WR;
		}
		rootContainer.setBounds(x,y,width,height);
	}
	
	public void setModal(String modality) {
		// Anything but "false", including a missing attribute, makes the dialog modal.
		if (modality.equals("false"))
			((JDialog)rootContainer).setModal(false);
		else
			((JDialog)rootContainer).setModal(true);
	}

	public Container getContainer() {
		return rootContainer;
	}
	public JDialog getDialog() {
		if (rootContainer instanceof JDialog)
			return ((JDialog)rootContainer);
		else
			return null;
	}		

	public JPanel getPanel() {
		if (rootContainer instanceof JPanel)
			return ((JPanel)rootContainer);
		else
			return null;
	}

	private void addComponent(Element elt, String onSubElement) {
		try {
			String className = elt.getAttribute("class");
			String name = elt.getAttribute("id");
			
      // Elements without a class, such as combo or list items, are skipped here and read by
      // setComponentText instead.
      if (className == null || className.length() == 0) return;

			JComponent component = configureComponent(
				(JComponent)Class.forName(className).newInstance(), elt); 
			String path = null;
			if (onSubElement != null) {
				path = onSubElement + "." + name;
				// Both maps share the same path key, so resize can pair each component with its
				// original XML bounds.
				componentsByPath.put(path,component);
				elementsByPath.put(path,elt);
			}		
			else {
				path = name;
				componentsByPath.put(path,component);
				elementsByPath.put(path,elt);
			}
			markFocus(elt,path);
			if ((component instanceof JPanel)
					&& !elt.getAttribute("index").equals("")) {
				// Only JPanels with an "index" are ordered as tabs, in addToParent.
				tabIndexByComponent.put
					(component,
					 new Integer
					 (Integer.parseInt
					  (elt.getAttribute("index"))));
			}
		}
		catch (InstantiationException e) {
			ShowMessageDialog.showMessageDialog(parentContainer,e.getMessage());
			if (logger.isErrorEnabled()) logger.error("",e);
		}
		catch (IllegalAccessException e) {
			ShowMessageDialog.showMessageDialog(parentContainer,e.getMessage());
			if (logger.isErrorEnabled()) logger.error("",e);
		}
		catch (ClassNotFoundException e) {
			ShowMessageDialog.showMessageDialog(parentContainer,e.getMessage());
			if (logger.isErrorEnabled()) logger.error("",e);
		}
	}
	
	public void createContainer() {
		Iterator it = null;	
		// HashMap order is unspecified, so children may be added in any order. Tab order is
		// restored through the sorted insertion in addToParent.
		for (it = componentsByPath.keySet().iterator(); it.hasNext();) {
			String name = (String)it.next();
			addToParent(name);
		}
	}
	
	public void showDialog() {
		if(rootContainer instanceof JDialog)
			rootContainer.setVisible(true);
	}
	
	/**
	 * Adds a swing component gui object to a parent swing container object
	 * if that is a parent exists, otherwise it puts it on a parent container
	 * if it is a top level component.
	 * The path is used to distinguish between parents, and the
	 * hashmap to look for the component that should be added to the parent element.
	 */
	private void addToParent(String componentPath) {
		JComponent gui = (JComponent) componentsByPath.get(componentPath);

    // The parent path is every token but the last: "tabs.general.name" gives "tabs.general". An id
    // that itself contains '.' would split wrongly.
    StringTokenizer pathTok = new StringTokenizer(componentPath,".");
    int numTok = pathTok.countTokens();
		//Take individual path token and put them into array
    String [] splitPath = new String[numTok - 1];
		String temp = "";
    String totalPath = temp;
    for (int i = 0; i < (numTok -1); i++) {
      splitPath[i] = pathTok.nextToken();
      totalPath = temp + splitPath[i];
      temp = totalPath + ".";
    }

		// A component with no registered parent goes on the dialog's content pane, or otherwise on
		// the root container.
		Container parentContainer = (componentsByPath.get(totalPath) != null) 			
			? (Container) componentsByPath.get(totalPath) 
			: (rootContainer instanceof JDialog)
					? ((JDialog)rootContainer).getContentPane() 
					: rootContainer;

		// A scroll pane holds one view, so a later child replaces an earlier one.
		if (parentContainer instanceof JScrollPane) {
			((JScrollPane)parentContainer).setViewportView(gui);
		}
		else if (gui instanceof JPanel) {
			//need to put JPanels in order
			if ((tabIndexByComponent.get(gui) != null)
				&& (parentContainer instanceof JTabbedPane)) {

				//Order JPanels by putting them in an ordered Vector
				int tabIndex = -1;
		
				// binarySearch on the indices already inserted returns -(insertion point)-1 when
				// the index is new. With 1 and 3 present, a panel with index 2 gets -2, so it is
				// inserted at position 1.
				JTabbedPane pane = (JTabbedPane)parentContainer;
				Vector paneOrders = new Vector();
				for (int i = 0; i < pane.getTabCount(); i++) {
					Object order = tabIndexByComponent.get(pane.getComponentAt(i));
					if (order != null)
						paneOrders.add(order);
				}
				int N = paneOrders.size();
				Integer a[] = new Integer[N];
				for (int i = 0; i < N; i++)
					a[i] = (Integer)paneOrders.get(i);

				Arrays.sort(a);
	
				tabIndex = Arrays.binarySearch(
					a,(Integer)tabIndexByComponent.get(gui));
				
				tabOrders.add(((Integer)tabIndexByComponent.get(gui)));

				((JTabbedPane)parentContainer).
					insertTab(((JPanel)gui).getName(),
						null,gui,null,
						(Math.abs(tabIndex) - 1));
			}
			else if (parentContainer instanceof JFrame) {
				if (componentPath.equals(focusName)) {
					((JFrame)parentContainer).
						getContentPane().add(gui, 0);
				}
				else {
					((JFrame)parentContainer).
						getContentPane().add(gui);
				}
			}				
			else {
				// The focus component is added at index 0 so it comes first in the container.
				if (componentPath.equals(focusName))
					parentContainer.add(gui, 0);
				else
					parentContainer.add(gui); 					
			}		
		}
		else {
			if (parentContainer instanceof JFrame) {
				((JFrame)parentContainer).getContentPane().setLayout(null);
				if (componentPath.equals(focusName)) {
						((JFrame)parentContainer).
								getContentPane().add(gui, 0);
				}
				else {
					((JFrame)parentContainer).
						getContentPane().add(gui);
				}
			}
			else {
				// Non-panel children use absolute positioning, so the parent's layout is cleared.
				parentContainer.setLayout(null);
				if (componentPath.equals(focusName))
					parentContainer.add(gui, 0);
				else
					parentContainer.add(gui);
			}
		}
	}
	
	private void setComponentBounds(JComponent gui, Element elt) {

		// All four attributes are needed. Otherwise the bounds are left untouched and resize also
		// skips the component.
		if (elt.getAttribute("x").equals("")  ||
				elt.getAttribute("y").equals("") ||
				elt.getAttribute("width").equals("") ||
				elt.getAttribute("height").equals("")) 
			return;
		
		int x = Integer.parseInt(elt.getAttribute("x"));
		int y = Integer.parseInt(elt.getAttribute("y"));
		int width = Integer.parseInt(elt.getAttribute("width"));
		int height = Integer.parseInt(elt.getAttribute("height"));

		if (UIManager.getLookAndFeel().getClass().getName().equals
			("com.sun.java.swing.plaf.motif.MotifLookAndFeel")
				&& gui instanceof JButton) {
			// Under Motif, buttons are grown by 5 px on each side. Here this happens before
			// scaling.
			y = y - 5;
			height = height + 10;
			x = x - 5;
			width = width + 10;
		}

		gui.setBounds(x * (resolution) / WR,
					y * (resolution) / WR,
					width * (resolution) / WR,
					height * (resolution) / WR);
	}
	
	/**
	 * Method that sets sets whether or not the component can be enabled.
	 * Enable attribute defaults to true.
	 * @param gui The swing component gui object to be modified.
	 * @param elt The xml element that contains the attributes specifying the desired state.
	 */
	private void setEnabledState(JComponent gui, Element elt) {
		String enable = elt.getAttribute("enable");
		if (enable == null || enable.length() == 0) 
			return;
		// A missing attribute keeps the default state. Any value other than "false" enables the
		// component.
		if (enable.equals("false"))
			gui.setEnabled(false);
		else
			gui.setEnabled(true);
	}

	private void setComponentText(JComponent gui,Element elt) {
		String text = elt.getAttribute("text");
		
		if (gui instanceof JLabel) {
			((JLabel)gui).setIcon(loadIcon(elt));
			((JLabel)gui).setText(text);
		}
		else if (gui instanceof JTextComponent) {
			((JTextComponent)gui).setText(text);
		}
		else if (gui instanceof AbstractButton) {
			((AbstractButton)gui).setIcon(loadIcon(elt));
			((AbstractButton)gui).setText(text);
			String mnemo = elt.getAttribute("mnemonic");
			((AbstractButton)gui).setFocusPainted(false);
			// Only the first character of the mnemonic is used.
			if (mnemo.equals(""))
				;
			else			
				((AbstractButton)gui).setMnemonic(mnemo.charAt(0));
		}
		else if (gui instanceof JComboBox) {
			// Each child element adds its "value" attribute as an item.
			NodeList comboItems = elt.getChildNodes();
			for (int i = 0; i < comboItems.getLength(); i++) {
				if (comboItems.item(i) instanceof Element) {
					Element item = (Element) comboItems.item(i);
					((JComboBox)gui).addItem(item.getAttribute("value"));
				}
			}
		}
		else if (gui instanceof JList) {
			NodeList listItems = elt.getChildNodes();
			elt.getChildNodes();
			DefaultListModel listModel = new DefaultListModel();
			((JList)gui).setModel(listModel);
			for (int i = 0; i < listItems.getLength(); i++) {
				if (listItems.item(i) instanceof Element)
					listModel.addElement(
						((Element)(listItems.item(i))).getAttribute("value"));
			}	
		}
		else if (gui instanceof JPanel) {
			if (text.length() > 0)
			((JPanel)gui).setBorder(
				javax.swing.BorderFactory.createTitledBorder(text));
		}
		else if (gui instanceof JTabbedPane)
			((JTabbedPane)gui).setRequestFocusEnabled(false);
	}

	private void markFocus(Element elt,String componentPath) {
		String focus = elt.getAttribute("focus");
		if (focus == null || focus.length() == 0) return;
		// If several elements are marked, the last one parsed takes the focus.
		if (focus.equals("true"))
			focusName = componentPath;
	}

	private void setComponentFont(JComponent gui, Element elt) {
		String face = elt.getAttribute("face");
		if (face != "")
			gui.setFont(new Font(face, Font.PLAIN, 12));
	}

	
	private JComponent configureComponent(JComponent gui, Element elt) {
		// The component name comes from "name", while paths are built from "id".
		gui.setName(elt.getAttribute("name"));
		setComponentBounds(gui, elt);
		setEnabledState(gui, elt);
		setComponentText(gui, elt);
		setComponentFont(gui,elt);
		return gui;
	}
	
	private ImageIcon loadIcon(Element elt) {
		String imgPath = elt.getAttribute("image");
		if (!imgPath.equals(""))
			return JDesgResource.getIcon(imgPath);
		else
			return null;
	}
	
	/**
	 * This allows the caller to access the gui components on the container.
	 * @param path The path of the element to be accessed.  (ie. panel names separated by '.',
   *             with the desired component as the last element.
	 */
	public JComponent getElement(String path) {
		// The path is the ids joined by '.', for example "tabs.general.okButton". It returns null
		// when the path is unknown.
		return (JComponent) componentsByPath.get(path);
	}		

	public void resize(int x, int y) {
		Iterator it = null;
		for (it = componentsByPath.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();

			//Must send component corresponding to the element so the original x,y,w,h defaults are used
			resize((JComponent)componentsByPath.get(name),
				(Element)elementsByPath.get(name), x, y);
		}
	}
	 /**
	  * Method to resize any java swing component in the designer, according to the changes in the 
	  * size of the container.  
	  */
	public void resize(JComponent gui,Element elt, int x, int y) {
		if (elt.getAttribute("x").equals("")  ||
				elt.getAttribute("y").equals("") ||
				elt.getAttribute("width").equals("") ||
				elt.getAttribute("height").equals("")) 
			return;

		//Get original x,y, width, height
		
		int gx = Integer.parseInt(elt.getAttribute("x")) * (resolution) / WR;
		int gy = Integer.parseInt(elt.getAttribute("y")) * (resolution) / WR;
		int gwidth = Integer.parseInt(elt.getAttribute("width")) * (resolution) / WR;
		int gheight = Integer.parseInt(elt.getAttribute("height")) * (resolution) / WR;

		//Get divisors for limiting resize.  

		int dx = (!elt.getAttribute("cx").equals(""))
			? Integer.parseInt(elt.getAttribute("cx"))
			: 0;
		int dy = (!elt.getAttribute("cy").equals(""))
			? Integer.parseInt(elt.getAttribute("cy"))
			: 0;
		int sx = (!elt.getAttribute("dx").equals(""))
			? Integer.parseInt(elt.getAttribute("dx"))
			: 0;
		int sy = (!elt.getAttribute("dy").equals(""))
			? Integer.parseInt(elt.getAttribute("dy"))
			: 0;
		int dwidth = (!elt.getAttribute("cw").equals(""))
			? Integer.parseInt(elt.getAttribute("cw"))
			: 0;
		int dheight = (!elt.getAttribute("ch").equals(""))
			? Integer.parseInt(elt.getAttribute("ch"))
			: 0;
		int swidth = (!elt.getAttribute("dw").equals(""))
			? Integer.parseInt(elt.getAttribute("dw"))
			: 0;
		int sheight = (!elt.getAttribute("dh").equals(""))
			? Integer.parseInt(elt.getAttribute("dh"))
			: 0;

		//Compute the resizing for each parameter.
		int newX = gx + ((dx != 0) ? (x / dx) : 0) + sx;
		int newY = gy + ((dy != 0) ? (y / dy) : 0) + sy;
		int width = gwidth + ((dwidth != 0) ? (x / dwidth) : 0) + swidth;
		int height = gheight + ((dheight != 0) ? (y / dheight) : 0) + sheight;
		
		if (UIManager.getLookAndFeel().getClass().getName()
				.equals
			("com.sun.java.swing.plaf.motif.MotifLookAndFeel")
				&& gui instanceof JButton) {
			// Under Motif, buttons are grown by 5 px on each side. Here this is applied after
			// scaling.
			newY = newY - 5;
			height = height + 10;
			newX = newX - 5;
			width = width + 10;
		}

		//Resize the component accordingly
		gui.setBounds(newX, newY, width, height);
	}

}
