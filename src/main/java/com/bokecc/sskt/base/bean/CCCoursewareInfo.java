/*
 * Holds one whiteboard item as typed fields read from its JSON, lets callers change its geometry,
 * canvas size, centre and text, and writes those values back over a copy of the received JSON. The
 * constructor reads every field with opt calls, so absent keys give defaults instead of
 * exceptions. It keeps the source object for getJsonObject. The no-argument form starts from an
 * empty object and pairs with setPathIds and getDeleteJsonObject.
 */
package com.bokecc.sskt.base.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the courseware whiteboard and the operation on it (add, move, scale, delete ...).
 */
public class CCCoursewareInfo {
    private String type;
    /**
     * The item as received or drawn (whiteboard keys, listed in stubs/keys.md); getJsonObject
     * writes the current state back into a copy.
     */
    private JSONObject json;
    private int mode;
    private String pathId;
    private JSONArray pathIds;
    private int angle;
    private float left;
    private float top;
    private float width;
    private float height;
    private float scaleX;
    private float scaleY;
    private String stroke;
    private String fill;
    private float strokeWidth;
    private String strokeLineCap;
    private String strokeLineJoin;
    /**
     * Canvas size and item centre when the item was added, in the adder's pixels.
     */
    private float addCanvasW;
    private float addCenterX;
    private float addCenterY;
    /**
     * Canvas size and item centre now, in the pixels of whoever last moved it.
     */
    private float canvasW;
    private float canvasH;
    private float centerX;
    private float centerY;
    private JSONArray path;
    private int radius;
    private String textContent;
    private float textSize;
    private String src;

    /**
     * An empty item, used to send a delete of the ids set with setPathIds.
     */
    public CCCoursewareInfo() {
        this.json = new JSONObject();
    }

    /**
     * Reads an item from the whiteboard JSON; data may be null (e.g. for "clear").
     */
    public CCCoursewareInfo(String type, JSONObject data) {
        this.type = type;
        // An absent payload becomes an empty object, so every opt call below returns its default
        // and getJsonObject still works.
        this.json = data != null ? data : new JSONObject();
        mode = json.optInt("mode");
        // A null fallback makes a missing key read as null, so callers can detect absence with a
        // null check.
        pathId = json.optString("pathId", null);
        pathIds = json.optJSONArray("pathIds");
        angle = json.optInt("angle");
        // Numbers are read as double and narrowed to float; missing position and size keys give 0.
        left = (float) json.optDouble("left", 0);
        top = (float) json.optDouble("top", 0);
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        // Scale defaults to 1, not 0, so an item without scale keys keeps its size when these
        // factors are applied.
        scaleX = (float) json.optDouble("scaleX", 1);
        scaleY = (float) json.optDouble("scaleY", 1);
        stroke = json.optString("stroke", null);
        fill = json.optString("fill", null);
        strokeWidth = (float) json.optDouble("strokeWidth", 0);
        strokeLineCap = json.optString("strokeLineCap", null);
        strokeLineJoin = json.optString("strokeLineJoin", null);
        addCanvasW = (float) json.optDouble("addCanvasW", 0);
        addCenterX = (float) json.optDouble("addCenterX", 0);
        addCenterY = (float) json.optDouble("addCenterY", 0);
        canvasW = (float) json.optDouble("canvasW", 0);
        canvasH = (float) json.optDouble("canvasH", 0);
        // The centre is nested under centerPoint; without that object centerX and centerY stay 0.
        JSONObject centerPoint = json.optJSONObject("centerPoint");
        if (centerPoint != null) {
            centerX = (float) centerPoint.optDouble("centerX", 0);
            centerY = (float) centerPoint.optDouble("centerY", 0);
        }
        path = json.optJSONArray("path");
        radius = json.optInt("radius");
        // Text and font size come from the keys text and fontSize, which differ from the field
        // names.
        textContent = json.optString("text", null);
        textSize = (float) json.optDouble("fontSize", 0);
        src = json.optString("src", null);
    }

    /**
     * The item's JSON with its current position, size, scale, angle, canvas size and text.
     */
    public JSONObject getJsonObject() throws JSONException {
        // Re-parsing the string makes a deep copy, so the puts below leave the stored json
        // untouched and each call starts again from the received item.
        JSONObject result = new JSONObject(json.toString());
        result.put("angle", angle);
        // put widens each float to double, so a left of 0.1f is written as 0.10000000149011612.
        result.put("left", left);
        result.put("top", top);
        result.put("width", width);
        result.put("height", height);
        result.put("scaleX", scaleX);
        result.put("scaleY", scaleY);
        result.put("canvasW", canvasW);
        result.put("canvasH", canvasH);
        // centerPoint is always replaced, so a received item without one gains it, holding the
        // current centre, or 0 and 0 if it was never set.
        JSONObject centerPoint = new JSONObject();
        centerPoint.put("centerX", centerX);
        centerPoint.put("centerY", centerY);
        result.put("centerPoint", centerPoint);
        // Text is written only when set, so items without text get no text key; keys such as
        // stroke, fill and path pass through unchanged from the copy.
        if (textContent != null) {
            result.put("text", textContent);
        }
        return result;
    }

    /**
     * The payload of a delete: {"pathIds": [...]}.
     */
    public JSONObject getDeleteJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        // If setPathIds was never called, put with a null value leaves the key out, and the result
        // is an empty object.
        result.put("pathIds", pathIds);
        return result;
    }

    public String getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public String getPathId() {
        return pathId;
    }

    public JSONArray getPathIds() {
        return pathIds;
    }

    /**
     * The array is kept by reference, so later changes to it appear in getDeleteJsonObject.
     */
    public void setPathIds(JSONArray pathIds) {
        this.pathIds = pathIds;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String getStroke() {
        return stroke;
    }

    public String getFill() {
        return fill;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getStrokeLineCap() {
        return strokeLineCap;
    }

    public String getStrokeLineJoin() {
        return strokeLineJoin;
    }

    public float getAddCanvasW() {
        return addCanvasW;
    }

    public float getAddCenterX() {
        return addCenterX;
    }

    public float getAddCenterY() {
        return addCenterY;
    }

    public float getCanvasW() {
        return canvasW;
    }

    /**
     * Canvas size is taken as whole pixels but stored, and for the width returned, as float.
     */
    public void setCanvasW(int canvasW) {
        this.canvasW = canvasW;
    }

    public void setCanvasH(int canvasH) {
        this.canvasH = canvasH;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public JSONArray getPath() {
        return path;
    }

    public int getRadius() {
        return radius;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getSrc() {
        return src;
    }
}
