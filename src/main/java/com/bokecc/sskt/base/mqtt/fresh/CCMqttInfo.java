/*
 * Holds the MQTT connection details from a token response (mqtt_server, to_backend, to_frontend,
 * username, password and im_token), read once from JSON in the constructor and exposed through
 * plain getters and setters.
 */
package com.bokecc.sskt.base.mqtt.fresh;

import org.json.JSONObject;

/**
 * MQTT信息
 */
public class CCMqttInfo {

    private String mqtt_server;
    private String to_backend;
    private String to_frontend;
    private String username;
    private String password;
    private String im_token;

    /**
     * A null tokenJson throws inside the try, which only prints the exception, so every field
     * stays null and the object is still returned to the caller.
     */
    public CCMqttInfo(JSONObject tokenJson) {
        try {
            mqtt_server = tokenJson.optString("mqtt_server");
            JSONObject jsonObject = tokenJson.optJSONObject("token");
            // Keys missing inside token give empty strings through optString, but a missing token
            // object leaves these four fields null.
            if (jsonObject != null) {
                to_backend = jsonObject.optString("to_backend");
                to_frontend = jsonObject.optString("to_frontend");
                username = jsonObject.optString("username");
                password = jsonObject.optString("password");
            }
            im_token = tokenJson.optString("im_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMqtt_server() {
        return mqtt_server;
    }

    public void setMqtt_server(String mqtt_server) {
        this.mqtt_server = mqtt_server;
    }

    public String getTo_backend() {
        return to_backend;
    }

    public void setTo_backend(String to_backend) {
        this.to_backend = to_backend;
    }

    public String getTo_frontend() {
        return to_frontend;
    }

    public void setTo_frontend(String to_frontend) {
        this.to_frontend = to_frontend;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
