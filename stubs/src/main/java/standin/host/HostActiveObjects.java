// Part of the stand-in host: Active Objects over the host database, for the entities of the plugins' ao modules.
package standin.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.RawEntity;
import net.java.ao.schema.Table;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Creates at start a table for each entity that an ao module of a loaded plugin declares: the
 * table of {@code @Table}, else the entity's name in capitals (NoisyNeighbourEntity:
 * NOISY_NEIGHBOUR_ENTITY), with the column ID and one column a getter. An entity is a proxy over its
 * row: getters read the row's columns, setters write them. Runs a plugin's upgrade tasks when the
 * plugin is enabled.
 */
@Component
public class HostActiveObjects implements ActiveObjects {

    private static final Logger logger = LoggerFactory.getLogger(HostActiveObjects.class);
    private static final Map<Class<?>, String> SQL_TYPES = Map.of(Integer.class, "INTEGER", int.class, "INTEGER",
            Long.class, "BIGINT", long.class, "BIGINT", Boolean.class, "BOOLEAN", boolean.class, "BOOLEAN");

    private final HostDatabase database;
    private final ApplicationContext context;
    private final Map<String, ModelVersion> modelVersions = new ConcurrentHashMap<>();

    public HostActiveObjects(final StandInHost host, final HostDatabase database, final ApplicationContext context)
            throws ClassNotFoundException {
        this.database = database;
        this.context = context;
        for (PluginDescriptor plugin : host.getPlugins()) {
            for (Element ao : plugin.getModules("ao")) {
                for (Element entity : ao.elements("entity")) {
                    createTable(Class.forName(entity.getTextTrim()));
                }
            }
        }
    }

