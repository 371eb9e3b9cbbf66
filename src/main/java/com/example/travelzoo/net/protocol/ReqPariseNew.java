/*
 * Request carrying one news id. The constructor splits the class name on dots and passes the last
 * part, "ReqPariseNew", to setCmdId.
 */
package com.example.travelzoo.net.protocol;

public class ReqPariseNew extends Request{
    private String newsId;


    public ReqPariseNew() {
        String[] nsClassName = getClass().getName().split("\\.");
        setCmdId(nsClassName[nsClassName.length-1]);
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
