// Stand-in for Active Objects' ModelVersion.
package com.atlassian.activeobjects.external;

/**
 * A model version, a number; versions compare as numbers.
 */
public final class ModelVersion implements Comparable<ModelVersion> {

    private final int version;

    private ModelVersion(final int version) {
        this.version = version;
    }

    /**
     * @param version a number, such as "2"
     * @return the model version
     * @throws NumberFormatException when the version is not a number
     */
    public static ModelVersion valueOf(final String version) {
        return new ModelVersion(Integer.parseInt(version));
    }

    @Override
    public int compareTo(final ModelVersion other) {
        return Integer.compare(version, other.version);
    }

    @Override
    public String toString() {
        return Integer.toString(version);
    }
}
