/*
 * Holds three strings, a token, a chat host and template info, each with a plain getter and
 * setter; nothing is parsed or checked, so unset fields read null.
 */
package com.bokecc.sskt.base.bean;

public class CCCallbackToken {
    private String token;
    private String chatHost;
    private String templateInfo;

    public String getChatHost() {
        return chatHost;
    }

    public void setChatHost(String chatHost) {
        this.chatHost = chatHost;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTemplateInfo() {
        return templateInfo;
    }

    public void setTemplateInfo(String templateInfo) {
        this.templateInfo = templateInfo;
    }

}
