/*
 * Holds the signed-in user. The id and login type are fixed at construction, while name, email and
 * mobile can be replaced in place, as LoadProfileTask does after a profile load. LoginActivity
 * builds one with an empty mobile and the login type "Normal".
 */
package app.core.items;

public class UserItem {
    private final String id, loginType;
    private String name, email, mobile;

    public UserItem(String id, String name, String email, String mobile, String loginType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.loginType = loginType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginType() {
        return loginType;
    }
}
