/*
 * Holds a list of modules and a current one; each Module ties a name and required flag to license
 * features. Module is an inner class, so creating one needs a registry instance.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.features.Feature;

import java.util.ArrayList;
import java.util.List;

public final class ModuleRegistry {
    public List<Module> modules = new ArrayList<>();
    public Module current;

    public final class Module {
        public String name;
        public Feature[] features;
        public boolean required;

        public Module(String name, boolean required, Feature... features) {
            this.name = name;
            this.features = features;
            this.required = required;
        }
    }
}
