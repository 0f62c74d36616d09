/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

/**
 * Told when the host shuts down
 */
public interface ShutdownListener {
    void shutdownPerformed(ServerContext context);
}
