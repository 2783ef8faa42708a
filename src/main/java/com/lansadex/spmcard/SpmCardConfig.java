/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.lansadex.spmcard;

public final class SpmCardConfig {
}
