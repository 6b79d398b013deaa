/*
 * Holds a list of columns, each with a key, a label and whether it is required; RegistrationForm
 * tags its fields with this column type.
 */
package eu.obvano.motveu.model;

import java.util.List;

public class CustomerConfig {
    private List<CustomerColumn> columns;

    public List<CustomerColumn> getColumns() {
        return columns;
    }

    public static class CustomerColumn {
        private String key;
        private String label;
        private boolean required;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
