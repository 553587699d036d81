package br.com.fenlerel.nearbee.presentation.chat;

import br.com.fenlerel.nearbee.data.model.response.WsUser;

/**
 * A row of a friend list: a user, or a header or notice shown between the users.
 */
public class FriendListItem {

    /**
     * 0 user, 1 section header, 2 empty notice, 3 Facebook notice, 4 angel notice
     */
    private int mType;
    private int mImageRes;
    private String mName;
    private WsUser mWsUser;
    private boolean mIsAngel;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public void setImageRes(int imageRes) {
        mImageRes = imageRes;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public WsUser getWsUser() {
        return mWsUser;
    }

    public void setWsUser(WsUser wsUser) {
        mWsUser = wsUser;
    }

    public boolean isAngel() {
        return mIsAngel;
    }

    public void setIsAngel(boolean isAngel) {
        mIsAngel = isAngel;
    }
}
