package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.connector.ConnectorRepository;
import welredex.ml.script.QAnyListenerFactory;
import welredex.objrepos.ObjectRepositoryException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The transmission rules manager, which the host holds as the server's listener factory
 */
public class ExecutionManager implements QAnyListenerFactory {
    /**
     * The connectors the rules apply to
     */
    public ConnectorRepository connectors;
    private List<String[]> rules = new ArrayList<>();
    private Logger logger;

    /**
     * Constructor
     *
     * @param env  execution environment
     * @param rulesText  one rule a line, "schedule = condition"; blank lines and lines starting
     *                   with # are skipped
     * @param connectors  connector repository
     */
    public ExecutionManager(ExecutionEnvironment env, Reader rulesText, ConnectorRepository connectors)
            throws ObjectRepositoryException, IOException, RuleProcessingException {
        this.connectors = connectors;
        this.logger = env.getLogger();
        BufferedReader in = new BufferedReader(rulesText);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String rule = line.trim();
            if (rule.length() == 0 || rule.startsWith("#")) {
                continue;
            }
            int eq = rule.indexOf('=');
            String schedule = eq < 0 ? "" : rule.substring(0, eq).trim();
            String condition = eq < 0 ? "" : rule.substring(eq + 1).trim();
            if (schedule.length() == 0 || condition.length() == 0) {
                throw new RuleProcessingException("Cannot read the transmission rule: " + line);
            }
            rules.add(new String[]{schedule, condition});
        }
        logger.info("Transmission rules read: " + rules.size());
    }


    /**
     * Stop applying the rules
     */
    public synchronized void shutdown() {
        rules.clear();
        logger.info("Transmission rules stopped");
    }
}