    private void createTable(final Class<?> type) {
        final StringBuilder ddl = new StringBuilder("CREATE TABLE " + table(type) + " (ID INTEGER AUTO_INCREMENT PRIMARY KEY");
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("get") && method.getParameterCount() == 0 && !method.getName().equals("getID")) {
                ddl.append(", ").append(column(method.getName())).append(' ')
                        .append(SQL_TYPES.getOrDefault(method.getReturnType(), "VARCHAR(255)"));
            }
        }
        // A table that already exists makes this CREATE fail and the constructor throw; real
        // Active Objects migrates existing tables instead.
        run(ddl.append(')').toString(), PreparedStatement::execute);
    }

    /**
     * Builds each upgrade task of the plugin's ao modules, and runs those whose model version is newer
     * than the one stored for the plugin; stores the version of each that ran.
     */
    void upgrade(final PluginDescriptor plugin) {
        for (Element ao : plugin.getModules("ao")) {
            for (Element upgradeTask : ao.elements("upgradeTask")) {
                final ActiveObjectsUpgradeTask task = (ActiveObjectsUpgradeTask) context.getAutowireCapableBeanFactory()
                        .createBean(ClassUtils.resolveClassName(upgradeTask.getTextTrim(), getClass().getClassLoader()));
                final ModelVersion version = task.getModelVersion();
                final ModelVersion stored = modelVersions.get(plugin.getKey());
                // Tasks run in descriptor order, unlike real Active Objects, which sorts them by
                // model version. A later task with a lower version is skipped, and the stored
                // versions live only in memory.
                if (stored == null || version.compareTo(stored) > 0) {
                    logger.info("Upgrading {} to model version {}", plugin.getKey(), version);
                    task.upgrade(version, this);
                    modelVersions.put(plugin.getKey(), version);
                }
            }
        }
    }

    private static String table(final Class<?> type) {
        final Table table = type.getAnnotation(Table.class);
        // Real Active Objects puts AO_ and a per-plugin hash before every table name; here the
        // name is bare.
        return table != null ? table.value() : type.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }

    /**
     * @return the column of an accessor, such as VERSION for getVersion
     */
    private static String column(final String accessor) {
        return accessor.substring(3).replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RawEntity<K>, K> T create(final Class<T> type, final DBParam... params) {
        final String[] columns = Arrays.stream(params).map(DBParam::getField).toArray(String[]::new);
        final String sql = columns.length == 0 ? "INSERT INTO " + table(type) + " DEFAULT VALUES"
                : "INSERT INTO " + table(type) + " (" + String.join(", ", columns) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(columns.length, "?")) + ")";
        final Object id = run(sql, statement -> {
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getObject(1);
            }
        }, Arrays.stream(params).map(DBParam::getValue).toArray());
        return get(type, (K) id);
    }

    @Override
    public <T extends RawEntity<K>, K> T get(final Class<T> type, final K id) {
        final List<T> entities = new ArrayList<>();
        query(type, "ID", "SELECT * FROM " + table(type) + " WHERE ID = ?", entities::add, id);
        return entities.isEmpty() ? null : entities.get(0);
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(final Class<T> type) {
        return findWithSQL(type, "ID", "SELECT * FROM " + table(type));
    }

    @Override
    public <T extends RawEntity<K>, K> int count(final Class<T> type) {
        return run("SELECT COUNT(*) FROM " + table(type), statement -> {
            try (ResultSet count = statement.executeQuery()) {
                count.next();
                return count.getInt(1);
            }
        });
    }

    @Override
    public <T extends RawEntity<K>, K> void stream(final Class<T> type, final EntityStreamCallback<T, K> callback) {
        query(type, "ID", "SELECT * FROM " + table(type), callback::onRowRead);
    }

    @Override
    public <T extends RawEntity<K>, K> int deleteWithSQL(final Class<T> type, final String criteria, final Object... parameters) {
        return run("DELETE FROM " + table(type) + (criteria == null ? "" : " WHERE " + criteria),
                PreparedStatement::executeUpdate, parameters);
    }

    @Override
    public void delete(final RawEntity<?>... entities) {
        for (RawEntity<?> entity : entities) {
            final EntityRow row = (EntityRow) Proxy.getInvocationHandler(entity);
            run("DELETE FROM " + table(row.type) + " WHERE ID = ?", PreparedStatement::executeUpdate, row.values.get("ID"));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RawEntity<K>, K> T[] findWithSQL(final Class<T> type, final String keyField, final String sql,
                                                       final Object... parameters) {
        final List<T> entities = new ArrayList<>();
        query(type, keyField, sql, entities::add, parameters);
        return entities.toArray((T[]) Array.newInstance(type, 0));
    }

    @Override
    public <T> T executeInTransaction(final Supplier<T> callback) {
        return database.lend(connection -> {
            try {
                if (!connection.getAutoCommit()) {
                    return callback.get();
                }
                connection.setAutoCommit(false);
                try {
                    final T result = callback.get();
                    connection.commit();
                    return result;
                } catch (RuntimeException | Error e) {
                    connection.rollback();
                    throw e;
                } finally {
                    connection.setAutoCommit(true);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Runs the query and hands the entity of each row to the sink as the row is read.
     */
    private <T> void query(final Class<T> type, final String keyField, final String sql, final Consumer<T> sink,
                           final Object... parameters) {
        run(sql, statement -> {
            try (ResultSet rows = statement.executeQuery()) {
                final ResultSetMetaData columns = rows.getMetaData();
                while (rows.next()) {
                    final Map<String, Object> values = new HashMap<>();
                    for (int column = 1; column <= columns.getColumnCount(); column++) {
                        values.put(columns.getColumnLabel(column), rows.getObject(column));
                    }
                    values.put("ID", rows.getObject(keyField));
                    sink.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                            new EntityRow(type, values))));
                }
                return null;
            }
        }, parameters);
    }

    /**
     * Runs the statement with the parameters on the connection of this thread's transaction, else on
     * a pooled one.
     */
    private <T> T run(final String sql, final StatementWork<T> work, final Object... parameters) {
        return database.lend(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                for (int i = 0; i < parameters.length; i++) {
                    statement.setObject(i + 1, parameters[i]);
                }
                return work.run(statement);
            } catch (SQLException e) {
                throw new IllegalStateException("Failed: " + sql, e);
            }
        });
    }

    private interface StatementWork<T> {
        T run(PreparedStatement statement) throws SQLException;
    }

    /**
     * An entity's row: its type and column values.
     */
    private final class EntityRow implements InvocationHandler {

        private final Class<?> type;
        private final Map<String, Object> values;

        EntityRow(final Class<?> type, final Map<String, Object> values) {
            this.type = type;
            this.values = values;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Exception {
            if (method.getDeclaringClass() == Object.class) {
                // Entities are equal only when they are the same proxy, so two reads of one row
                // differ; real Active Objects compares type and primary key.
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
            }
            final String column = column(method.getName());
            if (method.getName().startsWith("set") && method.getParameterCount() == 1) {
                // Setters write the row at once; real Active Objects holds changes until save() is
                // called.
                run("UPDATE " + table(type) + " SET " + column + " = ? WHERE ID = ?", PreparedStatement::executeUpdate,
                        args[0], values.get("ID"));
                values.put(column, args[0]);
                return null;
            }
            return values.get(column);
        }
    }
}
