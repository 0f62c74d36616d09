/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

/**
 * The server context with the hooks a message server uses
 */
public interface MLServerContext extends ServerContext {
    /** Hands the host the factory of the message server's listeners */
    void setQanyListenerFactory(QAnyListenerFactory factory);

    /** Registers, under a name, a listener that runs when this host becomes the primary server */
    void addPrimaryServerListener(PrimaryServerListener listener, String name);
}
