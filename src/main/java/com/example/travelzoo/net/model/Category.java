/*
 * Category holds a news category's name, icon and a set of flags on top of Base. It has no logic
 * beyond field access, so each getter returns the default below until its setter replaces it.
 */
package com.example.travelzoo.net.model;

public class Category extends Base{
    private String iconid;
	private String name;
    private Image icon;
	/**
	 * Wrapper Booleans accept null, so setPublish(null) makes getPublish return null rather than
	 * false.
	 */
	private Boolean publish = false;
	/**
	 * Stored as a digit string, not a number; nothing in this class parses or checks it.
	 */
	private String endtime = "1388505600000";
	/**
	 * A text flag defaulting to "no", unlike the Boolean flags around it, so callers compare
	 * strings.
	 */
	private String isSub = "no";
	private Boolean isRecommand = false;
    private Boolean isDefault = false;

    public String getIconid(){
    	return this.iconid;
    }
    
    public void setIconid(String iconid) {
		this.iconid = iconid;
	}
    
    public String getendtime() {
        return this.endtime;

    }

    public void setendtime(String endtime) {
        this.endtime = endtime;
    }
    
    public String getIsSub(){
    	return this.isSub;
    }
    
    public void setIsSub(String sub) {
		this.isSub = sub;
	}
    
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Image getIcon() {
		return icon;
	}


	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public Boolean getPublish() {
		return publish;
	}

	public void setPublish(Boolean publish) {
		this.publish = publish;
	}

	public Boolean getIsRecommand() {
		return isRecommand;
	}

	public void setIsRecommand(Boolean isRecommand) {
		this.isRecommand = isRecommand;
	}

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }



}
