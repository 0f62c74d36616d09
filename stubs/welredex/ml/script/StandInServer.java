/*
 * Stand-in for the host synchronization server, which is not part of this project: it does the
 * host's part for the message server and no more. See README.md.
 */
package welredex.ml.script;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A host over the consolidated database at a JDBC URL (system property welredex.host.url)
 */
public class StandInServer implements MLServerContext, DBConnectionContext {
    private final String url;
    private final List<ShutdownListener> shutdownListeners = new ArrayList<>();
    private final List<PrimaryServerListener> primaryListeners = new ArrayList<>();
    private QAnyListenerFactory listenerFactory;
    private Connection syncConnection;

    public StandInServer(String url) {
        this.url = url;
    }

    public Connection makeConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /**
     * One connection stands for the synchronization in progress, so every call gives the same one.
     */
    public synchronized Connection getConnection() throws SQLException {
        if (syncConnection == null) {
            syncConnection = makeConnection();
        }
        return syncConnection;
    }

    public void addShutdownListener(ShutdownListener listener) {
        shutdownListeners.add(listener);
    }

    public void addPrimaryServerListener(PrimaryServerListener listener, String name) {
        primaryListeners.add(listener);
    }

    public void setQanyListenerFactory(QAnyListenerFactory factory) {
        listenerFactory = factory;
    }

    public QAnyListenerFactory getQanyListenerFactory() {
        return listenerFactory;
    }

    /**
     * Tells the primary server listeners that this host is primary
     */
    public void becomePrimary(String serverName) {
        for (PrimaryServerListener l : primaryListeners) {
            l.serverIsPrimary(this, serverName);
        }
    }

    /**
     * Tells the shutdown listeners that this host shuts down
     */
    public void shutDown() {
        for (ShutdownListener l : shutdownListeners) {
            l.shutdownPerformed(this);
        }
    }

    /**
     * Constructs each start class named in the arguments with this context, becomes primary, and
     * shuts down at the end of standard input.
     */
    public static void main(String[] args) throws Throwable {
        StandInServer host = new StandInServer(System.getProperty("welredex.host.url"));
        for (String name : args) {
            try {
                Class.forName(name).getConstructor(ServerContext.class).newInstance(host);
            } catch (InvocationTargetException e) {
                // A start class that fails ends the host with its own exception and message.
                throw e.getCause();
            }
        }
        host.becomePrimary("stand-in");
        while (System.in.read() >= 0) {
        }
        host.shutDown();
    }
}
