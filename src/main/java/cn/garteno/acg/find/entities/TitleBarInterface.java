/*
 * Single-method callback, callbackFunc, that takes no arguments and returns nothing.
 */
package cn.garteno.acg.find.entities;

/**
 * 标题栏回调接口
 */
public interface TitleBarInterface {
     void callbackFunc();
}
