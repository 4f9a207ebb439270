/*
 * Contract for the hook class named in a URL hook; the boolean result of exec decides whether the
 * report continues.
 */
package jet.util;

import jet.exception.JURLExecuterException;

/**
 * A class named in a URL hook (scheme:/className;params); JURL.exec creates it by name and
 * hands it the parameters. The result tells whether the report goes on.
 */
public interface JURLExecuter {
    public boolean exec(String[] params) throws JURLExecuterException;
}
