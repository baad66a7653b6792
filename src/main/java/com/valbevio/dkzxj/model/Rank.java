package com.valbevio.dkzxj.model;

/**
 * The fields have no accessors, so only code in this package can read them.
 */
public class Rank {
    String item_nickname;//昵称
    float item_totalmount;//总金额
    int item_continue;//连续天数

}
