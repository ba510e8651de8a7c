// Stand-in for SAL's UserKey.
package com.atlassian.sal.api.user;

import java.util.Objects;

/**
 * The key of a user.
 */
public final class UserKey {

    private final String stringValue;

    public UserKey(final String stringValue) {
        this.stringValue = Objects.requireNonNull(stringValue);
    }

    public String getStringValue() {
        return stringValue;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof UserKey && stringValue.equals(((UserKey) o).stringValue);
    }

    @Override
    public int hashCode() {
        return stringValue.hashCode();
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
