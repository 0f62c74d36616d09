/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What the host hands to each start class it constructs
 */
public interface ServerContext {
    /** Makes a new connection to the consolidated database */
    Connection makeConnection() throws SQLException, FatalException;

    /** Registers a listener that runs when the host shuts down */
    void addShutdownListener(ShutdownListener listener);
}
