/*
 * Stores meter configuration rules and applies them to a builder for one meter key. An optional
 * default consumer runs first, then the consumers registered for dot-separated name prefixes,
 * which are kept in a trie of PrefixNode objects. evaluateConfig walks the trie word by word along
 * the meter name and applies each node's consumer from the root down to the deepest match. More
 * specific prefixes therefore run later and can override settings made by broader ones.
 */
package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.config.MeterConfigBuilder;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.ProductMeterConfigBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class MeterConfigurations {

    private final PrefixNode rootPrefixTrieNode = new PrefixNode();
    /**
     * Set through setDefaultConfig, which IpdMeters.initRegistry calls; while it is null,
     * evaluateConfig applies only the prefix rules.
     */
    private Consumer<ProductMeterConfigBuilder> defaultConfig;

    void setDefaultConfig(final Consumer<ProductMeterConfigBuilder> defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public MeterConfigurations addMeterConfig(String prefixMatcher, final Consumer<MeterConfigBuilder> meterConfig) {
        // Adding the same prefix again replaces that node's consumer. An empty prefix sets the
        // root consumer, which matches every meter key.
        rootPrefixTrieNode.setMeterConfig(prefixMatcher, meterConfig);
        return this;
    }

    public void evaluateConfig(MeterKey meterKey, final ProductMeterConfigBuilder configBuilder) {
        if (defaultConfig != null) {
            // The default runs before any prefix rule, so a prefix rule can override it.
            this.defaultConfig.accept(configBuilder);
        }
        // Example: with rules for "db" and "db.pool", the name "db.pool.active" applies the root
        // rule, then "db", then "db.pool", and stops because there is no child named "active".
        rootPrefixTrieNode.evaluateConfig(meterKey.getName(), configBuilder);
    }

    /**
     * Trie node keyed by the dot-separated words of a meter name prefix.
     */
    private static class PrefixNode {
        private final AtomicReference<Consumer<MeterConfigBuilder>> meterConfig = new AtomicReference<>(null);
        private final Map<String, PrefixNode> children = new ConcurrentHashMap<>();

        public void setMeterConfig(final String prefix, final Consumer<MeterConfigBuilder> meterConfig) {
            if (prefix.isEmpty()) {
                this.meterConfig.set(meterConfig);
            } else {
                    // Missing nodes are created on the way down. A trailing dot, as in "db.",
                    // leaves an empty rest, so it configures the same node as "db".
                    children.computeIfAbsent(getFirstPrefixWord(prefix), e -> new PrefixNode())
                        .setMeterConfig(removeFirstPrefixWord(prefix), meterConfig);
            }
        }

        public void evaluateConfig(final String prefix, final MeterConfigBuilder configBuilder) {
            Consumer<MeterConfigBuilder> currentConfig = meterConfig.get();
            if (currentConfig != null) {
                currentConfig.accept(configBuilder);
            }
            
            // Once every word of the name has been used, deeper nodes are never visited.
            if (prefix.isEmpty()) {
                return;
            }
            final PrefixNode child = children.get(getFirstPrefixWord(prefix));
            if (child != null) {
                child.evaluateConfig(removeFirstPrefixWord(prefix), configBuilder);
            }
        }

        private String removeFirstPrefixWord(String prefix) {
            // For "a.b.c" this returns "b.c"; for "a", which has no dot, it returns "".
            final int index = prefix.indexOf('.');
            if (index == -1) {
                return "";
            } else {
                return prefix.substring(index + 1);
            }
        }

        private String getFirstPrefixWord(String prefix) {
            // For "a.b.c" this returns "a"; without a dot the whole string is the word.
            final int index = prefix.indexOf('.');
            if (index == -1) {
                return prefix;
            } else {
                return prefix.substring(0, index);
            }
        }
    }
}
