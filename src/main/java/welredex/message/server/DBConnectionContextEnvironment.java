package welredex.message.server;

import welredex.ml.script.DBConnectionContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The execution environment of one synchronization, over the connection it runs on
 */
public class DBConnectionContextEnvironment extends ServerContextEnvironment {
    /**
     * Constructor
     */
    public DBConnectionContextEnvironment(Properties props, DBConnectionContext ctx) {
        // The connection belongs to the host's synchronization: closing what this data source
        // hands out leaves it open, and nothing is pooled for close to reset.
        super(props, "synchronization", new MLDataSource(null, 0, null, 0) {
            public Connection getConnection() throws SQLException {
                return new MAConnection(ctx.getConnection(), 1);
            }
        });
    }
}
