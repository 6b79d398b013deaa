/*
 * Field holds a key and a value, both strings; its type parameter is used by no member and only
 * labels a field, as in Field<CustomerColumn>.
 */
package eu.obvano.motveu.model.forms;

public class Form {
    public static class Field<T> {
        private String key;
        private String value;

        public Field(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
