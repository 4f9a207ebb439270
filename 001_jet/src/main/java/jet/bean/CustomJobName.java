/*
 * Carries a job name under the "JobName" category; null is stored without a check.
 */
package jet.bean;

public final class CustomJobName extends CustomMedia {
	
	private String jobName = null;

	public CustomJobName(String jobName){
		this.jobName = jobName;
	}
	public String getJobName(){
		return jobName;
	}
	
	@Override
	public final String getAttributeCategory(){
		return "JobName";
	}
}
