// Stand-in for the web resource manager's WebResourceAssembler.
package com.atlassian.webresource.api.assembler;

/**
 * Collects the web resources that a page requires and gives them back assembled.
 */
public interface WebResourceAssembler {

    RequiredResources resources();

    AssembledResources assembled();
}
