/*
 * Response payload with a list of CommentInfo entries and a Page object, both in public fields.
 */
package cn.garteno.acg.dynamic.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class CommentsModel extends ResponeData {

  public List<CommentInfo> comments;
  public Page page;

}
