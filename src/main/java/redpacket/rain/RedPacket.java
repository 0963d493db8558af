/*
 * Mutable state of one packet in the rain: its screen position, image resource, type, speed and a
 * counter that runs per type. Positions change by offsets, and hit testing accepts touches
 * slightly outside the packet's box.
 */
package redpacket.rain;

import com.app.util.MLog;

public class RedPacket {

    public static int[] frameIds = {10, 11, 12, 13, 14, 15};

    /**
     * Stays -1 until setIndex assigns a slot.
     */
    public int index = -1;
    public int imageRes;
    public int posX;
    public int posY;

    /**
     * The default type 9 is above 8, so a new packet counts as special until setType changes it.
     */
    public int type = 9;
    public int speed;
    public int typeIndex;
    public RedPacket() {
    }
    public RedPacket(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Adds s to the counter and returns the new total.
     */
    public int addTypeIndex(int s){
        typeIndex += s;
        return typeIndex;
    }
    public boolean isSpecial() {
        return type > 8;
    }

    public int moveX(int sx) {
        posX += sx;
        return posX;
    }

    public int moveY(int sy) {
        posY += sy;
        return posY;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setImageRes(int res) {
        imageRes = res;
    }

    public boolean hitTest(int x, int y, int width, int height) {
        MLog.d("snn"+toString()+" x:"+x+" y:"+y+" w:"+width+" h:"+height);
        // Each side gets a 50 px margin, and both bounds are exclusive. With posX 100 and width
        // 80, x from 51 to 229 passes.
        boolean checkX = x > posX - 50 && x < posX + width + 50;
        boolean checkY = y > posY - 50 && y < posY + height + 50;
        return checkX && checkY;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public String toString() {
        return "RedPacket{"
                + "mIndex=" + index
                + ", mX=" + posX
                + ", mY=" + posY
                + ", mImageRes=" + imageRes
                + ", mType=" + type
                + ", speed=" + speed
                + ", mTypeIndex=" + typeIndex
                + '}';
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setType(int type) {
        // The counter restarts only when the type really changes; setting the same type keeps it.
        if (this.type != type) {
            typeIndex = 0;
        }
        this.type = type;
    }
}
