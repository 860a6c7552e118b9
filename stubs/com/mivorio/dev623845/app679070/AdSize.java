/*
 * Stand-in for the ad network's banner sizes: only the placement that the screens name.
 */
package com.mivorio.dev623845.app679070;

public final class AdSize {
    private AdSize() {
    }

    public enum Placement {
        CONTENT
    }
}
