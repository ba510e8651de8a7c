// Stand-in for the event library's EventPublisher.
package com.atlassian.event.api;

/**
 * Hands events to the registered listeners.
 */
public interface EventPublisher {

    /**
     * Registers the object's {@link EventListener} methods.
     */
    void register(Object listener);

    /**
     * Removes the object's listener methods.
     */
    void unregister(Object listener);

    /**
     * Calls each listener method whose parameter takes the event.
     */
    void publish(Object event);
}
