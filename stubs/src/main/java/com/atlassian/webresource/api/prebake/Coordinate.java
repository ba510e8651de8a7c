// Stand-in for the web resource manager's prebake Coordinate.
package com.atlassian.webresource.api.prebake;

/**
 * One value of each dimension of a resource URL.
 */
public interface Coordinate {
}
