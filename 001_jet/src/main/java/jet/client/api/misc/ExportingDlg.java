/*
 * Shows a message and a timed progress animation while a server-side export runs, then copies the
 * resulting files. afterShow runs when the window opens and starts a thread on run. That thread
 * advances the bar until download(Vector) clears the animating flag, or until a cancel, which
 * disposes the dialog. download(Vector) sets the bar to 100 and hands the list to the inherited
 * loop, which calls this class's per-file download. That version takes the byte count from the
 * connection rather than from header lines in the body.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.SystemColor;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JLabel;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class ExportingDlg extends DownloadDlg {
    JLabel messageLabel = new JLabel(JCliResource.getMessage("CS_MSG_116") + "...");
    /**
     * Set in afterShow and cleared in download(Vector); the animation loop ends at its next
     * wake-up once it is false.
     */
    private boolean animating = false;
    private Thread animationThread = null;

    public ExportingDlg(Frame owner, String title) {
        // No file list is stored; this dialog gets its files only through download(Vector).
        super(owner, null);
        this.setTitle(title);
        this.setBackground(SystemColor.info);
        int left = 15;
        int top = 35;
        int width = 400;
        int height = 20;
        // Removes the four source and destination labels, leaving the message, the bar and the
        // cancel button.
        this.remove(this.sourceLabel);
        this.remove(this.urlLabel);
        this.remove(this.destinationLabel);
        this.remove(this.fileLabel);
        this.getContentPane().add(this.messageLabel);
        this.messageLabel.setBounds(left, top, width, height);
    }

    @Override
    public synchronized void afterShow() {
        this.animating = true;
        // The new thread runs this class's run override, the animation, not the inherited list
        // loop.
        Thread thread = new Thread(this);
        thread.start();
    }

    // Advances the progress bar while the export runs, slowing down as it nears 99 %
    @Override
    public void run() {
        try {
            Thread.currentThread();
            int percent = 0;
            // ticks counts one-second steps spent on the current percent. At 99 it is set to 1 and
            // never cleared, so 99 is drawn once and later passes skip the redraw.
            int ticks = 0;

            while(true) {
                if (this.animating) {
                    // A cancel during the animation closes the dialog from this worker thread.
                    if (this.cancelled) {
                        this.dispose();
                        return;
                    }

                    if (percent <= 99) {
                        if (ticks == 0) {
                            this.progressBar.setPercent(percent);
                            if (percent == 99) {
                                ticks = 1;
                            }
                        }

                        // The bar is drawn only when ticks is 0, once per value. Each value up to
                        // 79 lasts 1 s, 80 to 89 take 6 s each, 90 to 94 take 11 s each and 95 to
                        // 98 take 21 s each, so 99 is reached after 80 + 60 + 55 + 84 = 279 s.
                        if (percent < 80) {
                            ++percent;
                        } else if (percent < 90) {
                            if (ticks < 5) {
                                ++ticks;
                            } else {
                                ++percent;
                                ticks = 0;
                            }
                        } else if (percent < 95) {
                            if (ticks < 10) {
                                ++ticks;
                            } else {
                                ++percent;
                                ticks = 0;
                            }
                        } else if (percent < 99) {
                            if (ticks < 20) {
                                ++ticks;
                            } else {
                                ++percent;
                                ticks = 0;
                            }
                        }

                        Thread.sleep(1000L);
                        continue;
                    }
                }

                // percent never passes 99, so this exit is reached only once animating is false.
                return;
            }
        } catch (Exception e) {
            JDebug.WARNING(e);
        }
    }

    @Override
    public void download(Vector files) {
        this.remove(this.progressBar);
        // Clearing the flag makes the animation thread return within about one second of sleep.
        this.animating = false;
        if (this.animationThread != null) {
            try {
                this.animationThread.stop();
                this.animationThread.join();
            } catch (Exception e) {
                JDebug.WARNING(e);
            }
        }

        this.getContentPane().add(this.progressBar);
        // The bar starts at 100, and the per-file copy then redraws it from its own progress.
        this.progressBar.setPercent(100);
        super.download(files);
    }

    @Override
    public void download(String fileName, String address) {
        if (fileName != null && address != null) {
            this.messageLabel.setText(JCliResource.getMessage("CS_MSG_117") + ": " + fileName);
            URL url = null;

            try {
                int queryStart = address.indexOf("?");
                if (queryStart < 0) {
                    queryStart = address.length();
                }
                String escaped = CSUtil.replWithEsc(address.substring(0, queryStart), ".=_-|;&<>$/:?\"") + address.substring(queryStart);
                url = new URL(escaped);
            } catch (Exception e) {
                this.showError(JCliResource.getMessage("CLI_ERR_14") + " " + address);
                return;
            }

            try {
                URLConnection connection = JRClient.openConnection(null, url);
                if (connection != null) {
                    int responseCode = APIUtil.getResponseCode(connection);
                    if (responseCode != 200) {
                        throw new Exception(JCliResource.getMessage("CLI_ERR_15", String.valueOf(responseCode)) + "!\n" + url.toString());
                    }

                    DataInputStream input = new DataInputStream(connection.getInputStream());
                    // The length comes from the connection; if it is -1 (unknown), remaining
                    // starts negative, the loop never runs and an empty file is left.
                    int contentLength = connection.getContentLength();
                    int total = 0;
                    byte[] buffer = new byte[8192];
                    FileOutputStream output = new FileOutputStream(fileName);
                    int read = 0;
                    int lastPercent = 0;

                    // Reads exactly contentLength bytes, never past it: for 20000 the reads ask
                    // for 8192, 8192 and 3616. A cancel is checked before each read.
                    for(int remaining = contentLength - total; remaining > 0 && !this.cancelled; remaining = contentLength - total) {
                        try {
                            read = input.read(buffer, 0, remaining > 8192 ? 8192 : remaining);
                            if (read <= 0) {
                                break;
                            }

                            output.write(buffer, 0, read);
                            total += read;
                            int percent = total * 100 / contentLength;
                            if (percent > lastPercent && percent % 1 == 0) {
                                lastPercent = percent;
                                this.progressBar.setPercent(lastPercent);
                            }
                        } catch (Exception e) {
                            this.showError(e.getMessage());
                            break;
                        }
                    }

                    output.close();
                    input.close();
                    return;
                }
            } catch (Exception e) {
                JDebug.WARNING(e);
                this.showError(e.getMessage());
            }

        }
    }
}
