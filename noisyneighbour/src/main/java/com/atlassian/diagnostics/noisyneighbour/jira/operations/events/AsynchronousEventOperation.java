/*
 * Publishes a private event type whose listener, defined in this same class, sleeps for ten
 * seconds, so each execute call leads to one slow listener invocation. Because the event is marked
 * @AsynchronousPreferred, the event system may deliver it on another thread, which leaves the
 * caller of execute free. The component registers itself with the EventPublisher when it is
 * constructed. It unregisters in destroy, which Spring calls on a DisposableBean at shutdown. The
 * description comes from noisyneighbour.operation.description.ASYNCHRONOUS_EVENT_OPERATION.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.events;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.event.api.AsynchronousPreferred;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class AsynchronousEventOperation implements NoisyNeighbourOperation, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(AsynchronousEventOperation.class);

    /**
     * Unlike the database operations' keys, this one is private, so callers read it through
     * getKey.
     */
    private static final String KEY = "ASYNCHRONOUS_EVENT_OPERATION";
    private final I18nResolver i18nResolver;
    private final EventPublisher eventPublisher;

    @Autowired
    public AsynchronousEventOperation(@ComponentImport I18nResolver i18nResolver,
                                      @ComponentImport EventPublisher eventPublisher) {
        this.i18nResolver = i18nResolver;
        this.eventPublisher = eventPublisher;

        // Registers in the constructor, so the listener below is live once the component is built.
        // destroy() unregisters it.
        eventPublisher.register(this);
    }

    @Override
    public void destroy() {
        // Without this call the publisher keeps a reference to the bean and goes on delivering
        // events to its listener.
        eventPublisher.unregister(this);
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() {
        eventPublisher.publish(new AsyncNoisyNeighbourEvent());
    }

    /**
     * Only this class can create the event, so the listener below fires only for events published
     * by execute.
     */
    @AsynchronousPreferred
    private static class AsyncNoisyNeighbourEvent {
    }

    @EventListener
    public void onAsyncNoisyNeighbourEvent(AsyncNoisyNeighbourEvent event) {
        logger.debug("EventListener found AsyncNoisyNeighbourEvent. Waiting 10 seconds");
        try {
            // Sleeps for 10000 milliseconds and holds whichever thread the event system used to
            // deliver the event.
            Thread.sleep(Duration.ofSeconds(10).toMillis());
            logger.debug("10 seconds elapsed");
        } catch (InterruptedException e) {
            // The interrupt is logged and the thread's interrupt flag restored. The listener then
            // ends early.
            logger.error("Event listener got interrupted while sleeping", e);
            Thread.currentThread().interrupt();
        }
    }
}
