/*
 * Builds a Swing panel of absolutely positioned controls for choosing Excel output options. The
 * three radio buttons are what the user clicks, and their state is mirrored into the hidden
 * checkboxes chkExcelLayout, chkExcel2000 and chkAdvanced. The option button also toggles
 * chkAdvanced. Every handler ends in setEnabled(true), which recomputes the enabled flags from
 * those checkboxes and then calls updateOptionButton to show or hide the advanced header, footer,
 * shapes and gridline fields. Layout coordinates depend on addItem, so it must be set before init
 * runs.
 */
package jet.cs.ui.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jet.JCliResource;
import jet.cs.util.APIConst;

/**
 * This class is a panel with controls to control Excel output format
 * e.g.: WordWrap,Excel 2000,Preserve Report Formatting...
 */
public class ExcelPanel extends JPanel implements ActionListener {
	/**
	 * The option button's listener compares the button's current text with this label to decide
	 * which way to toggle, so the displayed text doubles as state.
	 */
	private String moreOptionLabel = "More Options";
	private String lessOptionLabel = "Less Options";
	private String moreOptionKey	= "moreOption";
	private String lessOptionKey	= "lessOption";

	/**
	 * controls to control Excel output format
	 */
	public JLabel labWordWrap = new JLabel(JCliResource.getMessage("CS_MSG_198"));
	public JComboBox cbbWordWrap = new JComboBox();
	public JCheckBox chkExcel2000 = new JCheckBox(JCliResource.getMessage("CS_MSG_217"),false);
	public JCheckBox chkHasShapes = new JCheckBox(JCliResource.getMessage("CS_MSG_239"), false);
	public JCheckBox chkExcelLayout = new JCheckBox("Preserve Report Formatting",false);
	public JCheckBox chkAdvanced = new JCheckBox("Advanced",false);
	public JTextField tfPrintHeader = new JTextField();
	public JTextField tfPrintFooter = new JTextField();
	public JLabel labPrintHeader = new JLabel("Print Page Header:");
	public JLabel labPrintFooter = new JLabel("Print Page Footer:");

	//the 3 radiobuttons
	public ButtonGroup excelRadioGroup = new ButtonGroup();
	public JRadioButton radioExcelLayout = new JRadioButton("Preserve Report Formatting",false);
	public JRadioButton radioExcel2000 = new JRadioButton(JCliResource.getMessage("CS_MSG_217"),false);
	public JRadioButton radioExcelNormal = new JRadioButton("Normal Formatting",false);

	/**
	 * Starts as "More Options"; updateOptionButton rewrites its text and icon from chkAdvanced on
	 * every setEnabled call.
	 */
	public JButton optionButton = new JButton(moreOptionLabel,new ImageIcon(JCliResource.getImage(moreOptionKey)));
	//gridlines: default is unchecked
	public JCheckBox chkHasGridlines = new JCheckBox(
		"Print Gridlines",false);
	
	/**
	 * whether to use the wider layout
	 */
	private boolean addItem = false;

	/**
	 * constructor without args
	 */
	public ExcelPanel(){
		super();
		init();
	}
	
	/**
	 * constructor with some args
	 */
	public ExcelPanel(boolean add){
		super();
		// Assigned before init because init reads it to choose between the wide and narrow
		// coordinates.
		this.addItem=add;
		init();
	}


