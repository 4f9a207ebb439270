/*
 * IOException subtype, with or without a message, raised separately from other I/O errors.
 */
package server.servlet.http;

import java.io.IOException;

public class InvalidRequestException extends IOException {
	public InvalidRequestException() {}
	public InvalidRequestException(String s) {
		super(s);
	}
}
