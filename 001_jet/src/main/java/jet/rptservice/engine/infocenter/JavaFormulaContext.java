/*
 * Gives code in this package a narrow view of a JRptSetEngine. Each method forwards to the engine
 * for locale language, report set instance name, user name, modify date or bursting state, and one
 * method builds a security context. The constructor is package-private, so only this package can
 * create one.
 */
package jet.rptservice.engine.infocenter;

import java.util.Date;

import jet.connect.DbSecurityContext;
import jet.rptservice.engine.JRptSetEngine;

public class JavaFormulaContext{

	private JRptSetEngine engine;

    JavaFormulaContext(JRptSetEngine engine)
	{
		this.engine = engine;
	}

	String getLanguage2()
	{
		return engine.getLocale().getLanguage();
	}

	DbSecurityContext createSecurityContext()
	{
		// Returns a new DbSecurityContext filled by set from the engine's context, not the
		// engine's own instance.
		DbSecurityContext context = new DbSecurityContext();
		context.set(engine.getSecurityContext());
		return context;
	}

	String getInstName2()
	{
		return engine.getReportSet().getInstName();
	}

	String getUserName()
	{
		return engine.getUserName();
	}

	Date getModifyDate()
	{
		return engine.getModifyDate();
	}

    /**
     * it will return ture when it is using as bursting
     */
    boolean isBurstingFunction()
    {
        return engine.isBurstingFunction();
    }

    /**
     * it will return current bursting schema name
     */
    String getCurrentBurstingSchemaName()
    {
        return engine.getCurrentBurstingSchemaName();
    }

}
