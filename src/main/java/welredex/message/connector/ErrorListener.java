package welredex.message.connector;

/**
 * Told of each error logged in an environment
 */
public interface ErrorListener {
    void errorOccurred(Throwable t);
}
