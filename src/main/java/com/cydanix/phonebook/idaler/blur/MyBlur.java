package com.cydanix.phonebook.idaler.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs the theme photo with a box blur on the pixels, one pass across and one down.
 */
public class MyBlur {
    private Context context;

    public MyBlur(Context context) {
        this.context = context;
    }

    /**
     * Returns a blurred copy; the given bitmap is left as it is. A radius below 1 counts as 1.
     */
    public Bitmap blurImage(Bitmap input, float radius) {
        int r = Math.max(1, Math.round(radius));
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pix = new int[w * h];
        input.getPixels(pix, 0, w, 0, 0, w, h);
        pix = blurPass(pix, w, h, r, 1, w);
        pix = blurPass(pix, h, w, r, w, 1);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pix, 0, w, 0, 0, w, h);
        return output;
    }

    // Averages each pixel with its r neighbours on each side along one direction: len pixels
    // a line, step apart, and lines lineStep apart.
    private int[] blurPass(int[] in, int len, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
