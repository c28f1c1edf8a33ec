package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad type, handed to AdListener. No ad is ever served.
 */
public interface Ad {
}
