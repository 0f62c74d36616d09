/*
 * Launcher starts the messaging server inside a server context and registers the hooks that later
 * open and close it. File paths come first from system properties, and the server properties file
 * fills only the ones still unset. Setup then runs in a fixed order: build the environments and
 * the logger, load repository overrides, create the connector repository and the server connector,
 * add the configured connectors, and finally build the rules manager from those connectors.
 * Shutdown and primary-server listeners registered at the end share the manager, the connectors
 * and the environments held in fields.
 */
package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.connector.ConnectorRepositoryImpl;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.RuleProcessingException;
import welredex.ml.script.MLServerContext;
import welredex.ml.script.PrimaryServerListener;
import welredex.ml.script.ServerContext;
import welredex.ml.script.ShutdownListener;
import welredex.objrepos.ObjectRepositoryException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles launching the QAnywhere server
 */
public class Launcher
        implements MessageResources.Keys, GatewayParameterNames, ServerConfigProperties, RepositoryConfigProperties {
    /**
     * Null means no rules file, in which case an empty rule set is used.
     */
    private String transmissionRulesFile;
    private String serverPropsFile;
    /**
     * Connector properties file paths, each loaded into one connector; the size check elsewhere
     * treats an empty list as not configured.
     */
    private Vector connectorPropsFiles = new Vector();
    private ConnectorRepository connectors;
    private Connector serverConnector;
    /**
     * Starts as the server properties file's values, then same-named values stored in the
     * repository for the server client name overwrite them.
     */
    private Properties serverProps = new Properties();
    private Logger logger;
    private ExecutionEnvironment env;
    private MessageEnvironment menv;
    /**
     * Defaults to "welredex.server" when the properties leave it unset; used both as the server
     * connector's address and to exclude that address from the other connectors.
     */
    private String serverClientName;
    /**
     * Set only by initTransmissionRules and read by both listeners, so it stays null if launching
     * fails first.
     */
    private ExecutionManager mgr;


    /**
     * Wraps every failure during launching, either with a resource message naming the file or with
     * the underlying exception as cause.
     */
    public static class LauncherException extends Exception {
        public LauncherException() {
            super();
        }

        public LauncherException(String msg) {
            super(msg);
        }

        public LauncherException(Throwable cause) {
            super(cause);
        }

        public LauncherException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }


    /**
     * Constructor
     */
    public Launcher(ServerContext sc) throws LauncherException {
        // System properties must be read before launchServer, because initServer only fills values
        // this step left unset.
        extractArgs();
        launchServer(sc);
    }


    /**
     * Launch the server
     */
    private void launchServer(ServerContext sc) throws LauncherException {

        // Initialize the server
        initServer(sc);

        // Initialize the connector repository
        initConnectors();

        // Initialize the transmission rules manager
        initTransmissionRules();

        // Set this QAnyListenerFactory in the ServerContext
        ((MLServerContext) sc).setQanyListenerFactory(mgr);

        // Set a shutdown listener
        setShutdownListener(sc);

        // Set a primary server listener
        setPrimaryServerListener((MLServerContext) sc);

    }


    /**
     * Set the shutdown listener
     */
    private void setShutdownListener(ServerContext sc) {
        // Shutdown stops the manager, closes every connector, closes the server connector, then
        // closes the message environment before the execution environment it was built from.
        sc.addShutdownListener(new ShutdownListener() {
            public void shutdownPerformed(ServerContext context) {
                // When the manager was never built, nothing at all is closed.
                if (mgr == null) {
                    return;
                }

                mgr.shutdown();

                // The repository is read from the manager rather than the field, so connectors are
                // closed only when the manager holds them.
                ConnectorRepository cr = mgr.connectors;
                if (cr == null) {
                    return;
                }
                try {
                    cr.closeAll();
                } catch (ObjectRepositoryException e) {
                    // A failure to close the connectors is only logged, so the server connector
                    // and both environments are still closed afterwards.
                    logger.error(e);
                }

                serverConnector.close();

                // Cleanup
                menv.close();
                env.close();
            }
        });
    }

    /**
     * Set the primary server listener
     */
    private void setPrimaryServerListener(MLServerContext context)
            throws LauncherException {
        try {
            // Registration failures of any type surface as a LauncherException, which ends
            // launching.
            context.addPrimaryServerListener(new PrimaryServerListener() {
                public void serverIsPrimary(ServerContext context,
                                            String serverName) {
                    logger.info(PRIMARY_SERVER, serverName);
                    // The other connectors are opened before the server connector, which is marked
                    // primary and opened last.
                    openConnectorsInPrimary();
                    serverConnector.setInPrimaryServer(true);
                    serverConnector.open();
                }
            }, "QAnywhere");
        } catch (Exception e) {
            throw new LauncherException(e);
        }
    }


    /**
     * Initialize the transmission rules manager
     */
    private void initTransmissionRules() throws LauncherException {
        FileReader fr;
        // An explicit rules file is used when set. The reader is closed once the manager has been
        // built from it, or has failed to be.
        if (transmissionRulesFile != null) {
            try {
                fr = new FileReader(transmissionRulesFile);
                try {
                    mgr = new ExecutionManager(env, fr, connectors);
                } finally {
                    fr.close();
                }
                // Returning here skips the default empty rule set, which is used only when no
                // rules file is named.
                return;
            } catch (FileNotFoundException e) {
                // This catch must come before the IOException one because FileNotFoundException is
                // its subclass.
                throw new LauncherException(
                        XMIT_RULES_FILE_NOT_FOUND.toString(
                                transmissionRulesFile));
            } catch (IOException e) {
                throw new LauncherException(
                        PROBLEM_LOADING_XMIT_RULES_FILE.toString(
                                transmissionRulesFile,
                                e.getMessage()));
            } catch (ObjectRepositoryException e) {
                throw new LauncherException(
                        NOTIFIER_MGR_INIT_PROB.toString(
                                e.toString()), e);
            } catch (RuleProcessingException e) {
                throw new LauncherException(
                        NOTIFIER_MGR_INIT_PROB.toString(
                                e.toString()), e);
            }
        }
        // With no rules file, an empty reader gives the manager no transmission rules.
        logger.info(USING_DEFAULT_XMIT_RULES.toString());
        try {
            mgr = new ExecutionManager(env, new StringReader(""), connectors);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(
                    PROBLEM_LOADING_XMIT_RULES_FILE.toString(
                            "",
                            e.getMessage()));
        } catch (IOException e) {
            throw new LauncherException(
                    PROBLEM_LOADING_XMIT_RULES_FILE.toString(
                            "",
                            e.getMessage()));
        } catch (RuleProcessingException e) {
            throw new LauncherException(
                    NOTIFIER_MGR_INIT_PROB.toString(
                            e.toString()), e);
        }
    }


    /**
     * Initialize the server
     */
    private void initServer(ServerContext sc) throws LauncherException {
        // Without a server properties file, serverProps stays empty, so every later lookup falls
        // back to its default.
        if (serverPropsFile != null) {
            FileInputStream fis;

            try {
                fis = new FileInputStream(serverPropsFile);
                try {
                    serverProps.load(fis);
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                throw new LauncherException(
                        SERVER_PROPS_FILE_NOT_FOUND.toString(serverPropsFile));
            } catch (IOException e) {
                throw new LauncherException(
                        PROBLEM_LOADING_SERVER_PROPS_FILE.toString(
                                serverPropsFile,
                                e.getMessage()));
            }

            // Connector files from system properties win; this list is read only when none were
            // given there. A value such as "a.props, b.props" yields two trimmed paths, and
            // StringTokenizer drops empty entries such as the one in "a,,b".
            if (connectorPropsFiles.size() == 0) {
                String cf = serverProps.getProperty(
                        "welredex.qa.server.connectorPropertiesFiles");
                if (cf != null) {
                    StringTokenizer st = new StringTokenizer(cf, ",");
                    while (st.hasMoreTokens()) {
                        connectorPropsFiles.add(st.nextToken().trim());
                    }
                }
            }

            if (transmissionRulesFile == null) {
                transmissionRulesFile =
                        serverProps.getProperty("welredex.qa.server.transmissionRulesFile");

                // A whitespace-only value counts as unset, so the default empty rules are used.
                if ((transmissionRulesFile != null) &&
                        (transmissionRulesFile.trim().length() == 0)) {
                    transmissionRulesFile = null;
                }
            }
        }

        // Create the execution environment
        env = MLEnvironment.createEnvironment(serverProps, sc);

        // The message environment needs the execution environment created just above, so this
        // order must hold.
        try {
            this.menv = new MessageEnvironment(this.env, true);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }

        // The logger exists only from here on, so earlier failures are reported through exceptions
        // alone.
        this.logger = env.getLogger();

        // Get the server client name
        this.serverClientName = serverProps.getProperty(
                "welredex.qa.server.id",
                "welredex.server");

        // Load server parameters from the repository
        initServerFromRepository();

        // Initialize connector repository
        initConnectorRepository();

        // Initialize server connector
        initServerConnector();
    }


    /**
     * Load server parameters from the repository
     */
    private void initServerFromRepository() throws LauncherException {
        // The lookup uses serverClientName, so the id must already be read from serverProps before
        // this call.
        int i;
        PropertyBean[] props;
        try {
            props = this.menv.getPropertyRepository().getByClient(
                    this.serverClientName);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }

        // A null result leaves the file values unchanged.
        if (props == null) {
            return;
        }

        // Each repository property overwrites any file value of the same name, so the repository
        // takes precedence.
        for (i = 0; i < props.length; i++) {
            this.serverProps.setProperty(
                    props[i].getName(),
                    props[i].getValue());
        }
    }


    /**
     * Initialize the server connector
     */
    private void initServerConnector() throws LauncherException {
        // The three fixed settings go in first and serverProps is added over them, so a server
        // property with the same key replaces them; for example a welredex.connector.id in
        // serverProps overrides serverClientName as the id.
        Properties connProps = new Properties();
        connProps.setProperty("welredex.connector.nativeConnection",
                ServerConnector.class.getName());
        connProps.setProperty("welredex.connector.address", serverClientName);
        connProps.setProperty("welredex.connector.id", serverClientName);
        connProps.putAll(serverProps);

        // Create a server connector
        try {
            // The server connector is stored in the repository under serverClientName, which is
            // why later loops skip that address.
            this.serverConnector = connectors.add(
                    this.serverClientName, connProps);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }


    /**
     * Initialize the connector repository
     */
    private void initConnectorRepository() throws LauncherException {
        // The repository must exist before initServerConnector and initConnectors add to it.
        try {
            this.connectors = new ConnectorRepositoryImpl(this.env);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }


    /**
     * Initialize the connectors
     */
    private void initConnectors() throws LauncherException {
        Iterator i;

        // File-defined connectors are added first, so they take precedence over repository ones
        // with the same address.
        for (i = connectorPropsFiles.iterator(); i.hasNext(); ) {
            initConnector((String) i.next());
        }

        PropertyBean props[];
        try {
            // Each returned bean's client is taken as a connector address.
            props = this.menv.getPropertyRepository().getByValue("welredex.connector.address");

            if (props == null) {
                return;
            }

            for (int p = 0; p < props.length; p++) {
                String addr = props[p].getClient();

                // Addresses already registered from files, and the server's own address, are
                // skipped, so each address is added once.
                if (!this.connectors.exists(addr) &&
                        !this.serverClientName.equals(addr)) {
                    // A connector known only from the repository gets a copy of the server
                    // properties as its settings.
                    Properties connProps = new Properties();
                    connProps.putAll(this.serverProps);
                    this.connectors.add(addr, connProps);
                }
            }
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }

    }


    /**
     * Initialize a connector
     */
    private void initConnector(String f) throws LauncherException {
        // Each file becomes one connector keyed by its welredex.connector.address value.
        FileInputStream fis;
        Properties props;

        try {
            fis = new FileInputStream(f);
            props = new Properties();
            try {
                props.load(fis);
            } finally {
                fis.close();
            }
            String id = props.getProperty("welredex.connector.address");
            // A file without an address property is loaded but adds no connector, and no error is
            // raised.
            if (id != null) {
                connectors.add(id, props);
            }
        } catch (FileNotFoundException e) {
            throw new LauncherException(CONNECTOR_PROPS_FILE_NOT_FOUND.toString(f));
        } catch (IOException e) {
            throw new LauncherException(
                    PROBLEM_LOADING_CONNECTOR_PROPS_FILE.toString(f, e.getMessage()));
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }


    /**
     * Open all connectors, except
     * 1. The server connector
     * 2. Those connectors defined to start on demand
     */
    private void openConnectors() throws LauncherException {
        try {
            Connector[] all = connectors.getAll();
            for (int i = 0; i < all.length; i++) {
                if (!all[i].getAddress().equals(serverClientName) &&
                        all[i].getStartupType() == 1) {
                    all[i].open();
                }
            }
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }


    /**
     * Open all connectors, except the server connector
     */
    private void openConnectorsInPrimary() {
        // Runs from the primary-server callback, which cannot throw a checked exception, so
        // repository errors are logged instead; an error stops the loop, leaving later connectors
        // unopened.
        try {
            // The repository is flagged primary before any single connector, and the server
            // connector is skipped here because the caller opens it afterwards.
            connectors.setInPrimaryServer(true);
            Connector[] all = connectors.getAll();
            for (int i = 0; i < all.length; i++) {
                if (!all[i].getAddress().equals(serverClientName)) {
                    all[i].setInPrimaryServer(true);
                    // Every non-server connector is flagged primary, but only startup type 1 is
                    // opened now.
                    if (all[i].getStartupType() == 1) {
                        all[i].open();
                    }
                }
            }
        } catch (ObjectRepositoryException e) {
            logger.error(e);
        }
    }


    /**
     * Extract the arguments
     */
    private void extractArgs() {
        // Each value is taken only if still unset, so a value already stored is never replaced.
        if (serverPropsFile == null) {
            serverPropsFile = System.getProperty("welredex.qa.server.propertiesFile");
        }

        // The same comma splitting as in initServer applies, so both sources accept the same list
        // format.
        if (connectorPropsFiles.size() == 0) {
            String cf = System.getProperty("welredex.qa.server.connectorPropertiesFiles");

            if (cf != null) {
                StringTokenizer st = new StringTokenizer(cf, ",");
                while (st.hasMoreTokens()) {
                    connectorPropsFiles.add(st.nextToken().trim());
                }
            }
        }

        // A blank value here is kept as a file name, unlike the blank check applied to the server
        // properties value.
        if (transmissionRulesFile == null) {
            transmissionRulesFile =
                    System.getProperty("welredex.qa.server.transmissionRulesFile");
        }
    }


    /**
     * Parse the command line arguments
     */
    private void parseArgs(String[] args) {
        int i = 0;
        while (i < args.length) {
            if (args[i].substring(0, 1).equals("@")) {
                serverPropsFile = args[i].substring(1);
            } else if (args[i].equals("-cf")) {
                connectorPropsFiles.add(args[++i]);
            } else if (args[i].equals("-sf")) {
                serverPropsFile = args[++i];
            } else if (args[i].equals("-xf")) {
                transmissionRulesFile = args[++i];
            } else {
                usage();
            }
            i++;
        }
    }


    /**
     * Print the usage
     */
    private void usage() {
        PrintStream out = System.out;
        out.println("java welredex.message.server.Launcher [options]");
        out.println("\t@<filename>         Server properties file name");
        out.println(
                "\t-cf <filename>      Connector properties file name (maybe specified multiple times)");
        out.println("\t-sf <filename>      Server properties file name");
        out.println("\t-xf <filename>      Message transmission rules file name");
        System.exit(0);
    }
}
