/*
 * Holds a snapshot of a stream engine's progress: the layout page number, a finished flag, the
 * worker thread and the component engine infos. Plain accessors set and read these values without
 * copying or checking them. toString renders the snapshot as indented multi-line text for
 * diagnostics.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class StreamEngineInfo {

    int layoutPageNumber;

    boolean finished;

    Thread thread = null;

    ComponentEngineInfo[] engineInfos = null;

    public void setLayoutPageNumber(final int currentPageNumber) {
        this.layoutPageNumber = currentPageNumber;
    }

    public int getLayoutPageNumber() {
        return layoutPageNumber;
    }

    public void setFinished(final boolean finished2) {
        finished = finished2;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setAllComponentEngineInfo(final ComponentEngineInfo[] engineInfos) {
        this.engineInfos = engineInfos;
    }

    public ComponentEngineInfo[] getAllComponentEngineInfo() {
        return engineInfos;
    }

    public void setThread(final Thread thread) {
        this.thread = thread;
    }

    public Thread getThread() {
        return thread;
    }

    @Override
    public String toString() {
        // The header line always comes first. The thread and engine sections below are added only
        // when their field is non-null, so a fresh instance prints just this line with
        // isFinished=false.
        final StringBuffer buffer = new StringBuffer("StreamEngine currentPageNumber=").append(layoutPageNumber);

        // finished
        buffer.append(" isFinished=" + finished);

        // threads
        if (thread != null) {
            buffer.append("\n\tThreads: ");

            buffer.append(thread);
        }

        // engines
        if (engineInfos != null) {
            buffer.append("\n\tComponent Engines:");

            for (int i = 0; i < engineInfos.length; i++) {
                // A null slot is printed as the word null rather than skipped, so positions in the
                // array stay visible.
                if (engineInfos[i] == null) {
                    buffer.append("\n\t\tnull");
                } else {
                    // Each line of the component's own text is re-emitted with two tabs, so
                    // multi-line component output stays nested under the Component Engines
                    // heading.
                    final BufferedReader reader = new BufferedReader(new StringReader(engineInfos[i].toString()));
                    String line = null;

                    try {
                        while ((line = reader.readLine()) != null) {
                            buffer.append("\n\t\t").append(line);
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }

        return buffer.toString();
    }
}
