/*
 * Request carrying profile fields as plain strings: ip, agetype, education, ncomeRange and
 * married. None of them is validated or converted here. The constructor sets the command id to
 * "ReqOtherUser", the last dot-separated part of the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqOtherUser extends Request {
    private String ip;
    private String  agetype;
    private String  education;
    private String  ncomeRange;
    private String  married;


    public ReqOtherUser() {
        // getClass() reports the runtime class, so a subclass built through this constructor would
        // get its own simple name instead.
        String[] nsClassName = getClass().getName().split("\\.");
        setCmdId(nsClassName[nsClassName.length-1]);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAgetype() {
        return agetype;
    }

    public void setAgetype(String agetype) {
        this.agetype = agetype;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getNcomeRange() {
        return ncomeRange;
    }

    public void setNcomeRange(String ncomeRange) {
        this.ncomeRange = ncomeRange;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

}
