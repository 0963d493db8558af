package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Xml;

import com.app.model.protocol.bean.Emoticon;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地表情：assets 下 emoji/emoji.xml 列出表情（Catalog 分组，Emoticon 的 Tag 为文字键如 [微笑]、File 为图片），
 * 图片在 emoji/分组名/ 下
 */
public class EmoticonUtil {
    private static final String EMOTICON_DIR = "emoji/";
    private static final String EMOTICON_XML = EMOTICON_DIR + "emoji.xml";
    private static Map<String, Emoticon> emoticonMap;
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<>(120);

    /**
     * 表情文字键 -> 表情
     */
    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            emoticonMap = Collections.unmodifiableMap(load(context, EMOTICON_XML));
        }
        return emoticonMap;
    }

    /**
     * 按 xml 的顺序列出表情
     */
    public static List<Emoticon> getEmoticonList(Context context, String xmlPath) {
        if (EMOTICON_XML.equals(xmlPath)) {
            return new ArrayList<>(getEmoticonMap(context).values());
        }
        return new ArrayList<>(load(context, xmlPath).values());
    }

    /**
     * 表情图片（file 为相对 emoji/ 的路径）
     */
    public static Bitmap getBitmapByFile(Context context, String file) {
        if (context == null || TextUtils.isEmpty(file)) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(file);
        if (bitmap != null) {
            return bitmap;
        }
        try (InputStream in = context.getAssets().open(EMOTICON_DIR + file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            MLog.e("EmoticonUtil", "no emoticon " + file);
            return null;
        }
        if (bitmap != null) {
            bitmaps.put(file, bitmap);
        }
        return bitmap;
    }

    private static Map<String, Emoticon> load(Context context, String xmlPath) {
        Map<String, Emoticon> map = new LinkedHashMap<>();
        if (context == null) {
            return map;
        }
        try (InputStream in = context.getAssets().open(xmlPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String catalog = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Catalog".equals(parser.getName())) {
                    String title = parser.getAttributeValue(null, "Title");
                    catalog = TextUtils.isEmpty(title) ? "" : title + "/";
                } else if ("Emoticon".equals(parser.getName())) {
                    String tag = parser.getAttributeValue(null, "Tag");
                    String file = parser.getAttributeValue(null, "File");
                    if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(file)) {
                        Emoticon emoticon = new Emoticon();
                        emoticon.setFile(catalog + file);
                        map.put(tag, emoticon);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e("EmoticonUtil", "load " + xmlPath + " " + e.getMessage());
        }
        return map;
    }
}
