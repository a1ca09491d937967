/*
 * Hosts the game in one full-screen activity: a GLSurfaceView renders through this class, whose
 * callbacks set up a 480 x 800 drawing space, run one GameMain step per frame and forward touches
 * and the back key. GameMain holds all game state, and every access to it locks on it, because
 * renderer callbacks run on the GL thread while touches and keys arrive on the UI thread.
 */
package jalnetia.game.numberpang;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import bayaba.engine.lib.GameInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The start: runs GameMain on a GLSurfaceView and hands it touches and the back key.
public class balloonbrust extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener {
    // BackKey for each GameMode: intro and menu quit, stage select and settings, the result
    // panels go to the menu, play pauses and resumes
    static final int[] BACK_KEY = {1, 1, 2, 3, 4, 3, 3};

    public GameInfo gInfo;
    public GameMain Main;
    public GLSurfaceView GLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the window is set up before
        // the view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gInfo = new GameInfo(480, 800);
        Main = new GameMain(this, gInfo);

        GLView = new GLSurfaceView(this);
        GLView.setRenderer(this);
        GLView.setOnTouchListener(this);
        setContentView(GLView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GLView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GLView.onPause();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (Main) {
            // mGL is stored before LoadIntroData, so that call already sees this surface's
            // context; this callback also runs again whenever the context is recreated.
            Main.mGL = gl;
            Main.LoadIntroData();
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // The projection maps the virtual screen onto the whole viewport, stretching it to the
        // surface's shape.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, gInfo.ScreenX, gInfo.ScreenY, 0, -1, 1); // 480 x 800, y down
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void onDrawFrame(GL10 gl) {
        synchronized (Main) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gInfo.Frame++;
            Main.DoGame();
            if (Main.GameMode == 4)
                Main.Bug_process(); // board repair while a stage is played
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            synchronized (Main) {
                // View pixels become virtual units: on a view 1080 pixels wide, a touch at 540
                // gives 540 * 480 / 1080 = 240.
                Main.TouchX = event.getX() * gInfo.ScreenX / v.getWidth();
                Main.TouchY = event.getY() * gInfo.ScreenY / v.getHeight();
                Main.PushButton(action == MotionEvent.ACTION_DOWN);
            }
        }
        // Returning true for every action keeps the rest of the gesture, including ACTION_UP,
        // coming to this listener.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        synchronized (Main) {
            // Only the code is recorded, and GameMain acts on it in a later frame; returning true
            // without calling super keeps the activity's default back handling from running.
            Main.BackKey = BACK_KEY[Main.GameMode];
        }
        return true;
    }
}
