/*
 * Bundles the plugin used for error logging and the locator naming the shadow directory; the
 * retriever reads both fields each time it needs them.
 */
package com.nortaro.s3.primary.persistence;

import org.eclipse.core.runtime.Plugin;

public class ShadowConfiguration {
    public Plugin pluginForLogging;
    public IShadowLocator shadowLocator;

    public ShadowConfiguration(Plugin pluginForLogging, IShadowLocator shadowLocator) {
        this.pluginForLogging = pluginForLogging;
        this.shadowLocator = shadowLocator;
    }


}
