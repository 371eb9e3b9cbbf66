/*
 * Request carrying one news id. It declares no constructor, so this class sets no command id
 * itself.
 */
package com.example.travelzoo.net.protocol;

public class ReqNewsCount extends Request{
    private String newsId;

    public String getnewsId(){
        return  newsId;
    }

    public void setnewsId(String newsId){
        this.newsId = newsId;
    }
}
