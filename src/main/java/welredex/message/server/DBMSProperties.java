package welredex.message.server;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What each database needs on a new connection before the message repositories use it
 */
public class DBMSProperties {
    /**
     * Run the statements that the connection's database needs for the repositories' SQL. That SQL
     * is plain, so H2, the consolidated database here, needs none; no statement is known for any
     * other database, so none is run.
     */
    public static void execVendorSpecificSQL(Connection conn) throws SQLException {
    }
}
