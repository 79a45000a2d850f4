/*
 * Reply whose results field holds a UserDetailInfo object for the user.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;

public class UserDetailInfoResponseBean extends PAResponseBaseBean {
    public UserDetailInfo results;
}
