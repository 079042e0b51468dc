// Stand-in for the Egret native runtime's player interface: only the JS-to-native callback type.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
