/*
 * Declares SignResponse, an empty interface with no methods or constants.
 */
package com.lansadex.spmcard.activity.sign;

public interface SignResponse {
}
