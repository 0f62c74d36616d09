package welredex.objrepos;

/**
 * A failure reading or changing a repository of objects
 */
public class ObjectRepositoryException extends Exception {
    public ObjectRepositoryException(String msg) {
        super(msg);
    }

    public ObjectRepositoryException(Throwable cause) {
        super(cause);
    }
}
