package welredex.objrepos.db;

/**
 * Names of the database settings (none is used yet)
 */
public interface DBProperties {
}
