/*
 * Request carrying one news id. The constructor splits the full class name on dots and passes the
 * last piece, "ReqCollectNew", to setCmdId.
 */
package com.example.travelzoo.net.protocol;

public class ReqCollectNew extends Request{
    private String newsId;


    public ReqCollectNew(){
        String[] nsClassName = getClass().getName().split("\\.");
        setCmdId(nsClassName[nsClassName.length-1]);
    }

    public  String getNewsId(){
        return  newsId;
    }

    public void setNewsId(String newsId){
        this.newsId = newsId;
    }
}
