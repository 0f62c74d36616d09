package welredex.message.repository;

/**
 * Names of the repository settings (none is used yet)
 */
public interface RepositoryConfigProperties {
}
