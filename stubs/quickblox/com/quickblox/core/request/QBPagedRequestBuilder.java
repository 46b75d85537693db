// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: paged request options.
package com.quickblox.core.request;

public class QBPagedRequestBuilder {
    private int page = 1, perPage = 10;

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getPerPage() {
        return perPage;
    }
}
