// Stand-in for the dueeeke video player's PlayerConfig (shortened to "f"), built by f.a_2.
package com.dueeeke.videoplayer.c;

/**
 * Player settings. The app only builds the defaults, and the stand-in player has no setting
 * beyond them.
 */
public class f {

    private f() {
    }

    /**
     * Builder of {@link f}; {@code b()} builds.
     */
    public static class a_2 {

        public f b() {
            return new f();
        }
    }
}
