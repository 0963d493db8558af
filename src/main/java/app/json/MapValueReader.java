package app.json;

import reader.ValueReader;

import java.lang.reflect.Type;
import java.util.Map;

import collection.CaseInsensitiveMap;
import convert.ValueConverter;
import util.StringUtils;

public class MapValueReader implements ValueReader<String> {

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
    public Object read(String name, Type targetType) {
        Object value = this.map.get(name);
        if (value == null) {
            String capitalizedName = StringUtils.capitalize(name);
            value = this.map.get(capitalizedName);
        }
        return ValueConverter.convert(targetType, value, null, strictCase);
    }

    @Override
    public boolean containsKey(String name) {
        if (this.map.containsKey(name)) {
            return true;
        }

        String capitalizedName = StringUtils.capitalize(name);
        return this.map.containsKey(capitalizedName);
    }

}
