package com.fenbedor.sdk.guards.model;

import com.fenbedor.sdk.guards.util.JsonKey;

import java.io.Serializable;

/**
 * 紧急联系人. Passed between screens as a Serializable extra.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonKey(name = "contactId")
    private int contactId; //联系人编号

    @JsonKey(name = "contact")
    private String contact; //联系人手机号

    @JsonKey(name = "nick")
    private String nick; //联系人姓名

    /**
     * 5 is the first contact, 4 the second, down to the fifth.
     */
    @JsonKey(name = "rank")
    private int rank; //联系人级别

    public int getContactId() {
        return contactId;
    }

    public String getContact() {
        return contact;
    }

    public String getNick() {
        return nick;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "contactId=" + contactId +
                ", contact='" + contact + '\'' +
                ", nick='" + nick + '\'' +
                ", rank=" + rank +
                '}';
    }
}
