/*
 * Response payload holding a list of user info groups, with the shared response fields from
 * ResponeData.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.core.entities.UserInfoGroup;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class BigVInfo extends ResponeData {
    private static final long serialVersionUID = 1L;

    public List<UserInfoGroup> userInfoGroups;
}
