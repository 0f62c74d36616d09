/*
 * Stand-in for the host synchronization server, which is not part of this project: only what
 * the message server calls. See README.md.
 */
package welredex.ml.script;

/**
 * The factory the message server hands to the host; nothing in this project calls one
 */
public interface QAnyListenerFactory {
}
