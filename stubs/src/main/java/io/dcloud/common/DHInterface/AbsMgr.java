package io.dcloud.common.DHInterface;

/*
 * Stand-in for the DCloud HTML5+ engine's feature manager type (not the vendor's code); the
 * stand-in host has no manager to hand to IFeature.init.
 */
public class AbsMgr {
}
