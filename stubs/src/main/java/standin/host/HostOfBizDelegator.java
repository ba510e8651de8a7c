// Part of the stand-in host: the issue tracker's OfBizDelegator and its DelegatorInterface over the host database.
package standin.host;

import com.atlassian.jira.ofbiz.OfBizDelegator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.ofbiz.core.entity.DelegatorInterface;
import org.ofbiz.core.entity.GenericEntityException;
import org.springframework.stereotype.Component;

/**
 * The entity engine: an entity's rows are in the table of the entity's name.
 */
@Component
public class HostOfBizDelegator implements OfBizDelegator, DelegatorInterface {

    private final HostDatabase database;

    public HostOfBizDelegator(final HostDatabase database) {
        this.database = database;
    }

    @Override
    public DelegatorInterface getDelegatorInterface() {
        return this;
    }

    @Override
    public int countAll(final String entityName) throws GenericEntityException {
        // The table here is the entity's name itself, quoted; the real entity engine finds an
        // entity's table through its entity model, where the two names often differ.
        try (Connection connection = database.getConnection();
             Statement statement = connection.createStatement();
             ResultSet count = statement.executeQuery("SELECT COUNT(*) FROM \"" + entityName.replace("\"", "\"\"") + "\"")) {
            count.next();
            return count.getInt(1);
        } catch (SQLException e) {
            throw new GenericEntityException("Can't count " + entityName, e);
        }
    }
}
