/*
 * Builds a configured renderer for one data-stream field from an integer type code.
 * createConcreteRender picks the concrete Render subclass and hands it to applyTypeProperties.
 * That method always applies the shared border, shadow, font, alignment and wrap settings first,
 * then one type-specific setter. The setters read the field's named properties, the selections of
 * a parameter field or the value of a database field. Every method is static and the class keeps
 * no mutable state, so each call works only on the render it is given.
 */
package jet.datastream.render;

import jet.datastream.render.barcode.BarcodeConstants;
import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.naming.PropertyNameConstant;
import jet.util.ImageLoader;

public class RenderCreator {

	/**
	 * Type codes accepted by createConcreteRender and applyTypeProperties; each code selects both
	 * the render subclass and the property setter, so a new code needs a case in both switches.
	 */
	public static final int TEXT = 0;
	public static final int RANK = 1;
	public static final int BARCODE = 2;
	public static final int IMAGE = 3;
	public static final int TEXTFIELD = 4;
	public static final int TEXTAREA = 5;
	public static final int CHECKBOX = 6;
	public static final int RADIOBUTTON = 7;
	public static final int LIST = 8;
	public static final int DROPDOWNLIST = 9;
	public static final int IMAGEBUTTON = 10;
	public static final int BUTTON = 11;
	public static final int SUBMIT_BUTTON = 12;
	public static final int RESET_BUTTON = 13;
	public static final int HIDDEN = 14;

	/**
	 * Converted from inches once, when the class loads; setCommonRenderProperteis applies it only
	 * to renders with the Shadow property on.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);

	/**
	 * Returns a render with every property applied and locate already called. A type outside 0 to
	 * 14 leaves render null, and the first property call then throws a NullPointerException.
	 */
	public static Render createConcreteRender(int type, DSField dsField){
		Render render = null;
		switch (type) {				
			case TEXT:
				render = new RenderText(dsField);
				break;
			case RANK:
				render = new RenderRank(dsField);
				break;
			case BARCODE:
				render = new RenderBarCode(dsField);
				break;
			case IMAGE:
				render = new RenderImage(dsField);
				break;
			case TEXTFIELD:
				render = new RenderTextField(dsField);
				break;
			case TEXTAREA:
				render = new RenderTextArea(dsField);
				break;				
			case CHECKBOX:
				render = new RenderCheckBox(dsField);
				break;
			case RADIOBUTTON:
				render = new RenderRadioButton(dsField);
				break;
			case LIST:
				render = new RenderList(dsField);
				break;	
			case DROPDOWNLIST:
				render = new RenderDropDownList(dsField);
				break;
			case IMAGEBUTTON:
				render = new RenderImageButton(dsField);
				break;
			case BUTTON:
				render = new RenderButton(dsField);
				break;
			case SUBMIT_BUTTON:
				render = new RenderSubmitButton(dsField);
				break;
			case RESET_BUTTON:
				render = new RenderResetButton(dsField);
				break;	
			case HIDDEN:
				render = new RenderHidden(dsField);
				break;	
			}
		applyTypeProperties(render, dsField, type);
		// locate runs only after all properties are set, so it sees the final text, font and
		// borders.
		render.locate();
		return render;
	}

