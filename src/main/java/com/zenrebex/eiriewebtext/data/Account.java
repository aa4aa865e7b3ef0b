package com.zenrebex.eiriewebtext.data;

/**
 * A line of the user's operator account, with the credentials that send from it.
 */
public class Account {
    private final String line;
    private final String email;
    private final String password;
    private final String name;

    public Account(String line, String email, String password, String name) {
        this.line = line;
        this.email = email;
        this.password = password;
        this.name = name;
    }

    public String getLine() {
        return line;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    /**
     * The From spinner shows the line.
     */
    @Override
    public String toString() {
        return line;
    }
}
