package cn.garteno.acg.home.data;

/**
 * <p>Description: 首页推荐类型</p>
 */

public class RecommendType {
}
