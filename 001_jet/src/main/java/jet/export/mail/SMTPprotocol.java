package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One SMTP session over a single socket. Commands go out in call order, and each command method
 * reads exactly one reply, all its lines included, so calls must follow the protocol sequence: connect, HELO, MAIL,
 * RCPT, DATA, body, end, QUIT.
 */
class SMTPprotocol {
    /** mail server connect port, normally 25 */
    public static final int DEFAULT_MAILPORT		= 25;

    private String host;
    private int port;
    private Socket socket;           //line socket
    private BufferedReader reader;  //input stream
    private BufferedWriter writer;  //output stream
    private StringBuffer buffer = new StringBuffer();    //command buffer

    /**
     * @param host SMTP server
     * @param port SMTP port, normally DEFAULT_MAILPORT
     */
    SMTPprotocol(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Removes CR and LF so a caller-supplied value cannot end the command line early and inject a
     * second SMTP command. Null passes through unchanged.
     */
    private static String stripLineBreaks(String value) {
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '\r' && c != '\n')
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Write failures are only logged, so a broken connection shows up as -1 from the next reply
     * read.
     */
    private void send(String data) {
        try {
            writer.write(data, 0, data.length());
            writer.flush();
        } catch (IOException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
    }

    /**
     * Only the first three characters of the reply are parsed, so "250 OK" gives 250. A missing
     * line, a line shorter than three characters or a non-numeric prefix gives -1.
     */
    private int readResponseCode() {
        String log = null;
        try {
            log = reader.readLine();
            // lines of a multi-line reply have '-' after the code; the last one has a space
            while (log != null && log.length() > 3 && log.charAt(3) == '-')
                log = reader.readLine();
        } catch (IOException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        // no reply line or one too short to hold a status code
        if (log == null || log.length() < 3)
            return -1;
        try{
            return Integer.valueOf(log.substring(0, 3)).intValue();
        } catch (NumberFormatException ex){
            if (JRLog.isError(2))
                JRLog.error(2, ex);
            return -1;
        }
    }

    /**
     * make a line to SMTP Server
     * @return state code
     * @exception IOException failed to make net line
     */
    public int connect() throws IOException {
        InetAddress tmpip = null;

        try{
            //Get the ip address of the server
            tmpip = InetAddress.getByName(host);

            //Create and connect socket of SMTP service
            socket = new Socket(tmpip, port);

            //Open connected input and output stream
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        } catch (IOException ex) {
            throw new IOException("Cannot make a connection to Mail Server : " + ex.getMessage());
        }
        return readResponseCode();
    }

    /** disconnect from SMTP Server */
    public void disconnect(){
        try {
            socket.close();
        } catch (IOException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
    }

    /**
     * say hello to SMTP Server
     * @param hostname the host name sent with HELO
     * @return state code
     */
    public int SMTP_hello(String hostname) {
        // The buffer is shared by every command, so it is cleared before each one to drop the
        // previous command's text.
        buffer.setLength(0);
        buffer.append("HELO ").append(stripLineBreaks(hostname)).append("\r\n");
        send(buffer.toString());
        return readResponseCode();
    }

    /**
     * send the sender's address to SMTP Server
     * @param mailfrom sender's address
     * @return state code
     */
    public int SMTP_mail(String mailfrom) {
        buffer.setLength(0);
        buffer.append("MAIL FROM:<").append(stripLineBreaks(mailfrom)).append(">\r\n");
        send(buffer.toString());
        return readResponseCode();
    }

    /**
     * send the recipients to Smtp Server, one command each
     * @param torcpt recipients
     * @return state code of each recipient
     */
    public int[] SMTP_rcpt(Vector torcpt){
        // The array has one reply code per recipient, in the same order as the vector. An empty
        // vector sends nothing and returns an empty array.
        int[] code = new int[torcpt.size()];
        for(int i = 0; i < torcpt.size(); i++){
            buffer.setLength(0);
            buffer.append("RCPT TO:<").append(stripLineBreaks((String)torcpt.elementAt(i))).append(">\r\n");
            send(buffer.toString());
            code[i] = readResponseCode();
        }
        return code;
    }

    /**
     * notice Smtp Server, ready to receive data
     * @return state code
     */
    public int SMTP_databegin() {
        buffer.setLength(0);
        buffer.append("DATA\r\n");
        send(buffer.toString());
        return readResponseCode();
    }

    /**
     * notice Smtp Server, end of data
     * @return state code
     */
    public int SMTP_dataend() {
        buffer.setLength(0);
        // A lone dot on its own line ends the message body.
        buffer.append(".\r\n");
        send(buffer.toString());
        return readResponseCode();
    }

    /**
     * Send data with mode Quotedprintable
     * @param line text to be sent
     */
    public void SMTP_data_Quotedprintable(String line) {
        int begin, end;

        if(line == null) return;
        // Splitting on CR and LF drops empty lines, because StringTokenizer skips consecutive
        // delimiters.
        StringTokenizer tokentext = new StringTokenizer(line, "\r\n", false);
        while(tokentext.hasMoreElements()){
            line = tokentext.nextToken();
            // A body line that is only a dot would be read as the end of data, so "@" is sent in
            // its place.
            if(".".equals(line)){
                buffer.setLength(0);
                buffer.append("@\r\n");
                send(buffer.toString());
                continue;
            }
            begin = 0; end = line.length();

            // Each pass encodes a chunk starting at begin and returns the next start position.
            // Every chunk is sent as its own CRLF-terminated line.
            while(begin < end){
                begin = mailtools.QuotedPrintableEncode(line, begin, end, buffer);
                buffer.append("\r\n");
                send(buffer.toString());
            }
        }
    }

    /**
     * Send data with mode normaltext
     * @param line text to be sent
     */
    public void SMTP_data_Normal(String line) {
        buffer.setLength(0);
        // The line is sent unchanged, so a caller must keep CR, LF and a lone "." out of it.
        buffer.append(line).append("\r\n");
        send(buffer.toString());
    }

    /**
     * Send Data with mode Base64
     * @param f file to be sent
     */
    public void SMTP_data_Base64(File f) throws Exception{
        int read = 1;
        FileInputStream bis = new FileInputStream(f);
        // The loop keeps going while Base64Encode returns 1. Each pass sends one encoded line, and
        // a last line is sent even on the pass that ends the loop.
        while(read == 1){
            read = mailtools.Base64Encode(bis, buffer);
            buffer.append("\r\n");
            send(buffer.toString());
        }
        // The stream is closed only when encoding finishes without an exception.
        bis.close();
    }

    /**
     * reset the session state
     * @return state code
     */
    public int SMTP_rset(){
        buffer.setLength(0);
        buffer.append("RSET\r\n");
        send(buffer.toString());
        return readResponseCode();
    }

    /**
     * idle command, used to detect the connection state
     * @return state code
     */
    public int SMTP_noop(){
        buffer.setLength(0);
        buffer.append("NOOP\r\n");
        send(buffer.toString());
        return readResponseCode();
    }

    /**
     * quit session
     * @return state code
     */
    public int SMTP_quit(){
        buffer.setLength(0);
        buffer.append("QUIT\r\n");
        send(buffer.toString());
        return readResponseCode();
    }
}
