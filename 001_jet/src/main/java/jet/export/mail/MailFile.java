/*
 * Every list is a raw Vector, so callers cast each element to the type the implementation stores.
 */
package jet.export.mail;

import java.util.Vector;

/**
 * The files of one mail: the exported attachments (zipped or not), the HTML comment files with
 * their images, and the comment text.
 */
public interface MailFile {
	public Vector getCommentFile();

	public Vector getAttachFile();

	public boolean compressAttachFile();

	public String getComment();

	public Vector getHtmlImageExp();

	public void clear();
}