	/**
	 * Common properties must come first: setBarCodeProperties reads render.getFont(), which is
	 * only set by the common step.
	 */
	private static void applyTypeProperties(Render render, DSField dsField, int type) {		 
		setCommonRenderProperteis(render, dsField);	
		switch (type) {
			case TEXT:
				setTextProperties(render, dsField);
				break;
			case RANK:
				setRankProperties(render, dsField);
				break;
			case BARCODE:
				setBarCodeProperties(render, dsField);
				break;
			case IMAGE:
				setImageProperties(render, dsField);
				break;
			case TEXTFIELD:
			// HIDDEN has no setter of its own and takes the text-field setter, which only copies
			// the field's text.
			case HIDDEN:
				setTextFieldProperties(render, dsField);
				break;
			case TEXTAREA:
				setTextAreaProperties(render, dsField);
				break;				
			case CHECKBOX:
				setCheckBoxProperties(render, dsField);
				break;
			case RADIOBUTTON:
				setRadioButtonProperties(render, dsField);
				break;
			case LIST:
				setListProperties(render, dsField);
				break;	
			case DROPDOWNLIST:
				setDropDownListProperties(render, dsField);
				break;
			case IMAGEBUTTON:
				setImageButtonProperties(render, dsField);
				break;
			case BUTTON:
				setButtonProperties(render, dsField);
				break;
			case SUBMIT_BUTTON:
				setSubmitButtonProperties(render, dsField);
				break;
			case RESET_BUTTON:
				setResetButtonProperties(render, dsField);
				break;		
			}
	}

	/**
	 * A parameter field supplies parallel text and value vectors plus its selections, and only the
	 * first selection is used. Any other field shows its own text followed by three fixed entries
	 * in a bold 10-point font.
	 */
	private static void setDropDownListProperties(Render render, DSField dsField) {
		if(dsField instanceof DSParameterField){
			Vector texts = ((DSParameterField)dsField).getTexts();
			Vector values = ((DSParameterField)dsField).getValues();
			Vector selectedValues = ((DSParameterField)dsField).getSelectedValues();
			String selectedTexts = "";
			String selectedValue = "";
			if(selectedValues.size() >0)
				selectedValue  = (String)selectedValues.get(0);
			// Example: values [a, b], texts [A, B], selection [b] gives k = 1 and shows text B.
			// With no match, the first text/value pair is chosen if both vectors are non-empty.
			// Otherwise the text stays empty and the unmatched value is kept.
			int k = values.indexOf(selectedValue);
			if(k != -1){
				selectedTexts = (String)texts.get(k);
			}
			else if(texts.size() > 0 && values.size() > 0){
				selectedTexts = (String)texts.get(0);
				selectedValue = (String) values.get(0);
			}
			((RenderDropDownList)render).setTexts(texts);
			((RenderDropDownList)render).setValues(values);
			((RenderDropDownList)render).setSelectedTexts(selectedTexts); 
			((RenderDropDownList)render).setSelectedValues(selectedValue);
		}
		else{
			Vector texts = new Vector();
			texts.add(dsField.toString());
			texts.add("1998");
			texts.add("1998");
			texts.add("1998");
			((RenderDropDownList)render).setTexts(texts);
			((RenderDropDownList)render).setFont(new Font("Default", Font.BOLD, 10));
		}
	}

	/**
	 * Unlike the drop-down list, every selected value is matched, and the selected-text vector
	 * holds the texts of the matched ones in selection order.
	 */
	private static void setListProperties(Render render, DSField dsField) {
		if(dsField instanceof DSParameterField){
			Vector texts = ((DSParameterField)dsField).getTexts();
			Vector values = ((DSParameterField)dsField).getValues();
			Vector selText = new Vector();
			String text = "";
			Vector selectedValues = ((DSParameterField)dsField).getSelectedValues();

			for(int m = 0; m < selectedValues.size(); m++){
				// Unmatched selections add no text but still reach setSelectedValues below.
				// setIndex is called for each match, so the last matched selection wins. A null
				// text is stored as an empty string.
				int k = values.indexOf((String)selectedValues.get(m));
				if(k != -1){
					text = (String)texts.get(k);
					if(text == null)
						text = "";
					selText.add(text);
					((RenderList)render).setIndex(k);
				}
			}
			((RenderList)render).setSelectedText(selText);
			
			((RenderList)render).setTexts(texts);
			((RenderList)render).setValues(values);
			((RenderList)render).setSelectedValues(selectedValues);
		}
		else{
			Vector texts = new Vector();
			texts.add(dsField.toString());
			texts.add("1998");
			texts.add("1998");
			texts.add("1998");
			((RenderList)render).setTexts(texts);
		}
	}

