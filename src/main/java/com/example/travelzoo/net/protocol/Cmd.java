/*
 * Lists command names. Several match request class names exactly, such as ReqLogin, which is the
 * text those requests set as their command id.
 */
package com.example.travelzoo.net.protocol;

//系统预定义了几个命令
public enum Cmd {
	ReqCategory, 
    ReqComments,
    ReqCommentsList,
    ReqFeedback, 
    ReqHeaderImage,
    ReqImage,
    ReqNews, 
    ReqLogin, 
    ReqNewsReadLog, 
    ReqNewsShare, 
    ReqNickname, 
    ReqPhone, 
    ReqRegister, 
    ReqSubscribeCategory, 
    ReqWeiboLogin, 
    ReqWeixinLogin, 
    ReqBirthday,
    ReqGender,
    ReqUser,
    ReqMyCategory,
    ReqPraise,
    ReqNewsCount
}
