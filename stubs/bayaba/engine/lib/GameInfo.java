// Stand-in for the bayaba 2D engine's GameInfo (the engine itself is not served by any registry):
// the virtual screen that everything is drawn and touched in, the sound pool and a frame count.
package bayaba.engine.lib;

import android.media.AudioManager;
import android.media.SoundPool;

public class GameInfo {
    public float ScreenX, ScreenY; // virtual screen size
    public int CrashX, CrashY; // kept as given; they limit nothing here
    public int Frame = 0; // frames drawn so far, counted by the start
    public SoundPool SndPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

    public GameInfo(int x, int y) {
        ScreenX = x;
        ScreenY = y;
    }

    public void SetCrashScreen(int x, int y) {
        CrashX = x;
        CrashY = y;
    }
}
