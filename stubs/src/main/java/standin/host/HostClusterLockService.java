// Part of the stand-in host: the cluster lock library's ClusterLockService, one lock per name in this process.
package standin.host;

import com.atlassian.beehive.ClusterLock;
import com.atlassian.beehive.ClusterLockService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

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
     * A lock of one permit that takers wait for in turn; any thread may release it, and releasing a
     * free lock does nothing.
     */
    public static class HostClusterLock extends Semaphore implements ClusterLock {

        HostClusterLock() {
            super(1, true);
        }

        @Override
        public void lock() {
            acquireUninterruptibly();
        }

        @Override
        public synchronized void unlock() {
            if (availablePermits() == 0) {
                release();
            }
        }
    }
}
