/*
 * Static tables of drawable ids for packet icons, ribbons and explosion frames, plus a shared
 * Random for random picks. randomIcon and randomRibbon choose uniformly from their tables, and
 * isBoomFrame tells whether a resource id is one of the explosion frames.
 */
package redpacket.rain;

import com.ixveto.giftrain.R;

import java.util.Random;

public class RedPacketResources {
    /**
     * A single unseeded Random shared by both pickers.
     */
    public static final Random random = new Random();

    public static final int[] iconIds = {
            R.mipmap.icon_redpacket_1,
            R.mipmap.icon_redpacket_2,
            R.mipmap.icon_redpacket_3,
            R.mipmap.icon_redpacket_4
    };

    /**
     * The first icon, fixed at class load.
     */
    public static final int iconId = iconIds[0];

    public static final int[] ribbonIds = {
            R.mipmap.img_red_packet_ribbon_1,
            R.mipmap.img_red_packet_ribbon_2,
            R.mipmap.img_red_packet_ribbon_3,
            R.mipmap.img_red_packet_ribbon_4,
            R.mipmap.img_red_packet_ribbon_5,
            R.mipmap.img_red_packet_ribbon_6,
            R.mipmap.img_red_packet_ribbon_7,
            R.mipmap.img_red_packet_ribbon_8,
            R.mipmap.img_red_packet_ribbon_9,

    };

    /**
     * The 13 explosion frames in playback order.
     */
    public static final int[] boomFrames = {
            R.mipmap.img_red_packet_boom_1,
            R.mipmap.img_red_packet_boom_2,
            R.mipmap.img_red_packet_boom_3,
            R.mipmap.img_red_packet_boom_4,
            R.mipmap.img_red_packet_boom_5,
            R.mipmap.img_red_packet_boom_6,
            R.mipmap.img_red_packet_boom_7,
            R.mipmap.img_red_packet_boom_8,
            R.mipmap.img_red_packet_boom_9,
            R.mipmap.img_red_packet_boom_10,
            R.mipmap.img_red_packet_boom_11,
            R.mipmap.img_red_packet_boom_12,
            R.mipmap.img_red_packet_boom_13,
    };

    /**
     * The same 13 ids, used only by isBoomFrame.
     */
    public static final int[] boomFramesMiddle = {
            R.mipmap.img_red_packet_boom_1,
            R.mipmap.img_red_packet_boom_2,
            R.mipmap.img_red_packet_boom_3,
            R.mipmap.img_red_packet_boom_4,
            R.mipmap.img_red_packet_boom_5,
            R.mipmap.img_red_packet_boom_6,
            R.mipmap.img_red_packet_boom_7,
            R.mipmap.img_red_packet_boom_8,
            R.mipmap.img_red_packet_boom_9,
            R.mipmap.img_red_packet_boom_10,
            R.mipmap.img_red_packet_boom_11,
            R.mipmap.img_red_packet_boom_12,
            R.mipmap.img_red_packet_boom_13,
    };

   /**
    * Another copy of the same 13 ids, also read only by isBoomFrame.
    */
   public static final int[] boomFramesCopy = {
            R.mipmap.img_red_packet_boom_1,
            R.mipmap.img_red_packet_boom_2,
            R.mipmap.img_red_packet_boom_3,
            R.mipmap.img_red_packet_boom_4,
            R.mipmap.img_red_packet_boom_5,
            R.mipmap.img_red_packet_boom_6,
            R.mipmap.img_red_packet_boom_7,
            R.mipmap.img_red_packet_boom_8,
            R.mipmap.img_red_packet_boom_9,
            R.mipmap.img_red_packet_boom_10,
            R.mipmap.img_red_packet_boom_11,
            R.mipmap.img_red_packet_boom_12,
            R.mipmap.img_red_packet_boom_13,
    };


    public static int randomIcon() {
        // Uniform pick among the 4 icons.
        return iconIds[random.nextInt(iconIds.length)];
    }
    public static int randomRibbon() {
        // Uniform pick among the 9 ribbons.
        return ribbonIds[random.nextInt(ribbonIds.length)];
    }

    public static boolean isBoomFrame(int res) {
        // The first loop starts at index 13 / 2 = 6, so it scans frames 7 to 13. The second loop
        // scans every id in the copy, so any of the 13 frame ids returns true and any other id
        // returns false.
        for (int i = boomFramesMiddle.length / 2; i < boomFramesMiddle.length; i++) {
            if (boomFramesMiddle[i] == res) {
                return true;
            }
        }
        for (int res2 : boomFramesCopy) {
            if (res2 == res) {
                return true;
            }
        }
        return false;
    }
}
