/*
 * Plain message carrying an event code (what) and up to three payloads. onInteractEvent switches
 * on what and casts obj, obj2 and obj3 to the types each code expects, so a sender must match
 * them.
 */
package com.bokecc.room.drag.model;

/**
 * A room event handed from the SDK callbacks of CCRoomActivity to onInteractEvent.
 */
public class MyEBEvent {

    public int what;
    public Object obj;
    public Object obj2;
    public Object obj3;

    public MyEBEvent(int what) {
        this.what = what;
    }

    public MyEBEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public MyEBEvent(int what, Object obj, Object obj2) {
        this.what = what;
        this.obj = obj;
        this.obj2 = obj2;
    }

    public MyEBEvent(int what, Object obj, Object obj2, Object obj3) {
        this.what = what;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }
}
