package welredex.message.server;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Test helpers: a database in memory with the shipped schema, and the log the loggers write
 */
class TestSupport {
    private static final PrintStream STDOUT = System.out;
    private static int databases;

    /**
     * A new H2 database in memory holding the schema and what the statements add
     */
    static String database(String... sql) throws Exception {
        String url = "jdbc:h2:mem:test" + (++databases) + ";DB_CLOSE_DELAY=-1";
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            st.execute("runscript from 'classpath:/schema.sql'");
            for (String s : sql) {
                st.execute(s);
            }
        }
        return url;
    }

    /**
     * Catch standard output, where the loggers write, until restoreOut
     */
    static ByteArrayOutputStream captureOut() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        return out;
    }

    static void restoreOut() {
        System.setOut(STDOUT);
    }
}
