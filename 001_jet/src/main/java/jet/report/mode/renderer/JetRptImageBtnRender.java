/*
 * Describes an image button renderer on JetRptButtonRender, adding image, border, width,
 * visibility, enable and embedding properties plus three enumerations. The constructor gives each
 * enumeration its starting selection. makeImageResourceEmbed decides whether the image held by the
 * JetImgProperty can be embedded. It refuses when embedding is off or when any of three change
 * checks reports a change. Otherwise it reuses an existing embedded image, or copies the current
 * image and its type into embedded form. All instances share one static name-to-index map through
 * getIndecialMap.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptImageBtnRender extends JetRptButtonRender {

	protected JetEnumeration btnType;
	private JetEnumeration imageState;
	private JetUnitNumber imageBorder = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1069), 0);
	private JetUnitNumber imageWidth = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1068), 0);
	private JetBoolean visible = new JetBoolean(this, PropertyNameConstant.getNameByID(1307), true);
	/**
	 * enabled defaults to false here, while JetRptImageRender gives its enabled property a default
	 * of true.
	 */
	private JetBoolean enabled = new JetBoolean(this, PropertyNameConstant.getNameByID(593), false);
	private JetBoolean embedEnabled = new JetBoolean(this, PropertyNameConstant.getNameByID(813), false);
	private JetImgProperty imageProperty = new JetImgProperty(this, PropertyNameConstant.getNameByID(1581));
	private JetEnumeration imageAlign;
	private JetDoubleNumber imageScale;

	public JetRptImageBtnRender() {
		// The superclass constructor runs first and the field initializers above run next, so the
		// properties built in this constructor are the last ones created.
		super();
		// Each enumeration gets a second numeric argument passed through to JetEnumeration and
		// then a starting selection by set: btnType 0, imageAlign 1, imageState 2.
		btnType = new JetEnumeration(this, PropertyNameConstant.getNameByID(1070), 50);
		imageAlign = new JetEnumeration(this, PropertyNameConstant.getNameByID(1489), 86);
		imageScale = new JetDoubleNumber(this, PropertyNameConstant.getNameByID(1261), -1);
		imageState = new JetEnumeration(this, PropertyNameConstant.getNameByID(1269), 69);
		// The selections are set only after all three enumerations exist, because a call on a
		// field not yet assigned would throw NullPointerException.
		btnType.set(new Integer(0));
		imageAlign.set(new Integer(1));
		imageState.set(new Integer(2));
	}

	public int getRenderType() {
		return 10;
	}

	public String getInstancePrefix() {
		return "RenderImageButton";
	}

	/**
	 * Returns true only when embedding is on, no change check fires, and either an embedded image
	 * already exists or a non-null current image could be copied in. A null image leaves the
	 * property untouched and the method returns false.
	 */
	public boolean makeImageResourceEmbed() {
		if (embedEnabled.booleanValue()) {
			// A change reported by isChagneByFmtt, isChangeByBL or isChangeByOther blocks
			// embedding, even when an embedded image is already stored.
			if (imageProperty.isChagneByFmtt() || imageProperty.isChangeByBL() || imageProperty.isChangeByOther()) {
				return false;
			}
			if (imageProperty.isImageEmbed()) {
				return true;
			}
			else {
				// getObject must return an Image or null here, or the cast throws
				// ClassCastException. The image type is copied along with the image so the
				// embedded copy carries the type reported by getImageType.
				Image src = (Image) imageProperty.getObject();
				if (src != null) {
					imageProperty.setEmbedImage(src);
					imageProperty.setEmbedImageType(imageProperty.getImageType());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Filled once by the static block with 25 entries, indexes 0 to 24. It is shared by every
	 * instance and returned without copying.
	 */
	private static final HashMap propertyIndexMap = new HashMap(25);

	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	static {
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1069), new Integer(0));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1640), new Integer(1));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1265), new Integer(2));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1261), new Integer(3));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1070), new Integer(4));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(577), new Integer(5));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1753), new Integer(6));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(636), new Integer(7));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(813), new Integer(8));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1557), new Integer(9));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1581), new Integer(10));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1068), new Integer(11));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1194), new Integer(12));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1307), new Integer(13));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(593), new Integer(14));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1975), new Integer(15));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1424), new Integer(16));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1277), new Integer(17));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(4), new Integer(18));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(8), new Integer(19));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1269), new Integer(20));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1489), new Integer(21));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1744), new Integer(22));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(634), new Integer(23));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1822), new Integer(24));
	}

}
