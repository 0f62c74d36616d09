/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

/**
 * A failure the host cannot go on from
 */
public class FatalException extends Exception {
    public FatalException(String msg) {
        super(msg);
    }
}
