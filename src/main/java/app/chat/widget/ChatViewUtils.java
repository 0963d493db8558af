/*
 * Static helpers for chat screens: they fill text views and image views with icons and badges,
 * size and skin voice-message bubbles by duration and user category, build two-part styled text
 * spans, copy text to the clipboard, decode and save bitmaps, load gift media and slide views in
 * or out. The class holds no fields, so each call stands alone and depends only on its arguments
 * and global app objects such as the runtime context. Several methods share one category scale: 4
 * through 7 pick their own artwork and any value of 8 or more shares the "eight" artwork.
 */
package app.chat.widget;

import app.image.ImageLoader;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.LinearGradientFontSpan;
import com.bravatro.kiwi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ChatViewUtils {

    // ==================== SafeParse ====================

    public static float parseFloatSafe(String s) {
        // Null or empty input returns 0 without parsing, and any parse failure also returns 0, so
        // callers cannot tell "0" from bad input; for example "2.5" gives 2.5f and "abc" gives 0f.
        if (TextUtils.isEmpty(s)) return 0f;
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }

    // ==================== View text helpers ====================

    public static void setLeftDrawable(TextView tv, int resId) {
        // Position 3 maps to the left slot in setCompoundDrawableAt.
        setCompoundDrawableAt(tv, resId, 3);
    }

    /**
     * Places one drawable around the text by slot code: 0 is top, 2 is bottom, 3 is left, and any
     * other value, including 1, is right. A resId of -1 clears all four slots instead of loading
     * anything.
     */
    public static void setCompoundDrawableAt(TextView tv, int resId, int pos) {
        if (tv == null) return;
        if (resId == -1) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable icon = tv.getContext().getResources().getDrawable(resId);
            // setCompoundDrawables draws nothing without bounds, so the icon gets its own minimum
            // size here.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            if (pos == 0) {
                tv.setCompoundDrawables(null, icon, null, null);
            } else if (pos == 2) {
                tv.setCompoundDrawables(null, null, null, icon);
            } else if (pos == 3) {
                tv.setCompoundDrawables(icon, null, null, null);
            } else {
                tv.setCompoundDrawables(null, null, icon, null);
            }
        }
    }

    public static void setAuthBadge(ImageView iv, User u) {
        if (iv == null || u == null) return;
        // The two-flag case is checked first, because a user with both flags would also match the
        // single-flag branch below.
        if (u.isRealAuthPerson() && u.isAuthIdCard()) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.icon_real_name_person);
        } else if (u.isRealAuthPerson()) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.icon_main_auth);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    public static void setStatusIcon(TextView tv, int status, boolean sports) {
        if (tv == null) return;
        // Starts at the "leave" icon, so a status outside 0 to 3 shows the same icon as status 0.
        int res = R.mipmap.icon_status_leave;
        if (status == 0) {
            res = R.mipmap.icon_status_leave;
        } else if (status == 1) {
            res = R.mipmap.icon_status_online;
        } else if (status == 2) {
            res = R.mipmap.icon_status_busy;
        } else if (status == 3) {
            res = R.mipmap.icon_status_not_disturb;
        }
        // The icon is applied only when sports is true; otherwise the text view is left exactly as
        // it was.
        if (sports) {
            setLeftDrawable(tv, res);
        }
    }

    public static void setCategoryBadge(int cat, ImageView iv) {
        if (iv == null) return;
        // Zero or negative categories hide the badge with INVISIBLE, so it still takes up its
        // layout space.
        if (cat > 0) {
            iv.setVisibility(View.VISIBLE);
            if (cat == 1) {
                iv.setImageResource(R.mipmap.bg_user_category_one);
            } else if (cat == 2) {
                iv.setImageResource(R.mipmap.bg_user_category_two);
            } else if (cat == 3) {
                iv.setImageResource(R.mipmap.bg_user_category_three);
            } else if (cat == 4) {
                iv.setImageResource(R.mipmap.bg_user_category_four);
            } else if (cat == 5) {
                iv.setImageResource(R.mipmap.bg_user_category_five);
            } else if (cat == 6) {
                iv.setImageResource(R.mipmap.bg_user_category_six);
            } else if (cat == 7) {
                iv.setImageResource(R.mipmap.bg_user_category_seven);
            } else if (cat >= 8) {
                iv.setImageResource(R.mipmap.bg_user_category_eight);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    public static void setRoomChatBackground(int cat, View v) {
        // Categories below 4 leave the current background untouched, so a recycled view keeps
        // whatever it was given before. The view must not be null, as nothing here checks it.
        if (cat == 4) {
            v.setBackgroundResource(R.mipmap.bg_room_chat_four);
        } else if (cat == 5) {
            v.setBackgroundResource(R.mipmap.bg_room_chat_five);
        } else if (cat == 6) {
            v.setBackgroundResource(R.mipmap.bg_room_chat_six);
        } else if (cat == 7) {
            v.setBackgroundResource(R.mipmap.bg_room_chat_seven);
        } else if (cat >= 8) {
            v.setBackgroundResource(R.mipmap.bg_room_chat_eight);
        }
    }

    public static String audioSvgaAsset(int cat, boolean self) {
        // For categories below 4 the asset depends only on the side: own messages use the duke
        // animation, others use the left one. Category 5 gives the duke asset on both sides.
        String asset = self ? "chat_audio_duke.svga" : "chat_audio_left.svga";
        if (cat == 4) {
            asset = "chat_audio_marqui.svga";
        } else if (cat == 5) {
            asset = "chat_audio_duke.svga";
        } else if (cat == 6) {
            asset = "chat_audio_king.svga";
        } else if (cat == 7) {
            asset = "chat_audio_monarch.svga";
        } else if (cat >= 8) {
            asset = "chat_audio_eight.svga";
        }
        return asset;
    }

    /**
     * Mirrors audioSvgaAsset for the static icon: categories 4 to 7 and 8 or more pick a fixed
     * icon whatever the side, and lower values pick by side.
     */
    public static int audioIconFor(int cat, boolean self) {
        if (cat == 4) {
            return R.mipmap.icon_audio_marquis;
        }
        if (cat == 5) {
            return R.mipmap.icon_audio_duke;
        }
        if (cat == 6) {
            return R.mipmap.icon_audio_king;
        }
        if (cat == 7) {
            return R.mipmap.icon_audio_monarch;
        }
        if (cat >= 8) {
            return R.mipmap.icon_audio_eight;
        }
        return self ? R.mipmap.icon_audio_duke : R.mipmap.icon_audio_left;
    }

    // ==================== Bubble ====================

    public static void applyAudioBubble(View container, long seconds, ImageView avatar,
                                        int cat, String avatarUrl, boolean self) {
        // Only a null avatar ends the call early; the container and its two child views are used
        // without checks, so it must hold tv_audio_time and svga_audio_play.
        if (avatar == null) return;
        // bubble width (dp) grows with the audio length
        int width;
        // Each range maps to a fixed dp width: up to 5 s gives 123, 6 to 10 gives 131, then 139,
        // 147, 155 for 21 to 30, 163, 171, and 179 for 51 to 60. Anything over 60 falls to the
        // last branch at 115 dp. For example, 25 seconds reaches the fifth branch, 5 * 31 = 155
        // dp.
        if (seconds <= 5) width = 5 * 23 + 8;
        else if (seconds > 5 && seconds <= 10) width = 5 * 26 + 1;
        else if (seconds > 10 && seconds <= 15) width = 5 * 27 + 4;
        else if (seconds > 15 && seconds <= 20) width = 5 * 29 + 2;
        else if (seconds > 20 && seconds <= 30) width = 5 * 31;
        else if (seconds > 30 && seconds <= 40) width = 5 * 32 + 3;
        else if (seconds > 40 && seconds <= 50) width = 5 * 34 + 1;
        else if (seconds > 50 && seconds <= 60) width = 5 * 35 + 4;
        else width = 5 * 23;

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // The dp width is converted to pixels before it is set, because LayoutParams take pixels.
        lp.width = DisplayHelper.dp2px(width);
        container.setLayoutParams(lp);

        // A fresh loader is built for each call and used only for the avatar in categories 4 and
        // above.
        ImageLoader imageLoader = new ImageLoader(-1);
        TextView durView = (TextView) container.findViewById(R.id.tv_audio_time);

        // Categories 4 to 7 and 8 or more show the avatar, pick side-specific bubble art and set a
        // fixed ARGB text color for the duration label. Categories 7 and 8 or more share the same
        // light color.
        if (cat == 4) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.load(avatarUrl, avatar);
            container.setBackgroundResource(self
                    ? R.mipmap.icon_msg_bubble_marquis_right
                    : R.mipmap.icon_msg_bubble_marquis_left);
            durView.setTextColor(0xff00578a);
        } else if (cat == 5) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.load(avatarUrl, avatar);
            container.setBackgroundResource(self
                    ? R.mipmap.icon_msg_bubble_duke_right
                    : R.mipmap.icon_msg_bubble_duke_left);
            durView.setTextColor(0xff480971);
        } else if (cat == 6) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.load(avatarUrl, avatar);
            container.setBackgroundResource(self
                    ? R.mipmap.icon_msg_bubble_king_right
                    : R.mipmap.icon_msg_bubble_king_left);
            durView.setTextColor(0xff6d3304);
        } else if (cat == 7) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.load(avatarUrl, avatar);
            container.setBackgroundResource(self
                    ? R.mipmap.icon_msg_bubble_monarch_right
                    : R.mipmap.icon_msg_bubble_monarch_left);
            durView.setTextColor(0xffffe396);
        } else if (cat >= 8) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.load(avatarUrl, avatar);
            container.setBackgroundResource(self
                    ? R.mipmap.icon_msg_bubble_eight_right
                    : R.mipmap.icon_msg_bubble_eight_left);
            durView.setTextColor(0xffffe396);
        } else {
            avatar.setVisibility(View.GONE);
            container.setBackgroundResource(self
                    ? R.mipmap.icon_msg_bubble_right
                    : R.mipmap.icon_msg_bubble_left);
            durView.setTextColor(self ? 0xff480971 : 0xff333333);
        }

        SVGAImageView icon = (SVGAImageView) container.findViewById(R.id.svga_audio_play);
        // The static icon comes from audioIconFor, so bubble art and play icon always agree on the
        // category.
        icon.setImageResource(audioIconFor(cat, self));
        // The category is stored as the view's tag.
        icon.setTag(cat);
    }

    // ==================== Text / Span helpers ====================

    public static SpannableStringBuilder buildStyledSpan(String t1, String t2, String c1,
                                                         String c2, int s1, int s2, boolean b1, boolean b2) {
        // t1 must not be null, since its length is read directly; an empty t2 gives a zero-length
        // second range. For example, t1 "Lv" and t2 "5" give spans over 0 to 2 and 2 to 3.
        int l1 = t1.length();
        int l2 = TextUtils.isEmpty(t2) ? 0 : t2.length();
        SpannableStringBuilder spb = new SpannableStringBuilder(t1 + t2);
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as a
        // hex value without the leading "#", and nothing here catches it.
        ForegroundColorSpan c1s = new ForegroundColorSpan(Color.parseColor(c1));
        ForegroundColorSpan c2s = new ForegroundColorSpan(Color.parseColor(c2));
        spb.setSpan(c1s, 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(c2s, l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (b1) {
            spb.setSpan(new StyleSpan(Typeface.BOLD), 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (b2) {
            spb.setSpan(new StyleSpan(Typeface.BOLD), l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The true flag makes AbsoluteSizeSpan read s1 and s2 as dp, not pixels.
        spb.setSpan(new AbsoluteSizeSpan(s1, true), 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new AbsoluteSizeSpan(s2, true), l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spb;
    }

    /**
     * Same two-part layout as buildStyledSpan, except that the second part is painted with a
     * gradient from c2 to c3 through LinearGradientFontSpan and is always bold, while the first
     * part keeps a plain color and normal weight.
     */
    public static SpannableStringBuilder buildGradientSpan(String t1, String t2, String c1,
                                                           String c2, String c3, int s1, int s2) {
        int l1 = t1.length();
        int l2 = TextUtils.isEmpty(t2) ? 0 : t2.length();
        SpannableStringBuilder spb = new SpannableStringBuilder(t1 + t2);
        ForegroundColorSpan c1s = new ForegroundColorSpan(Color.parseColor(c1));
        LinearGradientFontSpan poc2s = new LinearGradientFontSpan(Color.parseColor(c2), Color.parseColor(c3), true);
        spb.setSpan(c1s, 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(poc2s, l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new StyleSpan(Typeface.BOLD), l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new AbsoluteSizeSpan(s1, true), 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new AbsoluteSizeSpan(s2, true), l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spb;
    }

    /**
     * The unstyled variant: two colors and two dp sizes, no bold and no gradient.
     */
    public static SpannableStringBuilder buildColoredSpan(String t1, String t2, String c1,
                                                          String c2, int s1, int s2) {
        int l1 = t1.length();
        int l2 = TextUtils.isEmpty(t2) ? 0 : t2.length();
        SpannableStringBuilder spb = new SpannableStringBuilder(t1 + t2);
        ForegroundColorSpan c1s = new ForegroundColorSpan(Color.parseColor(c1));
        ForegroundColorSpan c2s = new ForegroundColorSpan(Color.parseColor(c2));
        spb.setSpan(c1s, 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(c2s, l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new AbsoluteSizeSpan(s1, true), 0, l1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new AbsoluteSizeSpan(s2, true), l1, l1 + l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spb;
    }

    // ==================== Clipboard ====================

    @SuppressLint("NewApi")
    public static void copyToClipboard(String content) {
        try {
            // Level 10 and below use the older text clipboard service; newer levels build a
            // ClipData whose label is the copied text itself. A missing service or any exception
            // leaves the clipboard unchanged and reports nothing.
            if (Build.VERSION.SDK_INT > 10) {
                ClipboardManager manager = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(content, content);
                if (manager != null) {
                    manager.setPrimaryClip(clipData);
                }
            } else {
                android.text.ClipboardManager manager = (android.text.ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (manager != null) {
                    manager.setText(content);
                }
            }
        } catch (Exception ignored) {
        }
    }

    // ==================== Bitmap / save ====================

    public static Bitmap decodeBase64Bitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            // Base64.DEFAULT expects standard Base64 input. A decoding exception is printed and
            // caught, so this returns null; it also returns null when BitmapFactory cannot read
            // the decoded bytes.
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String saveBitmapToDir(Bitmap bm, String dir) {
        String filePath;
        try {
            // The file name is the current time in milliseconds, so two saves within the same
            // millisecond into one folder would share a name.
            File file = new File(dir + "/" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                File fileParent = file.getParentFile();
                // The parent folders are created first, because createNewFile fails with an
                // IOException when the folder is missing.
                fileParent.mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the most JPEG detail and gives the largest file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            filePath = file.getAbsolutePath();
            Log.i("tag", "saveBitmap success: " + filePath);
        } catch (IOException ex) {
            Log.e("tag", "saveBitmap: " + ex.getMessage());
            // Returns null on any IOException; a successful call returns the absolute path of the
            // written JPEG.
            return null;
        }
        return filePath;
    }

    public static boolean saveBitmapToGallery(Bitmap bitmap) {
        String path;
        String manufacturer = Build.BRAND;
        // The brand check is case-sensitive for "xiaomi" and case-insensitive for Huawei; both
        // save into DCIM/Camera, while other brands save straight into DCIM.
        if (manufacturer.equals("xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        } else if (manufacturer.equalsIgnoreCase("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpg";
        }
        // From Android Q onward the media-store path is used instead and the computed path is
        // ignored. That helper swallows its own errors, so this branch returns true either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapToMediaStore(bitmap);
            return true;
        }
        Log.v("saveBitmap brand", "" + manufacturer);
        File file = new File(path);
        // A file with the same timestamp name is removed first so the new image takes its place.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream os = new FileOutputStream(file);
            // Only a successful compress flushes, closes and registers the file with the gallery;
            // a false result skips that block but still reaches the broadcast below and returns
            // true.
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            if (compress) {
                os.flush();
                os.close();
                MediaStore.Images.Media.insertImage(CoreApplication.getApplication().getContentResolver(),
                        file.getAbsolutePath(), path, null);
            }
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        }
        CoreApplication.getApplication()
                .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        return true;
    }

    public static void saveBitmapToMediaStore(Bitmap bitmap) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                    System.currentTimeMillis() + ".jpg");
            // On Q and later the file goes into DCIM through RELATIVE_PATH; earlier levels set the
            // DATA column to the public Pictures folder path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            // insert gives a content URI for the new entry, and the JPEG bytes are then written
            // through that URI's output stream.
            Uri imageUri = CoreApplication.getApplication().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream os = null;
            if (imageUri != null) {
                os = CoreApplication.getApplication().getContentResolver().openOutputStream(imageUri);
            }
            // A null URI or stream writes nothing, and any exception is swallowed, so callers get
            // no sign of failure.
            if (os != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.flush();
                os.close();
            }
        } catch (Exception ignored) {
        }
    }

    // ==================== Gift media ====================

    public static void showGiftMedia(SVGAImageView par, String url) {
        ImageLoader imageLoader = new ImageLoader(-1);
        if (par == null) return;
        // When the URL yields a size, the view is resized to that many dp before anything is
        // loaded.
        Size wh = BaseUtil.getImageSizeByUrl(url);
        if (wh != null) {
            ViewGroup.LayoutParams lp = par.getLayoutParams();
            lp.width = DisplayHelper.dp2px(wh.getWidth());
            lp.height = DisplayHelper.dp2px(wh.getHeight());
            par.setLayoutParams(lp);
        }
        // Any running animation is stopped first, so a recycled view never keeps playing the
        // previous gift after it is hidden or reloaded.
        par.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            par.setVisibility(View.GONE);
            return;
        }
        par.setVisibility(View.VISIBLE);
        // Any URL containing ".svga" is played as an SVGA animation; all others go to the image
        // loader.
        if (url.contains(".svga")) {
            par.loadSource(url);
        } else {
            imageLoader.load(url, par);
        }
    }

    public static synchronized void slideViewSimple(View v, boolean shown) {
        // The wrappers chain down to slideViewWithDuration: this one fixes fadeIn to false,
        // slideViewToggle fixes left to true, and slideViewDefault fixes the duration at 200 ms.
        // All are static synchronized on the same class lock, which Java lets the same thread take
        // again.
        slideViewToggle(v, shown, false);
    }

    public static synchronized void slideViewToggle(View v, boolean shown, boolean fadeIn) {
        slideViewDefault(v, shown, false, true);
    }

    public static synchronized void slideViewDefault(View v, boolean shown, boolean fadeIn, boolean left) {
        slideViewWithDuration(v, shown, false, left, 200);
    }

    // Slides the view in or out horizontally; with "left" a view near the left edge moves via the left side.
    public static synchronized void slideViewWithDuration(final View view, boolean shown, boolean fadeIn, boolean left, int duration) {
        if (view == null) return;
        // The slide distance is the measured width, so a view that has not been measured yet gets
        // 0 and does not move.
        int startX = view.getMeasuredWidth();
        // With left set, a view whose left edge is under 100 pixels slides by the negative width.
        // For example, a width of 300 and a left of 20 give -300, so showing moves it from -300 to
        // 0.
        if (left && view.getLeft() < 100) {
            startX = -startX;
        }
        if (shown) {
            Animation ta = new TranslateAnimation(startX, 0, 0, 0);
            ta.setDuration(duration);
            ta.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // The view becomes visible when the slide-in starts, so it can be GONE
                    // beforehand and still show during the whole animation.
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(ta);
        } else {
            // A TranslateAnimation only moves the drawing and not the layout, so the view must be
            // set to GONE when it ends or it would snap back into place.
            Animation ta = new TranslateAnimation(0, startX, 0, 0);
            ta.setDuration(duration);
            ta.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(ta);
        }
    }
}
