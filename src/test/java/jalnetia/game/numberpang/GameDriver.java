/*
 * Base for Robolectric tests that start balloonbrust the way Android does, then call its renderer
 * callbacks by hand with a GL10 proxy, so no real surface is needed. Before each test the save
 * file is deleted, so every test begins with no progress, and start replays surface creation and
 * sizing. Helpers push frames, touches and back presses through the activity's own handlers. Cells
 * and screen points convert on a 66-point grid: tile(0, 0) is looked up at (42, 232), which column
 * and row turn back into (0, 0).
 */
package jalnetia.game.numberpang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import bayaba.engine.lib.GameObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

// Starts balloonbrust as Android would and drives its renderer, touches and back key.
@RunWith(RobolectricTestRunner.class)
public abstract class GameDriver {
    static final File DATA = new File("/sdcard/acmesoftnumberpang.dat");
    // GL10 stand-in: every call answers its return type's default
    static final GL10 GL = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

    balloonbrust act;
    GameMain game;

    @Before
    public void launch() {
        DATA.getParentFile().mkdirs();
        DATA.delete();
        start();
    }

    void start() {
        act = Robolectric.setupActivity(balloonbrust.class);
        game = act.Main;
        act.onSurfaceCreated(GL, null);
        act.onSurfaceChanged(GL, act.GLView.getWidth(), act.GLView.getHeight());
    }

    void frames(int n) {
        for (int i = 0; i < n; i++)
            act.onDrawFrame(GL);
    }

    // Press at (x0, y0) and release at (x1, y1) on the 480 x 800 screen, a frame before and after
    void swipe(float x0, float y0, float x1, float y1) {
        // The frame before lets the current buttons be drawn, since a ButtonObject ignores touches
        // unless it was drawn in the latest frame; the frame after lets GameMain act on the
        // release.
        frames(1);
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_UP, x1, y1);
        frames(1);
    }

    void tap(float x, float y) {
        swipe(x, y, x, y);
    }

    private void touch(int action, float x, float y) {
        View v = act.GLView;
        // Virtual units become view pixels, the inverse of onTouch's scaling, so GameMain gets
        // back (x, y).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * v.getWidth() / 480, y * v.getHeight() / 800, 0));
    }

    void pressBack() {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // The back key and the frame that acts on it
    void back() {
        pressBack();
        frames(1);
    }

    // From the menu through stage select into stage 1, on a board with no runs
    void play() {
        game.LoadMenuData();
        tap(240, 400);
        tap(60, 130);
        game.MyRand = new Random(7);
        board(new int[0][]);
    }

    // Values 2 to 5 that make no run, even after one swap
    static int calm(int x, int y) {
        // Neighbours in a row step by 1 modulo 4 and in a column by 2: row 0 reads 2, 3, 4, 5, 2,
        // ... and column 0 reads 2, 4, 2, 4, ..., so no three in a line are equal.
        return 2 + (x + 2 * y) % 4;
    }

    // A resting board of calm values, with cells {x, y, value} set over it
    void board(int[][] cells) {
        int[][] v = new int[GameMain.MAPX][GameMain.MAPY];
        for (int x = 0; x < GameMain.MAPX; x++)
            for (int y = 0; y < GameMain.MAPY; y++)
                v[x][y] = calm(x, y);
        for (int[] c : cells)
            v[c[0]][c[1]] = c[2];
        game.hcount4 = game.vcount4 = game.count5 = 0;
        // Tiles keep their positions; each takes the value of the cell its position falls in and
        // is stopped and made opaque, and that value is written to the board, so tiles and Board
        // agree.
        for (GameObject t : game.Game) {
            t.move = GameMain.Const.STOP;
            t.trans = 1.0f;
            t.frame = v[column(t)][row(t)];
            game.SetBoard(t.x, t.y, (int)t.frame);
        }
    }

    // The countdown's last second passes
    void timeRunsOut() {
        game.ss_time = 1;
        game.Start_time -= 1000;
        frames(1);
    }

    long vibrated() {
        return shadowOf((Vibrator)act.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    boolean played(int sound) {
        return shadowOf(act.gInfo.SndPool).wasResourcePlayed(sound);
    }

    byte saved(int index) throws IOException {
        return Files.readAllBytes(DATA.toPath())[index];
    }

    static int column(GameObject t) {
        return (int)t.x / 66;
    }

    static int row(GameObject t) {
        // Integer division truncates toward zero, so points up to 65 above y = 190 also give row
        // 0.
        return ((int)t.y - 190) / 66;
    }

    GameObject tile(int x, int y) {
        return game.GetJewel(x * 66 + 42, y * 66 + 232);
    }

    // Frames until the board is full and nothing moves
    void settle() {
        for (int i = 0; i < 300; i++) {
            frames(1);
            // The 300-frame limit bounds the wait, so a board that never rests fails the test
            // instead of looping.
            boolean resting = game.Game.size() == 63 && game.Effect.isEmpty();
            for (GameObject t : game.Game)
                resting &= t.move == GameMain.Const.STOP && game.GetBoard(t.x, t.y) >= 0;
            if (resting) return;
        }
        throw new AssertionError("the board never settled");
    }
}
