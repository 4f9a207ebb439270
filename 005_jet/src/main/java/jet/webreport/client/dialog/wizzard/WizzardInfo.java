/*
 * Groups a wizard's steps, help number and orFinishFroof integers and renders them as a single
 * script object, embedding each StepInfo.toJSON result in array order.
 */
package jet.webreport.client.dialog.wizzard;

import jet.web.dhtml.DHTMLUtil;

/**
 * Wizzard steps info, serialized as script object
 *
 */

public class WizzardInfo {

	public String id; // script id
	public int helpId;
	private StepInfo[] stepInfos;
	public int[] orFinishFroof;

	public WizzardInfo(String id, int helpId,
			int[] orFinishFroof, StepInfo[] stepInfos) {
		this.id = id;
		this.helpId = helpId;
		this.orFinishFroof = orFinishFroof;
		this.stepInfos = stepInfos;
	}

	public StepInfo[] getStepInfos() {
		return stepInfos;
	}

	public String toJSON() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// A null array omits its key entirely, while an empty array still writes an empty list,
		// such as stepInfos:[],.
		if (stepInfos != null) {
			sb.append("stepInfos:[");
			for (int i=0; i<stepInfos.length; i++) {
				sb.append(stepInfos[i].toJSON());
				if (i!=stepInfos.length-1) sb.append(",");

			} sb.append("],");
		}
		if (orFinishFroof != null) {
			sb.append("orFinishFroof:[");
			for (int i=0; i<orFinishFroof.length; i++) {
				sb.append(orFinishFroof[i]);
				if (i!=orFinishFroof.length-1) sb.append(",");
			} sb.append("],");
		}

		// Each optional block ends with a comma because helpId and id are always appended after
		// it, so the object never ends in a stray comma.
		sb.append("helpId:"+helpId+",");
		sb.append("id:\""+DHTMLUtil.toScriptString(id)+"\"}");

		return sb.toString();
	}

}
