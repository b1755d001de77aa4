/*
 * Holds one to-do entry, its text and whether it is checked, along with the key names "checked"
 * and "content".
 */
package com.eldevan.lele.remind.alarm;

public class Todo {
    public boolean mChecked;
    public String mContent;

    public static final String CHECKED = "checked";
    public static final String CONTENT = "content";

    /**
     * Leaves the entry unchecked with null content.
     */
    public Todo() {
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public Todo(boolean checked, String content) {
        this.mChecked = checked;
        this.mContent = content;
    }

    /**
     * Sets only the text; the entry starts unchecked.
     */
    public Todo(String content) {
        this.mContent = content;
    }
}
