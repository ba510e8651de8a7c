// Stand-in for Active Objects' DBParam.
package net.java.ao;

/**
 * A column value of a new row.
 */
public class DBParam {

    private final String field;
    private final Object value;

    public DBParam(final String field, final Object value) {
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }
}
