/*
 * Adds an exec variant that receives the EngineExecuter alongside the hook's parameters.
 */
package jet.util;

import jet.exception.JURLExecuterException;

/**
 * A URL hook class that also receives the executer that runs the engine.
 */
public interface JURLEngineExecuter extends JURLExecuter {
    public boolean exec(String[] params, EngineExecuter engineExecuter) throws JURLExecuterException;
}
