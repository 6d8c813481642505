package com.syvero.toonlib.business.homepageround.models;

/**
 * The home page's use of the H5 provider's server calls (the Toon-number cipher text).
 */
public class BJAppModel extends com.syvero.toonlib.hybrid.model.BJAppModel {
}
