/*
 * Holds one team member's name, role, email and phone as strings, each with a getter and setter;
 * TeamMemberAdapter reads all five to build a list row.
 */
package com.app.photoscavengerhunt.GetterSetter;

public class TeamMemberGtrStr {
    /**
     * Each field starts null, which the adapter's concatenation would show as the word "null".
     */
    String first_name, last_name, user_type, email, phone;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
