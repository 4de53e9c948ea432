// Stand-in for the JNI wrapper com.libyuv.LibyuvUtil over the native libyuv library. The same
// frame conversions are done here in plain Java: NV21 to I420, scale + rotate + mirror of an I420
// frame, and I420 to NV12.
package com.libyuv;

public class LibyuvUtil {

    /** The real wrapper loads its .so here; the Java conversions need nothing loaded. */
    public static void loadLibrary() {
    }

    /** NV21 (Y plane, then interleaved V/U) to I420 (Y, U, V planes). */
    public static void convertNV21ToI420(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            dst[ySize + i] = src[ySize + 2 * i + 1];
            dst[ySize + quarter + i] = src[ySize + 2 * i];
        }
    }

    /** I420 (Y, U, V planes) to NV12 (Y plane, then interleaved U/V). */
    public static void convertI420ToNV12(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            dst[ySize + 2 * i] = src[ySize + i];
            dst[ySize + 2 * i + 1] = src[ySize + quarter + i];
        }
    }

    /**
     * Scales an I420 frame to dstWidth x dstHeight, then turns it clockwise by degree (0, 90, 180,
     * 270; 90 and 270 swap the sides) and, if isMirror, flips it left to right.
     */
    public static void compressI420(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
                                    int degree, boolean isMirror) {
        int srcY = width * height;
        int dstY = dstWidth * dstHeight;
        plane(src, 0, width, height, dst, 0, dstWidth, dstHeight, degree, isMirror);
        plane(src, srcY, width / 2, height / 2, dst, dstY, dstWidth / 2, dstHeight / 2, degree, isMirror);
        plane(src, srcY + srcY / 4, width / 2, height / 2, dst, dstY + dstY / 4, dstWidth / 2, dstHeight / 2,
                degree, isMirror);
    }

    private static void plane(byte[] src, int srcOff, int sw, int sh, byte[] dst, int dstOff, int dw, int dh,
                              int degree, boolean mirror) {
        boolean swap = degree == 90 || degree == 270;
        int outW = swap ? dh : dw;
        int outH = swap ? dw : dh;
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int ox = mirror ? outW - 1 - x : x;
                // (sx, sy) in the scaled, unrotated frame of size dw x dh
                int sx;
                int sy;
                switch (degree) {
                    case 90:
                        sx = y;
                        sy = dh - 1 - ox;
                        break;
                    case 180:
                        sx = dw - 1 - ox;
                        sy = dh - 1 - y;
                        break;
                    case 270:
                        sx = dw - 1 - y;
                        sy = ox;
                        break;
                    default:
                        sx = ox;
                        sy = y;
                        break;
                }
                int px = sx * sw / dw;
                int py = sy * sh / dh;
                dst[dstOff + y * outW + x] = src[srcOff + py * sw + px];
            }
        }
    }
}
