/*
 * Creates a new DesignServiceImpl on every call and returns it as the DesignService interface. The
 * private constructor keeps the class static-only.
 */
package jet.rptservice.api;

import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.DesignServiceImpl;

/**
 * Makes the design service that the DHTML pages edit and run reports through.
 */
public class DesignServiceFactory {

    private DesignServiceFactory() {
    }

    public static DesignService createDesignService() {
        return new DesignServiceImpl();
    }
}
