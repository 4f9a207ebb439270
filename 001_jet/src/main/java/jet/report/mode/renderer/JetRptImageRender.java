/*
 * Defines an image renderer directly on JetRptRenderer, with size, border, title, visibility,
 * enable, embed, name, image, alternate text, alignment, scale, rotation and tooltip properties.
 * makeImageResourceEmbed follows the same embedding rule as the image button. Event support is a
 * linear scan of this class's own id array. The static block numbers property names with a running
 * counter, so each index is the entry's position in the block.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptImageRender extends JetRptRenderer {
	private JetUnitNumber imageWidth = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1068), 0);
	private JetUnitNumber imageBorder = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1069), 0);
	/**
	 * title gets an explicit empty default, so it starts as an empty string rather than the
	 * two-argument constructor's default.
	 */
	private JetString title = new JetString(this, PropertyNameConstant.getNameByID(8),"");
	private JetBoolean visible = new JetBoolean(this, PropertyNameConstant.getNameByID(1307), true);
	private JetBoolean enabled = new JetBoolean(this, PropertyNameConstant.getNameByID(593), true);
	private JetBoolean embedEnabled = new JetBoolean(this, PropertyNameConstant.getNameByID(813), false);
	private JetString name;
	private JetImgProperty imageProperty;
	private JetString altText;
	private JetEnumeration imageState;
	private JetEnumeration imageAlign;
	private JetDoubleNumber imageScale;
	private JetNumber rotation;
	private JetString tooltip;

	public JetRptImageRender() {
		super();
		imageState = new JetEnumeration(this, PropertyNameConstant.getNameByID(1269), 69);
		name = new JetString(this, PropertyNameConstant.getNameByID(1277), "");
		imageProperty = new JetImgProperty(this, PropertyNameConstant.getNameByID(1581));
		altText = new JetString(this, PropertyNameConstant.getNameByID(2003), "");
		imageAlign = new JetEnumeration(this, PropertyNameConstant.getNameByID(1489), 86);
		imageScale = new JetDoubleNumber(this, PropertyNameConstant.getNameByID(1261), -1);
		// rotation is named by a literal string rather than through PropertyNameConstant, and
		// starts at 0.
		rotation = new JetNumber(this, "Rotation", 0);
		tooltip = new JetString(this, PropertyNameConstant.getNameByID(1975));
		// imageState and imageAlign get the same starting selections as in the image button, 2 and
		// 1.
		imageState.set(new Integer(2));
		imageAlign.set(new Integer(1));
	}

	public int getRenderType() {
		return 3;
	}

	public int[] getSupportEventTypes() {
		 // Returns the static array itself rather than a copy, so callers and isSupportEventType
		 // read the same contents.
		 return this.AVIABLE_EVENTTYPE;
	}

	/**
	 * Scans the 13 ids in order. Here 18 is accepted, while 16, which the hidden and list
	 * renderers accept, is not.
	 */
	public boolean isSupportEventType(int eventType) {
		int size = AVIABLE_EVENTTYPE.length;
		for (int i = 0; i < size; i++) {
			if (AVIABLE_EVENTTYPE[i] == eventType){
				return true;
			}
		}
		return false;
	}

	public String getInstancePrefix() {
		return "RenderImage";
	}

	// ids of the supported event types
	public static final int[] AVIABLE_EVENTTYPE = {
		13,
		17,
		18,
		25,
		38,
		42,
		43,
		44,
		48,
		51,
		52,
		53,
		54
	};

	/**
	 * Makes the same decision as JetRptImageBtnRender: it returns false at once when embedding is
	 * off, and also when any change check reports a change.
	 */
	public boolean makeImageResourceEmbed() {
		if (embedEnabled.booleanValue()) {
			if (imageProperty.isChagneByFmtt() || imageProperty.isChangeByBL() || imageProperty.isChangeByOther()) {
				return false;
			}
			if (imageProperty.isImageEmbed()) {
				return true;
			}
			else {
				// With no embedded image yet, the current image and its type are stored in the
				// embedded slots. A null image skips the copy, and the method falls through to
				// false.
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

	private static final HashMap propertyIndexMap = new HashMap(13);

	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	static {
		// The counter gives the name with id 1277 index 0 and the name with id 1975 index 13, so
		// inserting a line shifts every later index by one.
		int i = 0;
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1277), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1489), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(813), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1269), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1261), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(8), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(2003), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1069), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1581), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1068), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1465), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(593), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1307), new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1975), new Integer(i++));
	}

}
