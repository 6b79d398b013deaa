/*
 * Keeps the given list of account fields, each tagged with CustomerColumn; the list is stored as
 * passed, not copied.
 */
package eu.obvano.motveu.model.forms;

import eu.obvano.motveu.model.CustomerConfig.CustomerColumn;

import java.util.List;

public class RegistrationForm extends Form {
    private List<Field<CustomerColumn>> account;

    public RegistrationForm(List<Field<CustomerColumn>> account) {
        this.account = account;
    }

    public List<Field<CustomerColumn>> getAccount() {
        return account;
    }
}
