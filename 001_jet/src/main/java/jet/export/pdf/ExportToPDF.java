/*
 * Renders the pages that a Communicator delivers into PDF, either as files through exportToFile or
 * into a caller's stream through exportToStream. For each exported page, setupPage fixes the page
 * size and margins, and writePage then walks the result tree through writeContainerChildren and
 * writeObject. writeObject hands each kind of result to a writer method that turns report units
 * into points and draws through the PDFWriter held in writer. The offsets stack carries each
 * container's origin down to its children, so every push is matched by a pop, and caches keyed by
 * template reuse text styles, image ids and field rectangles. After the pages, the file path can
 * write drill-down files, sign each file and split the output by size or page count, while the
 * stream path buffers the PDF when it must be signed.
 */
package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.ArabicShaping;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.IntHashtable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.PDFParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * Holds all state for one export run. init must run before any page is written, because it builds
 * the offset stack, the page enumeration and the image engine and switches the communicator's
 * resolution. Both export methods restore that resolution and clear the caches in their finally
 * blocks.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {

    /**
     * Set by exportToFile with a ".pdf" ending and stays null in stream mode; writeSection and
     * drillDownName both check it, so drill-down names are only produced when exporting to a file.
     */
    private String outputFileName = null;
    /**
     * Buffered wrapper around the caller's stream; when a signature is requested the document is
     * first built in memory and signStream writes the signed result here.
     */
    private OutputStream outputStream = null;
    public static final String FILENAME_SEPARATE = "_";
    public static final String FILENAME_OF = "of";
    /**
     * -1 means no size limit. When a limit is set, exportToFile disposes the writer without adding
     * the TOC outline, skips signing and lets PDFSpliter split the result by size.
     */
    public final int maxSizeofPDF;
    /**
     * -1 means no page limit; it is only consulted when maxSizeofPDF is -1, because the size split
     * is tested first.
     */
    public final int maxPageofPDF;
    /**
     * The embedded-font lists of the main report and of every linked report joined with "; ", for
     * example "*F1; *F2"; isEmbeddedFont looks a face up in it by substring.
     */
    private String embeddedFonts;
    private CommEnumeration pageEnumeration;
    /**
     * Outlines of shapes and tables queued while a level is drawn, so that drawGeoBorder can
     * stroke them after the content; writePage replaces it with a new vector for each page.
     */
    private Vector geoBorders;
    /**
     * Maps a drill-down file name to the DSPage written into it; both this and drillFileNames
     * exist only when the parameter enables drilling.
     */
    private Hashtable drillPages;
    /**
     * Drill-down file names in the order they were found, which is also the order
     * writeDrillDownPages writes them in.
     */
    private Vector drillFileNames;
    // false while the drill-down files are written; disables drill names and URL links
    private boolean mainDocument;
    /**
     * Stack of Offset values, one per open container; init pushes a (0,0) base. Most writers read
     * the top, but writeShape and drawTableColumns read element 0, so they position against the
     * base rather than the innermost container.
     */
    private Stack offsets;
    private Rectangle printableArea;
    /**
     * Left and top of the printable area in points, added to every converted x and y; they stay 0
     * when the parameter asks for no margin.
     */
    private int marginX;
    private int marginY;
    /**
     * Page size in points after setupPage clamps it to LIMITEDBOUND; used to open pages, fill the
     * page background and bound the evaluation notice loop.
     */
    private int pageWidthPx;
    private int pageHeightPx;
    /**
     * Read from the first data stream in init; when true, writePage overlays the notice on every
     * page.
     */
    private boolean evaluationCopy;
    /**
     * Number of the page being written, passed to getDrillDownPage when a drill-down page is
     * requested.
     */
    private int pageNum;
    // running y position of sections on a drill-down page, -1 otherwise
    private int drillSectionY = -1;
    /**
     * Width in points of the table on the level being drawn, or -1; writeSection uses it to
     * stretch a ShowBottomLine border across the whole table.
     */
    private float tableWidth = -1;
    /**
     * True only for an Arabic locale; shapeText then applies Arabic shaping after reordering.
     */
    private boolean arabicText;
    /**
     * True for an Arabic or Hebrew locale; it turns on shapeText and the mirror table.
     */
    private boolean bidiText;
    private IntHashtable mirrorChars;
    private ArabicShaping arabicShaper;
    private PDFWriter writer;
    private PdfExt pdfExt;
    /**
     * groupKey keeps these two in step with the nesting of group sections: groupPath holds the
     * "_"-joined group values of the current path and lastGroupLevel the level of the last group
     * section seen.
     */
    private int lastGroupLevel;
    private String groupPath;
    /**
     * The communicator's resolution before init changed it; it is restored in the finally blocks
     * and used to size image buttons and ranks in paintRender.
     */
    private int savedResolution;
    /**
     * When true, charts, maps and non-image renders are painted as vector graphics through a
     * Graphics2D from the writer; otherwise they are rasterised into images first.
     */
    private final boolean simPrintMode;
    private int initialPage = 1;
    private final PDFParameter parameter;
    private ImageEngine imageEngine;
    /**
     * True when the compress ratio is -1; passed to the image engine, and in writeUdo it selects a
     * transparent ARGB image without a white fill.
     */
    private boolean compressImages = false;

    /**
     * Caches keyed by template: image ids, text styles and field rectangles, each filled only when
     * none of the relevant properties is set by a formula, so results sharing a template reuse one
     * value.
     */
    private HashMap templateImageIds = new HashMap();
    private HashMap templateTextStyles = new HashMap();
    private HashMap templateRects = new HashMap();
    /**
     * Supplies the Render of each field; cleared in the finally blocks of both export methods.
     */
    private ExportCache renderCache = new ExportCache(null, "pdf");
    private ImageTool imageTool;

    /**
     * The parameter must not be null, since the limits and the simulated-print flag are read from
     * it here; the communicator is stored in the inherited _commu field.
     */
    public ExportToPDF(Communicator commu, PDFParameter parameter) {
        this._commu = commu;
        this.parameter = parameter;
        this.simPrintMode = parameter.isSimPrintMode();
        this.maxSizeofPDF = parameter.getMaxSizeOfOneFile();
        this.maxPageofPDF = parameter.getMaxPageOfOneFile();
        imageTool = new ImageTool();
    }

    /**
     * Writes the selected pages into outputFileName, then drill-down files, then signs and splits.
     * Returns the file names with the main file first, followed by each drill-down file.
     */
    @Override
    public List exportToFile(String fileName) throws ExpException,
            JRStopEngineException {
        JRLog.indent("PDF Exporter");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4401001);
        // The path is checked and given its ".pdf" ending before init, so the drill-down names
        // that groupKey builds from it later share the same base.
        checkFilePathExist(fileName);
        this.outputFileName = ensurePdfExtension(fileName);
        init();
        if (bidiText)
            initMirrorChars();

        Stack fileNames = new Stack();
        try {
            JRLog.indent("build PDF file.");
            if (JRLog.isTrace(4))
                JRLog.trace(4, 4401011);
            Color bg = _commu.getHeaderInfo(0).background;
            // pageCount counts every page the enumeration yields, skipped or not, and is matched
            // against the export selection; currentPage counts only written pages, so the first
            // selected page opens the file. With exportPages {3} and four pages, pages 1 and 2 are
            // consumed unwritten, page 3 is written as currentPage 1 and page 4 is skipped.
            int currentPage = 1, pageCount = 0;
            int[] exportPages = parameter.getExportPages();
            int[][] exportRanges = parameter.getExportPageRange();
            while (pageEnumeration.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                pageCount++;
                // With neither list set, every page is written; otherwise isPageSkipped decides.
                if (exportPages == null && exportRanges == null
                        || !isPageSkipped(exportPages, exportRanges, pageCount)) {
                    DSPage page = (DSPage) pageEnumeration.nextElement();
                    startPage(page, currentPage++, fileNames, bg);
                    // The header background is painted over the whole page before the content, so
                    // objects without their own background show it.
                    if (bg != null)
                        writer.fillRect(0, 0, pageWidthPx, pageHeightPx, bg);
                    writePage(page);
                } else {
                    // A skipped page must still be taken from the enumeration, or the loop would
                    // never advance past it.
                    pageEnumeration.nextElement();
                }
            }
            // With a size limit, the writer is closed without the TOC outline, and signing is
            // skipped below; otherwise finishDocument adds the outline and closes it.
            if (this.maxSizeofPDF != -1) {
                if (writer != null)
                    writer.dispose();
                fileNames.push(outputFileName);
            } else {
                finishDocument();
                fileNames.push(outputFileName);
            }
            // Drill-down files are written only after the main document is closed, because the
            // names and pages they need were collected while the main pages were drawn.
            writeDrillDownPages(fileNames, bg);
        } catch (IOException ioe) {
            treatIOException(ioe, this.outputFileName, true);
        } catch (Exception e) {
            ExportUtil.checkStop(_commu);
            if (JRLog.isError(2))
                JRLog.error(2, 2401001, e);
            throw new ExpException(401001, e);
        } finally {
            // Runs on success and failure alike: the communicator gets its resolution back, a
            // writer that is still open is disposed, and the template caches and render cache are
            // emptied.
            _commu.setResolution(savedResolution);
            if (writer != null && writer.document != null)
                writer.dispose();
            this.clearLinkCaches();
            renderCache.clear();
            if (JRLog.isTrace(4))
                JRLog.trace(4, 4401012);
            JRLog.deIndent("build PDF file.");
        }
        ExportUtil.checkStop(_commu);
        // Each finished file is signed in place; with a size limit set, signing does not happen.
        if (this.maxSizeofPDF == -1) {
            signEachFile(fileNames);
        }
        ExportUtil.checkStop(_commu);
        JRLog.deIndent("PDF Exporter");

        // Only one kind of split runs: by size when a size limit exists, otherwise by page count
        // when a page limit exists.
        PDFSpliter splitor = new PDFSpliter(fileNames, parameter);
        if (maxSizeofPDF != -1 && fileNames.size() > 0) {
            splitor.splitBySize();
        } else if (maxPageofPDF != -1 && fileNames.size() > 0) {
            splitor.splitByPage();
        }

        return fileNames;
    }

    /**
     * Called only from the finally blocks once all pages are drawn, because imageId,
     * fieldTextStyle and udoTextStyle read these maps; templateRects is not cleared here.
     */
    private void clearLinkCaches() {
        templateTextStyles.clear();
        templateImageIds.clear();
        templateTextStyles = null;
        templateImageIds = null;
    }

    /**
     * Does nothing unless the parameter requests a signature. The key store is loaded once; each
     * file is moved to a temporary name under ReportEnv.temporaryPath, read back and stamped with
     * the signature into its original path, and the temporary copy is deleted even if stamping
     * fails. Any failure is logged and rethrown as ExpException 401002.
     */
    private void signEachFile(Stack vector) throws ExpException {
        if (parameter != null) {
            if (parameter.hasSignature()) {
                try {
                    KeyStore ks = this.getKeyStore(parameter
                            .getDigitalIDFileStream(), parameter
                            .getDigitalIDFilePassword());
                    Enumeration en = vector.elements();
                    while (en.hasMoreElements()) {
                        String file = (String) en.nextElement();

                        // The random number keeps temporary names apart:
                        // tempFileName("encrypt.pdf", "0.42") gives "encrypt0.42.pdf".
                        String temp = tempFileName("encrypt.pdf", String.valueOf(Math.random()));
                        File source = new File(file);
                        File target = new File(ReportEnv.temporaryPath,
                                temp);
                        source.renameTo(target);
                        try {
                            PdfReader reader = new PdfReader(target.getPath());
                            // The stamper writes to the original path, which is free because the
                            // source was renamed away just before.
                            PdfStamper stp = PdfStamper.createSignature(reader,
                                    new FileOutputStream(file), '\0');
                            PDFWriter.signAndEncrypt(ks, stp, parameter);
                            stp.close();
                        } finally {
                            if (target != null && target.exists())
                                target.delete();
                        }
                    }
                } catch (Exception e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2401002, e);
                    throw new ExpException(401002, e);
                }
            }
        }
    }

    /**
     * Loads a PKCS#12 key store from the stream with the given password. With a null password it
     * only logs an error and returns null, which is passed on to the signing code unchanged.
     */
    protected KeyStore getKeyStore(final InputStream is, final String password)
            throws KeyStoreException, IOException, NoSuchAlgorithmException,
            CertificateException {
        KeyStore keyStore = null;
        if (password != null) {
            keyStore = KeyStore.getInstance("pkcs12");
            keyStore.load(is, password.toCharArray());
        } else if (JRLog.isError(2))
            JRLog.error(2, 131590);
        return keyStore;
    }

    /**
     * setupPage runs first so the page size is current. Since newPdfFile stays false, the first
     * written page creates the file and opens the document, and every later page appends a new
     * page of the current size.
     */
    private void startPage(DSPage page, int currentPage, Stack fileNames,
            Color bg) throws IOException, DocumentException {
        setupPage(page);
        boolean newPdfFile = false;
        if (currentPage == 1) {
            startFile(outputFileName);
        }
        if (currentPage != 1 && !newPdfFile) {
            writer.newPage(new Dimension(pageWidthPx, pageHeightPx), bg);
        } else {
            writer.open(new Dimension(pageWidthPx, pageHeightPx), bg);
        }
    }

    /**
     * Returns true when the page is neither in the exported pages nor in any exported range.
     */
    private boolean isPageSkipped(int[] exportPages, int[][] exportRanges,
            int curPageNumber) {
        // A page is kept as soon as it appears in the list of single pages; the ranges are only
        // searched after that.
        int length = 0;
        if (exportPages != null)
            length = exportPages.length;
        for (int i = 0; i < length; i++) {
            if (curPageNumber == exportPages[i])
                return false;
        }

        length = 0;
        if (exportRanges != null)
            length = exportRanges.length;
        int from = 0;
        int to = 0;
        for (int i = 0; i < length; i++) {
            int[] temp = exportRanges[i];
            from = temp[0];
            to = temp[1];
            // Both range ends are inclusive: with the range {2, 4}, page 4 is exported and page 5
            // is skipped.
            if (curPageNumber >= from && curPageNumber <= to)
                return false;
        }
        return true;
    }

    /**
     * Writes all selected pages as one document into the caller's stream. There are no drill-down
     * files and no splitting here, and links are drawn as in the main file document.
     */
    @Override
    public void exportToStream(OutputStream out) throws ExpException,
    JRStopEngineException {
        JRLog.indent("PDF Exporter");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4401001);
        checkOutputStream(out);
        outputStream = new BufferedOutputStream(out);
        OutputStream outputDest = outputStream;
        ByteArrayOutputStream bytesStream = null;
        // When signing, the PDF is first built in memory, because the stamper in signStream needs
        // a complete document to read before it can write the signed copy to outputStream.
        if (this.parameter != null && this.parameter.hasSignature()) {
            bytesStream = new ByteArrayOutputStream();
            outputDest = bytesStream;
        }
        init();
        if (bidiText)
            initMirrorChars();
        try {
            JRLog.indent("build PDF file.");
            if (JRLog.isTrace(4))
                JRLog.trace(4, 4401011);
            Color bg = _commu.getHeaderInfo(0).background;
            pdfExt = new PdfExt();
            // Unlike exportToFile, the writer is created once before the loop, so the first
            // selected page uses open and later ones newPage.
            writer = new PDFWriter(pdfExt, outputDest, parameter);
            writer.setEncoding(_commu.getEncoding());
            int pageCount = 0, currentPage = 1;
            int[] exportPages = parameter.getExportPages();
            int[][] exportRanges = parameter.getExportPageRange();
            while (pageEnumeration.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                pageCount++;
                if (exportPages == null && exportRanges == null
                        || !isPageSkipped(exportPages, exportRanges, pageCount)) {
                    DSPage page = (DSPage) pageEnumeration.nextElement();
                    setupPage(page);
                    if (currentPage == 1) {
                        writer.open(new Dimension(pageWidthPx, pageHeightPx), bg);
                    } else {
                        writer.newPage(new Dimension(pageWidthPx, pageHeightPx), bg);
                    }
                    if (bg != null)
                        writer.fillRect(0, 0, pageWidthPx, pageHeightPx, bg);
                    writePage(page);
                    currentPage++;
                } else {
                    pageEnumeration.nextElement();
                }
            }
            finishDocument();
        } catch (IOException ioe) {
            // Stream failures are reported with an empty path, and the false flag marks that no
            // file is involved.
            treatIOException(ioe, "", false);
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2401001, e);
            throw new ExpException(401001, e);
        } finally {
            _commu.setResolution(savedResolution);
            if (writer != null && writer.document != null)
                writer.dispose();
            this.clearLinkCaches();
            renderCache.clear();
            if (JRLog.isTrace(4))
                JRLog.trace(4, 4401012);
            JRLog.deIndent("build PDF file.");
        }
        ExportUtil.checkStop(_commu);
        // Without a signature bytesStream is null and signStream does nothing; the pages were then
        // written directly to outputStream.
        signStream(bytesStream);
        ExportUtil.checkStop(_commu);
        JRLog.deIndent("PDF Exporter");
    }

    /**
     * Rereads the in-memory PDF and stamps the signature while writing to outputStream. Signing
     * failures become ExpException 401003 and failures to close the two memory streams become
     * 401004.
     */
    private void signStream(ByteArrayOutputStream bytesStream) throws ExpException {
        if (this.parameter != null) {
            if (this.parameter.hasSignature()) {
                InputStream dest = new ByteArrayInputStream(bytesStream
                        .toByteArray());
                try {
                    PdfReader reader = new PdfReader(dest);
                    PdfStamper stp = PdfStamper.createSignature(reader,
                            outputStream, '\0');
                    PDFWriter.signAndEncrypt(this.getKeyStore(parameter
                            .getDigitalIDFileStream(), parameter
                            .getDigitalIDFilePassword()), stp, parameter);
                    stp.close();
                } catch (Exception e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2401003, e);
                    throw new ExpException(401003, e);
                } finally {
                    try {
                        dest.close();
                        bytesStream.close();
                    } catch (IOException e) {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2401004, e);
                        throw new ExpException(401004, e);
                    }
                }
            }
        }
    }

    /**
     * Prepares every field the page writers rely on. waitCommunicator runs first so the header
     * info and data streams read below are ready. The offset stack gets its (0,0) base, the page
     * enumeration starts, and the communicator is switched to Unit's resolution, with the old
     * value kept for the finally blocks.
     */
    private void init() throws ExpException, JRStopEngineException {
        JRLog.indent("Init parameters");
        waitCommunicator();
        // Margins start at 0 and are only changed by setupPage when margins are wanted.
        marginX = 0;
        marginY = 0;
        if (this.parameter.hasDrill()) {
            drillPages = new Hashtable();
            drillFileNames = new Vector();
        }
        // mainDocument true lets drillDownName record drill-down pages and drawLinks draw URL
        // links until writeDrillDownPages turns it off.
        mainDocument = true;
        groupPath = "";
        bidiText = checkBidiLocale();
        embeddedFonts = _commu.getHeaderInfo(0).getEmbFonts();
        Vector vector = _commu.getLinkComms();
        if (vector != null) {
            int size = vector.size();
            for (int i = 0; i < size; i++) {
                Communicator linkCommunicator = (Communicator) vector.get(i);
                String emfonts = linkCommunicator.getHeaderInfo(0)
                        .getEmbFonts();
                // Each linked report adds its own list, for example "*F1" and "*F2" become "*F1;
                // *F2".
                embeddedFonts += "; " + emfonts;
            }
        }
        evaluationCopy = ((DataStream) _commu.getDataStream(0)).ie() == 1;
        imageEngine = new ImageEngine();
        // A ratio of -1 turns on compressed images for every image the engine produces in this
        // export.
        compressImages = this.parameter.getImageCompressRatio() == -1;
        imageEngine.setResolusion(Unit.getResolution());
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        pageEnumeration = new CommEnumeration(_commu);
        savedResolution = _commu.getResolution();
        _commu.setResolution(Unit.getResolution());
        JRLog.indent("Parameters list");
        // Dumps the export parameters only at trace level 5 or higher.
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5401001, _commu);
            JRLog.trace(5, 5401002, new Integer(this.parameter
                    .getImageCompressRatio()));
            JRLog.trace(5, 5401003, new Integer(this.parameter
                    .getMaxSizeOfOneFile()));
            JRLog.trace(5, 5401004, new Boolean(this.parameter.hasDrill()));
            JRLog.trace(5, 5401005, new Boolean(this.parameter.hasToc()));
            JRLog.trace(5, 5401006, new Boolean(this.parameter.isSimPrintMode()));
            JRLog.trace(5, 5401007, new Boolean(this.parameter.noMargin()));
            JRLog.trace(5, 5401008, this.parameter.getExportPageRange());
            JRLog.trace(5, 5401009, this.parameter.getExportPages());
            JRLog.trace(5, 5401010, new Boolean(this.parameter.hasEncryption()));
            if (this.parameter.hasEncryption()) {
                JRLog.trace(5, 5401013, new Integer(this.parameter
                        .getPermissions()));
                JRLog.trace(5, 5401014, new Boolean(this.parameter
                        .isStrength128Bits()));
            }
            JRLog.trace(5, 5401015, new Boolean(this.parameter.hasSignature()));
            if (this.parameter.hasSignature()) {
                JRLog.trace(5, 5401017, this.parameter.getDigitalIDFileStream());
                JRLog.trace(5, 5401018, new Integer(this.parameter
                        .getSignatureMethod()));
                JRLog.trace(5, 5401019, this.parameter.getSigningContact());
                JRLog.trace(5, 5401020, this.parameter.getSigningLocation());
                JRLog.trace(5, 5401021, this.parameter.getSigningReason());
            }
            JRLog.trace(5, 5401022, new Boolean(this.bidiText));
            JRLog.trace(5, 5401023, new Boolean(this.evaluationCopy));
            JRLog.trace(5, 5401024, new Boolean(this.parameter.isTransparent()));
        }
        JRLog.deIndent("Parameters list");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4401002);
        JRLog.deIndent("Init parameters");
    }

    // mirrored glyph pairs used when right-to-left text is reordered
    private void initMirrorChars() {
        // Filled once per instance, because both export methods call this on every run. shapeText
        // replaces any character found here by its partner, and treats a lookup result of 0 as no
        // entry.
        if (mirrorChars == null) {
            mirrorChars = new IntHashtable();
            mirrorChars.put(40, 41);
            mirrorChars.put(41, 40);
            mirrorChars.put(60, 62);
            mirrorChars.put(62, 60);
            mirrorChars.put(91, 93);
            mirrorChars.put(93, 91);
            mirrorChars.put(123, 125);
            mirrorChars.put(125, 123);
            mirrorChars.put(171, 187);
            mirrorChars.put(187, 171);
            mirrorChars.put(8249, 8250);
            mirrorChars.put(8250, 8249);
            mirrorChars.put(8261, 8262);
            mirrorChars.put(8262, 8261);
            mirrorChars.put(8317, 8318);
            mirrorChars.put(8318, 8317);
            mirrorChars.put(8333, 8334);
            mirrorChars.put(8334, 8333);
            mirrorChars.put(8712, 8715);
            mirrorChars.put(8713, 8716);
            mirrorChars.put(8714, 8717);
            mirrorChars.put(8715, 8712);
            mirrorChars.put(8716, 8713);
            mirrorChars.put(8717, 8714);
            mirrorChars.put(8725, 10741);
            mirrorChars.put(8764, 8765);
            mirrorChars.put(8765, 8764);
            mirrorChars.put(8771, 8909);
            mirrorChars.put(8786, 8787);
            mirrorChars.put(8787, 8786);
            mirrorChars.put(8788, 8789);
            mirrorChars.put(8789, 8788);
            mirrorChars.put(8804, 8805);
            mirrorChars.put(8805, 8804);
            mirrorChars.put(8806, 8807);
            mirrorChars.put(8807, 8806);
            mirrorChars.put(8808, 8809);
            mirrorChars.put(8809, 8808);
            mirrorChars.put(8810, 8811);
            mirrorChars.put(8811, 8810);
            mirrorChars.put(8814, 8815);
            mirrorChars.put(8815, 8814);
            mirrorChars.put(8816, 8817);
            mirrorChars.put(8817, 8816);
            mirrorChars.put(8818, 8819);
            mirrorChars.put(8819, 8818);
            mirrorChars.put(8820, 8821);
            mirrorChars.put(8821, 8820);
            mirrorChars.put(8822, 8823);
            mirrorChars.put(8823, 8822);
            mirrorChars.put(8824, 8825);
            mirrorChars.put(8825, 8824);
            mirrorChars.put(8826, 8827);
            mirrorChars.put(8827, 8826);
            mirrorChars.put(8828, 8829);
            mirrorChars.put(8829, 8828);
            mirrorChars.put(8830, 8831);
            mirrorChars.put(8831, 8830);
            mirrorChars.put(8832, 8833);
            mirrorChars.put(8833, 8832);
            mirrorChars.put(8834, 8835);
            mirrorChars.put(8835, 8834);
            mirrorChars.put(8836, 8837);
            mirrorChars.put(8837, 8836);
            mirrorChars.put(8838, 8839);
            mirrorChars.put(8839, 8838);
            mirrorChars.put(8840, 8841);
            mirrorChars.put(8841, 8840);
            mirrorChars.put(8842, 8843);
            mirrorChars.put(8843, 8842);
            mirrorChars.put(8847, 8848);
            mirrorChars.put(8848, 8847);
            mirrorChars.put(8849, 8850);
            mirrorChars.put(8850, 8849);
            mirrorChars.put(8856, 10680);
            mirrorChars.put(8866, 8867);
            mirrorChars.put(8867, 8866);
            mirrorChars.put(8870, 10974);
            mirrorChars.put(8872, 10980);
            mirrorChars.put(8873, 10979);
            mirrorChars.put(8875, 10981);
            mirrorChars.put(8880, 8881);
            mirrorChars.put(8881, 8880);
            mirrorChars.put(8882, 8883);
            mirrorChars.put(8883, 8882);
            mirrorChars.put(8884, 8885);
            mirrorChars.put(8885, 8884);
            mirrorChars.put(8886, 8887);
            mirrorChars.put(8887, 8886);
            mirrorChars.put(8905, 8906);
            mirrorChars.put(8906, 8905);
            mirrorChars.put(8907, 8908);
            mirrorChars.put(8908, 8907);
            mirrorChars.put(8909, 8771);
            mirrorChars.put(8912, 8913);
            mirrorChars.put(8913, 8912);
            mirrorChars.put(8918, 8919);
            mirrorChars.put(8919, 8918);
            mirrorChars.put(8920, 8921);
            mirrorChars.put(8921, 8920);
            mirrorChars.put(8922, 8923);
            mirrorChars.put(8923, 8922);
            mirrorChars.put(8924, 8925);
            mirrorChars.put(8925, 8924);
            mirrorChars.put(8926, 8927);
            mirrorChars.put(8927, 8926);
            mirrorChars.put(8928, 8929);
            mirrorChars.put(8929, 8928);
            mirrorChars.put(8930, 8931);
            mirrorChars.put(8931, 8930);
            mirrorChars.put(8932, 8933);
            mirrorChars.put(8933, 8932);
            mirrorChars.put(8934, 8935);
            mirrorChars.put(8935, 8934);
            mirrorChars.put(8936, 8937);
            mirrorChars.put(8937, 8936);
            mirrorChars.put(8938, 8939);
            mirrorChars.put(8939, 8938);
            mirrorChars.put(8940, 8941);
            mirrorChars.put(8941, 8940);
            mirrorChars.put(8944, 8945);
            mirrorChars.put(8945, 8944);
            mirrorChars.put(8946, 8954);
            mirrorChars.put(8947, 8955);
            mirrorChars.put(8948, 8956);
            mirrorChars.put(8950, 8957);
            mirrorChars.put(8951, 8958);
            mirrorChars.put(8954, 8946);
            mirrorChars.put(8955, 8947);
            mirrorChars.put(8956, 8948);
            mirrorChars.put(8957, 8950);
            mirrorChars.put(8958, 8951);
            mirrorChars.put(8968, 8969);
            mirrorChars.put(8969, 8968);
            mirrorChars.put(8970, 8971);
            mirrorChars.put(8971, 8970);
            mirrorChars.put(9001, 9002);
            mirrorChars.put(9002, 9001);
            mirrorChars.put(10088, 10089);
            mirrorChars.put(10089, 10088);
            mirrorChars.put(10090, 10091);
            mirrorChars.put(10091, 10090);
            mirrorChars.put(10092, 10093);
            mirrorChars.put(10093, 10092);
            mirrorChars.put(10094, 10095);
            mirrorChars.put(10095, 10094);
            mirrorChars.put(10096, 10097);
            mirrorChars.put(10097, 10096);
            mirrorChars.put(10098, 10099);
            mirrorChars.put(10099, 10098);
            mirrorChars.put(10100, 10101);
            mirrorChars.put(10101, 10100);
            mirrorChars.put(10197, 10198);
            mirrorChars.put(10198, 10197);
            mirrorChars.put(10205, 10206);
            mirrorChars.put(10206, 10205);
            mirrorChars.put(10210, 10211);
            mirrorChars.put(10211, 10210);
            mirrorChars.put(10212, 10213);
            mirrorChars.put(10213, 10212);
            mirrorChars.put(10214, 10215);
            mirrorChars.put(10215, 10214);
            mirrorChars.put(10216, 10217);
            mirrorChars.put(10217, 10216);
            mirrorChars.put(10218, 10219);
            mirrorChars.put(10219, 10218);
            mirrorChars.put(10627, 10628);
            mirrorChars.put(10628, 10627);
            mirrorChars.put(10629, 10630);
            mirrorChars.put(10630, 10629);
            mirrorChars.put(10631, 10632);
            mirrorChars.put(10632, 10631);
            mirrorChars.put(10633, 10634);
            mirrorChars.put(10634, 10633);
            mirrorChars.put(10635, 10636);
            mirrorChars.put(10636, 10635);
            mirrorChars.put(10637, 10640);
            mirrorChars.put(10638, 10639);
            mirrorChars.put(10639, 10638);
            mirrorChars.put(10640, 10637);
            mirrorChars.put(10641, 10642);
            mirrorChars.put(10642, 10641);
            mirrorChars.put(10643, 10644);
            mirrorChars.put(10644, 10643);
            mirrorChars.put(10645, 10646);
            mirrorChars.put(10646, 10645);
            mirrorChars.put(10647, 10648);
            mirrorChars.put(10648, 10647);
            mirrorChars.put(10680, 8856);
            mirrorChars.put(10688, 10689);
            mirrorChars.put(10689, 10688);
            mirrorChars.put(10692, 10693);
            mirrorChars.put(10693, 10692);
            mirrorChars.put(10703, 10704);
            mirrorChars.put(10704, 10703);
            mirrorChars.put(10705, 10706);
            mirrorChars.put(10706, 10705);
            mirrorChars.put(10708, 10709);
            mirrorChars.put(10709, 10708);
            mirrorChars.put(10712, 10713);
            mirrorChars.put(10713, 10712);
            mirrorChars.put(10714, 10715);
            mirrorChars.put(10715, 10714);
            mirrorChars.put(10741, 8725);
            mirrorChars.put(10744, 10745);
            mirrorChars.put(10745, 10744);
            mirrorChars.put(10748, 10749);
            mirrorChars.put(10749, 10748);
            mirrorChars.put(10795, 10796);
            mirrorChars.put(10796, 10795);
            mirrorChars.put(10797, 10796);
            mirrorChars.put(10798, 10797);
            mirrorChars.put(10804, 10805);
            mirrorChars.put(10805, 10804);
            mirrorChars.put(10812, 10813);
            mirrorChars.put(10813, 10812);
            mirrorChars.put(10852, 10853);
            mirrorChars.put(10853, 10852);
            mirrorChars.put(10873, 10874);
            mirrorChars.put(10874, 10873);
            mirrorChars.put(10877, 10878);
            mirrorChars.put(10878, 10877);
            mirrorChars.put(10879, 10880);
            mirrorChars.put(10880, 10879);
            mirrorChars.put(10881, 10882);
            mirrorChars.put(10882, 10881);
            mirrorChars.put(10883, 10884);
            mirrorChars.put(10884, 10883);
            mirrorChars.put(10891, 10892);
            mirrorChars.put(10892, 10891);
            mirrorChars.put(10897, 10898);
            mirrorChars.put(10898, 10897);
            mirrorChars.put(10899, 10900);
            mirrorChars.put(10900, 10899);
            mirrorChars.put(10901, 10902);
            mirrorChars.put(10902, 10901);
            mirrorChars.put(10903, 10904);
            mirrorChars.put(10904, 10903);
            mirrorChars.put(10905, 10906);
            mirrorChars.put(10906, 10905);
            mirrorChars.put(10907, 10908);
            mirrorChars.put(10908, 10907);
            mirrorChars.put(10913, 10914);
            mirrorChars.put(10914, 10913);
            mirrorChars.put(10918, 10919);
            mirrorChars.put(10919, 10918);
            mirrorChars.put(10920, 10921);
            mirrorChars.put(10921, 10920);
            mirrorChars.put(10922, 10923);
            mirrorChars.put(10923, 10922);
            mirrorChars.put(10924, 10925);
            mirrorChars.put(10925, 10924);
            mirrorChars.put(10927, 10928);
            mirrorChars.put(10928, 10927);
            mirrorChars.put(10931, 10932);
            mirrorChars.put(10932, 10931);
            mirrorChars.put(10939, 10940);
            mirrorChars.put(10940, 10939);
            mirrorChars.put(10941, 10942);
            mirrorChars.put(10942, 10941);
            mirrorChars.put(10943, 10944);
            mirrorChars.put(10944, 10943);
            mirrorChars.put(10945, 10946);
            mirrorChars.put(10946, 10945);
            mirrorChars.put(10947, 10948);
            mirrorChars.put(10948, 10947);
            mirrorChars.put(10949, 10950);
            mirrorChars.put(10950, 10949);
            mirrorChars.put(10957, 10958);
            mirrorChars.put(10958, 10957);
            mirrorChars.put(10959, 10960);
            mirrorChars.put(10960, 10959);
            mirrorChars.put(10961, 10962);
            mirrorChars.put(10962, 10961);
            mirrorChars.put(10963, 10964);
            mirrorChars.put(10964, 10963);
            mirrorChars.put(10965, 10966);
            mirrorChars.put(10966, 10965);
            mirrorChars.put(10974, 8870);
            mirrorChars.put(10979, 8873);
            mirrorChars.put(10980, 8872);
            mirrorChars.put(10981, 8875);
            mirrorChars.put(10988, 10989);
            mirrorChars.put(10989, 10988);
            mirrorChars.put(10999, 11000);
            mirrorChars.put(11000, 10999);
            mirrorChars.put(11001, 11002);
            mirrorChars.put(11002, 11001);
            mirrorChars.put(12296, 12297);
            mirrorChars.put(12297, 12296);
            mirrorChars.put(12298, 12299);
            mirrorChars.put(12299, 12298);
            mirrorChars.put(12300, 12301);
            mirrorChars.put(12301, 12300);
            mirrorChars.put(12302, 12303);
            mirrorChars.put(12303, 12302);
            mirrorChars.put(12304, 12305);
            mirrorChars.put(12305, 12304);
            mirrorChars.put(12308, 12309);
            mirrorChars.put(12309, 12308);
            mirrorChars.put(12310, 12311);
            mirrorChars.put(12311, 12310);
            mirrorChars.put(12312, 12313);
            mirrorChars.put(12313, 12312);
            mirrorChars.put(12314, 12315);
            mirrorChars.put(12315, 12314);
            mirrorChars.put(65288, 65289);
            mirrorChars.put(65289, 65288);
            mirrorChars.put(65308, 65310);
            mirrorChars.put(65310, 65308);
            mirrorChars.put(65339, 65341);
            mirrorChars.put(65341, 65339);
            mirrorChars.put(65371, 65373);
            mirrorChars.put(65373, 65371);
            mirrorChars.put(65375, 65376);
            mirrorChars.put(65376, 65375);
            mirrorChars.put(65378, 65379);
            mirrorChars.put(65379, 65378);
            // The shaper is created together with the table, so it exists whenever arabicText is
            // set, since arabicText implies bidiText and bidiText leads to this call.
            arabicShaper = new ArabicShaping(127);
        }
    }

    /**
     * Draws one page inside a saved graphics state. Everything is clipped to the printable area
     * placed at the margin origin, geoBorders starts empty for the page, and the evaluation notice
     * is drawn last so that it lies over the content.
     */
    private void writePage(DSPage page) throws IOException, DocumentException,
    JRStopEngineException {
        writer.saveState();
        float width = convertUnitToPoint(printableArea.width);
        float height = convertUnitToPoint(printableArea.height);
        writer.clipRect(marginX, marginY, width, height);
        pageNum = page.getPageNum();
        geoBorders = new Vector();
        writeContainerChildren(ExportUtil.getContainerChildren(page), 0, 0);
        if (evaluationCopy) {
            writeEvaluationNotice();
        }
        writer.restoreState();
    }

    /**
     * Draws one level of results in a fixed paint order: the table background, section
     * backgrounds, table column fills and lines, shapes, the content, and finally the queued
     * outlines. Children are visited from the end of the list, so the content list holds them in
     * reverse order. When several tables are present, the one kept is the one nearest the front of
     * the list. Groups are never drawn, and invisible children are skipped except on a drill-down
     * page.
     */
    private void writeContainerChildren(List children, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        List tables = new ArrayList();
        List shapes = new ArrayList();
        HashMap sectionMap = new HashMap();
        ExportRectangle rect = null;
        DSTable table = null;
        Vector columns = null;
        Box tableRect = null;

        int size = children.size();
        while (--size >= 0) {
            JRObjectResult child = resolveReference((JRObjectResult) children
                    .get(size));
            if (CCUtil.getBooleanPropertyByName(child, "Invisible")
                    && drillSectionY == -1)
                continue;

            if (child instanceof DSShape)
                shapes.add(child);
            else if (child instanceof DSTable) {
                table = (DSTable) child;
            } else if (!(child instanceof DSGroup)) {
                tables.add(child);
            }
        }

        // The table box is computed from the current top offset before any section is drawn, and
        // its width is kept so sections can stretch their bottom line to it.
        if (table != null) {
            Offset offset = (Offset) offsets.peek();
            tableRect = drawTableBackground(table, x, y, offset);
            columns = table.getChildren();
            tableWidth = tableRect.width;
        }

        // section backgrounds are filled before any content is drawn
        ListIterator iterator = tables.listIterator();
        while (iterator.hasNext())
        {
            JRObjectResult child = (JRObjectResult) iterator.next();
            if (child instanceof DSSection) {
                // Each section's rectangle is computed once and stored in sectionMap; writeSection
                // reuses it, so on a drill-down page getYPos advances drillSectionY only once per
                // section.
                ExportRectangle srect = sectionRectangle((DSSection) child, x, y);
                sectionMap.put((DSSection) child, srect);
                fillShadow(srect);
            }
        }

        if (columns != null)
            drawTableColumns(columns, x, tableRect);

        iterator = shapes.listIterator();
        // Shapes are placed from the base offset, not from the current container, and they queue
        // their outlines in geoBorders instead of stroking them now.
        while (iterator.hasNext())
            writeShape((DSShape) iterator.next(), x);

        for (int i = 0; i < tables.size(); i++) {
            JRObjectResult child = (JRObjectResult) tables.get(i);
            rect = null;
            if (child instanceof DSSection) {
                rect = (ExportRectangle) sectionMap.get((DSSection) child);
                writeSection((DSSection) child, rect, x);
            } else
                writeObject(child, x, y);
        }

        // shape and table borders are drawn on top of the content
        Enumeration en = geoBorders.elements();
        while (en.hasMoreElements()) {
            drawGeoBorder((GeoBdrInfo) en.nextElement());
        }

        // Reset so that a later level without a table does not stretch its section lines.
        tableWidth = -1;
    }

    /**
     * Sends a result to the writer for its kind. The tests run in order and the first match wins,
     * so changing their order changes which writer handles a result that matches several.
     * Invisible objects are skipped unless a drill-down page is being written.
     */
    private void writeObject(JRObjectResult object, int offX, int offY)
    throws IOException, DocumentException, JRStopEngineException {
        String s;

        if (CCUtil.getBooleanPropertyByName(object, "Invisible")
                && drillSectionY == -1)
            return;

        int type = object.getObjectType();
        if (object instanceof DSField) {
            // The drill-down name is worked out before the field is drawn, and writeField turns a
            // non-null name into a file link.
            s = drillDownName((DSField) object);
            writeField((DSField) object, offX, offY, s);
        } else if (object instanceof DSSubReport)
            writeSubReport((DSSubReport) object, offX, offY);
        else if (object instanceof DSBody)
            writeBody((DSBody) object, offX, offY);
        else if (object instanceof DSTabular)
            writeTabular((DSTabular) object, offX, offY);
        else if (object instanceof DSTabularCell)
            writeTabularCell((DSTabularCell) object, offX, offY);
        else if (object instanceof DSParagraph)
            writeParagraph((DSParagraph) object, offX, offY);
        else if (object instanceof DSParagraphText)
            writeParagraphText((DSParagraphText) object, offX, offY);
        else if (object instanceof DSCrossTab)
            writeCrossTab((DSCrossTab) object, offX, offY);
        else if (object instanceof DSTextObj)
            writeTextObj((DSTextObj) object, offX, offY);
        else if (object instanceof DSChartPlatform)
            writeChart((DSChartPlatform) object, offY);
        else if (object instanceof DSTableObject)
            writeTableObject((DSTableObject) object, offX, offY);
        else if (object instanceof DSTableRow)
            writeTableRow((DSTableRow) object, offX, offY);
        else if (object instanceof DSTableCell)
            writeTableCell((DSTableCell) object, offX, offY);
        else if (object instanceof DSTextBox)
            writeTextBox((DSTextBox) object, offX, offY);
        else if (object instanceof DSMultiValueContainer) {
            // Multi-value containers are drawn only when their ExportToPDF property is set.
            if (CCUtil.getBooleanPropertyByName(object, "ExportToPDF"))
                writeMultiValue((DSMultiValueContainer) object, offX, offY);
        } else if ((type & 0x80) == 128) {
            if (type == 128)
                writePicture((DSPicture) object, offX, offY);
            else if (type == 129)
                writeBitmap((DSPicture) object, offX, offY);
        } else if (type == 4096)
            writeUdo((JRVisiableResult) object, offX);
        else if (object instanceof DSMap)
            writeMap((DSMap) object, offX, offY);
        else if (JRLog.isTrace(3))
            JRLog.trace(3, 3401001, object);
    }

    /**
     * Table rows, text boxes, table cells, table objects, tabular cells, tabulars and bodies are
     * all drawn as plain containers through writeContainer.
     */
    private void writeTableRow(DSTableRow table, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        writeContainer(table, x, y);
    }

    private void writeTextBox(DSTextBox box, int x, int y) throws IOException,
    DocumentException, JRStopEngineException {
        writeContainer(box, x, y);
    }

    private void writeTableCell(DSTableCell cell, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        writeContainer(cell, x, y);
    }

    private void writeTableObject(DSTableObject tableObject, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        writeContainer(tableObject, x, y);
    }

    private void writeTabularCell(DSTabularCell tblCell, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        writeContainer(tblCell, x, y);
    }

    private void writeTabular(DSTabular tabular, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        writeContainer(tabular, x, y);
    }

    /**
     * Builds the section's rectangle in points, with its background, borders and shadow, so
     * writeContainerChildren can fill every section's background before any section's content is
     * drawn.
     */
    private ExportRectangle sectionRectangle(DSSection section, int x, int y) {
        int left = section.getX() + x;
        int top = getYPos(section, y);
        int width = section.getWidth();
        int height = section.getHeight();
        Offset offset = (Offset) offsets.peek();
        Box box = makeBox(offset, left, top, width, height);
        return buildRectangle(section, box);
    }

    /**
     * Draws a section's children inside its own clip, then its borders. The stored rectangle from
     * sectionRectangle is used, so the position is not worked out again here.
     */
    private void writeSection(DSSection section, ExportRectangle rect, int offX)
    throws IOException, DocumentException, JRStopEngineException {
        // The groupKey result is not used here; the call keeps groupPath and lastGroupLevel in
        // step with the sections that are drawn.
        if (this.parameter.hasDrill() && outputFileName != null)
            groupKey(section, outputFileName.substring(0, outputFileName
                    .length() - 4));
        if (CCUtil.getBooleanPropertyByName(section, "ShowBottomLine")
                && null == rect.bottomBorder) {
            if (tableWidth != -1)
                rect.bounds.width = tableWidth;
            ExportLineStyle bottomBorder = new ExportLineStyle(
                    1.0F, 1, Color.BLACK);
            rect.setBottomBorder(bottomBorder);
        }
        Offset bg = (Offset) offsets.peek();
        // Converts the section's top in points, less the margin, back into units relative to the
        // parent offset, so children are placed from where the section really landed, which on a
        // drill-down page is its stacked position.
        int offsetY = (int) Unit.convertPixelToUnit(rect.bounds.y - marginY, 72)
        - bg.dy;
        writer.saveState();
        writer.clipRect(rect.bounds.x, rect.bounds.y, rect.bounds.width,
                rect.bounds.height);
        // Stacking is suspended while the children are drawn, so nested sections keep their own
        // positions, and it is restored afterwards so the next section continues the stack.
        int oldDrillSectionY = -1;
        if (drillSectionY != -1) {
            oldDrillSectionY = drillSectionY;
            drillSectionY = -1;
        }
        // Children are shifted right by one unit, which is 1/80 point after convertUnitToPoint.
        offX += 1;
        int offY = section.getStartYPos();
        offsets.push(new Offset((Offset) offsets.peek(), section.getX(), offsetY));
        List children = section.getChildren();
        if (children != null) {
            int size = children.size();
            JRObjectResult child;
            while (--size >= 0) {
                child = resolveReference((JRObjectResult) children.get(size));
                writeObject(child, offX, offY);
            }
        }
        if (oldDrillSectionY != -1)
            drillSectionY = oldDrillSectionY;
        offsets.pop();
        // Borders are drawn after the children so content never covers them.
        drawRectBorders(rect);
        writer.restoreState();
    }

    private void writeBody(DSBody body, int x, int y) throws IOException,
    DocumentException, JRStopEngineException {
        writeContainer(body, x, y);

    }

    /**
     * Like writeContainer but without a clip: the background is filled, the children drawn, then
     * the borders.
     */
    private void writeParagraph(DSParagraph paragraph, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        ExportRectangle rect = computeRect(paragraph, x, y);
        fillShadow(rect);
        writeContainerContent(paragraph, x, y);
        drawRectBorders(rect);
    }

    /**
     * Draws a container in its own clip: background first, then the children with the container's
     * origin pushed on the offset stack, then the borders on top.
     */
    private void writeContainer(DSContainer container, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        writer.saveState();
        ExportRectangle containerRect = computeRect(container, x, y);
        writer.clipRect(containerRect.bounds.x, containerRect.bounds.y,
                containerRect.bounds.width, containerRect.bounds.height);
        fillShadow(containerRect);
        writeContainerContent(container, x, y);
        drawRectBorders(containerRect);
        writer.restoreState();
    }

    /**
     * Children get the parent's x but the container's startYPos as their y, which getYPos
     * subtracts from their own y. The offset pushed here is popped before returning, even when
     * there are no children.
     */
    private void writeContainerContent(DSContainer container, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {
        int offY = container.getStartYPos();
        offsets.push(new Offset((Offset) offsets.peek(), container.getX(),
                getYPos(container, y)));
        List children = ExportUtil.getContainerChildren(container);
        if (children != null) {
            int size = children.size();
            JRObjectResult child;
            while (--size >= 0) {
                child = resolveReference((JRObjectResult) children.get(size));
                writeObject(child, x, offY);
            }
        }
        offsets.pop();
    }

    private ExportRectangle computeRect(JRVisiableResult object, int x, int y) {
        return buildRectangle(object, resultBox(object, (Offset) offsets.peek(), x, y));
    }

    /**
     * Turns an object's background, border and shadow properties into an ExportRectangle. A side
     * gets a border only when its type is not 0, it has a color and its width is above zero. A
     * width of 80 units, for example, becomes a 1 point line.
     */
    private ExportRectangle buildRectangle(JRVisiableResult object, Box box) {
        Color backColor = CCUtil.getColorPropertyByName(object, "Background");
        int[] bdrTypes = new int[4];
        float[] bdrWidths = new float[4];
        Color[] bdrColors = new Color[4];
        int border = 4;
        while (--border >= 0) {
            bdrTypes[border] = toBorderType(CCUtil.getIntPropertyByName(object,
                    BORDERLINENAME[border]));
            bdrWidths[border] = convertUnitToPoint(CCUtil.getIntPropertyByName(
                    object, NEWBORDERWIDTH[border]));
            bdrColors[border] = CCUtil.getColorPropertyByName(object,
                    NEWBORDERCOLOR[border]);
        }
        ExportRectangle rtn = new ExportRectangle(box, backColor);
        ExportLineStyle style = null;

        // border indexes: 0 top, 1 left, 2 bottom, 3 right
        if (bdrTypes[1] != 0
                && bdrColors[1] != null
                && bdrWidths[1] > 0) {
            style = new ExportLineStyle(bdrWidths[1],
                    bdrTypes[1], bdrColors[1]);
            rtn.setLeftBorder(style);
        }

        if (bdrTypes[0] != 0
                && bdrColors[0] != null
                && bdrWidths[0] > 0) {
            style = new ExportLineStyle(bdrWidths[0],
                    bdrTypes[0], bdrColors[0]);
            rtn.setTopBorder(style);
        }

        if (bdrTypes[3] != 0
                && bdrColors[3] != null
                && bdrWidths[3] > 0) {
            style = new ExportLineStyle(bdrWidths[3],
                    bdrTypes[3], bdrColors[3]);
            rtn.setRightBorder(style);
        }

        if (bdrTypes[2] != 0
                && bdrColors[2] != null
                && bdrWidths[2] > 0) {
            style = new ExportLineStyle(bdrWidths[2],
                    bdrTypes[2],
                    bdrColors[2]);
            rtn.setBottomBorder(style);
        }

        // One Shadow flag turns on the shadow for all four sides, with the width given by the
        // shadow constant.
        boolean shadowOnAllSide = CCUtil.getBooleanPropertyByName(object,
        "Shadow");
        rtn.setShadow(shadowOnAllSide, shadowOnAllSide, shadowOnAllSide,
                shadowOnAllSide, CCUtil.getColorPropertyByName(object,
                "ShadowColor"), shadow);
        return rtn;
    }

    /**
     * Passes border types 0 to 5 through unchanged; any other value is reported at trace level 3
     * and drawn as no border (0).
     */
    private int toBorderType(int bdrType) {
        switch (bdrType) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        default:
            if (JRLog.isTrace(3))
                JRLog.trace(3, 3401002, new Integer(bdrType));
            return 0;
        }
    }

    /**
     * Draws a sub-report in its own clip. Its children go through writeContainerChildren rather
     * than writeContainerContent, so sections, tables and shapes inside it get the same paint
     * order as on a page.
     */
    private void writeSubReport(DSSubReport subReport, int x, int y)
    throws IOException, DocumentException, JRStopEngineException {

        boolean invisible = CCUtil.getSubReportInvisible(subReport,
        "Invisible");
        // startYPos is read before the invisibility check
        int offY = subReport.getStartYPos();
        if (invisible)
            return;

        writer.saveState();
        ExportRectangle rect = computeRect(subReport, x, y);
        writer.clipRect(rect.bounds.x, rect.bounds.y, rect.bounds.width,
                rect.bounds.height);
        fillShadow(rect);
        offsets.push(new Offset((Offset) offsets.peek(), subReport.getX(),
                getYPos(subReport, y)));
        writeContainerChildren(
                ExportUtil.getContainerChildren(subReport),
                x, offY);
        offsets.pop();
        drawRectBorders(rect);
        writer.restoreState();
    }

    /**
     * Fills the table background and, when ShowBorder is set, queues a 1 point black rectangle
     * (type 23) in geoBorders so the outline is drawn after the cells. Returns the table box in
     * points.
     */
    Box drawTableBackground(DSTable table, int offX, int offY,
            Offset old) {
        Box box = resultBox(table, old, offX, offY);
        Color tableColor = CCUtil.getColorPropertyByName(table, "Background");
        if (tableColor != null)
            writer.fillRect(box.x, box.y, box.width, box.height, tableColor);

        boolean showTblBdr = CCUtil
        .getBooleanPropertyByName(table, "ShowBorder");
        if (showTblBdr)
            geoBorders.addElement(new GeoBdrInfo(box.x, box.y, box.width,
                    box.height, 23, Color.black, 1,
                    1, -1, -1, -1));
        return box;
    }

    /**
     * Two passes over the columns: all background fills come first and all right-edge lines after,
     * so a later column's fill cannot cover the line of the column before it. Column x is taken
     * from the base offset and the given x, and is added to the table box's left edge.
     */
    void drawTableColumns(Vector columns, int offX, Box rect) {
        Color colColor = null;
        DSColumn col;
        Offset rootOffset = (Offset) offsets.elementAt(0);
        float rectY = rect.y, rectHeight = rect.height, colX, colWidth;
        for (int index = 0; index < columns.size(); index++) {
            col = (DSColumn) columns.elementAt(index);
            colX = convertUnitToPoint(col.getX()
                    + rootOffset.dx + offX) + rect.x;
            colWidth = convertUnitToPoint(col.getWidth());
            colColor = CCUtil.getColorPropertyByName(col, "Background");
            if (colColor != null)
                this.writer.fillRect(colX, rectY, colWidth, rectHeight,
                        colColor);
        }
        for (int index = 0; index < columns.size(); index++) {
            col = (DSColumn) columns.elementAt(index);
            colX = convertUnitToPoint(col.getX()
                    + rootOffset.dx + offX) + rect.x;
            colWidth = convertUnitToPoint(col.getWidth());
            boolean showColBdr = CCUtil.getBooleanPropertyByName(col,
            "ShowBorder");
            if (showColBdr) {
                this.writer.drawLine(colX + colWidth, rectY, colX
                        + colWidth, rectY + rectHeight, 1.0F, 1,
                        Color.black);
            }
        }
    }

    /**
     * Drawn only when writeObject found its ExportToPDF property set. The container's render is
     * drawn with no box, so text alignment against a box does not apply.
     */
    private void writeMultiValue(DSMultiValueContainer multiValContainer,
            int offX, int offY) throws IOException, DocumentException {
        writer.saveState();
        ExportRectangle rect = computeRect(multiValContainer, offX, offY);
        writer.clipRect(rect.bounds.x, rect.bounds.y, rect.bounds.width,
                rect.bounds.height);
        fillShadow(rect);
        offsets.push(new Offset((Offset) offsets.peek(),
                multiValContainer.getX(),
                getYPos(multiValContainer, offY)));
        writeRender(multiValContainer.getRender(), offX, null);
        offsets.pop();
        drawRectBorders(rect);
        writer.restoreState();
    }

    /**
     * Draws a map as a raster image or, in simulated-print mode, as vector graphics, then adds
     * links for every field inside its areas. The fields' own contents are not drawn here, only
     * their links.
     */
    private void writeMap(DSMap dsMap, int offX, int offY)
    throws JRStopEngineException, IOException, DocumentException {
        writer.saveState();
        Offset offset = (Offset) offsets.peek();
        Box mapRect = resultBox(dsMap, offset, offX, offY);
        writer.clipRect(mapRect.x, mapRect.y, mapRect.width, mapRect.height);
        JReportMap thinMap = new JReportMap();
        if (!simPrintMode) {
            Image img = thinMap.getMapImage(dsMap);
            if (img != null) {
                drawResultImage(dsMap, img, mapRect.x, mapRect.y,
                        mapRect.width, mapRect.height);
            }
        } else {
            thinMap.setProperty(dsMap);
            Rectangle box = dsMap.getBounds();
            thinMap.setBounds(box);
            thinMap.createChildren(dsMap);
            // The graphics surface is at least the size of the page. Scaling by 72/resolution
            // turns device pixels into points; the translation comes before the scale, so it is
            // given in pixels: at resolution 96 a box at x = 100 points is translated by 133.3
            // pixels, which the 0.75 scale brings back to 100 points.
            Graphics2D g = writer
            .getGraphics(pageWidthPx > mapRect.width ? pageWidthPx
                    : mapRect.width, pageHeightPx > mapRect.height ? pageHeightPx
                    : mapRect.height);
            AffineTransform at = new AffineTransform();
            at.scale(72f / Unit.getResolution(), 72f / Unit.getResolution());
            at.translate(mapRect.x * Unit.getResolution() / 72f, mapRect.y
                    * Unit.getResolution() / 72f);
            g.setTransform(at);
            thinMap.paint(g);
            g.dispose();
        }
        // Areas are positioned from the map's own x and y, not through getYPos.
        offsets.push(new Offset((Offset) offsets.peek(), dsMap.getX(), dsMap
                .getY()));
        List children = ExportUtil.getContainerChildren(dsMap);
        if (children != null) {
            int size = children.size();
            while (--size >= 0) {
                JRObjectResult child = resolveReference((JRObjectResult) children
                        .get(size));
                if (child instanceof DSArea) {
                    List areaChildren = ExportUtil
                    .getContainerChildren((DSArea) child);
                    int sizeOfAC = areaChildren.size();
                    while (--sizeOfAC >= 0) {
                        JRObjectResult grandson = resolveReference((JRObjectResult) areaChildren
                                .get(sizeOfAC));
                        if (grandson instanceof DSField) {
                            DSField field = (DSField) grandson;
                            drawLinks(field, resultBox(field, (Offset) offsets
                                    .peek(), offX, offY));
                        }
                    }
                }
            }
        }
        offsets.pop();
        writer.restoreState();
    }

    /**
     * Draws a picture inside its box at the position and size the image engine reports, converted
     * at 72. Links are drawn even when no image could be produced.
     */
    void writePicture(DSPicture dsPicture, int offX, int offY)
    throws JRStopEngineException {
        Offset offset = (Offset) offsets.peek();
        Box box = resultBox(dsPicture, offset, offX, offY);
        writer.saveState();
        ImageInfo imgInfo = imageEngine.getImage(compressImages, false,
                dsPicture);
        if (imgInfo != null) {
            Image image = imgInfo.getImage();
            int imgX = imgInfo.getX(), imgY = imgInfo.getY();
            int imgWidth = imgInfo.getWidth(), imgHeight = imgInfo.getHeight();
            imgX = Unit.convertUnitToPixel(imgX, 72);
            imgY = Unit.convertUnitToPixel(imgY, 72);
            imgWidth = Unit.convertUnitToPixel(imgWidth, 72);
            imgHeight = Unit.convertUnitToPixel(imgHeight, 72);
            writer.clipRect(box.x, box.y, box.width, box.height);
            if (image != null) {
                drawResultImage(dsPicture, image, box.x + imgX, box.y + imgY,
                        imgWidth, imgHeight);
            }
        }
        drawLinks(dsPicture, box);
        writer.restoreState();
    }

    /**
     * Waits until the image is fully loaded before handing it to the writer. Only pictures get a
     * reused id; every other image is passed with a null id.
     */
    void drawResultImage(JRVisiableResult visialObj, Image image, float x,
            float y, float width, float height) {
        String ImgID = null;
        ExportUtil.waitImage(image);
        if (visialObj instanceof DSPicture) {
            ImgID = imageId(visialObj, image);
        }
        writer.drawImage(image, x, y, width, height, ImgID);
    }

    /**
     * Reuses one image id per template, so repeated pictures refer to the same image. Pictures
     * whose name comes from a formula, and database bitmaps, are not cached.
     */
    private String imageId(JRVisiableResult visialObj, Image image) {
        DSTemplatible template = visialObj.getTemplate();
        Object obj = templateImageIds.get(template);
        if (obj != null)
            return obj.toString();
        else {
            String id = writer.getImgID(image);
            if (!CCUtil.isChangeByFormularProperty(visialObj, "PictureName")
                    && visialObj.getObjectType() != 129)
                templateImageIds.put(template, id);
            return id;
        }
    }

    /**
     * Draws one run of paragraph text with its own font, underline, strike-out and background.
     * Text that is empty or only blanks draws nothing.
     */
    void writeParagraphText(DSParagraphText text, int offX, int offY)
    throws IOException, DocumentException {
        String str = text.getText();
        if (str == null || str.trim().length() <= 0)
            return;
        Offset offset = (Offset) offsets.peek();
        Box rect = resultBox(text, offset, offX, offY);

        String fontFace = CCUtil.getStringPropertyByName(text, "FontFace");
        boolean embedded = isEmbeddedFont(fontFace);
        int scriptFlag = CCUtil.getIntPropertyByName(text, "SupersubScript");
        boolean superScript = (scriptFlag == 0 ? false : true);
        float fontSize = CCUtil.getIntPropertyByName(text, "FontSize");
        // Superscript and subscript text is drawn at two thirds of the size: a FontSize of 1200
        // units becomes 800 and then 10 points instead of 15.
        if (superScript)
            fontSize = fontSize * 2.0f / 3.0f;
        float fontSizeInPoints = fontSizeToPoints(fontSize);
        boolean tt = FontSets.isTrueType(fontFace);
        Font font = FontSets.getFont(fontFace, fontStyle(text, fontFace, tt),
                fontSizeInPoints);

        boolean strikethrough = CCUtil.getBooleanPropertyByName(text,
        "StrikeOut");
        int strikeoutStyle = 0;
        Color strikethroughColor = null;
        if (strikethrough) {
            // Strike-out style 0 becomes 1, a single line, and style 1 becomes 5, which drawText
            // draws as a double line; other values are passed on unchanged.
            strikeoutStyle = CCUtil
            .getIntPropertyByName(text, "StrikeoutStyle");
            if (strikeoutStyle == 0)
                strikeoutStyle = 1;
            else if (strikeoutStyle == 1)
                strikeoutStyle = 5;
            strikethroughColor = CCUtil.getColorPropertyByName(text,
            "StrikeoutlineColor");
        }

        boolean underline = CCUtil.getBooleanPropertyByName(text, "Underline");
        int underlineStyle = 0;
        Color underlineColor = null;
        if (underline) {
            underlineStyle = underlineStyle(text, CCUtil.getIntPropertyByName(
                    text, "UnderlineStyle"));
            underlineColor = CCUtil.getColorPropertyByName(text,
            "UnderlineColor");
        }
        Color background = CCUtil.getColorPropertyByName(text, "Background");
        Color fontColor = CCUtil.getColorPropertyByName(text, "Foreground");

        if (background != null)
            writer.fillRect(rect.x, rect.y, rect.width, rect.height, background);

        ExportTextStyle textStyle = new ExportTextStyle(fontColor, font,
                embedded);
        textStyle.setUnderline(underline, underlineStyle, underlineColor);
        textStyle.setStrikethrough(strikethrough, strikeoutStyle,
                strikethroughColor);
        // When property 979 of the parent paragraph is 3, every word is drawn at its own x, while
        // all words share the run's y.
        if (CCUtil.getIntPropertyByName((DSParagraph) text.getParent(),
                PropertyNameConstant.getNameByID(979)) == 3)
        {
            // words are placed one by one at their own positions
            int arrayLength = text.getWords().size();
            if (arrayLength > 0)
                for (int i = 0; i < arrayLength; i++) {
                    String drawStr = shapeText((String) text.getWords()
                            .elementAt(i));
                    float wordsPosX = rect.x
                    + convertUnitToPoint(text.getWordsPosition()[i]
                                                               + text.getTextX());
                    float textY = rect.y + convertUnitToPoint(text.getTextY());
                    drawText(new ExportText(drawStr, wordsPosX, textY,
                            textStyle));
                }
            else {
                str = shapeText(str);
                float textX = rect.x + convertUnitToPoint(text.getTextX());
                float textY = rect.y + convertUnitToPoint(text.getTextY());
                drawText(new ExportText(str, textX, textY, textStyle));
            }
            return;
        }

        str = shapeText(str);
        float textX = rect.x + convertUnitToPoint(text.getTextX());
        float textY = rect.y + convertUnitToPoint(text.getTextY());
        drawText(new ExportText(str, textX, textY, textStyle));

    }

    /**
     * Draws a field: background, pattern, content, borders, links, and a file link when a
     * drill-down name is given. The offset pushed for the content is popped before the borders are
     * drawn, so the borders use the caller's offset. The render's cached drawing data is cleared
     * once it has been written.
     */
    void writeField(DSField field, int offX, int offY, String downName)
    throws IOException, DocumentException, JRStopEngineException {
        Render render = renderCache.getRender(field);
        // Exclude hidden field.
        if (render instanceof RenderHidden)
            return;
        // render types 4 to 11 are only exported when ExportToPDF is set
        int renderType = field.getRenderType();
        // Render types 4 to 11 are exported only when ExportToPDF is set.
        if(renderType == 4 || renderType == 5 ||
        		renderType == 6 || renderType == 7 ||
        		renderType == 8 || renderType == 9 ||
        		renderType == 10 || renderType == 11) {
        	boolean renderToPDF = CCUtil.getBooleanPropertyByName(field, "ExportToPDF");
        	if(!renderToPDF) return;
        }

        Offset offset = (Offset) offsets.peek();
        Box box = resultBox(field, offset, offX, offY);
        // nothing is exported for an empty field area
        if (box.width <= 0 || box.height <= 0)
            return;
        writer.saveState();
        writer.clipRect(box.x, box.y, box.width, box.height);
        // The rectangle settings come from the template cache when none of them are set by a
        // formula.
        ExportRectFromV7 r7 = fieldRect(field);
        fillFieldBackground(r7.backColor, r7.shadow, box);
        drawFieldPattern(field, r7, box);
        offsets.push(new Offset((Offset) offsets.peek(), field.getX(),
                getYPos(field, offY)));
        // Only the size is taken from the render's box; the position stays that of the field's
        // box, and this box is only used when the render is text.
        Rectangle tempRect = render.getBox();
        Box rect = new Box(box);
        if (tempRect != null) {
            rect.width = convertUnitToPoint(tempRect.width);
            rect.height = convertUnitToPoint(tempRect.height);
        }

        writeRender(render, offX, rect);
        render.clearCacheRender();
        render = null;
        offsets.pop();
        drawFieldBorders(r7, box);
        // The filled flag holds EnableHyperlinkOnPDF, so links are drawn only when that property
        // is set.
        if (r7.filled)
            drawLinks(field, box);
        if (downName != null) {
            // Only the part after the last backslash is used as the link target:
            // "C:\out\rep_A.pdf" becomes "rep_A.pdf".
            if (downName.lastIndexOf("\\") != -1)
                downName = downName.substring(downName.lastIndexOf("\\") + 1,
                        downName.length());
            writer.drawFileLink(downName, box.x, box.y, box.width, box.height);
        }
        writer.restoreState();
    }

    /**
     * With a shadow, the fill leaves the shadow width free on the right and at the bottom, where
     * drawBorders later paints the shadow strips.
     */
    void fillFieldBackground(Color backColor, boolean shadowed, Box box) {
        if (backColor != null) {
            if (shadowed)
                writer.fillRect(box.x, box.y, box.width - shadow, box.height
                        - shadow, backColor);
            else
                writer.fillRect(box.x, box.y, box.width, box.height, backColor);
        }
    }

    void drawFieldPattern(DSField field, ExportRectFromV7 r7, Box box) {
        int[] dashPattern = r7.dashPattern;
        float borderWidth = r7.borderWidth;
        int pattern = r7.pattern;
        // For example, with a border width of 1 and a double left border (5), the left inset is 3,
        // the fill starts 3 points in and loses 4 points of width with the single right border.
        // Pattern 0 draws nothing.
        if (pattern != 0) // the pattern area is reduced by the borders; a double border takes three times the border width
        {
            float fillX = box.x;
            float fillY = box.y;
            float fillWidth = box.width;
            float fillHeight = box.height;
            float leftW = borderWidth, topW = borderWidth, rightW = borderWidth, bottomW = borderWidth;
            if (r7.borderType > 0) {
                if (dashPattern[1] == 5)
                    leftW = 3 * borderWidth;
                if (dashPattern[0] == 5)
                    topW = 3 * borderWidth;
                if (dashPattern[3] == 5)
                    rightW = 3 * borderWidth;
                if (dashPattern[2] == 5)
                    bottomW = 3 * borderWidth;
                fillX = fillX + leftW;
                fillY = fillY + topW;
                fillWidth = fillWidth - (leftW + rightW);
                fillHeight = fillHeight - (topW + bottomW);
            }
            if (r7.shadow) {
                fillWidth = fillWidth - shadow;
                fillHeight = fillHeight - shadow;
            }
            Color patternColor = CCUtil.getColorPropertyByName(field,
            "PatternColor");
            drawPattern(new Box(fillX, fillY, fillWidth, fillHeight),
                    patternColor, pattern);

        }
    }

    /**
     * No fill color is passed, so no border is skipped for matching the background, and the shadow
     * uses the field's shadow color and the shadow constant.
     */
    void drawFieldBorders(ExportRectFromV7 r7, Box box) {
        boolean shadow = r7.shadow;
        drawBorders(box, null, r7.borderColor, r7.borderWidth, r7.dashPattern,
                shadow, shadow, shadow, shadow, r7.shadowColor, this.shadow);
    }

    /**
     * Builds the border, shadow, background and pattern settings of a field and caches them per
     * template unless any of the listed properties is set by a formula. One BorderWidth and one
     * BorderColor apply to all four sides, and the sum of the four line types tells later code
     * whether any border exists.
     */
    private ExportRectFromV7 fieldRect(DSField field) {
        DSTemplatible template = field.getTemplate();
        Object obj = templateRects.get(template);
        if (obj != null)
            return (ExportRectFromV7) obj;
        else {
            int index = 4;
            int[] dashPattern = new int[index];
            int sumBorderType = 0;
            while (--index >= 0) {
                dashPattern[index] = CCUtil.getIntPropertyByName(field,
                        BORDERLINENAME[index]);
                sumBorderType += dashPattern[index];
            }
            boolean shadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
            float borderWidth = convertUnitToPoint(CCUtil.getIntPropertyByName(
                    field, "BorderWidth"));
            Color borderColor = CCUtil.getColorPropertyByName(field,
            "BorderColor");
            Color shadowColor = CCUtil.getColorPropertyByName(field,
            "ShadowColor");
            Color backColor = CCUtil.getColorPropertyByName(field, "Background");
            int pattern = CCUtil.getIntPropertyByName(field, "PatternStyle");
            boolean filled = CCUtil.getBooleanPropertyByName(field,
            "EnableHyperlinkOnPDF");
            ExportRectFromV7 r7 = new ExportRectFromV7(backColor, borderWidth,
                    dashPattern, borderColor, sumBorderType, pattern);
            r7.setShadow(shadow, shadowColor);
            r7.filled = filled;
            if (!CCUtil.isChangeByFormularProperty(field, "TopLine")
                    && !CCUtil.isChangeByFormularProperty(field, "LeftLine")
                    && !CCUtil.isChangeByFormularProperty(field, "BottomLine")
                    && !CCUtil.isChangeByFormularProperty(field, "RightLine")
                    && !CCUtil.isChangeByFormularProperty(field, "Shadow")
                    && !CCUtil.isChangeByFormularProperty(field, "BorderColor")
                    && !CCUtil.isChangeByFormularProperty(field, "BorderWidth")
                    && !CCUtil.isChangeByFormularProperty(field, "ShadowColor")
                    && !CCUtil.isChangeByFormularProperty(field, "Background")
                    && !CCUtil.isChangeByFormularProperty(field, "EnableHyperlinkOnPDF"))
                templateRects.put(template, r7);
            return r7;
        }
    }

    /**
     * Text renders are drawn line by line and image renders from the image engine; bar codes and
     * all other renders go through paintRender. Only text uses the box.
     */
    private void writeRender(Render render, int offX, Box box)
    throws IOException, DocumentException {
        if (render instanceof RenderText) {
            writeText((RenderText) render, box);
        }
        else if (render instanceof RenderImage) {
            writeImageRender(render, offX);
        } else if (render instanceof RenderBarCode) {
            writeBarCode((RenderBarCode) render, offX);
        } else {
            paintRender(render, offX);
        }
    }

    /**
     * The box is moved 0.75 points right and 0.5 points down and shrunk by the same amounts, so
     * its right and bottom edges stay put.
     */
    private void paintRender(Render render, int offX) {
        Box rect = renderBox(render, (Offset) offsets.peek(), offX);
        rect.x = (float) (rect.x + 0.75);
        rect.y = (float) (rect.y + 0.5);
        rect.width = (float) (rect.width - 0.75);
        rect.height = (float) (rect.height - 0.5);
        if (!simPrintMode) {
            ImageInfo imageInfo = imageEngine.getImage(compressImages, true,
                    render);
            if (imageInfo != null) {
                Image image = imageInfo.getImage();
                if (image == null)
                    return;
                // image buttons and ranks keep the image's own size and position
                if (render instanceof RenderImageButton
                        || render instanceof RenderRank) {
                    int imgX = imageInfo.getX(), imgY = imageInfo.getY();
                    int imgWidth = imageInfo.getWidth(), imgHeight = imageInfo
                    .getHeight();
                    int orgWidth = Unit.convertTwoRes(imgWidth,
                            savedResolution, 72);
                    int orgHeight = Unit.convertTwoRes(imgHeight,
                            savedResolution, 72);
                    imgX = Unit.convertUnitToPixel(imgX, 72);
                    imgY = Unit.convertUnitToPixel(imgY, 72);
                    orgWidth = Unit.convertUnitToPixel(orgWidth);
                    orgHeight = Unit.convertUnitToPixel(orgHeight);
                    drawResultImage(render.getParent(), image, rect.x + imgX,
                            rect.y + imgY, orgWidth, orgHeight);
                } else
                    drawResultImage(render.getParent(), image, rect.x, rect.y,
                            rect.width, rect.height);
            }
        } else {
            // In simulated-print mode the render paints itself into a vector graphics surface that
            // is at least page size, using the same scale and translation as writeMap.
            Rectangle rdbox = new Rectangle(Unit.convertUnitToPixel(render
                    .getWidth()), Unit.convertUnitToPixel(render.getHeight()));
            render.setPaintCalledByField(false);
            Graphics2D g = writer
            .getGraphics(pageWidthPx > rdbox.width ? (float) pageWidthPx
                    : rdbox.width, pageHeightPx > rdbox.height ? (float) pageHeightPx
                    : rdbox.height);
            AffineTransform at = new AffineTransform();
            at.scale(72f / Unit.getResolution(), 72f / Unit.getResolution());
            at.translate(rect.x * Unit.getResolution() / 72f, rect.y
                    * Unit.getResolution() / 72f);
            g.setTransform(at);
            render.paint(g);
            g.dispose();
        }
    }

    private void writeBarCode(RenderBarCode render, int offX) {
        paintRender(render, offX);
    }

    /**
     * Draws a render's image inside the render's box at the position and size reported by the
     * image engine; nothing is drawn when the engine gives no image.
     */
    private void writeImageRender(Render render, int offX) {
        Box box = renderBox(render, (Offset) offsets.peek(), offX);
        writer.saveState();
        ImageInfo imageInfo = imageEngine.getImage(compressImages, true, render);
        if (imageInfo != null) {
            Image image = imageInfo.getImage();
            int imgX = imageInfo.getX(), imgY = imageInfo.getY();
            int imgWidth = imageInfo.getWidth(), imgHeight = imageInfo
            .getHeight();
            imgX = Unit.convertUnitToPixel(imgX, 72);
            imgY = Unit.convertUnitToPixel(imgY, 72);
            imgWidth = Unit.convertUnitToPixel(imgWidth, 72);
            imgHeight = Unit.convertUnitToPixel(imgHeight, 72);
            writer.clipRect(box.x, box.y, box.width, box.height);
            if (image != null) {
                drawResultImage(render.getParent(), image, box.x + imgX,
                        box.y + imgY, imgWidth, imgHeight);
            }
        }
        writer.restoreState();
    }

    /**
     * Draws each pre-broken line of a text render at its own position, relative to the offset
     * writeField pushed for the field. When the render has no lines or no positions, nothing is
     * drawn.
     */
    private void writeText(RenderText render, Box box) throws IOException,
    DocumentException {
        Offset offset = (Offset) offsets.peek();
        ExportTextStyle textStyle = fieldTextStyle(render.getParent());
        Vector vLines = render.getVLines();
        int[][] everyLinePos = render.getEveryLinePos();

        if (vLines == null || everyLinePos == null)
            return;

        for (int i = 0; i < vLines.size(); i++) {
            String drawStr = shapeText((String) vLines.get(i));
            float textX = convertUnitToPoint(everyLinePos[i][0]
                    + offset.dx)
                    + marginX;
            float textY = convertUnitToPoint(everyLinePos[i][1]
                    + offset.dy)
                    + marginY;
            ExportText expText = new ExportText(drawStr, textX, textY, textStyle);
            drawTextInBox(expText, box);
        }
    }

    /**
     * Builds a field's font and text style and caches it per template unless any of the listed
     * properties is set by a formula. Underline and strike-out both use the foreground color and
     * style 1, and the ascent is stored so drawTextInBox need not measure the font again.
     */
    private ExportTextStyle fieldTextStyle(DSField field) {
        DSTemplatible template = field.getTemplate();
        Object obj = templateTextStyles.get(template);
        if (obj != null)
            return (ExportTextStyle) obj;
        else {
            boolean strike = CCUtil.getBooleanPropertyByName(field,
            "StrikeOut");
            boolean under = CCUtil.getBooleanPropertyByName(field, "Underline");
            Color foreground = CCUtil.getColorPropertyByName(field,
            "Foreground");
            String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
            boolean embedded = isEmbeddedFont(fontFace);
            float fontSize = fontSizeToPoints(CCUtil.getIntPropertyByName(
                    field, "FontSize"));
            boolean tt = FontSets.isTrueType(fontFace);
            Font font = FontSets.getFont(fontFace, fontStyle(field, fontFace,
                    tt), fontSize);
            int ascent = PDFWriter.getFontMetrics(font).getAscent();
            int align = CCUtil.getIntPropertyByName(field,
            "HorizontalAlignment");
            ExportTextStyle exportTextStyle = new ExportTextStyle(foreground,
                    font, embedded);
            exportTextStyle.setUnderline(under, 1, foreground);
            exportTextStyle.setStrikethrough(strike, 1, foreground);
            exportTextStyle.setAlignment(align);
            exportTextStyle.setAscent(ascent);
            exportTextStyle.setIsTureType(tt);

            if (!CCUtil.isChangeByFormularProperty(field, "StrikeOut")
                    && !CCUtil.isChangeByFormularProperty(field, "Underline")
                    && !CCUtil.isChangeByFormularProperty(field, "Foreground")
                    && !CCUtil.isChangeByFormularProperty(field, "FontFace")
                    && !CCUtil.isChangeByFormularProperty(field, "Italic")
                    && !CCUtil.isChangeByFormularProperty(field, "Bold")
                    && !CCUtil.isChangeByFormularProperty(field, "FontSize"))
                templateTextStyles.put(template, exportTextStyle);
            return exportTextStyle;
        }
    }

    /**
     * Draws a chart at its box. The x offset is always 0, so only the offset stack sets the
     * horizontal position. In normal mode the chart is painted on a white image of its bounds, and
     * that image is then scaled into the box.
     */
    void writeChart(DSChartPlatform chart, int offY) {
        Offset offset = (Offset) offsets.peek();
        Box box = resultBox(chart, offset, 0, offY);
        Rectangle bound = chart.getBounds();
        if (!simPrintMode) {
            Image img = new BufferedImage(bound.width, bound.height,
                    BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, bound.width, bound.height);
            chart.paint(g);
            drawResultImage(chart, img, box.x, box.y, box.width, box.height);
        } else {
            Graphics2D g = writer
            .getGraphics(pageWidthPx > bound.width ? (float) pageWidthPx
                    : bound.width, pageHeightPx > bound.height ? (float) pageHeightPx
                    : bound.height);
            AffineTransform at = new AffineTransform();
            at.scale(72f / Unit.getResolution(), 72f / Unit.getResolution());
            at.translate(box.x * Unit.getResolution() / 72f, box.y
                    * Unit.getResolution() / 72f);
            g.setTransform(at);
            chart.paint(g);
            g.dispose();
        }
    }

    /**
     * Draws a text object: background, children, then borders, with the borders skipped where
     * their color equals the background. The object's own x and y are pushed before they are
     * converted, so the children see the parent's offset plus the object's position.
     */
    void writeTextObj(DSTextObj dsTextObj, int offX, int offY)
    throws IOException, DocumentException, JRStopEngineException {
        offX += 1;
        Offset offset = (Offset) offsets.peek();
        float x = dsTextObj.getX();
        float y = getYPos(dsTextObj, offY);
        float width = dsTextObj.getWidth();
        float height = dsTextObj.getHeight();

        offsets.push(new Offset(offset, (int) x, (int) y));
        x = convertUnitToPoint(x + offset.dx + offX) + marginX;
        y = convertUnitToPoint(y + offset.dy) + marginY;
        width = convertUnitToPoint(width);
        height = convertUnitToPoint(height);
        // From here on offY is the object's startYPos, which the children use as their parent
        // start.
        offY = dsTextObj.getStartYPos();
        boolean shadow = CCUtil.getBooleanPropertyByName(dsTextObj, "Shadow");
        Color background = CCUtil.getColorPropertyByName(dsTextObj,
        "Background");
        if (background != null) {
            if (shadow)
                this.writer.fillRect(x, y, width - this.shadow, height
                        - this.shadow, background);
            else {
                this.writer.fillRect(x, y, width, height, background);
            }
        }

        Vector children = dsTextObj.getChildren();
        int size = children.size(), i = -1;
        while (--size >= 0) {
            this.writeObject((JRObjectResult) children.elementAt(size), offX, offY);
        }
        int sumBorderType = 0, index = 4;
        int[] dashPattern = new int[index];
        while (--index >= 0) {
            dashPattern[index] = CCUtil.getIntPropertyByName(dsTextObj,
                    BORDERLINENAME[index]);
            sumBorderType += dashPattern[index];
        }
        Box box = new Box(x, y, width, height);
        if (sumBorderType > 0) {
            float borderWidth = convertUnitToPoint(CCUtil
                    .getIntPropertyByName(dsTextObj, "BorderWidth"));
            Color borderColor = CCUtil.getColorPropertyByName(dsTextObj,
            "BorderColor");
            if (shadow) {
                Color shadowColor = CCUtil.getColorPropertyByName(dsTextObj,
                "ShadowColor");
                drawBorders(box, background, borderColor, borderWidth,
                        dashPattern, shadow, shadow, shadow, shadow,
                        shadowColor, this.shadow);
            } else
                drawBorders(box, background, borderColor, borderWidth,
                        dashPattern, false, false, false, false, null,
                        this.shadow);
        } else if (shadow) {
            Color shadowColor = CCUtil.getColorPropertyByName(dsTextObj,
            "ShadowColor");
            drawBorders(box, background, null, 0, null, shadow, shadow, shadow,
                    shadow, shadowColor, this.shadow);
        } else
            drawBorders(box, background, null, 0, null, false, false, false,
                    false, null, this.shadow);
        offsets.pop();
    }

    /**
     * Draws a crosstab: background, cell fills and cell borders, then every child field. The
     * children are cast to DSField, so a crosstab must contain only fields.
     */
    void writeCrossTab(DSCrossTab dsCrossTab, int offX, int offY)
    throws IOException, DocumentException, JRStopEngineException {
        Box tableBg = drawBackground(dsCrossTab, offX, offY);
        offX += 1;
        Offset offset = new Offset((Offset) offsets.peek(), dsCrossTab.getX(),
                getYPos(dsCrossTab, offY));
        offsets.push(offset);
        boolean showCrossBdr = CCUtil.getBooleanPropertyByName(dsCrossTab,
        "Hasborder");
        Color crossBorderColor = CCUtil.getColorPropertyByName(dsCrossTab,
        "BorderColor");

        offY = dsCrossTab.getStartYPos();
        GridBoxes boxes = new GridBoxes();
        CTGridInfo grid;
        GridBox gBox;
        Vector gridInfo = dsCrossTab.getGridInfos();
        int index1 = -1, index2 = -1, rowSize, columnSize;
        float x, y, w, h;
        columnSize = gridInfo.size();
        while (--columnSize >= 0) {
            Vector column = (Vector) gridInfo.elementAt(columnSize);
            rowSize = column.size();
            while (--rowSize >= 0) {
                grid = (CTGridInfo) column.elementAt(rowSize);
                // The top-left cell is skipped when it has no children.
                if (columnSize == 0 && rowSize == 0
                        && grid.getChildren().size() == 0)
                    continue;
                x = convertUnitToPoint(grid.bgRect.x
                        + offset.dx);
                y = convertUnitToPoint(grid.bgRect.y
                        - offY + offset.dy);
                // Width and height are the converted right and bottom edges minus the converted
                // left and top, so neighbouring cells meet at exactly the same point value.
                w = convertUnitToPoint(grid.bgRect.x
                        + offset.dx + grid.bgRect.width) - x;
                h = convertUnitToPoint(grid.bgRect.y
                        - offY + offset.dy
                        + grid.bgRect.height) - y;
                // A cell is only queued when it has a fill or the crosstab shows borders.
                if (!showCrossBdr && grid.fillColor == null)
                    continue;
                boxes.add(new GridBox(x + marginX, y + marginY, w, h,
                        grid.fillColor));
            }
        }
        Enumeration en = boxes.byTop.elements();
        while (en.hasMoreElements()) {
            Vector vec = (Vector) en.nextElement();
            index1 = vec.size();
            while (--index1 >= 0) {
                gBox = (GridBox) vec.elementAt(index1);
                int lineWidth = 1;
                if (gBox.color != null)
                    this.writer.fillRect(gBox.left, lineWidth
                            / 2.0F + gBox.top, gBox.right, gBox.bottom, gBox.color);
                // A cell border is drawn only when it differs in color from the cell's fill.
                if (crossBorderColor != null
                        && !crossBorderColor.equals(gBox.color)) {
                    this.writer.drawRect(gBox.left, lineWidth
                            / 2.0F + gBox.top, gBox.right, gBox.bottom
                            - lineWidth / 2.0F, lineWidth, 1, crossBorderColor);
                }
            }
        }

        Vector children = dsCrossTab.getChildren();
        index1 = children.size();
        while (--index1 >= 0) {
            DSField field = (DSField) children.elementAt(index1);
            writeField(field, offX, offY, null);
        }
        offsets.pop();
    }

    /**
     * Draws a picture stored in a database column. The data is decoded by its media type, or by
     * its first bytes when the type is 2. Types 4 and 0 go straight to the toolkit, type 1 through
     * BitmapReader, and any other type draws no image, though the borders are still drawn.
     */
    void writeBitmap(DSPicture bitmap, int offX, int offY) {
        offX += 1;
        Box box = resultBox(bitmap, (Offset) offsets.peek(), offX, offY);
        Box rect = new Box(box.x, box.y, box.width, box.height);
        int borderWidth = Unit.convertUnitToPixel(CCUtil
                .getIntPropertyByName(bitmap, "BorderWidth"), 72);
        boolean shadow = CCUtil.getBooleanPropertyByName(bitmap, "Shadow");
        int index = 4, sumBorderType = 0;
        int[] dashPattern = new int[index];
        while (--index >= 0) {
            dashPattern[index] = CCUtil.getIntPropertyByName(bitmap,
                    BORDERLINENAME[index]);
            sumBorderType += dashPattern[index];
        }
        DbBinary dbBinary = CCUtil.getDbBinaryPropertyByName(bitmap,
        "ColumnName");
        if (!dbBinary.isNull()) {
            byte[] binary = dbBinary.get();
            int type = ((Integer) bitmap.getPropertyByName("MediaType")
                    .getObject()).intValue();
            if (binary != null) {
                // detect BMP, GIF and JPEG data by their signatures
                if (type == 2) {
                    if (binary[0] == 66 && binary[1] == 77)
                        type = 1;
                    else if (binary[0] == 71 && binary[1] == 73 && binary[2] == 70)
                        type = 4;
                    else if (binary[0] == -1 && binary[1] == -40 && binary[2] == -1
                            && binary[3] == -32)
                        type = 0;
                }
                if (type != 4 && type != 0) {
                    if (type == 1) {
                        DataInputStream pStream = new DataInputStream(
                                new ByteArrayInputStream(binary));
                        BitmapReader reader = BitmapReader.loadFromBMP(pStream);
                        if (reader != null) {
                            Image image = PDFWriter.toolkit.createImage(reader
                                    .getMemImgSrc());
                            ExportUtil.waitImage(image);
                            // With any border, the image is inset by the border width on each
                            // side: a 100 by 50 box with a border of 2 gets the image at +2, +2,
                            // sized 96 by 46, less the shadow width when there is a shadow.
                            if (sumBorderType > 0) {
                                rect.x += borderWidth;
                                rect.y += borderWidth;
                                rect.width -= 2 * borderWidth;
                                rect.height -= 2 * borderWidth;
                            }
                            drawResultImage(bitmap, image, rect.x, rect.y,
                                    (shadow ? rect.width - this.shadow : rect.width),
                                    (shadow ? rect.height - this.shadow
                                            : rect.height));
                        }
                    }
                } else {
                    Image image = PDFWriter.toolkit.createImage(binary);
                    if (sumBorderType > 0) {
                        rect.x += borderWidth;
                        rect.y += borderWidth;
                        rect.width -= 2 * borderWidth;
                        rect.height -= 2 * borderWidth;
                    }
                    drawResultImage(bitmap, image, rect.x, rect.y,
                            (shadow ? rect.width - this.shadow : rect.width),
                            (shadow ? rect.height - this.shadow : rect.height));
                }
            }
        }
        if (sumBorderType > 0)
        {
            Color boderColor = CCUtil.getColorPropertyByName(bitmap,
            "BorderColor");
            if (shadow) {
                Color shadowColor = CCUtil.getColorPropertyByName(bitmap,
                "ShadowColor");
                drawBorders(box, null, boderColor, borderWidth, dashPattern,
                        shadow, shadow, shadow, shadow, shadowColor, this.shadow);
            } else
                drawBorders(box, null, boderColor, borderWidth, dashPattern,
                        false, false, false, false, null, this.shadow);
        } else if (shadow) {
            Color shadowColor = CCUtil.getColorPropertyByName(bitmap,
            "ShadowColor");
            drawBorders(box, null, null, 0, null, shadow, shadow, shadow,
                    shadow, shadowColor, this.shadow);
        } else
            drawBorders(box, null, null, 0, null, false, false, false, false,
                    null, this.shadow);
    }

    /**
     * Draws a user-defined object by loading its render class named in UDORenderName. If that
     * class cannot be found, created or accessed, nothing is drawn and no error is raised; the
     * saved graphics state is still restored.
     */
    void writeUdo(JRVisiableResult udo, int offX)
    throws IOException, DocumentException {
        Box rect = resultBox(udo, (Offset) offsets.peek(), offX, 0);
        writer.saveState();
        writer.clipRect(rect.x, rect.y, rect.width, rect.height);
        JRObjectRender udoRender;
        try {
            udoRender = (JRObjectRender) DynamicClassManager.getInstance()
            .getClass(
                    (String) udo.getPropertyByName("UDORenderName").getObject())
                    .newInstance();
            if (udoRender != null) {
                udoRender.setProperty(udo);
                if (udo instanceof JHyperLinkRslt) {
                    Image image = (Image) udo.getPropertyByName("displayImage")
                    .getObject();
                    // A hyperlink without an image is drawn as its pre-laid-out lines, each
                    // underlined in its text color, over an optional background.
                    if (image == null) {
                        ExportTextStyle exportTextStyle = udoTextStyle(udo);
                        exportTextStyle.setUnderline(true, 1,
                                exportTextStyle.color);
                        Box box = new Box(rect.x, rect.y, rect.width,
                                rect.height);
                        Color background = (Color) udo.getPropertyByName(
                        "background").getObject();
                        if (background != null)
                            writer.fillRect(rect.x, rect.y, rect.width,
                                    rect.height, background);
                        List v = ((JHyperLinkRslt) udo).getLines();
                        for (int index = 0; index < v.size(); index++) {
                            float textX = box.x
                            + convertUnitToPoint(((JHyperlinkLineInfo) v
                                    .get(index)).getX());
                            float textY = box.y
                            + convertUnitToPoint(((JHyperlinkLineInfo) v
                                    .get(index)).getY());
                            String drawStr = ((JHyperlinkLineInfo) v.get(index))
                            .getLine();
                            ExportText expText = new ExportText(drawStr, textX,
                                    textY, exportTextStyle);
                            drawText(expText);
                        }
                    } else {
                        if (image != null)
                            drawResultImage(udo, image, rect.x, rect.y,
                                    rect.width, rect.height);
                    }
                    // The link is drawn when EnableHyperlinkOnPDF is absent or true, and always
                    // points to the first hyperlink; any failure here is only logged.
                    try {
                        boolean filled = true;
                        if (udo.getPropertyByName("EnableHyperlinkOnPDF") != null)
                            filled = CCUtil.getBooleanPropertyByName(udo,
                            "EnableHyperlinkOnPDF");
                        if (filled)
                            writer.drawURLLink(((HtmlGeneratable) udo)
                                    .getHyperLinks()[0], rect.x, rect.y,
                                    rect.width, rect.height);
                    } catch (Exception ex) {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2401005, ex);
                    }
                } else {
                    // Any other object is painted as an AWT component into an image the size of
                    // its bounds. With compressed images the image is ARGB and left transparent;
                    // otherwise it is RGB filled with white first.
                    Rectangle r = udo.getBounds();
                    ((Component) udoRender).setBounds(r);
                    Image image;
                    if (this.compressImages) {
                        image = new BufferedImage(r.width, r.height,
                                BufferedImage.TYPE_INT_ARGB);
                    } else
                        image = new BufferedImage(r.width, r.height,
                                BufferedImage.TYPE_INT_RGB);
                    Graphics g = image.getGraphics();
                    if (!this.compressImages) {
                        g.setColor(Color.WHITE);
                        g.fillRect(0, 0, r.width, r.height);
                    }
                    try {
                        g.setClip(0, 0, r.width, r.height);
                        ((Component) udoRender).paint(g);
                    } finally {
                        g.dispose();
                    }
                    drawResultImage(udo, image, rect.x, rect.y, rect.width,
                            rect.height);
                }
            }
        } catch (ClassNotFoundException ex1) {
        } catch (InstantiationException ex1) {
        } catch (IllegalAccessException ex1) {
        }
        writer.restoreState();
    }

    /**
     * Builds the text style of a hyperlink object from its own font properties. It shares
     * templateTextStyles with fieldTextStyle, so both are keyed by template, and it is not cached
     * when any of the listed properties is set by a formula.
     */
    private ExportTextStyle udoTextStyle(JRVisiableResult udo) {
        DSTemplatible template = udo.getTemplate();
        Object obj = templateTextStyles.get(template);
        if (obj != null)
            return (ExportTextStyle) obj;
        else {
            int textStyle = 0;
            float fontSize = fontSizeToPoints(((Integer) udo
                    .getPropertyByName("fontSize").getObject()).intValue());
            String fontFace = (String) udo.getPropertyByName("fontFace")
            .getObject();
            boolean tt = FontSets.isTrueType(fontFace);
            int ttStyle = trueTypeStyle(fontFace, tt);
            // style bits: 1 bold, 2 italic
            if (ttStyle != -1) {
                if ((ttStyle & 1) == 1)
                    textStyle |= 1;
                if ((ttStyle & 2) == 2)
                    textStyle |= 2;
            } else {
                if (((Boolean) udo.getPropertyByName("fontBold").getObject())
                        .booleanValue())
                    textStyle |= 1;
                if (((Boolean) udo.getPropertyByName("fontItalic").getObject())
                        .booleanValue())
                    textStyle |= 2;
            }

            Color foreground = (Color) udo.getPropertyByName("foreground")
            .getObject();
            Font font = FontSets.getFont(fontFace, textStyle, fontSize);
            boolean embedded = isEmbeddedFont(fontFace);
            ExportTextStyle exportTextStyle = new ExportTextStyle(foreground,
                    font, embedded);
            exportTextStyle.trueType = tt;
            if (!CCUtil.isChangeByFormularProperty(udo, "foreground")
                    && !CCUtil.isChangeByFormularProperty(udo, "fontFace")
                    && !CCUtil.isChangeByFormularProperty(udo, "fontItalic")
                    && !CCUtil.isChangeByFormularProperty(udo, "fontBold")
                    && !CCUtil.isChangeByFormularProperty(udo, "fontSize"))
                templateTextStyles.put(template, exportTextStyle);
            return exportTextStyle;
        }
    }

    // shape types: 18 arc, 19 oval, 20 round rectangle, 22 line, 23 rectangle
    void writeShape(DSShape shape, int offX) {
        DSShapeRegion shapeRegion = new DSShapeRegion(shape, false);
        Rectangle shapeRect = shapeRegion.getShapeRegion();
        if (shapeRect == null)
            return;
        Offset offset = (Offset) offsets.elementAt(0);
        float x = convertUnitToPoint(shapeRect.x
                + offset.dx + offX)
                + marginX;
        float y = convertUnitToPoint(shapeRect.y
                + offset.dy)
                + marginY;

        float width, height;
        Color borderColor = null;
        Color fillingColor = null;
        int lineStyle = 0;
        int lineWidth = 0;
        int lineStartAngle = 0;
        int lineArcAngle = 0;
        int pattern = shape.getObjectType();
        // Lines keep their full size and only queue an outline from x, y to the end point x +
        // width, y + height.
        if (pattern == 22) {
            borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
            lineWidth = CCUtil.getIntPropertyByName(shape, "LineWidth");
            lineWidth = Unit.convertUnitToPixel(lineWidth, 72);
            lineStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
            width = convertUnitToPoint(shapeRect.width);
            height = convertUnitToPoint(shapeRect.height);
        } else {
            borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
            fillingColor = CCUtil.getColorPropertyByName(shape, "Background");
            lineStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
            lineWidth = CCUtil.getIntPropertyByName(shape, "BorderWidth");
            lineWidth = Unit.convertUnitToPixel(lineWidth, 72);
            // With a visible border and a fill, the fill shrinks by the line width and moves by
            // half of it, so it sits inside the stroke: a width of 3 moves x and y by 1 and takes
            // 3 off each size.
            if (lineWidth > 0 && lineStyle != 0) {
                if (fillingColor != null) {
                    height = convertUnitToPoint(shapeRect.height)
                    - lineWidth;
                    width = convertUnitToPoint(shapeRect.width)
                    - lineWidth;
                    x += lineWidth >> 1;
                    y += lineWidth >> 1;
                } else {
                    height = convertUnitToPoint(shapeRect.height);
                    width = convertUnitToPoint(shapeRect.width);
                }
            } else {
                height = convertUnitToPoint(shapeRect.height);
                width = convertUnitToPoint(shapeRect.width);
            }
        }
        // drawGeoBorder reads the first four values as position and size (the end point for
        // lines), then the line width and style, and the last three as the corner radius and the
        // arc's start and extent.
        if (pattern == 22)
            geoBorders.addElement(new GeoBdrInfo(x, y, x + width, y + height,
                    pattern, borderColor, lineWidth, lineStyle, -1, -1, -1));
        else if (pattern == 23) {
            if (fillingColor != null) {
                this.writer.fillRect(x, y, width, height, fillingColor);
            }

            // An outline is skipped when the line style is 0, there is no border color, or the
            // border color equals the fill.
            if (!(lineStyle == 0 || borderColor == null || borderColor
                    .equals(fillingColor)))
                geoBorders.addElement(new GeoBdrInfo(x, y, width, height,
                        pattern, borderColor, lineWidth, lineStyle, -1, -1, -1));
        } else if (pattern == 20) {
            int arcRadius = Unit.convertUnitToPixel(CCUtil
                    .getIntPropertyByName(shape, "CornerFactor"));
            if (fillingColor != null) {
                this.writer.fillRoundRect(x, y, width, height, arcRadius,
                        arcRadius, fillingColor);
            }
            if (!(lineStyle == 0 || borderColor == null || borderColor
                    .equals(fillingColor)))
                geoBorders.addElement(new GeoBdrInfo(x, y, width, height,
                        pattern, borderColor, lineWidth, lineStyle, arcRadius,
                        -1, -1));
        } else if (pattern == 19) {
            if (fillingColor != null) {
                this.writer.fillOval(x, y, width, height, fillingColor);
            }
            if (!(lineStyle == 0 || borderColor == null || borderColor
                    .equals(fillingColor)))
                geoBorders.addElement(new GeoBdrInfo(x, y, width, height,
                        pattern, borderColor, lineWidth, lineStyle, -1, -1, -1));

        } else if (pattern == 18) {
            lineStartAngle = CCUtil.getIntPropertyByName(shape, "StartAngle");
            lineArcAngle = CCUtil.getIntPropertyByName(shape, "ArcAngle");
            if (fillingColor != null) {
                this.writer.fillArc(x, y, width, height, lineStartAngle,
                        lineArcAngle, fillingColor);
            }
            if (!(lineStyle == 0 || borderColor == null || borderColor
                    .equals(fillingColor)))
                geoBorders.addElement(new GeoBdrInfo(x, y, width, height,
                        pattern, borderColor, lineWidth, lineStyle, -1,
                        lineStartAngle, lineArcAngle));
        }
    }

    /**
     * Writes each recorded drill-down page into its own one-page file and adds its name to
     * fileNames after the main file. mainDocument is turned off first, so no new drill names or
     * URL links are produced. drillSectionY starts at 0 for each file, which stacks the sections
     * from the top and also lets invisible objects be drawn.
     */
    private void writeDrillDownPages(Stack fileNames, Color bg)
    throws IOException, DocumentException, JRStopEngineException {
        if (this.parameter.hasDrill() && drillFileNames.size() > 0) {
            mainDocument = false;
            for (int i = 0; i < drillFileNames.size(); i++) {
                drillSectionY = 0;
                String name = (String) drillFileNames.elementAt(i);
                DSPage drillPage = (DSPage) drillPages.get(name);
                setupPage(drillPage);
                startFile(name);
                writer
                .open(new Dimension(pageWidthPx, pageHeightPx), bg);
                this.writePage(drillPage);
                writer.dispose();
                fileNames.push(name);
                drillSectionY = -1;
            }
        }
    }

    /**
     * Adds the table of contents as the document outline when requested, then closes the writer.
     * The Java version is read from the first three characters of java.version: "1.8.0" gives 1.8
     * and "17" gives 17, both above 1.29.
     */
    private void finishDocument() throws NumberFormatException {
        if (this.parameter.hasToc()) {
            String javaVersion = System.getProperty("java.version");
            float version = Float.valueOf(
                    javaVersion.substring(0, Math.min(3, javaVersion.length())))
                    .floatValue();
            if (version > 1.29F) {
                DSTOC toc = this._commu.getDSTOC();
                if (toc != null) {
                    this.writer.addOutline(toc.getTOCNode());
                }
            } else if (JRLog.isTrace(3))
                JRLog.trace(3, 3401003);
        }
        if (writer != null)
            writer.dispose();
    }

    int startIndex = 0;
    int udoType = 4096;
    int offsetX = 0;
    int offsetY = 0;

    /**
     * The test is case-sensitive, so "a.PDF" becomes "a.PDF.pdf".
     */
    String ensurePdfExtension(String filename) {
        if (filename.endsWith(".pdf"))
            return filename;
        return filename + ".pdf";
    }

    /**
     * Replaces each character that is not allowed in file names, and the round brackets, with '-':
     * "A/B (1)" becomes "A-B -1-". replace keeps the length, so the loop bound stays valid.
     */
    String sanitizeFileName(String filename) {
        int len = filename.length();
        for(int i = 0; i < len; i++) {
            char c = filename.charAt(i);
            if("\\/:*?\"<>|()".indexOf(c) != -1) {
                filename = filename.replace(c, '-');
            }
        }
        return filename;
    }

    /**
     * Each file gets a new PdfExt, and drawText takes its base fonts from it, so fonts belong to
     * the file that uses them.
     */
    private void startFile(String fileName) throws IOException,
            DocumentException {
        pdfExt = new PdfExt();
        writer = new PDFWriter(pdfExt, fileName, parameter);
        writer.setEncoding(_commu.getEncoding());
    }

    /**
     * Drops the last four characters of name, expected to be ".pdf", and appends temp and ".pdf".
     */
    static String tempFileName(String name, String temp) {
        String pre = name.substring(0, name.length() - 4);
        return pre + temp + ".pdf";
    }

    /**
     * Clamps the page and printable sizes to LIMITEDBOUND in the rectangles returned by the page,
     * then works out the margins and the page size in points.
     */
    private void setupPage(DSPage page) {
        Rectangle pageArea = page.getPageArea();
        printableArea = page.getPrintableArea();
        pageArea.width = pageArea.width <= LIMITEDBOUND ? pageArea.width
                : LIMITEDBOUND;
        pageArea.height = pageArea.height <= LIMITEDBOUND ? pageArea.height
                : LIMITEDBOUND;

        printableArea.width = printableArea.width <= LIMITEDBOUND ? printableArea.width
                : LIMITEDBOUND;
        printableArea.height = printableArea.height <= LIMITEDBOUND ? printableArea.height
                : LIMITEDBOUND;

        if (!parameter.noMargin()) {
            marginX = Unit.convertUnitToPixel(printableArea.x, 72);
            marginY = Unit.convertUnitToPixel(printableArea.y, 72);
        }
        pageWidthPx = Unit.convertUnitToPixel(pageArea.width, 72);
        pageHeightPx = Unit.convertUnitToPixel(pageArea.height, 72);
    }

    // object types 515 and 518 are the group sections that start drill-down files
    private String groupKey(DSSection section, String fn) {
        String drillName = null;
        if (section.getObjectType() == 515
                || section.getObjectType() == 518) {
            if (section.groupLevel < lastGroupLevel) {
                int pos = -1;
                for (int i = 0; i < section.groupLevel; i++)
                    pos = groupPath.indexOf(FILENAME_SEPARATE, pos + 1);
                groupPath = (pos > 0 ? groupPath.substring(0, pos) : "");
            } else if (section.groupLevel == lastGroupLevel) {
                groupPath = groupPath.substring(0, groupPath
                        .lastIndexOf(FILENAME_SEPARATE));
            }
            // A null group value is written as "NULL"; only the key is made safe for file names,
            // not the prefix fn.
            String key = (section.groupValue == null ? groupPath
                    + '_' + "NULL" : groupPath + '_'
                    + section.groupValue.toString());
            groupPath = (key);
            lastGroupLevel = section.groupLevel;
            drillName = fn + sanitizeFileName(key);
        }
        return drillName;
    }

    /**
     * Returns a drill-down file name for a groupable database field in a group section of the main
     * document written to a file, and records the page for that file. Otherwise it returns null.
     */
    private String drillDownName(DSField field) throws JRStopEngineException {
        String legalName = null;
        if (this.parameter.hasDrill() && this.mainDocument && outputFileName != null) {
            DSSection section = field.getSection();
            if (section != null) {
                int type = section.getObjectType();
                if (type == 515
                        || type == 518) {
                    if (isGroupableField(field)) {
                        legalName = groupKey(section, outputFileName
                                .substring(0, outputFileName.length() - 4));
                        if (legalName != null) {
                            legalName = ensurePdfExtension(legalName);
                            drillFileNames.addElement(legalName);
                            // The page number, record, template and branch index of the section
                            // select which drill-down page the communicator builds; it is stored
                            // under the file name for writeDrillDownPages.
                            DSPage drillPage = _commu
                                    .getDrillDownPage(section.getDataStream()
                                            .getSubIndex(), pageNum, section
                                            .getRecordIndex(), section
                                            .getTemplateIndex(),
                                            ((Integer) section.getTemplate()
                                                    .getPropertyByName(
                                                            "BranchIdx")
                                                    .getObject()).intValue(),
                                            section);
                            drillPages.put(legalName, drillPage);
                        }
                    }
                }
            }
        }
        return legalName;
    }

    /**
     * Follows reference results (type 8192) until it reaches one that is not a reference, so the
     * real object is drawn in place of the reference.
     */
    private JRObjectResult resolveReference(JRObjectResult origin) {
        JRObjectResult reference = origin;
        int type = reference.getObjectType();
        while (type == 8192) {
            reference = ((DSReference) reference).getRefData();
            type = reference.getObjectType();
        }
        return reference;
    }

    /**
     * Only database fields (type 258) can be groupable, and for them the column description
     * decides.
     */
    private boolean isGroupableField(DSField field) {
        boolean groupable = false;
        if (field.getObjectType() == 258)
            groupable = ((DSDBField) field).getValue().getColDesc()
                    .isGroupable();
        return groupable;
    }

    /**
     * Also sets arabicText as a side effect; "iw" is the language code Java uses for Hebrew.
     */
    private boolean checkBidiLocale() {
        arabicText = _commu.getLocale().getLanguage().equals(
                new Locale("ar", "", "").getLanguage());
        return arabicText
                || _commu.getLocale().getLanguage().equals(
                        new Locale("iw", "", "").getLanguage());
    }

    /**
     * A link to a page of a linked report wins. Otherwise a URL link is drawn only for a result
     * with no linked report while the main document is being written, and only when the current
     * communicator returns a URL for the result's link condition.
     */
    private void drawLinks(JRObjectResult dsResult, Box rect)
    throws JRStopEngineException {
        int localIndex;
        if (pageEnumeration != null) {
            localIndex = getLinkedPageIndex(pageEnumeration
                    .getCurrentCommunicator(), dsResult);
        } else
            localIndex = -1;
        if (localIndex != -1) { // link to a page of a linked report
            writer.drawLocalLink(localIndex, rect.x, rect.y, rect.width,
                    rect.height);
        } else if (dsResult.getLinkComm() == -1 && mainDocument) // Url
        {
            String url = pageEnumeration == null ? null : pageEnumeration
                    .getCurrentCommunicator().getLinkedInfo(
                            dsResult.getLinkCondition());
            if (url != null)
                writer.drawURLLink(url, rect.x, rect.y, rect.width,
                        rect.height);
        }
    }

    /**
     * Only faces starting with "*" can be embedded, and only when their name appears in
     * embeddedFonts: "*F1" is embedded when the list is "*F1; *F2".
     */
    private boolean isEmbeddedFont(String fontFace) {
        boolean embedded = false;
        if (embeddedFonts.length() > 0 && fontFace.startsWith("*")) {
            embedded = embeddedFonts.indexOf(fontFace) > -1;
        }
        return embedded;
    }

    /**
     * Maps paragraph underline styles 1 to 16 to writer line styles; 2 becomes 5, which drawText
     * draws as a double line. Any other style, and any result that is not paragraph text, gets 0.
     */
    private int underlineStyle(JRObjectResult dsText, int style) {
        if (dsText instanceof DSParagraphText) {
            switch (style) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
                return 6;
            case 4:
                return 3;
            case 5:
                return 9;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 4;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            case 14:
                return 15;
            case 15:
                return 16;
            case 16:
                return 17;
            default:
                break;
            }
        }
        return 0;
    }

    /**
     * Reorders text for right-to-left display. A string without Arabic or Hebrew letters is
     * returned unchanged. Otherwise the reversed string is scanned: right-to-left letters,
     * mirrored characters and punctuation are emitted in place, while other runs are buffered and
     * reversed back. Letters R1 R2 followed by " 12" become "21 R2R1" when reversed and then "
     * 12R2R1".
     */
    private String shapeText(String str) {
        if (!bidiText)
            return str;
        int length = str.length();
        StringBuffer sb = new StringBuffer(length);
        StringBuffer lastBuf = new StringBuffer(length);
        String logRev = reverseBidi(str);
        if (logRev != null) {
            for (int i = 0; i < length; ++i) {
                char c = logRev.charAt(i);
                if (isArabicChar(c)) {
                    if (lastBuf.length() != 0) {
                        sb.append(lastBuf.reverse().toString());
                        lastBuf = new StringBuffer();
                    }
                    sb.append(c);
                } else {
                    // Mirrored brackets and similar characters replace the original, because
                    // reversal would otherwise leave them facing the wrong way.
                    char mirror = (char) this.mirrorChars.get(c);
                    if (mirror != 0) {
                        if (lastBuf.length() != 0) {
                            sb.append(lastBuf.reverse().toString());
                            lastBuf = new StringBuffer();
                        }
                        sb.append(mirror);
                    } else {
                        int type = Character.getType(c);
                        if (type == Character.DASH_PUNCTUATION
                                || type == Character.END_PUNCTUATION
                                || type == Character.OTHER_PUNCTUATION
                                || type == Character.PARAGRAPH_SEPARATOR) {
                            if (lastBuf.length() != 0) {
                                sb.append(lastBuf.reverse().toString());
                                lastBuf = new StringBuffer();
                            }
                            sb.append(c);
                        } else {
                            lastBuf.append(c);
                        }
                    }
                }
            }
            if (lastBuf.length() != 0)
                sb.append(lastBuf.reverse().toString());
            str = sb.toString();
            // Shaping runs after reordering, on the whole string, and only for Arabic.
            if (arabicText)
                str = arabicShaper.shape(str);
        }
        return str;
    }

    boolean isArabicChar(char c) {
        return isArabicRange(c) || isHebrewChar(c);
    }

    /**
     * The Arabic block is 0x0600 to 0x06FF and the Hebrew block 0x0590 to 0x05FF.
     */
    boolean isArabicRange(char c) {
        return c >= 0x0600 && c < 0x0700;
    }

    boolean isHebrewChar(char c) {
        return c >= 0x0590 && c < 0x0600;
    }

    /**
     * Returns the global page index of the page a result links to in a linked report, or -1 when
     * it has no linked report or that report has no page for the link condition.
     */
    int getLinkedPageIndex(Communicator currentComm, JRObjectResult result)
    throws JRStopEngineException {
        int commIndex = result.getLinkComm(), pageIndex = -1;
        if (commIndex != -1) {
            Communicator linkedComm = currentComm.getLinkedComm(commIndex);
            if (linkedComm != null) {
                int linkedPage = linkedComm.getLinkedPage(result.getLinkCondition());
                if (linkedPage >= 0) {
                    pageIndex = getLinkedPageNum(currentComm, commIndex,
                            linkedPage);
                }
            }
        }
        return pageIndex;
    }

    /**
     * Turns a page index inside a linked report into a global index by adding the page counts of
     * every communicator the tree iterator visits before the linked one. With a 10-page main
     * report visited first, page 2 of the next report becomes 12. If the linked report is never
     * met, the sum over all reports is returned.
     */
    int getLinkedPageNum(Communicator currentComm, int commIndex,
            int pageIndex) {
        if (commIndex != -1 || pageIndex != -1) {
            TreeIterater iter = new TreeIterater(new CommNode(_commu), false);
            Communicator linkedComm = currentComm.getLinkedComm(commIndex);
            CommNode node;
            Communicator comm;
            while ((node = (CommNode) iter.next()) != null) {
                comm = node.getComm();
                if (comm == linkedComm)
                    return pageIndex;
                pageIndex += comm.getPageNum();
            }
        }
        return pageIndex;
    }

    /**
     * Reverses the characters by swapping them from both ends toward the middle and returns the
     * result only when a swapped character is Arabic or Hebrew, otherwise null. For 5 characters,
     * index 1 swaps with 3 and 0 with 4, and index 2 stays. A string of one character returns
     * null.
     */
    String reverseBidi(String str) {
        char[] s = str.toCharArray();
        int length = s.length - 1;
        boolean containsArabic = false;
        int halfLength = (length - 1) >> 1;
        for (; halfLength >= 0; halfLength--) {
            char temporalChar = s[halfLength];
            s[halfLength] = s[length - halfLength];
            s[length - halfLength] = temporalChar;
            if (!containsArabic)
                containsArabic = isArabicChar(s[halfLength])
                        || isArabicChar(s[length - halfLength]);
        }
        if (containsArabic) {
            str = new String(s);
        } else
            str = null;
        return str;
    }

    private void drawPattern(Box box, Color lineColor, int pattern) {
        if (lineColor != null) {
            switch (pattern) {
            case 1:
                drawSlantLines(box, 2, lineColor);
                break;
            case 2:
                drawGridLines(box, 6, 1, lineColor);
                break;
            case 3:
                drawGridLines(box, 6, 2, lineColor);
                break;
            case 4:
                drawGridLines(box, 6, 3, lineColor);
                break;
            case 5:
                drawSlantLines(box, 6, lineColor);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Fills the box with parallel 45 degree lines running from upper right to lower left, space
     * points apart. The lines start on the top edge and end on the left edge, then either run from
     * the top edge to the bottom edge (wide boxes) or from the right edge to the left edge (tall
     * boxes), and the last ones run from the right edge to the bottom edge.
     */
    private void drawSlantLines(Box box, int space, Color color) {
        float x = box.x;
        float left = x;
        float y = box.y;
        float top = y;
        float right = box.width + x;
        float bottom = box.height + y;
        this.writer.drawLine(x, y, x, y, 1.0F, 1, color);
        if (box.width > box.height) {
            for (; y + space < bottom; y += space) {
                this.writer.drawLine(x + space, top, left, y + space, 1.0F, 1,
                        color);
                x += space;
            }
            float endX = y + space - bottom + left;
            while (x + space < right) {
                this.writer.drawLine(x + space, top, endX, bottom, 1.0F, 1,
                        color);
                x += space;
                endX += space;
            }
            for (float startY = x + space - right + top; startY <= bottom; startY += space) {
                this.writer.drawLine(right, startY, endX, bottom, 1.0F, 1,
                        color);
                endX += space;
            }
        } else {
            while (x + space < right) {
                this.writer.drawLine(x + space, top, left, y + space, 1.0F, 1,
                        color);
                x += space;
                y += space;
            }
            float startY = x + space - right + top;
            while (y + space < bottom) {
                this.writer.drawLine(right, startY, left, y + space, 1.0F, 1,
                        color);
                y += space;
                startY += space;
            }
            float endX = y + space - bottom + left;
            while (endX <= right) {
                this.writer.drawLine(right, startY, endX, bottom, 1.0F, 1,
                        color);
                endX += space;
                startY += space;
            }
        }
    }

    /**
     * Direction bit 1 draws horizontal lines and bit 2 vertical ones, the first one space - 1 from
     * the edge: a box at y = 10 with height 20 and space 6 gets lines at y = 15, 21 and 27.
     */
    private void drawGridLines(Box box, int space, int direction, Color color) {
        float x1, y1, x2, y2;
        x1 = box.x;
        x2 = box.x + box.width;
        y1 = box.y;
        y2 = box.y + box.height;
        if ((direction & 1) != 0)
            for (float y = y1 + space - 1; y < y2 + 1; y += space)
                this.writer.drawLine(x1, y, x2, y, 1.0F, 1, color);
        if ((direction & 2) != 0)
            for (float x = x1 + space - 1; x < x2 + 1; x += space)
                this.writer.drawLine(x, y1, x, y2, 1.0F, 1, color);
    }

    /**
     * Fills a crosstab's background and returns its box in points for the caller.
     */
    private Box drawBackground(JRVisiableResult obj, int offX, int offY) {
        Offset offset = (Offset) offsets.peek();
        float x = convertUnitToPoint(obj.getX()
                + offset.dx + offX)
                + marginX;
        float y = convertUnitToPoint(
                getYPos(obj, offY) + offset.dy)
                + marginY;
        float width = convertUnitToPoint(obj.getWidth());
        float height = convertUnitToPoint(obj.getHeight());
        Color bg = CCUtil.getColorPropertyByName(obj, "Background");
        if (bg != null)
            this.writer.fillRect(x, y, width, height, bg);
        return new Box(x, y, width, height);
    }

    /**
     * A TrueType face's own style (bit 1 bold, bit 2 italic) wins; only for other faces are the
     * Bold and Italic properties used.
     */
    private int fontStyle(JRObjectResult obj, String fontFace, boolean tt) {
        int fontStyle = 0;
        int ffStyle = trueTypeStyle(fontFace, tt);
        // style bits: 1 bold, 2 italic
        if (ffStyle != -1) {
            if ((ffStyle & 1) == 1)
                fontStyle |= 1;
            if ((ffStyle & 2) == 2)
                fontStyle |= 2;
        } else {
            if (CCUtil.getBooleanPropertyByName(obj, "Bold"))
                fontStyle |= 1;
            if (CCUtil.getBooleanPropertyByName(obj, "Italic"))
                fontStyle |= 2;
        }
        return fontStyle;
    }

    private static int trueTypeStyle(String fontFace, boolean tt) {
        return tt ? FontSets.getTrueTypeFontStyle(fontFace) : -1;
    }

    /**
     * Font sizes are stored in the same units as positions, so 1200 becomes 15 points.
     */
    private float fontSizeToPoints(float fontSize) {
        return convertUnitToPoint(fontSize);
    }

    public boolean isVectorExportChart() {
        return simPrintMode;
    }

    /**
     * Strokes a queued outline by shape type: 18 arc, 19 oval, 20 rounded rectangle, 22 line, 23
     * rectangle; other types draw nothing.
     */
    void drawGeoBorder(GeoBdrInfo info) {
        int pattern = info.pattern;
        switch (pattern) {
        case 18:
            writer.drawArc(info.leftWidth, info.topWidth, info.rightWidth,
                    info.bottomWidth, info.bottomType, info.extra, info.leftType,
                    info.topType, info.color);
            break;
        case 19:
            writer.drawOval(info.leftWidth, info.topWidth, info.rightWidth,
                    info.bottomWidth, info.leftType, info.topType, info.color);
            break;
        case 20:
            writer.drawRoundRect(info.leftWidth, info.topWidth,
                    info.rightWidth, info.bottomWidth, info.rightType,
                    info.rightType, info.leftType, info.topType, info.color);
            break;
        case 22:
            writer.drawLine(info.leftWidth, info.topWidth, info.rightWidth,
                    info.bottomWidth, info.leftType, info.topType, info.color);
            break;
        case 23:
            writer.drawRect(info.leftWidth, info.topWidth, info.rightWidth,
                    info.bottomWidth, info.leftType, info.topType, info.color);
            break;
        default:
            break;
        }
    }

    /**
     * Returns an object's y in units relative to its parent's offset. Sections on a drill-down
     * page are stacked. Objects directly on the page and tables use their own y, and objects whose
     * startYPos is 0 subtract the parent's start.
     */
    private int getYPos(JRVisiableResult obj, int parentStartYPos) {
        // sections of a drill-down page are stacked one below the other
        if ((obj instanceof DSSection) && drillSectionY != -1) {
            int y = drillSectionY;
            drillSectionY += obj.getHeight();
            return y;
        } else {
            if (obj.getParent() instanceof DSPage)
                return obj.getY();
            else if (obj instanceof DSTable)
                return obj.getY();
            else if (obj.getStartYPos() == 0)
                return obj.getY() - parentStartYPos;
            else if (obj instanceof DSSection) {
                // A section with its own startYPos inside a sub-report of type 45, or an embedded
                // one of type 33, gets its y minus the sub-report's startYPos, never below 0: y
                // 500 with a start of 300 gives 200, and y 200 gives 0. Any other such section
                // gets 0.
                int offY = 0, subOffset = 0;
                if (obj.getStartYPos() != 0) {
                    int tempOffY = 0;
                    if (obj instanceof DSSection) {
                        JRObjectResult parent = (JRObjectResult) ((DSSection) obj).getParent();
                        if (parent.getObjectType() == 45
                                || (parent.getObjectType() == 33 && CCUtil
                                        .getBooleanPropertyByName(parent,
                                                "Embedded"))) {
                            tempOffY = Math.max(0, ((DSSection) obj).getY()
                                    - (((DSSubReport) parent).getStartYPos()));
                        }
                    }
                    int km = tempOffY;
                    offY = (km > 0 ? km : 0);
                }
                return subOffset + offY;
            } else
                return 0;
        }
    }

    // repeats the evaluation notice diagonally over the page
    void writeEvaluationNotice() throws IOException, DocumentException {
        int xStart = Unit.convertInchToPixel(2.0, 72);
        int yStart = Unit.convertInchToPixel(1.0, 72);
        int xStep = Unit.convertInchToPixel(3.0, 72);
        int yStep = Unit.convertInchToPixel(2.0, 72);
        for (; xStart < pageWidthPx || yStart < pageHeightPx; xStart += xStep, yStart += yStep) {
            int titleX = xStart - TW / 2;
            int contactX = xStart - BW1 / 2;
            int phoneX = xStart - BW2 / 2;
            int titleY = yStart - BH / 2 - 5;
            int contactY = yStart;
            int phoneY = yStart + BH / 2 + 5;
            writer.setFont(FT, false);
            writer.drawString("JReport Evaluation Copy", titleX + marginX, titleY + marginY,
                    DEF_COLOR);
            writer.setFont(FB, false);
            writer.drawString(CONTACT, contactX + marginX, contactY + marginY,
                    DEF_COLOR);
            writer.drawString(PHONE, phoneX + marginX, phoneY + marginY, DEF_COLOR);
        }
    }

    /**
     * Applies one color and one width to all four sides. A null color draws only the shadow. The
     * four flags are passed on as shadow sides.
     */
    private void drawBorders(Box box, Color fillColor, Color border,
            float width, int[] bdrStyles, boolean l, boolean u, boolean r,
            boolean d, Color bdrBoxColor, int bdrBoxWidth) {
        Color[] bdrColors = null;
        float[] bdrWidths = new float[4];
        if (border != null) {
            bdrColors = new Color[4];
            bdrColors[3] = border;
            bdrColors[1] = border;
            bdrColors[2] = border;
            bdrColors[0] = border;
        }
        bdrWidths[3] = width;
        bdrWidths[1] = width;
        bdrWidths[2] = width;
        bdrWidths[0] = width;
        drawBorderLines(box, fillColor, bdrColors, bdrWidths, bdrStyles, l, u,
                r, d, bdrBoxColor, bdrBoxWidth);
    }

    // border indexes: 0 top, 1 left, 2 bottom, 3 right; type 5 is a double line
    private void drawBorderLines(Box box, Color bgcolor, Color[] colors,
            float[] bdrWidths, int[] bdrTypes, boolean left, boolean top,
            boolean right, boolean bottom, Color shadowColor, int shadowWidth) {
        float width = box.width, height = box.height;
        if (left)
            height -= shadowWidth;
        if (top)
            width -= shadowWidth;
        if (colors != null)
        {
            if (bdrWidths[0] > 0 && colors[0] != null
                    && !colors[0].equals(bgcolor)
                    && bdrTypes[0] != 0) {
                if (bdrTypes[0] != 5)
                    writer.drawLine(box.x, box.y + bdrWidths[0] / 2,
                            box.x + width, box.y + bdrWidths[0] / 2,
                            bdrWidths[0], bdrTypes[0], colors[0]);
                else {
                    writer.drawLine(box.x, box.y + bdrWidths[0] / 2, box.x
                            + width, box.y + bdrWidths[0] / 2, bdrWidths[0], 1,
                            colors[0]);
                    writer.drawLine(box.x, box.y + bdrWidths[0] * 2
                            + bdrWidths[0] / 2, box.x + width, box.y
                            + bdrWidths[0] * 2 + bdrWidths[0] / 2, bdrWidths[0],
                            1, colors[0]);
                }
            }
            if (bdrWidths[2] > 0 && colors[2] != null
                    && !colors[2].equals(bgcolor)
                    && bdrTypes[2] != 0) {
                if (bdrTypes[2] != 5)
                    writer.drawLine(box.x, box.y + height - bdrWidths[2] / 2,
                            box.x + width, box.y + height - bdrWidths[2] / 2,
                            bdrWidths[2], bdrTypes[2], colors[2]);
                else {
                    writer.drawLine(box.x, box.y + height - bdrWidths[2] / 2,
                            box.x + width, box.y + height - bdrWidths[2] / 2,
                            bdrWidths[2], 1, colors[2]);
                    writer.drawLine(box.x, box.y + height - bdrWidths[2] * 2
                            - bdrWidths[2] / 2, box.x + width, box.y + height
                            - bdrWidths[2] * 2 - bdrWidths[2] / 2, bdrWidths[2],
                            1, colors[2]);
                }
            }
            if (bdrWidths[1] > 0 && colors[1] != null
                    && !colors[1].equals(bgcolor)
                    && bdrTypes[1] != 0) {
                if (bdrTypes[1] != 5)
                    writer.drawLine(box.x + bdrWidths[1] / 2, box.y, box.x
                            + bdrWidths[1] / 2, box.y + height, bdrWidths[1],
                            bdrTypes[1], colors[1]);
                else {
                    writer.drawLine(box.x + bdrWidths[1] / 2, box.y, box.x
                            + bdrWidths[1] / 2, box.y + height, bdrWidths[1],
                            1, colors[1]);
                    writer.drawLine(box.x + bdrWidths[1] * 2 + bdrWidths[1] / 2,
                            box.y, box.x + bdrWidths[1] * 2 + bdrWidths[1] / 2,
                            box.y + height, bdrWidths[1], 1, colors[1]);
                }
            }
            if (bdrWidths[3] > 0 && colors[3] != null
                    && !colors[3].equals(bgcolor)
                    && bdrTypes[3] != 0) {
                if (bdrTypes[3] != 5)
                    writer.drawLine(box.x + width - bdrWidths[3] / 2, box.y, box.x
                            + width - bdrWidths[3] / 2, box.y + height, bdrWidths[3],
                            bdrTypes[3], colors[3]);
                else {
                    writer.drawLine(box.x + width - bdrWidths[3] / 2, box.y, box.x
                            + width - bdrWidths[3] / 2, box.y + height, bdrWidths[3],
                            1, colors[3]);
                    writer.drawLine(box.x + width - bdrWidths[3] * 2 - bdrWidths[3]
                            / 2, box.y, box.x + width - bdrWidths[3] * 2
                            - bdrWidths[3] / 2, box.y + height, bdrWidths[3],
                            1, colors[3]);
                }
            }
        }
        // The left flag paints the strip along the bottom and the top flag the strip along the
        // right edge. When the opposite flag is also set, the strip starts one shadow width in, so
        // the two strips do not cover the same corner twice.
        if ((left || top) && shadowColor != null && shadowWidth > 0) {
            int leftOffset = 0, topOffset = 0;
            if (left) {
                if (right)
                    leftOffset = shadowWidth;
                writer.fillRect(box.x + leftOffset, box.y + box.height - shadowWidth,
                        box.width - leftOffset, shadowWidth, shadowColor);
            }
            if (top) {
                if (bottom)
                    topOffset = shadowWidth;
                writer.fillRect(box.x + box.width - shadowWidth, box.y + topOffset,
                        shadowWidth, box.height - topOffset, shadowColor);
            }
        }

    }

    private void drawStyledLine(ExportLine line) {
        ExportLineStyle lineStyle = line.lineStyle;
        if (lineStyle == null || lineStyle.color == null || lineStyle.width <= 0)
            return;
        float width = lineStyle.width;
        if (lineStyle.style == 5) {
            if (width < 3)
                writer.drawLine(line.startX, line.startY, line.endX, line.endY,
                        lineStyle.width, 1, lineStyle.color);
            else {
                if (line.startX == line.endX) {
                    writer.drawLine(line.startX, line.startY, line.endX,
                            line.endY, width / 3, 1, lineStyle.color);
                    writer.drawLine(line.startX + 2 * width / 3, line.startY,
                            line.endX + 2 * width / 3, line.endY, width / 3,
                            1, lineStyle.color);
                } else if (line.startY == line.endY) {
                    writer.drawLine(line.startX, line.startY, line.endX,
                            line.endY, width / 3, 1, lineStyle.color);
                    writer.drawLine(line.startX, line.startY + 2 * width / 3,
                            line.endX, line.endY + 2 * width / 3, width / 3,
                            1, lineStyle.color);
                }
            }
        } else if (lineStyle.style != 0) {
            writer.drawLine(line.startX, line.startY, line.endX, line.endY, width,
                    lineStyle.style, lineStyle.color);
        }
    }

    /**
     * Fills the background, leaving the shadow width free at the bottom or right when those
     * shadows are on, so drawShadowEdges can paint there.
     */
    private void fillShadow(ExportRectangle rect) {
        Box box = new Box(rect.bounds);
        if (box == null)
            return;
        if (rect.shadowLeft)
            box.height -= rect.shadowWidth;
        if (rect.shadowTop)
            box.width -= rect.shadowWidth;
        if (rect.backColor != null)
            writer.fillRect(box.x, box.y, box.width, box.height, rect.backColor);
    }

    /**
     * Strokes each side inset by half its width, so a 2 point left line lies at x + 1, over the
     * same area fillShadow painted, then adds the shadow strips.
     */
    private void drawRectBorders(ExportRectangle rect) {
        Box box = new Box(rect.bounds);
        if (box == null)
            return;
        if (rect.shadowLeft)
            box.height -= rect.shadowWidth;
        if (rect.shadowTop)
            box.width -= rect.shadowWidth;

        ExportLineStyle lineStyle = rect.leftBorder;
        if (lineStyle != null) {
            float adjustedX = lineStyle.width / 2;
            ExportLine line = new ExportLine(box.x + adjustedX, box.y, box.x
                    + adjustedX, box.y + box.height);
            line.setExpLineStyle(lineStyle);
            drawStyledLine(line);
        }

        lineStyle = rect.topBorder;
        if (lineStyle != null) {
            float adjustedY = lineStyle.width / 2;
            ExportLine line = new ExportLine(box.x, box.y + adjustedY, box.x
                    + box.width, box.y + adjustedY);
            line.setExpLineStyle(lineStyle);
            drawStyledLine(line);
        }

        lineStyle = rect.rightBorder;
        if (lineStyle != null) {
            float adjustedX = lineStyle.width / 2;
            ExportLine line = new ExportLine(box.x + box.width - adjustedX,
                    box.y, box.x + box.width - adjustedX, box.y + box.height);
            line.setExpLineStyle(lineStyle);
            drawStyledLine(line);
        }

        lineStyle = rect.bottomBorder;
        if (lineStyle != null) {
            float adjustedY = lineStyle.width / 2;
            ExportLine line = new ExportLine(box.x, box.y + box.height
                    - adjustedY, box.x + box.width, box.y + box.height
                    - adjustedY);
            line.setExpLineStyle(lineStyle);
            drawStyledLine(line);
        }
        drawShadowEdges(rect);
    }

    /**
     * Uses the full bounds, so the strips fill the area that fillShadow and drawRectBorders left
     * free.
     */
    void drawShadowEdges(ExportRectangle rect) {
        Box box = new Box(rect.bounds);
        if (rect.shadowLeft || rect.shadowTop) {
            if (rect.shadowColor == null || rect.shadowWidth <= 0)
                return;
            int leftOffset = 0, topOffset = 0;
            if (rect.shadowLeft) {
                if (rect.shadowRight)
                    leftOffset = rect.shadowWidth;
                writer.fillRect(box.x + leftOffset, box.y + box.height
                        - rect.shadowWidth, box.width - leftOffset,
                        rect.shadowWidth, rect.shadowColor);
            }
            if (rect.shadowTop) {
                if (rect.shadowBottom)
                    topOffset = rect.shadowWidth;
                writer.fillRect(box.x + box.width - rect.shadowWidth, box.y
                        + topOffset, rect.shadowWidth, box.height - topOffset,
                        rect.shadowColor);
            }
        }
    }

    /**
     * Draws a string with its top at et.y, so the baseline lies one ascent lower, then adds the
     * underline and strike-out. Nothing is drawn without a color, text or font.
     */
    private void drawText(ExportText et) throws IOException,
            DocumentException {
        String text = et.text;
        ExportTextStyle textStyle = et.style;
        Font estFont = textStyle.font;
        if (textStyle.color == null || text == null || text.length() == 0
                || estFont == null)
            return;

        BaseFont font = pdfExt.getBaseFont(text, estFont, textStyle.bold,
                textStyle.trueType);
        float fontSize = estFont.getSize2D();
        writer.setFont(estFont, textStyle.bold);
        FontMetrics fm = PDFWriter.getFontMetrics(estFont);
        int ascent = fm.getAscent();
        // The decoration thickness follows the font size: size 12 gives 0.9, raised to the minimum
        // of 1, and bold size 20 gives (20 + 2) / 10 * 0.75 = 1.65.
        float realFontSize = (estFont.getSize() + (estFont
                .isBold() ? 2 : 0)) / 10f * 3f / 4f;
        float realWidth = (realFontSize > 1f ? realFontSize : 1f);
        float x = et.x;
        float y = et.y;
        writer.drawString(text, font, fontSize, x, y + ascent, textStyle.color);
        float width, by;
        int height;
        if (textStyle.underline && textStyle.underlineColor != null) {
            width = font.getWidthPoint(text, fontSize);
            float startX = x;
            by = y + ascent + 2;
            if (textStyle.underlineWidth == 5) {
                writer.drawLine(startX, by - 1, startX + width, by - 1, realWidth,
                        1, textStyle.underlineColor);
                writer.drawLine(startX, by + realWidth / 2, startX + width, by
                        + realWidth / 2, realWidth, 1,
                        textStyle.underlineColor);
            } else {
                writer.drawLine(startX, by, startX + width, by, realWidth,
                        textStyle.underlineWidth, textStyle.underlineColor);
            }
        }
        if (textStyle.strikethrough && textStyle.strikethroughColor != null) {
            width = font.getWidthPoint(text, fontSize);
            float startX = x;
            height = fm.getHeight();
            by = y + height / 2 + 1;
            if (textStyle.strikethroughWidth == 5) {
                writer.drawLine(startX, by, startX + width, by, realWidth,
                        1, textStyle.strikethroughColor);
                writer.drawLine(startX, by + 1 + realWidth / 2, startX + width,
                        by + 1 + realWidth / 2, realWidth, 1,
                        textStyle.strikethroughColor);
            } else {
                writer.drawLine(startX, by, startX + width, by, realWidth,
                        textStyle.strikethroughWidth, textStyle.strikethroughColor);
            }
        }

    }

    /**
     * Same drawing as drawText, but with the cached ascent from the field's style and with right
     * alignment against the given box.
     */
    private void drawTextInBox(ExportText et, Box box) throws IOException,
            DocumentException {
        String text = et.text;
        ExportTextStyle textStyle = et.style;
        Font eFont = textStyle.font;
        if (textStyle.color == null || text == null || text.length() == 0
                || eFont == null)
            return;
        BaseFont font = pdfExt.getBaseFont(text, eFont, textStyle.bold,
                textStyle.trueType);
        float fontSize = eFont.getSize2D();
        writer.setFont(eFont, textStyle.bold);
        int ascent = textStyle.ascent;
        float x = et.x;
        float y = et.y;
        float width = -1;
        // non-TrueType text with alignment 1 is placed against the right edge of the box
        if (et.style.alignment == 1 && !FontSets.isTrueType(eFont.getFontName()) && box != null) {
            width = font.getWidthPoint(text, fontSize);
            // Places the text 2 points in from the box's right edge: a box at 100 with width 200
            // and text 50 wide starts at 248.
            x = box.x + box.width - width - 2;
        }

        writer.drawString(text, font, fontSize, x, y + ascent, textStyle.color);
        float by;
        int height;
        if (textStyle.underline && textStyle.underlineColor != null) {
            if (width == -1)
                width = font.getWidthPoint(text, fontSize);
            float realFontSize = (eFont.getSize() + (eFont
                    .isBold() ? 2 : 0)) / 10f * 3f / 4f;
            float realWidth = (realFontSize > 1f ? realFontSize : 1f);
            float startX = x;
            by = y + ascent + 2;
            if (textStyle.underlineWidth == 5) {
                writer.drawLine(startX, by - 1, startX + width, by - 1, realWidth,
                        1, textStyle.underlineColor);
                writer.drawLine(startX, by + realWidth / 2, startX + width, by
                        + realWidth / 2, realWidth, 1,
                        textStyle.underlineColor);
            } else {
                writer.drawLine(startX, by, startX + width, by, realWidth,
                        textStyle.underlineWidth, textStyle.underlineColor);
            }
        }
        if (textStyle.strikethrough && textStyle.strikethroughColor != null) {
            if (width == -1)
                width = font.getWidthPoint(text, fontSize);
            FontMetrics fm = PDFWriter.getFontMetrics(eFont);
            height = fm.getHeight();
            float realFontSize = (eFont.getSize() + (eFont
                    .isBold() ? 2 : 0)) / 10f * 3f / 4f;
            float realWidth = (realFontSize > 1f ? realFontSize : 1f);
            float startX = x;
            by = y + height / 2 + 1;
            if (textStyle.strikethroughWidth == 5) {
                writer.drawLine(startX, by, startX + width, by, realWidth,
                        1, textStyle.strikethroughColor);
                writer.drawLine(startX, by + 1 + realWidth / 2, startX + width,
                        by + 1 + realWidth / 2, realWidth, 1,
                        textStyle.strikethroughColor);
            } else {
                writer.drawLine(startX, by, startX + width, by, realWidth,
                        textStyle.strikethroughWidth, textStyle.strikethroughColor);
            }
        }
    }

    /**
     * A render's box in points: its x and y relative to the offset top, with the given x added
     * horizontally only.
     */
    private Box renderBox(Render obj, Offset old, int x) {
        Box box = new Box();
        box.x = convertUnitToPoint(obj.getX() + old.dx + x)
                + marginX;
        box.y = convertUnitToPoint(obj.getY() + old.dy)
                + marginY;
        box.width = convertUnitToPoint(obj.getWidth());
        box.height = convertUnitToPoint(obj.getHeight());
        return box;
    }

    /**
     * getYPos is called here, so on a drill-down page computing a section's box also advances
     * drillSectionY.
     */
    private Box resultBox(JRVisiableResult object, Offset old, int x, int y) {
        int offsetY;
        offsetY = getYPos(object, y);
        return makeBox(old, object.getX() + x, offsetY, object.getWidth(),
                object.getHeight());
    }

    /**
     * Adds the offset, converts to points and adds the margins: x = 800 with dx = 400 gives 15
     * points plus marginX.
     */
    Box makeBox(Offset old, int x, int y, int width, int height) {
        float adjustedX = convertUnitToPoint(x + old.dx)
                + marginX;
        float adjustedY = convertUnitToPoint(y + old.dy)
                + marginY;
        float adjustedWidth = convertUnitToPoint(width);
        float adjustedHeight = convertUnitToPoint(height);
        return new Box(adjustedX, adjustedY, adjustedWidth, adjustedHeight);
    }

    /**
     * Report units are 1/80 point: 1200 units become 15 points.
     */
    public static float convertUnitToPoint(float f) {
        return f / 80.0F;
    }

}
