package app.json;

import reader.ValueReader;

import java.lang.reflect.Type;
import java.util.Map;

import beans.ClassInfo;
import beans.Property;
import util.StringUtils;

public class BeanPropertyMap implements ValueReader<String> {

    public final Object target;
    public final Map<String, Property> properties;
    public final boolean fieldAccess;

    public BeanPropertyMap(Object target, boolean includeNonPublic, boolean fieldAccess) {
        this.target = target;
        this.fieldAccess = fieldAccess;
        ClassInfo classInfo = ClassInfo.forClass(target.getClass());
        this.properties = classInfo.getPropertyMap(includeNonPublic);
    }

    @Override
    public Object read(String name, Type targetType) {
        Property property = findProperty(name, targetType);
        if (property != null) {
            return property.getValue(target, targetType, fieldAccess);
        }
        return null;
    }

    public final Property findProperty(String name, Type targetType) {
        Property property = properties.get(name);
        if (property == null && (targetType == null || Boolean.class == targetType
                || boolean.class == targetType)) {
            property = properties.get(StringUtils.prefixed(name, "is"));
        }
        return property;
    }

    @Override
    public boolean containsKey(String name) {
        Property property = findProperty(name, null);
        return property != null && property.isReadable(false);
    }

}
