/*
 * Sends exported files through Mailing to an SMTP recorder in the same process on a loopback port,
 * then parses each recorded DATA block back into a MimeMessage to check recipients, parts, size
 * splitting and zipping. start() gives each test a fresh recorder, and stop() closes its socket,
 * which ends the recorder's accept loop. files() builds the MailFile from which Mailing reads the
 * comment, the attachment paths and the zip flag. mailing() sets the sender, two TO addresses
 * separated by ';', one CC address and the subject.
 */
package jet.export.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mail delivery of exported results the way mail.send() drives Mailing, against an SMTP listener
 * on a free localhost port that records each message's envelope and data.
 */
class MailingTest {

    @TempDir
    File tmp;

    private SmtpRecorder smtp;

    @BeforeEach
    void start() throws Exception {
        smtp = new SmtpRecorder();
    }

    @AfterEach
    void stop() throws Exception {
        // Closing the socket makes the blocked accept() throw. The catch swallows that, and the
        // isClosed() test then ends the daemon thread's loop.
        smtp.server.close();
    }

    /** The files the exporters hand to Mailing. */
    private static MailFile files(String comment, String... attach) {
        return files(false, comment, attach);
    }

    /**
     * Only getAttachFile, getComment and compressAttachFile return data here. The comment-file and
     * HTML-image lists are null, and clear() does nothing.
     */
    private static MailFile files(boolean zip, String comment, String... attach) {
        return new MailFile() {
            public Vector getCommentFile() { return null; }
            public Vector getAttachFile() { return new Vector(Arrays.asList(attach)); }
            public boolean compressAttachFile() { return zip; }
            public String getComment() { return comment; }
            public Vector getHtmlImageExp() { return null; }
            public void clear() { }
        };
    }

    /**
     * Writes size bytes of 'x' into the temp dir and returns the path. The sizes are picked
     * against thresholds that are given in KB.
     */
    private String file(String name, int size) throws Exception {
        File f = new File(tmp, name);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 'x');
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    private Mailing mailing() {
        Mailing mailing = new Mailing("127.0.0.1", smtp.server.getLocalPort(), "reports@example.test");
        mailing.setTOAddress("ann@example.test; bob@example.test");
        mailing.setCCAddress("cy@example.test");
        mailing.setSubject("Monthly sales");
        return mailing;
    }

    @Test
    void sendsAttachmentToEveryRecipient() throws Exception {
        File csv = new File(tmp, "sales.csv");
        Files.write(csv.toPath(), "region,total\r\nnorth,12\r\n".getBytes(StandardCharsets.US_ASCII));

        mailing().send(files("See attached.", csv.getPath()));

        assertEquals(1, smtp.messages.size());
        // There is one envelope: the TO addresses come first, in the order given and with the ';'
        // split, then the CC address.
        assertEquals(Arrays.asList("ann@example.test", "bob@example.test", "cy@example.test"), smtp.rcpts.get(0));
        assertEquals("reports@example.test", smtp.from.get(0));
        MimeMessage msg = smtp.message(0);
        assertEquals("Monthly sales", msg.getSubject());
        MimeMultipart parts = (MimeMultipart) msg.getContent();
        assertEquals(2, parts.getCount());
        // trim() lets the check ignore any white space around the comment text in the first part.
        assertEquals("See attached.", ((String) parts.getBodyPart(0).getContent()).trim());
        assertEquals("sales.csv", parts.getBodyPart(1).getFileName());
        // The attachment comes back byte for byte, with its CRLF line ends intact.
        assertEquals("region,total\r\nnorth,12\r\n",
                new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
    }

    /** Over the size threshold the attachments go out in several mails; later ones say so. */
    @Test
    void splitsAttachmentsOverThreshold() throws Exception {
        String a = file("a.pdf", 6000), b = file("b.pdf", 6000), c = file("c.pdf", 6000), d = file("d.pdf", 6000);
        Mailing mailing = mailing();
        mailing.setMailThreshold(20); // KB

        mailing.send(files("Part", a, b, c, d));

        // The four 6000-byte files against a 20 KB threshold are expected to go as two pairs, in
        // attach order. Each message holds the text part plus two attachments.
        assertEquals(2, smtp.messages.size());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MimeMultipart parts = (MimeMultipart) smtp.message(i).getContent();
            assertEquals(3, parts.getCount(), "message " + i);
            names.add(parts.getBodyPart(1).getFileName() + "," + parts.getBodyPart(2).getFileName());
        }
        assertEquals(Arrays.asList("a.pdf,b.pdf", "c.pdf,d.pdf"), names);
        String second = (String) ((MimeMultipart) smtp.message(1).getContent()).getBodyPart(0).getContent();
        // Only the later message is checked for the continuation marker, which is followed by 1.
        assertTrue(second.contains("Continue....... 1"), second);
    }

    /** A threshold below the space kept for the message text must not send an empty first mail. */
    @Test
    void smallThresholdSendsNoEmptyMail() throws Exception {
        Mailing mailing = mailing();
        // With a 2 KB threshold, each 1500-byte file is expected in a mail of its own, with the
        // text plus one attachment. No message carries the text alone.
        mailing.setMailThreshold(2); // KB
        mailing.send(files("Part", file("a.pdf", 1500), file("b.pdf", 1500)));

        assertEquals(2, smtp.messages.size());
        for (int i = 0; i < 2; i++)
            assertEquals(2, ((MimeMultipart) smtp.message(i).getContent()).getCount(), "message " + i);
    }

