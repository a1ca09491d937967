// Stand-in for the bayaba 2D engine's ButtonObject (the engine itself is not served by any registry).
// Type 2 is a push button, drawn darker while pressed; type 5 a gauge drawn energy percent wide.
// A button answers touches only while it was drawn in the latest frame.
package bayaba.engine.lib;

import javax.microedition.khronos.opengles.GL10;

public class ButtonObject extends GameObject {
    public int type, click, energy; // click: 0 up, 1 pressed, 101 clicked
    int drawn = -1; // GameInfo.Frame of the latest draw

    public void SetButton(Sprite s, int type, int frame, int x, int y, int motion) {
        SetObject(s, 0, 0.0f, x, y, motion, frame);
        this.type = type;
        click = 0;
    }

    public void CheckButton(GameInfo info, boolean down, float px, float py) {
        if (drawn != info.Frame) return;
        boolean in = CheckPos((int)px, (int)py);
        if (down) {
            if (in) click = 1;
        } else {
            click = (click == 1 && in) ? 101 : 0;
        }
    }

    public void ResetButton() {
        click = 0;
    }

    public void DrawSprite(GL10 gl, GameInfo info, Object unused) {
        drawn = info.Frame;
        float part = type == 5 ? Math.max(0, Math.min(100, energy)) / 100.0f : 1.0f;
        pattern.Draw(x, y, motion, (int)frame, scalex, scaley, click == 1 ? 0.6f : 1.0f, trans, part);
    }
}
