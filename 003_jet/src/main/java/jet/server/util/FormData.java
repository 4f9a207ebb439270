/*
 * Holds the four values of one part, set once in the constructor and only read afterwards.
 */
package jet.server.util;

/**
 * One part of a multipart/form-data request: a field with its text, or an uploaded file with the
 * file it was saved to.
 */
public class FormData {
	/**
	 * Null when the part's Content-Disposition header carries no name parameter.
	 */
	private final String name;
	private final String filename;
	private final String content;
	private final String contentType;

	public FormData(String name, String filename, String content, String contentType) {
		this.name = name;
		this.filename = filename;
		this.content = content;
		this.contentType = contentType;
	}

	/** The field name. */
	public String getName() {
		return name;
	}

	/** Where an uploaded file was saved, or null for a plain field. */
	public String getFilename() {
		return filename;
	}

	/** The text of a plain field, or null for a file. */
	public String getContent() {
		return content;
	}

	/**
	 * The part's Content-Type header as sent, or null when the part had none.
	 */
	public String getContentType() {
		return contentType;
	}
}
