/*
 * Shows a non-modal dialog that downloads a list of addresses to local files, with the source, the
 * destination and a progress bar. Each element of the files vector is a String array: element 0 is
 * the local file name and element 1 is the address. Both run and download(Vector) walk that list
 * in order and check cancelled before starting each entry. The cancel button and closing the
 * window only set that flag. The copy loop checks it before every read, so a running download
 * stops at the next buffer. Failures are reported in a message box over the owner frame.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;

public class DownloadDlg extends JDialog implements ActionListener, WindowListener, Runnable {
    protected static final int BUFFER_SIZE = 8192;
    JLabel sourceLabel = new JLabel(JCliResource.getMessage("CS_MSG_112") + ": ");
    JLabel destinationLabel = new JLabel(JCliResource.getMessage("CS_MSG_113"));
    JLabel urlLabel = new JLabel();
    JLabel fileLabel = new JLabel();
    JRButton cancelButton = new JRButton(JCliResource.getMessage("CS_MSG_107"));
    ProgressBar progressBar = new ProgressBar();
    Frame owner = null;
    /**
     * Vector of String[] {file name, address} pairs, read by run; ExportingDlg passes null here
     * and supplies its list through download(Vector) instead.
     */
    Vector files = null;
    /**
     * Written from the event thread and read by the download loops; nothing here sets it back to
     * false, so after a cancel no further entry starts.
     */
    public boolean cancelled = false;

    public DownloadDlg(Frame owner, Vector files) {
        super(owner, JCliResource.getMessage("CS_MSG_114"), false);
        this.owner = owner;
        this.files = files;
        // With a null layout every component below needs explicit bounds. With top 30 and rows of
        // 20, the rows land at y 30 (source), 50 (destination) and 70 (progress bar), and the
        // button at 70 + 35 - 10 = 95.
        this.getContentPane().setLayout(null);
        owner.setBackground(SystemColor.info);
        int left = 15;
        int top = 30;
        int labelWidth = 30;
        int fieldWidth = 300;
        int rowHeight = 20;
        this.getContentPane().add(this.sourceLabel);
        this.sourceLabel.setBounds(left, top, labelWidth, rowHeight);
        this.getContentPane().add(this.urlLabel);
        this.urlLabel.setBounds(left + labelWidth, top, fieldWidth, rowHeight);
        int y = top + rowHeight;
        this.getContentPane().add(this.destinationLabel);
        this.destinationLabel.setBounds(left, y, labelWidth, rowHeight);
        this.fileLabel.setBounds(left + labelWidth, y, fieldWidth, rowHeight);
        this.getContentPane().add(this.fileLabel);
        y += rowHeight;
        this.progressBar.setBounds(left, y, fieldWidth, rowHeight);
        this.getContentPane().add(this.progressBar);
        int buttonLeft = 130;
        y += 35;
        int buttonHeight = 24;
        int buttonWidth = 75;
        this.cancelButton.setBounds(buttonLeft, y - 10, buttonWidth, buttonHeight);
        this.getContentPane().add(this.cancelButton);

        this.setBounds(80, 100, 340, 180);
        this.setResizable(false);
        this.addWindowListener(this);
        this.cancelButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.cancelButton) {
            this.doCancel();
        }

    }

    public void doCancel() {
        this.cancelled = true;
    }

    /**
     * Hook called from windowOpened; it does nothing here, and ExportingDlg overrides it to start
     * its animation thread.
     */
    public synchronized void afterShow() {
    }

    @Override
    public void run() {
        try {
            // The first exception from any entry ends the whole list and is reported once through
            // showError.
            int size = this.files.size();

            // The cancel flag is tested before each entry, so a cancel also skips every remaining
            // file.
            for(int i = 0; i < size && !this.cancelled; ++i) {
                String[] entry = (String[])this.files.elementAt(i);
                this.download(entry[0], entry[1]);
            }
        } catch (Exception e) {
            JDebug.WARNING(e);
            this.showError(e.getMessage());
        }

    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(this.owner, JCliResource.getMessage("CS_ERR_21") + " " + message, "Error", 0);
    }

    @Override
    public void windowClosed(WindowEvent event) {
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.doCancel();
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    @Override
    public void windowIconified(WindowEvent event) {
    }

    @Override
    public void windowOpened(WindowEvent event) {
        this.afterShow();
    }

    @Override
    public void windowActivated(WindowEvent event) {
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
    }

    /**
     * Replaces the stored list and downloads it on the calling thread, one entry at a time; a null
     * list does nothing.
     */
    public void download(Vector files) {
        this.files = files;
        if (files != null) {
            try {
                int size = files.size();

                for(int i = 0; i < size && !this.cancelled; ++i) {
                    String[] entry = (String[])files.elementAt(i);
                    this.download(entry[0], entry[1]);
                }
            } catch (Exception e) {
                JDebug.WARNING(e);
                this.showError(e.getMessage());
            }
        }

    }

    public void download(String fileName, String address) {
        if (fileName != null && address != null) {
            URL url = null;

            try {
                int queryStart = address.indexOf("?");
                // With no '?', queryStart becomes the length, so the whole address is escaped and
                // the appended tail is empty.
                if (queryStart < 0) {
                    queryStart = address.length();
                }
                String escaped = CSUtil.replWithEsc(address.substring(0, queryStart), ".=_-|;&<>$/:?\"") + address.substring(queryStart);
                url = new URL(escaped);
            } catch (Exception e) {
                // A malformed URL is reported and the labels are left untouched.
                this.showError(JCliResource.getMessage("CLI_ERR_14", address));
                return;
            }

            this.urlLabel.setText(address);
            String suggestedName = null;

            try {
                // If no connection is returned, the method ends silently without a message.
                URLConnection connection = JRClient.openConnection(null, url);
                if (connection != null) {
                    int responseCode = APIUtil.getResponseCode(connection);
                    // Any status other than 200 becomes an exception carrying the code and URL,
                    // which the outer catch shows.
                    if (responseCode != 200) {
                        throw new Exception(JCliResource.getMessage("CLI_ERR_15", String.valueOf(responseCode)) + "!\n" + url.toString());
                    }

                    DataInputStream input = new DataInputStream(connection.getInputStream());
                    // Stays -1 unless a Content-Length line is parsed below.
                    int contentLength = -1;

                    String line;
                    int lastPercent = 0;
                    // The body starts with header lines, ended by an empty line
                    while(null != (line = input.readLine())) {
                        if (line.indexOf("Content-Length") >= 0) {
                            try {
                                // The text after the header name, with the colon turned into a
                                // space and trimmed, is parsed: "Content-Length: 1024" gives 1024.
                                // A parse failure is only logged and keeps -1.
                                contentLength = Integer.parseInt(line.substring("Content-Length".length()).replace(':', ' ').trim());
                            } catch (Exception e) {
                                JDebug.WARNING(e);
                            }
                        } else if (line.indexOf("Content-Location") >= 0) {
                            int slash = line.lastIndexOf(47);
                            if (slash > 0) {
                                // The text after the last matching character becomes
                                // suggestedName, which only pre-fills the save dialog.
                                suggestedName = line.substring(slash + 1);
                            }
                        } else if (line.equals("")) {
                            break;
                        }
                    }

                    if (fileName == null) {
                        FileDialog dialog = new FileDialog(this.owner, JCliResource.getMessage("CS_MSG_115"), 1);
                        if (suggestedName != null) {
                            dialog.setFile(suggestedName);
                        }

                        this.setEnabled(false);
                        dialog.show();
                        this.setEnabled(true);
                        String directory = dialog.getDirectory();
                        fileName = dialog.getFile();
                        if (directory == null || fileName == null) {
                            return;
                        }

                        fileName = directory + fileName;
                    }

                    this.fileLabel.setText(fileName);
                    int total = 0;
                    byte[] buffer = new byte[8192];
                    // The output file is created, or overwritten, before any body bytes are read.
                    FileOutputStream output = new FileOutputStream(fileName);

                    int read;
                    do {
                        // On cancel the loop stops and the partly written file is kept and closed.
                        if (this.cancelled) {
                            break;
                        }

                        try {
                            read = input.read(buffer, 0, 8192);
                            if (read <= 0) {
                                break;
                            }

                            output.write(buffer, 0, read);
                            total += read;
                            // For contentLength 20000 and total 8192 this gives 40, which is drawn
                            // because it is above the last value. If no length was read it stays
                            // -1, the percent goes negative and the bar is not updated.
                            int percent = total * 100 / contentLength;
                            if (percent > lastPercent && percent % 1 == 0) {
                                lastPercent = percent;
                                this.progressBar.setPercent(lastPercent);
                            }
                        } catch (Exception e) {
                            // A read or write failure ends the loop but still reaches the close
                            // calls below.
                            this.showError(e.getMessage());
                            break;
                        }
                    } while(read > 0);

                    output.close();
                    input.close();
                    return;
                }
            } catch (Exception e) {
                // Catches failures from connecting, the status check and creating the output file.
                this.showError(e.getMessage());
            }

        }
    }
}
