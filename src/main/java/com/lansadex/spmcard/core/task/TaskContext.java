package com.lansadex.spmcard.core.task;

/**
 * 上下文
 */
public interface TaskContext {

}
