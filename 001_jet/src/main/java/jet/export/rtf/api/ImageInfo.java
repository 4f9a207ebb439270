/*
 * Describes an image to embed. It is built either from an in-memory Image, which is encoded to PNG
 * and returned as hex text, or from a file, whose bytes are returned as read. It also carries an
 * optional display size and a clip inset for each side.
 */
package jet.export.rtf.api;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.export.util.ImageEncoder;

/**
 * 用来表示图片
 */
public final class ImageInfo {
    private Image image;
    private int[] available;
    private int[] close;
    private File file;
    private int width;
    private int height;
    private boolean renderImageToPNG = false;

    /**
     * @param    image 原始的图片
     */
    public ImageInfo(Image image) {
        // The size comes from the Image itself, read with no observer, and this path marks the
        // image for PNG rendering in getBytes.
        this.image = image;
        this.width = this.image.getWidth(null);
        this.height = this.image.getHeight(null);
        renderImageToPNG = true;
    }

    public ImageInfo(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    /**
     * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
     */
    private static byte[] HEX_DIGITS = {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5',
                                        (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
                                        (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'};

    /**
     * The PNG path produces two characters per byte, so the result is twice the encoded length.
     * The & 0x0f mask is needed because >> sign-extends negative bytes. For example, byte -89
     * (0xA7) gives 'a' then '7'.
     */
    public byte[] getBytes() throws IOException {
        byte b[];
        if (renderImageToPNG) {
            byte src[] = (new ImageEncoder()).renderImageToPNG(image);
            b = new byte[src.length * 2];
            int k = 0;
            for (int i = 0; i < src.length; i++) {
                b[k++] = HEX_DIGITS[(src[i] >> 4) & 0x0f];
                b[k++] = HEX_DIGITS[src[i] & 0xf];
            }
        } else {
            FileInputStream inputStream = new FileInputStream(file);
            b = new byte[inputStream.available()]; //根据文件的字节数定义缓冲区数组的大小          
            inputStream.read(b);
            inputStream.close();
        }
        return b;
    }

    public File getImageFile() {
        return file;
    }

    /**
     * 设置显示区域的宽高
     * @param x 显示宽度
     * @param y 显示高度
     */
    public void setShowArea(int x, int y) {
        // The size is stored only when both values are positive. Otherwise any earlier display
        // size is kept.
        if (x > 0 && y > 0) {
            this.available = new int[]{x, y};
        }
    }

    /**
     * When no display size was set, this lazily fills in the image size. It returns the stored
     * array itself, not a copy.
     */
    public int[] getShowWH() {
        if (this.available == null) {
            this.available = new int[2];
            this.available[0] = width;
            this.available[1] = height;
        }
        return this.available;
    }

    public int getImageWidth() {
        return this.width;
    }

    public int getImageHeight() {
        return this.height;
    }

    /**
     * 设置图片剪切的部分
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     */
    public void setClipSize(int left, int top, int right, int bottom) {
        // Each negative inset is clamped to 0. For example, (-5, 10, 3, -1) is stored as {0, 10,
        // 3, 0}.
        close = new int[4];
        if (left >= 0) {
            close[0] = left;
        } else {
            close[0] = 0;
        }
        if (top >= 0) {
            close[1] = top;
        } else {
            close[1] = 0;
        }
        if (right >= 0) {
            close[2] = right;
        } else {
            close[2] = 0;
        }
        if (bottom >= 0) {
            close[3] = bottom;
        } else {
            close[3] = 0;
        }
    }

    /**
     * 获取图片剪切的部分
     * @return 左上右下四个方向各自需要剪切的值
     */
    public int[] getClipSize() {
        // Returns null until setClipSize has been called.
        return close;
    }


}
