/*
 * Response payload with a list of CommentMeInfo rows and a Page object that travels with them.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class CommentMeModel extends ResponeData {
    public List<CommentMeInfo> commentMe;

    public Page         page;
}
