package com.belvedor.tools.qiniu.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次上传的参数
 */
public class QiniuUploadParams {

    /** 1: 表单上传, 整个文件一次传完(QiniuUploader 只做这一种) */
    public int uploadType;

    /** 自定义变量, 名字以 "x:" 开头, 随文件交给存储 */
    public Map<String, String> customVars = new HashMap<String, String>();
}
