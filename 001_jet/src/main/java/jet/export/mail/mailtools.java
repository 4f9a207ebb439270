/*
 * Builds pieces of an outgoing mail message: it splits address lists, encodes text as
 * quoted-printable and binary as base64, zips files, and streams text, HTML and binary parts
 * through an SMTPprotocol. The sending methods write MIME boundary lines, part headers and bodies
 * in order, so their calls must follow the message's structure. sendHtmlFiles removes HTML and CSS
 * paths from the caller's vector and sends them as one quoted-printable part. Base64Encode and
 * QuotedPrintableEncode each fill a caller-owned buffer with one output line per call.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.internet.MimeBodyPart;

class mailtools
{

	public static Vector parseAddress(String s)
	{
		Vector vector = new Vector();
		for(StringTokenizer stringtokenizer = new StringTokenizer(s, " ;,"); stringtokenizer.hasMoreTokens();)
			vector.addElement(stringtokenizer.nextToken());

		return vector;
	}

	/**
	 * Encodes s from index i up to j into one line of at most 76 characters and returns the index
	 * of the first character not yet encoded, so a caller loops until the result reaches j.
	 * Printable characters other than '=', plus space and tab, are copied; every other char
	 * becomes '=' and two hex digits of its low byte.
	 */
	public static int QuotedPrintableEncode(String s, int i, int j, StringBuffer stringbuffer)
	{
		stringbuffer.setLength(0);
		int k = i;
		int l = 0;
		while(k < j && l < 76) 
		{
			char c = s.charAt(k);
			if(!(c >= '!' && c <= '<' || c >= '>' && c <= '~' || c == ' ' || c == '\t')) 
			{
				// An escape needs three columns, so from column 74 on the line ends with a soft
				// break '=' and k is returned unconsumed.
				if(l < 74)
				{
					stringbuffer.append('=');
					stringbuffer.append(qp_alphabet[c >> 4 & 0xf]);
					stringbuffer.append(qp_alphabet[c & 0xf]);
					l += 3;
				} else
				{
					stringbuffer.append('=');
					return k;
				}
			} else
			{
				// At column 75 only one column is left: if more input follows, a soft break is
				// written instead. With 80 plain chars, 75 are copied, '=' ends the line and 75 is
				// returned; if the 76th char is the last one, it is copied without a break.
				if(l == 75 && k < j - 1)
				{
					stringbuffer.append('=');
					return k;
				}
				stringbuffer.append(c);
				l++;
			}
			k++;
		}
		return k;
	}

	/**
	 * Fills the buffer with up to 19 base64 groups (76 characters); returns -1 when the stream
	 * ends on a group boundary, with the groups read so far still in the buffer.
	 */
	public static int Base64Encode(InputStream inputstream, StringBuffer stringbuffer) throws Exception
	{
		stringbuffer.setLength(0);
		int ai[] = new int[3];
		byte abyte0[] = new byte[4];
		int j;
		// Each pass reads up to three bytes and adds four characters, so 19 passes fill the
		// 76-column line.
		for(j = 0; j < 76;)
		{
			ai[0] = inputstream.read();
			if(ai[0] == -1)
				return -1;
			ai[1] = inputstream.read();
			ai[2] = inputstream.read();
			abyte0 = encodeBase64Block(ai, abyte0);
			for(int k = 0; k < 4; k++)
			{
				stringbuffer.append((char)abyte0[k]);
				j++;
			}

			if(ai[1] == -1 || ai[2] == -1)
				break;
		}

		return 1;
	}

	/**
	 * Packs three bytes into 24 bits and maps each 6-bit slice through b64_alphabet; bytes 1, 2, 3
	 * give 0x010203 and indices 0, 16, 8, 3. Slots not written keep the pad value, and entries of
	 * ai that were -1 are overwritten with 0.
	 */
	private static byte[] encodeBase64Block(int ai[], byte abyte0[])
	{
		for(int i = 0; i < 4; i++)
			abyte0[i] = 61;

		int j = 0;
		if(ai[1] != -1 && ai[2] != -1)
		{
			for(int k = 0; k < 3; k++)
				j = j << 8 | ai[k] & 0xff;

			for(int l = 0; l < 4; l++)
				abyte0[3 - l] = b64_alphabet[j >> l * 6 & 0x3f];

		} else
		if(ai[1] != -1 && ai[2] == -1)
		{
			// A missing third byte counts as zero so the others keep their bit positions; only
			// slots 0 to 2 are written and slot 3 stays padding.
			ai[2] = 0;
			for(int i1 = 0; i1 < 3; i1++)
				j = j << 8 | ai[i1] & 0xff;

			for(int j1 = 1; j1 < 4; j1++)
				abyte0[3 - j1] = b64_alphabet[j >> j1 * 6 & 0x3f];

		} else
		if(ai[1] == -1 && ai[2] == -1)
		{
			// With only one byte, slots 0 and 1 hold its twelve bits and slots 2 and 3 stay
			// padding.
			ai[2] = 0;
			ai[1] = 0;
			for(int k1 = 0; k1 < 3; k1++)
				j = j << 8 | ai[k1] & 0xff;

			for(int l1 = 2; l1 < 4; l1++)
				abyte0[3 - l1] = b64_alphabet[j >> l1 * 6 & 0x3f];

		}
		return abyte0;
	}

	/**
	 * Writes one entry per path into a new archive at file, each named by the path's last
	 * component.
	 */
	public static void zipFile(Vector vector, File file)
		throws IOException
	{
		FileOutputStream fileoutputstream = new FileOutputStream(file);
		ZipOutputStream zipoutputstream = new ZipOutputStream(fileoutputstream);
		for(int i = 0; i < vector.size(); i++)
		{
			try
			{
				String s = (String)vector.elementAt(i);
				File file1 = new File(s);
				// Two paths with the same base name give the same entry name, and ZipOutputStream
				// rejects a duplicate name with a ZipException.
				ZipEntry zipentry = new ZipEntry(file1.getName());
				long l = file1.length();
				zipentry.setSize(l);
				zipentry.setComment(file1.getName());
				zipoutputstream.putNextEntry(zipentry);
				// copy buffer is at most 1 MB
				if(l > 0x100000L)
					l = 0x100000L;
				byte abyte0[] = new byte[(int)l];
				FileInputStream fileinputstream = new FileInputStream(file1);
				// Copies in buffer-sized chunks: a 3 MB file uses a 1 MB buffer and about three
				// reads. An empty file gets a zero-length buffer, the first read returns 0 and the
				// entry stays empty.
				for(l = fileinputstream.read(abyte0); l > 0L; l = fileinputstream.read(abyte0))
					zipoutputstream.write(abyte0, 0, (int)l);

				zipoutputstream.closeEntry();
				fileinputstream.close();
				if(JRLog.isTrace(5))
					JRLog.trace(5, 5402412, (new StringBuilder()).append(file1.getName()).append(" length:").append(l).toString());
			}
			catch(IOException ioexception)
			{
				throw ioexception;
			}
		}

		zipoutputstream.close();
		fileoutputstream.close();
	}

	public static void attachFiles(MimeBodyPart mimebodypart, Vector vector)
		throws Exception
	{
		attachFiles(mimebodypart, vector, false);
	}

	/**
	 * When flag is true the part gets no file name, only the data handler.
	 */
	public static void attachFiles(MimeBodyPart mimebodypart, Vector vector, boolean flag)
		throws Exception
	{
		for(int i = 0; i < vector.size(); i++)
		{
			String s = (String)vector.elementAt(i);
			FileDataSource filedatasource = new FileDataSource(s);
			mimebodypart.setDataHandler(new DataHandler(filedatasource));
			File file = new File(s);
			String s1 = file.getName();
			if(!flag)
				mimebodypart.setFileName(s1);
		}

	}

	/**
	 * Adds each path to vector only when flag is false.
	 */
	public static void attachFiles(Vector vector, MimeBodyPart mimebodypart, Vector vector1, boolean flag)
		throws Exception
	{
		for(int i = 0; i < vector1.size(); i++)
		{
			String s = (String)vector1.elementAt(i);
			if(!flag)
				vector.addElement(s);
		}

	}

	/**
	 * Sends each line of the text file through the quoted-printable sender, then two empty lines
	 * after the last one.
	 */
	public static void sendTextFile(SMTPprotocol smtpprotocol, String s)
		throws Exception
	{
		BufferedReader bufferedreader = new BufferedReader(new FileReader(new File(s)));
		String s1;
		for(s1 = bufferedreader.readLine(); s1 != null; s1 = bufferedreader.readLine())
			smtpprotocol.SMTP_data_Quotedprintable(s1);

		smtpprotocol.SMTP_data_Normal("");
		smtpprotocol.SMTP_data_Normal("");
		bufferedreader.close();
	}

	/**
	 * Writes one text/html part under the lang00 boundary, closed by its terminating boundary
	 * line.
	 */
	public static void sendHtmlFiles(SMTPprotocol smtpprotocol, Vector vector)
		throws Exception
	{
		smtpprotocol.SMTP_data_Normal((new StringBuilder()).append("--").append("lang00").toString());
		smtpprotocol.SMTP_data_Normal("Content-Type: text/html; charset=\"iso-8859-1\"");
		smtpprotocol.SMTP_data_Normal("Content-Transfer-Encoding: quoted-printable");
		smtpprotocol.SMTP_data_Normal("");
		// Because the scan runs from the end, the HTML paths collected here are in reverse of
		// their order in vector.
		Vector vector1 = new Vector();
		for(int i = vector.size() - 1; i >= 0; i--)
		{
			String s = (String)vector.elementAt(i);
			if(s.endsWith("html"))
			{
				// The loop's own decrement then moves to the element just before the removed one,
				// so that element is still checked.
				vector.removeElementAt(i);
				vector1.addElement(s);
			} else
			if(s.endsWith("css"))
				vector.removeElementAt(i);
		}

		for(int j = 0; j < vector1.size(); j++)
			SMTP_data_Base64(smtpprotocol, (String)vector1.elementAt(j));

		smtpprotocol.SMTP_data_Normal("");
		smtpprotocol.SMTP_data_Normal((new StringBuilder()).append("--").append("lang00").append("--").toString());
		smtpprotocol.SMTP_data_Normal("");
	}

	/**
	 * Rewrites and sends an HTML file line by line. For '<a href="x">' at i=3, '#' goes in at 9 to
	 * give href="#x", and on the file's first such line 'NAME="f" ' goes in at 3; inserting at the
	 * later offset first keeps i valid.
	 */
	private static void SMTP_data_Base64(SMTPprotocol smtpprotocol, String s)
		throws Exception
	{
		boolean flag = false;
		File file = new File(s);
		BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
		StringBuffer stringbuffer = new StringBuffer();
		// For an empty file the loop stops at once and nothing is sent.
		String s1 = bufferedreader.readLine();
		stringbuffer.append(s1);
		do
		{
			if(s1 == null)
				break;
			int i = s1.indexOf("href=");
			if(i > 0)
			{
				stringbuffer.insert(i + 6, '#');
				if(!flag)
				{
					stringbuffer.insert(i, (new StringBuilder()).append("NAME=\"").append(file.getName()).append("\" ").toString());
					flag = true;
				}
			}
			// indexOf(...) > 0 misses a tag at column 0. Inserted offsets come from the buffer, so
			// an earlier insertion into the buffer on the same line is taken into account.
			if(s1.indexOf("<img") > 0)
				stringbuffer.insert(stringbuffer.lastIndexOf("SRC=") + 5, "cid:");
			if(s1.indexOf("<applet") > 0)
				stringbuffer.insert(stringbuffer.lastIndexOf("archive=") + 9, "cid:");
			smtpprotocol.SMTP_data_Quotedprintable(stringbuffer.toString());
			s1 = bufferedreader.readLine();
			if(s1 == null)
				break;
			stringbuffer.setLength(0);
			stringbuffer.append(s1);
		} while(true);
		bufferedreader.close();
	}

	/**
	 * Writes one base64 part per path, each under the same boundary, then the closing boundary
	 * line.
	 */
	public static void sendBinaryFiles(SMTPprotocol smtpprotocol, Vector vector)
		throws Exception
	{
		int i = vector.size();
		for(int j = 0; j < i; j++)
		{
			String s = (String)vector.elementAt(j);
			String s1;
			// Only the suffixes jpeg and gif get image types, so a .jpg file is sent as
			// application/octet-stream.
			if(s.endsWith("jpeg"))
				s1 = "image/jpeg";
			else
			if(s.endsWith("gif"))
				s1 = "image/gif";
			else
				s1 = "application/octet-stream";
			File file = new File(s);
			String s2 = file.getName();
			smtpprotocol.SMTP_data_Normal((new StringBuilder()).append("--").append("examplecorp").toString());
			smtpprotocol.SMTP_data_Normal((new StringBuilder()).append("Content-Type: ").append(s1).toString());
			smtpprotocol.SMTP_data_Normal("Content-Transfer-Encoding: base64");
			// The Content-ID is the bare file name, which an HTML reference rewritten to cid:name
			// can point to.
			smtpprotocol.SMTP_data_Normal((new StringBuilder()).append("Content-ID: <").append(s2).append(">").toString());
			smtpprotocol.SMTP_data_Normal("");
			smtpprotocol.SMTP_data_Base64(file);
			smtpprotocol.SMTP_data_Normal("");
		}

		smtpprotocol.SMTP_data_Normal((new StringBuilder()).append("--").append("examplecorp").append("--").toString());
		smtpprotocol.SMTP_data_Normal("");
	}

	/**
	 * 64 entries, indexed by a 6-bit value from encodeBase64Block.
	 */
	public static final byte b64_alphabet[] = {
		65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 
		75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 
		85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 
		101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 
		111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 
		121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 
		56, 57, 43, 47
	};
	public static final byte pad = 61;
	/**
	 * Hex digits indexed by a 4-bit value, used for quoted-printable escapes.
	 */
	public static final char qp_alphabet[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
		'A', 'B', 'C', 'D', 'E', 'F'
	};

}