	/**
	 * Sizing and scaling are copied from the properties. With FromURL true, the image comes from
	 * the Src property. Otherwise a database field supplies its value, and any other field only
	 * logs an error.
	 */
	private static void setImageButtonProperties(Render render, DSField dsField) {
		boolean isFromURL = ((Boolean) dsField.getPropertyByName("FromURL").getObject()).booleanValue();
		((RenderImageButton)render).setFromURL(((Boolean) dsField.getPropertyByName("FromURL").getObject()).booleanValue());
		((RenderImageButton)render).setWidth(((Integer) dsField.getPropertyByName("Image_Display_Width").getObject()).intValue());
		((RenderImageButton)render).setHeight(((Integer) dsField.getPropertyByName("Image_Display_Height").getObject()).intValue());
		((RenderImageButton)render).setOriginalSize(((Boolean) dsField.getPropertyByName("Original_Size").getObject()).booleanValue());
		((RenderImageButton)render).setScaleMode(((Integer) dsField.getPropertyByName("ScalingMode").getObject()).intValue());
		((RenderImageButton)render).setMaxRatio(((Number) dsField.getPropertyByName("MaxScalingRatio").getObject()).floatValue());

		if(isFromURL){
			Image image = (Image)dsField.getPropertyByName("Src").getObject();

			((RenderImageButton)render).setImageType(ImageLoader.getImageType(image));
			((RenderImageButton)render).setImage(image);
		}
		else if(dsField instanceof DSDBField){
			DbValue dbValue = ((DSDBField)dsField).getValue();
			((RenderImageButton)render).setValue(dbValue);
		}
		else if (JRLog.isError(3))
			JRLog.error(3, 3300017);
	}
	
	private static void setTextProperties(Render render, DSField dsField) {
		try{
			// The four paddings are set one at a time. If a lookup fails, the paddings already set
			// stay and the rest keep their current values, and only an error is logged.
			render.setTopPadding(((Number)RenderUtil.getPropertyByName(dsField, PropertyNameConstant.getNameByID(1963))).intValue());
			render.setBottomPadding(((Number)RenderUtil.getPropertyByName(dsField, PropertyNameConstant.getNameByID(1960))).intValue());
			render.setLeftPadding(((Number)RenderUtil.getPropertyByName(dsField, PropertyNameConstant.getNameByID(1961))).intValue());
			render.setRightPadding(((Number)RenderUtil.getPropertyByName(dsField, PropertyNameConstant.getNameByID(1962))).intValue());
		}catch(Exception e){
			if (JRLog.isError(3))
				JRLog.error(3, 3300018);
		}
		((RenderText) render).setText(dsField.toString());
		((RenderText) render).setStartLine(dsField.getStartLine());
		((RenderText) render).setEndLine(dsField.getEndLine());
		((RenderText) render).setLineBreakPos(dsField.getLineBreakPos());
	}
	
