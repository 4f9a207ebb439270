/*
 * Turns a report's pages, with an optional cover sheet in front, into a multi-page TIFF file and
 * returns a stream that reads that file. The constructor builds the page renderer first and the
 * cover second, because the cover needs the page count. create writes the whole file on each call,
 * always to the same temporary path. deleteTempfile removes that file.
 */
package jet.report.fax;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jet.ReportEnv;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerException;
import jet.datastream.Communicator;

public class ExportReportToStream {
	private Communicator communicator;
	private int pageIndex = 0;

	//cover page
	Image coverPage;
	private boolean hasCover;
	private JRCoverInfo coverInfo;

	ExportToImage exporter;
	private String company;
	/**
	 * One file name under the home path, unique to each instance, made by the first create.
	 */
	String tempFilePath;

	public ExportReportToStream(Communicator communicator, String company, JRCoverInfo coverInfo) {
		this.communicator = communicator;
		this.company = company;
		this.coverInfo = coverInfo;
		createExporter();
		// buildCover reads exporter.getPageNumber(), so createExporter must run first.
		buildCover();
	}

	public InputStream create() throws JRFaxServerException {
		InputStream inputStream = null;
		try {
			// The temporary file is created only once, in ReportEnv.homePath. Later calls write
			// over it.
			if (tempFilePath == null)
				tempFilePath = File.createTempFile("faxtemp", ".tif", new File(ReportEnv.homePath)).getPath();
			File tmpfile = new File(tempFilePath);
			writeTiff(tempFilePath);
			inputStream = new BufferedInputStream(new FileInputStream(tmpfile));
		} catch (IOException ex) {
			// IOException becomes a fixed message. Any other exception is printed and then
			// rethrown with its own message.
			throw new JRFaxServerException("Temp file can't found");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new JRFaxServerException(e.getMessage());
		}
		return inputStream;
	}

	public void deleteTempfile() {
		if (tempFilePath != null)
			new File(tempFilePath).delete();
	}

	void createExporter() {
		if (communicator != null) {
			exporter = new ExportToImage(communicator);
		}
	}

	void buildCover() {
		String from = "";
		String to = "";
		String faxNum = "";
		String phone = "";
		String date = "";
		String re = "";
		String comments = "";
		if (coverInfo != null)
			hasCover = true;
		// A cover is built only when cover info was given. Otherwise only the report pages are
		// exported.
		if (hasCover) {
			coverPage =
				new CoverImage(company,
					coverInfo.from,
					coverInfo.to,
					coverInfo.company,
					coverInfo.phone,
					coverInfo.date,
					coverInfo.re,
					coverInfo.comments,
					coverInfo.urgent,
					coverInfo.review,
					coverInfo.comment,
					coverInfo.reply,
					exporter.getPageNumber()).getCoverImage();
		}
	}

	/**
	 * The cover comes first. Every report page is rendered again on each call, so all pages are
	 * held in memory at the same time.
	 */
	public ArrayList getFaxPages() {
		ArrayList images = new ArrayList();
		if (hasCover)
			images.add(coverPage);
		for (int i = 0; i < exporter.getPageNumber(); i++) {
			images.add(exporter.getImage(i));
		}
		return images;

	}

	void writeTiff(String fileName) throws IOException {

		ArrayList faxPages = getFaxPages();
		// The first page is encoded as the main image and the rest as extra images. With no cover
		// and no pages, get(0) throws IndexOutOfBoundsException, which create reports as
		// JRFaxServerException.
		RenderedImage firstImage = (RenderedImage)faxPages.get(0);
		faxPages.remove(0);

		String fName = fileName;
		// Paths from create already end in .tif, so the suffix is only added for other callers.
		if (!fName.endsWith(".tif"))
			fName = new String(fileName + ".tif");
		OutputStream out = new FileOutputStream(fName);
		TIFFEncodeParam enParam = new TIFFEncodeParam();
		enParam.setCompression(TIFFEncodeParam.COMPRESSION_DEFLATE);

		TIFFField[] extras = new TIFFField[2];

		// XResolution tag
		long[][] resUnit = { {72, 1 }};
		extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, resUnit);

		// YResolution tag
		long[][] resUnit1 = { {72, 1 }};
		extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, resUnit1);
		enParam.setExtraFields(extras);

		enParam.setExtraImages(faxPages.iterator());
		ImageEncoder enc = ImageCodec.createImageEncoder("TIFF", out, enParam);
		enc.encode(firstImage);
		// The stream is closed only after encoding, once the extra pages have been written as
		// well.
		out.close();
	}
}
