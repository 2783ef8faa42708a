/*
 * Empty TaskContext used as ThreadPoolBase's shared default context.
 */
package com.lansadex.spmcard.core.task;

class DefaultContext implements TaskContext {

}
