package welredex.message.connector;

/**
 * Names of the gateway parameters (none is used yet)
 */
public interface GatewayParameterNames {
}
