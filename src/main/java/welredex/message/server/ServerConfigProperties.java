package welredex.message.server;

/**
 * Names of the server settings (none is used yet)
 */
public interface ServerConfigProperties {
}
