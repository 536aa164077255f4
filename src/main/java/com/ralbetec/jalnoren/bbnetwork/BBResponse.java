package com.ralbetec.jalnoren.bbnetwork;

/**
 * The platform's answer: its status and info.
 */
public class BBResponse<T> {

    private String status;
    private String info;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
