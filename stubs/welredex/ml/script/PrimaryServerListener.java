/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

/**
 * Told when the host becomes the primary server
 */
public interface PrimaryServerListener {
    void serverIsPrimary(ServerContext context, String serverName);
}
