/*
 * A plain holder for one team member: id, email, mobile number and name, all strings with no
 * checks. TeamAdapter shows every field except the id.
 */
package com.lorravia.model;

public class TeamMember {
    private String id, email, mobile, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
