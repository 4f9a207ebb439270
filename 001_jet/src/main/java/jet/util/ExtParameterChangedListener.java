package jet.util;

import java.util.Vector;

import jet.exception.InvalidParameterException;

/**
 * Because we need build a listener interface for page report and simple report<br>
 * And for page report this listener need to ensure which report set ParamValueChanged is from<br>
 * <br>
 * 扩展ParamValueChanged方法，加上Catname，因为页面报表是多样的，底层的Catname可能存在差异<br>
 */
	public interface ExtParameterChangedListener extends ParameterChangedListener{
	  
		/**
		 * catName tells which report set the change comes from, since a page report's catalogs may
		 * differ.
		 */
		public Vector paramValueChanged(String catName, String[] path)
		    throws InvalidParameterException;
}
