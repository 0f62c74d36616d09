/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The context of one synchronization
 */
public interface DBConnectionContext {
    /** The connection the synchronization runs on; it belongs to the host */
    Connection getConnection() throws SQLException;
}
