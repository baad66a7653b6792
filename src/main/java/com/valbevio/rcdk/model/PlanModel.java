package com.valbevio.rcdk.model;

/**
 * One row of the music list: the track id ("-1" for none) and its name.
 */
public class PlanModel {
    public String musicId;
    public String name;
}
