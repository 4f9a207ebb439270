/*
 * Implements a log4j RepositorySelector that maps context strings to separate logger hierarchies.
 * setInvokerContext records the current context and creates a DEBUG-rooted Hierarchy the first
 * time a context appears, which lets JRLoggerReg configure "com.mirevo" apart from log4j's
 * default. A null context resolves to LogManager's repository, and an unknown context to a shared
 * default hierarchy.
 */
package com.mirevo.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootCategory;

public class JRRepositorySelector implements RepositorySelector {
    private static Map repositories = Collections.synchronizedMap(new HashMap());

    /**
     * Holder class, so the default hierarchy is built only when getDefaultRepository is first
     * called.
     */
    private static class DefaultHierarchy {
        static LoggerRepository hierarchy = new Hierarchy(new RootCategory(Level.DEBUG));
    };

    private static String invokerContext;

    public static void setInvokerContext(String context) {
        setInvokerContext(context, null);
    }

    public static void setInvokerContext(String context, LoggerRepository repository) {
        invokerContext = context;
        if (context != null) {
            // A known context keeps its existing repository, and a repository passed for it is
            // ignored.
            if (!repositories.containsKey(context)) {
                repositories.put(context, repository == null ? new Hierarchy(
                        new RootCategory(Level.DEBUG)) : repository);
            }
        }
    }

    public static void removeInvokerContext(String context) {
        repositories.remove(context);
        // The current context is cleared only when it is the one being removed.
        if (context != null && context.equals(invokerContext)) {
            invokerContext = null;
        }
    }


    public LoggerRepository getLoggerRepository() {
        // Uses the context most recently set by any thread, since invokerContext is one static
        // field.
        return getLoggerRepository(invokerContext);
    }

    public static LoggerRepository getDefaultRepository() {
        return DefaultHierarchy.hierarchy;
    }

    public static LoggerRepository getRepository(String context) {
        if (context == null) {
            return LogManager.getLoggerRepository();
        }

        if (repositories.containsKey(context)) {
            return (LoggerRepository)repositories.get(context);
        }
        return getDefaultRepository();
    }

    public LoggerRepository getLoggerRepository(String context) {
        if (context == null) {
            return LogManager.getLoggerRepository();
        }

        if (repositories.containsKey(context)) {
            return (LoggerRepository)repositories.get(context);
        }
        return getDefaultRepository();
    }

    public LoggerRepository detachRepository(String context) {
        return null;
    }
}
