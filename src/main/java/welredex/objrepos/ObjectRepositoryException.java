package welredex.objrepos;

/**
 * A failure reading or changing a repository of objects
 */
public class ObjectRepositoryException extends Exception {
    public ObjectRepositoryException(Throwable cause) {
        super(cause);
    }
}