	/**
	 * init components for ExcelPanel
	 */
	private void init(){
		// With a null layout, every component is sized and placed only by its setBounds call
		// below.
		setLayout(null);
		// add 3 radios
		excelRadioGroup.add(radioExcelLayout);
		excelRadioGroup.add(radioExcel2000);
		excelRadioGroup.add(radioExcelNormal);
		
		if (addItem){
			radioExcelLayout.setBounds(185,0,205,20);
			radioExcelNormal.setBounds(185,20,160,20);
			radioExcel2000.setBounds(185,40,100,20);
			optionButton.setBounds(0,40,150,20);
		}else{
			radioExcelLayout.setBounds(165,0,210,20);
			radioExcelNormal.setBounds(165,20,120,20);
			radioExcel2000.setBounds(165,40,100,20);
			optionButton.setBounds(0,40,120,20);
		}
		optionButton.setVisible(false);
		optionButton.setHorizontalTextPosition(SwingConstants.LEFT);

		//for radio buttons		
		radioExcelLayout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// This is an anonymous listener, not a component, so setEnabled here resolves to
				// ExcelPanel.setEnabled. Clearing chkExcel2000 lets that call re-enable
				// chkExcelLayout and chkAdvanced.
				chkExcelLayout.setSelected(radioExcelLayout.isSelected());
				chkExcel2000.setSelected(false);
				setEnabled(true);
			}
		});

		radioExcelNormal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Normal formatting is represented by both hidden checkboxes being false.
				if(radioExcelNormal.isSelected())
				{
					chkExcelLayout.setSelected(false);
					chkExcel2000.setSelected(false);
					setEnabled(true);
				}					
			}});

		radioExcel2000.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// With chkExcel2000 selected, setEnabled disables chkAdvanced, so the option
				// button and the advanced fields are hidden. chkAdvanced is then cleared so it
				// starts collapsed when another mode is chosen.
				chkExcel2000.setSelected(radioExcel2000.isSelected());
				setEnabled(true);
				optionButton.setText(moreOptionLabel);
				optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionKey)));
				chkAdvanced.setSelected(false);
			}
		});
		
		optionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Flips between expanded and collapsed based on the current label, mirroring the
				// result into chkAdvanced so that setEnabled can show or hide the advanced fields.
				if(optionButton.getText().equals(moreOptionLabel)){
					optionButton.setText(lessOptionLabel);
					optionButton.setIcon(new ImageIcon(JCliResource.getImage(lessOptionKey)));
					chkAdvanced.setSelected(true);
				}else{
					optionButton.setText(moreOptionLabel);
					optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionKey)));
					chkAdvanced.setSelected(false);
				}
				setEnabled(true);

			}
		});

		// The three mode checkboxes are never made visible and serve only as state holders. The
		// advanced fields start hidden and are shown later by updateOptionButton.
		chkExcel2000.setVisible(false);
		chkExcelLayout.setVisible(false);
		chkAdvanced.setVisible(false);
		chkHasShapes.setVisible(false);
		labPrintHeader.setVisible(false);
		tfPrintHeader.setVisible(false);
		labPrintFooter.setVisible(false);
		tfPrintFooter.setVisible(false);
		chkHasGridlines.setVisible(false);

		if (addItem){
			labWordWrap.setBounds(0, 0,70,20);
			cbbWordWrap.setBounds(70, 0,110,20);

			chkHasShapes.setBounds(0,70,220,20);
			labPrintHeader.setBounds(5, 95,120,20);
			tfPrintHeader.setBounds(130, 95,150,20);
			labPrintFooter.setBounds(5, 120,120,20);			
			tfPrintFooter.setBounds(130,
							120,150,20);
			//gridlines
			chkHasGridlines.setBounds(0, 145,148,20);
		}else{
			labWordWrap.setBounds(0, 0,60,20);
			cbbWordWrap.setBounds(60, 0,100,20);

			chkHasShapes.setBounds(0,70,148,20);
			labPrintHeader.setBounds(5, 95,100,20);
			tfPrintHeader.setBounds(110, 95,150,20);
			labPrintFooter.setBounds(5, 120,100,20);			
			tfPrintFooter.setBounds(110,
									120,150,20);
		}

		//listeners of the check boxes
		chkExcelLayout.addActionListener(this);
		chkExcel2000.addActionListener(this);
		chkAdvanced.addActionListener(this);
				
		// Fills the word-wrap choices in the array order of APIConst.WordWrapID, so index 0 is the
		// initial selection.
		for(int i=0; i< APIConst.WordWrapID.length;i++){
			cbbWordWrap.addItem(APIConst.WordWrapID[i]);
		}

		add(labWordWrap);
		add(cbbWordWrap);
		add(chkExcel2000);
		add(chkHasShapes);
		add(chkExcelLayout);
		add(chkAdvanced);
		add(labPrintHeader);
		add(tfPrintHeader);
		add(labPrintFooter);
		add(tfPrintFooter);
		add(radioExcelLayout);
		add(radioExcel2000);
		add(radioExcelNormal);
		add(optionButton);
		add(chkHasGridlines);
		// Runs last, after all components and listeners exist, because it calls setEnabled, which
		// touches every control.
		selectDefaultOptions();
	}


	/**
	 * select `Preserve Report Formatting` by default
	 */
	private void selectDefaultOptions(){
		// Selecting chkExcelLayout makes setEnabled disable chkExcel2000, which matches the layout
		// radio being selected.
		chkExcelLayout.setSelected(true);
		chkAdvanced.setSelected(false);
		radioExcelLayout.setSelected(true);
		setEnabled(true);
	}
	
	/**
	 * set me enabled, according to so many factors
	 */
	@Override
	public void setEnabled(boolean b){
		labWordWrap			.setEnabled(b);
		cbbWordWrap			.setEnabled(b);

		//enable the 3 radio button
		radioExcelLayout	.setEnabled(b);
		radioExcel2000		.setEnabled(b);
		radioExcelNormal	.setEnabled(b);
		//disabled when report formatting is preserved
		chkExcel2000		.setEnabled(b&&!chkExcelLayout.isSelected());
		chkHasShapes		.setEnabled(b&&!chkExcel2000.isSelected());
		//disabled in Excel 2000 mode
		chkAdvanced			.setEnabled(b&&!chkExcel2000.isSelected());
		chkExcelLayout		.setEnabled(b&&!chkExcel2000.isSelected());
		labPrintHeader		.setEnabled(b&&chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		tfPrintHeader		.setEnabled(b&&chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		labPrintFooter		.setEnabled(b&&chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		tfPrintFooter		.setEnabled(b&&chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		chkHasGridlines		.setEnabled(b&&chkAdvanced.isSelected()&&chkAdvanced.isEnabled());

		updateOptionButton();
	}
	
	/**
	 * The button is visible only while chkAdvanced is enabled. Its text and icon always follow
	 * chkAdvanced, and the advanced fields are visible only when chkAdvanced is both enabled and
	 * selected.
	 */
	private void updateOptionButton(){
		optionButton.setVisible(chkAdvanced.isEnabled());
		String str = "";
		if(chkAdvanced.isSelected()){
			str = lessOptionLabel;
			optionButton.setText(str);
			optionButton.setIcon(new ImageIcon(JCliResource.getImage(lessOptionKey)));
		}else{
			str = moreOptionLabel;
			optionButton.setText(str);
			optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionKey)));
		}
		
		chkHasShapes.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		labPrintHeader.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		tfPrintHeader.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		labPrintFooter.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		tfPrintFooter.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		chkHasGridlines.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
	}

	public void actionPerformed(ActionEvent ae){
		// The event source is not used; any checkbox event triggers the same full recompute.
		ae.getSource();
		setEnabled(true);
	}

}
