/*
 * Carries a RelatedParamManager out of the code that found parameters missing;
 * releaseRelatedParamManager releases it and drops the reference.
 */
package jet.web.dhtml;

import jet.rptservice.design.RelatedParamManager;

/**
 * Kept on a report set whose parameters are asked for: it holds the manager of the cascading
 * parameters until the values are given.
 */
public class ParameterException extends Exception {
	private RelatedParamManager relatedParamManager;

	public ParameterException(RelatedParamManager relatedParamManager) {
		this.relatedParamManager = relatedParamManager;
	}

	public RelatedParamManager getRelatedParamManager() {
		return relatedParamManager;
	}

	/**
	 * Releases the manager; the exception holds none after this.
	 */
	public void releaseRelatedParamManager() {
		// The null check makes later calls do nothing, and getRelatedParamManager returns null
		// afterwards.
		if (relatedParamManager != null) {
			relatedParamManager.release();
			relatedParamManager = null;
		}
	}
}
