package com.cyvetix.cultour.model;

/**
 * The GetAd answer as the start screens read it: {"Ad":[{ID,TITLE,PIC,S_PIC,URL,ADWORD,ISSHOW}]},
 * the same shape the home page reads as MainAdvert.
 */
public class Advert extends MainAdvert {
}
