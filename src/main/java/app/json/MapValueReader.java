/*
 * Reads values out of a Map by name and converts them to the requested type. When relaxedNames is
 * set, the map is wrapped in a CaseInsensitiveMap unless it already is one. A lookup tries the
 * name, then its capitalized form, so "userName" falls back to "UserName".
 */
package app.json;

import cn.hutool.core.bean.copier.ValueProvider;

import java.lang.reflect.Type;
import java.util.Map;

import cn.hutool.core.map.CaseInsensitiveMap;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

public class MapValueReader implements ValueProvider<String> {

    public final Map<?, ?> map;
    public final boolean strictCase;

    public MapValueReader(Map<?, ?> map, boolean relaxedNames, boolean strictCase) {
        if (relaxedNames && !(map instanceof CaseInsensitiveMap)) {
            this.map = new CaseInsensitiveMap<>(map);
        } else {
            this.map = map;
        }
        this.strictCase = strictCase;
    }

    @Override
    public Object value(String name, Type targetType) {
        Object value = this.map.get(name);
        // The fallback also runs when the key exists but maps to null.
        if (value == null) {
            String capitalizedName = StrUtil.upperFirst(name);
            value = this.map.get(capitalizedName);
        }
        // A missing value goes through as null with a null default, and strictCase is passed as
        // the conversion flag.
        return Convert.convertWithCheck(targetType, value, null, strictCase);
    }

    @Override
    public boolean containsKey(String name) {
        if (this.map.containsKey(name)) {
            return true;
        }

        String capitalizedName = StrUtil.upperFirst(name);
        return this.map.containsKey(capitalizedName);
    }

}
