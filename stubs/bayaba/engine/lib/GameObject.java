// Stand-in for the bayaba 2D engine's GameObject (the engine itself is not served by any registry):
// one placed frame of a Sprite with its scale, opacity and the fields the game keeps on it.
package bayaba.engine.lib;

public class GameObject {
    public Sprite pattern = null;
    public float x, y, ox, oy; // position and where a move ends
    public float scalex = 1.0f, scaley = 1.0f;
    public float trans = 1.0f; // opacity 0 to 1
    public float frame, power;
    public int motion, move, state, attack, effect;
    public long atimer;
    public boolean scroll = true;

    // type and angle are kept by the engine's callers; this stand-in does not use them
    public void SetObject(Sprite s, int type, float angle, float x, float y, int motion, int frame) {
        pattern = s;
        this.x = ox = x;
        this.y = oy = y;
        this.motion = motion;
        this.frame = frame;
        scalex = scaley = 1.0f;
        trans = 1.0f;
    }

    public void DrawSprite(GameInfo info) {
        if (scalex > 0 && scaley > 0)
            pattern.Draw(x, y, motion, (int)frame, scalex, scaley, 1.0f, trans, 1.0f);
    }

    public void Zoom(GameInfo info, float dx, float dy) {
        scalex += dx;
        scaley += dy;
    }

    public void SetZoom(GameInfo info, float sx, float sy) {
        scalex = sx;
        scaley = sy;
    }

    // Whether (px, py) lies in this frame's rectangle at its scale
    public boolean CheckPos(int px, int py) {
        int[] m = pattern == null ? null : pattern.Row(motion);
        return m != null && Math.abs(px - x) <= m[0] * scalex / 2 && Math.abs(py - y) <= m[1] * scaley / 2;
    }

    public void AddFrame(float n) {
        frame += n;
    }

    // True once frame has run past the last frame of its motion
    public boolean EndFrame() {
        int[] m = pattern == null ? null : pattern.Row(motion);
        return m == null || frame >= m[2];
    }
}