	/**
	 * Properties outside the try block must exist with the exact boxed types cast here, or the
	 * cast throws out of render creation. Ratio, check and quiet zone are optional, and a failure
	 * there only prints a stack trace.
	 */
	private static void setBarCodeProperties(Render render, DSField dsField) {
			BarcodeConstraints bar = ((RenderBarCode) render).getBarCode();
			bar.setBarHRFont(render.getFont());
			bar.setBarHeight(((Integer) dsField.getPropertyByName("BarHeight").getObject()).shortValue());
			bar.setBarNarrowWidth(((Integer) dsField.getPropertyByName("NarrowWidth").getObject()).shortValue());
			
			bar.setBarHRDisplay(((Boolean) dsField.getPropertyByName("HRDisplay").getObject()).booleanValue());
			try{
				bar.setBarRatio(((Number) dsField.getPropertyByName("Ratio").getObject()).floatValue());
				bar.setBarCheckEnable(((Boolean) dsField.getPropertyByName("CheckEnable").getObject()).booleanValue());
				bar.setBarQuietZone(((Integer) dsField.getPropertyByName("QuietZone").getObject()).shortValue());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// symbologies past the built-in list select a Code 128 subtype
			int symbology = ((Integer) dsField.getPropertyByName("Symbology").getObject()).intValue();
			// With N built-in types, a symbology of N + 2 becomes symbology 5 with Code 128
			// subtype 2.
			if(symbology >= BarcodeConstants.BUILTINTYPES.length){
				bar.setBarSymbology(5);
				bar.setBar128Type(symbology -  BarcodeConstants.BUILTINTYPES.length);
			}
			else
				bar.setBarSymbology(symbology);
			
			// Runs after the choice above, so a stored symbology of 5 always ends with subtype 3.
			if(symbology == 5){
				bar.setBarSymbology(5);
				bar.setBar128Type(3);
			}
			
			bar.setBarSupplement(((String) dsField.getPropertyByName("Supplement").getObject()));
			bar.setBarScaleMode(((Integer) dsField.getPropertyByName("ScaleMode").getObject()).intValue());
			int ori = ((Integer) dsField.getPropertyByName("Orientation").getObject()).intValue();
			bar.setBarOrientation(ori);
			((RenderBarCode) render).setOrientation(ori);
			// With UseDefaultMessage on, the stored Message is encoded; otherwise the field's
			// current text is.
			if (((Boolean)dsField.getPropertyByName("UseDefaultMessage").getObject()).booleanValue()){
				bar.setBarMessage((String)dsField.getPropertyByName("Message").getObject());				
			}else{
				bar.setBarMessage(dsField.toString());
			}
	}
	
	/**
	 * Parallel vectors describe ranges (max/min) and per-range images, alt texts, rotations and
	 * titles. The numeric value to rank comes from the database value or the first parameter
	 * selection.
	 */
	private static void setRankProperties(Render render, DSField dsField) {
		Vector MaxValueVector = (Vector) dsField.getPropertyByName("MaxValueVector").getObject();
		Vector MinValueVector = (Vector) dsField.getPropertyByName("MinValueVector").getObject();

		// The range count comes from MaxValueVector alone, so MinValueVector must be at least as
		// long. Every entry must be a numeric string for Double.parseDouble.
		int size = MaxValueVector==null?0:MaxValueVector.size();
		double [] maxValue = new double[size];
		double [] minValue = new double[size];
		for (int i = 0; i < size; i++) {
			maxValue[i]=Double.parseDouble((String)MaxValueVector.get(i));
			minValue[i]=Double.parseDouble((String)MinValueVector.get(i));
		}
		((RenderRank)render).setMaxValue(maxValue);
    	((RenderRank)render).setMinValue(minValue);

    	Image defImg = (Image) dsField.getPropertyByName("DefaultImagePath").getObject();
    	((RenderRank)render).setDefImgType(ImageLoader.getImageType(defImg));
    	Vector impathVector = (Vector) dsField.getPropertyByName("ImagePathVector").getObject();
    	String defImageAlt = (String) dsField.getPropertyByName("DefaultName").getObject();
    	Vector imgAltVector = (Vector) dsField.getPropertyByName("NameVector").getObject();
    	// The default rotation is read as a float, then widened to double.
    	double defImgRotate = ((Number) dsField.getPropertyByName("DefaultRotate").getObject()).floatValue();
    	Vector imgRotateVector = (Vector) dsField.getPropertyByName("ImageRotateVector").getObject();
    	String defImgTitle = (String) dsField.getPropertyByName("DefaultTitle").getObject();
    	Vector imgTitleVector = (Vector) dsField.getPropertyByName("ImageTitleVector").getObject();

    	Image[] images = null;
    	int[] imageTypes = null;
		if(impathVector != null){
			// size is reused below: each non-null vector resets it, so a later null vector
			// inherits the count of the last non-null one.
			size = impathVector.size();
			images = new Image[size];
			imageTypes = new int[size];

			for(int i = 0; i < size; i++){
				images[i] = (Image)impathVector.get(i);
				// Missing images get type -100 instead of a detected type, so the arrays keep one
				// slot per range.
				if(images[i] != null)
					imageTypes[i] = ImageLoader.getImageType(images[i]);
				else
					imageTypes[i] = -100;
			}
		}
		
		//image alts
		String[] imgAlts = null;
		if(imgAltVector != null){
			size = imgAltVector.size();
			imgAlts = new String[size];
			
			for(int i = 0; i < size; i++){													
				// Entries are trimmed; a null entry would throw here.
				imgAlts[i] = ((String) imgAltVector.get(i)).trim();
			}
		}
		
		//image rotate
		String[] defImgRotates = null;
		double[] defRotates = null;
		// A missing vector keeps the size of the ranges, so each range gets a default entry.
		if(imgRotateVector != null)
			size = imgRotateVector.size();
		defImgRotates = new String[size];
		defRotates = new double[size];
		
		// Without a rotation vector the array stays zero-filled. Each present entry must parse as
		// a double.
		for(int i = 0; imgRotateVector != null && i < size; i++){													
			defImgRotates[i] = ((String) imgRotateVector.get(i)).trim();
			defRotates[i] = Double.parseDouble(defImgRotates[i]);
		}
		
		//image titles
		String[] defImgTitles = null;
		if(imgTitleVector != null)
			size = imgTitleVector.size();
		defImgTitles = new String[size];
		
		// Without a title vector the array holds only nulls.
		for(int i = 0; imgTitleVector != null && i < size; i++){													
			defImgTitles[i] = ((String) imgTitleVector.get(i)).trim();
		}
		
		((RenderRank)render).setScopeImages(images);
		((RenderRank)render).setScopeImagesType(imageTypes);
		
		((RenderRank)render).setDefImg(defImg);
		((RenderRank)render).setDefImageAlt(defImageAlt);
		((RenderRank)render).setImageAlts(imgAlts);
		((RenderRank)render).setRotation(defImgRotate);
		((RenderRank)render).setImageRankRotate(defRotates);
		((RenderRank)render).setImageRankTitles(defImgTitles);
		((RenderRank)render).setDefImageTitle(defImgTitle);
		
		// value
		if (dsField instanceof DSDBField) {
			DbValue dbValue = ((DSDBField)dsField).getValue();
			// A null, SQL-null or non-numeric database value leaves the render's value unset and
			// is only traced.
			if (dbValue == null || dbValue.isNull() || !(dbValue instanceof DbNumber)) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300065);
			} else {
	    		((RenderRank)render).setValue(((DbNumber)dbValue).doubleValue());
			}
		}
		else if (dsField instanceof DSParameterField) {
			double value = -1;
			Object valueObj = null;

			// Only the first selection is ranked; an empty selection vector makes get(0) throw.
			valueObj = ((DSParameterField)dsField).getSelectedValues().get(0);
			if (valueObj instanceof Number) {
				DbValue dbValue;
				// The Db type follows the boxed type: Integer uses DbInteger, Float uses DbReal,
				// any other Number uses DbDouble. Example: Integer 7 is stored as "7" and read
				// back as 7.0.
				if (valueObj instanceof Integer) {
					dbValue = new DbInteger();
				}
				else if (valueObj instanceof Float) {
					dbValue = new DbReal();
				}
				else {
					dbValue = new DbDouble();
				}
				dbValue.setValue(valueObj.toString());
	    		((RenderRank)render).setValue(((DbNumber)dbValue).doubleValue());
			}
			else if (valueObj instanceof String) {
				// a string that does not parse as a number is only traced
				try {
					// Parsing first means a string like "abc" throws before any value is set and
					// is only traced.
					value = Double.parseDouble((String)valueObj);
					DbValue dbValue = new DbDouble();
					dbValue.setValue(valueObj.toString());
		    		((RenderRank)render).setValue(((DbNumber)dbValue).doubleValue());
				} catch (Exception e) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6300065);
				} 
			}
			else {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300065);
			}
		}
		else {
			// Fields that are neither database nor parameter fields get no value, only a trace.
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300066);
		}
	}
	
	/**
	 * Same flow as the image button, but it also sets rotation and checks that Src really holds an
	 * Image. A non-image Src is ignored and leaves the image unset.
	 */
	private static void setImageProperties(Render render, DSField dsField) {
		boolean isFromURL = ((Boolean) dsField.getPropertyByName("FromURL").getObject()).booleanValue();
		((RenderImage)render).setFromURL(isFromURL);
		((RenderImage)render).setWidth(((Integer) dsField.getPropertyByName("Image_Display_Width").getObject()).intValue());
		((RenderImage)render).setHeight(((Integer) dsField.getPropertyByName("Image_Display_Height").getObject()).intValue());
		((RenderImage)render).setOriginalSize(((Boolean) dsField.getPropertyByName("Original_Size").getObject()).booleanValue());
		((RenderImage)render).setScaleMode(((Integer) dsField.getPropertyByName("ScalingMode").getObject()).intValue());
		((RenderImage)render).setMaxRatio(((Number) dsField.getPropertyByName("MaxScalingRatio").getObject()).floatValue());
		((RenderImage)render).setRotation(((Number) dsField.getPropertyByName("Rotation").getObject()).floatValue());
		if(isFromURL){
			Object obj = dsField.getPropertyByName("Src").getObject();
			if(obj instanceof Image){
				Image image = (Image)obj;
				((RenderImage)render).setImageType(ImageLoader.getImageType(image));
				((RenderImage)render).setImage(image);
			}
		}
		else if (dsField instanceof DSDBField) {
			DbValue dbValue = ((DSDBField)dsField).getValue();
			((RenderImage)render).setValue(dbValue);
		}
		else if (JRLog.isError(3))
				JRLog.error(3, 3300017);
	}
	
	private static void setTextFieldProperties(Render render, DSField dsField) {
		render.setText(dsField.toString());
	}
	
	private static void setTextAreaProperties(Render render, DSField dsField) {
		render.setText(dsField.toString());
	}
	
	private static void setButtonProperties(Render render, DSField dsField) {
		((RenderButton) render).setText(dsField.toString());
		((RenderButton) render).setDisabled(((Boolean) dsField.getPropertyByName("Disabled").getObject()).booleanValue());		
	}
	
	private static void setCheckBoxProperties(Render render, DSField dsField) {
		// Overrides the field resolution set by the common step. The font was already sized with
		// the field's own resolution.
		render.setResolution(96);
		((RenderCheckBox)render).setChecked(((Boolean) dsField.getPropertyByName("Check_Condition").getObject()).booleanValue());
		((RenderCheckBox)render).setText(dsField.toString());
	}
	
	private static void setRadioButtonProperties(Render render, DSField dsField) {
		render.setResolution(96);
		((RenderRadioButton)render).setChecked(((Boolean) dsField.getPropertyByName("Check_Condition").getObject()).booleanValue());
		((RenderRadioButton)render).setText(dsField.toString());
	}
	
	/**
	 * Same as setButtonProperties: the render is handled as a RenderButton.
	 */
	private static void setSubmitButtonProperties(Render render, DSField dsField) {	
		((RenderButton) render).setText(dsField.toString());
		((RenderButton) render).setDisabled(((Boolean) dsField.getPropertyByName("Disabled").getObject()).booleanValue());
	}
	
	private static void setResetButtonProperties(Render render, DSField dsField) {	
		((RenderButton) render).setText(dsField.toString());
		((RenderButton) render).setDisabled(((Boolean) dsField.getPropertyByName("Disabled").getObject()).booleanValue());
	}

	/**
	 * Public, so callers can reapply the shared properties on their own. Font size is converted
	 * from units to pixels at the field resolution and then rounded in one of two ways.
	 */
	public static void setCommonRenderProperteis(Render render, DSField dsField){		
		int resolution = dsField.getResolution();
		render.setResolution(resolution);
		render.setBorderWidth(RenderUtil.getIntPropertyByName(dsField, "BorderWidth"));
		render.setLeftStyle(RenderUtil.getIntPropertyByName(dsField, "LeftLine"));
		render.setRightStyle(RenderUtil.getIntPropertyByName(dsField, "RightLine"));
		render.setTopStyle(RenderUtil.getIntPropertyByName(dsField, "TopLine"));
		render.setBottomStyle(RenderUtil.getIntPropertyByName(dsField, "BottomLine"));		
		render.setShadow(RenderUtil.getBooleanPropertyByName(dsField, "Shadow"));	
		if(render.isShadow())
			render.setShadowWidth(DEFAULT_SHADOW_WIDTH);
		
		String fontName = RenderUtil.getStringPropertyByName(dsField, "FontFace");
		int fontStyle = Font.PLAIN;
		// Faces whose name starts with "*" ignore the Bold and Italic flags and stay plain.
		if(!fontName.startsWith("*")){
			if(RenderUtil.getBooleanPropertyByName(dsField, "Bold"))
				fontStyle |= Font.BOLD;
			if(RenderUtil.getBooleanPropertyByName(dsField, "Italic"))
				fontStyle |= Font.ITALIC;
		}
		float fixedFontSize = RenderUtil.getIntPropertyByName(dsField, "FontSize");
		float fontSize = Unit.convertUnitToPixel(fixedFontSize, resolution);
		// At resolution 60 a fractional size rounds up: 10.2 gives 11.2 and then 11, and the font
		// gets an integer size.
		if(resolution == 60){
			int roundSize = (int)fontSize;
			if(fontSize > roundSize)
				fontSize += 1;
			render.setFont(RenderGraphicsToolkit.getFont(fontName, fontStyle, (int)fontSize));
		}
		else{
			// render type 0 is text
			if (dsField.getRenderType() == 0){
				// Render type 0 is cast to RenderText, so that type must always produce one.
				// Without precision, the unit size first snaps to a multiple of 80.
				if(!((RenderText) render).isPrecision()){
					float roundedSize=Unit.convertUnitToPixel(roundToBlock(fixedFontSize),resolution);
					int roundSize = (int)roundedSize;
					// Rounds to the nearest pixel: 12.3 becomes 12.8 and truncates to 12, and 12.6
					// becomes 13.1 and gives 13.
					if(roundedSize>roundSize)
						roundedSize += 0.5f;
					roundSize = (int)roundedSize;
					fontSize=roundSize;
				}
			}
			render.setFont(RenderGraphicsToolkit.getFont(fontName, fontStyle, fontSize));
		}
		try{
			// A missing or non-numeric horizontal or vertical alignment throws here, and the
			// single Alignment property is used instead.
			render.setLayout(RenderUtil.parseAlignment(((Number)RenderUtil.getPropertyByName(dsField, "HorizontalAlignment")).intValue(), 
					((Number)RenderUtil.getPropertyByName(dsField, "VerticalAlignment")).intValue()));
		}
		catch(Exception e){
			render.setLayout(RenderUtil.getIntPropertyByName(dsField, "Alignment"));
		}
		render.setWordwrap(RenderUtil.getBooleanPropertyByName(dsField, "WordWrap"));
		// AutoFit is read only when the field's template defines it; otherwise it is forced off.
		if (dsField.getTemplate().getPropertyByName("AutoFit") == null) {
			render.setAutoFit(false);
		} else {
			render.setAutoFit(RenderUtil.getBooleanPropertyByName(dsField, "AutoFit"));		
		}
	}

	// rounds to the nearest multiple of 80
	private static float roundToBlock(float x) {
		final int DELTA = 40;
		// Example: 130 % 80 = 50 > 40, giving 160; 120 % 80 = 40, which is not above DELTA, so it
		// gives 80, and an exact halfway value rounds down.
		if(x % 80 > DELTA){
			return x+(80-(x%80));
		}
		else
			return x-(x%80);
	}		
}
