package com.atlassian.diagnostics.ipd.internal.api.meters;

import java.util.function.Consumer;

/**
 * A meter that will provide an MBean object.
 */
public interface CustomMeter<T> extends IpdMeter {

    /**
     * @return the MBean object.
     */
    T getMBeanObject();

    /**
     * Update the MBean object state.
     * @param updater lambda to update the contents of the MBean Object
     */
    void update(Consumer<T> updater);

    /**
     * Keeps the supplied object only so getMBeanObject can return it.
     */
    class Noop<T> extends NoopMeter implements CustomMeter<T> {
        private final T instance;

        public Noop(final T instance) {
            this.instance = instance;
        }

        @Override
        public T getMBeanObject() {
            return instance;
        }

        /**
         * The updater is never called, so the object keeps its existing state.
         */
        @Override
        public void update(final Consumer<T> updater) {
        }
    }
}