    @Test
    void compressesAttachmentsIntoOneZip() throws Exception {
        Mailing mailing = mailing();
        mailing.setZipFileName("sales");
        // The base name given here is expected to gain .zip. The entries follow attach order and
        // keep their full sizes.
        mailing.send(files(true, "Zipped", file("a.csv", 300), file("b.csv", 400)));

        MimeMultipart parts = (MimeMultipart) smtp.message(0).getContent();
        assertEquals(2, parts.getCount());
        assertEquals("sales.zip", parts.getBodyPart(1).getFileName());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(1).getInputStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                entries.add(e.getName() + ":" + zip.readAllBytes().length);
        }
        assertEquals(Arrays.asList("a.csv:300", "b.csv:400"), entries);
    }

    /** Zipped attachments over the threshold: each file goes out once, the last one too. */
    @Test
    void splitsZippedAttachmentsOverThreshold() throws Exception {
        // The seeded random bytes barely compress, so the zipped size stays close to 24000 bytes
        // and the split comes out the same on every run.
        java.util.Random random = new java.util.Random(7);
        String[] attach = new String[3];
        for (int i = 0; i < 3; i++) {
            byte[] data = new byte[8000];
            random.nextBytes(data);
            File f = new File(tmp, (char) ('a' + i) + ".pdf");
            Files.write(f.toPath(), data);
            attach[i] = f.getPath();
        }
        Mailing mailing = mailing();
        mailing.setMailThreshold(20); // KB
        mailing.send(files(true, "Part", attach));

        List<String> entries = new ArrayList<>();
        // Each message's second part is read as a zip. Gathering entry names across all mails
        // shows that every file appears exactly once, including the last.
        for (int m = 0; m < smtp.messages.size(); m++) {
            MimeMultipart parts = (MimeMultipart) smtp.message(m).getContent();
            try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(1).getInputStream())) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                    entries.add(e.getName());
            }
        }
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.pdf"), entries);
    }

    @Test
    void refusesMailWithoutRecipients() {
        // A null sender and a TO string made only of separators and spaces leave no recipient.
        // send(null) is expected to throw MailException without opening any connection, so no
        // MailFile is needed.
        Mailing mailing = new Mailing("127.0.0.1", smtp.server.getLocalPort(), null);
        mailing.setTOAddress(" ;, ");
        assertThrows(MailException.class, () -> mailing.send(null));
        assertEquals(0, smtp.connections);
    }

    /** Minimal SMTP server: accepts everything and records MAIL FROM, RCPT TO and DATA. */
    static final class SmtpRecorder implements Runnable {
        /**
         * Bound to port 0, so the system picks a free port, which mailing() reads back with
         * getLocalPort().
         */
        final ServerSocket server;
        /**
         * rcpts and messages are both appended at each DATA, so index i of each describes the same
         * message. from is appended at each MAIL FROM.
         */
        final List<String> from = new ArrayList<>();
        final List<List<String>> rcpts = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        /**
         * volatile because the recorder thread increments it and the test thread reads it.
         */
        volatile int connections;

        SmtpRecorder() throws Exception {
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            Thread t = new Thread(this, "smtp-recorder");
            // A daemon thread, so a loop left waiting in accept() cannot keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }

        MimeMessage message(int i) throws Exception {
            // The DATA text was read as ISO-8859-1, so each char is exactly one byte again when it
            // is fed to the parser with an empty session.
            return new MimeMessage(Session.getInstance(new Properties()),
                    new ByteArrayInputStream(messages.get(i).getBytes(StandardCharsets.ISO_8859_1)));
        }

        public void run() {
            // Serves one connection at a time, until QUIT or end of stream, then waits for the
            // next connection until the socket is closed.
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    connections++;
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
                    reply(out, "220 localhost SMTP");
                    List<String> to = new ArrayList<>();
                    for (String line; (line = in.readLine()) != null; ) {
                        // Commands are matched in upper case, but addresses are cut from the
                        // original line between '<' and '>'.
                        String cmd = line.toUpperCase();
                        if (cmd.startsWith("MAIL FROM:")) {
                            from.add(line.substring(line.indexOf('<') + 1, line.indexOf('>')));
                            // A new MAIL FROM starts a fresh recipient list, so the RCPT TO lines
                            // of one transaction never mix with those of the next.
                            to = new ArrayList<>();
                        } else if (cmd.startsWith("RCPT TO:")) {
                            to.add(line.substring(line.indexOf('<') + 1, line.indexOf('>')));
                        } else if (cmd.equals("DATA")) {
                            reply(out, "354 end with .");
                            StringBuilder data = new StringBuilder();
                            // Reads up to the lone '.' line and strips one leading dot from each
                            // line, which undoes SMTP dot-stuffing. Lines are joined again with
                            // CRLF.
                            for (String l; (l = in.readLine()) != null && !l.equals("."); )
                                data.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
                            rcpts.add(to);
                            messages.add(data.toString());
                        } else if (cmd.equals("QUIT")) {
                            reply(out, "221 bye");
                            // The break skips the 250 below, so QUIT gets only 221.
                            break;
                        }
                        // Every other command gets 250, including greetings such as EHLO and the
                        // end of DATA.
                        reply(out, "250 OK");
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }

        private static void reply(Writer out, String line) throws Exception {
            out.write(line + "\r\n");
            out.flush();
        }
    }
}
