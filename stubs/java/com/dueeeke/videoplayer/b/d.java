// Stand-in for the dueeeke video player's listener (shortened to "d"): events of the stand-in player c.e.
package com.dueeeke.videoplayer.b;

/**
 * Events of a {@link com.dueeeke.videoplayer.c.e} player.
 */
public interface d {
    /** Playback started. */
    void c();

    /** The file was read and its duration is known. */
    void b();

    /** The file could not be read; what and extra are the error codes. */
    void a(int what, int extra);

    /** Playback reached the end of the file. */
    void a();
}
