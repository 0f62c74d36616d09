package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.ObjectRepositoryException;

import javax.sql.DataSource;

/**
 * The message repositories over the database of an execution environment
 */
public class MessageEnvironment {
    private ExecutionEnvironment env;
    private PropertyRepository propertyRepository;
    private MessageBeanRepository lightMessageRepository;
    private MessageBeanRepository archiveMessageRepository;

    /**
     * Constructor
     *
     * @param env  execution environment whose data source holds the tables
     * @param server  true for the server's own message environment; nothing differs by it yet
     */
    public MessageEnvironment(ExecutionEnvironment env, boolean server)
            throws ObjectRepositoryException {
        this.env = env;
        DataSource ds = env.getDataSource();
        this.propertyRepository = new PropertyRepository(ds);
        this.lightMessageRepository = new MessageBeanRepository(ds, "message_queue");
        this.archiveMessageRepository = new MessageBeanRepository(ds, "message_archive");
    }


    public ExecutionEnvironment getEnvironment() {
        return env;
    }

    public PropertyRepository getPropertyRepository() {
        return propertyRepository;
    }

    /**
     * The messages in the queue table
     */
    public MessageBeanRepository getLightMessageRepository() {
        return lightMessageRepository;
    }

    /**
     * The messages in the archive table
     */
    public MessageBeanRepository getArchiveMessageRepository() {
        return archiveMessageRepository;
    }


    /**
     * Perform cleanup. The repositories hold no connection between calls, and the execution
     * environment is closed by its owner, so nothing is left to release here.
     */
    public void close() {
    }
}
