/*
 * Holds the data of one group notification: its type comes from the constructor, while the user
 * name, invite text, group, sender and an agree flag are filled in through setters. Equality and
 * hashing cover all six fields, so two notifications with the same contents count as equal and
 * collapse into one entry in a set.
 */
package com.eldevan.lele.qinjia_im;

import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GroupNotifyType;

public class GotyeNotify {

    private String username;
    private String inviteStr;

    private GotyeGroup group;
    /**
     * Stays false until setApplyJoinGroupAgree is called.
     */
    private boolean applyJoinGroupAgree=false;
    private GroupNotifyType type;
    private GotyeUser sender;
    
    public GotyeNotify(GroupNotifyType type) {
        super();
        this.type = type;
    }
    /**
     * Combines the six fields in the same order as equals with multiplier 31; null fields add 0
     * and the flag adds 1231 or 1237. Every field has a setter, so changing one after the object
     * is stored in a hash-based collection leaves it under a stale hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (applyJoinGroupAgree ? 1231 : 1237);
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result
                + ((inviteStr == null) ? 0 : inviteStr.hashCode());
        result = prime * result + ((sender == null) ? 0 : sender.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass is never equal to a plain
        // GotyeNotify.
        if (getClass() != obj.getClass())
            return false;
        GotyeNotify other = (GotyeNotify) obj;
        if (applyJoinGroupAgree != other.applyJoinGroupAgree)
            return false;
        if (group == null) {
            if (other.group != null)
                return false;
        } else if (!group.equals(other.group))
            return false;
        if (inviteStr == null) {
            if (other.inviteStr != null)
                return false;
        } else if (!inviteStr.equals(other.inviteStr))
            return false;
        if (sender == null) {
            if (other.sender != null)
                return false;
        } else if (!sender.equals(other.sender))
            return false;
        // The type is compared by reference, not with equals.
        if (type != other.type)
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        return true;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getInviteStr() {
        return inviteStr;
    }
    public void setInviteStr(String inviteStr) {
        this.inviteStr = inviteStr;
    }
    public GotyeGroup getGroup() {
        return group;
    }
    public void setGroup(GotyeGroup gotyeGroup) {
        this.group = gotyeGroup;
    }
    public GroupNotifyType getType() {
        return type;
    }
    public void setType(GroupNotifyType type) {
        this.type = type;
    }
    public GotyeUser getSender() {
        return sender;
    }
    public void setSender(GotyeUser sender) {
        this.sender = sender;
    }
    /**
     * Leaves out the type and the agree flag, so two unequal notifications can print identically.
     */
    @Override
    public String toString() {
        return "GotyeNotify [username=" + username + ", inviteStr=" + inviteStr
                + ", group=" + group + ", user=" + sender + "]";
    }
    public boolean isApplyJoinGroupAgree() {
        return applyJoinGroupAgree;
    }
    public void setApplyJoinGroupAgree(boolean applyJoinGroupAgree) {
        this.applyJoinGroupAgree = applyJoinGroupAgree;
    }
    
}
