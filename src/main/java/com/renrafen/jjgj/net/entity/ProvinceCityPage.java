package com.renrafen.jjgj.net.entity;

/**
 * Page of ProvinceCityRes; nothing in the app reads its contents.
 */
public class ProvinceCityPage {
}
