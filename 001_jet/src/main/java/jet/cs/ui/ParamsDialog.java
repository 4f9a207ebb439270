/*
 * Builds a form with one label and one editor for each Param and shows it modally. When OK is
 * pressed, each editor's text is written back into its Param with setValue. A row's first value
 * comes from the request table under jrs.param$ plus the name, failing that from the Param's
 * value, and failing that from its default. The params vector is the caller's own, so the answers
 * land in the caller's Param objects. getParamValuesInHashtable then turns those values back into
 * request entries.
 */
package jet.cs.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import jet.cs.Param;

/**
 * Asks the user for the values of the parameters of a report: one row a parameter, a list for
 * those with a value list (or the group columns, for column parameters), a text field for the
 * others. A modal dialog is shown from the constructor, so the values can be read as soon as it
 * returns.
 */
public class ParamsDialog extends JDialog implements ActionListener
{
    /**
     * Params in row order. editors[i] is the input for element i of params, so the two must stay
     * in step.
     */
    private Vector params;
    private JComponent[] editors;
    private JButton okButton;
    /**
     * Starts true, so every way of closing other than OK reads as cancelled.
     */
    private boolean canceled = true;

    public ParamsDialog(Frame parent, String reportFile, Vector params, Vector groupColumns,
                        boolean modal, Locale locale, Hashtable parameters)
    {
        super(parent, reportFile, modal);
        // A null vector becomes an empty one, which gives a dialog holding only the buttons.
        this.params = (params == null ? new Vector() : params);
        if (locale != null)
            setLocale(locale);

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 5, 3, 5);
        gbc.anchor = GridBagConstraints.WEST;
        editors = new JComponent[this.params.size()];
        for (int i = 0; i < editors.length; i++) {
            Param param = (Param) this.params.elementAt(i);
            String value = (parameters == null ? null : (String) parameters.get("jrs.param$" + param.getName()));
            if (value == null)
                value = (param.getValue() != null ? param.getValue() : param.getDefaultValue());
            // A column parameter lists the group columns when there are any. Every other
            // parameter, and a column parameter when there are no group columns, uses its own
            // value options.
            Vector options = (param.isColumn() && groupColumns != null && !groupColumns.isEmpty())
                    ? groupColumns : param.getValueOptions();
            if (options != null && !options.isEmpty()) {
                JComboBox box = new JComboBox(options);
                // Allowing type-in makes the list editable, so the user may enter a value that is
                // not among the options.
                box.setEditable(param.isAllowTypeIn());
                // On a non-editable list, Swing leaves the selection on its current item when the
                // value is not among the options.
                if (value != null)
                    box.setSelectedItem(value);
                editors[i] = box;
            } else {
                // Twenty columns sets only the field's preferred width; the text may be any
                // length.
                editors[i] = new JTextField(value == null ? "" : value, 20);
            }
            String prompt = param.getPrompt();
            // Each parameter gets its own grid row. Column 0 holds the label at its natural size,
            // and column 1 holds the editor, the only cell that takes extra width because its
            // weightx is 1.
            gbc.gridy = i;
            gbc.gridx = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;
            // An empty or missing prompt falls back to the parameter name.
            fields.add(new JLabel(prompt == null || prompt.length() == 0 ? param.getName() : prompt), gbc);
            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;
            fields.add(editors[i], gbc);
        }

        // The button texts come from the look and feel's option pane strings, so they match those
        // of standard option panes.
        okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(fields), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in a text field presses OK.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing from the title bar fires no action event, so this listener keeps the dialog
        // cancelled. With DISPOSE_ON_CLOSE the window then goes away without writing any value.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                canceled = true;
            }
        });
        pack();
        setLocationRelativeTo(parent);
        // For a modal dialog this call blocks until dispose, so the constructor returns only after
        // the user has answered. With modal false it returns at once, before any value is set.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the OK button counts; the cancel button, or any other source, leaves canceled true
        // and the Params untouched.
        canceled = (e.getSource() != okButton);
        if (!canceled) {
            // Values are written only on OK, all at once, replacing any earlier value of each
            // Param.
            for (int i = 0; i < editors.length; i++)
                ((Param) params.elementAt(i)).setValue(editorValue(editors[i]));
        }
        dispose();
    }

    private static String editorValue(JComponent editor)
    {
        if (editor instanceof JComboBox) {
            Object item = ((JComboBox) editor).getSelectedItem();
            // A list with no selection yields "" instead of null, so setValue never gets null from
            // a list.
            return item == null ? "" : item.toString();
        }
        // Every editor that is not a list was built as a JTextField, so this cast holds.
        return ((JTextField) editor).getText();
    }

    /** True unless the dialog was closed with OK. */
    public boolean isCanceled()
    {
        return canceled;
    }

    /** The parameters, each with the value the user gave. */
    public Vector getParamsVector()
    {
        return params;
    }

    /**
     * The values as a request table: "jrs.param$" + name to the value, and "jrs.param_file" set to
     * "true" when there is any.
     */
    public Hashtable getParamValuesInHashtable()
    {
        Hashtable values = new Hashtable();
        for (int i = 0; i < params.size(); i++) {
            Param param = (Param) params.elementAt(i);
            // Hashtable does not accept null values, so parameters without a value are skipped.
            if (param.getValue() != null)
                values.put("jrs.param$" + param.getName(), param.getValue());
        }
        // The flag is added only next to at least one value; with no values the table comes back
        // empty.
        if (!values.isEmpty())
            values.put("jrs.param_file", "true");
        return values;
    }
}
