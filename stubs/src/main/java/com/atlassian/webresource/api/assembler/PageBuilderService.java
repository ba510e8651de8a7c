// Stand-in for the web resource manager's PageBuilderService.
package com.atlassian.webresource.api.assembler;

/**
 * Gives the assembler of a page's web resources.
 */
public interface PageBuilderService {

    WebResourceAssembler assembler();
}
