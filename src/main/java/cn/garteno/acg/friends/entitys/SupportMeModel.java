/*
 * Response payload that pairs a list of SupportInfo rows with a Page object.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class SupportMeModel extends ResponeData{
    public List<SupportInfo> supportMe;
    public Page page;
}
