// Stand-in for the bayaba 2D engine's Sprite (the engine itself is not served by any registry).
// assets/<name>.spr is this stand-in's own plain format: the first line names a PNG in assets,
// then one line a motion (image row, top to bottom): frame width, frame height and frame count,
// the frames laid left to right. Frames are drawn with GL10 as textured quads.
package bayaba.engine.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {
    private static final FloatBuffer Vertex = NewBuffer(), TexCoord = NewBuffer();
    private static final float[] Corners = new float[8], TexCorners = new float[8];

    GL10 gl = null;
    String name = null;
    int Texture = 0;
    float TexW = 1, TexH = 1;
    int[][] Motion = new int[0][]; // each motion: frame width, frame height, frame count, top

    private static FloatBuffer NewBuffer() {
        return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void LoadSprite(GL10 gl, Context context, String name) {
        if (gl == this.gl && name.equals(this.name)) return; // already a texture of this GL
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));
            String image = in.readLine().trim();
            ArrayList<int[]> rows = new ArrayList<int[]>();
            int top = 0;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] v = line.trim().split("\\s+");
                if (v.length < 3) continue;
                int h = Integer.parseInt(v[1]);
                rows.add(new int[] {Integer.parseInt(v[0]), h, Integer.parseInt(v[2]), top});
                top += h;
            }
            in.close();
            InputStream png = context.getAssets().open(image);
            Bitmap bmp = BitmapFactory.decodeStream(png);
            png.close();
            TexW = bmp.getWidth();
            TexH = bmp.getHeight();
            if (gl != null) {
                int[] id = new int[1];
                gl.glGenTextures(1, id, 0);
                Texture = id[0];
                gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
            }
            bmp.recycle();
            Motion = rows.toArray(new int[0][]);
            this.gl = gl;
            this.name = name;
        } catch (IOException e) {
            throw new RuntimeException("cannot load sprite " + name, e);
        }
    }

    // The motion's row (frame width, frame height, frame count, top), or null where it has none
    int[] Row(int motion) {
        return motion >= 0 && motion < Motion.length ? Motion[motion] : null;
    }

    // Frame of motion centred on (x, y) at scale (sx, sy), its colour times shade, its opacity
    // alpha; part is the share of its width drawn, from the left.
    void Draw(float x, float y, int motion, int frame, float sx, float sy, float shade, float alpha, float part) {
        int[] m = Row(motion);
        if (gl == null || m == null || frame < 0 || frame >= m[2]) return;
        float left = x - m[0] * sx / 2, top = y - m[1] * sy / 2;
        float right = left + m[0] * sx * part, bottom = top + m[1] * sy;
        float u0 = frame * m[0] / TexW, u1 = (frame + part) * m[0] / TexW;
        float v0 = m[3] / TexH, v1 = (m[3] + m[1]) / TexH;
        Corners[0] = Corners[4] = left;
        Corners[2] = Corners[6] = right;
        Corners[1] = Corners[3] = top;
        Corners[5] = Corners[7] = bottom;
        TexCorners[0] = TexCorners[4] = u0;
        TexCorners[2] = TexCorners[6] = u1;
        TexCorners[1] = TexCorners[3] = v0;
        TexCorners[5] = TexCorners[7] = v1;
        Vertex.put(Corners).position(0);
        TexCoord.put(TexCorners).position(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture);
        gl.glColor4f(shade, shade, shade, Math.max(0.0f, Math.min(1.0f, alpha)));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Vertex);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TexCoord);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void PutAni(GameInfo info, int x, int y, int motion, int frame) {
        Draw(x, y, motion, frame, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void PutAniReal(GameInfo info, int x, int y, int motion, int frame) {
        PutAni(info, x, y, motion, frame);
    }
}
