// Part of the stand-in host: the event library's EventPublisher, over the host's event threads.
package standin.host;

import com.atlassian.event.api.AsynchronousPreferred;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Calls the listeners on the publishing thread, or, for an event class marked
 * {@link AsynchronousPreferred}, on the host's event threads: a pool of the setting
 * {@code standin.host.event.threads} threads (4 by default).
 */
@Component
public class HostEventPublisher implements EventPublisher {

    private static final Logger logger = LoggerFactory.getLogger(HostEventPublisher.class);

    private final List<Map.Entry<Object, Method>> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService eventThreads;

    public HostEventPublisher() {
        final AtomicInteger threads = new AtomicInteger();
        eventThreads = Executors.newFixedThreadPool(Integer.getInteger("standin.host.event.threads", 4),
                runnable -> new Thread(runnable, "host-event-" + threads.incrementAndGet()));
    }

    @Override
    public void register(final Object listener) {
        // A listener with no @EventListener method of one parameter is accepted here and never
        // called, unlike the event library's publisher, which throws IllegalArgumentException for
        // it.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                listeners.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    @Override
    public void unregister(final Object listener) {
        listeners.removeIf(entry -> entry.getKey() == listener);
    }

    @Override
    public void publish(final Object event) {
        final boolean asynchronous = event.getClass().isAnnotationPresent(AsynchronousPreferred.class);
        for (Map.Entry<Object, Method> listener : listeners) {
            if (listener.getValue().getParameterTypes()[0].isInstance(event)) {
                final Runnable call = () -> call(listener.getKey(), listener.getValue(), event);
                if (asynchronous) {
                    eventThreads.execute(call);
                } else {
                    call.run();
                }
            }
        }
    }

    private static void call(final Object listener, final Method method, final Object event) {
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            logger.error("Listener {} failed on {}", method, event, e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @PreDestroy
    public void close() {
        eventThreads.shutdownNow();
    }
}
