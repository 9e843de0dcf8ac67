/*
 * Process-wide holder, reached through getInstance, of two URL strings and an open flag, which
 * stay null or false until set.
 */
package com.cs.csgamesdk.entity;

public class PravicyBean {
    private static PravicyBean instance;
    private String userUrl;
    private String pravicyUr;
    /**
     * False until setOpen is called; nothing here ties it to the two URLs.
     */
    private boolean open;

    public static PravicyBean getInstance() {
        if (instance == null) {
            instance = new PravicyBean();
        }
        return instance;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getPravicyUr() {
        return pravicyUr;
    }

    public void setPravicyUr(String pravicyUr) {
        this.pravicyUr = pravicyUr;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
