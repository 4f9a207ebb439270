package jet.rptengine;

import jet.datastream.JRVisiableResult;

/**
 * Field component that takes a JDSFieldSplitter and returns the split piece for a page.
 */
public interface SplittableDSField extends SplittableDSComponent {
	public void setSplitter(JDSFieldSplitter splitter);
	@Override
	public JRVisiableResult getSplittedComponentInPage(int page);
	
}
