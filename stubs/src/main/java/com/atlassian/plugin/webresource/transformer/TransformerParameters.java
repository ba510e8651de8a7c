// Stand-in for the plugin system's TransformerParameters.
package com.atlassian.plugin.webresource.transformer;

/**
 * What the host tells a transformer factory about the transformer it makes.
 */
public class TransformerParameters {
}
