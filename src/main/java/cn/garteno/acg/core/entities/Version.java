/*
 * Serializable record of one app release: platform code, version number, update notes and two
 * download paths.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {
    /**
     * Fixed at 1 so that saved copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     *	平台 1:Android 2:IOS
     */
    public int 		platform;
    /**
     *版本号
     */
    public Float 	version;
    /**
     * 版本更新内容
     */
    public String 	content;
    /**
     *版本文件下载地址
     */
    public String 	filePath;
    
    /**
     * 推送云版本文件下载地址
     */
    public String 	filePathTdc;
}
