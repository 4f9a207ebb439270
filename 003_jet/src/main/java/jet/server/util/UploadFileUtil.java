/*
 * Both public entry points lead to getUploadFileProperties. It checks the content type, lets
 * MultiPartFormData read the request body into targetPath, and copies the text fields and saved
 * files into one Properties. The skin variant also unpacks zip uploads through ZipTools.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Saves the files of a multipart/form-data request into a folder and gives the form's fields.
 */
public class UploadFileUtil {
	/** Uploads skin files: zip archives are unpacked into the folder. */
	public static Properties uploadSkinFile(HttpServletRequest req, String targetPath) throws IOException {
		return getUploadFileProperties(req, targetPath, true);
	}

	public static Properties getUploadFileProperties(HttpServletRequest req, String targetPath) throws IOException {
		return getUploadFileProperties(req, targetPath, false);
	}

	/**
	 * Saves the uploaded files into targetPath and returns the fields: a text field under its
	 * name, a file under its field name with the path it was saved to. With skin, uploaded zip
	 * archives are unpacked into targetPath and removed. A request that is not multipart gives
	 * empty properties.
	 */
	public static Properties getUploadFileProperties(HttpServletRequest req, String targetPath, boolean skin)
			throws IOException {
		Properties props = new Properties();
		String type = req.getContentType();
		// The boundary is looked up ignoring case; both the boundary and the multipart type must
		// be present.
		int pos = type == null ? -1 : type.toLowerCase().indexOf("boundary=");
		if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || pos < 0)
			return props;
		File dir = new File(targetPath);
		if (!dir.exists())
			dir.mkdirs();
		// Everything after the 9 characters of "boundary=" is passed on: "multipart/form-data;
		// boundary=XyZ" gives "XyZ".
		MultiPartFormData data = new MultiPartFormData(req.getInputStream(), targetPath, type.substring(pos + 9));
		Vector fields = data.getOtherFormData();
		for (int i = 0; i < fields.size(); i++) {
			FormData fd = (FormData) fields.elementAt(i);
			if (fd.getName() != null && fd.getContent() != null)
				props.setProperty(fd.getName(), fd.getContent());
		}
		// Files are set after the text fields, so a file field overrides a text field of the same
		// name.
		Vector files = data.getUploadedFiles();
		for (int i = 0; i < files.size(); i++) {
			FormData fd = (FormData) files.elementAt(i);
			String file = fd.getFilename();
			// An unpacked zip is not listed in the properties.
			if (skin && file.toLowerCase().endsWith(".zip")) {
				ZipTools.unzip(file, targetPath, true);
				new File(file).delete();
			} else if (fd.getName() != null) {
				props.setProperty(fd.getName(), file);
			}
		}
		return props;
	}
}
