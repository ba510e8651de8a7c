// Stand-in for the wiki host's ReIndexOption.
package com.atlassian.confluence.search;

/**
 * What a reindex covers.
 */
public enum ReIndexOption {
    CONTENT_ONLY
}
