/*
 * Loads the stream as a PKCS#12 store with the password, then reads the key of the first alias
 * with the same password. Every failure maps to one of the three status codes, so the check itself
 * never throws.
 */
package jet.export.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

/**
 * Checks of the digital ID (a PKCS#12 file) that signs exported PDF files.
 */
public class SignatureTools {
	/**
	 * Status codes the check returns; only STATUS_OK means both the load and the key read passed.
	 */
	public static final int STATUS_OK = 100;
	public static final int STATUS_PASSWORD_INCORRECT = 101;
	public static final int STATUS_DIGITAL_ID_ERROR = 102;

	private SignatureTools() {
	}

	/**
	 * STATUS_OK when the file opens with the password and its first entry holds a private key (as
	 * the PDF writer uses it), STATUS_PASSWORD_INCORRECT when the password does not open it, and
	 * STATUS_DIGITAL_ID_ERROR for anything else.
	 */
	public static int checkDigitalIDFileAndPassword(InputStream keyStoreStream, String password) {
		// A null stream or password counts as an ID error, not a password error.
		if (keyStoreStream == null || password == null)
			return STATUS_DIGITAL_ID_ERROR;
		try {
			KeyStore keyStore = KeyStore.getInstance("pkcs12");
			keyStore.load(keyStoreStream, password.toCharArray());
			Enumeration aliases = keyStore.aliases();
			if (!aliases.hasMoreElements())
				return STATUS_DIGITAL_ID_ERROR;
			// Only the first alias is looked at; if that entry holds only a certificate, getKey
			// returns null and the result is STATUS_DIGITAL_ID_ERROR.
			Key key = keyStore.getKey((String) aliases.nextElement(), password.toCharArray());
			return key instanceof PrivateKey ? STATUS_OK : STATUS_DIGITAL_ID_ERROR;
		}
		catch (UnrecoverableKeyException e) {
			return STATUS_PASSWORD_INCORRECT;
		}
		catch (IOException e) {
			// KeyStore.load reports a wrong password as an IOException caused by
			// UnrecoverableKeyException; any other IO failure is an ID error.
			return e.getCause() instanceof UnrecoverableKeyException ? STATUS_PASSWORD_INCORRECT
				: STATUS_DIGITAL_ID_ERROR;
		}
		catch (Exception e) {
			return STATUS_DIGITAL_ID_ERROR;
		}
	}
}
