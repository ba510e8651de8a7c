/*
 * Publishes a private event type that is handled by a listener in the same class, and that
 * listener sleeps for ten seconds. The event has no @AsynchronousPreferred marker, so it is
 * delivered on the publishing thread and execute blocks for about ten seconds. The component
 * registers with the EventPublisher in its constructor. It unregisters in destroy, which Spring
 * calls on a DisposableBean. Its description key is
 * noisyneighbour.operation.description.SYNCHRONOUS_EVENT_OPERATION.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.events;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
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

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class SynchronousEventOperation implements NoisyNeighbourOperation, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(SynchronousEventOperation.class);

    private static final String KEY = "SYNCHRONOUS_EVENT_OPERATION";
    private final I18nResolver i18nResolver;
    private final EventPublisher eventPublisher;

    public SynchronousEventOperation(@ComponentImport I18nResolver i18nResolver,
                                     @ComponentImport EventPublisher eventPublisher) {
        this.i18nResolver = i18nResolver;
        this.eventPublisher = eventPublisher;

        // Registers in the constructor, so the listener is live once the component is built.
        // destroy() unregisters it.
        eventPublisher.register(this);
    }

    @Override
    public void destroy() {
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
        eventPublisher.publish(new SynchronousNoisyNeighbourEvent());
    }

    /**
     * The missing marker annotation is what keeps delivery synchronous. Because the class is
     * private, only execute publishes this event.
     */
    private static class SynchronousNoisyNeighbourEvent {
    }

    @EventListener
    public void onSynchronousNoisyNeighbourEvent(SynchronousNoisyNeighbourEvent event) throws InterruptedException {
        logger.debug("EventListener found SynchronousNoisyNeighbourEvent. Waiting 10 seconds");
        // Unlike the asynchronous listener, this one does not catch an interrupt.
        // InterruptedException is thrown to whatever invoked the listener.
        Thread.sleep(Duration.ofSeconds(10).toMillis());
        logger.debug("10 seconds elapsed");
    }
}
