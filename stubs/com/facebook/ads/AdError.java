package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's load error; every load of the stand-in ends with one.
 */
public class AdError {
}
