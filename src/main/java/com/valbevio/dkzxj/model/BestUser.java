/*
 * Plain mutable holder for one entry of the champion ranking that User keeps in best_users; each
 * field is package-private, with a matching getter and setter and no validation.
 */
package com.valbevio.dkzxj.model;

public class BestUser {
    String nickName;
    String headImg;
    String nearestClickTime;//续打时间
    /**
     * Held as a float here, while User keeps its own thisMount as a String, so values moved
     * between the two types need a conversion.
     */
    float thisMount;//本月总红包
    int continueTimes;//本月坚持天数

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getNearestClickTime() {
        return nearestClickTime;
    }

    public void setNearestClickTime(String nearestClickTime) {
        this.nearestClickTime = nearestClickTime;
    }

    public float getThisMount() {
        return thisMount;
    }

    public void setThisMount(float thisMount) {
        this.thisMount = thisMount;
    }

    public int getContinueTimes() {
        return continueTimes;
    }

    public void setContinueTimes(int continueTimes) {
        this.continueTimes = continueTimes;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
