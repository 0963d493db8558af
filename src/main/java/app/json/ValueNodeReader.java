package app.json;

import reader.ValueReader;

import java.lang.reflect.Type;

import convert.ValueConverter;
import beans.ValueNode;

public class ValueNodeReader implements ValueReader<String> {

    public final ValueNode node;
    public final boolean lenient;

    public ValueNodeReader(ValueNode node, boolean lenient) {
        this.node = node;
        this.lenient = lenient;
    }

    @Override
    public Object read(String name, Type targetType) {
        return ValueConverter.convert(targetType, node.getChild(name), null, lenient);
    }

    @Override
    public boolean containsKey(String name) {
        return node.contains(name);
    }

}
