package com.bokecc.room.drag.model;

/**
 * The answer of the chat translation request; nothing in the client reads a field of it yet.
 */
public class CCTranslateBean {
}
