/*
 * A modal Swing dialog lets the user tick export formats in a check list on the left and set
 * options for each format in a panel on the right, then reports the choices through getters once
 * it closes. The constructor builds every options panel at the same bounds, disables all options
 * and shows the dialog, which blocks until OK or Cancel disposes it. Ticking or unticking a format
 * calls itemStateChanged, which shows that format's panel, enables or disables its controls and
 * records the format's flag; selecting a row without ticking it only switches the panel. On OK the
 * PDF password pair is checked first, then resolveFileNames turns the text field of each ticked
 * format into a stored file name. Nested PlainDocument subclasses limit what can be typed into the
 * custom delimiter field and the compression percentage field.
 */
package jet.swingviewer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jet.JViewResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ExcelPanel;
import jet.util.JHelp;

/**
 * Acts as the ActionListener for the three buttons and as the ItemListener for the format list and
 * for the delimited and user density check boxes. As the CheckListSelectionListener it reacts when
 * a row in the format list is selected without being ticked, and shows that format's panel.
 */
public class SwingExportDialog extends JDialog implements ActionListener,
        ItemListener, CheckListSelectionListener
{
    /**
     * These are bit flags for setStatus. Each is a distinct power of two, so they can be ORed
     * together: EXPORTTOHTML | EXPORTTOPDF is 4 + 8 = 12, which enables the HTML and PDF option
     * groups and disables the other six.
     */
    public final static int EXPORTTORESULT = 2;
    public final static int EXPORTTOHTML = 4;
    public final static int EXPORTTOPDF = 8;
    public final static int EXPORTTOTEXT = 16;
    public final static int EXPORTTOPS = 32;
    public final static int EXPORTTOXLS = 64;
    public final static int EXPORTTORTF = 128;
    public final static int EXPORTTOXML = 256;

    /**
     * Format check list on the left, created in buildLayout. Its item events decide which options
     * panel is visible and which controls are enabled.
     */
    private CheckList formatList = null;
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private JButton helpButton = new JButton("Help");
    private JLabel resultFileLabel = new JLabel("Result File Name:");
    private JTextField resultFileField = new JTextField();
    private JLabel xmlFileLabel = new JLabel("XML File Name:");

    private JLabel xsdLabel = new JLabel("Base xsd:");

    private JTextField xsdField = new JTextField();
    private JCheckBox onlyDataCheck = new JCheckBox("Only Data");
    private JTextField xmlFileField = new JTextField();
    private JLabel excelFileLabel = new JLabel("Excel File Name:");
    private JTextField excelFileField = new JTextField();
    /**
     * Built in createExcelPanel. The Excel getters read its public controls directly, so they
     * depend on buildLayout having run, which the constructor always does.
     */
    private ExcelPanel excelPanel = null;
    private JLabel htmlFileLabel = new JLabel("HTML File Name:");
    private JLabel useChartLabel = new JLabel("Use Chart:");
    private JLabel browserLabel = new JLabel("Browser:");
    private JLabel overflowLabel = new JLabel("Text Overflow:");
    private JLabel resolutionLabel = new JLabel("Resolution:");
    private JCheckBox htmlNoMarginCheck = new JCheckBox("No Margin");
    private JComboBox browserCombo = new JComboBox();
    private JCheckBox absoluteCheck = new JCheckBox("Absolute");
    private JComboBox overflowCombo = new JComboBox();
    private JRadioButton appletChartRadio = new JRadioButton("Applet Chart");
    private JRadioButton imageChartRadio = new JRadioButton("Image Chart");
    private JComboBox chartFormatCombo = new JComboBox();
    private JCheckBox hyperlinkCheck = new JCheckBox("Hyperlink");
    private JCheckBox drilldownFileCheck = new JCheckBox("Drilldown File");
    private JCheckBox singleFileCheck = new JCheckBox("Single File");
    private JTextField htmlResolutionField = new JTextField();
    private JCheckBox pageNumberCheck = new JCheckBox("Page Number");
    private JTextField htmlFileField = new JTextField();
    private JLabel pdfFileLabel = new JLabel("PDF File Name:");
    private JRadioButton vectorRadio = new JRadioButton(
            "Generate charts and barcodes using vector graphics");
    /**
     * Text copy of compressSlider. The slider's change listener writes each value here, and
     * readCompressValue parses this text back into the slider, which keeps the two in step.
     */
    JTextField compressValueField = new JTextField();
    JLabel percentLabel = new JLabel("%");
    private JCheckBox pdfNoMarginCheck = new JCheckBox("No Margin");

    private JRadioButton imagesRadio = new JRadioButton(
            "Generate charts and barcodes using images (recommended)");
    private JCheckBox compressImageCheck = new JCheckBox("Compress Image");
    JSlider compressSlider = new JSlider();
    private JCheckBox tocCheck = new JCheckBox("TOC");
    private JCheckBox drilldownPdfCheck = new JCheckBox("Drilldown");
    private JTextField pdfFileField = new JTextField();
    /**
     * The encryption controls are public so callers can reach them. When the Encrypt box is
     * ticked, checkPdfPW requires the two password fields to match.
     */
    public JCheckBox chkPdfPassword = new JCheckBox("Encrypt", false);
    public JLabel labPdfPassword = new JLabel("Enter Password ");
    public JLabel labPdfConPassword = new JLabel("Confirm Password ");
    public JPasswordField vePdfPassword = new JPasswordField();
    public JPasswordField vePdfConPassword = new JPasswordField();
    private JLabel psFileLabel = new JLabel("PS File Name:");
    private JCheckBox psNoMarginCheck = new JCheckBox("No Margin");
    private JTextField psFileField = new JTextField();
    private JLabel textFileLabel = new JLabel("Text File Name:");
    private JLabel horizontalDensityLabel = new JLabel("Horizontal Density:");
    private JLabel verticalDensityLabel = new JLabel("Vertical Density:");
    private JLabel formatLabel = new JLabel("Format:");
    JLabel delimiterLabel = new JLabel("Delimiter:");
    JComboBox delimiterCombo = new JComboBox();
    JTextField delimiterField = new JTextField();
    private JTextField textFileField = new JTextField();
    private JCheckBox headerFooterCheck = new JCheckBox("Header and Footer");
    private JCheckBox delimitedCheck = new JCheckBox("Delimited Format");
    private JCheckBox userDensityCheck = new JCheckBox("User Define Density");
    private JCheckBox keepQuoteCheck = new JCheckBox("Keep Quote Mark");
    private JCheckBox compressTextCheck = new JCheckBox("Compress");
    private JTextField charHeightField = new JTextField();
    private JTextField charWidthField = new JTextField();
    private JCheckBox repeatLastCheck = new JCheckBox(
            "Repeat Last Column Value If Null");
    private JRadioButton windowsEolRadio = new JRadioButton(
            "Windows End-of-line (CR-LF)");
    private JRadioButton unixEolRadio = new JRadioButton("Unix End-of-line (LF)");
    /**
     * The Unstandard and Standard panels sit at the same position inside the text options. The
     * delimitedCheck handler shows exactly one of them: Standard when delimited output is ticked,
     * Unstandard otherwise.
     */
    private JPanel unstandardPanel = new JPanel();
    private JPanel standardPanel = new JPanel();
    private JLabel rtfFileLabel = new JLabel("RTF File Name:");
    private JCheckBox rtfNoMarginCheck = new JCheckBox("No Margin");
    private JTextField rtfFileField = new JTextField();
    /**
     * Output file names are filled only by resolveFileNames when OK is accepted. A format that was
     * not ticked, or a dialog that was cancelled, leaves its name null.
     */
    private String rstFileName;
    private String htmlFileName;
    private String pdfFileName;
    private String textFileName;
    private String psFileName;
    private String xlsFileName;
    private String rtfFileName;
    /**
     * Used in buildLayout to group the PDF mode radios imagesRadio and vectorRadio, so only one
     * PDF mode can be selected at a time.
     */
    private ButtonGroup chartTypeGroup = new ButtonGroup();
    private String xmlFileName;

    /**
     * Becomes true only when OK passes the password check. isOk lets the caller tell an accepted
     * dialog from a cancelled or closed one.
     */
    private boolean ok;

    /**
     * Delimiter for delimited text output. It starts as a comma. The combo listener sets it to a
     * comma or a tab, and for the custom entry DelimiterDocument sets it from the single character
     * the user types.
     */
    char delimiter;

    /**
     * Mirrors whether the PDF options are enabled. The compression controls and password controls
     * are enabled only when this flag and their own flag are both true.
     */
    boolean pdfSelected;
    /**
     * Follows the Compress Image box through that box's listener. It starts true even though the
     * box itself starts unticked, so the two agree only after the box is first toggled.
     */
    boolean compressEnabled;

    /**
     * The last value seen from the slider, or -1 when compression is switched off.
     * isPdfCompressImage reads the slider through readCompressValue, not this field.
     */
    int compressValue;

    /**
     * Set by checkPdfPW only when Encrypt is ticked and both password fields match.
     */
    private String pdfPassword;
    /**
     * Follows the Encrypt box through that box's listener. It starts true.
     */
    boolean passwordEnabled;

    /**
     * The constructor builds the dialog and shows it while still constructing it. Because the
     * dialog is modal, the constructor returns only after OK or Cancel disposes the window; the
     * caller then reads the outcome through isOk and the getters.
     */
    public SwingExportDialog(JFrame parent, boolean helpHidden)
    {
        super(parent);
        setModal(true);
        // This must be assigned before buildLayout, which adds the Help button only when it is
        // false. The field's own initializer runs before this constructor body, so the value
        // assigned here is the one kept.
        this.helpHidden = helpHidden;
        compressEnabled = true;
        passwordEnabled = true;
        pdfSelected = false;
        ok = false;
        delimiter = ',';
        buildLayout();
        // Calling show() on a modal dialog blocks the calling thread until the dialog is hidden or
        // disposed.
        show();
    }

    /**
     * Enables or disables each format's option group from a mask of EXPORTTO constants. Each group
     * is tested on its own bit, so a status of 8 (EXPORTTOPDF alone) enables the PDF options and
     * disables the other seven groups. It changes neither the check marks in the format list nor
     * the per-format flags that resolveFileNames reads.
     */
    public void setStatus(int status)
    {
        setResultOptionsEnabled((status & EXPORTTORESULT) != 0);
        setHtmlOptionsEnabled((status & EXPORTTOHTML) != 0);
        setPdfOptionsEnabled((status & EXPORTTOPDF) != 0);
        setTextOptionsEnabled((status & EXPORTTOTEXT) != 0);
        setPsOptionsEnabled((status & EXPORTTOPS) != 0);
        setExcelOptionsEnabled((status & EXPORTTOXLS) != 0);
        setRtfOptionsEnabled((status & EXPORTTORTF) != 0);
        setXmlOptionsEnabled((status & EXPORTTOXML) != 0);
    }

    /**
     * Page number can be ticked only while Single File is ticked. Both the Single File listener
     * and setHtmlOptionsEnabled clear and disable page number when Single File is off.
     */
    public boolean isShowPageNumber()
    {
        return pageNumberCheck.isSelected();
    }

    public boolean doRepeat()
    {
        return repeatLastCheck.isSelected();
    }

    public boolean bTxtCompress()
    {
        return compressTextCheck.isSelected();
    }

    /**
     * Returns the selected index of the Excel panel's word-wrap combo, not a boolean. JComboBox
     * gives -1 when nothing is selected.
     */
    public int isXlsWordWrap()
    {
        return excelPanel.cbbWordWrap.getSelectedIndex();
    }

    /**
     * Parses the HTML resolution field. Any parse failure, including an empty field, gives -1; for
     * example "96" gives 96 and "96dpi" gives -1.
     */
    public int getHtmlResolution()
    {
        try
        {
            return Integer.parseInt(htmlResolutionField.getText());
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public boolean isSingleFile()
    {
        return singleFileCheck.isSelected();
    }

    /**
     * True for CR-LF line ends. Each call to setTextOptionsEnabled(true) selects the Windows radio
     * again.
     */
    public boolean forWindows()
    {
        return windowsEolRadio.isSelected();
    }

    public boolean isQuoteMark()
    {
        return keepQuoteCheck.isSelected();
    }

    /**
     * Returns -1 when user density is unticked and also when the field text is not an integer, so
     * a caller cannot tell the two cases apart.
     */
    public int getCharHeight()
    {
        if (userDensityCheck.isSelected())
        {
            try
            {
                return Integer.parseInt(charHeightField.getText());
            }
            catch (Exception e)
            {
                return -1;
            }
        }
        else
            return -1;
    }

    /**
     * Same rule as getCharHeight, applied to charWidthField.
     */
    public int getCharWidth()
    {
        if (userDensityCheck.isSelected())
        {
            try
            {
                return Integer.parseInt(charWidthField.getText());
            }
            catch (Exception e)
            {
                return -1;
            }
        }
        else
            return -1;
    }

    /**
     * True when Delimited Format is not ticked.
     */
    public boolean isNormalText()
    {
        return !delimitedCheck.isSelected();
    }

    public boolean isDrilldown()
    {
        return drilldownFileCheck.isSelected();
    }

    public boolean isShowHyperlink()
    {
        return hyperlinkCheck.isSelected();
    }

    public boolean isRtfNoMargin()
    {
        return rtfNoMarginCheck.isSelected();
    }

    public boolean isGifTrans()
    {
        return false;
    }

    public char getDelimiter()
    {
        return delimiter;
    }

    public boolean isDrilldownPdf()
    {
        return drilldownPdfCheck.isSelected();
    }

    public boolean isTocPdf()
    {
        return tocCheck.isSelected();
    }

    /**
     * Returns the compression percentage when Compress Image is ticked, otherwise -1. Reading the
     * value also pushes the typed text into the slider through readCompressValue.
     */
    public int isPdfCompressImage()
    {
        if (compressImageCheck.isSelected())
        {
            return readCompressValue();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Copies the number typed in compressValueField into the slider and returns the slider's
     * value. Blank or unparsable text leaves the slider unchanged, and its current value is
     * returned. The slider keeps JSlider's default range of 0 to 100 and clamps to it, so "20"
     * returns 20 and "105" returns 100. Setting the slider fires its change listener, which
     * rewrites the field with the clamped number.
     */
    private int readCompressValue()
    {
        try
        {
            compressSlider.setValue(Integer.parseInt(compressValueField.getText()));
        }
        catch (NumberFormatException e)
        {
        }
        return compressSlider.getValue();
    }

    /**
     * Returns true when Encrypt is unticked. When it is ticked, the method returns true only if
     * the password and confirmation match, and then stores the password in pdfPassword; two empty
     * fields count as matching. On a mismatch it shows a warning and returns false, and
     * actionPerformed then keeps the dialog open.
     */
    public boolean checkPdfPW()
    {
        String strPasw, strPasw2;
        strPasw = vePdfPassword.getText();
        strPasw2 = vePdfConPassword.getText();
        if (chkPdfPassword.isSelected())
        {
            if (strPasw.equals(strPasw2))
            {
                pdfPassword = strPasw;
                return true;
            }
            JOptionPane.showMessageDialog(new Frame(),
                    "Please confirm password.", "Warning",
                    JOptionPane.YES_OPTION);
            return false;
        }
        return true;
    }

    /**
     * Returns null when Encrypt is unticked. Otherwise it runs checkPdfPW again, which can show
     * the mismatch warning again, and returns the stored password only if the two fields still
     * match.
     */
    public String getPdfPassword()
    {
        if (chkPdfPassword.isSelected())
        {
            if (checkPdfPW() == true)
            {
                return pdfPassword;
            }
        }
        return null;
    }

    public boolean isChartApplet()
    {
        return appletChartRadio.isSelected();
    }

    /**
     * An index into the chart format combo, whose items are added in the order of
     * CSUtil.CHART_FORMAT_TYPE.
     */
    public int getHtmlChartFormat()
    {
        return chartFormatCombo.getSelectedIndex();
    }

    /**
     * Index in the order the items are added in createHtmlPanel: 0 for VISIBLE, 1 for HIDDEN.
     */
    public int getOverflow()
    {
        return overflowCombo.getSelectedIndex();
    }

    public boolean hasHeadFoot()
    {
        return headerFooterCheck.isSelected();
    }

    public boolean getAbsolute()
    {
        return absoluteCheck.isSelected();
    }

    public boolean isDataOnly()
    {
        return onlyDataCheck.isSelected();
    }

    /**
     * Index in the order the browser entries are added in createHtmlPanel, starting at 0.
     */
    public int getBrowser()
    {
        return browserCombo.getSelectedIndex();
    }

    public int getResolution()
    {
        return -1;
    }

    public boolean isOk()
    {
        return ok;
    }

    public boolean isDhtml()
    {
        return false;
    }

    public String getPsFileName()
    {
        return psFileName;
    }

    public String getRstFileName()
    {
        return rstFileName;
    }

    public String getXlsFileName()
    {
        return xlsFileName;
    }

    public String getHtmlFileName()
    {
        return htmlFileName;
    }

    public String getPdfFileName()
    {
        return pdfFileName;
    }

    /**
     * Returns the raw xsd field text. Unlike the output names it does not pass through
     * CSUtil.checkExt, and it is returned whether or not XML was ticked.
     */
    public String getXSFileName()
    {
        return xsdField.getText();
    }

    /**
     * The Excel getters from here on read ExcelPanel's public controls directly.
     */
    public boolean isExcel2000()
    {
        return excelPanel.chkExcel2000.isSelected();
    }

    public boolean isExcelLayout()
    {
        return excelPanel.chkExcelLayout.isSelected();
    }

    public boolean hasShapes()
    {
        return excelPanel.chkHasShapes.isSelected();
    }

    public boolean isExcelAdvanced()
    {
        return excelPanel.chkAdvanced.isSelected();
    }

    public String printPageHeader()
    {
        return excelPanel.tfPrintHeader.getText();
    }

    public String printPageFooter()
    {
        return excelPanel.tfPrintFooter.getText();
    }

    public boolean printGridlines()
    {
        return excelPanel.chkHasGridlines.isSelected();
    }

    public boolean isHtmlNoMargin()
    {
        return htmlNoMarginCheck.isSelected();
    }

    public boolean isPdfNoMargin()
    {
        return pdfNoMarginCheck.isSelected();
    }

    /**
     * True when the images mode radio is selected. Each call to setPdfOptionsEnabled(true) selects
     * it again, which overrides an earlier choice of vector mode.
     */
    public boolean isPdfSimPrintMode()
    {
        return imagesRadio.isSelected();
    }

    public boolean isPsNoMargin()
    {
        return psNoMarginCheck.isSelected();
    }

    public String getTextFileName()
    {
        return textFileName;
    }

    public String getRtfFileName()
    {
        return rtfFileName;
    }

    public String getXMLFileName()
    {
        return xmlFileName;
    }

    /**
     * Called once from buildLayout, so every option group starts disabled until its format is
     * ticked.
     */
    private void disableAllOptions()
    {
        setTextOptionsEnabled(false);
        setResultOptionsEnabled(false);
        setHtmlOptionsEnabled(false);
        setPdfOptionsEnabled(false);
        setPsOptionsEnabled(false);
        setExcelOptionsEnabled(false);
        setRtfOptionsEnabled(false);
        setXmlOptionsEnabled(false);
    }

    /**
     * Enables or disables the text controls as a set, and also resets some selections. Enabling
     * ticks Header and Footer and selects the Windows line-end radio. Keep Quote Mark ends ticked
     * exactly when the delimited sub-options are enabled.
     */
    private void setTextOptionsEnabled(boolean enabled)
    {
        textFileLabel.setEnabled(enabled);
        textFileField.setEnabled(enabled);
        delimitedCheck.setEnabled(enabled);
        // User density belongs to the non-delimited layout, so it stays disabled while Delimited
        // Format is ticked.
        userDensityCheck.setEnabled(enabled && !delimitedCheck.isSelected());
        compressTextCheck.setEnabled(enabled);
        textFileField.requestFocus();

        // True only when text output is enabled and Delimited Format is ticked, which is when the
        // Standard panel's controls apply.
        boolean subEnabled = enabled && delimitedCheck.isSelected();

        repeatLastCheck.setEnabled(subEnabled);
        keepQuoteCheck.setSelected(subEnabled);
        keepQuoteCheck.setEnabled(subEnabled);

        headerFooterCheck.setEnabled(enabled);
        headerFooterCheck.setSelected(enabled);

        windowsEolRadio.setEnabled(enabled);
        windowsEolRadio.setSelected(enabled);
        unixEolRadio.setEnabled(enabled);
        formatLabel.setEnabled(subEnabled);
        delimiterCombo.setEnabled(subEnabled);
        // Index 2 is the combo entry added with the CustomDelim resource key. Only that entry
        // makes the delimiter field and its label editable.
        if (subEnabled)
        {
            if (delimiterCombo.getSelectedIndex() == 2)
            {
                delimiterField.setEnabled(true);
                delimiterLabel.setEnabled(true);
            }
            else
            {
                delimiterField.setEnabled(false);
                delimiterLabel.setEnabled(false);
            }
        }
        // subEnabled is reused for the density fields. They follow the user density box, but only
        // while that box is itself enabled.
        subEnabled = userDensityCheck.isEnabled()
                && userDensityCheck.isSelected();
        charHeightField.setEnabled(subEnabled);
        charWidthField.setEnabled(subEnabled);
        horizontalDensityLabel.setEnabled(subEnabled);
        verticalDensityLabel.setEnabled(subEnabled);
    }

    /**
     * When enabling, page number and hyperlink follow Single File: both are ticked and enabled, or
     * both are cleared and disabled. The chart format combo is enabled only for image charts.
     * Disabling clears and disables all of these. Enabling also ticks Absolute and selects Applet
     * Chart.
     */
    private void setHtmlOptionsEnabled(boolean enabled)
    {
        htmlFileField.setEnabled(enabled);
        singleFileCheck.setEnabled(enabled);
        if (enabled)
        {
            if (singleFileCheck.isSelected())
            {
                pageNumberCheck.setSelected(true);
                pageNumberCheck.setEnabled(true);
                hyperlinkCheck.setEnabled(true);
                hyperlinkCheck.setSelected(true);
            }
            else
            {
                pageNumberCheck.setSelected(false);
                pageNumberCheck.setEnabled(false);
                hyperlinkCheck.setEnabled(false);
                hyperlinkCheck.setSelected(false);
            }
            if (imageChartRadio.isSelected())
            {
                chartFormatCombo.setEnabled(true);
            }
            else
            {
                chartFormatCombo.setEnabled(false);
            }
        }
        else
        {
            pageNumberCheck.setSelected(enabled);
            pageNumberCheck.setEnabled(enabled);
            hyperlinkCheck.setEnabled(enabled);
            hyperlinkCheck.setSelected(enabled);
            chartFormatCombo.setEnabled(enabled);
        }

        drilldownFileCheck.setEnabled(enabled);
        appletChartRadio.setEnabled(enabled);
        // Selecting Applet Chart deselects Image Chart, whose listener then disables the chart
        // format combo. So after enabling, the combo ends disabled even if the image check above
        // had turned it on.
        appletChartRadio.setSelected(enabled);
        imageChartRadio.setEnabled(enabled);

        absoluteCheck.setSelected(enabled);
        absoluteCheck.setEnabled(enabled);
        browserCombo.setEnabled(enabled);
        htmlNoMarginCheck.setEnabled(enabled);
        overflowCombo.setEnabled(enabled);
        htmlResolutionField.setEnabled(enabled);
        useChartLabel.setEnabled(enabled);
        htmlFileLabel.setEnabled(enabled);
        browserLabel.setEnabled(enabled);
        overflowLabel.setEnabled(enabled);
        resolutionLabel.setEnabled(enabled);
        if (enabled)
        {
            htmlFileField.requestFocus();
        }
    }

    /**
     * Each setXxxOptionsEnabled moves focus to its file field only when enabling, so in setStatus
     * the last group enabled ends up with the focus.
     */
    private void setPsOptionsEnabled(boolean enabled)
    {
        psFileLabel.setEnabled(enabled);
        psFileField.setEnabled(enabled);
        psNoMarginCheck.setEnabled(enabled);
        if (enabled)
        {
            psFileField.requestFocus();
        }
    }

    /**
     * pdfSelected is updated before the compression and password controls are set, because each of
     * their states is compressEnabled or passwordEnabled ANDed with it. Both branches below
     * compute the same expressions, so disabling turns them all off.
     */
    private void setPdfOptionsEnabled(boolean enabled)
    {
        pdfFileLabel.setEnabled(enabled);
        drilldownPdfCheck.setEnabled(enabled);
        compressImageCheck.setEnabled(enabled);
        tocCheck.setEnabled(enabled);
        pdfNoMarginCheck.setEnabled(enabled);
        pdfFileField.setEnabled(enabled);
        imagesRadio.setEnabled(enabled);
        vectorRadio.setEnabled(enabled);
        pdfSelected = enabled;
        chkPdfPassword.setEnabled(enabled);
        if (enabled)
        {
            pdfFileField.requestFocus();
            // Enabling PDF options resets the mode to images.
            imagesRadio.setSelected(true);
            compressSlider.setEnabled(compressEnabled && pdfSelected);
            compressValueField.setEnabled(compressEnabled && pdfSelected);
            percentLabel.setEnabled(compressEnabled && pdfSelected);
            vePdfPassword.setEnabled(passwordEnabled && pdfSelected);
            vePdfConPassword.setEnabled(passwordEnabled && pdfSelected);
            labPdfPassword.setEnabled(passwordEnabled && pdfSelected);
            labPdfConPassword.setEnabled(passwordEnabled && pdfSelected);
        }
        else
        {
            compressSlider.setEnabled(compressEnabled && pdfSelected);
            compressValueField.setEnabled(compressEnabled && pdfSelected);
            percentLabel.setEnabled(compressEnabled && pdfSelected);
            vePdfPassword.setEnabled(passwordEnabled && pdfSelected);
            vePdfConPassword.setEnabled(passwordEnabled && pdfSelected);
            labPdfPassword.setEnabled(passwordEnabled && pdfSelected);
            labPdfConPassword.setEnabled(passwordEnabled && pdfSelected);
        }
    }

    /**
     * The xsd field and the Only Data box are enabled and disabled together with the XML file
     * name.
     */
    private void setXmlOptionsEnabled(boolean enabled)
    {
        onlyDataCheck.setEnabled(enabled);
        xmlFileLabel.setEnabled(enabled);
        xmlFileField.setEnabled(enabled);

        xsdLabel.setEnabled(enabled);
        xsdField.setEnabled(enabled);

        if (enabled)
        {
            xmlFileField.requestFocus();
        }
    }

    private void setRtfOptionsEnabled(boolean enabled)
    {
        rtfFileLabel.setEnabled(enabled);
        rtfFileField.setEnabled(enabled);
        rtfNoMarginCheck.setEnabled(enabled);
        if (enabled)
        {
            rtfFileField.requestFocus();
        }
    }

    /**
     * The result group has only a file name, turned into rstFileName on OK.
     */
    private void setResultOptionsEnabled(boolean enabled)
    {
        resultFileLabel.setEnabled(enabled);
        resultFileField.setEnabled(enabled);
        if (enabled)
        {
            resultFileField.requestFocus();
        }
    }

    /**
     * Passes the flag to the ExcelPanel as a whole; what that does to its child controls depends
     * on ExcelPanel.
     */
    private void setExcelOptionsEnabled(boolean enabled)
    {
        excelFileLabel.setEnabled(enabled);
        excelFileField.setEnabled(enabled);
        if (enabled)
        {
            excelFileField.requestFocus();
        }

        excelPanel.setEnabled(enabled);
    }

    /**
     * One flag per format records whether it is ticked in the list. The flags are set only by
     * itemStateChanged and read only by resolveFileNames.
     */
    private boolean rstEnabled = false;
    private boolean htmlEnabled = false;
    private boolean pdfEnabled = false;
    private boolean textEnabled = false;
    private boolean psEnabled = false;
    private boolean xlsEnabled = false;
    private boolean rtfEnabled = false;
    private boolean xmlEnabled = false;
    /**
     * One options panel per format, all at the same bounds. currentPanel is the one now visible;
     * it is null until showPanel first runs.
     */
    private JPanel resultPanel;
    private JPanel htmlPanel;
    private JPanel pdfPanel;
    private JPanel textPanel;
    private JPanel psPanel;
    private JPanel excelOptionsPanel;
    private JPanel rtfPanel;
    private JPanel xmlPanel;
    private JPanel currentPanel;

    /**
     * Clears every name first, so names from an earlier acceptance never survive. Then, for each
     * ticked format, it passes that format's field text and extension to CSUtil.checkExt. It is
     * called only from the OK handler, after the password check passes.
     */
    private void resolveFileNames()
    {
        rstFileName = null;
        htmlFileName = null;
        pdfFileName = null;
        textFileName = null;
        psFileName = null;
        xlsFileName = null;
        rtfFileName = null;
        xmlFileName = null;

        if (rstEnabled)
        {
            rstFileName = CSUtil.checkExt(resultFileField.getText(), "rst");
        }
        if (htmlEnabled)
        {
            htmlFileName = CSUtil.checkExt(htmlFileField.getText(), "html");
        }
        if (pdfEnabled)
        {
            pdfFileName = CSUtil.checkExt(pdfFileField.getText(), "pdf");
        }
        if (textEnabled)
        {
            textFileName = CSUtil.checkExt(textFileField.getText(), "txt");
        }
        if (psEnabled)
        {
            psFileName = CSUtil.checkExt(psFileField.getText(), "ps");
        }
        if (xlsEnabled)
        {
            xlsFileName = CSUtil.checkExt(excelFileField.getText(), "xls");
        }
        if (rtfEnabled)
        {
            rtfFileName = CSUtil.checkExt(rtfFileField.getText(), "rtf");
        }
        if (xmlEnabled)
        {
            xmlFileName = CSUtil.checkExt(xmlFileField.getText(), "xml");
        }
    }

    /**
     * Hides the visible panel and shows the one whose label matches. The labels must match the
     * CheckData labels built in createFormatList. An unknown label hides the current panel and
     * leaves currentPanel pointing at that hidden panel.
     */
    void showPanel(String label)
    {
        if (currentPanel != null) currentPanel.setVisible(false);
        if (label.equals("Text"))
        {
            textPanel.setVisible(true);
            currentPanel = textPanel;
        }
        else if (label.equals("JReport Result"))
        {
            resultPanel.setVisible(true);
            currentPanel = resultPanel;
        }
        else if (label.equals("HTML"))
        {
            htmlPanel.setVisible(true);
            currentPanel = htmlPanel;
        }
        else if (label.equals("PDF"))
        {
            pdfPanel.setVisible(true);
            currentPanel = pdfPanel;
        }
        else if (label.equals("PostScript"))
        {
            psPanel.setVisible(true);
            currentPanel = psPanel;
        }
        else if (label.equals("Excel"))
        {
            excelOptionsPanel.setVisible(true);
            currentPanel = excelOptionsPanel;
        }
        else if (label.equals("RTF"))
        {
            rtfPanel.setVisible(true);
            currentPanel = rtfPanel;
        }
        else if (label.equals("XML"))
        {
            xmlPanel.setVisible(true);
            currentPanel = xmlPanel;
        }
    }

    /**
     * Creates all eight panels. This must happen before buildLayout adds them to the content pane
     * and before any enabling call touches their controls.
     */
    private void initPanels()
    {
        resultPanel = createResultPanel();
        htmlPanel = createHtmlPanel();
        pdfPanel = createPdfPanel();
        textPanel = createTextPanel();
        psPanel = createPsPanel();
        excelOptionsPanel = createExcelPanel();
        rtfPanel = createRtfPanel();
        xmlPanel = createXmlPanel();
    }

    /**
     * Method buildLayout. Build the layout for the dialog.
     */
    private void buildLayout()
    {
        // Layout is absolute. The content pane uses a null layout, and the buttons, the format
        // list and the shared panel area starting at x 130 all get fixed bounds inside the 560 by
        // 460 window.
        setTitle("Export Dialog");
        initPanels();
        setResizable(false);
        setBounds(100, 100, 560, 460);
        okButton.setBounds(295, 370, 75, 24);
        getContentPane().add(okButton);
        cancelButton.setBounds(376, 370, 75, 24);
        getContentPane().add(cancelButton);
        helpButton.setBounds(457, 370, 75, 24);
        // The Help button is added only when helpHidden is false, but its listener is registered
        // either way.
        if (!helpHidden) getContentPane().add(helpButton);
        // Pressing Enter activates OK.
        getRootPane().setDefaultButton(okButton);
        getContentPane().setLayout(null);
        getContentPane().add(textPanel);
        getContentPane().add(resultPanel);
        getContentPane().add(htmlPanel);
        getContentPane().add(pdfPanel);
        getContentPane().add(psPanel);
        getContentPane().add(excelOptionsPanel);
        getContentPane().add(rtfPanel);
        getContentPane().add(xmlPanel);
        formatList = createFormatList();
        formatList.setBounds(10, 15, 110, 340);
        getContentPane().add(formatList);
        // This runs after all panels exist. The enabling methods touch controls created by the
        // panel builders, including excelPanel, which is null until createExcelPanel has run.
        disableAllOptions();
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // Apart from the format list, these two check boxes are the only ones handled by this
        // class's itemStateChanged. The other controls use anonymous listeners.
        delimitedCheck.addItemListener(this);
        userDensityCheck.addItemListener(this);
        chartTypeGroup.add(imagesRadio);
        imagesRadio.setSelected(true);
        chartTypeGroup.add(vectorRadio);
        vectorRadio.setSelected(false);

        // Shows the first list entry's panel so the right side is not empty at start.
        showPanel(((CheckData) formatList.getValue(0)).getLabel());
    }

    /**
     * The label order sets the list order, and the first entry is the panel shown at start. The
     * same strings are matched in showPanel and itemStateChanged, so renaming a format means
     * changing all three places.
     */
    private CheckList createFormatList()
    {

        Object[] dataObjects = new Object[]
        {
                new CheckData("JReport Result"), new CheckData("HTML"),
                new CheckData("PDF"), new CheckData("Excel"),
                new CheckData("Text"), new CheckData("RTF"),
                new CheckData("XML"), new CheckData("PostScript"),
        };
        CheckList list = new CheckList(dataObjects);
        // The item listener reports check toggles and the selection listener reports row changes;
        // both lead to showPanel.
        list.addCheckItemListener(this);
        list.addCheckListSelectionListener(this);
        return list;
    }

    /**
     * Each create method places its controls at fixed positions in a panel at the shared bounds
     * (130, 10, 415, 348) and returns the panel hidden. showPanel later makes it visible.
     */
    private JPanel createResultPanel()
    {
        JPanel panelResult = new JPanel();
        panelResult.setLayout(null);
        panelResult.setBounds(130, 10, 415, 348);
        panelResult.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        resultFileLabel.setBounds(12, 22, 105, 20);
        resultFileField.setBounds(121, 22, 270, 20);

        panelResult.add(resultFileLabel);
        panelResult.add(resultFileField);
        panelResult.setVisible(false);
        return panelResult;
    }

    private JPanel createHtmlPanel()
    {
        JPanel panelHtml = new JPanel();
        panelHtml.setLayout(null);
        panelHtml.setBounds(130, 10, 415, 348);
        panelHtml.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        htmlFileLabel.setBounds(12, 22, 105, 20);
        htmlFileField.setBounds(121, 22, 270, 20);
        htmlNoMarginCheck.setBounds(121, 53, 100, 20);

        singleFileCheck.setBounds(250, 53, 100, 20);
        hyperlinkCheck.setBounds(121, 76, 100, 20);
        pageNumberCheck.setBounds(250, 76, 120, 20);

        absoluteCheck.setBounds(121, 99, 100, 20);
        drilldownFileCheck.setBounds(250, 99, 120, 20);

        useChartLabel.setBounds(12, 122, 100, 20);
        appletChartRadio.setBounds(121, 122, 100, 20);
        imageChartRadio.setBounds(121, 152, 100, 20);
        // This local group makes the applet and image radios mutually exclusive. Nothing else
        // needs it after this method, so it is not kept in a field.
        ButtonGroup chartFormatGroup = new ButtonGroup();
        chartFormatGroup.add(appletChartRadio);
        chartFormatGroup.add(imageChartRadio);
        // Items are added in CSUtil.CHART_FORMAT_TYPE order, so getHtmlChartFormat returns an
        // index into that array.
        for (int i = 0; i < CSUtil.CHART_FORMAT_TYPE.length; i++)
            chartFormatCombo.addItem(CSUtil.CHART_FORMAT_TYPE[i]);
        chartFormatCombo.setBounds(250, 152, 100, 20);
        browserLabel.setBounds(12, 181, 98, 20);
        overflowLabel.setBounds(12, 212, 98, 20);
        resolutionLabel.setBounds(12, 243, 98, 20);
        browserCombo.addItem("IE");
        browserCombo.addItem("Firefox");
        browserCombo.setBounds(121, 181, 120, 20);
        overflowCombo.addItem("VISIBLE");
        overflowCombo.addItem("HIDDEN");
        overflowCombo.setBounds(121, 212, 120, 20);
        htmlResolutionField.setBounds(121, 243, 120, 20);
        panelHtml.add(useChartLabel);
        panelHtml.add(htmlFileLabel);
        panelHtml.add(browserLabel);
        panelHtml.add(overflowLabel);
        panelHtml.add(resolutionLabel);
        panelHtml.add(htmlFileField);
        panelHtml.add(htmlResolutionField);
        panelHtml.add(appletChartRadio);
        panelHtml.add(imageChartRadio);
        panelHtml.add(chartFormatCombo);
        panelHtml.add(singleFileCheck);
        panelHtml.add(hyperlinkCheck);
        panelHtml.add(pageNumberCheck);
        panelHtml.add(absoluteCheck);
        panelHtml.add(drilldownFileCheck);
        panelHtml.add(htmlNoMarginCheck);
        panelHtml.add(browserCombo);
        panelHtml.add(overflowCombo);

        panelHtml.setVisible(false);
        // Keeps hyperlink and page number tied to Single File as the user toggles it, using the
        // same rule as setHtmlOptionsEnabled.
        singleFileCheck.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (singleFileCheck.isSelected())
                {
                    hyperlinkCheck.setEnabled(true);
                    hyperlinkCheck.setSelected(true);
                    pageNumberCheck.setEnabled(true);
                    pageNumberCheck.setSelected(true);
                }
                else
                {
                    hyperlinkCheck.setEnabled(false);
                    hyperlinkCheck.setSelected(false);
                    pageNumberCheck.setEnabled(false);
                    pageNumberCheck.setSelected(false);
                }
            }
        });

        // Fires on both selection and deselection, so switching to Applet Chart also disables the
        // format combo.
        imageChartRadio.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (imageChartRadio.isSelected())
                {
                    chartFormatCombo.setEnabled(true);
                }
                else
                {
                    chartFormatCombo.setEnabled(false);
                }
            }
        });

        return panelHtml;
    }

    private JPanel createPdfPanel()
    {
        JPanel panel = new JPanel();
        JPanel panelMode = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        pdfFileLabel.setBounds(12, 22, 98, 20);
        pdfFileField.setBounds(121, 22, 270, 20);

        panelMode.setBorder(BorderFactory.createTitledBorder(" Mode "));
        panelMode.setBounds(12, 53, 395, 85);
        panelMode.setLayout(null);
        imagesRadio.setBounds(11, 23, 380, 20);
        vectorRadio.setBounds(11, 45, 380, 20);

        pdfNoMarginCheck.setBounds(270, 143, 100, 20);
        drilldownPdfCheck.setBounds(121, 143, 140, 20);
        tocCheck.setBounds(270, 166, 100, 20);
        compressImageCheck.setBounds(121, 166, 140, 20);

        // The slider starts at 20 on the default 0 to 100 range, with labels every 50 (0, 50 and
        // 100). The text field below starts with the same 20.
        compressSlider.setPaintLabels(true);
        compressSlider.setValue(20);
        compressSlider.setMajorTickSpacing(50);
        compressSlider.setBounds(130, 189, 140, 45);
        chkPdfPassword.setBounds(121, 235, 140, 20);
        labPdfPassword.setBounds(121, 258, 140, 20);
        labPdfConPassword.setBounds(121, 281, 140, 20);
        vePdfPassword.setBounds(230, 258, 140, 20);
        vePdfConPassword.setBounds(230, 281, 140, 20);

        compressValueField.setBounds(275, 189, 40, 20);
        // The document is set before setText, so the initial "20" also passes through
        // CompressValueDocument's filter.
        compressValueField.setDocument(new CompressValueDocument());
        compressValueField.setText("20");
        percentLabel.setBounds(320, 189, 40, 20);

        panel.add(pdfFileLabel);
        panel.add(pdfFileField);
        panel.add(panelMode);
        panelMode.add(imagesRadio);
        panelMode.add(vectorRadio);
        panel.add(pdfNoMarginCheck);
        panel.add(drilldownPdfCheck);
        panel.add(tocCheck);
        panel.add(compressImageCheck);
        panel.add(compressSlider);
        panel.add(compressValueField);
        panel.add(percentLabel);
        panel.add(chkPdfPassword);
        panel.add(labPdfPassword);
        panel.add(labPdfConPassword);
        panel.add(vePdfPassword);
        panel.add(vePdfConPassword);
        panel.setVisible(false);

        // Updates compressEnabled and compressValue from the box. It then enables the slider,
        // field and percent label only if the PDF options are also enabled.
        compressImageCheck.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                compressEnabled = ((JCheckBox) e.getSource()).isSelected();
                compressValue = compressEnabled
                        ? readCompressValue() : -1;
                compressSlider.setEnabled(compressEnabled && pdfSelected);
                compressValueField.setEnabled(compressEnabled && pdfSelected);
                percentLabel.setEnabled(compressEnabled && pdfSelected);
            }
        });

        // Follows the Encrypt box. The password labels and fields are enabled only while PDF
        // options are enabled as well.
        chkPdfPassword.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                passwordEnabled = ((JCheckBox) e.getSource()).isSelected();
                labPdfPassword.setEnabled(passwordEnabled && pdfSelected);
                labPdfConPassword.setEnabled(passwordEnabled && pdfSelected);
                vePdfPassword.setEnabled(passwordEnabled && pdfSelected);
                vePdfConPassword.setEnabled(passwordEnabled && pdfSelected);

            }
        });

        // Writes each slider value into the text field, so setting the slider in readCompressValue
        // also rewrites the field.
        compressSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                compressValue = ((JSlider) e.getSource()).getValue();
                compressValueField.setText(String.valueOf(compressValue));
            }
        });

        return panel;
    }

    private JPanel createTextPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        textFileLabel.setBounds(12, 22, 98, 20);
        textFileField.setBounds(121, 22, 270, 20);

        compressTextCheck.setBounds(121, 53, 120, 20);
        headerFooterCheck.setBounds(121, 84, 180, 20);
        windowsEolRadio.setBounds(121, 107, 240, 20);
        unixEolRadio.setBounds(121, 130, 240, 20);
        // This group makes the two line-end radios mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(windowsEolRadio);
        group.add(unixEolRadio);
        delimitedCheck.setBounds(121, 153, 180, 20);

        // The Standard panel starts hidden, so the Unstandard density options show until Delimited
        // Format is ticked.
        unstandardPanel.setBorder(BorderFactory.createTitledBorder(
                " Unstandard "));
        unstandardPanel.setBounds(121, 182, 250, 120);
        unstandardPanel.setLayout(null);
        userDensityCheck.setBounds(11, 23, 180, 20);
        horizontalDensityLabel.setBounds(12, 46, 110, 20);
        verticalDensityLabel.setBounds(12, 77, 110, 20);
        charHeightField.setBounds(131, 46, 60, 20);
        charWidthField.setBounds(131, 77, 60, 20);

        standardPanel.setBorder(BorderFactory.createTitledBorder(" Standard "));
        standardPanel.setBounds(121, 182, 250, 170);
        standardPanel.setLayout(null);
        repeatLastCheck.setBounds(11, 23, 200, 20);
        keepQuoteCheck.setBounds(11, 46, 150, 20);
        formatLabel.setBounds(12, 75, 60, 20);
        delimiterLabel.setBounds(12, 106, 60, 20);
        // The listener below maps indexes 0, 1 and 2 to comma, tab and a typed character. The
        // visible texts come from JViewResource.
        delimiterCombo.addItem(JViewResource.getDlgText(
                "ExportDialog", "CSVDelim"));
        delimiterCombo.addItem(JViewResource.getDlgText(
                "ExportDialog", "TabDelim"));
        delimiterCombo.addItem(JViewResource.getDlgText(
                "ExportDialog", "CustomDelim"));
        delimiterCombo.setBounds(76, 75, 140, 20);
        delimiterField.setBounds(76, 106, 140, 20);
        // DelimiterDocument keeps the field to one character and updates delimiter as the user
        // types.
        delimiterField.setDocument(new DelimiterDocument());
        panel.add(textFileLabel);
        panel.add(textFileField);
        panel.add(compressTextCheck);
        panel.add(windowsEolRadio);
        panel.add(unixEolRadio);
        panel.add(headerFooterCheck);
        panel.add(delimitedCheck);
        panel.add(unstandardPanel);
        unstandardPanel.add(userDensityCheck);
        unstandardPanel.add(horizontalDensityLabel);
        unstandardPanel.add(verticalDensityLabel);
        unstandardPanel.add(charHeightField);
        unstandardPanel.add(charWidthField);

        panel.add(standardPanel);
        standardPanel.add(repeatLastCheck);
        standardPanel.add(keepQuoteCheck);
        standardPanel.add(formatLabel);
        standardPanel.add(delimiterLabel);
        standardPanel.add(delimiterCombo);
        standardPanel.add(delimiterField);
        standardPanel.setVisible(false);

        // Index 2 puts ';' in the custom field and selects it, so the next keystroke replaces it.
        // Indexes 0 and 1 set a comma or a tab and clear the field. Clearing removes text without
        // an insert, so DelimiterDocument leaves the new delimiter alone. A combo change fires
        // both a deselect and a select event, and both read the current index, so the result is
        // the same.
        delimiterCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int delimiterIndex = delimiterCombo.getSelectedIndex();
                if (delimiterIndex == 2)
                {
                    delimiter = ';';
                    delimiterField.setText(delimiter + "");
                    delimiterField.selectAll();
                    delimiterField.setEnabled(true);
                    delimiterField.setEnabled(true);
                    delimiterLabel.setEnabled(true);
                }
                else
                {
                    delimiter = delimiterIndex == 0 ? ',' : '\t';
                    delimiterField.setText("");
                    delimiterField.setEnabled(false);
                    delimiterLabel.setEnabled(false);
                }
            }
        });

        panel.setVisible(false);
        return panel;
    }

    private JPanel createPsPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        psFileLabel.setBounds(12, 22, 98, 20);
        psFileField.setBounds(121, 22, 270, 20);
        psNoMarginCheck.setBounds(121, 53, 140, 20);

        panel.add(psFileLabel);
        panel.add(psFileField);
        panel.add(psNoMarginCheck);
        panel.setVisible(false);
        return panel;
    }

    /**
     * The ExcelPanel is created here, so the Excel getters and setExcelOptionsEnabled depend on
     * this method having run.
     */
    private JPanel createExcelPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        excelFileLabel.setBounds(12, 22, 98, 20);
        excelFileField.setBounds(121, 22, 270, 20);
        excelPanel = new ExcelPanel(true);
        excelPanel.setBounds(12, 53, 395, 250);
        panel.add(excelFileLabel);
        panel.add(excelFileField);
        panel.add(excelPanel);
        panel.setVisible(false);
        return panel;
    }

    private JPanel createRtfPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        rtfFileLabel.setBounds(12, 22, 98, 20);
        rtfFileField.setBounds(121, 22, 270, 20);
        rtfNoMarginCheck.setBounds(121, 53, 140, 20);

        panel.add(rtfFileLabel);
        panel.add(rtfFileField);
        panel.add(rtfNoMarginCheck);
        panel.setVisible(false);
        return panel;
    }

    /**
     * The xsd field is read raw by getXSFileName, while the XML file name is resolved through
     * resolveFileNames.
     */
    private JPanel createXmlPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Options"));
        xmlFileLabel.setBounds(12, 22, 98, 20);
        xmlFileField.setBounds(121, 22, 270, 20);

        xsdLabel.setBounds(12, 53, 98, 20);
        xsdField.setBounds(121, 53, 270, 20);

        onlyDataCheck.setBounds(121, 84, 120, 20);

        panel.add(xmlFileLabel);
        panel.add(xmlFileField);
        panel.add(xsdLabel);
        panel.add(xsdField);
        panel.add(onlyDataCheck);
        panel.setVisible(false);
        return panel;
    }

    /**
     * On OK the dialog stays open if checkPdfPW fails. Otherwise it sets ok, resolves the file
     * names and disposes, which releases the modal show() in the constructor. Cancel disposes
     * without touching ok or the names, so isOk stays false and every file name getter returns
     * null.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src == okButton)
        {
            if (checkPdfPW() == true)
            {
                ok = true;
                resolveFileNames();
                dispose();
            }
        }
        else if (src == cancelButton)
        {
            dispose();
        }
        else if (src == helpButton)
        {
            JHelp.helpLink(30019);
        }
    }

    /**
     * Handles two kinds of events. Changes from the format list carry a CheckData item; changes
     * from delimitedCheck or userDensityCheck carry the check box as source. For a format, the
     * panel is shown first, and then its options and flag follow the item's selected state, so
     * unticking a format still shows its panel, now disabled.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object obj = e.getItem();
        if (obj instanceof CheckData)
        {
            CheckData data = (CheckData) obj;
            String label = data.getLabel();
            if (label != null)
            {
                showPanel(data.getLabel());
                // This is a separate if rather than the head of the else-if chain below. The
                // result label matches none of the later branches, so the outcome is the same.
                if (label.equals("JReport Result"))
                {
                    setResultOptionsEnabled(data.isSelected());
                    rstEnabled = data.isSelected();
                }
                if (label.equals("Text"))
                {
                    setTextOptionsEnabled(data.isSelected());
                    textEnabled = data.isSelected();
                }
                else if (label.equals("HTML"))
                {
                    setHtmlOptionsEnabled(data.isSelected());
                    htmlEnabled = data.isSelected();
                }
                else if (label.equals("PDF"))
                {
                    setPdfOptionsEnabled(data.isSelected());
                    pdfEnabled = data.isSelected();
                    // These lines replace the password states that setPdfOptionsEnabled just set,
                    // using only the Encrypt box.
                    vePdfPassword.setEnabled(chkPdfPassword.isSelected());
                    vePdfConPassword.setEnabled(chkPdfPassword.isSelected());
                    labPdfPassword.setEnabled(chkPdfPassword.isSelected());
                    labPdfConPassword.setEnabled(chkPdfPassword.isSelected());
                }
                else if (label.equals("PostScript"))
                {
                    setPsOptionsEnabled(data.isSelected());
                    psEnabled = data.isSelected();
                }
                else if (label.equals("Excel"))
                {
                    setExcelOptionsEnabled(data.isSelected());
                    xlsEnabled = data.isSelected();
                }
                else if (label.equals("RTF"))
                {
                    setRtfOptionsEnabled(data.isSelected());
                    rtfEnabled = data.isSelected();
                }
                else if (label.equals("XML"))
                {
                    setXmlOptionsEnabled(data.isSelected());
                    xmlEnabled = data.isSelected();
                }
            }

            // Repaints so the list shows the new check state.
            formatList.repaint();
        }
        Object src = e.getSource();
        if (src instanceof JCheckBox)
        {
            JCheckBox check = (JCheckBox) src;
            if (check == delimitedCheck)
            {
                // Swaps the Standard and Unstandard panels and turns the delimited sub-options on
                // or off. Keep Quote Mark follows the state in both its enabled and ticked
                // settings. The custom delimiter field and label end enabled only for combo index
                // 2. User density becomes unavailable while delimited output is chosen.
                boolean state = delimitedCheck.isSelected();
                standardPanel.setVisible(state);
                unstandardPanel.setVisible(!state);
                repeatLastCheck.setEnabled(state);
                keepQuoteCheck.setEnabled(state);
                keepQuoteCheck.setSelected(state);
                formatLabel.setEnabled(state);
                delimiterCombo.setEnabled(state);
                delimiterLabel.setEnabled(state);
                delimiterField.setEnabled(state);
                if (state)
                {
                    if (delimiterCombo.getSelectedIndex() == 2)
                    {
                        delimiterField.setEnabled(true);
                        delimiterLabel.setEnabled(true);
                    }
                    else
                    {
                        delimiterField.setEnabled(false);
                        delimiterLabel.setEnabled(false);
                    }
                }
                userDensityCheck.setEnabled(!state);

            }
            else if (check == userDensityCheck)
            {
                // Toggling user density clears both fields, so a density typed earlier never
                // carries over.
                charHeightField.setText("");
                charWidthField.setText("");
                boolean state = check.isSelected();
                horizontalDensityLabel.setEnabled(state);
                verticalDensityLabel.setEnabled(state);
                charHeightField.setEnabled(state);
                charWidthField.setEnabled(state);
            }
        }
    }

    /**
     * Called when a row is selected. It only switches the visible panel and leaves check marks and
     * enabled states unchanged; a null argument is ignored.
     */
    public void checkListValueChanged(Object comp)
    {
        if (comp != null)
        {
            String label = ((CheckData) comp).getLabel();
            if (label != null) showPanel(label);
        }
    }

    /**
     * Accepts an insert only while the field is empty, so the field holds at most one character,
     * and refuses a lone double quote. Each accepted single character becomes delimiter; typing
     * '|' into an empty field sets delimiter to '|'. A longer insert into an empty field, such as
     * a paste, is stored without changing delimiter. Deleting the character also leaves delimiter
     * unchanged.
     */
    class DelimiterDocument extends PlainDocument
    {
        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException
        {
            boolean ok = getLength() < 1;
            if (ok && str.length() == 1)
                ok = str.charAt(0) != '"';
            if (ok && str.length() == 1) delimiter = str.charAt(0);
            if (ok)
            {
                super.insertString(offset, str, a);
            }
        }
    }

    /**
     * Accepts an insert only if it parses as an integer and the field holds fewer than three
     * characters. When two characters are already there, the first must be '1'. So "10" followed
     * by "0" gives "100", and "20" refuses a third digit. "10" followed by "5" gives "105", which
     * readCompressValue clamps to 100 through the slider. A lone '-' does not parse and is
     * refused.
     */
    class CompressValueDocument extends PlainDocument
    {
        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException
        {
            boolean ok = false;
            try
            {
                int i = Integer.parseInt(str);
                ok = (i >= 0 && i <= 100);
                ok = true;
                ok = (getLength() < 3);
                if (getLength() == 2)
                {
                    if (!getText(0, 1).equals("1")) ok = false;
                }
            }
            catch (Exception e)
            { ok = false;
            }
            if (ok)
            {
                super.insertString(offset, str, a);
            }
        }
    }

    /**
     * Declared after the methods but initialized before the constructor body runs, so the
     * constructor's assignment is the value kept.
     */
    boolean helpHidden = false;

    /**
     * Reads the os.name system property. Returns false when the property is absent, and true for
     * any value that starts with "Windows".
     */
    public boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        if (osName == null) return false;
        return osName.startsWith("Windows");
    }

}
