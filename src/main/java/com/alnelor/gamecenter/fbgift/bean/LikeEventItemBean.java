package com.alnelor.gamecenter.fbgift.bean;

/**
 * One reward tier: reached at upvoteNum likes; sendRewardStatus 0 not claimed, 1 or 2 received.
 * Title and description arrive URL-encoded.
 */
public class LikeEventItemBean {
    private int id;
    private int upvoteNum;
    private int sendRewardStatus;
    private String langTitle;
    private String langDesc;

    public int getId() {
        return id;
    }

    public int getUpvoteNum() {
        return upvoteNum;
    }

    public int getSendRewardStatus() {
        return sendRewardStatus;
    }

    public String getLangTitle() {
        return langTitle;
    }

    public String getLangDesc() {
        return langDesc;
    }
}
