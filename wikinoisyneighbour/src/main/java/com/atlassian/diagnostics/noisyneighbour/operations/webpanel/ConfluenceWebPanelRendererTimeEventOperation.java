/*
 * Provides a noisy neighbour operation that renders every web panel registered at one fixed
 * location. It fetches the panels from the web interface manager and calls getHtml on each,
 * passing a new empty context map. The rendered HTML is discarded, so only the rendering work has
 * any effect.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.webpanel;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.HashMap;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class ConfluenceWebPanelRendererTimeEventOperation implements NoisyNeighbourOperation {

    private static final String KEY = "CONFLUENCE_WEB_PANEL_RENDERER";
    private final I18nResolver i18nResolver;
    private final WebInterfaceManager webInterfaceManager;

    @Autowired
    public ConfluenceWebPanelRendererTimeEventOperation(@ComponentImport I18nResolver i18nResolver, @ComponentImport WebInterfaceManager webInterfaceManager) {
        // Null dependencies are rejected here, when the component is built.
        this.i18nResolver = Objects.requireNonNull(i18nResolver);
        this.webInterfaceManager = Objects.requireNonNull(webInterfaceManager);
    }

    public String getKey() {
        return KEY;
    }

    public String getLocalizedDescription() {
        // Appends KEY to the shared prefix, giving
        // noisyneighbour.operation.description.CONFLUENCE_WEB_PANEL_RENDERER.
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    /**
     * If no panels exist at the location, the loop does nothing. Each panel gets its own new map,
     * so no panel sees entries another panel added.
     */
    public void execute() {
        this.webInterfaceManager
                .getWebPanels("confluence-web-panel-renderer-operation-location")
                .forEach(webPanel -> webPanel.getHtml(new HashMap<>()));
    }
}
