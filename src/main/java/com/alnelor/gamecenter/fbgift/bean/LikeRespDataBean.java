package com.alnelor.gamecenter.fbgift.bean;

/**
 * The like page: its id, its like count and its reward tiers.
 */
public class LikeRespDataBean {
    private int id;
    private int likes;
    private LikeEventItemBean[] list;

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public LikeEventItemBean[] getList() {
        return list;
    }
}
