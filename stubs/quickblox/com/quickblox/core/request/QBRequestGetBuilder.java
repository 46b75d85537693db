// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: list request options.
package com.quickblox.core.request;

public class QBRequestGetBuilder {
    private int pagesLimit = 100;
    private String sortDesc;

    public void setPagesLimit(int pagesLimit) {
        this.pagesLimit = pagesLimit;
    }

    public int getPagesLimit() {
        return pagesLimit;
    }

    public void sortDesc(String field) {
        sortDesc = field;
    }

    public String getSortDesc() {
        return sortDesc;
    }
}
