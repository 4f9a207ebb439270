/*
 * Checks a validation context according to its runtime type. For an RSDValidationContext, every
 * value must match one of the column names. For a BLSecurityValidationContext, the access
 * controller must grant the permission on each name. Any other context passes. Failures come back
 * as ScheduleValidataionError objects, and handleValidationError turns those into a
 * ValidationException carrying the message key, parameters and cause.
 */
package jet.rptservice.design.validation;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.security.acl.Permission;
import java.util.Arrays;
import java.util.List;

import jet.rptservice.security.AccessController;

public class ActionValidator extends Validator {

	public ValidationError check(ValidationContext context) {

		if (context instanceof RSDValidationContext) {
			return validateRsdBounds((RSDValidationContext) context);
		} else if (context instanceof BLSecurityValidationContext) {
			return validateBlPermissions((BLSecurityValidationContext) context);
		}

		return NoError.getInstance();
	}

    public void handleValidationError(ValidationError e) throws ValidationException{
		// Only ScheduleValidataionError results are thrown; NoError and any other error type
		// return without an exception.
		if ((e != NoError.getInstance()) && (e instanceof ScheduleValidataionError)) {
			ScheduleValidataionError se = (ScheduleValidataionError)e;
			throw new ValidationException(se.getMsgKey(), se.getMsgParams(), se.getCause());
		}
	}

	private ValidationError validateRsdBounds(RSDValidationContext context) {
		String[] columnNames = context.getColumnNames();
		String[] values = context.getValues();
		// A null or empty value list passes without looking at the column names.
		if (values == null || values.length == 0) {
			return NoError.getInstance();
		}
		
		// RSDValidationContext upper-cases both arrays, so the match ignores case; e.g. columns
		// [ID, NAME] with values [name] pass, while [age] fails.
		boolean retValue = allContained(Arrays.asList(columnNames), Arrays.asList(values));
		if (retValue) {
			return NoError.getInstance();
		}
		return new ScheduleValidataionError("out of data bound of rsd data of data set " + context.getDataSetName(), 250031, new String[] {context.getDataSetName()}, null);
	}

	private ValidationError validateBlPermissions(BLSecurityValidationContext context) {
		
		AccessController accessController = context.getAccessController();
		String[] blNames = context.getBlNames();
		Permission permission = context.getPermission();
		
		if (blNames == null){
			return NoError.getInstance();
		}
		
		for (int i = 0; i < blNames.length; i++) {
			try {
				// The first name without permission ends the loop. An InvalidResource from the
				// controller is reported the same way, with the exception kept as the cause.
				if (!accessController.hasPermission(blNames[i], permission)) {
					return new ScheduleValidataionError("no permission to access resource: " + blNames[i],
																250032,	new String[] {blNames[i]}, null);
				}
			} catch (InvalidResource e) {
				return new ScheduleValidataionError("no permission to access resource: " + blNames[i],
																		250032,	new String[] {blNames[i]}, e);
			}
		}
		
		return NoError.getInstance();
	}		

 	private boolean allContained(List firsts, List seconds) {
 		
 		for (int i = 0; i < seconds.size(); i++) {
 			if (!firsts.contains(seconds.get(i))) {
 				return false;
 			}
 		}
 		
 		return true;
	}
}
