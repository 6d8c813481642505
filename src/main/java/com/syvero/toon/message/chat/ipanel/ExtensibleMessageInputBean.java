package com.syvero.toon.message.chat.ipanel;

/**
 * A function the chat's input panel offers beyond text (its title, normal and pressed icon names, and the type it sends).
 */
public class ExtensibleMessageInputBean implements java.io.Serializable {

    private String title;
    private String normal;
    private String highlight;
    private String typeName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
