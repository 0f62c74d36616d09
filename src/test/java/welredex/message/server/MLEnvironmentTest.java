/*
 * Tests the createEnvironment overloads: one over a synchronization context, one over a server
 * context, and a named one over another environment with an error listener. The checks cover which
 * connections close() ends, and at what level each named logger writes to the captured output.
 */
package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import welredex.common.ExecutionEnvironment;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.ServerContext;
import welredex.ml.script.StandInServer;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The execution environments and their loggers
 */
class MLEnvironmentTest {
    @AfterEach
    void restore() {
        TestSupport.restoreOut();
    }

    /**
     * Takes alternating names and values; an odd count makes nameValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Properties props(String... nameValues) {
        Properties props = new Properties();
        for (int i = 0; i < nameValues.length; i += 2) {
            props.setProperty(nameValues[i], nameValues[i + 1]);
        }
        return props;
    }

    @Test
    void synchronizationEnvironmentUsesAndKeepsTheSynchronizationConnection() throws Exception {
        DBConnectionContext ctx = new StandInServer(TestSupport.database());
        ExecutionEnvironment env = MLEnvironment.createEnvironment(props(), ctx);

        // The insert runs on the connection the data source hands out and reports one row.
        try (Connection conn = env.getDataSource().getConnection()) {
            assertEquals(1, conn.createStatement().executeUpdate(
                    "insert into message_property values ('c', 'n', 'v')"));
        }
        env.close();
        // StandInServer.getConnection returns one connection on every call, so this is the very
        // connection used above, still open after both its close and env.close.
        assertFalse(ctx.getConnection().isClosed());
    }

    @Test
    void wrappedEnvironmentLogsUnderItsNameAndLevelAndTellsItsListener() throws Exception {
        ServerContext host = new StandInServer(TestSupport.database());
        ExecutionEnvironment server = MLEnvironment.createEnvironment(props(), host);
        List<Throwable> heard = new ArrayList<>();
        ExecutionEnvironment env = MLEnvironment.createEnvironment("jms",
                props("welredex.connector.logLevel", "1"), server, heard::add);
        ByteArrayOutputStream out = TestSupport.captureOut();
        Exception e = new Exception("lost");
        env.getLogger().info("not at level 1");
        env.getLogger().error(e);

        assertEquals("E. [jms] java.lang.Exception: lost\n", out.toString());
        // The listener receives the same exception object that was logged.
        assertEquals(List.of(e), heard);
        // It uses the database of the one under it, and closing it leaves that one open.
        assertSame(server.getDataSource(), env.getDataSource());
        Connection pooled = server.getDataSource().getConnection();
        // Closing puts the connection back as idle. The server environment's close would end it
        // through reset, but the wrapped environment's close is expected to leave it open.
        pooled.close();
        env.close();
        assertFalse(pooled.isClosed());
    }

    @Test
    void logLevelIsTheConnectorsThenTheServersThenTwo() {
        ByteArrayOutputStream out = TestSupport.captureOut();
        // The connector level 2 wins over the server level 1, so info is shown.
        MLEnvironment.createEnvironment("a", props("welredex.connector.logLevel", "2",
                "welredex.qa.server.logLevel", "1"), null, null).getLogger("a").info("shown");
        // Only the server level 1 applies, so info is hidden.
        MLEnvironment.createEnvironment("b", props("welredex.qa.server.logLevel", "1"), null, null)
                .getLogger("b").info("hidden");
        // No level is set, so level 2 applies and info is shown.
        MLEnvironment.createEnvironment("c", props(), null, null).getLogger("c").info("shown");

        assertEquals("I. [a] shown\nI. [c] shown\n", out.toString());
    }
}
