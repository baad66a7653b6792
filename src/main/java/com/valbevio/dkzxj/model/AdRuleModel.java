package com.valbevio.dkzxj.model;

/**
 * One ad rule of the remote config (adList); ad_id names the ad network to try.
 */
public class AdRuleModel {
    public int ad_id;

    @Override
    public String toString() {
        return "AdRuleModel{ad_id=" + ad_id + '}';
    }
}
