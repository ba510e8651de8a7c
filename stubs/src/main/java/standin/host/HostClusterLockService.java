// Part of the stand-in host: the cluster lock library's ClusterLockService, one lock per name in this process.
package standin.host;

import com.atlassian.beehive.ClusterLock;
import com.atlassian.beehive.ClusterLockService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.stereotype.Component;

/**
 * Gives out one lock per name, made on first use.
 */
@Component
public class HostClusterLockService implements ClusterLockService {

    private final Map<String, HostClusterLock> locks = new ConcurrentHashMap<>();

    @Override
    public HostClusterLock getLockForName(final String lockName) {
        return locks.computeIfAbsent(lockName, name -> new HostClusterLock());
    }

    /**
     * A fair lock that takers wait for in turn; only its holder may release it.
     */
    public static class HostClusterLock extends ReentrantLock implements ClusterLock {

        HostClusterLock() {
            super(true);
        }
    }
}
