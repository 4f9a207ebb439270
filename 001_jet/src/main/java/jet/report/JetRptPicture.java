/*
 * A report picture element whose image is either embedded as bytes spread over eight byte-array
 * properties or looked up by a picture name. That name is resolved against the report's resource
 * path, or against a universe file name when one exists. PictureName, AutoSize and Alt each keep a
 * plain value (sN/bN fields) plus an optional expression (cF fields) marked by a flag (bF fields).
 * The getters evaluate the expression against a JRObjectResult only when the flag is set.
 * getImage, getImg and getPath share the resourcePath and universeFileName fields, and getGif
 * needs localPath, which getRes, getImg or writePrim set first.
 */
package jet.report;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.BitmapReader;
import jet.util.HashVector;
import jet.util.ImageLoader;
import jet.util.PictureFileFormatDetector;
import jet.util.TempFile;

/**
 * 图形
 */

public class JetRptPicture extends JRObjectTemplate {
	private static JRLogger logger = JRLogger.getLogger(JetRptPicture.class
			.getName());
	/**
	 * Operator and logic keyword tables published as constants of this class.
	 */
	public static final String[] JOINOP = { "=", ">", ">=", "<", "<=", "<>" };
	public static final String[] LOGIC = { "AND", "OR", "END" };
	/**
	 * The five scaling-mode codes 0 to 4 double as indexes into
	 * EnumerationConstant.SCALING_MODE_STRNAME, so each _STRNAME constant below is the name at the
	 * same index.
	 */
	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_FITCUSTOM = 4;
	public static final String SCALINGMODE_ACTUALSIZE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_ACTUALSIZE];
	public static final String SCALINGMODE_FITIMAGE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITIMAGE];
	public static final String SCALINGMODE_FITWIDTH_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITWIDTH];
	public static final String SCALINGMODE_FITHEIGHT_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITHEIGHT];
	public static final String SCALINGMODE_FITCUSTOM_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITCUSTOM];

	// PrimProps
	public JetImgProperty pictureName;
	/**
	 * autosize, pictureName and alt are created only by setEditable, so they are null before that
	 * call; toPrimitive checks alt for null and does nothing until then.
	 */
	public JetBoolean autosize;
	public JetString alt;

	// Prim properties
	public String sNPictureName = "";
	public String sNalt = "";
	public boolean bNAutoSize = false;

	/**
	 * Each flag is true when its property is bound to an expression, and the matching cF field
	 * holds that expression's text.
	 */
	public boolean bFPictureName = false;
	public boolean bFAutoSize = false;
	public boolean bFalt = false;

	public String cFPictureName;
	public String cFAutoSize;
	public String cFalt;

	/**
	 * Guards the lazy fill in getPrimProp so the three ids are added to the table only once.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primProps = new Hashtable();

	/**
	 * Maps the three primitive property names to ids 71, 72 and 145. setInt, setPrimUnit,
	 * setChangeBy and toPrimitive switch on these ids, and any name not in this table goes to the
	 * superclass.
	 */
	private static Hashtable propertyIds = new Hashtable();
	static {
		// PrimProps
		propertyIds.put("PictureName", new Integer(71));
		propertyIds.put("AutoSize", new Integer(72));
		propertyIds.put("Alt", new Integer(145));

	}

	public JetNumber columnNumber;
	public JetNumber rowNumber;
	public JetString detailRpt;
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetVector detailCols;
	public JetVector ops;
	public JetVector logics;
	public JetVector paraInDetail;
	public JetColumnVector masterCols;
	public JetColumnVector paraValInMaster;
	public JetBoolean sameEnc;
	/**
	 * Eight slots named Image0 to Image7, each holding at most 4899 bytes; setEmbedImage fills
	 * them from Image7 downward and getEmbedImageBytes reads them back in the same order.
	 */
	public JetBytes image[];
	/**
	 * When true, getImage and getImg return the embedded bytes as an image and ignore the picture
	 * name.
	 */
	public JetBoolean bEmbed;
	/**
	 * Stays -100 until setEmbedImage or afterInit detects the format of an embedded image longer
	 * than 8 bytes.
	 */
	public int embedType = -100;
	public JetImgProperty picNameOut;
	// CSS属性
	public JetString id;
	public JetString name;
	public JetString value;
	public JetBoolean disabled;
	public JetString title;
	public JetNumber tabindex;
	public JetString onfocus;
	public JetString onblur;
	public JetString onclick;
	public JetString ondblclick;
	public JetString onmousedown;
	public JetString onmouseup;
	public JetString onmouseover;
	public JetString onmousemove;
	public JetString onmouseout;
	public JetString onkeypress;
	public JetString onkeydown;
	public JetString onkeyup;
	// PictureProperty
	public JetDoubleNumber maxScalingRatio;
	public JetEnumeration scalingMode;
	// BaseLink
	public JetBLColumnName blDetailJoin;
	public JetBLColumnName blMasterJoin;
	public JetBLColumnVector blDetailCols;
	public JetBLColumnVector blMasterCols;
	public JetVector linkTargetCompInst;
	public JetVector detailTargetCompInst;
	// Link
	private JetEnumeration popUpNewWindow;
	public JetBoolean gotoDetail;
	private JetStringList detailTargetFrameList;
	public JetLink link;
	public JetEnumeration linkURLTargetFrame;
	public JetString cusTargetFrame;
	public JetString linkCatalog;
	public JetBoolean transferStyle;
	// Style
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;
	public JetNumber rotation;
	// Accessibility
	private JetString externalAccessKey;
	private JetString hrefLang;
	private JetString longDesc;

	/**
	 * Builds every non-primitive property, grows primProSize by two, gives a default size of 30
	 * converted by convertSize, and sets object type 128.
	 */
	public JetRptPicture() {
		super();

		initProperties();

		this.primProSize += 2;
		this.iNWidth = super.convertSize(30);
		this.iNHeight = super.convertSize(30);

		setObjectType(128);
	}

	/**
	 * 本控件部分应用于数据绑定
	 * */
	public Hashtable getPrimProp() {
		// The first call replaces primProps with the superclass table and adds the three picture
		// ids; later calls return that same table without asking the superclass again.
		if (!primPropsLoaded) {
			primPropsLoaded = true;

			primProps = super.getPrimProp();
			primProps.put("PictureName", new Integer(71));
			primProps.put("AutoSize", new Integer(72));
			primProps.put("Alt", new Integer(145));

		}
		return primProps;
	}

	/**
	 * 修改可编辑状态
	 * */
	public void setEditable() {
		// autosize must exist before initPictureProperties runs, because that method marks it
		// transient.
		super.setEditable();
		autosize = new JetBoolean(this, "AutoSize", false);
		initPictureProperties();
	}

	/**
	 * Copies one editable property's current value and expression into the plain fields and flags.
	 * When the property is bound to an expression, it also registers that expression with
	 * addPrimByF under the property's id.
	 */
	public void toPrimitive(String name) {
		if (alt != null) {
			String changed = null;
			int index = 0;

			Integer integer = (Integer) propertyIds.get(name);
			if (integer == null) {
				super.toPrimitive(name);
				return;
			}
			int intValue = integer.intValue();
			switch (intValue) {
			case 71:
				sNPictureName = pictureName.get();
				cFPictureName = (String) pictureName.getChangeByObject();
				bFPictureName = cFPictureName != null;
				if (bFPictureName) {
					changed = cFPictureName;
				}
				break;

			case 72:
				bNAutoSize = autosize.get();
				cFAutoSize = (String) autosize.getChangeByObject();
				bFAutoSize = cFAutoSize != null;
				if (bFAutoSize) {
					changed = cFAutoSize;
				}
				break;

			case 145:
				sNalt = alt.get();
				cFalt = (String) alt.getChangeByObject();
				bFalt = cFalt != null;
				if (bFalt) {
					changed = cFalt;
				}
				break;
			}
			// A property with only a plain value is not registered; only an expression reaches
			// addPrimByF.
			if (changed != null) {
				addPrimByF(changed, intValue);
			}
		}
	}

	// 将图片字节按4899字节分块,从最后一个槽位往前存放
	public void setEmbedImage(byte[] aimage) {
		// bEmbed is set even for empty input, in which case Image7 gets an empty array, every
		// lower slot is emptied, and getEmbedImageBytes later returns null. Worked case for 10000
		// bytes: Image7 gets bytes 0 to 4898, Image6 gets 4899 to 9797, Image5 gets the last 202,
		// and Image4 to Image0 are emptied. Capacity is 8 × 4899 = 39192 bytes.
		bEmbed.set(true);
		byte[] embedImg = aimage;
		for (int j = image.length - 1; j >= 0; j--) {
			// The last piece, which may be empty, is stored whole and the loop stops. Slots below
			// it are emptied.
			if (embedImg.length <= 4899) {
				image[j].set(embedImg);
				for (int k = j - 1; k >= 0; k--) {
					image[k].set(new byte[0]);
				}
				break;
			} else {
				// The first 4899 bytes of what remains go into the current slot.
				byte[] temp = new byte[4899];
				System.arraycopy(embedImg, 0, temp, 0, 4899);
				image[j].set(temp);

				// The leftover bytes become the input for the next lower slot.
				byte[] rest = new byte[embedImg.length - 4899];
				System.arraycopy(embedImg, 4899, rest, 0,
						embedImg.length - 4899);
				embedImg = rest;
			}
		}

		// 设置小图片的类型
		if (aimage.length > 8)
			embedType = PictureFileFormatDetector.getPictureFileType(aimage);
	}

	/**
	 * Walks from Image7 downward and appends each slot after the bytes gathered so far, which
	 * restores setEmbedImage's original byte order. For slots of 4899, 4899 and 202 bytes this
	 * gives 10000 bytes. The result is null when Image7 is empty.
	 */
	public byte[] getEmbedImageBytes() {
		byte[] embedImage = null;
		byte[] temp = null;
		// The condition fetches the slot and ends the walk at the first empty one, so slots below
		// an empty slot are never read.
		for (int i = image.length - 1; i >= 0 && (temp = image[i].get()).length > 0; i--) {
			if (embedImage == null) {
				embedImage = temp;
			} else {
				byte[] joined = new byte[embedImage.length + temp.length];
				System.arraycopy(embedImage, 0, joined, 0, embedImage.length);
				System.arraycopy(temp, 0, joined, embedImage.length,
						temp.length);
				embedImage = joined;
			}
		}
		return embedImage;
	}

	/**
	 * Returns null when nothing is embedded; otherwise ImageLoader decodes the gathered bytes.
	 */
	public Image getEmbedImage() {
		byte[] temp = getEmbedImageBytes();
		if (temp == null || temp.length == 0) {
			return null;
		}

		return ImageLoader.loadImage(getEmbedImageBytes());
	}

	/**
	 * 根据属性返回Image对象
	 * */
	public synchronized Image getImage() {
		// 内存镶入图片
		if (bEmbed.get()) {
			return getEmbedImage();
		}
		// Cleared first so a path found by an earlier call cannot leak into this lookup.
		resourcePath = "";
		universeFileName = null;
		// A name containing ':' (such as a drive-letter path) skips the lookup. resourcePath then
		// stays empty and universeFileName null, so ImageLoader receives the name unchanged.
		if (sNPictureName.indexOf(":")==-1) {
			JetRptReport report = JetRptReport.getReport(this);
			// The instanceof test is false for a null report, so an element outside a report takes
			// its path and universe from its data source instead.
			if (report instanceof JetRptReport) {
				resourcePath = report.getResourcePath();
				// 给universe单独设置一个路径
				if (report.getUniverse() != null)
					universeFileName = report.getUniverse()
							.getFullFileName();
			} else {
				JetRptDataSource ds = this.getRptDataSource();
				if (ds != null) {
					resourcePath = ds.getUniversePath();
					if (ds.getUniverse() != null)
						universeFileName = ds.getUniverse().getFullFileName();
				}
			}
			// A relative name cannot be resolved without a base path, so null is returned. When a
			// universe file name was found, the loader below uses it in place of resourcePath.
			if (resourcePath == null || resourcePath.length() == 0) {
				return null;
			}
		}
		// 本地图片
		if (universeFileName == null)
			return (new ImageLoader(resourcePath, sNPictureName)).loadImage();
		else
			return (new ImageLoader(universeFileName, sNPictureName))
					.loadImage();

	}

	/**
	 * Filled by getImage or getPath; when non-null, image loading uses it instead of resourcePath.
	 */
	private String universeFileName = null;
	/**
	 * One Canvas shared by all instances, used only as the MediaTracker component and as the
	 * observer for width and height queries.
	 */
	private static Canvas observer = new Canvas();

	/**
	 * 最近一次使用的本地图片路径
	 * */
	private String localPath;

	public String getLocPath() {
		return localPath;
	}

	/**
	 * 根据路径,本地取图
	 * */
	public Image getRes(String path, String picName) {
		// Joins path and picName with no separator, so path must end with one; for example "/img/"
		// plus "a.gif" gives "/img/a.gif". localPath is recorded even when no file exists there.
		// The result is null when the path is not a regular file.
		Image tempImg = null;
		String strPath = null;
		strPath = path + picName;
		localPath = strPath;
		File f = new File(strPath);

		if (f.isFile()) {
			MediaTracker tk = new MediaTracker(observer);
			tempImg = Toolkit.getDefaultToolkit().getImage(strPath);
			tk.addImage(tempImg, 0);
			try {
				// An interrupted wait is ignored, so the image may not be fully loaded.
				tk.waitForID(0);
			} catch (InterruptedException e1) {
			}
			// A width or height of -1 after waiting means the toolkit could not decode the file,
			// so it is reread as a BMP through BitmapReader.
			if (tempImg.getWidth(observer) == -1
					|| tempImg.getHeight(observer) == -1) {
				DataInputStream dis = null;
				try {
					dis = new DataInputStream(
							new FileInputStream(f));
					// When BitmapReader returns null, or reading fails, the undecoded toolkit
					// image is returned as it is.
					BitmapReader br = BitmapReader.loadFromBMP(dis);
					if (br != null) {
						tempImg = Toolkit.getDefaultToolkit().createImage(
								br.getMemImgSrc());
						tk.addImage(tempImg, 0);
						tk.waitForID(0);
					}
				} catch (IOException e1) {
				} catch (InterruptedException e2) {
				} finally {
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException e3) {
						}
					}
				}
			}
		}

		return tempImg;
	}

	/**
	 * 给定一个Url,反回一张图片;
	 * */
	public Image getURLRes(String urlStr) {
		// Performs the same decode-then-BMP fallback as getRes, but reads from the URL. A string
		// that cannot be parsed as a URL gives null.
		Object tempUrl = null;
		URL url = null;
		try {
			// If the string is not a valid URL, no image is returned.
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			return null;
		}

		Image image = Toolkit.getDefaultToolkit().getImage(url);
		MediaTracker tk = new MediaTracker(observer);
		tk.addImage(image, 0);
		try {
			tk.waitForID(0);
		} catch (Exception e1) {
		}
		if (image.getWidth(observer) == -1 || image.getHeight(observer) == -1) {
			DataInputStream dis = null;
			try {
				// The BMP fallback opens a second stream on the URL; any exception during it is
				// ignored and leaves the toolkit image in place.
				dis = new DataInputStream(url.openStream());

				BitmapReader br = BitmapReader.loadFromBMP(dis);
				if (br != null) {
					image = Toolkit.getDefaultToolkit().createImage(
							br.getMemImgSrc());
					tk.addImage(image, 0);
					tk.waitForID(0);
				}
			} catch (IOException e1) {
			} catch (Exception e2) {
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e3) {
					}
				}
			}
		}

		return image;
	}

	/**
	 * 返回镶入的图片,并等待其加载完成
	 */
	public Image getEmbedImageSever() {
		// Same result as getEmbedImage, but it waits on a MediaTracker so the image is loaded
		// before it is returned.
		Image iImage = null;
		MediaTracker tk = new MediaTracker(observer);

		iImage = getEmbedImage();
		tk.addImage(iImage, 0);
		try {
			tk.waitForID(0);
		} catch (InterruptedException e1) {
		}

		return iImage;
	}

	public void setImg(String imgName, Image img) {
	}

	/**
	 * 根据属性返回Image对象
	 * */
	public Image getImg(JRObjectResult result) {
		// Checks sources in order: the embedded image, then the PictureName expression evaluated
		// against result, then the plain sNPictureName. Paths come from getPath, so a resourcePath
		// cached by an earlier call is reused here.
		String picVal = null;
		DbValue dv = null;
		Image tempImg;

		// 处理内存镶入图片
		if (bEmbed.get()) {
			return getEmbedImageSever();
		} else if (bFPictureName) {
			// A null or database-null value from the expression falls through to the plain picture
			// name below.
			dv = result.getDbValue(cFPictureName, null);

			if (dv != null && !dv.isNull()) {
				picVal = dv.toString();
				// getPath may also update universeFileName, which is read right after it.
				resourcePath = this.getPath();

				if (universeFileName == null)
					return (new ImageLoader(resourcePath, picVal)).loadImage();
				else
					return (new ImageLoader(universeFileName, picVal))
							.loadImage();
			}
		}

		// Falls back to the plain name so getGif has a file path to work with.
		if (localPath == null) {
			localPath = sNPictureName;
		}
		if (localPath == null)
			return null;

		resourcePath = this.getPath();

		if (universeFileName == null)
			return (new ImageLoader(resourcePath, sNPictureName)).loadImage();
		else
			return (new ImageLoader(universeFileName, sNPictureName))
					.loadImage();
	}

	/**
	 * 返回图片文件的字节,文件不存在时先生成临时GIF文件
	 * */
	public byte[] getGif() throws IOException {
		// Returns null until localPath is set. If no file exists at localPath, getImage is drawn
		// into a temporary GIF named from localPath, its bytes are read, and the file is deleted.
		// On Windows, "C:\img\a.png" becomes the temp name "C__img_a.png".
		if (localPath == null)
			return null;
		File aFile = new File(localPath);
		boolean tempFlag = !aFile.exists();
		if (tempFlag) {
			Image tempImg = getImage();
			if (tempImg == null)
				return null;
			String fname = sanitizeFileName(localPath);
			aFile = new TempFile(ReportEnv.temporaryPath, fname)
					.createTempFile();

			GIF gif = new GIF(false);
			gif.setDimensions(tempImg.getWidth(observer), tempImg
					.getHeight(observer));
			DataOutputStream dos = new DataOutputStream(
					new FileOutputStream(aFile));
			try {
				gif.encode(tempImg, dos);
			} finally {
				dos.close();
			}
		}
		FileInputStream fis = new FileInputStream(aFile);
		byte[] fileByte = new byte[fis.available()];
		fis.read(fileByte);
		fis.close();
		// Only a temporary file made by this call is deleted; an existing file at localPath is
		// left alone.
		if (tempFlag) {
			aFile.delete();
		}
		return fileByte;
	}

	/**
	 * Replaces the platform separator and ':' with '_' so a full path can serve as a single file
	 * name.
	 */
	private String sanitizeFileName(String name) {
		return name.replace(File.separatorChar, '_').replace(':', '_');
	}

	/**
	 * Fixed, non-localized prefix; getPrefix below returns the localized message for the same key.
	 */
	public String getInstancePrefix() {
		return "Image";
	}

	/**
	 * 取实例名的前缀,在单元格对象的PrimProDlg的时候用到
	 * 
	 * @return String 返回实例名
	 */
	public String getPrefix() {
		return JResource.getMessage("Image");
	}

	/**
	 * The first pass runs superclass initialization, special-property handling and embedded-format
	 * detection, then sets bAfterInited so later calls skip it. The DetailTargetFrame edit flag,
	 * by contrast, is recomputed on every call: 2 when GotoDetail is true or bound to another
	 * property, 0 otherwise.
	 */
	public void afterInit() {
		if (!bAfterInited) {
			super.afterInit();
			ObjectLogicFactory.getParagraphLogic().handleSpecialProperty(this);

			if (bEmbed.get()) {
				byte[] embedImg = this.getEmbedImageBytes();
				// 设置小图片的类型
				if (embedImg != null && embedImg.length > 8) {
					embedType = PictureFileFormatDetector
							.getPictureFileType(embedImg);
				}
			}
			bAfterInited = true;
		}
		if (this.gotoDetail.isChangeByOther() || this.gotoDetail.booleanValue()) {
			this.detailTargetFrameList
					.setEditFlag(2);
		} else {
			this.detailTargetFrameList
					.setEditFlag(0);
		}
	}

	/**
	 * 根据属性,返回图片的名称
	 * */
	public String getPictureName(JRObjectResult context) {
		// Without an expression the plain name is returned; with one, the context evaluates it and
		// sNPictureName is the default.
		if (!bFPictureName) {
			return sNPictureName;
		} else {
			return context.getString(cFPictureName, sNPictureName);
		}
	}

	/**
	 * 根据属性,返回图片的名称,和上个区别是多了record
	 * */
	public String getPictureName(JRObjectResult context, Record record) {
		// Evaluates the expression against the given record rather than the context's current one.
		if (!bFPictureName) {
			return sNPictureName;
		} else {
			return context.getString(cFPictureName, record, sNPictureName);
		}
	}

	/**
	 * 根据属性,返回Alternate文本
	 * */
	public String getAlt(JRObjectResult context) {
		// Returns sNalt unless Alt is expression-bound, in which case sNalt is the default of the
		// evaluation.
		if (!bFalt) {
			return sNalt;
		} else {
			return context.getString(cFalt, sNalt);
		}
	}

	/**
	 * 根据属性,返回Alternate文本
	 * */
	public String getAlt(JRObjectResult context, Record record) {
		// Evaluates the Alt expression against the given record.
		if (!bFalt) {
			return sNalt;
		} else {
			return context.getString(cFalt, record, sNalt);
		}
	}

	/**
	 * 根据属性,返回自动改变大小
	 * */
	public boolean getAutoSize(JRObjectResult context) {
		// Returns bNAutoSize unless AutoSize is expression-bound, in which case it is the default
		// of the evaluation.
		if (!bFAutoSize) {
			return bNAutoSize;
		} else {
			return context.getBoolean(cFAutoSize, bNAutoSize);
		}
	}

	/**
	 * 根据属性,返回自动改变大小,和上个区别是多了record
	 * */
	public boolean getAutoSize(JRObjectResult context, Record record) {
		// Evaluates the AutoSize expression against the given record.
		if (!bFAutoSize) {
			return bNAutoSize;
		} else {
			return context.getBoolean(cFAutoSize, record, bNAutoSize);
		}
	}

	/**
	 * 根据属性名设置整数值
	 * */
	public void setInt(String pattName, int value, int flag) {
		// Only id 72 (AutoSize) is handled here, and any nonzero value means true, for example 2
		// gives true and 0 gives false. PictureName, Alt and unknown names go to the superclass.
		boolean bProcessed = false;
		int id = 0;
		Integer integer = (Integer) propertyIds.get(pattName);
		if (integer != null) {
			id = integer.intValue();
		} else {
			super.setInt(pattName, value, flag);
		}
		switch (id) {
		case 72:
			bNAutoSize = (value != 0);
			bProcessed = true;
			break;
		}
		if (!bProcessed) {
			super.setInt(pattName, value, flag);
		}
	}

	/**
	 * 根据属性名设置常量值
	 * */
	public void setPrimUnit(String pattName, String value) {
		// Stores plain values for PictureName and Alt only; AutoSize and unknown names go to the
		// superclass.
		boolean bProcessed = false;
		int id = 0;
		Integer integer = (Integer) propertyIds.get(pattName);
		if (integer != null) {
			id = integer.intValue();
		} else {
			super.setPrimUnit(pattName, value);
		}
		switch (id) {

		case 71:
			sNPictureName = value;
			bProcessed = true;
			break;

		case 145:
			sNalt = value;
			bProcessed = true;
			break;
		}
		if (!bProcessed) {
			super.setPrimUnit(pattName, value);
		}
	}

	/**
	 * 根据属性名设置表达式
	 * */
	public void setChangeBy(String pattName, String value) {
		// For any of the three ids, it sets the flag, keeps the expression and registers it with
		// addPrimByF; every other name goes to the superclass.
		boolean bProcessed = false;
		int id = 0;
		Integer integer = (Integer) propertyIds.get(pattName);
		if (integer != null) {
			id = integer.intValue();
		} else {
			super.setChangeBy(pattName, value);
		}
		switch (id) {

		case 71:
			bFPictureName = true;
			cFPictureName = value;
			bProcessed = true;
			break;

		case 72:
			bFAutoSize = true;
			cFAutoSize = value;
			bProcessed = true;
			break;

		case 145:
			bFalt = true;
			cFalt = value;
			bProcessed = true;
			break;
		}
		if (!bProcessed) {
			super.setChangeBy(pattName, value);
		} else {
			addPrimByF(value, id);
		}
	}

	/**
	 * Returns the same value as getPictureNameChBy: whether PictureName is bound to an expression.
	 */
	public boolean getItalicChBy() {
		return bFPictureName;
	}

	/**
	 * 根据属性写入文件
	 */
	public short writePrim(short s, HashVector short_hashVector,
			DataOutput dataoutput) throws IOException {
		// The superclass writes first and returns its next free id. PictureName and Alt reuse an
		// id already in short_hashVector or take the next one. For example, if the superclass
		// returns 10 and neither name is present, PictureName gets 10, Alt gets 11, and 12 is
		// returned.
		short s1 = super.writePrim(s, short_hashVector, dataoutput);
		Short short1 = (Short) short_hashVector.get("PictureName");
		if (short1 == null) {
			short1 = new Short(s1++);
			short_hashVector.put("PictureName", short1);
		}

		// The last argument to writePrimImage tells it whether no file exists at localPath.
		if (localPath == null) {
			localPath = sNPictureName;
		}
		File aFile = new File(localPath);
		WriterTool.writePrimImage(short1, bFPictureName, sNPictureName,
				cFPictureName, dataoutput, this, !aFile.exists());

		Short short3 = (Short) short_hashVector.get("Alt");
		if (short3 == null) {
			short3 = new Short(s1++);
			short_hashVector.put("Alt", short3);
		}
		WriterTool.writePrimString(short3, bFalt, sNalt, cFalt, dataoutput);
		return s1;
	}

	/**
	 * Set to empty by getImage and filled lazily by getPath; shared with universeFileName by every
	 * image lookup.
	 */
	private String resourcePath;

	/**
	 * 取报表或数据源的资源路径,同时记录universe的文件名
	 * 
	 * @return 资源路径,取不到时为空串
	 */
	public String getPath() {
		// Looks up the report or data source only while resourcePath is empty; once a path is
		// cached, it and universeFileName are kept. The result is never null: a missing path
		// becomes an empty string.
		if (resourcePath == null || resourcePath == "") {
			JetRptReport report = JetRptReport.getReport(this);
			if (report instanceof JetRptReport) {
				resourcePath = report.getResourcePath();
				if (report.getUniverse() != null)
					universeFileName = report.getUniverse()
							.getFullFileName();
				else
					universeFileName = null;
			} else {
				JetRptDataSource ds = this.getRptDataSource();
				if (ds != null) {
					resourcePath = ds.getUniversePath();
					if (ds.getUniverse() != null)
						universeFileName = ds.getUniverse().getFullFileName();
					else
						universeFileName = null;
				}
			}
		}
		if (resourcePath == null)
			resourcePath = "";
		return resourcePath;
	}

	public boolean getPictureNameChBy() {
		return bFPictureName;
	}

	/**
	 * A picture counts as linkable whenever its Link property is not empty.
	 */
	public boolean isLinkable() {
		return !link.isEmpty();
	}

	public JetProperty getLinkProperty() {
		return link;
	}

	// 提供对指标中的对象访问的支持
	private static HashMap indecialMapCache = null;

	/**
	 * Built once and stored in a static cache shared by all instances. The superclass entries are
	 * copied, then this class's names get consecutive indexes starting at the superclass map's
	 * size; with a size of 20, LinkCatalog gets 20 and Disabled gets 21. The order of the puts
	 * fixes every index, so inserting a name shifts all later ones.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache != null)
			return indecialMapCache;
		indecialMapCache = new HashMap();
		HashMap superMap = super.getIndecialMap();
		indecialMapCache.putAll(superMap);
		int _ixIndex = superMap.size();
		indecialMapCache.put("LinkCatalog", new Integer(_ixIndex++));
		indecialMapCache.put("Disabled", new Integer(_ixIndex++));
		indecialMapCache.put("Rotation", new Integer(_ixIndex++));
		indecialMapCache.put("ColumnNumber", new Integer(_ixIndex++));
		indecialMapCache.put("TabIndex", new Integer(_ixIndex++));
		indecialMapCache.put("JoinOP", new Integer(_ixIndex++));
		indecialMapCache.put("BLMasterJoin", new Integer(_ixIndex++));
		indecialMapCache.put("TransferStyle", new Integer(_ixIndex++));
		indecialMapCache.put("onmouseover", new Integer(_ixIndex++));
		indecialMapCache.put("DetailTargetComponent", new Integer(_ixIndex++));
		indecialMapCache.put("MasterJoin", new Integer(_ixIndex++));
		indecialMapCache.put("DetailReport", new Integer(_ixIndex++));
		indecialMapCache.put("Link", new Integer(_ixIndex++));
		indecialMapCache.put("onkeyup", new Integer(_ixIndex++));
		indecialMapCache.put("AutoSize", new Integer(_ixIndex++));
		indecialMapCache.put("onmouseout", new Integer(_ixIndex++));
		indecialMapCache.put("BLDetailJoin", new Integer(_ixIndex++));
		indecialMapCache.put("DetailJoin", new Integer(_ixIndex++));
		indecialMapCache.put("LongDesc", new Integer(_ixIndex++));
		indecialMapCache.put("HrefLang", new Integer(_ixIndex++));
		indecialMapCache.put("Embed", new Integer(_ixIndex++));
		indecialMapCache.put("MasterCols", new Integer(_ixIndex++));
		indecialMapCache.put("onmouseup", new Integer(_ixIndex++));
		indecialMapCache.put("Title", new Integer(_ixIndex++));
		indecialMapCache.put("onmousemove", new Integer(_ixIndex++));
		indecialMapCache.put("LinkTargetComponent", new Integer(_ixIndex++));
		indecialMapCache.put("GotoDetail", new Integer(_ixIndex++));
		indecialMapCache.put("ExternalAccessKey", new Integer(_ixIndex++));
		indecialMapCache.put("ID", new Integer(_ixIndex++));
		indecialMapCache.put("LinkURLTargetFrame", new Integer(_ixIndex++));
		indecialMapCache.put("SameEncode", new Integer(_ixIndex++));
		indecialMapCache.put("PopUpNewWindow", new Integer(_ixIndex++));
		indecialMapCache.put("ScalingMode", new Integer(_ixIndex++));
		indecialMapCache.put("PictureNameOut", new Integer(_ixIndex++));
		indecialMapCache.put("MaxScalingRatio", new Integer(_ixIndex++));
		indecialMapCache.put("DetailCols", new Integer(_ixIndex++));
		indecialMapCache.put("PictureName", new Integer(_ixIndex++));
		indecialMapCache.put("onkeypress", new Integer(_ixIndex++));
		indecialMapCache.put("ondblclick", new Integer(_ixIndex++));
		indecialMapCache.put("Name", new Integer(_ixIndex++));
		indecialMapCache.put("onblur", new Integer(_ixIndex++));
		indecialMapCache.put("RowNumber", new Integer(_ixIndex++));
		indecialMapCache.put("ParaValueInMaster", new Integer(_ixIndex++));
		indecialMapCache.put("Operators", new Integer(_ixIndex++));
		indecialMapCache.put("onclick", new Integer(_ixIndex++));
		indecialMapCache.put("HorizontalAlignment", new Integer(_ixIndex++));
		indecialMapCache.put("ParaInDetail", new Integer(_ixIndex++));
		indecialMapCache.put("onkeydown", new Integer(_ixIndex++));
		indecialMapCache.put("onmousedown", new Integer(_ixIndex++));
		indecialMapCache.put("Value", new Integer(_ixIndex++));
		indecialMapCache.put("VerticalAlignment", new Integer(_ixIndex++));
		indecialMapCache.put("BLMasterCols", new Integer(_ixIndex++));
		indecialMapCache.put("onfocus", new Integer(_ixIndex++));
		indecialMapCache.put("Alt", new Integer(_ixIndex++));
		indecialMapCache.put("BLDetailCols", new Integer(_ixIndex++));
		indecialMapCache.put("Logics", new Integer(_ixIndex++));
		indecialMapCache.put("Image0", new Integer(_ixIndex++));
		indecialMapCache.put("Image1", new Integer(_ixIndex++));
		indecialMapCache.put("Image2", new Integer(_ixIndex++));
		indecialMapCache.put("Image3", new Integer(_ixIndex++));
		indecialMapCache.put("Image4", new Integer(_ixIndex++));
		indecialMapCache.put("Image5", new Integer(_ixIndex++));
		indecialMapCache.put("Image6", new Integer(_ixIndex++));
		indecialMapCache.put("Image7", new Integer(_ixIndex++));
		indecialMapCache.put("CusTargetFrame", new Integer(_ixIndex++));
		indecialMapCache.put("DetailTargetFrame", new Integer(_ixIndex++));
		return indecialMapCache;
	}

	/**
	 * Creates every property that does not depend on setEditable, then applies defaults and editor
	 * settings.
	 */
	private void initProperties() {
		columnNumber = new JetNumber(this, "ColumnNumber", 0);
		rowNumber = new JetNumber(this, "RowNumber", 0);
		detailRpt = new JetString(this, "DetailReport");
		detailJoin = new JetString(this, "DetailJoin");
		joinOp = new JetString(this, "JoinOP");
		masterJoin = new JetColumnName(this, "MasterJoin");
		detailCols = new JetVector(this, "DetailCols");
		ops = new JetVector(this, "Operators");
		masterCols = new JetColumnVector(this, "MasterCols");
		logics = new JetVector(this, "Logics");
		sameEnc = new JetBoolean(this, "SameEncode", true);
		paraInDetail = new JetVector(this, "ParaInDetail");
		paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");
		// The array starts with null elements, which the loop near the end fills from Image7 down
		// to Image0.
		image = new JetBytes[8];
		bEmbed = new JetBoolean(this, "Embed", false);
		picNameOut = new JetImgProperty(this, "PictureNameOut");
		// CSS属性
		id = new JetString(this, "ID");
		name = new JetString(this, "Name");
		value = new JetString(this, "Value");
		disabled = new JetBoolean(this, "Disabled");
		title = new JetString(this, "Title");
		tabindex = new JetNumber(this, "TabIndex");
		onfocus = new JetString(this, "onfocus");
		onblur = new JetString(this, "onblur");
		onclick = new JetString(this, "onclick");
		ondblclick = new JetString(this, "ondblclick");
		onmousedown = new JetString(this, "onmousedown");
		onmouseup = new JetString(this, "onmouseup");
		onmouseover = new JetString(this, "onmouseover");
		onmousemove = new JetString(this, "onmousemove");
		onmouseout = new JetString(this, "onmouseout");
		onkeypress = new JetString(this, "onkeypress");
		onkeydown = new JetString(this, "onkeydown");
		onkeyup = new JetString(this, "onkeyup");
		// PictureProperty
		maxScalingRatio = new JetDoubleNumber(this, "MaxScalingRatio", -1);
		scalingMode = new JetEnumeration(this, "ScalingMode",
				86);
		// BaseLink
		blDetailJoin = new JetBLColumnName(this, "BLDetailJoin");
		blMasterJoin = new JetBLColumnName(this, "BLMasterJoin");
		blDetailCols = new JetBLColumnVector(this, "BLDetailCols");
		blMasterCols = new JetBLColumnVector(this, "BLMasterCols");
		linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
		detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
		// Link
		popUpNewWindow = new JetEnumeration(this, "PopUpNewWindow",79);

		gotoDetail = new JetBoolean(this, "GotoDetail", true);
		detailTargetFrameList = new JetStringList(this, "DetailTargetFrame");
		link = new JetLink(this, "Link");
		linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame",65);
		cusTargetFrame = new JetString(this, "CusTargetFrame");
		linkCatalog = new JetString(this, "LinkCatalog");
		transferStyle = new JetBoolean(this, "TransferStyle");
		// Style
		HAlignment = new JetEnumeration(this, "HorizontalAlignment",3);
		VAlignment = new JetEnumeration(this, "VerticalAlignment",6);
		rotation = new JetNumber(this, "Rotation", 0);
		// Accessibility
		externalAccessKey = new JetString(this, "ExternalAccessKey");
		hrefLang = new JetString(this, "HrefLang");
		longDesc = new JetString(this, "LongDesc");
		for (int i = image.length - 1; i >= 0; i--) {
			image[i] = new JetBytes(this, "Image" + i);
		}
		// Style属性列表
		this.style.setDefault(JRObjectTemplate.IMAGE_STL);
		// Makes IMAGE_STL available: a new list holding only it when none exists, or inserted at
		// the front of an existing list that lacks it.
		if (style.getList() == null) {
			Vector stl = new Vector();
			stl.add(JRObjectTemplate.IMAGE_STL);
			style.setList(stl);
		} else {
			if (!style.getList().contains(JRObjectTemplate.IMAGE_STL))
				style.getList().insertElementAt(JRObjectTemplate.IMAGE_STL, 0);
		}
		// Defaults include FITCUSTOM scaling mode and the first POPUP_WINDOW constant.
		linkURLTargetFrame.set(new Integer(0));
		popUpNewWindow.set(EnumerationConstant.POPUP_WINDOW[0]);
		scalingMode.set(new Integer(SCALINGMODE_FITCUSTOM));
		HAlignment.set(new Integer(0));
		VAlignment.set(new Integer(1));
		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);
		detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
		onfocus.setEditorType(JetProperty.COMBO_EDITOR);
		onblur.setEditorType(JetProperty.COMBO_EDITOR);
		onclick.setEditorType(JetProperty.COMBO_EDITOR);
		ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
		onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
		onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
		onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
		onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
		onkeyup.setEditorType(JetProperty.COMBO_EDITOR);
		// Detail target frame choices: empty plus the four standard HTML frame targets. "_self" is
		// the default, and the list cannot be bound to other properties, to a BL value or to
		// formatting.
		Vector targetList = new Vector();
		targetList.add("");
		targetList.add("_self");
		targetList.add("_top");
		targetList.add("_blank");
		targetList.add("_parent");
		detailTargetFrameList.setList(targetList);
		detailTargetFrameList.setCanChangeByOthers(false);
		detailTargetFrameList.setCanChangeByBL(false);// 不可设置值
		detailTargetFrameList.setCanChangeByFmtt(false);
		detailTargetFrameList.set("_self");

	}

	/**
	 * Called by setEditable after autosize exists. It creates pictureName and alt, applies the
	 * default size of 30, marks autosize transient, and allows position and size to be bound to
	 * other properties.
	 */
	private void initPictureProperties() {
		pictureName = new JetImgProperty(this, "PictureName");
		alt = new JetString(this, "Alt");
		width.setUnitValue(super.convertSize(30));
		height.setUnitValue(super.convertSize(30));
		autosize.setTransient(true);
		x.setCanChangeByOthers(true);
		y.setCanChangeByOthers(true);
		width.setCanChangeByOthers(true);
		height.setCanChangeByOthers(true);
	}

	/**
	 * 属性分类
	 */
	private static HashVector propertyGroups = new HashVector(7);
	static {
		// Maps each editor group name to the property names shown under it; getPropGrpsDesc hands
		// this table out only for editable objects.
		String name = null;
		Vector names = null;

		name = "Geometry";
		names = new Vector(4);
		names.add("X");
		names.add("Y");
		names.add("Width");
		names.add("Height");
		propertyGroups.put(name, names);

		name = "CSS";
		names = new Vector(3);
		names.add("Style");
		names.add("ID");
		names.add("class");
		propertyGroups.put(name, names);

		name = "Others";
		names = new Vector(15);
		names.add("position");
		names.add("ExportToDHTML");
		names.add("Invisible");
		names.add("Suppressed");
		names.add("SuppressedIfNoRecords");
		names.add("RecordLocation");
		names.add("ExportToXLS");
		names.add("GotoDetail");
		names.add("DetailTargetFrame");
		names.add("Link");
		names.add("TransferStyle");
		names.add("DetailReport");
		names.add("VerticalAlignment");
		names.add("HorizontalAlignment");
		propertyGroups.put(name, names);

		name = "Excel";
		names = new Vector(4);
		names.add("ColumnIndex");
		names.add("RowIndex");
		names.add("ColumnNumber");
		names.add("RowNumber");
		propertyGroups.put(name, names);

		name = "PictureProperty";
		names = new Vector(10);
		names.add("MaxScalingRatio");
		names.add("ScalingMode");
		names.add("Rotation");
		names.add("PictureName");
		names.add("Alt");
		names.add("Name");
		names.add("Value");
		names.add("Disabled");
		names.add("Title");
		names.add("TabIndex");
		propertyGroups.put(name, names);

		name = "Event";
		names = new Vector(12);
		names.add("onfocus");
		names.add("onblur");
		names.add("onclick");
		names.add("ondblclick");
		names.add("onmousedown");
		names.add("onmouseup");
		names.add("onmouseover");
		names.add("onmousemove");
		names.add("onmouseout");
		names.add("onkeypress");
		names.add("onkeydown");
		names.add("onkeyup");
		propertyGroups.put(name, names);

		name = "TOC";
		names = new Vector(2);
		names.add("TOCAnchor");
		names.add("AnchorDispValue");
		propertyGroups.put(name, names);

		name = "Accessibility";
		names = new Vector(7);
		names.add("ExternalCSSClassValue");
		names.add("ExternalID");
		names.add("ExternalStyle");
		names.add("Lang");
		names.add("ExternalAccessKey");
		names.add("HrefLang");
		names.add("LongDesc");
		propertyGroups.put(name, names);

	}

	/**
	 * Returns null for an object that is not editable, so no property groups are offered.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable)
			return propertyGroups;
		else
			return null;
	}
}
