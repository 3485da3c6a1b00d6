/*
 * Stand-in for com.bigkoo.convenientbanner.CBViewHolderCreator (ConvenientBanner 1.x), which no
 * registry serves. Written from the app's callers: one holder is created for each banner page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
