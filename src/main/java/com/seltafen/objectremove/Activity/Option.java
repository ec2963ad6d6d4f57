/*
 * Holds a text label together with a flag saying whether that option is enabled.
 */
package com.seltafen.objectremove.Activity;

public class Option {
    public String label;
    public Boolean enabled;

    public Option(String label, Boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }
}
