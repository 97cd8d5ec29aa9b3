/*
 * Holds one remote CCStream, set once in the constructor and read back through getStream.
 */
package com.bokecc.sskt.base.bean;

import com.bokecc.stream.bean.CCStream;

/**
 * One subscription to a remote stream.
 */
public class CCSubScriptionBean {
    private CCStream mStream;

    public CCSubScriptionBean(CCStream stream) {
        mStream = stream;
    }

    public CCStream getStream() {
        return mStream;
    }
}
