package jet.swingviewer;

/**
 * 复选框数据模型类
 */
public class CheckData {
	/** 是否选中 */
	private boolean selected = false;
	/** 标签 */
	private String label = "";

	/**
	 * Defaults to an empty label and unchecked, so a renderer never shows a null label for a
	 * no-argument instance.
	 */
	public CheckData() {
		this("", false);
	}

	public CheckData(String strLabel) {
		this(strLabel, false);
	}

	/**
	 * Constructor
	 */
	public CheckData(String strLabel, boolean bSelected) {
		// Stored as given; a null label is kept and passed on to the renderer unchanged.
		label = strLabel;
		selected = bSelected;
	}

	/**
	 * 设置复选框是否选中
	 * 
	 * @param boolean 是否选中
	 */
	public void setSelected(boolean bSelected) {
		selected = bSelected;
	}

	/**
	 * 返回复选框是否选中
	 * 
	 * @return boolean
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 设置复选框标签
	 * 
	 * @param String 标签
	 */
	public void setLabel(String strLabel) {
		label = strLabel;
	}

	/**
	 * 返回复选框标签
	 * 
	 * @return String
	 */
	public String getLabel() {
		return label;
	}

}
