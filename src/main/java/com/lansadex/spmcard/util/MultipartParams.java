/*
 * Multipart request body in which each add call appends one file part that streams from the given
 * input stream under a field name and file name.
 */
package com.lansadex.spmcard.util;

import java.io.InputStream;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * multipart/form-data 请求体，用于上传文件。
 */
@SuppressWarnings("deprecation")
public class MultipartParams extends MultipartEntity {

    public void add(String name, String fileName, InputStream in) {
        addPart(name, new InputStreamBody(in, fileName));
    }
}
