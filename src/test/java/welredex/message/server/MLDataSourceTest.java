/*
 * Tests MLDataSource over a database reached through a host: how closing a handed-out connection
 * returns it to the pool, how a connection that is really closed gets replaced, what reset ends,
 * and how a host failure is reported.
 */
package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import welredex.ml.script.FatalException;
import welredex.ml.script.ServerContext;
import welredex.ml.script.ShutdownListener;
import welredex.ml.script.StandInServer;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * The pool of connections that the host makes
 */
class MLDataSourceTest {
    @Test
    void closedConnectionIsHandedOutAgainAndDeadOneReplaced() throws Exception {
        MLDataSource ds = new MLDataSource(new StandInServer(TestSupport.database()), 0, null, 0);
        Connection first = ds.getConnection();
        first.close();
        // A second close must not pool the connection twice, or the second getConnection below
        // would hand out first again.
        first.close();
        assertSame(first, ds.getConnection());
        assertNotSame(first, ds.getConnection());

        // close returns it to the pool and forceClose then ends the real connection, so
        // getConnection has to pass it over and make a new, valid one.
        first.close();
        ((MAConnection) first).forceClose();
        Connection second = ds.getConnection();
        assertNotSame(first, second);
        assertTrue(second.isValid(1));
    }

    @Test
    void resetClosesIdleConnectionsOnly() throws Exception {
        MLDataSource ds = new MLDataSource(new StandInServer(TestSupport.database()), 0, null, 0);
        Connection idle = ds.getConnection();
        Connection busy = ds.getConnection();
        idle.close();
        // idle was closed back into the pool and busy was not, so reset ends only idle.
        ds.reset();

        assertTrue(idle.isClosed());
        assertTrue(busy.isValid(1));
    }

    @Test
    void hostFatalExceptionBecomesSQLException() {
        // A host whose makeConnection always throws FatalException; getConnection reports it as an
        // SQLException carrying the same message.
        MLDataSource ds = new MLDataSource(new ServerContext() {
            public Connection makeConnection() throws FatalException {
                throw new FatalException("no database");
            }

            public void addShutdownListener(ShutdownListener listener) {
            }
        }, 0, null, 0);

        assertEquals("no database", assertThrows(SQLException.class, ds::getConnection).getMessage());
    }
}
