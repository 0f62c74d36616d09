/*
 * Drives Launcher the way the host does. launch writes a server file, a connector file and, if
 * given, a rules file into a temporary directory, and points system properties at them. It then
 * builds Launcher over a StandInServer whose database adds one more connector. The tests read the
 * connectors the launcher handed to the host, or call becomePrimary and shutDown, and compare
 * captured log lines, whose order shows the order of opening and closing. The last test checks the
 * message for each bad or missing file.
 */
package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import welredex.message.connector.Connector;
import welredex.message.rules.ExecutionManager;
import welredex.ml.script.StandInServer;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Launch, primary and shutdown, as the host drives the launcher
 */
class LauncherTest {
    @TempDir
    Path dir;

    /**
     * System properties outlive a test, so a rules file set by one test would otherwise reach the
     * next launch(null) and replace the default rules that its log expects.
     */
    @AfterEach
    void clear() {
        System.clearProperty("welredex.qa.server.propertiesFile");
        System.clearProperty("welredex.qa.server.transmissionRulesFile");
        TestSupport.restoreOut();
    }

    /**
     * Launches on a server file naming a connector file with startup type 1, and a database that
     * stores the connector address "store" and, under the server id, startup type 0.
     */
    private StandInServer launch(String rules) throws Exception {
        // The connector made from this file gets startup type 1, which is the type that becoming
        // primary opens.
        Files.writeString(dir.resolve("jms.properties"),
                "welredex.connector.address=jms\nwelredex.connector.startupType=1\n");
        Files.writeString(dir.resolve("server.properties"),
                "welredex.qa.server.connectorPropertiesFiles=" + dir.resolve("jms.properties") + "\n");
        // With no rules file, the launcher is expected to log that it uses the default rules and
        // read 0 of them.
        if (rules != null) {
            Files.writeString(dir.resolve("rules.txt"), rules);
            System.setProperty("welredex.qa.server.transmissionRulesFile", dir.resolve("rules.txt").toString());
        }
        System.setProperty("welredex.qa.server.propertiesFile", dir.resolve("server.properties").toString());
        // The database gives a connector named store with no startup type of its own, and the row
        // under the server id welredex.server supplies type 0 for it.
        StandInServer host = new StandInServer(TestSupport.database(
                "insert into message_property values ('store', 'welredex.connector.address', 'store')",
                "insert into message_property values ('welredex.server', 'welredex.connector.startupType', '0')"));
        new Launcher(host);
        return host;
    }

    @Test
    void launchAddsServerFileAndDatabaseConnectorsAndHandsRulesToHost() throws Exception {
        StandInServer host = launch("# nightly\nauto = priority > 5\n");

        Connector[] all = ((ExecutionManager) host.getQanyListenerFactory()).connectors.getAll();
        // The server connector comes first, then the connector from the server file, then the one
        // from the database.
        assertArrayEquals(new String[]{"welredex.server", "jms", "store"},
                Arrays.stream(all).map(Connector::getAddress).toArray());
        assertInstanceOf(ServerConnector.class, all[0]);
        // The property stored under the server id reaches the connectors made from the database.
        assertEquals(0, all[2].getStartupType());
    }

    @Test
    void primaryOpensStartupTypeOneConnectorsThenServerConnector() throws Exception {
        // Captured before launch, so the two rule lines logged while the launcher is built are
        // included.
        ByteArrayOutputStream out = TestSupport.captureOut();
        StandInServer host = launch(null);
        host.becomePrimary("host1");

        // Only jms, with startup type 1, opens; store, with type 0, is absent, and the server
        // connector opens last.
        assertEquals("I. [server] Using the default transmission rules\n"
                + "I. [server] Transmission rules read: 0\n"
                + "I. [server] Server host1 is primary\n"
                + "I. [jms] Connector jms opened\n"
                + "I. [welredex.server] Connector welredex.server opened\n", out.toString());
    }

    @Test
    void shutdownStopsRulesThenClosesOtherConnectorsThenServerConnector() throws Exception {
        StandInServer host = launch(null);
        host.becomePrimary("host1");
        // Captured after becomePrimary, so only the shutdown lines are compared.
        ByteArrayOutputStream out = TestSupport.captureOut();
        host.shutDown();

        assertEquals("I. [server] Transmission rules stopped\n"
                + "I. [jms] Connector jms closed\n"
                + "I. [welredex.server] Connector welredex.server closed\n", out.toString());
    }

    @Test
    void launchFailsWithTheMessageOfItsKey() throws Exception {
        // A rule line without '=' fails the launch; the message starts with the fixed prefix and
        // ends with the bad line.
        Exception e = assertThrows(Launcher.LauncherException.class, () -> launch("auto priority > 5\n"));
        assertTrue(e.getMessage().startsWith("Problem initializing the notifier manager: "), e.getMessage());
        assertTrue(e.getMessage().endsWith("auto priority > 5"), e.getMessage());

        // The rules property still names the deleted file, because clear runs only after the test.
        Files.delete(dir.resolve("rules.txt"));
        e = assertThrows(Launcher.LauncherException.class,
                () -> new Launcher(new StandInServer(TestSupport.database())));
        assertEquals("Transmission rules file not found: " + dir.resolve("rules.txt"), e.getMessage());

        // Both files are now missing, yet the expected message names the server properties file
        // and not the rules file.
        System.setProperty("welredex.qa.server.propertiesFile", dir.resolve("none.properties").toString());
        e = assertThrows(Launcher.LauncherException.class,
                () -> new Launcher(new StandInServer(TestSupport.database())));
        assertEquals("Server properties file not found: " + dir.resolve("none.properties"), e.getMessage());
    }
}
