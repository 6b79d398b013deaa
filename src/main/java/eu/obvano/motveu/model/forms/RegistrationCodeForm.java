/*
 * Mutable state of a phone-and-code entry: the two values, an error text for each, whether submit
 * is enabled and a loading flag. It only stores what callers set and applies no validation, so
 * whoever changes a value must also update the errors and the submit flag.
 */
package eu.obvano.motveu.model.forms;

public class RegistrationCodeForm {
    private String phone;
    private String code;
    private String phoneError;
    private String codeError;
    private boolean submitEnabled;
    private boolean loading;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhoneError() {
        return phoneError;
    }

    public void setPhoneError(String phoneError) {
        this.phoneError = phoneError;
    }

    public String getCodeError() {
        return codeError;
    }

    public void setCodeError(String codeError) {
        this.codeError = codeError;
    }

    public boolean isSubmitEnabled() {
        return submitEnabled;
    }

    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
